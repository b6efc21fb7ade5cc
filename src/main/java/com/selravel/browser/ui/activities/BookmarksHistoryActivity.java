/*
 * Shows a two-page swipeable screen with bookmarks on the first page and history on the second,
 * with a blue underline bar under two tab labels that follows the current page. onCreate measures
 * the display width, draws the underline as a half-width bitmap, wires the tab labels to page
 * switching and fills the inner adapter with the two fragment classes. The adapter creates each
 * fragment on demand, caches it in a TabInfo while the pager holds it, and, as the page-change
 * listener, scrolls the underline during swipes. On a configuration change the width, the scroll
 * offset and the bitmap are recomputed and the underline is snapped to the current page.
 */
package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.ui.fragment.BookmarkFragment;
import com.selravel.browser.ui.fragment.HistoryFragment;

import java.util.ArrayList;

public class BookmarksHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;

    private ImageView underLine;

    private ViewPagerAdapter mViewPagerAdapter;

    /**
     * Display width in pixels, set in onCreate and refreshed in onConfigurationChanged;
     * createBitmap and ViewPagerAdapter.updateOffset both read it, so it must be set before either
     * runs.
     */
    private int width;

    private TextView bookmarkView;

    private TextView historyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are stored in the shared Controller before they are read, and
        // requestWindowFeature has to run before setContentView below or the window feature
        // request fails.
        Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        if (Controller.getInstance().getPreferences().getBoolean("GeneralHideTitleBars", false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        WindowManager manager2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager2.getDefaultDisplay();
        // Must come before createBitmap at the underline setup, because the bitmap is width / 2
        // pixels wide.
        width = display.getWidth();
        setContentView(R.layout.lk_bookmarks_history_activity);
        setTitle(R.string.BookmarksListActivity_Title);

        underLine = (ImageView) findViewById(R.id.bookmark_viewpagerunderline);
        underLine.setImageBitmap(createBitmap());

        bookmarkView = (TextView) findViewById(R.id.bookmark_viewpager_text1);
        historyView = (TextView) findViewById(R.id.bookmark_viewpager_text2);

        bookmarkView.setOnClickListener(this);
        historyView.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.bookmark_history_viewpager);
        // The adapter constructor registers itself as the pager's page-change listener, which is
        // what makes the underline follow swipes.
        mViewPagerAdapter = new ViewPagerAdapter(this, mViewPager);
        mViewPager.setAdapter(mViewPagerAdapter);

        // Adding order fixes bookmarks at position 0 and history at position 1, which onClick and
        // the underline scroll math both rely on.
        mViewPagerAdapter.addItem(BookmarkFragment.class, null);
        mViewPagerAdapter.addItem(HistoryFragment.class, null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager manager2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager2.getDefaultDisplay();
        width = display.getWidth();

        // updateOffset reads the width field, so it must follow the width refresh above.
        mViewPagerAdapter.updateOffset();
        underLine.setImageBitmap(createBitmap());
        // The bitmap is redrawn at scroll 0; for page 1 with a 1080 px display, scrollTo(-540, 0)
        // shifts the bar into the right half.
        if(mViewPager.getCurrentItem() == 0) {
            underLine.scrollTo(0, 0);
        } else {
            underLine.scrollTo(-width/2, 0);
        }
    }

    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.bookmark_viewpager_text1:
            mViewPager.setCurrentItem(0);
            break;
        case R.id.bookmark_viewpager_text2:
            mViewPager.setCurrentItem(1);
            break;
        }
    }

    /**
     * Per-tab record: the fragment class and arguments used to create it, plus the live fragment
     * while the pager holds it.
     */
    class TabInfo {
        public Class<?> sClass;

        public Bundle args;

        public Fragment sFragment;

        TabInfo() {
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private int lastCurrTab;

        private Context mContext;

        private ViewPager mViewPager;

        private ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

        /**
         * Pixels the underline moves per page, half the display width (540 for a 1080 px display).
         */
        private int offset;

        public ViewPagerAdapter(Activity activity, ViewPager pager) {
            super(getSupportFragmentManager());
            mContext = activity;
            mViewPager = pager;
            mViewPager.setOnPageChangeListener(this);
            // Uses the window manager directly because the outer width field may not be set yet
            // when this runs.
            offset = getWindowManager().getDefaultDisplay().getWidth() / 2;
        }

        public void updateOffset() {
            offset = width / 2;
        }

        public void addItem(Class<?> sClass, Bundle args) {
            TabInfo sTabInfo = new TabInfo();
            sTabInfo.sClass = sClass;
            sTabInfo.args = args;
            tabs.add(sTabInfo);
            // Tells the pager the page count grew so it picks up the new tab.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            final TabInfo sTabInfo;
            Fragment sFragment = null;
            // Returns null for positions outside the tab list.
            if(tabs != null && getCount() > 0 && position < tabs.size()) {
                sTabInfo = tabs.get(position);
                // A cached fragment is reused; otherwise a new one is built by class name with the
                // stored arguments.
                sFragment = sTabInfo.sFragment == null ? Fragment.instantiate(mContext, sTabInfo.sClass.getName(),
                        sTabInfo.args) : sTabInfo.sFragment;
            }
            return sFragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment handed back by the superclass is cached so getItem can return it later.
            final Object sObject = super.instantiateItem(container, position);
            final TabInfo sTabInfo = tabs.get(position);
            sTabInfo.sFragment = (Fragment) sObject;
            return sObject;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object != null) {
                // Only drops the cached reference; the next getItem call for this position creates
                // a new fragment.
                tabs.get(position).sFragment = null;
            }
        }

        @Override
        public void onPageScrolled(int position, float offsetPer, int offsetPix) {
            // When the pixel offset is zero, the underline keeps its last scroll position.
            if(offsetPix != 0) {
                // Example with offset 540: halfway from page 0 to 1, offsetPix is 540, so
                // scrollTo(-270, 0) moves the bar right by 270 px; with a full-width pager,
                // halving offsetPix makes one full swipe move the bar by exactly offset.
                underLine.scrollTo(-position * offset - offsetPix/2, 0);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    public int getCurrentPosition() {
        // Returns 0 when the pager is not created yet.
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    public void setCurrentPosition(int position) {
        // Out-of-range or negative positions are ignored rather than passed to the pager.
        if(position >= 0 && mViewPager != null && position < mViewPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(position);
        }
    }

    public Bitmap createBitmap() {
        // A 5 px high bar half the display wide, filled with the v_blue_bg color; it depends on
        // width being set first.
        Bitmap bitmap = Bitmap.createBitmap(width / 2, 5, Bitmap.Config.ARGB_4444);
        android.graphics.Canvas convas = new android.graphics.Canvas(bitmap);
        convas.drawColor(getResources().getColor(R.color.v_blue_bg));
        return bitmap;
    }
}
