/*
 * Shows a grid of site shortcuts whose data lives in the activity's shared adapterList, with a
 * trailing null entry drawn as the "add site" tile. Tapping a real tile opens its url in the
 * current tab when the network is up, and tapping the null tile opens a dialog that inserts a
 * user-added entry (type 2) just before it and stores it in the database. Edit state is the static
 * Constants.isEditState flag, shared with the adapter. becomeEditState removes the add tile and
 * makes every cell wobble, and delete and drag change only the in-memory list. deleteComplement
 * clears the flag, rewrites the whole table on a background thread and appends the add tile again.
 */
package com.selravel.browser.model.items;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.entity.HotWebInfo;
import com.selravel.browser.loadimage.FileIconHelper;
import com.selravel.browser.loadimage.FileIconLoader;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.Util;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * DESC: 网站导航界面自定义view
 */
public class GridNavigateWebPage extends FrameLayout implements AdapterView.OnItemClickListener,
        MainActivity.OnLoadedListener {
    /**
     * Root inflated from index_two_layout and added as this FrameLayout's only child.
     */
    private View mainView;
    private MainActivity mActivity;
    private MyDragGridView gridview;
    public GridAdapter mGridAdapter;
    /**
     * Kept in a field so the add dialog's button listeners, created before show(), can dismiss it.
     */
    private Dialog dialog;
    private GridViewListDB mGridViewListDB;
    /**
     * 主体界面抖动动画
     */
    private RotateAnimation mRotateAnimation;

    /**
     * 进入编辑状态前底部栏是否显示
     */
    private boolean flag;

    /**
     * 构造
     *
     * @param activity
     */
    public GridNavigateWebPage(MainActivity activity) {
        super(activity);
        this.mActivity = activity;
        // initView reads mActivity, so the assignment must come before it.
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {

        // Inflated without a parent and then attached with addView, so the layout root gets its
        // params from this FrameLayout.
        this.mainView = LayoutInflater.from(this.mActivity).inflate(R.layout.index_two_layout, null);
        this.addView(this.mainView);

        mGridViewListDB = new GridViewListDB(mActivity);
        gridview = (MyDragGridView) mainView.findViewById(R.id.gridview);
        // The adapter reads the grid's padding to size its cells, so the grid must be looked up
        // first.
        mGridAdapter = new GridAdapter(mActivity, gridview);
        View view = mainView.findViewById(R.id.view);
        // The spacer view's height becomes 48 passed through Util.dip2px plus the status bar
        // height; LinearLayout params are used, so the spacer's parent is expected to be a
        // LinearLayout.
        if (Build.VERSION.SDK_INT >= 19) {// 如果大于19 就增加动态高度
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.height = Util.dip2px(getContext(), 48) + getStatusBarHeight();
            view.setLayoutParams(param);
        }
        gridview.setAdapter(mGridAdapter);
        gridview.setOnItemClickListener(this);
        // 抖动动画
        mRotateAnimation = new RotateAnimation(-2, 2, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Each cell swings between -2 and +2 degrees about its top centre, 200 ms per sweep,
        // reversing without end until getView clears it outside edit state.
        mRotateAnimation.setDuration(200);
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mRotateAnimation.setRepeatMode(RotateAnimation.REVERSE);

        // Checking the list and registering the load listener happen under the MainActivity class
        // lock, so a load that holds the same lock cannot finish between the two steps and be
        // missed. A non-empty adapterList is only redrawn; an empty one is filled from listAll.
        synchronized (MainActivity.class) {
            if (mGridAdapter.getList().size() == 0) {
                mGridAdapter.addItems(mActivity.listAll);
            } else {
                mGridAdapter.notifyDataSetChanged();
            }
            mActivity.setOnLoadedListener(this);
        }
    }

    /**
     * 数据
     *
     * @param listAll
     */
    @Override
    public void onLoaded(ArrayList<HotWebInfo> listAll) {
        // Goes through addItems, so the whole list is replaced and the add tile appended again.
        mGridAdapter.addItems(listAll);
    }

    /**
     * item点击事件
     */

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Taps are ignored during edit state; the grid then only reacts to drag and delete.
        if (!Constants.isEditState) {
            // A null item is the add tile, which opens the add dialog instead of a page.
            HotWebInfo sHotWebInfo = mGridAdapter.getItem(position);
            if (sHotWebInfo != null) {
                if (NetworkStatus.getInstance().isConnected()) {
                    if (sHotWebInfo.icon == null && sHotWebInfo.bitmap == null) {
                    }
                    String url = sHotWebInfo.url;
                    // The open is recorded for statistics before the tab navigates.
                    StatisticsUtil.addOpenGridUrl(sHotWebInfo.id, sHotWebInfo.title, url);
                    mActivity.mTab.navigateToUrl(url);

                    // Looks up the tile's icon by its key; a null result leaves the activity's
                    // current icon unchanged.
                    FileIconLoader loader = new FileIconLoader(mActivity, null);
                    Bitmap bitmap = loader.getBitmapByKey(0, sHotWebInfo.icon, false);
                    if (bitmap != null) {
                        mActivity.setBitmapIcon(bitmap);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.net_unconnect, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                showAddWebDailog();
            }
        }
    }

    /**
     * 存储数据到数据库
     *
     * @param view
     * @param sHotWebInfo
     * @param bitmap
     */
    private void saveBitmap2DB(View view, HotWebInfo sHotWebInfo, Bitmap bitmap) {
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        // Scales are measured against a 116 x 153 cell, and the smaller one becomes the sample
        // size. Example: a 464 x 306 bitmap gives 4.0 and 2.0, so inSampleSize 2 and a 232 x 153
        // decode. When both ratios are below 1 the size truncates to 0, which BitmapFactory treats
        // as 1.
        float widthScale = (float) (bitmap.getWidth() * 1.0 / 116);
        float heightScale = (float) (bitmap.getHeight() * 1.0 / 153);
        // 将Bitmap转换成字节
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The source bitmap is recycled once its PNG bytes exist, so the caller must not draw it
        // afterwards.
        bitmap.recycle();
        byte[] bitmapByte = baos.toByteArray();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (widthScale > heightScale) {
            opts.inSampleSize = (int) heightScale;
        } else {
            opts.inSampleSize = (int) widthScale;
        }
        final Bitmap b = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, opts);
        // Posted to the ImageView so setImageBitmap runs on the UI thread, while the entry and
        // database row are updated on the calling thread.
        iv.post(new Runnable() {

            @Override
            public void run() {
                iv.setImageBitmap(b);
            }
        });
        sHotWebInfo.bitmap = b;
        mGridViewListDB.updateWebInfo(sHotWebInfo);
    }

    /**
     * 获取是否进入编辑状态
     *
     * @return
     */
    public boolean getIsEditState() {
        // Reads the static flag shared with GridAdapter, so both report the same state.
        return Constants.isEditState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // In edit state a down event sets the disallow-intercept flag on this view and its
        // ancestors for the rest of the gesture, so drags reach the grid; the intercept result
        // itself stays the default.
        if (action == MotionEvent.ACTION_DOWN && getIsEditState()) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 显示收藏地址对话框
     */
    private void showAddWebDailog() {
        dialog = new Dialog(mActivity, R.style.MCustomDialog);
        final View view = View.inflate(mActivity, R.layout.addwebdialog, null);
        final TextView ensure = (TextView) view.findViewById(R.id.tv_ensure);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final EditText et_url = (EditText) view.findViewById(R.id.addweb_url);
        final EditText et_name = (EditText) view.findViewById(R.id.addweb_name);
        et_url.setMaxLines(3);
        et_name.setMaxLines(3);
        ensure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are trimmed and both must be non-empty; otherwise the input_complete
                // toast shows and the dialog stays open.
                String url = et_url.getText().toString().trim();
                String name = et_name.getText().toString().trim();

                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
                    // Checks each entry's url before its title, so one that matches both reports
                    // the url; the null add tile is skipped.
                    for (HotWebInfo mInfo : mGridAdapter.getList()) {
                        if (mInfo != null && url.equals(mInfo.url)) {
                            Toast.makeText(mActivity, R.string.url_exist, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        } else if (mInfo != null && name.equals(mInfo.title)) {
                            Toast.makeText(mActivity, R.string.name_exist, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    // Type 2 marks a user-added entry: addItems never moves it to listDelete, and
                    // deleting it removes its database row at once.
                    HotWebInfo info = new HotWebInfo();
                    info.isdelete = false;
                    info.title = name;
                    info.url = url;
                    info.isnotweb = true;
                    // The id is one past the database's last id, not based on the in-memory list.
                    info.id = mGridViewListDB.getLastID() + 1;
                    info.type = 2;
                    // Inserted at size - 1, right before the trailing null add tile, which is
                    // present because this dialog opens only from that tile outside edit state.
                    mGridAdapter.getList().add(mGridAdapter.getList().size() - 1, info);
                    mGridAdapter.notifyDataSetChanged();
                    mGridViewListDB.addWebInfo(info, false, true);

                    // 隐藏虚拟键盘
                    InputMethodManager imm = (InputMethodManager) mActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden while the dialog's window token is still valid,
                    // before dismiss.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    dialog.dismiss();
                    StatisticsUtil.addGridNav(info.title, info.url);
                } else {
                    Toast.makeText(mActivity, R.string.input_complete, Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏虚拟键盘
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams slparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view, slparams);

        WindowManager windowManager = mActivity.getWindowManager();
        Window dialogWindow = dialog.getWindow();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        int height = 0;
        int width = 0;
        Configuration mConfiguration = this.getResources().getConfiguration();// 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // The width is 80% of the shorter screen side in either orientation, e.g. 864 px in
        // portrait on a 1080 x 1920 display. Only width is applied, and an undefined orientation
        // keeps the default width.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            height = (int) (display.getHeight() * 0.8);
            width = height;
            params.width = width;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (display.getWidth() * 0.8);
            height = width;
            params.width = width;
        }
        dialogWindow.setAttributes(params);// 使修改后的窗口宽度生效

        /**
         * 对话框显示时弹出软键盘
         */
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // 在dialog显示时弹出软键盘
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_url, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }

    public void updateAdapter() {
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * gridview适配器
     */
    public class GridAdapter extends BaseAdapter {
        /**
         * Cells are sized once from the screen at construction; rows is really the number of
         * columns.
         */
        private ViewGroup.LayoutParams mImageParams;
        private boolean isItemShow = false;
        /**
         * Set by exchange and cleared by the first getView of holdPosition, so the dropped cell is
         * hidden for one redraw unless isItemShow is true.
         */
        private boolean isChanged = false;
        boolean isVisible = true;
        public int remove_position = -1;
        private Context mContext;
        private LayoutInflater infalayout;
        private GridView mGridView;
        private int holdPosition;
        private int mWidth;
        private AbsListView.LayoutParams mParentParams;
        private int mImgWidth;
        public int rows = 4;// 设置gridview每行的个数

        public GridAdapter(Context context, GridView gridView) {
            mContext = context;
            mGridView = gridView;
            infalayout = LayoutInflater.from(mContext);
            // 适配横屏，屏幕宽度问题
            int displayWidth = 0;
            // In landscape the height, the shorter side, stands in for the width so cells keep
            // their portrait size. Example: 1080 px with 20 px padding on each side gives (1080 -
            // 40) / 4 = 260 px cells and 260 / 5 * 3 = 156 px icons.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayWidth = mContext.getResources().getDisplayMetrics().heightPixels;
            } else {
                displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            }
            mWidth = (displayWidth - mGridView.getPaddingLeft() - mGridView.getPaddingRight()) / rows;
            mParentParams = new AbsListView.LayoutParams(mWidth, AbsListView.LayoutParams.WRAP_CONTENT);
            mImgWidth = mWidth / 5 * 3;
        }

        /**
         * The adapter keeps no list of its own; every read and write goes to the activity's
         * adapterList.
         */
        public List<HotWebInfo> getList() {
            return mActivity.adapterList;
        }

        /**
         * 清空数据
         */
        public void removeItems() {
            if (getList() != null) {
                getList().clear();
            }
        }

        /**
         * 添加数据
         *
         * @param items
         */
        public void addItems(ArrayList<HotWebInfo> items) {
            // Rebuilds both lists: entries that are not user-added and are flagged deleted go to
            // listDelete, every other entry is shown, and a null is appended as the add tile.
            removeItems();
            mActivity.listDelete.clear();
            for (HotWebInfo webInfo : items) {
                if (webInfo.type != 2 && webInfo.isdelete) {
                    mActivity.listDelete.add(webInfo);
                } else {
                    getList().add(webInfo);
                }
            }
            getList().add(null);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public HotWebInfo getItem(int position) {
            return getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final int indexList = position;
            final int indexGrid = position;
            // convertView is ignored and a new cell is inflated on each call, so no listener or
            // animation carries over from a recycled view.
            convertView = infalayout.inflate(R.layout.item, null);
            convertView.setLayoutParams(mParentParams); // 设置GridView的高度
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImgWidth, mImgWidth);
            // Centres the icon: with 260 px cells and 156 px icons the left margin is 52 px. The
            // floating image and the icon share these params.
            lp.leftMargin = (mWidth - mImgWidth) / 2;
            lp.topMargin = Util.dip2px(mActivity, 16);
            ImageView iv_float = (ImageView) convertView.findViewById(R.id.iv_float);
            iv_float.setLayoutParams(lp);
            ImageView img = (ImageView) convertView.findViewById(R.id.iv_icon);
            img.setLayoutParams(lp);
            ImageView delete = (ImageView) convertView.findViewById(R.id.iv_deleteweb);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_title);

            HotWebInfo sHotWebInfo = getItem(position);

            convertView.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            if (sHotWebInfo != null) {// 普通item
                if (isChanged && (position == holdPosition) && !isItemShow) {
                    convertView.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    isChanged = false;
                } else {
                    // Icon order: the icon key through FileIconHelper, then the default drawable
                    // if there is no bitmap, else the stored bitmap.
                    if (sHotWebInfo.icon != null) {
                        FileIconHelper.getInstance().setIcon(img, sHotWebInfo.icon);
                    } else if (sHotWebInfo.bitmap == null) {
                        img.setImageResource(R.drawable.icon);
                    } else {
                        img.setImageBitmap(sHotWebInfo.bitmap);
                    }
                    tv.setText(sHotWebInfo.title);
                }
            } else {// 添加Item
                img.setImageResource(R.drawable.lk_gridviewadd);
                tv.setText(R.string.lk_addweb);
            }
            // Every cell present wobbles and gets a delete handler; the add tile is absent here
            // because becomeEditState removed it.
            if (Constants.isEditState) {
                convertView.startAnimation(mRotateAnimation);
                // 删除
                delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The delete button confirms removal of this cell's list position.
                        showDeleteDialog(indexList, parent.getChildAt(indexGrid));
                    }
                });
            } else {
                delete.setVisibility(View.GONE);
                convertView.clearAnimation();
            }

            return convertView;
        }

        /**
         * 删除对话框
         */
        private void showDeleteDialog(final int position, final View convertView) {
            CustomDeleteDialog dialog = new CustomDeleteDialog(mActivity, new CustomDeleteDialog.DialogButtonListener() {
                @Override
                public void OKClick() {
                    HotWebInfo info = getList().get(position);
                    // Entries that are not user-added stay on record: flagged and queued in
                    // listDelete so deleteComplement writes them back. User-added entries leave
                    // the database at once.
                    if (info.type != 2) {// 非收藏数据，仅标记删除
                        info.isdelete = true;
                        mActivity.listDelete.add(info);
                    } else {// 收藏数据
                        mGridViewListDB.deleteWebInfo(info);
                    }
                    getList().remove(position);
                    // Deleting the last entry ends edit state through deleteComplement, which also
                    // brings back the add tile.
                    if (getList().size() == 0) {
                        GridNavigateWebPage.this.invalidate();
                        deleteComplement();
                    } else {
                        mGridAdapter.notifyDataSetChanged();
                    }


                }

                @Override
                public void CancelClick() {
                }
            });
            dialog.setTitle(R.string.lk_prompt);
            dialog.setMessage(R.string.dialog_is_delete);
            dialog.show();
        }

        public void setShowDropItem(boolean show) {
            isItemShow = show;
        }

        /**
         * Moves one entry by inserting a copy then removing the original. Example on [A,B,C,D,E],
         * drag 1 to 3: add B at 4 giving [A,B,C,D,B,E], remove index 1 giving [A,C,D,B,E]. Drag 3
         * to 1: add D at 1, remove index 4, giving [A,D,B,C,E]. On an index error the list is just
         * redrawn, and isChanged is set either way.
         */
        public void exchange(int dragPosition, int dropPosition) {
            holdPosition = dropPosition;
            HotWebInfo item = getItem(dragPosition);
            if (dragPosition < dropPosition) {
                try {
                    getList().add(dropPosition + 1, item);
                    getList().remove(dragPosition);
                } catch (Exception e) {
                    mGridAdapter.notifyDataSetChanged();
                }
            } else {
                try {
                    getList().add(dropPosition, item);
                    getList().remove(dragPosition + 1);
                } catch (Exception e) {
                    mGridAdapter.notifyDataSetChanged();
                }
            }
            isChanged = true;
        }

        /**
         * 设置进入编辑状态
         *
         * @param state
         */
        public void setIsEditState(boolean state) {
            // Writes the static flag that onItemClick, getView and the outer view all read.
            Constants.isEditState = state;
        }

        /**
         * 获取下是否进入编辑状态
         *
         * @return
         */
        public boolean getIsEditState() {
            return Constants.isEditState;
        }

        /**
         * 进入编辑状态
         */
        public void becomeEditState() {
            // Records in the outer flag whether the bottom bar was showing, so deleteComplement
            // restores it only in that case.
            if (mActivity.isBottomBarState()) {
                flag = true;
            } else {
                flag = false;
            }
            setIsEditState(true);
            mActivity.getTabMain().setSearchEnable(false);
            // Removes the null add tile so it cannot be dragged or deleted, and search is disabled
            // until editing ends.
            getList().remove(null);
            notifyDataSetChanged();
            mActivity.hideBottomBar();
        }
    }

    /**
     * 完成编辑状态
     */
    public void deleteComplement() {
        Constants.isEditState = false;
        mActivity.getTabMain().setSearchEnable(true);
        // Both lists are copied on the UI thread before the add tile is appended again, so the
        // worker writes a fixed snapshot with no null entry.
        final List<HotWebInfo> list = new ArrayList<HotWebInfo>();
        list.addAll(mGridAdapter.getList());
        final List<HotWebInfo> deleted = new ArrayList<HotWebInfo>(mActivity.listDelete);
        new Thread() {

            @Override
            public void run() {
                // The table is cleared and rewritten with the shown entries followed by the
                // flagged ones, so deleted entries stay stored with isdelete set and addItems
                // filters them out on the next load.
                mGridViewListDB.deleteAll();
                mGridViewListDB.addAll(list);
                mGridViewListDB.addAll(deleted);
            }
        }.start();
        if (flag) {
            mActivity.showBottomBar();
        }
        mGridAdapter.getList().add(null);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any drag in progress on the grid is stopped when the configuration changes.
        gridview.stop();// 配置变化时停止动画
    }

    /**
     * 方法描述：getStatusBarHeight方法, 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        // Reads the status_bar_height resource id by reflection from the platform's internal dimen
        // class; any failure is printed and 0 is returned, leaving the spacer at the 48 height
        // alone.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int id = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = mActivity.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
