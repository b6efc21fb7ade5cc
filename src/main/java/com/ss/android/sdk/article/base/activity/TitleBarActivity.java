/*
 * Base activity that builds a title bar, wires its back button and swipe-to-go-back, and recolours
 * the bar for night mode. onCreate loads getLayoutId's layout and runs initViews, which finds
 * views by resource name and leaves absent ones null. onResume reapplies the theme only when the
 * host's night-mode flag changes. slideOutAndFinish and SlideOutAnimationListener share the
 * animating flag so the exit slide starts once.
 */
package com.ss.android.sdk.article.base.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.ArticleHost;

public class TitleBarActivity extends SSActivity {

	protected int titleBarStyle;
	protected int themeType;
	/**
	 * Starts false, so the first onResume applies a theme only if the host already reports night
	 * mode; otherwise the layout's own day styling stays.
	 */
	protected boolean nightMode = false;
	protected TextView backButton;
	public TextView rightText;
	protected ProgressBar rightProgress;
	protected TextView titleView;
	protected View rootView;
	protected View titleBar;
	protected View nightOverlay;
	protected SwipeOverlayFrameLayout swipeLayout;
	protected ArticleHost settings;
	
	/**
	 * Package-private so SlideOutAnimationListener can clear it when the exit animation ends.
	 */
	boolean animating = false;

	protected int getTitleStyle() {
		return 0;
	}
	
	protected int getThemeType() { 
		return 0;
	}
	
	protected int getLayoutId() {
		return ResourcesId.inst().getId("layout", "jrtt_fragment_activity");
	}
	
	protected int getWindowBgColor() {
		return ResourcesId.inst().getId("color", "jrtt_default_window_bg");
	}
	
	protected int getWindowBgColorNight() {
		return ResourcesId.inst().getId("color", "jrtt_default_window_bg_night");
	}
	
	@Override
	public void setTitle(CharSequence title) {
		if (titleView == null) {
			return;
		}
		titleView.setText(title);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so it is already set while the base class creates the
		// activity.
		this.themeType = getThemeType();
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeatures();
		setContentView(getLayoutId());
		settings = ArticleHost.getInstance();
		// Runs after setContentView so that findViewById can see the layout.
		initViews();
	}
	
	protected void requestWindowFeatures() {
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
	}
	
	protected void initViews() {
		titleBarStyle = getTitleStyle();
		// Only styles 1 and 2 are special; anything else falls back to 0
		if (titleBarStyle != 1 && titleBarStyle != 2) {
			titleBarStyle = 0;
		}
		
		rootView = findViewById(ResourcesId.inst().getId("id", "jrtt_root_view"));
		titleBar = findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar"));
		nightOverlay = findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_overlay"));
		
		// Without a title bar its child views stay null, and setTitle, applyTheme and the show and
		// hide methods then skip them.
		if (titleBar != null) {
			// The casts assume these ids name TextViews and a ProgressBar; any other view type
			// there throws ClassCastException.
			backButton = (TextView) titleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_back"));
			rightText = (TextView) titleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_right_text"));
			titleView = (TextView) titleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
			rightProgress = (ProgressBar) titleBar.findViewById(ResourcesId.inst().getId("id", "jrtt_right_progress"));
		}		
		
		if (backButton != null) {
			backButton.setOnClickListener(new BackClickListener(this));
		}
		
		View swipeOverlay = findViewById(ResourcesId.inst().getId("id", "jrtt_swipe_overlay"));
		if (swipeOverlay != null && (swipeOverlay instanceof SwipeOverlayFrameLayout)) {
			swipeLayout = (SwipeOverlayFrameLayout) swipeOverlay;
		}
		
		// isSwipeEnabled is checked here at setup and again by SwipeListener on every swipe.
		if (isSwipeEnabled() && swipeLayout != null) {
			swipeLayout.setOnSwipeListener(new SwipeListener(this));
		}
	}
	
	protected boolean isSwipeEnabled() {
		return true;
	}
	
	protected boolean isSwipeFromRightAllowed() {
		return true;
	}
	
	protected void goBack() {
		onBackPressed();
	}

