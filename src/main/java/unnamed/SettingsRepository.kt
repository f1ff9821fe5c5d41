/*
 * Holds the settings response, a loading flag and an error message as observable values, shared
 * through one synchronized factory. fetch refills them from the backend's settings call on a
 * background thread.
 */
package unnamed

import android.content.Context
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.SettingsResponse

/** The one source of the backend settings (ad units, links); it fetches once when made. */
class SettingsRepository private constructor(private val appContext: Context) {
    val settings = ObservableValue<SettingsResponse?>()
    val isLoading = ObservableValue(false)
    val error = ObservableValue<String?>()

    init {
        fetch()
    }

    fun fetch() = background(isLoading, error) {
        settings.postValue(SettingsResponse.fromJson(ApiConfig.getJson("api/settings")))
    }

    companion object provider {
        private var instance: SettingsRepository? = null

        /** One instance per Application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SettingsRepository {
            val app = context.applicationContext
            // A new instance, with its own fetch, replaces the old one only when the application
            // context differs. The same application always gets the same instance.
            return instance?.takeIf { it.appContext === app } ?: SettingsRepository(app).also { instance = it }
        }
    }
}
