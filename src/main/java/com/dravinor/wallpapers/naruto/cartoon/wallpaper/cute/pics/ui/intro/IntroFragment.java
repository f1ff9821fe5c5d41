/*
 * Runs the onboarding screen. onCreateView binds the root, the pager, the dot indicator and the
 * start button. onViewCreated styles the status and navigation bars, fills a ViewPager2 with three
 * IntroPage entries and links the pager to a TabLayout of dots by attaching a TabMediator by hand.
 * The pager must have its adapter before that attachment, because the attachment reads the adapter
 * and throws if none is set. An IntroHelper is built from the context on each onViewCreated, and
 * the binding lives from onCreateView to onDestroyView.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.intro;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import unnamed.AdapterBase;
import unnamed.AdapterObserver;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.DecorViewController;
import unnamed.FragmentClickListener;
import unnamed.FragmentIntroBinding;
import unnamed.InsetsCompat;
import unnamed.InsetsControllerApi23;
import unnamed.InsetsControllerApi26;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.InsetsControllerLegacy;
import unnamed.IntroHelper;
import unnamed.IntroPage;
import unnamed.IntroPageChangeCallback;
import unnamed.IntroPagerAdapter;
import unnamed.NullChecks;
import unnamed.PagerTabSelectedListener;
import unnamed.StatelessCallback;
import unnamed.TabMediator;
import unnamed.TabPageChangeCallback;
import unnamed.ViewLookup;
import unnamed.ViewRegistry;

public final class IntroFragment extends BaseFragment {
    public FragmentIntroBinding binding;
    public IntroHelper introHelper;

    @Override
    public final void onViewCreated(View view) {
        NullChecks.checkParameterNotNull(view, "view");
        Context context = requireContext();
        this.introHelper = new IntroHelper(context);
        FragmentIntroBinding introBinding = this.binding;
        NullChecks.checkNotNull(introBinding);
        ConstraintLayout rootLayout = (ConstraintLayout) introBinding.root;
        StatelessCallback insetsCallback = new StatelessCallback(23);
        WeakHashMap viewMap = ViewRegistry.viewMap;
        InsetsCompat.setOnApplyWindowInsetsListener(rootLayout, insetsCallback);
        Window window = requireActivity().getWindow();
        // The status bar is painted white first, and the controller built below then receives
        // setLightStatusBars(true) for the same window.
        window.setStatusBarColor(AppUtils.getColor(requireContext(), R.color.white));
        // the insets controller implementation is chosen by platform version
        View decorView = window.getDecorView();
        DecorViewController statusBarController = new DecorViewController(decorView);
        // For example, SDK 33 fails the 35 and 30 tests but passes 26, so InsetsControllerApi26 is
        // used; anything below 23 falls through to InsetsControllerLegacy.
        int sdkInt = Build.VERSION.SDK_INT;
        (sdkInt >= 35 ? new InsetsControllerApi35(window, statusBarController)
                : sdkInt >= 30 ? new InsetsControllerApi30(window, statusBarController)
                : sdkInt >= 26 ? new InsetsControllerApi26(window, statusBarController)
                : sdkInt >= 23 ? new InsetsControllerApi23(window, statusBarController)
                : new InsetsControllerLegacy(window, statusBarController)).setLightStatusBars(true);
        // The navigation bar repeats the same steps with its own DecorViewController and version
        // check, ending in setLightNavigationBars(true).
        window.setNavigationBarColor(AppUtils.getColor(requireContext(), R.color.white));
        View navigationDecorView = window.getDecorView();
        DecorViewController navigationBarController = new DecorViewController(navigationDecorView);
        int navigationSdkInt = Build.VERSION.SDK_INT;
        (navigationSdkInt >= 35 ? new InsetsControllerApi35(window, navigationBarController)
                : navigationSdkInt >= 30 ? new InsetsControllerApi30(window, navigationBarController)
                : navigationSdkInt >= 26 ? new InsetsControllerApi26(window, navigationBarController)
                : navigationSdkInt >= 23 ? new InsetsControllerApi23(window, navigationBarController)
                : new InsetsControllerLegacy(window, navigationBarController)).setLightNavigationBars(true);
        // Three pages, each a drawable, a title and a body text; this list's order is the order
        // handed to IntroPagerAdapter.
        List pages = CollectionUtils.listOf(new IntroPage[]{new IntroPage(R.drawable.img_intro_1, "Bring Anime to Life on Your Screen \ud83c\udf8c", "Immerse yourself in stunning 4K anime wallpapers featuring your favorite characters and breathtaking scenes."), new IntroPage(R.drawable.img_intro_2, "Find Your Anime Aesthetic \ud83c\udfa8", "From action-packed moments to serene landscapes, browse wallpapers that match your anime mood and vibe."), new IntroPage(R.drawable.img_intro_3, "Daily Updates, Unlimited Anime Style \ud83d\udd25", "Get fresh 4K anime wallpapers every day. Your favorite worlds and heroes are just a swipe away!")});
        ((ViewPager2) this.binding.viewPager).setAdapter(new IntroPagerAdapter(pages));
        // The pager already has its adapter from the line above, which the mediator attachment
        // below depends on.
        FragmentIntroBinding pagerBinding = this.binding;
        TabLayout tabLayout = (TabLayout) pagerBinding.dotsIndicator;
        ViewPager2 viewPager2 = (ViewPager2) pagerBinding.viewPager;
        StatelessCallback tabCallback = new StatelessCallback(24);
        TabMediator mediator = new TabMediator(tabLayout, viewPager2, tabCallback);
        // The steps from here to setScrollPosition attach the mediator by hand, linking pager,
        // tabs and adapter changes.
        if (mediator.attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        // One step both stores the pager's adapter on the mediator and tests it; a pager without
        // an adapter throws here, before anything is registered.
        if ((mediator.adapter = viewPager2.getAdapter()) == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        mediator.attached = true;
        // TabPageChangeCallback wraps the tab layout and is registered on the pager, while
        // PagerTabSelectedListener wraps the pager and is added to the tab layout, so each side
        // carries a listener pointing at the other.
        TabPageChangeCallback pageChangeCallback = new TabPageChangeCallback(tabLayout);
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        PagerTabSelectedListener tabSelectedListener = new PagerTabSelectedListener(viewPager2);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // The observer holds the mediator and is registered on the mediator's adapter, so adapter
        // data notifications reach the mediator after the first populateTabs call.
        AdapterObserver adapterObserver = new AdapterObserver(1, mediator);
        ((AdapterBase) mediator.adapter).registerAdapterDataObserver(adapterObserver);
        mediator.populateTabs();
        // Moves the indicator to the pager's current item with zero offset; the true argument also
        // updates the selected tab view.
        tabLayout.setScrollPosition(viewPager2.getCurrentItem(), 0.0f, true);
        ((MaterialButton) this.binding.btnGetStarted).setOnClickListener(new FragmentClickListener(4, this));
        ((ViewPager2) this.binding.viewPager).registerOnPageChangeCallback(new IntroPageChangeCallback(this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        NullChecks.checkParameterNotNull(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_intro, viewGroup, false);
        // i holds the id being looked up so the thrown message names the first view that is
        // missing.
        int i = R.id.btnGetStarted;
        MaterialButton materialButton = (MaterialButton) ViewLookup.findChildViewById(inflate, R.id.btnGetStarted);
        if (materialButton != null) {
            i = R.id.dotsIndicator;
            TabLayout tabLayout = (TabLayout) ViewLookup.findChildViewById(inflate, R.id.dotsIndicator);
            if (tabLayout != null) {
                // The root is cast to ConstraintLayout before viewPager is looked up, so a
                // different root type throws ClassCastException rather than the missing-view
                // message.
                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                ViewPager2 viewPager2 = (ViewPager2) ViewLookup.findChildViewById(inflate, R.id.viewPager);
                if (viewPager2 != null) {
                    FragmentIntroBinding introBinding = new FragmentIntroBinding();
                    introBinding.btnGetStarted = materialButton;
                    introBinding.dotsIndicator = tabLayout;
                    introBinding.root = constraintLayout;
                    introBinding.viewPager = viewPager2;
                    this.binding = introBinding;
                    NullChecks.checkExpressionNotNull(constraintLayout, "getRoot(...)");
                    return constraintLayout;
                }
                // i is set only after the viewPager lookup has failed, which still leaves the
                // right id for the throw that follows.
                i = R.id.viewPager;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, reading binding yields null.
        this.binding = null;
    }
}
