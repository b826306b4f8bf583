package app.media.scan.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file of a folder on a background thread; every listener hears on the
 * main thread.
 */
public class DownloadTask {
    public final String url;
    public final File file;
    /**
     * Where the bytes go until the whole file is there: the app takes a file at the song's path for
     * a finished download.
     */
    private final File partFile;
    public OnStartListener startListener;
    public OnPauseListener pauseListener;
    public OnRetryListener retryListener;
    public OnProgressListener progressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadTask(String url, String dir, String fileName) {
        this.url = url;
        this.file = new File(dir, fileName);
        this.partFile = new File(dir, fileName + ".part");
    }

    public static DownloadTask create(String url, String dir, String fileName) {
        return new DownloadTask(url, dir, fileName);
    }

    public DownloadTask build() {
        return this;
    }

    public DownloadTask setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
        return this;
    }

    public DownloadTask setOnPauseListener(OnPauseListener listener) {
        this.pauseListener = listener;
        return this;
    }

    public DownloadTask setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
        return this;
    }

    public DownloadTask setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void start(final OnDownloadListener listener) {
        if (startListener != null) {
            startListener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete();
                        }
                    });
                } catch (final IOException e) {
                    partFile.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new DownloadError(e));
                        }
                    });
                }
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[4096];
                long downloaded = 0;
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    downloaded += read;
                    if (total > 0) {
                        reportProgress(downloaded, total);
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            if (!partFile.renameTo(file)) {
                throw new IOException("Could not move " + partFile + " to " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void reportProgress(final long downloaded, final long total) {
        if (progressListener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressListener.onProgress(new DownloadProgress(downloaded, total));
            }
        });
    }
}
