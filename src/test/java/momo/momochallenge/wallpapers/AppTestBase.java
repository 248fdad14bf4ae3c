/*
 * Robolectric base for the app's tests. Once per test class it makes sure a local Flickr server
 * process is listening. Before each test it clears the static fields that would otherwise carry
 * state from one test to the next. Its helpers walk the app as a user would, from the splash to
 * the main tabs, into a category and on to a photo. openMain builds on startApp, openCategory and
 * openPhoto build on start, and all item access goes through list, which forces a layout so that
 * view holders exist.
 */
package momo.momochallenge.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.Callable;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Fragment.CategoriesListFragment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the Flickr stand-in of stubs/flickr once, resets the app's static state before each
 * test, and drives the app the way a user does: from the launcher activity on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    private static Process standIn;

    @BeforeClass
    public static void startStandIn() throws Exception
    {
        int port = Integer.parseInt(System.getProperty("flickr.standin.port", "18089"));
        // Reuses a server that is already listening on the port, whether an earlier class started
        // it in this JVM or it was started by hand.
        if (standIn != null || listening(port))
        {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the single-file Java source with the port as its argument, and merges stderr into
        // stdout so that a startup error is the line read below.
        standIn = new ProcessBuilder(java, "stubs/flickr/FlickrStandIn.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        // Ends the process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        // Blocks until the process prints its first line. The class fails, showing that line,
        // unless it contains listening.
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        assertTrue("stand-in did not start: " + line, line != null && line.contains("listening"));
    }

    private static boolean listening(int port)
    {
        // The connection succeeds only if something accepts on the local host at that port.
        try (Socket ignored = new Socket("127.0.0.1", port))
        {
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Before
    public void resetState() throws Exception
    {
        // FileProvider keeps its roots across tests; each Robolectric test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // startApp waits for json_data_firebase to become non-empty, so it must be cleared here.
        // Otherwise a previous test's value would end the wait before this test's settings arrive.
        MainAct.CategoryData = "";
        MainAct.mInterstitialAd = null;
        FullscreenAct.mInterstitialAd = null;
        CategoryAct.request = null;
        AppClass.json_data_firebase = "";
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void await(Callable<Boolean> condition) throws Exception
    {
        // At most 500 rounds with a 10 ms sleep each, about five seconds plus idle time, before
        // the test fails.
        for (int i = 0; i < 500; i++)
        {
            // Idling first runs main-thread work that was posted meanwhile, such as AsyncTask
            // results, so the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
            {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline()
    {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void grantStorage()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The launcher activity, once the remote settings have arrived. */
    static FullscreenAct startApp() throws Exception
    {
        // setup drives create, start, resume and visible. The settings arrive later, so the wait
        // is on json_data_firebase, which AppClass.setData fills.
        final FullscreenAct splash = Robolectric.buildActivity(FullscreenAct.class).setup().get();
        await(() -> !AppClass.json_data_firebase.isEmpty());
        return splash;
    }

    /** Taps the splash and starts the activity it asked for. */
    static MainAct openMain() throws Exception
    {
        FullscreenAct splash = startApp();
        splash.findViewById(R.id.iv_spalsh).performClick();
        idle();
        // The unchecked cast in start is checked only at this assignment, so if the tap started
        // another activity the call fails with ClassCastException.
        MainAct main = start(splash);
        // The storage permission request is not a screen of the app.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Activity from)
    {
        return (T) launch(from).get();
    }

    static ActivityController<? extends Activity> launch(Activity from)
    {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be launched only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try
        {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Taps the category at this index in the main screen's list; its grid once loaded. */
    static CategoryAct openCategory(MainAct main, int index) throws Exception
    {
        final View categories = tab(main, CategoriesListFragment.class);
        // Waits until the category adapter holds the three entries these tests expect from the
        // server's reply.
        await(() -> count(categories) == 3);
        item(categories, index).findViewById(R.id.rl_main).performClick();
        final CategoryAct category = start(main);
        // The category screen counts as loaded once its list adapter has any item.
        await(() -> count(category.getWindow().getDecorView()) > 0);
        return category;
    }

    /** Taps the photo at this position in a category's grid. */
    static CategoryPageAct openPhoto(CategoryAct category, int position)
    {
        item(category.getWindow().getDecorView(), position).performClick();
        return start(category);
    }

    /** Leaves the activity and comes back to it. */
    static void returnTo(Activity activity)
    {
        // Pauses and resumes without stop or restart, so only the onPause and onResume code runs
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    static View tab(MainAct main, Class<? extends Fragment> type)
    {
        return fragment(main, type).getView();
    }

    static <T extends Fragment> T fragment(MainAct main, Class<T> type)
    {
        // FragmentPagerAdapter attaches only the pages next to the current one, so a tab far from
        // it is not found until the pager moves there.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
        {
            if (type.isInstance(fragment))
            {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The list's item views after a layout pass. */
    static RecyclerView list(View root)
    {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        // An exact 1080 by 8000 pixel measure and layout create rows for the items the tests
        // touch. Without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    static View item(View root, int position)
    {
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the shown text views under this view, a line each. */
    static String texts(View view)
    {
        StringBuilder texts = new StringBuilder();
        // isShown is false for a text view that is hidden itself or sits under a hidden parent, so
        // such text is left out.
        if (view instanceof TextView && view.isShown())
        {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static int count(View root)
    {
        // Reads the adapter's count rather than the laid-out children, so items that are not on
        // screen are counted too.
        RecyclerView.Adapter adapter = ((RecyclerView) root.findViewById(R.id.list)).getAdapter();
        return adapter.getItemCount();
    }
}
