/*
 * Tests the screen that plays a saved video and shares it to other apps. setUp writes an empty
 * file at the saved-video path and tells ShadowMediaPlayer the file lasts 4200 ms. It also makes
 * any activity start fail unless an installed app resolves it. open builds the screen for that
 * file with a creation flag. install registers a fake app that takes video shares, and sent taps a
 * button and checks the share intent the tap produced.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {
    /**
     * The content URI the screen must share for Lyrics_1.mp4 in place of the raw file path; sent
     * compares against it exactly.
     */
    private static final Uri SHARED = Uri.parse("content://com.tellenex.photolyricalvideo.sbitlyrics.provider/files/SavedVideo/Lyrics_1.mp4");
    private String video;

    @Before
    public void setUp() throws Exception {
        TestSupport.startProcess();
        // Set first, because the saved path on the next line comes from SBitManagerApp.
        SBitManagerApp.setContext(RuntimeEnvironment.getApplication());
        video = SBitManagerApp.getMainSavedPath() + "Lyrics_1.mp4";
        // An empty file is enough, since the player takes its length from the media info
        // registered next and not from the bytes.
        new FileOutputStream(video).close();
        // Duration 4200 ms with no preparation delay; the playback test reads this duration back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4200, 0));
        // Starting an activity that no installed app has fails, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * creation 1 marks a newly made video and 0 a video opened from the saved ones; the back test
     * shows how the two differ.
     */
    private ShareVideoActivity open(int creation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareVideoActivity.class)
                .putExtra("filepath", video).putExtra("creation", creation);
        return Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
    }

    /**
     * Adds an activity named after the package plus ".Share" that accepts ACTION_SEND of any video
     * type, so share intents aimed at that package resolve while checkActivities is on.
     */
    private static void install(String packageName) throws Exception {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /**
     * Every share button must send video/mp4 with SHARED as the stream and with read permission
     * granted. The intent is returned so that callers can check its package.
     */
    private static Intent sent(ShareVideoActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        assertEquals(SHARED, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return intent;
    }

    @Test
    public void theVideoPlaysAndEachButtonSendsItToItsApp() throws Exception {
        ShareVideoActivity activity = open(0);
        // The device makes the player's surface.
        ViewGroup player = activity.findViewById(R.id.videoview);
        // Calls surfaceCreated on every callback of the player's SurfaceView, which lets the video
        // view start playback under Robolectric.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) player.getChildAt(i)).getHolder();
                for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) player.getChildAt(i)).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        TestSupport.idleFor(100);
        // Playing, with the 4200 ms registered in setUp, shows the player opened the saved file.
        assertTrue(activity.videoView.isPlaying());
        assertEquals(4200, activity.videoView.getDuration());

        install("com.whatsapp");
        install("com.facebook.katana");
        install("com.instagram.android");
        assertEquals("com.whatsapp", sent(activity, R.id.ivVideoShareWhatsapp).getPackage());
        assertEquals("com.facebook.katana", sent(activity, R.id.ivVideoShareFb).getPackage());
        assertEquals("com.instagram.android", sent(activity, R.id.ivVideoShareInsta).getPackage());
        // The more button names no package, which leaves the choice of app to the system.
        assertNull(sent(activity, R.id.ivVideoShareMore).getPackage());
    }

    @Test
    public void aMissingAppIsToldInAToast() {
        // No app is installed in this test, so each brand button shows its toast and starts
        // nothing.
        ShareVideoActivity activity = open(0);
        activity.findViewById(R.id.ivVideoShareWhatsapp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ivVideoShareFb).performClick();
        assertEquals("FB have not been installed.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ivVideoShareInsta).performClick();
        assertEquals("Instagram have not been installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesHomeAfterANewVideoAndOnlyClosesOtherwise() {
        // For a new video, back opens home and finishes; for a saved one, back only finishes and
        // starts nothing.
        ShareVideoActivity created = open(1);
        created.findViewById(R.id.dBackKey).performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(created).getNextStartedActivity().getComponent().getClassName());
        assertTrue(created.isFinishing());

        ShareVideoActivity saved = open(0);
        saved.findViewById(R.id.dBackKey).performClick();
        assertNull(shadowOf(saved).getNextStartedActivity());
        assertTrue(saved.isFinishing());
    }
}
