/*
 * View bindings for the home and categories screens, each with a FrameLayout root. Every view is
 * looked up when the binding is made, so a layout missing one fails at inflate rather than at
 * first use.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R
import com.google.android.material.button.MaterialButton

private fun LayoutInflater.make(layout: Int, parent: ViewGroup?, attach: Boolean) =
    (inflate(layout, parent, false) as FrameLayout).also { if (attach) parent!!.addView(it) }

private fun <T : View> View.need(id: Int): T = ViewBindings.findChildViewById<T>(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/**
 * The private constructor leaves inflate as the only way to create one.
 */
class HomeFragmentBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val btnRetry: MaterialButton = rootView.need(R.id.btnRetry)
    val layoutNoInternet: CardView = rootView.need(R.id.layoutNoInternet)
    val rvWallpapers: RecyclerView = rootView.need(R.id.rvWallpapers)
    val swipeRefreshLayout: SwipeRefreshLayout = rootView.need(R.id.swipeRefreshLayout)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            HomeFragmentBinding(inflater.make(R.layout.home_fragment, parent, attach))
    }
}

/**
 * Same as the home binding, plus a progress bar.
 */
class FragmentCategoriesBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val btnRetry: MaterialButton = rootView.need(R.id.btnRetry)
    val layoutNoInternet: CardView = rootView.need(R.id.layoutNoInternet)
    val progressBar: ProgressBar = rootView.need(R.id.progressBar)
    val rvCategories: RecyclerView = rootView.need(R.id.rvCategories)
    val swipeRefreshLayout: SwipeRefreshLayout = rootView.need(R.id.swipeRefreshLayout)

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentCategoriesBinding(inflater.make(R.layout.fragment_categories, parent, attach))
    }
}
