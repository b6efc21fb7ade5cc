package com.ss.android.sdk.article.base.app;

import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;

/**
 * The footer of a list that loads page by page (the view jrtt_ss_footer_content): a progress
 * with its text while loading, a "more" text to load the next page, or an error text to try
 * again. A tap on "more" or on an error calls onFooterClick.
 */
public class ArticleLayoutHolder implements View.OnClickListener {
    public final View root;
    public final View loading;
    public final TextView loadingText;
    public final TextView moreText;
    public final View topLine;
    public final View bottomLine;
    private CharSequence moreLabel;

    public ArticleLayoutHolder(View root) {
        this.root = root;
        this.loading = root.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_loading"));
        this.loadingText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_text"));
        this.moreText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_more"));
        this.topLine = root.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_top_divider"));
        this.bottomLine = root.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_footer_bottom_divider"));
        if (moreText != null) {
            moreText.setOnClickListener(this);
            moreLabel = moreText.getText();
        }
    }

    /** "more" or an error was tapped. */
    protected void onFooterClick() {
    }

    @Override
    public void onClick(View v) {
        onFooterClick();
    }

    private void showState(boolean progress, int textId, int moreId) {
        root.setVisibility(View.VISIBLE);
        if (loading != null) {
            loading.setVisibility(progress ? View.VISIBLE : View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(textId != 0 ? View.VISIBLE : View.GONE);
            if (textId != 0) {
                loadingText.setText(textId);
            }
        }
        if (moreText != null) {
            moreText.setVisibility(moreId != 0 ? View.VISIBLE : View.GONE);
            if (moreId != 0) {
                moreText.setText(moreId);
            }
        }
    }

    /** Nothing to show: the footer is hidden. */
    public void reset() {
        hide();
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        showState(true, ResourcesId.inst().getId("string", "jrtt_ss_comment_section_loading"), 0);
    }

    /** The "more" text, as last set by setText (a default label at first). */
    public void showMore() {
        root.setVisibility(View.VISIBLE);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        if (moreText != null) {
            moreText.setVisibility(View.VISIBLE);
            moreText.setText(moreLabel);
        }
    }

    public void setText(int resId) {
        moreLabel = root.getContext().getText(resId);
        if (moreText != null) {
            moreText.setText(moreLabel);
        }
    }

    public void showNetworkError() {
        showState(false, 0, ResourcesId.inst().getId("string", "jrtt_ss_error_no_connections"));
    }

    public void showServerError() {
        showState(false, 0, ResourcesId.inst().getId("string", "jrtt_ss_error_server_error"));
    }

    public void showTimeout() {
        showState(false, 0, ResourcesId.inst().getId("string", "jrtt_ss_error_network_timeout"));
    }

    public void showError() {
        showState(false, 0, ResourcesId.inst().getId("string", "jrtt_ss_error_unknown"));
    }
}
