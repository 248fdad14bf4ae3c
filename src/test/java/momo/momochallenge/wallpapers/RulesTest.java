package momo.momochallenge.wallpapers;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Model.Favorite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the screens rest on: the database, the settings, the lock and the tap counter. */
public class RulesTest extends AppTestBase
{
    private static Favorite photo(String id)
    {
        return new Favorite(id, "a1b2c3d4e5", "65535", 66, "Peak", "1", 1, 0, 0, "Momo Wallpapers");
    }

    @Test
    public void favoritesKeepDuplicatesUntilDeleted()
    {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertFalse(db.checkFav("5001"));
        assertNull(db.checkFaveID("5001"));
        db.addFav(photo("5001"));
        db.addFav(photo("5001"));
        db.addFav(photo("5002"));
        assertEquals(3, db.getFavCount());
        assertEquals(Long.valueOf(5001), db.checkFaveID("5001"));

        List<Favorite> all = db.getAllFav();
        assertEquals(66, all.get(2).getFarm());
        assertEquals("Momo Wallpapers", all.get(2).getOwnername());
        assertTrue(all.get(2).getImagePath().endsWith("/65535/5002_a1b2c3d4e5.jpg"));
        JSONObject json = db.getJSONFav().get(0);
        assertEquals("66", json.optString("farm"));
        assertEquals("Momo Wallpapers", json.optString("owner"));

        db.deleteFav(photo("5001"));
        assertEquals(1, db.getFavCount());
        assertFalse(db.checkFav("5001"));
        db.addFav(photo("53212345678"));
        assertEquals(Long.valueOf(53212345678L), db.checkFaveID("53212345678"));
    }

    @Test
    public void unlocksKeepOnlyTheId()
    {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals("", db.checkUnlockID("5003"));
        db.addUnlockDatabase(photo("5003"));
        assertTrue(db.checkUnlock("5003"));
        assertEquals("5003", db.checkUnlockID("5003"));
        assertEquals(1, db.getUnlockCount());
        db.deleteUnlock(photo("5003"));
        assertFalse(db.checkUnlock("5003"));
    }

    @Test
    public void settingsDocumentFillsEveryFieldAndBadJsonKeepsThem()
    {
        AppClass.setData("{\"App_id\":\"app\",\"Reward_id\":\"reward\",\"click2\":4,\"isShow2\":true,\"App_list\":[{\"appName\":\"A\"}]}");
        assertEquals("app", AppClass.App_id);
        assertEquals("reward", AppClass.Reward_id);
        assertEquals("", AppClass.Banner_id);
        assertEquals(4, AppClass.click2);
        assertEquals(0, AppClass.click4);
        assertTrue(AppClass.isShow2);
        assertFalse(AppClass.isShow1);
        assertEquals("[{\"appName\":\"A\"}]", AppClass.App_list);

        AppClass.setData("null");
        assertEquals("app", AppClass.App_id);
        assertEquals("null", AppClass.json_data_firebase);
    }

    @Test
    public void noLockWhenClick4IsZero() throws Exception
    {
        MainAct main = openMain();
        AppClass.click4 = 0;
        View grid = openCategory(main, 0).getWindow().getDecorView();
        for (int position = 0; position < 4; position++)
        {
            assertEquals(View.GONE, item(grid, position).findViewById(R.id.iv_crown).getVisibility());
        }
    }

    @Test
    public void photoTapCounterOpensThePhotoOfflineOnItsResettingTap() throws Exception
    {
        CategoryAct category = openCategory(openMain(), 0);
        View photo = item(category.getWindow().getDecorView(), 0);
        photo.performClick();
        photo.performClick();
        assertEquals(2, AppClass.objPref.getInt("open_full3"));
        shadowOf(category).clearNextStartedActivities();
        offline();
        photo.performClick();
        assertEquals(0, AppClass.objPref.getInt("open_full3"));
        assertNotNull(shadowOf(category).getNextStartedActivity());
    }
}
