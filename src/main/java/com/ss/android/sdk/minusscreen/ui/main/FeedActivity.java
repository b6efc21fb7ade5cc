/*
 * Hosts a swipeable feed of category pages: a ViewPager backed by FeedPagerAdapter over the shared
 * categories list, plus a tab strip when multiCategory is set. CategoryManager calls back here on
 * list and badge changes. While the activity is inactive, that work is deferred through flags and
 * pending fields that onResume later applies. Delayed handler messages are handled in handleMsg:
 * message 11 dismisses the dislike tip and message 12 pull-refreshes the current page. Subclasses
 * supply the layout and the ids of the main view and the pager.
 */
package com.ss.android.sdk.minusscreen.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.ObserverList;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.MinusScreenSdkCore;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.CategoryManager;
import com.ss.android.sdk.minusscreen.app.FeedPageHost;
import com.ss.android.sdk.minusscreen.app.PageController;
import com.ss.android.sdk.minusscreen.control.WebArticlePreloadHelper;
import com.ss.android.sdk.minusscreen.model.CategoryItem;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleRecentFragment;
import com.ss.android.sdk.minusscreen.ui.feed.dislike.DislikeTipDialog;
import com.ss.android.sdk.minusscreen.ui.main.pager.FeedPagerAdapter;
import com.ss.android.sdk.minusscreen.ui.search.HotwordManager;
import com.ss.android.sdk.minusscreen.ui.view.CategoryTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Feed展示Activity基类.
 */
