package app.media.scan.download;

/**
 * Bytes written so far and the file's whole size, as one download reports them.
 */
public class DownloadProgress {
    public final long downloaded;
    public final long total;

    public DownloadProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
