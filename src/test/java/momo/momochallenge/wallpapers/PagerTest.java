package momo.momochallenge.wallpapers;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import momo.momochallenge.wallpapers.Common.AppClass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A category's photo pager and its actions. */
public class PagerTest extends AppTestBase
{
    private static File saved()
    {
        return new File(Environment.getExternalStorageDirectory(), "Wallpapers/5001_a1b2c3d4e5.jpg");
    }

    /** The lock overlay of the page on screen, when it shows. */
    private static View lockedOverlay(CategoryPageAct page)
    {
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            View overlay = pager.getChildAt(i).findViewById(R.id.ll_locked);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && overlay.getVisibility() == View.VISIBLE)
            {
                return overlay;
            }
        }
        return null;
    }

    private static int shareBlock(CategoryPageAct page)
    {
        return page.findViewById(R.id.ll_share_block).getVisibility();
    }

    /** The intent offered by the chooser that the page starts (for a result or not). */
    private static Intent chosen(final CategoryPageAct page, final boolean forResult) throws Exception
    {
        final Intent[] chooser = new Intent[1];
        await(() -> {
            Intent next = forResult ? intent(shadowOf(page).getNextStartedActivityForResult()) : shadowOf(page).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction()))
            {
                chooser[0] = next;
            }
            return chooser[0] != null;
        });
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Intent intent(ShadowActivity.IntentForResult started)
    {
        return started == null ? null : started.intent;
    }

    private static CategoryPageAct firstPhoto(boolean permission) throws Exception
    {
        if (permission)
        {
            grantStorage();
        }
        return openPhoto(openCategory(openMain(), 0), 0);
    }

    @Test
    public void photoTapOpensThePagerAtIt() throws Exception
    {
        CategoryPageAct page = openPhoto(openCategory(openMain(), 0), 1);
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Photo by Momo Wallpapers on flickr", ((TextView) page.findViewById(R.id.tv_by)).getText().toString());
        assertNull(lockedOverlay(page));
        assertEquals(View.VISIBLE, shareBlock(page));
    }

    @Test
    public void rewardedVideoUnlocksTheLockedPage() throws Exception
    {
        CategoryAct category = openCategory(openMain(), 0);
        CategoryPageAct page = openPhoto(category, 2);
        View overlay = lockedOverlay(page);
        assertNotNull(overlay);
        assertEquals(View.GONE, shareBlock(page));

        overlay.performClick();
        idle();
        assertEquals("Please try after sometime!", toast());

        RewardedVideoAdListener video = MobileAds.getRewardedVideoAdInstance(page).getRewardedVideoAdListener();
        video.onRewardedVideoCompleted();
        video.onRewarded(null);
        video.onRewardedVideoAdClosed();
        idle();
        assertTrue(MainAct.dbHandler.checkUnlock("5003"));
        assertNull(lockedOverlay(page));
        assertEquals(View.VISIBLE, shareBlock(page));

        returnTo(category);
        assertEquals(View.GONE, item(category.getWindow().getDecorView(), 2).findViewById(R.id.iv_crown).getVisibility());
    }

    @Test
    public void swipingOnToTheLockedPageShowsItsOverlay() throws Exception
    {
        CategoryPageAct page = openPhoto(openCategory(openMain(), 0), 1);
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        idle();
        assertNotNull(lockedOverlay(page));
        assertEquals(View.GONE, shareBlock(page));
    }

    @Test
    public void favButtonTogglesTheFavorite() throws Exception
    {
        CategoryPageAct page = firstPhoto(false);
        ImageView fav = (ImageView) page.findViewById(R.id.fab_fav);
        fav.performClick();
        assertTrue(MainAct.dbHandler.checkFav("5001"));
        assertEquals("Momo Wallpapers", MainAct.dbHandler.getAllFav().get(0).getOwnername());
        assertEquals(R.drawable.ic_unfav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertFalse(MainAct.dbHandler.checkFav("5001"));
        assertEquals(R.drawable.ic_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveDownloadsThePhotoOnce() throws Exception
    {
        CategoryPageAct page = firstPhoto(true);
        page.findViewById(R.id.fab_download).performClick();
        await(() -> "Image saved.".equals(toast()));
        assertEquals(new File("stubs/flickr/photos/5001_a1b2c3d4e5.jpg").length(), saved().length());

        page.findViewById(R.id.fab_download).performClick();
        idle();
        assertEquals("Already saved.", toast());
    }

    @Test
    public void missingPhotoReportsAnError() throws Exception
    {
        grantStorage();
        MainAct main = openMain();
        AppClass.click4 = 0;
        CategoryPageAct page = openPhoto(openCategory(main, 2), 2);
        page.findViewById(R.id.fab_download).performClick();
        await(() -> "Error occur try again!".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setAsOpensTheChooserWithTheFile() throws Exception
    {
        final CategoryPageAct page = firstPhoto(true);
        page.findViewById(R.id.fab_wall).performClick();
        Intent attach = chosen(page, true);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Uri.parse("content://momo.momochallenge.wallpapers.provider/downloads/5001_a1b2c3d4e5.jpg"), attach.getData());
        assertTrue(saved().exists());
    }

    @Test
    public void shareOpensTheChooserWithTheFile() throws Exception
    {
        final CategoryPageAct page = firstPhoto(true);
        page.findViewById(R.id.fab_share).performClick();
        Intent send = chosen(page, false);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://momo.momochallenge.wallpapers.provider/downloads/5001_a1b2c3d4e5.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void refusedPermissionStopsSaveSetAndShare() throws Exception
    {
        CategoryPageAct page = firstPhoto(false);
        for (int button : new int[]{R.id.fab_download, R.id.fab_wall, R.id.fab_share})
        {
            ShadowToast.reset();
            page.findViewById(button).performClick();
            idle();
            assertEquals("Give required permission to app.", toast());
        }
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(saved().exists());
    }
}
