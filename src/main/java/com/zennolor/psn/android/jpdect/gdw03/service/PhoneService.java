/*
 * Foreground service that owns the lifetime of the HDVCM manager and passes each of its listener
 * callbacks unchanged to CallInterface. onCreate enters the foreground and creates the manager,
 * and the system if it is not already started. It then registers receivers for screen on and off,
 * the manager-restart broadcast and Wi-Fi state. Finally it resets the connected base number to 0
 * and runs base auto-selection. On screen on or off, while the model is locked and idle, it brings
 * the activity that matches the current view back to the front. onDestroy unregisters the
 * receivers, destroys the manager and kills the process.
 */
package com.zennolor.psn.android.jpdect.gdw03.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zennolor.psn.android.jpdect.gdw03.Factory;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCore;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmRemoteState;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmSimpleListener;
import com.zennolor.psn.android.jpdect.gdw03.middle.Remote;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.TELEPHONE_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.notify.PhoneNotification;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.DialActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.PhoneActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.SelectActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.TamActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class PhoneService extends Service implements
        HdvcmSimpleListener.HdvcmServiceListener {

    // マネージャ再起動通知
    public final static String RESTART_MANAGER = "com.zennolor.psn.android.jpdect.gdw03-magager-restart";

    private static final String TAG = "PhoneService";

    /**
     * This is a separate instance from BootReceiver's static one, but it shares the static
     * startService flag with every instance.
     */
    private BootReceiver mBootReceiver = new BootReceiver();

    /**
     * One receiver handles both the restart action and screen on and off. It is registered twice
     * with different filters, and the single unregisterReceiver call in onDestroy removes every
     * filter registered for it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RESTART_MANAGER)) {
                restartManager();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                    || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                ModelInterface modelInterface = ModelInterface.getInstance();
                // Any telephone state other than IDLE, or an unlocked model, leaves the screen
                // alone.
                if (modelInterface.isLocked()
                        && modelInterface.getTelephoneState() == TELEPHONE_STATE.IDLE) {

                    VIEW_KEY viewKey = ViewManager.getInstance().getView();
                    // The current view key decides which activity comes forward. Keys not listed
                    // fall to default and start nothing.
                    switch (viewKey) {
                        case PHONE_INCOMING: // 着信中
                        case PHONE_CALLING: // 発信中
                        case PHONE_CALLING_PRE : // 発信前
                        case PHONE_TALKING: // 通話中
                        case PHONE_CLOSING: // Closing
                        case PHONE_BUSY: // 話中
                        case PHONE_LOCK_HOLDING: // Hold中
                            Intent phoneIntent = new Intent(
                                    getApplicationContext(),
                                    PhoneActivity.class);
                            // CLEAR_TOP brings an existing PhoneActivity to the top. NEW_TASK is
                            // required because a service has no activity task to start from.
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(phoneIntent);
                            break;
                        case SELECT_LOCK_INTERCOM: // 内線通話メニュー
                            Intent selectIntent = new Intent(
                                    getApplicationContext(),
                                    SelectActivity.class);
                            selectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            selectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(selectIntent);
                            break;
                        case TAM_START: // TAM再生・録音開始
                        case TAM_PLAY: // TAM再生中
                            // どちらも割り込み時はTamActivityとする
                            Intent tamIntent = new Intent(
                                    getApplicationContext(),
                                    TamActivity.class);
                            tamIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            tamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(tamIntent);
                            break;
                        case DIAL_ADDVIEW: // 発信待機状態
                            Intent dialIntent = new Intent(
                                    getApplicationContext(),
                                    DialActivity.class);
                            dialIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dialIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates and starts the manager only when none exists, so repeated calls do nothing.
     */
    public void createManager() {
        if (!HdvcmManager.isInstanciated()) {
            HdvcmManager.createAndStart(this, this);
        }
    }

    /**
     * The manager is restarted first, and CallInterface is notified only after that call returns.
     */
    public void restartManager() {
        HdvcmManager.restart(this, this);

        CallInterface.getInstance().notifyForManagerRestart();

    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        //----------------- Configuration -----------------//
        // Android OS 8 (API 26)以上では
        // startForegroundService　を呼んでしまうとstartForeground()がないと RemoteServiceException　が発生する
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION_STATUSBAR_CHANNEL");
        // Notification id 1 is used in both branches. On API 34 and above, the connected-device
        // foreground service type is also passed.
        builder.setSmallIcon(0)
                .setTicker("ticker")
                .setWhen(System.currentTimeMillis());
        // Android OS 14 (API 34) 以上
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        }
        else {
            startForeground(1, builder.build());
        }
        // A second foreground step through PhoneNotification follows, once the service is already
        // in the foreground.
        PhoneNotification.startForeground(this);
        //----------------- Service -----------------//
        createManager();
        // Creation is skipped when Factory already reports the system started.
        if (!Factory.isStartSystem()) {
            Factory.createSystem();
        }
        //----------------- BroadcastReceiver Register -----------------//
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at runtime, so they are
        // registered here rather than declared statically.
        registerReceiver(mReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(RESTART_MANAGER);
		
		// The overload that takes RECEIVER_NOT_EXPORTED exists from API 33. It limits the restart
		// broadcast to this app; before that, a signature permission does.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter2, getPackageName() + ".RESTART_MANAGER_PERMISSION", null);
		} else {
			registerReceiver(mReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
		}

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // While the service lives, Wi-Fi state changes also go to mBootReceiver, alongside any
        // registration made through BootReceiver.registerReceiver.
        registerReceiver(mBootReceiver, filter3);
        //----------------- DB Initialize -----------------//
        // 接続中の親機番号を初期化し、親機を自動選択する
        ModelInterface modelInterface = ModelInterface.getInstance();
        try {
            // Resets the currently connected base number to 0, so auto-selection starts with no
            // base selected.
            modelInterface.setCurrentConnectedBaseNumber(Integer
                    .parseInt("0"));
        } catch (NumberFormatException e) {
            Log.w(TAG,
                    "onCreate() Invalid parameter : GeneralSettings.CURRENT_CONNECTED_BASE_NUMBER_DEFAULT_VALUE=0");
            modelInterface.setCurrentConnectedBaseNumber(0);
        }

        // CHANGE_BASE switches to the chosen base. CHANGE_OUS stops the register timer and
        // disables registration. Any other result keeps the current state.
        int autoSelectResult = modelInterface.autoSelectBase();
        if (autoSelectResult == modelInterface.CHANGE_BASE) {
            modelInterface.changeSelectBase();
        } else if (autoSelectResult == modelInterface.CHANGE_OUS) {
            CallInterface.getInstance().cancelRegisterTimer();
            CallInterface.getInstance().disableRegister();
        } else {
            // 変更なし、何もしない
        }
    }

    @Override
    public synchronized void onDestroy() {

        // Unregisters both receivers registered in onCreate before the manager is destroyed.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mBootReceiver);
        HdvcmManager.destroy();
        // Ending the process also ends every activity and resets static state, such as
        // BootReceiver's startService flag.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    public void onCallStateChanged(HdvcmCall call, HdvcmCall.State state, int reason) {
        // Each listener callback below passes its arguments unchanged to the CallInterface
        // singleton and adds no logic of its own.
        CallInterface.getInstance().onCallStateChanged(call, state, reason);
    }

    @Override
    public void onMediastreamStateNotified(HdvcmCall call, HdvcmCall.MediastreamState state) {
        CallInterface.getInstance().onMediastreamStateNotified(call, state);
    }

    @Override
    public void onRemoteStateChanged(HdvcmRemoteState remote, HdvcmRemoteState.State state, String remoteConfig) {
        CallInterface.getInstance().onRemoteStateChanged(remote, state, remoteConfig);
    }

    @Override
    public void onDtmfStateChanged(HdvcmCall call, Remote.DTMFState state, int dtmf) {
        CallInterface.getInstance().onDtmfStateChanged(call, state, dtmf);
    }

    @Override
    public void onDataTransferNotified(Remote.DataState data) {
        CallInterface.getInstance().onDataTransferNotified(data);
    }

    @Override
    public void onMessageStateChanged(Remote.MessageState state, String message) {
        CallInterface.getInstance().onMessageStateChanged(state, message);
    }

    @Override
    public void onRegistrationStateChanged(HdvcmCore.RegistrationState state, int account) {
        CallInterface.getInstance().onRegistrationStateChanged(state, account);
    }

    @Override
    public void onDisplayStatus(int status) {
        CallInterface.getInstance().onDisplayStatus(status);
    }

    @Override
    public void onRssiNotified(boolean intercom) {
        CallInterface.getInstance().onRssiNotified(intercom);
    }
}
