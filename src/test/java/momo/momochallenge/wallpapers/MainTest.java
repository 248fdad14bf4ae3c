package momo.momochallenge.wallpapers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import momo.momochallenge.wallpapers.Common.AppClass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its permission, and the screens its menu opens. */
public class MainTest extends AppTestBase
{
    @Test
    public void tabsAndStoragePermission() throws Exception
    {
        MainAct main = openMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals("Categories", pager.getAdapter().getPageTitle(0));
        assertEquals("Favorites", pager.getAdapter().getPageTitle(1));
        assertEquals("Apps", pager.getAdapter().getPageTitle(2));

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertFalse(AppClass.objPref.getBoolean("permission"));
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppClass.objPref.getBoolean("permission"));
    }

    @Test
    public void grantedBeforeIsStoredWithoutAsking() throws Exception
    {
        grantStorage();
        MainAct main = openMain();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertTrue(AppClass.objPref.getBoolean("permission"));
    }

    @Test
    public void menuOpensDisclaimerAndPrivacy() throws Exception
    {
        MainAct main = openMain();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_disclaimer));
        DisclaimerAct disclaimer = start(main);
        assertTrue(texts(disclaimer.getWindow().getDecorView()).contains("Flickr"));
        disclaimer.findViewById(R.id.iv_back).performClick();
        assertTrue(disclaimer.isFinishing());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_privacy));
        PrivacyAct privacy = start(main);
        assertTrue(texts(privacy.getWindow().getDecorView()).contains("favourites"));
        privacy.findViewById(R.id.iv_back).performClick();
        assertTrue(privacy.isFinishing());
    }
}
