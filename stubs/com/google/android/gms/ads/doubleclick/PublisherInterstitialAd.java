// Stand-in for the ad SDK's interstitial (no served package here): the load finishes on the main
// looper, and show() logs the full-screen ad and, with nothing to show, closes it at once. As with
// the SDK, the ad unit ID can be set only once on an ad object.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener;

    // Built in a field initialiser, before the activity is attached: it only keeps the context.
    public PublisherInterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("ad unit ID already set");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports a load, with no network request and never a failure callback, unlike the SDK.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        Log.i("PublisherInterstitialAd", "interstitial " + adUnitId + " shown over " + context);
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
