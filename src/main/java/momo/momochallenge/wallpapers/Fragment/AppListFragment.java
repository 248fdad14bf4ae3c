/*
 * Shows a vertical list of apps parsed from the JSON array string in AppClass.App_list, with a
 * placeholder view when the list is empty. The fragment and its adapter share one list object, so
 * the fragment refills it and calls notifyDataSetChanged to update the rows. Each row loads an
 * image with Glide and shows the app name. Its install label opens the app's store details page.
 */
package momo.momochallenge.wallpapers.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Common.RecyclerEmpty;
import momo.momochallenge.wallpapers.Common.RoundedIV;
import momo.momochallenge.wallpapers.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListFragment extends Fragment {

    RecyclerEmpty recyclerView;
    AppCompatTextView emptyView;
    AppsListAdapter appsAdapter;
    /**
     * The adapter holds this same object as mValues. Rows change only by mutating this list and
     * notifying, never by assigning a new list.
     */
    List<JSONObject> appList = new ArrayList<>();


    public AppListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        // The fragment instance can outlive its view, so this field may still hold the last view's
        // rows. Clearing first keeps a re-parse from adding them a second time.
        appList.clear();
        emptyView = (AppCompatTextView) view.findViewById(R.id.empty);
        recyclerView = (RecyclerEmpty) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        appsAdapter = new AppsListAdapter(appList);
        recyclerView.setAdapter(appsAdapter);

        // An empty App_list string skips parsing, and the list stays empty.
        if (!AppClass.App_list.isEmpty()) {
            // Any parse failure, such as a string that is not a JSON array or an element that is
            // not an object, is only printed. The view is returned either way.
            try {
                JSONArray jsonArray = new JSONArray(AppClass.App_list);
                appList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    appList.add(jsonObject);
                }
                appsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.ViewHolder> {
        /**
         * mValues aliases the fragment's appList, so getItemCount always follows its current size.
         */
        private final List<JSONObject> mValues;

        public AppsListAdapter(List<JSONObject> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.appslist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            try {
                // Loads with the fragment's activity context. The image skips the memory cache but
                // uses the disk cache for every kind of data. thumbnail(0.1F) first shows the same
                // image at a tenth of the target size.
                Glide.with(getActivity())
                        .load(mValues.get(position).getString("imgUrl"))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.noAnimation())
                        .thumbnail(0.1F)
                        .apply(RequestOptions.noAnimation())
                        .into(holder.item_img);
                // Each entry must have string keys imgUrl, appName and url. A missing key throws
                // JSONException, which is caught below and printed, and the bind stops at that
                // point.
                holder.item_name.setText(mValues.get(position).getString("appName"));
                // Copied into a final local so the click listener can capture it. It is appended
                // as the id query value of both store links.
                final String url = mValues.get(position).getString("url");
                holder.item_install.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Tries the market scheme first. If no installed activity handles it,
                            // ActivityNotFoundException falls back to the web details page. Any
                            // other exception is only printed.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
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

        /**
         * Looks up the three child views once per inflated row, so binds reuse them without
         * further findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final RoundedIV item_img;

            public final AppCompatTextView item_name;
            public final AppCompatTextView item_install;

            public ViewHolder(View view) {
                super(view);
                item_img = (RoundedIV) view.findViewById(R.id.item_img);
                item_name = (AppCompatTextView) view.findViewById(R.id.item_name);
                item_install = (AppCompatTextView) view.findViewById(R.id.item_install);
            }

            @Override
            public String toString() {
                // Appends the bound name to the default description, for example in logs.
                return super.toString() + " '" + item_name.getText() + "'";
            }
        }
    }
}
