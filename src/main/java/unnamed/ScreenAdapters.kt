/*
 * RecyclerView adapters for the wallpaper grid, its loading placeholders and the category list,
 * all sharing one generic cell holder. Lists are copied on submit and fully redrawn. Wallpaper
 * cells load the image URL with Glide and report taps and long presses through the two callbacks.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.Category
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.Wallpaper

private fun cell(parent: ViewGroup, layout: Int): RecyclerView.ViewHolder =
    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

/** Wallpaper cells, and a full-row banner at position 6 once 6 precede it. */
open class WallpapersAdapter(
    val clickListener: (Wallpaper) -> Unit,
    val copyVisitListener: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = emptyList<Wallpaper>()

    fun submitList(list: List<Wallpaper>) {
        // A copy, so later changes to the caller's list do not reach the adapter until the next
        // submit.
        items = list.toList()
        notifyDataSetChanged()
    }

    /**
     * 5 items give 5 cells; 6 give 7, with the banner last; 10 give 11.
     */
    override fun getItemCount() = if (items.size >= BANNER) items.size + 1 else items.size

    /** Positional only: the span lookup asks it while the shimmer adapter is attached. */
    override fun getItemViewType(position: Int) =
        if (position == BANNER && items.size >= BANNER) VIEW_TYPE_BANNER_AD else VIEW_TYPE_WALLPAPER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        cell(parent, if (viewType == VIEW_TYPE_BANNER_AD) R.layout.item_banner_ad else R.layout.item_wallpaper)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The banner cell is left as inflated.
        if (getItemViewType(position) == VIEW_TYPE_BANNER_AD) return
        // Cells after the banner shift back by one: position 7 shows items[6].
        val item = items[if (position > BANNER) position - 1 else position]
        val url = ApiConfig.imageUrl(item.image)
        val view = holder.itemView
        // Glide.with(view) ties the request to the lifecycle of the view's host.
        Glide.with(view).load(url).into(view.findViewById<ImageView>(R.id.ivWallpaper)!!)
        // Only the exact type "Locked" shows the badge; null or "Free" hide it.
        view.findViewById<View>(R.id.ivLocked)!!.isVisible = item.type == "Locked"
        view.setOnClickListener { clickListener(item) }
        // Returning true consumes the long press, so no click follows it.
        view.setOnLongClickListener { copyVisitListener(url); true }
    }

    companion object WallpapersVal {
        const val VIEW_TYPE_WALLPAPER = 0
        const val VIEW_TYPE_BANNER_AD = 1
        private const val BANNER = 6
    }
}

/** Grey cells shown until the first page arrives. */
class ShimmerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A fixed 12 placeholders, bound with nothing.
     */
    override fun getItemCount() = 12
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = cell(parent, R.layout.item_shimmer)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}

/** The category list; a tap hands the category to [onClick]. */
class CategoriesAdapter(val onClick: (Category) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = emptyList<Category>()

    fun submitList(list: List<Category>) {
        items = list.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = cell(parent, R.layout.item_category)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvCategoryTitle)!!.text = item.title
        // A null image gives Glide a null model instead of a URL.
        Glide.with(view).load(item.image?.let { ApiConfig.imageUrl(it) }).into(view.findViewById<ImageView>(R.id.ivCategory)!!)
        view.setOnClickListener { onClick(item) }
    }
}
