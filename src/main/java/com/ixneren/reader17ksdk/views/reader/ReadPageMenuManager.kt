package com.ixneren.reader17ksdk.views.reader

import android.view.View
import android.widget.FrameLayout
import com.ixneren.reader.lib.reader.entities.Chapter

/**
 * Shows and hides the reader's menus: the top bar and, at the bottom, either the menu bar or the settings
 * bar. Menus slide in; they hide at once.
 */
class ReadPageMenuManager(
    private val topContainer: FrameLayout,
    private val bottomContainer: FrameLayout,
    topBar: TopMenuBar,
    private val bottomBar: BottomMenuBar,
    private val settingBar: BottomSettingBar
) {
    var isMenuOnShow = false
        private set

    init {
        settingBar.visibility = View.GONE
    }

    /** With on, shows the menus for the current chapter (index) of chapters 0..lastIndex. */
    fun switchMenus(on: Boolean, current: Chapter?, lastIndex: Int) {
        isMenuOnShow = on
        cancelMenuAnim()
        if (on) {
            bottomBar.refreshStatus(lastIndex, current?.index ?: 0)
            bottomBar.visibility = View.VISIBLE
            settingBar.visibility = View.GONE
            slideIn(topContainer, -1)
            slideIn(bottomContainer, 1)
        } else {
            topContainer.visibility = View.GONE
            bottomContainer.visibility = View.GONE
        }
    }

    /** Replaces the bottom menu by the settings bar, its font buttons enabled within 12..30. */
    fun showSettingBar(fontSize: Int) {
        bottomBar.visibility = View.GONE
        settingBar.visibility = View.VISIBLE
        settingBar.setReduceFontSize(fontSize > 12)
        settingBar.setEnlargeFontSize(fontSize < 30)
    }

    fun cancelMenuAnim() {
        topContainer.animate().cancel()
        bottomContainer.animate().cancel()
        topContainer.translationY = 0f
        bottomContainer.translationY = 0f
    }

    /** Slides the container in from above (direction -1) or below (1). */
    private fun slideIn(container: View, direction: Int) {
        container.visibility = View.VISIBLE
        container.translationY = direction * container.resources.displayMetrics.density * 120
        container.animate().translationY(0f).setDuration(200).start()
    }
}
