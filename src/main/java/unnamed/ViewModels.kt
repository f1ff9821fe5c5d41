/*
 * Loads wallpapers and categories from the backend off the main thread and publishes the results
 * through LiveData postValue. HomeViewModel keeps the page, the last page and the accumulated
 * list, and runs its requests one after another on a single daemon thread. CategoriesViewModel and
 * SettingsRepository go through background instead, which starts a fresh thread per call and
 * reports loading and error.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.*
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

enum class PageState { IDLE, END, ERROR }

/** Wallpaper pages, one request at a time off the main thread. */
class HomeViewModel : ViewModel() {
    val wallpapers = MutableLiveData<List<Wallpaper>>()
    val pageState = MutableLiveData(PageState.IDLE)
    val refreshState = MutableLiveData(false)
    val isLoading = MutableLiveData(false)

    /**
     * The one thread runs requests in order and is the only writer of items, page and lastPage. It
     * is a daemon, so it never keeps the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
    private val pending = AtomicInteger()
    @Volatile private var categoryId: Int? = null
    @Volatile private var page = 0
    @Volatile private var lastPage = 1
    private var items = emptyList<Wallpaper>()

    /** null or 0: all wallpapers. */
    fun setCategory(id: Int?) {
        categoryId = id?.takeIf { it != 0 }
    }

    fun loadWallpapers(refresh: Boolean) {
        if (refresh) refreshState.postValue(true)
        load(1, refresh)
    }

    fun loadNextPage() {
        // Needs no load in flight and a loaded page before the last. Page 0 means page 1 has not
        // loaded yet, and at page 3 of 3 nothing is requested.
        if (pending.get() == 0 && page in 1 until lastPage) load(page + 1, false)
    }

    private fun load(n: Int, refresh: Boolean) {
        pending.incrementAndGet()
        isLoading.postValue(true)
        executor.execute {
            try {
                val json = ApiConfig.getJson("api/wallpapers?page=$n" + (categoryId?.let { "&category_id=$it" } ?: ""))
                val data = json.getJSONArray("data")
                val got = List(data.length()) { Wallpaper.fromJson(data.getJSONObject(it)) }
                // Page 1 replaces the list, so a refresh drops earlier pages. Later pages append:
                // three pages of 12 give 36.
                items = if (n == 1) got else items + got
                lastPage = json.getInt("last_page")
                page = n
                wallpapers.postValue(items)
                pageState.postValue(if (n >= lastPage) PageState.END else PageState.IDLE)
            } catch (e: Exception) {
                pageState.postValue(PageState.ERROR)
            }
            if (refresh) refreshState.postValue(false)
            // Stays true until every queued load has finished.
            isLoading.postValue(pending.decrementAndGet() > 0)
        }
    }

    override fun onCleared() = executor.shutdown()
}

class CategoriesViewModel : ViewModel() {
    val categories = MutableLiveData<List<Category>>()
    val isLoading = MutableLiveData(false)
    val error = MutableLiveData<String?>()

    fun loadCategories() = background(isLoading, error) {
        val data = ApiConfig.getJson("api/categories").getJSONArray("data")
        categories.postValue(List(data.length()) { Category.fromJson(data.getJSONObject(it)) })
    }
}

/** Runs work on a new thread; error: null at the start, a message on failure. */
internal fun background(isLoading: MutableLiveData<Boolean>, error: MutableLiveData<String?>, work: () -> Unit) {
    isLoading.postValue(true)
    // postValue keeps only the latest value posted before the main thread runs, so observers may
    // never see this null reset.
    error.postValue(null)
    Thread {
        try {
            work()
        } catch (e: Exception) {
            error.postValue(e.toString())
        }
        isLoading.postValue(false)
    }.apply { isDaemon = true }.start()
}
