/*
 * Fetches a page of hot search words and a list of recommended items over HTTP and shows them in
 * two grids, with a no-network panel shown instead when offline. initView inflates and injects the
 * views, then wires the adapters, a spinning refresh icon and the listeners; it must run before
 * initData, scrollTo or onConfigurationChanged can do any work. initData requests the next page
 * and parses it into InfoBean. It passes group1 to HotWordAdapter and group2 to TuijianAdapter,
 * and when group1 is empty it restarts from page one up to three times, using the Page and
 * tryCount fields that the callbacks and click handlers share. Tapping a hot word runs it as a
 * search and saves it to search history; tapping a recommended item opens its link, or for an .apk
 * link stores its checksum and shows a dialog.
 */
package com.selravel.browser.model.items;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.api.API;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.providers.SearchHistoryProviderWrapper;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.GsonSingle;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.ToastUtil;
import com.selravel.browser.view.NoScrollGridView;
import com.selravel.browser.view.ObservableScrollView;

import java.util.List;

public class SearchHotItem extends BasePageItem {

    @ViewInject(R.id.hot_gridview)
    private NoScrollGridView hot_gridview;

    @ViewInject(R.id.tuijian_gridview)
    private NoScrollGridView tuijian_gridview;

    @ViewInject(R.id.iv_refresh)
    private ImageView iv_refresh;

    @ViewInject(R.id.ll_data)
    private ObservableScrollView ll_data;
    /**
     * Fills the hot-word grid from group1 of each response.
     */
    HotWordAdapter hotAdapter;
    /**
     * Spins the refresh icon; initData starts it for each request and every response callback
     * cancels it.
     */
    RotateAnimation animationnew;
    /**
     * Holds the last parsed response and stays null until one parses, which is the condition
     * reGetData tests.
     */
    private InfoBean data;
    /**
     * Fills the recommended grid; its list is kept across later pages unless initData's page-1
     * rule replaces it.
     */
    TuijianAdapter tuijianAdapter;

    /**
     * Number of the last page requested; initData increments it before building the URL, so the
     * first call asks for page 1.
     */
    private int Page;
    @ViewInject(R.id.rl_no_net)
    private View rl_no_net;
    @ViewInject(R.id.iv_no_net)
    private ImageView iv_no_net;
    @ViewInject(R.id.iv_refresh_net)
    private ImageView iv_refresh_net;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Search box owned by the host screen; its window token is used to hide the soft keyboard.
     */
    AutoCompleteTextView mUrlEditText;

    public SearchHotItem(final Context context, AutoCompleteTextView mUrlEditText) {
        super(context);
        this.mUrlEditText = mUrlEditText;
    }

