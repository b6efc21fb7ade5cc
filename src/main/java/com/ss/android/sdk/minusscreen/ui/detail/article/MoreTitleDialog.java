/*
 * Bottom dialog with three rows: a night mode switch, a brightness seek bar and a font size radio
 * group. onCreate builds the layout, and the adapter makes one holder per row position. Each
 * holder inflates its control into the row's container and attaches a listener class. Those
 * listeners reach back through the holder's dialog field to the shared settings and to
 * MoreTitleListener. All colours and drawables are chosen from settings.isNightMode(), both for
 * the dialog frame and for each row. Toggling the switch rethemes the frame and rebinds every row.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.ui.MySwitch;
import com.ss.android.sdk.minusscreen.app.AppSettings;

/**
 * 文本大小、夜间模式、亮度调节
 * 
 */
public class MoreTitleDialog extends Dialog {

	/**
	 * Log tag; it is used only for the onCreate log line.
	 */
	private static final String TAG = MoreTitleDialog.class.getSimpleName();
	private Context context;
	private View overlayView;
	private View layoutView;
	private ListView listView;
	MoreTitleAdapter adapter;
	private TextView cancelButton;

    /**
     * One instance is shared by the empty overlay and the cancel button, so tapping either closes
     * the dialog.
     */
    private final View.OnClickListener dismissListener = new DismissClickListener(this);


	/**
	 * Source of night mode, brightness and font size. The brightness and font size listeners write
	 * into it. It is package-private so those listener classes can reach it.
	 */
	AppSettings settings;
	private Resources resources;
    /**
     * May be null; every caller of its methods checks for null first.
     */
    MoreTitleListener listener;

	public MoreTitleDialog(Context context, AppSettings settings,
			MoreTitleListener listener) {
		// The window style is looked up by name through ResourcesId. No view exists until onCreate
		// runs.
		super(context, ResourcesId.inst().getId("style", "jrtt_detail_more_title_dlg"));
		this.context = context;
		this.settings = settings;
        this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
		// Without a context or settings it returns before setContentView, so no view is looked up
		// and the view fields stay null.
		if(this.context == null || settings == null){
			return;
		}

		setContentView(ResourcesId.inst().getId("layout", "jrtt_detail_more_title_dialog"));
		
		// The window fills the screen width and wraps its height; this layout is applied after the
		// content view is set.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		overlayView = findViewById(ResourcesId.inst().getId("id", "jrtt_empty_overlay"));
		overlayView.setOnClickListener(dismissListener);

		listView = (ListView) findViewById(ResourcesId.inst().getId("id", "jrtt_detail_more_title_lv"));
		cancelButton = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_cancel_btn"));
		// The adapter is kept in a package-private field so NightModeCheckListener can call
		// notifyDataSetChanged on it.
		adapter = new MoreTitleAdapter(context);
		listView.setAdapter(adapter);
		cancelButton.setOnClickListener(dismissListener);

		// Resources must be set before applyTheme below. The rows' applyTheme also reads it when
		// the list later lays out.
		resources = context.getResources();
		layoutView = findViewById(ResourcesId.inst().getId("id", "jrtt_detail_more_title_layout"));
		applyTheme();
	}
	
