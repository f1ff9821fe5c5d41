/*
 * Backs the settings and intro screens. SettingsObserver, SettingsClickListener and
 * FragmentRefreshListener choose their job by id and act on SettingsFragment's binding. The intro
 * joins a ViewPager2 of IntroPage items to a TabLayout of dots, and each follows the other. Any
 * adapter change rebuilds the dots. The intro button moves one page at a time, then records the
 * intro as seen and goes home.
 */
package unnamed

import android.content.*
import android.net.*
import android.view.*
import android.widget.*
import androidx.core.view.*
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.MainActivity
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.SettingsResponse
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.intro.IntroFragment
import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.settings.SettingsFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.WeakHashMap

/** fragment_settings' binding (public constructor), or the manager over SettingsRepository's values (getInstance). */
class SettingsManager private constructor(
    @JvmField var root: Any?, @JvmField var btnRetry: Any?, @JvmField var cardMoreApps: Any?, @JvmField var cardPrivacy: Any?,
    @JvmField var cardRate: Any?, @JvmField var cardShareOrSecondData: Any?, @JvmField var layoutNoInternet: Any?,
    @JvmField var scrollViewOrThirdData: Any?, @JvmField var swipeRefresh: Any?, @JvmField var settingsData: Any?,
    private val context: Context?, private val repo: SettingsRepository?,
) {
    /**
     * Views only: context and repo stay null, so isOnline and fetch need the getInstance form.
     */
    constructor(root: View, retry: View, moreApps: View, privacy: View, rate: View, share: View, noInternet: View, scroll: View, swipe: View) :
        this(root, retry, moreApps, privacy, rate, share, noInternet, scroll, swipe, null, null, null)

    /**
     * cardShareOrSecondData, scrollViewOrThirdData and settingsData take the repository's
     * isLoading, error and settings, and the view fields stay null.
     */
    private constructor(c: Context, r: SettingsRepository) : this(null, null, null, null, null, r.isLoading, null, r.error, null, r.settings, c, r)

    fun isOnline(): Boolean {
        val cm = context!!.getSystemService(ConnectivityManager::class.java)!!
        // No active network, or no capabilities for it, gives false. True means the network
        // declares internet capability, not that the connection was validated.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    companion object {
        /**
         * Each call wraps the application context and the repository getInstance returns for it,
         * so every wrapper shares one set of values. The first call for an application starts that
         * repository's first fetch.
         */
        fun getInstance(c: Context) = c.applicationContext.let { SettingsManager(it, SettingsRepository.getInstance(it)) }
        @JvmStatic fun fetch(m: SettingsManager) = m.repo!!.fetch()
    }
}

/** SettingsFragment's observers: 0 settings, 1 loading, 2 error. */
class SettingsObserver(private val f: SettingsFragment, private val id: Int) : (Any?) -> Unit {
    /**
     * swipeRefresh is cast before the branch, so every id needs the view form of the binding.
     */
    override fun invoke(value: Any?) {
        val b = f.binding
        val refresh = b.swipeRefresh as SwipeRefreshLayout
        when (id) {
            // A null settings value changes nothing. A response hides the no-internet card, shows
            // the content and points both cards at that response's links.
            0 -> if (value is SettingsResponse) {
                (b.layoutNoInternet as View).visibility = View.GONE
                (b.scrollViewOrThirdData as View).visibility = View.VISIBLE
                refresh.isRefreshing = false
                (b.cardPrivacy as View).setOnClickListener { f.openLink(value.privacyPolicy) }
                (b.cardMoreApps as View).setOnClickListener { f.openLink(value.moreApps) }
            }
            // A null loading value reads as false. An error shows the no-internet card only when
            // it is non-null, so the null posted as a fetch starts leaves the card up until a
            // response hides it.
            1 -> refresh.isRefreshing = value == true
            else -> if (value != null) f.showNoInternet()
        }
    }
}

/** SettingsFragment's clicks: 0 retry, 1 share the app, 2 rate it. */
class SettingsClickListener(private val f: SettingsFragment, private val id: Int) : View.OnClickListener {
    /**
     * Id 1 sends a store link built from the package name through a chooser. Any id other than 0
     * or 1 rates the app, and that needs a MainActivity host.
     */
    override fun onClick(v: View) = when (id) {
        0 -> f.refreshData()
        1 -> f.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + f.requireContext().packageName), f.getString(R.string.share_app)))
        else -> MainActivity.rateApp(f.requireActivity() as MainActivity)
    }
}

class FragmentRefreshListener(id: Int, private val o: Any) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = (o as SettingsFragment).refreshData()
}

class FragmentIntroBinding {
    @JvmField var root: Any? = null
    @JvmField var viewPager: Any? = null
    @JvmField var dotsIndicator: Any? = null
    @JvmField var btnGetStarted: Any? = null
}

class IntroHelper(c: Context) : AppPreferences(c) {
    /**
     * apply changes the in-memory preferences at once and writes to disk later, so a read made
     * right after sees the new flag.
     */
    fun setFirstTimeLaunch(b: Boolean) = prefs.edit().putBoolean("isFirstTimeLaunch", b).apply()
}

class IntroPage(val image: Int, val title: String, val description: String)

object CollectionUtils {
    /**
     * This is a fixed-size view over the array, not a copy: writes to the array show through, and
     * adding or removing throws.
     */
    @JvmStatic fun <T> listOf(a: Array<T>) = a.asList()
}

object ViewRegistry {
    /**
     * Keys are weak, so an entry goes once its View is otherwise unreachable. The map is not
     * synchronized.
     */
    @JvmField val viewMap = WeakHashMap<View, Any>()
}

object InsetsCompat {
    @JvmStatic fun setOnApplyWindowInsetsListener(v: View, l: OnApplyWindowInsetsListener) = ViewCompat.setOnApplyWindowInsetsListener(v, l)
}

