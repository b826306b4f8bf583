package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellenex.photolyricalvideo.sbitlyrics.R;

import app.util.StringUtil;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {


    public Context context;
    public OnThemeClickListener listener;
    /**
     * Both arrays are paired by index. themeAssets must be at least as long as imageAssets,
     * because the row count comes from imageAssets.
     */
    public String[] imageAssets;
    public String[] themeAssets;


    public interface OnThemeClickListener {
        void onThemeClick(int position);
    }

    /**
     * The arrays are stored as given; later changes to them show up in rows bound afterwards.
     */
    public ThemeAdapter(Context context, String[] images, String[] themes) {
        this.context = context;
        imageAssets = images;
        themeAssets = themes;

    }

    @Override
    public int getItemCount() {
        return imageAssets.length;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_front_emplate, parent, false));
    }

    public void setListener(OnThemeClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {

        Glide.with(context).load(StringUtil.newBuilder("file:///android_asset/").append(imageAssets[position]).toString()).into(holder.image);
        // asGif asks Glide to decode an animated GIF, so the preview plays in the row.
        Glide.with(context).asGif().load(StringUtil.newBuilder("file:///android_asset/theme/").append(themeAssets[position]).toString()).into(holder.themeImage);

        // Only the still image takes taps; the GIF view has no click listener.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onThemeClick(position);
            }
        });
    }
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, themeImage;

        public ThemeViewHolder(View v) {
            super(v);
            image=v.findViewById(R.id.dimg);
            themeImage = v.findViewById(R.id.dtheme);
        }

    }

}
