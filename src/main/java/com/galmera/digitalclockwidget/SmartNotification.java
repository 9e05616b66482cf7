/*
 * Posts an ongoing notification with a custom layout of four launcher buttons and a button that
 * opens MainActivity. For each slot i, showNotification reads an icon index, package name and
 * class name from the default SharedPreferences, under keys from Utility's parallel arrays. It
 * then wires that slot's button to a PendingIntent for the component. cancelNotification removes
 * the notification by the same Utility.NotificationID, and calling showNotification again replaces
 * the one already posted.
 */
package com.galmera.digitalclockwidget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class SmartNotification {


    private NotificationCompat.Builder notifyBuilder;


    private NotificationManager notificationManager;
    private Context context;

    public SmartNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void cancelNotification() {
        notificationManager.cancel(Utility.NotificationID);
    }

    public void showNotification() {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


        // The content intent has no target; only the layout's buttons launch anything.
        Intent showIntent = new Intent();

        // Immutable, so no app that reads the notification can fill in a target for the empty intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("Smart Notification")
                .setContentIntent(pIntent)
                .setContentText("Digital Clock Widget")
                .setSmallIcon(R.drawable.ic_launcher_smart);
        Notification notification = notifyBuilder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT; //can't swipe off
        notification.flags |= Notification.FLAG_NO_CLEAR;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.smart_notification);
        notification.contentView = contentView;

        // Position i here is also the index into Utility's key arrays, so each of those arrays
        // needs at least four entries.
        int[] toolButtons = new int[]{R.id.snBtn1, R.id.snBtn2, R.id.snBtn3, R.id.snBtn4};
        for (int i = 0; i < toolButtons.length; i++) {

            // A slot with no stored icon falls back to index 0, the first entry of Tools_Icons96.
            int icon_id = sharedPrefs.getInt(Utility.Smart_Tools_IconIDs[i], 0);

            Intent intent = new Intent();


            // An unset slot yields empty package and class names in its ComponentName.
            String packagename = sharedPrefs.getString(Utility.Smart_Tools_PackageNames[i], "");
            String classname = sharedPrefs.getString(Utility.Smart_Tools_ClassNames[i], "");
            intent.setComponent(new ComponentName(packagename, classname));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request codes 1 to 4 keep the slot PendingIntents apart even when two slots hold the
            // same component; slot i = 2 gets code 3. FLAG_CANCEL_CURRENT replaces any earlier
            // intent with that code.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, i + 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            notification.contentView.setImageViewBitmap(toolButtons[i], BitmapFactory.decodeResource(context.getResources(), Utility.Tools_Icons96[icon_id]));
            notification.contentView.setOnClickPendingIntent(toolButtons[i], pendingIntent);

        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Code 5 stays clear of 0, used by the content intent, and 1 to 4, used by the tool
        // buttons.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.widgetBtn, pendingIntent);

        notificationManager.notify(Utility.NotificationID, notification);

    }
}
