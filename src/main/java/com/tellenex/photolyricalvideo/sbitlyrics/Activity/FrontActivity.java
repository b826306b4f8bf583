/*
 * Runs the app's home screen. onCreate wires a native ad, three buttons, a horizontal theme list,
 * an emoji rating bar and a banner pager fed from a static list that is fetched from the server
 * only while it is empty. Tapping a theme starts ThemeLoadTask, which copies the shared music file
 * and the chosen image out of assets on a background thread. Once both files exist on disk, it
 * hands them to ThemeApplyCallback through an interstitial ad. The static arrays imageNames,
 * gifNames and themeIds are all indexed by the tapped position, so they must keep the same order
 * and length.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.style.TextStyle;
import app.adapter.ThemeAdapter;
import app.data.AdManager;
import app.data.ApiClient;
import app.data.AppGlobals;
import app.data.ImageHelper;
import app.catalog.model.KeyValue;
import app.lyrics.core.main.ui.banner.BannerPagerAdapter;
import app.util.StringUtil;
import app.api.MediaItem;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tellenex.photolyricalvideo.sbitlyrics.Ad.TemplateView;
import com.tellenex.photolyricalvideo.sbitlyrics.OtherFile.RatingBar.EmojiRatingBar;
import com.tellenex.photolyricalvideo.sbitlyrics.OtherFile.UltraViewPager.UltraViewPager;
import com.tellenex.photolyricalvideo.sbitlyrics.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrontActivity extends AppCompatActivity {

    public LinearLayout myCreationButton;
    public LinearLayout createVideoButton;
    public LinearLayout shareButton;
    /**
     * Used as the foreground drawable in the style given to the native ad template once an ad has
     * loaded.
     */
    public ColorDrawable adBackground;

    public EmojiRatingBar ratingBar;
    public TextView messageView;
    public Context context;
    public RecyclerView templateList;
    public RecyclerView ringtoneList;
    public ThemeAdapter templateAdapter;

    /**
     * Static, so it outlives this activity instance and a later onCreate in the same process
     * reuses the fetched banners instead of requesting them again. Each entry holds the banner in
     * its key and the link in its text.
     */
    public static ArrayList<KeyValue> banners = new ArrayList<>();
    /**
     * Entry i is the asset image copied for theme i, and it is passed to ThemeAdapter along with
     * gifNames. gifNames[i] and themeIds[i] belong to the same theme, so reordering one array
     * alone pairs an image with another theme's id.
     */
    public static String[] imageNames = {"img1.jpg",  "img2.jpg","img4.jpg", "img6.jpg", "img7.jpg"};
    public static String[] gifNames = {"_1_.gif",  "_4_.gif" ,"_3_.gif", "_2_.gif","_5_.gif"};
    /**
     * The id passed to SBitManagerApp.GetHomeTheme with the copied image. For example, tapping
     * position 2 copies img4.jpg and applies id 109.
     */
    public static Integer[] themeIds = {110, 129, 109, 126, 128};



    /**
     * Requests one native ad with the unit id from R.string.nativeid. The loading placeholder is
     * hidden whether the ad loads or fails, and only a loaded ad makes the template visible.
     */
    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.nativeid))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        findViewById(R.id.dLoadingAdMob).setVisibility(View.GONE);

                        ColorDrawable background = adBackground;
                        TextStyle styles = new TextStyle.Builder()
                                .foreground(background)
                                .build();
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                        template.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        // On failure both the loading view and the AdFailed view are hidden, and
                        // the template stays in whatever visibility the layout gives it.
                        findViewById(R.id.dLoadingAdMob).setVisibility(View.GONE);
                        findViewById(R.id.AdFailed).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                    }

                })
                .build();

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Returns a value in [min, max] inclusive: nextInt excludes its bound, so max is raised by
     * one. For min 1 and max 5, nextInt(5) yields 0 to 4, and adding 1 gives 1 to 5.
     */
    private int randomBetween(int min, int max){
        Random r = new Random();
        int low = min;
        int high = max+1;
        return (r.nextInt(high-low) + low);
    }

    /**
     * Builds a String from a Unicode code point; Character.toChars returns two chars, a surrogate
     * pair, for code points above 0xFFFF.
     */
    private String codePointToString(int codePoint){
        char[] toChars = Character.toChars(codePoint);
        return new String(toChars);
    }

    private void setupRatingBar() {
        ratingBar = findViewById(R.id.emojiratingbar);
        messageView = findViewById(R.id.message);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBar.setRating(rating);
                // The float rating is truncated, so 3.5 selects case 3. Cases 1 to 6 each show
                // their own message and then open the store page. Any other value, such as 0,
                // shows R.string.msg_err without leaving the screen.
                switch ((int) rating) {
                    case 1:
                        messageView.setText(StringUtil.newBuilder("Nice ").append(codePointToString(0x1F4AF)).append(codePointToString(0x1F44A)).append(codePointToString(0x270C)).toString());
                        openPlayStore();
                        break;
                    case 2:
                        messageView.setText(StringUtil.newBuilder("Hang in there ").append(codePointToString(0x1F60D)).append("!! ").append(codePointToString(0x1F48B)).toString());
                        openPlayStore();
                        break;
                    case 3:
                        messageView.setText(StringUtil.newBuilder("Everything will be all right ").append(codePointToString(0x1F917)).toString());
                        openPlayStore();
                        break;
                    case 4:
                        messageView.setText(StringUtil.newBuilder("Double hug attack!! ").append(codePointToString(0x1F917)).append(codePointToString(0x1F917)).append(codePointToString(0x1F60A)).toString());
                        openPlayStore();
                        break;
                    case 5:
                        messageView.setText(StringUtil.newBuilder("You are the best person I know, everything will be better and I can help you with whatever ").
                                append(codePointToString(0x1F607)).toString());
                        openPlayStore();
                        break;
                    case 6:
                        messageView.setText(StringUtil.newBuilder("You little peice of ").append(codePointToString(0x1F4A9)).append(", grow up ").append(codePointToString(0x1F61C)).toString());
                        openPlayStore();
                        break;
                    default:
                        messageView.setText(R.string.msg_err);
                }
            }
        });
        ratingBar.setRating(0);
    }
    /**
     * Opens the app's store page with a plain view intent. When no installed app handles the URL,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    public void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppGlobals.packageName)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(FrontActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupViews() {
        /**
         * Templates
         */
        templateList = findViewById(R.id.d_VideoTemplate);
        // Themes scroll sideways, and each tap starts a new ThemeLoadTask for the tapped position,
        // which prepares that theme's files before applying it.
        templateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        templateAdapter = new ThemeAdapter(this, imageNames, gifNames);
        templateList.setAdapter(templateAdapter);
        templateAdapter.setListener(new ThemeAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(int position) {
                new ThemeLoadTask(position).execute();
            }
        });

        setupRatingBar();
        //ringtones
        ringtoneList = (RecyclerView) findViewById(R.id.d_Ringtone);
    }
    /**
     * Builds the pager over the current contents of banners. It loops without end and advances on
     * its own every 3000 ms.
     */
    public void setupBannerPager(){

        UltraViewPager ultraViewPager = (UltraViewPager) findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setAdapter(new BannerPagerAdapter(false, banners));
        ultraViewPager.initIndicator();
        ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.GREEN)
                .setNormalColor(Color.WHITE)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, banners.size(), getResources().getDisplayMetrics()));
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
        ultraViewPager.getIndicator().build();
        ultraViewPager.setInfiniteLoop(true);
        ultraViewPager.setAutoScroll(3000);
    }
    /**
     * Both navigation buttons wait for AdManager's AdMob interstitial to finish before starting
     * the next screen, through the same onAdFinished callback.
     */
    public void setupButtons() { createVideoButton = findViewById(R.id.f_createvideo);
        createVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdManager.getInstance().showAdMobInterstitial(context, new AdManager.AdFailedListener() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(FrontActivity.this, VideoListActivity.class);
                        startActivity(intent);
                        // finish() removes this screen once VideoListActivity has been started.
                        finish();
                    }
                });
            }
        });

        myCreationButton = (LinearLayout)findViewById(R.id.f_mycreation);
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdManager.getInstance().showAdMobInterstitial(context, new AdManager.AdFailedListener() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(FrontActivity.this, SaveAllVideoActivity.class);
                        // Unlike create video, this leaves the activity running beneath
                        // SaveAllVideoActivity.
                        startActivity(intent);
                    }
                });
            }
        });

        shareButton = (LinearLayout)findViewById(R.id.f_shareapp);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shares the app name and store link as plain text. FLAG_ACTIVITY_NEW_TASK starts
                // the chosen target in its own task.
                String appUrl = StringUtil.newBuilder("https://play.google.com/store/apps/details?id=").append(AppGlobals.packageName).toString();
                String name = getString(R.string.app_name);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, name + "\n" + "Download at : " + appUrl);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sendIntent);
            }
        });

        // Keeps the horizontal template list from taking focus, so the banner pager holds it when
        // the screen appears.
        findViewById(R.id.d_VideoTemplate).setFocusable(false);
        findViewById(R.id.ultra_viewpager).requestFocus();
    }
    /**
     * An inner class, so it reaches the activity's files dir and views. frontActivity exposes that
     * outer instance to ThemeApplyCallback and ThemeAdCallback, which read context and position
     * through it.
     */
    public class ThemeLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Index into imageNames here and into themeIds in the callbacks.
         */
        public int position;
        public final FrontActivity frontActivity = FrontActivity.this;

        public ThemeLoadTask(int position) {
            this.position = position;
        }

        @Override public void onPreExecute() {
            super.onPreExecute();
            // Shows the waiting overlay on the UI thread before copying starts; onPostExecute
            // hides it again.
            findViewById(R.id.waiting).setVisibility(View.VISIBLE);
        }

        @Override public Void doInBackground(Void... params) {
            // copy the music and the selected image from assets
            copyMusicAsset();
            // Runs off the UI thread. Each copy is skipped when its target file already exists
            // from an earlier tap.
            copyAssetFile(imageNames[position]);
            return null;
        }

        @Override public void onPostExecute(Void result) {
            super.onPostExecute(result);
            findViewById(R.id.waiting).setVisibility(View.GONE);
            //open Theme preview

            File soundFile = new File(getFilesDir().getAbsolutePath() + "/sbitmusic.mp3");
            File imageFile = new File(getFilesDir().getAbsolutePath() + "/" + imageNames[position]);
            // Both files must be checked here because the copy methods log failures instead of
            // throwing. Only when both exist is the theme offered through showFacebookInterstitial
            // with ThemeApplyCallback.
            if (soundFile.exists() && imageFile.exists()) {
                AdManager.getInstance().showFacebookInterstitial(new ThemeApplyCallback(this, imageFile));
            } else {
                // Deletes whichever file did arrive, so the next tap copies both afresh instead of
                // skipping an existing one.
                try {
                    soundFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    imageFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Toast.makeText(context, "Try Again !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a dialog. Later closes the app, while rate
        // opens the store page and only dismisses the dialog, leaving the user on this screen.
        final Dialog dialog = new Dialog(FrontActivity.this, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_dialog_rate_app2);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView laterButton = dialog.findViewById(R.id.d_later);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity.
                finishAffinity();
                dialog.dismiss();
            }
        });
        TextView txtRate = dialog.findViewById(R.id.d_rate);
        txtRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppGlobals.packageName)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(
                            FrontActivity.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);
        // Must be set before setupButtons and any theme task. The click handlers pass it to the ad
        // manager, and the theme callbacks cast it back to FrontActivity.
        context = this;
        // The native ad request is sent before the rest of the screen is built; it completes
        // asynchronously through the listeners.
        loadNativeAd();
        setupButtons();
        setupViews();

        // Only an empty list triggers a network request. That request's success handler builds the
        // pager itself, so there is no pager setup here in that case.
        if (banners.isEmpty()){
            loadBanners();
        }else {
            setupBannerPager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadBanners() {
        // Clearing first means a repeated request never adds entries onto a result left by an
        // earlier request.
        banners.clear();

        ApiClient.getInstance().postRequest(ImageHelper.createRequestParams(), new MediaItem() {
            // These are fields of the callback, not locals. An entry lacking banner or link
            // therefore keeps the value read from the previous entry, or null for the first.
            public String banner, link;

            // On failure the list stays empty, so the pager is not built and the next onCreate
            // requests again.
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                //loading fail
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject appJson = new JSONObject(response);
                    // The response is expected as an object whose data array holds objects with
                    // banner and link strings. A response without data adds nothing.
                    if (appJson.has("data")) {
                        JSONArray jsonArray = appJson.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bannerJson = jsonArray.getJSONObject(i);
                            if (bannerJson.has("banner")) {
                                banner = bannerJson.getString("banner");
                            }
                            if (bannerJson.has("link")) {
                                link = bannerJson.getString("link");
                            }
                            KeyValue kv = new KeyValue();
                            kv.setKey(banner);
                            kv.setText(link);
                            banners.add(kv);
                            // The pager is rebuilt after every added entry; for three entries it
                            // is set up three times, the last time with all three.
                            setupBannerPager();
                        }
                    }
                } catch (Exception e) {
                    // A malformed entry ends the loop, but the entries added before it stay in
                    // banners.
                    e.printStackTrace();
                }
            }
        });
    }





    /**
     * Copies one asset into the app's files dir under the same name, unless a file at that path
     * already exists, in which case nothing is read.
     */
    public void copyAssetFile(String assetFileName) {
        AssetManager assetManager;
        String filePath= getFilesDir().getAbsolutePath()+"/"+assetFileName;
        assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;

        FileOutputStream outputStream = null;

        if (!StringUtil.fileExists(filePath)) {
            try {
                inputStream = assetManager.open(assetFileName);

                outputStream = new FileOutputStream(filePath);

                // The buffer is sized from available(). The loop keeps reading until read returns
                // -1, so a first read shorter than the asset is completed by further reads.
                int sizeOfInputStream = inputStream.available();
                byte[] buffer = new byte[sizeOfInputStream];

                int byteCount;
                while ((byteCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }
                outputStream.close();

                inputStream.close();

            } catch (FileNotFoundException exception) {
                // This exception comes from opening the asset or the target, before any bytes are
                // written, so no partial file is left to delete.
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
                // a copy that stopped partway would pass the existence check
                new File(filePath).delete();
            }
        }

    }
    /**
     * Does the same copy as copyAssetFile for the fixed asset sbitmusic.mp3, which every theme
     * shares. ThemeLoadTask checks for it at this same path.
     */
    public void copyMusicAsset() {
        AssetManager assetManager;
        String filePath= getFilesDir().getAbsolutePath()+"/"+"sbitmusic.mp3";
        assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;

        FileOutputStream outputStream = null;

        if (!StringUtil.fileExists(filePath)) {
            try {
                inputStream = assetManager.open("sbitmusic.mp3");

                outputStream = new FileOutputStream(filePath);

                int sizeOfInputStream = inputStream.available();
                byte[] buffer = new byte[sizeOfInputStream];

                int byteCount;
                while ((byteCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }
                outputStream.close();

                inputStream.close();

            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
                // a copy that stopped partway would pass the existence check
                new File(filePath).delete();
            }
        }

    }
}
