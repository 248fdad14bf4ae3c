/*
 * Shows a swipeable pager of photos passed in as JSON on the launch intent, with buttons to share,
 * set as, favourite or save the photo on screen. onCreate parses the photos into the favorites
 * list, which the pager adapter and every button handler index by the pager's current item. Share,
 * set and save look for a local copy in a folder named after the app on external storage; if none
 * exists, an ImageDownloader fetches it and an *AfterDownload flag picks the action run when it
 * finishes. When AppClass.click4 is non-zero, some pages can sit behind an overlay that a
 * completed rewarded video unlocks, recorded in MainAct.dbHandler, and a banner ad is loaded when
 * the network is up.
 */
package momo.momochallenge.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import momo.momochallenge.wallpapers.Common.AppClass;
import momo.momochallenge.wallpapers.Common.Utility;
import momo.momochallenge.wallpapers.Model.Favorite;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryPageAct extends AppCompatActivity {

    AppCompatImageView logoView;
    AlertDialog progressDialog;
    MyCustomPagerAdapter pagerAdapter;
    /**
     * The adapter keeps this same list object, so the removal in make_fav changes what both the
     * pager and the button handlers see.
     */
    List<Favorite> favorites = new ArrayList<Favorite>();
    AppCompatTextView captionText;
    ViewPager viewPager;
    ImageView shareButton;
    ImageView wallpaperButton;
    ImageView favButton;
    ImageView downloadButton;
    LinearLayout shareBlock;
    Intent launchIntent;
    /**
     * Index of the page shown first, read from the "position" extra and defaulting to 0.
     */
    int startPosition = 0;

    /**
     * Set just before a download starts and cleared by onImageDownloaded, which runs only the
     * first true one in the order share, set, save.
     */
    boolean shareAfterDownload = false;
    boolean setAfterDownload = false;
    boolean saveAfterDownload = false;

    /**
     * Each listener sets its own flag and clears the other two; the matching *_click method clears
     * it again on both its normal and exception paths.
     */
    boolean shareClicked = false;
    boolean setClicked = false;
    boolean saveClicked = false;

    Context appContext;

    LinearLayout bannerContainer;
    private RewardedVideoAd mRewardedVideoAd;
    AdView adView;
    /**
     * Static, so these are shared by all instances; request is overwritten each time the banner or
     * the rewarded ad is loaded.
     */
    public static ConsentStatus consentStatus;
    public static AdRequest request;

    /**
     * Picks the personalised request only when the consent status prints as "PERSONALIZED",
     * otherwise the non-personalised one, and loads nothing while Reward_id is empty. Any
     * exception, such as consentStatus still being null, is printed and swallowed. Runs at the end
     * of onCreate, after each ad is closed and when a lock overlay is tapped before an ad is
     * ready.
     */
    private void loadRewardedVideoAd() {
        try {
            if (consentStatus.toString().equals("PERSONALIZED"))
                request = AppClass.getPersonalizedAds();
            else
                request = AppClass.getNonPersonalizedAds();

            if (!AppClass.Reward_id.equalsIgnoreCase(""))
            {
                mRewardedVideoAd.loadAd(AppClass.Reward_id, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.act_pager);
        getSupportActionBar().setElevation(0);

        // Must be read before the banner and rewarded ad are requested further down, since both
        // choose their request from it.
        consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        favorites.clear();

        launchIntent = getIntent();

        getSupportActionBar().setTitle("");
        logoView = (AppCompatImageView) findViewById(R.id.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The "data" extra is a JSON object whose "photo" array becomes one Favorite per element,
        // all given the owner name stored in preferences. A missing key or bad JSON ends the loop,
        // and photos added before the failure stay in the list.
        if (launchIntent.hasExtra("data")) {
            try {
                JSONObject objMain = new JSONObject(launchIntent.getStringExtra("data"));
                JSONArray arrOfObj = objMain.getJSONArray("photo");
                favorites.clear();

                for (int j = 0; j < arrOfObj.length(); j++) {
                    JSONObject photo = arrOfObj.getJSONObject(j);
                    Favorite favorite = new Favorite(
                            photo.getString("id"),
                            photo.getString("secret"),
                            photo.getString("server"),
                            photo.getLong("farm"),
                            photo.getString("title"),
                            photo.getString("isprimary"),
                            photo.getLong("ispublic"),
                            photo.getLong("isfriend"),
                            photo.getLong("isfamily"),
                            AppClass.objPref.getString("ownername"));
                    favorites.add(favorite);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        startPosition = launchIntent.getIntExtra("position", 0);
        captionText=(AppCompatTextView) findViewById(R.id.tv_by);

        shareButton = (ImageView) findViewById(R.id.fab_share);
        wallpaperButton = (ImageView) findViewById(R.id.fab_wall);
        favButton = (ImageView) findViewById(R.id.fab_fav);
        downloadButton = (ImageView) findViewById(R.id.fab_download);
        shareBlock=(LinearLayout)findViewById(R.id.ll_share_block);

        captionText.setText("Photo by "+AppClass.objPref.getString("ownername")+" on flickr");
        // The adapter is given the list filled above, then the pager jumps to the requested start
        // page.
        pagerAdapter = new MyCustomPagerAdapter(CategoryPageAct.this, favorites);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(startPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the favourite icon and recomputes the lock overlay
                // and share block for the new page.
                changeIcon();
                // The page built last may be a neighbour, so the lock acts on the selected page.
                View selected = viewPager.findViewWithTag(position);
                if (selected != null) {
                    pagerAdapter.lockOverlay = (LinearLayoutCompat) selected.findViewById(R.id.ll_locked);
                }
                changeUnlock(position);
            }
        });

        // The four buttons run their action on the current page only; share, set and save may
        // start a download whose result is handled later.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveClicked = false;
                setClicked = false;
                shareClicked = true;

                share_click();
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveClicked = false;
                setClicked = true;
                shareClicked = false;

                set_click();
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                make_fav();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveClicked = true;
                setClicked = false;
                shareClicked = false;

                save_click();
            }
        });

        // The container stays invisible until an ad loads, and then the listener puts the AdView
        // in it and shows it. Without a network no AdView is made, so adView stays null.
        bannerContainer = (LinearLayout) findViewById(R.id.google_banner_ad);
        if (Utility.isNetworkAvailable(CategoryPageAct.this) == true)
        {
            bannerContainer.setVisibility(View.INVISIBLE);
            adView = new AdView(CategoryPageAct.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                if (!AppClass.Banner_id.equalsIgnoreCase(""))
                {
                    adView.setAdUnitId(AppClass.Banner_id);

                    // Same consent rule as loadRewardedVideoAd; nothing is requested while
                    // Banner_id is empty.
                    if (consentStatus.toString().equals("PERSONALIZED"))
                        request = AppClass.getPersonalizedAds();
                    else
                        request = AppClass.getNonPersonalizedAds();

                    adView.loadAd(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdLoaded() {
                                         // Code to be executed when an ad finishes loading.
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
                                     public void onAdLeftApplication() {
                                     }

                                     @Override
                                     public void onAdClosed() {
                                     }
                                 }
            );
        } else {
            bannerContainer.setVisibility(View.INVISIBLE);
        }

        // Not cancelable, so the user waits until ImageDownloader dismisses it when its result
        // arrives.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CategoryPageAct.this);
        mBuilder.setCancelable(false);
        mBuilder.setView(R.layout.progress);
        progressDialog = mBuilder.create();

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(CategoryPageAct.this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
            // page and so re-evaluates each lock; the current item is restored afterwards and the
            // next ad is loaded.
            @Override
            public void onRewardedVideoAdClosed() {

                int mCurrentItem = viewPager.getCurrentItem();
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(mCurrentItem);
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            // The unlock is granted when the video completes, not in onRewarded.
            @Override
            public void onRewardedVideoCompleted() {
                pagerAdapter.make_unlock();
            }
        });
        loadRewardedVideoAd();
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        // adView is null when there was no network in onCreate.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Pause and resume are passed on to the rewarded ad so it follows the activity's lifecycle.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    /**
     * Needs the "permission" preference to be true. With no local copy it sets setAfterDownload
     * and starts a download, and set_as runs from onImageDownloaded once the file arrives;
     * otherwise the saved file is used at once. An empty list makes get throw, and that is printed
     * and ignored.
     */
    public void set_click() {
        try {
            if (AppClass.objPref.getBoolean("permission")) {
                Favorite favorite = favorites.get(viewPager.getCurrentItem());
                if (fileCheck(favorite.getImagePath()) == false) {
                    setAfterDownload = true;
                    setClicked = false;

                    ImageDownloader imageDownloader = new ImageDownloader();
                    imageDownloader.execute(favorite.getImagePath());
                } else {
                    File imageFileUri = fileUri(favorite.getImagePath());
                    set_as(imageFileUri);
                }
            } else {
                Utility.Toast(this, "Give required permission to app.");
            }
            setClicked = false;
        } catch (Exception e) {
            setClicked = false;
            e.printStackTrace();
        }
    }

    /**
     * Same flow as set_click, with shareAfterDownload deciding that share_image runs once the
     * download finishes.
     */
    public void share_click() {
        try {
            if (AppClass.objPref.getBoolean("permission")) {
                Favorite favorite = favorites.get(viewPager.getCurrentItem());
                if (fileCheck(favorite.getImagePath()) == false) {
                    shareAfterDownload = true;

                    ImageDownloader imageDownloader = new ImageDownloader();
                    imageDownloader.execute(favorite.getImagePath());
                } else {
                    File imageFileUri = fileUri(favorite.getImagePath());
                    share_image(imageFileUri);
                }
            } else {
                Utility.Toast(this, "Give required permission to app.");
            }
            shareClicked = false;
        } catch (Exception e) {
            shareClicked = false;
            e.printStackTrace();
        }
    }

    /**
     * A file already on disk only produces an "Already saved." toast; otherwise a download with
     * saveAfterDownload set writes it to the app folder.
     */
    public void save_click() {
        try {
            if (AppClass.objPref.getBoolean("permission")) {
                Favorite favorite = favorites.get(viewPager.getCurrentItem());
                if (fileCheck(favorite.getImagePath()) == false) {
                    saveAfterDownload = true;
                    saveClicked = false;

                    ImageDownloader imageDownloader = new ImageDownloader();
                    imageDownloader.execute(favorite.getImagePath());
                } else {
                    Utility.Toast(this, "Already saved.");
                }
            } else {
                Utility.Toast(this, "Give required permission to app.");
            }

            saveClicked = false;
        } catch (Exception e) {
            saveClicked = false;
            e.printStackTrace();
        }
    }

    /**
     * The icon shows ic_unfav when the current photo is already a favourite, inviting removal, and
     * ic_fav otherwise.
     */
    public void changeIcon() {
        try {
            Favorite favorite = favorites.get(viewPager.getCurrentItem());
            if (MainAct.dbHandler.checkFav(favorite.getId())) {
                favButton.setImageResource(R.drawable.ic_unfav);
            } else {
                favButton.setImageResource(R.drawable.ic_fav);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The modulo test uses pos while the unlock lookup uses the pager's current item. Example with
     * click4 = 5: pos 4, 9, 14 (the 5th, 10th, 15th pages) get the overlay and lose the share
     * block unless their id is in the unlock table; every other page shows the share block. A
     * click4 of 0 turns locking off and avoids a modulo by zero.
     */
    public void changeUnlock(int pos) {
        try {
            if (AppClass.click4 != 0) {


                if ((pos + 1) % AppClass.click4 == 0) {
                    Favorite favorite = favorites.get(viewPager.getCurrentItem());

                    if (!MainAct.dbHandler.checkUnlock(favorite.getId())) {
                        pagerAdapter.show_hide_lock(true);
                        shareBlock.setVisibility(View.GONE);
                    } else {
                        pagerAdapter.show_hide_lock(false);
                        shareBlock.setVisibility(View.VISIBLE);
                    }
                } else {
                    pagerAdapter.show_hide_lock(false);
                    shareBlock.setVisibility(View.VISIBLE);
                }
            } else {
                pagerAdapter.show_hide_lock(false);
                shareBlock.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a file named after the last "/" segment of the path in the app folder; "a/b/c.jpg"
     * gives "c.jpg". When the folder is missing it is created and false is returned without
     * looking further.
     */
    public boolean fileCheck(String urls) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdir();
            return false;
        }

        String[] split = urls.split("/");
        String url = split[split.length - 1];

        File images = new File(myDir, url);

        if (images.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Builds the same path as fileCheck without checking that the file exists, so it is called
     * only after fileCheck returned true.
     */
    public File fileUri(String urls) {
        String root = Environment.getExternalStorageDirectory().toString();
        File images = new File(root, getResources().getString(R.string.app_name));
        if (!images.exists()) {
            images.mkdir();
        }

        String[] split = urls.split("/");
        String url = split[split.length - 1];
        return new File(images, url);
    }

    public void set_as(File imageUriForAttach) {
        Uri imageUri;
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(CategoryPageAct.this, appContext.getPackageName() + ".provider", imageUriForAttach);
        } else {
            imageUri = Uri.fromFile(imageUriForAttach);
        }
        intent.setDataAndType(imageUri, "image/*");

        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(Intent.createChooser(intent, getString(R.string.set_image_as)), 200);
    }

    /**
     * Builds the URI the same way as set_as and sends it as EXTRA_STREAM through a share chooser.
     */
    public void share_image(File imageUriForAttach) {
        Uri imageUri;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(CategoryPageAct.this, appContext.getPackageName() + ".provider", imageUriForAttach);
        } else {
            imageUri = Uri.fromFile(imageUriForAttach);
        }
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(intent, getString(R.string.share_using_by)));
    }

    /**
     * Inflates one page per photo and owns the lock overlay reference that changeUnlock,
     * show_hide_lock and make_unlock act on.
     */
    public class MyCustomPagerAdapter extends PagerAdapter {
        Context context;
        List<Favorite> favorites;
        LayoutInflater inflater;
        /**
         * Holds the overlay of the page instantiated most recently, until a page is selected or
         * its overlay tapped. ViewPager also builds neighbouring pages off screen, and
         * show_hide_lock and make_unlock act on whichever overlay this field holds.
         */
        LinearLayoutCompat lockOverlay;

        public MyCustomPagerAdapter(Context context, List<Favorite> favorites) {
            this.context = context;
            this.favorites = favorites;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return favorites.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page is tagged with its position so onPageSelected can find it with findViewWithTag.
         * Each call replaces lockOverlay with this page's overlay; for a lock-candidate position,
         * changeUnlock then runs for the pager's current item and so applies to the overlay just
         * stored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = inflater.inflate(R.layout.listitem_pager_image, container, false);
            itemView.setTag(position);
            AppCompatImageView imageView = (AppCompatImageView) itemView.findViewById(R.id.imgvw);
            lockOverlay = (LinearLayoutCompat) itemView.findViewById(R.id.ll_locked);

            Favorite favorite = favorites.get(position);
            try {
                changeIcon();

                if (AppClass.click4 != 0)
                {
                    if ((position + 1) % AppClass.click4 == 0) {
                        changeUnlock(viewPager.getCurrentItem());
                    }
                }
                Glide.with(context).load(favorite.getImagePath()).into(imageView);

                // Tapping the overlay plays the rewarded video when one is loaded; otherwise it
                // shows a toast and requests a new ad.
                lockOverlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // make_unlock then acts on the overlay that was tapped.
                        lockOverlay = (LinearLayoutCompat) view;
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else {
                            Utility.Toast(CategoryPageAct.this, "Please try after sometime!");
                            loadRewardedVideoAd();

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(itemView);
            return itemView;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages instead of
         * keeping them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Records an unlock for the current photo if none exists, then reads it back to set the
         * overlay and share block, so a failed write leaves the page locked. It acts on whichever
         * overlay lockOverlay holds, normally the one tapped.
         */
        public void make_unlock() {
            try {
                if (MainAct.dbHandler.checkUnlock(favorites.get(viewPager.getCurrentItem()).getId()) == false) {
                    Favorite favorite = favorites.get(viewPager.getCurrentItem());
                    MainAct.dbHandler.addUnlockDatabase(favorite);
                }

                Favorite favorite = favorites.get(viewPager.getCurrentItem());
                if (MainAct.dbHandler.checkUnlock(favorite.getId())) {
                    lockOverlay.setVisibility(View.GONE);
                    shareBlock.setVisibility(View.VISIBLE);
                } else {
                    lockOverlay.setVisibility(View.VISIBLE);
                    shareBlock.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Before any page has been instantiated lockOverlay is null and this throws; changeUnlock
         * catches that.
         */
        public void show_hide_lock(boolean b) {

            if (b) {
                lockOverlay.setVisibility(View.VISIBLE);
            } else {
                lockOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the current photo to favourites or, when it is already one and checkFaveID finds a row,
     * deletes it, switching the icon to match. With a "title" extra the current page is then
     * dropped from the list and a new adapter is set, or the activity finishes when none are left.
     * Example: with 3 photos and index 2 removed, setCurrentItem(2) is clamped by the pager to the
     * last of the 2 remaining pages.
     */
    public void make_fav() {
        try {
            if (!MainAct.dbHandler.checkFav(favorites.get(viewPager.getCurrentItem()).getId())) {
                favButton.setImageResource(R.drawable.ic_unfav);
                MainAct.dbHandler.addFav(favorites.get(viewPager.getCurrentItem()));
                Utility.Log("Count add:- ----------->>>>>>>>>>" + MainAct.dbHandler.getFavCount());
            } else {
                Long id = MainAct.dbHandler.checkFaveID(favorites.get(viewPager.getCurrentItem()).getId());
                Utility.Log("ID:- ----------->>>>>>>>>>" + id);

                if (id != null) {
                    favButton.setImageResource(R.drawable.ic_fav);
                    MainAct.dbHandler.deleteFav(favorites.get(viewPager.getCurrentItem()));
                    Utility.Log("Count delete:- ----------->>>>>>>>>>" + MainAct.dbHandler.getFavCount());
                }
            }
            if (launchIntent.hasExtra("title")) {
                int remove = viewPager.getCurrentItem();
                favorites.remove(remove);
                if (favorites.size() > 0) {
                    pagerAdapter = new MyCustomPagerAdapter(CategoryPageAct.this, favorites);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(remove);
                    changeIcon();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one image into the app folder off the UI thread and hands the file, or null on
     * failure, to onImageDownloaded on the UI thread.
     */
    public class ImageDownloader extends AsyncTask<String, String, File> {
        String imageUrl = "";
        int readCount;

        /**
         * Dismissing first means a second task started while one runs still leaves a single dialog
         * showing.
         */
        @Override
        protected void onPreExecute() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        }

        protected void showProgress(String... progress) {

        }

        @Override
        protected File doInBackground(String... param) {
            return downloadImage(param);
        }

        /**
         * Runs one pending action per download, checked in the order share, set, save; a saved
         * file needs only the toast because it is already on disk.
         */
        protected void onImageDownloaded(File file) {
            try {
                if (file != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (shareAfterDownload) {
                        shareAfterDownload = false;
                        share_image(file);
                        return;
                    }
                    if (setAfterDownload) {
                        setAfterDownload = false;
                        set_as(file);
                        return;
                    }
                    if (saveAfterDownload) {
                        saveAfterDownload = false;
                        // The gallery scan broadcast is sent only below Android N.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScan.setData(Uri.fromFile(file));
                            sendBroadcast(mediaScan);
                        }
                        Utility.Toast(CategoryPageAct.this, "Image saved.");
                        return;
                    }
                } else {
                    // Clears every pending flag so a later successful download does not run an
                    // action left over from this failed one.
                    progressDialog.dismiss();
                    shareAfterDownload = setAfterDownload = saveAfterDownload = false;
                    Utility.Toast(CategoryPageAct.this, "Error occur try again!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            showProgress(progress);
        }

        @Override
        protected void onPostExecute(File file) {
            onImageDownloaded(file);
        }

        /**
         * Returns the written file, or null when the folder can't be created or any step throws. A
         * file with the same name is deleted first so the fresh download replaces it.
         */
        protected File downloadImage(String... params) {
            imageUrl = params[0];
            File mfile = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name));
                boolean mkdir = false;
                if (!myDir.exists()) {
                    if (myDir.mkdirs()) {
                        mkdir = true;
                    }
                } else {
                    mkdir = true;
                }

                if (mkdir) {
                    String[] split = imageUrl.split("/");
                    String fileName = split[split.length - 1];
                    mfile = new File(myDir, fileName);
                    if (mfile.exists()) {
                        mfile.delete();
                    }

                    URL aURL = new URL(imageUrl);
                    URLConnection conn = aURL.openConnection();
                    conn.connect();
                    // The length comes from a first connection, while the bytes are read through a
                    // second stream opened by openStream.
                    int fileLength = conn.getContentLength();

                    long total = 0;
                    is = new BufferedInputStream(aURL.openStream(), 8192);
                    os = new FileOutputStream(mfile);
                    byte[] buffer = new byte[1024];

                    while ((readCount = is.read(buffer)) != -1) {
                        total += readCount;
                        // Percentage done so far; with a length of 2048, the first 1024 bytes
                        // report 50.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        os.write(buffer, 0, readCount);
                        if (readCount == 100) {
                            progressDialog.dismiss();
                        }
                    }
                    // On success the streams are closed here; the catch block closes them when any
                    // step fails.
                    os.flush();
                    os.close();
                    is.close();

                } else {
                    Utility.Log("Can't create folder.");
                }
            } catch (Exception e) {
                // Any failure returns null, which onImageDownloaded reports as an error. A partly
                // written file is deleted, so it is not taken for a saved photo later.
                try {
                    if (os != null) os.close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                if (mfile != null) mfile.delete();
                Utility.Toast(CategoryPageAct.this, "Error occure try again!");
                return null;
            }
            return mfile;
        }
    }
}
