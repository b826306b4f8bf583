package app.media.scan.download;

public interface OnProgressListener {
    void onProgress(DownloadProgress progress);
}
