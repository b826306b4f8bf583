/*
 * Carries out a confirmed deletion for one row of a CreationAdapter, reaching the adapter and row
 * position through the DeleteClickListener that opened the dialog. It deletes the file at that
 * path, asks the media scanner to catch up, removes the path and its row, and reports an empty
 * list to the adapter's callback. Every path through onClick ends by dismissing the dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import java.io.File;

import app.util.StringUtil;

public class ConfirmDeleteListener implements View.OnClickListener {
    public final DeleteClickListener deleteListener;
    public final Dialog dialog;

    public ConfirmDeleteListener(DeleteClickListener deleteListener, Dialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The file goes into the adapter's shared currentFile field, which each bind and share
        // click also overwrite.
        deleteListener.adapter.currentFile = new File(deleteListener.adapter.paths.get(deleteListener.position));
        // A file that stays on disk keeps its row; one already gone is removed with it.
        if (!deleteListener.adapter.currentFile.delete() && deleteListener.adapter.currentFile.exists()) {
            dialog.dismiss();
            return;
        }

        // On KitKat and later only the deleted file is rescanned; older releases get a
        // media-mounted broadcast for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(deleteListener.adapter.currentFile));
            deleteListener.adapter.context.sendBroadcast(mediaScanIntent);
        } else {
            String broadcastPath = StringUtil.newBuilder("file://")
                    .append(Environment.getExternalStorageDirectory()).toString();
            Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(broadcastPath));
            deleteListener.adapter.context.sendBroadcast(broadcastIntent);
        }

        // The position was captured when the row was bound. Rebinding from that position onward
        // gives the shifted rows listeners with their new positions; e.g. with 5 paths, deleting
        // index 2 leaves 4 and rebinds from index 2.
        deleteListener.adapter.paths.remove(deleteListener.position);
        deleteListener.adapter.notifyItemRemoved(deleteListener.position);
        deleteListener.adapter.notifyItemRangeChanged(deleteListener.position, deleteListener.adapter.paths.size());

        // When the last path is gone, the callback receives the adapter's context.
        if (deleteListener.adapter.paths.isEmpty() && deleteListener.adapter.callback != null) {
            deleteListener.adapter.callback.onListEmpty(deleteListener.adapter.context);
        }

        dialog.dismiss();
    }
}
