/*
 * Hosts a ViewPager with one VideoThemeFragment page per category, kept in step with a TabLayout
 * of custom tab views. onCreateView binds the views and creates the ThemeTabAdapter. Pages come
 * from addPage, and the tabs get their custom views and listeners only when setupTabLayout is
 * called, after the TabLayout has a tab for each page. The chosen index and the sort order live in
 * AppGlobals, so setup reselects the last chosen tab and every switch resets the sort order to 0.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Fragment;

import app.adapter.ThemeTabAdapter;
import app.data.AppGlobals;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tellenex.photolyricalvideo.sbitlyrics.R;

public class VideoListFragment extends Fragment {
    public Context context;
    public TabLayout tabLayout;
    public ThemeTabAdapter themeListAdapter;
    public ViewPager viewPager;

    private void bindViews(View rootView) {
        this.viewPager = rootView.findViewById(R.id.home_viewpager);
        this.tabLayout = rootView.findViewById(R.id.home_tab_layout);
    }

    private void doWork() {
        setPager();
    }

    private void setEvents() {
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab and page selection drive each other: this moves the pager, and
                // onPageSelected then selects the same tab again. That repeat reaches the empty
                // onTabReselected, so the loop stops.
                VideoListFragment.this.viewPager.setCurrentItem(tab.getPosition());
                AppGlobals.selectedIndex = tab.getPosition();
                AppGlobals.sortOrder = 0;
                // Needs the custom view set by setupTabLayout, and that view must contain both
                // tab_name and s_selected_bg.
                View headerNavigationView = tab.getCustomView();
                TextView titleText = headerNavigationView.findViewById(R.id.tab_name);
                headerNavigationView.findViewById(R.id.s_selected_bg).setBackgroundResource(R.drawable.s_theme_cate_selected);
                titleText.setTextColor(VideoListFragment.this.context.getResources().getColor(R.color.white));
            }

            public void onTabUnselected(TabLayout.Tab tab) {
                View headerNavigationView = tab.getCustomView();
                TextView titleText = headerNavigationView.findViewById(R.id.tab_name);
                headerNavigationView.findViewById(R.id.s_selected_bg).setBackgroundResource(R.drawable.s_theme_cate_unselected);
                // Only the background differs between the selected and unselected states; the text
                // is white in both.
                titleText.setTextColor(VideoListFragment.this.context.getResources().getColor(R.color.white));
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                AppGlobals.selectedIndex = position;
                AppGlobals.sortOrder = 0;
                // getTabAt gives null for a position with no tab, so the tab count must match the
                // pager's page count.
                VideoListFragment.this.tabLayout.getTabAt(position).select();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Restores the tab saved in AppGlobals.selectedIndex, which must be below the tab count.
        // Through the listener above, this also moves the pager to that page.
        this.tabLayout.getTabAt(AppGlobals.selectedIndex).select();
    }

    /**
     * The page fragment's only argument is the category id under "cat_id"; the name, icon URL and
     * tag go to the adapter for the tab. notifyDataSetChanged after each add lets the pager see
     * the new page count.
     */
    public void addPage(String categoryName, int categoryId, String iconUrl, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", categoryId);
        Fragment f = new VideoThemeFragment();
        f.setArguments(bundle);
        this.themeListAdapter.addTab(f, categoryName, iconUrl, tag);
        this.themeListAdapter.notifyDataSetChanged();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(rootView);
        doWork();
        return rootView;
    }

    public void setPager() {
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        this.themeListAdapter = new ThemeTabAdapter(getChildFragmentManager(), getActivity());
        this.viewPager.setAdapter(this.themeListAdapter);
    }

    public void setupTabLayout() {
        // Every tab gets the custom view the adapter builds for its index before setEvents adds
        // listeners that read those views.
        int i = 0;
        while (i < this.tabLayout.getTabCount()) {
            this.tabLayout.getTabAt(i).setCustomView(this.themeListAdapter.createTabView(i));
            i++;
        }
        setEvents();
    }
}
