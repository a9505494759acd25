/*
 * Keeps a fixed list of URL schemes. getSchemes hands out the backing array itself, so a caller
 * that writes into it changes what every later caller sees.
 */
package app.utils

object SupportedSchemes {
    /**
     * 支持的scheme
     */

    private val schemes= arrayOf(
            "http",
            "https",
            "about",
            "file",
            "filesystem",
            "content",
            "ws",
            "wss",
            "blob",
            "data",
            "ftp",
            "gopher",
            "javascript",
            "ucext",
    );

    fun getSchemes(): Array<String> {
        return schemes
    }
}
