/*
 * Drives the theme search screen under Robolectric against a local catalog server that each test
 * starts first. openSearch starts the app process and opens home. It waits until home shows three
 * category tabs, which means the catalog has loaded, then taps search and builds SearchActivity
 * from the intent home started. Tests type or speak a query, wait until the result list's theme
 * names equal an expected list, and then download, use or recycle rows. DeviceFilter keeps
 * filtering asynchronous, so every result is waited for rather than read at once.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.assertThemeSent;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.names;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.openHome;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.row;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.adapter.ThemeAdapter3;
import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchActivityTest.DeviceFilter.class)
public class SearchActivityTest {
    /**
     * Robolectric's own Filter shadow filters at once; this one leaves Filter's code to run as on
     * a device: off the main thread, its results published later on the main looper.
     */
    @Implements(Filter.class)
    public static class DeviceFilter {
    }

    /**
     * Reassigned when a test swaps in the broken server, so tearDown stops whichever one is
     * running.
     */
    private CatalogServer server;
    /**
     * Kept because using a theme must finish home as well as search.
     */
    private VideoListActivity home;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The server must be up before openSearch, because home loads its catalog while it opens.
        openSearch();
    }

    private void openSearch() {
        TestSupport.startProcess();
        home = openHome();
        waitUntil(() -> home.homeFragment.tabLayout.getTabCount() == 3);
        home.findViewById(R.id.dSearch).performClick();
        // getNextStartedActivity returns the intent the search tap started, so SearchActivity
        // opens the way the app opens it.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.idleFor(100);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    /**
     * setQuery with true submits at once. The wait needs the names in exactly this order, so an
     * extra match or a different order keeps it waiting.
     */
    private void submit(String query, String... expected) {
        search.searchView.setQuery(query, true);
        waitUntil(() -> names(search.recyclerView).equals(Arrays.asList(expected)));
    }

    @Test
    public void aSubmittedQueryListsTheMatchingThemesAndOneIsDownloadedThenUsed() throws Exception {
        // "oon" is inside two theme names, listed as Monsoon Love and then Moonlight Walk.
        submit("oon", "Monsoon Love", "Moonlight Walk");
        assertTrue(search.recyclerView.isShown());

        View row = row(search.recyclerView, "Moonlight Walk");
        row.findViewById(R.id.s_down).performClick();
        // The progress view shows as soon as the download starts; the use button shows only once
        // it has finished.
        assertTrue(row.findViewById(R.id.dPogress).isShown());
        waitUntil(() -> row.findViewById(R.id.s_use).isShown());

        // Cleared so that the count below holds only the message the use tap sends.
        UnityPlayer.messages.clear();
        row.findViewById(R.id.s_use).performClick();
        assertTrue(search.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(1, UnityPlayer.messages.size());
        assertThemeSent("Moonlight Walk", "MoonlightWalkVideo", 303, "Silver on the path");
    }

    @Test
    public void aBrokenOffSoundOrAMissingImageLeavesTheThemeToDownloadAgain() throws Exception {
        // The old server is stopped and search is reopened, so the screen loads from the broken
        // server, where Sunrise's sound breaks off and Monsoon Love's image is missing.
        server.stop();
        server = TestSupport.startBrokenServer();
        openSearch();
        submit("Sunrise", "Sunrise");
        View sunrise = row(search.recyclerView, "Sunrise");
        TestSupport.assertBrokenOffSoundIsNotKept(sunrise, sunrise.findViewById(R.id.s_down), "Sunrise");
        submit("Monsoon", "Monsoon Love");
        View monsoon = row(search.recyclerView, "Monsoon Love");
        TestSupport.assertMissingImageIsNotKept(monsoon, monsoon.findViewById(R.id.s_down), "Monsoon Love");
    }

    @Test
    public void aDownloadLeavesARowRecycledForAnotherThemeAlone() {
        // "n" matches eight themes, which is enough rows that scrolling to the last one pushes the
        // first out of view.
        search.searchView.setQuery("n", true);
        waitUntil(() -> search.searchAdapter.getItemCount() == 8 && search.recyclerView.getChildCount() > 0);
        ThemeAdapter3.ThemeViewHolder holder =
                (ThemeAdapter3.ThemeViewHolder) search.recyclerView.findViewHolderForAdapterPosition(0);
        // Starts downloading the first row's theme, Sunrise, whose image file is waited for below.
        holder.downloadIcon.performClick();
        // Scrolled to the end, the top rows' holders are recycled.
        search.recyclerView.setItemViewCacheSize(0);
        search.recyclerView.scrollToPosition(7);
        TestSupport.idleFor(50);
        // NO_POSITION shows the holder no longer belongs to Sunrise.
        assertEquals(RecyclerView.NO_POSITION, holder.getAdapterPosition());
        waitUntil(() -> new File(SBitManagerApp.ImageSelected() + "Sunrise.png").exists());
        // Runs after the image step on the same serial executor, so its end follows that step's.
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
        waitUntil(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        // The holder still shows the untouched download state, so the finished download did not
        // write into a row that now shows another theme.
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());
        assertEquals(View.GONE, holder.useButton.getVisibility());
        assertEquals("0%", holder.progressText.getText().toString());
    }

    @Test
    public void aQueryMatchingNothingShowsTheEmptyViewUntilOneMatches() {
        // "zzz" matches nothing, so the empty view shows and the list hides.
        search.searchView.setQuery("zzz", true);
        waitUntil(() -> search.emptyLayout.isShown());
        assertFalse(search.recyclerView.isShown());

        // Upper-case RAIN still finds Falling Rain, so matching ignores case, and a single match
        // swaps the empty view back for the list.
        submit("RAIN", "Falling Rain");
        assertFalse(search.emptyLayout.isShown());
        assertTrue(search.recyclerView.isShown());
    }

    @Test
    public void aSpokenQueryFillsTheSearchFieldAndTheSearchKeySubmitsIt() {
        ArrayList<View> found = new ArrayList<>();
        // The voice button is found by its content description.
        search.searchView.findViewsWithText(found, "Voice search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Intent voice = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // Recognition returns two candidates, and the field takes the first one, "drums".
        shadowOf(search).receiveResult(voice, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("drums", "dreams"))));

        EditText field = (EditText) search.searchView.findFocus();
        assertEquals("drums", field.getText().toString());
        // The keyboard's search action submits the spoken text, which matches only Happy Drums.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names(search.recyclerView).equals(Collections.singletonList("Happy Drums")));
    }
}
