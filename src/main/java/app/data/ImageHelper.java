/*
 * Loads images into views with Glide after checking that the Context can still host a request, and
 * builds a fixed set of request parameters. The loadImage overloads take a drawable resource id or
 * a URL, cache on disk, and both call isContextAlive first.
 */
package app.data;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.tellenex.photolyricalvideo.sbitlyrics.DataBaseFile.RequestHandler;

public class ImageHelper {
    public static void loadImage(Context context, ImageView view, int resourceId, DiskCacheStrategy cacheStrategy) {
     if (!isContextAlive(context)){
            return;
     } else{
         Glide.with(context).load(resourceId).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
     }
    }
    public static void loadImage(Context context, ImageView imageView, String url, DiskCacheStrategy cacheStrategy) {
         if (!isContextAlive(context)){
             return;
         }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    public static void pauseRequests(Context context) {
            Glide.with(context).pauseRequests();

    }

    /**
     * Glide.with rejects a destroyed Activity, so null, destroyed or finishing Activities return
     * false; any other Context, such as an Application, passes.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) return false;

        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isDestroyed()) {
                return false;
            }
            if (activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public static RequestParams createRequestParams() {
        // A new object on each call, so values a caller adds do not leak into other requests.
        RequestParams requestParams = new RequestParams();
        requestParams.put("lyrics", "adbanner");
        requestParams.put("sbit", RequestHandler.getInstance());
        requestParams.put("pna","comlyricalstatusvideophotolyricalvideosbitlyrics");
        return requestParams;
    }
}
