/*
 * Reports to a callback whether a view is effectively visible, which means attached, window and
 * view both VISIBLE, and tracking enabled, but only when that answer changes. The owner must
 * forward attach, detach and visibility events, and each one re-reads the state from the tracked
 * view itself.
 */
package app.ui.tabs

import android.view.View

class VisibilityTracker(
	private val view: View,
	private val callback: VisibilityCallback
) {
	private var enabled = true
	private var attached = false
	private var reported = false

	fun onAttached() {
		attached = true
		notifyIfChanged(false)
	}

	fun onDetached() {
		attached = false
		notifyIfChanged(false)
	}

	fun onVisibilityChanged(changedView: View, visibility: Int) {
		notifyIfChanged(false)
	}

	fun onWindowVisibilityChanged(visibility: Int) {
		notifyIfChanged(false)
	}

	fun setEnabled(enabled: Boolean) {
		this.enabled = enabled
		notifyIfChanged(false)
	}

	fun notifyIfChanged(force: Boolean) {
		val isVisible = attached && view.windowVisibility == View.VISIBLE && view.visibility == View.VISIBLE && enabled
		// reported starts false, so the first report comes only once the view is visible; force
		// repeats the current state even when unchanged.
		if (isVisible != reported || force) {
			this.reported = isVisible
			callback.onVisibilityChanged(isVisible)
		}
	}

	interface VisibilityCallback {
		fun onVisibilityChanged(visible: Boolean)
	}
}
