/*
 * Base activity that adds ad loading and a blocking progress overlay for its subclasses.
 * showInterstitialAd loads a full-screen ad and shows it as soon as it arrives. initBannerAd and
 * loadBannerAd fill the banner view. showProgress and hideProgress share progressOverlay and
 * progressShowing, and are meant to be called in pairs.
 */
package app.admin.listener;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.elnera.mobile.admin.R;
import com.elnera.mobile.admin.component.AdMobView;

import ads.AdParams;
import ads.AdsInitializer;
import ads.LoadFailure;
import androidx.appcompat.app.AppCompatActivity;
import initialization.InitListener;
import initialization.InitStatus;
import interstitial.FullScreenAd;
import interstitial.FullScreenAdLoadCallback;

public class AdActivity extends AppCompatActivity {
    public ViewGroup progressOverlay;
    public boolean progressShowing = false;
    public FullScreenAd interstitialAd;

    /**
     * Each call builds an empty request and loads a fresh interstitial. The interstitial is shown
     * from the load callback, not kept for later.
     */
    public void showInterstitialAd() {
        AdParams.Builder builder = new AdParams.Builder();
        AdParams adRequest = new AdParams(builder);
        // Captured because inside the anonymous callback `this` is the callback, not the activity.
        AdActivity activity = this;
        FullScreenAd.load(this,
                getString(R.string.ads_interstitial_unit_id), adRequest, new FullScreenAdLoadCallback() {
                    @Override
                    public void onLoadFailed(LoadFailure loadAdError) {
                        Log.i("ADS", loadAdError.message);
                        interstitialAd = null;
                    }

                    @Override
                    public void onLoaded(Object o) {
                        FullScreenAd ad = (FullScreenAd) o;
                        interstitialAd = ad;
                        Log.i("ADS", "onAdLoaded");
                        // The cast passes null through, so a null result is logged rather than
                        // shown. A non-null object of another type throws ClassCastException.
                        if (interstitialAd != null) {
                            interstitialAd.show(activity);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }
                });
    }

    public void initBannerAd() {
        // Needs a layout with an adMobView view. Without one, findViewById returns null and
        // getAdView fails.
        this.loadBannerAd(this.findViewById(R.id.adMobView));
    }

    public final void loadBannerAd(AdMobView adMobView) {
        // Initialization is started on every call. The banner request below is sent straight away
        // without waiting for onInitialized.
        AdsInitializer.initialize(this,
                new InitListener() {
                    @Override
                    public void onInitialized(InitStatus initializationStatus) {
                    }
                });
        AdView adView = adMobView.getAdView();
        AdParams.Builder builder = new AdParams.Builder();
        adView.loadAd(new AdParams(builder));
    }

    /**
     * Returns false and moves focus to the field when its text is empty. Text of only spaces
     * counts as filled.
     */
    public static boolean validateNotEmpty(EditText nameField) {
        if (nameField.getText().toString().isEmpty()) {
            nameField.requestFocus();
            return false;
        } else {
            return true;
        }
    }


    public void showProgress() {
        // The guard keeps repeated calls from stacking a second overlay.
        if (!progressShowing) {
            progressShowing = true;
            LayoutInflater inflate = this.getLayoutInflater();
            progressOverlay = (ViewGroup) inflate.inflate(R.layout.layout_progress_bar, null);
            ((ViewGroup)this.findViewById(android.R.id.content).getRootView()).addView(progressOverlay);
            Window window = this.getWindow();
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while the overlay is up.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Clears progressShowing, so the next showProgress inflates a new overlay.
     */
    public void hideProgress() {
        ((ViewGroup)this.findViewById(android.R.id.content).getRootView()).removeView(progressOverlay);
        progressShowing = false;
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

}
