/*
 * Bottom-anchored comment dialog for article detail pages that gates sending on a settings flag
 * and a length limit. The constructor reads the limit and the too-long message from the shared
 * AppSettings; onCreate sizes the window, finds the publish button and keyboard-aware layout, and
 * wires CommentPublishListener so a tap runs submit. When interactive comments are off, submit
 * opens a prompt whose enable button (CommentConfirmListener) turns the flag on and calls submit
 * again. The publish button is enabled only while the trimmed text is non-empty, and the dialog
 * closes itself when the keyboard hides.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentTextWatcher;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.ui.view.ImeFrameLayout;

/**
 * 文章详情页底部评论框
 */
public class ArticleCommentDialog extends CommentDialog implements ImeFrameLayout.ImeEventListener {
    /**
     * Package-visible so CommentConfirmListener can flip the interactive-comment flag through the
     * same singleton.
     */
    AppSettings settings = AppSettings.getInstance();
    private Context context;
    private String tooLongHint; // 评论超长提示
    private ImeFrameLayout imeLayout;
    private TextView publishButton;

    public ArticleCommentDialog(Activity context, boolean isBoostDetail) {
        super(context, isBoostDetail);
        this.context = context;
        // maxLength is inherited; it drives both the over-limit counter in updateLimitText and the
        // toast check in submit.
        maxLength = settings.getMaxCommentLength();
        tooLongHint = settings.getCommentTooLongHint();
        // A hint from settings wins; only an empty one falls back to the bundled string resource.
        if (StringUtils.isEmpty(tooLongHint)) {
            tooLongHint = context.getString(ResourcesId.inst().getId("string", "jrtt_detail_comment_too_long"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent background, full width, wrap height and bottom gravity make the dialog sit
        // as a bar along the bottom edge.
        getWindow().setBackgroundDrawableResource(ResourcesId.inst().getId("drawable", "jrtt_transparent"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        platformLayoutEnabled = false;
        imeLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_ime_layout"));
        // Registering here is what lets onImeHidden close the dialog when the keyboard goes away.
        imeLayout.setOnImeEventListener(this);
        publishButton = findViewById(ResourcesId.inst().getId("id", "jrtt_publish_btn"));

        boolean isNightMode = AppSettings.getInstance().isNightMode();
        // Colours come from the settings' night flag at creation; refreshTheme later re-applies
        // them from the inherited nightMode.
        ViewUtils2.setBackgroundResource(publishButton, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_btn_publish"), isNightMode));
        publishButton.setTextColor(getContext().getResources().getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_btn_publish_text"), isNightMode)));
        publishButton.setOnClickListener(new CommentPublishListener(this));
        editText.addTextChangedListener(new CommentTextWatcher(this));
        ((TableLayout) findViewById(ResourcesId.inst().getId("id", "jrtt_platform_layout"))).setStretchAllColumns(false);
        // Run last, after publishButton is assigned, so the button matches any text already in the
        // field.
        updateSubmitState();
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Re-evaluated on each show because the text may have changed while the dialog was hidden.
        updateSubmitState();
    }

    final void updateSubmitState() {
        // Whitespace-only input such as three spaces trims to length 0 and leaves the button
        // disabled.
        boolean enable = editText.getText().toString().trim().length() > 0;
        publishButton.setEnabled(enable);
    }

    /**
     * Sending is gated in order: if interactive comments are off, the enable prompt shows instead.
     * A trimmed length above maxLength shows the toast. Only otherwise does the base class
     * send. A length equal to the limit is allowed.
     */
    @Override
    public void submit() {
        if (!settings.isInteractiveCommentEnabled()) {
            showLoginDialog();
        } else if (editText.getText().toString().trim().length() > maxLength) {
            ViewUtils2.showToast(context, tooLongHint, Gravity.CENTER);
        } else {
            super.submit();
        }
    }

    @Override
    public void onImeShown() {

    }

    @Override
    public void onImeChanged() {
    }

    @Override
    public void onImeHidden() {
        // Guarded so a hide event arriving after the dialog has already closed doesn't call
        // dismiss again.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_article_comment_dialog");
    }

    @Override
    public int getPlatformItemLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_article_platform_item");
    }

    @Override
    protected void updateLimitText() {
        // Counts untrimmed characters, unlike submit: with maxLength 2000 and 2003 characters the
        // counter shows -3; at or under the limit it is hidden.
        int textLength = maxLength - editText.getText().length();
        if (textLength < 0) {
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(String.valueOf(textLength));
        } else {
            limitText.setVisibility(View.GONE);
        }
        // updateLimitText may run before onCreate has looked up publishButton, so the button
        // update is skipped then.
        if (publishButton != null) {
            updateSubmitState();
        }
    }

    private void showLoginDialog() {
        AlertDialog.Builder builder = settings.createDialogBuilder(context);
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_tip"));
        builder.setMessage(ResourcesId.inst().getId("string", "jrtt_hint_interactive_detail_comment"));

        // Disable just closes the prompt; enable turns the flag on and retries submit. Cancelable
        // lets back dismiss it with no change.
        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_disable"), new CommentCancelListener(this));
        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_enable"), new CommentConfirmListener(this));
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        Resources res = getContext().getResources();
        // Uses the inherited nightMode rather than re-reading AppSettings as onCreate does.
        int backgroundRes = NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_btn_publish"), nightMode);
        ViewUtils2.setBackgroundResource(publishButton, backgroundRes);
        publishButton.setTextColor(res.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_btn_publish_text"), nightMode)));
        editText.setHintTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_update_comment_dialog_hint_text"), nightMode)));
        editText.setTextColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_update_content_text"), nightMode)));
    }
}
