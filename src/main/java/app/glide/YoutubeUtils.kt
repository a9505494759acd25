/*
 * Recognises YouTube links, pulls video and playlist ids from them, builds search and watch URLs,
 * and tells a 403 API error apart from other errors. parseYoutubeResource and extractVideoId
 * accept only youtube.com hosts with a /watch or /playlist path. injectStopScript uses
 * extractVideoId to act only on watch pages in a WebView.
 */
package app.glide

import android.net.Uri
import android.webkit.WebView
import androidx.core.net.toUri
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpStatusCodes

/**
 * Host matching ignores case and accepts subdomains, so "m.youtube.com" and "youtu.be" pass; a URL
 * with no host gives false.
 */
fun isYoutubeUrl(url: String?): Boolean {
    return if (url == null) false
    else (url.toUri().host ?: return false).let {
        it.endsWith("youtube.com", true)
                || it.endsWith("youtu.be", true)
    }
}

fun parseYoutubeResource(url: String?): YoutubeResource? {
    if (url == null) return null
    val uri = url.toUri()
    val host = uri.host ?: return null
    return if (host.endsWith("youtube.com", true)) {
        if (uri.path == "/watch" && uri.getQueryParameter("v") != null)
            YoutubeResource(url,
                uri.getQueryParameter("v"),
                uri.getQueryParameter("list"),
                uri.getQueryParameter("index")?.toIntOrNull())
        else if (uri.path == "/playlist" && uri.getQueryParameter("list") != null)
            YoutubeResource(url,
                uri.getQueryParameter("v"),
                uri.getQueryParameter("list"),
                uri.getQueryParameter("index")?.toIntOrNull())
        else null
    } else null

}

/**
 * Gives the v parameter only for youtube.com /watch links, so playlist pages and youtu.be links
 * give null.
 */
fun extractVideoId(url: String?): String? {
    if (url == null) return null
    val uri = url.toUri()
    val host = uri.host ?: return null
    return if (host.endsWith("youtube.com", true) && uri.path == "/watch")
        uri.getQueryParameter("v") else null
}

fun buildSearchUrl(query: String): String {
    // Uri.encode percent-encodes the query, so "a b" is sent as "a%20b".
    return "https://www.youtube.com/results?search_query=" + Uri.encode(query)
}

fun buildWatchUrl(videoId: String): String {
    // The id is inserted without encoding.
    return "https://www.youtube.com/watch?v=$videoId"
}

/**
 * Runs only on watch pages. The script first clears any earlier interval, then checks the first
 * video element every 100 ms. As soon as the video is playing, or after 100 checks (about 10
 * seconds), it seeks to 1.0 s, pauses, and stops checking.
 */
fun injectStopScript(webView: WebView) {
    val url = webView.url
    val videoId = extractVideoId(url)
    if (videoId != null) {
        webView.loadUrl(
            "javascript:" +
                    "clearInterval(masonInterval);\n" +
                    "var resetTimes = 0;\n" +
                    "var masonInterval = setInterval(function () {\n" +
                    "  var masonVideoTag = document.getElementsByTagName('video')[0];\n" +
                    "  if (++resetTimes == 100 || masonVideoTag.paused == false) {\n" +
                    "    masonVideoTag.currentTime = 1.0;\n" +
                    "    masonVideoTag.pause();\n" +
                    "    clearInterval(masonInterval);\n" +
                    "  }\n" +
                    "}, 100)\n")
    }
}

fun isForbiddenError(throwable: Throwable?): Boolean {
    // True only for a GoogleJsonResponseException whose details carry code 403; null details or any other type
    // gives false.
    if (throwable is GoogleJsonResponseException) {
        return throwable.details?.let {
            it.code == HttpStatusCodes.STATUS_CODE_FORBIDDEN
        } ?: false
    }
    return false
}
