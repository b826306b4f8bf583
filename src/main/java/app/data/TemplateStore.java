package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.tellenex.photolyricalvideo.sbitlyrics.DataBaseFile.RequestHandler;

/**
 * The SQLite store of the template catalog: the categories and themes fetched from the server,
 * and the particle rows of the templates whose bundle is on this device.
 */
public class TemplateStore extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "db_sbittemplate";
    public static final int DATABASE_VERSION = 1;
    public static final String CATEGORY_TABLE = "category";
    public static final String THEME_TABLE = "theme";
    public static final String PARTICLE_TABLE = "particle";

    public TemplateStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens the store and starts fetching the template catalog into it; Unity is told when the
     * catalog is ready, or that there is no connection.
     */
    public static void init(Context context) {
        ParticleFilter.FetchThemesTask task = new ParticleFilter.FetchThemesTask(context);
        task.store = new TemplateStore(context);
        task.execute(AsyncHttpClient.getUrlWithQueryString(true, RequestHandler.getV4(), ParticleFilter.buildNewParticleParams()));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CATEGORY_TABLE + " (id INTEGER PRIMARY KEY, name TEXT, icon_url TEXT)");
        db.execSQL("CREATE TABLE " + THEME_TABLE + " (id INTEGER PRIMARY KEY, category_id INTEGER, theme_name TEXT,"
                + " prefab_name TEXT, theme_url TEXT, thumb_url TEXT, particle_url TEXT, is_lock INTEGER, position INTEGER)");
        db.execSQL("CREATE TABLE " + PARTICLE_TABLE + " (id INTEGER PRIMARY KEY, category_id INTEGER, theme_name TEXT,"
                + " prefab_name TEXT, thumb TEXT, particle TEXT, extra TEXT, particle_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + THEME_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PARTICLE_TABLE);
        onCreate(db);
    }

    public void addCategory(int id, String name, String iconUrl) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("icon_url", iconUrl);
        getWritableDatabase().insertWithOnConflict(CATEGORY_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addTheme(int id, int categoryId, String themeName, String prefabName, String themeUrl, String thumbUrl,
                         String particleUrl, int isLock, int position) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("category_id", categoryId);
        values.put("theme_name", themeName);
        values.put("prefab_name", prefabName);
        values.put("theme_url", themeUrl);
        values.put("thumb_url", thumbUrl);
        values.put("particle_url", particleUrl);
        values.put("is_lock", isLock);
        values.put("position", position);
        getWritableDatabase().insertWithOnConflict(THEME_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Saves the particle row of a template, replacing an earlier row with the same id.
     */
    public void saveTemplate(int id, int categoryId, String themeName, String prefabName, String thumb, String particle,
                             String extra, String particleUrl) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("category_id", categoryId);
        values.put("theme_name", themeName);
        values.put("prefab_name", prefabName);
        values.put("thumb", thumb);
        values.put("particle", particle);
        values.put("extra", extra);
        values.put("particle_url", particleUrl);
        getWritableDatabase().insertWithOnConflict(PARTICLE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateThumbPath(int id, String path) {
        ContentValues values = new ContentValues();
        values.put("thumb", path);
        getWritableDatabase().update(PARTICLE_TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void clearCategories() {
        getWritableDatabase().delete(CATEGORY_TABLE, null, null);
    }

    public void clearThemes() {
        getWritableDatabase().delete(THEME_TABLE, null, null);
    }

    public void clearParticles() {
        getWritableDatabase().delete(PARTICLE_TABLE, null, null);
    }

    /**
     * All fetched themes, in their catalog order.
     */
    public Cursor getAllTemplates() {
        return getReadableDatabase().query(THEME_TABLE, null, null, null, null, null, "position, id");
    }

    public Cursor getTemplateById(int id) {
        return getReadableDatabase().query(THEME_TABLE, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    public Cursor getParticleInfo(int id) {
        return getReadableDatabase().query(PARTICLE_TABLE, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    /**
     * 1 once a fetched catalog is stored, else 0.
     */
    public int getStatus() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), THEME_TABLE) > 0 ? 1 : 0;
    }

    /**
     * Closes the open database, so the next call reads the store afresh.
     */
    public void refresh() {
        close();
    }
}
