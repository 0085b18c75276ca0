/*
 * Hosts a checkers game, bundled as an HTML page, inside a WebView and earns from it with
 * IronSource interstitial and banner ads. onCreate registers the interstitial listener,
 * initializes the SDK, starts loading an interstitial and a banner, then loads the page and reads
 * a stored review flag. The page calls into Java through the bridge object. While no rating has
 * been recorded, its showads opens a star-rating dialog; once one has, it shows a ready
 * interstitial. The dialog writes the flag to SharedPreferences, so later launches skip it, and
 * stars four and five open the store page instead of an ad.
 */
package checkers.two.player.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    WebView webView;
    String myurl;
    /**
     * 0 until the first back press with no WebView history shows the exit hint; once it is 1, the
     * next such press closes the activity.
     */
    Integer backcount = 0;
    private FrameLayout mBannerParentLayout;
    private final String TAG = "MainActivity";
    /**
     * Count of consecutive interstitial load failures; it sets the backoff delay and is cleared
     * when an ad becomes ready.
     */
    private int retryAttempt;
    /**
     * Mirrors the "reviews" preference: 0 means no star has been tapped yet, so showads opens the
     * rating dialog; 1 means showads goes straight to ads.
     */
    Integer reviewstatus = 0;
    /**
     * Counts showads calls; the value is only logged.
     */
    Integer homecount = 0;
    /**
     * Store listing opened by stars four and five.
     */
    String url = "https://play.google.com/store/apps/details?id=checkers.two.player.offline";
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        retryAttempt = 0;

        // Registered before init and the first load, so the result of the first loadInterstitial
        // call reaches this listener.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                Log.d(TAG, "onAdReady" + adInfo);
                // A success resets the backoff, so the next run of failures starts again at 2
                // seconds.
                retryAttempt = 0;
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onAdLoadFailed" + ironSourceError);
                // The counter is raised before the delay is computed, so the first failure waits
                // 2^1 = 2 s, the third 2^3 = 8 s, and the sixth and later 2^6 = 64 s.
                retryAttempt++;
                // Exponential backoff, capped at 64 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                // new Handler() binds to the looper of the thread that runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IronSource.loadInterstitial();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Log.d(TAG, "onAdOpened" + adInfo);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.d(TAG, "onAdClosed" + adInfo);
                // Reloads right after a close, so an ad may be ready by the next showads call.
                IronSource.loadInterstitial();
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Log.d(TAG, "onAdShowFailed" + adInfo);
                // Requests a fresh ad, so the next showads call can find one ready.
                IronSource.loadInterstitial();
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                Log.d(TAG, "onAdClicked" + adInfo);
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                Log.d(TAG, "onAdShowSucceeded" + adInfo);
            }
        });
        // Initialization comes before the interstitial and banner loads below, which depend on the
        // SDK being set up with this key and these ad units.
        IronSource.init(this, APP_KEY,
                    IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            IntegrationHelper.validateIntegration(this);

            // Interstitial Ad:
            IronSource.loadInterstitial();


            // Banner Ad:
            IronSourceBannerLayout banner = IronSource.createBanner(this, ISBannerSize.BANNER);
            mBannerParentLayout = findViewById(R.id.banner_footer);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Inserted at index 0 and sized to match its parent, so the banner fills the footer
            // container and is drawn beneath any other children.
            mBannerParentLayout.addView(banner, 0, layoutParams);
            // Banner callbacks only log; nothing here reloads the banner.
            banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    Log.d(TAG, "onAdLoaded" + adInfo);
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Log.d(TAG, "onAdLoadFailed" + ironSourceError);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    Log.d(TAG, "onAdClicked" + adInfo);
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                    Log.d(TAG, "onAdScreenPresented" + adInfo);
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                    Log.d(TAG, "onAdScreenDismissed" + adInfo);
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                    Log.d(TAG, "onAdLeftApplication" + adInfo);
                }
            });
            // Loading starts only after the listener is attached, so its onAdLoaded or
            // onAdLoadFailed is reported.
            IronSource.loadBanner(banner);

        // Game page shipped in the APK's assets folder.
        myurl="file:///android_asset/checkers2/game/index.html";

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes the bridge to the page's JavaScript as the object Android, so the page calls
        // Android.showads(). The bridge holds the application context rather than the activity for
        // its toast.
        webView.addJavascriptInterface(new WebViewJsInterface(getApplicationContext(), webView), "Android");
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // On recreation with saved state, the page comes back from that state, not reloaded here.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(myurl);
        }
        // A missing key reads as 0, so on a fresh install the rating dialog appears on the first
        // showads call.
        SharedPreferences settings = getSharedPreferences("myPrefs",MODE_PRIVATE);
        reviewstatus = settings.getInt("reviews",0);
    }

    public class WebViewJsInterface {
        Context context;
        private WebView webView;

        public WebViewJsInterface(Context c, WebView wv) {
            webView = wv;

            context = c;
        }

        @JavascriptInterface
        public void showads() {

            // Incremented on the bridge thread; the count is only logged.
            homecount++;
            Log.e("MyMainActivity",String.valueOf(homecount));
            // Until a star is tapped, the rating dialog takes the place of an ad. Closing it
            // without rating leaves 0, so the dialog appears again on the next call.
            if (reviewstatus == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        reviewNow("Please rate us if you like our game! :)");
                    }
                });
            } else if (IronSource.isInterstitialReady()){
                IronSource.showInterstitial();
            } else {
                // Called on the JavaScript bridge thread, so the toast goes to the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "adLoaded NO", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Builds and shows the rating dialog and must run on the UI thread, which is why showads posts
     * it with runOnUiThread. Each star records the rating; stars one to three lead to an ad and
     * four and five lead to the store.
     */
    public void reviewNow(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_review, null);
        final AlertDialog revDialog = new AlertDialog.Builder(this).create();
        revDialog.setView(view);
        TextView textView = view.findViewById(R.id.textViewRev);
        textView.setText(message);
        View s1 = view.findViewById(R.id.star1);
        // Stars one to three store the rating, close the dialog and show an interstitial if one is
        // loaded; from then on showads skips the dialog.
        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("myPrefs",MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("reviews",1);
                editor.apply();

                // apply updates the in-memory preferences at once, so this read returns 1 even
                // while the disk write is still pending.
                reviewstatus = settings.getInt("reviews",0);
                revDialog.dismiss();
                if (IronSource.isInterstitialReady()) IronSource.showInterstitial();
            }
        });
        View s2 = view.findViewById(R.id.star2);
        s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("myPrefs",MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("reviews",1);
                editor.apply();
                reviewstatus = settings.getInt("reviews",0);
                revDialog.dismiss();
                if (IronSource.isInterstitialReady()) IronSource.showInterstitial();
            }
        });
        View s3 = view.findViewById(R.id.star3);
        s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("myPrefs",MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("reviews",1);
                editor.apply();
                reviewstatus = settings.getInt("reviews",0);
                revDialog.dismiss();
                if (IronSource.isInterstitialReady()) IronSource.showInterstitial();
            }
        });
        View s4 = view.findViewById(R.id.star4);
        // Stars four and five also store the rating, but they open the store listing instead of
        // showing an ad.
        s4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("myPrefs",MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("reviews",1);
                editor.apply();
                reviewstatus = settings.getInt("reviews",0);
                Toast.makeText(MainActivity.this, "Please review us on Google Play", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent );
                // The dismiss listener is cleared first, so closing the dialog here does not try
                // to show an interstitial while the store opens.
                revDialog.setOnDismissListener(null);
                revDialog.dismiss();
            }
        });
        View s5 = view.findViewById(R.id.star5);
        s5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("myPrefs",MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("reviews",1);
                editor.apply();
                reviewstatus = settings.getInt("reviews",0);
                Toast.makeText(MainActivity.this, "Please review us on Google Play", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent );
                revDialog.setOnDismissListener(null);
                revDialog.dismiss();
            }
        });
        // Runs on each dismissal but after stars 4 and 5, including back or an outside tap, so
        // closing the dialog without rating still offers an interstitial.
        revDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (IronSource.isInterstitialReady()) IronSource.showInterstitial();
            }
        });
        revDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history; the two-press exit applies only
        // when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else if (backcount == 0) {
            Toast.makeText(this, "Press/Swipe back again to exit", Toast.LENGTH_LONG).show();
            // Nothing sets backcount back to 0, so once the hint has shown, any later back press
            // with no page history exits.
            backcount = 1;
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history into the same bundle that onCreate passes to restoreState.
        webView.saveState(outState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume to IronSource, paired with the onPause call below.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);

    }
}
