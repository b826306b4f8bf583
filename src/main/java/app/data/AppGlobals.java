/*
 * Holds app-wide state in static fields shared by every caller in the process: the loaded video,
 * song and category lists plus sound, sort and ad settings. addVideo and addSong append to the
 * lists, and the find methods filter them by category id into new lists, so entries must be added
 * before a search can return them. Favorites are written to or removed from the database through
 * VideoDao, each with a short toast. The remaining helpers read display metrics and the debuggable
 * flag from a Context.
 */
package app.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.ArrayList;

import app.catalog.model.CategoryConfig;
import app.catalog.model.ItemStats;
import app.catalog.model.Preference;
import app.data.VideoDatabase.VideoDao;

public class AppGlobals {

    public static String currentTitle = "";
    public static String adUrl = "";
    public static int selectedIndex;
    public static boolean isDebugEnabled;
    public static boolean soundEnabled = true;
    public static int sortOrder;
    public static boolean isNeedToShowAd;
    public static boolean adsEnabled = true;
    /**
     * Filled by addVideo and read by findVideosByCategory; entries stay in insertion order and
     * duplicates are kept.
     */
    public static ArrayList<CategoryConfig> allVideos =
            new ArrayList<CategoryConfig>();
    public static ArrayList<ItemStats> allSongs =
            new ArrayList<ItemStats>();
    public static ArrayList<Preference> songCategories =
            new ArrayList<Preference>();
    public static String packageName = "com.tellenex.photolyricalvideo.sbitlyrics";

    /**
     * Keeps the videos whose getCategoryId() equals categoryId. It returns a new list, which is
     * empty when nothing matches, and leaves allVideos unchanged.
     */
    public static ArrayList<CategoryConfig> findVideosByCategory(final int categoryId) {
        ArrayList<CategoryConfig> videos = new ArrayList<CategoryConfig>();
        for (CategoryConfig video : allVideos) {
            if (categoryId == video.getCategoryId()) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * The favorite is stored only in the database, not in allVideos.
     */
    public static void addFavorite(Context context, CategoryConfig categoryConfig) {
        Toast.makeText(context, "Liked", Toast.LENGTH_SHORT).show();
        VideoDao.insertVideo(context, categoryConfig, "DB_FAVORITE");
    }

    /**
     * The rows are deleted by video name, the key that existsVideo checks, so other field values
     * do not matter.
     */
    public static void removeFavorite(Context context, CategoryConfig categoryConfig) {
        Toast.makeText(context, "Unliked", Toast.LENGTH_SHORT).show();
        VideoDao.deleteVideo(context, categoryConfig.getName(), "DB_FAVORITE");
    }

    /**
     * Uses the long toast duration, unlike the short one in the favorite methods.
     */
    public static void showToast(Context context, String text) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // applyDimension multiplies dp by the display density and the cast drops the fraction,
        // e.g. 10 dp at density 1.5 gives 15 px, while 3 dp at 1.33 gives 3.99, returned as 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static int getScreenWidth(final Context context) {
        // Width in pixels for the current display metrics, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void addSong(final ItemStats song) {
        allSongs.add(song);
    }
    public static void addVideo(final Context context,final CategoryConfig videoObj) {
        allVideos.add(videoObj);

    }

    /**
     * Works like findVideosByCategory, but matches on getCategoryId().
     */
    public static ArrayList<ItemStats> findSongsByCategory(final int categoryId) {
        ArrayList<ItemStats> songs = new ArrayList<ItemStats>();
        // Keeps matches in list order and returns an empty list when none match or no songs were
        // added.
        for (ItemStats song : allSongs) {
            if (categoryId == song.getCategoryId()) {
                songs.add(song);
            }
        }
        return songs;
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the app's flags; any non-zero result means the bit is
        // set.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
