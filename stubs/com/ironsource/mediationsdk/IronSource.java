// Stand-in for the ironSource ad SDK, which no registry here serves.
// No ad network: loads fill only after a test's own setAdsAvailable(true). Callbacks come on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import java.util.Arrays;
import java.util.List;

public class IronSource {
    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static LevelPlayInterstitialListener interstitialListener;
    private static List<AD_UNIT> adUnits = List.of();
    private static boolean adsAvailable, interstitialReady;
    private static Activity activityInFront;

    /** Tests only. Turning ads off also drops a loaded interstitial. */
    public static void setAdsAvailable(boolean available) {
        adsAvailable = available;
        interstitialReady &= available;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Only records the units and logs; the real init also contacts the ad service, which here
     * never happens.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        adUnits = Arrays.asList(units);
        Log.i("IronSource", "init " + appKey + " " + adUnits);
    }

    public static void loadInterstitial() {
        boolean filled = fills(AD_UNIT.INTERSTITIAL);
        post(() -> {
            if (filled) {
                interstitialReady = true;
                interstitialListener.onAdReady(new AdInfo(AD_UNIT.INTERSTITIAL));
            } else {
                interstitialListener.onAdLoadFailed(noFill(AD_UNIT.INTERSTITIAL));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        AdInfo adInfo = new AdInfo(AD_UNIT.INTERSTITIAL);
        if (!interstitialReady || activityInFront == null) {
            post(() -> interstitialListener.onAdShowFailed(
                    new IronSourceError(509, "No interstitial ready or no activity in front"), adInfo));
            return;
        }
        interstitialReady = false;
        // The stub fires opened, succeeded and closed in one main-looper task right away; the real
        // SDK shows a full-screen ad and reports closed only when the user dismisses it.
        post(() -> {
            interstitialListener.onAdOpened(adInfo);
            interstitialListener.onAdShowSucceeded(adInfo);
            interstitialListener.onAdClosed(adInfo);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        boolean filled = fills(AD_UNIT.BANNER);
        post(() -> {
            if (filled) banner.listener.onAdLoaded(new AdInfo(AD_UNIT.BANNER));
            else banner.listener.onAdLoadFailed(noFill(AD_UNIT.BANNER));
        });
    }

    public static void onResume(Activity activity) {
        activityInFront = activity;
    }

    public static void onPause(Activity activity) {
        activityInFront = null;
    }

    private static boolean fills(AD_UNIT unit) {
        return adsAvailable && adUnits.contains(unit);
    }

    private static IronSourceError noFill(AD_UNIT unit) {
        return new IronSourceError(509, "No fill for " + unit);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
