package app.media.scan.download;

public interface OnStartListener {
    void onStart();
}
