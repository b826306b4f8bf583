/*
 * Shows the entries stored under the DB_FAVORITE key, newest first, in a two-column grid, or an
 * empty-state layout when there are none. onCreate inflates the layout, registers this activity
 * with SBitManagerApp, builds the list in initViews and only then wires the back button, whose
 * listener needs the backKey view that initViews looks up. On destroy, image requests are paused
 * through ImageHelper using the application context.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.adapter.ThemeAdapter2;
import app.data.ImageHelper;
import app.data.VideoDatabase;
import app.catalog.model.CategoryConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteActivity extends AppCompatActivity {
    public ThemeAdapter2 adapter;
    public ImageView backKey;
    public LinearLayout emptyView;
    public RecyclerView favoriteList;
    /**
     * Starts as an empty list but is replaced by the query result in initViews, and the adapter is
     * given that replaced list.
     */
    public ArrayList<CategoryConfig> favorites = new ArrayList<>();

    private void setupBackButton() {
        this.backKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteActivity.this.onBackPressed();
                FavoriteActivity.this.finish();
            }
        });
    }

    private void initViews() {
        this.backKey = (ImageView) findViewById(R.id.dBackKey);
        this.emptyView = (LinearLayout) findViewById(R.id.empty_video);
        this.favoriteList = (RecyclerView) findViewById(R.id.favoriteLoad);
        this.favoriteList.setLayoutManager(new GridLayoutManager(this, 2));
        this.favorites = VideoDatabase.VideoDao.queryVideos(this, "DB_FAVORITE");
        // newest favorites first
        Collections.reverse(this.favorites);
        // Exactly one of the two views is visible.
        if (this.favorites.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.favoriteList.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.favoriteList.setVisibility(View.VISIBLE);
        }
        // The adapter is built after the reversal, so it shows the reversed order, and it is set
        // even when the list is empty and the grid is hidden.
        this.adapter = new ThemeAdapter2(this, this.favorites);
        this.favoriteList.setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_favorite);
        SBitManagerApp.setContext(this);
        initViews();
        setupBackButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageHelper.pauseRequests(getApplicationContext());
    }
}
