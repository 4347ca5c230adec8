/*
 * Activity that receives ACTION_CALL, ACTION_CALL_PRIVILEGED and ACTION_CALL_EMERGENCY and hands
 * the number to the app's phone model. If the EULA setting is not 1, it opens StartUpBlankActivity
 * in a fresh task instead. Otherwise it starts the system through Factory. A background thread
 * then polls every 100 ms until ViewManager reports an activity and posts the number to the main
 * thread for callPrivilegedEventSend. The activity finishes itself inside onCreate on every path.
 */
package com.zennolor.psn.android.jpdect.gdw03.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.Factory;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class CallPrivilegedReceiver extends Activity {

    private String TAG = getClass().getSimpleName();
    /**
     * Created on the main thread while the activity is constructed, so posts from the worker
     * thread run on the main looper.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Captured here so the worker thread can test the launched-from-history bit after this
        // activity has finished.
        final int flags = intent.getFlags();
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_CALL_PRIVILEGED)
                        || action.equals(Intent.ACTION_CALL)
                        || action.equals(Intent.ACTION_CALL_EMERGENCY)) {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    int eulaInt = GeneralSettingsUtility.getInt(contentResolver, "eulaagreed", 0);
                    if (eulaInt != 1) {
                        Intent otherIntent = new Intent();
                        otherIntent.setClassName("com.zennolor.psn.android.jpdect.gdw03",
                                "com.zennolor.psn.android.jpdect.gdw03.view.activity.StartUpBlankActivity");
                        // Clears any existing task, so StartUpBlankActivity starts as the only
                        // activity in a new task.
                        otherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(otherIntent);
                        finish();
                        return;
                    }

                    final String number = PhoneNumberUtils.getNumberFromIntent(intent, this);
                    Log.d(getClass().getSimpleName(), "Intent:action[" + action + "]tel:"+number + "flags=" + Integer.toHexString(flags));
                    // An empty number means there is nothing to dial, so the system is not
                    // started. A null number still goes on and is sent.
                    if (number != null && number.equals("")) {
                        //  番号なし時は何もせず。
                    } else {
                        try {
                            Factory.startSystem(this, intent);
                            // Polls every 100 ms with no limit on attempts, and ignores
                            // interrupts.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // アクティビティが生成されるまで待機
                                    while (!ViewManager.getInstance().isActivityExist()) {
                                        try {
                                            Thread.sleep(100);
                                        } catch (Exception e) {
                                            ;
                                        }
                                    }

                                    // 履歴から起動された場合は送信しない
                                    if ((flags & 0x100000) != 1048576) {
                                        // The send runs on the main thread through mHandler, after
                                        // this activity has already finished.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ModelInterface.getInstance().callPrivilegedEventSend(number);
                                                Log.d(TAG, "callPrivilegedEventSend");
                                            }
                                        });
                                    }
                                }
                            });
                            thread.start();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception", e);
                        }
                    }
                }
            }
        }

        finish();
    }
}
