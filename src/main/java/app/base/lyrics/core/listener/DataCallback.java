package app.base.lyrics.core.listener;

/**
 * A one-method callback; SongListActivity passes one that hides its no-internet dialog.
 */
public interface DataCallback {
    void onCallback();
}
