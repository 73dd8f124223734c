/*
 * Posts the app's notifications through NotificationManagerCompat, with both showNotification
 * forms leading into notify. The notification id decides which earlier one is replaced: redirect
 * pushes use the hash of the target activity's class name, order pushes use the order id, which
 * cancelNotification takes back. The same id is the PendingIntent request code, tying each
 * notification to its own tap intent.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import model.OrderInfo;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.OrderDetailActivity;

/**
 * The app's notifications: one per order (its id is the order id) and one per target
 * screen for the other pushes.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "epz_push";

    /** A notification that opens redirectIntent when tapped. */
    public static void showNotification(Context context, String title, String text, Intent redirectIntent) {
        // redirectIntent must name a component, since its class name is read; two pushes to the
        // same screen share an id, so the second replaces the first.
        notify(context, redirectIntent.getComponent().getClassName().hashCode(), title, text, redirectIntent);
    }

    /** A notification that opens the order's detail when tapped. */
    public static void showNotification(Context context, OrderInfo orderInfo, String title, String content) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("key_order_info", orderInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(context, orderInfo.id, title, content, intent);
    }

    public static void cancelNotification(Context context, int orderId) {
        NotificationManagerCompat.from(context).cancel(orderId);
    }

    private static void notify(Context context, int id, String title, String text, Intent intent) {
        // Channels exist from API 26 on; creating the channel again with the same id on each post
        // adds no second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // UPDATE_CURRENT puts the new extras, such as a newer order, into the PendingIntent kept
        // for this request code; IMMUTABLE is required from API 31 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon).setContentTitle(title).setContentText(text)
                .setContentIntent(pendingIntent).setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
