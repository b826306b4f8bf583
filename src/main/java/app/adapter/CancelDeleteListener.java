/*
 * Dismisses the delete confirmation dialog from its "no" button; the file, the path list and the
 * adapter stay as they were, and onClick never reads the stored DeleteClickListener.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

public class CancelDeleteListener implements View.OnClickListener {
    public final DeleteClickListener deleteListener;
    public final Dialog dialog;

    public CancelDeleteListener(DeleteClickListener deleteListener, Dialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
