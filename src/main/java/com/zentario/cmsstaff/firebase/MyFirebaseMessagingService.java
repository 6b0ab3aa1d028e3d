/*
 * Receives push data messages and, unless the locally stored mute flag is set, shows each as a
 * notification whose tap opens a screen chosen by the payload. onMessageReceived loads the app
 * name and checks the mute flag in the SchoolUser database. It then hands the message to
 * handleRemoteMessage, which parses the inner JSON into the messageBody, target and notificationId
 * fields and posts showNotification to the main thread. showNotification reads those fields when
 * it runs, picks the activity, and builds the notification in one of three ways depending on the
 * Android version.
 */
package com.zentario.cmsstaff.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zentario.cmsstaff.NotifTabsActivity;
import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.SplashActivity;
import com.zentario.cmsstaff.showcase.ShowCase_updated;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each incoming data message into a system notification, unless Settings has muted them.
 * The payload's "target" field chooses which screen a tap opens.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These fields are written by the message callbacks and read later by showNotification on the
     * main thread. notificationId is set only for showcase targets or when the payload has
     * notification_id; otherwise it keeps whatever an earlier message set, which is null for the
     * first.
     */
    String messageBody, target, appName, notificationId;
    NotificationManager notificationManager;
    String channelId = "1";
    Intent intent;

    private void handleRemoteMessage(RemoteMessage remoteMessage) {

        // The fields arrive as one JSON string under the data key "message", not as separate data
        // keys, e.g. {"message":"Fees due","target":"notification","notification_id":"42"}.
        String jsonData = remoteMessage.getData().get("message");

        Log.e("received_Msg", jsonData);


        try {

            JSONObject jsonObject = new JSONObject(jsonData);

            messageBody = jsonObject.getString("message");


            target = jsonObject.getString("target");
            // A showcase target always uses the id "showcase", whatever notification_id the
            // payload holds.
            if (target.equals("showcase")) {
                notificationId = "showcase";
            } else if (jsonObject.has("notification_id")) {
                notificationId = jsonObject.getString("notification_id");

            }

        } catch (JSONException e) {
            // a payload that is not JSON, or lacks its message or target, shows nothing
            e.printStackTrace();
            return;
        }


        if (remoteMessage.getData() != null) {

            // The runnable runs after this method has returned, so it sees the field values as
            // they are at that time.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNotification(messageBody);
                }
            });
        }
    }


    private void showNotification(String messageTxt) {


        Calendar calendar = Calendar.getInstance();

        // notification id built from the current millisecond and day
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // day and dayOfMonth hold the same value, so the id is twice the day of month plus the
        // millisecond: the 14th at millisecond 530 gives 14 + 14 + 530 = 558. Ids range from 2 to
        // 1061, and a new notification whose id is already showing replaces that one.
        int notifyId = dayOfMonth + day + millisecond;


        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // "showcase" opens the showcase list and "notification" opens the notification tabs.
        // "welcome_message" or any other value opens the splash screen.
        if (target.equals("showcase")) {
            intent = new Intent(this, ShowCase_updated.class);
        } else if (target.equals("welcome_message")) {
            intent = new Intent(this, SplashActivity.class);


        } else if (target.equals("notification")) {
            intent = new Intent(this, NotifTabsActivity.class);
            final SharedPreferences sharedPreferences = getSharedPreferences("notification", Context.MODE_PRIVATE);
            // The two writes are applied in order, so the stored value ends as notificationId; if
            // that is null, putString removes the key instead.
            sharedPreferences.edit().putString("notification_id", "").apply();
            sharedPreferences.edit().putString("notification_id", notificationId).apply();

        } else {
            intent = new Intent(this, SplashActivity.class);

        }
        // If the chosen activity is already on top it is reused rather than stacked again; if it
        // is lower in the task, the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;

        // Request code 0 with FLAG_UPDATE_CURRENT makes notifications for the same target share
        // one PendingIntent, and each new one overwrites the intent it carries.
        pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Creating a channel that already exists keeps its first importance, so IMPORTANCE_HIGH
        // only takes effect the first time channel "1" is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification.Builder notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(appName)
                    .setStyle(new Notification.BigTextStyle().bigText(messageTxt))
                    .setContentText(messageTxt)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .setChannelId(channelId);
            String name = appName;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);

            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(notifyId, notification.build());

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.ic_launcher));
            mBuilder.setContentTitle(appName);
            NotificationCompat.BigTextStyle bigContent = new NotificationCompat.BigTextStyle();
            bigContent.bigText(messageTxt);
            mBuilder.setStyle(bigContent);
            mBuilder.setContentText(messageTxt);

            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);


            notificationManager.notify(notifyId, mBuilder.build());


        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle(appName);
            NotificationCompat.BigTextStyle bigContent = new NotificationCompat.BigTextStyle();
            bigContent.bigText(messageTxt);
            mBuilder.setStyle(bigContent);
            mBuilder.setContentText(messageTxt);

            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setOngoing(true);


            notificationManager.notify(notifyId, mBuilder.build());
        }


    }


    /** Settings stores mute "0" in SchoolUser while the user has notifications turned off. */
    private boolean notificationsMuted() {
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(getDatabasePath("SchoolUser").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = database.rawQuery("select mute from SchoolUser", null);
            // No row, or any mute value other than "0", counts as not muted.
            boolean muted = cursor.moveToFirst() && "0".equals(cursor.getString(0));
            cursor.close();
            database.close();
            return muted;
        } catch (Exception e) {
            // Any failure to open or read the database, such as the file or table not existing
            // yet, lets notifications through.
            return false;
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // This is loaded before handling because showNotification uses it as both the title and
        // the channel name.
        appName = getResources().getString(R.string.app_name);

        if (remoteMessage.getData() != null && !notificationsMuted()) {

            handleRemoteMessage(remoteMessage);
        }
    }


}
