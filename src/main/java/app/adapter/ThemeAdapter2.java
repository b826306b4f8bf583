/*
 * Shows downloadable themes in a RecyclerView, each row with a thumbnail, a name, a download or
 * use button and a like or unlike toggle. Binding picks the download or use button by whether the
 * theme's mp3 exists in the sound folder, and picks like or unlike from the favorites database. A
 * download runs ThemeDownloadTask, which copies the sound file off the main thread and reports
 * percent to the row; its prepareFiles then starts a second task that saves the thumbnail as a PNG
 * in the selected-image folder. Both tasks compare the holder's current adapter position with the
 * one recorded at start before touching the row, because holders are recycled.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.FavoriteActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.catalog.model.CategoryConfig;
import app.data.AdManager;
import app.data.AppGlobals;
import app.data.ImageHelper;
import app.data.VideoDatabase.VideoDao;
import app.util.StringUtil;

/**
 * The theme adapter is responsible for loading and storing the theme items that
 * we download
 */
public class ThemeAdapter2 extends RecyclerView.Adapter<ThemeAdapter2.ThemeViewHolder> {

    /**
     * Used for image loading, the favorites database, the ad call and the media-scan broadcast;
     * the use action casts it to FavoriteActivity and finishes it.
     */
    public Context context;

    /**
     * startDownload appends every task it starts here; cancelling one makes its read loop stop,
     * and the partial mp3 is then deleted.
     */
    public ArrayList<AsyncTask> downloadTasks = new ArrayList<>();

    public OnItemSelectedListener listener;


    /**
     * Instantiates a new theme adapter 2.
     */
    public ThemeAdapter2(Context context, ArrayList<CategoryConfig> themes) {
        this.context = context;
        // Assigns the static list by reference, so every adapter instance reads the list passed to
        // the most recent constructor.
        ThemeAdapter2.themes = themes;
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so the count follows whichever list was set last.
        return themes.size();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        // A recycled holder may still show another row's progress, so the row starts in the idle
        // layout on every bind.
        holder.progressLayout.setVisibility(View.GONE);
        holder.downloadImageLayout.setVisibility(View.VISIBLE);
        holder.nameText.setText(themes.get(position).getName());
        holder.nameText.setSelected(true);
        // Only the mp3 decides the button here, while the use click below also requires the png,
        // so a row with just the mp3 shows use but re-downloads when tapped.
        if (StringUtil.fileExists(SBitManagerApp.Sound()  + themes.get(position).getName() + ".mp3")) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.useButton.setVisibility(View.GONE);
        }
        ImageHelper.loadImage(this.context, holder.thumbImage, themes.get(position).getThumbUrl(), null);

