package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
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

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectActivityTest {

    @Test
    public void aTappedFrameIsSavedAsFramePngAndItsPathGoesToUnity() {
        TestSupport.startProcess();
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SBitManagerApp.LoadMoreTheme(unity);
        FrameSelectActivity frames = Robolectric.buildActivity(FrameSelectActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();

        RecyclerView list = frames.findViewById(R.id.frameLoad);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dframeimg).performClick();
        waitUntil(frames::isFinishing);

        File saved = new File(SBitManagerApp.Frame(), "frame.png");
        assertEquals(Collections.singletonList("FrameController OnLoadFrameFromAndroid " + saved.getAbsolutePath()), UnityPlayer.messages);
        Bitmap third = BitmapFactory.decodeResource(frames.getResources(), R.drawable.frame_3);
        assertTrue(third.sameAs(BitmapFactory.decodeFile(saved.getPath())));
    }
}
