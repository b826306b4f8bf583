package app.media.scan.download;

/**
 * Bytes written so far and the file's whole size, of the download that reported last. The
 * listeners read them as static fields.
 */
public class DownloadProgress {
    public static long downloaded;
    public static long total;
}
