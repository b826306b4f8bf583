/*
 * Shared helpers for the Robolectric tests. They run the local catalog server and point the app at
 * it through system properties, reset the static state a new process would start with, and open
 * screens. They also find rows, texts and clickable views in view trees, read what the app sent to
 * Unity, and wait for background work. A test calls startServer or startBrokenServer and then
 * startProcess before building screens, and calls stopServer at the end. waitUntil lets both the
 * main looper and real threads move on, so assertions made after it see the settled screen.
 */
package com.tellenex.photolyricalvideo.sbitlyrics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.data.ApiClient;
import app.data.AppGlobals;
import catalogserver.CatalogServer;

import com.tellenex.photolyricalvideo.sbitlyrics.Activity.FrontActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;

/**
 * The stand-in catalog server, Android's part for the app, and waits for the app's background work.
 */
public final class TestSupport {
    /**
     * Credentials the server is built with and the app is given through the sbit.key and sbit.auth
     * properties. A test that sets another key sees the catalog refused.
     */
    public static final String KEY = "test-key";
    public static final String AUTH = "test-auth";

    private TestSupport() {
    }

    /**
     * Starts the catalog server on a free loopback port and points the app's settings at it.
     */
    public static CatalogServer startServer() throws IOException {
        return startServer(new File("stubs/server/data"));
    }

    /**
     * The properties are set on every start, so a key changed by an earlier test never carries
     * over. The api url is read only after start.
     */
    private static CatalogServer startServer(File data) throws IOException {
        CatalogServer server = new CatalogServer(data, KEY, AUTH);
        server.start();
        System.setProperty("sbit.api.url", server.apiUrl());
        System.setProperty("sbit.key", KEY);
        System.setProperty("sbit.auth", AUTH);
        return server;
    }

    /**
     * Ends a test that started the server. The app's requests still under way are answered first:
     * one that failed on the stopped server would be retried after a SystemClock.sleep, which moves
     * the main looper's clock on in whatever test runs then. The next test gets a new client, as a
     * new process would.
     */
    public static void stopServer(CatalogServer server) throws InterruptedException {
        // Null when no client has been built since the last stopServer; then there is nothing to
        // wait for.
        if (ApiClient.instance != null) {
            ExecutorService requests = ApiClient.instance.client.getThreadPool();
            // shutdown lets queued and running requests finish but takes no new ones. The
            // assertion fails the test if they run over 30 seconds.
            requests.shutdown();
            assertTrue(requests.awaitTermination(30, TimeUnit.SECONDS));
            // Clearing the instance makes the next request build a fresh client with a fresh
            // thread pool.
            ApiClient.instance = null;
        }
        server.stop();
    }

