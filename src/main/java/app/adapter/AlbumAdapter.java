package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;

import java.util.ArrayList;

import app.catalog.model.Preference;
import app.listener.OnItemClickListener;

/**
 * Lists albums and keeps exactly one row marked as selected.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    // Listener for handling item clicks
    public OnItemClickListener listener;

    public ArrayList<Preference> albums = new ArrayList<>();

    // The position of the currently selected album
    public int selectedPosition = 0;

    // The context in which this adapter now is running
    public Context context;
    public AlbumAdapter(Context context, ArrayList<Preference> albums){
        this.albums = albums;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // Set name of the album.
        holder.title.setText(albums.get(position).getName());
        // TextView only scrolls marquee-ellipsized text while selected, so the title is selected
        // here.
        holder.title.setSelected(true);
        // Set if this album item is currently selected.
        if (selectedPosition == position) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            holder.title.setTextColor(Color.YELLOW);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
            holder.title.setTextColor(Color.WHITE);
        }

        // Click event handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The position captured here comes from bind time. Rebinding after
            // notifyDataSetChanged refreshes it.
            @Override
            public void onClick(View view) {
                // Click event wil not be triggered if this item is already been selected.
                if(position == selectedPosition)
                    return;

                // Change current selected position.
                selectedPosition = position;
                // Call functions defined in RecyclerView.Adapter the notify data set changes.
                notifyDataSetChanged();

                // Trigger user defined listener if there is one.
                if (listener != null)
                    listener.onItemClick(albums.get(position).getCategoryId());
            }
        });
    }

    // User could use this method to implement their onItemClickListener.
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // View holder for the album items. Represent title, selected indicator. View of this view holder is shown in
    // item_image_album.xml.
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View selectedIndicator;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.album_name);
            selectedIndicator = itemView.findViewById(R.id.s_bg);
        }
    }
}
