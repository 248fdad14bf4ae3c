/*
 * Keeps the grid of favorite photos filled from MainAct.dbHandler.getJSONFav. The grid reloads on
 * every onResume, so a change made in another screen shows when the user comes back. Clicking a
 * tile opens PageAct with the tile's position and the title "Favorite". It uses the same
 * preference click counter and interstitial gate as the categories list, with the keys open_full3,
 * click3 and isShow3.
 */
package momo.momochallenge.wallpapers.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Common.CommonData;
import momo.momochallenge.wallpapers.Common.RecyclerEmpty;
import momo.momochallenge.wallpapers.Common.RoundedIV;
import momo.momochallenge.wallpapers.Common.Utility;
import momo.momochallenge.wallpapers.MainAct;
import momo.momochallenge.wallpapers.PageAct;
import momo.momochallenge.wallpapers.R;

import org.json.JSONObject;

/**
 * Shows the favorite photos in a two-column grid.
 */
public class FavoritesListFragment extends Fragment {

    RecyclerEmpty recyclerView;
    AppCompatTextView emptyView;
    FavoriteListAdapter favoriteAdapter;
    /**
     * The same list object the adapter holds, so refilling it in onResume updates the grid.
     */
    List<JSONObject> favoriteList = new ArrayList<>();


    public FavoritesListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        // Only sets up an empty grid. The data is loaded in onResume, which runs after this each
        // time the fragment resumes.
        favoriteList.clear();
        emptyView = (AppCompatTextView) view.findViewById(R.id.empty);
        recyclerView = (RecyclerEmpty) view.findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        favoriteAdapter = new FavoriteListAdapter(favoriteList);
        recyclerView.setAdapter(favoriteAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            favoriteList.clear();
            favoriteList.addAll(MainAct.dbHandler.getJSONFav());
            favoriteAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.ViewHolder> {
        private final List<JSONObject> mValues;

        public FavoriteListAdapter(List<JSONObject> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favoriteslist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                final JSONObject data = mValues.get(position);
                // The photo's own "id" fills the slot where the categories list uses a set's
                // "primary".
                String imgUrl = CommonData.photoUrl(data.getString("farm"), data.getString("server"), data.getString("id"), data.getString("secret"));
                Glide.with(getActivity())
                        .load(imgUrl)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.noAnimation())
                        .thumbnail(0.1F)
                        .apply(RequestOptions.noAnimation())
                        .into(holder.item_img);

                // The whole item view is the click target, since this holder has no separate
                // button.
                holder.mView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(getActivity(), PageAct.class);
                            intent.putExtra("position", position);
                            intent.putExtra("title", "Favorite");
                            // Example with click3 = 2 and a stored count of 0: the first two
                            // clicks raise the count to 1 and 2 and open PageAct directly. The
                            // third click finds 2, resets the count to 0 and may show the ad.
                            if (AppClass.objPref.getInt("open_full3") == AppClass.click3) {
                                AppClass.objPref.putInt("open_full3", 0);
                                // Without a network the resetting click opens PageAct directly.
                                if (Utility.isNetworkAvailable(getActivity()) && AppClass.isShow3) {
                                    show(intent);
                                } else startActivity(intent);
                            } else {
                                // Each non-resetting click moves the stored count one step closer
                                // to click3.
                                AppClass.objPref.putInt("open_full3", AppClass.objPref.getInt("open_full3") + 1);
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
             * Keeps the inflated item view itself, which receives the click listener.
             */
            public final View mView;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                item_img = (RoundedIV) view.findViewById(R.id.item_img);
            }
        }
    }

    /**
     * Works like the categories version: a loaded interstitial delays startActivity until
     * onAdClosed. Otherwise the intent starts at once, and a new ad is requested only when one is
     * not already loading.
     */
    public void show(final Intent intent) {
        if (MainAct.mInterstitialAd != null && MainAct.mInterstitialAd.isLoaded()) {

            // Replaces any earlier listener on the ad shared through MainAct, so only this intent
            // is started when the ad closes.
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
