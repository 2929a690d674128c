// Stand-in for the AdMob SDK (not served by any registry here): full-screen ad callbacks, all empty by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    public void b() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void d() {
    }

    public void e() {
    }
}
