/*
 * Handles a download action for an information-flow ad group. When online and the group's type is
 * "3", it downloads the first ad app that is not installed, or it launches the first app if every
 * one is already installed.
 */
package com.selravel.browser.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.download.DownloadService;
import com.selravel.browser.entity.InformationAdItem;
import com.selravel.browser.entity.InformationFlow;
import com.selravel.browser.net.NetworkStatus;

public class JavaScriptinterface {
    private Context c;
    private InformationFlow mInfo;

    public JavaScriptinterface(Context context, InformationFlow info) {
        c = context;
        mInfo = info;

    }

    /**
     * Downloads the first ad app that is not installed yet, or launches the
     * first app when all of them are installed.
     */
    public void Down() {
        try {
            // When offline the call only shows a toast. Any exception is caught and printed,
            // including one from a null mInfo or a null item list.
            if (NetworkStatus.getInstance().isConnected()) {


                if (mInfo.type!=null&&mInfo.type.equals("3")){
                    boolean isAllDown = true;
                    // Items are checked in order. With [A installed, B missing, C missing] and a
                    // mounted card, B is downloaded with id 3 and the loop stops before C. Without
                    // a card the toast repeats for each missing item.
                    for (int i = 0; i < mInfo.infoAdItem.size(); i++) {
                        String down = mInfo.infoAdItem.get(i).packagename;
                        Log.e("dyr----------------","down = "+down);
                        boolean isInstalled = PackageUtil.isInstalledApk(c, down);
                        if (!isInstalled) {
                            isAllDown = false;
                            if (Util.isSDCardAvailable()) {
                                InformationAdItem banner = mInfo.infoAdItem.get(i);
                                DownloadService.downloadUrlWithId(c, 3, banner.itemurl, down);
                                break;
                            } else {
                                MyApp.getInstance().showToast(R.string.sdcard_unavailable);
                                // 提示用户要插sdcard卡
                            }
                        }
                    }
                    // The size check keeps get(0) from failing on an empty list, and isAllDown
                    // stays true only when no item was missing.
                    if (mInfo.infoAdItem.size() > 0) {
                        if (isAllDown) {
                            PackageUtil.startApp(mInfo.infoAdItem.get(0).packagename);
                        }
                    }
                }

            }
            else {
                Toast.makeText(c, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
