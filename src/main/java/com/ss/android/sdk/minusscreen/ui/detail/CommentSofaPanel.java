/*
 * Supplies the comment screen with its list adapter and comment dialog, finds the footer and
 * empty-state views of an attached activity, and recolours them for day or night mode.
 * attachActivity must run before applyFooterTheme, because it stores the context and looks up the
 * views by resource name, choosing between two empty-state layouts by useSofa. createAdapter keeps
 * the adapter it builds, so that applyFooterTheme can theme the sofa section through it.
 * applyFooterTheme resolves each resource for the night flag and applies it to the views that were
 * found. It also themes the footer lines of a CommentActivity and the background of the text view
 * passed in.
 */
package com.ss.android.sdk.minusscreen.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.minusscreen.ui.detail.article.ArticleCommentAdapter;

public class CommentSofaPanel implements CommentActivity.CommentFactory {

    /**
     * Set by attachActivity and null until then; applyFooterTheme does nothing while it is null.
     */
    Context activity = null;
    /**
     * Picks the empty-state layout. When false, views are looked up under the activity's own empty
     * view; when true, they are looked up inside the emptyView given to the constructor.
     */
    boolean useSofa = false;
    View emptyView;
    View sofaLayout;
    TextView sofaText;
    ImageView sofaImage;
    CommentPanel.TripleSectionHolder sofaSection;
    /**
     * Set only by createAdapter, so the sofa section is themed only after an adapter has been
     * created.
     */
    ArticleCommentAdapter commentPresenter;

    ImageView verticalLineTop;
    ImageView bottomVerticalLine;
    ImageView writeIcon;
    View writeCommentLayout;
    TextView writeComment;

    /**
     * Leaves useSofa false, so attachActivity takes the empty view from the activity.
     */
    public CommentSofaPanel() {}

    /**
     * With useSofa true, emptyView must be non-null, because attachActivity looks up the sofa
     * layout inside it.
     */
    public CommentSofaPanel(boolean useSofa, View emptyView) {
        this.emptyView = emptyView;
        this.useSofa = useSofa;
    }

    @Override
    public CommentPanel createAdapter(Context context, CommentMode mode,
                                      CommentPanel.ItemActionListener itemActionListener) {
        // The reference is kept so that applyFooterTheme can call applyTripleSectionTheme on this
        // adapter.
        commentPresenter = new ArticleCommentAdapter(context, mode, itemActionListener);
        return commentPresenter;
    }

    @Override
    public CommentDialog createManager(Activity activity) {
        // Builds a new dialog on each call and keeps no reference to it.
        return new CommentDialog(activity, false);
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
        
        // Each id is resolved at run time from its type and name. findViewById returns null for a
        // view that is absent from the layout, which is why applyFooterTheme null-checks these
        // five fields.
        verticalLineTop = (ImageView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_vertical_line"));
        bottomVerticalLine = (ImageView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_vertical_line"));
        writeIcon = (ImageView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_icon"));
        writeCommentLayout = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment_layout"));
        writeComment = (TextView) activity.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment"));
        
        // sofaSection is created only in this branch. In sofa mode it stays null, and the
        // triple-section theming in applyFooterTheme is skipped.
        if (!useSofa) {
            emptyView = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_view"));
            View view = emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_section"));
            sofaSection = new CommentPanel.TripleSectionHolder();
            sofaSection.sectionText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
            sofaSection.avatar = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_avatar"));

            sofaText = (TextView) emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_sofa_view"));
        } else {
            // sofaImage is assigned only in sofa mode, and only sofa mode reads it.
            sofaLayout = emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
            sofaText = (TextView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_text"));
            sofaImage = (ImageView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_image"));
        }
    }

    @Override
    public void applyFooterTheme(boolean enableNight, TextView backTextView) {
        // Without an attached activity, there are no resources to read and no views to theme.
        if (activity == null) {
            return;
        }
        ArticleLayoutHolder layoutHolder = null;
        // Footer lines come only from a CommentActivity. Any other activity leaves layoutHolder
        // null, and the footer step is skipped.
        if (activity instanceof CommentActivity) {
            layoutHolder = ((CommentActivity) activity).getFooterHolder();
        }
        Resources res = activity.getResources();
        // resolveColorId returns the day or night variant of an id according to enableNight. It is
        // used here for colour ids and for drawable ids alike.
        int commentSectionLine = NightModeManager.resolveColorId(ResourcesId.inst().getId("color",
                "jrtt_comment_line"), enableNight);
        int writeBg = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable",
                "jrtt_comment_write_bg"), enableNight);
        int writeInputBg = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable",
                "jrtt_comment_write_input_bg"), enableNight);
        int writeIcon = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable",
                "jrtt_comment_write_icon"), enableNight);
        int writeHintText = NightModeManager.resolveColorId(ResourcesId.inst().getId("color",
                "jrtt_write_comment_hint_text"), enableNight);
        if (verticalLineTop != null) {
            verticalLineTop.setBackgroundResource(commentSectionLine);
        }
        if (bottomVerticalLine != null) {
            bottomVerticalLine.setBackgroundResource(commentSectionLine);
        }
        if (writeCommentLayout != null) {
            ViewUtils2.setBackgroundRes(writeCommentLayout,writeBg);
        }
        // Qualified with CommentSofaPanel.this because the local int writeIcon shadows the field.
        if (CommentSofaPanel.this.writeIcon != null) {
            CommentSofaPanel.this.writeIcon.setImageResource(writeIcon);
        }
        if (writeComment != null) {
            ViewUtils2.setBackgroundRes((View) writeComment,writeInputBg);
            writeComment.setTextColor(res.getColor(writeHintText));
        }
        // Both must be set: the adapter comes from createAdapter, and the section exists only in
        // non-sofa mode.
        if (commentPresenter != null && sofaSection != null) {
            sofaSection.nightMode = enableNight;
            commentPresenter.applyTripleSectionTheme(sofaSection);
        }

        // Unlike the views above, sofaText and sofaImage are used without null checks, so this
        // step relies on attachActivity having found them in the matching mode.
        if (!useSofa) {
            int sofaIcon = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_soft_comment"), enableNight);
            int commentHint = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_empty_comment_hint"), enableNight);
            // The icon goes in the top slot, so it is drawn above the hint text.
            sofaText.setCompoundDrawablesWithIntrinsicBounds(0, sofaIcon, 0, 0);
            sofaText.setTextColor(res.getColor(commentHint));
        } else {
            sofaText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_sofa_view_hint"), enableNight)));
            ViewUtils2.setBackgroundRes((View) sofaText,NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_sofa_layout_text_bg"), enableNight));
            sofaImage.setImageDrawable(res.getDrawable(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_soft_details"), enableNight)));
        }
        // 评论相关主题
        if (layoutHolder != null) {
            // Both lines share the same divider colour as the comment section lines above.
            if (layoutHolder.topLine != null) {
                layoutHolder.topLine.setBackgroundResource(commentSectionLine);
            }
            if (layoutHolder.bottomLine != null) {
                layoutHolder.bottomLine.setBackgroundResource(commentSectionLine);
            }
        }

        // 评论段落背景
        int bgResId = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_ss_comment_triple_section_bg"), enableNight);
        // A null backTextView is allowed; the section background is then left unchanged.
        if (backTextView != null) {
            backTextView.setBackgroundResource(bgResId);
        }
    }
}