	/**
	 * Each resource name goes through NightModeManager.resolveColorId with the current night flag,
	 * for drawables as well as colours. It themes the panel background, the cancel button
	 * background and the cancel text colour. It runs from onCreate and again from
	 * NightModeCheckListener.
	 */
	final void applyTheme(){
        final boolean isNightMode = settings.isNightMode();
		ViewUtils2.setBackgroundColor(layoutView, resources,
                NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_more_bg"), isNightMode));

		ViewUtils2.setBackgroundResource(cancelButton,
                NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_more_cancel_btn"), isNightMode));
		cancelButton.setTextColor(resources
				.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_more_cancel_btn_text"), isNightMode)));
	}
	
	
	@Override
	public void dismiss(){
		super.dismiss();
	}

	
	/**
	 * Fixed list of three rows: position 0 is night mode, 1 is brightness, 2 is font size. getItem
	 * and getItemId both return the position.
	 */
	class MoreTitleAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public MoreTitleAdapter(final Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return 3;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ItemHolder) convertView.getTag();
                // a recycled row is reused only if it holds the item type of this position
                if ((position != 0 || !(holder instanceof NightModeItem))
                        && (position != 1 || !(holder instanceof BrightnessItem))
                        && (position != 2 || !(holder instanceof FontSizeItem))) {
                    // For example, a BrightnessItem row offered for position 2 passes all three
                    // clauses and is discarded, so a fresh row is inflated.
                    holder = null;
                }
            } else {
                holder = null;
            }

			if (holder == null) {
				convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_detail_more_title_item"), null, false);
				ImageView icon = (ImageView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ic_more_title"));
				TextView title = (TextView)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_desc_more_title"));
				FrameLayout custom = (FrameLayout)convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_custom_more_title"));
				View divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_divider_more_title"));

                // The holder class is chosen by position. Since getCount is 3, only positions 0 to
                // 2 arrive here.
                if (position == 0) {
                    holder = new NightModeItem(icon, title, custom, divider, inflater);
                }else if (position == 1) {
                    holder = new BrightnessItem(icon, title, custom, divider, inflater);                 
                }else if (position == 2) {
                    holder = new FontSizeItem(icon, title, custom, divider, inflater);     
                }
                
                // The holder stored as the tag is what the reuse check above reads when the row is
                // recycled.
                convertView.setTag(holder);
			}
            
            // Theming runs on every bind, for new and reused rows alike, so notifyDataSetChanged
            // is enough to retheme all rows.
            if (holder != null) {
                holder.applyTheme();
                // The last row, font size, hides its divider. Reused rows at this position are
                // always FontSizeItem, so the divider stays hidden.
                if (position == 2) {
                    holder.dividerView.setVisibility(View.GONE);
                }
            }
            
			return convertView;
		}
		

	}


	  /**
	   * Base for one row. It keeps the row's shared views and builds the row-specific control in
	   * its constructor. createContentView runs inside this super constructor, before subclass
	   * field initializers. So subclass fields assigned there must not have initializers, or those
	   * initializers would overwrite them.
	   */
	  abstract class ItemHolder {
	    // enclosing dialog, reached by the item listeners
	    final MoreTitleDialog dialog = MoreTitleDialog.this;
	    /**
	     * Stays -1 until createContentView stores the layout it inflated.
	     */
	    protected int layoutResId = -1;
	    protected ImageView icon;
	    protected TextView titleView;
	    protected FrameLayout customContainer;
	    protected View dividerView;
	    /**
	     * Because inflate is called with attachToRoot true, this holds the customContainer itself,
	     * not the inflated child.
	     */
	    protected View contentView;

	    public ItemHolder(ImageView icon, TextView tv, FrameLayout fl, View divider, LayoutInflater inflater) {
	      this.icon = icon;
	      this.titleView = tv;
	      this.customContainer = fl;
	      this.dividerView = divider;
	      contentView = createContentView(inflater);
	    }

	    /**
	     * Sets the colours shared by all rows, title text and divider, from the current night
	     * flag. Subclasses call this first and then theme their own control.
	     */
	    void applyTheme() {
          boolean isNightMode = settings.isNightMode();
	      this.titleView.setTextColor(resources
	          .getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_more_title_item_text"), isNightMode)));
	      this.dividerView.setBackgroundColor(resources
	          .getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_detail_more_title_cancel_btn_stroke"), isNightMode)));
	    }

	    /**
	     * Called once, from the constructor. It must inflate into customContainer and attach the
	     * control's listener.
	     */
	    abstract View createContentView(LayoutInflater inflater);
	  }

	  class NightModeItem extends ItemHolder {

	    private MySwitch nightSwitch;

        public NightModeItem(ImageView icon, TextView tv, FrameLayout fl, View divider, LayoutInflater inflater) {
            super(icon, tv, fl, divider, inflater);
        }

        @Override
	    View createContentView(LayoutInflater inflater) {
	      layoutResId = ResourcesId.inst().getId("layout", "jrtt_detail_more_title_switch");
	      View contentView = inflater.inflate(layoutResId, customContainer, true);
	      nightSwitch = (MySwitch) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_switch"));
	      // The listener is attached here, before any setChecked. The first setChecked comes
	      // later, in applyTheme.
	      nightSwitch.setOnCheckedChangeListener(new NightModeCheckListener(this));
	      return contentView;
	    }

	    @Override
	    void applyTheme() {
	      super.applyTheme();
	      icon.setImageResource(
              NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_night_detail"), settings.isNightMode()));
	      titleView.setText(ResourcesId.inst().getId("string", "jrtt_detail_more_title_night"));
	      // The switch is set from settings. NightModeCheckListener does nothing when the state
	      // equals settings, so retheming does not loop.
	      nightSwitch.setChecked(settings.isNightMode());
	    }

	  }


	  class BrightnessItem extends ItemHolder {
	    /**
	     * Package-private so BrightnessSeekListener can push a clamped value back into it.
	     */
	    SeekBar seekBar;

        public BrightnessItem(ImageView icon, TextView tv, FrameLayout fl, View divider, LayoutInflater inflater) {
            super(icon, tv, fl, divider, inflater);
        }

	    @Override
	    View createContentView(LayoutInflater inflater) {
	      layoutResId = ResourcesId.inst().getId("layout", "jrtt_detail_more_title_seekbar");
	      View contentView = inflater.inflate(layoutResId, customContainer, true);
	      seekBar = (SeekBar) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_bright_adjust_seekbar"));

          // The bar is synced before the listener is attached, so the initial progress neither
          // writes settings nor notifies anyone.
          syncBrightness();

	      seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
	      return contentView;
	    }

	    @Override
	    void applyTheme() {
          super.applyTheme();
          boolean isNightMode = settings.isNightMode();
	      icon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_bright_detail"), isNightMode));
	      Drawable drawable = resources
	          .getDrawable(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_custom_seek_bar"), isNightMode));
	      // The new progress drawable is given the bounds the old one had.
	      Rect bounds = seekBar.getProgressDrawable().getBounds();
	      seekBar.setProgressDrawable(drawable);
	      seekBar.getProgressDrawable().setBounds(bounds);
	      titleView.setText(ResourcesId.inst().getId("string", "jrtt_detail_more_title_bright"));
	    }

        private void syncBrightness() {
          int brightness = settings.getBrightness();
          // -1 means no brightness stored yet
          if (brightness == -1) {
            // For example, a stored -1 shows progress 128. Any other value is shown as is,
            // including values under the listener's floor of 5, because the listener is not
            // attached yet.
            brightness = 128;
          }

          seekBar.setProgress(brightness);
        }
	  }

	  class FontSizeItem extends ItemHolder {
	    private RadioButton bigButton;
	    private RadioButton largeButton;
	    private RadioButton mediumButton;
	    private RadioButton smallButton;
	    private RadioGroup fontSizeGroup;

        public FontSizeItem(ImageView icon, TextView tv, FrameLayout fl, View divider, LayoutInflater inflater) {
            super(icon, tv, fl, divider, inflater);
        }

      @Override
	    View createContentView(LayoutInflater inflater) {
	      layoutResId = ResourcesId.inst().getId("layout", "jrtt_detail_more_title_option");
	      View contentView = inflater.inflate(layoutResId, customContainer, true);
	      fontSizeGroup = (RadioGroup) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_font_size"));
	      smallButton = (RadioButton) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_small"));
	      mediumButton = (RadioButton) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_medium"));
	      bigButton = (RadioButton) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_big"));
	      largeButton = (RadioButton) contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_large"));
	      // The radio group's listener converts checks into codes. It fires both for user taps and
	      // for the setChecked calls in applyTheme.
	      fontSizeGroup.setOnCheckedChangeListener(new FontSizeCheckListener(this));
	      return contentView;
	    }

	    @Override
	    void applyTheme() {
	      super.applyTheme();
	      boolean isNightMode = settings.isNightMode();
	      // Each button background gets level 1 in night mode and 0 otherwise; the drawable
	      // decides what each level shows.
	      smallButton.getBackground().setLevel(isNightMode ? 1 : 0);
	      mediumButton.getBackground().setLevel(isNightMode ? 1 : 0);
	      bigButton.getBackground().setLevel(isNightMode ? 1 : 0);
	      largeButton.getBackground().setLevel(isNightMode ? 1 : 0);

          icon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_font_detail"), isNightMode));
	      smallButton.setTextColor(resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_setting_option_text"), isNightMode)));
	      mediumButton.setTextColor(resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_setting_option_text"), isNightMode)));
	      bigButton.setTextColor(resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_setting_option_text"), isNightMode)));
	      largeButton.setTextColor(resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_setting_option_text"), isNightMode)));
	      titleView.setText(ResourcesId.inst().getId("string", "jrtt_detail_more_title_font"));
	      // Uses the same code-to-button mapping as FontSizeCheckListener. A code outside 0 to 3
	      // leaves the current check unchanged.
	      switch (settings.getFontSize()) {
	        case 0:
	          mediumButton.setChecked(true);
	          break;
	        case 1:
	          smallButton.setChecked(true);
	          break;
	        case 2:
	          bigButton.setChecked(true);
	          break;
	        case 3:
	          largeButton.setChecked(true);
	          break;
	      }
        }
	  }

    /**
     * Callbacks to the dialog's owner. Brightness and font size are stored in settings before
     * their call. Night mode is only reported; this dialog does not store it.
     */
    public interface MoreTitleListener {
        void onNightModeChanged(boolean newNightMode);

        void onBrightnessChanged(int brightness);

        void onFontSizeChanged(int fontSize);
    }
	  
}
