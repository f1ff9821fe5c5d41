/*
 * Shows one wallpaper full screen and lets the user go back, favorite, download, share or apply
 * it. onCreate reads the Wallpaper from the fragment arguments, looks up its favorite flag in
 * SharedPreferences keyed by the image string, and builds the review client. onCreateView binds
 * the layout's views into a WallpaperDetailBinding, and onViewCreated wires the click listeners,
 * the premium badge, the favorite icon and a Glide bitmap load of the image. Download and apply
 * each need previewBitmap to be set and run their work as jobs on the IO dispatcher, showing the
 * progress bar and disabling their button. The binding field is only usable between onCreateView
 * and onDestroyView.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.data.model.Wallpaper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.common.api.Status;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import unnamed.ApiConfig;
import unnamed.ApplyWallpaperJob;
import unnamed.ArgumentChecks;
import unnamed.BaseFragment;
import unnamed.CompletionCallback;
import unnamed.CoroutineDispatchers;
import unnamed.CoroutineLauncher;
import unnamed.DetailClickListener;
import unnamed.DetailValueProvider;
import unnamed.DialogCloseListener;
import unnamed.DialogOptionClickListener;
import unnamed.DialogShowListener;
import unnamed.DownloadJob;
import unnamed.InsetsPaddingListener;
import unnamed.LazyValue;
import unnamed.LifecycleScopes;
import unnamed.MediaQuery;
import unnamed.ReviewClient;
import unnamed.ReviewErrorCodes;
import unnamed.ReviewException;
import unnamed.ReviewLogger;
import unnamed.ReviewManagerWrapper;
import unnamed.ReviewRequestCallback;
import unnamed.ReviewServiceConnection;
import unnamed.ReviewServiceRequest;
import unnamed.ReviewTask;
import unnamed.ReviewTaskSource;
import unnamed.SetWallpaperDialogBinding;
import unnamed.ViewInsets;
import unnamed.ViewLookup;
import unnamed.WallpaperBitmapTarget;
import unnamed.WallpaperDetailBinding;
import unnamed.WallpaperOptionsDialog;

public final class WallpaperDetailFragment extends BaseFragment {
    public Wallpaper wallpaper;
    /**
     * Read in onCreate from the preferences entry named by the wallpaper's image string,
     * defaulting to false when the entry is absent; onViewCreated picks the filled or outlined
     * heart icon from it.
     */
    public boolean isFavorite = false;
    /**
     * downloadWallpaper and requestInAppReview show a "not loaded yet" toast and return while this
     * is null; no method shown here assigns it.
     */
    public Bitmap previewBitmap;
    public MediaQuery pendingRequest;
    public ReviewManagerWrapper reviewManager;
    /**
     * Wraps a DetailValueProvider so the value is produced on first getValue; onCreate makes that
     * first call and casts the result to SharedPreferences.
     */
    public final LazyValue preferences;
    /**
     * Set at the end of onCreateView and cleared in onDestroyView, so click handlers and jobs may
     * only touch it while the view exists.
     */
    public WallpaperDetailBinding binding;

    public WallpaperDetailFragment() {
        DetailValueProvider provider = new DetailValueProvider(this, 1);
        preferences = new LazyValue(provider);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment created without an argument bundle fails here with a message naming the
        // fragment, before any field is read.
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        Parcelable parcelable = arguments.getParcelable("wallpaper");
        // A missing or null "wallpaper" entry throws NullPointerException from requireNonNull, so
        // wallpaper is never null after onCreate.
        this.wallpaper = (Wallpaper) Objects.requireNonNull(parcelable);
        SharedPreferences prefs = (SharedPreferences) preferences.getValue();
        isFavorite = prefs.getBoolean(wallpaper.getImage(), false);
        Context context = requireContext();
        Context applicationContext = context.getApplicationContext();
        // Uses the application context when getApplicationContext returns one and falls back to
        // the fragment's own context when it returns null.
        Context reviewContext = applicationContext != null ? applicationContext : context;
        reviewManager = new ReviewManagerWrapper(new ReviewClient(reviewContext));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.layout.fragment_wallpaper_detail,
                container, false);
        // missingId is updated to each ID just before that view is looked up. If any lookup
        // returns null, the nested ifs fall through with missingId still naming that first missing
        // view. For example, if btnBack is absent, bottomActions and btnApply pass, missingId
        // holds btnBack, and the exception below reports btnBack's resource name.
        int missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.bottomActions;
        LinearLayout bottomActions = (LinearLayout) ViewLookup.findChild(view,
                com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.bottomActions);
        if (bottomActions != null) {
            missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnApply;
            MaterialButton btnApply = (MaterialButton) ViewLookup.findChild(view,
                    com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnApply);
            if (btnApply != null) {
                missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnBack;
                ImageButton btnBack = (ImageButton) ViewLookup.findChild(view,
                        com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnBack);
                if (btnBack != null) {
                    missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnDownload;
                    ImageButton btnDownload = (ImageButton) ViewLookup.findChild(view,
                            com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnDownload);
                    if (btnDownload != null) {
                        missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnFavorite;
                        ImageButton btnFavorite = (ImageButton) ViewLookup.findChild(view,
                                com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnFavorite);
                        if (btnFavorite != null) {
                            missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnInfo;
                            // btnInfo must exist for the layout to be accepted, although the
                            // binding keeps no reference to it.
                            if ((ImageButton) ViewLookup.findChild(view,
                                    com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnInfo) != null) {
                                missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnShare;
                                ImageButton btnShare = (ImageButton) ViewLookup.findChild(view,
                                        com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.btnShare);
                                if (btnShare != null) {
                                    missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.ivPremiumBadge;
                                    ImageView ivPremiumBadge = (ImageView) ViewLookup.findChild(view,
                                            com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.ivPremiumBadge);
                                    if (ivPremiumBadge != null) {
                                        missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.ivWallpaper;
                                        ImageView ivWallpaper = (ImageView) ViewLookup.findChild(view,
                                                com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.ivWallpaper);
                                        if (ivWallpaper != null) {
                                            missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.progressBar;
                                            ProgressBar progressBar = (ProgressBar) ViewLookup.findChild(view,
                                                    com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.progressBar);
                                            if (progressBar != null) {
                                                missingId = com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.topBar;
                                                LinearLayout topBar = (LinearLayout) ViewLookup.findChild(view,
                                                        com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.id.topBar);
                                                if (topBar != null) {
                                                    // The inflated root must be a CoordinatorLayout or
                                                    // this cast throws ClassCastException.
                                                    CoordinatorLayout root = (CoordinatorLayout) view;
                                                    WallpaperDetailBinding detailBinding = new WallpaperDetailBinding();
                                                    detailBinding.bottomActions = bottomActions;
                                                    detailBinding.btnApply = btnApply;
                                                    detailBinding.btnBack = btnBack;
                                                    detailBinding.btnDownload = btnDownload;
                                                    detailBinding.btnFavorite = btnFavorite;
                                                    detailBinding.btnShare = btnShare;
                                                    detailBinding.ivPremiumBadge = ivPremiumBadge;
                                                    detailBinding.ivWallpaper = ivWallpaper;
                                                    detailBinding.progressBar = progressBar;
                                                    detailBinding.topBar = topBar;
                                                    binding = detailBinding;
                                                    return root;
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
        // getResourceName turns the numeric ID into its package:type/name form so the error names
        // the view.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(View view) {
        WallpaperDetailBinding detailBinding = this.binding;
        // Both bars get an insets listener so their padding follows the system window insets; the
        // numeric arguments select the listener's behaviour and are passed through unchanged.
        ViewInsets.setListener((LinearLayout) detailBinding.topBar, new InsetsPaddingListener(10));
        ViewInsets.setListener((LinearLayout) this.binding.bottomActions, new InsetsPaddingListener(11));
        WallpaperDetailBinding views = this.binding;
        ((ImageButton) views.btnBack).setOnClickListener(new DetailClickListener(this, 0));
        ((MaterialButton) views.btnApply).setOnClickListener(new DetailClickListener(this, 1));
        ((ImageButton) views.btnFavorite).setOnClickListener(new DetailClickListener(this, 2));
        ((ImageButton) views.btnDownload).setOnClickListener(new DetailClickListener(this, 3));
        ((ImageButton) views.btnShare).setOnClickListener(new DetailClickListener(this, 4));
        // 8 is View.GONE and 0 is View.VISIBLE, so the badge shows only when the type equals
        // "Locked". A null type makes equals return false and hides the badge.
        int badgeVisibility = !"Locked".equals(wallpaper.getType()) ? 8 : 0;
        ((ImageView) views.ivPremiumBadge).setVisibility(badgeVisibility);
        Context context = getContext();
        // Fails with this message when the fragment is not attached, before Glide is asked for a
        // request manager.
        ArgumentChecks.requireNonNull(context,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        // The request manager is retrieved for this fragment, so Glide ties the load to the
        // fragment's lifecycle.
        RequestManager requestManager = Glide.get(context).getRequestManagerRetriever().get(this);
        // Load the full image as a bitmap so it can be saved or applied later
        RequestBuilder<Bitmap> bitmapRequest = requestManager.asBitmap();
        String image = wallpaper.getImage();
        // ApiConfig.imageUrl builds the full address from the wallpaper's image string; the
        // decoded bitmap is delivered to a WallpaperBitmapTarget holding this fragment.
        RequestBuilder<Bitmap> request = bitmapRequest.load(ApiConfig.imageUrl(image));
        request.into(new WallpaperBitmapTarget(this));
        int favoriteIcon = isFavorite ? com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.drawable.ic_favorite
                : com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.R.drawable.ic_favorite_border;
        ((ImageButton) this.binding.btnFavorite).setImageResource(favoriteIcon);
    }

    /**
     * Inflates the dialog layout, shows its set-wallpaper option group, hides the other group and
     * titles it. The home, lock and both buttons each get a DialogOptionClickListener holding this
     * fragment, the dialog and the indices 4, 5 and 6. Cancel gets a close listener. The content
     * view is set and the listeners attached before show() is called.
     */
    public final void showSetWallpaperDialog() {
        LayoutInflater inflater = getLayoutInflater();
        SetWallpaperDialogBinding dialogBinding = SetWallpaperDialogBinding.inflate(inflater);
        WallpaperOptionsDialog dialog = new WallpaperOptionsDialog(requireContext());
        dialog.setOnShowListener(new DialogShowListener(0));
        dialog.setContentView(dialogBinding.root);
        dialogBinding.setWallpaperOptions.setVisibility(View.VISIBLE);
        dialogBinding.otherOptions.setVisibility(View.GONE);
        dialogBinding.tvTitle.setText("Set Wallpaper As");
        dialogBinding.btnHome.setOnClickListener(new DialogOptionClickListener(this, dialog, 4));
        dialogBinding.btnLock.setOnClickListener(new DialogOptionClickListener(this, dialog, 5));
        dialogBinding.btnBoth.setOnClickListener(new DialogOptionClickListener(this, dialog, 6));
        dialogBinding.btnCancel.setOnClickListener(new DialogCloseListener(dialog, 1));
        dialog.show();
    }

    public final void downloadWallpaper() {
        if (previewBitmap == null) {
            Toast.makeText(requireContext(), "Wallpaper not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress bar is shown and the download button disabled before the job starts, so a
        // second tap cannot launch another download while this one is pending.
        this.binding.progressBar.setVisibility(View.VISIBLE);
        this.binding.btnDownload.setEnabled(false);
        // DownloadJob runs on the IO dispatcher in the scope of the view's lifecycle owner rather
        // than the fragment's own.
        CoroutineLauncher.launch(LifecycleScopes.scopeOf(getViewLifecycleOwner()), CoroutineDispatchers.io,
                new DownloadJob(this, null), 2);
    }

    /**
     * Builds an in-app review task, then starts ApplyWallpaperJob with the given action; the job
     * is launched whichever branch produced the task.
     */
    public final void requestInAppReview(int action) {
        if (previewBitmap == null) {
            Toast.makeText(requireContext(), "Wallpaper not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        ReviewClient client = (ReviewClient) reviewManager.client;
        Object[] logArgs = {client.packageName};
        ReviewLogger logger = ReviewClient.logger;
        logger.info("requestInAppReview (%s)", logArgs);
        ReviewServiceConnection connection = client.connection;
        ReviewTask task;
        // With no service connection, no request is sent and the task is created already holding a
        // ReviewException.
        if (connection == null) {
            // No review service available: complete the task with an error instead
            Object[] noArgs = new Object[0];
            // 6 is Log.ERROR, so the message is logged only when error logging is enabled for the
            // "PlayCore" tag.
            if (Log.isLoggable("PlayCore", 6)) {
                ReviewLogger.error(logger.tag, "Play Store app is either not installed or not the official version", noArgs);
            }
            Locale locale = Locale.getDefault();
            // The code is -1 in both the text and the lookup. If ReviewErrorCodes.messages has no
            // entry for -1, the result is "Review Error(-1): " with an empty tail. Otherwise it is
            // the stored message followed by the anchor from ReviewErrorCodes.anchors in
            // parentheses.
            Integer errorCode = -1;
            HashMap messages = ReviewErrorCodes.messages;
            Integer lookupCode = -1;
            String message = String.format(locale, "Review Error(%d): %s", errorCode,
                    !messages.containsKey(lookupCode) ? ""
                    : (String) messages.get(lookupCode)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + (String) ReviewErrorCodes.anchors.get(lookupCode) + ")");
            // The same -1 code and message go into the Status, so the exception carries the
            // formatted text.
            Status status = new Status(-1, message, null);
            ReviewException exception = new ReviewException(status);
            task = new ReviewTask();
            task.setException(exception);
        } else {
            // The task source is passed twice, along with a callback for the client, and the
            // request is posted to the connection's handler; the task is taken from the source and
            // completes when that request finishes.
            ReviewTaskSource source = new ReviewTaskSource();
            ReviewRequestCallback callback = new ReviewRequestCallback(client, source, source);
            ReviewServiceRequest request = new ReviewServiceRequest(connection, source, source, callback);
            connection.getHandler().post(request);
            task = source.task;
        }
        // One completion listener is attached after either branch, so the failed and the posted
        // task share the same handling.
        task.addOnCompleteListener(new CompletionCallback(20, this));
        // The progress bar and the disabled apply button are set before the job is launched,
        // whatever the review outcome.
        this.binding.progressBar.setVisibility(View.VISIBLE);
        this.binding.btnApply.setEnabled(false);
        CoroutineLauncher.launch(LifecycleScopes.scopeOf(getViewLifecycleOwner()), CoroutineDispatchers.io,
                new ApplyWallpaperJob(action, null, this), 2);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance stays alive.
        binding = null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 100 are handled; results for other request codes are
        // ignored.
        if (requestCode == 100) {
            // An empty result array, returned when the request is interrupted, is treated as a
            // denial. A first entry of 0 (PERMISSION_GRANTED) restarts the download.
            if (grantResults.length != 0 && grantResults[0] == 0) {
                downloadWallpaper();
                return;
            }
            Toast.makeText(requireContext(), "Storage permission is required to download wallpapers", Toast.LENGTH_SHORT).show();
        }
    }
}
