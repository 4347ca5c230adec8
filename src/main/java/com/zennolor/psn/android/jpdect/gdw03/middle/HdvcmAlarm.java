/*
 * Schedules and cancels repeating wake-up alarms that broadcast one of two registration actions to
 * AlarmNotifyReceiver, and holds a partial wake lock while alarm work runs. Static flags record
 * which of the two alarms is armed, so startRegisterTimer skips an action that is already armed
 * and cancelRegisterTimer skips one that is not, while forceCancelRegisterTimer cancels in every
 * case. Starting or cancelling either alarm also starts or stops the model's single
 * REGISTRATION_TO timer. The singleton's instance methods read the same static state to tell
 * whether the 15-second register-update period has passed.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;

public class HdvcmAlarm {
    private static final String TAG = "HdvcmAlarm";
    /**
     * Created on the first getInstance call.
     */
    private static HdvcmAlarm mInstance = null;

	/**
	 * 1 while the expire alarm is armed and 0 otherwise; startRegisterTimer sets it and
	 * forceCancelRegisterTimer clears it.
	 */
	private static int mTimerOnRegisterExpire = 0;
	/**
	 * Same 1/0 flag as above, for the long-retry alarm.
	 */
	private static int mTimerOnRegisterLongRetry = 0;
    /**
     * Holds the most recent lock from acquireWakeLock, and releaseWakeLock releases only this one.
     */
    private static WakeLock mAlarmNotifyWakeLock = null;
    /**
     * The elapsedRealtime value in milliseconds of the last setRegisterUpdated call, or 0 after
     * clearRegisterUpdated.
     */
    private static long mLastRegisterUpdateTime = 0;

    /**
     * Resets all shared static state. getInstance runs this only when no instance exists yet, so
     * the first getInstance call clears any alarm flags that were set before it.
     */
    private HdvcmAlarm () {
        Log.d(TAG, "constractor");
        mInstance = null;
        mTimerOnRegisterExpire = 0;
        mTimerOnRegisterLongRetry = 0;
        mLastRegisterUpdateTime = 0;
    }

    public static HdvcmAlarm getInstance() {
        if (null == mInstance) {
            mInstance = new HdvcmAlarm();
        }
        return mInstance;
    }

    public static void acquireWakeLock() {
        Log.d(TAG, "acquireWakeLock start.");
        // A lock that is already held is kept, so repeated calls do not stack acquisitions. A lock
        // that exists but is not held is replaced by a new one.
        if (mAlarmNotifyWakeLock != null && mAlarmNotifyWakeLock.isHeld()) {
            Log.d(TAG, "wakelock is Held. no need to acquire.");
            return;
        }
        mAlarmNotifyWakeLock = ((PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jpdect_alarm_notify");
        if (!mAlarmNotifyWakeLock.isHeld()) {
            // With no timeout, the CPU stays on until releaseWakeLock is called.
            mAlarmNotifyWakeLock.acquire();
            Log.d(TAG, "wakelock acquired. isHeld = " + mAlarmNotifyWakeLock.isHeld());
        } else {
            Log.w(TAG, "new wakelock instance created but already held...");
        }

    }

    public static void releaseWakeLock() {
        Log.d(TAG, "releaseWakeLock start.");
        // If the lock is null or not held this does nothing, so extra calls have no effect.
        if (mAlarmNotifyWakeLock != null && mAlarmNotifyWakeLock.isHeld()) {
            mAlarmNotifyWakeLock.release();
            Log.d(TAG, "wakelock released. isHeld = " + mAlarmNotifyWakeLock.isHeld());
        }
    }

	public static void startRegisterTimer(Context context, int timerMillis, String intentAction) {
		AlarmManager am = null;
		Intent intent = null;
		PendingIntent pendingIntent = null;
		long triggerMillis = 0;
		Log.d(TAG, "SetAlarmTimer (mTimerOnRegisterExpire =" + mTimerOnRegisterExpire + " mTimerOnRegisterLongRetry =" + mTimerOnRegisterLongRetry + ", timer=" + timerMillis + ")");
		// If the action's alarm is already armed, the call returns here, so a second start neither
		// resets the interval nor restarts REGISTRATION_TO.
		if (("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION".equals(intentAction) && mTimerOnRegisterExpire != 0)
			|| ("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION".equals(intentAction) && mTimerOnRegisterLongRetry != 0)) {
			return;
		}
		// Any other action sets neither flag, so it is never skipped here and cancelRegisterTimer
		// always goes ahead for it.
		if ("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION".equals(intentAction)) {
			mTimerOnRegisterExpire = 1;
		} else if ("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION".equals(intentAction)) {
			mTimerOnRegisterLongRetry = 1;
		}

		intent = new Intent(MyApplication.getInstance(), AlarmNotifyReceiver.class);
		intent.setAction(intentAction);
		// Request code 0 with the same component and action makes this PendingIntent match the one
		// that forceCancelRegisterTimer rebuilds, and that match is how the alarm is later found
		// and cancelled.
		pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		triggerMillis = SystemClock.elapsedRealtime();

		am = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires timerMillis after now and then repeats about every timerMillis.
		// For example, timerMillis 60000 at elapsed time 500000 fires near 560000, 620000 and so
		// on. Inexact repeating lets the system shift and batch deliveries, and
		// ELAPSED_REALTIME_WAKEUP wakes the device.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerMillis + timerMillis, timerMillis, pendingIntent);

		ModelInterface.getInstance().startTimer(TIMER_TYPE.REGISTRATION_TO);

		Log.d(TAG, "SetAlarmTimer end (mTimerOnRegisterExpire =" + mTimerOnRegisterExpire + " mTimerOnRegisterLongRetry =" + mTimerOnRegisterLongRetry + ", timer=" + timerMillis + ")");
	}

	public static void cancelRegisterTimer(String intentAction) {
		Log.d(TAG, "CancelAlarmTimer (mTimerOnRegisterExpire =" + mTimerOnRegisterExpire + " mTimerOnRegisterLongRetry =" + mTimerOnRegisterLongRetry + ")");
		if (("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION".equals(intentAction) && mTimerOnRegisterExpire == 0)
			|| ("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION".equals(intentAction) && mTimerOnRegisterLongRetry == 0)) {
			return;
		}
		// Reached only when the action's flag is set, or when the action is neither of the two
		// known ones.
		forceCancelRegisterTimer(intentAction);
		Log.d(TAG, "CancelAlarmTimer end (mTimerOnRegisterExpire =" + mTimerOnRegisterExpire + " mTimerOnRegisterLongRetry =" + mTimerOnRegisterLongRetry + ")");
	}

	public static void forceCancelRegisterTimer(String intentAction) {
		Log.d(TAG, "forceCancelRegisterTimer start");
		// Builds an intent equal to the one from startRegisterTimer, so AlarmManager.cancel
		// matches the scheduled PendingIntent.
		Intent newintent = new Intent(MyApplication.getInstance(), AlarmNotifyReceiver.class);
		newintent.setAction(intentAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, newintent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		// REGISTRATION_TO stops even if the other action's alarm is still armed, because both
		// alarms share this one model timer.
		ModelInterface.getInstance().stopTimer(TIMER_TYPE.REGISTRATION_TO);
		if ("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_EXPIRE_INTENT_ACTION".equals(intentAction)) {
			mTimerOnRegisterExpire = 0;
		} else if ("com.zennolor.psn.android.jpdect.gdw03.middle.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION".equals(intentAction)) {
			mTimerOnRegisterLongRetry = 0;
		}
		Log.d(TAG, "forceCancelRegisterTimer end");
	}

    public void setRegisterUpdated() {
        mLastRegisterUpdateTime = SystemClock.elapsedRealtime();
    }

    public void clearRegisterUpdated() {
        mLastRegisterUpdateTime = 0;
    }

    public boolean isRegisterUpdatePeriodReached() {
		// The period is checked only while the expire alarm is armed.
		if (mTimerOnRegisterExpire != 1) {
			return false;
		}
        // For example, a last update at 100000 and now 112000 gives 12000, which is below 15000,
        // so false. After clearRegisterUpdated the base is 0, so this is true once elapsed time
        // reaches 15000.
        return (SystemClock.elapsedRealtime() - mLastRegisterUpdateTime) >= 15000L;
    }

	public boolean isLongRetryTimerOn() {
		// True only between startRegisterTimer and forceCancelRegisterTimer for the long-retry
		// action.
		return (mTimerOnRegisterLongRetry == 1);
	}

}
