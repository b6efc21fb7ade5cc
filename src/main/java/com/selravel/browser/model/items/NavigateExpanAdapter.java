/*
 * Feeds an expandable list with cards, placing each in an array slot by its posid and then, when
 * the saved layout is still valid, by a slot stored in shared preferences under the card id plus
 * "cardid". The group type is 0 for an open card and 1 for a closed card or an empty slot, read
 * from the card id plus "isClosed". The child type is the style's styleid. notifyDataNodata reruns
 * the same placement for a new list before redrawing.
 */
package com.selravel.browser.model.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ally.sdk.BroadCastReceiver;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.HttpUtils;
import com.selravel.browser.MyApp;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.receiver.CardManageDestoryReceiver;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.SharedPreferenceUtil;

import java.util.List;

public class NavigateExpanAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener {
    private LayoutInflater mLayoutInflater;
    private String Tag = this.getClass().getSimpleName();
    public InfoBean.CardsItem[] cards_array;
    private Context context;
    private List<InfoBean.CardsItem> cards_list;
    SharedPreferences sp = MyApp.sp;
    static SharedPreferences.Editor editor;
    TextView temperatureTxt;
    TextView nowTemperatureTxt;
    TextView cityTxt;
    TextView descTxt;
    public LocationClient mLocationClient;
    public BroadCastReceiver netReceiver;
    private ACache cache;
    String web_url;
    private String changUrl;
    private boolean positionChanged;
    private boolean showWeatherSearch = true;

    public static boolean is_show = true;
    public static CardManageDestoryReceiver receiver;


    public NavigateExpanAdapter(Context context, List<InfoBean.CardsItem> datas) {
        this.context = context;
        cards_list = datas;
        init();
    }

    /**
     * Each card is placed at index posid. A posid past the end or already taken marks the data as
     * an error: that card is skipped and the saved order is neither read nor written.
     */
    private void init() {
        // A null list gives an empty array, so the group count is 0.
        if (cards_list == null) {
            cards_array = new InfoBean.CardsItem[0];
        } else {
            // The array is as long as the list, so each posid must lie in 0 to size - 1. Example:
            // three cards with posids 0, 2, 2 leave slot 1 empty and mark an error, and the empty
            // slot is reported as group type 1.
            cards_array = new InfoBean.CardsItem[cards_list.size()];
            boolean isError = false;
            for (InfoBean.CardsItem item : cards_list) {
                if (item.posid > cards_array.length - 1 || cards_array[item.posid] != null) {
                    isError = true;
                    continue;
                }
                // Page is reset to 1 on each card that gets a slot.
                item.Page = 1;
                cards_array[item.posid] = item;
            }
            if (!isError) {
                boolean isnew = false;
                // The saved order is reused only if the card count matches the last run and every
                // card has a distinct stored slot within range.
                if (SharedPreferenceUtil.getIntData(context, Constants.LAST_COUNT, 0) == cards_array.length) {
                    // Slots are checked in array order; a missing value, one out of range or one
                    // already taken means the stored layout is discarded.
                    boolean[] used = new boolean[cards_array.length];
                    for (int i = 0; i < cards_array.length; i++) {
                        int value = SharedPreferenceUtil.getIntData(context, cards_array[i].id + "cardid", -1);
                        if (value == -1 || value >= cards_array.length || used[value]) {
                            isnew = true;
                            break;
                        }
                        used[value] = true;
                    }
                } else {
                    isnew = true;
                }

                // A new layout opens every card and stores each card's current index as its slot,
                // so the next run with the same count reuses this order.
                if (isnew) {
                    for (int i = 0; i < cards_array.length; i++) {
                        SharedPreferenceUtil.saveBooleanData(context, cards_array[i].id + "isClosed", false);
                        SharedPreferenceUtil.saveIntData(context, cards_array[i].id + "cardid", i);
                    }
                } else {
                    // Stored slots override the posid placement; since they were checked to be
                    // distinct and in range, every card lands in exactly one slot.
                    for (int i = 0; i < cards_list.size(); i++) {
                        int position = SharedPreferenceUtil.getIntData(context, cards_list.get(i).id + "cardid", -1);
                        if (position != -1) {
                            cards_array[position] = cards_list.get(i);
                        }
                    }
                }
                // The count is saved only when placement had no error, so a bad list leaves the
                // previous count and slots untouched.
                SharedPreferenceUtil.saveIntData(context, Constants.LAST_COUNT, cards_array.length);
            }
        }
    }


    public void notifyData() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the card list and rebuilds the array before the list redraws.
     */
    public void notifyDataNodata(List<InfoBean.CardsItem> mcards_list) {
        cards_list = mcards_list;
        init();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return cards_array == null ? 0 : cards_array.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Empty slots and cards without styles have no children.
        if (cards_array == null || cards_array[groupPosition] == null || cards_array[groupPosition].styles == null) {
            return 0;
        }
        return cards_array[groupPosition].styles.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Closed state comes from shared preferences on each call, so toggling the stored flag
        // changes the type on the next redraw.
        if (cards_array[groupPosition] != null) {
            boolean isClosed = SharedPreferenceUtil.getBooleanData(context, cards_array[groupPosition].id + "isClosed", false);
            if (isClosed)
                return 1;
            else
                return 0;
        }
        return 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        InfoBean.CardsItem cardsItem = cards_array[groupPosition];
        // Assumes a non-null card with styles, and each styleid must lie in 0 to 16 to fit the 17
        // child types declared below.
        return cardsItem.styles.get(childPosition).styleid;
    }

    @Override
    public int getChildTypeCount() {
        return 17;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    long close_time;
    long now_time;
    int count_tt = 1;
    int count_jxyd = 1;

    HttpUtils hUtils = new HttpUtils();
    private boolean reloadData = true;


}
