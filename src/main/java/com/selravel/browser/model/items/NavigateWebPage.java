/*
 * Builds a browser tab's home page as a ListView. Its header holds a weather block, a search bar
 * and a shortcut grid, its rows are cards from NavigateAdapter, and its footer opens the card
 * manager. The constructor stores the activity, the data bean (or a cached "SPLASH" object), the
 * tab and the preferences, then calls initView, which calls bindZeroView to build and measure the
 * header. While the list scrolls, onScroll records row heights, getListViewScrollY turns them into
 * a scroll offset, and that offset drives the tab's weather position, the floating search bar and
 * the weather fade. Picasso loading is paused while the list moves.
 */
package com.selravel.browser.model.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.adapters.UrlSuggestionCursorAdapter;
import com.selravel.browser.model.adapters.tctq.GridViewImageAdapter0db;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.receiver.WeatherReceiver;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.activities.QrcodeActivity;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.AnimationManager;
import com.selravel.browser.utils.CommonUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.Logger;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.WeatherMapUtil;
import com.selravel.browser.view.SearchDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NavigateWebPage extends FrameLayout implements View.OnClickListener ,AbsListView.OnScrollListener{

	private ImageButton mQrcode;
	/**
	 * Request code handed to QrcodeActivity.actionQrcodeActivityForResult; the result handler must
	 * check for the same value, 3.
	 */
	private static final int OPEN_QRCODE = 3;
	private Button mInto;
	private ImageButton mClearUrl;
	private ImageView mRefreshUrl;
	private AutoCompleteTextView mUrlEditText;
	private AutoCompleteTextView mUrlEditText_float;
	private MainActivity mActivity;
	private LinearLayout topBg;
	private RelativeLayout edittext_layout;
	private LinearLayout ll_weather;
	private ImageView iv_tianqi;
	private TextView nowTemperatureTxt, temperatureTxt;
	private TextView descTxt;
	private TextView cityTxt;
	private TabMain tab;
	private GridView gridView;
	private RelativeLayout view;
	private View header;
	public InfoBean bean;
	public NavigateAdapter navigateAdapter;
	public ListView list;
	public ImageView head_iv_search;
	private int heightSpec;
	private int widthSpec;
	/**
	 * Natural height of the weather block, measured in bindZeroView. Once the scroll offset
	 * reaches it, onScroll shows the tab's floating search bar.
	 */
	private int WeatherH;
    private boolean isBigThan19;
	private int StatusBarHeight;
	private int SearchH;
	public WeatherReceiver weatherReceiver;
	ArrayList<Integer> herelist1=new ArrayList<Integer>();
	ArrayList<Integer> herelist2=new ArrayList<Integer>();
	SharedPreferences sp;
    SharedPreferences.Editor editor;
    private String Tag = getClass().getSimpleName();
    int count;
    int first;
	private int scrollY = 0;

    /**
     * The order matters: tab, sp and StatusBarHeight must be set before initView runs, because
     * bindZeroView reads all three.
     */
    public NavigateWebPage(MainActivity ma, InfoBean bean, TabMain tabMain) {
        super(ma);
        this.mActivity = ma;
        this.bean = bean;
        // With no bean passed in, the object cached under "SPLASH" is used instead, and that may
        // itself be null.
        if (bean == null) {
            this.bean = (InfoBean) ACache.get(ma, "SPLASH").getAsObject("SPLASH");
        }
        tab = tabMain;
        sp = mActivity.getSharedPreferences("browser_spref", Context.MODE_PRIVATE);
        editor = sp.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	isBigThan19 = true;
        }
        StatusBarHeight = CommonUtil.getStatusBarHeight(ma);
        initView();
    }
    
	/**
	 * Keyed by adapter position, where the header is position 0. Entries are added or overwritten
	 * but never removed, so rows already scrolled past can still be summed by getListViewScrollY.
	 */
	private SparseArray recordSp = new SparseArray(0);//List中Item的位置索引和其高度以及滚动距离
    private int mCurrentfirstVisibleItem = 0;//当前第一个可见Item的位置
    
    private void initView() {
        view = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.listviewhead, null);
        // The header is built first because bindZeroView also pushes the measured heights to the
        // tab. Header and footer go in before setAdapter, which older ListView versions require.
        header = bindZeroView();
        addView(view);
        list = (ListView) view.findViewById(R.id.tq_NavigateWebPage_listview);
        list.addHeaderView(header);
        View footer = View.inflate(mActivity, R.layout.manage_card_footer, null);
        TextView manageCard = (TextView) footer.findViewById(R.id.tq_tag_more_text);
        manageCard.setOnClickListener(this);
        manageCard.setText(mActivity.getString(R.string.manage_card));
        list.addFooterView(footer);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter gets the bean only when bean, bean.data and bean.data.cards are all present;
        // otherwise it gets null.
        if (bean != null) {
        	if(bean.data == null) {
        		navigateAdapter = new NavigateAdapter(mActivity,null);
        	}else if(bean.data.cards == null){
        		navigateAdapter = new NavigateAdapter(mActivity,null);
        	}else {
        		navigateAdapter = new NavigateAdapter(mActivity,bean);
        	}
        } else {
        	navigateAdapter = new NavigateAdapter(mActivity,null);
        }
        list.setOnScrollListener(this);
        list.setAdapter(navigateAdapter);
        // Any touch on the list closes every card's open option panel. The adapter is refreshed
        // only if at least one panel was open. Returning false lets the list still scroll and
        // handle clicks.
        list.setOnTouchListener(new OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		int isOptionShowingCount=0;
        		if(navigateAdapter!=null){
        			InfoBean.CardsItem[] cards_array=navigateAdapter.cards_array;
        			for(InfoBean.CardsItem item:cards_array){
        				if(item!=null){
        					if(item.isOptionShowing){
        						isOptionShowingCount++;
        					}
        					item.isOptionShowing=false;
        				}
        			}
        			if(isOptionShowingCount>0){
        			    navigateAdapter.notifyData();
        			}
        		}
        		return false;
        	}
        });
    }

	/**
	 * Only the first forecast entry is shown, and each nesting level is null-checked. For example,
	 * fb=25, fd=18 and fc=27 give "25°" and "18~27℃". The description and the icon are both looked
	 * up by fa: an unmapped fa leaves the description unchanged and hides the icon. A mapped icon
	 * id is also saved to preferences under Constants.WeatherBitmapID.
	 */
	public void setWeather(InfoBean infobean) {
		if(infobean!=null){
			if(infobean.weatherbean!=null){
				if(infobean.weatherbean.c!=null){
					cityTxt.setText((infobean.weatherbean.c.c3));
				}
				if(infobean.weatherbean.f!=null){
					if(infobean.weatherbean.f.f1!=null){
						if(infobean.weatherbean.f.f1.get(0)!=null){
							Integer descId = WeatherMapUtil.weatherDescMap.get(infobean.weatherbean.f.f1.get(0).fa);
							if (descId != null) {
								descTxt.setText(descId.intValue());
							}
							nowTemperatureTxt.setText(infobean.weatherbean.f.f1.get(0).fb+"°");
							temperatureTxt.setText(infobean.weatherbean.f.f1.get(0).fd+"~"+infobean.weatherbean.f.f1.get(0).fc+"℃");
							Integer drawableId = WeatherMapUtil.weatherMap.get(infobean.weatherbean.f.f1.get(0).fa);
							if (drawableId != null) {
								SharedPreferenceUtil.saveIntData(mActivity, Constants.WeatherBitmapID,drawableId);
								iv_tianqi.setVisibility(VISIBLE);
								iv_tianqi.setImageResource(drawableId);
							}else{
								iv_tianqi.setVisibility(GONE);
							}
						}
					}
				}
			}
		}
	}

    private View bindZeroView() {
    	sp.getInt("MODE_LIST_ID0", 0);
        View convertView = View.inflate(mActivity, R.layout.search_weather, null);
    	// On KitKat and later the header is padded down by the status bar height, so its content
    	// starts below the status bar.
    	if(tab.isBigThan19){
    		convertView.setPadding(0, StatusBarHeight, 0, 0);
    	}
    	head_iv_search = (ImageView) convertView.findViewById(R.id.iv_search);
    	head_iv_search.setOnClickListener(this);
        gridView = (GridView) convertView.findViewById(R.id.tq_item_db_GridView);
        nowTemperatureTxt = (TextView) convertView.findViewById(R.id.nowTemperatureTxt);
        temperatureTxt = (TextView) convertView.findViewById(R.id.temperatureTxt);
        iv_tianqi = (ImageView) convertView.findViewById(R.id.iv_tianqi);
        cityTxt = (TextView) convertView.findViewById(R.id.cityTxt);
        descTxt = (TextView) convertView.findViewById(R.id.descTxt);
    	// These calls need the views found above, so they must stay after the findViewById lines.
    	setWeather(bean);
        setTagGridData();

        // UNSPECIFIED specs let each section report its natural height, with no limit from a
        // parent.
        widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        ll_weather = (LinearLayout)convertView.findViewById(R.id.ll_weather);
        ll_weather.measure(widthSpec, heightSpec);
        WeatherH = ll_weather.getMeasuredHeight();
        // WeatherH is copied to the tab before initTotalHeight and initHeight are called.
        tab.WeatherH = WeatherH;
        tab.initTotalHeight();
        tab.initHeight();
        
        LinearLayout ll_search = (LinearLayout)convertView.findViewById(R.id.ll_search);
        ll_search.measure(widthSpec, heightSpec);
        SearchH = ll_search.getMeasuredHeight();
        gridView.measure(widthSpec, heightSpec);
        int newsH = gridView.getMeasuredHeight();
        // For example, weather 200, search 120 and grid 160 give 480; adding a 50-pixel status bar
        // on KitKat and later gives 530. The header row is fixed to this height.
        int SearchWeatherH = WeatherH + SearchH + newsH;
        if(tab.isBigThan19){
        	SearchWeatherH = SearchWeatherH + StatusBarHeight;
        }
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.height = SearchWeatherH;
        convertView.setLayoutParams(param);
        // The three sections are stacked by hand: weather at 0, search at WeatherH, and the grid
        // below both.
        ll_weather.setY(0);
        ll_search.setY(WeatherH);
        gridView.setY(WeatherH + SearchH);
        Logger.i(Tag, "WeatherH:" + WeatherH + "    WeatherH + SearchH:"+ (WeatherH + SearchH));
        String[] from = new String[] { "URL_SUGGESTION_TITLE",
                "URL_SUGGESTION_URL" };

        // The adapter starts with no cursor; each cursor comes from the runQuery below when
        // filtering happens.
        UrlSuggestionCursorAdapter adapter = new UrlSuggestionCursorAdapter(mActivity, R.layout.url_autocomplete_line, null,
                from, new int[] { R.id.AutocompleteTitle, R.id.AutocompleteUrl });
        // A chosen suggestion becomes the text of its URL_SUGGESTION_URL column, not its title.
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor aCursor) {
                final int index = aCursor
                        .getColumnIndex("URL_SUGGESTION_URL");
                final String result = aCursor.getString(index);
                return result;
            }
        });

        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                Cursor cur;
                // Empty or null input asks for suggestions with a null filter. The
                // PREFERENCE_USE_WEAVE flag defaults to false.
                if (!TextUtils.isEmpty(constraint)) {
                    cur = BookmarksProviderWrapper.getUrlSuggestions(mActivity.getContentResolver(), constraint.toString(),
                            PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("PREFERENCE_USE_WEAVE", false));
                } else {
                    cur = BookmarksProviderWrapper.getUrlSuggestions(mActivity.getContentResolver(), null,
                            PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("PREFERENCE_USE_WEAVE", false));
                }
                return cur;
            }
        });

        topBg = (LinearLayout) convertView.findViewById(R.id.top_bg);
        edittext_layout = (RelativeLayout) convertView.findViewById(R.id.edittext_layout);
        mQrcode = (ImageButton) convertView.findViewById(R.id.btn_qrcode);
        mQrcode.setOnClickListener(this);
        mInto = (Button) convertView.findViewById(R.id.btn_into);
        mInto.setOnClickListener(this);
        mClearUrl = (ImageButton) convertView.findViewById(R.id.btn_clear_url);
        mClearUrl.setOnClickListener(this);
        mRefreshUrl = (ImageView) convertView.findViewById(R.id.btn_refresh_url);
        mRefreshUrl.setOnClickListener(this);
        mUrlEditText = (AutoCompleteTextView) convertView.findViewById(R.id.UrlText);
        // Not focusable, so a tap reaches onClick and opens the web view rather than a keyboard.
        mUrlEditText.setFocusable(false);
        mUrlEditText.setOnClickListener(this);
        mUrlEditText.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press opens the web view too, and returns true so the long press is
                // consumed.
                tab.showWebview(true);
                return true;
            }
        });
        return convertView;
    }

    /**
     * Server data (bean.data.group1) fills the grid when present; otherwise five built-in
     * shortcuts are used. The fallback branch sets the adapter only when gridView exists.
     */
    public void setTagGridData() {
        List<Item> list = null;
        if (bean != null && bean.data != null) {
        	GridViewImageAdapter0db tagAdapter = new GridViewImageAdapter0db(mActivity);
			tagAdapter.setData(bean.data.group1);
			if(gridView != null) {
				gridView.setAdapter(tagAdapter);
			}
        }else {
        	list = new ArrayList<Item>();
        	Item item1 = new Item();
        	item1.title = "小说";
        	item1.address = "http://books.example/mobile/book/index/";
        	item1.iconRes = R.drawable.icon_xiaoshuo;
        	Item item2 = new Item();
        	item2.title = "应用";
        	item2.address = "http://apps.example/WebPage/index.html";
        	item2.iconRes = R.drawable.icon_yingyong;
        	Item item3 = new Item();
        	item3.title = "网址";
        	item3.address = "http://nav.example:8085";
        	item3.iconRes = R.drawable.icon_wangzhi;
        	Item item4 = new Item();
        	item4.title = "新闻";
        	item4.address = "http://news.example/";
        	item4.iconRes = R.drawable.icon_xinwen;
        	Item item5 = new Item();
        	item5.title = "奇趣";
        	item5.address = "http://jokes.example/joke1/";
        	item5.iconRes = R.drawable.icon_qiqu;
        	list.add(item1);
        	list.add(item2);
        	list.add(item3);
        	list.add(item4);
        	list.add(item5);
        	GridViewImageAdapter0db tagAdapter = new GridViewImageAdapter0db(mActivity);
			if(gridView != null) {
				gridView.setAdapter(tagAdapter);
				tagAdapter.setData(list);
			}
		}
    }
    
    /**
     * INVISIBLE rather than GONE keeps the header's space, so row positions and the recorded
     * heights stay valid.
     */
    public void setHeaderVisible(boolean isVisible){
    	header.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	// The footer's manage text shows the activity's card manager panel with the bottom-bar
        	// animation, then refreshes its grid if one exists.
        	case R.id.tq_tag_more_text:
        	    mActivity.ll_cardmanager.setVisibility(View.VISIBLE);
        	    mActivity.ll_cardmanager.startAnimation(AnimationManager.getInstance().getBottomBarShowAnimation());
        	    if (mActivity.gridAdapter != null) {
        	    	mActivity.gridAdapter.notifyDataSetChanged();
        	    }
        	    break;
            case R.id.UrlText:
			tab.showWebview(true);
			break;
            case R.id.btn_refresh_url:
                tab.webview.reload();
                break;
            case R.id.iv_search:
            	// The search dialog opens only when a search-engine object is cached under
            	// Constants.SOUSUO_YINQING; otherwise the tap does nothing. This local bean
            	// shadows the field.
            	InfoBean bean = (InfoBean) ACache.get(mActivity,Constants.SOUSUO_YINQING).getAsObject(Constants.SOUSUO_YINQING);
            	if(bean != null){
            		SearchDialog dialog = new SearchDialog(mActivity);
            		dialog.show();
            	}
            	break;
            case R.id.btn_qrcode:
                QrcodeActivity.actionQrcodeActivityForResult(mActivity, OPEN_QRCODE);
                break;
            case R.id.btn_into:
                // The trimmed text is logged and then navigated to, even when it is empty.
                String url = mUrlEditText.getText().toString().trim();
                StatisticsUtil.addSearchWordLog(url);
                tab.navigateToUrl(url);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
    		int visibleItemCount, int totalItemCount) {
    	// The position is stored first because getListViewScrollY reads it a few lines below.
    	mCurrentfirstVisibleItem = firstVisibleItem;//记录当前第一个可见项的位置
        View firstView = view.getChildAt(0);
        if (null != firstView) {
        	// Only the top visible child is recorded, with its current height and its top offset
        	// (zero or negative while it is partly scrolled off).
        	ItemRecod itemRecord = (ItemRecod)recordSp.get(firstVisibleItem);
        	if(null == itemRecord){
        		itemRecord = new ItemRecod();
        	}
        	itemRecord.height = firstView.getHeight();//记录item的高度
        	itemRecord.top = firstView.getTop();
        	recordSp.append(firstVisibleItem, itemRecord);//缓存记录顶部项
        }
        scrollY = getListViewScrollY();//实际的scrollY
        // The tab receives the negated offset, so the weather block moves up as the list scrolls
        // down.
        tab.setWeatherFromTo(-getListViewScrollY());
        // For example, with WeatherH=200, scrollY=50 sets the weather alpha to 0.75. At 200 or
        // more the floating bar shows, and the alpha keeps its last value.
        if(scrollY >= WeatherH){
        	tab.isOverFloatY = true;
        	tab.ll_search_float.setVisibility(View.VISIBLE);
        }else{
        	tab.isOverFloatY = false;
        	tab.ll_search_float.setVisibility(View.GONE);
        	ll_weather.setAlpha(1 - (float)scrollY / WeatherH);
        }
    }

	/**
	* 判断当前的listview滚动状态
	*/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests tagged with the activity are paused during touch scrolls and flings, and
		// resumed only when the list is idle.
		Picasso picasso = Picasso.with(mActivity);
		if (scrollState == SCROLL_STATE_IDLE) {
			tab.isScrolling = false;
			picasso.resumeTag(mActivity);
		} else {
			tab.isScrolling = true;
		    picasso.pauseTag(mActivity);
		}
	}
    
    /**
     * Adds up the recorded heights of every position before the first visible one, then subtracts
     * that row's top. For example, a 530-pixel header at position 0, with row 1 first visible at
     * top -40, gives 530 + 40 = 570. A position never recorded, such as a row skipped by a fast
     * fling, adds 0, so the result can come out low.
     */
    private int getListViewScrollY(){
    	if(null == recordSp){//SparseArray
            return 0;
        }
        int height = 0;
        for(int i = 0;i < mCurrentfirstVisibleItem;i++){
        	ItemRecod itemRecord = (ItemRecod)recordSp.get(i);
        	if(null != itemRecord){//应该是当前项之前的项
        		height += itemRecord.height;
        	};
        }
        ItemRecod itemRecod = (ItemRecod)recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height-itemRecod.top;
    }
    
    /**
     * Height and top offset of one row, taken the last time it was the first visible child.
     */
    class ItemRecod{
    	int height = 0;//item的高度
    	int top = 0;//item距离顶部偏移量
    }
    
    /**
     * 修改状态栏颜色
     */
	private void modifyNotificationBarColor(int colorRes) {
    	// Each call builds a new tint manager bound to the activity, turns status bar tinting on,
    	// and applies the given color resource.
    	SystemBarTintManager mTintManager = new SystemBarTintManager(mActivity);
    	// 激活状态栏
    	mTintManager.setStatusBarTintEnabled(true);
    	// 设置状态栏颜色
    	mTintManager.setStatusBarTintResource(colorRes);
	}
	
	/**
	 * Does nothing when no receiver has been assigned to the public weatherReceiver field or the
	 * activity is missing.
	 */
	public void unregisterReceiver(){
    	if(weatherReceiver != null && mActivity != null)
    		mActivity.unregisterReceiver(weatherReceiver);
	}
}
