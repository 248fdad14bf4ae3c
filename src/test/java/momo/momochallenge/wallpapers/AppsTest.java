/*
 * Opens the Apps tab of the main screen and checks three things: the App_list entries become rows,
 * and the install button opens the app's store page. With no store app, install falls back to the
 * web page, and an empty App_list shows the empty view with no rows.
 */
package momo.momochallenge.wallpapers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Fragment.AppListFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The apps of App_list and their store pages. */
public class AppsTest extends AppTestBase
{
    private static View appsTab(MainAct main)
    {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        return tab(main, AppListFragment.class);
    }

    @Test
    public void listsTheAppsAndInstallOpensTheStore() throws Exception
    {
        MainAct main = openMain();
        View apps = appsTab(main);
        assertEquals(3, count(apps));
        assertEquals("Daily Weather", ((TextView) item(apps, 2).findViewById(R.id.item_name)).getText().toString());
        item(apps, 0).findViewById(R.id.item_install).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.flashlight"), store.getData());
    }

    @Test
    public void withoutAStoreAppInstallOpensTheWebPage() throws Exception
    {
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.example.flashlight");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler only for the web page intent, so the store intent has nothing that
        // can open it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        MainAct main = openMain();
        View apps = appsTab(main);
        // With checkActivities on, starting an intent that has no handler throws, as it would on a
        // device without a store app. That leaves the web page as the started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        item(apps, 0).findViewById(R.id.item_install).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void emptyAppListShowsTheEmptyView() throws Exception
    {
        MainAct main = openMain();
        // Cleared after openMain but before the tab is built, so the fragment reads the empty
        // value when it creates its list.
        AppClass.App_list = "";
        View apps = appsTab(main);
        assertEquals(View.VISIBLE, apps.findViewById(R.id.empty).getVisibility());
        assertEquals(0, count(apps));
    }
}
