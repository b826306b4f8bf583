/*
 * Exposes six static native methods that each return a String, backed by the native library that
 * the static initializer loads, plus a private helper that reads a whole InputStream into text.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.DataBaseFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RequestHandler {
    public static native String getInstance();

    public static native String getContext();

    public static native String getV1();

    public static native String getV2();

    public static native String getV3();

    public static native String getV4();

    static {
        // Runs once when the class is initialized, so the library is in place before any native
        // method is called; if it cannot be found, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("sbitlyrics");
    }

    public static final String TAG = "RequestHandler";
    /**
     * Appends a newline after every line read, so input "a\r\nb" yields "a\nb\n". An IOException
     * mid-read is printed and the text read so far is returned, and the stream is closed on every
     * path.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
