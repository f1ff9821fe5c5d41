/*
 * Builds backend URLs from a system property and fetches JSON over HTTP.
 */
package unnamed

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** The backend's base URL is the setting (system property) "wallpapers.baseUrl". */
object ApiConfig {
    @JvmStatic
    fun baseUrl(): String = System.getProperty("wallpapers.baseUrl", "https://cdn.example/wallpaper/anime/public/")

    @JvmStatic
    fun imageUrl(image: String) = baseUrl() + "storage/" + image

    /** GET baseUrl + path as JSON; blocking. */
    fun getJson(path: String): JSONObject {
        val conn = URL(baseUrl() + path).openConnection() as HttpURLConnection
        // Connecting and reading each wait at most five seconds before a SocketTimeoutException.
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        return JSONObject(conn.inputStream.bufferedReader().use { it.readText() }) // throws on HTTP errors
    }
}
