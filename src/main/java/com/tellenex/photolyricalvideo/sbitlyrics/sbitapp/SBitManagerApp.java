/*
 * Connects a Unity player to the Android side of a lyrical video app. setContext (or SBitLaunch)
 * stores a shared Context and a TemplateStore in static fields, and most other methods read them,
 * so that call must come first. Navigation methods set AppGlobals.isNeedToShowAd to true and start
 * an activity. Unity-facing methods build JSON, set the flag to false, and send it with
 * UnityPlayer.UnitySendMessage. The particle methods keep template records in the store in step
 * with bundle and thumbnail files, which are copied from assets or found on disk.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.sbitapp;

import app.util.StringUtil;
import app.data.TemplateStore;
import app.data.PathHelper;
import app.data.AppGlobals;
import app.media.scan.MediaScanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

import com.tellenex.photolyricalvideo.sbitlyrics.Activity.FrameSelectActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.ImageSelectActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.ShareVideoActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.SongListActivity;
import com.tellenex.photolyricalvideo.sbitlyrics.Activity.VideoListActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBitManagerApp {
    public static final String TAG = "SBitManagerApp";
    /**
     * Assigned by every constructor call and created lazily by instance(), so it holds the most
     * recently constructed object.
     */
    public static SBitManagerApp instance;
    /**
     * Shared by the path getters, rateus and the share methods; it stays null until setContext
     * runs.
     */
    public static Context context;
    /**
     * Created by setContext, or by GetPacticalData if still null; SBitParticleDownload,
     * ParticalReadJson and the five-argument GetHomeTheme use it without a null check.
     */
    public static TemplateStore mDatabaseManager;

    public SBitManagerApp() {
        instance = this;
    }

    /**
     * Calls a fixed list of entry points once each, with empty strings or nulls as arguments, and
     * ends by calling instance().
     */
    public static void CallAllFile() {
        SBitShareRateActivity("");
        SBitVideoSaved("");
        SBitParticleDownload("");
        LaunchSBitLyrics(null);
        ParticalReadJson(null);
        SBitLaunch(null);
        SBitHomeActivity(null);
        SBitImageSelectActivity(null);
        TokenNoUse();
        SBitMainActivity(null);
        SBitMusicListActivity(null);
        UnityCall("", "", "");
        MainVideo();
        CroppedVideo();
        ImageCropped();
        LoadMoreTheme(null);
        instance();
    }

    /**
     * Does the same as SBitMainActivity and SBitHomeActivity: it raises the ad flag before opening
     * VideoListActivity.
     */
    public static void CallMain(Context context) {
        AppGlobals.isNeedToShowAd = true;
        context.startActivity(new Intent(context, VideoListActivity.class));
    }

    /**
     * Each call replaces the store with a new TemplateStore bound to the given context.
     */
    public static void setContext(Context context) {
        SBitManagerApp.context = context;
        mDatabaseManager = new TemplateStore(context);
    }

    /**
     * strings[0] is the video path and strings[1] is compared to "ads" ignoring case, so the array
     * needs at least two elements. The "ads" extra is only added on a match, so a case such as
     * "Ads" adds it but "none" leaves it out.
     */
    public void SBitShareActivity(String[] strings) {
        Intent intent = new Intent(SBitManagerApp.context, ShareVideoActivity.class);
        intent.putExtra("filepath", strings[0].toString());
        intent.putExtra("creation", 1);
        if (strings[1].equalsIgnoreCase("ads")) {
            intent.putExtra("ads", 0);
        }
        // The MediaScanner is built for the file and not kept, so any effect it has comes from its
        // constructor, which runs before the share screen opens.
        new MediaScanner(SBitManagerApp.context, new File(strings[0]));
        SBitManagerApp.context.startActivity(intent);
    }

    /**
     * Opens the store page through rateus first, then the share screen; unlike SBitShareActivity
     * it never adds the "ads" extra.
     */
    public static void SBitShareRateActivity(String string) {
        rateus();
        Intent intent = new Intent(SBitManagerApp.context, ShareVideoActivity.class);
        intent.putExtra("filepath", string);
        intent.putExtra("creation", 1);
        new MediaScanner(SBitManagerApp.context, new File(string));
        SBitManagerApp.context.startActivity(intent);
    }

    /**
     * An instance method that still starts the activity through the static context.
     */
    public void SBitAgainHomeCall(String str) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("Home", str);
        context.startActivity(intent);
    }

    /**
     * value 0 sends the asset to the particle directory and any other value to the thumbnail
     * directory. The directory string is joined to the name with no separator, so it must already
     * end with one. Any exception is swallowed, so a missing asset simply copies nothing.
     */
    public static void CopyPathFile(Context mActivity, String name, int value) {
        try {
            InputStream stream = mActivity.getAssets().open("asset_bundle/" + name);
            String path;
            if (value == 0) {
                path = SBitManagerApp.SBitParticlePath() + name;
            } else {
                path = SBitManagerApp.SBitParticleThumbPath() + name;
            }
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written, so
            // the last partial chunk is not padded.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            stream.close();
            out.flush();
            out.close();
        } catch (Exception e) {
        }
    }

    /**
     * Records a downloaded template in the store. If a particle row already exists, only its
     * thumbnail path is updated. Otherwise a row is saved from whichever local file is present,
     * the thumbnail file being checked first.
     */
    public static void SBitParticleDownload(String templateId) {
        Cursor mTemplate = null, mParticle = null;
        try {
            mTemplate = mDatabaseManager.getTemplateById(Integer.parseInt(templateId));
            // Nothing is saved when no template row matches the id. A non-numeric templateId makes
            // Integer.parseInt throw, and the finally block still closes whichever cursors were
            // opened.
            if (mTemplate.moveToFirst()) {
                mParticle = mDatabaseManager.getParticleInfo(Integer.parseInt(templateId));

                String mParticleUrl = mTemplate.getString(mTemplate.getColumnIndex("particle_url"));
                String mThumbUrl = mTemplate.getString(mTemplate.getColumnIndex("thumb_url"));

                // Keeps the text after the last slash: "a/b/fire.bundle" gives "fire.bundle". With
                // no slash, lastIndexOf returns -1, the start becomes 0, and the whole string is
                // kept.
                String bundlePath = mParticleUrl.substring(mParticleUrl.lastIndexOf("/") + 1);
                String thumbPath = mThumbUrl.substring(mThumbUrl.lastIndexOf("/") + 1);
                // Here the files are not checked; the thumbnail path is rewritten to the local
                // thumbnail directory.
                if (mParticle.moveToFirst()) {
                    mDatabaseManager.updateThumbPath(Integer.parseInt(templateId), SBitManagerApp.SBitParticleThumbPath() + thumbPath);
                } else {
                    // A local thumbnail exists, so the saved row points at the local thumbnail and
                    // bundle and keeps the remote particle URL as its last argument.
                    File file = new File(SBitManagerApp.SBitParticleThumbPath() + thumbPath);
                    if (file.exists()) {
                        // Single quotes in the theme name are doubled, so Rock'n becomes Rock''n,
                        // which is the escaping form of SQL string literals.
                        mDatabaseManager.saveTemplate(Integer.parseInt(templateId), mTemplate.getInt(mTemplate.getColumnIndex("category_id")),
                                mTemplate.getString(mTemplate.getColumnIndex("theme_name")).replaceAll("\'", "\'\'"),
                                mTemplate.getString(mTemplate.getColumnIndex("prefab_name")), SBitManagerApp.SBitParticleThumbPath() + thumbPath,
                                SBitManagerApp.SBitParticlePath() + bundlePath, "", mTemplate.getString(mTemplate.getColumnIndex("particle_url")));
                    } else {
                        // With no local thumbnail, a row is saved only if the bundle file exists,
                        // using the remote thumb URL and an empty last argument. If neither file
                        // exists, nothing is written.
                        file = new File(SBitManagerApp.SBitParticlePath() + bundlePath);
                        if (file.exists()) {
                            mDatabaseManager.saveTemplate(Integer.parseInt(templateId),
                                    mTemplate.getInt(mTemplate.getColumnIndex("category_id")),
                                    mTemplate.getString(mTemplate.getColumnIndex("theme_name")).replaceAll("\'", "\'\'"),
                                    mTemplate.getString(mTemplate.getColumnIndex("prefab_name")), mTemplate.getString(mTemplate.getColumnIndex("thumb_url")),
                                    SBitManagerApp.SBitParticlePath() + bundlePath, "", "");
                        }
                    }
                }
            }
        } finally {
            if (mParticle != null) mParticle.close();
            if (mTemplate != null) mTemplate.close();
        }
    }

    /**
     * The argument is ignored; the Unity object "DIALOG" is always told "OnStopCapturing" with the
     * message "ads".
     */
    public static void SBitVideoSaved(String str) {
        UnityPlayer.UnitySendMessage("DIALOG", "OnStopCapturing", "ads");
    }

    public static void RefereshVideoData(Context context, String str) {
        try {
            // Queues the path for media scanning as video/mp4. The completion callback does
            // nothing, so callers are not told when the scan ends.
            MediaScannerConnection.scanFile(context, new String[]{str}, new String[]{"video/mp4"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other launchers, it raises the ad flag before opening its screen from the caller's
     * context.
     */
    public static void SBitMusicListActivity(Context mContext) {
        AppGlobals.isNeedToShowAd = true;
        mContext.startActivity(new Intent(mContext, SongListActivity.class));
    }

    /**
     * A thin wrapper used by every GetHomeTheme variant to send its payload to
     * "CategoryManagement".
     */
    public static void UnityCall(String gameObject, String methodName, String message) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }

    public static void LaunchSBitLyrics(Context ctx) {
        TemplateStore.init(ctx);
    }

    /**
     * setContext must run before init here, because it creates the store that later calls depend
     * on; LaunchSBitLyrics does only the init step.
     */
    public static void SBitLaunch(Context mActivity) {
        SBitManagerApp.setContext(mActivity);
        TemplateStore.init(mActivity);
    }

    public static void SBitMainActivity(Context mContext) {
        AppGlobals.isNeedToShowAd = true;
        mContext.startActivity(new Intent(mContext, VideoListActivity.class));
    }

    public static void SBitHomeActivity(Context mContext) {
        AppGlobals.isNeedToShowAd = true;
        mContext.startActivity(new Intent(mContext, VideoListActivity.class));
    }

    /**
     * Like the other path getters, this resolves against the static context, so it relies on
     * setContext having run.
     */
    public static String getMainSavedPath() {
        return PathHelper.getMainSavedPath(context);
    }

    public static void SBitImageSelectActivity(Context mContext) {
        AppGlobals.isNeedToShowAd = true;
        mContext.startActivity(new Intent(mContext, ImageSelectActivity.class));
    }

    public static void LoadMoreTheme(Context mContext) {
        AppGlobals.isNeedToShowAd = true;
        mContext.startActivity(new Intent(mContext, FrameSelectActivity.class));
    }

    public static void TextEdit(Context mContext) {
    }

    public static void TokenNoUse() {
    }

    public static void SBitSavedFailed(Context mContext) {
    }

    /**
     * Builds the Play Store details URL from AppGlobals.packageName and opens it with ACTION_VIEW
     * through the static context.
     */
    public static void rateus() {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(StringUtil.newBuilder("https://play.google.com/store/apps/details?id=").append(AppGlobals.packageName).toString()));
        context.startActivity(viewIntent);
    }

    public static void GetHomeTheme(Context context) {
        // The template and theme ids are fixed, the sound file is read from the app's files
        // directory, and the lyrics are a fixed JSON string.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("TemplateId", "113");
            mJsonObject.put("ThemeId", "24");
            mJsonObject.put("sound", context.getFilesDir().getAbsolutePath() + "/sbitmusic.mp3");
            mJsonObject.put("image", context.getFilesDir().getAbsolutePath() + "/image.jpg");
            mJsonObject.put("lyricsContent", "{\"_LyricalContent\":[{\"Lyrics\":\"Bole Jo Koyal Baagon Mai Haaye...\",\"LyricsTime\":0.0},{\"Lyrics\":\"Bole Jo Koyal Baagon Mai\",\"LyricsTime\":4.5},{\"Lyrics\":\"Yaad Mujhe Bhi Aane Lagi\",\"LyricsTime\":9.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai\",\"LyricsTime\":13.0},{\"Lyrics\":\"Ho Yaad Mujhe Sataane Lagi\",\"LyricsTime\":19.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai...\",\"LyricsTime\":23.0}]}");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The send happens in finally, so Unity receives the payload even after a
            // JSONException, holding whatever keys were added before it.
            AppGlobals.isNeedToShowAd = false;
            SBitManagerApp.UnityCall("CategoryManagement", "OnLoadUserData", mJsonObject.toString());
        }
    }

    /**
     * Same payload as the one-argument form, but with template "110", theme "1" and the caller's
     * image path. The context must be an Activity, because it is cast and finished after the send.
     */
    public static void GetHomeTheme(Context context, String str) {

        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("TemplateId", "110");
            mJsonObject.put("ThemeId", "1");
            mJsonObject.put("sound", context.getFilesDir().getAbsolutePath() + "/sbitmusic.mp3");
            mJsonObject.put("image", str);
            mJsonObject.put("lyricsContent", "{\"_LyricalContent\":[{\"Lyrics\":\"Bole Jo Koyal Baagon Mai Haaye...\",\"LyricsTime\":0.0},{\"Lyrics\":\"Bole Jo Koyal Baagon Mai\",\"LyricsTime\":4.5},{\"Lyrics\":\"Yaad Mujhe Bhi Aane Lagi\",\"LyricsTime\":9.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai\",\"LyricsTime\":13.0},{\"Lyrics\":\"Ho Yaad Mujhe Sataane Lagi\",\"LyricsTime\":19.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai...\",\"LyricsTime\":23.0}]}");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            AppGlobals.isNeedToShowAd = false;
            SBitManagerApp.UnityCall("CategoryManagement", "OnLoadUserData", mJsonObject.toString());
        }

        ((Activity) context).finish();

    }

    public static void GetHomeMultiTheme(Context context, String str, final String multiStr) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("TemplateId", "115");
            mJsonObject.put("ThemeId", "1");
            mJsonObject.put("sound", context.getFilesDir().getAbsolutePath() + "/sbitmusic.mp3");
            mJsonObject.put("image", str);
            mJsonObject.put("lyricsContent", "{\"_LyricalContent\":[{\"Lyrics\":\"Bole Jo Koyal Baagon Mai Haaye...\",\"LyricsTime\":0.0},{\"Lyrics\":\"Bole Jo Koyal Baagon Mai\",\"LyricsTime\":4.5},{\"Lyrics\":\"Yaad Mujhe Bhi Aane Lagi\",\"LyricsTime\":9.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai\",\"LyricsTime\":13.0},{\"Lyrics\":\"Ho Yaad Mujhe Sataane Lagi\",\"LyricsTime\":19.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai...\",\"LyricsTime\":23.0}]}");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            AppGlobals.isNeedToShowAd = false;
            SBitManagerApp.UnityCall("CategoryManagement", "OnLoadUserData", mJsonObject.toString());
            // new Handler() binds to the calling thread's Looper. The image list reaches
            // "SelectImage" at least 800 ms after the theme payload, while the activity is
            // finished at once below.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedMultipleImagePath", multiStr);
                }
            }, 800);
        }
        ((Activity) context).finish();
    }

    public static void GetHomeTheme(Context context, String str, final int id) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // The int becomes the template id string by concatenation: 42 gives "42". This variant
            // leaves the calling activity open.
            mJsonObject.put("TemplateId", "" + id);
            mJsonObject.put("ThemeId", "24");
            mJsonObject.put("sound", context.getFilesDir().getAbsolutePath() + "/sbitmusic.mp3");
            mJsonObject.put("image", str);
            mJsonObject.put("lyricsContent", "{\"_LyricalContent\":[{\"Lyrics\":\"Bole Jo Koyal Baagon Mai Haaye...\",\"LyricsTime\":0.0},{\"Lyrics\":\"Bole Jo Koyal Baagon Mai\",\"LyricsTime\":4.5},{\"Lyrics\":\"Yaad Mujhe Bhi Aane Lagi\",\"LyricsTime\":9.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai\",\"LyricsTime\":13.0},{\"Lyrics\":\"Ho Yaad Mujhe Sataane Lagi\",\"LyricsTime\":19.0},{\"Lyrics\":\"Haaye Bheegi Raaton Mai...\",\"LyricsTime\":23.0}]}");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            AppGlobals.isNeedToShowAd = false;
            SBitManagerApp.UnityCall("CategoryManagement", "OnLoadUserData", mJsonObject.toString());
        }

    }

    public static void GetHomeTheme(Context context, String str, final String templateId, final String themeId, final String musicPath, final String imagePath, final String lyricsContent) {
        JSONObject mJsonObject = new JSONObject();
        // Apostrophes are removed from the title, not doubled: "Don't" becomes "Dont".
        AppGlobals.currentTitle = str.replaceAll("'", "");
        try {
            mJsonObject.put("TemplateId", templateId);
            mJsonObject.put("ThemeId", themeId);
            mJsonObject.put("sound", musicPath);
            mJsonObject.put("image", imagePath);
            mJsonObject.put("lyricsContent", lyricsContent);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            AppGlobals.isNeedToShowAd = false;
            SBitManagerApp.UnityCall("CategoryManagement", "OnLoadUserData", mJsonObject.toString());
        }
        // Runs after the payload is sent; it needs the store to have been created, and it runs
        // before the activity is finished.
        mDatabaseManager.refresh();
        ((Activity) context).finish();

    }

    /**
     * Particle bundles are copied here by CopyPathFile and looked up here by SBitParticleDownload
     * and GetPacticalData.
     */
    public static String SBitParticlePath() {
        return PathHelper.getParticlePath(context);
    }

    public static String Frame() {
        return PathHelper.getFramePath(context);
    }

    /**
     * Thumbnail counterpart of SBitParticlePath, used for value 1 in CopyPathFile.
     */
    public static String SBitParticleThumbPath() {
        return PathHelper.getParticleThumbDir(context);
    }

    /**
     * Reads the asset JSON, which is shaped ParticalDetails[0].ParticalInfo[]. For each entry it
     * copies the bundle and image assets and saves a template with category 10. An IO or JSON
     * error stops the loop silently, and entries already saved stay saved.
     */
    public static void ParticalReadJson(Context context) {
        try {
            InputStream stream = context.getAssets().open("ParticleJsonOnLoadAndroid.json");
            // available() is taken as the whole file size, and a single read fills the buffer.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            String json_string = new String(buffer, "UTF-8");
            JSONObject jsonObj = new JSONObject(json_string);
            JSONArray jsonArray = jsonObj.getJSONArray("ParticalDetails");
            JSONObject particleDetails = jsonArray.getJSONObject(0);
            JSONArray mJsonArray = particleDetails.getJSONArray("ParticalInfo");
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                CopyPathFile(context, mJsonObject.getString("BundlePath"), 0);
                CopyPathFile(context, mJsonObject.getString("ImgPath"), 1);
                // Overwritten on every pass, so after the loop it holds the last entry's thumbnail
                // path.
                PathHelper.thumbPath = SBitManagerApp.SBitParticleThumbPath() + mJsonObject.getString("ImgPath");
                mDatabaseManager.saveTemplate(mJsonObject.getInt("UniqueIDNo"),
                        10, mJsonObject.getString("ThemeName").replaceAll("\'", "\'\'"),
                        mJsonObject.getString("prefbName"),
                        SBitManagerApp.SBitParticleThumbPath() + mJsonObject.getString("ImgPath"),
                        SBitManagerApp.SBitParticlePath() + mJsonObject.getString("BundlePath"), "", "");

            }
        } catch (IOException e1) {
        } catch (JSONException e) {
        } finally {
            AppGlobals.isNeedToShowAd = false;
            // Whatever the loop did, Unity's "Main Camera" gets "0" when the store status is 1 and
            // "1" for any other status.
            if (mDatabaseManager.getStatus() == 1) {
                UnityPlayer.UnitySendMessage("Main Camera", "CallSBitAndroidScreen", "0");
            } else {
                UnityPlayer.UnitySendMessage("Main Camera", "CallSBitAndroidScreen", "1");
            }
        }
    }

    public static String Sound() {
        return PathHelper.getSoundPath(context);
    }

    public static String ImageCropped() {
        return PathHelper.getImageCroppedPath(context);
    }

    public static String CroppedVideo() {
        return PathHelper.getCroppedPath(context);
    }

    public static String ImageSelected() {
        return PathHelper.getImageSelectedPath(context);
    }

    public static String MainVideo() {
        return PathHelper.getMainVideoPath(context);
    }

    /**
     * Sends Unity every template as JSON, plus an order list that pairs each id with its position
     * column. With no rows, both arrays are empty. A JSONException skips to finally, so a partial
     * or empty payload is still sent.
     */
    public static void GetPacticalData(Context context) {
        if (mDatabaseManager == null) {
            mDatabaseManager = new TemplateStore(context);
        }
        JSONObject payload = new JSONObject();
        Cursor c = null;
        try {
            JSONArray mThemeArray = new JSONArray();
            JSONArray mOrderArray = new JSONArray();
            c = mDatabaseManager.getAllTemplates();
            if (c.moveToFirst()) {
                do {
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("UniqueIDNo", c.getInt(c.getColumnIndex("id")));
                    Cursor mCursor = mDatabaseManager.getParticleInfo(c.getInt(c.getColumnIndex("id")));
                    // A particle row supplies the stored local paths. Without one, the bundle path
                    // is rebuilt from the URL's file name, for example ".../fire.bundle" becomes
                    // the particle directory plus "fire.bundle", and the thumbnail stays the
                    // remote URL.
                    if (mCursor.moveToFirst()) {
                        mJsonObject.put("BundlePath", mCursor.getString(mCursor.getColumnIndex("particle")));
                        mJsonObject.put("ImgPath", mCursor.getString(mCursor.getColumnIndex("thumb")));
                        mJsonObject.put("downloadWebUrl", mCursor.getString(mCursor.getColumnIndex("particle_url")));
                    } else {
                        String downUrl = c.getString(c.getColumnIndex("particle_url"));
                        downUrl = downUrl.substring(downUrl.lastIndexOf("/") + 1);
                        mJsonObject.put("BundlePath", SBitManagerApp.SBitParticlePath() + downUrl);
                        mJsonObject.put("ImgPath", c.getString(c.getColumnIndex("thumb_url")));
                        mJsonObject.put("downloadWebUrl", c.getString(c.getColumnIndex("particle_url")));
                    }
                    mCursor.close();
                    mJsonObject.put("ThemeName", c.getString(c.getColumnIndex("theme_name")));
                    mJsonObject.put("prefbName", c.getString(c.getColumnIndex("prefab_name")));
                    // Every template is sent with NewFlag "0".
                    mJsonObject.put("NewFlag", "0");
                    mThemeArray.put(mJsonObject);

                    JSONObject mCurrentOrderObject = new JSONObject();
                    mCurrentOrderObject.put("uniqueId", c.getInt(c.getColumnIndex("id")));
                    mCurrentOrderObject.put("priorityIndex", c.getInt(c.getColumnIndex("position")));
                    mOrderArray.put(mCurrentOrderObject);
                } while (c.moveToNext());
            }
            payload.put("LyricsTemplates", mThemeArray);
            payload.put("orderList", mOrderArray);
        } catch (JSONException e) {
        } finally {
            if (c != null) {
                c.close();
            }
            AppGlobals.isNeedToShowAd = false;
            UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", payload.toString());
        }
    }

    /**
     * Creates an instance on first use; the constructor itself assigns the static field.
     */
    public static SBitManagerApp instance() {
        if (instance == null) {
            instance = new SBitManagerApp();

        }
        return instance;
    }
}
