/*
 * Keeps a single shared set of feed categories and the ordered list shown as tabs. On first
 * creation it builds the preset categories, either from an externally supplied map or from
 * built-in names read from string resources. It copies them into the name lookup and the
 * displayable set, then fills displayCategories with the __all__ entry first, followed by those
 * presets. getCategoryItem and the local category checks read the name map, while
 * isCategoryInDisplayRange reads the ordered display map against an optional limit. Registered
 * listeners are called only when notifyCategoryListRefreshed is invoked; nothing in this class
 * calls it on its own.
 */
package com.ss.android.sdk.minusscreen.app;

import android.content.Context;

import com.ss.android.common.util.ListenerContainer;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.MinusScreenSdkCore;
import com.ss.android.sdk.minusscreen.model.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class CategoryManager {

    /**
     * Created lazily by whichever getInstance overload runs first, then returned by every later
     * call.
     */
    private static CategoryManager sInstance = null;

    private final Context appContext;
    /**
     * Listener list with package visibility; notifyCategoryListRefreshed walks it and skips null
     * entries.
     */
    ListenerContainer<CategoryRefreshListener> refreshListeners = new ListenerContainer();
    /**
     * Copy of the presets that seeds displayCategories in the constructor.
     */
    private final Map<String, CategoryItem> displayableCategories = new LinkedHashMap();
    private final Map<String, CategoryItem> presetCategories = new LinkedHashMap();
    /**
     * Name lookup used by getCategoryItem and the news_local checks; the constructor fills it from
     * the presets.
     */
    private final Map<String, CategoryItem> categoriesByName = new LinkedHashMap();
    /**
     * Ordered map of tab entries: __all__ first, then the displayable categories in their
     * insertion order.
     */
    public final Map<String, CategoryItem> displayCategories = new LinkedHashMap();
    public final Map<String, CategoryItem> secondaryCategories = new LinkedHashMap();
    public final Map<String, CategoryItem> videoCategories = new LinkedHashMap();
    public final Map<String, CategoryItem> mixedCategories = new LinkedHashMap();
    public CategoryItem allCategory;
    public Map<String, CategoryItem> externalCategories;
    /**
     * -1 means no limit; setMaxDisplayCount replaces it with a value of at least 1.
     */
    private int maxDisplayCount = -1;

    public interface CategoryRefreshListener {
        void onCategoryListRefreshed();
    }

    /**
     * The steps must run in this order. externalCategories is set before initPresetCategories
     * reads it, and the presets must exist before they are copied into the name map and handed to
     * updateDisplayCategories.
     */
    private CategoryManager(Context context, Map<String, CategoryItem> categories) {
        this.appContext = context.getApplicationContext();
        this.allCategory = new CategoryItem("__all__", context.getString(ResourcesId.inst().getId("string", "jrtt_category_all")));
        this.externalCategories = categories;
        initPresetCategories();
        this.categoriesByName.putAll(this.presetCategories);
        updateDisplayCategories(this.displayableCategories);
    }

    /**
     * Only the first call creates the instance, so the categories passed here are used only if no
     * instance exists yet. Later calls return the existing instance and ignore both arguments.
     */
    public static synchronized CategoryManager getInstance(Context context, Map<String, CategoryItem> categories) {
        synchronized (CategoryManager.class) {
            if (sInstance == null)
                sInstance = new CategoryManager(context, categories);
            return sInstance;
        }
    }

    /**
     * Works like the overload above but takes its categories from
     * MinusScreenSdkCore.getCustomCategories when it creates the instance.
     */
    public static synchronized CategoryManager getInstance(Context context) {
        synchronized (CategoryManager.class) {
            if (sInstance == null)
                sInstance = new CategoryManager(context, MinusScreenSdkCore.getCustomCategories());
            return sInstance;
        }
    }

    // Uses the external categories when given, otherwise the built-in set.
    private void initPresetCategories() {
        // When presetCategoriesEnabled is false no presets are added. displayableCategories then
        // stays empty, and updateDisplayCategories leaves displayCategories empty, without even
        // the __all__ entry.
        if (MinusScreenSdkCore.presetCategoriesEnabled) {
            // An external map that is null or has no entries falls back to the fourteen built-in
            // categories below.
            if ((this.externalCategories == null) || (this.externalCategories.size() <= 0)) {
                this.presetCategories.put("news_hot", new CategoryItem("news_hot", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_hot"))));
                this.presetCategories.put("news_society", new CategoryItem("news_society", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_society"))));
                this.presetCategories.put("news_entertainment", new CategoryItem("news_entertainment", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_entertainment"))));
                this.presetCategories.put("news_tech", new CategoryItem("news_tech", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_tech"))));
                this.presetCategories.put("news_car", new CategoryItem("news_car", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_car"))));
                this.presetCategories.put("news_sports", new CategoryItem("news_sports", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_sports"))));
                this.presetCategories.put("news_finance", new CategoryItem("news_finance", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_finance"))));
                this.presetCategories.put("news_military", new CategoryItem("news_military", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_military"))));
                this.presetCategories.put("news_world", new CategoryItem("news_world", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_world"))));
                // The three entries built with the five-argument constructor pass an extra leading
                // int, 3 here and 1 for the two image categories, with empty strings for the last
                // two arguments.
                this.presetCategories.put("essay_joke", new CategoryItem(3, "essay_joke", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_essay_joke")), "", ""));
                this.presetCategories.put("image_funny", new CategoryItem(1, "image_funny", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_image_funny")), "", ""));
                this.presetCategories.put("image_ppmm", new CategoryItem(1, "image_ppmm", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_image_ppmm")), "", ""));
                this.presetCategories.put("news_health", new CategoryItem("news_health", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_health"))));
                this.presetCategories.put("positive", new CategoryItem("positive", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_positive"))));
            } else {
                // External entries keep the iteration order of the supplied map, because putAll
                // into a LinkedHashMap follows it.
                this.presetCategories.putAll(this.externalCategories);
            }
        }
        // Runs whether or not any presets were added.
        this.displayableCategories.putAll(this.presetCategories);
    }

    public void addRefreshListener(CategoryRefreshListener listener) {
        this.refreshListeners.add(listener);
    }

    /**
     * Calls every non-null listener synchronously on the calling thread.
     */
    public void notifyCategoryListRefreshed() {
        for (CategoryRefreshListener listener : this.refreshListeners) {
            if (listener != null)
                listener.onCategoryListRefreshed();
        }
    }

    /**
     * Returns null for a name that is not present, including news_local when the presets did not
     * contain it.
     */
    public CategoryItem getCategoryItem(String name) {
        if (this.categoriesByName != null)
            return this.categoriesByName.get(name);
        return null;
    }

    /**
     * A null or empty map leaves displayCategories unchanged. Otherwise __all__ is put first and
     * the given entries follow it. A LinkedHashMap keeps the first insertion position on a re-put,
     * so a given entry keyed __all__ would replace the value but stay at position 0.
     */
    private void updateDisplayCategories(Map<String, CategoryItem> categories) {
        if ((categories != null) && (!categories.isEmpty())) {
            if (this.allCategory == null)
                this.allCategory = new CategoryItem("__all__", this.appContext.getString(ResourcesId.inst().getId("string", "jrtt_category_all")));
            this.displayCategories.clear();
            this.displayCategories.put(this.allCategory.category, this.allCategory);
            this.displayCategories.putAll(categories);
        }
    }

    /**
     * Values below 1, such as 0 or -5, become 1, so once this is called the limit cannot be
     * switched back off. With a limit of 1, the range check covers the first two display keys.
     */
    public void setMaxDisplayCount(int maxCount) {
        this.maxDisplayCount = Math.max(1, maxCount);
    }

    // True when no limit is set, or when the category is among the first display entries.
    public boolean isCategoryInDisplayRange(String category) {
        boolean result = false;

        // With no limit every call returns true, even for a null category; with a limit set, a
        // null category returns false.
        if (this.maxDisplayCount < 0) {
            result = true;
        } else if(category != null) {
            // Positions 0 through maxCount - 1 are checked, which includes "__all__" at 0. Example:
            // maxDisplayCount 3 with 10 entries gives maxCount 4, so the first four keys can
            // match.
            int maxCount = Math.min(displayCategories.size(), maxDisplayCount + 1);
            int position = 0;
            for (String key : displayCategories.keySet()) {
                // Keys past maxCount end the loop early; empty keys are skipped but still count as
                // a position.
                if (position < maxCount) {
                    if (!StringUtils.isEmpty(key)) {
                        if (key.equals(category)) {
                            return true;
                        }
                    }
                } else {
                    break;
                }
                position++;
            }
        }

        return result;
    }

    /**
     * True only when a news_local entry exists and its name equals the fixed default literal; a
     * renamed or missing entry gives false.
     */
    public boolean isLocalCategoryDefaultName() {
        CategoryItem nearbyCatgory = getCategoryItem("news_local");
        return (nearbyCatgory != null) && ("本地".equals(nearbyCatgory.name));
    }

    /**
     * Returns null when news_local is absent or when CategoryItem.isValid rejects it.
     */
    public String getLocalCategoryDisplayName() {
        CategoryItem nearbyCategory = getCategoryItem("news_local");
        if ((nearbyCategory != null) && (nearbyCategory.isValid())) {
            return nearbyCategory.getDisplayName();
        }
        return null;
    }

    /** The local (city) feed is among the categories. */
    public boolean hasLocalCategory() {
        return getCategoryItem("news_local") != null;
    }

    // search: categories marked on the tab strip (new, tip, badge); a category is read once it carries no mark
    public final Map<String, CategoryItem> newCategories = new LinkedHashMap();
    public final Map<String, CategoryItem> tipCategories = new LinkedHashMap();
    public final Map<String, CategoryItem> badgeCategories = new LinkedHashMap();

    /**
     * A null or unknown category counts as read, because it appears in none of the three maps.
     */
    public boolean isCategoryRead(String category) {
        return !newCategories.containsKey(category) && !tipCategories.containsKey(category)
                && !badgeCategories.containsKey(category);
    }
}
