/*
 * Tests the home screen, which turns the server's catalog into category tabs inside homeFragment,
 * each page holding a VideoThemeFragment grid of themes. setUp starts the server before the
 * process. The tests then cover a refused or dead server, recreation and a reopen served from the
 * already loaded catalog. They also check the search and bottom navigation starts, the centre
 * button's overlay and back handling, and the add screen that sends a bundled template to Unity.
 * Loading is asynchronous, so each check waits until tabs and grid rows exist.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.centreButton;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.clickableWithText;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.names;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.openHome;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.texts;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.Fragment.VideoThemeFragment;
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

import java.io.File;
import java.util.Arrays;

import app.data.AdManager;
import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    private CatalogServer server;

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
     * Returns the page fragment for a tab index from the home fragment's adapter. Its recyclerView
     * is null until that page is made, which is why the Festive check waits for it.
     */
    private static RecyclerView grid(VideoListActivity home, int tab) {
        return ((VideoThemeFragment) home.homeFragment.themeListAdapter.getItem(tab)).recyclerView;
    }

    /**
     * Waits for tabs and at least one row on the first page, the point at which the catalog is on
     * screen.
     */
    private static VideoListActivity loadedHome() {
        VideoListActivity home = openHome();
        waitUntil(() -> home.homeFragment.tabLayout.getTabCount() > 0 && grid(home, 0).getChildCount() > 0);
        return home;
    }

    /**
     * Returns the drawable resource the tab's s_selected_bg background came from, which tells
     * selected tabs from unselected ones.
     */
    private static int tabBackground(VideoListActivity home, int tab) {
        View background = home.homeFragment.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.s_selected_bg);
        return shadowOf(background.getBackground()).getCreatedFromResId();
    }

    /**
     * Returns the class name of the next activity home started; each call takes that start off
     * Robolectric's queue.
     */
    private static String nextStart(VideoListActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCategoriesBecomeTabsEachListingItsVideos() {
        VideoListActivity home = loadedHome();
        View tabs = home.homeFragment.tabLayout;
        // The three categories become tabs in order; the first tab is selected and lists three
        // themes.
        assertEquals(Arrays.asList("Romantic", "Sad", "Festive"), texts(tabs));
        assertEquals(Arrays.asList("Sunrise", "Monsoon Love", "Moonlight Walk"), names(grid(home, 0)));
        assertEquals(R.drawable.s_theme_cate_selected, tabBackground(home, 0));
        assertEquals(R.drawable.s_theme_cate_unselected, tabBackground(home, 2));

        // Tapping Festive moves the pager to page 2, whose grid is made and fills with four
        // themes, and swaps the selected backgrounds.
        clickableWithText(tabs, "Festive").performClick();
        waitUntil(() -> grid(home, 2) != null && grid(home, 2).getChildCount() == 4);
        assertEquals(2, home.homeFragment.viewPager.getCurrentItem());
        assertEquals(R.drawable.s_theme_cate_selected, tabBackground(home, 2));
        assertEquals(R.drawable.s_theme_cate_unselected, tabBackground(home, 0));
        assertEquals(Arrays.asList("Dance Night", "Golden Lamps", "Happy Drums", "Spring Colours"), names(grid(home, 2)));
    }

    @Test
    public void aRefusedCatalogShowsNoInternetAndRetryLoadsIt() {
        // A wrong key gets the catalog refused, so the no-internet view shows and no tabs are
        // made.
        System.setProperty("sbit.key", "wrong");
        VideoListActivity home = openHome();
        View noInternet = home.findViewById(R.id.s_nointernet_dilog);
        waitUntil(() -> noInternet.getVisibility() == View.VISIBLE);
        assertEquals(0, home.homeFragment.tabLayout.getTabCount());

        System.setProperty("sbit.key", TestSupport.KEY);
        // Retry hides the view at once, before the catalog loads, and the loaded catalog hides
        // slin1 as well.
        home.findViewById(R.id.s_retry).performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
        waitUntil(() -> home.homeFragment.tabLayout.getTabCount() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.slin1).getVisibility());
    }

    @Test
    public void aDeadConnectionShowsNoInternet() {
        // A stopped server ends in the same no-internet view.
        server.stop();
        VideoListActivity home = openHome();
        waitUntil(() -> home.findViewById(R.id.s_nointernet_dilog).getVisibility() == View.VISIBLE);
        assertEquals(0, home.homeFragment.tabLayout.getTabCount());
    }

    @Test
    public void theHomesPagesBelongToItsFragmentAndShowAgainWhenRecreated() {
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Opened from Unity as in the app, then recreated, to check that the pages survive a
        // rebuilt activity.
        SBitManagerApp.SBitHomeActivity(unity);
        ActivityController<VideoListActivity> controller =
                Robolectric.buildActivity(VideoListActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        waitUntil(() -> controller.get().homeFragment.tabLayout.getTabCount() == 3 && grid(controller.get(), 0).getChildCount() > 0);

        controller.recreate();
        VideoListActivity home = controller.get();
        waitUntil(() -> home.homeFragment.tabLayout.getTabCount() == 3 && grid(home, 0).getChildCount() > 0);
        assertEquals(Arrays.asList("Sunrise", "Monsoon Love", "Moonlight Walk"), names(grid(home, 0)));
        // The pages are the home fragment's own, not the screen's, so they are restored with it.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof VideoThemeFragment);
        }
    }

    @Test
    public void aReopenedHomeShowsTheLoadedCatalogOnItsLastTabWithoutTheServer() {
        // Selecting Sad and then stopping the server makes the second home depend on what the
        // first one loaded, including its last tab.
        VideoListActivity first = loadedHome();
        clickableWithText(first.homeFragment.tabLayout, "Sad").performClick();
        server.stop();

        VideoListActivity home = openHome();
        waitUntil(() -> home.homeFragment.tabLayout.getTabCount() > 0 && grid(home, 1) != null && grid(home, 1).getChildCount() > 0);
        assertEquals(Arrays.asList("Romantic", "Sad", "Festive"), texts(home.homeFragment.tabLayout));
        // The second home opens on Sad's page, index 1, with its three themes.
        assertEquals(1, home.homeFragment.viewPager.getCurrentItem());
        assertEquals(Arrays.asList("Lonely Road", "Falling Rain", "Empty Room"), names(grid(home, 1)));
    }

    @Test
    public void searchAndTheBottomItemsOpenTheirScreens() {
        VideoListActivity home = loadedHome();
        home.findViewById(R.id.dSearch).performClick();
        // Search opens SearchActivity; each bottom item is then checked in turn.
        assertEquals(SearchActivity.class.getName(), nextStart(home));

        View navigation = home.navigationView;
        clickableWithText(navigation, "Creation").performClick();
        assertEquals(SaveAllVideoActivity.class.getName(), nextStart(home));
        clickableWithText(navigation, "Share").performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        // Share sends plain text that ends in the app's store link, and Rate opens the same link.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("SBit Lyrics\nDownload at : https://play.google.com/store/apps/details?id=com.tellenex.photolyricalvideo.sbitlyrics",
                share.getStringExtra(Intent.EXTRA_TEXT));
        clickableWithText(navigation, "Rate").performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.tellenex.photolyricalvideo.sbitlyrics", rate.getDataString());
        clickableWithText(navigation, "Favorite").performClick();
        assertEquals(FavoriteActivity.class.getName(), nextStart(home));
        // Tapping the selected item again still opens its screen.
        clickableWithText(navigation, "Favorite").performClick();
        assertEquals(FavoriteActivity.class.getName(), nextStart(home));
        // With no interstitial made yet, Creation still opens its screen.
        AdManager.getInstance().adMobInterstitial = null;
        clickableWithText(navigation, "Creation").performClick();
        assertEquals(SaveAllVideoActivity.class.getName(), nextStart(home));
    }

    @Test
    public void theCentreButtonTogglesTheAddOverlayAndBackClosesItBeforeLeaving() {
        VideoListActivity home = loadedHome();
        // rel2bg is the dimmed background and dbutton the extra buttons that the centre button
        // reveals.
        View background = home.findViewById(R.id.rel2bg);
        View buttons = home.findViewById(R.id.dbutton);
        ImageView button = (ImageView) centreButton(home);
        button.performClick();
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        TestSupport.idleFor(100);
        // The icon turns to close only after idling, and turns back to plus once the buttons have
        // hidden.
        assertEquals(R.drawable.ic_close, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(View.GONE, background.getVisibility());
        // The background hides at once but the buttons only later, so their hiding is waited for.
        waitUntil(() -> buttons.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_plus, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        // Back with the overlay open only closes the overlay, and the screen stays.
        home.onBackPressed();
        assertEquals(View.GONE, background.getVisibility());
        assertFalse(home.isFinishing());
        waitUntil(() -> buttons.getVisibility() == View.GONE);
        // Back with nothing open starts FrontActivity and finishes home.
        home.onBackPressed();
        assertEquals(FrontActivity.class.getName(), nextStart(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void addScreenSendsTheBundledTemplateToUnityAndFinishes() throws Exception {
        VideoListActivity home = loadedHome();
        centreButton(home).performClick();
        UnityPlayer.messages.clear();
        // daddscreen sends exactly one message and finishes home.
        home.findViewById(R.id.daddscreen).performClick();
        waitUntil(home::isFinishing);
        assertEquals(1, UnityPlayer.messages.size());
        // The message carries template 113 and the paths of files written under filesDir.
        JSONObject sent = TestSupport.userData();
        assertEquals("113", sent.getString("TemplateId"));
        File music = new File(home.getFilesDir(), "sbitmusic.mp3");
        File image = new File(home.getFilesDir(), "image.jpg");
        assertEquals(music.getPath(), sent.getString("sound"));
        assertEquals(image.getPath(), sent.getString("image"));
        // Each copied file's length is compared with its asset's available() count, showing the
        // bundled music and image were copied.
        assertEquals(home.getAssets().open("sbitmusic.mp3").available(), music.length());
        assertEquals(home.getAssets().open("image.jpg").available(), image.length());
    }
}
