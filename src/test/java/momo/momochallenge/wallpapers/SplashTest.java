package momo.momochallenge.wallpapers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import momo.momochallenge.wallpapers.Common.AppClass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash, its remote settings and the ad consent. */
public class SplashTest extends AppTestBase
{
    @Test
    public void settingsArriveAndTapOpensMain() throws Exception
    {
        FullscreenAct splash = startApp();
        assertEquals(2, AppClass.click2);
        assertEquals(3, AppClass.click4);
        assertTrue(AppClass.isShow1 && AppClass.isShow2 && AppClass.isShow3);
        assertTrue(AppClass.Banner_id.startsWith("ca-app-pub-"));
        assertEquals("Quick Notes", new JSONArray(AppClass.App_list).getJSONObject(1).getString("appName"));

        splash.findViewById(R.id.iv_spalsh).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTapStaysOnSplash() throws Exception
    {
        FullscreenAct splash = startApp();
        offline();
        splash.findViewById(R.id.iv_spalsh).performClick();
        idle();
        assertEquals("Please connect to the Internet.", toast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void consentFormStoresTheChoice() throws Exception
    {
        startApp();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).getConsentStatus());
        assertEquals(ConsentStatus.NON_PERSONALIZED, AppClass.consentStatus);
    }

    @Test
    public void storedChoiceShowsNoForm() throws Exception
    {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ConsentStatus.PERSONALIZED, AppClass.consentStatus);
    }
}
