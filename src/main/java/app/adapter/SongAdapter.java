/*
 * A RecyclerView adapter that lists songs and shows, for each row, whether its mp3 is already on
 * disk. It plays or pauses downloaded files through one shared static MediaPlayer, downloads
 * missing files behind a progress ring, and passes a chosen song's path and lyrics onward. Binding
 * picks each row's icons from two checks: whether Sound() + title + ".mp3" exists, and whether
 * currentPath names that file. Taps lead either into playSong or into downloadWithProgress. Both
 * of those end in notifyDataSetChanged, so rebinding redraws every row's icons from the new state.
 */
package app.adapter;

import app.media.scan.download.DownloadError;
import app.media.scan.download.DownloadProgress;
import app.media.scan.download.DownloadTask;
import app.media.scan.download.OnDownloadListener;
import app.media.scan.download.OnPauseListener;
import app.media.scan.download.OnProgressListener;
import app.media.scan.download.OnRetryListener;
import app.media.scan.download.OnStartListener;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.ItemStats;
import app.data.AdManager;
import app.data.AppGlobals;
import app.data.CategoryFilter;
import app.data.ImageHelper;
import app.sound.download.SongDownloader;
import app.util.StringUtil;

import com.tellenex.photolyricalvideo.sbitlyrics.Activity.SongListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Circularprogressindicator.CircularProgressIndicator;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> implements Filterable {


    /**
     * Static, so every adapter instance shares one player; each constructor call replaces it with
     * a fresh MediaPlayer.
     */
    public static MediaPlayer player;
    public Context context;
    /**
     * Static; the constructor's this.songs assignment writes this shared field, so every instance
     * reads the list given to the most recently built adapter.
     */
    public static ArrayList<ItemStats> songs = new ArrayList<>();
    /**
     * The constructor points this at the same list object as songs, so both names see the same
     * contents until one of them is reassigned.
     */
    public static ArrayList<ItemStats> baseSongs = new ArrayList<>();
    public CategoryFilter filter;
    public ArrayList<AsyncTask> pendingTasks = new ArrayList<>();



    /**
     * Path most recently passed to playSong, or empty when none. Rows compare it
     * case-insensitively with their own path to choose between toggling the running player and
     * loading a new file.
     */
    public String currentPath = "";


    public SongAdapter(Context context, ArrayList<ItemStats> songs) {
        this.songs = songs;
        this.context = context;
        player = new MediaPlayer();
        baseSongs = songs;
    }


    /**
     * Built lazily on the first call and cached, so later calls return the same filter bound to
     * whatever baseSongs held at that moment.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter(baseSongs, this);
        }

        return filter;
    }

    @Override
    public int getItemCount() {
        // If songs is null, size() throws a NullPointerException; the catch turns that into an
        // empty list of 0 rows.
        try {


            return songs.size();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;

        }


    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        holder.titleView.setText(songs.get(position).getTitle());
        holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.sizeView.setText(songs.get(position).getSize());


        // The on-disk name comes only from the title; for example, a title "Rain" is looked for as
        // Sound() + "Rain.mp3".
        String filePath = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";
        // Holders are recycled, so a ring left by another song's download is hidden.
        holder.progressView.setVisibility(View.GONE);
        if (StringUtil.fileExists(filePath)) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.useIcon.setVisibility(View.VISIBLE);


        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.useIcon.setVisibility(View.GONE);
        }

        // True only when this row's file is the current one and the player is actually running;
        // the row then shows the pause icon, otherwise the play icon.
        boolean isPlaying = false;
        if (currentPath.equalsIgnoreCase(filePath)) {
            if (player != null) {
                isPlaying = player.isPlaying();
            }

        }
        ImageHelper.loadImage(context, holder.playIcon, isPlaying ? R.drawable.s_pause : R.drawable.s_play, null);


        // Each handler rebuilds filePath at tap time rather than reusing the bound one, so a
        // download that finished after binding is still noticed. The position used is the one
        // captured at bind time.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String filePath = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";

                if (StringUtil.fileExists(filePath)) {

                    // Same file as the current one: pause or resume the existing player. An
                    // IllegalStateException from a player in the wrong state is printed and the
                    // tap has no effect. A different file, or no player, goes through playSong
                    // instead.
                    if (currentPath.equalsIgnoreCase(filePath)) {
                        if (player != null) {
                            boolean isPlaying = player.isPlaying();
                            try {
                                if (isPlaying) {
                                    player.pause();
                                    ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_play, null);
                                } else {
                                    player.start();
                                    ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_pause, null);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                playSong(filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            playSong(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    downloadWithProgress(holder, songs.get(position).getDownloadUrl(), SBitManagerApp.Sound(), songs.get(position).getTitle(), position);
                }

            }
        });

        // Tapping anywhere on the row behaves exactly like the play button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";
                if (StringUtil.fileExists(filePath)) {

                    if (currentPath.equalsIgnoreCase(filePath)) {
                        if (player != null) {
                            boolean isPlaying = player.isPlaying();
                            try {
                                if (isPlaying) {
                                    player.pause();
                                    ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_play, null);
                                } else {
                                    player.start();
                                    ImageHelper.loadImage(context, holder.playIcon, R.drawable.s_pause, null);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                playSong(filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            playSong(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    downloadWithProgress(holder, songs.get(position).getDownloadUrl(), SBitManagerApp.Sound(), songs.get(position).getTitle(), position);
                }

            }
        });


        // Only acts on a downloaded file; otherwise it starts the same download as the other taps.
        holder.useIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filePath = SBitManagerApp.Sound() + songs.get(position).getTitle() + ".mp3";
                if (StringUtil.fileExists(filePath)) {
                    // The title is stored globally before the ad is shown, so it is already set
                    // when the ad callback runs.
                    AppGlobals.currentTitle = songs.get(position).getTitle();

                    // If put fails, the JSONException is only printed, and the object is still
                    // sent with whichever keys were added.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("soundpath", filePath);
                        object.put("lyrics", songs.get(position).getLyrics());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The Unity call and the finish run only once the interstitial reports it has
                    // finished. The context must be a SongListActivity, or the cast throws a
                    // ClassCastException.
                    AdManager.getInstance().showAdMobInterstitial(context, new AdManager.AdFailedListener() {
                        @Override
                        public void onAdFinished() {
                            AppGlobals.adsEnabled = false;
                            SBitManagerApp.UnityCall("SelectMusic", "GetSelectedMusic", object.toString());
                            ((SongListActivity) context).finish();
                        }
                    });
                } else {
                    downloadWithProgress(holder, songs.get(position).getDownloadUrl(), SBitManagerApp.Sound(), songs.get(position).getTitle(), position);
                }


            }
        });

    }


    /**
     * First checks that the target file stays inside downloadDir, then switches the row to the
     * progress ring. After a 100 ms delay it starts a DownloadTask writing
     * downloadDir/filename.mp3. The no-argument Handler posts to the calling thread's looper, so
     * this must run on a looper thread such as the UI thread the click handlers use.
     */
    public void downloadWithProgress(final SongViewHolder holder, final String url, final String downloadDir, final String filename, final int position) {

        // Names that escape the directory are dropped silently. For example, the title "../x"
        // resolves outside downloadDir, so the tap does nothing and the row keeps its download
        // icon.
        if (!isInsideDir(downloadDir, filename + ".mp3")) {
            return;
        }

        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        holder.useIcon.setVisibility(View.GONE);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadTask.create(url, downloadDir, filename + ".mp3")
                        .build()
                        .setOnStartListener(new OnStartListener() {
                            @Override
                            public void onStart() {
                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                            }
                        })
                        .setOnRetryListener(new OnRetryListener() {
                            @Override
                            public void onRetry() {
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override public void onProgress(DownloadProgress progress) {
                                // Whole-number percent; for example, 512 of 2048 bytes gives 51200
                                // / 2048 = 25.
                                final long percent = (progress.downloaded * 100L) / progress.total;
                                // A holder recycled for another song no longer shows this one.
                                if (holder.getAdapterPosition() == position) {
                                    holder.progressView.setCurrentProgress((int) percent);
                                }


                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onComplete() {

                                // Icons change only if this holder still shows the same position;
                                // otherwise the rebind below sets them.
                                if (holder.getAdapterPosition() == position) {
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.useIcon.setVisibility(View.VISIBLE);
                                }
                                // Built the same way as the bound path (dir + title + ".mp3") so
                                // it can match currentPath. It is then handled with the same rule
                                // as a tap: toggle if it is the current file, otherwise start it
                                // with playSong.
                                String filePath = StringUtil.concat(new StringBuilder().append(downloadDir), filename, ".mp3");
                                if (currentPath.equalsIgnoreCase(filePath)) {
                                    if (player != null) {
                                        boolean isPlaying = player.isPlaying();
                                        try {
                                            if (isPlaying) {
                                                player.pause();

                                            } else {
                                                player.start();

                                            }
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        try {
                                            playSong(filePath);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        playSong(filePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Rebinds every row so the finished song, and any holder recycled
                                // away from it, show the icons that match the file now on disk.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(DownloadError error) {
                                // The row goes back to its download icon, so the song can be
                                // fetched again.
                                if (holder.getAdapterPosition() == position) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }, 100);

    }

    /**
     * Canonicalises the base directory (the working directory "." when dir is null or empty) and
     * the target, then walks up the target's parents looking for the base. For example, dir "/m"
     * with "a.mp3" gives "/m/a.mp3", whose parent is "/m", so the result is true. With "../b.mp3"
     * the target is "/b.mp3", whose only parent is "/", so the result is false. Any IOException
     * while resolving also yields false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String baseDir = dir == null ? "" : dir;
            File base = (baseDir.isEmpty() ? new File(".") : new File(baseDir)).getCanonicalFile();
            File target = (baseDir.isEmpty() ? new File(name) : new File(baseDir, name)).getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads through SongDownloader instead of DownloadTask. On completion it applies the same
     * toggle-or-play rule to the returned path, then rebinds all rows; a cancel does nothing.
     */
    public void downloadSong(ItemStats item, SongViewHolder holder) {

        new SongDownloader(context, holder, item.getTitle(), item.getId(), item.getDownloadUrl(), item.getCategoryId(), item.getLyrics(), new SongDownloader.DownloadListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(String filePath) {
                if (currentPath.equalsIgnoreCase(filePath)) {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.start();
                        }
                    } else {
                        try {
                            playSong(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        playSong(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                notifyDataSetChanged();

            }
        });
    }


    /**
     * currentPath is set before loading, so the rebind at the end treats this file as the current
     * one. A null player is recreated here with looping on.
     */
    public void playSong(String filePath) {
        currentPath = filePath;

        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setLooping(true);

            }
            // reset, then setDataSource, prepare and start: this order is what lets MediaPlayer
            // load a new file from any state. prepare is synchronous and blocks until the file is
            // ready.
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            // When playback ends, rows are rebound; isPlaying is then false, so the song's icon
            // returns to play.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Cleared so that a later tap loads the song again instead of resuming the idle player.
            currentPath = "";
            AppGlobals.showToast(context, "Error Playing Song");
        }
        // Runs after success and after failure alike, so the play/pause icons always reflect the
        // outcome.
        notifyDataSetChanged();
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text,
     * visibility and listeners.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, sizeView;
        public LinearLayout downloadIcon, playButton, itemLayout;
        public LinearLayout useIcon;
        public ImageView playIcon;
        public CircularProgressIndicator progressView;


        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_name);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            playIcon = itemView.findViewById(R.id.play_icon);
            playButton = itemView.findViewById(R.id.s_play_icon);
            itemLayout = itemView.findViewById(R.id.song_item_linear);
            useIcon = itemView.findViewById(R.id.use_icon);
            sizeView = itemView.findViewById(R.id.song_size);
            // The circular ring that downloadWithProgress shows and fills with the download
            // percent.
            progressView = itemView.findViewById(R.id.theme_download_progress);


        }
    }
}
