/*
 * Hosts the three-tab pager, creates the static DatabaseHandler, starts loading the shared
 * interstitial, and records in the preferences whether external storage may be written. The static
 * fields outlive the activity, so other screens and fragments reach the database, the cached
 * category reply and the ad through them. loadFullAd needs appContext, and onCreate is the only
 * place that sets it. The storage result is stored under the "permission" key both at start and
 * again when the user answers the request.
 */
package momo.momochallenge.wallpapers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.InterstitialAd;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Fragment.AppListFragment;
import momo.momochallenge.wallpapers.Fragment.CategoriesListFragment;
import momo.momochallenge.wallpapers.Fragment.FavoritesListFragment;

/**
 * Main screen: the Categories, Favorites and Apps tabs. It keeps the database, the cached photoset
 * reply and the interstitial that the lists share, and asks for the storage permission that save,
 * set-as and share need.
 */
public class MainAct extends AppCompatActivity
{
    private static final int REQUEST_STORAGE = 100;
    /**
     * Must match the positions in getItem: 0 is categories, 1 is favorites, and any other position
     * is apps.
     */
    private static final String[] TITLES = {"Categories", "Favorites", "Apps"};

    public static DatabaseHandler dbHandler;
    public static String CategoryData = "";
    public static InterstitialAd mInterstitialAd;
    /**
     * Holding the application context means the static ad built from it keeps no reference to this
     * activity.
     */
    private static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        appContext = getApplicationContext();
        dbHandler = new DatabaseHandler(this);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                // FragmentPagerAdapter calls this only when it holds no fragment for the position,
                // so each tab is normally built once.
                switch (position)
                {
                    case 0:
                        return new CategoriesListFragment();
                    case 1:
                        return new FavoritesListFragment();
                    default:
                        return new AppListFragment();
                }
            }

            @Override
            public int getCount()
            {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return TITLES[position];
            }
        });

        // Runs after appContext is set, which loadFullAd depends on.
        loadFullAd();

        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Written before the request, so the key already reads false while the dialog is open.
        // onRequestPermissionsResult later overwrites it with the answer.
        AppClass.objPref.putBoolean("permission", granted);
        if (!granted)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE)
        {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as denied.
            AppClass.objPref.putBoolean("permission", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Loads the shared interstitial like FullscreenAct.loadAd: only when the ids are set, and
     * personalized only when the stored consent is PERSONALIZED.
     */
    public static void loadFullAd()
    {
        try
        {
            // While the settings have not arrived, App_id is "", nothing is created, and
            // mInterstitialAd stays null.
            if (!AppClass.App_id.equalsIgnoreCase(""))
            {
                AppClass.consentStatus = ConsentInformation.getInstance(appContext).getConsentStatus();
                // The ad object is built once and reused. The unit id is read only at that moment,
                // so a later change to Interstial_id does not reach an existing ad.
                if (mInterstitialAd == null)
                {
                    mInterstitialAd = new InterstitialAd(appContext);
                    mInterstitialAd.setAdUnitId(AppClass.Interstial_id);
                }
                // Skips a new request while one is in flight or a loaded ad is still waiting to be
                // shown.
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded())
                {
                    // The status is compared by name. Any status other than PERSONALIZED,
                    // including UNKNOWN, gets the request that carries npa=1.
                    mInterstitialAd.loadAd(AppClass.consentStatus.toString().equals("PERSONALIZED")
                            ? AppClass.getPersonalizedAds() : AppClass.getNonPersonalizedAds());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_disclaimer)
        {
            startActivity(new Intent(this, DisclaimerAct.class));
            return true;
        }
        if (item.getItemId() == R.id.action_privacy)
        {
            startActivity(new Intent(this, PrivacyAct.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
