/*
 * Supplies one fragment per category to a ViewPager and tracks which page is primary. getItem
 * builds a fragment and its argument bundle from the category type; getFragmentTag and getItemId
 * give each category a tag and id keyed by its name, and getItemPosition maps existing pages back
 * to indices by category name. setPrimaryItem keeps a weak reference to the current page, tells
 * the old and new PageController when they lose or gain primary status, and reports the change to
 * PrimaryPageListener; getCurrentPage and isPrimaryPage read that reference.
 */
package com.ss.android.sdk.minusscreen.ui.main.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ss.android.common.app.BaseFragmentPagerAdapter;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.PageController;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleRecentFragment;
import com.ss.android.sdk.minusscreen.ui.feed.RecentArticleListFragment;
import com.ss.android.sdk.minusscreen.ui.view.CategoryTabStrip;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class FeedPagerAdapter extends BaseFragmentPagerAdapter
        implements CategoryTabStrip.CategoryProvider {

    /**
     * -1 until setPrimaryItem first succeeds; used here to log only when the position changes.
     */
    int primaryPosition = -1;
    private List<CategoryItem> categories;
    private AppSettings appSettings;
    /**
     * Set up in the constructor by reflection; a failed lookup is logged and leaves it null.
     */
    private Field transactionField = null;
    private ViewPager viewPager;
    private PrimaryPageListener listener;
    /**
     * Weak, so the adapter does not keep a removed page alive; compared by identity to detect a
     * real change of page.
     */
    WeakReference<Object> primaryRef;

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleAt(position);
    }

    public FeedPagerAdapter(FragmentManager fragmentManager,
                            List<CategoryItem> categories,
                            ViewPager pager, PrimaryPageListener primaryListener) {
        super(fragmentManager);
        this.categories = categories;
        appSettings = AppSettings.getInstance();
        viewPager = pager;
        listener = primaryListener;
        try {
            transactionField = BaseFragmentPagerAdapter.class.getDeclaredField("b");
            transactionField.setAccessible(true);// 设置可访问
        } catch (Exception e) {
            Logger.w("CateAdapter", "get mCurTransaction Field exception: " + e);
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The bundle is filled for every type, but only types 4, 3 and 1, and type 5 with a
        // non-empty web_url, produce a fragment; any other case returns null with no arguments
        // set.
        CategoryItem categoryItem = categories.get(position);
        Logger.v("CateAdapter", "getItem " + categoryItem.category);

        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("category", categoryItem.category);
        bundle.putInt("categorytype", categoryItem.type);
        bundle.putBoolean("use_info_structure", true);

        if (categoryItem.type == 4) {
            fragment = new ArticleRecentFragment();
        } else if (categoryItem.type == 3) {
            fragment = new ArticleRecentFragment();
        } else if (categoryItem.type == 1) {
            fragment = new ArticleRecentFragment();
        } else if (categoryItem.type == 5
                && !StringUtils.isEmpty(categoryItem.web_url)) {

            // Day mode maps to 0 and night mode to 1 in the tt_daymode parameter.
            int dayMode = (!appSettings.isDayMode()) ? 1 : 0;
            String weburl = categoryItem.web_url;
            StringBuilder sb = new StringBuilder(weburl);
            // indexOf > 0 means a '#' after the first character, so the flag joins the existing
            // fragment with '&'; otherwise a new '#' section starts. For example "page#k=v" in
            // night mode becomes "page#k=v&tt_daymode=1", and "page" in day mode becomes
            // "page#tt_daymode=0".
            if (weburl != null && weburl.indexOf('#') > 0) {
                sb.append("&");
            } else {
                sb.append("#");
            }
            sb.append("tt_daymode=");
            sb.append(dayMode);
            weburl = sb.toString();

            boolean support_js = categoryItem.supportJs();
            // This category name turns JavaScript on regardless of supportJs().
            if ("worldcup_subject".equals(categoryItem.category)) {
                support_js = true;
            }

            bundle.putBoolean("support_js", support_js);
            bundle.putString("bundle_url", weburl);
            bundle.putBoolean("bundle_no_hw_acceleration", true);
            fragment = new RecentArticleListFragment();

        }

        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Exceptions from the extra removal below are logged instead of breaking the pager's
        // destroy pass.
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            try {
                Fragment f = ((Fragment) object);
                if (b != null) {
                    b.remove(f);
                }
            } catch (Exception e) {
                Logger.w("CateAdapter", "destroyItem remove fragment exception: " + e);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the index of the page's category in the current list, or POSITION_NONE when the
        // page is not a PageController, has no category, or its category is gone, so ViewPager
        // drops that page; after a category moves from index 2 to 0, its existing page reports 0.
        if (object instanceof PageController) {
            String category = ((PageController) object).getCategory();
            if (!StringUtils.isEmpty(category)) {
                int position = 0;
                for (CategoryItem categoryItem : categories) {
                    if (category.equals(categoryItem.category)) {
                        return position;
                    }
                    ++position;
                }
            }
        }

        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // "__all__" always gets id 0; other categories get ids from 1 upward in the order first
        // seen, remembered in categoryIds so a category keeps its id when its position changes.
        // Asking for "b" and then "c" gives 1 and 2, and "b" stays 1 afterward. Out-of-range
        // positions return the position itself.
        if (position >= 0 && position < categories.size()) {
            CategoryItem categoryItem = categories.get(position);
            if ("__all__".equals(categoryItem.category)) {
                return 0L;
            }
            Integer id = categoryIds.get(categoryItem.category);
            if (id == null) {
                id = nextId;
                categoryIds.put(categoryItem.category, id);
                ++nextId;
            }
            return id;
        }

        return position;
    }

    /**
     * Declared after their use, but field initializers run before the constructor body, so both
     * are ready before getItemId can be called.
     */
    private HashMap<String, Integer> categoryIds = new HashMap<>();
    private int nextId = 1;

    @Override
    protected String getFragmentTag(int position) {
        // The tag is "cate_" plus the category name, and getFragment looks pages up with this same
        // tag.
        if (position >= 0 && position < categories.size()) {
            CategoryItem categoryItem = categories.get(position);
            return "cate_" + categoryItem.category;
        }
        return super.getFragmentTag(position);
    }

    public Fragment getFragment(int position) {
        // Returns null when no fragment with that tag has been added.
        return fragmentManager.findFragmentByTag(
                getFragmentTag(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (primaryPosition != position) {
            Logger.v("CateAdapter", "setPrimaryItem " + position);
        }

        // Any Throwable from super or the page callbacks is logged and swallowed. If super throws,
        // primaryPosition stays at its previous value.
        try {

            super.setPrimaryItem(container, position, object);
            primaryPosition = position;

            // Only a change of page object triggers callbacks: the old PageController is unset
            // first, then the listener hears the new position, then the new page is set. Repeated
            // calls for the same page, which ViewPager makes often, do nothing further.
            if (object != null) {
                Object oldPage = primaryRef == null ? null : primaryRef.get();
                if (oldPage != object && oldPage instanceof PageController) {
                    ((PageController) oldPage).onUnsetAsPrimaryPage();
                }
                if (oldPage != object) {
                    if (listener != null) {
                        listener.onPrimaryPage(position);
                    }

                    primaryRef = new WeakReference<>(object);

                    if (object instanceof PageController) {
                        ((PageController) object).onSetAsPrimaryPage();
                    }
                }
            } else {
                // A null page clears the reference, so getCurrentPage returns null.
                primaryRef = null;
            }

        } catch (Throwable e) {
            Logger.w("CateAdapter", "setPrimaryItem exception: " + e);
        }

    }

    // 是否为当前页面

    public boolean isPrimaryPage(PageController controller) {
        // Compares identity with the held page first. Failing that, an ArticleRecentFragment
        // counts as current when its category equals the category at the pager's current index, so
        // a fragment for "x" returns true while the pager shows "x", even if primaryRef holds
        // another page or nothing.
        boolean isCurrentPage = (controller != null && primaryRef != null
                && controller == primaryRef.get());

        if (!isCurrentPage && viewPager != null) {
            if (controller instanceof ArticleRecentFragment) {
                ArticleRecentFragment fragment = (ArticleRecentFragment) controller;
                String cate = fragment.getCategory();
                int currentIndex = viewPager.getCurrentItem();
                isCurrentPage = (currentIndex >= 0 && currentIndex < categories.size() &&
                        cate != null && cate.equals(categories.get(currentIndex).category));
            }
        }

        return isCurrentPage;
    }

    // 当前页面

    public PageController getCurrentPage() {
        // Returns null when no page was set, the page was collected, or it is not a
        // PageController.
        Object oldPage = primaryRef == null ? null : primaryRef.get();
        if (oldPage instanceof PageController) {
            return ((PageController) oldPage);
        }

        return null;
    }

    public String getTitleAt(int position) {
        // Out-of-range positions give an empty title instead of throwing.
        return (position >= 0 && position < categories.size()) ?
                categories.get(position).getDisplayName() : "";
    }

    @Override
    public CategoryItem getCategoryItem(int position) {
        return (position >= 0 && position < categories.size()) ? categories.get(position) : null;
    }

    /**
     * Called from setPrimaryItem only when the primary page object changes, before the new page
     * gets onSetAsPrimaryPage.
     */
    public interface PrimaryPageListener {
        void onPrimaryPage(int position);
    }
}
