/*
 * Shows a dimmed dialog, anchored top-right, that lists up to six dislike reasons as toggleable
 * grid cells with a confirm button. The constructor inflates and binds the views, sizes the
 * window, fills the grid through setReasons and installs click and outside-touch handlers.
 * DislikeAdapter builds each cell, ItemClickListener toggles it and recounts, and OkClickListener
 * dismisses the dialog and notifies the confirm listener. Selections live in the static
 * selectedItems map keyed by reason id, so they carry over to later dialog instances until
 * setReasons receives a different category. DislikeManager positions the dialog afterwards with
 * the arrow, margin and position setters.
 */
package com.ss.android.sdk.minusscreen.ui.feed.dislike;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.minusscreen.model.dislike.DislikeReason;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class DislikeDialog extends Dialog {

    public static interface OnFocusListener {
        void onFocusChanged(DislikeDialog dialog);
    }

    public static interface OnConfirmListener {

        void onConfirm();
    }

    Context context;
    Resources resources;
    LayoutInflater inflater;
    /**
     * Holds the constructor's titleId argument and is handed to updateLayout from setReasons.
     */
    int maxWidth;
    DislikeRelativeLayout rootLayout;
    LinearLayout mainLayout;
    TextView titleView;
    TextView okButton;
    GridView gridView;
    OnFocusListener focusListener;
    boolean pendingDismiss = false;
    /**
     * Starts false, so applyNightMode(false) on a fresh dialog changes nothing and the layout
     * keeps its inflated resources.
     */
    boolean nightMode = false;

    public boolean enabled = true;
    public List<DislikeReason> reasons = new ArrayList<DislikeReason>();
    /**
     * Static and shared by every dialog: maps reason ids to the DislikeReason objects currently
     * selected.
     */
    static WeakHashMap<String, Object> selectedItems = new WeakHashMap<String, Object>();
    /**
     * Category whose selections selectedItems currently holds; a different category in setReasons
     * wipes them.
     */
    public static String lastCategory = "";
    OnConfirmListener confirmListener;
    public ImageView topArrow;
    public ImageView bottomArrow;

    /**
     * Each listener is created once per dialog; okListener serves the OK button and itemListener
     * serves every grid cell.
     */
    View.OnClickListener okListener = new OkClickListener(this);
    View.OnClickListener itemListener = new ItemClickListener(this);

    /**
     * Grid adapter over at most six reasons; each cell's selected state comes from selectedItems
     * rather than from the reason's own flag.
     */
    class DislikeAdapter extends BaseAdapter {

        List<DislikeReason> reasons;

        public DislikeAdapter(final List<DislikeReason> reasons) {
            // at most six reasons are shown
            if (reasons.size() > 6) {
                // subList is a view over the first six entries, so changes to the backing list
                // show through it.
                this.reasons = reasons.subList(0, 6);
            } else {
                this.reasons = reasons;
            }
        }

        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, so convertView is never reused.
            DislikeReason reason = reasons.get(position);
            ViewGroup layout = (ViewGroup)inflater
                    .inflate(ResourcesId.inst().getId("layout", "jrtt_dislike_item_textview"),
                            parent, false);
            final TextView textView = (TextView)layout.getChildAt(0);
            textView.setText(reason.text);
            textView.setSelected(isItemSelected(reason.id));
            textView.setClickable(true);
            textView.setOnClickListener(itemListener);
            // The tag lets toggleItem recover the DislikeReason from the clicked view.
            textView.setTag(reason);
            // Text colour and background are resolved against the dialog's night-mode flag at the
            // moment the cell is built.
            textView.setTextColor(resources.getColorStateList(NightModeManager
                    .resolveColorId(ResourcesId.inst().getId("color", "jrtt_dislike_item_text_selector"), nightMode)));
            ViewUtils2.setViewBackground(textView, NightModeManager
                    .resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_dislike_item_selector"), nightMode));
            return layout;
        }
    }

    public DislikeDialog(Context context, List<DislikeReason> reasons, String category, int titleId, boolean ok) {
        // The titleId argument is stored as maxWidth, and ok is stored as enabled.
        super(context, ResourcesId.inst().getId("style", "jrtt_dislike_dialog_style"));
        this.context = context;
        this.maxWidth = titleId;
        this.enabled = ok;
        this.resources = context.getResources();
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootLayout = (DislikeRelativeLayout)inflater.
                inflate(ResourcesId.inst().getId("layout", "jrtt_dislike_dialog_layout"), null);
        // Views must be bound before the OK listener is set and before setReasons, whose
        // updateLayout reads mainLayout, titleView and okButton.
        bindViews();
        this.okButton.setOnClickListener(okListener);
        setContentView(this.rootLayout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Top-right gravity with zero offsets and full width places the dialog at the top until
        // setPosition moves it; dimAmount 0.3 darkens the content behind it.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        attrs.x = 0;
        attrs.y = 0;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.alpha = 1.0f;
        attrs.dimAmount = 0.3f;
        window.setAttributes(attrs);
        window.setWindowAnimations(ResourcesId.inst().getId("style", "jrtt_fade_animation")); // 动画
        setReasons(reasons, category);
        // Touches outside the main panel dismiss the dialog through this callback.
        this.rootLayout.setCallback(new OutsideTouchHandler(this));
        reportShown(context, "menu_with_reason");
    }

    /**
     * Flips the view's selection and the reason's selected flag together. Only reasons with a
     * non-empty id are added to or removed from selectedItems, so reasons without an id toggle
     * visually but never count.
     */
    void toggleItem(final View view) {
        if (view == null) {
            return;
        }
        Object obj = view.getTag();
        if (obj instanceof DislikeReason) {
            DislikeReason reason = (DislikeReason)obj;
            boolean selected = view.isSelected();
            view.setSelected(!selected);
            reason.selected = !selected;
            if (!StringUtils.isEmpty(reason.id)) {
                if (selected) {
                    selectedItems.remove(reason.id);
                } else {
                    selectedItems.put(reason.id, obj);
                }
            }
        }

    }

    /**
     * Takes the reason count from its caller, usually selectedItems.size(), and does nothing until
     * the resources and views exist.
     */
    final void updateButtons(final int reasonCount) {
        if (this.resources == null || this.titleView == null || this.okButton == null) {
            return;
        }
        String buttonTitle;
        String contentTitle;
        if (reasonCount > 0) {
            buttonTitle = this.resources.getString(ResourcesId.inst().getId("string", "jrtt_dislike_dlg_btn_ok"));
            String fmt = this.context.getResources().getString
                    (ResourcesId.inst().getId("string", "jrtt_dislike_dlg_title_with_selected_items"));
            // The count is formatted into the title, and only the character at index 2 is
            // coloured, so the format string's layout decides what gets highlighted.
            contentTitle = String.format(fmt, reasonCount);
            SpannableString spannable = new SpannableString(contentTitle);
            spannable.setSpan(new ForegroundColorSpan(this.context.getResources()
                    .getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi4"), nightMode))),
                    2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            this.titleView.setText(spannable);
        } else {
            // With nothing selected, the button and title fall back to the delete and no-selection
            // strings.
            buttonTitle = this.context.getResources().getString
                    (ResourcesId.inst().getId("string", "jrtt_dislike_dlg_btn_delete"));
            contentTitle = this.context.getResources().getString
                    (ResourcesId.inst().getId("string", "jrtt_dislike_dlg_title_no_selected_items"));
            this.titleView.setText(contentTitle);
        }
        this.okButton.setText(buttonTitle);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Lets the caller react to focus changes; DislikeManager.showAt clears this listener.
        if (this.focusListener != null) {
            this.focusListener.onFocusChanged(this);
        }
        applyNightMode(nightMode);
    }

    public void setFocusListener(final OnFocusListener listener) {
        this.focusListener = listener;
    }

    public void setConfirmListener(final OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * An empty or null id is never reported as selected.
     */
    public boolean isItemSelected(String reasonId) {
        return !TextUtils.isEmpty(reasonId) && selectedItems != null && selectedItems.containsKey(reasonId);
    }

    /**
     * Exactly one arrow is visible: true shows the top arrow and hides the bottom one.
     */
    public void setArrowDirection(boolean up) {
        ViewUtils2.setViewVisibility(topArrow, up ? View.VISIBLE : View.GONE);
        ViewUtils2.setViewVisibility(bottomArrow, up ? View.GONE : View.VISIBLE);
        rootLayout.invalidate();
    }

    private void bindViews() {
        if (rootLayout == null) {
            return;
        }
        topArrow = (ImageView) rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_top_arrow"));
        mainLayout = (LinearLayout)rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_dialog_main_layout"));
        titleView = (TextView)rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_dialog_title"));
        gridView = (GridView)rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_item_gridview"));
        okButton = (TextView)rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_title_ok_btn"));
        bottomArrow = (ImageView)rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_arrow"));
    }

    /**
     * Assumes the arrow's layout params are MarginLayoutParams; the cast fails otherwise.
     */
    public void setTopArrowMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) this.topArrow.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        this.topArrow.setLayoutParams(layoutParams);
    }

    public void setBottomArrowMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) this.bottomArrow.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        this.bottomArrow.setLayoutParams(layoutParams);
    }

    /**
     * Zero until the root layout has been measured.
     */
    public int getContentHeight() {
        return this.rootLayout.getMeasuredHeight();
    }

    public boolean isLaidOut() {
        return this.rootLayout.getMeasuredWidth() > 0 && this.rootLayout.getMeasuredHeight() > 0;
    }

    /**
     * With top-right gravity, x is an offset from the right edge and y an offset from the top.
     */
    public void setPosition(int x, int y) {
        Window window = this.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        window.setGravity(
                Gravity.TOP | Gravity.RIGHT);
        attrs.x = x;
        attrs.y = y;
        window.setAttributes(attrs);
    }

    /**
     * Refreshes the button texts, then sizes the main panel. For example, with a 600 px maximum
     * and 30 px edge padding, a 720 px screen (above 660) gets a 600 px panel pinned right, while
     * a 640 px screen gets a panel stretched to full width.
     */
    public void updateLayout(int titleId) {
        updateButtons(selectedItems.size());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                this.mainLayout.getLayoutParams();
        int largerWidth = this.resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_dislike_dialog_max_width"));
        int screenWidth = ViewUtils2.getScreenWidth(this.context);
        int safeEdgeDistance = this.resources.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_list_item_horizontal_outside_padding"));
        if (screenWidth > largerWidth + safeEdgeDistance * 2) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.width = largerWidth;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.mainLayout.setLayoutParams(lp);
    }

    /**
     * Returns early on a null list, a missing context or grid, or an empty category, leaving the
     * old reasons shown.
     */
    public void setReasons(final List<DislikeReason> reasons, final String category) {
        if (this.context == null || reasons == null || this.gridView == null || StringUtils.isEmpty(category)) {
            return;
        }

        // Switching category discards selections made under the previous one, since selectedItems
        // is shared.
        if (!category.equals(lastCategory)) {
            selectedItems.clear();
            lastCategory = category;
        }

        // The reasons are copied into this dialog's own list rather than kept by reference, and a
        // new adapter is set on each call.
        if (this.reasons != null) {
            this.reasons.clear();
        } else {
            this.reasons = new ArrayList<DislikeReason>(reasons.size());
        }
        updateLayout(this.maxWidth);
        this.reasons.addAll(reasons);
        DislikeAdapter adapter = new DislikeAdapter(this.reasons);
        this.gridView.setAdapter(adapter);
    }

    /**
     * Swaps arrow images, backgrounds and text colours only when the flag actually changes.
     */
    public void applyNightMode(final boolean nightMode) {
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            this.topArrow.setImageResource(NightModeManager.resolveColorId
                    (ResourcesId.inst().getId("drawable", "jrtt_arrow_up_popup_textpage"), nightMode));
            ViewUtils2.setViewBackground(this.mainLayout,
                    NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_dislike_dialog_bg"), nightMode));
            this.titleView.setTextColor(this.resources.getColor(
                    NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi2"), nightMode)));
            ViewUtils2.setViewBackground(this.okButton,
                    NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_dislike_title_btn_background_selector"), nightMode));
            this.okButton.setTextColor(this.resources.getColor(
                    NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ssxinzi7"), nightMode)));
            this.bottomArrow.setImageResource(NightModeManager.resolveColorId
                    (ResourcesId.inst().getId("drawable", "jrtt_arrow_down_popup_textpage"), nightMode));
        }
    }

    /**
     * Logs a dislike event with the given label each time a dialog is constructed.
     */
    private void reportShown(Context context, String label) {
        EventLogger.onEvent(context, "dislike",label);
    }

}
