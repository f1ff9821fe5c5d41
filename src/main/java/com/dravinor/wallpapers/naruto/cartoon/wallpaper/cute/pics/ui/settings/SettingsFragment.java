/*
 * Drives the settings screen. onCreateView binds a swipe-to-refresh root that holds a scroll view,
 * an offline card, several cards and a retry button. onViewCreated gets a SettingsManager for the
 * context, observes its three ObservableValue fields against the view lifecycle and wires the
 * refresh and click listeners. Loading goes through refreshData, which calls SettingsManager.fetch
 * when isOnline is true and shows the offline card otherwise. The view binding is itself a
 * SettingsManager instance, separate from the one held in settingsManager.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import unnamed.BaseFragment;
import unnamed.FragmentRefreshListener;
import unnamed.NullChecks;
import unnamed.ObservableValue;
import unnamed.ObserverAdapter;
import unnamed.SettingsClickListener;
import unnamed.SettingsManager;
import unnamed.SettingsObserver;
import unnamed.ViewLookup;

public final class SettingsFragment extends BaseFragment {
    /**
     * Holds the inflated views and is non-null only between onCreateView and onDestroyView;
     * refreshData and showNoInternet read it, so they must run inside that window.
     */
    public SettingsManager binding;
    /**
     * Set in onViewCreated; refreshData needs it and goes through throwUninitialized if it is
     * still null.
     */
    public SettingsManager settingsManager;

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view) {
        NullChecks.checkParameterNotNull(view, "view");
        // A SettingsManager is requested from the context on every view creation, and the result
        // is kept for refreshData.
        SettingsManager manager = SettingsManager.Companion.getInstance(requireContext());
        this.settingsManager = manager;
        ((ObservableValue) manager.settingsData).observe(getViewLifecycleOwner(), new ObserverAdapter(new SettingsObserver(this, 0), 2));
        ((ObservableValue) manager.cardShareOrSecondData).observe(getViewLifecycleOwner(), new ObserverAdapter(new SettingsObserver(this, 1), 2));
        ((ObservableValue) manager.scrollViewOrThirdData).observe(getViewLifecycleOwner(), new ObserverAdapter(new SettingsObserver(this, 2), 2));
        ((SwipeRefreshLayout) this.binding.swipeRefresh).setOnRefreshListener(new FragmentRefreshListener(14, this));
        ((MaterialButton) this.binding.btnRetry).setOnClickListener(new SettingsClickListener(this, 0));
        ((MaterialCardView) this.binding.cardShareOrSecondData).setOnClickListener(new SettingsClickListener(this, 1));
        ((MaterialCardView) this.binding.cardRate).setOnClickListener(new SettingsClickListener(this, 2));
        SettingsManager currentManager = this.settingsManager;
        if (currentManager == null) {
            NullChecks.throwUninitialized("settingsManager");
            throw null;
        }
        // Loading starts only when settingsData has no value yet, so a view recreated over data
        // that is already loaded does not fetch again.
        if (((ObservableValue) currentManager.settingsData).getValue() == null) {
            refreshData();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        NullChecks.checkParameterNotNull(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
        int i = R.id.btnRetry;
        // i tracks the lookup in progress; for example, if every view through cardShare exists but
        // container_banner is missing, the message names container_banner.
        MaterialButton materialButton = (MaterialButton) ViewLookup.findChildViewById(inflate, R.id.btnRetry);
        if (materialButton != null) {
            i = R.id.cardMoreApps;
            MaterialCardView materialCardView = (MaterialCardView) ViewLookup.findChildViewById(inflate, R.id.cardMoreApps);
            if (materialCardView != null) {
                i = R.id.cardPrivacy;
                MaterialCardView materialCardView2 = (MaterialCardView) ViewLookup.findChildViewById(inflate, R.id.cardPrivacy);
                if (materialCardView2 != null) {
                    i = R.id.cardRate;
                    MaterialCardView materialCardView3 = (MaterialCardView) ViewLookup.findChildViewById(inflate, R.id.cardRate);
                    if (materialCardView3 != null) {
                        i = R.id.cardShare;
                        MaterialCardView materialCardView4 = (MaterialCardView) ViewLookup.findChildViewById(inflate, R.id.cardShare);
                        if (materialCardView4 != null) {
                            i = R.id.container_banner;
                            // container_banner, imgNoInternet and the two no-internet text views
                            // are only checked for presence; none of them is passed to the
                            // binding.
                            if (((LinearLayout) ViewLookup.findChildViewById(inflate, R.id.container_banner)) != null) {
                                i = R.id.imgNoInternet;
                                if (((ImageView) ViewLookup.findChildViewById(inflate, R.id.imgNoInternet)) != null) {
                                    i = R.id.layoutNoInternet;
                                    CardView cardView = (CardView) ViewLookup.findChildViewById(inflate, R.id.layoutNoInternet);
                                    if (cardView != null) {
                                        i = R.id.settingScrollView;
                                        NestedScrollView nestedScrollView = (NestedScrollView) ViewLookup.findChildViewById(inflate, R.id.settingScrollView);
                                        if (nestedScrollView != null) {
                                            // The root is cast to SwipeRefreshLayout here, after
                                            // settingScrollView is found but before the two text
                                            // views are checked.
                                            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflate;
                                            i = R.id.tvNoInternetDesc;
                                            if (((TextView) ViewLookup.findChildViewById(inflate, R.id.tvNoInternetDesc)) != null) {
                                                i = R.id.tvNoInternetTitle;
                                                if (((TextView) ViewLookup.findChildViewById(inflate, R.id.tvNoInternetTitle)) != null) {
                                                    // swipeRefreshLayout is passed twice, as the first
                                                    // and as the last argument.
                                                    this.binding = new SettingsManager(swipeRefreshLayout, materialButton, materialCardView, materialCardView2, materialCardView3, materialCardView4, cardView, nestedScrollView, swipeRefreshLayout);
                                                    NullChecks.checkExpressionNotNull(swipeRefreshLayout, "getRoot(...)");
                                                    return swipeRefreshLayout;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Any exception raised while parsing the URL or starting the ACTION_VIEW intent, such as no
     * app being able to handle it, is caught and shown as a short toast (duration 0) instead of
     * ending the app.
     */
    public final void openLink(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(requireContext(), "Could not open link", 0).show();
        }
    }

    // Loads the settings data when online, otherwise shows the offline state
    public final void refreshData() {
        SettingsManager manager = this.settingsManager;
        if (manager == null) {
            NullChecks.throwUninitialized("settingsManager");
            throw null;
        }
        // When online, fetch is called and the method returns at once, leaving the refresh
        // indicator untouched on this path.
        if (manager.isOnline()) {
            SettingsManager currentManager = this.settingsManager;
            if (currentManager != null) {
                SettingsManager.fetch(currentManager);
                return;
            } else {
                NullChecks.throwUninitialized("settingsManager");
                throw null;
            }
        }
        // When offline, the offline card is shown and the spinner is stopped, so a pull-to-refresh
        // without a connection ends right away.
        showNoInternet();
        ((SwipeRefreshLayout) this.binding.swipeRefresh).setRefreshing(false);
    }

    /**
     * Visibility 0 is View.VISIBLE and 8 is View.GONE, so the offline card appears and the
     * scrolling settings content is removed from the layout.
     */
    public final void showNoInternet() {
        ((CardView) this.binding.layoutNoInternet).setVisibility(0);
        ((SwipeRefreshLayout) this.binding.swipeRefresh).setRefreshing(false);
        ((NestedScrollView) this.binding.scrollViewOrThirdData).setVisibility(8);
    }
}
