/*
 * Covers image picking from three places: the home screen's add overlay in single and multiple
 * mode, and the Unity scene. Each path builds ImageSelectActivity from the intent its opener
 * recorded, then answers the picker it started for a result with a made-up file. The test then
 * checks the Unity messages, the copied bytes and which screens finish. Every picked file is four
 * bytes, and the first byte tells the pictures apart, so each copy can be traced to its source.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.openHome;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.userData;
import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest {
    /**
     * A new server runs for each test, and the home screen loads its themes from it.
     */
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

    /** A picture in the gallery, as the picker hands it back. */
    private static Uri picture(String name, int fill) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // For example, a fill of 7 writes the bytes 7, 1, 2, 3 to the cache folder. The file URI
        // is returned the way a picker would hand it back.
        Files.write(file.toPath(), new byte[]{(byte) fill, 1, 2, 3});
        return Uri.fromFile(file);
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Opens the home's add overlay and taps one of its buttons; returns the screen that starts. */
    private static ImageSelectActivity addFromHome(VideoListActivity home, int button) {
        // The overlay must be opened before its buttons can be clicked. The screen may be started
        // after the click returns, which is why the helper waits for a recorded start.
        TestSupport.centreButton(home).performClick();
        home.findViewById(button).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void answerPicker(ImageSelectActivity select, int result, Intent data) {
        // Delivers the result against the intent the screen started for a result. That intent is
        // taken from the queue, so the helper is called once per screen.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, result, data);
    }

    @Test
    public void anImagePickedAfterAddGalleryReachesUnityAsTemplate110() throws Exception {
        VideoListActivity home = openHome();
        ImageSelectActivity select = addFromHome(home, R.id.daddgallery);
        // peek leaves the intent queued for answerPicker. The request is a chooser that wraps the
        // GET_CONTENT intent in EXTRA_INTENT.
        Intent picker = shadowOf(select).peekNextStartedActivityForResult().intent;
        Intent pick = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Messages sent while the home screen opened are cleared, so only the one caused by the
        // pick is counted.
        UnityPlayer.messages.clear();
        answerPicker(select, Activity.RESULT_OK, new Intent().setData(picture("beach.jpg", 7)));
        assertEquals(1, UnityPlayer.messages.size());
        JSONObject sent = userData();
        assertEquals("110", sent.getString("TemplateId"));
        String image = sent.getString("image");
        // The image path lies in the ImageSelected folder, not the cache, and its bytes show the
        // picked file was copied there.
        assertTrue(image, image.startsWith(SBitManagerApp.ImageSelected()));
        assertArrayEquals(new byte[]{7, 1, 2, 3}, bytes(image));
        // A single image is sent together with sbitmusic.mp3 from the files folder.
        assertEquals(new File(home.getFilesDir(), "sbitmusic.mp3").getPath(), sent.getString("sound"));
        assertTrue(select.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void twoImagesPickedAfterMultiGalleryReachUnityAsTemplate115ThenTheirPaths() throws Exception {
        VideoListActivity home = openHome();
        ImageSelectActivity select = addFromHome(home, R.id.dmultigallery);
        Intent pick = shadowOf(select).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Several picks come back as ClipData items and not as the intent's data URI.
        ClipData clip = ClipData.newRawUri("images", picture("one.jpg", 1));
        clip.addItem(new ClipData.Item(picture("two.jpg", 2)));
        UnityPlayer.messages.clear();
        Intent data = new Intent();
        data.setClipData(clip);
        answerPicker(select, Activity.RESULT_OK, data);
        assertEquals(1, UnityPlayer.messages.size());
        JSONObject sent = userData();
        assertEquals("115", sent.getString("TemplateId"));
        assertTrue(select.isFinishing());
        assertTrue(home.isFinishing());

        // The paths message comes later. At 790 ms there is still only one message, and by 800 ms
        // the second has arrived.
        TestSupport.idleFor(790);
        assertEquals(1, UnityPlayer.messages.size());
        TestSupport.idleFor(10);
        // The payload is the copied paths joined by commas in pick order. The first path equals
        // the image already sent in the user data.
        String[] paths = UnityPlayer.messages.get(1).substring("SelectImage GetSelectedMultipleImagePath ".length()).split(",");
        assertEquals(2, paths.length);
        assertEquals(sent.getString("image"), paths[0]);
        assertArrayEquals(new byte[]{1, 1, 2, 3}, bytes(paths[0]));
        assertArrayEquals(new byte[]{2, 1, 2, 3}, bytes(paths[1]));
    }

    @Test
    public void anImagePickedForTheUnitySceneReachesItAndACancelSendsNothing() throws Exception {
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Started from the Unity side, the screen answers with GetSelectedImagePath and not with
        // the user data.
        SBitManagerApp.SBitImageSelectActivity(unity);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        answerPicker(select, Activity.RESULT_OK, new Intent().setData(picture("face.jpg", 9)));
        assertEquals(1, UnityPlayer.messages.size());
        String prefix = "SelectImage GetSelectedImagePath ";
        String path = UnityPlayer.messages.get(0).substring(prefix.length());
        assertTrue(path, UnityPlayer.messages.get(0).startsWith(prefix + SBitManagerApp.ImageSelected()));
        assertArrayEquals(new byte[]{9, 1, 2, 3}, bytes(path));
        assertTrue(select.isFinishing());

        UnityPlayer.messages.clear();
        SBitManagerApp.SBitImageSelectActivity(unity);
        ImageSelectActivity again = Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        answerPicker(again, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
        // A cancel finishes the screen, and even after another second of idle time no message has
        // been sent.
        TestSupport.idleFor(1000);
        assertEquals(Collections.emptyList(), UnityPlayer.messages);
    }
}
