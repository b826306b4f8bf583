/*
 * Tests the song picker that the Unity screen opens. setUp starts the catalog server and the
 * process and builds UnityPlayerActivity. open launches the picker from that activity through
 * SBitManagerApp and builds SongListActivity from the recorded intent. Songs load asynchronously
 * into the fragment's category strip and song list, so tests poll with waitUntil before
 * downloading, playing, searching or sending a choice to Unity. The sbit.key system property is
 * set to a wrong value to make the server refuse requests, then restored for the retry.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.clickableWithText;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.texts;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.Circularprogressindicator.CircularProgressIndicator;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.UnityPlayerActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.adapter.SongListAdapter;
import app.data.AppGlobals;
import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class SongListActivityTest {
    private CatalogServer server;
    /**
     * The activity the picker is launched from; its recorded start is what open replays.
     */
    private UnityPlayerActivity unity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.startProcess();
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    /** Opens the screen as the Unity scene does. */
    private SongListActivity open() {
        SBitManagerApp.SBitMusicListActivity(unity);
        return Robolectric.buildActivity(SongListActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    /**
     * songsRecycler stays null until the songs have loaded, so it is checked before its texts are
     * read.
     */
    private static void waitForSongs(SongListActivity activity, String title) {
        waitUntil(() -> activity.fragment.songsRecycler != null && texts(activity.fragment.songsRecycler).contains(title));
    }

    /**
     * Looks only among attached children, so a row scrolled out of view is not found; the error
     * lists what is visible.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    @Test
    public void aCategoryShowsItsSongsAndASongDownloadsPlaysPausesAndGoesToUnity() throws Exception {
        SongListActivity activity = open();
        waitForSongs(activity, "Evening Breeze");
        RecyclerView strip = activity.fragment.albumsRecycler;
        RecyclerView songs = activity.fragment.songsRecycler;
        // Three categories with Melody first. Each song row reads title, size and Download until
        // the file is fetched.
        assertEquals(Arrays.asList("Melody", "Party", "Devotional"), texts(strip));
        assertEquals(Arrays.asList("Evening Breeze", "9 KB", "Download", "Silver River", "9 KB", "Download",
                "Quiet Heart", "10 KB", "Download"), texts(songs));

        // Choosing Party swaps the list for its four songs and moves the s_bg marker to that
        // category.
        clickableWithText(strip, "Party").performClick();
        waitForSongs(activity, "Neon Lights");
        assertEquals(Arrays.asList("Neon Lights", "10 KB", "Download", "Jump Along", "11 KB", "Download",
                "City Beat", "11 KB", "Download", "Summer Fever", "11 KB", "Download"), texts(songs));
        assertEquals(View.VISIBLE, row(strip, "Party").findViewById(R.id.s_bg).getVisibility());
        assertEquals(View.GONE, row(strip, "Melody").findViewById(R.id.s_bg).getVisibility());

        // Downloads are saved as Sound() plus the title plus ".mp3". Registering 5000 ms of media
        // at that path lets the player start on the downloaded file.
        String path = SBitManagerApp.Sound() + "Neon Lights.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Tapping a song that is not yet fetched starts its download, and the progress ring
        // replaces the download icon.
        row(songs, "Neon Lights").performClick();
        CircularProgressIndicator ring = row(songs, "Neon Lights").findViewById(R.id.theme_download_progress);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(View.GONE, row(songs, "Neon Lights").findViewById(R.id.download_icon).getVisibility());
        // Use appears once the download ends, and the saved bytes must equal the server's
        // neon_lights.mp3 exactly.
        waitUntil(() -> texts(row(songs, "Neon Lights")).contains("Use"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/neon_lights.mp3").toPath()),
                Files.readAllBytes(new File(path).toPath()));
        // The ring ends hidden at 100, and the song plays without another tap.
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(100, ring.getProgress());
        assertTrue(SongListAdapter.mediaPlayer.isPlaying());

        // The selected category again changes nothing; the play icon pauses, the row resumes.
        clickableWithText(strip, "Party").performClick();
        assertTrue(SongListAdapter.mediaPlayer.isPlaying());
        row(songs, "Neon Lights").findViewById(R.id.s_play_icon).performClick();
        assertFalse(SongListAdapter.mediaPlayer.isPlaying());
        row(songs, "Neon Lights").performClick();
        assertTrue(SongListAdapter.mediaPlayer.isPlaying());

        // Use sends Unity the prefix followed by a JSON body. Its soundpath is the downloaded file
        // and its lyrics begin with this title. The last message is read because earlier messages
        // may exist.
        clickableWithText(row(songs, "Neon Lights"), "Use").performClick();
        TestSupport.idleFor(100);
        String prefix = "SelectMusic GetSelectedMusic ";
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(message, message.startsWith(prefix));
        JSONObject sent = new JSONObject(message.substring(prefix.length()));
        assertEquals(path, sent.getString("soundpath"));
        assertTrue(sent.getString("lyrics").startsWith("{\"_LyricalContent\":[{\"Lyrics\":\"Neon Lights\""));
        assertTrue(activity.isFinishing());
    }

    /**
     * The device-like filter makes search results arrive later, so each one is waited for.
     */
    @Test
    @Config(shadows = SearchActivityTest.DeviceFilter.class)
    public void searchFiltersSongsByTitleAndShowsTheEmptyViewWhenNoneMatch() {
        SongListActivity activity = open();
        waitForSongs(activity, "Evening Breeze");
        // Opening search hides the category fragment's container.
        activity.findViewById(R.id.dSearch).performClick();
        TestSupport.idleFor(50);
        assertEquals(View.GONE, activity.findViewById(R.id.frag_container).getVisibility());
        // Reaches the text field by its position inside the search view, so a change to that
        // layout breaks this line.
        EditText query = (EditText) ((ViewGroup) activity.searchView.getChildAt(0)).getChildAt(1);

        // "river" matches only Silver River, whatever the case.
        query.setText("river");
        waitUntil(() -> texts(activity.searchRecycler).equals(Arrays.asList("Silver River", "9 KB", "Download")));
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());

        query.setText("xyz");
        // The count reaches zero before the empty view switches, hence the short idle before
        // visibility is checked.
        waitUntil(() -> activity.searchRecycler.getAdapter().getItemCount() == 0);
        TestSupport.idleFor(50);
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.searchRecycler.getVisibility());

        // An empty query lists ten songs, more than Melody's three or Party's four, so search
        // covers songs from every category.
        query.setText("");
        waitUntil(() -> activity.searchRecycler.getAdapter().getItemCount() == 10);
        TestSupport.idleFor(50);
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.searchRecycler.getVisibility());
    }

    @Test
    @Config(shadows = SearchActivityTest.DeviceFilter.class)
    public void aFailedDownloadPutsTheSongBackToDownloadInTheListAndInTheSearch() {
        SongListActivity activity = open();
        waitForSongs(activity, "Evening Breeze");
        // The server is stopped after the songs load, so the next download fails.
        server.stop();
        View row = row(activity.fragment.songsRecycler, "Silver River");
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.theme_download_progress).getVisibility());
        // A failure brings back the download icon and hides the ring.
        waitUntil(() -> row.findViewById(R.id.download_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.theme_download_progress).getVisibility());

        activity.findViewById(R.id.dSearch).performClick();
        TestSupport.idleFor(50);
        EditText query = (EditText) ((ViewGroup) activity.searchView.getChildAt(0)).getChildAt(1);
        query.setText("river");
        waitUntil(() -> texts(activity.searchRecycler).equals(Arrays.asList("Silver River", "9 KB", "Download")));
        View found = row(activity.searchRecycler, "Silver River");
        // The search row for the same song fails the same way, and no file is left behind.
        found.performClick();
        assertEquals(View.VISIBLE, found.findViewById(R.id.theme_download_progress).getVisibility());
        waitUntil(() -> found.findViewById(R.id.download_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.findViewById(R.id.theme_download_progress).getVisibility());
        assertFalse(new File(SBitManagerApp.Sound() + "Silver River.mp3").exists());
    }

    @Test
    public void songsThatArriveWhileTheScreenIsAwayShowWhenItComesBack() {
        // A wrong key makes the server refuse the request, which shows the no-internet dialog.
        System.setProperty("sbit.key", "wrong");
        SBitManagerApp.SBitMusicListActivity(unity);
        ActivityController<SongListActivity> controller =
                Robolectric.buildActivity(SongListActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        SongListActivity activity = controller.get();
        waitUntil(() -> activity.noInternetDialog.getVisibility() == View.VISIBLE);

        // Retry, then the user leaves before the songs arrive.
        System.setProperty("sbit.key", TestSupport.KEY);
        activity.retryButton.performClick();
        // Pausing, saving state and stopping leave the activity stopped while the retried request
        // is still pending.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Waits for the songs to reach AppGlobals, then idles so that anything posted on their
        // arrival runs while the screen is stopped.
        waitUntil(() -> !AppGlobals.allSongs.isEmpty());
        TestSupport.idleFor(300);

        // Once started and resumed again, the screen must show the songs it missed.
        controller.start().resume();
        waitForSongs(activity, "Evening Breeze");
    }

    @Test
    public void aRefusedRequestShowsNoInternetAndRetryLoadsTheSongs() {
        System.setProperty("sbit.key", "wrong");
        SongListActivity activity = open();
        waitUntil(() -> activity.noInternetDialog.getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).contains("No internet connection"));
        // After the refusal, no song list has been made.
        assertNull(activity.fragment.songsRecycler);

        System.setProperty("sbit.key", TestSupport.KEY);
        // Retry with the right key hides the dialog and loads the same categories as a normal
        // start.
        clickableWithText(root, "Retry").performClick();
        waitForSongs(activity, "Evening Breeze");
        assertEquals(View.GONE, activity.noInternetDialog.getVisibility());
        assertEquals(Arrays.asList("Melody", "Party", "Devotional"), texts(activity.fragment.albumsRecycler));
    }
}
