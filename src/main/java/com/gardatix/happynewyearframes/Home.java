/*
 * Builds and runs the home screen of a frames app. On creation it pads the root view for the
 * system bars and asks for media or storage and camera permissions, depending on platform level.
 * It then attaches a banner ad, a native ad and, on the second and later launches, an
 * interstitial, and starts a one-second countdown to a fixed new-year moment. Tiles and buttons
 * open the frame, greetings, wallpaper, files and language screens, the store or a share sheet. A
 * PreferenceStore session holds the string flags "secondtime" and "rate_us", the second of which
 * decides which dialog a back press opens.
 */
package com.gardatix.happynewyearframes;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import common.LocaleContextHelper;
import common.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import storage.PreferenceStore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Extends the framework Activity directly, and attachBaseContext wraps its base context, so every
 * getResources() string read in refreshLabels and the dialogs comes through the wrapped context.
 */
public class Home extends Activity {

    FrameLayout adContainer;
    NativeAd nativeAd;
    NativeAdView nativeAdView;
    /**
     * onRequestPermissionsResult compares against the literal 101 rather than this field, so the
     * two values must be changed together.
     */
    int permissionRequestCode = 101;

    LinearLayout singleFrameLayout, doubleFrameLayout, landscapeFrameLayout, greetingsLayout;
    private LinearLayout wallpaperLayout;

