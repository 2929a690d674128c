package com.gardatix.happynewyearframes;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

import common.R;

/**
 * The application: loads the native ads of the dialogs, and carries the text that TextActivity
 * renders back to the editor.
 */
public class Global extends Application {

    private byte[] textBytes;
    private boolean textCancelled;

    /** Loads a native ad into the frame. Without a fill the frame stays empty. */
    public void loadAdInto(Activity activity, FrameLayout frame) {
        new AdLoader.Builder(activity, getString(R.string.nativeAdUnitId))
                .forNativeAd(ad -> {
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_layout, null);
                    adView.setHeadlineView(adView.findViewById(R.id.headline));
                    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                    adView.setNativeAd(ad);
                    frame.removeAllViews();
                    frame.addView(adView);
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** The last text rendered as a PNG picture, or null when the last edit was cancelled. */
    public byte[] getTextBytes() {
        return textBytes;
    }

    public void setTextBytes(byte[] textBytes) {
        this.textBytes = textBytes;
    }

    public boolean isTextCancelled() {
        return textCancelled;
    }

    public void setTextCancelled(boolean textCancelled) {
        this.textCancelled = textCancelled;
    }
}
