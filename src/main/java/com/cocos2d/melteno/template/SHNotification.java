package com.cocos2d.melteno.template;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.Res;

/**
 * While the game is in the background, one notification invites the player back; tapping it
 * opens the game.
 */
public class SHNotification {
    private static final int NOTIFICATION_ID = 1;

    /**
     * true posts the notification (the game went to the background), false cancels it.
     */
    public static void switchNotification(boolean on) {
        Context ctx = DGAdUtils.getContext();
        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        if (!on) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }

        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), Res.layout.notification);
        contentView.setTextViewText(Res.id.notification_contentView, ctx.getString(Res.string.tip_waiting));

        // SINGLE_TOP and CLEAR_TOP bring back the running game instead of starting a second one.
        Intent intent = new Intent(ctx, Res.launchActivityCls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist from API 26; the activity creates this one in onCreate.
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(ctx, ctx.getString(Res.string.default_notification_channel_id));
        } else {
            builder = new Notification.Builder(ctx);
        }
        builder.setSmallIcon(Res.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), Res.drawable.app_icon))
                .setColor(Color.parseColor(ctx.getString(Res.string.ic_color_notification_small)))
                .setContentTitle(ctx.getString(Res.string.app_name))
                .setContent(contentView)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
