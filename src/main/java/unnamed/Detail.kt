/*
 * Supports the wallpaper detail screen and its set-wallpaper bottom sheet with bindings and with
 * listeners that branch on an int id. Glide hands the image to WallpaperBitmapTarget, which stores
 * it in the fragment's previewBitmap. The button listener then favourites, shares, asks for
 * storage permission, or opens the sheet, whose option buttons pass wallpaper flags to the
 * fragment. DownloadJob and ApplyWallpaperJob both read previewBitmap, which in this file only the
 * target sets, so the image must load first. Both jobs end in finish, which restores the views on
 * the main thread.
 */
package unnamed

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.app.WallpaperManager
import android.app.WallpaperManager.*
import android.content.*
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import android.provider.MediaStore.Images.Media
import android.util.Log
import android.view.*
import android.widget.*
import androidx.core.content.ContextCompat
import androidx.core.view.*
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.detail.WallpaperDetailFragment as Detail
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.*
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.*
import kotlin.coroutines.*

class WallpaperDetailBinding {
    lateinit var bottomActions: LinearLayout
    lateinit var topBar: LinearLayout
    lateinit var btnApply: MaterialButton
    lateinit var btnBack: ImageButton
    lateinit var btnDownload: ImageButton
    lateinit var btnFavorite: ImageButton
    lateinit var btnShare: ImageButton
    lateinit var ivPremiumBadge: ImageView
    lateinit var ivWallpaper: ImageView
    lateinit var progressBar: ProgressBar
}

class SetWallpaperDialogBinding(@JvmField val root: LinearLayout) {
    /**
     * A view missing from the layout makes the !! throw while this binding is built.
     */
    private fun <T : View> v(id: Int): T = root.findViewById<T>(id)!!
    @JvmField val tvTitle: TextView = v(R.id.tvTitle)
    @JvmField val setWallpaperOptions: LinearLayout = v(R.id.setWallpaperOptions)
    @JvmField val otherOptions: LinearLayout = v(R.id.otherOptions)
    @JvmField val btnHome: MaterialButton = v(R.id.btnHome)
    @JvmField val btnLock: MaterialButton = v(R.id.btnLock)
    @JvmField val btnBoth: MaterialButton = v(R.id.btnBoth)
    @JvmField val btnCancel: MaterialButton = v(R.id.btnCancel)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = SetWallpaperDialogBinding(inflater.inflate(R.layout.dialog_set_wallpaper, null) as LinearLayout)
    }
}

class WallpaperOptionsDialog(context: Context) : BottomSheetDialog(context)

class DialogShowListener(id: Int) : DialogInterface.OnShowListener {
    /**
     * Opens the sheet fully expanded instead of at its peek height. It works only on a
     * BottomSheetDialog.
     */
    override fun onShow(d: DialogInterface) = (d as BottomSheetDialog).behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
}

/** Home (4), Lock (5), Both (6). */
class DialogOptionClickListener(val f: Detail, val dialog: Dialog, val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // The sheet closes before the flags are passed on. Any id other than 4 or 5 gives
        // FLAG_SYSTEM or FLAG_LOCK, which targets both the home and lock screens.
        dialog.dismiss()
        f.requestInAppReview(if (id == 4) FLAG_SYSTEM else if (id == 5) FLAG_LOCK else FLAG_SYSTEM or FLAG_LOCK)
    }
}

class DialogCloseListener(val dialog: Dialog, id: Int) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}

/** Back (0), Apply (1), Favorite (2), Download (3), Share (4). */
class DetailClickListener(val f: Detail, val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val image = f.wallpaper.image
        when (id) {
            0 -> NavHostFragment.findNavController(f).navigateUp()
            1 -> f.showSetWallpaperDialog()
            2 -> {
                f.isFavorite = !f.isFavorite
                // Favourites are keyed by the image path. Unfavouriting removes the key instead of
                // storing false, and apply writes in the background.
                val editor = (f.preferences.value as SharedPreferences).edit()
                (if (f.isFavorite) editor.putBoolean(image, true) else editor.remove(image)).apply()
                f.binding.btnFavorite.setImageResource(if (f.isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_border)
            }
            // Below API 29 the storage permission is required. If it is not granted (0 is
            // PERMISSION_GRANTED), the request is made and nothing is saved on this tap.
            3 -> if (SDK_INT < 29 && ContextCompat.checkSelfPermission(f.requireContext(), WRITE_EXTERNAL_STORAGE) != 0)
                f.requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), 100) else f.downloadWallpaper()
            else -> f.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, ApiConfig.imageUrl(image)), "Share via"))
        }
    }
}

