/*
 * Shows a horizontal strip of song categories above a vertical list of the songs in one category,
 * both read from AppGlobals. onCreateView binds the two RecyclerViews and then calls setAdapters,
 * which must come after binding because it uses both views. Clicking a category releases the
 * static MediaPlayer kept by SongListAdapter and swaps in a new song adapter. onPause pauses that
 * same player and onDestroy releases it.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Fragment;

import app.adapter.AlbumAdapter;
import app.adapter.SongListAdapter;
import app.data.AppGlobals;
import app.base.lyrics.core.listener.DataCallback;
import app.listener.OnItemClickListener;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;

public class SongListFragment extends Fragment {
    public Context context;
    /**
     * Static, so a callback set through any instance is shared by all instances and outlives the
     * fragment.
     */
    public static DataCallback dCallBack;
    public RecyclerView albumsRecycler;
    public SongListAdapter songListAdapter;
    public RecyclerView songsRecycler;
    public AlbumAdapter songCategoryAdapter;

    public void setChecking(DataCallback checking) {
        dCallBack = checking;
    }

    private void bindViews(View rootView) {
        this.songsRecycler = rootView.findViewById(R.id.songs_popular_recycle);
        this.albumsRecycler = rootView.findViewById(R.id.songs_popular_category);
    }

    public void setAdapters() {
        this.songCategoryAdapter = new AlbumAdapter(getActivity(), AppGlobals.songCategories);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.albumsRecycler.setLayoutManager(mLayoutManager);
        this.albumsRecycler.setAdapter(this.songCategoryAdapter);
        // With no categories, the song list gets no adapter and songListAdapter stays null, and
        // the empty strip offers nothing to click.
        if (AppGlobals.songCategories.size() > 0) {
            // The first category's id picks the song list shown at start.
            this.songListAdapter = new SongListAdapter(getActivity(), AppGlobals.findSongsByCategory(AppGlobals.songCategories.get(0).getCategoryId()));
            this.songsRecycler.setLayoutManager(new LinearLayoutManager(this.context));
            this.songsRecycler.setAdapter(this.songListAdapter);
            this.songsRecycler.setHasFixedSize(true);
        }
        this.songCategoryAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int categoryId) {
                // The player is static on SongListAdapter, so a song still playing from the old
                // list is released before its adapter is replaced. A failing release is printed
                // and the swap still goes ahead.
                MediaPlayer player = SongListAdapter.mediaPlayer;
                if (player != null) {
                    try {
                        player.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The clicked category id picks the songs.
                SongListFragment.this.songListAdapter = new SongListAdapter(SongListFragment.this.getActivity(), AppGlobals.findSongsByCategory(categoryId));
                // A new LinearLayoutManager comes with each new adapter, so the new category's
                // list starts scrolled to its first song.
                SongListFragment.this.songsRecycler.setLayoutManager(new LinearLayoutManager(SongListFragment.this.context));
                SongListFragment.this.songsRecycler.setAdapter(SongListFragment.this.songListAdapter);
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object and its fields across configuration changes. onCreateView
        // still runs again and rebuilds both adapters.
        setRetainInstance(true);
        this.context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);
        bindViews(rootView);
        setAdapters();
        return rootView;
    }

    /**
     * Releases the shared player when the fragment is destroyed. The static reference itself is
     * left as is, and any exception from the call is printed, not thrown.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            if (SongListAdapter.mediaPlayer != null) {
                SongListAdapter.mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses instead of releasing, so the player's resources are kept until a category click or
     * onDestroy releases them. The pause runs before super.onPause.
     */
    public void onPause() {
        try {
            if (SongListAdapter.mediaPlayer != null) {
                SongListAdapter.mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
