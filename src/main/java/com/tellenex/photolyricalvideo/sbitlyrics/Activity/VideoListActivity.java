/*
 * Shows the home screen of a lyric-video app: it fetches categories and video templates from a
 * server, keeps them in static lists and in AppGlobals, and builds one tab per category in
 * VideoListFragment. Because those lists are static, they outlive the activity, so onCreate
 * fetches only while categoryNames is empty and otherwise rebuilds the tabs from the stored lists.
 * A circular bottom navigation leads to creations, sharing, rating and favorites, and its centre
 * button slides an overlay of three creation buttons up or down. Most navigation first tries a
 * Facebook interstitial, then an AdMob interstitial, and only then starts the target. Two
 * background tasks copy a bundled song and image into internal storage before the theme or
 * multi-image flow can start.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.badge.ui.BadgeItem;
import app.badge.ui.ResultListener;
import app.catalog.model.CategoryConfig;
import app.catalog.model.CategoryItem;
import app.catalog.model.ListConfig;
import app.data.AdManager;
import app.data.ApiClient;
import app.data.AppGlobals;
import app.data.ParticleFilter;
import app.api.MediaItem;
import app.sound.download.SongDownloader;
import app.util.StringUtil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tellenex.photolyricalvideo.sbitlyrics.Fragment.VideoListFragment;
import com.tellenex.photolyricalvideo.sbitlyrics.OtherFile.CircleNavigation.CircleNavigationView;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Category names, filled in the same order as categoryList while a response is parsed.
     * onCreate checks only this list to choose between a fresh fetch and rebuilding tabs from the
     * stored data, so it must be cleared and filled together with the other lists.
     */
    public static ArrayList<String> categoryNames = new ArrayList<>();
    public CircleNavigationView navigationView;
    public Context context;
    /**
     * Found in initButtons and initViews. loadingLayout, noInternetLayout and retryLayout are only
     * set in initViews, so nothing that shows or hides them can run before it.
     */
    public LinearLayout addGalleryButton, multiGalleryButton, addScreenButton, noInternetLayout, buttonLayout, retryLayout, loadingLayout;
    public RelativeLayout bgLayout;
    public FrameLayout adContainer;
    public ImageView backKey;
    public AdView bannerAdView;
    /**
     * Created only when loadNativeBannerAd runs. It stays null on visits that use the AdMob
     * banner, so onDestroy checks it before calling destroy.
     */
    public NativeBannerAd nativeBannerAd;
    public VideoListFragment homeFragment;
    /**
     * Starts at 1 and is raised once per initViews, so the first onCreate in the process sees 2.
     * Being static, it counts across activity instances: visits that reach 3, 6, 9 and so on load
     * the native banner, and the rest load the AdMob banner.
     */
    public static int visitCount = 1;
    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow. Since it is static, it
     * holds whatever the last instance to attach or detach wrote.
     */
    public static boolean isAttached = true;

    /**
     * Static stores for the parsed catalog. refreshTabs reads categoryList, and both lists are
     * cleared whenever a fetch starts, so their contents always come from a single response.
     */
    public static List<CategoryItem> categoryList = new ArrayList<>();
    public static List<ListConfig> videoList = new ArrayList<>();
    /**
     * Assigned in onCreate, so getInstance returns the most recently created VideoListActivity.
     */
    public static VideoListActivity sInstance;


    /**
     * Wrapping the base context with ViewPump lets its inflation interceptors act on every view
     * this activity inflates.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    public static VideoListActivity getInstance() {
        return sInstance;
    }

    /**
     * Returns the raw list, not a copy. The fetch code clears and fills the shared list through
     * this getter.
     */
    public static List getCategoryList() {
        return categoryList;
    }

    public static List getVideoList() {
        return videoList;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay, as onCentreButtonClick does; only when the overlay is closed
        // does it open FrontActivity and finish this activity.
        if (bgLayout.getVisibility() == View.VISIBLE) {
            bgLayout.setVisibility(View.GONE);
            // The icon goes back to the plus 100 ms after the overlay is hidden, the same timing
            // onCreateButtonClick's close branch uses.
            navigationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigationView.setCustomResource(R.drawable.ic_plus);
                }
            }, 100);
            slideDown(buttonLayout);
        } else {
            // The else branch starts a new FrontActivity before finishing, so Back never just pops
            // this activity off the stack.
            startActivity(new Intent(VideoListActivity.this, FrontActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        sInstance = this;
        // The context is handed to SBitManagerApp before any other setup, so later calls such as
        // GetPacticalData and CallAllFile find it already set.
        SBitManagerApp.setContext(context);

        // Only release (non-debuggable) builds run this
        boolean isDebuggable = 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        if (!isDebuggable) {
            if (AppGlobals.soundEnabled) {
                SBitManagerApp.GetPacticalData(context);
            }
        }

        // The order matters: initButtons finds the overlay views, initViews finds the loading,
        // no-internet and retry views, setupListeners attaches to retryLayout, and loadHomeData
        // then shows loadingLayout. Moving setupListeners or loadHomeData earlier would use views
        // that are still null.
        initButtons();
        initViews();
        setupListeners();

        // An empty categoryNames means no stored catalog (first launch, or a failed parse that
        // cleared it), so the data is fetched. Otherwise the tabs are rebuilt from the static
        // lists without a network call.
        if (categoryNames.isEmpty()) {
            loadHomeData();
        } else {
            refreshTabsDelayed();
        }
    }

    private void initViews() {
        visitCount++;
        // The fragment is declared in activity_home, so it exists once setContentView has run.
        // refreshTabs adds its pages to this reference.
        homeFragment = (VideoListFragment) getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        backKey = (ImageView) findViewById(R.id.dBackKey);
        loadingLayout = (LinearLayout) findViewById(R.id.slin1);

        findViewById(R.id.dSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoListActivity.this, SearchActivity.class));
            }
        });

        noInternetLayout = (LinearLayout) findViewById(R.id.s_nointernet_dilog);
        retryLayout = (LinearLayout) findViewById(R.id.s_retry);
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // Posting defers the ad load until after layout, so getAdSize can read the container's
        // real width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // Every third visit shows the native banner instead of the AdMob banner
                if (visitCount % 3 == 0) {
                    loadNativeBannerAd();
                } else {
                    loadBannerAd();
                }
            }
        });
    }

    /**
     * Handler() binds to the looper of the calling thread. Every caller shown runs on the UI
     * thread, so refreshTabs runs there 200 ms later.
     */
    private void refreshTabsDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTabs();
            }
        }, 200);
    }

    /**
     * Adds one page per stored category, passing its name, id and icon url; the icon url fills
     * both image arguments of addPage. The tab strip is linked to the pager only when the adapter
     * has at least one page. An empty categoryList does nothing, so the tabs stay as they are.
     */
    private void refreshTabs() {
        if (!categoryList.isEmpty()) {
            for (int i = 0; i < categoryList.size(); i++) {
                String name = categoryList.get(i).getName();
                int id = categoryList.get(i).getId();
                String iconUrl = categoryList.get(i).getIconUrl();
                homeFragment.addPage(name, id, iconUrl, iconUrl);
            }
            if (homeFragment.themeListAdapter.getCount() > 0) {
                homeFragment.tabLayout.setupWithViewPager(homeFragment.viewPager);
            }
            homeFragment.setupTabLayout();
        }
    }

    private void initButtons() {
        buttonLayout = (LinearLayout) findViewById(R.id.dbutton);
        bgLayout = (RelativeLayout) findViewById(R.id.rel2bg);
        addScreenButton = (LinearLayout) findViewById(R.id.daddscreen);
        addGalleryButton = (LinearLayout) findViewById(R.id.daddgallery);
        multiGalleryButton = (LinearLayout) findViewById(R.id.dmultigallery);
        navigationView = (CircleNavigationView) findViewById(R.id.navigation);

        navigationView.setCentreButtonSelectable(true);
        // The order of these addItem calls sets the indexes the click listener tests: 0 Creation,
        // 1 Share, 2 Rate, 3 Favorite. Reordering them changes which screen each button opens.
        navigationView.addItem(new BadgeItem("Creation", R.drawable.ic_ds_creation, getResources().getColor(R.color.white), R.drawable.ic_ds_creation));
        navigationView.addItem(new BadgeItem("Share", R.drawable.ic_ds_share, getResources().getColor(R.color.white), R.drawable.ic_ds_share));
        navigationView.addItem(new BadgeItem("Rate", R.drawable.ic_ds_rating, getResources().getColor(R.color.white), R.drawable.ic_ds_rating));
        navigationView.addItem(new BadgeItem("Favorite", R.drawable.ic_ds_favourite, getResources().getColor(R.color.white), R.drawable.ic_ds_favourite));
        navigationView.setCenterButtonSelectedIcon(R.drawable.ic_plus);
        navigationView.setCenterButtonResourceBackground(R.drawable.s_plus_back);
        navigationView.buildNavigation();

        navigationView.setCircleOnClickListener(new ResultListener() {
            @Override
            public void onItemClick(int index, String title) {
                if (index == 0) {
                    // Creation: a Facebook interstitial is tried first. If it reports
                    // onAdUnavailable, an AdMob interstitial is tried, and SaveAllVideoActivity
                    // starts from onAdFinished. The activity starts from exactly one of the two
                    // callbacks, depending on which ad path runs.
                    AdManager.getInstance().showFacebookInterstitial(new AdManager.AdEventListener() {
                        @Override
                        public void onAdReady() {
                            startActivity(new Intent(VideoListActivity.this, SaveAllVideoActivity.class));
                        }

                        @Override
                        public void onAdUnavailable() {
                            AdManager.getInstance().showAdMobInterstitial(VideoListActivity.this.context, new AdManager.AdFailedListener() {
                                @Override
                                public void onAdFinished() {
                                    startActivity(new Intent(VideoListActivity.this, SaveAllVideoActivity.class));
                                }
                            });
                        }
                    });
                }
                if (index == 1) {
                    // Share: the text is the app name, a newline, then "Download at : " and the
                    // Play Store details URL for AppGlobals.packageName. The message ends in
                    // ".../details?id=" followed by that package name.
                    String url = StringUtil.newBuilder("https://play.google.com/store/apps/details?id=").append(AppGlobals.packageName).toString();
                    String text = getString(R.string.app_name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text + "\nDownload at : " + url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (index == 2) {
                    try {
                        // Rate: opens the Play Store web URL with ACTION_VIEW. If no installed app
                        // handles it, startActivity throws ActivityNotFoundException, which is
                        // turned into a toast instead of a crash.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppGlobals.packageName)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(VideoListActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
                if (index == 3) {
                    // Favorite: same Facebook-then-AdMob chain as Creation, ending in
                    // FavoriteActivity.
                    AdManager.getInstance().showFacebookInterstitial(new AdManager.AdEventListener() {
                        @Override
                        public void onAdReady() {
                            startActivity(new Intent(VideoListActivity.this, FavoriteActivity.class));
                        }

                        @Override
                        public void onAdUnavailable() {
                            AdManager.getInstance().showAdMobInterstitial(VideoListActivity.this.context, new AdManager.AdFailedListener() {
                                @Override
                                public void onAdFinished() {
                                    startActivity(new Intent(VideoListActivity.this, FavoriteActivity.class));
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onItemReselected(int index, String title) {
                // Every index is handled exactly as in onItemClick, so a change to one branch has to
                // be made in both.
                if (index == 0) {
                    AdManager.getInstance().showFacebookInterstitial(new AdManager.AdEventListener() {
                        @Override
                        public void onAdReady() {
                            startActivity(new Intent(VideoListActivity.this, SaveAllVideoActivity.class));
                        }

                        @Override
                        public void onAdUnavailable() {
                            AdManager.getInstance().showAdMobInterstitial(VideoListActivity.this.context, new AdManager.AdFailedListener() {
                                @Override
                                public void onAdFinished() {
                                    startActivity(new Intent(VideoListActivity.this, SaveAllVideoActivity.class));
                                }
                            });
                        }
                    });
                }
                if (index == 1) {
                    String url = StringUtil.newBuilder("https://play.google.com/store/apps/details?id=").append(AppGlobals.packageName).toString();
                    String text = getString(R.string.app_name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text + "\nDownload at : " + url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (index == 2) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppGlobals.packageName)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(VideoListActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
                if (index == 3) {
                    AdManager.getInstance().showFacebookInterstitial(new AdManager.AdEventListener() {
                        @Override
                        public void onAdReady() {
                            startActivity(new Intent(VideoListActivity.this, FavoriteActivity.class));
                        }

                        @Override
                        public void onAdUnavailable() {
                            AdManager.getInstance().showAdMobInterstitial(VideoListActivity.this.context, new AdManager.AdFailedListener() {
                                @Override
                                public void onAdFinished() {
                                    startActivity(new Intent(VideoListActivity.this, FavoriteActivity.class));
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onCentreButtonClick() {
                // The branch is chosen by buttonLayout, not bgLayout. slideDown keeps buttonLayout
                // VISIBLE until its animation ends, so a tap during the slide-down takes this
                // close branch again and restarts the animation instead of reopening the overlay.
                if (buttonLayout.getVisibility() != View.VISIBLE) {
                    bgLayout.setVisibility(View.VISIBLE);
                    navigationView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigationView.setCustomResource(R.drawable.ic_close);
                        }
                    }, 100);
                    // Opening shows the dim background at once, swaps the centre icon to a close
                    // icon 100 ms later, and slides the three creation buttons up.
                    slideUp(buttonLayout);
                } else {
                    bgLayout.setVisibility(View.GONE);
                    navigationView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigationView.setCustomResource(R.drawable.ic_plus);
                        }
                    }, 100);
                    slideDown(buttonLayout);
                }
            }
        });

        addScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme flow needs the bundled song and image copied first; ThemeAssetTask
                // does that off the UI thread and then continues.
                new ThemeAssetTask().execute();
            }
        });

        addGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-image creation: after the Facebook or AdMob interstitial path finishes,
                // ImageSelectActivity starts with FromStart set to true. No asset copy happens on
                // this path.
                AdManager.getInstance().showFacebookInterstitial(new AdManager.AdEventListener() {
                    @Override
                    public void onAdReady() {
                        Intent intent = new Intent(VideoListActivity.this, ImageSelectActivity.class);
                        intent.putExtra("FromStart", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdUnavailable() {
                        AdManager.getInstance().showAdMobInterstitial(VideoListActivity.this.context, new AdManager.AdFailedListener() {
                            @Override
                            public void onAdFinished() {
                                Intent intent = new Intent(VideoListActivity.this, ImageSelectActivity.class);
                                intent.putExtra("FromStart", true);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        });

        multiGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-image creation needs the same two copied assets as the theme flow, so it
                // also goes through a copy task first.
                new MultiImageAssetTask().execute();
            }
        });
    }

    private void setupListeners() {
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error view, then loadHomeData clears the stored lists and shows
                // loadingLayout again. A second failure brings the error view back.
                noInternetLayout.setVisibility(View.GONE);
                try {
                    loadHomeData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.dBackKeyNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SBitManagerApp.CallAllFile();
            }
        });
    }

    /**
     * AsyncTask form of the catalog fetch: onPreExecute clears state on the UI thread,
     * doInBackground POSTs to the URL in params[0] through SongDownloader, and onPostExecute
     * parses the reply with the same field mapping loadHomeData uses.
     */
    public class HomeDataTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            categoryNames.clear();
            AppGlobals.allVideos.clear();
            getVideoList().clear();
            getCategoryList().clear();
        }

        @Override
        public String doInBackground(String... params) {
            // execute must be given at least one argument; with none, params[0] throws
            // ArrayIndexOutOfBoundsException.
            return new SongDownloader().request(params[0], "POST");
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply shows the no-internet view. A JSONException also shows it, but here
            // entries parsed before the exception stay in the lists.
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray dataArray = obj.getJSONArray("data");
                    JSONArray adsArray = obj.getJSONArray("ads");

                    // Each element of "data" becomes one CategoryItem and one name, and each
                    // element of its "videos" array becomes one ListConfig in videoList and one
                    // CategoryConfig passed to AppGlobals.addVideo. Example: a category with
                    // Cat_Id 5 and two videos adds 1 category, 1 name, 2 ListConfigs and 2 global
                    // videos, all with categoryId 5.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject catObj = dataArray.getJSONObject(i);
                        CategoryItem cat = new CategoryItem();
                        cat.setId(catObj.getInt("Cat_Id"));
                        cat.setName(catObj.getString("Category_Name"));
                        cat.setIconUrl(catObj.getString("Icon"));
                        getCategoryList().add(cat);
                        categoryNames.add(catObj.getString("Category_Name"));

                        JSONArray videosArray = catObj.getJSONArray("videos");
                        for (int j = 0; j < videosArray.length(); j++) {
                            JSONObject videoObj = videosArray.getJSONObject(j);
                            ListConfig listConfig = new ListConfig();
                            listConfig.setVideoId(videoObj.getInt("Id"));
                            listConfig.setTemplateId(videoObj.getString("GameobjectName"));
                            // categoryId takes the category's Cat_Id, not a field of the video, the
                            // same mapping loadHomeData uses.
                            listConfig.setCategoryId(catObj.getInt("Cat_Id"));
                            listConfig.setThemeId(videoObj.getInt("Theme_Id"));
                            listConfig.setSoundUrl(videoObj.getString("SoundFile"));
                            listConfig.setThumbUrl(videoObj.getString("Thumnail_Big"));
                            listConfig.setLyricsContent(videoObj.getString("lyrics"));
                            listConfig.setName(videoObj.getString("Theme_Name"));
                            getVideoList().add(listConfig);

                            CategoryConfig categoryConfig = new CategoryConfig();
                            categoryConfig.setVideoId(videoObj.getInt("Id"));
                            categoryConfig.setTemplateId(videoObj.getString("GameobjectName"));
                            categoryConfig.setCategoryId(catObj.getInt("Cat_Id"));
                            categoryConfig.setThemeId(videoObj.getInt("Theme_Id"));
                            categoryConfig.setSoundUrl(videoObj.getString("SoundFile"));
                            categoryConfig.setThumbUrl(videoObj.getString("Thumnail_Big"));
                            categoryConfig.setLyricsContent(videoObj.getString("lyrics"));
                            categoryConfig.setName(videoObj.getString("Theme_Name"));
                            AppGlobals.addVideo(context, categoryConfig);
                        }
                    }

                    // As in loadHomeData, the last entry's url wins and an empty array leaves
                    // adUrl as it was.
                    for (int i = 0; i < adsArray.length(); i++) {
                        AppGlobals.adUrl = adsArray.getJSONObject(i).getString("url");
                    }

                    refreshTabsDelayed();
                } catch (JSONException e) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            // Reached on success, parse failure and null reply alike, so the spinner never stays
            // up after onPostExecute.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the song and image on a background thread, then checks that both files exist. Only
     * then does it show an AdMob interstitial (no Facebook attempt here) and open
     * ImageSelectActivity with MultiImage set to true.
     */
    public class MultiImageAssetTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The waiting view covers the copy and is hidden first thing in onPostExecute, before
            // the outcome is checked.
            findViewById(R.id.waiting).setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            copyMusicAsset();
            copyImageAsset();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            findViewById(R.id.waiting).setVisibility(View.GONE);
            // These paths must match the ones copyMusicAsset and copyImageAsset write, since
            // existence is the only success signal the copy methods give.
            File musicFile = new File(getFilesDir().getAbsolutePath() + "/sbitmusic.mp3");
            File imageFile = new File(getFilesDir().getAbsolutePath() + "/image.jpg");

            if (musicFile.exists() && imageFile.exists()) {
                AdManager.getInstance().showAdMobInterstitial(VideoListActivity.this.context, new AdManager.AdFailedListener() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(VideoListActivity.this, ImageSelectActivity.class);
                        intent.putExtra("MultiImage", true);
                        startActivity(intent);
                    }
                });
            } else {
                // Both files are deleted when either one is missing. The copy methods skip any
                // file that already exists, so clearing both makes the next tap copy both again.
                try {
                    musicFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    imageFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(VideoListActivity.this.context, "Try Again !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same copy and existence check as MultiImageAssetTask. On success it goes through the
     * Facebook-then-AdMob chain, opens the home theme through SBitManagerApp.GetHomeTheme and
     * finishes this activity.
     */
    public class ThemeAssetTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.waiting).setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            copyMusicAsset();
            copyImageAsset();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            findViewById(R.id.waiting).setVisibility(View.GONE);
            File musicFile = new File(getFilesDir().getAbsolutePath() + "/sbitmusic.mp3");
            File imageFile = new File(getFilesDir().getAbsolutePath() + "/image.jpg");

            if (musicFile.exists() && imageFile.exists()) {
                AdManager.getInstance().showFacebookInterstitial(new AdManager.AdEventListener() {
                    @Override
                    public void onAdReady() {
                        // The cast holds because onCreate assigns this activity to context. finish
                        // comes after GetHomeTheme, so the handoff starts before this screen
                        // closes.
                        SBitManagerApp.GetHomeTheme(VideoListActivity.this.context);
                        ((VideoListActivity) VideoListActivity.this.context).finish();
                    }

                    @Override
                    public void onAdUnavailable() {
                        AdManager.getInstance().showAdMobInterstitial(VideoListActivity.this.context, new AdManager.AdFailedListener() {
                            @Override
                            public void onAdFinished() {
                                SBitManagerApp.GetHomeTheme(VideoListActivity.this.context);
                                ((VideoListActivity) VideoListActivity.this.context).finish();
                            }
                        });
                    }
                });
            } else {
                try {
                    musicFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    imageFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(VideoListActivity.this.context, "Try Again !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Forwards to SBitManagerApp with this activity as the context. Each of these three methods
     * adds no logic of its own.
     */
    public void openHomeTheme(String imagePath) {
        SBitManagerApp.GetHomeTheme(this, imagePath);
    }

    public void openHomeMultiTheme(String imagePath, String imagePaths) {
        SBitManagerApp.GetHomeMultiTheme(this, imagePath, imagePaths);
    }

    public void openHomeThemeDetailed(String name, String templateId, String themeId, String soundPath, String imagePath, String lyricsContent) {
        SBitManagerApp.GetHomeTheme(this, name, templateId, themeId, soundPath, imagePath, lyricsContent);
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation. It converts the
     * container width from pixels to dp by dividing by display density and falls back to the full
     * screen width when the container has no width yet. Example: 1080 px at density 2.75 gives
     * 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        float adWidth = adContainer.getWidth();
        if (adWidth == 0) {
            adWidth = metrics.widthPixels;
        }
        int width = (int) (adWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }

    public void loadNativeBannerAd() {
        // Loads a Facebook native banner. On error it falls back to the AdMob banner, so a visit
        // that picked the native ad can still end up with bannerAdView set.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fbnativebannerid));
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError error) {
                loadBannerAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // On load, the placeholder is hidden and the container emptied before the 50
                // dp-high rendered view is added, so only one ad view is ever in the container.
                findViewById(R.id.dLoading).setVisibility(View.GONE);
                adContainer.removeAllViews();
                View adView = NativeBannerAdView.render(VideoListActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    private void loadBannerAd() {
        // A new AdView is built on each call and replaces anything in the container. Its ad size
        // must be set before loadAd, which is why getAdSize runs between addView and loadAd.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.bannerid));
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    // On success the ad placement is shown and the placeholder hidden; on failure
                    // both are hidden. dLoading is cleared in either case.
                    findViewById(R.id.dAdPlacement).setVisibility(View.VISIBLE);
                    findViewById(R.id.dLoading).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    findViewById(R.id.dAdPlacement).setVisibility(View.GONE);
                    findViewById(R.id.dLoading).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the bundled sbitmusic.mp3 into internal storage at the path the asset tasks later
     * check. It runs from doInBackground, so its blocking I/O stays off the UI thread.
     */
    public void copyMusicAsset() {
        String filePath = getFilesDir().getAbsolutePath() + "/sbitmusic.mp3";
        AssetManager assets = getApplicationContext().getAssets();

        // An existing file is never overwritten; a copy that stops partway removes its file.
        // Errors are only logged, so callers learn the outcome by checking that the file exists
        // afterwards.
        if (!StringUtil.fileExists(filePath)) {
            try {
                InputStream in = assets.open("sbitmusic.mp3");
                FileOutputStream out = new FileOutputStream(filePath);
                byte[] buffer = new byte[in.available()];
                while (true) {
                    int bytesRead = in.read(buffer);
                    if (bytesRead == -1) break;
                    out.write(buffer, 0, bytesRead);
                }
                out.close();
                in.close();
            } catch (FileNotFoundException e) {
                // FileNotFoundException, thrown when either stream cannot be opened, is caught
                // before the general IOException, so this branch deletes nothing.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                new File(filePath).delete();
            }
        }
    }

    /**
     * Same copy rules as copyMusicAsset, applied to image.jpg. Its output path must match the
     * imageFile path the asset tasks test.
     */
    public void copyImageAsset() {
        String filePath = getFilesDir().getAbsolutePath() + "/image.jpg";
        AssetManager assets = getApplicationContext().getAssets();

        if (!StringUtil.fileExists(filePath)) {
            try {
                InputStream in = assets.open("image.jpg");
                FileOutputStream out = new FileOutputStream(filePath);
                byte[] buffer = new byte[in.available()];
                while (true) {
                    int bytesRead = in.read(buffer);
                    if (bytesRead == -1) break;
                    out.write(buffer, 0, bytesRead);
                }
                out.close();
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                new File(filePath).delete();
            }
        }
    }

    /**
     * Clears every stored list on the UI thread before the request starts. Until a reply arrives,
     * categoryNames is empty, so an onCreate in that window starts its own fetch.
     */
    public void loadHomeData() {
        loadingLayout.setVisibility(View.VISIBLE);
        categoryNames.clear();
        AppGlobals.allVideos.clear();
        getVideoList().clear();
        getCategoryList().clear();

        // The request body comes from ParticleFilter.buildVideoParams, and the reply arrives
        // through the MediaItem callback. onSuccess ignores statusCode and relies only on whether
        // the body parses.
        ApiClient.getInstance().postRequest(ParticleFilter.buildVideoParams(), new MediaItem() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray dataArray = obj.getJSONArray("data");
                    JSONArray adsArray = obj.getJSONArray("ads");

                    // A missing key or a wrong type throws JSONException partway through; the
                    // categories and videos added before that are cleared again, so a later
                    // onCreate fetches instead of reusing them.
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each category adds one CategoryItem and one name, in the same order, and
                        // each of its videos adds one ListConfig and one CategoryConfig. Example:
                        // two categories with 3 and 0 videos give 2 categories, 2 names and 3
                        // videos.
                        JSONObject catObj = dataArray.getJSONObject(i);
                        CategoryItem cat = new CategoryItem();
                        cat.setId(catObj.getInt("Cat_Id"));
                        cat.setName(catObj.getString("Category_Name"));
                        cat.setIconUrl(catObj.getString("Icon"));
                        getCategoryList().add(cat);
                        categoryNames.add(catObj.getString("Category_Name"));

                        JSONArray videosArray = catObj.getJSONArray("videos");
                        for (int j = 0; j < videosArray.length(); j++) {
                            JSONObject videoObj = videosArray.getJSONObject(j);
                            ListConfig listConfig = new ListConfig();
                            listConfig.setVideoId(videoObj.getInt("Id"));
                            listConfig.setTemplateId(videoObj.getString("GameobjectName"));
                            // categoryId, as in the CategoryConfig, takes the category's Cat_Id
                            // rather than a video field; the ListConfig and CategoryConfig built
                            // here carry the same values.
                            listConfig.setCategoryId(catObj.getInt("Cat_Id"));
                            listConfig.setThemeId(videoObj.getInt("Theme_Id"));
                            listConfig.setSoundUrl(videoObj.getString("SoundFile"));
                            listConfig.setThumbUrl(videoObj.getString("Thumnail_Big"));
                            listConfig.setLyricsContent(videoObj.getString("lyrics"));
                            listConfig.setName(videoObj.getString("Theme_Name"));
                            getVideoList().add(listConfig);

                            CategoryConfig categoryConfig = new CategoryConfig();
                            categoryConfig.setVideoId(videoObj.getInt("Id"));
                            categoryConfig.setTemplateId(videoObj.getString("GameobjectName"));
                            categoryConfig.setCategoryId(catObj.getInt("Cat_Id"));
                            categoryConfig.setThemeId(videoObj.getInt("Theme_Id"));
                            categoryConfig.setSoundUrl(videoObj.getString("SoundFile"));
                            categoryConfig.setThumbUrl(videoObj.getString("Thumnail_Big"));
                            categoryConfig.setLyricsContent(videoObj.getString("lyrics"));
                            categoryConfig.setName(videoObj.getString("Theme_Name"));
                            AppGlobals.addVideo(context, categoryConfig);
                        }
                    }

                    // Each entry overwrites adUrl, so only the last ad url is kept; an
                    // empty "ads" array leaves the previous value unchanged.
                    for (int i = 0; i < adsArray.length(); i++) {
                        AppGlobals.adUrl = adsArray.getJSONObject(i).getString("url");
                    }

                    // Tabs are built only after the whole response has parsed, and 200 ms later,
                    // so refreshTabs sees every category at once.
                    refreshTabsDelayed();
                } catch (JSONException e) {
                    categoryNames.clear();
                    AppGlobals.allVideos.clear();
                    getVideoList().clear();
                    getCategoryList().clear();
                    noInternetLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // Runs after both a successful parse and a caught JSONException, so the spinner is
                // hidden either way.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A transport failure shows the retry view. The lists stay empty from the clear at
                // the start, so a later onCreate fetches again.
                noInternetLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    public void slideUp(View view) {
        // The view is made visible before the animation starts so the slide-in can be seen; the
        // empty listener adds no behaviour.
        view.setVisibility(View.VISIBLE);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        view.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * The view stays VISIBLE while the slide-out plays and becomes GONE only in onAnimationEnd.
     * The parameter is final so the listener can reach it.
     */
    public void slideDown(final View view) {
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        view.startAnimation(slideDown);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 produces a message. Other codes return without any action.
        switch (requestCode) {
            case 1:
                // Empty results mean the request was cancelled; only PERMISSION_GRANTED is a grant,
                // so any other first value counts as denied.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        // Both ad objects are null-checked because each visit creates only one of them, except
        // when a native-banner error falls back and creates both.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The static flag drops to false as soon as this instance's window is detached.
        isAttached = false;
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused here, before super.onPause. It stays null on
        // native-banner visits that did not fall back.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the AdMob banner paused in onPause. The null check covers visits that showed
        // only the native banner.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
    }
}
