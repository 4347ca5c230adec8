package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver;

/**
 * Brank Activity. <br>
 * Forwards notification actions to NotificationReceiver and finishes.
 */
public class BrankActivity extends Activity {
    /**
     * Constructor
     */
    public BrankActivity() {
    }

    /**
     * The activity has no UI. It relays a matching action to NotificationReceiver and always
     * finishes, even for other actions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (isNotifyAction(action)) {
            Intent broadcast = new Intent();
            broadcast.setAction(action);
            // The explicit class limits delivery of the broadcast to NotificationReceiver.
            broadcast.setClass(getApplicationContext(), NotificationReceiver.class);
            sendBroadcast(broadcast);
        }

        finish();
    }

    /**
     * Determine if the match is Notifyaction
     * 
     * @param action action
     * @return true is a conformance, the boolean value and returned false if not applicable
     */
    private boolean isNotifyAction(String action) {
        // A switch on a null String throws NullPointerException, so null is rejected first.
        if (action == null) {
            return false;
        }

        boolean result;
        switch (action) {
        case "com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_NOTIFY_INTENT_ACTION":
        case "com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_VM_MESSAGE_INTENT_ACTION":
        case "com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_TAM_INTENT_ACTION":
        case "com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_MISSED_CALLS_INTENT_ACTION":
            result = true;
            break;

        default:
            result = false;
        }
        return result;
    }
}