    /**
     * Starts the catalog server on a copy of its data in which Monsoon Love's image is missing and
     * Sunrise's sound breaks off after its first kilobyte, as on a dropped connection.
     */
    public static CatalogServer startBrokenServer() throws IOException {
        Path source = Paths.get("stubs/server/data");
        Path data = Files.createTempDirectory("catalog");
        // Files.walk lists each directory before its contents, so copying a directory creates it
        // empty before its files arrive. The exists check skips the root, whose empty relative
        // path resolves to the temp directory itself.
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = data.resolve(source.relativize(path).toString());
                if (!Files.exists(target)) {
                    Files.copy(path, target);
                }
            }
        }
        Files.delete(data.resolve("media/monsoon_love.jpg"));
        // Port 0 takes any free port, with a backlog of 5. The one-minute accept timeout throws,
        // which ends the thread.
        ServerSocket dropping = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        dropping.setSoTimeout(60000);
        Thread thread = new Thread(() -> {
            try (ServerSocket socket = dropping) {
                // Every connection gets the same truncated answer until accept times out.
                while (true) {
                    try (Socket connection = socket.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream(), UTF_8));
                        String line;
                        // Reads and drops the request line and headers, up to the blank line or
                        // the end of the stream.
                        do {
                            line = request.readLine();
                        } while (line != null && !line.isEmpty());
                        OutputStream out = connection.getOutputStream();
                        // Declares a chunked body and one chunk of hex 400, that is 1024 bytes,
                        // then sends those zero bytes and the chunk's CRLF. The connection then
                        // closes without the final zero-length chunk, so the client sees the body
                        // end before it is complete.
                        out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes(UTF_8));
                        out.write(new byte[1024]);
                        out.write("\r\n".getBytes(UTF_8));
                        out.flush();
                    }
                }
            } catch (IOException e) {
                // a minute without a request: the test is over
            }
        });
        // A daemon thread, so one still waiting in accept cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        Path catalog = data.resolve("videolyricscategory.json");
        // Only Sunrise's sound url is sent to the dropping socket; every other entry keeps its
        // {base} form.
        String json = new String(Files.readAllBytes(catalog), UTF_8)
                .replace("{base}/media/sunrise.mp3", "http://127.0.0.1:" + dropping.getLocalPort() + "/sunrise.mp3");
        Files.write(catalog, json.getBytes(UTF_8));
        return startServer(data.toFile());
    }

    /**
     * Taps the theme row's download (button) when its sound breaks off: the row goes back to
     * Download and keeps no part of the sound.
     */
    public static void assertBrokenOffSoundIsNotKept(View row, View button, String name) {
        // Progress must show right after the click, before any looper run. The row must then
        // return to Download with no mp3 left under Sound().
        button.performClick();
        assertTrue(row.findViewById(R.id.dPogress).isShown());
        waitUntil(() -> row.findViewById(R.id.s_down).isShown());
        assertFalse(row.findViewById(R.id.dPogress).isShown());
        assertFalse(new File(SBitManagerApp.Sound() + name + ".mp3").exists());
    }

    /**
     * Taps the theme row's download (button) when its image is missing: the row goes back to
     * Download, not Use, and keeps no image file.
     */
    public static void assertMissingImageIsNotKept(View row, View button, String name) {
        button.performClick();
        // Waits for progress to end, then checks that the row landed on Download and not on Use.
        waitUntil(() -> !row.findViewById(R.id.dPogress).isShown());
        assertTrue(row.findViewById(R.id.s_down).isShown());
        assertFalse(row.findViewById(R.id.s_use).isShown());
        assertFalse(new File(SBitManagerApp.ImageSelected() + name + ".png").exists());
    }

    /**
     * What Android does for the app and Robolectric doesn't: Picasso's provider, and the process's
     * static state starting empty. The static lists are new ones, as in a new process: the screens
     * of an earlier test keep the lists they were built on, unchanged, since a late image or frame
     * may still lay them out.
     */
    public static void startProcess() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tellenex.photolyricalvideo.sbitlyrics.com.squareup.picasso");
        // Messages from an earlier test's screens are dropped, so message lists start empty for
        // this one.
        UnityPlayer.messages.clear();
        VideoListActivity.categoryNames = new ArrayList<>();
        VideoListActivity.categoryList = new ArrayList<>();
        VideoListActivity.videoList = new ArrayList<>();
        FrontActivity.banners = new ArrayList<>();
        AppGlobals.allVideos = new ArrayList<>();
        AppGlobals.allSongs = new ArrayList<>();
        AppGlobals.songCategories = new ArrayList<>();
        // The selection goes back to the first entry.
        AppGlobals.selectedIndex = 0;
        // FileProvider keeps each authority's roots, made from the files dir of the test that
        // first used it; every test has its own.
        try {
            // Reads FileProvider's private static sCache by reflection. Clearing it makes the next
            // lookup rebuild the roots from this test's files dir. A missing field becomes an
            // AssertionError, so no test runs with stale roots.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the video themes home as the Unity scene does; its catalog load is then under way.
     */
    public static VideoListActivity openHome() {
        // setup takes the player activity through create, start and resume. SBitHomeActivity only
        // starts an intent, which the shadow records, and the home is built from that intent so it
        // gets the same extras.
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SBitManagerApp.SBitHomeActivity(unity);
        return Robolectric.buildActivity(VideoListActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    /**
     * The round centre button of the home's bottom navigation.
     */
    public static View centreButton(VideoListActivity home) {
        ArrayList<View> found = new ArrayList<>();
        // The match is on content descriptions that contain "centre", ignoring case. get(0) throws
        // IndexOutOfBoundsException when none is found.
        home.navigationView.findViewsWithText(found, "centre", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * The theme names the list's shown rows (item_theme) show, in order.
     */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only attached children, that is the rows laid out now, not every item of the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.theme_video_name)).getText().toString());
        }
        return names;
    }

    /**
     * The shown row of the list that holds the text, or null.
     */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // texts skips views that are not visible, so a row whose matching text is hidden is
            // not found. The first matching child in layout order wins.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The template data Unity was last sent (CategoryManagement OnLoadUserData).
     */
    public static JSONObject userData() throws Exception {
        String prefix = "CategoryManagement OnLoadUserData ";
        // Throws IndexOutOfBoundsException when no message has been sent.
        String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        if (!last.startsWith(prefix)) {
            throw new AssertionError(last);
        }
        // The rest of the message after the prefix must be a single JSON object.
        return new JSONObject(last.substring(prefix.length()));
    }

    /**
     * Checks the catalog theme Unity was last sent: its ids and lyrics, and its downloaded sound
     * (the server's file) and image.
     */
    public static void assertThemeSent(String name, String templateId, int themeId, String secondLyric) throws Exception {
        JSONObject sent = userData();
        assertEquals(templateId, sent.getString("TemplateId"));
        assertEquals(String.valueOf(themeId), sent.getString("ThemeId"));
        assertEquals(SBitManagerApp.Sound() + name + ".mp3", sent.getString("sound"));
        // The server's file name is the theme name in lower case with spaces turned to
        // underscores; Monsoon Love gives monsoon_love.mp3. The downloaded copy must match it byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media", name.toLowerCase().replace(' ', '_') + ".mp3")),
                Files.readAllBytes(Paths.get(sent.getString("sound"))));
        assertEquals(SBitManagerApp.ImageSelected() + name + ".png", sent.getString("image"));
        // decodeFile returns null for a file it cannot decode, so this checks that an image was
        // actually written.
        assertNotNull(BitmapFactory.decodeFile(sent.getString("image")));
        // lyricsContent is itself a JSON string. Entry 1 of its _LyricalContent array holds the
        // second lyric.
        assertEquals(secondLyric, new JSONObject(sent.getString("lyricsContent"))
                .getJSONArray("_LyricalContent").getJSONObject(1).getString("Lyrics"));
    }

    /**
     * Runs the main looper, letting its clock and real time pass for background work, until the
     * condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15-second limit is counted in real time, not in looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the looper clock 50 ms and runs whatever became due before the
            // condition is checked, so even a condition already true costs one round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met right at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real sleep gives background threads time to post their results to the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForMessage(String message) {
        waitUntil(() -> UnityPlayer.messages.contains(message));
    }

    /**
     * Lets the main looper's clock pass, so delayed work runs.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The texts of the visible text views under root, in order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a blank label never matches.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The clickable view that holds the visible text, under root.
     */
    public static View clickableWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // When root is clickable and holds the text, a clickable child that also holds it is
        // preferred, so the innermost match is returned and root is the fallback.
        if (root.isClickable() && texts(root).contains(text)) {
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View inner = clickableWithText(group.getChildAt(i), text);
                    if (inner != null) {
                        return inner;
                    }
                }
            }
            return root;
        }
        // A root that is not clickable, or that lacks the text, is searched child by child, and
        // the first match in child order is returned.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickableWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
