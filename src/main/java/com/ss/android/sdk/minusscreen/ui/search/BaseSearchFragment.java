/*
 * Search screen built on BaseFeedFragment. onCreateView looks up the search bar views by resource
 * name. onActivityCreated then reads the fragment arguments and attaches the suggestion adapter
 * and the small listener classes of this package, each of which forwards one UI event back to a
 * method here. A search goes through doSearch: it takes the keyword, calls the onSearchStart hook,
 * logs an event, hides the keyboard and stores the keyword in the search history. The from
 * argument chooses the event labels used by every logging method. Subclasses extend the screen
 * through the empty hooks and undoDislike.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.analytics.stats.StatsLogger;
import com.ss.android.sdk.article.base.account.model.RelatedArticleInfo;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.article.base.app.BrowserFragment;
import com.ss.android.sdk.minusscreen.ui.feed.BaseFeedFragment;
import com.ss.android.sdk.minusscreen.ui.view.HistoryAutoCompleteTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSearchFragment extends BaseFeedFragment implements SuggestionAdapter.SuggestionListener
{

    protected HistoryAutoCompleteTextView searchInput;
    protected View backgroundLayout;
    protected View inputLayout;
    protected InputMethodManager imm;
    protected TextView rightSearchButton;
    protected SuggestionAdapter suggestionAdapter;
    /**
     * Keyword that buildSearchUrl encodes into the URL; in this class only fillKeyword sets it,
     * copying it from keyword.
     */
    protected String currentKeyword;
    protected ImageView searchButton;
    protected ImageView cancelButton;
    protected ImageView backButton;
    /**
     * Chooses the exit animation in sendDislikeLog; this class only ever sets it to false.
     */
    protected boolean slideRight;
    protected int aggrType;
    protected long groupId;
    protected long itemId;
    /**
     * Lets onResume log the enter event once; onActivityCreated resets it to true, so a recreated
     * view logs it again.
     */
    protected boolean firstResume;
    /**
     * keyword and from come from the fragment arguments; from picks the event labels in
     * showNotifyText and logSearchWithItem and is the first value formatted into the search URL.
     */
    protected String keyword;
    protected String from;
    protected boolean newArch;
    protected boolean loading;
    /**
     * Delays showing the keyboard; it is cancelled and cleared in onDestroy so the task cannot
     * fire after the fragment is gone.
     */
    private Timer keyboardTimer;

    public BaseSearchFragment()
    {
        slideRight = false;
        firstResume = true;
        keyword = null;
        from = null;
        newArch = false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Views are found by resource name through ResourcesId; onActivityCreated and applyTheme
        // use these fields without null checks, so a missing id in the layout fails there with a
        // NullPointerException.
        View view;
        view = super.onCreateView(layoutinflater, viewgroup, bundle);
        backgroundLayout = view.findViewById(ResourcesId.inst().getId("id", "jrtt_search_bg_layout"));
        inputLayout = view.findViewById(ResourcesId.inst().getId("id", "jrtt_search_layout"));
        backButton = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_search_cancel"));
        searchInput = (HistoryAutoCompleteTextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_search_input"));
        cancelButton = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_cancel_search"));
        searchButton = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_btn_search"));
        rightSearchButton = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_right_btn_search"));
        return view;
    }

    @Override
    protected int getLayoutResId()
    {
        return ResourcesId.inst().getId("layout", "jrtt_base_search_fragment");
    }

    /**
     * Returns 0 here. The value is passed to SuggestionAdapter, addSearchHistory and
     * clearSearchHistory, and the clear-history listeners log their events only when it is 0.
     */
    protected int undoDislike()
    {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Cleared before the arguments are read, so without arguments keyword and from are null
        // and groupId is 0; itemId, aggrType and newArch keep their earlier values in that case.
        keyword = null;
        from = null;
        groupId = 0L;
        Bundle bundle1 = getArguments();
        if (bundle1 != null)
        {
            keyword = bundle1.getString("keyword");
            from = bundle1.getString("from");
            groupId = bundle1.getLong("group_id");
            itemId = bundle1.getLong("item_id");
            aggrType = bundle1.getInt("aggr_type");
            newArch = bundle1.getBoolean("new_arch", false);
        }
        Context context = getActivity();
        setLoading(false);
        firstResume = true;
        
        imm = (InputMethodManager)context.getSystemService("input_method");
        // The adapter gets the inherited context field and this fragment as its
        // SuggestionListener, so suggestion picks, clear-history requests and tracked events come
        // back to the methods below.
        suggestionAdapter = new SuggestionAdapter(this.context, undoDislike(), this);
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setThreshold(1);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new EditorActionListener(this));
        searchInput.setOnClickListener(new InputResetClickListener(this));
        searchInput.setDropDownVerticalOffset(getResources().getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_suggestion_dropdown_vertical_offset")));
        // The suggestion drop-down is as wide as the display, in pixels.
        int i = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        searchInput.setDropDownWidth(i);
        searchInput.setDropDownBackgroundResource(ResourcesId.inst().getId("color", "jrtt_suggestion_bg"));
        // Only a screen opened without a keyword takes focus and shows the keyboard, 300 ms later;
        // an earlier timer is cancelled so two tasks never stay pending.
        if (StringUtils.isEmpty(keyword))
        {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            // show the keyboard once the input is laid out
            if (keyboardTimer != null)
                keyboardTimer.cancel();
            keyboardTimer = new Timer();
            keyboardTimer.schedule(new ShowKeyboardTask(this), 300L);
        }
        // Both search buttons call searchText(null), so the search reads the typed text; the back
        // button closes the screen.
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        rightSearchButton.setOnClickListener(new RightSearchClickListener(this));
        cancelButton.setOnClickListener(new ClearInputClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Hides the keyboard before closing. Inside a SearchActivity the activity runs its own exit
     * transition; any other activity is finished with slide animations chosen by slideRight.
     */
    protected void sendDislikeLog()
    {
        FragmentActivity activity = getActivity();
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        if (activity instanceof SearchActivity)
            ((SearchActivity)activity).finishWithTransition();
        else
        {
            getActivity().finish();
            // slideRight is false by default, which gives slide in from left and slide out to the
            // right.
            if (slideRight)
                getActivity().overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
            else
                getActivity().overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_left"), ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
        }

    }

    /**
     * Runs after each text change via SearchTextWatcher; whitespace-only text such as "  " trims
     * to length 0 and disables both search buttons.
     */
    protected void updateButtonsEnabled()
    {
        boolean flag;
        if (searchInput.getText().toString().trim().length() > 0)
            flag = true;
        else
            flag = false;
        searchButton.setEnabled(flag);
        rightSearchButton.setEnabled(flag);
    }

    /**
     * Does nothing for a null or empty keyword, so currentKeyword keeps its old value; setText
     * also triggers SearchTextWatcher.
     */
    protected void fillKeyword()
    {
        if (!StringUtils.isEmpty(keyword))
        {
            searchInput.setText(keyword);
            currentKeyword = keyword;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (firstResume)
        {
            showNotifyText("enter");
            firstResume = false;
        }
        
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (keyboardTimer != null)
        {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
        
    }

    /**
     * Every resource id passes through NightModeManager.resolveColorId with the flag to get the
     * day or night variant. suggestionAdapter must already exist, and it is created in
     * onActivityCreated.
     */
    @Override
    protected void applyTheme(Resources resources, boolean flag)
    {
        super.applyTheme(resources, flag);
        backgroundLayout.setBackgroundColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_text_layout_bg"), flag)));
        // newArch comes from the new_arch argument and picks the input background drawable.
        if (newArch)
            ViewUtils2.setBackgroundResource(inputLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_base_discover_new_input"), flag));
        else
            ViewUtils2.setBackgroundResource(inputLayout, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_base_discover_old_input"), flag));
        cancelButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_close_discover_btn"), flag));
        searchButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_search_discover_normal"), flag));
        backButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_search_leftback_btn"), flag));
        searchInput.setDropDownBackgroundResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_suggestion_bg"), flag));
        searchInput.setTextColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_text"), flag)));
        searchInput.setHintTextColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_text_hint"), flag)));
        rightSearchButton.setTextColor(resources.getColorStateList(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_cancel_text"), flag)));
        suggestionAdapter.setTheme(resources, flag);
    }

    /**
     * Logs the clear, empties the field, which disables the search buttons through the text
     * watcher, and brings the keyboard back for new typing.
     */
    protected void clearInput()
    {
        showNotifyText("clear_input");
        searchInput.setText("");
        imm.showSoftInput(searchInput, 0);
    }

    /**
     * Entry point for both search buttons and for onKeywordSelected; doSearch in this class does
     * not read the flag, and the editor action passes false.
     */
    final void searchText(String s)
    {
        doSearch(s, true);
    }

    /**
     * The drop-down is closed first in every case. A null or empty argument falls back to the
     * trimmed input, so null with input " news " searches "news"; whitespace-only input stops
     * after the dismissal, with nothing logged or stored. onSearchStart runs before logging and
     * history so subclasses can start loading.
     */
    protected void doSearch(String s, boolean flag)
    {
        searchInput.dismissDropDown();
        if (StringUtils.isEmpty(s))
            s = searchInput.getText().toString().trim();
        if (s.length() > 0)
        {
            onSearchStart();
            showNotifyText("input_keyword_search");
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            recordSearch(s);
        }
    }

    protected void onSearchStart()
    {
    }

    /**
     * Empty keywords are skipped; the entry is stamped with the current time and filed under
     * undoDislike().
     */
    public void recordSearch(String s)
    {
        if (!StringUtils.isEmpty(s))
            ArticleCacheManager.getInstance(context).addSearchHistory(undoDislike(), s, System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
    }

    /**
     * The flag is stored even when searchInput is still null, which is the case before
     * onCreateView.
     */
    protected void setLoading(boolean flag)
    {
        loading = flag;
        if (searchInput != null)
            searchInput.setIsLoading(flag);
    }

    /**
     * The event label depends on from: "content" gives article_keyword_search, "tag" gives
     * article_tag_seach, anything else including null gives search_tab; s is the event value.
     */
    @Override
    protected void showNotifyText(String s)
    {
        String s1;
        if ("content".equals(from))
            s1 = "article_keyword_search";
        else
        if ("tag".equals(from))
            s1 = "article_tag_seach";
        else
            s1 = "search_tab";
        EventLogger.onEvent(getActivity(), s1, s);
    }

    protected void logSearch(String s, String s1)
    {
        logSearchWithItem(s, null, s1);
    }

    /**
     * Builds the event label from s, a suffix for from and then s1. For example s "click", from
     * "tag" and s1 "hot" give "click_tag_hot", a null or empty from gives "click_tab", and an
     * unknown from keeps "click". Empty s logs nothing.
     */
    protected void logSearchWithItem(String s, RelatedArticleInfo relatedarticleinfo, String s1)
    {
        if (StringUtils.isEmpty(s))
            return;
        String s3;
        String s4;
        if ("content".equals(from))
            s3 = (new StringBuilder(String.valueOf(s))).append("_keyword").toString();
        else
        if ("tag".equals(from))
            s3 = (new StringBuilder(String.valueOf(s))).append("_tag").toString();
        else
        if ("hotword".equals(from))
            s3 = (new StringBuilder(String.valueOf(s))).append("_hotword").toString();
        else
        if (StringUtils.isEmpty(from))
            s3 = (new StringBuilder(String.valueOf(s))).append("_tab").toString();
        else
            s3 = s;
        if (!StringUtils.isEmpty(s1))
            s4 = (new StringBuilder(String.valueOf(s3))).append("_").append(s1).toString();
        else
            s4 = s3;
        JSONObject jsonobject = new JSONObject();
        long l;
        long l1;
        int i;
        // Without an article, group id, item id and aggregation type are all 0; the group id goes
        // in as the event value and the other two go in the extra JSON.
        if (relatedarticleinfo != null)
        {
            l = relatedarticleinfo.mGroupId;
            l1 = relatedarticleinfo.mItemId;
            i = relatedarticleinfo.mAggrType;
        } else
        {
            l = 0L;
            l1 = 0L;
            i = 0;
        }
        try {
            jsonobject.put("item_id", l1); // 传递item_id
            jsonobject.put("aggr_type", i); // 传递aggr_type
        } catch (JSONException e) {}
        StatsLogger.onEvent(getActivity(), "search_data", "search", s4, l, 0L, jsonobject);
    }

    @Override
    public void onDeleteFavorClick(FeedItem feeditem)
    {
    }

    @Override
    public void onKeywordSelected(String s)
    {
        if (!StringUtils.isEmpty(s))
        {
            // Read before setText replaces the field, so the label records how much the user
            // typed; typing "ab" and picking a suggestion logs "inputsug_2".
            String s1 = searchInput.getText().toString();
            StringBuilder stringbuilder = new StringBuilder("inputsug_");
            Object obj;
            if (s1 == null)
                obj = "0";
            else
                obj = String.valueOf(s1.length());
            showNotifyText(stringbuilder.append(((String) (obj))).toString());
            // The search runs on the picked keyword directly, before the field shows it; then the
            // caret goes to the end and the drop-down is closed again after the text change.
            searchText(s);
            searchInput.setText(s);
            searchInput.setSelection(TextUtils.isEmpty(s) ? 0 : s.length());
            searchInput.dismissDropDown();
        }
    }

    @Override
    public void onClearHistory()
    {
        // Keeps the suggestion drop-down showing while the dialog is up; DropDownDismissListener
        // turns this off when the dialog goes away, whichever way it is closed.
        if (searchInput != null)
            searchInput.setDropDownAlwaysVisiable(true);
        android.app.AlertDialog.Builder builder = DialogHelper.createBuilder(getActivity());
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_tip"));
        builder.setMessage(ResourcesId.inst().getId("string", "jrtt_search_clear_confirm_content"));
        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_cancel"), new ClearHistoryCancelListener(this));
        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_ok"), new ClearHistoryConfirmListener(this));
        AlertDialog alertdialog = builder.create();
        alertdialog.setOnDismissListener(new DropDownDismissListener(this));
        alertdialog.show();
    }

    /**
     * Hook called by ClearHistoryConfirmListener after the history is cleared; it does nothing
     * here.
     */
    protected void onHistoryCleared()
    {
    }

    @Override
    public void onHistoryEmpty()
    {
    }

    /**
     * Adapter events go through showNotifyText, so they get the same from-based label.
     */
    @Override
    public void onTrackEvent(String s)
    {
        showNotifyText(s);
    }

    @Override
    protected void onItemOpen(int i, FeedItem feeditem, View view, boolean flag)
    {
    }

    @Override
    protected void refreshData()
    {
    }

    @Override
    protected void onFooterRetry()
    {
    }

    protected void dismissSuggestions()
    {
        searchInput.dismissDropDown();
    }

    /**
     * Returns null when currentKeyword is empty or the encoding fails. Otherwise from and the
     * URL-encoded keyword (for example "a b" becomes "a+b") are formatted into WAP_SEARCH_URL, and
     * then the common parameters and the day mode flag are added.
     */
    protected String buildSearchUrl()
    {
        String s;
        s = null;
        if (!StringUtils.isEmpty(currentKeyword)){
            try
            {
                StringBuilder stringbuilder = new StringBuilder(String.format(ApiUrls.WAP_SEARCH_URL, new Object[] {
                    from, URLEncoder.encode(currentKeyword, "UTF-8")
                }));
                NetworkUtils.appendCommonParams(stringbuilder);
                // A '#' found after position 0 means a fragment already exists, so '&' is added;
                // otherwise '#' starts one, and tt_daymode always goes after a '#'.
                stringbuilder.append(stringbuilder.indexOf("#") > 0 ? "&" : "#");
                // The char ternary appends '0' when night mode is on and '1' otherwise.
                stringbuilder.append("tt_daymode=").append(AppSettings.getInstance().isNightMode() ? ((char)48) : ((char)49));
                return stringbuilder.toString();
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                unsupportedencodingexception.printStackTrace();
            }
        }
        return s;
    }

    protected BrowserFragment createBrowserFragment()
    {
        return new BrowserFragment();
    }
}
