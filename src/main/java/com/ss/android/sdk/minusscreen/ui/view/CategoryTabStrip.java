package com.ss.android.sdk.minusscreen.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.sdk.minusscreen.app.CategoryManager;
import com.ss.android.sdk.minusscreen.model.CategoryItem;

/**
 * The horizontal row of category tabs above the feed pager: one tab per page of the pager's
 * adapter, the current one highlighted and scrolled into view; a click on another tab selects it,
 * a click on the current one reselects it. Categories that still carry a mark in CategoryManager
 * (new, tip, badge) show a dot.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /** Gives the category of each tab; the pager's adapter implements it. */
    public interface CategoryProvider {
        CategoryItem getCategoryItem(int position);
    }

    public interface TabSelectListener {
        void onTabReselected(int position);

        void onTabSelected(int position);
    }

    public enum Style {
        Light
    }

    private static final int[][] COLORS = {
            // text, selected text, dot: day, then night
            {0xff505050, 0xffd43d3d, 0xfff85959},
            {0xff8c8c8c, 0xff935656, 0xff8e4040}};

    private final LinearLayout tabs;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private TabSelectListener tabListener;
    private int selected = 0;
    private boolean nightMode = false;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyle(Style style) {
        refreshBadges();
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        refreshBadges();
    }

    public void setOnTabClickListener(TabSelectListener listener) {
        tabListener = listener;
    }

    /** Page changes of the pager reach this listener after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Builds one tab per page of the pager's adapter. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setCompoundDrawablePadding(pad / 4);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        refreshBadges();
    }

    void onTabClick(int position) {
        if (tabListener == null) {
            viewPager.setCurrentItem(position, false);
        } else if (position == selected) {
            tabListener.onTabReselected(position);
        } else {
            tabListener.onTabSelected(position);
        }
    }

    /** Highlights the tab and scrolls it into view. */
    public void selectTab(int position) {
        selected = position;
        refreshBadges();
        final View tab = tabs.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
    }

    /** Colours each tab for the selection and the theme, with a dot on categories still marked. */
    public void refreshBadges() {
        int[] colors = COLORS[nightMode ? 1 : 0];
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        CategoryManager manager = CategoryManager.getInstance(getContext());
        int dot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == selected ? colors[1] : colors[0]);
            CategoryItem item = adapter instanceof CategoryProvider ? ((CategoryProvider) adapter).getCategoryItem(i) : null;
            ShapeDrawable badge = null;
            if (item != null && !manager.isCategoryRead(item.category)) {
                badge = new ShapeDrawable(new OvalShape());
                badge.getPaint().setColor(colors[2]);
                badge.setBounds(0, 0, dot, dot);
            }
            tab.setCompoundDrawables(null, null, badge, null);
        }
        setBackgroundColor(nightMode ? 0xff252525 : Color.WHITE);
    }

    /** The position of the last tab shown whole, or -1 when none is. */
    public int getLastFullVisibleChildPosition() {
        int right = getScrollX() + getWidth();
        int last = -1;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getRight() <= right) {
                last = i;
            }
        }
        return last;
    }
}
