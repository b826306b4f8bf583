/*
 * Checks the screen that lists saved videos. setUp gives SBitManagerApp the application context
 * and reads the saved-videos folder path. open() then creates empty files there before the screen
 * starts, so the list shows exactly those names. Rows are read through the recycler after idling,
 * so that layout has run. The tests cover the list order, the empty view, sharing through the file
 * provider, and the dialog that confirms a delete.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveAllVideoActivityTest {
    /**
     * Used as a direct prefix for file names, as in saved + name, so it already ends with a
     * separator.
     */
    private String saved;

    @Before
    public void setUp() {
        TestSupport.startProcess();
        // The context is set before the path is read and before any screen is built.
        SBitManagerApp.setContext(RuntimeEnvironment.getApplication());
        saved = SBitManagerApp.getMainSavedPath();
    }

    private SaveAllVideoActivity open(String... names) throws Exception {
        for (String name : names) {
            // Empty files are enough, since only their names are listed.
            new FileOutputStream(saved + name).close();
        }
        return Robolectric.buildActivity(SaveAllVideoActivity.class).setup().get();
    }

    private static View row(SaveAllVideoActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.dSaveVideoRecycle);
        // idleFor(0) runs pending main-thread work so the view holders exist. Otherwise
        // findViewHolderForAdapterPosition could return null.
        TestSupport.idleFor(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(SaveAllVideoActivity activity) {
        RecyclerView list = activity.findViewById(R.id.dSaveVideoRecycle);
        TestSupport.idleFor(0);
        List<String> names = new ArrayList<>();
        // Collects the visible names in adapter order, one row at a time.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.dVideoname)).getText().toString());
        }
        return names;
    }

    @Test
    public void theSavedVideosAreListedNewestNameFirstAndATapOpensTheShareScreen() throws Exception {
        SaveAllVideoActivity activity = open("Video_1.mp4", "Video_3.mp4", "Video_2.mp4");
        // Files created in the order 1, 3, 2 are listed as 3, 2, 1, sorted by name in descending
        // order.
        assertEquals(List.of("Video_3.mp4", "Video_2.mp4", "Video_1.mp4"), names(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_video).getVisibility());

        row(activity, 1).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        // After sorting, row 1 is Video_2. The share screen gets its full path, and a creation
        // extra of 0.
        assertEquals(saved + "Video_2.mp4", share.getStringExtra("filepath"));
        assertEquals(0, share.getIntExtra("creation", -1));
    }

    @Test
    public void noSavedVideosShowTheEmptyView() throws Exception {
        SaveAllVideoActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dSaveVideoRecycle).getVisibility());
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProviderWhileItExists() throws Exception {
        SaveAllVideoActivity activity = open("Video_1.mp4");
        row(activity, 0).findViewById(R.id.dshare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The URI is expected to come from the provider's authority with the file under
        // files/SavedVideo, and not to be a file path.
        assertEquals(Uri.parse("content://com.tellenex.photolyricalvideo.sbitlyrics.provider/files/SavedVideo/Video_1.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read permission flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A video gone since the list was shown is not sent.
        new File(saved + "Video_1.mp4").delete();
        row(activity, 0).findViewById(R.id.dshare).performClick();
        assertEquals("File Does Not Exist!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens the delete dialog of the row at this position, presses the given button, and checks
     * that every button closes the dialog.
     */
    private static void answerDelete(SaveAllVideoActivity activity, int position, int button) {
        row(activity, position).findViewById(R.id.dDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndRowAndTheLastLeavesTheEmptyView() throws Exception {
        SaveAllVideoActivity activity = open("Video_1.mp4", "Video_2.mp4", "Video_3.mp4");
        answerDelete(activity, 0, R.id.btn_no);
        // Both No and Close dismiss the dialog and leave all three files in place.
        answerDelete(activity, 0, R.id.close);
        assertEquals(3, new File(saved).list().length);

        // Row 0 is Video_3, the newest name, so that is the file removed.
        answerDelete(activity, 0, R.id.btn_yes);
        assertFalse(new File(saved + "Video_3.mp4").exists());
        assertEquals(List.of("Video_2.mp4", "Video_1.mp4"), names(activity));
        // The row that moved up deletes its own file.
        answerDelete(activity, 1, R.id.btn_yes);
        // After the first delete, position 1 holds Video_1, and that file is the one removed.
        assertFalse(new File(saved + "Video_1.mp4").exists());
        // One video is still listed, so the empty view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_video).getVisibility());
        answerDelete(activity, 0, R.id.btn_yes);
        // The last delete empties the folder, and only then does the empty view show.
        assertEquals(0, new File(saved).list().length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_video).getVisibility());
    }
}