	protected void onResume() {
		super.onResume();
		// Example: night mode is switched on while another screen is open; on return false differs
		// from true, so nightMode becomes true and the night resources are applied once.
		boolean newNightMode = settings.isNightMode();
		if (nightMode != newNightMode) {
			nightMode = newNightMode;
			tryRefreshTheme();
		}
	}
	
	public void tryRefreshTheme() {
		applyTheme();
	}
	
	protected void applyTheme() {	
		if (titleBarStyle == 1) {
			// Style 1 keeps its look regardless of night mode
		} else if (titleBarStyle == 2) {
			// Style 2 only shows or hides the night overlay and leaves colours and drawables
			// alone.
			if (nightOverlay != null) {
				if (nightMode) {
					nightOverlay.setVisibility(View.VISIBLE);
				} else {
					nightOverlay.setVisibility(View.GONE);
				}
			}
		} else {
			// Default style: each resource id is picked by nightMode and then applied to whichever
			// views exist.
			Resources res = getResources();
			int windowBgColorId = this.nightMode ? getWindowBgColorNight() : getWindowBgColor();
			int titleBarBgId = this.nightMode ?
					ResourcesId.inst().getId("drawable", "jrtt_bg_titlebar_night") : ResourcesId.inst().getId("drawable", "jrtt_bg_titlebar");
			int titleTextColorId = this.nightMode ?
					ResourcesId.inst().getId("color", "jrtt_title_text_color_night") : ResourcesId.inst().getId("color", "jrtt_title_text_color");
			int btnCommonDrawable = this.nightMode ? 
					ResourcesId.inst().getId("drawable", "jrtt_btn_common_night") : ResourcesId.inst().getId("drawable", "jrtt_btn_common");
			int btnBackIcon = this.nightMode ?
					ResourcesId.inst().getId("drawable", "jrtt_btn_back_night") : ResourcesId.inst().getId("drawable", "jrtt_btn_back");
			int btnCommonTextColorId = this.nightMode ? ResourcesId.inst().getId("color", "jrtt_btn_common_text_night") : 
				ResourcesId.inst().getId("color", "jrtt_btn_common_text");
			ColorStateList btnCommonText = res.getColorStateList(btnCommonTextColorId);
			
			if (rootView != null) {
				rootView.setBackgroundResource(windowBgColorId);
			}
			
			if (titleView != null) {
				titleView.setTextColor(res.getColor(titleTextColorId));
			}
			
			if (titleBar != null) {
				titleBar.setBackgroundResource(titleBarBgId);
			}
			
			if (backButton != null) {
				// Host settings decide whether the back button gets the common background and the
				// back icon, while the right text always gets the background and the text colour.
				if (settings.shouldSetBackButtonBackground()) {
					ViewUtils2.setBackground((View) backButton, btnCommonDrawable);
				}
				backButton.setTextColor(btnCommonText);
				
				if (settings.shouldSetBackButtonIcon()) {
					// Clears all compound drawables, then sets only the left one to the back icon.
					backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					backButton.setCompoundDrawablesWithIntrinsicBounds(btnBackIcon, 0, 0, 0);
				}
				
			}
			
			if (rightText != null) {
				ViewUtils2.setBackground((View) rightText, btnCommonDrawable);
				rightText.setTextColor(btnCommonText);
			}
		}
	}
	
	public void showTitleBar() {
		if (titleBar == null) {
			return;
		}
		titleBar.setVisibility(View.VISIBLE);
	}
	
	public void hideTitleBar() {
		if (titleBar == null) {
			return;
		}
		titleBar.setVisibility(View.GONE);
	}
	
	protected void slideOutAndFinish() {
		// A finishing activity does nothing, a missing root view finishes without animating, and a
		// slide already running ignores repeat calls.
		if (isFinishing()) {
			return;
		}
		
		if (rootView == null) {
			finish();
			return;
		}
		
		if (animating) {
			return;
		}
		
		// Set before the slide starts so repeat calls during the slide do nothing;
		// SlideOutAnimationListener clears it and finishes.
		animating = true;
		
		try {
			// If the animation cannot be loaded or started, the catch finishes the activity at
			// once without the slide.
			Animation out = AnimationUtils.loadAnimation(this, ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
			out.setAnimationListener(new SlideOutAnimationListener(this));
			rootView.startAnimation(out);
		} catch (Throwable e) {
			finish();
		}
	}
}
