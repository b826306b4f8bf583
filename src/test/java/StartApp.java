import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.tellenex.photolyricalvideo.sbitlyrics.UnityPlayerActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import catalogserver.CatalogServer;

/**
 * Starts the app as a device would, with the stand-in catalog server, does the Unity scene's part
 * and prints what the user and Unity get.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogServer server = TestSupport.startServer();
        try {
            TestSupport.startProcess();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.tellenex.photolyricalvideo.sbitlyrics", UnityPlayerActivity.class.getName());
            UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();

            // The Unity scene's part.
            SBitManagerApp.SBitLaunch(unity);
            TestSupport.waitForMessage("Main Camera CallSBitAndroidScreen 0");
            SBitManagerApp.ParticalReadJson(unity);
            SBitManagerApp.SBitHomeActivity(unity);

            Intent started = shadowOf(unity).getNextStartedActivity();
            VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class, started).setup().get();
            TestSupport.waitUntil(() -> home.homeFragment.themeListAdapter.getCount() > 0
                    && TestSupport.texts(home.homeFragment.viewPager).size() > 0);

            System.out.println("Unity messages received:");
            for (String message : UnityPlayer.messages) {
                System.out.println("  " + message);
            }
            System.out.println("Texts on " + started.getComponent().getShortClassName() + ":");
            for (String text : TestSupport.texts(home.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