class DetailValueProvider(val f: Fragment, id: Int) : () -> SharedPreferences {
    /**
     * This is the same "favorites" file that FavoritesViewModel reads, so a toggle here shows up
     * on the favourites screen. requireContext throws if the fragment is detached.
     */
    override fun invoke(): SharedPreferences = f.requireContext().getSharedPreferences("favorites", Context.MODE_PRIVATE)
}

/** Pads the top bar (10) or the bottom bar (11) clear of the system bars. */
class InsetsPaddingListener(val id: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only id 10 pads the top; every other id pads the bottom. Only that side's padding is
        // replaced, and the insets are returned unconsumed so children still receive them.
        if (id == 10) v.updatePadding(top = bars.top) else v.updatePadding(bottom = bars.bottom)
        return insets
    }
}

object ViewInsets {
    @JvmStatic
    fun setListener(view: View, listener: OnApplyWindowInsetsListener) = ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}

class WallpaperBitmapTarget(val f: Detail) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The bitmap is stored first, so download and apply have it even when binding is null and
        // the views are skipped.
        f.previewBitmap = resource
        f.binding?.run { ivWallpaper.setImageBitmap(resource); progressBar.visibility = View.GONE }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // On failure previewBitmap stays unset, so only the spinner changes.
        f.binding?.progressBar?.visibility = View.GONE
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Glide may reuse the bitmap after clearing, so the view swaps it for the placeholder.
        f.binding?.ivWallpaper?.setImageDrawable(placeholder)
    }
}

class CompletionCallback(id: Int, val f: Detail) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        // A failed review flow is only logged; success needs no action.
        if (!task.isSuccessful) Log.w("WallpaperDetail", "No in-app review", task.exception)
    }
}

class MediaQuery

object ArgumentChecks {
    @JvmStatic
    fun requireNonNull(value: Any?, message: String) = com.bumptech.glide.util.Preconditions.checkNotNull(value, message)
}

object CoroutineDispatchers {
    @JvmField val io = Dispatchers.IO
}

object LifecycleScopes {
    @JvmStatic
    fun scopeOf(owner: LifecycleOwner) = LifecycleUtils.getLifecycleScope(owner)
}

object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, mask: Int) =
        AppUtils.launch(scope, context, block, mask)
}

/** Saves the wallpaper as a JPEG in Pictures through MediaStore. */
class DownloadJob(val f: Detail, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = finish(f, f.binding?.btnDownload, "Wallpaper downloaded successfully", "Failed to download wallpaper") {
        val values = ContentValues()
        values.put(Media.DISPLAY_NAME, "Wallpaper_" + System.currentTimeMillis() + ".jpg")
        values.put(Media.MIME_TYPE, "image/jpeg")
        // Only from API 29 can the folder be chosen: Pictures/<app name>.
        if (SDK_INT >= 29) values.put(Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + it.getString(R.string.app_name))
        // A null Uri, or compress returning false, throws, and finish counts that as failure. use
        // closes the stream either way.
        val uri = it.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)!!
        it.contentResolver.openOutputStream(uri)!!.use { out -> check(f.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) }
    }
}

class ApplyWallpaperJob(val action: Int, completion: Continuation<*>?, val f: Detail) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = finish(f, f.binding?.btnApply, "Wallpaper applied successfully", "Failed to apply wallpaper") {
        // Each requested flag gets its own call, so with both bits set the bitmap is applied
        // twice: home first, then lock.
        for (flag in intArrayOf(FLAG_SYSTEM, FLAG_LOCK))
            if (action and flag != 0) WallpaperManager.getInstance(it).setBitmap(f.previewBitmap, null, true, flag)
    }
}

/** Runs [work], then hides the spinner, re-enables [button] and toasts the result. */
private suspend fun finish(f: Detail, button: View?, done: String, failed: String, work: (Context) -> Unit) {
    // Any exception from work, including requireContext on a detached fragment, becomes the
    // failure toast.
    val ok = runCatching { work(f.requireContext()) }.isSuccess
    // The views are touched only on the main thread, and each step allows for the screen being
    // gone. The button is re-enabled whatever the outcome.
    withContext(Dispatchers.Main) {
        f.binding?.progressBar?.visibility = View.GONE
        button?.isEnabled = true
        f.context?.let { Toast.makeText(it, if (ok) done else failed, Toast.LENGTH_SHORT).show() }
    }
}
