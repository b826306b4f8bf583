/*
 * Drives the home screen's video theme list in Robolectric against the local catalog server,
 * checking each theme row's Download, Use and Like controls. Every test starts the server and
 * resets the process's static state in setUp, then opens the home through openRomantic. It taps
 * rows and runs the main looper with waitUntil until the row's views change. Unity messages are
 * cleared once the list is shown, so the assertions see only what the taps sent. tearDown lets the
 * app's pending requests finish before the server stops.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Fragment;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.assertThemeSent;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.openHome;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.row;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.catalog.model.CategoryConfig;
import app.data.VideoDatabase;
import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class VideoThemeFragmentTest {
    private CatalogServer server;
    private VideoListActivity home;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.startProcess();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    /**
     * Waits until the first theme page's fragment has laid out three rows, since row lookups only
     * search attached children. The messages are cleared afterwards to drop whatever opening the
     * home sent to Unity.
     */
    private void openRomantic() {
        home = openHome();
        waitUntil(() -> home.homeFragment.themeListAdapter.getCount() > 0
                && ((VideoThemeFragment) home.homeFragment.themeListAdapter.getItem(0)).recyclerView.getChildCount() == 3);
        grid = ((VideoThemeFragment) home.homeFragment.themeListAdapter.getItem(0)).recyclerView;
        UnityPlayer.messages.clear();
    }

    /**
     * True only when the view with this id and all its ancestors are visible and attached, so a
     * hidden button inside a visible row counts as not shown.
     */
    private static boolean shows(View row, int id) {
        return row.findViewById(id).isShown();
    }

    @Test
    public void aThemeIsDownloadedThenUsedInUnity() throws Exception {
        openRomantic();
        View row = row(grid, "Monsoon Love");
        // With neither file on disk the row offers Download. One tap shows progress at once, and
        // the row switches to Use only when the download ends.
        assertTrue(shows(row, R.id.s_down));
        row.performClick();
        assertTrue(shows(row, R.id.dPogress));
        waitUntil(() -> shows(row, R.id.s_use));
        assertFalse(shows(row, R.id.dPogress));
        assertEquals("100%", ((TextView) row.findViewById(R.id.theme_download_progress)).getText().toString());
        // Downloading alone must not reach Unity; only a tap on Use does.
        assertTrue(UnityPlayer.messages.isEmpty());

        // The second tap, now on Use, hands the theme to Unity and closes the home, sending
        // exactly one message.
        row.performClick();
        assertTrue(home.isFinishing());
        assertEquals(1, UnityPlayer.messages.size());
        assertThemeSent("Monsoon Love", "MonsoonLoveVideo", 302, "Rain on the window");
    }

    @Test
    public void aThemeWithOnlyItsSoundShowsUseButFetchesItsImageBeforeUse() throws Exception {
        // The sound of an earlier download is there, its image is not.
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Sound/Sunrise.mp3");
        // Only a three-byte sound file exists, so the row already shows Use. Tapping it still
        // fetches the missing image and stays on the home without messaging Unity.
        sound.getParentFile().mkdirs();
        Files.write(sound.toPath(), new byte[]{1, 2, 3});
        openRomantic();
        View row = row(grid, "Sunrise");
        assertTrue(shows(row, R.id.s_use));
        row.performClick();
        assertTrue(shows(row, R.id.dPogress));
        waitUntil(() -> shows(row, R.id.s_use));
        assertTrue(new File(SBitManagerApp.ImageSelected() + "Sunrise.png").exists());
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aBrokenOffSoundOrAMissingImageLeavesTheThemeToDownloadAgain() throws Exception {
        // The usual server is stopped before the home opens, so the catalog comes from the altered
        // copy.
        server.stop();
        server = TestSupport.startBrokenServer();
        openRomantic();
        View sunrise = row(grid, "Sunrise");
        // The row itself is the download control, so it is passed both as the row and as the
        // button.
        TestSupport.assertBrokenOffSoundIsNotKept(sunrise, sunrise, "Sunrise");
        View monsoon = row(grid, "Monsoon Love");
        TestSupport.assertMissingImageIsNotKept(monsoon, monsoon, "Monsoon Love");
        // With the image missing, the row never reached Use, so a further tap must not close the
        // home.
        monsoon.performClick();
        assertFalse(home.isFinishing());
    }

    @Test
    public void likeStoresTheThemeAsAFavouriteAndUnlikeRemovesIt() {
        openRomantic();
        // Rows are looked up again by name on every check because the list may rebind its rows
        // while the looper runs.
        row(grid, "Moonlight Walk").findViewById(R.id.dLike).performClick();
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shows(row(grid, "Moonlight Walk"), R.id.dUnlike));
        assertFalse(shows(row(grid, "Moonlight Walk"), R.id.dLike));
        // Only the tapped theme switches to Unlike; its neighbours keep Like.
        assertFalse(shows(row(grid, "Sunrise"), R.id.dUnlike));
        // The stored favourite keeps Moonlight Walk's catalog ids, with its media urls resolved
        // against the server's base url.
        ArrayList<CategoryConfig> favourites = VideoDatabase.VideoDao.queryVideos(home, "DB_FAVORITE");
        assertEquals(1, favourites.size());
        CategoryConfig favourite = favourites.get(0);
        assertEquals("Moonlight Walk", favourite.getName());
        assertEquals("MoonlightWalkVideo", favourite.getTemplateId());
        assertEquals(303, favourite.getThemeId());
        assertEquals(1, favourite.getCategoryId());
        assertEquals(13, favourite.getVideoId());
        assertEquals(server.baseUrl() + "/media/moonlight_walk.mp3", favourite.getSoundUrl());
        assertEquals(server.baseUrl() + "/media/moonlight_walk.jpg", favourite.getThumbUrl());

        // Unliking shows its own toast, brings Like back and empties the favourite table.
        row(grid, "Moonlight Walk").findViewById(R.id.dUnlike).performClick();
        assertEquals("Unliked", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shows(row(grid, "Moonlight Walk"), R.id.dLike));
        assertTrue(VideoDatabase.VideoDao.queryVideos(home, "DB_FAVORITE").isEmpty());
    }
}
