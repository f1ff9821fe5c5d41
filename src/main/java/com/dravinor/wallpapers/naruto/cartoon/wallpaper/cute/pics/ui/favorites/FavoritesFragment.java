/*
 * Shows the favorites screen. onCreateView inflates the layout and builds a
 * FragmentFavoritesBinding from the root, the empty-state container and the list. onViewCreated
 * then puts a three-column grid and a new WallpaperAdapter on that list. It also launches a
 * FavoritesCollector with DispatcherProvider.dispatcher on a scope taken from the view lifecycle
 * owner. The binding is held only from onCreateView until onDestroyView, so anything that reads it
 * must run inside that window.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.DispatcherProvider;
import unnamed.FavoritesCollector;
import unnamed.FragmentCallback;
import unnamed.FragmentFavoritesBinding;
import unnamed.LazyValue;
import unnamed.LifecycleUtils;
import unnamed.NullChecks;
import unnamed.ViewLookup;
import unnamed.ViewModelInitializer;
import unnamed.WallpaperAdapter;
import unnamed.WallpaperCallback;

public final class FavoritesFragment extends BaseFragment {
    public FragmentFavoritesBinding binding;
    public WallpaperAdapter wallpaperAdapter;
    public final LazyValue viewModel$delegate = new LazyValue(new ViewModelInitializer(0, this));

    @Override
    public final void onViewCreated(View view) {
        NullChecks.checkParameterNotNull(view, "view");
        FragmentCallback itemCallback = new FragmentCallback(1, this);
        WallpaperCallback wallpaperCallback = new WallpaperCallback(0, this);
        // The adapter is rebuilt on every onViewCreated, so a recreated view never reuses the one
        // built for the previous view.
        this.wallpaperAdapter = new WallpaperAdapter(itemCallback, wallpaperCallback);
        // The returned context is discarded; the call only serves the check that the fragment has
        // one.
        requireContext();
        // Lays the favorites out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3);
        FragmentFavoritesBinding favoritesBinding = this.binding;
        // binding is set in onCreateView, which runs before onViewCreated, so a null here means
        // the view was not created through this class.
        NullChecks.checkNotNull(favoritesBinding);
        RecyclerView recyclerView = (RecyclerView) favoritesBinding.rvFavorites;
        recyclerView.setLayoutManager(gridLayoutManager);
        WallpaperAdapter adapter = this.wallpaperAdapter;
        if (adapter == null) {
            NullChecks.throwUninitialized("wallpaperAdapter");
            throw null;
        }
        // The list gets its adapter first; after that the collector is launched on a scope from
        // getViewLifecycleOwner() rather than from the fragment itself.
        recyclerView.setAdapter(adapter);
        // 2 marks the start argument as defaulted
        AppUtils.launch(LifecycleUtils.getLifecycleScope(getViewLifecycleOwner()), DispatcherProvider.dispatcher,
                new FavoritesCollector(this, null), 2);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        NullChecks.checkParameterNotNull(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_favorites, viewGroup, false);
        // i holds the id being looked up so the final exception names the first missing view; for
        // example, if emptyStateContainer is found but rvFavorites is not, i is R.id.rvFavorites
        // when the throw runs.
        int i = R.id.emptyStateContainer;
        LinearLayout linearLayout = (LinearLayout) ViewLookup.findChildViewById(inflate, R.id.emptyStateContainer);
        if (linearLayout != null) {
            i = R.id.rvFavorites;
            RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildViewById(inflate, R.id.rvFavorites);
            if (recyclerView != null) {
                // The layout root must be a CoordinatorLayout; any other root type fails this cast
                // with ClassCastException instead of reaching the missing-view message.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate;
                this.binding = new FragmentFavoritesBinding(coordinatorLayout, linearLayout, recyclerView);
                NullChecks.checkExpressionNotNull(coordinatorLayout, "getRoot(...)");
                return coordinatorLayout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the old views go; a later onViewCreated without a new
        // onCreateView stops at checkNotNull.
        this.binding = null;
    }
}
