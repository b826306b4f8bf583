package app.media.scan.download;

import static com.tellenex.photolyricalvideo.sbitlyrics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.tellenex.photolyricalvideo.sbitlyrics.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import catalogserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
    private final List<String> heard = new ArrayList<>();

    private void start(String url, String fileName) {
        DownloadTask.create(url, dir, fileName).build()
                .setOnProgressListener(p -> heard.add("progress " + p.downloaded + "/" + p.total))
                .start(new OnDownloadListener() {
                    @Override
                    public void onComplete() {
                        heard.add("complete");
                    }

                    @Override
                    public void onError(DownloadError error) {
                        heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main looper: ")
                                + error.cause.getMessage());
                    }
                });
    }

    @Test
    public void aRefusedDownloadReportsItsErrorAndLeavesNoFile() throws Exception {
        CatalogServer server = TestSupport.startServer();
        try {
            start(server.baseUrl() + "/media/missing.mp3", "Missing.mp3");
            waitUntil(() -> !heard.isEmpty());
            assertEquals(Arrays.asList("Server returned HTTP 404"), heard);
            assertFalse(new File(dir, "Missing.mp3").exists());
        } finally {
            server.stop();
        }
    }

    /** The app takes a song file that exists for a downloaded song. */
    @Test
    public void aSongIsAtItsPathOnlyOnceWhollyDownloaded() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 8\r\n\r\nhalf".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    rest.await();
                    out.write("done".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            start("http://127.0.0.1:" + socket.getLocalPort() + "/song.mp3", "Song.mp3");
            waitUntil(() -> !heard.isEmpty());
            assertFalse(new File(dir, "Song.mp3").exists());
            rest.countDown();
            waitUntil(() -> heard.contains("complete"));
        }
        assertEquals(Arrays.asList("progress 4/8", "progress 8/8", "complete"), heard);
        assertEquals("halfdone", new String(Files.readAllBytes(new File(dir, "Song.mp3").toPath()), StandardCharsets.US_ASCII));
    }
}
