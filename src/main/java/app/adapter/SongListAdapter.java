/*
 * Shows a list of songs where each row plays a local mp3 or, if the file is absent, downloads it
 * first and then lets the user pick it. A song's file path is always SBitManagerApp.Sound() +
 * title + ".mp3", and whether that file exists decides if a row shows the download control or the
 * use control. One static MediaPlayer plays the path recorded in currentPath. Binding compares
 * each row's path with currentPath to choose a pause or play icon, and playSong and download
 * completion call notifyDataSetChanged so every row redraws its icon. Downloads go through
 * DownloadTask after a 100 ms delay, drive the row's progress ring, then start playback. Picking a
 * song packs its path and lyrics into JSON, sends it out after an interstitial ad finishes, then
 * closes SongListActivity.
 */
package app.adapter;

import app.data.AdManager;
import app.data.AppGlobals;
import app.data.CategoryFilter;
import app.data.ImageHelper;
import app.catalog.model.ItemStats;
import app.media.scan.download.DownloadError;
import app.media.scan.download.DownloadProgress;
import app.media.scan.download.DownloadTask;
import app.media.scan.download.OnDownloadListener;
import app.media.scan.download.OnPauseListener;
import app.media.scan.download.OnProgressListener;
import app.media.scan.download.OnRetryListener;
import app.media.scan.download.OnStartListener;
import app.sound.download.SongDownloader;
import app.util.StringUtil;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.Activity.SongListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Circularprogressindicator.CircularProgressIndicator;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    /**
     * Shared by every adapter instance. The constructor replaces it with a fresh player, and
     * playSong only creates one if it is null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * The list that getItemCount and onBindViewHolder read. The constructor stores the caller's
     * list object itself, so later changes to it show after a notify.
     */
    public static ArrayList<ItemStats> songs = new ArrayList<>();
    /**
     * The constructor points this at the same list object as songs.
     */
    public static ArrayList<ItemStats> filteredSongs = new ArrayList<>();
    public Context context;
    public CategoryFilter filter;
    public ArrayList<AsyncTask> runningTasks = new ArrayList<>();

    /**
     * Because songs, filteredSongs and mediaPlayer are static, building a second adapter also
     * replaces them for the first one. The player made here has no looping set, while one created
     * inside playSong does.
     */
    public SongListAdapter(Context context, ArrayList<ItemStats> songs) {
        SongListAdapter.songs = songs;
        this.context = context;
        mediaPlayer = new MediaPlayer();
        filteredSongs = SongListAdapter.songs;
    }

    @Override
    public int getItemCount() {
        // Counts songs rather than filteredSongs. Any exception from size() gives a list of zero
        // rows.
        try {
            return songs.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }


    /**
     * Path most recently handed to playSong, or empty when none is loaded or loading failed. Rows
     * compare their own path with it, ignoring case, to decide their icon.
     */
    public String currentPath = "";
    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        holder.songName.setText(songs.get(position).getTitle());
        holder.songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.songSize.setText(songs.get(position).getSize());
        // The handlers below rebuild this same string, and startDownload's onComplete rebuilds it
        // with StringUtil.concat from directory, title and ".mp3". A row matches currentPath only
        // when these strings agree apart from case.
        String soundPath = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";
        // Holders are recycled, so a ring left by another song's download is hidden.
        holder.downloadProgress.setVisibility(View.GONE);
        // A file already on disk means the row offers use instead of download. Recycled holders
        // are reset both ways so neither icon leaks across rows.
        if (StringUtil.fileExists(soundPath)) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.useIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.useIcon.setVisibility(View.GONE);
        }
        // Only the row whose path equals currentPath shows pause, and only while the player is
        // playing. A paused or finished current song shows play, like every other row.
        if (currentPath.equalsIgnoreCase(soundPath) && mediaPlayer != null && mediaPlayer.isPlaying()) {
            ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_pause, null);
        } else {
            ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_play, null);
        }
        // Tap rules: a missing file starts a download; the current song toggles between pause and
        // start; any other song is loaded by playSong. Pausing or resuming updates only this
        // holder's icon. Other rows redraw only when playSong or a download notifies.
        holder.playButton.setOnClickListener(v -> {
            String soundPath1 = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";
            if (StringUtil.fileExists(soundPath1)) {
                if (currentPath.equalsIgnoreCase(soundPath1)) {
                    // A null player cannot be toggled, so the song is loaded again, and playSong
                    // creates the player.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            try {
                                mediaPlayer.pause();
                                ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_play, null);
                            } catch (IllegalStateException exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            try {
                                mediaPlayer.start();
                                ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_pause, null);
                            } catch (IllegalStateException exception) {
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            playSong(soundPath1);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    try {
                        playSong(soundPath1);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else {
                startDownload(holder, songs.get(position).getDownloadUrl(), SBitManagerApp.Sound(), songs.get(position).getTitle(), position);
            }
        });
        // A tap anywhere on the row follows the same rules as the play button.
        holder.itemView.setOnClickListener(v -> {
            String soundPath1 = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";
            if (StringUtil.fileExists(soundPath1)) {
                if (currentPath.equalsIgnoreCase(soundPath1)) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            try {
                                mediaPlayer.pause();
                                ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_play, null);
                            } catch (IllegalStateException exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            try {
                                mediaPlayer.start();
                                ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_pause, null);
                            } catch (IllegalStateException exception) {
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            playSong(soundPath1);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    try {
                        playSong(soundPath1);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else {
                startDownload(holder, songs.get(position).getDownloadUrl(), SBitManagerApp.Sound(), songs.get(position).getTitle(), position);
            }
        });
        // Selecting needs the file on disk. Otherwise this tap starts the download, like the other
        // controls.
        holder.useIcon.setOnClickListener(view -> {
            String soundPath2 = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";
            if (StringUtil.fileExists(soundPath2)) {
                // The title is recorded before the ad is shown, not in the ad callback.
                AppGlobals.currentTitle = songs.get(position).getTitle();
                // The payload has the keys "soundpath" and "lyrics". If put throws, the object
                // keeps only the keys already added, and the ad flow below still runs.
                JSONObject object = new JSONObject();
                try {
                    object.put("soundpath", soundPath2);
                    object.put("lyrics", songs.get(position).getLyrics());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Once the interstitial reports it has finished, ads are turned off, the JSON goes
                // out through SBitManagerApp with the names "SelectMusic" and "GetSelectedMusic",
                // and the screen closes. The cast requires the adapter's context to be a
                // SongListActivity.
                AdManager.getInstance().showAdMobInterstitial(context, new AdManager.AdFailedListener() {
                    @Override
                    public void onAdFinished() {
                        AppGlobals.adsEnabled = false;
                        SBitManagerApp.UnityCall("SelectMusic", "GetSelectedMusic",object.toString());
                        ((SongListActivity) context).finish();
                    }
                });

            } else {
                startDownload(holder, songs.get(position).getDownloadUrl(), SBitManagerApp.Sound(), songs.get(position).getTitle(), position);
            }
        });
    }

    /**
     * Downloads through SongDownloader, passing it the holder and the song's title, id, URL,
     * category and lyrics. Cancelling does nothing here.
     */
    public void downloadSong(ItemStats item, SongViewHolder holder) {
        new SongDownloader(context, holder, item.getTitle(), item.getId(), item.getDownloadUrl(), item.getCategoryId(), item.getLyrics(), new SongDownloader.DownloadListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(String path) {
                // This is the same toggle-or-play rule used by the click handlers, applied to the
                // path SongDownloader reports. Failures are ignored here.
                if (currentPath.equalsIgnoreCase(path)) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        try {
                            playSong(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        playSong(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Redraws every row, so the finished song's row now finds its file and shows the
                // use icon.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The row switches to the progress ring at once, and the download begins 100 ms later. new
     * Handler() binds to the looper of the calling thread, which is the main thread when the click
     * listeners call this.
     */
    public void startDownload(SongViewHolder holder, String url, String directory, String title, int position) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.useIcon.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Saved as title + ".mp3" in directory, the same name onBindViewHolder checks for,
                // so a finished file flips the row to its use state.
                DownloadTask.create(url, directory, title + ".mp3").build()
                        .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {

                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress p) {
                        // The 100L makes the product a long, so large byte counts don't overflow
                        // int: 512 of 2048 bytes gives 51200 / 2048 = 25. A total of zero would
                        // make this division throw.
                        int progress = (int) ((p.downloaded * 100L) / p.total);
                        // A holder recycled for another song no longer shows this one.
                        if (holder.getAdapterPosition() == position) {
                            holder.downloadProgress.setCurrentProgress(progress);
                        }
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onComplete() {
                        // The row is changed only if the holder still shows this position.
                        // Otherwise the notify below redraws it from the file on disk.
                        if (holder.getAdapterPosition() == position) {
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.useIcon.setVisibility(View.VISIBLE);
                        }
                        // If this song is already current, its playback is toggled. Otherwise
                        // playSong loads it, so a finished download starts playing at once.
                        String soundPath = StringUtil.concat(new StringBuilder().append(directory), title, ".mp3");
                        if (currentPath.equalsIgnoreCase(soundPath)) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    try {
                                        mediaPlayer.pause();
                                    } catch (IllegalStateException exception) {
                                        exception.printStackTrace();
                                    }
                                } else {
                                    try {
                                        mediaPlayer.start();
                                    } catch (IllegalStateException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    playSong(soundPath);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                playSong(soundPath);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        // Rebinds all rows so icons match the new file and the playing state.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(DownloadError error) {
                        // The row goes back to its download icon, so the song can be fetched
                        // again.
                        if (holder.getAdapterPosition() == position) {
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, 100);

    }


    /**
     * Loads and starts a local file on the shared player. prepare() runs synchronously on the
     * calling thread, which is acceptable here because the path is a local file.
     */
    public void playSong(String path) {
        // currentPath is set before loading and cleared again if loading fails, so a later tap
        // loads the song again.
        currentPath = path;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // Looping is set only on a player created here.
                mediaPlayer.setLooping(true);
            }
            // reset() returns the player to its idle state, so setDataSource accepts the new path
            // whether the previous song was playing, paused or failed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends, rows redraw, so the current row stops showing pause.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Clearing currentPath keeps any row from showing the failed song as current, and lets
            // a later tap try loading it again.
            currentPath = "";
            AppGlobals.showToast(context,"Error Playing Song");
        }
        // Runs on success and on failure, so every row's icon follows the new currentPath.
        notifyDataSetChanged();
    }

    /**
     * Looks up each control of an item_song row once when the row is inflated. onBindViewHolder
     * and startDownload then change visibility and icons through these fields.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView songName;
        public ImageView playIcon;
        public LinearLayout playButton;
        public LinearLayout downloadIcon;
        public LinearLayout songItemLayout;
        public LinearLayout useIcon;
        public CircularProgressIndicator downloadProgress;
        public TextView songSize;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.song_name);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            playIcon = itemView.findViewById(R.id.play_icon);
            playButton = itemView.findViewById(R.id.s_play_icon);
            songItemLayout = itemView.findViewById(R.id.song_item_linear);
            useIcon = itemView.findViewById(R.id.use_icon);
            songSize = itemView.findViewById(R.id.song_size);
            downloadProgress = itemView.findViewById(R.id.theme_download_progress);
        }
    }

}
