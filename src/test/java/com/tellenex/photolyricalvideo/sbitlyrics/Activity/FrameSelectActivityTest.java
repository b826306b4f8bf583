/*
 * Checks the frame picker that is reached from the Unity side. openFrames starts a Unity activity,
 * asks SBitManagerApp to launch the frame screen from it, and builds that screen from the recorded
 * intent. If the tapped frame can be written, it is saved as frame.png in the frames folder, its
 * path goes to Unity, and the screen closes. If it cannot be written, a toast is shown, nothing is
 * sent and the screen stays open.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.UnityPlayerActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectActivityTest {

    private static FrameSelectActivity openFrames() {
        // startProcess runs before any activity is built, so every test begins from the same
        // starting state.
        TestSupport.startProcess();
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SBitManagerApp.LoadMoreTheme(unity);
        return Robolectric.buildActivity(FrameSelectActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aTappedFrameIsSavedAsFramePngAndItsPathGoesToUnity() {
        FrameSelectActivity frames = openFrames();

        RecyclerView list = frames.findViewById(R.id.frameLoad);
        // Position 2 is the third frame, which is why the saved file is compared with the frame_3
        // drawable.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dframeimg).performClick();
        // Saving happens asynchronously, and the screen finishing marks the point where the file
        // and the message exist.
        waitUntil(frames::isFinishing);

        File saved = new File(SBitManagerApp.Frame(), "frame.png");
        assertEquals(Collections.singletonList("FrameController OnLoadFrameFromAndroid " + saved.getAbsolutePath()), UnityPlayer.messages);
        Bitmap third = BitmapFactory.decodeResource(frames.getResources(), R.drawable.frame_3);
        // sameAs compares the decoded pixels, so the file matches even if its encoded bytes differ
        // from the resource's.
        assertTrue(third.sameAs(BitmapFactory.decodeFile(saved.getPath())));
    }

    @Test
    public void aFrameThatCannotBeWrittenIsToldInAToastAndNothingGoesToUnity() throws Exception {
        // A file stands where the frames' folder goes, so the frame can't be opened for writing.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "Frame").createNewFile();
        FrameSelectActivity frames = openFrames();
        RecyclerView list = frames.findViewById(R.id.frameLoad);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dframeimg).performClick();
        // The failure toast also arrives asynchronously, so the test waits for its text before
        // checking that nothing was sent.
        waitUntil(() -> "Frame Not Save Proper".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(frames.isFinishing());
    }
}
