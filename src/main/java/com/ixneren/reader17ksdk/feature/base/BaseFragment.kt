/*
 * Common base for fragments. It sends back presses from the host's dispatcher to an overridable
 * onBackPressed, which closes the host activity by default. It keeps one lazily built progress
 * dialog and a main-thread handler, and both are cleared when the view is destroyed. Lifecycle and
 * visibility callbacks are forwarded to SensorsDataAutoTrackHelper. isInit and isLoading are open
 * flags for subclasses and are not read here.
 */
package com.ixneren.reader17ksdk.feature.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.ixneren.reader17ksdk.views.dialog.CustomProgressDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

open class BaseFragment : Fragment() {
    private var dialog: CustomProgressDialog? = null
    var isInit: Boolean? = null
    var isLoading: Boolean = false
    /**
     * Anything posted here is dropped in onDestroyView, so posted work does not run after the view
     * is gone.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses go to onBackPressed, which by default finishes the host activity; its
        // Boolean result is not read here. The callback lives as long as this fragment's view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
           onBackPressed()
        }
        // Subclasses that override this without calling super also lose the back callback
        // registered above.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Override this to change what back does. It is called for every back press while this
     * fragment's view exists.
     */
    protected open fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }


    fun dismissProgress() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    fun showProgress() {
        if (dialog == null) {
            // The host activity is the dialog's context, and requireActivity throws if the
            // fragment is not attached.
            dialog = CustomProgressDialog(requireActivity()).instance(requireActivity())
        }
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
        dismissProgress()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This forwards visibility hints from pager-style hosts to the tracker.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
