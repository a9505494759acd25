/*
 * Shows page-initiated alert, confirm, prompt and geolocation requests as dialogs on the activity
 * that ActivityTracker reports as current, logs console messages, and hosts fullscreen custom
 * views. Each dialog handler returns true once its dialog is shown and leaves the JsResult or
 * geolocation callback to be settled by a button. Without a current activity, the request is
 * cancelled or denied at once and false is returned. Fullscreen views are added to the window's
 * decor view. customView, customViewCallback and originalOrientation are shared by
 * onShowCustomView, onHideCustomView and onBackPressed, so a back press closes fullscreen content
 * and restores the orientation saved when it was shown.
 */
package app.download.ui

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import app.res.IdRes
import app.res.LayoutRes
import app.res.StringRes
import app.support.ActivityTracker
import app.ui.base.BackPressHandler
import app.utils.LogUtils

open class CustomWebChromeClient : WebChromeClient(), BackPressHandler {
	/**
	 * The shown fullscreen view, or null when none is shown; onBackPressed and onShowCustomView
	 * both test this to decide whether something must be hidden first.
	 */
	private var customView: View? = null
	private var customViewCallback: CustomViewCallback? = null
	/**
	 * Orientation the activity had before fullscreen, restored on hide; it keeps its previous
	 * value if no activity existed when the view was shown.
	 */
	private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

	override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
		val activity = ActivityTracker.currentActivity
		if (activity == null) {
			result.cancel()
			return false
		}
		val alert = AlertDialog.Builder(activity)
		alert.setMessage(message)
		alert.setCancelable(false)
		alert.setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
		alert.setOnCancelListener { result.cancel() }
		alert.show()
		return true
	}

	override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
		val activity = ActivityTracker.currentActivity
		if (activity == null) {
			callback.invoke(origin, false, false)
			return
		}
		val builder = AlertDialog.Builder(activity)
		// The origin is put directly in front of the prompt text, with no separator added here.
		builder.setTitle(origin + activity.getString(StringRes.geolocationPrompt))
		val viewLayout = LayoutInflater.from(activity).inflate(LayoutRes.dialogGeolocation, null)
		val checkBoxRememberPermission = viewLayout.findViewById<CheckBox>(IdRes.geolocationRemember)
		builder.setView(viewLayout)
		builder.setCancelable(false)
		// OK and Cancel both pass the checkbox state, so a remembered choice can be a denial as
		// well as a grant; the cancel listener never asks to remember.
		builder.setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, checkBoxRememberPermission.isChecked) }
		builder.setNeutralButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, checkBoxRememberPermission.isChecked) }
		builder.setOnCancelListener { callback.invoke(origin, false, false) }
		builder.show()
	}

	override fun onHideCustomView() {
		val decor = ActivityTracker.currentActivity?.getWindow()?.getDecorView() as FrameLayout?
		decor?.removeView(customView)
		customView = null
		// The callback is told after the view is removed and is then dropped, so a second hide
		// does not notify it again.
		customViewCallback?.onCustomViewHidden()
		customViewCallback = null
		ActivityTracker.currentActivity?.setRequestedOrientation(originalOrientation)
	}

	override fun onBackPressed(): Boolean {
		if (customView != null) {
			// Returning true marks the back press as consumed by leaving fullscreen.
			onHideCustomView()
			return true
		}
		return false
	}

	override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
		val message = consoleMessage.message()
		val lineNumber = consoleMessage.lineNumber()
		val sourceId = consoleMessage.sourceId()
		val logText = String.format("[%s] sourceID: %s lineNumber: %d message: %s", consoleMessage.message(), sourceId, lineNumber, message)
		LogUtils.logDebug("WEBTAG", logText)
		// Logging does not change the result; whether the message counts as handled is left to the
		// base class.
		return super.onConsoleMessage(consoleMessage)
	}

	override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
		val activity = ActivityTracker.currentActivity
		if (activity == null) {
			result.cancel()
			return false
		}
		val alert = AlertDialog.Builder(activity)
		alert.setMessage(message)
		alert.setCancelable(false)
		alert.setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
		alert.setNeutralButton(android.R.string.cancel) { _, _ -> result.cancel() }
		alert.setOnCancelListener { result.cancel() }
		alert.show()
		return true
	}

	override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
		if (ActivityTracker.currentActivity == null) {
			result.cancel()
			return false
		}
		// The field is prefilled with defaultValue, and its text is read only when OK is pressed.
		val input = EditText(view.getContext())
		input.setText(defaultValue)
		val alert = AlertDialog.Builder(view.getContext())
		alert.setMessage(message)
		alert.setView(input)
		alert.setCancelable(false)
		alert.setPositiveButton(android.R.string.ok) { _, _ -> result.confirm(input.getText().toString()) }
		alert.setNeutralButton(android.R.string.cancel) { _, _ -> result.cancel() }
		alert.setOnCancelListener { result.cancel() }
		alert.show()
		return true
	}

	override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
		// A show while another view is active first tears the old one down, then re-enters so the
		// new view takes the else branch with cleared state.
		if (customView != null) {
			onHideCustomView()
			onShowCustomView(view, callback)
		}
		else {
			// The view is laid over the whole decor at MATCH_PARENT, so the black background hides
			// the page behind it.
			view?.setBackgroundColor(Color.BLACK)
			customView = view
			customViewCallback = callback
			(ActivityTracker.currentActivity?.getWindow()?.getDecorView() as FrameLayout?)?.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
			ActivityTracker.currentActivity?.let {
				// Saved before landscape is forced, so onHideCustomView can put it back.
				originalOrientation = it.requestedOrientation
			}
			ActivityTracker.currentActivity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
		}
	}
}
