/*
 * Exercises the front screen: its template list, a banner pager filled from the catalog server
 * that scrolls by itself, an emoji rating bar, its navigation buttons and the rating dialog shown
 * on back. setUp starts the server before the activity so the banner fetch succeeds, then waits
 * until three banners are in the pager. Robolectric records started activities instead of
 * launching them, so tests read the recorded intent from the shadow. touch() replays a down, move
 * and up gesture, then idles so handlers and the starts they cause can run.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tellenex.photolyricalvideo.sbitlyrics.OtherFile.UltraViewPager.UltraViewPager;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {
    /**
     * The store link that the rating bar, the rating dialog and the share text are all expected to
     * use.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.tellenex.photolyricalvideo.sbitlyrics";
    private CatalogServer server;
    private FrontActivity front;
    /**
     * Records the intents the screen starts. getNextStartedActivity takes them one at a time and
     * returns null when none are left.
     */
    private ShadowActivity shadow;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.startProcess();
        front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        shadow = shadowOf(front);
        pager = ((UltraViewPager) front.findViewById(R.id.ultra_viewpager)).getViewPager();
        // The server's banners have arrived.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    /**
     * Reads an asset in full, to compare byte for byte with the copies the screen writes.
     * try-with-resources closes the stream.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream in = front.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** A finger put down at x, halfway down the view, and lifted at toX. */
    private static void touch(View view, float x, float toX) {
        // Events are stamped at 0, 5 and 10 ms so they arrive in order. When x equals toX the
        // gesture is a tap, and otherwise it is a slide.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, y, 0));
        TestSupport.idleFor(100);
    }

    @Test
    public void aTappedTemplateCopiesItsImageAndMusicAndGoesToUnityWithItsThemeId() throws Exception {
        RecyclerView templates = front.findViewById(R.id.d_VideoTemplate);
        // There are five templates. The one at position 1 is expected to copy img2.jpg and to
        // carry theme id 129.
        assertEquals(5, templates.getAdapter().getItemCount());
        templates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dimg).performClick();
        // Copying happens asynchronously, and the screen finishing marks the point where both
        // files are written.
        waitUntil(front::isFinishing);

        File image = new File(front.getFilesDir(), "img2.jpg");
        File music = new File(front.getFilesDir(), "sbitmusic.mp3");
        assertArrayEquals(asset("img2.jpg"), Files.readAllBytes(image.toPath()));
        assertArrayEquals(asset("sbitmusic.mp3"), Files.readAllBytes(music.toPath()));
        assertEquals(View.GONE, front.findViewById(R.id.waiting).getVisibility());
        assertEquals(1, UnityPlayer.messages.size());
        String prefix = "CategoryManagement OnLoadUserData ";
        assertTrue(UnityPlayer.messages.get(0).startsWith(prefix));
        // Everything after the prefix is a JSON object holding the theme id and the paths of the
        // copied files.
        JSONObject data = new JSONObject(UnityPlayer.messages.get(0).substring(prefix.length()));
        assertEquals("129", data.getString("TemplateId"));
        assertEquals(image.getAbsolutePath(), data.getString("image"));
        assertEquals(music.getAbsolutePath(), data.getString("sound"));
    }

    @Test
    public void theServersBannersScrollByThemselvesAndOpenTheirLinks() {
        assertEquals(0, pager.getCurrentItem());
        // 3000 ms of idle time moves the pager on its own from page 0 to page 1.
        TestSupport.idleFor(3000);
        assertEquals(1, pager.getCurrentItem());
        // Two frames drawn let the page slide in.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        front.getWindow().getDecorView().draw(canvas);
        TestSupport.idleFor(1000);
        front.getWindow().getDecorView().draw(canvas);
        View banners = front.findViewById(R.id.ultra_viewpager);
        // A tap at the centre opens the link of the page now shown, which is the second banner.
        touch(banners, banners.getWidth() / 2f, banners.getWidth() / 2f);
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offer/2", link.getDataString());

        // After the last page it starts again from the first.
        TestSupport.idleFor(6000);
        // Another 6000 ms of idle time passes the third page and wraps the pager back to page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aLaterFrontScreenReusesTheFetchedBanners() {
        // With the server stopped, a new front screen still shows three banners. So the first
        // fetch is kept and reused, not fetched again.
        server.stop();
        FrontActivity again = Robolectric.buildActivity(FrontActivity.class).setup().get();
        assertEquals(3, ((UltraViewPager) again.findViewById(R.id.ultra_viewpager)).getViewPager().getAdapter().getCount());
    }

    @Test
    public void aRatingShowsItsMessageAndOpensTheStoreAndZeroOnlyAsksForOne() {
        View bar = front.findViewById(R.id.emojiratingbar);
        TextView message = front.findViewById(R.id.message);
        // Dividing the bar's width inside its padding by six, then adding 2.5 of those slots to
        // the left padding, puts the touch in the middle of the third slot. For example, a
        // 600-pixel bar with no padding gives slots of 100 and a touch at 250.
        float star = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 6f;
        float third = bar.getPaddingLeft() + 2.5f * star;
        touch(bar, third, third);
        assertEquals("Everything will be all right \uD83E\uDD17", message.getText().toString());
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());

        // Slid off the bar's left end.
        touch(bar, third, -star);
        // Sliding to minus one slot leaves a rating of zero. That only shows the prompt and starts
        // nothing.
        assertEquals("Please rate us", message.getText().toString());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void theButtonsOpenCreateAndMyCreationsAndShareTheApp() {
        front.findViewById(R.id.f_mycreation).performClick();
        // My Creations opens its screen and keeps the front screen open, while Create finishes the
        // front screen after starting the video list.
        assertEquals(SaveAllVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(front.isFinishing());

        front.findViewById(R.id.f_shareapp).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("SBit Lyrics\nDownload at : " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        front.findViewById(R.id.f_createvideo).performClick();
        assertEquals(VideoListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(front.isFinishing());
    }

    @Test
    public void backAsksForARatingLaterLeavesTheAppAndRateOpensTheStore() {
        // Back shows the rating dialog. Rate opens the store and closes the dialog but keeps the
        // screen, while Later finishes the screen.
        front.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.d_rate).performClick();
        assertEquals(STORE, shadow.getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(front.isFinishing());

        front.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_later).performClick();
        assertTrue(front.isFinishing());
    }

    @Test
    public void withoutAnAppForTheStoreOrALinkTheScreenStays() {
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves. The
        // store and banner links therefore fail, and the screen has to handle that without
        // closing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View bar = front.findViewById(R.id.emojiratingbar);
        touch(bar, bar.getWidth() / 2f, bar.getWidth() / 2f);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        front.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.d_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        View banners = front.findViewById(R.id.ultra_viewpager);
        touch(banners, banners.getWidth() / 2f, banners.getWidth() / 2f);
        // A banner link that cannot be opened leaves no recorded start and does not finish the
        // screen.
        assertNull(shadow.getNextStartedActivity());
        assertFalse(front.isFinishing());
    }
}
