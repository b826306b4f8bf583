package app.lyrics.core.main.ui.banner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.catalog.model.KeyValue;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page per banner. The page shows the image at the banner's key (a URL); a tap opens the
 * banner's text (a link) in whatever app handles it.
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * The caller's multi-screen flag. It is only kept; the pages look the same either way.
     */
    private final boolean multiScreen;
    /**
     * The list is used as given, not copied, so later changes to it show up after
     * notifyDataSetChanged.
     */
    private final ArrayList<KeyValue> banners;

    public BannerPagerAdapter(boolean multiScreen, ArrayList<KeyValue> banners) {
        this.multiScreen = multiScreen;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Context context = container.getContext();
        final KeyValue banner = banners.get(position);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(banner.getKey())) {
            Glide.with(context).load(banner.getKey()).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(context, banner.getText());
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Opens the link with a VIEW intent. A missing or empty link, or no app to handle it, is
     * ignored.
     */
    private static void openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) {
            // Starting from outside an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
