package app.sound.download;

import android.content.Context;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.DataBaseFile.RequestHandler;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends API requests and downloads songs into the sound folder.
 */
public class SongDownloader {

    public interface DownloadListener {
        void onCancel();

        void onComplete(String path);
    }

    public SongDownloader() {
    }

    /**
     * Downloads url to SBitManagerApp.Sound() + title + ".mp3" in the background; the listener
     * hears on the main thread with the file's path, or onCancel when the download failed.
     */
    public SongDownloader(Context context, RecyclerView.ViewHolder holder, String title, int id, String url,
                          int categoryId, String lyrics, final DownloadListener listener) {
        final String path = SBitManagerApp.Sound() + title + ".mp3";
        new AsyncTask<String, Void, Boolean>() {
            @Override
            public Boolean doInBackground(String... urls) {
                return save(urls[0], path);
            }

            @Override
            public void onPostExecute(Boolean saved) {
                if (saved) {
                    listener.onComplete(path);
                } else {
                    listener.onCancel();
                }
            }
        }.execute(url);
    }

    /**
     * Sends a request with the app's Authorization header and returns the response body, or null
     * when the request fails or the server answers with anything but 200.
     */
    public String request(String url, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", RequestHandler.getContext());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(input, body);
            input.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean save(String url, String path) {
        File file = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                copy(input, output);
            } finally {
                output.close();
                input.close();
            }
            return true;
        } catch (IOException e) {
            // A partly written file would pass for a downloaded song.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
