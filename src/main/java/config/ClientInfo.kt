package config

import android.os.Build
import org.json.JSONObject
import java.net.URI

/**
 * Where the app's backend is. The base URL is a setting: the system property `subroom.baseUrl`
 * (tests and the start point it at the stand-in server), else the default below.
 */
object ClientInfo {
    private const val DEFAULT_BASE_URL = "http://localhost:8080/"

    /**
     * A blank property is treated as unset and falls back to the default.
     */
    fun baseUrl(): String = System.getProperty("subroom.baseUrl")?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL

    /** The backend host every API call names in its `host` parameter. */
    fun host(): String = URI(baseUrl()).host.orEmpty()

    /** This client (backend host, platform, device) as JSON, sent along with the sign-in calls. */
    fun get(): String = JSONObject(
        mapOf("host" to host(), "os" to "android", "osVersion" to Build.VERSION.RELEASE, "model" to Build.MODEL)
    ).toString()
}
