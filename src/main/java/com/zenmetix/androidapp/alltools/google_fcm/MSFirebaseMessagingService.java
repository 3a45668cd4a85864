/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is saved to preferences and
 * uploaded. An incoming message with a notification part and a click action becomes a system
 * notification. onMessageReceived hands the notification and the data map to fetchIconAndNotify,
 * which tries to download the icon URL and then calls showNotification whether or not the download
 * worked. showNotification builds a notification that opens URLParseActivity, creates the channel
 * on API 26 and later, and posts it under an id from the shared static counter. The other
 * callbacks only log or pass to the superclass.
 */
package com.zenmetix.androidapp.alltools.google_fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import unnamed.AppGlobals;
import unnamed.Logger;
import unnamed.PreferenceManager;
import unnamed.UserApi;

public class MSFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by all service instances in the process. It is pre-incremented at notify time, so the
     * first id is 1 and later notifications get new ids and do not replace earlier ones.
     */
    private static int notificationId=0;

    public MSFirebaseMessagingService() {
        Logger.tag("MSFirebaseMessagingServ").info("Refreshed token: "+"MSFirebaseMessagingService");
    }

    /**
     * Returns without posting anything when the notification or data is null, or when the click
     * action is empty, so data-only messages and notifications without a click action are never
     * shown. onMessageReceived runs off the main thread, so the blocking icon download here does
     * not hold up the UI.
     */
    private void fetchIconAndNotify(RemoteMessage.Notification notification, Map<String,String> data){
        if (data == null||notification == null) return;
        Logger.tag("MSFirebaseMessagingServ").debug(
                "onMessageReceived: notification-%s",
                notification.toString()
        );
        Logger.tag("MSFirebaseMessagingServ").debug("onMessageReceived: data-%s",data.toString());
        Bitmap image =null;
        if (TextUtils.isEmpty(notification.getClickAction())) return;
        try {
            String iconStr = notification.getIcon();
            if (!TextUtils.isEmpty(iconStr )) {
                try (InputStream in = new URL(iconStr).openConnection().getInputStream()) {
                    image = BitmapFactory.decodeStream(in);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs even after an IOException. MalformedURLException is one, so an icon string such
            // as "abc" ends here with image null, and the app logo becomes the large icon.
            // decodeStream returning null for bytes that are not an image has the same result.
            showNotification(notification, data, image);
        }

    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotification(RemoteMessage.Notification notification, Map<String,String> data
    , Bitmap image) {
        Intent intent = new Intent(this, URLParseActivity.class)
                .putExtra("EXTRA_URL",notification.getClickAction())
                .putExtra("EXTRA_TYPE",data.get("typ"));
        // The intent and request code 0 are the same for every notification, and
        // FLAG_UPDATE_CURRENT is set, so all posted notifications share one PendingIntent carrying
        // the extras of the latest one. Android 12 (S) and later requires an explicit mutability
        // flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :  PendingIntent.FLAG_UPDATE_CURRENT
        );
        // The channel id is the app name string. The channel created below uses the same string,
        // so the two must stay equal or the notification has no channel on API 26 and later.
        NotificationCompat.Builder notifiBuilder = new NotificationCompat.Builder(this, getString(R.string.app_name));
        notifiBuilder.setSmallIcon(R.drawable.f_logo)
                .setContentTitle( notification.getTitle() )
                .setContentText( notification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setLargeIcon(image==null? BitmapFactory.decodeResource(getResources(), R.drawable.f_logo):image)
                .setColor(Color.WHITE)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(2);
        // With a downloaded image, the expanded view shows it as a big picture, and passing null
        // to bigLargeIcon hides the large icon there. Without one, an empty BigTextStyle is used.
        if (image != null) {
            notifiBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                            .bigLargeIcon((Bitmap) null)
                            .bigPicture(image)
                            .setSummaryText(notification.getBody())
            );
        } else {
            notifiBuilder.setStyle(
                    new NotificationCompat.BigTextStyle()
            );
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not reset that channel's importance or the user's settings, so this runs on every
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name),
                    "FCM",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Firebase Cloud Messaging");
            channel.setShowBadge(true);

            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(++notificationId, notifiBuilder.build());
    }

    /**
     * Null or empty tokens are dropped. Otherwise the token is saved under SP_REGISTRATION_TOKEN
     * before it is uploaded.
     */
    private void storeToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            PreferenceManager.getInstance().putString(
                    "SP_REGISTRATION_TOKEN",
                    token
            );
            UserApi.uploadToken(AppGlobals.get(), "", token);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.tag("MSFirebaseMessagingServ").info("Refreshed token: "+"onCreate");
    }

    @Override
    public void onDeletedMessages() {
        Logger.tag("MSFirebaseMessagingServ").debug("onDeletedMessages: ");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // getData returns an empty map rather than null when the message has no data, so a missing
        // notification part is what usually stops fetchIconAndNotify.
        Map<String,String> data = remoteMessage.getData();

        Logger.tag("FROM").debug(
                remoteMessage.getData().toString()
        );
        Logger.tag("FROM").debug(
                String.valueOf(notification)
        );
        fetchIconAndNotify(notification,data);
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        Logger.tag("MSFirebaseMessagingServ").debug("onMessageSent: ");
        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        storeToken(s);
        Logger.tag("MSFirebaseMessagingServ").debug("onNewToken: ");
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }


}