    @Override
    public View initView() {
        View view = inflater.inflate(R.layout.search_hot_page, null);
        // Touching the page root hides the keyboard only while isKeyHide is still false; returning
        // false lets the event go on to normal handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isKeyHide == false) {
                    hideKeyboard(mUrlEditText);
                }
                return false;
            }
        });
        // A click on the root hides the keyboard whatever isKeyHide holds.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(mUrlEditText);
            }
        });

        // Fills the @ViewInject fields from the inflated layout; every view access below depends
        // on this running first.
        ViewUtils.inject(this, view);

        // Sizes and pads the no-network panel for the current orientation, and
        // onConfigurationChanged repeats the same steps on rotation. Only the landscape branch
        // sets the image resource explicitly.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_no_net.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.empty_padding));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_net.getLayoutParams();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.empty_iv_width_portrait);
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.empty_iv_height_portrait);
            iv_no_net.setLayoutParams(layoutParams);
            iv_no_net.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            rl_no_net.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.empty_padding_land));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_net.getLayoutParams();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.empty_iv_width_land);
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.empty_iv_height_land);
            iv_no_net.setLayoutParams(layoutParams);
            iv_no_net.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_no_net.setImageResource(R.drawable.iv_no_net);
        }

        hotAdapter = new HotWordAdapter();
        tuijianAdapter = new TuijianAdapter();
        hot_gridview.setAdapter(hotAdapter);
        tuijian_gridview.setAdapter(tuijianAdapter);

        // Makes one full turn per second about the icon's centre and repeats without end; the
        // linear interpolator keeps the speed constant so the spin does not ease in or out.
        animationnew = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationnew.setInterpolator(new LinearInterpolator());
        animationnew.setDuration(1000);
        animationnew.setRepeatCount(Animation.INFINITE);
        animationnew.setFillAfter(true);
        iv_refresh.setAnimation(animationnew);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh resets tryCount so the empty-page retries get a fresh budget of
                // three.
                tryCount = 0;
                initData();
                if (isKeyHide == false) {
                    hideKeyboard(mUrlEditText);
                }
            }
        });
        iv_refresh_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline, the button opens the system Wi-Fi settings instead of
                // retrying; once online it reloads without resetting tryCount.
                if (!PostUtil.checkNet(context)) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                } else {
                    initData();
                }
            }
        });
        hot_gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the grid, so taps on hot-word tiles still
                // reach their click listeners.
                if (isKeyHide == false) {
                    hideKeyboard(mUrlEditText);
                }
                return false;
            }
        });
        ll_data.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Unlike the guarded listeners, this one hides the keyboard on every touch of the
                // scroll area.
                hideKeyboard(mUrlEditText);
                return false;
            }
        });
        ll_data.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scrolling the content dismisses the keyboard while it is still flagged as shown.
                if (isKeyHide == false) {
                    hideKeyboard(mUrlEditText);
                }
            }
        });
        return view;
    }

    /**
     * Set to true by hideKeyboard and only ever set to true here, so after the first hide the
     * guarded listeners skip hideKeyboard while the unguarded ones keep calling it.
     */
    boolean isKeyHide;

    /**
     * Hides the soft keyboard attached to the search box's window; flags 0 sets no restriction on
     * the hide request.
     */
    private void hideKeyboard(AutoCompleteTextView mUrlEditText) {
        isKeyHide = true;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
    }


    public void scrollTo() {

        // The null check covers calls made before initView has injected the scroll view.
        if (ll_data != null) {
            ll_data.scrollTo(0, 0);
        }
    }

    @Override
    public void initData() {
        // When offline, shows the no-network panel in place of the content and zeroes the retry
        // counter; no request is sent and Page does not advance.
        if (!NetworkUtils.isConnected(context)) {
            tryCount = 0;
            ll_data.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
        } else {
            ll_data.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            animationnew.start();
            // ++Page runs while the arguments are evaluated, so Page already holds the requested
            // number when the callbacks run; for example, Page 0 requests page 1 and the next call
            // requests page 2.
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    String.format(API.HotSearch, ++Page),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            InfoBean parsed = null;
                            // Any parse failure is treated as a null result, so malformed JSON
                            // shows the busy toast instead of throwing.
                            try {
                                parsed = GsonSingle.getInstance().fromJson(result, InfoBean.class);
                            } catch (Exception e) {
                                parsed = null;
                            }
                            if (parsed == null) {
                                animationnew.cancel();
                                tryCount = 0;
                                ToastUtil.show(context, "服务器正忙");
                                return;
                            }
                            data = parsed;
                            // The spinner is cancelled on any response. tryCount is
                            // reset only when hot words arrive, so retries count up across
                            // repeated empty pages.
                            animationnew.cancel();
                            if (data.issuccess) {
                                if (data.data != null) {
                                    // Example of the retry path: if group1 is missing on page 4,
                                    // Page is set to 0, and the nested initData call (when online)
                                    // requests page 1 and leaves Page at 1 before returning. This
                                    // repeats with tryCount 0, 1 and 2, so at most three extra
                                    // requests follow an empty page before the chain stops.
                                    if (data.data.group1 != null) {
                                        hotAdapter.setHotWord(data.data.group1);
                                        tryCount = 0;
                                    } else {
                                        // No hot words on this page: start over from the first page, up to 3 times
                                        Page = 0;
                                        if (tryCount < 3) {
                                            tryCount++;
                                            initData();
                                        }
                                    }

                                    // Recommended items are replaced only for a page-1 response or
                                    // when none are shown yet, so later pages keep the first list.
                                    // After a retry above has sent a new request, Page reads 1
                                    // here, so the current group2 is applied as well.
                                    List<Item> tuiJianData = tuijianAdapter.getData();
                                    if (data.data.group2 != null && (Page == 1 || tuiJianData == null || tuiJianData.size() == 0)) {
                                        tuijianAdapter.setData(data.data.group2);
                                    }
                                }
                            } else {
                                // When issuccess is false, resets the retry counter and shows the
                                // busy toast; both adapters keep their current lists.
                                tryCount = 0;
                                ToastUtil.show(context, "服务器正忙");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Stops the spinner and resets retries; the toast then re-checks the
                            // network to tell a server problem apart from a lost connection.
                            animationnew.cancel();
                            tryCount = 0;
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                ToastUtil.show(context, "服务器正忙");
                            } else {
                                ToastUtil.show(context, "网络未连接");
                            }
                        }
                    }
            );
        }
    }

    /**
     * Fetches only when no response has ever parsed, for example to recover a page that first
     * opened offline; after a successful load it does nothing.
     */
    public void reGetData() {
        if (data == null) {
            tryCount = 0;
            initData();
        }
    }

    /**
     * Shows hot words as text tiles; a tap runs the word as a search in the host MainActivity's
     * tab.
     */
    public class HotWordAdapter extends BaseAdapter {
        List<Item> data;

        /**
         * Replaces the whole list and redraws the grid; null gives an empty grid through getCount.
         */
        public void setHotWord(List<Item> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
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
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // Reuses a recycled tile's ViewHolder so each tile's layout is inflated and looked up
            // only once.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.hotword_item, null);
                holder.hotWord = (TextView) view.findViewById(R.id.tv_hotword);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (data.get(position) != null) {
                final String title = data.get(position).title;
                holder.hotWord.setText(title);
                // The listener is set on every bind so that it captures the current position and
                // title. The context must be a MainActivity, or the cast in the click throws
                // ClassCastException.
                holder.hotWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final String id = "" + data.get(position).id;
                        // Records the click by the item id as a string, then opens the title as a
                        // search, then adds the title to search history.
                        StatisticsUtil.addHotWordClick(id);
                        ((MainActivity) context).mTab.navigateToUrl(title);
                        SearchHistoryProviderWrapper.addSearchHistoyText(context.getContentResolver(), title);
                    }
                });
            }
            return view;
        }

        private class ViewHolder {
            TextView hotWord;
        }
    }

    /**
     * Shows recommended items as an image with a caption; getData exposes the current list so
     * initData can decide whether to replace it.
     */
    public class TuijianAdapter extends BaseAdapter {
        private List<Item> data;

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> items) {
            this.data = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * App-wide preferences, used here to store each downloaded package's crc32 under its
         * package name.
         */
        SharedPreferences sp = MyApp.sp;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.tq_item2_dh_img5, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.tq_item2_dh2_img);
                holder.textView = (TextView) convertView.findViewById(R.id.tq_item2_dh2_text);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.tq_item_dh2_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Title, image link and target address are read at bind time; the shared image loader
            // fills the icon from the image link.
            if (data.get(position) != null) {
                final String title = data.get(position).title;
                final String image_url = data.get(position).img_link;
                final String link_url = data.get(position).address;
                holder.textView.setText(title);
                MyApp.imageLoader.displayImage(image_url,
                        holder.imageView);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final String id = "" + data.get(position).id;
                        StatisticsUtil.addHotAPPClick(id);
                        // Links ending in .apk or .APK are handled as downloads; other case mixes
                        // such as .Apk go to the browser tab as ordinary pages.
                        if (link_url.endsWith(".apk") || link_url.endsWith(".APK")) {
                            // A download with no package name goes no further than the click stat;
                            // otherwise the checksum is committed synchronously before the dialog
                            // is shown.
                            if (data.get(position).packagename != null) {
                                sp.edit().putString(data.get(position).packagename, data.get(position).crc32).commit();
                                showAlertDialog(link_url, data.get(position).packagename);
                            }
                        } else {
                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                        }

                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
            LinearLayout layout;
        }

    }

    /**
     * Counts retries made after empty hot-word pages; initData stops recursing once it reaches 3,
     * and most other outcomes set it back to 0.
     */
    public int tryCount = 0;

    /**
     * Reads the orientation from the current resources rather than from newConfig; the null check
     * skips the work until initView has injected the panel.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (rl_no_net != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rl_no_net.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.empty_padding));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_net.getLayoutParams();
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.empty_iv_width_portrait);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.empty_iv_height_portrait);
                iv_no_net.setLayoutParams(layoutParams);
                iv_no_net.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                rl_no_net.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.empty_padding_land));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_net.getLayoutParams();
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.empty_iv_width_land);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.empty_iv_height_land);
                iv_no_net.setLayoutParams(layoutParams);
                iv_no_net.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_no_net.setImageResource(R.drawable.iv_no_net);
            }
        }
    }
}