public abstract class FeedActivity extends SSActivity
		implements ItemLoadListener.LoadCallback, CategoryManager.CategoryRefreshListener, FeedPageHost
{

	protected ViewPager viewPager;
	protected View mainView;
	protected View categoryLayout;
	protected CategoryTabStrip categoryStrip;
	protected ImageView categoryIcon;
	protected ImageView newCategoryTip;
	private FeedPagerAdapter pagerAdapter;

	/**
	 * Handed to the pager adapter and read by position throughout; it is final, so
	 * refreshCategories clears and refills it instead of replacing it.
	 */
	private final List<CategoryItem> categories = new ArrayList<CategoryItem>();
	/**
	 * Set when the category list changes while inactive; onResume then runs refreshCategories.
	 */
	private boolean needsCategoryRefresh = false;
	private boolean firstLaunch = true;
	/**
	 * Source of the latest page switch, read by trackCategoryEnter: 2 logs click events, 3 logs
	 * nothing, and any other value logs flip events. It is reset to 1 after tracking, or to 0 for
	 * an out-of-range position.
	 */
	int switchSource = 1;
	private AppSettings appSettings;
	CategoryManager categoryManager;
	private DisplayHelper refreshHelper;
	private WebArticlePreloadHelper preloadHelper;
	private boolean windowFocused = false;

	/**
	 * Night-mode flag the views were last themed with; onResume and checkDayNightMode compare it
	 * with the current setting to decide whether to re-theme.
	 */
	private boolean dt = false;
	final Handler handler = new ItemLoadListener(this);
	/**
	 * Category to select at the end of the next refreshCategories; set through setSwitchCategory.
	 */
	private CategoryItem pendingCategory;
	/**
	 * Held weakly so the activity does not keep a dismissed tip dialog alive; dismissDislikeTip
	 * reads it.
	 */
	private WeakReference<Dialog> tipDialogRef;
	private ObserverList<PageController> pageListeners
			= new ObserverList<PageController>();
	/**
	 * Set when badges change while inactive; onResume refreshes the strip badges and clears it.
	 */
	private boolean pendingBadgeRefresh = false;
	/**
	 * Stored by onCreate or onNewIntent and applied once in onResume by openCategoryFromIntent.
	 */
	private Intent pendingIntent = null;

	protected abstract int getLayout();

	protected abstract int getMainLayoutId();

	protected abstract int getViewPagerId();

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Only stores the intent; the page switch waits for onResume, after any pending category
		// refresh has run.
		if (intent != null)
			pendingIntent = intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayout());

		int currentSubscription = 0;
		appSettings = AppSettings.getInstance();
		dt = appSettings.isNightMode();

		categoryManager = CategoryManager.getInstance(this);
		refreshHelper = new DisplayHelper(this);
		preloadHelper = new WebArticlePreloadHelper(this, refreshHelper);

		mainView = findViewById(getMainLayoutId());
		viewPager = (ViewPager) mainView.findViewById(getViewPagerId());
		pagerAdapter = new FeedPagerAdapter(getSupportFragmentManager(),
				categories, viewPager, new FeedPositionListener(this));
		viewPager.setAdapter(pagerAdapter);

		if (MinusScreenSdkCore.multiCategory)
		{
			final int categoryHeight = getResources().getDimensionPixelSize(
					ResourcesId.inst()
							.getId("dimen", "jrtt_top_category_height"));
			categoryLayout = mainView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_layout"));
			categoryStrip = (CategoryTabStrip) mainView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_strip"));
			categoryIcon = (ImageView) mainView.findViewById(ResourcesId.inst().getId("id", "jrtt_icon_category"));
			newCategoryTip = (ImageView) mainView.findViewById(ResourcesId.inst().getId("id", "jrtt_new_category_tip"));
			ViewUtils2.setBackgroundResource(categoryLayout, ResourcesId.inst().getId("drawable", "jrtt_bg_category_bar"));
			categoryLayout.getLayoutParams().height = categoryHeight;
			categoryStrip.setStyle(CategoryTabStrip.Style.Light);
			categoryIcon.setImageResource(ResourcesId.inst().getId("drawable", "jrtt_ic_category_expand"));
			categoryIcon.setBackgroundResource(ResourcesId.inst().getId("drawable", "jrtt_shadow_addolder_titlebar"));
			// The expand icon is hidden, but it is still themed in tryRefreshTheme.
			categoryIcon.setVisibility(View.GONE);
			newCategoryTip.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_new_category_tip"), dt));

			FeedTabListener tabListener = new FeedTabListener(this);
			categoryStrip.setOnTabClickListener(tabListener);
			categoryStrip.setViewPager(viewPager);
			categoryStrip.setOnPageChangeListener(new FeedPageListener(this));
		}
		else
		{
			categoryLayout = mainView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_layout"));
			if (categoryLayout != null)
			{
				categoryLayout.setVisibility(View.GONE);
			}
		}

		// Registering first and then asking the manager to notify lets onCategoryListRefreshed run
		// for the current list.
		categoryManager.addRefreshListener(this);
		categoryManager.notifyCategoryListRefreshed();

		Intent intent = getIntent();

		if (intent != null)
		{
			pendingIntent = intent;
			String categoryName = intent.getStringExtra("category");

			CategoryItem itemNew = categoryManager.getCategoryItem(categoryName);

			if (itemNew != null)
			{
				// indexOf searches this activity's list; if that list does not hold the item, -1
				// falls back to the first page.
				currentSubscription = categories.indexOf(itemNew);
				if (currentSubscription < 0)
					currentSubscription = 0;
			}
		}

		// Position 0 is the pager's default, so only a later page needs to be set.
		if (currentSubscription > 0)
		{
			viewPager.setCurrentItem(currentSubscription);
		}

		appSettings.registerPageHost(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (refreshHelper != null)
		{
			refreshHelper.destroy();
		}

		// Drops any queued tip-dismiss message (what 11) when the activity is destroyed.
		handler.removeMessages(11);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Applies work deferred while inactive. The category refresh runs before the pending
		// intent, so the intent can find its category in the updated list.
		if (needsCategoryRefresh)
		{
			refreshCategories();
		}

		refreshHelper.resume();
		updateCategoryBadge();
		final HotwordManager hotwords = HotwordManager.getInstance(this);
		hotwords.fetchIfStale();

		if (pendingBadgeRefresh)
		{
			if (categoryStrip != null)
			{
				categoryStrip.refreshBadges();
			}
			pendingBadgeRefresh = false;
		}

		// Re-themes only when the night-mode setting has changed since the views were last themed.
		boolean dt1 = appSettings.isNightMode();
		if (dt != dt1)
		{
			dt = dt1;
			tryRefreshTheme();
		}

		if (firstLaunch)
		{
			firstLaunch = false;
		}

		if (pendingIntent != null)
		{
			openCategoryFromIntent(pendingIntent);
			pendingIntent = null;
		}

		// Each resume posts a new FeedAutoScrollTask, which runs after 3000 ms.
		handler.postDelayed(new FeedAutoScrollTask(this), 3000);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (categoryStrip != null)
		{
			// Stores one less than the last fully visible tab position; for example, with tabs 0
			// to 5 fully visible, 4 is stored.
			categoryManager.setMaxDisplayCount(categoryStrip.getLastFullVisibleChildPosition() - 1);
		}
	}

	void trackEvent(String type, String value)
	{
		EventLogger.onEvent(this, type, value);
	}

	/**
	 * handle refresh button click.
	 *
	 * @param byClick if triggered by clicking on refresh button.
	 */
	void handleRefresh(boolean byClick)
	{
		PageController recentFragment = null;
		if (pagerAdapter != null)
		{
			// Delegates to whichever page the adapter reports as current; nothing happens without
			// an adapter or a current page.
			recentFragment = pagerAdapter.getCurrentPage();
		}
		if (recentFragment != null)
		{
			recentFragment.handleRefreshClick(byClick);
		}
	}

	public void onPageChanged(int position)
	{
		// Out-of-range positions, such as any position while the list is empty, are ignored.
		if (position >= 0 && position < categories.size())
		{
			CategoryItem item = categories.get(position);
			if (item != null && categoryStrip != null)
			{
				categoryStrip.selectTab(position);
			}
		}
	}


	void trackCategoryEnter(int position)
	{
		if (position >= 0 && position < categories.size())
		{
			CategoryItem category = categories.get(position);
			// The __all__ category logs under new_tab; other categories log under category with
			// the name appended, for example enter_click_ followed by the category name.
			if (category.category.equals("__all__"))
			{
				if (switchSource == 2)
				{
					trackEvent("new_tab", "enter_click");
				}
				else if (switchSource == 3)
				{

				}
				else
				{
					trackEvent("new_tab", "enter_flip");
				}
			}
			else
			{
				if (switchSource == 2)
				{
					trackEvent("category", "enter_click_" + category.category);
				}
				else if (switchSource == 3)
				{

				}
				else
				{
					trackEvent("category", "enter_flip_" + category.category);
				}
			}

			switchSource = 1;
		}
		else
		{
			switchSource = 0;
		}
	}

	@Override
	public void onLoadingStatusChanged(PageController fragment)
	{

	}

	public void onCategoryBadgeChanged()
	{
		if (!isViewValid())
			return;

		// While inactive, the strip badge refresh is deferred to onResume, but the new-category
		// tip icon is updated immediately in both cases.
		if (isActive())
		{
			if (categoryStrip != null)
			{
				categoryStrip.refreshBadges();
			}
			pendingBadgeRefresh = false;
		}
		else
		{
			pendingBadgeRefresh = true;
		}
		updateCategoryBadge();
	}

	private void updateCategoryBadge()
	{
		boolean b = false;
		// The tip shows if any of the new, tip or badge category sets holds a category that is not
		// yet read. Otherwise it is made INVISIBLE, so it keeps its space.
		if (hasUnreadIn(categoryManager.newCategories.keySet()) || hasUnreadIn(categoryManager.tipCategories.keySet())
				|| hasUnreadIn(categoryManager.badgeCategories.keySet()))
		{
			b = true;
		}
		// The tip view is looked up only in multi-category mode, which is also when the strip
		// exists, so without a strip it is left alone.
		if (categoryStrip != null)
		{
			ViewUtils2.setVisibility(newCategoryTip, b ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private boolean hasUnreadIn(Collection<String> categories)
	{
		// A null or empty set has no unread category.
		if (categories == null || categories.isEmpty())
			return false;
		for (String category : categories)
		{
			if (!categoryManager.isCategoryRead(category))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCategoryListRefreshed()
	{
		if (!isViewValid())
			return;

		if (isActive())
		{
			refreshCategories();
		}
		else
		{
			needsCategoryRefresh = true;
		}
		updateCategoryBadge();
	}

	public void onCategorySubscribed(CategoryItem item)
	{
	}

	private void refreshCategories()
	{
		if (!isViewValid())
			return;

		if (categoryManager == null)
			return;

		final List<CategoryItem> orderedCategories = new ArrayList<CategoryItem>();
		// Page order follows the iteration order of the manager's displayCategories values.
		orderedCategories.addAll(categoryManager.displayCategories.values());

		// The category after the current page is read from the old list and the current category
		// from the new list, both before the list is replaced.
		final int oldNextPos = viewPager.getCurrentItem() + 1;
		CategoryItem nextItem = (oldNextPos >= 0 && oldNextPos < categories.size()) ?
				(categories.get(oldNextPos)) : (null);
		final int oldItemIndex = viewPager.getCurrentItem();
		CategoryItem curItem = (oldItemIndex >= 0 && oldItemIndex < orderedCategories.size()) ?
				(orderedCategories.get(oldItemIndex)) : (null);

		categories.clear();
		categories.addAll(orderedCategories);

		boolean allFound = false;
		for (CategoryItem item : categories)
		{
			if ("__all__".equals(item.category))
			{
				allFound = true;
				break;
			}
		}

		// If the display set lacks __all__, the manager's all category is put first; for example,
		// [tech, sports] becomes [all, tech, sports].
		if (!allFound && categoryManager.allCategory != null)
		{
			categories.add(0, categoryManager.allCategory);
		}
		if (categoryStrip != null)
		{
			categoryStrip.notifyDataSetChanged();
		}

		pagerAdapter.notifyDataSetChanged();

		needsCategoryRefresh = false;

		// A pending category takes priority over primary-page handling. It is switched with source
		// 3, for which trackCategoryEnter logs nothing.
		if (pendingCategory != null)
		{
			switchCategory(pendingCategory, 3);
			pendingCategory = null;
		}
		else if (nextItem != null
				&& curItem != null)
		{
			// if already selected nextItem, then call onSetAsPrimaryPage
			if (StringUtils.equal(nextItem.category, curItem.category))
			{
				// When the category now at the current slot matches the one that used to follow
				// it, the fragment at the current index is told again that it is primary, but only
				// while active.
				if (isActive())
				{
					Fragment f = pagerAdapter.getFragment(viewPager
									.getCurrentItem());
					if (f instanceof PageController)
					{
						PageController page = (PageController) f;
						page.onSetAsPrimaryPage();
					}
				}
			}
		}
	}

	@Override
	protected void tryRefreshTheme()
	{
		super.tryRefreshTheme();

		mainView.setBackgroundColor(getResources().getColor(
				NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"),
						AppSettings.getInstance().isNightMode())));

		// The tab strip views exist only in multi-category mode, so they are re-themed only then.
		if (MinusScreenSdkCore.multiCategory)
		{
			categoryStrip.setNightMode(dt);
			ViewUtils2.setBackgroundResource(categoryLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_bg_category_bar"), dt));
			categoryIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_category_expand"), dt));
			categoryIcon.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_shadow_addolder_titlebar"), dt));
			newCategoryTip.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_new_category_tip"), dt));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// tryShowItemDislikeTip shows the tip only while this window has focus.
		this.windowFocused = hasFocus;
	}

	public void switchCategory(CategoryItem item)
	{
		switchCategory(item, 1);
	}

	public void switchCategory(CategoryItem item, int source)
	{
		// The source is recorded before moving the pager so that a later trackCategoryEnter logs
		// how the page was reached. An unknown item, or the page already shown, leaves the pager
		// unchanged.
		switchSource = source;
		if (pagerAdapter != null)
		{
			int position = categories.indexOf(item);
			if (position >= 0 && position != viewPager.getCurrentItem())
			{
				viewPager.setCurrentItem(position, false);
			}
		}
	}

	public String getCategory()
	{
		// Falls back to __all__ when the position is out of range or the item has no name.
		int position = viewPager.getCurrentItem();
		if (position >= 0 && position < categories.size())
		{
			CategoryItem item = categories.get(position);
			if (item != null && !TextUtils.isEmpty(item.category))
				return item.category;
		}

		return "__all__";
	}

	@Override
	public void tryShowItemDislikeTip(int x, int y)
	{
		if (!windowFocused)
			return;

		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Converts the screen y into a position inside the visible window frame, then raises it to
		// at least the title bar height; for example, y 300 with frame top 75 and a 144 px title
		// bar gives 225.
		int location = y - rect.top;

		int totalTitlebarHeight = getResources().getDimensionPixelSize(
				ResourcesId.inst()
						.getId("dimen", "jrtt_title_bar_height"));

		if (location < totalTitlebarHeight)
			location = totalTitlebarHeight;

		appSettings.setDislikeTipShown(true);
		final Dialog dialog = new DislikeTipDialog(this, x, location);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new FeedDismissListener(this));
		tipDialogRef = new WeakReference<Dialog>(dialog);
		dialog.show();

		// Message 11 dismisses the tip through handleMsg after 8000 ms if it is still showing.
		handler.sendEmptyMessageDelayed(11, 8000);
	}

	public void getCurrentList(int category_id, List<FeedItem> items)
	{
		PageController mIRecentFragment = null;
		if (pagerAdapter != null)
		{
			mIRecentFragment = pagerAdapter.getCurrentPage();
		}
		// Only an ArticleRecentFragment page supplies data; otherwise items is left unchanged.
		if (mIRecentFragment != null && mIRecentFragment instanceof ArticleRecentFragment)
		{
			items.addAll(((ArticleRecentFragment) mIRecentFragment).getData());
		}
	}


	public void checkDayNightMode()
	{
		// Skipped unless the activity is active and not destroyed. Otherwise it re-themes on a
		// changed setting and asks every registered page to check its theme.
		if (isActive() && !isDestroyed2())
		{
			boolean dt1 = appSettings.isNightMode();
			if (dt != dt1)
			{
				dt = dt1;
				tryRefreshTheme();
			}

			for (PageController iRecentFragment : pageListeners)
			{
				if (iRecentFragment != null)
				{
					iRecentFragment.checkDayNightTheme();
				}
			}
		}
	}

	@Override
	public boolean isPrimaryPage(PageController pageController)
	{
		return pagerAdapter != null && pagerAdapter.isPrimaryPage(pageController);
	}

	@Override
	public void addIRecentFragment(PageController fragment)
	{
		if (fragment != null)
		{
			// Registered pages are kept for checkDayNightMode; nothing in this class removes them.
			pageListeners.add(fragment);
		}
	}

	@Override
	public WebArticlePreloadHelper getPreloadHelper()
	{
		return preloadHelper;
	}

	public void setSwitchCategory(CategoryItem category)
	{
		// Applied and cleared at the end of the next refreshCategories.
		pendingCategory = category;
	}

	@Override
	public void handleMsg(Message msg)
	{
		if (!isViewValid())
			return;

		switch (msg.what)
		{
			case 11:
				dismissDislikeTip();
				break;
			case 12:
				// Pull-refresh applies only when the current page is an ArticleRecentFragment.
				int currentPosition = viewPager.getCurrentItem();
				Fragment f = pagerAdapter.getFragment(currentPosition);
				if (f instanceof ArticleRecentFragment)
				{
					ArticleRecentFragment fragment = (ArticleRecentFragment) f;
					fragment.onPullRefresh();
				}
				break;
			default:
				break;
		}
	}

	void dismissDislikeTip()
	{
		if (!isViewValid())
			return;

		// Removing the delayed message first means a manual dismissal leaves no timer to fire
		// later.
		handler.removeMessages(11);
		Dialog currentDialog = null;

		if (tipDialogRef != null)
			currentDialog = tipDialogRef.get();

		// Any exception thrown while dismissing is swallowed.
		try
		{
			if (currentDialog != null && currentDialog.isShowing())
			{
				currentDialog.dismiss();
			}
		}
		catch (Exception ignored)
		{
		}
	}

	private void openCategoryFromIntent(Intent intent)
	{
		// Reads open_category_name, while onCreate reads category; an empty or unknown name leaves
		// the page unchanged.
		String category = intent.getStringExtra("open_category_name");
		if (!StringUtils.isEmpty(category))
		{
			CategoryManager categoryManager = CategoryManager.getInstance(this);
			CategoryItem categoryItem = categoryManager.getCategoryItem(category);
			int index = categories.indexOf(categoryItem);
			if (index >= 0)
			{
				viewPager.setCurrentItem(index, false);
			}
		}
	}

}
