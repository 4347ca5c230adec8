/*
 * Bridges Android system services to the app's IF_AndroidSystemListener observers and performs a
 * few system actions. setContext must run first: it fetches the audio, vibrator and telephony
 * services and, when READ_PHONE_STATE is granted, registers a telephony callback whose call states
 * reach telephoneStateChanged, which maps them to TELEPHONE_STATE and passes them to every
 * listener. Proximity readings arrive through a listener built in the constructor, are reduced to
 * far or near under a lock, and are forwarded only on a change and only while detection is
 * enabled. Other methods start dialer intents, play idle-state DTMF key tones, give short haptic
 * pulses and stop the app's notifications and services.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zennolor.psn.android.jpdect.gdw03.model.DIAL_KEY;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.model.TELEPHONE_STATE;
import com.zennolor.psn.android.jpdect.gdw03.notify.PhoneNotification;
import com.zennolor.psn.android.jpdect.gdw03.service.OutputDeviceStateService;
import com.zennolor.psn.android.jpdect.gdw03.service.PhoneService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Android要因受け取りクラス
 */
public class IF_AndroidSystem {

    /** ログタグ */
    private static final String TAG = "IF_AndroidSystem";
    /** イベントリスナ */
    private List<IF_AndroidSystemListener> mListeners;
    /** コンテキスト */
    private Context mContext;
    /** AudioManager **/
    private AudioManager am;
    /** Vibrator **/
    private Vibrator vib;
    /** SensorManager **/
    private SensorManager mSensorManager;
    /** TelephonyManager */
    private TelephonyManager mTelephonyManager;
	/** CustomTelephonyCallback */
    CustomTelephonyCallback mCustomTelephonyCallback;
    /** Tone Generator **/
    private static final int DIAL_KEY_TONE_DURATION_MS = 200;
    /**
     * One slot per DialToneDestination, indexed by ordinal(): slot 0 is FOR_IDLE and slot 1
     * FOR_TALKING; only slot 0 is ever filled, lazily by startDialTone.
     */
    private ToneGenerator[] mToneGenerators = new ToneGenerator[2];
    /** Dial Key Map */
    private HashMap<DIAL_KEY, Integer> mKeyMap;

    public enum DialToneDestination {
        /** IDLE */
        FOR_IDLE,
        /** Talking */
        FOR_TALKING
    }

    public IF_AndroidSystem() {
        mListeners = new ArrayList<IF_AndroidSystemListener>();
        /* 近接センサーリスナーを作成 */
        mProximitySensorListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // 未使用
            }

