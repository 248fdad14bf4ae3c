/*
 * Fetches one photo set with a GET request and shows its photos in a two-column grid, and opens a
 * tapped photo in CategoryPageAct. onCreate reads the ad consent status, prepares a smart banner
 * that stays hidden until it loads, and builds the grid over the shared photos list. It calls
 * loadData last, and the response callback parses the JSON into that same list and notifies the
 * adapter. On each tap, a counter kept in AppClass.objPref decides whether a MainAct interstitial
 * is shown before navigating.
 */
package momo.momochallenge.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Common.CommonData;
import momo.momochallenge.wallpapers.Common.RecyclerEmpty;
import momo.momochallenge.wallpapers.Common.RequestMaker;
import momo.momochallenge.wallpapers.Common.Response_string;
import momo.momochallenge.wallpapers.Common.RoundedIV;
import momo.momochallenge.wallpapers.Common.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAct extends AppCompatActivity {


    AppCompatTextView titleView;
    /**
     * Holds the last parsed "photoset" object, which is passed whole to CategoryPageAct. It is
     * assigned before photos is refilled, so any item that can be tapped already has it.
     */
    JSONObject photoSet;
    AppCompatImageView logoView;
    private AdView adView;
    /**
     * Read once per onCreate, and only its toString() value "PERSONALIZED" selects personalized
     * ads.
     */
    public static ConsentStatus consentStatus;

    LinearLayout bannerContainer;
    public static AdRequest request;

    AppCompatTextView emptyView;
    RecyclerEmpty recyclerView;
    ImagesRecyclerViewAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    String emptyText="";

    /**
     * The same instance is handed to the adapter, so clearing or adding here changes what the grid
     * shows without replacing the adapter.
     */
    ArrayList<JSONObject> photos = new ArrayList<>();


    /**
     * Parses a response string and expects "stat" to equal "ok", ignoring case. For example, a
     * "photo" array of three entries leaves three items, which the grid shows as two rows. A
     * JSONException is only printed, so a malformed response can leave the list cleared or partly
     * filled.
     */
    public void dataSetAdapter(String response_data_string) {

        try {
            JSONObject object = new JSONObject(response_data_string);

            Log.d("Background data",response_data_string);


            if (object.getString("stat").equalsIgnoreCase("ok")) {
                photoSet =  object.getJSONObject("photoset");

                AppClass.objPref.putString("ownername",photoSet.getString("ownername"));


                JSONArray jarray = photoSet.getJSONArray("photo");


                // Clearing first makes a repeated load replace the items rather than append to
                // them.
                photos.clear();
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object1 = jarray.getJSONObject(i);
                    photos.add(object1);
                }

                // The list was changed in place, so the adapter must be told or the grid keeps its
                // old rows.
                adapter.notifyDataSetChanged();


            } else {
                // If "message" is missing, this throws a JSONException and falls into the catch
                // below, so no toast appears.
                Utility.Toast(CategoryAct.this, object.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the query parameters, with the photo set id read from the "photosets_id" preference,
     * and hands dataSetAdapter to RequestMaker as the callback for the response.
     */
    public void loadData() {

        Response_string response_string = new Response_string<String>() {

            @Override
            public void OnRead_response(final String data) {

                dataSetAdapter(data);


            }
        };

        final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();


        list.add(new BasicNameValuePair("method", CommonData.URL_METHOD_PHOTOS));
        list.add(new BasicNameValuePair("api_key", CommonData.URL_API_KEY));
        list.add(new BasicNameValuePair("user_id", CommonData.URL_USER_ID));
        list.add(new BasicNameValuePair("photoset_id", AppClass.objPref.getString("photosets_id")));

        list.add(new BasicNameValuePair("format", CommonData.URL_FORMAT));
        list.add(new BasicNameValuePair("nojsoncallback", CommonData.URL_NO_JSON_CALLBACK));
        // When offline, no request is made and the list stays as it was, with only a toast shown.
        if (Utility.isNetworkAvailable(CategoryAct.this)) {
            (new RequestMaker(response_string, list, CategoryAct.this, "GET")).execute(CommonData.URL_CATEGORY_LIST);
        } else {
            Utility.Toast(CategoryAct.this, "No internet connection.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category);

        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();

        setSupportActionBar((Toolbar) findViewById(R.id.view));
        titleView = ((AppCompatTextView) findViewById(R.id.tv_title));
        logoView = ((AppCompatImageView) findViewById(R.id.logo));
        logoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CategoryAct.this.onBackPressed();
            }
        });


        bannerContainer = (LinearLayout) findViewById(R.id.google_banner_ad);

        // The container stays invisible until onAdLoaded, so a failed or slow ad never leaves an
        // empty gap that jumps.
        if (Utility.isNetworkAvailable(this)) {
            bannerContainer.setVisibility(View.INVISIBLE);

            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);

            try {
                // With an empty banner id, no unit id is set and no ad is requested, but the
                // listener below is still attached.
                if (!AppClass.Banner_id.equalsIgnoreCase("")) {
                    adView.setAdUnitId(AppClass.Banner_id);

                    // Any status other than PERSONALIZED, including unknown, gets a
                    // non-personalized request.
                    if (consentStatus.toString().equals("PERSONALIZED")) {
                        request = AppClass.getPersonalizedAds();
                    } else {
                        request = AppClass.getNonPersonalizedAds();
                    }
                    adView.loadAd(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Removing the children first matters because the listener can fire again on
                    // refresh, and adding adView while it already has this parent would throw.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });

        } else {
            bannerContainer.setVisibility(View.INVISIBLE);
        }


        photos.clear();
        emptyView = (AppCompatTextView) findViewById(R.id.empty);
        recyclerView = (RecyclerEmpty) findViewById(R.id.list);


        // The grid has two columns, so item positions 0 and 1 share the first row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setEmptyView(emptyView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ImagesRecyclerViewAdapter(photos);
        recyclerView.setAdapter(adapter);

        titleView.setText(AppClass.objPref.getString("title"));

        // Called after the adapter is set, because the response callback notifies it.
        loadData();
    }


    @Override
    public void onDestroy() {
        // adView stays null when the device was offline in onCreate.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the items so the crown visibility is checked against dbHandler again on return
        // to this screen.
        adapter.notifyDataSetChanged();

    }

    /**
     * If the interstitial is ready, navigation waits until it closes. Otherwise the intent starts
     * at once and a new ad is requested unless one is already loading. The listener is replaced on
     * each call.
     */
    public void show(final Intent intent) {

        if ((MainAct.mInterstitialAd != null) && MainAct.mInterstitialAd.isLoaded()) {

            MainAct.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed ad here only reloads and does not start the intent.
                    MainAct.loadFullAd();
                }

                @Override
                public void onAdClosed() {
                    MainAct.loadFullAd();
                    startActivity(intent);
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
            MainAct.mInterstitialAd.show();
        } else {
            if ((MainAct.mInterstitialAd != null) && !MainAct.mInterstitialAd.isLoading()) {

                MainAct.loadFullAd();
            }
            startActivity(intent);
        }
    }

    public class ImagesRecyclerViewAdapter
            extends RecyclerView.Adapter<ImagesRecyclerViewAdapter.ViewHolder> {

        private final ArrayList<JSONObject> mValues;

        public ImagesRecyclerViewAdapter(ArrayList<JSONObject> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.images_list, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {

                JSONObject jsonObject = mValues.get(position);

                // Every click4-th item shows a crown until it has been unlocked
                if (AppClass.click4 != 0) {
                    // The zero check above avoids a modulo by zero. With click4 = 4, positions 3
                    // and 7 (the 4th and 8th items) get a crown.
                    if ((position + 1) % AppClass.click4 == 0) {

                        // A photo is looked up as unlocked by its id string.
                        if(!MainAct.dbHandler.checkUnlock(jsonObject.getString("id"))){
                            holder.iv_crown.setVisibility(View.VISIBLE);
                        }else {
                            holder.iv_crown.setVisibility(View.GONE);
                        }

                    } else {
                        // Holders are recycled, so the crown is hidden explicitly or a reused view
                        // would keep a stale crown.
                        holder.iv_crown.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_crown.setVisibility(View.GONE);
                }

                String imgUrl = CommonData.photoUrl(jsonObject.getString("farm"), jsonObject.getString("server"), jsonObject.getString("id"), jsonObject.getString("secret"));

                // Skips the memory cache, caches on disk, and shows a thumbnail at a tenth of the
                // size while the full image loads.
                Glide.with(CategoryAct.this).load(imgUrl)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.noAnimation())
                        .thumbnail(0.1f)
                        .apply(RequestOptions.noAnimation())
                        .into(holder.item_img);




                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            Intent i = new Intent(CategoryAct.this, CategoryPageAct.class);
                            // The position indexes into the photo array inside the passed
                            // photoset, which the list copies in the same order.
                            i.putExtra("position", position);
                            i.putExtra("data", photoSet.toString());

                            // With click3 = 3, taps made while the counter is 0, 1 and 2 increment
                            // it and navigate. The next tap finds 3, resets it to 0 and may show
                            // an interstitial, so that happens on every fourth tap.
                            if (AppClass.objPref.getInt("open_full3") == AppClass.click3) {
                                AppClass.objPref.putInt("open_full3", 0);

                                // Without a network the resetting tap opens the photo directly.
                                if (AppClass.isShow3 && Utility.isNetworkAvailable(CategoryAct.this)) {
                                    show(i);
                                } else {
                                    startActivity(i);
                                }
                            } else {
                                AppClass.objPref.putInt("open_full3", AppClass.objPref.getInt("open_full3") + 1);
                                startActivity(i);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });





            } catch (Exception e) {
                // A photo missing any of the fields used above leaves this holder partly bound,
                // with no click listener set for it.
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final AppCompatImageView iv_crown;
            public final RoundedIV item_img;

            public String mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;

                iv_crown = view.findViewById(R.id.iv_crown);
                item_img = view.findViewById(R.id.item_img);
            }

        }

    }

}
