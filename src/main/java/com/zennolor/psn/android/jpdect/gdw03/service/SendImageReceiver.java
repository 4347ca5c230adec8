/*
 * Activity that receives ACTION_SEND shares and passes the shared stream URI to the app's phone
 * model. If the EULA setting is not 1, it opens StartUpBlankActivity in a new, cleared task. If
 * there is no readable EXTRA_STREAM, it simply finishes. Otherwise it starts the system through
 * Factory and waits on a background thread until ViewManager has an activity. It then posts
 * sendImageEventSend with the URI to the main thread, unless the activity was launched from
 * history. It finishes itself inside onCreate on every path.
 */
package com.zennolor.psn.android.jpdect.gdw03.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.Factory;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class SendImageReceiver extends Activity {

    private String TAG = getClass().getSimpleName();
    /**
     * Created on the main thread, so the worker thread's post runs on the main looper.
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
                if (action.equals(Intent.ACTION_SEND)) {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    int eulaInt = GeneralSettingsUtility.getInt(contentResolver, "eulaagreed", 0);
                    if (eulaInt != 1) {
                        Intent otherIntent = new Intent();
                        otherIntent.setClassName("com.zennolor.psn.android.jpdect.gdw03",
                                "com.zennolor.psn.android.jpdect.gdw03.view.activity.StartUpBlankActivity");
                        // Clears any existing task, so StartUpBlankActivity starts alone in a new
                        // task.
                        otherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(otherIntent);
                        finish();
                        return;
                    }
                    Log.d(getClass().getSimpleName(), "Intent:action[" + action +"]flags="+Integer.toHexString(flags));
                    Uri imageUri = null;
                    try {
                        // Missing extras, a missing stream entry or a null value all throw, are
                        // caught, and end the activity without starting anything. The value's
                        // toString is parsed, so either a Uri or a String works.
                        imageUri = Uri.parse(getIntent().getExtras().get("android.intent.extra.STREAM").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }
                    Log.d(getClass().getSimpleName(), "imageUri:" + imageUri);
                    try {
                        Factory.startSystem(this, intent);
                        // Copied into a final local so the anonymous Runnable can capture it.
                        final Uri finalImageUri = imageUri;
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
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ModelInterface.getInstance().sendImageEventSend(finalImageUri);
                                            Log.d(TAG, "sendImageEventSend");
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();
                    } catch (Exception e) {
                        // Failures from startSystem or from starting the thread are only logged.
                        // The activity still finishes below.
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        }
        finish();
    }
}
