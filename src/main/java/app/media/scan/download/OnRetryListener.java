package app.media.scan.download;

public interface OnRetryListener {
    void onRetry();
}
