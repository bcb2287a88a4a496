/*
 * Shows push content as a system notification. sendNotification makes sure the notification
 * channel exists, builds a notification whose tap fires the given intent as a PendingIntent, and
 * posts it. Each step runs in that order on every call, and the VdsAgent calls around the
 * PendingIntent and notify steps pass the same arguments on for tracking.
 */
package com.lanvavia.nnyc.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.PushData
import com.growingio.android.sdk.autoburry.VdsAgent

object NotifycationManager {
    /**
     * The builder and the channel must use the same id, or on Android 8 and later the notification
     * is not shown.
     */
    private const val CHANNEL_ID = "1"
    private const val CHANNEL_NAME = "channel_name"
    fun sendNotification(
        context: Context?,
        intent: Intent?,
        pushData: PushData
    ) {
        context?.let {
            val notificationManager =
                it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            createNotificationChannel(notificationManager)
            val notification = createNotification(it, intent, pushData)
            // The id is always 0, so each new push replaces the one already shown instead of
            // stacking.
            notificationManager.notify(0, notification)
            VdsAgent.onNotify(notificationManager, 0, notification)
        }
    }


    private fun createNotification(
        context: Context,
        intent: Intent?,
        pushData: PushData
    ): Notification {
        VdsAgent.onPendingIntentGetActivityShortBefore(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and overwrites its
        // extras with the newest intent's.
        val pending = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        VdsAgent.onPendingIntentGetActivityShortAfter(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT,
            pending
        )
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentIntent(pending)
            .setContentTitle(pushData.title)
            .setContentText(pushData.content)
            .setSmallIcon(R.drawable.icon_logo_small)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setDefaults(-1)
        val notification = builder.build()
        return notification
    }

    /**
     * This runs on every send; creating a channel whose id already exists does not reset settings
     * the user changed for it.
     */
    private fun createNotificationChannel(mNotificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT < 26) { //适配安卓8
            return
        }
        val NOTIFICATION_CHANNEL_ID = CHANNEL_ID
        val NOTIFICATION_CHANNEL_NAME = CHANNEL_NAME
        val importance = NotificationManager.IMPORTANCE_DEFAULT //IMPORTANCE_HIGH表示紧急情况
        //设置渠道ID和渠道名称
        val mChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME, importance
        )
        //是否显示角标
        mChannel.setShowBadge(true)
        //是否在设备上开启闪灯
        mChannel.enableLights(true)
        //设置闪光灯颜色
        mChannel.lightColor = Color.RED
        //是否绕过免打扰模式
        mChannel.setBypassDnd(true)
        //是否让设备震动
        mChannel.enableVibration(true)
        //设置震动频率
        mChannel.vibrationPattern = longArrayOf(100, 200, 100)
        //设置锁屏可见性（在设置中显示公开，隐私，秘密三个选项）
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        //创建这个渠道
        mNotificationManager.createNotificationChannel(mChannel)
    }
}
