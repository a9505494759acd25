package localserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for Google's search suggestions (not reachable here), on this machine's loopback:
 * `GET /complete/search?client=firefox&q=TEXT` answers `["TEXT", [...]]` with the known phrases that
 * start with the text, ignoring case, at most ten.
 */
class SuggestionServer(private val phrases: List<String>) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base address to give the client. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/complete/search") { exchange ->
            val text = (exchange.requestURI.rawQuery ?: "").split('&').firstOrNull { it.startsWith("q=") }
                ?.let { URLDecoder.decode(it.substring(2), "UTF-8") } ?: ""
            val matches = phrases.filter { it.startsWith(text, ignoreCase = true) }.take(10)
            val bytes = Gson().toJson(listOf(text, matches)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
