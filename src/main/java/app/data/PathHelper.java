package app.data;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, each under its own files directory. Every getter makes its folder when it is
 * missing and returns the path with a trailing '/', so callers append file names.
 */
public class PathHelper {

    /**
     * The thumbnail path of the last bundled particle that was copied.
     */
    public static String thumbPath;

    public static String getMainSavedPath(Context context) {
        return folder(context, "SavedVideo");
    }

    public static String getParticlePath(Context context) {
        return folder(context, "Particle");
    }

    public static String getFramePath(Context context) {
        return folder(context, "Frame");
    }

    public static String getParticleThumbDir(Context context) {
        return folder(context, "ParticleThumb");
    }

    public static String getSoundPath(Context context) {
        return folder(context, "Sound");
    }

    public static String getImageCroppedPath(Context context) {
        return folder(context, "ImageCropped");
    }

    public static String getCroppedPath(Context context) {
        return folder(context, "CroppedVideo");
    }

    public static String getImageSelectedPath(Context context) {
        return folder(context, "ImageSelected");
    }

    public static String getMainVideoPath(Context context) {
        return folder(context, "MainVideo");
    }

    private static String folder(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
