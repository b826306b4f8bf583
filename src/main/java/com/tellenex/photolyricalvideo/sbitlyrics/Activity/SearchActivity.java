/*
 * Opens a search screen over the shared AppGlobals.allVideos list, shown in a two-column grid
 * through ThemeAdapter3. Typing alone changes nothing. A submitted query goes to the adapter's
 * filter, and its completion callback switches between the empty layout and the grid. The search
 * box opens itself once the view is laid out. Voice results come back through onActivityResult,
 * which writes the first match into the box.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.adapter.ThemeAdapter3;
import app.data.AppGlobals;
import app.data.ImageHelper;
import app.catalog.model.CategoryConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.SearchBar.MaterialSearchView;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.util.ArrayList;

/**
 * Shows AppGlobals.allVideos in a two-column grid, filtered by typed or spoken queries.
 */
public class SearchActivity extends AppCompatActivity {

    public FloatingActionButton fab;
    public ThemeAdapter3 searchAdapter;
    public ArrayList<CategoryConfig> searchResults = new ArrayList<>();
    public ImageView backButton;
    public FloatingActionButton actionButton;
    public MaterialSearchView searchView;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;

    /**
     * Wires the back-key icon to the normal back handling, followed by finish().
     */
    private void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.onBackPressed();
                SearchActivity.this.finish();
            }
        });
    }

    /**
     * Must run after setContentView, because every view here is looked up by id in that layout.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.dBackKey);
        emptyLayout = findViewById(R.id.empty_video);
        recyclerView = (RecyclerView) findViewById(R.id.SearchLoad);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // This assigns a reference, not a copy, so the adapter works on the same list object as
        // AppGlobals.allVideos.
        searchResults = AppGlobals.allVideos;
        // The starting visibility follows the unfiltered list, so an empty list shows only the
        // empty layout.
        if (searchResults.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        searchAdapter = new ThemeAdapter3(SearchActivity.this, searchResults);
        recyclerView.setAdapter(searchAdapter);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning false without filtering means the grid only changes when a query is
                // submitted.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted query goes to the adapter's filter, which works off the main thread;
                // once it has published its results, the item count switches between the empty
                // layout and the grid.
                searchAdapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // Reads the adapter's own item count rather than the count argument, so
                        // the check reflects what the grid now shows.
                        if (searchAdapter.getItemCount() < 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });
        try {
            // Wrapped in try so that a failure to enable voice search is logged and the screen
            // still opens.
            searchView.setVoiceSearch(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted so showSearch(true) runs once the view is attached and laid out.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.showSearch(true);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the voice search request
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            // The recognizer's candidate phrases are read, and only the first one is used, and
            // only if it is non-empty.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);

                if (!TextUtils.isEmpty(searchWrd)) {
                    // The false argument sets the text without submitting it, so the grid is not
                    // filtered until the user submits.
                    searchView.setQuery(searchWrd, false);
                }
            }

            return;

        }

        // Any other request code, or a cancelled voice search, falls through to the default
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Registers this activity with SBitManagerApp before initViews builds the adapter.
        SBitManagerApp.setContext(this);
        initViews();
        setBackClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses ImageHelper's requests for the application context once the activity is torn
        // down.
        ImageHelper.pauseRequests(getApplicationContext());
    }
}
