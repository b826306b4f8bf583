/*
 * Shows frame images from an array of drawable resource ids, one row per id, and passes a tapped
 * row's position to an optional OnFrameClickListener. The array is kept in a static field, so
 * constructing another FrameAdapter replaces the ids that every instance reads.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {


    public Context context;
    public OnFrameClickListener listener;
    /**
     * Static and shared by all instances; a null array makes getItemCount throw a
     * NullPointerException.
     */
    public static Integer[] frameIds;


    public interface OnFrameClickListener {
        void onFrameClick(int position);
    }
    public FrameAdapter(Context context, Integer[] frameIds) {
        this.context = context;
        FrameAdapter.frameIds = frameIds;
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false));
    }

    public void setListener(OnFrameClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        // Each entry is used directly as a drawable resource id.
        holder.image.setImageResource(frameIds[position]);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored; position is the value captured when the
                // row was bound.
                if (listener!=null)
                    listener.onFrameClick(position);
            }
        });
    }
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public FrameViewHolder(View v) {
            super(v);
            image=v.findViewById(R.id.dframeimg);
        }

    }

}
