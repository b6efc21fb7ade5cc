/*
 * Shows one essay item (its text and image) as two list headers above a comment list, with digg
 * and bury counts, a toolbar, and pop-up actions on single comments. start() stores the item in
 * the AppSettings pending fields. requestWindowFeatures builds the settings, action helper and
 * menu, and initViews then reads and clears the pending fields, builds the headers, loaders and
 * toolbar, and may start a comment load through itemLoader. Comment actions share the
 * pendingComment field: onItemClicked, onCommentDeleteClick and onWriteCommentClick set or clear
 * it, and handleMenuOption, showTextOptions and confirmDeleteComment read it. onResume, onStop and
 * onDestroy resume, pause and release the loaders that initViews created.
 */
package com.ss.android.sdk.minusscreen.ui.detail.essay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.LoaderPool;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.BaseArticleActionHelper;
import com.ss.android.sdk.article.base.app.ImageFetcher;
import com.ss.android.sdk.article.base.app.LoadImagePolicy;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentDeleteThread;
import com.ss.android.sdk.article.base.app.comment.CommentRequest;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ImageInfoCallback;
import com.ss.android.sdk.minusscreen.app.ImageInfoLoader;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.control.FeedActionController;
import com.ss.android.sdk.minusscreen.control.GifAwareImageLoader;
import com.ss.android.sdk.minusscreen.control.LargeImageLoader;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.ArticleItem;
import com.ss.android.sdk.minusscreen.ui.detail.CommentSofaPanel;
import com.ss.android.sdk.minusscreen.ui.detail.article.ArticleCommentAdapter;
import com.ss.android.sdk.minusscreen.ui.detail.article.ArticleCommentDialog;
import com.ss.android.sdk.minusscreen.ui.detail.article.MoreTitleDialog;
import com.ss.android.sdk.minusscreen.ui.feed.card.FeedImageHolder;

import java.lang.ref.WeakReference;

/**
 * Acts as its own image loader for the header image, as the item provider for the action menu, and
 * as the listener for clicks on comment rows.
 */
