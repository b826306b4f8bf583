/*
 * Lists themes in a RecyclerView, showing each row's thumbnail, name, and either a download icon
 * or a use button depending on whether the theme's mp3 already exists in the sound folder. Tapping
 * download, or tapping use when a file is missing, starts a DownloadTask. That task streams the
 * audio to disk and publishes percent progress to the row, then a nested task saves the thumbnail
 * as a PNG in the selected-image folder. Once both files exist, the use button shows an
 * interstitial ad and then opens the theme detail screen with both paths. Tasks match rows by
 * adapter position, so a recycled holder is not updated by another row's task.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.SearchActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.squareup.picasso.Picasso;

import app.catalog.model.CategoryConfig;
import app.data.AdManager;
import app.data.ImageHelper;
import app.data.ParticleFilter;
import app.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ThemeAdapter3 extends RecyclerView.Adapter<ThemeAdapter3.ThemeViewHolder> implements Filterable{

    /**
     * These fields are static, so every adapter instance shares one list. The constructor points
     * both fields at the same list object, so filteredThemes starts as the very list the rows are
     * bound from, not a copy.
     */
    public static ArrayList<CategoryConfig> themes, filteredThemes;
    public Context context;
    /**
     * Created on the first getFilter call with filteredThemes and this adapter, then reused for
     * every later call.
     */
    public ParticleFilter themeFilter;

    /**
     * Accepts only a bare file name. A name with a path separator fails because File.getName keeps
     * just the last part: "a/b.mp3" gives "b.mp3", which differs. Null, "." and ".." are rejected
     * as well. Both download tasks call it before opening an output file named after a theme.
     */
    private static void checkFileName(String fileName) throws IOException
    {
        if (fileName == null || !new File(fileName).getName().equals(fileName)
                || fileName.equals(".") || fileName.equals("..")) {
            throw new IOException("Invalid file name: " + fileName);
        }
    }

    /**
     * Every task started by startDownload is added here in start order, and nothing in this
     * adapter removes finished ones.
     */
    public ArrayList<AsyncTask> downloadTasks = new ArrayList<>();

    public ThemeAdapter3(Context context, ArrayList<CategoryConfig> themes)
    {
        this.context = context;
        this.themes = themes;
        this.filteredThemes = this.themes;
    }

    @Override
    public Filter getFilter() {
        if (themeFilter == null){
            themeFilter = new ParticleFilter(filteredThemes, this);
        }
        return themeFilter;
    }
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {

        // Holders are reused, so any progress state a previous row's download left on this view is
        // reset before binding.
        holder.progressLayout.setVisibility(View.GONE);
        holder.downloadImageLayout.setVisibility(View.VISIBLE);

        holder.nameText.setText(themes.get(position).getName());
        holder.nameText.setSelected(true);

        // Only the audio file decides which control shows here. The use listener below checks both
        // the audio and the thumbnail.
        String audioPath = SBitManagerApp.Sound()+themes.get(position).getName()+".mp3";


        if (StringUtil.fileExists(audioPath))
        {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.useButton.setVisibility(View.GONE);
        }

        ImageHelper.loadImage(context, holder.thumbImage, themes.get(position).getThumbUrl(), null);


        // The position used by both click listeners is the one captured at this bind.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CategoryConfig theme = themes.get(position);

                startDownload(theme, holder);

            }
        });

        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CategoryConfig theme = themes.get(position);
                String songPath = SBitManagerApp.Sound()+themes.get(position).getName()+".mp3";
                String imagePath = SBitManagerApp.ImageSelected()+themes.get(position).getName()+".png";

                // Both files must be present to proceed. If either is missing, the use button
                // restarts the whole download rather than fetching only the missing file.
                if (StringUtil.fileExists(songPath) && StringUtil.fileExists(imagePath))
                {
                    // The detail screen opens only in onAdFinished, after the interstitial. The
                    // context must be a SearchActivity for the cast that closes it.
                    AdManager.getInstance().showAdMobInterstitial(context, new AdManager.AdFailedListener() {
                        @Override
                        public void onAdFinished() {
                            VideoListActivity.getInstance().openHomeThemeDetailed(theme.getName(),theme.getTemplateId(),
                                    StringUtil.newBuilder("").append(theme.getThemeId()).toString(), songPath, imagePath, theme.getLyricsContent()
                            );

                            ((SearchActivity) context).finish();
                        }
                    });

                }
                else {
                    startDownload(theme, holder);
                }
            }
        });
    }

    /**
     * Switches the row to its progress view at once, on the UI thread. AsyncTask.execute runs
     * tasks one after another on a single background thread, so several taps queue their
     * downloads.
     */
    public void startDownload(CategoryConfig theme, ThemeViewHolder holder) {
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.downloadImageLayout.setVisibility(View.GONE);
        // No arguments are passed; the task takes its URL from theme.soundUrl.
        this.downloadTasks.add(new DownloadTask(theme, holder).execute());
    }
    @Override
    public int getItemCount() {
        return themes.size();
    }
    public class ThemeViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout mainCard;
        public ImageView downloadIcon;
        public TextView useButton;
        public LinearLayout progressLayout;
        public RelativeLayout downloadImageLayout, nameLayout;
        public ImageView thumbImage;
        public TextView nameText;
        public LottieAnimationView visualizer;
        public TextView progressText;
        public FrameLayout adLayout;
        public TextView adText;
        public ImageView nativeAdImage;

        public ThemeViewHolder(View view)
        {
            super(view);
            mainCard = view.findViewById(R.id.theme_main_card);
            downloadIcon = view.findViewById(R.id.s_down);
            useButton = view.findViewById(R.id.s_use);
            progressLayout = view.findViewById(R.id.dPogress);
            downloadImageLayout = view.findViewById(R.id.theme_download_image);

            thumbImage = view.findViewById(R.id.theme_thumb_image);
            nameText = view.findViewById(R.id.theme_video_name);
            nameLayout = view.findViewById(R.id.theme_name_relative);

            visualizer = view.findViewById(R.id.theme_download_visulizer);
            progressText = view.findViewById(R.id.theme_download_progress);

            nativeAdImage = view.findViewById(R.id.img_native);
            adText = view.findViewById(R.id.text_ad);
            adLayout = view.findViewById(R.id.ad_rl);
        }
    }

    /**
     * Downloads a theme's sound to the sound folder as name.mp3. The result string is "-1" after
     * an exception, the HTTP status text after a non-200 response, or the theme's videoId on
     * success.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String>
    {
        public CategoryConfig theme;
        public ThemeViewHolder holder;
        public String themeName, audioPath, imagePath;
        /**
         * The row the download was started from; a holder recycled for another row is left alone.
         */
        public int position;

        public DownloadTask(CategoryConfig theme, ThemeViewHolder holder)
        {
            this.theme = theme;
            this.holder = holder;
            // getAdapterPosition returns RecyclerView.NO_POSITION if the holder has no current
            // adapter position at this moment.
            this.position = holder.getAdapterPosition();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before doInBackground, which builds the audio file name from
            // it.
            themeName = theme.getName();
        }

        @Override
        public String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(theme.soundUrl).openConnection();
                // Requesting an uncompressed body keeps getContentLength equal to the number of
                // bytes read, which the percentage below divides by.
                connection.setRequestProperty("Accept-Encoding", "identity");

                connection.connect();
                // A non-200 status returns before audioPath is assigned, so no audio file is
                // created for that theme.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                // A name with a path separator throws into the catch below before any output file
                // is opened, giving "-1".
                checkFileName(themeName + ".mp3");
                audioPath = SBitManagerApp.Sound()+themeName+".mp3";
                input = connection.getInputStream();
                output = new FileOutputStream(audioPath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // A cancelled AsyncTask delivers its result to onCancelled, not onPostExecute,
                    // so no thumbnail is saved, and the partial audio is removed.
                    if (isCancelled()) {
                        input.close();
                        new File(audioPath).delete();
                        return null;
                    }
                    total += count;
                    // total is a long, so total * 100 cannot overflow int before dividing; 2048 of
                    // 8192 bytes publishes 25. Without a content length no progress is published.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A partly written audio file would count as downloaded, so it is removed.
                if (output != null)
                    new File(audioPath).delete();
                return "-1";
            }
            finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // On success, onPostExecute only compares this value against "-1".
            return String.valueOf(theme.videoId);
        }

        @Override
        public void onPostExecute(String result) {
            // Only "-1" (an exception while downloading) skips the thumbnail step and puts the row
            // back as it was; the index and the HTTP status text both proceed to it.
            if (!result.equalsIgnoreCase("-1"))
            {
                saveThumbnail(context, theme, holder);
            }
            else if (holder.getAdapterPosition() == position)
            {
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadImageLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (holder.getAdapterPosition() == position)
                holder.progressText.setText(StringUtil.newBuilder("").append(values[0]).append("%").toString());
        }

        private void saveThumbnail(Context context, final CategoryConfig theme, final ThemeViewHolder holder)
        {
            // Rebuilt here because after a non-200 response doInBackground returned before setting
            // audioPath, and the file check in SaveThumbnailTask.onPostExecute needs it set.
            audioPath = StringUtil.concat(new StringBuilder().append(SBitManagerApp.Sound()),themeName, ".mp3");
            imagePath = StringUtil.concat(new StringBuilder().append(SBitManagerApp.ImageSelected()),themeName, ".png");
            //save image

            class SaveThumbnailTask extends AsyncTask<Void, Void, Void>
            {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Void doInBackground(Void... voids) {
                    FileOutputStream fos = null;
                    try {
                        try {
                            checkFileName(themeName + ".png");
                            // The output file is opened before the image loads, so a failed load
                            // leaves an empty file, which the catch blocks delete.
                            fos = new FileOutputStream(imagePath);
                            // Picasso's get() loads synchronously, which is why it runs inside
                            // doInBackground.
                            Bitmap bitmap = Picasso.get().load(theme.thumbUrl).get();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            // Announces the new PNG to the media scanner so gallery apps can list
                            // it.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(Uri.fromFile(new File(imagePath)));
                            context.sendBroadcast(mediaScanIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An opened but unwritten image would count as downloaded.
                            if (fos != null)
                                new File(imagePath).delete();
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ignored) {
                        // runtime failures, including closing a stream that was never opened, are
                        // swallowed; an image left unwritten is removed
                        if (fos != null)
                            new File(imagePath).delete();
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // A holder now showing another row keeps its own state, though the files are
                    // still written.
                    if (holder.getAdapterPosition() != position)
                        return;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.downloadImageLayout.setVisibility(View.VISIBLE);
                    // The controls follow the files on disk, not the download result. After an
                    // HTTP error the audio is absent, so the download icon returns even if a
                    // thumbnail was saved.
                    if (new File(audioPath).exists() && new File(imagePath).exists())
                    {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.useButton.setVisibility(View.GONE);
                    }
                }
            }
            new SaveThumbnailTask().execute();

        }
    }
}
