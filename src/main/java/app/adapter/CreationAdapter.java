/*
 * Shows saved video files as a list of thumbnails, one row per path string. Each bound row gets a
 * Glide-loaded thumbnail from a file URI and the file name. A tap opens ShareVideoActivity with
 * the path, the share button sends the file through ACTION_SEND, and the delete button is handled
 * by DeleteClickListener. Thumbnail size is computed once from the default display in the
 * constructor. The context, paths list, callback and currentFile are public and shared with the
 * delete listeners, which remove entries from paths and notify this adapter.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.SaveAllVideoActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.ShareVideoActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.R;

import java.io.File;
import java.util.ArrayList;

import app.data.AppGlobals;
import app.listener.OnListEmptyListener;
import app.util.StringUtil;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {


    public Context context;
    public ArrayList<String> paths = new ArrayList<>();

    /**
     * These are read in the constructor to size thumbnails; binding uses only thumbWidth and
     * thumbHeight.
     */
    public WindowManager windowManager;
    public Display display;
    public DisplayMetrics metrics;
    public int thumbWidth,thumbHeight;

    // Interface for handling empty list state
    public OnListEmptyListener callback;

    public CreationAdapter(Context context,ArrayList<String> paths){
        this.context=context;
        this.paths=paths;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display=windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Each thumbnail is half the screen width by half the height less 160 pixels, with integer
        // division; e.g. 1080x1920 gives 540 by 800.
        thumbWidth=metrics.widthPixels/2;
        thumbHeight=(metrics.heightPixels/2)-160;

        // The context must be a SaveAllVideoActivity or this cast throws ClassCastException; the
        // assignment compiles only because that activity is an OnListEmptyListener.
        callback = (SaveAllVideoActivity)context;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position) {

        // Each bind overwrites the shared currentFile; the share and delete handlers set it again
        // before they use it.
        currentFile = new File(paths.get(position));
        Uri videoUri = Uri.parse(StringUtil.newBuilder("file://").append(paths.get(position)).toString());

        //set layout width,height acording to screen...
        RelativeLayout.LayoutParams imageParams =
                new RelativeLayout.LayoutParams(thumbWidth,thumbHeight );
        // The thumbnail, play icon and container each get their own params object of the same
        // size, centered in the parent.
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.thumb.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams playParams =
                new RelativeLayout.LayoutParams(thumbWidth,thumbHeight );
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.playIcon.setLayoutParams(playParams);

        RelativeLayout.LayoutParams containerParams =
                new RelativeLayout.LayoutParams(thumbWidth,thumbHeight );
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.container.setLayoutParams(containerParams);

        //get thumbnail from video path...
        Glide.with(context).load(videoUri.toString())
                .placeholder(R.drawable.logo).into(holder.thumb);

        //get name of video from video path...
        holder.nameText.setText(new File(paths.get(position)).getName());

        // position is fixed when the row is bound; after a deletion, later rows use their new
        // index only once they are rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //play full screen video initiat intent...
                Intent intent = new Intent(context, ShareVideoActivity.class);
                // ShareVideoActivity receives the path under "filepath" and a "creation" value of
                // 0.
                intent.putExtra("filepath", paths.get(position));intent.putExtra("creation",0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        //share video intent to share other apps....
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                currentFile = new File(paths.get(position));
                if(currentFile.exists()) {
                    Uri videoUri;
                    // Above Lollipop MR1 the file is shared through a FileProvider content URI
                    // whose authority is the package name plus ".provider"; older releases pass a
                    // plain file URI.
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                        String authority = StringUtil.concat(new StringBuilder(), AppGlobals.packageName, ".provider");
                        videoUri = FileProvider.getUriForFile(context, authority, currentFile);}
                    else{
                        videoUri = Uri.fromFile(currentFile);
                    }
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
                else
                    Toast.makeText(context, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();

            }
        });

        //Delete video also remove list item...
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));
    }

    /**
     * The last file touched by a bind, share or delete; there is one field for the whole adapter,
     * not one per row.
     */
    public File currentFile;

    /**
     * Holds the views of creation_item; the container, thumbnail and play icon are resized on
     * every bind.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb,shareButton,deleteButton,playIcon;
        public RelativeLayout container;
        public TextView nameText;

        public CreationViewHolder(View v) {
            super(v);
            container=(RelativeLayout) v.findViewById(R.id.dImagethumb);
            thumb=(ImageView) v.findViewById(R.id.dVideoThumb);
            shareButton=(ImageView) v.findViewById(R.id.dshare);
            deleteButton=(ImageView) v.findViewById(R.id.dDelete);
            playIcon=(ImageView) v.findViewById(R.id.dImageViewPlayThumb);
            nameText=(TextView) v.findViewById(R.id.dVideoname);
        }

    }

}
