package momo.momochallenge.wallpapers;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import momo.momochallenge.wallpapers.Fragment.FavoritesListFragment;

import static org.junit.Assert.*;

/** Job 9: the favourites tab and its pager. */
public class FavoritesTest extends AppTestBase
{
    @Test
    public void favoritesOpenInThePagerAndUnfavouringDropsThem() throws Exception
    {
        MainAct main = openMain();
        CategoryPageAct photos = openPhoto(openCategory(main, 0), 0);
        photos.findViewById(R.id.fab_fav).performClick();
        ((ViewPager) photos.findViewById(R.id.viewpager)).setCurrentItem(1);
        photos.findViewById(R.id.fab_fav).performClick();

        returnTo(main);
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
    public void noFavoritesShowsTheEmptyView() throws Exception
    {
        View favorites = tab(openMain(), FavoritesListFragment.class);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.list).getVisibility());
    }
}
