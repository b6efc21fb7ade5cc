/*
 * Shows push notifications from any thread. The public entry point packs the push fields into a
 * Message, and a Handler on the main looper unpacks them and builds a notification whose layout
 * depends on the push type: 1 to 3 plain, 7 with a download view, 8 expanded with an optional
 * large image, 9 image-only. Every variant plays sound only from 08:00 to 22:59 and adds a
 * non-clearable flag when clear is false. Each sends taps to CommonService with action "i", posts
 * under id (int) id + 10000 and then logs the show. One instance is shared through getInstance.
 */
package com.selravel.browser.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.service.CommonService;

import java.util.Calendar;

public class NotificationManager {
    private String Tag = this.getClass().getSimpleName();

    private Context mContext;
    private MyHandler mHandler;
    /**
     * The platform manager is fully qualified because this class's own name, NotificationManager,
     * shadows it inside this file.
     */
    private android.app.NotificationManager mNotificationManager;

    private NotificationManager() {
        mContext = MyApp.getInstance().getApplicationContext();

        // The handler is bound to the application context's main looper, so notifications are
        // built on the main thread whatever thread calls showPushMessageNotification.
        mHandler = new MyHandler(mContext);
        mNotificationManager = (android.app.NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * This is an inner, non-static class, so its methods read the outer mContext and
     * mNotificationManager directly.
     */
    class MyHandler extends Handler {

        private final static int MSG_SHOW_PUSH_NOTIFICATION = 2;

        public MyHandler(Context appContext) {
            super(appContext.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_SHOW_PUSH_NOTIFICATION is handled, and any other what code is ignored.
            switch (msg.what) {
                case MSG_SHOW_PUSH_NOTIFICATION: {
                    // The type is read from the Bundle that the public method filled. A type
                    // outside 1-3 and 7-9 falls through, and the message is dropped without a
                    // notification.
                    int type = msg.getData().getInt("type");
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                            showPushMessageNotification(msg);
                            break;
                        case 7:
                            showPushMessageDownloadNotification(msg);
                            break;
                        case 8:
                            showPushMessageLargeNotification(msg);
                            break;
                        case 9:
                            // The image variant is defined on the outer class, hence the qualified
                            // call, and it receives the same Message.
                            NotificationManager.this.showPushMessageImageNotification(msg);
                            break;
                    }
                    break;
                }
                default:
                    break;
            }

        }

        /**
         * Copies every argument into the message's data Bundle under fixed keys that the show
         * methods read back. bigIcon is added only when non-null, and only the type 8 builder
         * reads it. sendMessage only queues the message, so this returns before the notification
         * appears.
         */
        public void showPushMessageNotification(int type, long id, String title, String content,
                                                Bitmap icon, boolean clear, String data, Bitmap bigIcon) {
            Message message = this.obtainMessage(MSG_SHOW_PUSH_NOTIFICATION);
            message.getData().putInt("type", type);
            message.getData().putLong("id", id);
            message.getData().putString("title", title);
            message.getData().putString("content", content);
            message.getData().putParcelable("icon", icon);
            message.getData().putBoolean("clear", clear);
            message.getData().putString("data", data);
            if (bigIcon != null) {
                message.getData().putParcelable("bigIcon", bigIcon);
            }
            sendMessage(message);
        }

        /**
         * Builds the plain variant from pushitem for types 1 to 3, with title, content, an
         * optional icon and the current time.
         */
        private void showPushMessageNotification(Message msg) {

            Bundle data = msg.getData();
            int type = data.getInt("type");
            long id = data.getLong("id");
            String title = data.getString("title");
            String content = data.getString("content");
            Bitmap icon = data.getParcelable("icon");
            boolean clear = data.getBoolean("clear");
            String webUrl = data.getString("data");
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.pushitem);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            Notification notification = null;
            if(Build.VERSION.SDK_INT >= 21) {
                notification = builder.setSmallIcon(R.drawable.notification_icon).build();
            } else {
                notification = builder.setSmallIcon(R.drawable.icon).build();
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = title;
            notification.when = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            // Sound is turned on only when the hour is 8 through 22. At 07:30 the hour is 7 and
            // the push is silent, at 22:59 it is 22 and plays, and from 23:00 it is silent again.
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (calendar.get(Calendar.HOUR_OF_DAY) > 7 && calendar.get(Calendar.HOUR_OF_DAY) < 23) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
            // When clear is false, FLAG_NO_CLEAR keeps the notification from being removed by
            // clear-all.
            if (!clear) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            // A tap opens CommonService with action "i" and carries type, id, title and the "data"
            // string for the service to act on.
            String actionName = "i";
            Bundle params = new Bundle();
            params.putInt("type", type);
            params.putLong("id", id);
            params.putString("title", title);
            params.putString("data", webUrl);
            Intent intent = CommonService.actionCommonServiceIntent(mContext, actionName, params);
            // The request code is id truncated to int. FLAG_UPDATE_CURRENT makes a later push with
            // the same id reuse this PendingIntent with the new extras.
            PendingIntent contentIntent = PendingIntent.getService(mContext, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            contentView.setTextViewText(R.id.push_title, title);
            contentView.setTextViewText(R.id.push_content, content);
            if (icon != null) {
                contentView.setImageViewBitmap(R.id.push_icon, icon);
            }
            contentView.setTextViewText(R.id.push_time, Util.getCurrentTime());

            notification.contentView = contentView;
            notification.contentIntent = contentIntent;

            // The notification id is offset from the push id. Id 5 becomes request code 5 and
            // notification 10005, and a second push with id 5 replaces the first. The show is
            // logged only after notify returns.
            mNotificationManager.notify((int) id + 10000, notification);
            StatisticsUtil.addPushShowLog(id);
        }

        /**
         * Builds the expanded variant. pushitem_3 becomes bigContentView, setLatestEventInfo fills
         * the collapsed view with plain title and content, and maximum priority is set.
         */
        private void showPushMessageLargeNotification(Message msg) {

            Bundle data = msg.getData();
            int type = data.getInt("type");
            long id = data.getLong("id");
            String title = data.getString("title");
            String content = data.getString("content");
            Bitmap icon = data.getParcelable("icon");
            Bitmap bigIcon = data.getParcelable("bigIcon");
            boolean clear = data.getBoolean("clear");
            String webUrl = data.getString("data");

            String actionName = "i";
            Bundle params = new Bundle();
            params.putInt("type", type);
            params.putLong("id", id);
            params.putString("title", title);
            params.putString("data", webUrl);
            Intent intent = CommonService.actionCommonServiceIntent(mContext, actionName, params);
            PendingIntent contentIntent = PendingIntent.getService(mContext, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.pushitem_3);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            Notification notification = null;
            if(Build.VERSION.SDK_INT >= 21) {
                notification = builder.setSmallIcon(R.drawable.notification_icon).build();
            } else {
                notification = builder.setSmallIcon(R.drawable.icon).build();
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = title;
            notification.priority = Notification.PRIORITY_MAX;
            notification.bigContentView = contentView;
            notification.contentIntent = contentIntent;

            notification.when = System.currentTimeMillis();
            notification.setLatestEventInfo(mContext, title, content, contentIntent);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (calendar.get(Calendar.HOUR_OF_DAY) > 7 && calendar.get(Calendar.HOUR_OF_DAY) < 23) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
            if (!clear) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            // The RemoteViews are filled after being attached as bigContentView. This works
            // because the notification holds the same object and notify runs only after these
            // calls.
            contentView.setTextViewText(R.id.push_title, title);
            contentView.setTextViewText(R.id.push_content, content);
            contentView.setTextViewText(R.id.push_time, Util.getCurrentTime());

            if (icon != null) {
                contentView.setImageViewBitmap(R.id.push_icon, icon);
            }
            // push_image is made visible only when a large image came in. Otherwise it keeps the
            // visibility set in the pushitem_3 layout.
            if (bigIcon != null) {
                contentView.setViewVisibility(R.id.push_image, View.VISIBLE);
                contentView.setImageViewBitmap(R.id.push_image, bigIcon);
            }

            mNotificationManager.notify((int) id + 10000, notification);
            StatisticsUtil.addPushShowLog(id);
        }

        /**
         * Builds the type 7 variant on pushitem_1. Unlike the plain variant, it sets no time text.
         */
        private void showPushMessageDownloadNotification(Message msg) {

            Bundle data = msg.getData();
            int type = data.getInt("type");
            long id = data.getLong("id");
            String title = data.getString("title");
            String content = data.getString("content");
            Bitmap icon = data.getParcelable("icon");
            boolean clear = data.getBoolean("clear");
            String webUrl = data.getString("data");
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.pushitem_1);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            Notification notification = null;
            if(Build.VERSION.SDK_INT >= 21) {
                notification = builder.setSmallIcon(R.drawable.notification_icon).build();
            } else {
                notification = builder.setSmallIcon(R.drawable.icon).build();
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = title;
            notification.when = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (calendar.get(Calendar.HOUR_OF_DAY) > 7 && calendar.get(Calendar.HOUR_OF_DAY) < 23) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
            if (!clear) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            String actionName = "i";
            Bundle params = new Bundle();
            params.putInt("type", type);
            params.putLong("id", id);
            params.putString("title", title);
            params.putString("data", webUrl);
            Intent intent = CommonService.actionCommonServiceIntent(mContext, actionName, params);
            PendingIntent contentIntent = PendingIntent.getService(mContext, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            contentView.setTextViewText(R.id.push_title, title);
            contentView.setTextViewText(R.id.push_content, content);
            if (icon != null) {
                contentView.setImageViewBitmap(R.id.push_icon, icon);
            }

            // The CommonService intent is bound only to the push_download view and not to
            // notification.contentIntent, so it fires from that view.
            contentView.setOnClickPendingIntent(R.id.push_download, contentIntent);

            notification.contentView = contentView;

            mNotificationManager.notify((int) id + 10000, notification);
            StatisticsUtil.addPushShowLog(id);
        }
    }

    /**
     * The instance is created on the first getInstance call and never reset. The constructor needs
     * MyApp's instance to exist already.
     */
    private static NotificationManager mInstance = null;

    public static NotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationManager();
        }
        return mInstance;
    }

    private final static int NOTIFICATION_APP_UPDATE = 1;

    /**
     * Public entry point. It only queues a message, so it can be called off the main thread.
     */
    public void showPushMessageNotification(int type, long id, String title, String content,
                                            Bitmap icon, boolean clear, String data, Bitmap bigIcon) {
        mHandler.showPushMessageNotification(type, id, title, content, icon, clear, data, bigIcon);
    }

    /**
     * Builds the type 9 variant on pushitem_2, which shows only the icon. MyHandler calls it on
     * the main thread with the queued Message.
     */
    public void showPushMessageImageNotification(Message msg) {
        Bundle data = msg.getData();
        int type = data.getInt("type");
        long id = data.getLong("id");
        String title = data.getString("title");
        data.getString("content");
        Bitmap icon = data.getParcelable("icon");
        boolean clear = data.getBoolean("clear");
        String webUrl = data.getString("data");
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.pushitem_2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Notification notification = null;
        if(Build.VERSION.SDK_INT >= 21) {
            notification = builder.setSmallIcon(R.drawable.notification_icon).build();
        } else {
            notification = builder.setSmallIcon(R.drawable.icon).build();
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A null or empty title is replaced by a fixed default before it becomes the ticker text
        // and the title in the tap extras. The other variants pass the title through as given.
        if (TextUtils.isEmpty(title)) {
            title = "新消息";
        }
        notification.tickerText = title;
        notification.when = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (calendar.get(Calendar.HOUR_OF_DAY) > 7 && calendar.get(Calendar.HOUR_OF_DAY) < 23) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        if (!clear) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }

        String actionName = "i";
        Bundle params = new Bundle();
        params.putInt("type", type);
        params.putLong("id", id);
        params.putString("title", title);
        params.putString("data", webUrl);
        Intent intent = CommonService.actionCommonServiceIntent(mContext, actionName, params);
        PendingIntent contentIntent = PendingIntent.getService(mContext, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        contentView.setImageViewBitmap(R.id.push_icon, icon);

        notification.contentView = contentView;
        notification.contentIntent = contentIntent;

        mNotificationManager.notify((int) id + 10000, notification);
        StatisticsUtil.addPushShowLog(id);
    }

}
