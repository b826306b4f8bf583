/*
 * Tests the static entry points that Unity calls on the app bridge, against the local catalog
 * server: catalog launch, particle bundles and their thumbnails, the template list sent to Unity,
 * and the screen openers. setUp starts the server, resets process state and builds the player
 * activity that these calls receive as their context. Results are read back from the recorded
 * Unity messages, the particle database and the intents the activity's shadow recorded.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.sbitapp;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.tellenex.photolyricalvideo.sbitlyrics.Activity.FrameSelectActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.ImageSelectActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.ShareVideoActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.SongListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class SBitManagerAppTest {
    private CatalogServer server;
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

    /**
     * Fails with the latest message as its text when the prefix doesn't match. Otherwise it parses
     * the rest of the message as JSON.
     */
    private JSONObject lastJson(String prefix) throws Exception {
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(message, message.startsWith(prefix));
        return new JSONObject(message.substring(prefix.length()));
    }

    @Test
    public void launchFetchesTheCatalogThenTheBundledParticlesAndEveryTemplateReachUnity() throws Exception {
        SBitManagerApp.SBitLaunch(unity);
        // A screen message of 0 marks a loaded catalog, and the database status then reads 1; a
        // refused catalog leaves it at 0.
        waitForMessage("Main Camera CallSBitAndroidScreen 0");
        assertEquals(1, SBitManagerApp.mDatabaseManager.getStatus());

        UnityPlayer.messages.clear();
        // With the catalog loaded, copying the bundled particles sends a single screen message of
        // 0.
        SBitManagerApp.ParticalReadJson(unity);
        assertEquals(Collections.singletonList("Main Camera CallSBitAndroidScreen 0"), UnityPlayer.messages);
        File bundle = new File(SBitManagerApp.SBitParticlePath() + "hearts.unity3d");
        // The copied bundle must be as long as the asset it came from.
        assertEquals(unity.getAssets().open("asset_bundle/hearts.unity3d").available(), bundle.length());
        assertTrue(new File(SBitManagerApp.SBitParticleThumbPath() + "stars.png").exists());

        SBitManagerApp.GetPacticalData(unity);
        JSONObject sent = lastJson("LoadJsonData LoadJson ");
        JSONArray templates = sent.getJSONArray("LyricsTemplates");
        // Nine templates come back. The bundled hearts has local bundle and thumbnail paths. Roses
        // has its bundle path under the particle dir, but its thumbnail is still the server url.
        assertEquals(9, templates.length());
        JSONObject hearts = templates.getJSONObject(0);
        assertEquals(101, hearts.getInt("UniqueIDNo"));
        assertEquals(bundle.getPath(), hearts.getString("BundlePath"));
        assertEquals(SBitManagerApp.SBitParticleThumbPath() + "hearts.png", hearts.getString("ImgPath"));
        JSONObject roses = templates.getJSONObject(1);
        assertEquals("Roses", roses.getString("ThemeName"));
        assertEquals(SBitManagerApp.SBitParticlePath() + "roses.unity3d", roses.getString("BundlePath"));
        assertEquals(server.baseUrl() + "/media/roses.png", roses.getString("ImgPath"));
        // Entry 1 of orderList pairs template 103 with priority index 2.
        JSONObject order = sent.getJSONArray("orderList").getJSONObject(1);
        assertEquals(103, order.getInt("uniqueId"));
        assertEquals(2, order.getInt("priorityIndex"));
    }

    @Test
    public void bundledParticlesWithoutACatalogKeepUnityOnItsScreen() {
        // Only setContext runs here, with no launch, so no catalog has loaded and the bundled copy
        // ends with a screen message of 1 instead of 0.
        SBitManagerApp.setContext(unity);
        SBitManagerApp.ParticalReadJson(unity);
        assertEquals(Collections.singletonList("Main Camera CallSBitAndroidScreen 1"), UnityPlayer.messages);
    }

    @Test
    public void aRefusedCatalogShowsTheNoInternetDialog() {
        // startServer sets the right key again in the next test's setUp.
        System.setProperty("sbit.key", "wrong-key");
        SBitManagerApp.SBitLaunch(unity);
        waitForMessage("Main Camera ShowNoInternetDialog Good Morning");
        assertEquals(0, SBitManagerApp.mDatabaseManager.getStatus());
    }

    @Test
    public void aDownloadedParticleIsSavedThenItsThumbnailPath() throws Exception {
        SBitManagerApp.SBitLaunch(unity);
        waitForMessage("Main Camera CallSBitAndroidScreen 0");
        // Unity has downloaded the bundle of template 103, not yet its thumbnail.
        new FileOutputStream(SBitManagerApp.SBitParticlePath() + "roses.unity3d").close();
        // The first call for 103 records the local bundle path and keeps the remote thumbnail.
        SBitManagerApp.SBitParticleDownload("103");
        Cursor row = SBitManagerApp.mDatabaseManager.getParticleInfo(103);
        assertTrue(row.moveToFirst());
        assertEquals(SBitManagerApp.SBitParticlePath() + "roses.unity3d", row.getString(row.getColumnIndex("particle")));
        assertEquals(server.baseUrl() + "/media/roses.png", row.getString(row.getColumnIndex("thumb")));
        // Each cursor is closed before the same row is queried again.
        row.close();

        // A second call with the same id replaces the thumbnail with its local path.
        SBitManagerApp.SBitParticleDownload("103");
        row = SBitManagerApp.mDatabaseManager.getParticleInfo(103);
        assertTrue(row.moveToFirst());
        assertEquals(SBitManagerApp.SBitParticleThumbPath() + "roses.png", row.getString(row.getColumnIndex("thumb")));
        row.close();

        // No bundle file was written for 104, and no row is stored for it.
        SBitManagerApp.SBitParticleDownload("104");
        row = SBitManagerApp.mDatabaseManager.getParticleInfo(104);
        assertFalse(row.moveToFirst());
        row.close();
    }

    @Test
    public void theScreenOpenersStartTheirScreens() {
        SBitManagerApp.setContext(unity);
        ShadowActivity shadow = shadowOf(unity);
        // Each opener only starts an intent. getNextStartedActivity takes the latest one, so each
        // assertion reads the intent just started.
        SBitManagerApp.SBitHomeActivity(unity);
        assertEquals(VideoListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        SBitManagerApp.SBitMusicListActivity(unity);
        assertEquals(SongListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        SBitManagerApp.SBitImageSelectActivity(unity);
        assertEquals(ImageSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        SBitManagerApp.LoadMoreTheme(unity);
        assertEquals(FrameSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        String video = SBitManagerApp.getMainSavedPath() + "video.mp4";
        // The arguments are the video path and "ADS". The intent carries the path, creation 1 and
        // ads 0.
        SBitManagerApp.instance().SBitShareActivity(new String[]{video, "ADS"});
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video, share.getStringExtra("filepath"));
        assertEquals(1, share.getIntExtra("creation", -1));
        assertEquals(0, share.getIntExtra("ads", -1));

        SBitManagerApp.SBitShareRateActivity(video);
        // The most recent start comes first.
        assertEquals(video, shadow.getNextStartedActivity().getStringExtra("filepath"));
        assertEquals("https://play.google.com/store/apps/details?id=com.tellenex.photolyricalvideo.sbitlyrics",
                shadow.getNextStartedActivity().getDataString());

        // The argument is passed on as the Home extra of the started intent.
        SBitManagerApp.instance().SBitAgainHomeCall("again");
        assertEquals("again", shadow.getNextStartedActivity().getStringExtra("Home"));

        // For an empty path, the one effect asserted is a single Unity dialog message. The list
        // holds only that message because startProcess emptied it and the openers above sent none.
        SBitManagerApp.SBitVideoSaved("");
        assertEquals(Collections.singletonList("DIALOG OnStopCapturing ads"), UnityPlayer.messages);
    }
}