            public void onSensorChanged(SensorEvent event) {
                synchronized (mProximitySensorLockObj) {
                    // Only non-empty proximity readings are handled; values[0] is the distance
                    // reported by the sensor.
                    if (event.sensor.getType() == Sensor.TYPE_PROXIMITY &&
                            event.values != null &&
                            event.values.length != 0){
                        // A reading at or above the sensor's maximum range counts as far, anything
                        // lower as near; for example with a maximum range of 5.0, readings 5.0 and
                        // 8.0 are far while 0.0 and 3.0 are near.
                        if (event.values[0] >= event.sensor.getMaximumRange()) {
                            // ハードウェア最高値以上の場合：Far時処理をする
                            if (mProximitySensorValue != PROXIMITY_SENSOR_VALUE_FAR ) {
                                // Listeners are told only on a transition, so repeated far
                                // readings give one event; the stored value changes even while
                                // detection is disabled, though proximitySensorChanged then drops
                                // the event.
                                mProximitySensorValue = PROXIMITY_SENSOR_VALUE_FAR;
                                proximitySensorChanged(true);
                            }
                        } else {
                            // ハードウェア最高値未満の場合：Near時処理をする
                            if (mProximitySensorValue != PROXIMITY_SENSOR_VALUE_NEAR) {
                                mProximitySensorValue = PROXIMITY_SENSOR_VALUE_NEAR;
                                proximitySensorChanged(false);
                            }
                        }
                    }
                }
            }
        };
        createKeyMap();
    }

    /**
     * IF_AndroidSystemListener登録
     *
     * @param listener IF_AndroidSystemListener
     */
    public void addIfAndroidSystemListener(IF_AndroidSystemListener listener) {
        // Listeners equal to one already held are ignored, so a listener added twice is notified
        // once.
        for (IF_AndroidSystemListener list : mListeners) {
            if (list.equals(listener)) {
                return;
            }
        }
        mListeners.add(listener);
    }

    /**
     * IF_AndroidSystemListener登録解除
     *
     * @param listener IF_AndroidSystemListener
     */
    public void removeOtherEventListener(IF_AndroidSystemListener listener) {
        for (IF_AndroidSystemListener list : mListeners) {
            if (list.equals(listener)) {
                // The loop exits right after removing, because continuing the for-each after
                // changing the list would throw ConcurrentModificationException.
                mListeners.remove(list);
                break;
            }
        }
    }

    /**
     * パッケージ名取得
     * @return パッケージ名
     */
    public String getPackageName() {
        // Before setContext these getters return an empty string instead of failing.
        if (mContext == null) {
            return "";
        } else {
            return mContext.getPackageName();
        }
    }

    /**
     * FilesDir取得
     * @return FilesDirパス名
     */
    public String getDefalutFolderName() {
        if (mContext == null) {
            return "";
        } else {
            return mContext.getFilesDir().toString();
        }
    }

    /**
     * versionName 取得
     * @return バージョン名
     */
    public String getVersionName() {
        PackageInfo packageInfo;
        try {
            // Looks up this app's own package; if it is not found the version is an empty string.
            packageInfo = mContext.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packageInfo.versionName;
    }

    /**
     * キーコード定義
     */
    private void createKeyMap() {
        // Maps each dial key to its DTMF tone: digits to the matching digit tones, the asterisk
        // key to TONE_DTMF_S, sharp to TONE_DTMF_P and NON to TONE_DTMF_D; startDialTone plays
        // nothing for keys absent from this map.
        mKeyMap = new HashMap<DIAL_KEY, Integer>();
        mKeyMap.put(DIAL_KEY.KEY0, ToneGenerator.TONE_DTMF_0);
        mKeyMap.put(DIAL_KEY.KEY1, ToneGenerator.TONE_DTMF_1);
        mKeyMap.put(DIAL_KEY.KEY2, ToneGenerator.TONE_DTMF_2);
        mKeyMap.put(DIAL_KEY.KEY3, ToneGenerator.TONE_DTMF_3);
        mKeyMap.put(DIAL_KEY.KEY4, ToneGenerator.TONE_DTMF_4);
        mKeyMap.put(DIAL_KEY.KEY5, ToneGenerator.TONE_DTMF_5);
        mKeyMap.put(DIAL_KEY.KEY6, ToneGenerator.TONE_DTMF_6);
        mKeyMap.put(DIAL_KEY.KEY7, ToneGenerator.TONE_DTMF_7);
        mKeyMap.put(DIAL_KEY.KEY8, ToneGenerator.TONE_DTMF_8);
        mKeyMap.put(DIAL_KEY.KEY9, ToneGenerator.TONE_DTMF_9);
        mKeyMap.put(DIAL_KEY.KEY_ASTER, ToneGenerator.TONE_DTMF_S);
        mKeyMap.put(DIAL_KEY.KEY_SHARP, ToneGenerator.TONE_DTMF_P);
        mKeyMap.put(DIAL_KEY.NON, ToneGenerator.TONE_DTMF_D);
    }

    /**
     * Context設定
     * 
     * @param context Context
     */
    public void setContext(Context context) {
        mContext = context;
        // Must run before any method that uses the system services, the content resolver or
        // startActivity, since they all read fields set here.
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A callback from a previous setContext is unregistered first, so calling this again does
        // not leave two callbacks delivering each call-state change.
        unregisterTelephonyCallback();
        // Without READ_PHONE_STATE no callback is registered and no system call states arrive;
        // with it, callbacks run on the main thread through the main executor.
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            mCustomTelephonyCallback = new CustomTelephonyCallback(mPhoneStateCallback);
            mTelephonyManager.registerTelephonyCallback(mContext.getMainExecutor(), mCustomTelephonyCallback);
        }
    }

    /**
     * 電話起動
     * @param number 電話番号
     */
    public void startTelephone(String number) {
        try {
            Log.d(TAG, "start Telephone");
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            mContext.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Log.d(TAG, "Telephone not found");
        }
    }

    /**
     * 電話起動
     * @param number 電話番号
     */
    public void callTelephone(String number) {
        try {
            Log.d(TAG, "call Telephone");
            // ACTION_CALL places the call at once, unlike startTelephone; in both methods a
            // missing handler is only logged.
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            mContext.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Log.d(TAG, "Telephone not found");
        }
    }

    /**
     * ダイアルキーのオーディオ出力を開始.
     */
    public void startDialTone(DIAL_KEY key, DialToneDestination destination) {
        // Only the idle destination produces sound, and only when isDtmfTone allows it for the
        // music stream; the talking branch does nothing.
        if (destination == DialToneDestination.FOR_IDLE) {
            if (isDtmfTone(AudioManager.STREAM_MUSIC)) {
                // for IDLE state. uses AudioManager.STREAM_MUSIC as stream type.
                int streamType = destination.ordinal();
                // The generator is created once at volume 80 on the 0 to 100 ToneGenerator scale;
                // if creation fails the slot stays null and the next key press tries again.
                if (null == mToneGenerators[streamType]) {
                    // ToneGeneratorのインスタンシング
                    mToneGenerators[streamType] = createToneGenerator(AudioManager.STREAM_MUSIC, 80);
                }
                if (null != mToneGenerators[streamType]) {
                    // Each tone lasts DIAL_KEY_TONE_DURATION_MS, 200 ms; a key missing from
                    // mKeyMap is skipped silently.
                    if (mKeyMap.containsKey(key)) {
                        // 通常のキーと同じように引数でTone音設定
                        mToneGenerators[streamType].startTone(mKeyMap.get(key).intValue(), DIAL_KEY_TONE_DURATION_MS);
                    }
                }
            }
        } else {
            if (DialToneDestination.FOR_TALKING == destination) {
                /* 通話中はダイアル音なし */
            }
        }
    }

    /**
     * Tone Generator 生成
     *
     * @param stream ストリームタイプ.
     * @param volume 音量.
     *
     * @return ToneGenerator
     */
    private ToneGenerator createToneGenerator(int stream, int volume) {
        try {
            // Returns null instead of throwing, so callers must check for null, as startDialTone
            // does.
            return new ToneGenerator(stream, volume);
        } catch (Exception e) {
            // ToneGenerator constructor throws RuntimeException.
            // (Though it is not listed in JavaDoc)
            return null;
        }
    }

    /**
     * バイブレータを動作させる(8ms間).
     */
    public void startButtonVibrator() {
        // Vibrates only when the system haptic feedback setting is on, and relies on setContext
        // having set vib.
        if (isVibrator() == true) {
            final long DURATION = 8;

            // 8ms vibration without any vibrating pattern
            vib.vibrate(DURATION);
        }
    }

    /**
     * DTMF 音量取得
     *
     * @param stream
     * @return
     */
    private int getDtmfToneVolume(int stream) {
        // Volume counts as 0 without an AudioManager or when the ringer is silent or vibrate,
        // which mutes dial tones even if the stream volume is up.
        if (am == null) {
            return 0;
        }
        if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return 0;
        }
        return am.getStreamVolume(stream);
    }

    /**
     * DTMF 音有効判定
     *
     * @param stream
     * @return
     */
    private boolean isDtmfTone(int stream) {
        int volume = getDtmfToneVolume(stream);
        boolean isTone = false;
        try {
            // Both the system DTMF-when-dialing setting and a non-zero volume are needed; if the
            // setting is missing the tone stays off.
            if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING) != 0
                    && volume != 0) {
                isTone = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isTone;
    }

    /**
     * バイブレーション設定取得
     * 
     * @return バイブレーションData(true:ON, false:OFF)
     */
    private boolean isVibrator() {
        boolean isVib = false;
        try {
            // A missing haptic setting is treated as off.
            if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED) != 0) {
                isVib = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isVib;
    }

    /**
     * システム終了
     */
    public void exitSystem() {
        // Clears the call, Tam, missed-call and VM notifications, then stops the two services.
        PhoneNotification.stopCallNotification();
        PhoneNotification.stopTamNotification(0, 0);
        PhoneNotification.stopMissedCallNotification();
        PhoneNotification.stopVMNotification();

        Intent serviceIntent = new Intent(mContext, OutputDeviceStateService.class);
        mContext.stopService(serviceIntent);
        serviceIntent = new Intent(mContext, PhoneService.class);
        mContext.stopService(serviceIntent);
    }

    /**
     * アプリケーションロック状態判定
     * 
     * @return ロック状態
     */
    public boolean isLocked() {
    	KeyguardManager km;
    	// Falls back to the application context so the check works before setContext; true means
    	// keyguard-restricted input mode is active.
    	if (mContext == null) {
            km = (KeyguardManager)MyApplication.getInstance().getApplicationContext().
            		getSystemService(Context.KEYGUARD_SERVICE);
    	} else {
    		km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
    	}
        return km.inKeyguardRestrictedInputMode();
    }

    /** 近接センサー登録判定 */
    private boolean mRegisteredSensor = false;
    /** 近接センサーリスナー */
    SensorEventListener mProximitySensorListener;
    /**
     * 近接センサー値 Far
     */
    private final int PROXIMITY_SENSOR_VALUE_FAR = 1;
    /**
     * 近接センサー値 Near
     */
    private final int PROXIMITY_SENSOR_VALUE_NEAR = 2;
    /** 近接センサー値 */
    private int mProximitySensorValue = PROXIMITY_SENSOR_VALUE_FAR;
    /**
     * ロックオブジェクト
     */
    private Object mProximitySensorLockObj = new Object();
    /**
     * フラグ：センサー処理を取り扱う
     */
    private boolean mProximitySensorDetectionEnabled = false;

    /*
     * TelephonyManager.PhoneStateListener ：端末状態受け取り
     */
    PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Forwards only the call state to telephoneStateChanged; the phone number is dropped.
            telephoneStateChanged(state);
        }
    };

    /*
     * 電話状態通知用のコールバック
     * 
     * Android12からはPhoneStateListenerではなく、このCallbackを使用する.
     */
    CustomTelephonyCallback.PhoneStateCallback mPhoneStateCallback = new CustomTelephonyCallback.PhoneStateCallback() {
        @Override
        public void onCallStateChanged(int state) {
            // Target of the CustomTelephonyCallback registered in setContext; routes each call
            // state into telephoneStateChanged.
            telephoneStateChanged(state);
        }
    };

    /**
     * 近接センサー登録
     */
    public void registerProximitySensorListener() {
        // For the device model string HTL21 the listener is registered only once and left in place
        // on later calls; on other models an existing registration is removed and made again.
        if (!Build.MODEL.equals("HTL21")) {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                // 近接センサーリスナーをマネージャに追加.
                if (mRegisteredSensor) {
                    // 登録済みの場合はいったんはずす.
                    mSensorManager.unregisterListener(mProximitySensorListener);
                    mRegisteredSensor = false;
                }
                // mRegisteredSensor keeps the result of registerListener, so it stays false if
                // registration fails and unregistering is then skipped.
                mRegisteredSensor = mSensorManager.registerListener(
                        mProximitySensorListener,
                        sensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        } else {
            if (!mRegisteredSensor) {
                // 登録されていなければ、登録する.
                mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (sensor != null) {
                    // 近接センサーリスナーをマネージャに追加
                    mRegisteredSensor = mSensorManager.registerListener(
                            mProximitySensorListener,
                            sensor,
                            SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    /** 近接センサーを登録解除 */
    public void unregisterProximitySensorListener() {
        // Unregisters only after a successful registration, which also guarantees mSensorManager
        // is set.
        if (mRegisteredSensor) {
            mSensorManager.unregisterListener(mProximitySensorListener);
            mRegisteredSensor = false;
        }
    }

    /**
     * センサー処理をまとめる
     *
     * @param isEnable true:処理実施 false:処理なし.
     */
    public void setProximitySensorDetection(boolean isEnable) {
        // This is the lock the sensor callback holds, so the stored value and the enabled flag
        // change atomically with respect to readings; listener callbacks run while it is held.
        synchronized (mProximitySensorLockObj) {
            // mSensorManager is set only by registerProximitySensorListener, so detection cannot
            // be switched before that call; otherwise the request is logged and ignored.
            if (mSensorManager == null || mProximitySensorListener == null) {
                // 不正な状態
                Log.e(TAG, "setProximitySensorDetection()" +
                        " invalid state." +
                        " isEnable = " + isEnable +
                        " / mSensorManager = " + mSensorManager);
                return;
            }
            if (isEnable) {
                mProximitySensorDetectionEnabled = true;
                // Enabling while the stored value is far sends a far event at once; when it is
                // near, listeners hear nothing until the next transition.
                if (mProximitySensorValue == PROXIMITY_SENSOR_VALUE_FAR) {
                    // 値が Far の場合
                    proximitySensorChanged(true);
                }
            } else {
                mProximitySensorDetectionEnabled = false;
                // Resetting to far makes the next near reading count as a transition; readings
                // that arrive while disabled still update the value.
                mProximitySensorValue = PROXIMITY_SENSOR_VALUE_FAR;
                // 反応させないようにするため、Far値に更新
            }
        }
    }

    /*
     ***** RCV通知処理 *****
     */
    /**
     * 電話状態変化を送信
     *
     * @param state
     */
    public void telephoneStateChanged(int state) {
        // 処理フラグ
        boolean dealFlg = false;
        TELEPHONE_STATE telState = null;
        // Only the three standard call states are forwarded; any other value is dropped without
        // notifying listeners.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // 待受状態
                dealFlg = true;
                telState = TELEPHONE_STATE.IDLE;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // 着信中
                dealFlg = true;
                telState = TELEPHONE_STATE.RINGING;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 通話中、切断時
                dealFlg = true;
                telState = TELEPHONE_STATE.OFFHOOK;
                break;
            default:
                break;
        }
        if (dealFlg) {
            // Listeners are called synchronously in registration order on the caller's thread, the
            // main thread when the telephony callback is the source.
            for (IF_AndroidSystemListener listener : mListeners) {
                listener.telephoneStateChanged(telState);
            }
        }
    }

    /**
     * センサー処理切り替え
     *
     * @param isFar true:Far処理 false:Near処理
     */
    public void proximitySensorChanged(boolean isFar) {
        // Events are dropped while detection is disabled; the sensor callback and
        // setProximitySensorDetection both call this while holding the proximity lock.
        if (mProximitySensorDetectionEnabled == false) {
            // 処理しない場合
            return;
        }
        for (IF_AndroidSystemListener listener : mListeners) {
            listener.proximitySensorChanged(isFar);
        }
    }

    public void unregisterTelephonyCallback() {
    	// Does nothing before setContext or when no callback was registered, for example when
    	// READ_PHONE_STATE was not granted.
    	if (mTelephonyManager != null && mCustomTelephonyCallback != null) {
    		mTelephonyManager.unregisterTelephonyCallback(mCustomTelephonyCallback);
    	}
    }
}
