/*
 * Shows the privacy screen with a toolbar back button and a bottom banner ad. onCreate stores the
 * current consent status in AppClass.consentStatus and, when AppClass.isInternet() reports a
 * connection and a banner id is set, loads a personalised or non-personalised ad. The banner
 * container stays invisible until an ad has loaded.
 */
package momo.momochallenge.wallpapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import momo.momochallenge.wallpapers.Common.AppClass;

public class PrivacyAct extends AppCompatActivity {
    AppCompatImageView backButton;
    private AdView adView;
    public static AdRequest request;
    LinearLayout bannerLayout;

    /**
     * Calls finish after the default back handling, so the screen closes on either back path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Refreshed on each onCreate, so the ad request below follows the latest consent answer.
        AppClass.consentStatus = consentInformation.getConsentStatus();
        Toolbar toolbar = (Toolbar) findViewById(R.id.view);
        setSupportActionBar(toolbar);
        backButton = (AppCompatImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        bannerLayout = (LinearLayout) findViewById(R.id.google_banner);

        if (AppClass.isInternet()) {
            bannerLayout.setVisibility(View.INVISIBLE);
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                // An empty banner id skips the ad request, but the listener is still attached.
                if (!AppClass.Banner_id.equalsIgnoreCase("")) {
                    adView.setAdUnitId(AppClass.Banner_id);
                    if (AppClass.consentStatus.toString().equals("PERSONALIZED")) {
                        request = AppClass.getPersonalizedAds();
                    } else {
                        request = AppClass.getNonPersonalizedAds();
                    }
                    adView.loadAd(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a loaded ad is placed into the container and made visible; failures leave it
            // invisible.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(adView);
                    bannerLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int error) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        } else {
            bannerLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // adView is null when there was no connection, so nothing is released in that case.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
