/*
 * Shows a catalog of song categories in a fragment, with a search over every song and an adaptive
 * banner ad. On creation it reuses the categories already held in AppGlobals or, if there are
 * none, clears both shared lists and requests the catalog. The JSON reply becomes one Preference
 * per category and one ItemStats per sound, added through AppGlobals.addSong, and the fragment is
 * shown after a short delay. The search covers the fragment container and filters a SongAdapter
 * over AppGlobals.allSongs, and back closes it before leaving. A failed or unparsable reply shows
 * a dialog whose retry button requests again, and the banner follows the activity lifecycle.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.adapter.SongAdapter;
import app.adapter.SongListAdapter;
import app.api.MediaItem;
import app.catalog.model.ItemStats;
import app.catalog.model.Preference;
import app.data.ApiClient;
import app.data.AppGlobals;
import app.data.ImageHelper;
import app.data.ParticleFilter;
import app.sound.download.SongDownloader;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tellenex.photolyricalvideo.sbitlyrics.Fragment.SongListFragment;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.SearchBar.MaterialSearchView;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListActivity extends AppCompatActivity {

    public Context context;
    public AdView bannerAdView;
    /**
     * Created once in onCreate and reused by every startFragment call, including the one after a
     * retry.
     */
    public SongListFragment fragment;

    public RecyclerView searchRecycler;
    public SongAdapter adapter;
    public SongListAdapter songListAdapter;
    public Cursor cursor;
    public LinearLayout loadingLayout, noInternetDialog, retryButton, emptyLayout, sSearch;
    public ImageView backBtn;
    public MaterialSearchView searchView;
    public FrameLayout adContainer;

    public boolean SHOW_FRAGMENT_ONCE = true;

    @Override
    public void onBackPressed() {
        // While the search is open, back only closes it: results and the empty layout are hidden,
        // the fragment container returns and SongAdapter's shared player is released. Back leaves
        // the screen only when the search is already hidden.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            searchRecycler.setVisibility(View.GONE);
            findViewById(R.id.frag_container).setVisibility(View.VISIBLE);
            if (SongAdapter.player != null)
                SongAdapter.player.release();
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);
        context = this;
        SBitManagerApp.setContext(context);
        fragment = new SongListFragment();
        // initViews must run first, because setupClickListeners uses backBtn and retryButton and
        // fetchSongList uses loadingLayout, all of which it assigns.
        initViews();
        setupClickListeners();
        try {
            // An empty category list means nothing is held, either on the first opening or after a
            // failed parse cleared it, so a request is made. Otherwise the held catalog is shown
            // without a network call.
            if (AppGlobals.songCategories.isEmpty()) {
                fetchSongList();
            } else {
                startFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hands the fragment a callback that hides the no-internet dialog; when it runs is decided
        // inside SongListFragment.
        fragment.setChecking(() -> noInternetDialog.setVisibility(View.GONE));

        // The initViews lambdas that use searchRecycler run only on a click or a posted message.
        // Both come after onCreate returns, so assigning it here is early enough.
        searchRecycler = findViewById(R.id.searchMusic);
        searchRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    private void initViews() {
        backBtn = findViewById(R.id.dBackKey);
        loadingLayout = findViewById(R.id.slin1);
        noInternetDialog = findViewById(R.id.s_nointernet_dilog);
        retryButton = findViewById(R.id.s_retry);
        emptyLayout = findViewById(R.id.empty_video);

        sSearch = findViewById(R.id.dSearch);
        // Gives the query listeners an adapter to filter before the search is first opened; each
        // opening replaces it.
        adapter = new SongAdapter(context, AppGlobals.allSongs);

        // Opening the search hides the fragment container and releases SongListAdapter's shared
        // player, so a preview started in the list stops behind the results. A failed release is
        // logged and the search still opens.
        sSearch.setOnClickListener(v -> searchView.post(() -> {
            searchView.setVisibility(View.VISIBLE);
            searchRecycler.setVisibility(View.VISIBLE);
            findViewById(R.id.frag_container).setVisibility(View.GONE);
            if (SongListAdapter.mediaPlayer != null) {
                try {
                    SongListAdapter.mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A fresh adapter is built on every open so the search covers allSongs as it is
            // now, including after a refetch has cleared and refilled it.
            adapter = new SongAdapter(context, AppGlobals.allSongs);
            searchRecycler.setAdapter(adapter);
        }));


        adContainer = findViewById(R.id.ad_view_container);
        // Posting defers the load until adContainer has had a layout pass, so getAdSize can
        // usually read its real width. Any exception is logged, and the screen works without an
        // ad.
        adContainer.post(() -> {
            try {
                loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The search-click lambda above refers to searchView before this assignment, which is fine
        // because it runs only on a later click.
        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {


                // Submitting only refilters; the empty layout is switched by the change listener
                // below.
                adapter.getFilter().filter(query);


                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change of text refilters off the main thread; once the filter has
                // published, the empty layout replaces the list when the adapter reports no items.
                adapter.getFilter().filter(newText, count -> {
                    if (adapter.getItemCount() < 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        searchRecycler.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        searchRecycler.setVisibility(View.VISIBLE);
                    }
                });
                return false;
            }
        });

        // Both events are received and change nothing; visibility is driven by the search click
        // and onBackPressed.
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {

            @Override
            public void onSearchViewShown() {


            }

            @Override
            public void onSearchViewClosed() {

            }
        });
        try {
            // A failure to enable voice search is logged so the rest of the setup still runs.
            searchView.setVoiceSearch(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted so it runs after onCreate returns, when searchRecycler and the adapter are
        // assigned for any text events it triggers.
        searchView.post(() -> searchView.showSearch(true));

    }

    private void setupClickListeners() {
        backBtn.setOnClickListener(v -> onBackPressed());
        // Retry hides the dialog before requesting again. fetchSongList then shows the spinner and
        // clears the shared lists.
        retryButton.setOnClickListener(v -> {
            noInternetDialog.setVisibility(View.GONE);
            try {
                fetchSongList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void loadBannerAd() {
        // Each call builds a new AdView, and removeAllViews drops any earlier one, so the
        // container holds at most one banner.
        bannerAdView = new AdView(SongListActivity.this);
        bannerAdView.setAdUnitId(getString(R.string.bannerid));


        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);

        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAdView.loadAd(adRequest);
        // Both outcomes hide the loading indicator; the ad placement is shown only when an ad
        // arrives and hidden when loading fails.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                try {
                    findViewById(R.id.dAdPlacement).setVisibility(View.GONE);
                    findViewById(R.id.dLoading).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {
                try {
                    findViewById(R.id.dAdPlacement).setVisibility(View.VISIBLE);
                    findViewById(R.id.dLoading).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts the container width from pixels to dp for the adaptive size. For example, 1080 px
     * at density 2.625 gives 411.43, which the int cast truncates to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Fall back to the screen width while the container is not laid out yet
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, and image requests are paused after it.
        if (bannerAdView != null) bannerAdView.destroy();
        super.onDestroy();
        ImageHelper.pauseRequests(getApplicationContext());
    }

    @Override
    public void onPause() {
        // Pause and resume mirror each other around the super calls, so the banner stops
        // refreshing while the screen is hidden.
        if (bannerAdView != null) bannerAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) bannerAdView.resume();
        super.onResume();
    }

    /**
     * Parses the same catalog format as fetchSongList but fetches it with SongDownloader using
     * POST. A null result shows the no-internet dialog without parsing anything.
     */
    public class CatlogItemDetailTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
            AppGlobals.songCategories.clear();
            AppGlobals.allSongs.clear();
        }

        @Override
        public String doInBackground(String... strings) {
            // The URL must be the first argument passed to execute; calling it with no arguments
            // throws ArrayIndexOutOfBoundsException.
            String url = strings[0];
            SongDownloader downloader = new SongDownloader();
            return downloader.request(url, "POST");
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject mainResponse = new JSONObject(result);
                    JSONArray musicData = mainResponse.getJSONArray("data");

                    // Worked case: a data array of two categories with three sounds each yields
                    // two Preference entries and six songs.
                    for (int i = 0; i < musicData.length(); i++) {
                        JSONObject musicObj = musicData.getJSONObject(i);
                        Preference category = new Preference();
                        // Each category becomes a Preference, and each of its sounds keeps the
                        // same category_id through setCategoryId, which links sounds back to their
                        // category.
                        category.setCategoryId(musicObj.getInt("category_id"));
                        category.setName(musicObj.getString("category_name"));
                        AppGlobals.songCategories.add(category);
                        JSONArray singleItemData = musicObj.getJSONArray("sounds");

                        for (int j = 0; j < singleItemData.length(); j++) {
                            JSONObject soundObj = singleItemData.getJSONObject(j);
                            ItemStats song = new ItemStats();
                            song.setId(soundObj.getInt("id"));
                            song.setCategoryId(soundObj.getInt("category_id"));
                            song.setDownloadUrl(soundObj.getString("sound_full_url"));
                            song.setLyrics(soundObj.getString("lyrics"));
                            song.setSize(soundObj.getString("sound_size"));
                            song.setTitle(soundObj.getString("sound_name"));
                            AppGlobals.addSong(song);
                        }

                    }


                    try {
                        startFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e2) {
                    // A parse error part way through clears the categories and sounds read so
                    // far, so the next opening fetches them again.
                    e2.printStackTrace();
                    AppGlobals.songCategories.clear();
                    AppGlobals.allSongs.clear();
                    noInternetDialog.setVisibility(View.VISIBLE);
                }
            } else {
                noInternetDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both lists are cleared before the request, so a refetch never mixes old and new entries. A
     * search adapter built afterwards sees only what this reply adds.
     */
    public void fetchSongList() {
        loadingLayout.setVisibility(View.VISIBLE);
        AppGlobals.songCategories.clear();
        AppGlobals.allSongs.clear();
        ApiClient.getInstance().postRequest(ParticleFilter.buildSoundParams(),
                new MediaItem() {
                    @Override
                    public void onSuccess(int lStatusCode, String firstResponse) {
                        try {
                            JSONObject mainResponse = new JSONObject(firstResponse);
                            JSONArray musicData = mainResponse.getJSONArray("data");

                            // getJSONArray, getInt and getString throw JSONException on a missing
                            // key or a wrong type, so one malformed sound sends the whole reply to
                            // the catch below.
                            for (int i = 0; i < musicData.length(); i++) {
                                JSONObject musicObj = musicData.getJSONObject(i);
                                Preference category = new Preference();
                                category.setCategoryId(musicObj.getInt("category_id"));
                                category.setName(musicObj.getString("category_name"));
                                AppGlobals.songCategories.add(category);
                                JSONArray singleItemData = musicObj.getJSONArray("sounds");

                                for (int j = 0; j < singleItemData.length(); j++) {
                                    JSONObject soundObj = singleItemData.getJSONObject(j);
                                    ItemStats song = new ItemStats();
                                    song.setId(soundObj.getInt("id"));
                                    song.setCategoryId(soundObj.getInt("category_id"));
                                    song.setDownloadUrl(soundObj.getString("sound_full_url"));
                                    song.setLyrics(soundObj.getString("lyrics"));
                                    song.setSize(soundObj.getString("sound_size"));
                                    song.setTitle(soundObj.getString("sound_name"));
                                    AppGlobals.addSong(song);
                                }

                            }


                            try {
                                startFragment();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            // A partial catalog is not kept, so the next opening fetches it again.
                            AppGlobals.songCategories.clear();
                            AppGlobals.allSongs.clear();
                            noInternetDialog.setVisibility(View.VISIBLE);
                        }
                        // Reached after both a successful parse and a parse error, so the spinner
                        // never stays up once a reply has arrived.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int lStatusCode, String error) {
                        // A request failure hides the spinner and shows the retry dialog, whose
                        // button calls this method again.
                        loadingLayout.setVisibility(View.GONE);
                        noInternetDialog.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The spinner is hidden at once, and the transaction runs 200 ms later through a Handler on
     * the calling thread's looper. An exception there is logged rather than propagated.
     */
    private void startFragment() {
        loadingLayout.setVisibility(View.GONE);
        new Handler().postDelayed(() -> {
            try {
                if (fragment != null)
                    showFragment(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 200);
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The transaction is not added to the back stack, so back leaves the screen instead of
        // removing the list.
        transaction.replace(R.id.frag_container, fragment);
        // The catalog may arrive while the screen is in the background, after its state was saved.
        transaction.commitAllowingStateLoss();

    }

}
