package com.ss.android.common.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of actions shown in a popup over a view. Picking one closes the popup and tells the
 * listener its position and action id.
 */
public class ActionMenu {
    public interface Listener {
        void onMenuItemSelected(ActionMenu menu, int position, int action);
    }

    private final Context context;
    private final List<ActionItem> items = new ArrayList<>();
    private Listener listener;
    private PopupWindow popup;

    public ActionMenu(Context context) {
        this.context = context;
    }

    public void addItem(ActionItem item) {
        items.add(item);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.DKGRAY);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final ActionItem item = items.get(i);
            final int position = i;
            TextView tv = new TextView(context);
            tv.setText(item.getTitle());
            tv.setTextColor(Color.WHITE);
            tv.setPadding(pad, pad, pad, pad);
            tv.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            tv.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onMenuItemSelected(ActionMenu.this, position, item.actionId);
                }
            });
            row.addView(tv);
        }
        popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
