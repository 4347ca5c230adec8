/*
 * Tracks wired headset plug events: once registered with the filter from getIntentFilter, each
 * ACTION_HEADSET_PLUG broadcast updates the connection flag, device name and microphone flag of
 * the shared instance, which other code reads through the getters. Until the first broadcast the
 * values stay unplugged, null name and no microphone.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * イヤホン/ヘッドセットの接続/切断状態を取得するためのBroadcastReceiver
 */
public class HeadsetStateReceiver extends BroadcastReceiver {
    /** HeadsetStateReceiverクラスインスタンス */
    private static HeadsetStateReceiver mInstance = null;
    /** IntentFilter */
    private static IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    /** イヤホン/ヘッドセットの接続状態フラグ */
    private boolean isPlugged = false;
    /** イヤホン/ヘッドセットの種類 */
    private String headsetType = null;
    /** イヤホン/ヘッドセットのマイク有無 */
    private boolean isMicrophone = false;

    /**
     * コンストラクタ
     */
    private HeadsetStateReceiver() {
        // Clearing mInstance here has no lasting effect, because getInstance assigns the new
        // object right after construction.
        mInstance = null;
    }

    /**
     * インスタンスの取得
     * 
     * @return HeadsetStateReceiverクラスインスタンス
     */
    public static HeadsetStateReceiver getInstance() {
        // Lazily creates one shared instance; that same object must be the one registered with a
        // context, or its stored state will not update.
        if (null == mInstance) {
            mInstance = new HeadsetStateReceiver();
        }
        return mInstance;
    }

    /**
     * receiverに登録するIntentFilter
     * 
     * @return IntentFilter
     */
    public static IntentFilter getIntentFilter() {
        return mIntentFilter;
    }

    /**
     * イヤホン/ヘッドセットのBroadcastイベントを検知した際に発生
     * 
     * @param context コンテキスト
     * @param intent インテントインスタンス
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("HandsetStateReceiver", "onReceive start");

        // Other actions are ignored and leave the stored values untouched.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // イヤホン/ヘッドセットの接続状態の取得
            int state = intent.getIntExtra("state", 0);
            // A missing state extra reads as 0 and counts as unplugged; any positive state counts
            // as plugged.
            setPlugged(state > 0);

            // イヤホン/ヘッドセットの種類の取得
            String type = intent.getStringExtra("name");
            // The name extra may be absent, in which case the stored type becomes null.
            setHeadsetType(type);

            // イヤホン/ヘッドセットのマイク有無の取得
            int mAvailable = intent.getIntExtra("microphone", 0);
            // Only the value 1 means a microphone is present; 0, a missing extra or any other
            // value gives false.
            setMicrophone(mAvailable == 1 ? true : false);

            Log.d("HandsetStateReceiver", "onReceive state = " + state + " name = " + type + " microphone = " + mAvailable);
        }
        Log.d("HandsetStateReceiver", "onReceive end");
    }

    /**
     * イヤホン/ヘッドセットの接続状態フラグの取得
     * 
     * @return 接続状態フラグ（true:接続済み false:未接続）
     */
    public boolean isPlugged() {
        return isPlugged;
    }

    /**
     * イヤホン/ヘッドセットの接続状態フラグの設定
     * 
     * @param state 接続:true 未接続:false
     */
    public void setPlugged(boolean state) {
        isPlugged = state;
        Log.d("HandsetStateReceiver", "Handset Plugged = " + state);
    }

    /**
     * イヤホン/ヘッドセットの種類の取得
     * 
     * @return イヤホン/ヘッドセットの種類
     */
    public String getHeadsetType() {
        return headsetType;
    }

    /**
     * イヤホン/ヘッドセットの種類の設定
     * 
     * @param type イヤホン/ヘッドセットの種類
     */
    public void setHeadsetType(String type) {
        headsetType = type;
    }

    /**
     * マイク有無の取得
     * 
     * @return マイク有無（有り:true 無し:false）
     */
    public boolean isMicrophone() {
        return isMicrophone;
    }

    /**
     * マイク有無の設定
     * 
     * @param mic マイク有無（有り:true 無し:false）
     */
    public void setMicrophone(boolean mic) {
        isMicrophone = mic;
    }
}
