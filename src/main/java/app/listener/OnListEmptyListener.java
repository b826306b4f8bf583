package app.listener;

import android.content.Context;

/**
 * Told when a list has lost its last item.
 */
public interface OnListEmptyListener {
    void onListEmpty(Context context);
}
