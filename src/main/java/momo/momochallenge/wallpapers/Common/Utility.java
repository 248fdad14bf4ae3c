/*
 * Static helpers for short toasts, debug logging under the Wallpapers tag, and a connectivity
 * check. AppClass forwards its toast, log and internet calls here with the application context.
 */
package momo.momochallenge.wallpapers.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class Utility
{
    private static final String TAG = "Wallpapers";

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void Toast(final Context context, final String message)
    {
        // Posting through a main-looper Handler lets background threads call this. The toast
        // appears on a later pass of the main loop, not during the call.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void Log(String message)
    {
        android.util.Log.d(TAG, message);
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
