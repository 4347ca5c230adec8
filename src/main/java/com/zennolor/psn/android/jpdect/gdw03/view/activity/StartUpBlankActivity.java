/*
 * Acts as a blank launch step: the first time through, it starts the phone and output-device
 * foreground services, creates the system and hands this context to the model. It then sends the
 * user to the EULA screen or to StartActivity, depending on a stored agreement flag, and finishes
 * itself. Since it finishes in both branches, it never stays on the back stack.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.Factory;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.service.OutputDeviceStateService;
import com.zennolor.psn.android.jpdect.gdw03.service.PhoneService;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class StartUpBlankActivity extends Activity {

	/**
     * アプリケーション生成時に呼び出される。
     * 
     * @param savedInstanceState
     *            前回終了時の状態
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("StartActivity", "StartActivity onCreate");
        
        final ViewManager vm = ViewManager.getInstance();

        // This runs only while Factory reports that the system has not started, so later launches
        // skip the services and the system setup.
        if (Factory.isStartSystem() == false) {
            startForegroundService(new Intent(StartUpBlankActivity.this, PhoneService.class));
            startForegroundService(new Intent(StartUpBlankActivity.this, OutputDeviceStateService.class));

            Factory.createSystem();

            ModelInterface.getInstance().setContext(this);
        }

        // `setStartActivity` runs on every launch. The "eulaagreed" setting, read with a default
        // of 0, counts as agreed only when it equals exactly 1, so a missing or any other value
        // opens the EULA.
        vm.setStartActivity();
        // EULA同意済みの場合
        if (1 == GeneralSettingsUtility.getInt(getContentResolver(),
                "eulaagreed", 0)) {
            // 無線LAN接続画面起動
            startSmartPhoneConnect();
            finish();
        // EULA同意未の場合
        } else {
            // EULA画面起動
            startEULAActivity();
            finish();
        }
    }

	/**
     * 無線LAN接続画面起動処理
     */
    protected void startSmartPhoneConnect() {
        // The target is named by class-name string. NEW_TASK together with CLEAR_TASK clears the
        // existing task, so StartActivity becomes its root.
        Intent intent = new Intent();
        intent.setClassName("com.zennolor.psn.android.jpdect.gdw03",
                "com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    
    /**
     * EULA画面起動処理
     */
    protected void startEULAActivity() {
        Intent intent = new Intent();
        intent.setClassName("com.zennolor.psn.android.jpdect.gdw03", "com.zennolor.psn.android.jpdect.gdw03.view.activity.Eula");
        // Uses the same task-clearing flags as startSmartPhoneConnect, so the EULA screen starts a
        // fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
