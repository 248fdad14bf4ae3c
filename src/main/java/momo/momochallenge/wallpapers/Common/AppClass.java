package momo.momochallenge.wallpapers.Common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DatabaseReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The application: holds the remote settings read from the "all_data" node, the preferences and
 * the application context for the static helpers.
 */
public class AppClass extends Application
{
    private static Context context;
    public static PreferenceHelper objPref;

    public static String App_id = "";
    public static String Banner_id = "";
    public static String Interstial_id = "";
    public static String Reward_id = "";
    public static String Publisher_id = "";
    /**
     * The "App_list" array of the settings as a JSON string, "" when there is none.
     */
    public static String App_list = "";
    public static int click2;
    public static int click3;
    public static int click4;
    public static boolean isShow1;
    public static boolean isShow2;
    public static boolean isShow3;
    public static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    public static String json_data_firebase = "";
    public static DatabaseReference mDatabaseReference;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
        objPref = new PreferenceHelper(context);
    }

    /**
     * Reads every setting from the JSON of the "all_data" node; a missing field reads as "", 0 or
     * false. JSON that is not an object is only logged.
     */
    public static void setData(String json)
    {
        json_data_firebase = json;
        try
        {
            JSONObject data = new JSONObject(json);
            App_id = data.optString("App_id");
            Banner_id = data.optString("Banner_id");
            Interstial_id = data.optString("Interstial_id");
            Reward_id = data.optString("Reward_id");
            Publisher_id = data.optString("Publisher_id");
            click2 = data.optInt("click2");
            click3 = data.optInt("click3");
            click4 = data.optInt("click4");
            isShow1 = data.optBoolean("isShow1");
            isShow2 = data.optBoolean("isShow2");
            isShow3 = data.optBoolean("isShow3");
            JSONArray apps = data.optJSONArray("App_list");
            App_list = apps == null ? "" : apps.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static AdRequest getPersonalizedAds()
    {
        return new AdRequest.Builder().build();
    }

    /**
     * "npa" = "1" asks the ad network for ads that are not personalized.
     */
    public static AdRequest getNonPersonalizedAds()
    {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    public static boolean isInternet()
    {
        return Utility.isNetworkAvailable(context);
    }

    public static void toast(String message)
    {
        Utility.Toast(context, message);
    }

    public static void log(String message)
    {
        Utility.Log(message);
    }
}
