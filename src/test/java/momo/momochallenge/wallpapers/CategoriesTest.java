package momo.momochallenge.wallpapers;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Fragment.CategoriesListFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The photosets of the user, and a photoset's grid. */
public class CategoriesTest extends AppTestBase
{
    private static String name(View root, int position)
    {
        return ((TextView) item(root, position).findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void listsThePhotosetsAndCachesTheReply() throws Exception
    {
        MainAct main = openMain();
        final View categories = tab(main, CategoriesListFragment.class);
        await(() -> count(categories) == 3);
        assertEquals("Mountains", name(categories, 0));
        assertEquals("City", name(categories, 2));
        assertTrue(MainAct.CategoryData.contains("\"photoset\""));
    }

    @Test
    public void offlineShowsNoConnection() throws Exception
    {
        FullscreenAct splash = startApp();
        splash.findViewById(R.id.iv_spalsh).performClick();
        offline();
        MainAct main = start(splash);
        idle();
        assertEquals("No internet connection.", toast());
        assertEquals(View.VISIBLE, tab(main, CategoriesListFragment.class).findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void failedReplyShowsItsMessageAndIsNotCached() throws Exception
    {
        MainAct main = openMain();
        await(() -> count(tab(main, CategoriesListFragment.class)) == 3);
        String cached = MainAct.CategoryData;
        fragment(main, CategoriesListFragment.class).dataSetAdapter("{\"stat\":\"fail\",\"code\":100,\"message\":\"Invalid API Key (Key has invalid format)\"}");
        assertEquals(cached, MainAct.CategoryData);
        idle();
        assertEquals("Invalid API Key (Key has invalid format)", toast());
    }

    @Test
    public void categoryTapOpensItsGridWithCrowns() throws Exception
    {
        CategoryAct category = openCategory(openMain(), 1);
        View root = category.getWindow().getDecorView();
        assertEquals("Sea", ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(5, count(root));
        for (int position = 0; position < 5; position++)
        {
            int crown = item(root, position).findViewById(R.id.iv_crown).getVisibility();
            assertEquals("position " + position, position == 2 ? View.VISIBLE : View.GONE, crown);
        }
    }

    @Test
    public void unknownPhotosetShowsFlickrMessage() throws Exception
    {
        MainAct main = openMain();
        AppClass.objPref.putString("photosets_id", "1");
        CategoryAct category = org.robolectric.Robolectric.buildActivity(CategoryAct.class).setup().get();
        await(() -> "Photoset not found".equals(toast()));
        assertEquals(View.VISIBLE, category.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void everyThirdCategoryTapTakesTheInterstitialWay() throws Exception
    {
        MainAct main = openMain();
        final View categories = tab(main, CategoriesListFragment.class);
        await(() -> count(categories) == 3);
        View row = item(categories, 0).findViewById(R.id.rl_main);
        for (int tap = 1; tap <= 3; tap++)
        {
            row.performClick();
            assertNotNull("tap " + tap, shadowOf(main).getNextStartedActivity());
        }
        assertEquals(0, AppClass.objPref.getInt("open_full2"));
        assertNotNull(MainAct.mInterstitialAd);

        row.performClick();
        row.performClick();
        offline();
        row.performClick();
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).getNextStartedActivity();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, AppClass.objPref.getInt("open_full2"));
    }
}
