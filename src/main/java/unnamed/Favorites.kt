/*
 * Backs the favourites screen. FavoritesViewModel turns the true entries of the "favorites"
 * preferences, which the detail screen writes, into wallpapers. FavoritesCollector pushes each
 * list into the adapter and swaps the grid for the empty state when the list is empty. The two
 * callbacks open the detail on a tap and copy the link on a long press.
 */
package unnamed

import android.app.Application
import android.content.*
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.*
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.Wallpaper
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.favorites.FavoritesFragment
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.Continuation

class FragmentFavoritesBinding(
    @JvmField val root: CoordinatorLayout, @JvmField val emptyStateContainer: LinearLayout, @JvmField val rvFavorites: RecyclerView
)

/** The images marked true in the "favorites" preferences (read anew each time the grid is shown). */
class FavoritesViewModel(app: Application) : AndroidViewModel(app) {
    private val prefs = app.getSharedPreferences("favorites", Context.MODE_PRIVATE)
    /**
     * The flow is cold and single-shot: each collect reads the file once, sorts the keys, emits,
     * and completes. The entries become Wallpapers with id 0 and no type, so they show no lock
     * badge. For example, {"b.jpg": true, "a.jpg": true} gives a.jpg, then b.jpg.
     */
    val favorites = flow { emit(prefs.all.filterValues { it == true }.keys.sorted().map { Wallpaper(image = it) }) }
}

class ViewModelInitializer(id: Int, val f: FavoritesFragment) : () -> FavoritesViewModel {
    // A factory of its own, made with this fragment's Application (the shared one keeps the first it saw).
    override fun invoke() = ViewModelProvider(f, ViewModelProvider.AndroidViewModelFactory(f.requireActivity().application))[FavoritesViewModel::class.java]
}

/** Shows the favourites in the grid, or the empty state when there are none. */
class FavoritesCollector(val f: FavoritesFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = (f.`viewModel$delegate`.value as FavoritesViewModel).favorites.collect {
        // The adapter is updated even when the view is gone; only the visibility switch needs
        // binding.
        f.wallpaperAdapter.submitList(it)
        f.binding?.run {
            emptyStateContainer.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            rvFavorites.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}

/** A tap opens the detail. */
class FragmentCallback(id: Int, val f: FavoritesFragment) : (Wallpaper) -> Unit {
    override fun invoke(w: Wallpaper) =
        NavHostFragment.findNavController(f).navigate(R.id.action_globalHomeFragment_to_previewFragment, bundleOf("wallpaper" to w))
}

/** A long press copies the image link, as on Home. */
class WallpaperCallback(id: Int, val f: FavoritesFragment) : (String) -> Unit {
    override fun invoke(url: String) {
        // The same copy text serves as both the clip label and the toast.
        val text = f.getString(R.string.copy_text)
        (f.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, url))
        Toast.makeText(f.requireContext(), text, Toast.LENGTH_SHORT).show()
    }
}

class WallpaperAdapter(itemCallback: FragmentCallback, wallpaperCallback: WallpaperCallback) :
    WallpapersAdapter(itemCallback, wallpaperCallback)

object LifecycleUtils {
    @JvmStatic
    fun getLifecycleScope(owner: LifecycleOwner) = owner.lifecycleScope
}

object DispatcherProvider {
    @JvmField val dispatcher = Dispatchers.Main
}
