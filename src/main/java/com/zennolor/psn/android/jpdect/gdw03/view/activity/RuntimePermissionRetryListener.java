/*
 * Dialog button listener that dismisses the dialog and retries the activity's permission setup,
 * falling back to notPermission when something is still missing.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.DialogInterface;

import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;

class RuntimePermissionRetryListener implements DialogInterface.OnClickListener {
    final BaseActivity baseActivity;
    RuntimePermissionRetryListener(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Returns false when anything is missing, after already starting another request.
        boolean flg = baseActivity.reqSetupAndroidToRunApp();
        if(!flg) {
            DebugLog.d(baseActivity.TAG, "[reqSetupAndroidToRunApp] Is " + flg);
            baseActivity.notPermission();
        }
    }
}
