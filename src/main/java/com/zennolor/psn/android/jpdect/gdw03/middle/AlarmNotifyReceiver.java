/*
 * Handles the two SIP registration alarm broadcasts defined below. An expire alarm starts the
 * model's registration timeout timer and takes a wake lock. A long-retry alarm starts the same
 * timer. If Wi-Fi is down, it cancels the retry alarm and stops. Otherwise it takes a wake lock
 * and re-registers on a new thread, but only while HdvcmAlarm still reports the long-retry timer
 * on. That thread picks the account number from the own number or the base info, then calls
 * enableRegister. The wake lock is released on the thread's early exits.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;

/**
 * @ingroup APIMIDDLE
 * @brief AlarmManagerよりIntentを受けとるReceiverクラス
 */
public class AlarmNotifyReceiver extends BroadcastReceiver {
    /** TAG */
    private static final String TAG = "AlarmNotifyReceiver";

    /** 登録満了Intentアクション文字列 */
    public static final String NOTIFY_REGISTER_EXPIRE_INTENT_ACTION = "com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION";
    /** 登録再送信Intentアクション文字列 */
    public static final String NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION = "com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION";

    public AlarmNotifyReceiver(){
    	android.util.Log.d(TAG, "constractor");
    }
    
    @Override
    public void onReceive(final Context context, Intent intent) {
    	android.util.Log.d(TAG, "onReceive start");

        // インテントアクション取得
        String action = intent.getAction();

        // The constant is compared first, so a null action matches neither branch and only the log
        // lines run.
        if (NOTIFY_REGISTER_EXPIRE_INTENT_ACTION.equals(action)) {
            ModelInterface.getInstance().startTimer(TIMER_TYPE.REGISTRATION_TO);
         	// A failure to take the wake lock is ignored; the timeout timer has already been
         	// started.
         	try{
        		HdvcmAlarm.acquireWakeLock();
        	}catch(Exception e){
        	}
        } else if (NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION.equals(action)) {
            ModelInterface.getInstance().startTimer(TIMER_TYPE.REGISTRATION_TO);
            
            // The timeout timer is started before this check, so it runs even when the retry is
            // cancelled.
            if(ModelInterface.getInstance().isWifiConnected() == false){
            	//再送タイマーより起動されたがWifi接続が切れていたので再送処理を停止する
            	HdvcmAlarm.cancelRegisterTimer(NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION);
            	return;
            }
            
        	try{
        		HdvcmAlarm.acquireWakeLock();
        	}catch(Exception e){
        	}
        	// The registration work runs on its own thread, and onReceive returns as soon as the
        	// thread starts.
        	new Thread(new Runnable() {
        		final public void run() {
    				android.util.Log.d(TAG, "Thread start");
    				// An alarm that arrives after the long-retry timer was turned off is ignored,
    				// and the wake lock taken above is released.
    				if(HdvcmAlarm.getInstance().isLongRetryTimerOn() == false) {// 定期再送信処理
    					android.util.Log.w(TAG, "LongRetryTimer is off. ignore.");
    					HdvcmAlarm.releaseWakeLock();
    					return;
    				}
    				try {
    					android.util.Log.d(TAG, "call enableRegister.");

    				    HdvcmManager.getInstance().registrationStateLongRetry();
    			    	HdvcmAlarm.getInstance().setRegisterUpdated();
    					ModelInterface model = ModelInterface.getInstance();
    					final int accountNumber;
    					// A nonzero connected base number uses the model's own number; otherwise
    					// the number comes from the base info of the base to connect to.
    					if (model.getCurrentConnectedBaseNumber() != Integer.parseInt("0")) {
    						accountNumber = model.getOwnNumber();
    					} else {
    				        //モデルから端末登録先となるBaseNo、APN、端末内線番号を取得
    				        DataManager.Settings.BaseInfo.BaseInfoData baseInfo
    				        = model.getBaseInfo(model.getBaseNumberToConnect());
    				        // In limited mode, base 1 is tried when the target base has no info.
    				        if(model.isLimited() == true && baseInfo == null){
    				        	baseInfo = model.getBaseInfo(1);
    				        }

    						if (baseInfo == null) {
    	    					android.util.Log.e(TAG, "could not get OwnExtensionNumber. Thread end");
    	    					HdvcmAlarm.releaseWakeLock();
    							return;
    						}
    				        accountNumber = baseInfo.mOwnExtensionNumber;
    					}

        		    	// The account number is passed as a decimal string, for example 201
        		    	// becomes "201"; any exception in this block is swallowed and the thread
        		    	// ends.
        		    	HdvcmManager.getInstance().enableRegister(Integer.toString(accountNumber));
        		    	model.stopTimer(TIMER_TYPE.FWDL_START);
    				} catch (Exception e) {
    				}
    				android.util.Log.d(TAG, "Thread end");
    			}
        	}).start();
        }
    	android.util.Log.d(TAG, "onReceive end");
    }
}
