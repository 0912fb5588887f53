/*
 * Shows one progress notification that is updated in place. The constructor creates the channel
 * and a single builder, start posts the notification with a title and an indeterminate bar, and
 * stop reposts it under the same id with the bar removed and a text line added. Because both calls
 * reuse one builder and one id, stop replaces the notification posted by start instead of adding a
 * second one.
 */
package com.rallarix.killerskin.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.rallarix.killerskin.R;

public class NotificationLoading {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder builder;
    private Context context;
    private int notificationId;

    public NotificationLoading(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        String NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.notification_channel_server);
        mNotifyManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this.context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.logo_small)
                .setColor(this.context.getResources().getColor(R.color.colorPrimary));
        // The second setDefaults replaces the first, so DEFAULT_ALL (sound, vibration and lights)
        // is what applies.
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);

        // Both checks set the same high priority; on Android 8 and later the channel importance
        // governs instead, and that importance is low.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel id also serves as its visible name; creating a channel whose id already
            // exists does not add a second channel.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, importance);
            mNotifyManager.createNotificationChannel(mChannel);
        }
    }

    public void start(String title) {
        builder.setContentTitle(title);
        // A maximum of 0 with indeterminate true shows a moving bar with no fixed progress.
        builder.setProgress(0, 0, true);
        mNotifyManager.notify(notificationId, builder.build());
    }

    public void stop(String title) {
        builder.setContentText(title);
        // Passing 0, 0 and false removes the bar, while the title set by start stays on the
        // builder.
        builder.setProgress(0, 0, false);
        mNotifyManager.notify(notificationId, builder.build());
    }
}
