package app.media.scan.download;

public interface OnPauseListener {
    void onPause();
}
