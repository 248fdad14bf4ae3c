/*
 * Shows the user's favourite wallpapers in a swipeable pager and lets them save, share, set as
 * wallpaper, or toggle favourite for the photo on screen. onCreate fills the shared favorites list
 * from MainAct.dbHandler only when the launch intent carries "title", then builds
 * MyCustomPagerAdapter over that list and wires the buttons. Save, share and set-as first check
 * the "permission" preference. They then act on a copy already in the app-named folder on external
 * storage, or start ImageDownloader after raising one *WhenReady flag. handleResult reads that
 * flag once the download ends to pick the follow-up action.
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

public class PageAct extends AppCompatActivity {

    /**
     * Rebuilt on each onCreate as a personalised or non-personalised request, depending on
     * consentStatus, and handed to the banner AdView.
     */
    public static AdRequest request;
    @SuppressWarnings("WeakerAccess")
    public static ConsentStatus consentStatus;
    ViewPager viewPager;
    LinearLayout shareBlock;
    MyCustomPagerAdapter pagerAdapter;
    Intent launchIntent;
    Context context;
    /**
     * The same list object is handed to every MyCustomPagerAdapter, so removing an entry in
     * make_fav changes what the adapter sees.
     */
    List<Favorite> favorites = new ArrayList<>();
    int startPosition = 0;
    /**
     * Each *WhenReady flag is raised just before a download starts; handleResult checks share,
     * then set-as, then save, and clears only the flag it acts on.
     */
    boolean shareWhenReady = false;
    boolean setAsWhenReady = false;
    boolean saveWhenReady = false;
    /**
     * Each *Requested flag is set true by its button's listener and cleared by the matching click
     * method on every path, including the exception path.
     */
    boolean shareRequested = false;
    boolean setAsRequested = false;
    boolean saveRequested = false;
    ImageView shareButton;
    ImageView wallpaperButton;
    ImageView favButton;
    ImageView downloadButton;
    AppCompatImageView logoView;
    AlertDialog progressDialog;
    LinearLayout adContainer;
    AppCompatTextView authorText;
    AdView adView;

    /**
     * Shows ic_unfav when the current item is already stored as a favourite and ic_fav otherwise;
     * an exception, such as indexing an empty list, is caught and printed so the icon just stays
     * as it was.
     */
    public void changeIcon() {
        try {
            Favorite fav = favorites.get(viewPager.getCurrentItem());
            if (MainAct.dbHandler.checkFav(fav.getId())) {
                favButton.setImageResource(R.drawable.ic_unfav);
            } else {
                favButton.setImageResource(R.drawable.ic_fav);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The file name is the text after the last '/', so ".../x/photo_1.jpg" is looked up as
     * "photo_1.jpg". When the folder is missing it is created with a single-level mkdir and the
     * result is false without any file check.
     */
    public boolean fileCheck(String url) {
        File direct = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));
        if (!direct.exists()) {
            File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            wallpaperDirectory.mkdir();
        } else {
            String[] name = url.split("/");
            File file = new File(direct, name[name.length - 1]);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same naming rule as fileCheck and returns the File whether it exists or not;
     * callers use it only after fileCheck has returned true.
     */
    public File fileUri(String url) {
        File direct = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));
        if (!direct.exists()) {
            File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            wallpaperDirectory.mkdir();
        }
        String[] name = url.split("/");
        return new File(direct, name[name.length - 1]);
    }

    /**
     * Toggles the current item: a stored favourite is deleted only when checkFaveID finds its id,
     * otherwise it is added. The icon is switched before the database call.
     */
    public void make_fav() {
        try {
            if (MainAct.dbHandler.checkFav(favorites.get(viewPager.getCurrentItem()).getId())) {
                Long favId = MainAct.dbHandler.checkFaveID(favorites.get(viewPager.getCurrentItem()).getId());
                Utility.Log("ID:- ----------->>>>>>>>>>" + favId);
                if (favId != null) {
                    favButton.setImageResource(R.drawable.ic_fav);
                    MainAct.dbHandler.deleteFav(favorites.get(viewPager.getCurrentItem()));
                    Utility.Log("Count delete:- ----------->>>>>>>>>>" + MainAct.dbHandler.getFavCount());
                }
            } else {
                favButton.setImageResource(R.drawable.ic_unfav);
                MainAct.dbHandler.addFav(favorites.get(viewPager.getCurrentItem()));
                Utility.Log("Count add:- ----------->>>>>>>>>>" + MainAct.dbHandler.getFavCount());
            }

            // In favourites mode the current entry is dropped from the list after the toggle. A
            // fresh adapter makes every page rebuild, and setCurrentItem lets ViewPager clamp an
            // index past the end. For example, removing index 2 of 3 leaves 2 items, and item 2
            // clamps to 1.
            if (launchIntent.hasExtra("title")) {
                int pos = viewPager.getCurrentItem();
                favorites.remove(pos);
                if (favorites.size() > 0) {
                    pagerAdapter = new MyCustomPagerAdapter(this, favorites);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(pos);
                    changeIcon();
                } else {
                    // An empty list leaves nothing to page through, so the screen closes.
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        context = this;
        setContentView(R.layout.act_pager);
        getSupportActionBar().setElevation(0);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentStatus = consentInformation.getConsentStatus();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Clearing here keeps a recreated activity from appending a second copy of the favourites.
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
        if (launchIntent.hasExtra("title")) {
            try {
                favorites.clear();
                favorites.addAll(MainAct.dbHandler.getAllFav());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Defaults to the first page when the intent has no "position" extra.
        startPosition = launchIntent.getIntExtra("position", 0);
        authorText = (AppCompatTextView) findViewById(R.id.tv_by);
        shareButton = (ImageView) findViewById(R.id.fab_share);
        wallpaperButton = (ImageView) findViewById(R.id.fab_wall);
        favButton = (ImageView) findViewById(R.id.fab_fav);
        downloadButton = (ImageView) findViewById(R.id.fab_download);
        shareBlock = (LinearLayout) findViewById(R.id.ll_share_block);
        pagerAdapter = new MyCustomPagerAdapter(this, favorites);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem comes after the adapter is set, since ViewPager can only move to a page
        // its adapter reports.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(startPosition);
        // With no favourite left to show, the page closes, as it does when the last one is removed.
        if (favorites.isEmpty()) {
            finish();
            return;
        }
        // Reads the owner of the page ViewPager settled on, which may differ from startPosition
        // after clamping.
        authorText.setText("Photo by " + favorites.get(viewPager.getCurrentItem()).getOwnername() + " on flickr");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both the favourite icon and the author caption follow the newly selected page.
                changeIcon();

                authorText.setText("Photo by " + favorites.get(viewPager.getCurrentItem()).getOwnername() + " on flickr");


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each action button raises only its own *Requested flag and lowers the other two before
        // calling its click method.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRequested = false;
                setAsRequested = false;
                shareRequested = true;
                share_click();
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRequested = false;
                setAsRequested = true;
                shareRequested = false;
                set_click();
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                make_fav();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRequested = true;
                setAsRequested = false;
                shareRequested = false;
                save_click();
            }
        });


        adContainer = (LinearLayout) findViewById(R.id.google_banner_ad);
        // Without a network the banner container stays invisible and no AdView is created, so
        // onDestroy finds adView null.
        if (Utility.isNetworkAvailable(this)) {
            adContainer.setVisibility(View.INVISIBLE);
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            try {
                // An empty banner id skips loading, but the listener below is still attached to
                // the unused AdView.
                if (!AppClass.Banner_id.equalsIgnoreCase("")) {

                    adView.setAdUnitId(AppClass.Banner_id);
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
            // The container stays invisible until an ad actually loads; only then is the AdView
            // placed in it and shown.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int error) {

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
            });
        } else {
            adContainer.setVisibility(View.INVISIBLE);
        }

        // The non-cancellable progress dialog is built once here and shown and dismissed by
        // ImageDownloader.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.progress);
        progressDialog = builder.create();

    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources when one was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Downloads only when no copy with the same file name exists in the app folder; an existing
     * copy just produces the "Already saved." toast.
     */
    public void save_click() {
        try {
            if (AppClass.objPref.getBoolean("permission")) {
                Favorite currentFavorite = favorites.get(viewPager.getCurrentItem());
                if (!fileCheck(currentFavorite.getImagePath())) {
                    saveWhenReady = true;
                    saveRequested = false;
                    new ImageDownloader().execute(new String[]{currentFavorite.getImagePath()});
                } else {
                    Utility.Toast(this, "Already saved.");
                }
            } else {
                Utility.Toast(this, "Give required permission to app.");
            }
            saveRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
            saveRequested = false;
        }
    }

    public void set_as(File file) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(PageAct.this, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.set_image_as)), 200);
    }

    /**
     * Sets an existing copy directly; otherwise it downloads first, and handleResult calls set_as
     * with the new file.
     */
    public void set_click() {
        try {
            if (AppClass.objPref.getBoolean("permission")) {
                Favorite currentFavorite = favorites.get(viewPager.getCurrentItem());
                if (!fileCheck(currentFavorite.getImagePath())) {
                    setAsWhenReady = true;
                    setAsRequested = false;
                    new ImageDownloader().execute(new String[]{currentFavorite.getImagePath()});

                } else {
                    set_as(fileUri(currentFavorite.getImagePath()));
                }
            } else {
                Utility.Toast(this, "Give required permission to app.");
            }
            setAsRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
            setAsRequested = false;
        }
    }

    /**
     * Same flow as set_click with the branches in the opposite order: an existing copy is shared
     * at once, otherwise shareWhenReady is raised and the image is downloaded.
     */
    public void share_click() {
        try {
            if (AppClass.objPref.getBoolean("permission")) {
                Favorite currentFavorite = favorites.get(viewPager.getCurrentItem());
                if (fileCheck(currentFavorite.getImagePath())) {
                    share_image(fileUri(currentFavorite.getImagePath()));
                } else {
                    shareWhenReady = true;
                    new ImageDownloader().execute(new String[]{currentFavorite.getImagePath()});
                }
            } else {
                Utility.Toast(this, "Give required permission to app.");
            }
            shareRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
            shareRequested = false;
        }
    }

    /**
     * Builds the Uri the same way as set_as and opens a chooser with the image in EXTRA_STREAM.
     */
    public void share_image(File file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(PageAct.this, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using_by)));
    }

    /**
     * Creates one page per favourite from listitem_pager_image, with the image loaded by Glide
     * from the favourite's image path.
     */
    public class MyCustomPagerAdapter extends PagerAdapter {

        Context context;
        List<Favorite> favorites;
        LayoutInflater inflater;
        LinearLayoutCompat lockLayout;

        public MyCustomPagerAdapter(Context context, List<Favorite> favorites) {
            this.context = context;
            this.favorites = favorites;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returning POSITION_NONE tells ViewPager that every page is stale, so all pages are
         * recreated whenever the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return favorites.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object for a page is its inflated view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.listitem_pager_image, container, false);
            AppCompatImageView imageView = (AppCompatImageView) itemView.findViewById(R.id.imgvw);
            // lockLayout is overwritten on every call, so it holds the lock view of the page
            // created most recently.
            lockLayout = (LinearLayoutCompat) itemView.findViewById(R.id.ll_locked);

            final Favorite current = favorites.get(position);

            try {

                // Refreshes the favourite icon for the pager's current item each time a page is
                // built, not for the page at this position.
                changeIcon();
                Glide.with(context)
                        .load(current.getImagePath())
                        .into(imageView);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            container.addView(itemView);

            return itemView;
        }

        /**
         * Records the current favourite as unlocked if it is not yet stored, then reads the state
         * back to show or hide the lock overlay and the share block.
         */
        public void make_unlock() {
            try {

                if (!MainAct.dbHandler.checkUnlock(favorites.get(viewPager.getCurrentItem()).getId())) {
                    Favorite fav = favorites.get(viewPager.getCurrentItem());

                    MainAct.dbHandler.addUnlockDatabase(fav);

                }
                Favorite fav = favorites.get(viewPager.getCurrentItem());
                if (MainAct.dbHandler.checkUnlock(fav.getId())) {
                    lockLayout.setVisibility(View.GONE);
                    shareBlock.setVisibility(View.VISIBLE);
                } else {
                    lockLayout.setVisibility(View.VISIBLE);
                    shareBlock.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the overlay held in lockLayout when isLocked is true and removes it from layout
         * otherwise.
         */
        public void show_hide_lock(boolean isLocked) {
            lockLayout.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Raw AsyncTask that takes one URL string and yields the saved File, or null on any failure.
     */
    public class ImageDownloader extends AsyncTask {
        String url = "";
        int bytesRead;

        @Override
        protected void onPreExecute() {
            // Dismissing first means a dialog that is still showing is not shown twice.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        }

        @Override
        protected File doInBackground(Object[] params) {
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((File) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        protected void updateProgress(String... values) {

        }

        /**
         * Creates the folder with mkdirs and deletes any file with the same name. It then copies
         * the stream in 1024-byte chunks, publishing a percentage along the way; 512000 of 1024000
         * bytes gives "50".
         */
        protected File downloadImage(String... params) {
            url = params[0];
            File outputFile = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                File folder = new File(Environment.getExternalStorageDirectory().toString()
                        + File.separator
                        + getResources().getString(R.string.app_name)
                );

                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdirs();
                }
                if (!success) {
                    Utility.Log("Can't create folder.");
                    return null;
                }
                String[] name = url.split("/");
                outputFile = new File(folder, name[name.length - 1]);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                // The content length comes from one connection, while the bytes are read through
                // the stream opened by openStream.
                URL downloadUrl = new URL(url);
                URLConnection urlConnection = downloadUrl.openConnection();
                urlConnection.connect();
                int fileLength = urlConnection.getContentLength();
                input = new BufferedInputStream(downloadUrl.openStream(), 8192);
                output = new FileOutputStream(outputFile);
                byte[] data = new byte[1024];
                long total = 0;
                while ((bytesRead = input.read(data)) != -1) {
                    total += bytesRead;
                    publishProgress(new String[]{"" + (int) ((total * 100) / fileLength)});
                    output.write(data, 0, bytesRead);
                    if (bytesRead == 100) {
                        progressDialog.dismiss();
                    }

                }
                output.flush();
                output.close();
                input.close();
                return outputFile;
            } catch (final Exception e) {
                // A partly written file is deleted, so it is not taken for a saved photo later.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                if (outputFile != null) outputFile.delete();
                Utility.Toast(PageAct.this, "Error occure try again!");
                return null;
            }
        }

        /**
         * Runs on the UI thread once doInBackground returns. A file goes to the first raised flag
         * in the order share, set-as, save, and only the save path shows "Image saved." On Android
         * versions before N that path also asks the media scanner to index the file.
         */
        protected void handleResult(File result) {
            try {
                if (result != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (shareWhenReady) {
                        shareWhenReady = false;
                        share_image(result);
                        return;
                    }
                    if (setAsWhenReady) {
                        setAsWhenReady = false;
                        set_as(result);
                        return;
                    }
                    if (saveWhenReady) {
                        saveWhenReady = false;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(result));
                            sendBroadcast(intent);
                        }
                    } else {
                        // With no flag raised the file stays on disk and nothing more happens.
                        return;
                    }
                    Utility.Toast(PageAct.this, "Image saved.");
                } else {
                    progressDialog.dismiss();
                    // A failed download clears all three flags, so a later download does not fire
                    // a stale action.
                    shareWhenReady = setAsWhenReady = saveWhenReady = false;
                    Utility.Toast(PageAct.this, "Error occur try again!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
