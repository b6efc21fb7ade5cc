/*
 * Address bar view that inflates its own layout and offers URL suggestions from the bookmarks
 * provider as the user types. The Enter or search key, a picked suggestion and the go button all
 * send the text to the host activity's tab through navigateToUrl. Focus and text changes swap the
 * clear, refresh, QR and go buttons and the top background. Every listener casts the Context to
 * MainActivity, so the view works only inside that activity.
 */
package com.selravel.browser.widget.tctq.view;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.selravel.browser.R;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.adapters.UrlSuggestionCursorAdapter;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.activities.QrcodeActivity;

public class SearchBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept so the listeners can cast it to MainActivity; any other Context throws
	 * ClassCastException on the first event.
	 */
	private Context context;

	private LinearLayout topBg;
	private AutoCompleteTextView mUrlEditText;
	private ImageButton mClearUrl;
	private ImageView mRefreshUrl;
	private ImageButton mQrcode;
	private RelativeLayout edittext_layout;

	/**
	 * Request code passed when starting the QR code activity for a result.
	 */
	private static final int OPEN_QRCODE = 3;
	private ImageButton mInto;

	public SearchBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Runs from every constructor and assigns every view field before any listener can fire.
	 */
	private void init() {
		View view = View.inflate(context, R.layout.searchlayout_not_use, null);
		addView(view);
		this.mUrlEditText = (AutoCompleteTextView) view
				.findViewById(R.id.UrlText);
		edittext_layout = (RelativeLayout) view
				.findViewById(R.id.edittext_layout);
		this.mClearUrl = (ImageButton) view.findViewById(R.id.btn_clear_url);
		mRefreshUrl = (ImageView) view.findViewById(R.id.btn_refresh_url);
		mQrcode = (ImageButton) view.findViewById(R.id.btn_qrcode);
		mInto = (ImageButton) view.findViewById(R.id.btn_into);
		topBg = (LinearLayout) view.findViewById(R.id.top_bg);
		mClearUrl.setOnClickListener(this);
		mRefreshUrl.setOnClickListener(this);
		mQrcode.setOnClickListener(this);
		mInto.setOnClickListener(this);

		// These column names must match the cursor returned by getUrlSuggestions; title and URL go
		// into the two text views of each row.
		final String[] from = { "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" };
		final UrlSuggestionCursorAdapter adapter = new UrlSuggestionCursorAdapter(
				context, R.layout.url_autocomplete_line, null, from, new int[] {
						R.id.AutocompleteTitle, R.id.AutocompleteUrl });
		// Makes a picked suggestion fill the field with its URL column rather than its title.
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(Cursor cursor) {
				final int columnIndex = cursor.getColumnIndex("URL_SUGGESTION_URL");
				final String aColumnString = cursor.getString(columnIndex);
				return aColumnString;
			}
		});
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Empty input passes a null query, so the provider decides what an empty search
				// returns; the weave preference defaults to false.
				if (!TextUtils.isEmpty(constraint)) {
					return BookmarksProviderWrapper.getUrlSuggestions(context.getContentResolver(), constraint.toString(),
									PreferenceManager.getDefaultSharedPreferences(context)
											.getBoolean(
													"PREFERENCE_USE_WEAVE",
													false));
				} else {
					return BookmarksProviderWrapper.getUrlSuggestions(context.getContentResolver(), null,
							PreferenceManager.getDefaultSharedPreferences(context)
								.getBoolean(
										"PREFERENCE_USE_WEAVE",
										false));
				}
			}
		});
		// Finds the same UrlText view again, since the inflated layout is now a child of this
		// view.
		mUrlEditText = (AutoCompleteTextView) findViewById(R.id.UrlText);
		// A threshold of 1 shows suggestions after the first typed character.
		mUrlEditText.setThreshold(1);
		mUrlEditText.setAdapter(adapter);
		mUrlEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item is cast to MatrixCursor, so the suggestion cursor must be of
				// that type.
				MatrixCursor sMatrixCursor = (MatrixCursor) adapter
						.getItem(position);
				String url = sMatrixCursor.getString(sMatrixCursor
						.getColumnIndex("URL_SUGGESTION_URL"));
				// Sets openurl to 1 when the tab is not visible before navigating; the key handler
				// and the go button do the same.
				if (!((MainActivity) context).isTabVisible()) {
					((MainActivity) context).openurl = 1;
				}
				((MainActivity) context).mTab.navigateToUrl(url);
			}
		});
		mUrlEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only ACTION_DOWN is handled, so one press navigates once and not again on key
				// up; returning true consumes the key.
				if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String url = mUrlEditText.getText().toString().trim();
					if (!((MainActivity) context).isTabVisible()) {
						((MainActivity) context).openurl = 1;
					}
					((MainActivity) context).mTab.navigateToUrl(url);
					result = true;
				}
				return result;
			}
		});
		mUrlEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The text is refreshed first so that focus shows the full URL and losing focus
				// shows the page title.
				refreshUrlText(null);
				// The clear and refresh buttons are swapped here only while the tab is not
				// visible.
				if (!((MainActivity) context).isTabVisible()) {
					if (hasFocus) {
						if (!((MainActivity) context).isTabVisible()) {
							mClearUrl.setVisibility(View.VISIBLE);
						}
						mRefreshUrl.setVisibility(View.GONE);
					} else {
						mClearUrl.setVisibility(View.GONE);
						mRefreshUrl.setVisibility(View.VISIBLE);
					}
				}
				// Focus switches the field's background, text colour and hint; losing focus also
				// hides the clear button whatever the tab state.
				if (hasFocus) {
					edittext_layout
							.setBackgroundResource(R.drawable.v_serch_top_selete_bg);
					mUrlEditText.setTextColor(context.getResources().getColor(R.color.v_main_search));
						mUrlEditText.setHint("搜索或输入网址");
				} else {
					edittext_layout
							.setBackgroundResource(R.drawable.v_serch_top_bg);
					mUrlEditText.setTextColor(Color.parseColor("#ffffff"));
					mClearUrl.setVisibility(View.GONE);
						mUrlEditText.setHint("");
				}
			}
		});
		mUrlEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping a non-empty field while the web view is not GONE selects all text;
				// returning false lets normal touch handling still place focus.
				if (((MainActivity) context).mCurrentWebView.getVisibility() != View.GONE) {
					boolean isEmpty = TextUtils
							.isEmpty(mUrlEditText.getText().toString().trim());
					if (!isEmpty) {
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

				// Non-empty text shows go instead of QR and hides the top background; the clear
				// button appears here only when the tab is visible.
				if (!mUrlEditText.getText().toString().trim().equals("")) {
					mQrcode.setVisibility(View.GONE);
					mInto.setVisibility(View.VISIBLE);
					if (((MainActivity) context).isTabVisible()) {
						mClearUrl.setVisibility(View.VISIBLE);
					}
					setTopBgVisible(false);
				} else {
					mQrcode.setVisibility(View.VISIBLE);
					mInto.setVisibility(View.GONE);
					setTopBgVisible(true);
					mClearUrl.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String currUrl = ((MainActivity) context).mCurrentWebView
						.getLoadedUrl();
				String url = ((MainActivity) context).mCurrentWebView.getUrl();
				String title = ((MainActivity) context).mCurrentWebView
						.getTitle();
				String currText = mUrlEditText.getText().toString().trim();
				// Text equal to the page title, URL, loaded URL, or loaded URL plus a slash drops
				// the adapter and closes the dropdown, so showing the current page gives no
				// suggestions; for a loaded URL "x", the text "x/" matches. Any other text
				// restores the adapter.
				if (currText.equals(title) || currText.equals(url)
						|| currText.equals(currUrl)
						|| currText.equals(currUrl + "/")) {
					mUrlEditText.setAdapter((CursorAdapter) null);
					mUrlEditText.dismissDropDown();
				} else {
					mUrlEditText.setAdapter(adapter);
				}
			}
		});
	}

	private void setTopBgVisible(boolean flag) {
		if (flag) {
			topBg.setVisibility(View.VISIBLE);
		} else {
			topBg.setVisibility(View.GONE);
		}
	}

	/**
	 * A null text derives the text from the web view and any other value is set as given. When the
	 * web view is not visible the field is cleared instead.
	 */
	private void refreshUrlText(String text) {
		if (((MainActivity) context).mCurrentWebView.getVisibility() == View.VISIBLE) {
			if (text == null) {
				boolean isEmpty = TextUtils
						.isEmpty(mUrlEditText.getText().toString().trim());
				// When focused with non-empty text, the full URL replaces the text and is
				// selected. When unfocused with non-empty text, the title is shown, or the loaded
				// URL if the title is empty. Empty text is left as it is.
				if (mUrlEditText.hasFocus()) {
					if (((MainActivity) context).mCurrentWebView
							.getVisibility() != View.GONE && !isEmpty) {
						mUrlEditText.setText(((MainActivity) context).mCurrentWebView
								.getUrl());
						mUrlEditText.selectAll();
					}
				} else {
					if (!isEmpty) {
						if (TextUtils
								.isEmpty(((MainActivity) context).mCurrentWebView
										.getTitle())) {
							mUrlEditText
									.setText(((MainActivity) context).mCurrentWebView
											.getLoadedUrl());
						} else {
							mUrlEditText
									.setText(((MainActivity) context).mCurrentWebView
											.getTitle());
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
			// Setting empty text fires the text watcher, which brings back the QR button and hides
			// the clear button.
			refreshUrlText("");
			break;
		case R.id.btn_refresh_url:
			((MainActivity) context).mCurrentWebView.reload();
			break;
		case R.id.btn_qrcode:
			QrcodeActivity.actionQrcodeActivityForResult(
					(MainActivity) context, OPEN_QRCODE);
			break;
		case R.id.btn_into:
			String url = mUrlEditText.getText().toString().trim();
			if (!((MainActivity) context).isTabVisible()) {
				((MainActivity) context).openurl = 1;
			}
			// Logs the typed text as a search word, navigates, then calls PostUtil.postRequst with
			// fixed arguments.
			StatisticsUtil.addSearchWordLog(url);
			((MainActivity) context).mTab.navigateToUrl(url);
			PostUtil.postRequst(1, 2, 0);
			break;
		}
	}
}
