/*
 * Shows a disclaimer screen with a back button and, when the device is online, a smart banner ad.
 * On each create the consent status is read from the consent SDK into AppClass, and it decides
 * whether the banner request is built for personalized or non-personalized ads. The banner view is
 * created in code, added to the layout only once it has loaded, and destroyed with the activity.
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

public class DisclaimerAct extends AppCompatActivity
{
    /**
     * Static, so the last request built by any instance stays reachable after that activity is
     * gone.
     */
    public static AdRequest request;
    AppCompatImageView backButton;
    LinearLayout bannerLayout;
    private AdView adView;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_disclaimer);

        // Must be read before the ad request is chosen below, because that choice compares this
        // value.
        AppClass.consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        Toolbar toolbar = (Toolbar) findViewById(R.id.view);
        setSupportActionBar(toolbar);

        backButton = (AppCompatImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        bannerLayout = (LinearLayout) findViewById(R.id.google_banner);

        if (AppClass.isInternet())
        {
            // INVISIBLE rather than GONE keeps the banner area's space in the layout while the ad
            // loads.
            bannerLayout.setVisibility(View.INVISIBLE);
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            try
            {
                // An empty Banner_id skips both setting the unit and loading, so no ad arrives and
                // the area stays invisible; any exception here, such as from a null Banner_id, is
                // only printed.
                if (!AppClass.Banner_id.equalsIgnoreCase(""))
                {
                    adView.setAdUnitId(AppClass.Banner_id);
                    // The enum's name is compared as text; every status other than PERSONALIZED,
                    // including UNKNOWN, gets the non-personalized request.
                    if (AppClass.consentStatus.toString().equals("PERSONALIZED"))
                    {
                        request = AppClass.getPersonalizedAds();
                    }
                    else
                    {
                        request = AppClass.getNonPersonalizedAds();
                    }
                    adView.loadAd(request);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    // Clearing the container first means it only ever holds this one banner.
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(adView);
                    bannerLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                }

                @Override
                public void onAdOpened()
                {
                }

                @Override
                public void onAdLeftApplication()
                {
                }

                @Override
                public void onAdClosed()
                {
                }

            });
        }
        else
        {
            bannerLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy()
    {
        // adView stays null when the device was offline at create time, hence the check.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }
}
