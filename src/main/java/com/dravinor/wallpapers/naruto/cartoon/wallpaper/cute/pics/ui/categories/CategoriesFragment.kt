/*
 * Shows a list of categories from CategoriesViewModel in a RecyclerView, with pull-to-refresh, a
 * retry button and an error layout for no network or a load error. A tap stores the category id
 * and starts loading an interstitial ad. The home screen opens only once that ad is dismissed or
 * fails to load, and it receives the category's id and title. Loading, data and errors reach the
 * views through LiveData observed on the view lifecycle, and the binding exists only between
 * onCreateView and onDestroyView.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.categories

import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.home.HomeFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import unnamed.CategoriesAdapter
import unnamed.CategoriesViewModel
import unnamed.FragmentCategoriesBinding
import unnamed.SettingsRepository

class CategoriesFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every !! use here holds only while a
     * view exists.
     */
    var binding: FragmentCategoriesBinding? = null
    val viewModel: CategoriesViewModel by viewModels()
    lateinit var categoriesAdapter: CategoriesAdapter

    var progressDialog: ProgressDialog? = null

    /**
     * Holds the last tapped category. A tap during an ad load still overwrites it, so tapping A
     * and then B before the load ends opens B.
     */
    var selectedCategoryId: Int? = null
    /**
     * Holds the ad while it is on screen and is cleared when the ad is dismissed or a load fails.
     */
    var interstitialLoader: InterstitialAd? = null
    /**
     * Stops a second ad load from starting while one is in flight. Both load callbacks reset it.
     */
    var isAdLoading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentCategoriesBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap only records the id and starts an ad load, unless one is already loading. Navigation
        // happens in the ad callbacks.
        categoriesAdapter = CategoriesAdapter { selected ->
            selectedCategoryId = selected.id
            showInterstitialAd()
        }

        val rvCategories = binding!!.rvCategories
        rvCategories.layoutManager = LinearLayoutManager(requireContext())

        rvCategories.adapter = categoriesAdapter

        binding!!.swipeRefreshLayout.setOnRefreshListener {
            loadCategories()
        }
        binding!!.btnRetry.setOnClickListener {
            loadCategories()
        }
        viewModel.categories.observe(viewLifecycleOwner, Observer {
            categoriesAdapter.submitList(it)
            binding!!.layoutNoInternet.isVisible = false
            binding!!.rvCategories.isVisible = true
        })
        viewModel.isLoading.observe(viewLifecycleOwner, Observer {
            // Pull-to-refresh has its own spinner, so the centre progress bar shows only for loads
            // that a swipe did not start. The end of any load stops the swipe spinner.
            binding!!.progressBar.isVisible = it && !binding!!.swipeRefreshLayout.isRefreshing
            if (!it) binding!!.swipeRefreshLayout.isRefreshing = false
        })
        // A null error is ignored, so clearing the error does not hide the error layout. Only a
        // new categories list hides it.
        viewModel.error.observe(viewLifecycleOwner, Observer { if (it != null) showErrorState() })

        loadCategories()

        // The observer does nothing itself. It keeps the settings LiveData observed while the view
        // lives, and showInterstitialAd reads its current value.
        SettingsRepository.getInstance(requireContext()).settings.observe(viewLifecycleOwner, Observer { })
    }

    fun isNetworkAvailable(): Boolean {
        val cm = requireContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23 the active network must report the internet capability, and no active
        // network or no capabilities counts as offline. Older versions use the deprecated
        // NetworkInfo connection check.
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

    fun loadCategories() {
        // When offline, the view model is not asked at all and the error layout is shown directly.
        if (!isNetworkAvailable()) {
            showErrorState()
            return
        }

        viewModel.loadCategories()
    }

    /** Loads and shows the interstitial ad */
    fun showInterstitialAd() {
        if (isAdLoading) return
        isAdLoading = true

        val adRequest = AdRequest.Builder().build()

        val settings = SettingsRepository.getInstance(requireContext()).settings.value

        // The ad unit id is read from the settings value at the moment of the tap. Missing
        // settings or admob data fall back to the orEmpty default.
        val adId = settings?.admobs?.intersialId.orEmpty()

        InterstitialAd.load(
            requireContext(),
            adId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    isAdLoading = false
                    // A screen left while the ad loaded shows no ad.
                    if (!isAdded) return
                    interstitialLoader = ad
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            interstitialLoader = null
                            selectedCategoryId?.let { openHomeForCategory(it) }
                        }
                    }
                    ad.show(requireActivity())
                }

                // A failed load still navigates, so a missing ad does not block opening the
                // category.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    isAdLoading = false
                    interstitialLoader = null
                    selectedCategoryId?.let { openHomeForCategory(it) }
                }
            }
        )
    }

    fun openHomeForCategory(categoryId: Int) {
        // The id is looked up in the list the view model holds now. If that list no longer
        // contains it, for example after a refresh, or the screen was left, nothing is navigated.
        val category = viewModel.categories.value?.firstOrNull { it.id == categoryId }

        // isAdded is checked because this runs from ad callbacks, which can arrive after the
        // fragment was removed.
        if (category != null && isAdded) {
            findNavController().navigate(
                com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.action_nav_categories_to_homeFragment,
                HomeFragment().apply {
                    arguments = bundleOf(
                        "category_id" to category.id,
                        "category_title" to category.title
                    )
                }.arguments,
                null
            )
        }
    }

    /** Show Error View */
    fun showErrorState() {
        // Hides the list and both spinners so that only the retry layout shows.
        binding!!.layoutNoInternet.isVisible = true
        binding!!.rvCategories.isVisible = false
        binding!!.progressBar.isVisible = false
        binding!!.swipeRefreshLayout.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed and dropped along with the view. The binding is nulled so no
        // view is held after destruction.
        progressDialog?.dismiss()
        progressDialog = null
        binding = null
    }
}
