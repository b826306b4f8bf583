/*
 * Plays one saved video, whose path arrives in the "filepath" intent extra, and offers buttons
 * that share it as a content URI. onCreate reads the extras and bumps the static toggleCount. It
 * then binds the views, which starts playback and picks the ad network, and finally wires the
 * share buttons. A Facebook Audience Network native banner and an AdMob native ad take turns
 * between openings, and AdMob is also used when the Facebook ad fails. The "creation" extra
 * decides whether Back returns to the previous screen or opens VideoListActivity. The lifecycle
 * methods pause the video and carry its position through state saves.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.util.StringUtil;
import app.data.TemplateStore;
import app.data.AppGlobals;
import app.style.TextStyle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tellenex.photolyricalvideo.sbitlyrics.Ad.TemplateView;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.tellenex.photolyricalvideo.sbitlyrics.R;

import java.io.File;
import java.io.IOException;

public class ShareVideoActivity extends AppCompatActivity {
    /**
     * Bundle key under which seekPosition is saved and restored.
     */
    public static final String seekPositionKey = "SEEK_POSITION_KEY";
    /**
     * Static, so the count carries across openings within the same process; its parity chooses the
     * ad network.
     */
    public static int toggleCount = 1;
    public ImageView backButton;
    public RelativeLayout bottomLayout;
    public ColorDrawable colorBackground;
    public Context context;
    public ImageView facebookButton;
    public String filePath;

    public ImageView instagramButton;
    public boolean isReady;
    public LinearLayout rightLayout;
    /**
     * Position captured in onPause while the video is playing; 0 until then.
     */
    public int seekPosition;
    public FullscreenVideoLayout videoView;
    public RelativeLayout videoLayout;
    public ImageView moreButton;
    public TemplateStore templateStore;
    public ProgressBar progressBar;

    public NativeBannerAd nativeBannerAd;
    public AdView adView;

    public ImageView whatsappButton;
    public int videoHeight;
    public RelativeLayout containerLayout;
    /**
     * Copied from the "creation" extra, 0 when that extra is absent; the value 1 makes Back open
     * VideoListActivity.
     */
    public int creationMode;

    /**
     * Requires filePath to be set already, because prepareVideo posts a task that reads it.
     */
    private void bindViews() {
        whatsappButton = (ImageView) findViewById(R.id.ivVideoShareWhatsapp);
        facebookButton = (ImageView) findViewById(R.id.ivVideoShareFb);
        instagramButton = (ImageView) findViewById(R.id.ivVideoShareInsta);
        moreButton = (ImageView) findViewById(R.id.ivVideoShareMore);
        backButton = (ImageView) findViewById(R.id.dBackKey);
        rightLayout = (LinearLayout) findViewById(R.id.rightll);
        bottomLayout = (RelativeLayout) findViewById(R.id.llBottom);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);

        videoView = (FullscreenVideoLayout) findViewById(R.id.videoview);

        // Gives the player its host activity and enables autoplay before prepareVideo sets the
        // video URI.
        videoView.setActivity(this);
        videoView.setShouldAutoplay(true);
        prepareVideo(filePath);

        videoView.hideControls();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Alternate between the Facebook and AdMob ads on each opening
        if(toggleCount%2 == 0)
            loadFacebookBanner();
        else
            loadAdmobNative();
    }

    private void setupShareButtons() {
        // One intent is shared by the three app-specific buttons; each click sets its own package
        // on it before starting it.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for the app; new File(filePath) needs a non-null path.
        Uri uriForFile = FileProvider.getUriForFile(context, StringUtil.concat(new StringBuilder(), AppGlobals.packageName, ".provider"), new File(filePath));
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TEXT, "Make your SBit Lyrics Video Using : \n https://play.google.com/store/apps/details?id=" + AppGlobals.packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content
        // URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPackage limits the send to one app; if that app is not installed,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                intent.setPackage("com.whatsapp");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(ShareVideoActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setPackage("com.facebook.katana");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(ShareVideoActivity.this, "FB have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setPackage("com.instagram.android");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(ShareVideoActivity.this, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A fresh intent with no package is built here, because the shared one keeps
                    // whichever package the last app button set.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri uriForFile = FileProvider.getUriForFile(context, AppGlobals.packageName + ".provider", new File(filePath));
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TEXT, "Make your SBit Lyrics Video Using : \n https://play.google.com/store/apps/details?id=" + AppGlobals.packageName);
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ShareVideoActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Swaps the placements so only the AdMob one is visible; the Facebook error callback also
     * calls this as a fallback.
     */
    private void loadAdmobNative(){
        findViewById(R.id.dAdPlacementFB).setVisibility(View.GONE);
        findViewById(R.id.dAdPlacementAdmob).setVisibility(View.VISIBLE);
        new AdLoader.Builder(this, getResources().getString(R.string.nativeid)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener(){
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // On load, the spinner is hidden and the template view is styled, given the ad and
                // made visible.
                ShareVideoActivity.this.findViewById(R.id.dLoadingAdMob).setVisibility(View.GONE);
                TextStyle build = new TextStyle.Builder().foreground(colorBackground).build();
                TemplateView templateView = (TemplateView) ShareVideoActivity.this.findViewById(R.id.my_template);
                templateView.setStyles(build);
                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener(){
            @Override
            public void onAdClicked() {}

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure, both the loading spinner and the AdFailed view are hidden, which
                // leaves the placement blank.
                ShareVideoActivity.this.findViewById(R.id.dLoadingAdMob).setVisibility(View.GONE);
                ShareVideoActivity.this.findViewById(R.id.AdFailed).setVisibility(View.GONE);
            }

        }).build().loadAd(new AdRequest.Builder().build());
    }

    private void prepareVideo(final String videoPath) {
        // Posted so that getWidth() returns the measured width; before layout it would read 0.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                // 405/720 is the height-to-width ratio. For example, a 1080 px wide layout gives
                // (int) 607.5 = 607. The value is only stored in videoHeight; the layout itself is
                // set to MATCH_PARENT by WRAP_CONTENT.
                videoHeight = (int) (width * 405.0f / 720.0f);
                ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoLayout.setLayoutParams(layoutParams);
                try {
                    // setVideoURI declares IOException, which is logged; hideControls() and requestFocus
                    // still run afterwards.
                    videoView.setVideoURI(Uri.parse(videoPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                videoView.hideControls();
                videoView.requestFocus();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the video is fullscreen, Back first calls setFullscreen(false) and stays on this screen.
        if (this.videoView.isFullscreen()) {
            this.videoView.setFullscreen(false);
        } else if(creationMode == 1) {
            // Opens VideoListActivity as a new screen and finishes this one, so Back does not
            // return to whatever launched the player.
            startActivity( new Intent(this,VideoListActivity.class));
            finish();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player recompute its size after a rotation or any other configuration change
        // that the activity handles itself.
        this.videoView.resize();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_player);
        this.context = this;
        this.templateStore = new TemplateStore(this);

        // filePath is set only when the "filepath" extra is present, and both bindViews and
        // setupShareButtons use it, so the extra is required.
        if (getIntent() != null && getIntent().hasExtra("filepath")) {
            this.filePath = getIntent().getExtras().getString("filepath");
            this.creationMode =  getIntent().getExtras().getInt("creation", 0);

        }
        // Incremented before bindViews, so with the starting value 1 the first opening sees 2 and
        // loads the Facebook banner, and the second sees 3 and loads AdMob.
        toggleCount++;
        bindViews();
        // Runs after bindViews because it attaches listeners to the buttons that bindViews looks
        // up.
        setupShareButtons();
    }

    @Override
    public void onDestroy() {
        // Releases whichever ad objects exist; either may be null depending on which network this
        // opening chose.
        if (adView != null)
            adView.destroy();
        if (nativeBannerAd != null)
            nativeBannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
        // The position is captured, and the video paused, only while it is playing.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.seekPosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Reads back the value that onSaveInstanceState stored, replacing any position already
        // captured.
        this.seekPosition = bundle.getInt(seekPositionKey);
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the position captured in onPause.
        bundle.putInt(seekPositionKey, this.seekPosition);
    }

    /**
     * Swaps the placements so only the Facebook one is visible, then loads a native banner for it.
     */
    public void loadFacebookBanner() {
        findViewById(R.id.dAdPlacementFB).setVisibility(View.VISIBLE);
        findViewById(R.id.dAdPlacementAdmob).setVisibility(View.GONE);

        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fbnativebanneridPlayer));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to the AdMob native ad
                loadAdmobNative();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clears the container before adding the rendered view, so a repeated load leaves
                // only one ad view; HEIGHT_100 selects the rendered template's height.
                ShareVideoActivity.this.findViewById(R.id.dLoadingFB).setVisibility(View.GONE);
                ((FrameLayout) ShareVideoActivity.this.findViewById(R.id.ad_view_container)).removeAllViews();
                View adView = NativeBannerAdView.render(ShareVideoActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                ((FrameLayout) ShareVideoActivity.this.findViewById(R.id.ad_view_container)).addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through the load config, so the callbacks above apply to this
        // load.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

}
