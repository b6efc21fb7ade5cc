/*
 * An address bar widget that pairs an autocomplete text field with clear, refresh, QR-code and go
 * buttons, and drives the page shown in a CustomWebView. Suggestions come from
 * BookmarksProviderWrapper through the adapter's filter provider, and picking one, pressing Enter
 * or Search, or tapping go all end in navigateToUrl. That method turns the input into an IP
 * address URL, a checked URL or a search URL, loads it, and updates toolbars and the tab through
 * MainActivity. Focus and text changes swap which buttons show and rewrite the field through
 * refreshUrlText. The code casts context to MainActivity throughout and reads webview and tab,
 * which only the three-argument constructor sets.
 */
package com.selravel.browser.widget.tctq.view;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.selravel.browser.R;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.adapters.UrlSuggestionCursorAdapter;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.activities.QrcodeActivity;
import com.selravel.browser.ui.components.CustomWebView;
import com.selravel.browser.utils.ToastUtil;
import com.selravel.browser.utils.UrlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: SearchView
 * @Description: 地址栏
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
    /**
     * Request code handed to QrcodeActivity's start-for-result helper when the QR button is
     * tapped.
     */
    private static final int OPEN_QRCODE = 3;
    private Context context;
    private ImageButton mClearUrl;
    private ImageView mRefreshUrl;
    private AutoCompleteTextView mUrlEditText;
    /**
     * Read by refreshUrlText, the touch and text listeners and navigateToUrl; the constructors
     * without a webview argument leave it null until it is assigned.
     */
    public CustomWebView webview;
    private RelativeLayout edittext_layout;
    private ImageButton mQrcode;
    private ImageButton mInto;
    private LinearLayout topBg;
    /**
     * navigateToUrl clears this tab's icon and hides its rl_content so the web view shows.
     */
    private TabMain tab;

    public SearchView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * The only constructor that sets webview and tab before init runs.
     */
    public SearchView(Context context, CustomWebView webview, TabMain tab) {
        super(context);
        this.context = context;
        this.webview = webview;
        this.tab = tab;
        init();
    }

    public void setViews(CustomWebView webview, RelativeLayout rl_content,
                         LinearLayout ll_webviews) {

    }

    private void init() {
        View view = View.inflate(context, R.layout.searchlayout_not_use, null);
        addView(view);
        mUrlEditText = (AutoCompleteTextView) view.findViewById(R.id.UrlText);
        edittext_layout = (RelativeLayout) view.findViewById(R.id.edittext_layout);
        mClearUrl = (ImageButton) view.findViewById(R.id.btn_clear_url);
        mRefreshUrl = (ImageView) view.findViewById(R.id.btn_refresh_url);
        mQrcode = (ImageButton) view.findViewById(R.id.btn_qrcode);
        mInto = (ImageButton) view.findViewById(R.id.btn_into);

        topBg = (LinearLayout) view.findViewById(R.id.top_bg);

        mClearUrl.setOnClickListener(this);
        mRefreshUrl.setOnClickListener(this);
        mQrcode.setOnClickListener(this);
        mInto.setOnClickListener(this);
        // These column names must match the cursor from getUrlSuggestions; the converter and the
        // click handler below also read URL_SUGGESTION_URL.
        String[] from = new String[]{"URL_SUGGESTION_TITLE",
                "URL_SUGGESTION_URL"};
        final UrlSuggestionCursorAdapter adapter = new UrlSuggestionCursorAdapter(
                context,
                R.layout.url_autocomplete_line,
                null,
                from,
                new int[]{R.id.AutocompleteTitle, R.id.AutocompleteUrl});
        // The converter decides what text goes into the field when a suggestion is chosen, so the
        // field gets the URL column, not the title.
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                final String aColumnString = cursor.getString(cursor.
                        getColumnIndex("URL_SUGGESTION_URL"));
                return aColumnString;
            }
        });
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Empty input asks for suggestions with a null filter; the weave preference is
                // read again on every query.
                if (!TextUtils.isEmpty(constraint)) {
                    return BookmarksProviderWrapper.getUrlSuggestions(context.getContentResolver(),
                            constraint.toString(),
                            PreferenceManager.getDefaultSharedPreferences(context)
                                    .getBoolean("PREFERENCE_USE_WEAVE", false));
                } else {
                    return BookmarksProviderWrapper.getUrlSuggestions(context.getContentResolver(),
                            null,
                            PreferenceManager.getDefaultSharedPreferences(context)
                                    .getBoolean("PREFERENCE_USE_WEAVE", false));
                }
            }
        });
        // Finds the same field again, because the inflated layout was already added to this view.
        mUrlEditText = (AutoCompleteTextView) findViewById(R.id.UrlText);
        // A threshold of 1 starts suggestions after the first typed character.
        mUrlEditText.setThreshold(1);
        mUrlEditText.setAdapter(adapter);
        mUrlEditText
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The cast holds only while the adapter's cursor rows are MatrixCursor
                        // instances.
                        final MatrixCursor sMatrixCursor = (MatrixCursor) adapter
                                .getItem(position);
                        String url = sMatrixCursor
                                .getString(sMatrixCursor
                                        .getColumnIndex("URL_SUGGESTION_URL"));
                        // When the tab is not visible, MainActivity's openurl flag is set to 1
                        // before navigating; the key listener does the same.
                        if (!((MainActivity) context).isTabVisible()) {
                            ((MainActivity) context).openurl = 1;
                        }
                        navigateToUrl(url);
                    }
                });
        mUrlEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if ((keyCode == KeyEvent.KEYCODE_SEARCH)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Only ACTION_DOWN navigates, so one key press loads once; the matching key-up
                    // returns false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        String url = mUrlEditText.getText().toString().trim();
                        if (!((MainActivity) context).isTabVisible()) {
                            ((MainActivity) context).openurl = 1;
                        }
                        navigateToUrl(url);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        mUrlEditText
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The text is swapped first (full URL when focused, title when not), then
                        // buttons, background, colour and hint follow the new focus state.
                        refreshUrlText();
                        // The clear/refresh swap happens only while the tab is not visible; losing
                        // focus still hides the clear button in the else branch below.
                        if (!((MainActivity) context).isTabVisible()) {
                            if (hasFocus) {
                                if (!((MainActivity) context).isTabVisible()) {
                                    mClearUrl.setVisibility(VISIBLE);
                                }
                                mRefreshUrl.setVisibility(GONE);
                            } else {
                                mClearUrl.setVisibility(GONE);
                                mRefreshUrl.setVisibility(VISIBLE);
                            }
                        }
                        if (hasFocus) {
                            edittext_layout
                                    .setBackgroundResource(R.drawable.v_serch_top_selete_bg);
                            mUrlEditText.setTextColor(getResources().getColor(R.color.v_main_search));
                            mUrlEditText.setHint("搜索或输入网址");
                        } else {
                            edittext_layout
                                    .setBackgroundResource(R.drawable.v_serch_top_bg);
                            mUrlEditText.setTextColor(Color.parseColor("#ffffff"));
                            mClearUrl.setVisibility(GONE);
                            mUrlEditText.setHint("");
                        }
                    }
                });
        mUrlEditText
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // When the web view is not gone and the field holds text, the whole text
                        // is selected so typing replaces it; returning false lets the normal touch
                        // handling still run.
                        if (webview.getVisibility() != View.GONE) {
                            boolean empty = TextUtils.isEmpty(mUrlEditText
                                    .getText().toString().trim());
                            if (!empty) {
                                mUrlEditText.selectAll();
                            }
                        }
                        return false;
                    }
                });
        mUrlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-blank text hides the QR button and top background and shows go; the
                // clear button appears on typing only while the tab is visible.
                if (!mUrlEditText.getText().toString().trim().equals("")) {
                    mQrcode.setVisibility(GONE);
                    mInto.setVisibility(VISIBLE);

                    if (((MainActivity) context).isTabVisible()) {
                        mClearUrl.setVisibility(VISIBLE);
                    }

                    setTopBgVisible(false);

                } else {
                    mQrcode.setVisibility(VISIBLE);
                    mInto.setVisibility(GONE);
                    setTopBgVisible(true);
                    mClearUrl.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currUrl = webview.getLoadedUrl();
                String url = webview.getUrl();
                String title = webview.getTitle();
                String currText = mUrlEditText.getText().toString().trim();
                if (currText.equals(title) || currText.equals(url)
                        || currText.equals(currUrl)
                        || currText.equals(currUrl + "/")) {
                    mUrlEditText.setAdapter(null);
                    mUrlEditText.dismissDropDown();
                } else {
                    mUrlEditText.setAdapter(adapter);
                }
            }
        });

    }

    private void setTopBgVisible(boolean flag) {
        if (flag) {
            topBg.setVisibility(VISIBLE);
        } else {
            topBg.setVisibility(GONE);
        }

    }

    public void refreshUrlText() {
        refreshUrlText(null);
    }

    /**
     * A null text means derive the value from the web view; a non-null text is set as given. When
     * the web view is not visible the field is always emptied. A focused, non-empty field gets the
     * full URL, selected; an unfocused, non-empty one gets the title, or the loaded URL if the
     * title is empty. An empty field stays empty either way.
     */
    public void refreshUrlText(final String text) {
        if (webview.getVisibility() == View.VISIBLE) {
            if (text == null) {
                final boolean empty = TextUtils.isEmpty(mUrlEditText.getText()
                        .toString().trim());
                if (mUrlEditText.hasFocus()) {
                    if (webview.getVisibility() != View.GONE && !empty) {
                        mUrlEditText.setText(webview.getUrl());
                        mUrlEditText.selectAll();
                    }
                } else {
                    if (!empty) {
                        if (TextUtils.isEmpty(webview.getTitle())) {
                            mUrlEditText.setText(webview.getLoadedUrl());
                        } else {
                            mUrlEditText.setText(webview.getTitle());
                        }
                    }
                }
            } else {
                mUrlEditText.setText(text);
            }
        } else {
            mUrlEditText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_url:
                // Passing "" empties the field whether or not the web view is visible.
                refreshUrlText("");
                break;
            case R.id.btn_refresh_url:
                webview.reload();
                break;
            case R.id.btn_qrcode:
                QrcodeActivity.actionQrcodeActivityForResult((MainActivity) context, OPEN_QRCODE);
                break;
            case R.id.btn_into:
                String url = mUrlEditText.getText().toString().trim();
                // Only the go button logs the text as a search word; Enter and suggestion picks do
                // not.
                StatisticsUtil.addSearchWordLog(url);
                navigateToUrl(url);
                break;
        }

    }

    /**
     * The tab icon is cleared even when the url is empty, before the emptiness check.
     */
    public void navigateToUrl(String url) {
        tab.icon = null;
        if (!TextUtils.isEmpty(url)) {
            url = UrlUtils.urlEncode(url);
            Pattern ip = Pattern
                    .compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");// 正则表达式的模式
            Matcher matcher = ip.matcher(url);// 正则表达式的匹配器
            if (matcher.matches()) {
                url = "http://" + url;
            } else if (UrlUtils.isUrl(url)) {
                url = UrlUtils.checkUrl(url);
            } else { // Otherwise, assume default search engine
                // Text that is neither an IP address nor a URL becomes a search URL built from
                // MainActivity's sousuoBean.
                url = UrlUtils.getSearchUrl(context, url, ((MainActivity) context).sousuoBean);
            }
            // The keyboard closes before loading, and toolbars, if shown, are hidden after a
            // delay.
            hideKeyboard(true);
            // "about:start" hides the tab to show the start screen instead of loading anything.
            if (url.equals("about:start")) {
                ((MainActivity) context).showOrhideTab(false);
            } else {
                // URLs on the mobile-view list are wrapped in a proxy prefix; the startsWith check
                // keeps an already wrapped URL from being wrapped twice.
                if (!url.startsWith("http://www.google.com/gwt/x?u=")
                        && UrlUtils.checkInMobileViewUrlList((MainActivity) context, url)) {
                    url = String.format("http://www.google.com/gwt/x?u=%s", url);
                }
                try {
                    ((MainActivity) context).setToolbarsVisibility(true);
                    // The tab's content overlay is hidden so the loaded page is visible.
                    if (tab.rl_content.getVisibility() != View.GONE) {
                        tab.rl_content.setVisibility(View.GONE);
                    }
                    ToastUtil.show(context, "come in");
                    webview.loadUrl(url);
                    ((MainActivity) context).showOrhideTab(true);
                    // In landscape the bottom bar is hidden and the menu button shown instead.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ((MainActivity) context).hideBottomBar();
                        ((MainActivity) context).openMenuBtn.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception from these UI and load calls is printed and the navigation
                    // stops there.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the field's window, then, if the URL bar is visible, hides the
     * toolbars after MainActivity's runnable delay when the flag is true, or at once when it is
     * false.
     */
    private void hideKeyboard(boolean delayedHideToolbars) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
        if (((MainActivity) context).mUrlBarVisible) {
            if (delayedHideToolbars) {
                ((MainActivity) context).startToolbarsHideRunnable();
            } else {
                ((MainActivity) context).setToolbarsVisibility(false);
            }
        }

    }

}
