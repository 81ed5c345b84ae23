/*
 * Turns push broadcasts into system notifications. onReceive reads the data extra, parses it into
 * a PushMsg and, by msgType, picks one of three builders. The builders differ only in the screen
 * opened on tap: HomeActivity, MainActivity with the trip id, or MessageCentreActivity. All three
 * post under notification id -100, so a new push replaces the one still shown instead of stacking.
 * Each notification plays the default sound, uses default priority and is dismissed when tapped.
 */
package com.alrofen.playtrip2_guide;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alrofen.playtrip2_guide.bean.PushMsg;

public class PushMsgReceiver extends BroadcastReceiver {
    private void showNotification(Context context, String title,
            String content, String tip) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        NotificationManager mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent openPushIntent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP closes any screens that sit above an existing HomeActivity in the task.
        openPushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 10001 is shared by all three builders, so PendingIntents for the same
        // target screen match, and FLAG_UPDATE_CURRENT swaps in the newest intent's extras.
        PendingIntent openPush = PendingIntent.getActivity(context, 10001,
                openPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setDefaults(1) selects the default sound, and setPriority(0) is default priority.
        mBuilder.setContentTitle(title).setContentText(content)
                .setTicker(tip).setAutoCancel(true).setDefaults(1)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notifacation_selected)
                .setPriority(0)
                .setContentIntent(openPush);
        // Id -100 is shared with the other two builders, so each push replaces whatever
        // notification any of them posted before.
        mManager.notify(-100, mBuilder.build());
    }
    
    private void showTripNotification(Context context, String title,
            String content, String tip, long tripId) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        NotificationManager mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent openPushIntent = new Intent(context, MainActivity.class);
        // jumpType 2 and tripId tell MainActivity which trip to open. With the shared request code
        // and FLAG_UPDATE_CURRENT, the pending intent carries the tripId of the latest push.
        openPushIntent.putExtra("jumpType", 2);
        openPushIntent.putExtra("tripId", tripId);
        openPushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openPush = PendingIntent.getActivity(context, 10001,
                openPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(title).setContentText(content)
                .setTicker(tip).setAutoCancel(true).setDefaults(1)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notifacation_selected)
                .setPriority(0)
                .setContentIntent(openPush);
        mManager.notify(-100, mBuilder.build());
    }
    
    private void showMessageNotification(Context context, String title,
            String content, String tip) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        NotificationManager mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Taps open the message centre instead of a trip.
        Intent openPushIntent = new Intent(context, MessageCentreActivity.class);
        openPushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openPush = PendingIntent.getActivity(context, 10001,
                openPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(title).setContentText(content)
                .setTicker(tip).setAutoCancel(true).setDefaults(1)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notifacation_selected)
                .setPriority(0)
                .setContentIntent(openPush);
        mManager.notify(-100, mBuilder.build());
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty data extra is ignored without logging.
        String msg = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(msg)) {
            // Parse exceptions and null parse results are both only logged; no notification is
            // shown.
            try {
                PushMsg pushMsg = PushMsg.parse(msg);
                if (pushMsg != null) {
                    Log.d("PushMsgReceiver.java", "收到新的通知:" + pushMsg);
                    String msgType = pushMsg.msgType;
                    // Comparing from the constant side sends a null msgType to the unknown branch
                    // instead of throwing. The first seven types use fixed title and text, the
                    // next six show the pushed content as text, and all thirteen open the trip.
                    if ("NEW_TASK".equals(msgType)) {
                        showTripNotification(context, "您的通知有更新", "您的通知有更新",
                                "点击查看", pushMsg.tripId);
                    } else if ("NEW_ALARM_TASK".equals(msgType)) {
                        showTripNotification(context, "您收到了闹钟通知", "您收到了闹钟通知",
                                "点击查看", pushMsg.tripId);
                    } else if ("NEW_FEEDBACK".equals(msgType)) {
                        showTripNotification(context, "有游客阅读了通知", "有游客阅读了通知",
                                "点击查看", pushMsg.tripId);
                    } else if ("NEW_MSG".equals(msgType)) {
                        showTripNotification(context, "收到新消息", "您收到了新的消息",
                                "点击查看", pushMsg.tripId);
                    } else if ("NEW_GROUP_MSG".equals(msgType)) {
                        showTripNotification(context, "收到新群聊消息", "您收到了新的群聊消息",
                                "点击查看", pushMsg.tripId);
                    } else if ("MEMBER_ACTIVE".equals(msgType)) {
                        showTripNotification(context, "有新成员加入", "您的旅途有新成员进入",
                                "点击查看", pushMsg.tripId);
                    } else if ("MEMBER_DEACTIVE".equals(msgType)) {
                        showTripNotification(context, "有成员下线", "您的旅途有成员离线",
                                "点击查看", pushMsg.tripId);
                    } else if ("NEW_ARRANGEMENT".equals(msgType)) {
                        showTripNotification(context, "您的旅程安排有更新", pushMsg.content,
                                "点击查看", pushMsg.tripId);
                    } else if ("UPDATE_TRIP_INFO".equals(msgType)) {
                        showTripNotification(context, "团信息有更新", pushMsg.content,
                                "点击查看", pushMsg.tripId);
                    } else if ("ADD_OR_DELETE_TOURIST".equals(msgType)) {
                        showTripNotification(context, "团信息有更新", pushMsg.content,
                                "点击查看", pushMsg.tripId);
                    } else if ("ADD_OR_DELETE_TOURIST_GROUP".equals(msgType)) {
                        showTripNotification(context, "团信息有更新", pushMsg.content,
                                "点击查看", pushMsg.tripId);
                    } else if ("UPDATE_BILL_CHECK_STATUS".equals(msgType)) {
                        showTripNotification(context, "团信息有更新", pushMsg.content,
                                "点击查看", pushMsg.tripId);
                    } else if ("UPDATE_GROUO_INFO".equals(msgType)) {
                        showTripNotification(context, "组信息有更新", pushMsg.content,
                                "点击查看", pushMsg.tripId);
                    } else if ("NEW_TRIP_CREATED".equals(msgType)) {
                        // These three types pass no trip id and open the home screen; the last two
                        // use the content as both title and text.
                        showNotification(context, "您有新的团", pushMsg.content,
                                "点击查看");
                    } else if ("ERP_FINANCIAL_MSG".equals(msgType)) {
                        showNotification(context, pushMsg.content,
                                pushMsg.content, "点击查看");
                    } else if ("TRIP_CANCEL".equals(msgType)) {
                        showNotification(context, pushMsg.content,
                                pushMsg.content, "点击查看");
                    } else if ("NEW_LOCATION_MESSAGE".equals(msgType)) {
                        // Only this type uses the message-centre builder.
                        showMessageNotification(context, pushMsg.content,
                                pushMsg.content, "点击查看");
                    } else {
                        // Unknown types are logged and dropped without a notification.
                        Log.d("Alrofen", "收到未知消息类型：" + pushMsg);
                    }
                } else {
                    Log.d("Alrofen", "收到错误的推送消息:" + msg);
                }
            } catch (Exception e) {
                Log.d("Alrofen", "收到错误的推送消息:" + msg);
                e.printStackTrace();
            }
        }
    }
}
