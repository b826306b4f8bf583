/*
 * Shows the video themes of one category in a two-column grid and lets the user download and open
 * them. onCreateView reads the category id from the arguments and starts LoadThemesTask. That task
 * fetches the list from AppGlobals and builds the adapter and layout manager in the background,
 * then attaches them to the RecyclerView in onPostExecute. Tapping a content row opens its detail
 * screen after an interstitial when both the .mp3 sound and the .png image exist locally;
 * otherwise it starts a DownloadThemeTask, which writes the sound and then runs a nested task that
 * saves the thumbnail as the image. Download tasks are kept in a fragment list that onDestroy
 * cancels.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Fragment;

import app.util.StringUtil;
import app.data.AdManager;
import app.data.AppGlobals;
import app.data.ImageHelper;
import app.data.TemplateStore;
import app.data.VideoDatabase;
import app.catalog.model.CategoryConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.NativeAdLayout;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VideoThemeFragment extends Fragment {

    public static final String TAG = "VideoThemeFragment";
    public RecyclerView recyclerView;
    /**
     * Read from the "cat_id" argument in onCreateView and passed to
     * AppGlobals.findVideosByCategory by LoadThemesTask.
     */
    public int categoryId;
    public Context context;
    /**
     * LoadThemesTask.doInBackground replaces this list, and the adapter is built on that same list
     * object, so both see the same items.
     */
    public ArrayList<CategoryConfig> themeArrayList = new ArrayList<>();
    public ThemeRecycleAdapter adapter;
    /**
     * Holds each DownloadThemeTask started from any row, so onDestroy can cancel every one still
     * running.
     */
    public ArrayList<AsyncTask> downloadTasks = new ArrayList<>();
    public final static int AD_COUNT = 9;
    public TemplateStore manager;

    public VideoThemeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity; the adapter later uses it for image loading, favourite lookups,
        // ads and the media-scan broadcast.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_theme, container, false);

        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle, or bundle is null and this call
        // throws; a bundle without "cat_id" gives 0.
        categoryId = bundle.getInt("cat_id");
        manager = new TemplateStore(context);

        // Views are bound before doWork, so recyclerView is already set when
        // LoadThemesTask.onPostExecute attaches the adapter.
        bindViews(rootView);
        setEvents();
        doWork();
        return rootView;
    }

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.home_recycler_themes);
    }

    private void setEvents() {

    }

    private void doWork() {
        // Loading runs in the background; the list and adapter become visible only when
        // onPostExecute runs on the main thread.
        new LoadThemesTask().execute();
    }

    // Every item takes a single grid column
    public int getItemSpanSize(int position) {
        // With the two-span grid built in LoadThemesTask, this gives two items per row, with ad
        // and empty items sized the same as content items.
        return 1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt lets a running DownloadThemeTask stop between reads, where it
        // deletes its partial sound file.
        for (AsyncTask mAsync : downloadTasks) {
            if (mAsync != null) {
                mAsync.cancel(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume can run before LoadThemesTask has created the adapter. The null
        // adapter then throws, and that is caught here.
        try {
            // Rebinding every row lets the downloaded and favourite icons pick up files and
            // database changes made while the fragment was not visible.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class LoadThemesTask extends AsyncTask<String, Void, String> {
        public GridLayoutManager staggeredGridLayoutManager;

        @Override
        public String doInBackground(String... params) {
            // Runs off the main thread, so the category lookup does not block the UI.
            themeArrayList = AppGlobals.findVideosByCategory(categoryId);
            // The adapter and layout manager are only created here; they are attached to the
            // RecyclerView in onPostExecute, on the main thread.
            adapter = new ThemeRecycleAdapter(context, themeArrayList);
            staggeredGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            // The span lookup defers to getItemSpanSize for every position.
            staggeredGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemSpanSize(position);
                }
            });
            // The result is not used; onPostExecute works only from the fields set above.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The layout manager is set before the adapter, so the first layout already uses the
            // two-column grid.
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setAdapter(adapter);
            // Tells the RecyclerView that item changes do not alter its own size, so it can skip
            // measuring itself again on updates.
            recyclerView.setHasFixedSize(true);
            // View type 1 is the adapter's AD_TYPE; its recycled pool keeps up to 50 holders
            // instead of RecyclerView's default of 5.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 50);
        }

        public LoadThemesTask() {
            // Runs when doWork creates the task, before the background load, clearing the current
            // list that the new category list then replaces.
            themeArrayList.clear();
        }
    }

    /**
     * Binds three kinds of rows, chosen by each CategoryConfig's viewType: ad rows, empty
     * placeholders and content rows with download and favourite controls.
     */
    public class ThemeRecycleAdapter extends RecyclerView.Adapter<ThemeRecycleAdapter.Holder> {
        public Context context;
        public ArrayList<CategoryConfig> themeArrayList = new ArrayList<>();
        /**
         * These codes are compared with CategoryConfig.viewType; any value other than 1 or 2 is
         * treated as content.
         */
        public int AD_TYPE = 1;
        public int CONTENT_TYPE = 0;
        public int EMPTY_TYPE = 2;
        public ArrayList<AsyncTask> asyntask = new ArrayList<>();

        public ThemeRecycleAdapter(Context context, ArrayList<CategoryConfig> themeArrayList) {
            this.context = context;
            this.themeArrayList = themeArrayList;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View adView;
            // Ad rows inflate ad_item_theme; empty and content rows both use item_theme.
            if (viewType == AD_TYPE) {
                adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item_theme, parent, false);

            } else {
                adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
            }
            return new Holder(adView);
        }

        @Override
        public int getItemViewType(int position) {
            // For example, viewType 1 maps to AD_TYPE, 2 to EMPTY_TYPE, and 0 or 5 to
            // CONTENT_TYPE.
            if (themeArrayList.get(position).viewType == AD_TYPE) {
                return AD_TYPE;
            } else if (themeArrayList.get(position).viewType == EMPTY_TYPE) {
                return EMPTY_TYPE;
            } else {
                return CONTENT_TYPE;
            }
        }

        @Override
        public void onBindViewHolder(final @NonNull Holder holder, int position) {
            final CategoryConfig theme = themeArrayList.get(position);
            if (theme.viewType == AD_TYPE) {
                // Ad rows only have their ad views made visible; no content is bound to them.
                holder.adContainer.setVisibility(View.VISIBLE);
                holder.adText.setVisibility(View.VISIBLE);
                holder.img_native.setVisibility(View.VISIBLE);

            } else if (theme.viewType == EMPTY_TYPE) {
                // INVISIBLE rather than GONE keeps the placeholder's cell taking space in the
                // grid.
                holder.mainCard.setVisibility(View.INVISIBLE);
            } else {
                // The progress view is reset on every bind because a recycled holder may still
                // show another row's download.
                holder.dPogress.setVisibility(View.GONE);
                holder.IvDownload.setVisibility(View.VISIBLE);
                holder.nameText.setText(theme.name);
                holder.nameText.setSelected(true);
                ImageHelper.loadImage(context, holder.IvThumb, theme.thumbUrl, null);
                // The icon shows a theme as downloaded when only its sound exists; for theme
                // "Rain" this checks Sound() + "Rain.mp3".
                if (StringUtil.fileExists(SBitManagerApp.Sound() + theme.getName() + ".mp3")) {
                    holder.s_down.setVisibility(View.GONE);
                    holder.s_use.setVisibility(View.VISIBLE);
                } else {
                    holder.s_down.setVisibility(View.VISIBLE);
                    holder.s_use.setVisibility(View.GONE);
                }
                holder.mainCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list is read again with the position captured at bind time, not the
                        // holder's current position.
                        final CategoryConfig selected = themeArrayList.get(position);
                        String soundPath = SBitManagerApp.Sound() + themeArrayList.get(position).getName() + ".mp3";
                        final String imagePath = SBitManagerApp.ImageSelected() + themeArrayList.get(position).getName() + ".png";
                        // Both files are required to open the theme; the detail screen opens only
                        // from onAdFinished, after the interstitial, with the two local paths.
                        if (StringUtil.fileExists(soundPath) && StringUtil.fileExists(imagePath)) {
                            AdManager.getInstance().showAdMobInterstitial(context, new AdManager.AdFailedListener() {
                                @Override
                                public void onAdFinished() {
                                    VideoListActivity.getInstance().openHomeThemeDetailed(//
                                        selected.getName(),//
                                        selected.getTemplateId(),//
                                        String.valueOf(selected.getThemeId()),//
                                        soundPath,//
                                        imagePath,//
                                        selected.getLyricsContent());
                                }
                            });
                        } else {
                            // With a missing sound or image, tapping the row downloads again
                            // instead of opening it.
                            downloadTheme(themeArrayList.get(position), holder);
                        }
                    }
                });

                // The favourite state is keyed on name in the "DB_FAVORITE" table.
                if (VideoDatabase.VideoDao.existsVideo(context, theme.name, "DB_FAVORITE")) {
                    // An entry already in favourites shows the unlike control, and a missing one
                    // shows the like control.
                    holder.dLike.setVisibility(View.GONE);
                    holder.dUnlike.setVisibility(View.VISIBLE);
                } else {
                    holder.dUnlike.setVisibility(View.GONE);
                    holder.dLike.setVisibility(View.VISIBLE);
                }

                holder.dLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database is updated and the icons flip at once; notifyDataSetChanged
                        // then rebinds every row, which reads the favourite state again from
                        // VideoDatabase.
                        AppGlobals.addFavorite(context, theme);
                        holder.dLike.setVisibility(View.GONE);
                        holder.dUnlike.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    }
                });

                holder.dUnlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same sequence as liking: remove the entry, swap the icons, then rebind
                        // every row from the database.
                        AppGlobals.removeFavorite(context, theme);
                        holder.dUnlike.setVisibility(View.GONE);
                        holder.dLike.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return themeArrayList.size();
        }

        /**
         * Shows the progress view in place of the download icon. The task is kept in the
         * fragment's list, which onDestroy cancels.
         */
        public void downloadTheme(final CategoryConfig theme, final Holder holder) {
            holder.dPogress.setVisibility(View.VISIBLE);
            holder.IvDownload.setVisibility(View.GONE);
            DownloadThemeTask thDownloadLyrics = new DownloadThemeTask(theme, holder);
            // AsyncTask.execute returns the task itself, so the list holds the running task.
            VideoThemeFragment.this.downloadTasks.add(thDownloadLyrics.execute());
        }

        public class Holder extends RecyclerView.ViewHolder {
            public LinearLayout mainCard, dPogress;
            public RelativeLayout IvDownload, RlText;
            public ImageView IvThumb, s_down;
            public LottieAnimationView ivprogress;
            public TextView nameText, TvPercent, s_use, adText;
            public FrameLayout adContainer;

            public ImageView img_native;
            public NativeAdLayout adLayout;

            public RelativeLayout dLike, dUnlike;


            /**
             * Both ad and content ids are looked up whatever layout was inflated, so ids missing
             * from that layout leave their fields null; onBindViewHolder touches only the fields
             * used by the row's type.
             */
            public Holder(@NonNull View itemView) {
                super(itemView);

                mainCard = itemView.findViewById(R.id.theme_main_card);
                s_down = itemView.findViewById(R.id.s_down);
                s_use = itemView.findViewById(R.id.s_use);
                dPogress = itemView.findViewById(R.id.dPogress);
                IvDownload = (RelativeLayout) itemView.findViewById(R.id.theme_download_image);
                IvThumb = (ImageView) itemView.findViewById(R.id.theme_thumb_image);
                nameText = itemView.findViewById(R.id.theme_video_name);
                RlText = (RelativeLayout) itemView.findViewById(R.id.theme_name_relative);
                ivprogress = (LottieAnimationView) itemView.findViewById(R.id.theme_download_visulizer);
                TvPercent = (TextView) itemView.findViewById(R.id.theme_download_progress);

                adLayout = itemView.findViewById(R.id.native_ad_container);

                img_native = itemView.findViewById(R.id.img_native);
                adText = itemView.findViewById(R.id.text_ad);
                adContainer = itemView.findViewById(R.id.ad_rl);

                dLike = itemView.findViewById(R.id.dLike);
                dUnlike = itemView.findViewById(R.id.dUnlike);

            }
        }

        /**
         * Downloads the theme's sound to Sound()/name.mp3 while publishing a percentage, then
         * saves the thumbnail as ImageSelected()/name.png.
         */
        public class DownloadThemeTask extends AsyncTask<String, Integer, String> {
            public CategoryConfig theme;
            public Holder viewHolder;
            public String filename, soundfile, imagefile;
            /**
             * The row the download was started from; a holder recycled for another row is left
             * alone.
             */
            public int position;

            public DownloadThemeTask(CategoryConfig theme, Holder viewHolder) {
                this.theme = theme;
                this.viewHolder = viewHolder;
                // Captured when the task is created; if the holder is later bound to another row,
                // the positions differ and the callbacks leave its views alone.
                this.position = viewHolder.getAdapterPosition();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The theme name builds both paths, for example Sound() + name + ".mp3" and
                // ImageSelected() + name + ".png".
                filename = theme.getName();
            }

            @Override
            public String doInBackground(String... sUrl) {

                if (theme.soundUrl != null) {
                    InputStream input = null;
                    OutputStream output = null;
                    HttpURLConnection connection = null;
                    try {

                        URL url = new URL(theme.soundUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        // Asking for an uncompressed body keeps the byte count read in line with
                        // the Content-Length used for the percentage.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.connect();
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            // A non-200 status ends the download before any sound file is created.
                            return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                        }
                        // This is -1 when the server sends no length, and then no progress is
                        // published.
                        int fileLength = connection.getContentLength();

                        soundfile = SBitManagerApp.Sound() + filename + ".mp3";
                        input = connection.getInputStream();
                        output = new FileOutputStream(soundfile);

                        // Reads in 4096-byte chunks into the file. total is a long so that total *
                        // 100 does not overflow on large files.
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {

                            // On cancel the input is closed, the partial sound removed and null
                            // returned, and the finally block still runs.
                            if (isCancelled()) {
                                input.close();
                                new File(soundfile).delete();
                                return null;
                            }
                            total += count;

                            // Example: with fileLength 2,000,000, after 250 chunks total is
                            // 1,024,000, and 1,024,000 * 100 / 2,000,000 = 51, shown as "51%".
                            if (fileLength > 0)
                                publishProgress((int) (total * 100 / fileLength));

                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        // A partly written sound would count as downloaded, so it is removed.
                        if (output != null)
                            new File(soundfile).delete();
                        // "-1" tells onPostExecute the download failed, so it restores the
                        // download icon instead of saving the image.
                        return "-1";
                    } finally {
                        try {
                            if (output != null)
                                output.close();
                            if (input != null)
                                input.close();
                        } catch (IOException ignored) {
                        }

                        // The connection is released on success, error and cancel alike, since the
                        // finally block runs after each return.
                        if (connection != null)
                            connection.disconnect();
                    }
                } else {
                    // With no sound URL nothing is downloaded, but progress still reads 100% and the
                    // image is still saved afterwards.
                    publishProgress(100);
                }
                // Success returns the videoId as a string; onPostExecute only checks that the
                // result differs from "-1".
                return String.valueOf(theme.videoId);
            }

            @Override
            public void onProgressUpdate(Integer... progress) {
                // The percentage is written only while the holder still shows the row that started
                // the download.
                if (viewHolder.getAdapterPosition() == position)
                    viewHolder.TvPercent.setText(progress[0] + "%");
            }

            /**
             * When the task is cancelled, AsyncTask calls onCancelled instead of this method, so
             * the null returned on cancel never reaches this check. Any result other than "-1"
             * leads on to saving the image, including an HTTP status message and the videoId
             * string; "-1" puts the row back to its download icon.
             */
            @Override
            public void onPostExecute(String result) {
                if (!result.equalsIgnoreCase("-1")) {

                    saveImage(context, theme, viewHolder);
                } else if (viewHolder.getAdapterPosition() == position) {
                    // On failure the progress view is hidden again, but only if the holder still
                    // belongs to the same row.
                    viewHolder.dPogress.setVisibility(View.GONE);
                    viewHolder.IvDownload.setVisibility(View.VISIBLE);
                }
            }

            private void saveImage(final Context context, final CategoryConfig theme, final Holder viewHolder) {
                // soundfile is set again here because doInBackground assigns it only when there is
                // a sound URL, and the existence check below needs it.
                soundfile = StringUtil.concat(new StringBuilder().append(SBitManagerApp.Sound()), filename, ".mp3");
                imagefile = StringUtil.concat(new StringBuilder().append(SBitManagerApp.ImageSelected()), filename, ".png");
                // Saving the image is a second task, started after the sound task ends, so the
                // bitmap fetch also runs off the main thread.
                class SaveThisImage extends AsyncTask<Void, Void, Void> {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    public Void doInBackground(Void... parms) {
                        FileOutputStream outb = null;
                        try {
                            // The file is opened before the bitmap is fetched, so a failed fetch
                            // would leave an empty file; the catch blocks delete it.
                            outb = new FileOutputStream(imagefile);
                            // Picasso's get() loads the image synchronously, which is allowed here
                            // because this is doInBackground.
                            Bitmap bmp = Picasso.get().load(theme.thumbUrl).get();
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, outb);
                            // Asks the media scanner to index the new image file.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagefile))));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An opened but unwritten image would count as downloaded.
                            if (outb != null)
                                new File(imagefile).delete();
                        } catch (Exception e) {
                            // Any other failure is ignored, but an unwritten image is removed
                            if (outb != null)
                                new File(imagefile).delete();
                        } finally {
                            try {
                                if (outb != null)
                                    outb.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // A holder that now shows another row is left alone.
                        if (viewHolder.getAdapterPosition() != position)
                            return;
                        viewHolder.dPogress.setVisibility(View.GONE);
                        viewHolder.IvDownload.setVisibility(View.VISIBLE);
                        // The row shows the use icon only when both files exist, the same test the
                        // click handler uses; if the sound saved but the image fetch failed, the
                        // download icon stays.
                        if (new File(soundfile).exists() && new File(imagefile).exists()) {
                            viewHolder.s_down.setVisibility(View.GONE);
                            viewHolder.s_use.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.s_down.setVisibility(View.VISIBLE);
                            viewHolder.s_use.setVisibility(View.GONE);
                        }
                    }
                }
                // Started from DownloadThemeTask.onPostExecute, on the main thread.
                new SaveThisImage().execute();
            }
        }
    }

}
