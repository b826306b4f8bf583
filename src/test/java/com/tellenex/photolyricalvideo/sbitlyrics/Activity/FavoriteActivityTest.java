/*
 * Drives the favourites screen end to end under Robolectric, against a catalog server started for
 * each test. Each test opens the home screen and likes themes in the first category's grid. It
 * then opens the favourites screen through the navigation drawer and checks that screen's list,
 * its download and use buttons, and its unlike button. The server starts before the home screen so
 * the theme list can load from it. Helpers wait for list and button changes that happen later,
 * instead of asserting at once.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.assertThemeSent;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.clickableWithText;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.names;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.openHome;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.row;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.Fragment.VideoThemeFragment;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    /**
     * One test replaces this with a broken server partway through, so tearDown reads the field and
     * stops whichever server is current.
     */
    private CatalogServer server;
    private VideoListActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        openHomeOnServer();
    }

    /**
     * Waits for at least one category and for three rows in the first grid, because like() finds
     * its rows in that grid. It is called again after the server is swapped, so that the themes
     * come from the new server.
     */
    private void openHomeOnServer() {
        TestSupport.startProcess();
        home = openHome();
        waitUntil(() -> home.homeFragment.themeListAdapter.getCount() > 0 && grid().getChildCount() == 3);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    /**
     * The first page of the category adapter is a VideoThemeFragment, and its recyclerView holds
     * the theme rows that like() taps.
     */
    private RecyclerView grid() {
        return ((VideoThemeFragment) home.homeFragment.themeListAdapter.getItem(0)).recyclerView;
    }

    private void like(String name) {
        row(grid(), name).findViewById(R.id.dLike).performClick();
        // Waiting for the unlike button means the like has taken effect before the next like, or
        // before the favourites screen reads the list.
        waitUntil(() -> row(grid(), name).findViewById(R.id.dUnlike).isShown());
    }

    private FavoriteActivity openFavourites() {
        // The click only records an intent, because Robolectric does not launch activities. The
        // screen is therefore built from that intent, and the 100 ms idle lets its list fill. Each
        // call takes the next recorded intent, so the screen can be opened again later.
        clickableWithText(home.navigationView, "Favorite").performClick();
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.idleFor(100);
        return favourites;
    }

    @Test
    public void theLikedThemesAreListedNewestFirstAndOneIsDownloadedThenUsed() throws Exception {
        // Sunrise is liked before Monsoon Love, and the list is expected in the reverse order,
        // newest first.
        like("Sunrise");
        like("Monsoon Love");
        FavoriteActivity favourites = openFavourites();
        assertEquals(Arrays.asList("Monsoon Love", "Sunrise"), names(favourites.favoriteList));
        assertFalse(favourites.emptyView.isShown());

        View row = row(favourites.favoriteList, "Monsoon Love");
        assertTrue(row.findViewById(R.id.dUnlike).isShown());
        // A download shows the progress view at once, and the use button appears only once the
        // download finishes.
        row.findViewById(R.id.s_down).performClick();
        assertTrue(row.findViewById(R.id.dPogress).isShown());
        waitUntil(() -> row.findViewById(R.id.s_use).isShown());

        // Earlier messages are cleared so that only the one sent by the use button is counted.
        UnityPlayer.messages.clear();
        row.findViewById(R.id.s_use).performClick();
        // Using a theme closes both the favourites screen and the home screen under it.
        assertTrue(favourites.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(1, UnityPlayer.messages.size());
        assertThemeSent("Monsoon Love", "MonsoonLoveVideo", 302, "Rain on the window");
    }

    @Test
    public void aBrokenOffSoundOrAMissingImageLeavesAFavouriteToDownloadAgain() throws Exception {
        // The good server is stopped and a broken one started, and the home screen is reopened so
        // that the liked themes come from the broken server.
        server.stop();
        server = TestSupport.startBrokenServer();
        openHomeOnServer();
        like("Sunrise");
        like("Monsoon Love");
        FavoriteActivity favourites = openFavourites();
        View sunrise = row(favourites.favoriteList, "Sunrise");
        TestSupport.assertBrokenOffSoundIsNotKept(sunrise, sunrise.findViewById(R.id.s_down), "Sunrise");
        View monsoon = row(favourites.favoriteList, "Monsoon Love");
        TestSupport.assertMissingImageIsNotKept(monsoon, monsoon.findViewById(R.id.s_down), "Monsoon Love");
    }

    @Test
    public void unlikeRemovesAFavouriteAndWithNoneTheEmptyViewShows() {
        like("Sunrise");
        FavoriteActivity favourites = openFavourites();
        View row = row(favourites.favoriteList, "Sunrise");
        // Unliking shows a toast and turns the row's button back to like. The reopened screen must
        // then find no favourites left.
        row.findViewById(R.id.dUnlike).performClick();
        assertEquals("Unliked", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> row(favourites.favoriteList, "Sunrise").findViewById(R.id.dLike).isShown());

        FavoriteActivity reopened = openFavourites();
        assertTrue(reopened.emptyView.isShown());
        assertFalse(reopened.favoriteList.isShown());
    }
}