        // The click handlers read the position captured at bind time, not the holder's current
        // adapter position.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryConfig theme = themes.get(position);
                startDownload(theme, holder);
            }
        });

        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryConfig theme = themes.get(position);
                String audioPath = SBitManagerApp.Sound()  + themes.get(position).getName() + ".mp3";
                String imagePath = SBitManagerApp.ImageSelected()  + themes.get(position).getName() + ".png";
                // Both files must exist; if the image step failed earlier and only the mp3 is
                // present, this branch runs the whole download again, audio included.
                if (StringUtil.fileExists(audioPath) && StringUtil.fileExists(imagePath)) {
                    // The detail screen opens only from the ad listener's onAdFinished callback,
                    // so the ad step runs first and the activity is finished afterwards.
                    AdManager.getInstance().showAdMobInterstitial(context, new AdManager.AdFailedListener() {
                        @Override
                        public void onAdFinished() {
                            // The numeric themeId is turned into a String by appending it to an
                            // empty builder before it is passed on.
                            VideoListActivity.getInstance().openHomeThemeDetailed(theme.getName(), theme.getTemplateId(), StringUtil.newBuilder("").append(theme.getThemeId()).toString(), audioPath, imagePath, theme.getLyricsContent());
                            ((FavoriteActivity) context).finish();
                        }
                    });
                } else {
                    startDownload(theme, holder);
                }
            }
        });

        // Favorite state is looked up by theme name in the "DB_FAVORITE" table, so themes sharing
        // a name share the heart.
        if (VideoDao.existsVideo(context, themes.get(position).getName(), "DB_FAVORITE")) {
            holder.likeLayout.setVisibility(View.GONE);
            holder.unlikeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.unlikeLayout.setVisibility(View.GONE);
            holder.likeLayout.setVisibility(View.VISIBLE);
        }

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.addFavorite(context, themes.get(position));
                // Rebinding every row makes this row re-query the database and swap the like
                // layout for the unlike one.
                ThemeAdapter2.this.notifyDataSetChanged();
            }
        });

        holder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal also matches by the theme, and the rebind shows the like layout again
                // once the database no longer has it.
                AppGlobals.removeFavorite(context, themes.get(position));
                ThemeAdapter2.this.notifyDataSetChanged();
            }
        });

    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nameLayout,likeLayout,unlikeLayout;
        public LinearLayout mainCard;
        public ImageView downloadButton;
        public TextView useButton;
        public TextView nameText;
        public ImageView thumbImage;
        public LinearLayout progressLayout;
        public RelativeLayout downloadImageLayout;
        public LottieAnimationView downloadVisualizer;
        public TextView progressText;
        public ImageView nativeAdImage;
        public TextView adText;
        public FrameLayout adLayout;

        /**
         * Instantiates a new theme view holder.
         *
         * @param itemView the item view
         */
        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each cast must match the view type in item_theme, or creating the holder throws
            // ClassCastException.
            this.mainCard = (LinearLayout) itemView.findViewById(R.id.theme_main_card);
            this.downloadButton = (ImageView) itemView.findViewById(R.id.s_down);
            this.useButton = (TextView) itemView.findViewById(R.id.s_use);
            this.progressLayout = (LinearLayout) itemView.findViewById(R.id.dPogress);
            this.downloadImageLayout = (RelativeLayout) itemView.findViewById(R.id.theme_download_image);
            this.thumbImage = (ImageView) itemView.findViewById(R.id.theme_thumb_image);
            this.nameText = (TextView) itemView.findViewById(R.id.theme_video_name);
            this.nameLayout = (RelativeLayout) itemView.findViewById(R.id.theme_name_relative);
            this.downloadVisualizer = (LottieAnimationView) itemView.findViewById(R.id.theme_download_visulizer);
            this.progressText = (TextView) itemView.findViewById(R.id.theme_download_progress);
            this.nativeAdImage = (ImageView) itemView.findViewById(R.id.img_native);
            this.adText = (TextView) itemView.findViewById(R.id.text_ad);
            this.adLayout = (FrameLayout) itemView.findViewById(R.id.ad_rl);

            this.likeLayout = (RelativeLayout) itemView.findViewById(R.id.dLike);
            this.unlikeLayout = (RelativeLayout) itemView.findViewById(R.id.dUnlike);
        }
    }

    /**
     * Start download functions
     */
    public void startDownload(CategoryConfig theme, ThemeViewHolder holder) {
        // The row stays in the progress layout until onPostExecute restores it after a failure or
        // the image task finishes.
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.downloadImageLayout.setVisibility(View.GONE);
        // Each started task is kept in downloadTasks; the isCancelled check in the read loop
        // is what stops a copy once it is cancelled.
        downloadTasks.add(new ThemeDownloadTask(theme, holder).execute());
    }

    /**
     * The result string tells onPostExecute what happened: an HTTP error message, "-1" after an
     * exception, or the videoId on success; a cancelled copy returns null.
     */
    public class ThemeDownloadTask extends AsyncTask<String, Integer, String> {
        public ThemeViewHolder holder;
        public String audioPath;
        public String imagePath;

        public CategoryConfig theme;

        public String themeName;

        /**
         * The row the download was started from; a holder recycled for another row is left alone.
         */
        public int position;

        public ThemeDownloadTask(CategoryConfig theme, ThemeViewHolder holder) {
            this.theme = theme;
            this.holder = holder;
            // Read once when the task is created, before any rebinding, and compared against the
            // holder's position in every UI callback.
            this.position = holder.getAdapterPosition();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The name is read on the main thread before the background work and names both the
            // mp3 and the png.
            this.themeName = this.theme.getName();
        }

        @Override
        public String doInBackground(String... param) {
            FileOutputStream fileOutputStream = null;
            InputStream input = null;
            HttpURLConnection connection = null;
            try {
                // soundUrl is read directly from the config field; a malformed URL throws and ends
                // in the "-1" path.
                URL url = new URL(this.theme.soundUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Requesting identity encoding keeps HttpURLConnection from transparently
                // gzipping, so Content-Length matches the bytes actually read and the percent
                // stays accurate.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();
                // No output file exists yet at this point, so an error response leaves nothing on
                // disk to clean up.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    String message = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                    connection.disconnect();
                    return message;
                }

                // getContentLength returns -1 when the server sends no length or the length
                // exceeds int range; the loop then skips progress.
                int fileLength = connection.getContentLength();
                this.audioPath = SBitManagerApp.Sound() + this.themeName + ".mp3";
                input = connection.getInputStream();
                // Opening the stream creates or truncates the mp3 at once, which is why every
                // failure after this line deletes it.
                fileOutputStream = new FileOutputStream(this.audioPath);
                byte[] data = new byte[4096];
                long total = 0;
                boolean cancelled = false;
                while (true) {
                    // Cancellation is checked only after a read returns, so a read blocked on the
                    // network delays the stop.
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    } else if (isCancelled()) {
                        input.close();
                        cancelled = true;
                        break;
                    } else {
                        total += count;
                        // Percent done is 100 * bytes read / Content-Length, computed in long so
                        // large files don't overflow int; 2048 of 8192 bytes gives 25. Without a
                        // Content-Length no progress is published.
                        if (fileLength > 0)
                            publishProgress((int) ((100 * total) / fileLength));
                        fileOutputStream.write(data, 0, count);
                    }
                }
                // Errors while closing are ignored, so the written mp3 is kept and the task still
                // reports success.
                try {
                    fileOutputStream.close();
                    input.close();
                } catch (IOException e) {
                }
                connection.disconnect();

                // a cancelled download gives no result and leaves no partial audio
                if (cancelled)
                    new File(this.audioPath).delete();
                // The videoId string only has to differ from "-1"; onPostExecute never reads its
                // value.
                return cancelled ? null : String.valueOf(this.theme.videoId);
            } catch (Exception e2) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e3) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // A partly written audio file would count as downloaded, so it is removed.
                if (fileOutputStream != null)
                    new File(this.audioPath).delete();
                // "-1" is the one value that makes onPostExecute restore the row instead of
                // fetching the image.
                return "-1";
            } catch (Throwable th) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e4) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e4) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw th;
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Only the exact string "-1" stops the image step and puts the row back as it was; an
            // HTTP error message or the videoId string both go on to prepareFiles. AsyncTask
            // calls onCancelled instead of this method after a cancel, so the null from a
            // cancelled copy does not arrive here.
            if (!result.equalsIgnoreCase("-1")) {
                // Also reached after an HTTP error, so the thumbnail is fetched even though no mp3
                // was written, and the use button stays hidden.
                prepareFiles(context, theme, holder);
            } else if (holder.getAdapterPosition() == position) {
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadImageLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            if (holder.getAdapterPosition() != position)
                return;
            // A progress of 25 shows as "25%".
            holder.progressText.setText(StringUtil.newBuilder("").append(progress[0]).append("%").toString());
        }

        private void prepareFiles(Context context, CategoryConfig theme, ThemeViewHolder holder) {
            // Rebuilds the mp3 path because doInBackground sets audioPath only after a 200
            // response; the check at the end needs it in every case.
            audioPath = StringUtil.concat(new StringBuilder().append(SBitManagerApp.Sound()), themeName, ".mp3");
            imagePath = StringUtil.concat(new StringBuilder().append(SBitManagerApp.ImageSelected()), themeName, ".png");


            // The local task takes context, theme and holder from prepareFiles' parameters and
            // reads imagePath, audioPath and position from the enclosing download task.
            class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
                ImageDownloadTask() {
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Void doInBackground(Void... params) {
                    FileOutputStream out = null;
                    try {
                        // Creating the stream writes an empty png right away, so a failed fetch
                        // must delete it or the theme would look downloaded.
                        out = new FileOutputStream(imagePath);
                        try {
                            // Picasso's get() loads the bitmap synchronously, which is allowed
                            // here because doInBackground runs off the main thread; PNG is
                            // lossless, so the quality argument has no effect.
                            Picasso.get().load(theme.thumbUrl).get().compress(Bitmap.CompressFormat.PNG, 100, out);
                            // The media-scan broadcast asks the system to index the new png so it
                            // shows up in gallery apps.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(Uri.fromFile(new File(imagePath)));
                            context.sendBroadcast(mediaScanIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An opened but unwritten image would count as downloaded.
                            new File(imagePath).delete();
                            try {
                                out.close();
                                return null;
                            } catch (IOException e2) {
                                e2.printStackTrace();
                                return null;
                            }
                        } catch (Throwable th) {
                            try {
                                out.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                            throw th;
                        }
                        try {
                            out.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    } catch (Exception e4) {
                        // a failed load or compress leaves the opened image unwritten
                        if (out != null)
                            new File(imagePath).delete();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // A holder rebound to another row is left alone; its own bind already set its
                    // layout.
                    if (holder.getAdapterPosition() != position)
                        return;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.downloadImageLayout.setVisibility(View.VISIBLE);
                    // The final button depends on both files, so an mp3 without a png leaves the
                    // download button showing.
                    if (new File(audioPath).exists() && new File(imagePath).exists()) {
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.useButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.useButton.setVisibility(View.GONE);
                }
            }

            // execute() queues the task on AsyncTask's shared serial executor, so it waits behind
            // any other AsyncTask that is still running.
            new ImageDownloadTask().execute();
        }
    }

    /**
     * Stores all the theme items shown by the adapter
     */
    public static ArrayList<CategoryConfig> themes;

    /**
     * On item selected listener
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

}