    TextView greetingsText, noticeText, footerText, headerText, categoryText, menuTitleText, titleText;
    TextView subtitleText;
    TextView shareText, rateUsText, moreAppsText;
    TextView landscapeLabel, doubleFrameLabel;
    private ImageView giftImage;
    private TextView daysText, hoursText, minutesText, secondsText, countdownTitle;
    boolean rateDialogShown = false;
    /**
     * Requested below API 33, where access to shared pictures goes through the external storage
     * permissions.
     */
    String[] permissionsStorage = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Requested from API 33 on, where READ_MEDIA_IMAGES takes the place of the external storage
     * read permission; the camera permission is in both sets.
     */
    String[] permissionsMedia = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    };

    /**
     * Created in onCreate; onBackPressed and both rate-dialog buttons read or write it, so they
     * rely on onCreate having run first.
     */
    private PreferenceStore session;
    /**
     * Created and started in onCreate and cancelled in onDestroy, so no tick or finish runs
     * against a destroyed screen.
     */
    private CountDownTimer cdt;

    /**
     * Requires bannerAdView to exist and hold its ad unit id; onCreate does both before calling
     * this. The size is set before loadAd because a banner cannot load without one. Both listener
     * methods only call super, so a failed load leaves the container empty and nothing retries.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        AdSize adSize = adaptiveBannerSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        });
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Built in code in onCreate rather than taken from the layout, added to adContainer there, and
     * destroyed in onDestroy.
     */
    private AdView bannerAdView;

    /**
     * Registers each asset view of native_ad_layout with the NativeAdView, fills the ones the ad
     * supplies, and binds the ad last with setNativeAd. The headline is set unconditionally. A
     * missing body, call to action, price, store, rating or advertiser turns INVISIBLE and keeps
     * its space, while a missing icon turns GONE and frees its space.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The casts below assume these ids hold a MediaView, TextViews, a Button, an ImageView and
        // a RatingBar; any other widget type throws ClassCastException when its value is set.
        adView.setMediaView((MediaView) adView.findViewById(R.id.mediaView));
        adView.setHeadlineView(adView.findViewById(R.id.headline));
        adView.setBodyView(adView.findViewById(R.id.body));
        adView.setCallToActionView(adView.findViewById(R.id.callToAction));
        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setPriceView(adView.findViewById(R.id.price));
        adView.setStarRatingView(adView.findViewById(R.id.starRating));
        adView.setStoreView(adView.findViewById(R.id.store));
        adView.setAdvertiserView(adView.findViewById(R.id.advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Converts the screen width to density-independent pixels, because the adaptive banner API
     * takes a width in dp. For example, 1080 px at density 2.625 gives 411.43, which the int cast
     * truncates to 411 dp.
     */
    private AdSize adaptiveBannerSize() {
        Display adDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        adDisplay.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Shows a custom rate prompt with an ad slot. The window background is made transparent so
     * that only the inflated layout's own background shows. Back or a tap outside simply closes
     * the dialog, leaving the activity open. Each button stores "rate_us" = "1" only when the
     * checkbox is ticked, and that value switches later back presses to the exit dialog.
     */
    private void showRateUsDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.rate_dialog_layout, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);

        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The ad content for this dialog is filled into adFrame by the application object, cast to
        // Global, while the dialog is still being built.
        FrameLayout frameLayout = dialogView.findViewById(R.id.adFrame);
        ((Global) getApplication()).loadAdInto(Home.this, frameLayout);

        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        TextView tvDialogMessage = dialogView.findViewById(R.id.dialogMessage);
        CheckBox checkBoxDontAskAgain = dialogView.findViewById(R.id.dontAskCheckBox);
        final TextView rateUs = dialogView.findViewById(R.id.rateUsText);
        final TextView rateLaterButton = dialogView.findViewById(R.id.laterButton);

        dialogTitle.setText(getResources().getString(R.string.rateTitle));
        tvDialogMessage.setText(getResources().getString(R.string.rateMessage));
        checkBoxDontAskAgain.setText(getResources().getString(R.string.dontAskAgain));
        rateUs.setText(getResources().getString(R.string.rateNow));
        rateLaterButton.setText(getResources().getString(R.string.rateLater));

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked, nothing is stored, so the next back press shows this
                // prompt again even after the user chose to rate.
                if (checkBoxDontAskAgain.isChecked()) {
                    session.put("rate_us", "1");
                }
                alertDialog.dismiss();

                final String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the market: scheme first, so that an installed store app handles it;
                    // if no activity accepts that URI, the https page for the same package id
                    // opens in a browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxDontAskAgain.isChecked()) {
                    session.put("rate_us", "1");
                }
                alertDialog.dismiss();
                // Besides closing the prompt, Later finishes the activity, so on this path the
                // rate prompt also serves as the exit.
                finish();
            }
        });

        // Show the dialog
        alertDialog.show();


    }

    /**
     * Shows the exit confirmation with an ad slot. It is neither cancelable nor closed by an
     * outside tap, so one of its two buttons must be used. Unlike the rate dialog, it writes no
     * flag.
     */
    private void showExitDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.exit_dialog_layout, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        TextView tvDialogMessage = dialogView.findViewById(R.id.dialogMessage);
        // The variable exitButton holds the view with id cancelButton and gets the cancel label,
        // so tapping it only dismisses the dialog. cancel_Button holds the view with id
        // exitButton, gets the exit label and finishes the activity.
        final TextView exitButton = dialogView.findViewById(R.id.cancelButton);
        final TextView cancel_Button = dialogView.findViewById(R.id.exitButton);

        dialogTitle.setText(getResources().getString(R.string.exitTitle));
        tvDialogMessage.setText(getResources().getString(R.string.exitMessage));
        exitButton.setText(getResources().getString(R.string.cancel));
        cancel_Button.setText(getResources().getString(R.string.exit));

        FrameLayout frameLayout = dialogView.findViewById(R.id.adFrame);
        ((Global) getApplication()).loadAdInto(Home.this, frameLayout);

        cancel_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Show the dialog
        alertDialog.show();
    }

    /**
     * Requests one native ad for the unit id in resources, with video starting muted. Each
     * successful load inflates a fresh NativeAdView and swaps it into nativeAdContainer. The
     * failure listener only calls super, so after a failed load the container keeps whatever it
     * already showed.
     */
    public void loadNativeAd() {

        //Admob-----------
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.nativeAdUnitId));
        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // Any ad already held is destroyed before the field is replaced, so only
                // the newest ad stays referenced.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                Home.this.nativeAd = ad;
                // Inflated with a null parent, so the root's XML layout params are not applied
                // here; the view is sized by the container's addView defaults.
                nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, null);
                // Passes the field that was just set to ad, so the view is bound to the same
                // object that a later load will destroy.
                populateNativeAdView(nativeAd, nativeAdView);
                FrameLayout nativeAdContainer = (FrameLayout) findViewById(R.id.nativeAdContainer);
                // Clears the container first so that a repeated load replaces the old ad view
                // instead of stacking a second one beside it.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoaderBuilder.withNativeAdOptions(adOptions);
        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        }).build();

        AdRequest adRequest = new AdRequest.Builder().build();

        adLoader.loadAd(adRequest);
    }


    /**
     * Holds a loaded interstitial only until it is dismissed or fails to show; both of those
     * callbacks, and a failed load, set it back to null.
     */
    public InterstitialAd interstitialAd;

    /**
     * Called from onCreate on the second and later launches, and from showInterstitialAd when no
     * ad is held. A successful load stores the ad and shows it at once over this activity.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitialAdUnitId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                // Because interstitialAd was assigned on the line above, this call takes the show
                // branch of showInterstitialAd rather than starting another load.
                showInterstitialAd(Home.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the reference after dismissal means the same ad object is never
                        // shown a second time.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadAdError.toString();
                // A failed load clears the field and does not request again, so no interstitial
                // appears during this creation of the screen.
                interstitialAd = null;
            }
        });

    }

    /**
     * Shows the held ad if there is one; otherwise it starts a load, whose success callback then
     * shows the ad once it arrives.
     */
    public void showInterstitialAd(final Activity activity) {

        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            loadInterstitialAd();
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true only if every listed
     * permission is granted. For example, images granted but camera denied gives false. A null
     * context, a null array or an empty list also yields true, because the loop is skipped.
     */
    public static boolean hasPermissions(Context mContext, String... permissions) {
        if (mContext != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Re-reads every visible label from resources. It dereferences the fields assigned in
     * onCreate, so it must not run before onCreate has found those views; onResume always follows
     * onCreate.
     */
    public void refreshLabels() {

        titleText.setText(getResources().getString(R.string.appTitle));
        menuTitleText.setText(getResources().getString(R.string.menuTitle));
        categoryText.setText(getResources().getString(R.string.categoryTitle));
        landscapeLabel.setText(getResources().getString(R.string.landscapeLabel));
        doubleFrameLabel.setText(getResources().getString(R.string.doubleFrameLabel));
        shareText.setText(getResources().getString(R.string.shareText));
        rateUsText.setText(getResources().getString(R.string.rateUsText));
        moreAppsText.setText(getResources().getString(R.string.moreAppsText));
        subtitleText.setText(getResources().getString(R.string.subtitleText));
        countdownTitle.setText(getResources().getString(R.string.countdownTitle));
        greetingsText.setText(getResources().getString(R.string.greetingsText));
        headerText.setText(getResources().getString(R.string.headerText));
        footerText.setText(getResources().getString(R.string.footerText));
        noticeText.setText(getResources().getString(R.string.noticeText));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before it reaches super, because the Activity takes its
        // resources and locale from the context attached here.
        super.attachBaseContext(LocaleContextHelper.wrap(base));
    }


    /**
     * Never calls super, so back does not close the screen directly; closing happens only through
     * the buttons in the two dialogs. Any stored "rate_us" value other than "1", including an
     * unset one on a first run, leads to the rate prompt.
     */
    @Override
    public void onBackPressed() {

        if (!session.get("rate_us").equals("1")) {
            showRateUsDialog();
        } else {
            showExitDialog();
        }


    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs after super so that getResources() already reflects the new configuration when the
        // labels are re-read.
        refreshLabels();
    }

    /**
     * Pads the view on all four sides by the system bar insets, so content stays clear of the
     * status and navigation bars; with a top inset of 63 px and a bottom inset of 126 px, for
     * example, those become the top and bottom padding. The insets are returned unconsumed, so
     * child views still receive them.
     */
    private static WindowInsetsCompat applyInsetPadding(final View view, final WindowInsetsCompat windowInsets) {
        final Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

        final int left = statusBarInsets.left;
        final int top = statusBarInsets.top;
        final int right = statusBarInsets.right;
        final int bottom = statusBarInsets.bottom;

        view.setPadding(left, top, right, bottom);
        return windowInsets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        // Applied to rootLayout, so the padding is recomputed each time the system dispatches new
        // insets, such as after a rotation.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout), (view, windowInsets) -> applyInsetPadding(view, windowInsets));
        // Picks the permission set by platform level; the request is made only when some
        // permission in that set is still missing, and its result arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!hasPermissions(Home.this, permissionsMedia)) {
                ActivityCompat.requestPermissions(this, permissionsMedia, permissionRequestCode);
            }
        } else {
            if (!hasPermissions(Home.this, permissionsStorage)) {
                ActivityCompat.requestPermissions(this, permissionsStorage, permissionRequestCode);
            }
        }

        adContainer = (FrameLayout) findViewById(R.id.adContainer);
        bannerAdView = new AdView(this);
        // The ad unit id is set before the view is added and loaded, because an AdView cannot load
        // without one.
        bannerAdView.setAdUnitId(getString(R.string.bannerAdUnitId));
        adContainer.addView(bannerAdView);
        loadBannerAd();

        singleFrameLayout = (LinearLayout) findViewById(R.id.singleFrameLayout);
        doubleFrameLayout = (LinearLayout) findViewById(R.id.doubleFrameLayout);
        landscapeFrameLayout = (LinearLayout) findViewById(R.id.landscapeFrameLayout);
        greetingsLayout = (LinearLayout) findViewById(R.id.greetingsLayout);
        wallpaperLayout = (LinearLayout) findViewById(R.id.wallpaperLayout);

        countdownTitle = (TextView) findViewById(R.id.countdownTitle);
        daysText = (TextView) findViewById(R.id.daysText);
        hoursText = (TextView) findViewById(R.id.hoursText);
        minutesText = (TextView) findViewById(R.id.minutesText);
        secondsText = (TextView) findViewById(R.id.secondsText);
        giftImage = (ImageView) findViewById(R.id.giftImage);

        // Finishes this screen after starting the language screen, so the language screen replaces
        // Home on the back stack instead of sitting above it.
        findViewById(R.id.languageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SelectLanguage.class));
                finish();
            }
        });

        // Created here, after the permission request and banner setup; the interstitial decision
        // below is the first read of the session.
        session = new PreferenceStore(this);


        // A first launch only records "secondtime" = "1" and shows no interstitial; every later
        // creation of this screen loads one, and it is shown as soon as it loads.
        if (session.get("secondtime").equals("1")) {

            loadInterstitialAd();

        } else {
            session.put("secondtime", "1");
        }

        titleText = (TextView) findViewById(R.id.titleText);
        doubleFrameLabel = (TextView) findViewById(R.id.doubleFrameLabel);
        landscapeLabel = (TextView) findViewById(R.id.landscapeLabel);
        menuTitleText = (TextView) findViewById(R.id.menuTitleText);
        categoryText = (TextView) findViewById(R.id.categoryText);
        shareText = (TextView) findViewById(R.id.shareText);
        rateUsText = (TextView) findViewById(R.id.rateUsText);
        moreAppsText = (TextView) findViewById(R.id.moreAppsText);

        subtitleText = (TextView) findViewById(R.id.subtitleText);
        greetingsText = (TextView) findViewById(R.id.greetingsText);
        headerText = (TextView) findViewById(R.id.headerText);
        footerText = (TextView) findViewById(R.id.footerText);
        noticeText = (TextView) findViewById(R.id.noticeText);

        // Now is formatted and parsed back with the same pattern, dropping milliseconds, so both
        // dates are compared at whole-second precision in the default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        String date = df.format(Calendar.getInstance().getTime());
        try {
            d1 = df.parse("2026-01-01 00:00:00 ");
            d2 = df.parse(date);
        } catch (ParseException p) {
            p.printStackTrace();
        }
        // Milliseconds left until the target; for example, exactly ten days before the target this
        // is 864,000,000.
        long diff = d1.getTime() - d2.getTime();

        new StringBuilder().append("=======difference=============").append(diff);

        // Ticks every 1000 ms until diff has elapsed, then calls onFinish. When diff is zero or
        // negative, as on or after the target, start() calls onFinish at once and there are no
        // ticks, so the gift shows immediately.
        cdt = new CountDownTimer(diff, 1000) {

            public void onTick(long millisUntilFinished) {

                // Splits the remaining milliseconds into whole units. For example, 90,061,000 ms
                // gives 1 day, 1 hour, 1 minute and 1 second, each shown as "01". The products fit
                // in an int, since one day is 86,400,000 ms.
                long daysD = millisUntilFinished / (1000 * 60 * 60 * 24);
                long hoursD = ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                long minutesD = ((millisUntilFinished / (1000 * 60)) % 60);
                long secondsD = (millisUntilFinished / 1000) % 60;

                // Values below 10 get a leading zero so that each field shows at least two digits;
                // a day count above 99 shows all of its digits.
                if (daysD > 9) {
                    daysText.setText("" + daysD);
                } else {
                    daysText.setText("0" + daysD);
                }
                if (hoursD > 9) {
                    hoursText.setText(hoursD + "");
                } else {
                    hoursText.setText("0" + hoursD);
                }
                if (minutesD > 9) {
                    minutesText.setText(minutesD + "");
                } else {
                    minutesText.setText("0" + minutesD);
                }
                if (secondsD > 9) {
                    secondsText.setText(secondsD + "");
                } else {
                    secondsText.setText("0" + secondsD);
                }

            }

            // When the countdown ends, the gift image is made visible and loaded through Glide,
            // and the countdown title fades in.
            public void onFinish() {

                giftImage.setVisibility(View.VISIBLE);
                // Load the image with Glide
                Glide.with(Home.this)
                        .load(R.drawable.gift1)
                        .into(giftImage);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                countdownTitle.startAnimation(fadeInAnimation);
            }
        };
        cdt.start();


        // These tiles start their screens without finishing Home, so back from any of them returns
        // here.
        singleFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), SingleFrames.class));

            }
        });

        doubleFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), DoubleFrameActivity.class));

            }
        });
        greetingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), GreetingsActivity.class));
            }
        });
        landscapeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LandscapeFrameActivity.class));
            }
        });

        // Wallpaper Layout
        wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, WallpaperActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text message with the app's store link through the system
                // chooser; FLAG_ACTIVITY_NEW_DOCUMENT lets the share target open as its own
                // document task.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                String sub = "Happy New Year Frames";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Download Happy New Year Frames App from Google Play: https://play.google.com/store/apps/details?id=" + getPackageName());

                startActivity(Intent.createChooser(sharingIntent, "Share link!"));
            }
        });


        // Uses the same market-then-https fallback as the rate dialog, but leaves the "rate_us"
        // flag untouched, so back still follows the stored setting.
        findViewById(R.id.rateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // Started after the layout and listeners are set, since its success callback looks up
        // nativeAdContainer in this activity's content view.
        loadNativeAd();

        // Checks permissions again at click time. If any is missing it requests them and returns,
        // so the user has to tap again after granting. It then tests four picture folders for
        // files, and either outcome of that test starts FilesScreen.
        findViewById(R.id.filesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                if (Build.VERSION.SDK_INT >= 33) {
                    if (!hasPermissions(Home.this, permissionsMedia)) {
                        ActivityCompat.requestPermissions(Home.this, permissionsMedia, permissionRequestCode);
                        return;
                    }


                    boolean pvalue = false;
                    File pfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Single Frame");
                    new StringBuilder().append("=====pfile======").append(pfile);
                    // isDirectory() is tested first, so listFiles() runs only on a path that
                    // exists as a folder.
                    if (pfile.isDirectory() && pfile.listFiles().length > 0) {
                        pvalue = true;
                    }
                    boolean dvalue = false;
                    File dfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Dual Landscape Frame");
                    new StringBuilder().append("=====lfile======").append(dfile);
                    if (dfile.isDirectory() && dfile.listFiles().length > 0) {
                        dvalue = true;
                    }
                    boolean lvalue = false;
                    File lfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Landscape Frame");
                    new StringBuilder().append("=====ldfile======").append(lfile);
                    if (lfile.isDirectory() && lfile.listFiles().length > 0) {
                        lvalue = true;
                    }

                    boolean gvalue = false;
                    File gfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Greetings");
                    new StringBuilder().append("=====gfile======").append(gfile);
                    if (gfile.isDirectory() && gfile.listFiles().length > 0) {
                        gvalue = true;
                    }
                    if (pvalue || dvalue || lvalue || gvalue) {
                        intent = new Intent(getApplicationContext(), FilesScreen.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getApplicationContext(), FilesScreen.class);
                        startActivity(intent);
                    }

                } else {
                    // Below API 33 the same flow runs with the storage permission set and the same
                    // four folders.
                    if (!hasPermissions(Home.this, permissionsStorage)) {
                        ActivityCompat.requestPermissions(Home.this, permissionsStorage, permissionRequestCode);
                        return;
                    }


                    boolean pvalue = false;
                    File pfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Single Frame");
                    new StringBuilder().append("=====pfile======").append(pfile);
                    if (pfile.isDirectory() && pfile.listFiles().length > 0) {
                        pvalue = true;
                    }
                    boolean dvalue = false;
                    File dfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Dual Landscape Frame");
                    new StringBuilder().append("=====lfile======").append(dfile);
                    if (dfile.isDirectory() && dfile.listFiles().length > 0) {
                        dvalue = true;
                    }
                    boolean lvalue = false;
                    File lfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Landscape Frame");
                    new StringBuilder().append("=====ldfile======").append(lfile);
                    if (lfile.isDirectory() && lfile.listFiles().length > 0) {
                        lvalue = true;
                    }

                    boolean gvalue = false;
                    File gfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Photo Greetings");
                    new StringBuilder().append("=====gfile======").append(gfile);
                    if (gfile.isDirectory() && gfile.listFiles().length > 0) {
                        gvalue = true;
                    }
                    if (pvalue || dvalue || lvalue || gvalue) {
                        intent = new Intent(getApplicationContext(), FilesScreen.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getApplicationContext(), FilesScreen.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Opens the publisher's app listing in the store app, falling back to the https store
        // search page when no app handles market: URIs.
        findViewById(R.id.moreAppsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleDeveloper"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:SampleDeveloper")));
                }

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides the outcome. An empty result, as when the request is
        // interrupted, also shows the settings prompt.
        if (requestCode == 101 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.permissionTitle))
                    .setMessage(getResources().getString(R.string.permissionMessage))
                    .setPositiveButton(getResources().getString(R.string.settingsButtonText), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's system detail page through a package: URI so the
                            // user can grant permissions there; NEW_TASK starts it in its own
                            // task.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel only closes the prompt; because setCancelable(false) is set, the
                        // two buttons are the only way to close it.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .create().show();


        }
    }


    @Override
    protected void onDestroy() {
        // A countdown still running would otherwise finish on this destroyed screen.
        cdt.cancel();
        // The banner is destroyed before super.onDestroy so that its resources are released while
        // the activity still exists.
        bannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including right after onCreate, so the labels
        // always show the current resource strings.
        super.onResume();
        String resString = getResources().getString(R.string.resumeString);
        refreshLabels();
    }

}
