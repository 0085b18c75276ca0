/*
 * Robolectric tests that start MainActivity, drive it through its WebView, its "Android"
 * JavaScript bridge, its dialogs and its back button, and check the results through toasts,
 * started intents and the activity's log lines. Two kinds of shared state steer every test: the
 * "reviews" preference written before start, which picks between the rating dialog and the ad
 * path, and the stub ad SDK's static availability flag. The stub delivers its callbacks as
 * main-looper tasks, so a test must call idle before asserting on anything an ad callback logs.
 */
package checkers.two.player.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String URL = "file:///android_asset/checkers2/game/index.html";

    /**
     * The availability flag is static and outlives a test, so it is reset here; tests that want a
     * fill set it before start so the activity's first load succeeds.
     */
    @Before
    public void noAds() {
        IronSource.setAdsAvailable(false);
    }

    /**
     * Runs every main-looper task due within the window; idle(0) runs only tasks already due, such
     * as the stub's posted callbacks.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts are totals for the whole test, so a second successful show in one test is asserted as
     * 2.
     */
    static long logged(String message) {
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.equals(message)).count();
    }

    static ActivityController<MainActivity> start(boolean rated) {
        // commit writes synchronously, so onCreate during setup already reads it: true stores 1,
        // false stores 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putInt("reviews", rated ? 1 : 0).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity.WebViewJsInterface page(MainActivity activity) {
        // The cast fails unless the bridge registered as "Android" is a WebViewJsInterface.
        return (MainActivity.WebViewJsInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    @Test
    public void startLoadsTheGamePageOnce() throws Exception {
        ActivityController<MainActivity> controller = start(false);
        MainActivity activity = controller.get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        System.out.println("MainActivity loaded " + url);
        assertEquals(URL, url);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled() && activity.webView.getSettings().getDomStorageEnabled());
        assertNotNull(page(activity));
        // open throws if the asset is missing, so this checks the loaded URL points at a real
        // file.
        activity.getAssets().open("checkers2/game/index.html").close();
        shadowOf(activity.webView).pushEntryToHistory(URL + "#2");
        // Getting URL#2 back, not the base URL, shows the rebuilt activity restores the WebView's
        // history.
        controller.recreate();
        assertEquals(URL + "#2", shadowOf(controller.get().webView).getLastLoadedUrl());
    }

    @Test
    public void showadsAsksForARatingUntilRatedThenSaysNoAd() {
        page(start(false).get()).showads();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please rate us if you like our game! :)", ((TextView) dialog.findViewById(R.id.textViewRev)).getText().toString());
        // A second activity that counts as rated; with ads off, showads toasts instead of opening
        // a dialog.
        page(start(true).get()).showads();
        assertEquals("adLoaded NO", ShadowToast.getTextOfLatestToast());
        // The same dialog object proves the rated path opened none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void starsStoreTheRatingAndHighOnesOpenTheStore() {
        IronSource.setAdsAvailable(true);
        MainActivity activity = start(false).get();
        // Delivers the first interstitial load, which fills because ads were on before start.
        idle(0);
        activity.reviewNow("rate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.star2).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(1, logged("onAdShowSucceeded INTERSTITIAL"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A fresh activity reads reviewstatus 1, so the two-star click stored it.
        assertEquals(1, (int) Robolectric.setupActivity(MainActivity.class).reviewstatus);
        activity.reviewNow("rate");
        // Cancelling without a star also shows an interstitial, hence the count of 2.
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        assertEquals(2, logged("onAdShowSucceeded INTERSTITIAL"));

        activity.reviewNow("rate");
        ShadowDialog.getLatestDialog().findViewById(R.id.star5).performClick();
        assertEquals("Please review us on Google Play", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.url, store.getDataString());
    }

    @Test
    public void failedLoadIsRetriedAfterTwoSecondsAndAClosedAdReloads() {
        MainActivity activity = start(true).get();
        idle(0);
        // The stub's error text is " 509: No fill for INTERSTITIAL", appended to "onAdLoadFailed".
        assertEquals(1, logged("onAdLoadFailed 509: No fill for INTERSTITIAL"));
        IronSource.setAdsAvailable(true);
        // The retry fires exactly 2000 ms after the failure: at 1999 ms nothing is loaded, one
        // more millisecond loads it.
        idle(1999);
        assertFalse(IronSource.isInterstitialReady());
        idle(1);
        assertTrue(IronSource.isInterstitialReady());
        page(activity).showads();
        idle(0);
        assertEquals(1, logged("onAdClosed INTERSTITIAL"));
        // Closing the ad starts a new load, which fills because ads are still on.
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void bannerFillsTheFooterAndIsLoaded() {
        IronSource.setAdsAvailable(true);
        ViewGroup footer = start(false).get().findViewById(R.id.banner_footer);
        IronSourceBannerLayout banner = (IronSourceBannerLayout) footer.getChildAt(0);
        assertSame(ISBannerSize.BANNER, banner.getSize());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().height);
        idle(0);
        // The banner load is a posted callback, so nothing is logged before this idle.
        assertEquals(1, logged("onAdLoaded BANNER"));
    }

    @Test
    public void backStepsThroughHistoryThenWarnsThenExits() {
        MainActivity activity = start(false).get();
        ShadowWebView webView = shadowOf(activity.webView);
        webView.pushEntryToHistory(URL);
        // Two entries let the first press go back instead of warning.
        webView.pushEntryToHistory(URL + "#2");
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        activity.onBackPressed();
        assertEquals("Press/Swipe back again to exit", ShadowToast.getTextOfLatestToast());
        // Once history can go back no further, a press only warns; the next one finishes.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialIsShownOnlyWhileResumed() {
        IronSource.setAdsAvailable(true);
        ActivityController<MainActivity> controller = start(true);
        idle(0);
        // Pausing clears the stub's front activity, so showing fails even with an ad ready.
        page(controller.pause().get()).showads();
        idle(0);
        assertEquals(1, logged("onAdShowFailed INTERSTITIAL"));
        // After resume the stub has a front activity again, so the same call succeeds.
        page(controller.resume().get()).showads();
        idle(0);
        assertEquals(1, logged("onAdShowSucceeded INTERSTITIAL"));
    }
}
