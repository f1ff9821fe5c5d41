/*
 * Shows a three-column grid of wallpapers for one category from HomeViewModel, with a shimmer
 * placeholder, paging on scroll, pull-to-refresh and a retry layout. The category id comes from
 * the fragment arguments in onCreate and is handed to the view model before any view exists. The
 * RecyclerView starts on the shimmer adapter and switches to the wallpaper adapter when the first
 * list arrives. It goes back to shimmer if a load starts while no items are listed. Taps open the
 * preview screen, and a copy action puts a URL on the clipboard.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import unnamed.HomeFragmentBinding
import unnamed.HomeViewModel
import unnamed.PageState
import unnamed.ShimmerAdapter
import unnamed.WallpapersAdapter

class HomeFragment : Fragment() {

    var binding: HomeFragmentBinding? = null
    val viewModel: HomeViewModel by viewModels()
    lateinit var wallpapersAdapter: WallpapersAdapter
    lateinit var shimmerAdapter: ShimmerAdapter

    var categoryId: Int? = null

    /**
     * Resolved on the first copy action, which needs the fragment to be attached.
     */
    val clipboard by lazy {
        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Lives on the fragment instance, so it survives view recreation such as returning from the
     * preview. Only the first view starts a load, and later views get the current list again from
     * LiveData.
     */
    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments this is null. With arguments but no such key, getInt yields 0.
        categoryId = arguments?.getInt("category_id")
        viewModel.setCategory(categoryId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = HomeFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val window = requireActivity().window
        // Setting false asks for light bar icons, meant for a dark background behind the status
        // and navigation bars.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightNavigationBars = false
        }


        val title = arguments?.getString("category_title")

        // The item must be a type a Bundle accepts, or bundleOf throws. The position passed to the
        // preview is always 0.
        wallpapersAdapter = WallpapersAdapter(
            clickListener = { item ->
                findNavController().navigate(
                    com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.action_globalHomeFragment_to_previewFragment,
                    bundleOf(
                        "wallpaper" to item,
                        "position" to 0
                    )
                )
            },
            copyVisitListener = { url: String ->
                val clip = ClipData.newPlainText(
                    getString(com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.string.copy_text),
                    url
                )
                clipboard.setPrimaryClip(clip)
                context?.let {
                    // The copy_text string serves as both the clip label and the toast text. The
                    // toast is skipped when the fragment has no context.
                    Toast.makeText(
                        it,
                        getString(com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.string.copy_text),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        )
        shimmerAdapter = ShimmerAdapter()

        val layoutManager = GridLayoutManager(requireContext(), 3).apply {
            // Banner ads take all 3 spans and wallpapers take 1, so three wallpapers share a row
            // and each ad sits on a row of its own.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (wallpapersAdapter.getItemViewType(position) ==
                        WallpapersAdapter.WallpapersVal.VIEW_TYPE_BANNER_AD
                    ) {
                        3
                    } else {
                        1
                    }
                }
            }
        }


        binding!!.rvWallpapers.apply {
            this.layoutManager = layoutManager
            adapter = shimmerAdapter
            setHasFixedSize(true)
            this.itemAnimator = DefaultItemAnimator()

            // The listener comes from createRecyclerViewScrollListener, and each request it makes
            // for more items calls loadNextPage.
            addOnScrollListener(
                createRecyclerViewScrollListener(
                    layoutManager,
                    onLoadMoreListener = {
                        viewModel.loadNextPage()
                    }
                )
            )

        }

        binding!!.swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadWallpapers(true)
        }
        binding!!.btnRetry.setOnClickListener {
            // When offline, retry only shows a toast, and the error layout stays visible.
            if (isNetworkAvailable()) {
                viewModel.loadWallpapers(true)
            } else {
                context?.let {
                    Toast.makeText(
                        it,
                        getString(com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.string.no_inter_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        viewModel.wallpapers.observe(viewLifecycleOwner, Observer {
            wallpapersAdapter.submitList(it)
            // The adapter is swapped only once, from shimmer to wallpapers, so later lists do not
            // reset the RecyclerView's adapter.
            binding!!.rvWallpapers.run { if (adapter !== wallpapersAdapter) adapter = wallpapersAdapter; isVisible = true }
            binding!!.layoutNoInternet.isVisible = false
        })

        // An error shows the error layout only when nothing is listed, so a failed later page
        // leaves the loaded wallpapers in place.
        viewModel.pageState.observe(viewLifecycleOwner, Observer { if (it == PageState.ERROR && wallpapersAdapter.itemCount == 0) showErrorState() })

        // The swipe spinner follows refreshState alone, turning both on and off.
        viewModel.refreshState.observe(viewLifecycleOwner, Observer { binding!!.swipeRefreshLayout.isRefreshing = it })

        viewModel.isLoading.observe(viewLifecycleOwner, Observer {
            // Shimmer comes back only for a load that starts with an empty list.
            if (it && wallpapersAdapter.itemCount == 0) {
                binding!!.layoutNoInternet.isVisible = false
                binding!!.rvWallpapers.isVisible = true
                binding!!.rvWallpapers.adapter = shimmerAdapter
            }
        })

        // Only the first view creation of this fragment instance starts the load
        if (isFirstLoad) {
            // When the first view finds no network, it shows the error layout and loads nothing
            // until a swipe or a retry.
            if (!isNetworkAvailable()) showErrorState() else viewModel.loadWallpapers(false)
            isFirstLoad = false
        }
    }

    fun isNetworkAvailable(): Boolean {
        val cm = requireContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // This is the same check as on the categories screen: no active network or no capabilities
        // means offline, and before API 23 the deprecated NetworkInfo is used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return false
            val capabilities = cm.getNetworkCapabilities(network) ?: return false
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            val activeNetwork = cm.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            activeNetwork.isConnected
        }
    }

    /** Show Error View */
    fun showErrorState() {
        // Hides the grid, whichever adapter it holds, and stops the swipe spinner.
        binding!!.layoutNoInternet.isVisible = true
        binding!!.rvWallpapers.isVisible = false
        binding!!.swipeRefreshLayout.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view lifecycle reaches its destroyed state before this runs, so observers bound to
        // viewLifecycleOwner are already gone and never see a null binding.
        binding = null
    }

}