/** 23: system-bar insets become padding; 24: a dot needs no configuring (the layout draws it). */
class StatelessCallback(id: Int) : OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy {
    /**
     * The id is ignored. The system bars' sizes replace the view's own padding: a 24 px status bar
     * and a 48 px navigation bar give top 24 and bottom 48. The insets go on unconsumed to the
     * children.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat) = insets.also {
        val b = it.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(b.left, b.top, b.right, b.bottom)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {}
}

class DecorViewController(@JvmField val view: View)

/** The compat controller picks the platform's way itself. */
open class InsetsControllerLegacy(w: Window, c: DecorViewController) {
    private val compat = WindowCompat.getInsetsController(w, c.view)
    fun setLightStatusBars(b: Boolean) { compat.isAppearanceLightStatusBars = b }
    fun setLightNavigationBars(b: Boolean) { compat.isAppearanceLightNavigationBars = b }
}
/**
 * The level-named subclasses add nothing, so all of them share the compat behaviour.
 */
class InsetsControllerApi23(w: Window, c: DecorViewController) : InsetsControllerLegacy(w, c)
class InsetsControllerApi26(w: Window, c: DecorViewController) : InsetsControllerLegacy(w, c)
class InsetsControllerApi30(w: Window, c: DecorViewController) : InsetsControllerLegacy(w, c)
class InsetsControllerApi35(w: Window, c: DecorViewController) : InsetsControllerLegacy(w, c)

abstract class AdapterBase<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()

class IntroPagerAdapter(private val pages: List<IntroPage>) : AdapterBase<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_intro_page, parent, false)) {}

    /**
     * Views are looked up on every bind, and all three ids must exist in item_intro_page or the
     * assertions throw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(holder.itemView) {
        val page = pages[position]
        findViewById<ImageView>(R.id.ivIntro)!!.setImageResource(page.image)
        findViewById<TextView>(R.id.tvIntroTitle)!!.text = page.title
        findViewById<TextView>(R.id.tvIntroDescription)!!.text = page.description
    }

    override fun getItemCount() = pages.size
}

class TabMediator(private val tabs: TabLayout, private val pager: ViewPager2, private val strategy: TabLayoutMediator.TabConfigurationStrategy) {
    @JvmField var attached = false
    @JvmField var adapter: RecyclerView.Adapter<*>? = null

    fun populateTabs() {
        tabs.removeAllTabs()
        // Dots are rebuilt from scratch and added unselected. Then the dot for the pager's page is
        // selected, clamped to the last dot: page 5 with three dots selects dot 2. A dot that is
        // already selected is left alone, and no items leaves no dot selected. adapter must be set
        // first.
        for (i in 0 until adapter!!.itemCount) tabs.addTab(tabs.newTab().also { strategy.onConfigureTab(it, i) }, false)
        if (tabs.tabCount > 0) tabs.getTabAt(minOf(pager.currentItem, tabs.tabCount - 1))!!.let { if (!it.isSelected) tabs.selectTab(it) }
    }
}

class TabPageChangeCallback(tabs: TabLayout) : ViewPager2.OnPageChangeCallback() {
    /**
     * Forwards each ViewPager2 callback to the Material listener built for the older ViewPager.
     * That listener moves the indicator during scrolls and selects the dot of the page that
     * settles.
     */
    private val l = TabLayout.TabLayoutOnPageChangeListener(tabs)
    override fun onPageScrollStateChanged(state: Int) = l.onPageScrollStateChanged(state)
    override fun onPageScrolled(p: Int, offset: Float, px: Int) = l.onPageScrolled(p, offset, px)
    override fun onPageSelected(p: Int) = l.onPageSelected(p)
}

class PagerTabSelectedListener(private val pager: ViewPager2) : TabLayout.OnTabSelectedListener {
    /**
     * The reverse direction: choosing a dot scrolls the pager to that page with animation.
     */
    override fun onTabSelected(tab: TabLayout.Tab) = pager.setCurrentItem(tab.position, true)
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}

class AdapterObserver(id: Int, private val o: Any) : RecyclerView.AdapterDataObserver() {
    /**
     * Every change rebuilds all dots, whatever its range, so their count matches itemCount. The id
     * is ignored.
     */
    override fun onChanged() = (o as TabMediator).populateTabs()
    override fun onItemRangeChanged(s: Int, n: Int) = onChanged()
    override fun onItemRangeInserted(s: Int, n: Int) = onChanged()
    override fun onItemRangeRemoved(s: Int, n: Int) = onChanged()
}

private fun IntroFragment.pager() = binding.viewPager as ViewPager2
/**
 * Needs the adapter set. With no pages the last index is -1, so no page counts as last.
 */
private fun IntroFragment.isLast(p: Int) = p == pager().adapter!!.itemCount - 1

class IntroPageChangeCallback(private val f: IntroFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(p: Int) = (f.binding.btnGetStarted as Button).setText(if (f.isLast(p)) R.string.get_started else R.string.next)
}

/** 4: IntroFragment's button, the next page or, on the last one, Home for good. */
class FragmentClickListener(id: Int, private val o: Any) : View.OnClickListener {
    /**
     * With three pages, clicks on pages 0 and 1 move to pages 1 and 2. The click on page 2 clears
     * the first-launch flag before navigating, so a later launch skips the intro.
     */
    override fun onClick(v: View) = with(o as IntroFragment) {
        val p = pager().currentItem
        if (!isLast(p)) pager().setCurrentItem(p + 1, true) else {
            introHelper.setFirstTimeLaunch(false)
            NavHostFragment.findNavController(this).navigate(R.id.action_introFragment_to_homeFragment)
        }
    }
}
