/*
 * Hosts a WebViewPlayer's view inside a FrameLayout and tells PlayerContainerManager which
 * container should show it. Window attach, detach and visibility callbacks are forwarded to a
 * VisibilityTracker, which answers with visible or not; visible brings this container to the
 * front, not visible removes it from the manager. setReady passes its flag to the tracker's
 * setEnabled. All touches are swallowed, so the hosted view receives none.
 */
package com.pelbelia.musicplayer.player.core.web.container

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.player.base.WebViewPlayer
import app.player.base.window.PlayerContainer
import app.player.base.window.PlayerContainerManager
import app.ui.tabs.VisibilityTracker

class ViewPlayerContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr),
    PlayerContainer {

    override fun attach(player: WebViewPlayer<*>) {
        // The view is taken out of its old parent first because a View can have only one parent
        // and addView throws if it already has one.
        if (player.view.parent != this) {
            (player.view.parent as? ViewGroup)?.removeView(player.view)
            addView(player.view)
        }
    }

    override fun detach(player: WebViewPlayer<*>) {
        // Removes the view only while this container owns it, so detaching after another container
        // took it does nothing.
        if (player.view.parent == this) {
            removeView(player.view)
        }
    }

    private val visibilityTracker = VisibilityTracker(this, object : VisibilityTracker.VisibilityCallback {
        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                PlayerContainerManager.bringToFront(this@ViewPlayerContainer)
            } else {
                PlayerContainerManager.removeContainer(this@ViewPlayerContainer)
            }
        }
    })

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibilityTracker.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visibilityTracker.onDetached()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        visibilityTracker.onVisibilityChanged(changedView, visibility)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visibilityTracker.onWindowVisibilityChanged(visibility)
    }

    // Consumes every touch event without passing it on to the children
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    fun setReady(ready: Boolean) {
        visibilityTracker.setEnabled(ready)
    }
}
