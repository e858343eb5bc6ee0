/*
 * A builder fills an inflated layout and attaches it to a title-less dialog in create. Setters
 * called after create still change the shown views, since the same view is used.
 */
package com.ixneren.reader17ksdk.views.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.ixneren.reader17ksdk.R

/**
 * The reader's ad dialog: an ad container, an optional message and up to two buttons; a button press
 * closes the dialog and then calls its listener.
 */
class ReaderAdDialog(context: Context) : Dialog(context) {
    init {
        // This must run before setContentView, which create calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    class Builder(context: Context) {
        private val dialog = ReaderAdDialog(context)
        /**
         * Inflating with no parent drops the root's layout_ attributes, so the dialog window sizes
         * the view.
         */
        private val view = LayoutInflater.from(context).inflate(R.layout.dialog_reader_ad, null)
        /**
         * Kept so setPositiveButtonText can change the label later.
         */
        private val positive: TextView = view.findViewById(R.id.tv_ad_positive)

        /** Where the ad view goes. */
        val adViewContainer: ViewGroup = view.findViewById(R.id.fl_dialog_ad_container)

        fun setMessage(message: String): Builder {
            view.findViewById<TextView>(R.id.tv_ad_message).apply {
                text = message
                // The message view is made visible here.
                visibility = View.VISIBLE
            }
            return this
        }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            button(R.id.tv_ad_negative, text, listener, DialogInterface.BUTTON_NEGATIVE)
            return this
        }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            button(R.id.tv_ad_positive, text, listener, DialogInterface.BUTTON_POSITIVE)
            return this
        }

        /**
         * This changes only the label. It neither shows the button nor sets a listener, and it
         * returns nothing, so it cannot be chained.
         */
        fun setPositiveButtonText(text: String) {
            positive.text = text
        }

        /**
         * Shows the button with its text. A press dismisses the dialog first, then calls the
         * listener with the dialog and which, BUTTON_NEGATIVE or BUTTON_POSITIVE.
         */
        private fun button(id: Int, text: String, listener: DialogInterface.OnClickListener, which: Int) {
            view.findViewById<TextView>(id).apply {
                this.text = text
                visibility = View.VISIBLE
                setOnClickListener {
                    dialog.dismiss()
                    listener.onClick(dialog, which)
                }
            }
        }

        /**
         * Attaches the built view. A tap outside the dialog cancels it without calling either
         * listener.
         */
        fun create(): Dialog {
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }
    }
}
