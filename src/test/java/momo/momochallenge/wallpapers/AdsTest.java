/*
 * Checks, through the real screens, that the interstitial and banner requests follow the consent
 * status stored in the consent library. Also checks that settings with an empty App_id stop any ad
 * from being built or requested.
 */
package momo.momochallenge.wallpapers;

import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.*;

/** Ad requests, made with the consent choice, and never filled by the stand-in. */
public class AdsTest extends AppTestBase
{
    private static void consent(ConsentStatus status)
    {
        // Writes into the consent library's store, which MainAct.loadFullAd reads when the main
        // screen is created, so this must run before openMain.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
    }

    @Test
    public void requestsFollowTheConsentChoice() throws Exception
    {
        consent(ConsentStatus.NON_PERSONALIZED);
        MainAct main = openMain();
        assertNotNull(FullscreenAct.mInterstitialAd);
        assertNotNull(MainAct.mInterstitialAd);
        CategoryAct category = openCategory(main, 0);
        assertEquals("1", CategoryAct.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        ViewGroup banner = (ViewGroup) category.findViewById(R.id.google_banner_ad);
        assertEquals(0, banner.getChildCount());

        consent(ConsentStatus.PERSONALIZED);
        openCategory(main, 0);
        // With PERSONALIZED the request carries no AdMob extras bundle at all, rather than npa set
        // to 0.
        assertNull(CategoryAct.request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void emptyIdsMakeNoRequest() throws Exception
    {
        File settings = File.createTempFile("database", ".json");
        try (FileWriter out = new FileWriter(settings))
        {
            // App_id is empty here, so loadFullAd returns before creating an ad.
            out.write("{\"all_data\":{\"click2\":2,\"click3\":2,\"click4\":3,\"App_id\":\"\",\"Banner_id\":\"\"}}");
        }
        // setProperty returns the previous value, and the finally block puts it back for the tests
        // that follow.
        String real = System.setProperty("firebase.database.file", settings.getPath());
        try
        {
            openCategory(openMain(), 0);
            assertNull(FullscreenAct.mInterstitialAd);
            assertNull(MainAct.mInterstitialAd);
            assertNull(CategoryAct.request);
        }
        finally
        {
            System.setProperty("firebase.database.file", real);
        }
    }
}
