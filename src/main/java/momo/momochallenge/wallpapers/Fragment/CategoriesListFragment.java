/*
 * Lists photo sets as categories in a vertical list. The data comes from the reply string cached
 * in MainAct.CategoryData. When that is empty, loadData sends a GET through RequestMaker, and its
 * callback passes the reply to dataSetAdapter. Clicking a row stores the set's id and title in
 * AppClass.objPref and opens CategoryAct. A click counter in the preferences decides when the
 * shared MainAct interstitial is shown first, and show() delays the navigation until that ad
 * closes.
 */
package momo.momochallenge.wallpapers.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

import momo.momochallenge.wallpapers.CategoryAct;
import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Common.CommonData;
import momo.momochallenge.wallpapers.Common.RecyclerEmpty;
import momo.momochallenge.wallpapers.Common.RequestMaker;
import momo.momochallenge.wallpapers.Common.Response_string;
import momo.momochallenge.wallpapers.Common.RoundedIV;
import momo.momochallenge.wallpapers.Common.Utility;
import momo.momochallenge.wallpapers.MainAct;
import momo.momochallenge.wallpapers.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesListFragment extends Fragment {

    RecyclerEmpty recyclerView;
    AppCompatTextView emptyView;
    CategoryListAdapter categoryAdapter;
    /**
     * Shared by reference with CategoryListAdapter. dataSetAdapter refills it in place and then
     * notifies.
     */
    List<JSONObject> categoryList = new ArrayList<>();


    public CategoriesListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        // Drops rows left from an earlier view of the same fragment instance before the data is
        // reloaded.
        categoryList.clear();
        emptyView = (AppCompatTextView) view.findViewById(R.id.empty);
        recyclerView = (RecyclerEmpty) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new CategoryListAdapter(categoryList);
        recyclerView.setAdapter(categoryAdapter);

        // An empty cache means no reply has been stored, so the list is requested over the
        // network. Otherwise the stored reply is parsed again with no request.
        if (MainAct.CategoryData.equalsIgnoreCase(""))
            loadData();
        else
            dataSetAdapter(MainAct.CategoryData);

        return view;
    }

    /**
     * Expects an object with "stat". When stat is "ok", it also expects "photosets" holding a
     * "photoset" array, whose objects become the rows. Any JSONException, such as a missing key,
     * is only printed.
     */
    public void dataSetAdapter(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Logs the full reply text at debug level.
            Log.d("Background data", result);
            // Any stat other than "ok" (case is ignored) shows the server's "message" and leaves
            // the list unchanged. Only an "ok" reply is cached, so after any other the next view
            // creation requests again.
            if (jsonObject.getString("stat").equalsIgnoreCase("ok")) {
                // The reply is cached before "photosets" is read, so it stays cached even if a
                // later key lookup in this block throws.
                MainAct.CategoryData = result;
                JSONObject object = jsonObject.getJSONObject("photosets");
                JSONArray jsonArray = object.getJSONArray("photoset");
                categoryList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    categoryList.add(jsonObject1);
                }
                categoryAdapter.notifyDataSetChanged();
            } else {
                Utility.Toast(getActivity(), jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the query parameters with RequestMaker. The anonymous Response_string hands the reply
     * text to dataSetAdapter, which parses it and fills the list.
     */
    public void loadData() {
        Response_string response = new Response_string<String>() {
            @Override
            public void OnRead_response(String result) {
                dataSetAdapter(result);
            }
        };
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("method", CommonData.URL_METHOD_PHOTOSETS));
        nameValuePairs.add(new BasicNameValuePair("api_key", CommonData.URL_API_KEY));
        nameValuePairs.add(new BasicNameValuePair("user_id", CommonData.URL_USER_ID));
        nameValuePairs.add(new BasicNameValuePair("primary_photo_extras", CommonData.URL_PRIMARY));
        nameValuePairs.add(new BasicNameValuePair("format", CommonData.URL_FORMAT));
        nameValuePairs.add(new BasicNameValuePair("nojsoncallback", CommonData.URL_NO_JSON_CALLBACK));
        // With no network, the user only sees a toast, and the list keeps its empty view.
        if (Utility.isNetworkAvailable(getActivity()))
            new RequestMaker(response, nameValuePairs, getActivity(), "GET").execute(CommonData.URL_CATEGORY_LIST);
        else
            Utility.Toast(getActivity(), "No internet connection.");
    }

    public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
        private final List<JSONObject> mValues;

        public CategoryListAdapter(List<JSONObject> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.categorieslist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            try {
                // Final so the click listener below can read this row's set when it is tapped.
                final JSONObject photoset = mValues.get(position);
                // The set's title is an object, and its text sits under "_content".
                holder.item_name.setText(photoset.getJSONObject("title").getString("_content"));

                // The set's "primary" value fills the slot that the favorites grid fills with a
                // photo's "id".
                String imgurl = CommonData.photoUrl(photoset.getString("farm"), photoset.getString("server"), photoset.getString("primary"), photoset.getString("secret"));
                Glide.with(getActivity())
                        .load(imgurl)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.noAnimation())
                        .thumbnail(0.1F)
                        .apply(RequestOptions.noAnimation())
                        .into(holder.item_img);

                holder.rl_main.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            final Intent intent = new Intent(getActivity(), CategoryAct.class);
                            // The id and title are written to AppClass.objPref before any of the
                            // start paths below, so both values are already stored when
                            // CategoryAct is launched.
                            AppClass.objPref.putString("photosets_id", photoset.getString("id"));
                            AppClass.objPref.putString("title", photoset.getJSONObject("title").getString("_content"));
                            // Example with click2 = 3 and a stored count of 0: the first three
                            // clicks raise the count to 1, 2 and 3 and open CategoryAct directly.
                            // The fourth click finds 3, resets the count to 0 and may show the ad.
                            if (AppClass.objPref.getInt("open_full2") == AppClass.click2) {
                                AppClass.objPref.putInt("open_full2", 0);
                                // Without a network the resetting click opens CategoryAct directly.
                                if (Utility.isNetworkAvailable(getActivity()) && AppClass.isShow2) {
                                    show(intent);
                                } else
                                    startActivity(intent);
                            } else {
                                // Reads and writes the count on each non-resetting click.
                                AppClass.objPref.putInt("open_full2", AppClass.objPref.getInt("open_full2") + 1);
                                startActivity(intent);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final RoundedIV item_img;
            /**
             * The click listener is set on this layout, not on the whole item view.
             */
            public final RelativeLayout rl_main;
            public final AppCompatTextView item_name;

            public ViewHolder(View view) {
                super(view);
                item_img = (RoundedIV) view.findViewById(R.id.item_img);
                item_name = (AppCompatTextView) view.findViewById(R.id.item_name);
                rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + item_name.getText() + "'";
            }
        }
    }

    /**
     * When the shared interstitial is loaded, this sets a listener and shows the ad, and
     * startActivity runs only in onAdClosed, so navigation waits for the user to dismiss the ad.
     * Otherwise it starts the intent at once and requests a new ad only when none is already
     * loading.
     */
    public void show(final Intent intent) {
        if (MainAct.mInterstitialAd != null && MainAct.mInterstitialAd.isLoaded()) {

            // Setting a listener replaces the one from any earlier call, so only the most recent
            // intent is started when the ad closes.
            MainAct.mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    MainAct.loadFullAd();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    MainAct.loadFullAd();
                    startActivity(intent);
                }
            });
            MainAct.mInterstitialAd.show();
        } else {
            // A null ad skips the reload, but the intent still starts.
            if(MainAct.mInterstitialAd!=null && !MainAct.mInterstitialAd.isLoading())
                MainAct.loadFullAd();
            startActivity(intent);
        }
    }
}
