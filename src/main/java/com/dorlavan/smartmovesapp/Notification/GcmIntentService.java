/*
 * Handles incoming GCM intents on IntentService's worker thread, one at a time, and turns regular
 * messages into system notifications. onHandleIntent filters by message type and passes the extras
 * to sendNotification. That method reads status, message and title, calls
 * NotificationActivity.callAPINotification when Utils.isNotificationFragmentOpen is set, and posts
 * a notification that opens SplashActivity. Android O and later use the "notify_001" channel with
 * a local builder and manager; older versions write the static fields instead. Both paths play the
 * default notification sound and vibrate for 700 ms directly.
 */
package com.dorlavan.smartmovesapp.Notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorlavan.smartmovesapp.Activity.NotificationActivity;
import com.dorlavan.smartmovesapp.Activity.SplashActivity;
import com.dorlavan.smartmovesapp.MyApplication;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.Random;

public class GcmIntentService extends IntentService {

    /**
     * These are static, so the last pre-O notification's intent, manager and builder outlive this
     * service instance; the O branch declares locals with the same names and leaves these
     * untouched.
     */
    public static PendingIntent contentIntent;
    static public NotificationManager mNotificationManager;
    public static NotificationCompat.Builder mBuilder;
    /**
     * Starts at 1 but is overwritten with the random id before each notify call.
     */
    private int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Intents with empty extras are dropped, yet the wake lock below is still released.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // Only regular messages are handled; other message types are ignored.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.d("OUSHNOTIFCY", "" + extras.toString());
                sendNotification(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    @SuppressLint("MissingPermission")
    private void sendNotification(Bundle extras) {
        // Both stay null unless status is "1", and the null notify_id is what ends the method
        // before any notification is built.
        String msg = null, notify_id = null;
        Log.d("MessgeGcm", "" + extras);
        try {
            // A missing status key makes get return null and toString throw; the outer catch then
            // ends the method before the screen refresh as well.
            String status = extras.get("status").toString();
            if (!status.equalsIgnoreCase("4") && status.equalsIgnoreCase("1")) {
                Utils.notificationChecker = true;
                msg = extras.get("message").toString();
                // Keeps only the text after the last "=": "x=y=Hi" gives "Hi". A message with no
                // "=" is kept whole, since lastIndexOf returns -1.
                msg = msg.substring(msg.lastIndexOf("=") + 1);
                // nextInt(15) yields 0 to 14, so ids run from 65 to 79; a new notification
                // replaces one still shown only when the same id comes up again.
                notify_id = String.valueOf(new Random().nextInt(15) + 65);

            }
            // This check runs for every status, before the null check below, so messages that give
            // no notification still trigger the refresh.
            if (Utils.isNotificationFragmentOpen) {
                Log.e("status", "visible");
                NotificationActivity.callAPINotification();
            } else {
                Log.e("status", "gone");
            }
            // Only status "1" gives a notification; any other status plays no sound either.
            if (notify_id == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_logo);

                // The builder's channel id must equal the channel created below; on O and later, a
                // notification on a channel that does not exist is not shown.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.getAppContext(), "notify_001");
                Intent ii = new Intent(MyApplication.getAppContext(), SplashActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, ii, 0);
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(msg);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setSmallIcon(R.mipmap.ic_logo);
                mBuilder.setLargeIcon(icon);
                // A missing title key throws here, and the outer catch drops the notification.
                mBuilder.setContentTitle(extras.get("title").toString());
                mBuilder.setContentText(msg);
                mBuilder.setPriority(Notification.PRIORITY_MAX);
                mBuilder.setStyle(bigText);
                mBuilder.setAutoCancel(true);

                NotificationManager mNotificationManager =
                        (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "notify_001";
                    // Recreating an existing channel on each message keeps the importance it was
                    // first given; on O and later, IMPORTANCE_DEFAULT, not the builder's
                    // PRIORITY_MAX, decides how the notification interrupts.
                    NotificationChannel channel = new NotificationChannel(
                            channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(channel);
                }

                // Sound and vibration are triggered directly, not through the channel; a failure
                // here is logged and the notification is still posted.
                try {
                    /** Change Notification Sound Here */
                    Uri urinotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), urinotification);
                    r.play();

                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                    // Vibrate for 700 milliseconds
                    v.vibrate(700);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NOTIFICATION_ID = Integer.parseInt(notify_id);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            } else {
                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Intent showIntent = new Intent(getApplicationContext(), SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context,
                // and combined with CLEAR_TASK it starts SplashActivity in a fresh task.
                showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent = PendingIntent.getActivity(GcmIntentService.this, 0, showIntent, 0);
                Bitmap icon = BitmapFactory.decodeResource(GcmIntentService.this.getResources(),
                        R.mipmap.ic_logo);

                Uri urinotification = null;
                try {
                    /** Change Notification Sound Here */
                    urinotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(GcmIntentService.this.getApplicationContext(), urinotification);
                    r.play();

                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    v.vibrate(700);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The context-only Builder constructor takes no channel, and this branch is only
                // reached before O, where channels do not apply.
                mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_logo)
                        .setLargeIcon(icon)
                        .setContentTitle(extras.get("title").toString())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setSound(urinotification);
                mBuilder.setContentIntent(contentIntent);

                mBuilder.setAutoCancel(true);

                NOTIFICATION_ID = Integer.parseInt(notify_id);

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
