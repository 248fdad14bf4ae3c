package momo.momochallenge.wallpapers;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import momo.momochallenge.wallpapers.Fragment.FavoritesListFragment;

import static org.junit.Assert.*;

/** The favourites tab and its pager. */
public class FavoritesTest extends AppTestBase
{
    /** Favourites a category's first photo and the one at this position, then goes back to main. */
    private static void favoriteTwo(MainAct main, int category, int position) throws Exception
    {
        CategoryPageAct photos = openPhoto(openCategory(main, category), 0);
        photos.findViewById(R.id.fab_fav).performClick();
        ((ViewPager) photos.findViewById(R.id.viewpager)).setCurrentItem(position);
        photos.findViewById(R.id.fab_fav).performClick();
        returnTo(main);
    }

    @Test
    public void favoritesOpenInThePagerAndUnfavouringDropsThem() throws Exception
    {
        MainAct main = openMain();
        favoriteTwo(main, 0, 1);
        View favorites = tab(main, FavoritesListFragment.class);
        assertEquals(2, count(favorites));
        item(favorites, 1).performClick();
        PageAct page = start(main);
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Photo by Momo Wallpapers on flickr", ((TextView) page.findViewById(R.id.tv_by)).getText().toString());

        page.findViewById(R.id.fab_fav).performClick();
        assertFalse(MainAct.dbHandler.checkFav("5002"));
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.fab_fav).performClick();
        assertEquals(0, MainAct.dbHandler.getFavCount());
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedShareLeavesTheNextSaveASave() throws Exception
    {
        grantStorage();
        MainAct main = openMain();
        favoriteTwo(main, 2, 2);
        item(tab(main, FavoritesListFragment.class), 1).performClick();
        PageAct page = start(main);
        page.findViewById(R.id.fab_share).performClick();
        await(() -> "Error occur try again!".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(0);
        page.findViewById(R.id.fab_download).performClick();
        await(() -> "Image saved.".equals(toast()));
    }

    @Test
    public void noFavoritesShowsTheEmptyView() throws Exception
    {
        View favorites = tab(openMain(), FavoritesListFragment.class);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.list).getVisibility());
        // A favourites pager recreated once none is left closes.
        assertTrue(Robolectric.buildActivity(PageAct.class, new Intent().putExtra("title", "Favorite")).setup().get().isFinishing());
    }
}
