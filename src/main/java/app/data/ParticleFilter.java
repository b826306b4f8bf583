/*
 * Groups three pieces of theme-catalogue code: a Filter that narrows CategoryConfig items by name
 * for a ThemeAdapter3, an AsyncTask that fetches the catalogue and rewrites a TemplateStore from
 * the JSON, and builders of request parameters. The task creates its store on the UI thread,
 * downloads in the background, and then parses and stores the result back on the UI thread. On
 * success it tells Unity, three seconds later, to move to the next screen. On a null response or
 * any parse error it asks for a no-internet dialog instead.
 */
package app.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Filter;

import com.loopj.android.http.RequestParams;
import com.tellenex.photolyricalvideo.sbitlyrics.DataBaseFile.RequestHandler;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.ThemeAdapter3;
import app.catalog.model.CategoryConfig;
import app.sound.download.SongDownloader;

public class ParticleFilter extends Filter {
    public ArrayList<CategoryConfig> items;
    public ThemeAdapter3 adapter;

    public ParticleFilter(ArrayList<CategoryConfig> items, ThemeAdapter3 adapter) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // Same case-insensitive match as CategoryFilter, but on the name; empty text returns the
        // whole original list.
        if (constraint != null && constraint.length() > 0) {
            constraint = constraint.toString().toUpperCase();
            ArrayList<CategoryConfig> filteredItems = new ArrayList<CategoryConfig>();

            for (int i = 0, l = items.size(); i < l; i++) {
                CategoryConfig config = items.get(i);
                if (config.getName().toUpperCase().contains(constraint))
                    filteredItems.add(config);
            }
            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            results.count = items.size();
            results.values = items;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // The filtered list is swapped into the adapter on the UI thread, and the adapter redraws.
        adapter.themes = (ArrayList<CategoryConfig>) results.values;
        adapter.notifyDataSetChanged();
    }

    public static class FetchThemesTask extends AsyncTask<String, Void, String> {
        public Context context;
        /**
         * A store separate from AdManager.templateStore, created in onPreExecute while still null.
         */
        public TemplateStore store;

        public FetchThemesTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (store == null)
                store = new TemplateStore(context);

        }

        @Override
        public String doInBackground(String... strings) {
            // Sends a POST to the URL given as the first argument; the returned text goes to
            // onPostExecute.
            return new SongDownloader().request(strings[0], "POST");
        }

        @Override
        public void onPostExecute(String apiResponse) {
            super.onPostExecute(apiResponse);

            if (apiResponse != null) {
                try {
                    // Expects a top-level object with a data array holding one element per
                    // category.
                    JSONArray categories = new JSONObject(apiResponse).getJSONArray("data");

                    // The clears run before the first add, and a parse error partway through
                    // undoes neither the clears nor the adds made before it.
                    store.clearCategories();
                    store.clearThemes();
                    store.clearParticles();

                    for (int i = 0; i < categories.length(); i++) {

                        JSONObject categoryItem = categories.getJSONObject(i);
                        int categoryId = categoryItem.getInt("category_id");
                        String categoryTitle = categoryItem.getString("category_name");
                        String categoryIconUrl = categoryItem.getString("icon_url");
                        store.addCategory(categoryId, categoryTitle, categoryIconUrl);

                        // Themes are nested under particles inside each category and are stored
                        // with the parent categoryId.
                        JSONArray themes = categoryItem.getJSONArray("particles");

                        for (int j = 0; j < themes.length(); j++) {

                            JSONObject themeJson = themes.getJSONObject(j);
                            int themeId = themeJson.getInt("id");

                            // Each single quote is doubled, so the title Don't is stored as
                            // Don''t.
                            String themeTitle = themeJson.getString("theme_name").replaceAll("'", "''");
                            String prefabName = themeJson.getString("prefab_name");
                            String themeUrl = themeJson.getString("theme_url");

                            String themeThumbUrl = themeJson.getString("thumb_url");
                            String particleUrl = themeJson.getString("particle_url");
                            // is_lock and position are read as ints; a missing key or a non-number
                            // throws and ends the whole parse.
                            int isLock = themeJson.getInt("is_lock");
                            int orderPosition = themeJson.getInt("position");

                            store.addTheme(themeId, categoryId, themeTitle, prefabName, themeUrl, themeThumbUrl, particleUrl, isLock, orderPosition);
                        }
                    }
                    // A Handler made this way attaches to the current thread's Looper, which is
                    // the UI thread in onPostExecute, so the Runnable runs there 3000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Turns the shared ads flag off before sending the message "0" to
                            // Unity's Main Camera object.
                            AppGlobals.adsEnabled = false;
                            UnityPlayer.UnitySendMessage("Main Camera", "CallSBitAndroidScreen", "0");
                        }
                    }, 3000);
                    // Returning here skips the no-internet call below, so that call runs only on a
                    // null response or after a caught exception.
                    return;

                } catch (Exception e) {
                }
            }
            SBitManagerApp.UnityCall("Main Camera", "ShowNoInternetDialog", "Good Morning");

        }
    }


    /**
     * Builds the form fields for the sound category request: lyrics is set to soundlyricscategory,
     * sbit to the value of RequestHandler.getInstance(), and pna to a fixed string.
     */
    public static RequestParams buildSoundParams() {
        RequestParams params = new RequestParams();

        params.put(VideoDatabase.LYRICS_KEY, VideoDatabase.SOUND_CATEGORY_KEY);
        params.put(VideoDatabase.SBIT_KEY, RequestHandler.getInstance());
        params.put(VideoDatabase.PNA_KEY, "comlyricalstatusvideophotolyricalvideosbitlyrics");
        return params;
    }

    /**
     * Same fields as buildSoundParams, with lyrics set to videolyricscategory.
     */
    public static RequestParams buildVideoParams() {
        RequestParams params = new RequestParams();

        params.put(VideoDatabase.LYRICS_KEY, VideoDatabase.VIDEO_CATEGORY_KEY);
        params.put(VideoDatabase.SBIT_KEY, RequestHandler.getInstance());
        params.put(VideoDatabase.PNA_KEY, "comlyricalstatusvideophotolyricalvideosbitlyrics");
        return params;
    }

    /**
     * Same fields again, with lyrics set to newparticle.
     */
    public static RequestParams buildNewParticleParams() {
        RequestParams params = new RequestParams();

        params.put(VideoDatabase.LYRICS_KEY, VideoDatabase.NEW_PARTICLE_KEY);
        params.put(VideoDatabase.SBIT_KEY, RequestHandler.getInstance());
        params.put(VideoDatabase.PNA_KEY, "comlyricalstatusvideophotolyricalvideosbitlyrics");
        return params;
    }
}
