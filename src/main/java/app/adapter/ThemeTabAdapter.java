/*
 * Backs a ViewPager of theme category tabs from lists filled through addTab, returning the stored
 * fragments and titles by index. It builds each custom tab view with a background marking
 * AppGlobals.selectedIndex as the selected tab. Since getItemPosition reports every page as
 * changed, tabs added later appear after notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tellenex.photolyricalvideo.sbitlyrics.R;

import app.data.AppGlobals;

import java.util.ArrayList;

/**
 * fragments, titles, iconUrls and tags are parallel lists; index i describes the same tab in each.
 */
public class ThemeTabAdapter extends FragmentStatePagerAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<String> iconUrls = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();

    public Context context;

    public ThemeTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }
    @Override
    public int getCount() {
        return this.fragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so it is recreated after notifyDataSetChanged.
        return POSITION_NONE;
    }
    /**
     * Appends to all four lists together so their indexes stay aligned. The pager shows the new
     * tab only after notifyDataSetChanged.
     */
    public void addTab(Fragment fragment, String title, String iconUrl, String tag) {
        this.fragments.add(fragment);
        this.titles.add(title);
        this.iconUrls.add(iconUrl);
        this.tags.add(tag);
    }
    public View createTabView(int position) {
        // Inflated without a parent, so the root's layout params are not applied until the caller
        // attaches the view as a tab.
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_home_tab, null);

        TextView tabName = v.findViewById(R.id.tab_name);
        LinearLayout bg = v.findViewById(R.id.s_selected_bg);


        // selectedIndex is read only when the view is built, so a later selection change needs the
        // tab view rebuilt to show it.
        if (AppGlobals.selectedIndex == position)
        {
            bg.setBackgroundResource(R.drawable.s_theme_cate_selected);
        }
        else {
            bg.setBackgroundResource(R.drawable.s_theme_cate_unselected);
        }

        tabName.setTextColor(this.context.getResources().getColor(R.color.white));
        tabName.setText(this.titles.get(position));



        return v;
    }

}
