package app.media.scan.download;

public interface OnDownloadListener {
    void onComplete();

    void onError(DownloadError error);
}
