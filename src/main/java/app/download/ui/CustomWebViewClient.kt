/*
 * Logs page loads and errors, asks the user whether to continue past SSL errors, and routes links
 * whose scheme is not in SupportedSchemes to other apps through intents. shouldOverrideUrlLoading
 * returns false to let the WebView load a URL itself and true when it has handed the URL off or
 * dropped it.
 */
package app.download.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import app.res.StringRes
import app.support.ActivityTracker
import app.utils.ActivityUtils
import app.utils.LogUtils
import app.utils.SupportedSchemes
import java.net.URISyntaxException
import androidx.appcompat.app.AlertDialog
import java.util.Locale

open class CustomWebViewClient : WebViewClient() {
	override fun onPageFinished(view: WebView, url: String) {
		LogUtils.logDebug("WEBTAG", "onPageFinished:$url")
	}

	override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
		LogUtils.logDebug("WEBTAG", "onPageStarted:$url")
	}

	override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
		LogUtils.logError("WEBTAG", "onReceivedError:$errorCode:$description:$failingUrl")
	}

	override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
		val activity = ActivityTracker.currentActivity ?: return
		// The choice is deferred to the dialog buttons; if building or showing the dialog throws,
		// the handler is cancelled instead.
		try {
			AlertDialog
				.Builder(activity)
				.setMessage(StringRes.sslError)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok) { _, _ -> handler.proceed() }
				.setNegativeButton(android.R.string.cancel) { _, _ -> handler.cancel() }
				.show()
		}catch(e : Exception){
			e.printStackTrace()
			handler.cancel()
		}
	}

	override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
		LogUtils.logDebug("WEBTAG", "shouldOverrideUrlLoading:$url")
		val uri = Uri.parse(url)
		// Lowercasing makes the scheme checks case-insensitive, so "TEL:123" yields "tel" and
		// reaches the dialer branch.
		val scheme = uri?.scheme?.lowercase(Locale.getDefault())
		// A URL without a scheme is left to the WebView to load.
		if (scheme == null) {
			return false
		}
		if (!SupportedSchemes.getSchemes().contains(scheme)) {
			if ("tel" == scheme) {
				val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
				ActivityUtils.startActivitySafely(view.getContext(), intent)
			}
			else if ("mailto" == scheme) {
				val mailTo = MailTo.parse(url)
				val intent = Intent(Intent.ACTION_SEND)
				// EXTRA_EMAIL takes an array, so the single recipient is wrapped in one.
				intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.getTo()))
				intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody())
				intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject())
				intent.putExtra(Intent.EXTRA_CC, mailTo.getCc())
				intent.setType("message/rfc822")
				ActivityUtils.startActivitySafely(view.getContext(), intent)
			}
			else {
				// An unparsable URI returns true, so the link is neither loaded nor opened.
				val intent = try { Intent.parseUri(url, 0) } catch (e: URISyntaxException) { return true }
				// Let web pages reach only browsable activities, never a named component
				intent.addCategory(Intent.CATEGORY_BROWSABLE)
				intent.component = null
				intent.selector = null
				ActivityUtils.startActivitySafely(view.getContext(), intent)
			}
			// True is returned for every unsupported scheme, whatever startActivitySafely does.
			return true
		}
		return false
	}
}
