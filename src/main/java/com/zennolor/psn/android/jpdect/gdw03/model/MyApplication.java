/*
 * Application subclass that publishes itself through a static accessor, registers the boot
 * receiver when the process starts, and makes sure two notification channels exist. The
 * constructor stores the instance before onCreate runs, so classes such as VibraterControl and
 * Area can reach the application context through getInstance. Channel setup looks each channel up
 * by id and builds it only when it is absent.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.service.BootReceiver;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /**
     * Set by the constructor; getInstance returns null until the framework has constructed this
     * object.
     */
    private static MyApplication instance = null;

    @Override
    public void onCreate() {
        BootReceiver.registerReceiver(this);
        createNotificationService();
    }

    @Override
    public void onTerminate() {
        BootReceiver.unregisterReceiver(this);
    }

    public MyApplication() {
        super();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Builds the status bar channel at default importance and the incoming channel at high
     * importance with green lights and vibration; neither channel has sound. A channel that
     * already exists keeps the settings it has, and none of these calls are repeated for it.
     */
    private void createNotificationService() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == nm) {
            return;
        }

        // NOTIFY_ID NOTIFICATION_STATUSBAR_CHANNEL
        String cannelId = "NOTIFICATION_STATUSBAR_CHANNEL";
        // getNotificationChannel returns null when no channel has this id, and that null is what
        // triggers creation.
        NotificationChannel mChannelSetting = nm.getNotificationChannel(cannelId);
        if (null == mChannelSetting) {
            mChannelSetting = new NotificationChannel(
                cannelId, getString(R.string.notification_channel_name_for_statusbar),
                NotificationManager.IMPORTANCE_DEFAULT);
            mChannelSetting.setSound(null,null);
            nm.createNotificationChannel(mChannelSetting);

            Log.i(TAG, "New NotificationChannel has been created. The Channel ID is : " + cannelId);
        } else {
            Log.i(TAG, "NotificationChannel was already created. The Channel ID is : " + cannelId);
        }

        // NOTIFY_ID NOTIFICATION_INCOMING_CHANNEL
        cannelId = "NOTIFICATION_INCOMING_CHANNEL";
        NotificationChannel mIncomingChannel = nm.getNotificationChannel(cannelId);
        if (null == mIncomingChannel){
            mIncomingChannel = new NotificationChannel(
                cannelId, getString(R.string.notification_channel_name_for_notification),
                NotificationManager.IMPORTANCE_HIGH);
            mIncomingChannel.enableLights(true);
            mIncomingChannel.setSound(null,null);
            mIncomingChannel.enableVibration(true);
            mIncomingChannel.setLightColor(Color.GREEN);
            nm.createNotificationChannel(mIncomingChannel);

            Log.i(TAG, "New NotificationChannel has been created. The Channel ID is : " + cannelId);
        } else {
            Log.i(TAG, "NotificationChannel was already created. The Channel ID is : " + cannelId);
        }
    }
}