public class EssayDetailActivity extends CommentActivity implements ImageInfoLoader, ArticleActionMenu.ItemProvider,
		ArticleCommentAdapter.CommentActionListener
{

	/**
	 * Settings singleton, set in requestWindowFeatures; initViews, applyTheme and the font and
	 * image policy code all read it, so that method must run before any of them.
	 */
	AppSettings appManager;
	
    public static void start(Context context, ArticleItem item, boolean viewComments, String category) {
        // A null or phony item opens nothing.
        if (item == null || item.phony) {
            return;
        }
	    // The item goes through the AppSettings pending fields, not the intent, and initViews
	    // takes it from there. The cast below means a non-null context must be an Activity for the
	    // slide transition.
	    if (context != null) {
		    AppSettings appManager = AppSettings.getInstance();
		    // Whether network images are allowed is decided once, at launch, and passed as an
		    // extra.
		    boolean allowNetworkImage = appManager.isNetworkImageAllowed(context);
		    appManager.setPendingGroupId(item.mGroupId);
		    appManager.setPendingItem(item);
		    SpipeData.getInstance().setItem(item);
		    Intent intent = new Intent(context, EssayDetailActivity.class);
		    intent.putExtra("allow_network_image", allowNetworkImage);
		    intent.putExtra("use_swipe", true);
		    intent.putExtra("use_anim", true);
		    intent.putExtra("view_comments", viewComments);
		    intent.putExtra("category", category);
		    UrlRouterActivity.startActivitySafely(context, intent);
		    ((Activity) context).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
			    ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
	    }
    }
	
	/***** Essay Digg *****/
	private View topPaddingView;
	private View bottomPaddingView;
	private View bottomDividerView;
	private View diggBuryDividerView;

	/**
	 * Clickable digg and bury areas in the second header; updateDiggBury refreshes their count
	 * texts and selected state.
	 */
	private View diggLayout;
	private View buryLayout;

	private TextView diggCountText;
	private TextView buryCountText;
	
	/***** Toolbar *****/
	private View toolBar;
	/**
	 * Toolbar parts found in initViews; applyTheme recolors each of them without null checks, so
	 * they must exist before the theme is applied.
	 */
	private View toolbarDivider;
	private View toolbarSeparator;
	private TextView commentCountText;
	private View favorLayout;
	private ImageView favorIcon;
	private View writeCommentLayout;
	private TextView writeCommentText;
	private View repostLayout;
	private ImageView repostIcon;
	private View reportLayout;
	private ImageView reportIcon;
	private View viewCommentLayout;
	private ImageView viewCommentIcon;
	
	/***** Essay Sofa *****/
	
	private View firstHeaderView;
	private View secondHeaderView;
	/**
	 * Loaded on the first comment popup and reused for every later one.
	 */
	private Animation dislikeAnimation;

	// 自动打开评论
	private boolean viewComments = false;
	/**
	 * Created and started in requestWindowFeatures; handleMsg offers each message to it before the
	 * base class sees it.
	 */
	ArticleActionMenu control;
	
	Context context;
	
	private FeedImageHolder feedAdapter;
	
	/**
	 * Weak reference to the open comment popup; dismissPopup dismisses it and sets the reference
	 * to null.
	 */
	private WeakReference<PopupWindow> popupWindowRef;
	/**
	 * Set together with currentImageInfo in loadImageInfo; both are null when no listener was
	 * given, so callImageCallback then does nothing.
	 */
	private WeakReference<ImageInfoCallback> imageCallbackRef;
	private ImageFetcher imageFetcher;
	
	private BaseArticleActionHelper actionHelper;
	
	ThreadPoolLoader<Long, ItemType, Void, Void, ArticleItem> itemLoader;
	/**
	 * Built when the field is initialized, so it exists before initViews hands it to itemLoader.
	 */
	ThreadPoolLoader.LoaderCallback<Long, ItemType, Void, Void, ArticleItem> loaderListener = new EssayDataLoaderCallback(this);

	private String category;
	
	/***** Comments *****/

	private ImageView sofaImage;
	private TextView sofaText;

	private LoaderPool viewPool;
	private GifAwareImageLoader imageLoaderControl;
	private DisplayHelper networkMonitor;
	/**
	 * Screen width minus the essay image padding, in pixels; the image loader's target width and
	 * the bound in updateImageLayer.
	 */
	private int imageWidth;

	/**
	 * The item on screen, first taken from the pending settings and later swapped by setItem.
	 */
	ArticleItem item2;

	FeedActionController commentController;

	private ImagePopup imagePopup;
	private ImageInfo currentImageInfo;

	// Click handlers of the comment action popup
	private final View.OnClickListener diggClickListener = new EssayDayClickListener(this);
	private final View.OnClickListener buryClickListener = new EssayNightClickListener(this);
	private final View.OnClickListener commentClickListener = new EssayTextClickListener(this);
	private final View.OnClickListener closeClickListener = new EssayMenuCloseListener(this);

	@Override
	public SpipeItem getItem2() {
		// The same object as getItem3, typed as SpipeItem; it is null until initViews assigns
		// item2.
		return this.getItem3();
	}

	final void dismissPopup() {
		// The reference is cleared whether or not the popup is still alive or showing, so a second
		// call does nothing.
		if (popupWindowRef != null) {
			PopupWindow popup = popupWindowRef.get();
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			popupWindowRef = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return ResourcesId.inst().getId("layout", "jrtt_essay_detail_activity");
	}

	@Override
	public void onCommentPosted(CommentInfo info) {
		// After the base handling, the list jumps to the first comment and the comments are loaded
		// again through itemLoader.
		super.onCommentPosted(info);
		scrollToPosition(COMMENT_LIST);
		loadComments();
	}

	@Override
	protected void requestWindowFeatures() {
		// The settings, action helper and menu are created here because initViews uses appManager
		// and calls control.bindViews, so this step must come first.
		super.requestWindowFeatures();
		appManager = AppSettings.getInstance();
		actionHelper = new BaseArticleActionHelper(this, appManager, null, null);
		control = new ArticleActionMenu(this, ItemType.ESSAY, handler, actionHelper, "essay_detail");
		control.onStart();
	}

	@Override
	protected void initViews() {
		context = this;
		viewPool = new LoaderPool();
		imageFetcher = new ImageFetcher(context);
		networkMonitor = new DisplayHelper(context);

		Intent intent = getIntent();
		if (intent != null) {
			// Both extras come from start(); when there is no intent, viewComments stays false and
			// category stays null.
			viewComments = intent.getBooleanExtra("view_comments", false);
			category = intent.getStringExtra("category");

		}

		item2 = appManager.getPendingItem();
		// With no pending item, a positive pending group id is enough to build a bare item; with
		// neither, the page closes and no other view or loader is created, which is why the
		// lifecycle methods check their fields for null.
		if (item2 == null) {
			if (appManager.getPendingGroupId() <= 0L) {
				// close current page
				finish();
				return;
			} else {
				item2 = new ArticleItem(appManager.getPendingGroupId());
				SpipeData.getInstance().setItem(item2);
			}
		}
		markRead(item2);
		// The pending fields are cleared after use, so a later launch without fresh values
		// finishes instead of showing this item again.
		appManager.setPendingItem((ArticleItem) null);
		appManager.setPendingItemType((ItemType) null);
		appManager.setPendingGroupId(0L);

		control.bindViews();

		listView = (ListView) findViewById(ResourcesId.inst().getId("id", "jrtt_ss_list"));
		Resources resources = getResources();
		// Example: with a width of 1080 px and a padding of 30 px, imageWidth is 1050.
		imageWidth = resources.getDisplayMetrics().widthPixels - resources
				.getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_essay_image_item_total_padding"));

		LayoutInflater inflater = LayoutInflater.from(context);
		//*** head ***//
		firstHeaderView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_essay_detail_first_header"), listView, false);
		topPaddingView = firstHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_top_padding"));
		bottomPaddingView = firstHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_padding"));
		bottomDividerView = firstHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_divider"));

		secondHeaderView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_detail_info_second_header_essay"), listView, false);
		diggBuryDividerView = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_bury_divider"));

		emptyView = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
		// View.findViewById also matches the view it is called on, so if emptyView carries this
		// id, sofaChild is emptyView itself.
		View sofaChild = emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
		sofaImage = (ImageView) sofaChild.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_image"));
		sofaText = (TextView) sofaChild.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_text"));

		imageLoaderControl = new GifAwareImageLoader(context, viewPool, 4, 8, 2, imageFetcher, imageWidth, -1, ResourcesId.inst().getId("drawable", "jrtt_clip_progress_listpage"));

		commentController = new FeedActionController(this, this, 0, false, true);
		commentController.setCategory(category);
		// Must run after imageLoaderControl is created; if it ran earlier, no policy would be set
		// on the loader.
		updateImagePolicy();

		// This activity is passed as the ImageInfoLoader, so the header image uses loadImageInfo
		// below.
		feedAdapter = new FeedImageHolder(context, networkMonitor,
				(ImageInfoLoader) context,
				commentController,
				imageLoaderControl, imageLoaderControl, 0);
		feedAdapter.attachView(firstHeaderView);
		feedAdapter.bindItem(item2);
		// applyFontSize reads feedAdapter.contentText, so it runs after attachView.
		applyFontSize();

		diggLayout = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_digg"));
		buryLayout = secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_bury"));
		diggCountText = (TextView) secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_digg_text"));
		buryCountText = (TextView) secondHeaderView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_bury_text"));
		diggLayout.setOnClickListener(new EssayIncreaseClickListener(this));
		buryLayout.setOnClickListener(new EssayDecreaseClickListener(this));
		updateDiggBury();

		// The headers and the digg and bury views are ready before the base initialization.
		// rightText and titleView are only used after it, and only when they are non-null.
		super.initViews();
		if (rightText != null) {
			rightText.setVisibility(View.VISIBLE);
			rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourcesId.inst().getId("drawable", "jrtt_btn_detail_title_settings"), 0);
			rightText.setOnClickListener(new EssayShareClickListener(this));
		}

		if (titleView != null) {
			titleView.setText(resources.getString(ResourcesId.inst().getId("string", "jrtt_essayiamge_title")));
		}

		setSofaClickListener(sofaView);
		setSofaClickListener(sofaImage);

		// Row clicks are turned off; comment taps reach onItemClicked through the comment
		// adapter's listener.
		listView.setOnItemClickListener(null);

		commentDialog = new ArticleCommentDialog(this, true);
		commentDialog.setReplyListener(this);

		itemLoader = new ThreadPoolLoader<>(6, 2, loaderListener);

		//****Toolbar****//
		toolBar = findViewById(ResourcesId.inst().getId("id", "jrtt_tool_bar"));
		toolbarDivider = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_toolbar_divider"));
		toolbarSeparator = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_toolbar_seperator"));
		commentCountText = (TextView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_comment_count"));
		favorLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_favor_layout"));
		favorIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_favor"));
		// The favor button is hidden here, and so is the write-comment button below, but both keep
		// their listeners; updateFavor keeps the favor selected state in step.
		favorLayout.setSelected(item2.mUserRepin);
		favorLayout.setOnClickListener(new EssayLikeClickListener(this));
		favorLayout.setVisibility(View.GONE);

		writeCommentLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_write_comment_layout"));
		writeCommentText = (TextView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_write_comment"));
		writeCommentLayout.setOnClickListener(new EssayBackClickListener(this));
		writeCommentLayout.setVisibility(View.GONE);

		viewCommentLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_view_comment_layout"));
		viewCommentIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_view_comment"));
		viewCommentLayout.setOnClickListener(new EssayToggleClickListener(this));

		reportLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_report_layout"));
		reportIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_report"));
		reportLayout.setOnClickListener(new EssayCommentClickListener(this));

		repostLayout = toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_repost_layout"));
		repostIcon = (ImageView) toolBar.findViewById(ResourcesId.inst().getId("id", "jrtt_action_repost"));
		repostLayout.setOnClickListener(new EssayPlatformClickListener(this));

		int count = item2.mCommentCount;
		// A zero or negative count hides the badge. INVISIBLE keeps its space in the toolbar
		// layout.
		if (count > 0) {
			commentCountText.setVisibility(View.VISIBLE);
			commentCountText.setText(String.valueOf(count));
		} else {
			commentCountText.setVisibility(View.INVISIBLE);
		}

		setShowMoreEvent(false);

		updateImageLayer();

		// An empty essay text starts a comment load here; other paths reach loadComments through
		// onCommentPosted.
		if (StringUtils.isEmpty(item2.content)) {
			loadComments();
		}
	}

	public void updateImageLayer() {
		// Very tall images (scaled height > 2000) are drawn on a software layer.
		int threshold = 4000;
		// A positive width also guards the division at the end against zero.
		if (item2 != null && item2.largeImage != null && item2.largeImage.mWidth > 0) {
			ImageInfo imageInfo = item2.largeImage;

			int originWidth = imageInfo.mWidth;
			// The width is halved while it is at least twice imageWidth and at least 4000.
			// Example: width 9000, height 18000, imageWidth 1050 gives 9000, then 4500, then 2250,
			// and the loop stops. The height is then 2250*18000/9000 = 4500, so the list is
			// switched to a software layer.
			while (originWidth >= (imageWidth * 2) && originWidth >= threshold) {
				originWidth = originWidth / 2;
			}
			int originHeight = originWidth * imageInfo.mHeight / imageInfo.mWidth;

			if (originHeight > 2000) {
				ViewCompat.setLayerType(listView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	public void toggleDrawer() {
		// CLOSE_DRAWER flips scrollPosition between 0 and 1.
		scrollToPosition(CLOSE_DRAWER);
	}

	@Override
	protected void onWriteCommentClick() {
		// Clearing pendingComment and passing reply id 0 makes this a new top-level comment, not a
		// reply.
		pendingComment = null;
		if (item2 != null) {
			// A banned user, or one not logged in, gets nothing: no dialog and no message.
			if (commentBanned) {
				return;
			}

			if (accountManager.isLoggedIn()) {
				logAction("write_button");
				commentDialog.showComment(item2, null, 0L);
			}
		}
	}

	@Override
	protected void applyTheme() {
		// The mode is read once, and each resource below is passed through
		// NightModeManager.resolveColorId with it. Views from initViews are used without null
		// checks.
		boolean nightMode = appManager.isNightMode();

		super.applyTheme();

		rootView.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
		Resources res = getResources();

		rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_btn_detail_title_settings"), nightMode), 0);

		toolBar.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_toolbar_bg"), nightMode)));
		toolbarDivider.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_divider"), nightMode)));
		toolbarSeparator.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode)));
		commentCountText.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_action_comment_bg"), nightMode)));
		commentCountText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_action_comment_text"), nightMode)));
		writeCommentText.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_action_write_comment_text"), nightMode)));
		writeCommentText.setCompoundDrawablesWithIntrinsicBounds(
				NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_write"), nightMode), 0, 0,
				0);
		viewCommentIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_comment"), nightMode));
		favorIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_favor"), nightMode));
		repostIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_repost"), nightMode));
		reportIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_action_report"), nightMode));
		
		int bgId = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_bg_detail_action"), nightMode);
		diggLayout.setBackgroundResource(bgId);
		buryLayout.setBackgroundResource(bgId);
		ColorStateList btnState = getResources()
				.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_action_count_text"), nightMode));
		diggCountText.setTextColor(btnState);
		buryCountText.setTextColor(btnState);
		
		// The night filter is applied only in night mode; null removes any earlier filter.
		ColorFilter colorFilter = AppSettings.getNightColorFilter();
		feedAdapter.imageView.setColorFilter(nightMode ? colorFilter : null);
		ViewUtils2.setBackground(firstHeaderView, NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_view_bg_color"), nightMode));
		feedAdapter.contentText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_essay_content"), nightMode)));
		ViewUtils2.setBackground(feedAdapter.cropMarkView, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_crop_mark"), nightMode));
		
		int dividerId = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode);
		ViewUtils2.setBackground(bottomDividerView, dividerId);
		ViewUtils2.setBackground(diggBuryDividerView, dividerId);
		
		topPaddingView.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
		bottomPaddingView.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
		feedAdapter.contentText.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
		feedAdapter.imageContainer.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
		secondHeaderView.setBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
		ViewUtils2.setBackground(feedAdapter.imageView, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_image_holder_listpage"), nightMode));
		if (sofaImage != null) {
			sofaImage.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_soft_details"), nightMode));
		}
		if (sofaText != null) {
			sofaText.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_sofa_view_hint"), nightMode)));
			ViewUtils2.setBackground((View) sofaText, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_sofa_layout_text_bg"), nightMode));
		}
	}

	@Override
	protected CommentFactory createFactory() {
		// Wraps emptyView, the sofa area of the second header, so initViews must have set it
		// before this factory is requested.
		return new CommentSofaPanel(true, emptyView);
	}

	private void updateImagePolicy() {
		// Starts as ALWAYS. No network or Wi-Fi keeps ALWAYS, and on other networks only image
		// mode 2 switches to NEVER. Example: a mobile network with mode 2 gives NEVER; with mode 1
		// it stays ALWAYS.
		LoadImagePolicy policy = LoadImagePolicy.ALWAYS;
		if (networkMonitor != null) {
			NetworkUtils.NetworkType type = networkMonitor.getNetworkType();
			int saveFlow = appManager.getImageLoadMode();
			if (type == NetworkUtils.NetworkType.NONE || type == NetworkUtils.NetworkType.WIFI) {
				policy = LoadImagePolicy.ALWAYS;
			} else if (saveFlow == 2) {
				policy = LoadImagePolicy.NEVER;
			}

			// With no image loader yet, the policy is worked out and dropped; nothing is set when
			// networkMonitor is null.
			if (imageLoaderControl != null) {
				imageLoaderControl.setLoadImagePolicy(policy);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (networkMonitor != null) {
			// The network listener is registered again, and the policy recomputed, because the
			// network may have changed while the page was stopped.
			networkMonitor.register();
		}
		updateImagePolicy();
		if (itemLoader != null) {
			itemLoader.resume();
		}
		if (imageLoaderControl != null) {
			imageLoaderControl.resume();
		}
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Loading pauses here and resumes in onResume; release waits for onDestroy.
		if (itemLoader != null) {
			itemLoader.pause();
		}
		if (imageLoaderControl != null) {
			imageLoaderControl.stop();
		}
	}

	@Override
	protected void onDestroy() {
		// Each resource from initViews is released only if it was created, because initViews may
		// have returned early.
		super.onDestroy();
		if (networkMonitor != null) {
			networkMonitor.unregister();
		}
		if (feedAdapter != null) {
			feedAdapter.release();
		}
		if (viewPool != null) {
			viewPool.shutdown();
		}
		if (imageLoaderControl != null) {
			imageLoaderControl.destroy();
		}
		if(itemLoader != null){
			itemLoader.destroy();
		}
	}

	@Override
	public void setupFooter() {
		// The essay header is added first and the digg, bury and sofa header second.
		// scrollToPosition counts these headers as an offset before the first comment.
		listView.addHeaderView(firstHeaderView);
		listView.addHeaderView(secondHeaderView);
	}

	@Override
	public long getReadTime() {
		return 0L;
	}
	
	public ArticleItem getItem3() {
		return item2;
	}

	@Override
	public void loadImageInfo(ImageInfo imageInfo, ImageInfoCallback listener) {
		// Does nothing for null info, a destroyed page, or while the popup is already showing.
		if (imageInfo != null && !isDestroyed2() && (imagePopup == null || !imagePopup.isShowing()))
		{
			// The popup and its large-image loader are built once and reused on each later call.
			if (imagePopup == null) {
				imagePopup = new ImagePopup(context, imageFetcher);

				imagePopup.setImageLoader(new LargeImageLoader(context, viewPool, imageFetcher, imagePopup, imagePopup));
				imagePopup.setOnDismissListener(new EssayDismissListener(this));
			}
			
			if(listener != null){
				// Kept weakly so the popup does not hold the caller alive; callImageCallback
				// passes currentImageInfo to this listener.
				imageCallbackRef = new WeakReference<ImageInfoCallback>(listener);
				currentImageInfo = imageInfo;
			} else {
				imageCallbackRef = null;
				currentImageInfo = null;
			}
			
			imagePopup.setImageInfo(imageInfo, null);
			imagePopup.show();
			imagePopup.loadImage();
			
			EventLogger.onEvent(this, "image", "enter_essay_detail");
		}
	}

	/**
	 * Needs a live page, a stored callback and stored image info; if the listener has been
	 * collected, nothing happens.
	 */
	void callImageCallback() {
		if(!isDestroyed2() && imageCallbackRef != null && currentImageInfo != null){
			ImageInfoCallback listener = imageCallbackRef.get();
			if(listener != null){
				listener.onImageInfoLoaded(currentImageInfo);
			}
		}
	}
	
	@Override
	public void onCommentDeleteClick(CommentInfo info) {
		if (!isViewValid()) {
			return;
		}
		
		if (info != null) {
			// confirmDeleteComment reads the comment from pendingComment, so it is set first.
			this.pendingComment = info;
			confirmDeleteComment();
		}
	}

	
	@SuppressLint("InflateParams")
	@Override
	public void onItemClicked(final CommentInfo info, final View anchor, int position) {
		if (!isViewValid()) {
			return;
		}

		// A null comment or anchor, or a negative position, opens nothing.
		if (info != null && anchor != null && position >= 0) {
			
			EventLogger.onEvent(this, "comment", "click_comment");
			
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = null;
			// The layout is chosen when the popup opens and is not switched if the theme changes
			// while it is open.
			if (appManager.isNightMode()) {
				contentView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_update_comment_dialog_night"), null);
			} else {
				contentView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_update_comment_dialog"), null);
			}
			
			// Focusable and with a transparent background; each tap builds a new window with fresh
			// views.
			final PopupWindow pw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pw.setBackgroundDrawable(new ColorDrawable(0));

			View diggView = contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_layout"));
			View buryView = contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_bury_layout"));
			View commentLayout = contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_layout"));
			View closeLayout = contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_close_btn"));
			diggView.setOnClickListener(diggClickListener);
			buryView.setOnClickListener(buryClickListener);
			commentLayout.setOnClickListener(commentClickListener);
			closeLayout.setOnClickListener(closeClickListener);
			TextView diggText = (TextView) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_digg"));
			TextView buryText = (TextView) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_bury"));
			// The popup shows the comment's own vote state and counts, not the essay's.
			diggView.setSelected(info.userDigg);
			buryView.setSelected(info.userBury);
			diggText.setText(String.valueOf(info.diggCount));
			buryText.setText(String.valueOf(info.buryCount));
			contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int offsetX = contentView.getMeasuredWidth();
			int offsetY = 0;
			int[] anchorLocation = new int[2];
			anchor.getLocationOnScreen(anchorLocation);
			// The popup is placed to the left of the anchor's right-hand side. Example: anchor x
			// 900, popup width 300 and 2 dp = 6 px give 606. Values below 0 are clamped to the
			// screen edge.
			int locationX = anchorLocation[0] - offsetX + (int) ViewUtils2.dip2Px(EssayDetailActivity.this, 2.0F);
			int locationY = anchorLocation[1] + offsetY;
			if (locationX < 0) {
				locationX = 0;
			}
			if (locationY < 0) {
				locationY = 0;
			}

			if (dislikeAnimation == null) {
				dislikeAnimation = AnimationUtils.loadAnimation(this, ResourcesId.inst().getId("anim", "jrtt_dislike_pop_slide_in"));
			}

			pw.showAtLocation(anchor, Gravity.NO_GRAVITY, locationX, locationY);
			if (dislikeAnimation != null) {
				contentView.startAnimation(dislikeAnimation);
			}

			// Both are stored so dismissPopup and the popup handlers can later find the window and
			// the comment.
			popupWindowRef = new WeakReference<PopupWindow>(pw);
			pendingComment = info;
		}

	}

	@Override
	public void onCommentReplyClick(CommentInfo info) {
	}

	private void updateDiggBury() {
		// The selected state marks the user's own vote; the counts are shown as plain numbers.
		if (item2 != null) {
			diggCountText.setSelected(item2.mUserDigg);
			buryCountText.setSelected(item2.mUserBury);

			diggCountText.setText(String.valueOf(item2.mDiggCount));
			buryCountText.setText(String.valueOf(item2.mBuryCount));
		}
	}

	/**
    * digg or bury this item.
    * @param isDigg : true:digg
    *                 false:bury
    */	
	void diggOrBury(boolean isDigg) {
		if (item2 != null) {
			if (item2.mUserDigg) {
				updateDiggBury();
				showToastById(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg"));
			} else if (item2.mUserBury) {
				updateDiggBury();
				showToastById(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_bury"));
			} else {
				if (isDigg) {
					EventLogger.onEvent(this, "xiangping", "digg");
				} else {
					EventLogger.onEvent(this, "xiangping", "bury");
				}
				applyDigg(item2, 0L, isDigg);
				updateDiggBury();
			}
		}
	}

	/**
	 * The local model changes first, so the screen updates without waiting for the server. Type 1
	 * is digg and type 2 is bury, and the only caller passes group id 0. With no helper, only the
	 * local counts change.
	 */
	private void applyDigg(SpipeItem info, long groupId, boolean isDigg) {
		int type = 1;

		if (isDigg) {
			info.mUserDigg = true;
			info.mDiggCount = info.mDiggCount + 1;
		} else {
			info.mUserBury = true;
			info.mBuryCount = info.mBuryCount + 1;
			type = 2;
		}

		if (actionHelper != null) {
			actionHelper.postAction(type, info, groupId);
		}
	}
	
	/**
	 * The last list position chosen; CLOSE_DRAWER switches it between 0 and 1.
	 */
	private int scrollPosition = 0;

	private static final int CLOSE_DRAWER = 1;

	private static final int COMMENT_LIST = 2;

	/**
	 * Does nothing once the page is destroyed.
	 */
	private void scrollToPosition(int item) {
		if (!isDestroyed2()) {
			int offset = listView.getHeaderViewsCount();
			switch (item) {
			case CLOSE_DRAWER:
				scrollPosition = scrollPosition != 0 ? 0 : 1;
				break;

			case COMMENT_LIST:
				// Example: 2 headers and a comment start of 0 give position 2, the first comment
				// row.
				scrollPosition = offset + commentAdapter.getCommentStartPosition();
				break;

			default:
				break;
			}

			// Any exception from the adapter or the list is swallowed, so a failed jump does not
			// close the page; the event then is not logged either.
			try {
				commentAdapter.notifyDataSetChanged();
				listView.setSelection(scrollPosition);

				// Any position above 0 is logged as opening and 0 as closing.
				EventLogger.onEvent(context, "detail", scrollPosition > 0 ? "handle_open_drawer" : "handle_close_drawer");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A null item is ignored. Otherwise the header is rebound, the counts are refreshed and the
	 * item is marked read.
	 */
	void setItem(ArticleItem item) {
		if (item != null) {
			this.item2 = item;
			if (feedAdapter != null) {
				feedAdapter.bindItem(item);
			}
			
			updateDiggBury();
			markRead(item);
		}
	}

	void markRead(ArticleItem item) {
		if (item != null) {
			// The read time is set to now and the item is written back to the article cache when
			// one is available.
			item.mReadTimestamp = System.currentTimeMillis();
			ArticleCacheManager cache = ArticleCacheManager.getInstance(context);
			if (cache != null) {
				cache.updateArticleItem(item);
			}
		}
	}

	private void loadComments() {
		if (itemLoader != null) {
			// The key is the item's group id, with its item type as the second argument; results
			// come back through loaderListener. item2 must not be null here.
			itemLoader.load(Long.valueOf(item2.mGroupId), item2.mItemType, null, null);
		}
	}

	// 弹出设置
	void showPreferences() {
		// Logs the action, then opens the title-bar settings dialog with a wrap-content window
		// size.
		if (item2 != null) {
			logAction("preferences");
			MoreTitleDialog dialog = new MoreTitleDialog(this, appManager, new EssaySettingsListener(this));
			dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
	}

	/**
	 * The size argument is ignored; applyFontSize reads the setting again, and the comment rows
	 * are redrawn.
	 */
	public void onFontSizeChange(int textSize) {
		applyFontSize();
		commentAdapter.notifyDataSetChanged();
	}

	private void applyFontSize() {
		int fontSize = appManager.getFontSize();
		// Values outside 0 to 3 fall back to index 0 before the size table is read.
		if (fontSize < 0 || fontSize > 3) {
			fontSize = 0;
		}
		int textSize = ApiUrls.CATEGORY_TYPE_IDS_6[fontSize];
		feedAdapter.contentText.setTextSize(textSize);
	}

	@Override
	public void handleMsg(Message msg) {
		// If the action menu takes the message, the base class never sees it.
		if (control != null && control.handleMessage(msg)) {
			return;
		}
		super.handleMsg(msg);
	}

	@Override
	protected String getPageName() {
		return "essay_detail";
	}

	final void updateFavor() {
		// Only the selected state follows the item's repin flag; the button itself stays hidden.
		if (item2 != null) {
			favorLayout.setSelected(item2.mUserRepin);
		}
	}

	@Override
	public void handleCommentResult(boolean refresh, CommentRequest callback) {
		// After comments load, a page opened with view_comments scrolls once.
		super.handleCommentResult(refresh, callback);
		scrollToCommentsOnce(CLOSE_DRAWER);
	}

	// Scrolls only once, when the page was opened to show its comments.
	private void scrollToCommentsOnce(int position) {
		// The flag is cleared before scrolling, so later loads do not move the list. With
		// CLOSE_DRAWER, the first call moves the list from position 0 to position 1.
		if (viewComments) {
			viewComments = false;
			scrollToPosition(position);
		}
	}

	// detail: the comment action popup (digg, bury, reply) and the delete prompt act on pendingComment

	CommentInfo pendingComment;

	/** Digg (true) or bury (false) the comment the popup was opened for. */
	void handleMenuOption(boolean digg) {
		// The list is redrawn only when the adapter reports that the vote changed.
		if (pendingComment != null && commentAdapter != null && commentAdapter.handleDiggOrBury(pendingComment, digg)) {
			commentAdapter.notifyDataSetChanged();
		}
	}

	/** Reply to the comment the popup was opened for. */
	void showTextOptions() {
		// The reply is tied to the chosen comment through its id, and it is blocked for banned
		// users.
		if (pendingComment != null && item2 != null && !commentBanned && commentDialog != null) {
			commentDialog.showComment(item2, null, pendingComment.id);
		}
	}

	/** Asks before deleting the user's own comment; on OK it leaves the lists and the server. */
	void confirmDeleteComment() {
		// The comment is copied to a final local, so a change to pendingComment before OK does not
		// change which comment is deleted.
		final CommentInfo comment = pendingComment;
		if (comment == null) {
			return;
		}
		AlertDialog.Builder builder = appManager.createDialogBuilder(this);
		builder.setMessage(ResourcesId.inst().getId("string", "jrtt_tip_delete_update"));
		builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_label_cancel"), null);
		builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_label_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The server delete runs on its own thread while the comment is taken out of all
				// three local lists at once, without waiting for the result.
				new CommentDeleteThread(comment.id).start();
				commentData.primaryState.items.remove(comment);
				commentData.secondaryState.items.remove(comment);
				commentData.tertiaryState.items.remove(comment);
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
			}
		});
		builder.show();
	}
}
