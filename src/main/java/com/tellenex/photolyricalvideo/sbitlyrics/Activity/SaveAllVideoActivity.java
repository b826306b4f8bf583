/*
 * Lists the saved videos from the app's main saved folder in a two-column grid, or shows an
 * empty-state layout when there is nothing to list. onCreate reads that folder into the static
 * savedPaths list, sorted in reverse string order, and hands the list to CreationAdapter. An
 * adaptive banner ad is loaded once the ad container has been laid out, and the lifecycle
 * callbacks pass pause, resume and destroy on to that banner. The list side can report an emptied
 * list back through onListEmpty.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.adapter.CreationAdapter;
import app.listener.OnListEmptyListener;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SaveAllVideoActivity extends AppCompatActivity implements OnListEmptyListener {

    /**
     * Static, so the list outlives this activity and keeps its contents between openings until
     * onCreate replaces it.
     */
    public static ArrayList<String> savedPaths = new ArrayList<String>();
    public static File savedFileDir;
    public static File[] savedFiles;
    public File savedDir;
    public FrameLayout adContainer;
    public AdView adView;
    public CreationAdapter videoAdapter;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public ImageView backButton;


    /**
     * Converts the container's pixel width to dp because the adaptive banner call takes a width in
     * dp; for example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // Fall back to the screen width when the container is not laid out yet
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a fresh AdView on each call and clears the container first, so only one banner is
     * ever attached; the try blocks log, rather than throw, if a placement or loading view is
     * missing from the layout.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.bannerid));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_mycreation);

        backButton = findViewById(R.id.sBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        // Posted so loadBannerAd runs after layout, when adContainer.getWidth() is normally no
        // longer 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
        emptyLayout = (LinearLayout) findViewById(R.id.empty_video);
        recyclerView = (RecyclerView) findViewById(R.id.dSaveVideoRecycle);
        String mainSavedPath = SBitManagerApp.getMainSavedPath();
        savedDir = new File(mainSavedPath);
        // list() returns null when the path is not a readable directory, so a null or empty
        // listing shows the empty layout and hides the grid.
        if (savedDir.list() == null || savedDir.list().length <= 0 || !savedDir.isDirectory()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            savedFiles = savedDir.listFiles();
            savedPaths = new ArrayList<>();
            if (savedFiles != null) {
                for (int i = 0; i < savedFiles.length; i++) {
                    savedPaths.add(savedFiles[i].getAbsolutePath());
                    // The list is re-sorted after every add, so when the loop ends all absolute
                    // paths are in descending string order, e.g. .../b.mp4 before .../a.mp4.
                    Collections.sort(savedPaths, Collections.reverseOrder());

                }
            }
        }
        this.gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(this.gridLayoutManager);
        // In the empty branch savedPaths is not reassigned, so the adapter receives whatever the
        // static list already holds.
        videoAdapter = new CreationAdapter(this, savedPaths);
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    public void onDestroy() {
        // adView stays null until the posted loadBannerAd has run, hence the null checks here and
        // in onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onListEmpty(Context context) {
        // Only shows the empty layout; the grid keeps its current visibility.
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
