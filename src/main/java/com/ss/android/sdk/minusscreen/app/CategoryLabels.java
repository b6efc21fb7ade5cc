/*
 * Styles the small text label shown for a feed item and derives a short type name for an article
 * list. applyLabelStyle picks a color resource by label type and uses that color for both the text
 * and the border of a rounded background. The background's fill comes from a separate color, and
 * both colors are resolved for the current night mode setting. The other two methods are stateless
 * helpers that turn a count into display text and an article type into a name string.
 */
package com.ss.android.sdk.minusscreen.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.NightModeManager;

public class CategoryLabels {
    /**
     * Hides the label when StringUtils.isEmpty reports the name empty. Otherwise it sets the text,
     * colors and background, then makes the label visible.
     */
    public static void applyLabelStyle(Context context, TextView labelText, int labelType, String labelName) {
        if (StringUtils.isEmpty(labelName)) {
            // 8 is the value of View.GONE, so the label takes no space in the layout.
            ViewUtils2.setViewVisibility(labelText, 8);
        } else {
            // Starts from the tuiguang color, so any labelType without a case, such as 9 or a
            // negative value, falls back to it; case 0 picks the same color again. Types 1, 10, 11
            // and 12 share the zhuanti color, and types 3 and 6 share the gif color.
            int resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_tuiguang");
            switch (labelType) {
                case 0:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_tuiguang");
                    break;
                case 1:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_zhuanti");
                    break;
                case 2:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_yaowen");
                    break;
                case 3:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_gif");
                    break;
                case 4:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_manhua");
                    break;
                case 5:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_duanzi");
                    break;
                case 6:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_gif");
                    break;
                case 7:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_difang");
                    break;
                case 8:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_meitu");
                    break;
                case 10:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_zhuanti");
                    break;
                case 11:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_zhuanti");
                    break;
                case 12:
                    resullt = ResourcesId.inst().getId("color", "jrtt_label_bg_zhuanti");
                    break;
            }
            labelText.setText(labelName);
            boolean isNightMode = AppSettings.getInstance().isNightModeEnabled();
            // The same resolved color drives both the text and the border stroke below.
            int textColor = NightModeManager.getColor2(context, resullt, isNightMode);
            int backColor = NightModeManager.getColor2(context, ResourcesId.inst().getId("color", "jrtt_ssxinmian4"), isNightMode);
            int strokeWidth = (int) ViewUtils2.dipToPx(context, 0.5f);
            Drawable bgDrawable = labelText.getBackground();
            // Reuses an existing GradientDrawable background. Otherwise it loads jrtt_label_bg,
            // which must be a GradientDrawable or the cast fails. mutate is called on the loaded
            // drawable so the color and stroke changes do not spread to other views sharing that
            // resource.
            if (bgDrawable == null || !(bgDrawable instanceof GradientDrawable)) {
                bgDrawable = (GradientDrawable) context.getResources().getDrawable(ResourcesId.inst().getId("drawable", "jrtt_label_bg")).mutate();
                ((GradientDrawable) bgDrawable).setColor(backColor);
                ((GradientDrawable) bgDrawable).setStroke(strokeWidth, textColor);
            } else {
                ((GradientDrawable) bgDrawable).setColor(backColor);
                ((GradientDrawable) bgDrawable).setStroke(strokeWidth, textColor);
            }
            ViewUtils2.setViewBackground(labelText, bgDrawable);
            labelText.setTextColor(textColor);
            // 0 is View.VISIBLE, which undoes the hidden state left by an earlier call with an
            // empty name.
            ViewUtils2.setViewVisibility(labelText, 0);
        }
    }

    /**
     * Shows commentCount as text formatted by UiUtils.formatCount.
     */
    public static void setCategoryText(TextView textView, int commentCount) {
        textView.setText(UiUtils.formatCount(commentCount));
    }

    /**
     * Maps an article type to a name. Type 1 gives headline for the __all__ category, the category
     * itself when it is non-empty, or an empty string otherwise. Type 3 gives search, 4 gives
     * pgc_list and 2 gives favorite. Any other type gives an empty string.
     */
    public static String getCategoryTypeName(int articleType, String category) {
        String typeName = "";
        if (articleType == 1) {
            if ("__all__".equals(category)) {
                typeName = "headline";
            } else if (!StringUtils.isEmpty(category)) {
                typeName = category;
            }
        } else if (articleType == 3) {
            typeName = "search";
        } else if (articleType == 4) {
            typeName = "pgc_list";
        } else if (articleType == 2) {
            typeName = "favorite";
        }
        return typeName;
    }
}
