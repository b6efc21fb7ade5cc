package com.selravel.browser.model.items;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ally.sdk.BroadCastReceiver;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.api.API;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.entity.HotWebInfo;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.receiver.CardManageDestoryReceiver;
import com.selravel.browser.tool.CustomDialog;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.GsonSingle;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NavigateAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Log tag passed to Logger in getItemViewType and in the inner adapter's getView. It is the
     * runtime simple class name, so a subclass would log under its own name.
     */
    @SuppressWarnings("unused")
    private String Tag = getClass().getSimpleName();
    /**
     * Must be a MainActivity. The click handlers cast it to reach mTab, onClose and onPost, and
     * showAlertDialog builds its dialog from it, so any other Context fails with a
     * ClassCastException on the first tap.
     */
    private Context context;
    /**
     * One slot per card, indexed by on-screen position, and getCount returns its length. A slot
     * can be null, and getItemViewType then draws it as an empty row. init replaces the whole
     * array, and onPost, onClose and the change buttons rearrange or overwrite single slots in
     * place.
     */
    public InfoBean.CardsItem[] cards_array;
    /**
     * The cards as received. null selects the built-in shortcut card in init. init also sets it to
     * null itself when a slot stays empty after placement, then calls itself again, which falls
     * back to that built-in card.
     */
    private List<InfoBean.CardsItem> cards_list;
    /**
     * Opened under the name "SPLASH" in the constructor. init stores the current bean under
     * Constants.lastCache and reads the previous one back, to compare the server's card order
     * between runs.
     */
    private ACache cache;//数据缓存
    /**
     * The bean given to the constructor. In the card branch of init this is the object written to
     * the cache as the last seen set, because the local bean declared in the fallback branch is
     * not in scope there.
     */
    private InfoBean bean;
    private LayoutInflater mLayoutInflater;
    private GridViewListDB db;
    /**
     * The app-wide preferences from MyApp. Item tap handlers write the crc32 of a downloadable
     * item here, keyed by its package name, right before showAlertDialog is called.
     */
    SharedPreferences sp = MyApp.sp;
    static SharedPreferences.Editor editor;
    int count_tt = 1;
    int count_jxyd = 1;

    private String changUrl;

    /**
     * True when init built the fallback card. GridAdapterType7 then shows each item's bundled
     * drawable from iconRes and loads no image URL.
     */
    private boolean isNull;
    private boolean positionChanged;


    private boolean showWeatherSearch = true;
    public static boolean is_show = true;
    public LocationClient mLocationClient;
    public BroadCastReceiver netReceiver;
    public CardManageDestoryReceiver receiver;
    /**
     * 天气
     */
    TextView nowTemperatureTxt, temperatureTxt, descTxt, cityTxt;
    long close_time;
    long now_time;
    String web_url;

    /**
     * One xUtils client shared by both change buttons, the one in the card footer and the one
     * drawn as a style-16 row, to fetch the next page of a card.
     */
    HttpUtils hUtils = new HttpUtils();
    private boolean reloadData = true;

    /**
     * Takes the cards from bean.data.cards only when every link of that chain is non-null.
     * Otherwise it passes null, and init builds the fallback card. The cache must be opened before
     * init runs, because the card branch of init reads and writes it.
     */
    public NavigateAdapter(Context context, InfoBean bean) {
        this.context = context;
        cache = ACache.get(context, "SPLASH");
        this.bean = bean;
        if (bean != null && bean.data != null && bean.data.cards != null) {
            cards_list = bean.data.cards;
        } else {
            cards_list = null;
        }
        init();
    }

    /**
     * Fills cards_array from cards_list and reconciles it with the slots saved by earlier runs.
     * Without a list it builds one card at slot 0 holding a single styleid-7 grid. With a list,
     * each card goes to index posid, and a posid past the end skips all reconciliation. Saved
     * slots are reused only when the card count matches LAST_COUNT and every saved slot is in
     * range and distinct. Otherwise every card is reopened at its posid and the slots are saved
     * again. A null slot found along the way restarts init in fallback mode.
     */
    private void init() {
        if (cards_list == null) {//无卡片数据时使用内置站点列表
            isNull = true;
            // A single slot, so getCount returns 1 in fallback mode, and slot 0 is the only row.
            cards_array = new InfoBean.CardsItem[1];
            // Each entry pairs a title, an address and a bundled drawable. The drawables are what
            // the grid shows, because isNull is set in this branch.
            List<HotWebInfo> webInfoList = new ArrayList<>();
            webInfoList.add(new HotWebInfo("58同城", "http://bj.58.com/", R.drawable.tongcheng_0));
            webInfoList.add(new HotWebInfo("Bilibili", "http://www.bilibili.com", R.drawable.bilibili_1));
            webInfoList.add(new HotWebInfo("花椒", "http://www.huajiao.com", R.drawable.huajiao_2));
            webInfoList.add(new HotWebInfo("豆瓣", "https://www.douban.com", R.drawable.douban_3));
            webInfoList.add(new HotWebInfo("红袖小说", "http://www.hongxiu.com", R.drawable.hongxiu_4));
            webInfoList.add(new HotWebInfo("美丽说", "http://www.meilishuo.com/", R.drawable.meilishuo_5));
            webInfoList.add(new HotWebInfo("京东", "http://www.jd.com", R.drawable.jingdong_6));
            webInfoList.add(new HotWebInfo("九游", "http://www.9game.cn/", R.drawable.jiuyou_7));
            webInfoList.add(new HotWebInfo("美团", "http://www.meituan.com", R.drawable.meituan_8));
            webInfoList.add(new HotWebInfo("淘宝网", "http://www.taobao.com", R.drawable.taobao_9));
            webInfoList.add(new HotWebInfo("蘑菇街", "http://www.mogujie.com/", R.drawable.mogujie_10));
            webInfoList.add(new HotWebInfo("途牛", "http://www.tuniu.com", R.drawable.tuniu_11));
            webInfoList.add(new HotWebInfo("微博", "http://m.weibo.cn/p/102803?wm=5091_0026",
                    R.drawable.weibo_12));
            webInfoList.add(new HotWebInfo("头条新闻", "http://toutiao.com", R.drawable.toutiao_13));
            webInfoList.add(new HotWebInfo("知乎", "http://www.zhihu.com/explore",
                    R.drawable.zhihu_14));
            // This local bean shadows the field. It serves only as the enclosing instance that the
            // inner classes CardsItem and Style need for the qualified new expressions below.
            InfoBean bean = new InfoBean();
            InfoBean.CardsItem item = bean.new CardsItem();
            // posid 0 places the card in slot 0, where the outer getView hides the header, and
            // GridAdapterType7 receives it as its posid.
            item.posid = 0;
            item.styles = new ArrayList<InfoBean.CardsItem.Style>();
            InfoBean.CardsItem.Style style = item.new Style();
            // styleid 7 makes the inner Adapter draw this style as a grid through
            // GridAdapterType7. It is also the style's view type there.
            style.styleid = 7;
            style.group1 = new ArrayList<Item>();
            // Integer division rounds the count down to a multiple of five. With the 15 entries
            // above, 15 / 5 * 5 = 15 and all are kept. With 17 entries, 17 / 5 * 5 = 15 and the
            // last two would be dropped.
            int count = webInfoList.size() / 5 * 5;
            for (int i = 0; i < count; i++) {
                Item temp = new Item();
                temp.title = webInfoList.get(i).title;
                temp.iconRes = webInfoList.get(i).resId;
                temp.address = webInfoList.get(i).url;
                style.group1.add(temp);
            }
            item.styles.add(style);
            cards_array[0] = item;
        } else {
            isNull = false;
            // Sized by the list, so posids are expected to run from 0 to size - 1. A repeated
            // posid overwrites the earlier card and leaves another slot null, which the checks
            // below send to the fallback.
            cards_array = new InfoBean.CardsItem[cards_list.size()];
            boolean isError = false;
            for (InfoBean.CardsItem item : cards_list) {
                // A posid of size or more cannot be placed, so the card is skipped. isError then
                // bypasses all slot bookkeeping, including the cache write and LAST_COUNT, and at
                // least one slot stays null, because fewer cards than slots were placed.
                if (item.posid > cards_array.length - 1) {
                    isError = true;
                    continue;
                }
                // Every card starts its change-page counter at 1. The change buttons pre-increment
                // it before each request, so the first change asks for page 2.
                item.Page = 1;
                cards_array[item.posid] = item;
            }
            // Reconciliation runs only when every card found a slot.
            if (!isError) {
                InfoBean.CardsItem[] last_cards_array = null;
                boolean isnew = false;
                // Saved slots are trusted only when the previous run had the same number of cards.
                // Any other count, including the default 0 on a first run, marks the whole set as
                // new.
                if (SharedPreferenceUtil.getIntData(context, Constants.LAST_COUNT, 0) == cards_array.length) {
                    // Rebuilds the previous run's cards by posid from the cached bean, so each
                    // slot can be compared with the current one below.
                    InfoBean lastBean = (InfoBean) cache.getAsObject(Constants.lastCache);
                    if (lastBean != null && lastBean.data != null && lastBean.data.cards != null) {
                        last_cards_array = new InfoBean.CardsItem[lastBean.data.cards.size()];
                        for (InfoBean.CardsItem item : lastBean.data.cards) {
                            // Old cards whose posid does not fit the current array are left out,
                            // and their slot in last_cards_array stays null, which the comparison
                            // below treats as no information.
                            if (item.posid > cards_array.length - 1) {
                                continue;
                            }
                            last_cards_array[item.posid] = item;
                        }
                    }
                    // Set once the user has closed or pinned a card. After that, a change in the
                    // server's order alone no longer resets the saved layout, so the user's
                    // arrangement is kept.
                    boolean hasPostClosed = SharedPreferenceUtil.getBooleanData(context, Constants.hasPostClosed, false);
                    // Marks slots already claimed during this pass. Example: if cards 7 and 9 were
                    // both saved at slot 2, card 7 claims it, and card 9 then finds used[2] true.
                    boolean[] used = new boolean[cards_array.length];
                    for (int i = 0; i < cards_array.length; i++) {
                        // A null slot means some posid was missing or repeated. init restarts with
                        // no list and shows the fallback card, and the return skips the caching
                        // below.
                        if (cards_array[i] == null) {
                            cards_list = null;
                            init();
                            return;
                        }
                        // Each card's last slot is stored under its id followed by "cardid", so
                        // card 42 uses the key "42cardid". A value of -1 means the card has never
                        // been given a slot. A value at or past the array length was saved for a
                        // larger set. A value that an earlier card holds too would lose a card.
                        // Each case marks the whole set as new.
                        int value = SharedPreferenceUtil.getIntData(context, cards_array[i].id + "cardid", -1);
                        if (value == -1 || value >= cards_array.length || used[value]) {//没有这个值说明是新添加的卡片
                            isnew = true;
                            break;
                        } else if (!hasPostClosed && last_cards_array != null && last_cards_array[i] != null && last_cards_array[i].id != cards_array[i].id) {//缓存上几帧对应的顺序和这次对应的顺序不同，也需要重新刷新本地持久化的关闭置顶信息，并缓存
                            isnew = true;
                            break;
                        }
                        // A slot is claimed only after both checks pass. A break leaves the
                        // remaining cards unchecked, since isnew already decides the path.
                        used[value] = true;
                    }
                } else {
                    isnew = true;
                }
                // The current bean is cached before the branch, whatever the outcome, so the next
                // run compares against this order.
                cache.put(Constants.lastCache, bean);
                // Reset path. Every card is reopened and saved at its array index, which after
                // placement equals its posid.
                if (isnew) {
                    for (int i = 0; i < cards_array.length; i++) {
                        // When the counts differed, no null check has run yet, so a null slot is
                        // first found here. The nested init then builds the fallback, and the
                        // break stops this loop. LAST_COUNT below is still saved, and it then
                        // records the fallback array's length of 1.
                        if (cards_array[i] == null) {
                            cards_list = null;
                            init();
                            break;
                        }
                        // Clearing the closed flag here means a card closed in an earlier run
                        // shows again whenever the layout is reset.
                        SharedPreferenceUtil.saveBooleanData(context, cards_array[i].id + "isClosed", false);
                        SharedPreferenceUtil.saveIntData(context, cards_array[i].id + "cardid", i);
                    }
                } else {
                    // Restore path. Each card moves to the slot saved for its id. The check loop
                    // finished without a break, so the saved slots are distinct and in range, and
                    // the result is a reordering of the same cards. Example: ids 7 and 9 saved at
                    // slots 1 and 0 give [9, 7].
                    for (int i = 0; i < cards_list.size(); i++) {
                        int cardPosition = SharedPreferenceUtil.getIntData(context, cards_list.get(i).id + "cardid", -1);
                        if (cardPosition != -1) {
                            cards_array[cardPosition] = cards_list.get(i);
                        }
                    }
                }
                // Recorded for the count check of the next init.
                SharedPreferenceUtil.saveIntData(context, Constants.LAST_COUNT, cards_array.length);
            }
        }
    }

    /**
     * Calls the base notifyDataSetChanged directly. closeOptions uses it to redraw the card rows
     * after it hides their option panels.
     */
    public void notifyData() {
        super.notifyDataSetChanged();
    }

    /**
     * Replaces the card list and reruns init, so the same placement, slot restore and fallback
     * rules apply. A null list shows the built-in shortcut card.
     */
    public void notifyDataNodata(List<InfoBean.CardsItem> datas) {
        cards_list = datas;
        init();
        super.notifyDataSetChanged();
    }

    /**
     * init assigns cards_array in every branch, so the null case can only be reached before
     * construction finishes.
     */
    @Override
    public int getCount() {
        return cards_array == null ? 0 : cards_array.length;
    }

    @Override
    public Object getItem(int arg0) {
        // Cards are read straight from cards_array by position, so no item object is handed to the
        // list.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Type 0 draws a full card. Type 1 stands for a closed card or an empty slot, and getView
     * turns it into a bare View. The closed flag is read from preferences on every call, so a flag
     * written by the close option or by onClose takes effect on the next redraw.
     */
    @Override
    public int getItemViewType(int position) {
        if (cards_array[position] != null) {
            boolean isClosed = SharedPreferenceUtil.getBooleanData(context, cards_array[position].id
                    + "isClosed", false);
            Logger.i(Tag, "getItemViewType:cards_array[position].id:" + cards_array[position].id + "    _"
                    + isClosed);
            return isClosed ? 1 : 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two results of getItemViewType. ListView recycles a view only into a row of
        // the same type, so a bare View from a closed card is never handed back as a card row.
        return 2;
    }

    /**
     * Builds a card row: a header that slot 0 hides, the card image and title, an options panel
     * with close and pin-to-top, an inner ListView fed by a per-row Adapter, and a footer chosen
     * by the card's last style. The holder and the inner adapter stay attached to a recycled row,
     * so a reused row keeps its Adapter and only receives the new card through setStyles.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type decides both layout and recycling. A type-1 row gets a new empty View each
        // time, and the passed convertView is ignored.
        final int TYPE = getItemViewType(position);
        ViewHolder holder;
        switch (TYPE) {
            case 0:
                Adapter adapter;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_navigate, null);
                    holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                    holder.header = (LinearLayout) convertView.findViewById(R.id.header);
                    holder.listview = (ListView) convertView.findViewById(R.id.listview);
                    holder.ll_options = (LinearLayout) convertView.findViewById(R.id.ll_options);
                    holder.tv_close = (TextView) convertView.findViewById(R.id.tv_close);
                    holder.tv_posttop = (TextView) convertView.findViewById(R.id.tv_posttop);
                    holder.ib_threedots = (ImageButton) convertView.findViewById(R.id.ib_threedots);
                    holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_more15 = (TextView) convertView.findViewById(R.id.tv_more15);
                    holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                    holder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
                    holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.type15);
                    holder.ll_chang_more = (LinearLayout) convertView.findViewById(R.id.type16);
                    adapter = new Adapter();
                    // Two keyed tags keep the holder and the inner adapter with the row. Both are
                    // fetched back by the same ids when the row is recycled.
                    convertView.setTag(R.id.id_holder, holder);
                    convertView.setTag(R.id.id_adapter, adapter);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.id_holder);
                    adapter = (Adapter) convertView.getTag(R.id.id_adapter);
                }
                // Only the first slot draws without its header. Slot 0 is also the one card that
                // onPost and onClose never move.
                if (position == 0) {
                    holder.header.setVisibility(View.GONE);
                } else {
                    holder.header.setVisibility(View.VISIBLE);
                }
                if (cards_array[position] != null) {
                    if (cards_array[position].styles != null) {
                        // Only the last style can act as a footer: styleid 15 gives a single
                        // "more" link, and 16 gives a change and more pair. The inner Adapter's
                        // getCount leaves that trailing style out, so it is drawn here and not as
                        // a list row.
                        final InfoBean.CardsItem.Style style = cards_array[position].styles.get(cards_array[position].styles.size() - 1);
                        if (style.styleid == 15) {
                            holder.rl_more.setVisibility(View.VISIBLE);
                            holder.ll_chang_more.setVisibility(View.GONE);
                            // The footer's text and target come from the first item of that style.
                            // For these footers the target is img_link1, not address.
                            holder.tv_more15.setText(style.group1.get(0).title);
                            holder.tv_more15.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Any tap first hides every open option panel, and this may
                                    // redraw the list.
                                    closeOptions();
                                    String link_url = style.group1.get(0).img_link1;
                                    if (link_url != null) {
                                        String id = style.group1.get(0).id + "";
                                        // The tap is logged against the card id and the item id,
                                        // and only when there is a link to open.
                                        StatisticsUtil.addContentClick(cards_array[position].id + "", id);
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    }
                                }
                            });
                        } else if (style.styleid == 16) {
                            holder.rl_more.setVisibility(View.GONE);
                            holder.ll_chang_more.setVisibility(View.VISIBLE);
                            // Without a first item, both footer areas are hidden, as in the
                            // no-footer branch below.
                            if (style.group1.get(0) != null) {
                                holder.tv_change.setText(style.group1.get(0).subtitle);
                                holder.tv_more.setText(style.group1.get(0).title);
                                holder.tv_change.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        closeOptions();
                                        // Pre-increments the card's Page. With the 1 set by init,
                                        // the first tap asks for page 2. API.Change is formatted
                                        // with the card id and that page number.
                                        String link_url = String.format(API.Change,
                                                cards_array[position].id, ++cards_array[position].Page);
                                        hUtils.send(HttpRequest.HttpMethod.GET, link_url, new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                String result = responseInfo.result;
                                                // The reply is parsed as an InfoBean, and only its
                                                // first card is used as the replacement.
                                                InfoBean bean = GsonSingle.getInstance().fromJson(result, InfoBean.class);
                                                if (bean != null) {
                                                    if (bean.issuccess) {
                                                        if (bean.data != null) {
                                                            if (bean.data.cards != null) {
                                                                if (!bean.data.cards.isEmpty() && bean.data.cards.get(0) != null) {
                                                                    if (bean.data.cards.get(0).styles != null) {
                                                                        // Carries the page counter over to the new card
                                                                        // object, since that object replaces the old one in
                                                                        // the slot, and the next tap increments from there.
                                                                        bean.data.cards.get(0).Page = cards_array[position].Page;
                                                                        String id = style.group1.get(0).id + "";
                                                                        // The change tap is logged only once a usable card
                                                                        // has come back, and it uses the old footer item's
                                                                        // id, since style still refers to the card being
                                                                        // replaced.
                                                                        StatisticsUtil.addChangeClick(cards_array[position].id + "", id);
                                                                        // Replaces the card in the same slot, and
                                                                        // notifyDataSetChanged redraws the row, which passes
                                                                        // the new card to the row's inner adapter through
                                                                        // setStyles.
                                                                        cards_array[position] = bean.data.cards.get(0);
                                                                        notifyDataSetChanged();
                                                                    } else {
                                                                        // Any null, unsuccessful or empty answer resets Page
                                                                        // to 0. If the request was past page 1 the tap is
                                                                        // repeated and asks for page 1, so paging wraps back
                                                                        // to the start once the server has no more.
                                                                        if (restartPage(cards_array[position])) onClick(null);
                                                                    }
                                                                } else {
                                                                    if (restartPage(cards_array[position])) onClick(null);
                                                                }
                                                            } else {
                                                                if (restartPage(cards_array[position])) onClick(null);
                                                            }
                                                        } else {
                                                            if (restartPage(cards_array[position])) onClick(null);
                                                        }
                                                    } else {
                                                        if (restartPage(cards_array[position])) onClick(null);
                                                    }
                                                } else {
                                                    if (restartPage(cards_array[position])) onClick(null);
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                // Picks the toast text by whether any network is up.
                                                // In both cases the page number is rolled back
                                                // below, so the next tap asks for the same page
                                                // again.
                                                if (NetworkUtils.isNetworkAvailable(context))
                                                    ToastUtil.show(context, "服务器正忙");
                                                else
                                                    ToastUtil.show(context, "网络未连接");
                                                cards_array[position].Page--;
                                            }
                                        });
                                    }

                                });
                                // The more half opens the footer item's img_link1 in the current
                                // tab and logs it as a more click, not a content click.
                                holder.tv_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        closeOptions();
                                        String link_url = style.group1.get(0).img_link1;
                                        if (link_url != null) {
                                            String id = style.group1.get(0).id + "";
                                            StatisticsUtil.addMoreClick(cards_array[position].id + "", id);
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        }
                                    }
                                });
                            } else {
                                holder.rl_more.setVisibility(View.GONE);
                                holder.ll_chang_more.setVisibility(View.GONE);
                            }
                        } else {
                            holder.rl_more.setVisibility(View.GONE);
                            holder.ll_chang_more.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.rl_more.setVisibility(View.GONE);
                    holder.ll_chang_more.setVisibility(View.GONE);
                }
                // Panel visibility comes from the card's own isOptionShowing, so it follows the
                // card and not the recycled row. INVISIBLE keeps the panel's space in the layout.
                holder.ll_options.setVisibility(cards_array[position].isOptionShowing ? View.VISIBLE : View.INVISIBLE);
                // The listeners below use this copy to toggle the panel of the row they belong to.
                final ViewHolder holder1 = holder;
                // The three-dot button flips only this card's panel and sets its visibility
                // directly, without redrawing the list.
                holder.ib_threedots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cards_array[position].isOptionShowing = !cards_array[position].isOptionShowing;
                        holder1.ll_options.setVisibility(cards_array[position].isOptionShowing ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                // Closing sets hasPostClosed, so init stops resetting the layout when the server's
                // order changes. It then flips the panel shut, marks the card closed and hands the
                // position to the activity's onClose.
                holder.tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferenceUtil.saveBooleanData(context, Constants.hasPostClosed, true);
                        cards_array[position].isOptionShowing = !cards_array[position].isOptionShowing;
                        holder1.ll_options.setVisibility(cards_array[position].isOptionShowing ? View.VISIBLE : View.INVISIBLE);
                        SharedPreferenceUtil.saveBooleanData(context, cards_array[position].id + "isClosed", true);
                        ((MainActivity) context).onClose(position);
                    }
                });
                int firstNotCloseId = -1;
                // The search starts at slot 1 because slot 0 never moves. onPost pins to slot 1,
                // and onClose only shifts from the given slot onward. Empty slots are skipped.
                for (int i = 1; i < cards_array.length; i++) {
                    if (cards_array[i] != null && !SharedPreferenceUtil.getBooleanData(context, cards_array[i].id
                            + "isClosed", false)) {
                        firstNotCloseId = cards_array[i].id;
                        break;
                    }
                }
                // With no open card from slot 1 on, only slot 1 disables pin-to-top. Otherwise the
                // card whose id matches the first open one does. Example: slots [A, B closed, C]
                // give C's id, so C's button is off and A's stays on.
                if (firstNotCloseId == -1) {
                    holder.tv_posttop.setEnabled(position != 1);
                } else {
                    holder.tv_posttop.setEnabled((firstNotCloseId != cards_array[position].id));
                }
                // Pinning also sets hasPostClosed and flips the panel shut, then hands the
                // position to the activity's onPost.
                holder.tv_posttop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferenceUtil.saveBooleanData(context, Constants.hasPostClosed, true);
                        cards_array[position].isOptionShowing = !cards_array[position].isOptionShowing;
                        holder1.ll_options.setVisibility(cards_array[position].isOptionShowing ? View.VISIBLE : View.INVISIBLE);
                        ((MainActivity) context).onPost(position);
                    }
                });
                // The card icon is loaded through MyApp's image loader without reading
                // BrowserEnableImages, unlike the item images in the inner rows.
                MyApp.imageLoader.displayImage(cards_array[position].imgurl, holder.iv_image);
                holder.tv_title.setText(cards_array[position].title);
                // Setting the adapter before setStyles attaches the row's inner adapter to this
                // ListView. setStyles then triggers that adapter's own redraw with this card's
                // styles.
                holder.listview.setAdapter(adapter);
                adapter.setStyles(cards_array[position]);
                break;
            case 1:
                // Closed cards and empty slots render as an empty View, so they take up no visible
                // content.
                convertView = new View(context);
                break;
        }
        return convertView;
    }

    /**
     * Starts an .apk download through the activity's tab. On Wi-Fi it starts at once, on other
     * networks only after the user confirms a dialog, and with no network only a toast is shown.
     * The package name is passed on with a fixed prefix, and the remaining arguments are the same
     * on both download paths.
     */
    public void showAlertDialog(final String link_url, final String pkgname) {
        // The network checks and the toast use the application instance, while the dialog needs
        // the activity held in context.
        if (!PostUtil.checkNet(MyApp.getInstance())) {
            Toast.makeText(MyApp.getInstance(), "未连接网络", Toast.LENGTH_SHORT).show();
        } else {
            boolean flag = PostUtil.isWifiNetwork(MyApp.getInstance());
            if (flag) {
                ((MainActivity) context).mTab.doDownloadStart(link_url, "dalrarel" + pkgname, null, "9", 0L);
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder((MainActivity) context);
                builder.setMessage("当前为非WIFI网络,下载会消耗流量,确定下载?");
                builder.setTitle("温馨提示");
                // Cancel only dismisses the dialog, and nothing is downloaded.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Confirm dismisses the dialog first, then starts the same download call as the
                // Wi-Fi path.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((MainActivity) context).mTab.doDownloadStart(link_url, "dalrarel" + pkgname, null, "9", 0L);
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Hides every card's option panel before a tap is handled. It counts the panels that were open
     * and redraws only if there was at least one, so a tap with all panels closed causes no extra
     * redraw. Empty slots are skipped.
     */
    private void closeOptions() {

        int showingCount = 0;
        for (InfoBean.CardsItem item : cards_array) {
            if (item == null) {
                continue;
            }
            if (item.isOptionShowing) {
                showingCount++;
            }
            item.isOptionShowing = false;
        }
        if (showingCount > 0) {
            notifyData();
        }
    }

    /**
     * Resets the card's page counter to 0 and reports whether the request that came back was past
     * page 1, so that asking again for page 1 is worthwhile.
     */
    private boolean restartPage(InfoBean.CardsItem item) {
        // Example: a change request for page 3 comes back empty, so retry is true, and Page
        // becomes 0. The repeated tap increments it to 1 and asks for page 1. If page 1 itself
        // comes back empty, retry is false, so a card with no pages at all is requested only once
        // per tap.
        boolean retry = item.Page > 1;
        item.Page = 0;
        return retry;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Turns a Unix time in seconds into a relative "published ago" text. Both times are formatted
     * into six numeric fields, and each field is subtracted on its own. The first field, from year
     * down to second, with a positive difference gives the number and unit. Example: 2 hours and
     * 40 minutes earlier on the same day gives hour = 2, so the text is 2 + the hour string +
     * release_by.
     */
    private String getTime(String newsTime) {
        String time_news = null;
        try {
            // The dash-separated pattern lets both timestamps be split into six fields at the same
            // indexes: year, month, day, hour, minute, second.
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Input is in seconds, hence the * 1000 below. A null or non-numeric string throws,
            // and the catch turns that into a null result.
            long time = Long.parseLong(newsTime);
            time_news = fm.format(new Date(time * 1000));
            String[] split_news = time_news.split("-");
            long now = System.currentTimeMillis();
            String timeNow = fm.format(now);
            String[] split_current = timeNow.split("-");
            int year = Integer.parseInt(split_current[0]) - Integer.parseInt(split_news[0]);
            int month = Integer.parseInt(split_current[1]) - Integer.parseInt(split_news[1]);
            int day = Integer.parseInt(split_current[2]) - Integer.parseInt(split_news[2]);
            int hour = Integer.parseInt(split_current[3]) - Integer.parseInt(split_news[3]);
            int min = Integer.parseInt(split_current[4]) - Integer.parseInt(split_news[4]);
            int sec = Integer.parseInt(split_current[5]) - Integer.parseInt(split_news[5]);
            String release_by = context.getResources().getString(R.string.release_by);
            String str_year = context.getResources().getString(R.string.year);
            String str_years = context.getResources().getString(R.string.years);
            String str_mon = context.getResources().getString(R.string.month);
            String str_mons = context.getResources().getString(R.string.months);
            String str_day = context.getResources().getString(R.string.day);
            String str_days = context.getResources().getString(R.string.days);
            String str_hour = context.getResources().getString(R.string.hour);
            String str_hours = context.getResources().getString(R.string.hours);
            String str_min = context.getResources().getString(R.string.min);
            String str_mins = context.getResources().getString(R.string.mins);
            String str_sec = context.getResources().getString(R.string.sec);
            String str_secs = context.getResources().getString(R.string.secs);

            // Fields are compared independently and in this order. So 23:50 on one day, seen at
            // 00:10 on the next day, gives day = 1. December seen in the next January gives year =
            // 1, whatever the month field says. When no field is positive, the text is
            // R.string.fabu.
            if (year > 0)
                time_news = year + str_year + release_by;
            else if (month > 0)
                time_news = month + str_mon + release_by;
            else if (day > 0)
                time_news = day + str_day + release_by;
            else if (hour > 0)
                time_news = hour + str_hour + release_by;
            else if (min > 0)
                time_news = min + str_min + release_by;
            else if (sec > 0) time_news = sec + str_sec + release_by;
            else time_news = context.getResources().getString(R.string.fabu);

        } catch (Exception e) {
            // On any failure the method returns null, and a TextView given null shows no time
            // text.
            e.printStackTrace();
            time_news = null;
        }

        return time_news;
    }


    /**
     * Moves the card at position to slot 1, shifts the cards from slot 1 up to position - 1 down
     * by one, and saves each moved card's new slot. Slot 0 never moves. Example: [A, B, C, D] with
     * position 3 becomes [A, D, B, C], with D saved at 1, B at 2 and C at 3.
     */
    public void onPost(int position) {
        InfoBean.CardsItem temp = cards_array[position];
        for (int i = position; i > 1; i--) {
            cards_array[i] = cards_array[i - 1];
            // Empty slots move along with the others, but they have no id to save.
            if (cards_array[i] != null) {
                SharedPreferenceUtil.saveIntData(context, cards_array[i].id + "cardid", i);
            }
        }
        cards_array[1] = temp;
        // The pinned card is saved without a null check, so position must hold a card.
        SharedPreferenceUtil.saveIntData(context, cards_array[1].id + "cardid", 1);
        notifyDataSetChanged();
    }

    /**
     * Marks the card closed, moves it to the last slot and shifts the later cards up by one,
     * saving every new slot. Example: [A,B,C,D] with position 1 becomes [A,C,D,B]. Empty slots move
     * along unsaved.
     */
    public void onClose(int position) {
        // The closed flag is written first. getItemViewType reads it during the redraw below, so
        // the moved card is drawn as an empty row in the last slot.
        SharedPreferenceUtil.saveBooleanData(context, cards_array[position].id + "isClosed", true);
        InfoBean.CardsItem temp = cards_array[position];
        for (int i = position; i < cards_array.length - 1; i++) {
            cards_array[i] = cards_array[i + 1];
            if (cards_array[i] != null) {
                SharedPreferenceUtil.saveIntData(context, cards_array[i].id + "cardid", i);
            }
        }
        cards_array[cards_array.length - 1] = temp;
        SharedPreferenceUtil.saveIntData(context, cards_array[cards_array.length - 1].id + "cardid",
                cards_array.length - 1);
        notifyDataSetChanged();
    }

    /**
     * Formats a Unix time in seconds as year.month.day. It is used for the date line of style 9. A
     * null or non-numeric string throws, because nothing here catches the parse error.
     */
    private String getFormatTime(String date) {
        SimpleDateFormat fm = new SimpleDateFormat("yyyy.MM.dd");
        long time = Long.parseLong(date);
        String time_news = fm.format(new Date(time * 1000));
        return time_news;
    }

    /**
     * Holds the views of one card row. It is stored under the R.id.id_holder tag, next to the
     * row's inner adapter under R.id.id_adapter.
     */
    private class ViewHolder {
        LinearLayout header;
        ImageButton ib_threedots;
        ImageView iv_image;
        LinearLayout layout;
        ListView listview;
        LinearLayout ll_chang_more;
        LinearLayout ll_options;
        int page;
        RelativeLayout rl_more;
        TextView tv_change;
        TextView tv_change_more;
        TextView tv_close;
        TextView tv_more;
        TextView tv_more15;
        TextView tv_posttop;
        TextView tv_title;
    }

    /**
     * A click listener that reads, at click time, one Integer tag per given id from the row view
     * and passes them to onClickCallBack. The rows store their current position under that id on
     * each bind, so a listener built once for a recycled row still receives the position the row
     * shows now.
     */
    public abstract class OnConvertViewClickListener implements View.OnClickListener {

        private View convertView;
        private int[] positionIds;

        /**
         * The ids are the tag keys to read. They reuse view ids only as unique keys, and the tags
         * are set on the row view itself, not on those child views.
         */
        public OnConvertViewClickListener(View convertView, int... positionIds) {

            this.convertView = convertView;
            this.positionIds = positionIds;

        }

        /**
         * With a null convertView, the positions stay 0. Each tag must be an Integer stored under
         * its id, or the unboxing fails. The inner adapter's cases that use this class set that
         * tag in getView right after creating or recycling the view.
         */
        @TargetApi(4)
        @Override
        public void onClick(View v) {
            int len = positionIds.length;
            int[] positions = new int[len];
            for (int i = 0; i < len; i++) {
                if (convertView != null) {
                    positions[i] = (Integer) convertView.getTag(positionIds[i]);
                }
            }
            onClickCallBack(v, positions);
        }

        /**
         * positionIds receives the positions read from the tags, not the ids given to the
         * constructor.
         */
        public abstract void onClickCallBack(View listView, int... positionIds);

    }

    /**
     * Inner list adapter for one card. Each style of the card is one row, drawn according to its
     * styleid. A recycled view is reused only for the same styleid, since getItemViewType returns
     * the styleid itself.
     */
    private class Adapter extends BaseAdapter {
        private InfoBean.CardsItem cardsItem;


        /**
         * Called by the outer getView on every bind. The redraw lets a recycled card row show the
         * new card's styles.
         */
        public void setStyles(InfoBean.CardsItem cardsItem) {
            this.cardsItem = cardsItem;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A trailing style 15 or 16 is a footer drawn by the outer card row, so it is not
            // counted. Example: styles with ids [0, 1, 16] give 2 rows, while [0, 16, 1] give 3,
            // with style 16 drawn as a row.
            if (cardsItem != null && cardsItem.styles != null) {
                InfoBean.CardsItem.Style style = cardsItem.styles.get(cardsItem.styles.size() - 1);
                return style.styleid == 15 || style.styleid == 16 ? cardsItem.styles.size() - 1 : cardsItem.styles.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every view type to be below this count, so styleids 0 to 16 fit.
            return 17;
        }

        @Override
        public int getItemViewType(int position) {
            // The styleid doubles as the view type, so getViewTypeCount and the ids used in the
            // cases below must stay in step.
            return cardsItem.styles.get(position).styleid;
        }


        /**
         * Draws one style row according to its styleid. Most cases inflate their layout once per
         * recycled view and keep a holder as the plain tag. Item taps close the option panels, log
         * the click and then open the address, or, for an .apk link, store the crc32 and call
         * showAlertDialog. When the card, its styles, the style, group1 or the needed first item
         * is missing, the row is replaced by an empty View.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            int TYPE = getItemViewType(position);
            switch (TYPE) {
                case 0:  //新闻条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type0, null);
                        holder.rl_news = (RelativeLayout) convertView.findViewById(R.id.rl_news);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                        convertView.setTag(holder);
                        Logger.d(Tag, "new " + TYPE);
                        // Created once per inflated view. The style to open is read from the
                        // R.id.rl_news tag that each bind refreshes, so a recycled row opens the
                        // entry it currently shows.
                        holder.rl_news.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.rl_news) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    // Only the first item of the style is used, because each style
                                    // row stands for one entry.
                                    String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                    StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        // Links ending in .apk or .APK are treated as downloads,
                                        // and anything else opens in the tab. A mixed-case ending
                                        // such as .Apk opens in the tab.
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            // Stores the item's crc32 under its package name in
                                            // MyApp's preferences before the download dialog or
                                            // download starts.
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }

                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // Refreshed on every bind, before the checks below, so the listener created
                    // for this view reads the current position.
                    convertView.setTag(R.id.rl_news, position);
                    // If any link in the chain card, styles, style, group1 and first item is
                    // missing, a new empty View is returned in place of the inflated or recycled
                    // one.
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_title.setText(cardsItem.styles.get(position).group1.get(0).title);
                    // datetimes holds Unix seconds. getTime turns it into a relative age, or into
                    // null, which shows no text.
                    holder.tv_time.setText(getTime(cardsItem.styles.get(position).group1.get(0).datetimes));
                    holder.tv_from.setText(cardsItem.styles.get(position).group1.get(0).source);
                    break;
                case 1:  //新闻条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type1, null);
                        holder.ll_news = (LinearLayout) convertView.findViewById(R.id.ll_news);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                        holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                        convertView.setTag(holder);
                        holder.ll_news.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.ll_news) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                    StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    convertView.setTag(R.id.ll_news, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_title.setText(cardsItem.styles.get(position).group1.get(0).title);
                    holder.tv_time.setText(getTime(cardsItem.styles.get(position).group1.get(0).datetimes));
                    holder.tv_from.setText(cardsItem.styles.get(position).group1.get(0).source);
                    // Read on every bind, so changing the BrowserEnableImages setting takes effect
                    // when rows redraw. When the setting is absent, images are on.
                    boolean useBitmap = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    String image_url = cardsItem.styles.get(position).group1.get(0).img_link1;

                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap) {
                        // This case loads its image through Picasso. The other image cases use
                        // MyApp's image loader.
                        Picasso.with(context).load(image_url).into(holder.iv_img);
                    } else {
                        // In no-image mode the row shows the bundled placeholder and fetches
                        // nothing.
                        holder.iv_img.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    break;
                case 2:    //新闻条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type2, null);
                        holder.ll_news = (LinearLayout) convertView.findViewById(R.id.ll_news);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                        holder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
                        holder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
                        convertView.setTag(holder);
                        Logger.d(Tag, "new " + TYPE);
                        holder.ll_news.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.ll_news) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                    StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    convertView.setTag(R.id.ll_news, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_title.setText(cardsItem.styles.get(position).group1.get(0).title);
                    holder.tv_time.setText(getTime(cardsItem.styles.get(position).group1.get(0).datetimes));
                    holder.tv_from.setText(cardsItem.styles.get(position).group1.get(0).source);
                    boolean useBitmap0 = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    // Two images, taken from img_link1 and img_link2 of the same first item.
                    String image_url1 = cardsItem.styles.get(position).group1.get(0).img_link1;
                    String image_url2 = cardsItem.styles.get(position).group1.get(0).img_link2;

                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap0) {
                        MyApp.imageLoader.displayImage(image_url1, holder.iv_img1);
                        MyApp.imageLoader.displayImage(image_url2, holder.iv_img2);
                    } else {
                        holder.iv_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                        holder.iv_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    break;
                case 3:    //新闻条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type3, null);
                        holder.ll_news = (LinearLayout) convertView.findViewById(R.id.ll_news);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                        holder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
                        holder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
                        holder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
                        convertView.setTag(holder);
                        Logger.d(Tag, "new " + TYPE);
                        holder.ll_news.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.ll_news) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                    StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }

                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    convertView.setTag(R.id.ll_news, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_title.setText(cardsItem.styles.get(position).group1.get(0).title);
                    holder.tv_time.setText(getTime(cardsItem.styles.get(position).group1.get(0).datetimes));
                    holder.tv_from.setText(cardsItem.styles.get(position).group1.get(0).source);
                    boolean useBitmap1 = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    // Three images, img_link1 to img_link3, all from the first item, under the
                    // same no-image rule.
                    String image_url11 = cardsItem.styles.get(position).group1.get(0).img_link1;
                    String image_url21 = cardsItem.styles.get(position).group1.get(0).img_link2;
                    String image_url31 = cardsItem.styles.get(position).group1.get(0).img_link3;

                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap1) {
                        MyApp.imageLoader.displayImage(image_url11, holder.iv_img1);
                        MyApp.imageLoader.displayImage(image_url21, holder.iv_img2);
                        MyApp.imageLoader.displayImage(image_url31, holder.iv_img3);
                    } else {
                        holder.iv_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                        holder.iv_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                        holder.iv_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    break;
                // Title and one image. Taps use the same R.id.rl_news tag as style 0.
                case 4:

                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type4, null);
                        holder.rl_news = (RelativeLayout) convertView.findViewById(R.id.rl_news);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                        convertView.setTag(holder);
                        holder.rl_news.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.rl_news) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                    StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    convertView.setTag(R.id.rl_news, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_title.setText(cardsItem.styles.get(position).group1.get(0).title);
                    boolean useBitmap4 = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    String image_url111 = cardsItem.styles.get(position).group1.get(0).img_link1;

                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap4) {
                        MyApp.imageLoader.displayImage(image_url111, holder.iv_img);
                    } else {
                        holder.iv_img.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    break;

                // Three tiles, one for each of the first three items of group1. Unlike the news
                // cases, the listeners are set again on every bind and capture this bind's items
                // list, so they need no position tag.
                case 5:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type_new5, null);
                        holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
                        holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
                        holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.layout3);
                        holder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_image1);
                        holder.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_image2);
                        holder.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_image3);
                        holder.tv_title1 = (TextView) convertView.findViewById(R.id.iv_title1);
                        holder.tv_title2 = (TextView) convertView.findViewById(R.id.iv_title2);
                        holder.tv_title3 = (TextView) convertView.findViewById(R.id.iv_title3);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    boolean useBitmap5 = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    // The list must hold at least three entries, and each of them must be
                    // non-null, because items 1 and 2 are read without a size check.
                    final List<Item> items = cardsItem.styles.get(position).group1;
                    String title = items.get(0).title;
                    holder.tv_title1.setText(title);
                    String image_url1111 = items.get(0).img_link1;
                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap5) {
                        MyApp.imageLoader.displayImage(image_url1111, holder.iv_img1);
                    } else {
                        holder.iv_img1.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    // The tile's tap reads items from the captured list, which is the group1 of
                    // the style bound most recently to this view.
                    holder.layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String id = items.get(0).id + "";
                            StatisticsUtil.addContentClick(cardsItem.id + "", id);
                            String link_url = items.get(0).address;
                            if (link_url != null) {
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    // Here the preference write is guarded by the package name,
                                    // not by the item.
                                    if (items.get(0).packagename != null)
                                        sp.edit().putString(items.get(0).packagename,
                                                items.get(0).crc32).commit();
                                    showAlertDialog(link_url, items.get(0).packagename);
                                }
                            }
                        }
                    });
                    String title2 = items.get(1).title;
                    holder.tv_title2.setText(title2);
                    String image_url2222 = items.get(1).img_link1;
                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap5) {
                        MyApp.imageLoader.displayImage(image_url2222, holder.iv_img2);
                    } else {
                        holder.iv_img2.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    holder.layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String id = items.get(1).id + "";
                            StatisticsUtil.addContentClick(cardsItem.id + "", id);
                            String link_url = items.get(1).address;
                            if (link_url != null) {
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(1).packagename != null)
                                        sp.edit().putString(items.get(1).packagename,
                                                items.get(1).crc32).commit();
                                    showAlertDialog(link_url, items.get(1).packagename);
                                }
                            }
                        }
                    });
                    String title3 = items.get(2).title;
                    holder.tv_title3.setText(title3);
                    String image_url3333 = items.get(2).img_link1;
                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap5) {
                        MyApp.imageLoader.displayImage(image_url3333, holder.iv_img3);
                    } else {
                        holder.iv_img3.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    holder.layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String id = items.get(2).id + "";
                            StatisticsUtil.addContentClick(cardsItem.id + "", id);
                            String link_url = items.get(2).address;
                            if (link_url != null) {
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(2).packagename != null)
                                        sp.edit().putString(items.get(2).packagename,
                                                items.get(2).crc32).commit();
                                    showAlertDialog(link_url, items.get(2).packagename);
                                }
                            }
                        }
                    });
                    break;
                case 6:    //图片新闻条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type_new6, null);
                        holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
                        holder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
                        holder.textView11 = (TextView) convertView.findViewById(R.id.tv_title11);
                        holder.textView12 = (TextView) convertView.findViewById(R.id.tv_title12);
                        holder.textView21 = (TextView) convertView.findViewById(R.id.tv_title21);
                        holder.textView22 = (TextView) convertView.findViewById(R.id.tv_title22);
                        holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
                        holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }

                    boolean useBitmap6 = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    final List<Item> items6 = cardsItem.styles.get(position).group1;
                    // Two tiles, each filled from its item's title, about text and image. group1
                    // needs at least two entries, since get(1) is not guarded by a size check.
                    if (items6.get(0) != null) {
                        String title1 = items6.get(0).title;
                        holder.textView11.setText(title1);
                        String about = items6.get(0).about;
                        holder.textView12.setText(about);
                        String image_url6 = items6.get(0).img_link1;
                        //判断是否无图模式:是则不加载图片，否则加载图片
                        if (useBitmap6) {
                            MyApp.imageLoader.displayImage(image_url6, holder.image1);
                        } else {
                            holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                        }
                        holder.layout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeOptions();
                                String id = items6.get(0).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                String link_url = items6.get(0).address;
                                if (link_url != null) {
                                    if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    } else {
                                        if (items6.get(0).packagename != null)
                                            sp.edit().putString(items6.get(0).packagename,
                                                    items6.get(0).crc32).commit();
                                        showAlertDialog(link_url, items6.get(0).packagename);
                                    }
                                }
                            }
                        });
                    }
                    if (items6.get(1) != null) {
                        String title62 = items6.get(1).title;
                        holder.textView21.setText(title62);
                        String about2 = items6.get(1).about;
                        holder.textView22.setText(about2);
                        String image_url62 = items6.get(1).img_link1;
                        //判断是否无图模式:是则不加载图片，否则加载图片
                        if (useBitmap6) {
                            MyApp.imageLoader.displayImage(image_url62, holder.image2);
                        } else {
                            holder.image2.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                        }
                        holder.layout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeOptions();
                                String id = items6.get(1).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                String link_url = items6.get(1).address;
                                if (link_url != null) {
                                    if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    } else {
                                        if (items6.get(1).packagename != null)
                                            sp.edit().putString(items6.get(1).packagename,
                                                    items6.get(1).crc32).commit();
                                        showAlertDialog(link_url, items6.get(1).packagename);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 7:   //gridview条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type7, null);
                        holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
                        // The GridView and its GridAdapterType7 are created once per view and kept
                        // in the holder. Each bind passes the card's posid, this style's items and
                        // the card id through setStyles.
                        holder.adapter = new GridAdapterType7();
                        holder.gridview.setAdapter(holder.adapter);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    ((GridAdapterType7) holder.adapter).setStyles(cardsItem.posid, cardsItem.styles.get(position).group1, cardsItem.id);
                    break;
                case 8:   //五个标题条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type_new8, null);
                        holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                        holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                        holder.tv_title3 = (TextView) convertView.findViewById(R.id.tv_title3);
                        holder.tv_title4 = (TextView) convertView.findViewById(R.id.tv_title4);
                        holder.tv_title5 = (TextView) convertView.findViewById(R.id.tv_title5);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    // Five title lines, one for each of the items 0 to 4. group1 must hold at
                    // least five entries, since every index is read without a size check.
                    final List<Item> items8 = cardsItem.styles.get(position).group1;
                    if (items8.get(0) != null) {
                        String title11 = items8.get(0).title;
                        holder.tv_title1.setText(title11);
                        holder.tv_title1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeOptions();
                                String id = items8.get(0).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                String link_url = items8.get(0).address;
                                if (link_url != null) {
                                    if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    } else {
                                        if (items8.get(0).packagename != null)
                                            sp.edit().putString(items8.get(0).packagename,
                                                    items8.get(0).crc32).commit();
                                        showAlertDialog(link_url, items8.get(0).packagename);
                                    }
                                }
                            }
                        });
                    }
                    if (items8.get(1) != null) {
                        String title12 = items8.get(1).title;
                        holder.tv_title2.setText(title12);
                        holder.tv_title2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeOptions();
                                String id = items8.get(1).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                String link_url = items8.get(1).address;
                                if (link_url != null) {
                                    if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    } else {
                                        if (items8.get(1).packagename != null)
                                            sp.edit().putString(items8.get(1).packagename,
                                                    items8.get(1).crc32).commit();
                                        showAlertDialog(link_url, items8.get(1).packagename);
                                    }
                                }
                            }
                        });
                    }
                    if (items8.get(2) != null) {
                        String title13 = items8.get(2).title;
                        holder.tv_title3.setText(title13);
                        holder.tv_title3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeOptions();
                                String id = items8.get(2).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                String link_url = items8.get(2).address;
                                if (link_url != null) {
                                    if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    } else {
                                        if (items8.get(2).packagename != null)
                                            sp.edit().putString(items8.get(2).packagename,
                                                    items8.get(2).crc32).commit();
                                        showAlertDialog(link_url, items8.get(2).packagename);
                                    }
                                }
                            }
                        });
                    }
                    if (items8.get(3) != null) {
                        String title4 = items8.get(3).title;
                        holder.tv_title4.setText(title4);
                        holder.tv_title4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeOptions();
                                String id = items8.get(3).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                String link_url = items8.get(3).address;
                                if (link_url != null) {
                                    if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    } else {
                                        if (items8.get(3).packagename != null)
                                            sp.edit().putString(items8.get(3).packagename,
                                                    items8.get(3).crc32).commit();
                                        showAlertDialog(link_url, items8.get(3).packagename);
                                    }
                                }
                            }
                        });
                    }
                    if (items8.get(4) != null) {
                        String title5 = items8.get(4).title;
                        holder.tv_title5.setText(title5);
                        holder.tv_title5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeOptions();
                                String id = items8.get(4).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                String link_url = items8.get(4).address;
                                if (link_url != null) {
                                    if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                        ((MainActivity) context).mTab.navigateToUrl(link_url);
                                    } else {
                                        if (items8.get(4).packagename != null)
                                            sp.edit().putString(items8.get(4).packagename,
                                                    items8.get(4).crc32).commit();
                                        showAlertDialog(link_url, items8.get(4).packagename);
                                    }
                                }
                            }
                        });
                    }
                    break;
                // One item spread over six text views and an image. The second to fifth text views
                // join a field of the item (setcity, settime, setplace, setprice) with source, the
                // formatted date, content and about.
                case 9:

                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type9, null);
                        holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                        holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                        holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                        holder.tv_title3 = (TextView) convertView.findViewById(R.id.tv_title3);
                        holder.tv_title4 = (TextView) convertView.findViewById(R.id.tv_title4);
                        holder.tv_title5 = (TextView) convertView.findViewById(R.id.tv_title5);
                        holder.tv_title6 = (TextView) convertView.findViewById(R.id.tv_title6);
                        holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_image);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }


                    convertView.setTag(R.id.tv_title1, position);
                    convertView.setTag(R.id.tv_title6, position);
                    convertView.setTag(R.id.iv_image, position);
                    convertView.setTag(R.id.layout, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }

                    String title7 = cardsItem.styles.get(position).group1.get(0).title;
                    String source = cardsItem.styles.get(position).group1.get(0).source;
                    String datetimes = cardsItem.styles.get(position).group1.get(0).datetimes;
                    String content = cardsItem.styles.get(position).group1.get(0).content;
                    String about = cardsItem.styles.get(position).group1.get(0).about;
                    String subtitle = cardsItem.styles.get(position).group1.get(0).subtitle;
                    String frontsource = cardsItem.styles.get(position).group1.get(0).setcity;
                    String frontdate = cardsItem.styles.get(position).group1.get(0).settime;
                    String frontcontent = cardsItem.styles.get(position).group1.get(0).setplace;
                    String frontPrice = cardsItem.styles.get(position).group1.get(0).setprice;
                    holder.tv_title1.setText(title7);
                    holder.tv_title2.setText(frontsource + " " + source);
                    // datetimes must hold numeric seconds here, because getFormatTime throws on
                    // anything else and this case does not catch it.
                    holder.tv_title3.setText(frontdate + " " + getFormatTime(datetimes));
                    holder.tv_title4.setText(frontcontent + " " + content);
                    holder.tv_title5.setText(frontPrice + " " + about);
                    holder.tv_title6.setText(subtitle);
                    boolean useBitmap9 = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    String image_url9 = cardsItem.styles.get(position).group1.get(0).img_link1;
                    // The title, the subtitle and the image all open the same first item. Their
                    // listeners are set again on every bind and capture the current position.
                    holder.tv_title1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String link_url = cardsItem.styles.get(position).group1.get(0).address;
                            if (link_url != null) {
                                String id = cardsItem.styles.get(position).group1.get(0).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (cardsItem.styles.get(position).group1.get(0) != null)
                                        sp.edit().putString(cardsItem.styles.get(position).group1.get(0).packagename,
                                                cardsItem.styles.get(position).group1.get(0).crc32).commit();
                                    showAlertDialog(link_url, cardsItem.styles.get(position).group1.get(0).packagename);
                                }
                            }
                        }
                    });
                    holder.tv_title6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String link_url = cardsItem.styles.get(position).group1.get(0).address;
                            if (link_url != null) {
                                String id = cardsItem.styles.get(position).group1.get(0).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (cardsItem.styles.get(position).group1.get(0) != null)
                                        sp.edit().putString(cardsItem.styles.get(position).group1.get(0).packagename,
                                                cardsItem.styles.get(position).group1.get(0).crc32).commit();
                                    showAlertDialog(link_url, cardsItem.styles.get(position).group1.get(0).packagename);
                                }
                            }
                        }
                    });
                    holder.iv_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String link_url = cardsItem.styles.get(position).group1.get(0).address;
                            if (link_url != null) {
                                String id = cardsItem.styles.get(position).group1.get(0).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (cardsItem.styles.get(position).group1.get(0) != null)
                                        sp.edit().putString(cardsItem.styles.get(position).group1.get(0).packagename,
                                                cardsItem.styles.get(position).group1.get(0).crc32).commit();
                                    showAlertDialog(link_url, cardsItem.styles.get(position).group1.get(0).packagename);
                                }
                            }
                        }
                    });
                    // A tap elsewhere on the row only closes the open option panels.
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                        }
                    });
                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap9) {
                        MyApp.imageLoader.displayImage(image_url9, holder.iv_img);
                    } else {
                        holder.iv_img.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    break;
                case 10:   //gridview条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type10, null);
                        holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
                        // A grid of two-line text cells through GridAdapterType10, created once
                        // per view like the style-7 grid and refreshed by setStyles with the items
                        // and the card id.
                        holder.adapter = new GridAdapterType10();
                        holder.gridview.setAdapter(holder.adapter);
                        convertView.setTag(holder);
                        Logger.d(Tag, "new " + TYPE);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    ((GridAdapterType10) holder.adapter).setStyles(cardsItem.styles.get(position).group1, cardsItem.id);
                    break;
                case 11:   //新闻条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type11, null);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        convertView.setTag(holder);
                        Logger.d(Tag, "new " + TYPE);
                        // A row with only a title. The R.id.tv_title tag set on each bind tells
                        // the listener which style to open.
                        holder.tv_title.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.tv_title) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                        StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    convertView.setTag(R.id.tv_title, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_title.setText(cardsItem.styles.get(position).group1.get(0).title);
                    break;
                case 12:    //论坛条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type12, null);
                        holder.ll_news = (LinearLayout) convertView.findViewById(R.id.ll_news);
                        holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                        holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                        holder.tv_taolun = (TextView) convertView.findViewById(R.id.tv_taolun);
                        holder.tv_yuedu = (TextView) convertView.findViewById(R.id.tv_yuedu);
                        convertView.setTag(holder);
                        Logger.d(Tag, "new " + TYPE);
                        holder.ll_news.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.ll_news) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                    StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    convertView.setTag(R.id.ll_news, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    // Four text fields of the first item: title, content, about and type_sign.
                    holder.tv_title1.setText(cardsItem.styles.get(position).group1.get(0).title);
                    holder.tv_title2.setText(cardsItem.styles.get(position).group1.get(0).content);
                    holder.tv_taolun.setText(cardsItem.styles.get(position).group1.get(0).about);
                    holder.tv_yuedu.setText(cardsItem.styles.get(position).group1.get(0).type_sign);
                    break;
                case 13:   //包含多个gridview条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type13, null);
                        holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
                        // A grid of image tiles through GridAdapterType13, each with title,
                        // subtitle and image. It is refreshed on each bind with the items and the
                        // card id.
                        holder.adapter = new GridAdapterType13();
                        holder.gridview.setAdapter(holder.adapter);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    ((GridAdapterType13) holder.adapter).setStyles(cardsItem.styles.get(position).group1, cardsItem.id);

                    break;
                case 14:
                    //新闻条目
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type14, null);
                        holder.ll_news = (LinearLayout) convertView.findViewById(R.id.ll_news);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                        holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                        convertView.setTag(holder);
                        Logger.d(Tag, "new " + TYPE);
                        holder.ll_news.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.ll_news) {
                            @Override
                            public void onClickCallBack(View listView, int... positionIds) {
                                closeOptions();
                                if (cardsItem != null && cardsItem.styles != null &&
                                        cardsItem.styles.get(position) != null && cardsItem.styles.get(position).group1 != null &&
                                        cardsItem.styles.get(position).group1.size() != 0) {
                                    String id = cardsItem.styles.get(positionIds[0]).group1.get(0).id + "";
                                    StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                    String link_url = cardsItem.styles.get(positionIds[0]).group1.get(0).address;
                                    if (link_url != null) {
                                        if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                            ((MainActivity) context).mTab.navigateToUrl(link_url);
                                        } else {
                                            if (cardsItem.styles.get(positionIds[0]).group1.get(0) != null)
                                                sp.edit().putString(cardsItem.styles.get(positionIds[0]).group1.get(0).packagename,
                                                        cardsItem.styles.get(positionIds[0]).group1.get(0).crc32).commit();
                                            showAlertDialog(link_url, cardsItem.styles.get(positionIds[0]).group1.get(0).packagename);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    convertView.setTag(R.id.ll_news, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_title.setText(cardsItem.styles.get(position).group1.get(0).title);
                    holder.tv_time.setText(getTime(cardsItem.styles.get(position).group1.get(0).datetimes));
                    holder.tv_from.setText(cardsItem.styles.get(position).group1.get(0).source);
                    // Same layout fields as style 1, but the image goes through MyApp's image
                    // loader.
                    boolean useBitmap14 = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                    String image_url14 = cardsItem.styles.get(position).group1.get(0).img_link1;

                    //判断是否无图模式:是则不加载图片，否则加载图片
                    if (useBitmap14) {
                        MyApp.imageLoader.displayImage(image_url14, holder.iv_img);
                    } else {
                        holder.iv_img.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                    }
                    break;
                //更多
                case 15:
                    // Reached only when style 15 is not the last style, because a trailing 15 is
                    // drawn by the outer card row and left out of getCount.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type15, null);
                        holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more15);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // This position tag is stored on the text view, while the listener below
                    // captures the position directly.
                    holder.tv_more.setTag(R.id.tv_more15, position);
                    if (cardsItem == null || holder == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_more.setText(cardsItem.styles.get(position).group1.get(0).title);
                    holder.tv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String link_url = cardsItem.styles.get(position).group1.get(0).img_link1;
                            if (link_url != null) {
                                String id = cardsItem.styles.get(position).group1.get(0).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                ((MainActivity) context).mTab.navigateToUrl(link_url);
                            }
                        }
                    });
                    break;
                //换一换更多
                case 16:
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = View.inflate(context, R.layout.content_item_type16, null);
                        holder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
                        holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    holder.tv_change.setTag(R.id.tv_change, position);
                    holder.tv_more.setTag(R.id.tv_more, position);
                    // Unlike the other cases, a null card or holder keeps the inflated view as it
                    // is, with no text bound.
                    if (cardsItem == null || holder == null) {
                        break;
                    }
                    if (cardsItem.styles == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position) == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1 == null) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.size() == 0) {
                        convertView = new View(context);
                        break;
                    }
                    if (cardsItem.styles.get(position).group1.get(0) == null) {
                        convertView = new View(context);
                        break;
                    }
                    holder.tv_change.setText(cardsItem.styles.get(position).group1.get(0).subtitle);
                    holder.tv_more.setText(cardsItem.styles.get(position).group1.get(0).title);
                    holder.tv_change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            // Pre-increments the card's Page, as the outer footer does, and
                            // requests API.Change with the card id and that page.
                            String link_url = String.format(API.Change,
                                    cardsItem.id, ++cardsItem.Page);
                            hUtils.send(HttpRequest.HttpMethod.GET, link_url, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result;
                                    InfoBean bean = GsonSingle.getInstance().fromJson(result, InfoBean.class);
                                    if (bean != null) {
                                        if (bean.issuccess) {
                                            if (bean.data != null) {
                                                if (bean.data.cards != null) {
                                                    if (!bean.data.cards.isEmpty() && bean.data.cards.get(0) != null) {
                                                        if (bean.data.cards.get(0).styles != null) {
                                                            // The new card takes over the page counter, so
                                                            // paging continues from it.
                                                            bean.data.cards.get(0).Page = cardsItem.Page;
                                                            // Writes the new card into cards_array at the card's
                                                            // position field, then redraws the outer list, so
                                                            // the outer row passes the new card to this adapter
                                                            // through setStyles.
                                                            cards_array[cardsItem.position] = bean.data.cards.get(0);
                                                            NavigateAdapter.this.notifyDataSetChanged();
                                                        } else {
                                                            if (restartPage(cardsItem)) onClick(null);
                                                        }
                                                    } else {
                                                        if (restartPage(cardsItem)) onClick(null);
                                                    }
                                                } else {
                                                    if (restartPage(cardsItem)) onClick(null);
                                                }
                                            } else {
                                                if (restartPage(cardsItem)) onClick(null);
                                            }
                                        } else {
                                            if (restartPage(cardsItem)) onClick(null);
                                        }
                                    } else {
                                        if (restartPage(cardsItem)) onClick(null);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    // As in the card footer, a failed request undoes the
                                    // increment, so the next tap asks for the same page again.
                                    cardsItem.Page--;
                                }
                            });
                        }
                    });
                    // More opens img_link1 of the first item, as the outer footer does, but it
                    // logs the tap as a content click.
                    holder.tv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeOptions();
                            String link_url = cardsItem.styles.get(position).group1.get(0).img_link1;
                            if (link_url != null) {
                                String id = cardsItem.styles.get(position).group1.get(0).id + "";
                                StatisticsUtil.addContentClick(cardsItem.id + "", id);
                                ((MainActivity) context).mTab.navigateToUrl(link_url);
                            }
                        }
                    });
                    break;

                default:
                    // Ids without a case get an empty View, and a recycled view is passed back
                    // unchanged.
                    if (convertView == null) convertView = new View(context);
                    break;

            }
            return convertView;
        }

        /**
         * The union of the views any style case may use. Each case fills only its own fields.
         * adapter holds the grid adapter for styles 7, 10 and 13.
         */
        private class ViewHolder {
            public BaseAdapter adapter;
            private GridView gridview;
            private ImageView image1;
            private ImageView image2;
            private ImageView iv_img;
            private ImageView iv_img1;
            private ImageView iv_img2;
            private ImageView iv_img3;
            private LinearLayout layout;
            private RelativeLayout layout1;
            private RelativeLayout layout2;
            private RelativeLayout layout3;
            private LinearLayout ll_news;
            private RelativeLayout rl_chang_more;
            private RelativeLayout rl_more;
            private RelativeLayout rl_news;
            private TextView textView11;
            private TextView textView12;
            private TextView textView21;
            private TextView textView22;
            private TextView tv_change;
            private TextView tv_from;
            private TextView tv_more;
            private TextView tv_taolun;
            private TextView tv_time;
            private TextView tv_title;
            private TextView tv_title1;
            private TextView tv_title2;
            private TextView tv_title3;
            private TextView tv_title4;
            private TextView tv_title5;
            private TextView tv_title6;
            private TextView tv_yuedu;
        }
    }

    /**
     * A grid of image tiles for style 13. Each item of the style becomes one cell with title,
     * subtitle and image, and a tap runs the shared open-or-download path with the card id for
     * logging.
     */
    private class GridAdapterType13 extends BaseAdapter {
        private List<Item> items;
        private int cardId = 0;

        /**
         * Keeps the card id for click logging and redraws the grid with the new items.
         */
        public void setStyles(List<Item> items, int cardId) {
            this.items = items;
            this.cardId = cardId;
            notifyDataSetChanged();

        }

        /**
         * getCount is 0 until setStyles has run, so the grid does not ask for cells while items is
         * null.
         */
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_in_type13, null);
                holder = new ViewHolder();
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                convertView.setTag(holder);
                // Created once per cell view. The tap closes the option panels, logs the item
                // against the stored card id, then opens the address or starts the download flow.
                holder.layout.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.layout) {
                    @Override
                    public void onClickCallBack(View listView, int... positionIds) {
                        closeOptions();
                        if (items != null && items.get(position) != null) {
                            String id = items.get(position).id + "";
                            StatisticsUtil.addContentClick(cardId + "", id);
                            String link_url = items.get(position).address;
                            if (link_url != null) {
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(position).packagename != null)
                                        sp.edit().putString(items.get(position).packagename,
                                                items.get(position).crc32).commit();
                                    showAlertDialog(link_url, items.get(position).packagename);
                                }
                            }
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(R.id.layout, position);
            if (items.get(position) != null) {
                String title1 = items.get(position).title;
                holder.title1.setText(title1);
                String title2 = items.get(position).subtitle;
                holder.title2.setText(title2);
                //判断是否无图模式:是则不加载图片，否则加载图片
                boolean useBitmap = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                // The image follows BrowserEnableImages, read on each bind, and shows the bundled
                // placeholder when images are off.
                String image_url = items.get(position).img_link1;
                if (useBitmap) {
                    MyApp.imageLoader.displayImage(image_url, holder.iv_image);
                } else {
                    holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                }
            }
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout layout;
            ImageView iv_image;
            TextView title1;
            TextView title2;
        }
    }

    /**
     * A grid of two-line text cells for style 10. The second line comes from sub_title, not from
     * subtitle as in style 13.
     */
    private class GridAdapterType10 extends BaseAdapter {
        private List<Item> items;
        private int cardId = 0;

        public void setStyles(List<Item> items, int cardId) {
            this.items = items;
            this.cardId = cardId;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_in_type10, null);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                convertView.setTag(holder);
                holder.layout.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.layout) {
                    @Override
                    public void onClickCallBack(View listView, int... positionIds) {
                        closeOptions();
                        if (items != null && items.get(position) != null) {
                            String id = items.get(position).id + "";
                            StatisticsUtil.addContentClick(cardId + "", id);
                            String link_url = items.get(position).address;
                            if (link_url != null) {
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(position).packagename != null)
                                        sp.edit().putString(items.get(position).packagename,
                                                items.get(position).crc32).commit();
                                    showAlertDialog(link_url, items.get(position).packagename);
                                }
                            }
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(R.id.layout, position);
            if (items.get(position) != null) {
                String title1 = items.get(position).title;
                holder.title1.setText(title1);
                // sub_title is the field name this item type uses, and it is distinct from
                // subtitle.
                String title2 = items.get(position).sub_title;
                holder.title2.setText(title2);
            }
            return convertView;
        }

        private class ViewHolder {
            LinearLayout layout;
            ImageView iv_image;
            TextView title1;
            TextView title2;
        }
    }

    /**
     * Text-only grid cells with one title each. Unlike the other grids, a tap here does not call
     * closeOptions, and it logs only when the address is non-null.
     */
    private class GridAdapterType8 extends BaseAdapter {
        private List<Item> items;
        private int cardId = 0;

        public void setStyles(List<Item> items, int cardId) {
            this.items = items;
            this.cardId = cardId;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_in_type8, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
                holder.title.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.tv_title) {
                    @Override
                    public void onClickCallBack(View listView, int... positionIds) {
                        // The click is logged only after the address check, so an item without a
                        // link leaves no log entry.
                        if (items != null && items.get(position) != null) {
                            String link_url = items.get(position).address;
                            if (link_url != null) {
                                String id = items.get(position).id + "";
                                StatisticsUtil.addContentClick(cardId + "", id);
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {

                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(position).packagename != null)
                                        sp.edit().putString(items.get(position).packagename,
                                                items.get(position).crc32).commit();
                                    showAlertDialog(link_url, items.get(position).packagename);
                                }
                            }
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(R.id.tv_title, position);
            if (items.get(position) != null) {
                String title = items.get(position).title;
                holder.title.setText(title);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView title;
        }
    }

    /**
     * Icon grid for style 7, also used for the built-in shortcut card. posid decides the image
     * rule when images are switched off.
     */
    private class GridAdapterType7 extends BaseAdapter {
        private List<Item> items;
        private int posid;
        private int cardId = 0;

        /**
         * Stores the card's posid with the items, so getView can apply the image rule for that
         * card.
         */
        public void setStyles(int posid, List<Item> items, int cardId) {
            this.posid = posid;
            this.items = items;
            this.cardId = cardId;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_in_type7, null);
                holder = new ViewHolder();
                holder.title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.layout.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.layout) {
                    @Override
                    public void onClickCallBack(View listView, int... positionIds) {
                        closeOptions();
                        if (items != null && items.get(position) != null) {
                            String id = items.get(position).id + "";
                            StatisticsUtil.addContentClick(cardId + "", id);
                            String link_url = items.get(position).address;
                            if (link_url != null) {
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(position).packagename != null)
                                        sp.edit().putString(items.get(position).packagename,
                                                items.get(position).crc32).commit();
                                    showAlertDialog(link_url, items.get(position).packagename);
                                }
                            }
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(R.id.layout, position);
            if (items.get(position) != null) {
                String title = items.get(position).title;
                holder.title1.setText(title);
                //判断是否无图模式:是则不加载图片，否则加载图片
                String image_url = items.get(position).img_link1;
                boolean useBitmap = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                // In fallback mode every cell shows the bundled drawable from iconRes and returns
                // early, so no URL is loaded, whatever the image setting.
                if (isNull) {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(items.get(position).iconRes));
                    return convertView;
                }
                // With images on, every cell loads its URL. With images off, a card with posid 0
                // still loads its icons, while other cards show the placeholder.
                if (useBitmap) {
                    MyApp.imageLoader.displayImage(image_url, holder.imageView);
                } else if (posid != 0) {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                } else {
                    MyApp.imageLoader.displayImage(image_url, holder.imageView);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout layout;
            ImageView imageView;
            TextView title1;
        }
    }

    /**
     * Grid cells with image, title and about text. A tap follows the same open-or-download path as
     * the other grids.
     */
    private class GridAdapterType6 extends BaseAdapter {
        private int cardId = 0;
        private List<Item> items;

        public void setStyles(List<Item> items, int cardId) {
            this.items = items;
            this.cardId = cardId;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_in_type6, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.title1 = (TextView) convertView.findViewById(R.id.tv_title1);
                holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
                holder.layout.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.layout) {
                    @Override
                    public void onClickCallBack(View listView, int... positionIds) {
                        closeOptions();
                        if (items != null && items.get(position) != null) {
                            String id = items.get(position).id + "";
                            StatisticsUtil.addContentClick(cardId + "", id);
                            String link_url = items.get(position).address;
                            if (link_url != null) {
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(position).packagename != null)
                                        sp.edit().putString(items.get(position).packagename,
                                                items.get(position).crc32).commit();
                                    showAlertDialog(link_url, items.get(position).packagename);
                                }
                            }
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(R.id.layout, position);
            // A null item leaves the cell's text and image as they were.
            if (items.get(position) != null) {
                String title = items.get(position).title;
                holder.title1.setText(title);
                String about = items.get(position).about;
                holder.title2.setText(about);
                String image_url = items.get(position).img_link1;
                //判断是否无图模式:是则不加载图片，否则加载图片
                boolean useBitmap = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                if (useBitmap) {
                    MyApp.imageLoader.displayImage(image_url, holder.imageView);
                } else {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                }
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            RelativeLayout layout;
            TextView title1;
            TextView title2;
        }
    }

    /**
     * Grid cells with an image and one title. As in GridAdapterType8, the tap is logged only when
     * an address is present, but here closeOptions runs first.
     */
    private class GridAdapterType5 extends BaseAdapter {
        private List<Item> items;
        private int cardId = 0;

        public void setStyles(List<Item> items, int cardId) {
            this.items = items;
            this.cardId = cardId;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_in_typ5, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.title = (TextView) convertView.findViewById(R.id.iv_title);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
                holder.layout.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.layout) {
                    @Override
                    public void onClickCallBack(View listView, int... positionIds) {
                        closeOptions();
                        // The option panels are closed even when the item turns out to have no
                        // link.
                        if (items != null && items.get(position) != null) {
                            String link_url = items.get(position).address;
                            if (link_url != null) {
                                String id = items.get(position).id + "";
                                StatisticsUtil.addContentClick(cardId + "", id);
                                if (!link_url.endsWith(".apk") && !link_url.endsWith(".APK")) {
                                    ((MainActivity) context).mTab.navigateToUrl(link_url);
                                } else {
                                    if (items.get(position).packagename != null)
                                        sp.edit().putString(items.get(position).packagename,
                                                items.get(position).crc32).commit();
                                    showAlertDialog(link_url, items.get(position).packagename);
                                }
                            }
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(R.id.layout, position);
            if (items.get(position) != null) {
                String title = items.get(position).title;
                holder.title.setText(title);

                //判断是否无图模式:是则不加载图片，否则加载图片
                String image_url = items.get(position).img_link1;
                boolean useBitmap = SharedPreferenceUtil.getBooleanData(context, "BrowserEnableImages", true);
                if (useBitmap) {
                    MyApp.imageLoader.displayImage(image_url, holder.imageView);
                } else {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.nopic));
                }
            }
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout layout;
            ImageView imageView;
            TextView title;
        }

    }
}
