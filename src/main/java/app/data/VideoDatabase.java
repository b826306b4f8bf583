/*
 * Stores saved videos in a local SQLite database and holds the key strings used in catalogue
 * requests. VideoDao opens a new VideoDbHelper for each call, runs one insert, query, lookup or
 * delete against the table the caller names, and closes the connection before returning.
 * VideoDbHelper creates the favorite, all-video and template tables on first use. On any upgrade
 * it drops all of them and creates them again, which loses the stored rows. The favorite and
 * all-video tables share one column layout, so the same DAO methods serve both.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.catalog.model.CategoryConfig;
import app.util.StringUtil;

public class VideoDatabase {

    /**
     * Values for the lyrics request field, as set by the ParticleFilter parameter builders.
     */
    public static final String VIDEO_CATEGORY_KEY = "videolyricscategory";
    public static final String SOUND_CATEGORY_KEY = "soundlyricscategory";
    public static final String NEW_PARTICLE_KEY = "newparticle";
    public static final String AD_BANNER_KEY = "adbanner";
    /**
     * Field names of the request parameters built in ParticleFilter.
     */
    public static final String LYRICS_KEY = "lyrics";
    public static final String SBIT_KEY = "sbit";
    public static final String PNA_KEY = "pna";
    /**
     * Holds the same table name as TEMPLATE_TABLE.
     */
    public static final String TEMPLATE_TABLE_NAME = "DB_TEMPLATE";

    public static final String FAVORITE_TABLE = "DB_FAVORITE";
    public static final String ALL_VIDEO_TABLE = "DB_ALL_VIDEO";
    public static final String TEMPLATE_TABLE = "DB_TEMPLATE";

    public static class VideoDao {

        /**
         * Every field is stored as text. String concatenation turns a null getter result into the
         * text "null", while SQLite's INTEGER affinity turns digit strings such as "5" in ThemeId,
         * Cat_Id and Id back into numbers. Returns true whenever insert completes without an
         * SQLiteException. No check on video_name is made, so inserting the same video twice gives
         * two rows.
         */
        public static boolean insertVideo(Context context, CategoryConfig video, String tableName) {
            SQLiteDatabase database = new VideoDbHelper(context).getWritableDatabase();

            ContentValues initialValues = new ContentValues();
            initialValues.put(VideoDbHelper.TEMPLATE_ID_COLUMN, StringUtil.newBuilder("").append(video.getTemplateId()).toString());
            initialValues.put(VideoDbHelper.THEME_ID_COLUMN, video.getThemeId() + "");

            initialValues.put(VideoDbHelper.SOUND_COLUMN, "" + video.getSoundUrl());
            initialValues.put(VideoDbHelper.IMAGE_COLUMN, "" + video.getThumbUrl());
            initialValues.put(VideoDbHelper.LYRICS_CONTENT_COLUMN, "" + video.getLyricsContent());
            initialValues.put(VideoDbHelper.VIDEO_NAME_COLUMN, "" + video.getName());

            // The category id goes into Cat_Id and the video id into Id.
            initialValues.put(VideoDbHelper.CAT_ID_COLUMN, "" + video.getCategoryId());
            initialValues.put(VideoDbHelper.ID_COLUMN, "" + video.getVideoId());

            try {
                database.insert(tableName, null, initialValues);
                database.close();
                return true;
            } catch (SQLiteException e) {
                database.close();
                return false;
            }
        }

        /**
         * Reads every row of the named table into a new CategoryConfig each. An empty table gives
         * an empty list, because moveToFirst fails and isAfterLast is already true. An
         * SQLiteException mid-read returns the rows built so far.
         */
        public static ArrayList<CategoryConfig> queryVideos(Context context, String tableName) {
            SQLiteDatabase database = new VideoDbHelper(context).getReadableDatabase();
            ArrayList<CategoryConfig> videoList = new ArrayList<CategoryConfig>();
            try {
                // The table name is concatenated into the SQL, so it has to be a real table name
                // such as FAVORITE_TABLE or ALL_VIDEO_TABLE.
                Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + ";", null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CategoryConfig video = new CategoryConfig();
                    video.setTemplateId(cursor.getString(cursor.getColumnIndex(VideoDbHelper.TEMPLATE_ID_COLUMN)));

                    video.setCategoryId(cursor.getInt(cursor.getColumnIndex(VideoDbHelper.CAT_ID_COLUMN)));
                    video.setVideoId(cursor.getInt(cursor.getColumnIndex(VideoDbHelper.ID_COLUMN)));
                    video.setThemeId(cursor.getInt(cursor.getColumnIndex(VideoDbHelper.THEME_ID_COLUMN)));

                    video.setSoundUrl(cursor.getString(cursor.getColumnIndex(VideoDbHelper.SOUND_COLUMN)));
                    video.setThumbUrl(cursor.getString(cursor.getColumnIndex(VideoDbHelper.IMAGE_COLUMN)));
                    video.setLyricsContent(cursor.getString(cursor.getColumnIndex(VideoDbHelper.LYRICS_CONTENT_COLUMN)));
                    video.setName(cursor.getString(cursor.getColumnIndex(VideoDbHelper.VIDEO_NAME_COLUMN)));
                    videoList.add(video);
                    cursor.moveToNext();
                }
                cursor.close();
                database.close();
            } catch (SQLiteException exception) {
                database.close();
            }
            return videoList;
        }

        /**
         * Compares video_name exactly and case-sensitively, with the name bound as a parameter;
         * returns true when at least one row matches, and false after an SQLiteException.
         */
        public static boolean existsVideo(Context context, String videoName, String tableName) {
            SQLiteDatabase database = new VideoDbHelper(context).getReadableDatabase();
            boolean isVideoExists = false;
            String empQuery = "SELECT * FROM " + tableName + " WHERE video_name = ?";
            try {
                // String.valueOf turns a null name into the text "null", and that text is what
                // gets searched for.
                Cursor cursor = database.rawQuery(empQuery, new String[]{String.valueOf(videoName)});
                if (cursor.getCount() > 0) {
                    isVideoExists = true;
                }
                cursor.close();
                database.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                database.close();
            }
            return isVideoExists;
        }

        /**
         * Removes every row whose video_name equals the given name, not just the first; a name
         * with no rows changes nothing.
         */
        public static void deleteVideo(Context context, String videoName, String tableName) {
            SQLiteDatabase database = new VideoDbHelper(context).getReadableDatabase();
            try {
                database.delete(tableName, VideoDbHelper.VIDEO_NAME_COLUMN + "=?", new String[]{videoName});
                database.close();
            } catch (SQLiteException e) {
                database.close();
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens db_sbitvideo at version 7; SQLiteOpenHelper calls onCreate when the file is new and
     * onUpgrade when the stored version is lower.
     */
    public static class VideoDbHelper extends SQLiteOpenHelper {

        /**
         * Declared INTEGER PRIMARY KEY, so SQLite fills it with the rowid when an insert leaves it
         * out, as insertVideo does.
         */
        public static final String ROW_ID_COLUMN = "_id";
        public static final String TEMPLATE_ID_COLUMN = "TemplateId";
        public static final String THEME_ID_COLUMN = "ThemeId";
        public static final String SOUND_COLUMN = "sound";
        public static final String IMAGE_COLUMN = "image";
        public static final String LYRICS_CONTENT_COLUMN = "lyricsContent";
        public static final String VIDEO_NAME_COLUMN = "video_name";


        public static final String CAT_ID_COLUMN = "Cat_Id";
        public static final String ID_COLUMN = "Id";


        /**
         * Columns used only by the template table.
         */
        public static final String CAT_IMAGE_COLUMN = "cat_image";
        public static final String CAT_NAME_COLUMN = "cat_name";


        public static final String DATABASE_NAME = "db_sbitvideo";
        /**
         * Raising this number makes onUpgrade run on existing installs, which wipes all three
         * tables.
         */
        public static final int DATABASE_VERSION = 7;

        public final String favoriteTableSql = "CREATE TABLE IF NOT EXISTS "
                + FAVORITE_TABLE + " ( " + ROW_ID_COLUMN + " INTEGER PRIMARY KEY, "
                + TEMPLATE_ID_COLUMN + " TEXT , " + THEME_ID_COLUMN + " INTEGER , "
                + SOUND_COLUMN + " TEXT , "
                + IMAGE_COLUMN + " TEXT , " + LYRICS_CONTENT_COLUMN + " TEXT , "
                + VIDEO_NAME_COLUMN + " TEXT , " + CAT_ID_COLUMN + " INTEGER ,"
                + ID_COLUMN + " INTEGER);";

        public final String allVideoTableSql = "CREATE TABLE IF NOT EXISTS "
                + ALL_VIDEO_TABLE + " ( " + ROW_ID_COLUMN + " INTEGER PRIMARY KEY, "
                + TEMPLATE_ID_COLUMN + " TEXT , " + THEME_ID_COLUMN + " INTEGER , "
                + SOUND_COLUMN + " TEXT , "
                + IMAGE_COLUMN + " TEXT , " + LYRICS_CONTENT_COLUMN + " TEXT , "
                + VIDEO_NAME_COLUMN + " TEXT , " + CAT_ID_COLUMN + " INTEGER ,"
                + ID_COLUMN + " INTEGER);";

        /**
         * Same statement as allVideoTableSql; because of IF NOT EXISTS, running it a second time
         * in onCreate creates nothing.
         */
        public final String allVideoTableSqlBackup = "CREATE TABLE IF NOT EXISTS "
                + ALL_VIDEO_TABLE + " ( " + ROW_ID_COLUMN + " INTEGER PRIMARY KEY, "
                + TEMPLATE_ID_COLUMN + " TEXT , " + THEME_ID_COLUMN + " INTEGER , "
                + SOUND_COLUMN + " TEXT , "
                + IMAGE_COLUMN + " TEXT , " + LYRICS_CONTENT_COLUMN + " TEXT , "
                + VIDEO_NAME_COLUMN + " TEXT , " + CAT_ID_COLUMN + " INTEGER ,"
                + ID_COLUMN + " INTEGER);";


        /**
         * The template table holds category rows: an id, an image and a name.
         */
        public final String templateTableSql = "CREATE TABLE IF NOT EXISTS "
                + TEMPLATE_TABLE + " ( " + ROW_ID_COLUMN + " INTEGER PRIMARY KEY, "
                + CAT_ID_COLUMN + " INTEGER , "
                + CAT_IMAGE_COLUMN + " TEXT ,"
                + CAT_NAME_COLUMN + " TEXT " + " );";

        public VideoDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(favoriteTableSql);
            database.execSQL(allVideoTableSql);

            database.execSQL(allVideoTableSqlBackup);
            database.execSQL(templateTableSql);

        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // The drops run whatever oldVersion and newVersion are, and onCreate then rebuilds
            // empty tables, so saved favorites and videos are lost on any upgrade.
            database.execSQL(" DROP TABLE IF EXISTS " + FAVORITE_TABLE + " ");
            database.execSQL(" DROP TABLE IF EXISTS " + ALL_VIDEO_TABLE + " ");
            database.execSQL(" DROP TABLE IF EXISTS " + TEMPLATE_TABLE + " ");
            onCreate(database);
        }
    }
}
