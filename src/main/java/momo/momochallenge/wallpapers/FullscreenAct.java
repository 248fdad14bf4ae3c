/*
 * Acts as the entry screen: it reads remote settings from the Firebase Realtime Database, prepares
 * an interstitial ad under the user's consent choice, and moves on to MainAct when the splash
 * image is tapped. Each time the "all_data" node delivers a value, Gson turns it into JSON for
 * AppClass.setData, then loadAd runs and the consent SDK is asked for an updated status. When that
 * status is UNKNOWN and the location is in the EEA or unknown, a consent form is shown, and loadAd
 * runs again once it closes. A tap with a connection either shows a loaded interstitial and opens
 * MainAct when it closes, or opens MainAct directly.
 */
package momo.momochallenge.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;

import momo.momochallenge.wallpapers.Common.AppClass;

public class FullscreenAct extends AppCompatActivity
{

    /**
     * Static and replaced on each loadAd call, so show() uses the ad from the most recent load.
     */
    public static InterstitialAd mInterstitialAd;
    private static AdRequest request;
    /**
     * Kept as a field because the form's own listener calls show on it once loading completes.
     */
    private ConsentForm form;
    /**
     * Set in onCreate before any listener is registered; the consent calls use it as their
     * context.
     */
    Context context;

    private void requestConsent()
    {
        // Stays null if the URL cannot be parsed; the exception is only printed and the form is
        // built with that null.
        URL privacyUrl = null;
        try
        {
            privacyUrl = new URL("http://privacy-policy.example/");
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener()
                {
                    @Override
                    public void onConsentFormLoaded()
                    {
                        // load() finishes asynchronously, so the form can only be shown from this
                        // callback.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened()
                    {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
                    {
                        // UNKNOWN is saved as NON_PERSONALIZED, so a closed form leaves a definite
                        // status before the ad is loaded again; any other value returns without
                        // loading.
                        switch (consentStatus)
                        {
                            case PERSONALIZED:
                                ConsentInformation.getInstance(FullscreenAct.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                                break;
                            case NON_PERSONALIZED:
                            case UNKNOWN:
                                ConsentInformation.getInstance(FullscreenAct.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                break;
                            default:
                                return;
                        }
                        // Reloads the interstitial so its request matches the status just saved.
                        loadAd();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription)
                    {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    public void loadAd()
    {
        try
        {
            // Nothing is initialized or loaded while App_id is empty; a null App_id throws and is
            // caught below.
            if (!AppClass.App_id.equalsIgnoreCase(""))
            {
                MobileAds.initialize(this, AppClass.App_id);
                // Read again here so the personalized choice below reflects any change made by the
                // consent flow.
                AppClass.consentStatus = ConsentInformation.getInstance(this).getConsentStatus();

                // A new InterstitialAd is created on every call, replacing the previous one even
                // if it had already loaded.
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(AppClass.Interstial_id);
                if (AppClass.consentStatus.toString().equals("PERSONALIZED"))
                {
                    request = AppClass.getPersonalizedAds();
                }
                else
                {
                    request = AppClass.getNonPersonalizedAds();
                }

                if (!mInterstitialAd.isLoading() || !mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.loadAd(request);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fullscreen);
        context = this;

        // The listener is not removed in this class; it fires once with the current value and
        // again on every change, so the steps below can run many times.
        AppClass.mDatabaseReference = FirebaseDatabase.getInstance().getReference();
        AppClass.mDatabaseReference.child("all_data").addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                Object value = dataSnapshot.getValue(Object.class);
                // Gson serialises the generic value read from the snapshot back into a JSON string
                // for AppClass.
                String json = new Gson().toJson(value);
                AppClass.setData(json);
                AppClass.log(AppClass.json_data_firebase);

                try
                {
                    // Loads an ad at once with the stored consent status; a second load follows
                    // when the update below settles on a status.
                    loadAd();
                    ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                    // The consent update is requested for this single publisher id from AppClass.
                    String[] publisherIds = {AppClass.Publisher_id};
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
                    {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus)
                        {
                            switch (consentStatus)
                            {
                                case UNKNOWN:
                                    // When the location is known to be outside the EEA, UNKNOWN
                                    // falls through to the PERSONALIZED case; otherwise the form
                                    // is requested and this callback returns without loading.
                                    if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown())
                                    {
                                        requestConsent();
                                        return;
                                    }
                                case PERSONALIZED:
                                    ConsentInformation.getInstance(FullscreenAct.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                                    break;
                                case NON_PERSONALIZED:
                                    ConsentInformation.getInstance(FullscreenAct.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                    break;
                                default:
                                    return;
                            }
                            loadAd();
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription)
                        {
                        }
                    });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                // A cancelled read only writes a log line, and no ad is loaded from this path.
                AppClass.log("Failed to read user  :-" + databaseError.toException());
            }
        });

        AppCompatImageView iv_spalsh = (AppCompatImageView) findViewById(R.id.iv_spalsh);
        iv_spalsh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a connection the tap only shows a toast and stays on this screen.
                if (AppClass.isInternet())
                {
                    // AppClass.isShow1 decides whether an interstitial is tried before leaving the
                    // splash.
                    if (AppClass.isShow1)
                    {
                        show();
                    }
                    else
                    {
                        open();
                    }
                }
                else
                {
                    AppClass.toast("Please connect to the Internet.");
                }
            }
        });
    }

    public void open()
    {
        Intent intent = new Intent(FullscreenAct.this, MainAct.class);
        startActivity(intent);
        // finish takes the splash off the back stack, so pressing back in MainAct does not return
        // here.
        finish();
    }

    public void show()
    {
        // When no ad has finished loading, for example because App_id was empty, the user goes
        // straight on.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
        {
            mInterstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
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
                    // Opening MainAct only after the ad closes keeps the interstitial in front
                    // until it is dismissed.
                    open();
                }
            });

            mInterstitialAd.show();
        }
        else
        {
            open();
        }
    }
}
