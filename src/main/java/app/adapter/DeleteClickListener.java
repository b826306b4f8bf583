/*
 * Opens a confirmation dialog before a CreationAdapter row is deleted, holding the adapter and the
 * position fixed at bind time. Yes deletes through ConfirmDeleteListener, while no and close only
 * dismiss. A new dialog is built on every click.
 */
package app.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.tellenex.photolyricalvideo.sbitlyrics.R;

public class DeleteClickListener implements View.OnClickListener {

    public final CreationAdapter adapter;
    public final int position;

    public DeleteClickListener(CreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(adapter.context, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not dismiss the dialog, so one of the three buttons has
        // to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.s_dialog_delete_video);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(R.id.btn_yes).setOnClickListener(new ConfirmDeleteListener(this, dialog));
        dialog.findViewById(R.id.btn_no).setOnClickListener(new CancelDeleteListener(this, dialog));
        dialog.findViewById(R.id.close).setOnClickListener(new CloseDialogListener(this, dialog));

        dialog.show();
    }
}
