/*
 * Hosts a two-page pager of finished and in-progress downloads, with tab headers above it and a
 * cancel and a clear-all button. Page 0 is the downloaded fragment and page 1 the downloading
 * fragment, fixed by the order they are added to the fragments list. Tab clicks, page changes and
 * clear-all all go through that index. Clear-all is enabled only when the current page has
 * entries, and fragments report their sizes back through the public update methods, reachable
 * through the static instance while the activity exists. Back first leaves a fragment's delete
 * mode before it closes the screen.
 */
package com.selravel.browser.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.model.adapters.DownLoadPagerAdapter;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.fragment.DownLoadedFragment;
import com.selravel.browser.ui.fragment.DownLoadingFragment;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载管理界面
 */
public class DownLoadManagerActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_downloaded;
    private TextView tv_downloading;
    private View view_downloaded_index;
    private View view_downloading_index;
    private NoScrollViewPager viewpager;
    private DownLoadedFragment downLoadedFragment;
    private DownLoadingFragment downLoadingFragment;
    private List<Fragment> fragments;
    private RelativeLayout rl_downloading;
    private RelativeLayout rl_downloaded;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv_delete_num;
    private boolean isDeleteMode;
    private ImageView iv_delete;
    private ImageView iv_select_all;
    private ImageView iv_point_tip;
    /**
     * Set at the end of onCreate and cleared in onDestroy, so callers must check it for null
     * before use.
     */
    public static DownLoadManagerActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, the only point at which a window
        // feature can still be added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager_view);
        initView();
        checkDownloading();
        instance = this;
    }

    /**
     * Shows the network-change tip only when the device is connected but not on Wi-Fi, downloads
     * are in progress and the last recorded state was Wi-Fi; it then records that the state is no
     * longer Wi-Fi. For example, with the flag true and two items in the map on mobile data, the
     * tip appears once, and a second call finds the flag false and shows nothing. Nothing here
     * sets the flag back to true.
     */
    public void checkDownloading() {
        final Map<String, DownloadItem> downLoadingMap = Controller.getInstance().downLoadingMap;
        if (NetworkUtils.isConnected(getApplicationContext()) && !NetworkUtils.isWifiConnected
                (getApplication())) {
            if (downLoadingMap != null && downLoadingMap.size() > 0 && Constants.preNetStateisWifi) {
                NetChangeDownloadTipDialog.actionNetChangeDownloadTipDialog(getApplicationContext());
            }
            Constants.preNetStateisWifi = false;
        }
    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back_view);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.Main_MenuDownload_manage);
        iv_point_tip=(ImageView)findViewById(R.id.iv_point_tip);
        iv_point_tip.setVisibility(View.GONE);
        tv_downloaded = (TextView) findViewById(R.id.tv_left_index);
        tv_downloaded.setText(R.string.has_downloaded);
        tv_downloading = (TextView) findViewById(R.id.tv_right_index);
        tv_downloading.setText(R.string.is_downloading);
        view_downloaded_index = findViewById(R.id.view_left_index);
        view_downloading_index = findViewById(R.id.view_right_index);
        // rl_downloading is bound to the left header, which onClick routes to page 0, the
        // downloaded list; rl_downloaded is the right header, page 1.
        rl_downloading = (RelativeLayout) findViewById(R.id.rl_left_index);
        rl_downloaded = (RelativeLayout) findViewById(R.id.rl_right_index);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        // Only the cancel and clear-all buttons are used; the other two stay hidden.
        tv3.setVisibility(View.GONE);
        tv4.setVisibility(View.GONE);
        tv1.setText(R.string.btn_cancel);
        tv2.setText(R.string.clear_all);
        rl_downloading.setOnClickListener(this);
        rl_downloaded.setOnClickListener(this);
        // Runs before the fragments exist, so its null checks skip the clear-all update and only
        // the tab styling is applied.
        changeViewPagerIndex(0);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                changeViewPagerIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        downLoadedFragment = new DownLoadedFragment();
        downLoadingFragment = new DownLoadingFragment();
        // The list order sets the page indices, 0 for downloaded and 1 for downloading, and every
        // index check in this class relies on it.
        fragments = new ArrayList<Fragment>();
        fragments.add(downLoadedFragment);
        fragments.add(downLoadingFragment);
        DownLoadPagerAdapter adapter=new DownLoadPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);


    }

    /**
     * Marks the chosen tab with its underline and bold text, and enables clear-all only when that
     * page's fragment reports a non-zero size; any index other than 0 or 1 changes nothing.
     */
    private void changeViewPagerIndex(int currentPagerIndex) {
        switch (currentPagerIndex) {
            case 0:
                view_downloaded_index.setVisibility(View.VISIBLE);
                view_downloading_index.setVisibility(View.INVISIBLE);
                tv_downloading.setTypeface(Typeface.DEFAULT);
                tv_downloaded.setTypeface(Typeface.DEFAULT_BOLD);
                if (downLoadedFragment != null) {
                    tv2.setEnabled(downLoadedFragment.getSize() == 0 ? false : true);
                }
                break;
            case 1:
                view_downloading_index.setVisibility(View.VISIBLE);
                view_downloaded_index.setVisibility(View.INVISIBLE);
                tv_downloaded.setTypeface(Typeface.DEFAULT);
                tv_downloading.setTypeface(Typeface.DEFAULT_BOLD);
                if (downLoadingFragment != null) {
                    tv2.setEnabled(downLoadingFragment.getSize() == 0 ? false : true);
                }
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the new-downloaded-task flag to false each time this screen is paused.
        SharedPreferenceUtil.saveBooleanData(getApplicationContext(), DownloadItem
                .HAS_NEW_DOWNLOADED_TASK, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_1:
                finish();
                break;
            case R.id.tv_2:
                // Clear-all acts only on the page being shown.
                int currentItem = viewpager.getCurrentItem();
                if (currentItem == 0) {
                    downLoadedFragment.deleteAll();
                } else if (currentItem == 1) {
                    downLoadingFragment.deleteAll();
                }
                break;
            case R.id.iv_back_view:
                finish();
                break;
            case R.id.rl_left_index:
                viewpager.setCurrentItem(0);
                break;
            case R.id.rl_right_index:
                viewpager.setCurrentItem(1);
                break;
        }

    }

    private void showDeleteDialog() {

        CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {
            @Override
            public void OKClick() {
                int index = viewpager.getCurrentItem();
                if (index == 0) {
                    DownLoadingFragment downLoadingFragment = (DownLoadingFragment) fragments.get
                            (index);
                    downLoadingFragment.deleteData(true);
                } else {
                    if (index == 1) {
                        DownLoadedFragment downLoadedFragment = (DownLoadedFragment) fragments.get
                                (index);
                        downLoadedFragment.deleteData(true);
                    }

                }
            }

            @Override
            public void CancelClick() {
                return;
            }
        });
        customDeleteDialog.setTitle(R.string.delete_title_tip);
        customDeleteDialog.setMessage(R.string.delete_messge_tip);

        customDeleteDialog.show();

    }

    @Override
    public void onBackPressed() {
        // Back is consumed while the current page's fragment is in delete mode: the first press
        // turns delete mode off, and the next one leaves the screen.
        int index = viewpager.getCurrentItem();
        if (index == 0) {
            DownLoadedFragment downLoadedFragment = (DownLoadedFragment) fragments.get
                    (index);
            if (downLoadedFragment.getDeleteMode()) {
                downLoadedFragment.setDeleteMode(false);
            } else {
                super.onBackPressed();
            }
        } else {
            if (index == 1) {
                DownLoadingFragment downLoadingFragment = (DownLoadingFragment) fragments.get
                        (index);
                if (downLoadingFragment.getDeleteMode()) {
                    downLoadingFragment.setDeleteMode(false);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }


    public void setDeleteMode(boolean deleteMode) {
    }

    public void updateDeleteNum(int size, int totalSize) {
    }


    /**
     * Fragments report their sizes here; the button follows the downloaded count only while page 0
     * is shown, so a size of 0 on page 0 disables clear-all, while on page 1 it is ignored.
     */
    public void updateDownLoadedSize(int size) {
        if (viewpager.getCurrentItem() == 0) {
            tv2.setEnabled(size == 0 ? false : true);
        }
    }

    public void updateDownLoadingSize(int size) {
        if (viewpager.getCurrentItem() == 1) {
            tv2.setEnabled(size == 0 ? false : true);
        }
        // The dot follows the downloading count on either page: three running tasks show it and
        // zero hides it.
        iv_point_tip.setVisibility(size>0?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference once the screen is destroyed, so it no longer points at this
        // activity.
        instance = null;
    }


}
