/*
 * Base class for the app's screen activities. It registers each instance with the ViewManager
 * singleton in onCreate and onResume, and forwards key presses and leave events to it. It also
 * shows and closes the shared dialogs that ViewManager asks to review on every resume. The call
 * button's look follows the PSTN state, with an IF_Timer blinking it, and a second timer briefly
 * locks the speaker key. Most of the code guides the user through runtime permissions, the
 * battery-optimization exemption and the device location settings, keeping its progress in static
 * flags, in SharedPreferences files and in mIsDestroy, which decides whether leaving the screen
 * finishes the activity.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.db.CallLog;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Timer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_TimerListener;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ErrorView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.net.InetAddress;

import permissions.dispatcher.PermissionRequest;

/**
 * ベースActivityクラス.<br>
 * 
 * [Class overview]<br>
 * This is a base Activity class.<br>
 * 
 * [Key Points]<br>
 * Derived Activities override the hook methods they need.<br>
 */
public abstract class BaseActivity extends Activity {

    @SuppressWarnings("unused")
    private final boolean DBG = true;

    /**
     * Evaluated per instance through getClass(), so the log tag is the concrete subclass's simple
     * name rather than BaseActivity; RuntimePermissionRetryListener also reads it for its own log
     * line.
     */
    final String TAG = this.getClass().getSimpleName();

    /**
     * for the time log enable/disable of view.
     * 
     * true :enable logging.
     * false:disable logging.
     */
    private boolean TIME_LOG_DEBUG = false;

    protected static final int COLOR_BLACK = 0xFF000000;
    /**
     * Color.rgb(242, 242, 242) packs to 0xFFF2F2F2, a light gray just below pure white.
     */
    protected static final int COLOR_WHITE = Color.rgb(242, 242, 242);
    protected static final int COLOR_GRAY = 0xFF888888;
    // Request code of changing location source
    protected static final int LOCATION_SOURCE_SETTINGS_REQUEST = 10000;

    /**
     * Blink periods passed to IF_Timer as both of its timing arguments; at 125 against 500 an
     * incoming call blinks four times as fast as a held one.
     */
    private static final int LED_INTERVAL_INCOMING = 125;
    private static final int LED_INTERVAL_HOLD = 500;

    /**
     * Lockout period for the speaker key, used as both IF_Timer timing arguments by
     * startSpeakerEnabledTimer.
     */
    private static final long SPEAKER_ENABLED_TIMER_INTERVAL = 300;

    /**
     * Non-null only while the call button is blinking; the posted blink runnable checks it so a
     * tick delivered after a stop changes nothing.
     */
    private IF_Timer mIfTimerLed;
    /**
     * Which of the two blink images is showing; it is reset to false on every stop, so the first
     * tick after a start shows the state-specific images.
     */
    private boolean mIsLedOn;

    /**
     * An indication of whether or not the timer of being able to hold down &nbsp
     * the speaker key is valid.<br>
     * <PRE>
     * True :Keys can be pressed.<br>
     * False:Timer is running, so the key can not be pressed.<br>
     * </PRE>
     */
    protected boolean isSpeakerEnabled;

    /**
     * Pending lockout timer, or null once it has fired or been cleared; a new start stops any
     * earlier one first, so only one runs at a time.
     */
    private IF_Timer mSpeakerEnabledTimer;

    /**
     * Built by createDialogChoiceOutputDevice but not shown there; subclasses decide when to call
     * show() on it.
     */
    protected AlertDialog mDialogChoiceOutputDevice;

    /**
     * Each dialog field below is null when no dialog of that kind is open; the matching close
     * method dismisses it and nulls it, and several show methods test it to avoid stacking
     * duplicates.
     */
    protected Dialog mProgressDialog;
    protected Dialog mReferenceCallLogProgressDialog;
    /**
     * Set only after show() succeeds in showBaseSearchingProgressDialog and cleared in
     * closeBaseSearchingProgressDialog.
     */
    private ProgressDialog mBaseSearchingProgressDialog;

    protected Dialog mFirmwareUpdatingProgressDialog;
    protected AlertDialog mDialogFirmwareUpdate;
    protected AlertDialog mDialogFirmwareBusyUpdate;
    protected AlertDialog mNoSdCardDialog;
    protected AlertDialog mMemoryFullDialog;
    /** alert dialog to show when all permission did not allow */
    private AlertDialog mFirstPermissionDialog;
    /** Alert dialog for device location */
    protected AlertDialog mLocationWarningDialog;

    /**
     * Chooses which layout showFirmwareUpdatingProgressDialog puts into its dialog.
     */
    public enum UpdatingDialogType {
        SENDING, // indicates "sending" dialog
        UPDATING // indicates "Updating" dialog
    }


    /**
     * An indication of whether the activity finishes when the user leaves it.<br>
     * 
     * true :The activity finishes in onUserLeaveHint().<br>
     * false:The activity is kept.<br>
     * 
     * @see #isDestory()
     * 
     */
    private boolean mIsDestroy = true;

    /**
     * Phone state.
     * @see CallInterface#getPstnState()
     */
    protected PSTN_STATE mPstnState = PSTN_STATE.IDLE;

    /**
     * Both model singletons are fetched once when the activity object is constructed and are then
     * shared by all the state checks below.
     */
    protected ModelInterface mModelInterface = ModelInterface.getInstance();
    protected CallInterface mCallInterface = ModelInterface.getInstance().getCallInterface();

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so timer
     * callbacks posted here can change views.
     */
    protected Handler mHandler = new Handler();

    /**
     * Remembers the request code given to the ACTIVITY_REQUEST_CODE overload of
     * startActivityForResult; NONE means no tracked child activity is pending.
     */
    protected ACTIVITY_REQUEST_CODE mActivityRequestCode = ACTIVITY_REQUEST_CODE.NONE;

    protected ViewManager vm = ViewManager.getInstance();

    /**
     * Request code of the fine/coarse location request in showFineLocationPermissionDescription;
     * onRequestPermissionsResult uses it to continue with the full permission request.
     */
    private static final int PERMISSION_REQUEST_CODE_FOREGROUND_LOCATION = 1000;
    /**
     * Request code for the battery-optimization exemption screen; onActivityResult matches it and
     * continues with dozeSettingAfter.
     */
    private static final int MY_IGNORE_OPTIMIZATION_REQUEST = 0;
    /**
     * Static, so it is shared by every activity in the process; it becomes true once permissions
     * are settled, and addDozeMode and checkGpsEnabled do nothing until then.
     */
    private static boolean mInit = false;
    /**
     * Static copy of the last value read from the "permissionFlg" preference in
     * showRationaleForPermission.
     */
    private static boolean permissionFlg = false;
    /**
     * Per instance, so addDozeMode opens the exemption screen at most once for each activity
     * object.
     */
    private boolean isDozeModeFlg = false;
    /**
     * Request code for the app details settings screen opened by notAvailableDialog; handled in
     * onActivityResult.
     */
    private static final int ACTION_APPLICATION_DETAILS_SETTINGS_REQUEST = 10;
    /**
     * True after a system permission request was allowed to proceed or came back empty; while
     * true, notPermission does not show the not-available dialog.
     */
    private boolean isShowPermissionDialog = false;
    /**
     * Output log with the specified log level.<br>
     *
     * @param tr a throwable object to log
     * @param format the message to log
     */
    protected void debugLog(Throwable tr, String format) {
        DebugLog.d(TAG, tr, format);
    }

    protected void infoLog(Throwable tr, String format) {
        DebugLog.i(TAG, tr, format);
    }

    protected void errorLog(Throwable tr, String format) {
        DebugLog.e(TAG, tr, format);
    }

    protected void viewTimeLog(String format) {
        // Returns at once unless TIME_LOG_DEBUG is true; otherwise it appends the current time in
        // milliseconds so that two entries can be subtracted to time a step.
        if (TIME_LOG_DEBUG == false) {
            return;
        }
        DebugLog.d(TAG, "[TIME_LOG]" + format + ":" + System.currentTimeMillis());
    }

    /**
     * ActivityのpublicメソッドsetViewVisible処理記述.
     * 
     * This method does nothing.
     * Override it in the Activity in the Derived class to be used.
     */
    public void setViewVisible(Boolean flag) {
        return;
    }

    /**
     * ActivityのpublicメソッドsetViewVisibleScan処理記述.
     * 
     * This method does nothing.
     * Override it in the Activity in the Derived class to be used.
     */
    public void setViewVisibleScan(Boolean flag) {
        return;
    }

    /**
     * Stores 1 under "eulaagreed" in the general settings when the stored value (default 0) is
     * anything else; reading first avoids a write when it is already 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        debugLog(new Throwable(), "onCreate");

        if (1 != GeneralSettingsUtility.getInt(getContentResolver(), "eulaagreed", 0)) {
            GeneralSettingsUtility.setInt(getContentResolver(), "eulaagreed", 1);
        }
        super.onCreate(savedInstanceState);

        // Registers after super.onCreate so ViewManager targets this instance from creation on.
        ViewManager.getInstance().setActivity(this);
        // Marks any permission that was granted before but is missing now as denied once, which
        // isPermissionNeverAskAgain later relies on.
        checkPermissionDeniedOnce();
    }

    @Override
    protected void onStart() {
        debugLog(new Throwable(), "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        debugLog(new Throwable(), "onRestart");
        super.onRestart();
        // Repeats the check because permissions can be revoked in system settings while the
        // activity is stopped.
        checkPermissionDeniedOnce();
    }

    @Override
    protected void onResume() {
        debugLog(new Throwable(), "onResume");

        super.onResume();

        ViewManager vm = ViewManager.getInstance();
        // Registers again because another activity may have registered itself since this one was
        // created.
        vm.setActivity(this);
        // Each review call lets ViewManager bring the state of one shared dialog onto this resumed
        // activity, in the order listed.
        vm.reviewProgressDialog();
        vm.startErrorReview();
        vm.reviewFirmwareUpdateDialog();
        vm.reviewFirmwareUpdatingProgressDialog();
        vm.reviewFirmwareUpdateBusyDialog();
        vm.reviewReferenceCallLogProgressDialog();
        vm.reviewBaseSearchingProgressDialog();
        // Resetting to IDLE makes the next setLed call repaint the button, since setLed only skips
        // work for a repeated non-IDLE state.
        mPstnState = PSTN_STATE.IDLE;
    }

    @Override
    protected void onPause() {
        debugLog(new Throwable(), "onPause");

        super.onPause();
    }

    @Override
    protected void onStop() {
        debugLog(new Throwable(), "onStop");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        debugLog(new Throwable(), "onDestroy");
        // Stops the blink timer without touching the views, which are being torn down.
        forceStopTimerLed();

        // Unregisters this instance so ViewManager stops calling back into a destroyed activity.
        vm.clearActivity(this);

        // Dismisses the dialogs this activity owns before the window goes away; the call-log
        // dialog path also notifies ViewManager first.
        removeDialogChoiceOutputDevice();
        destroyReferenceCallLogProgressDialog();

        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        debugLog(new Throwable(), "onUserLeaveHint");
        // ViewManager hears about every leave; the activity then finishes only while mIsDestroy is
        // true, and the permission, battery and location flows clear it before opening system
        // screens so they do not end the activity.
        vm.otherPress(VIEW_ITEM.USER_LEAVE);
        if (isDestory()) {
            finish();
        }

        super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        debugLog(new Throwable(), "onKeyUp");
        // Maps each hardware key to the matching ViewManager item; the event is still passed to
        // super afterwards, so default handling such as BACK still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            vm.otherPress(VIEW_ITEM.BACK);
        } else if (keyCode == KeyEvent.KEYCODE_POWER) {
            debugLog(new Throwable(), "POWER");
            vm.otherPress(VIEW_ITEM.POWER);
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            vm.otherPress(VIEW_ITEM.HOME);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            vm.otherPress(VIEW_ITEM.VOLUME_UP);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            vm.otherPress(VIEW_ITEM.VOLUME_DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENU rebuilds the options menu, which runs onPrepareOptionsMenu again and so hides
            // the debug items once more.
            invalidateOptionsMenu();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * OptionsMenu生成.<br>
     * 
     * Create the option menu from the xml resource.<br>
     * 
     * @param menu the options menu
     * @return true:A menu is created.<br>
     *         false:No menu is created.<br>
     * 
     * @see R.menu#action
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        debugLog(new Throwable(), "onCreateOptionsMenu");
            super.onCreateOptionsMenu(menu);
            // Returns false only when no MenuInflater is available, in which case no menu is
            // shown.
            boolean rc = false;
            MenuInflater inflater = getMenuInflater();
            if (inflater != null) {
                inflater.inflate(R.menu.action, menu);
                rc = true;
            }
            return rc;
    }

    /**
     * OptionsMenu準備.<br>
     * 
     * Hide the debug menu items.<br>
     * 
     * @param menu the options menu
     * @return true
     * 
     * @see R.id#action_debug
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        debugLog(new Throwable(), "onPrepareOptionsMenu");
            // Both debug items are hidden on every prepare, so they never appear even though the
            // menu resource contains them.
            menu.findItem(R.id.action_debug).setVisible(false);
            menu.findItem(R.id.action_test_voice_quality_alarm).setVisible(false);

            super.onPrepareOptionsMenu(menu);
            return true;
    }

    /**
     * OptionsMenuを選択処理.<br>
     * 
     * Handles the test menu items for deleting and inserting call logs.<br>
     * 
     * @param item the selected menu item
     * @return true
     * 
     * @see R.id#action_test_delete_log
     * @see R.id#action_test_insert_log
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        debugLog(new Throwable(), "onOptionsItemSelected");
        super.onOptionsItemSelected(item);

        // Handles only the two test items; the method returns true for every item, so the
        // selection always counts as handled.
        switch (item.getItemId()) {
            
            // Deletes call-log entries of all four statuses, one call per status.
            case R.id.action_test_delete_log:
            	CallLog cl1 = new CallLog();
            	cl1.setContext(this);
            	cl1.deleteCallLog(CALL_LOG_STATUS.INCOMING_CALL);
            	cl1.deleteCallLog(CALL_LOG_STATUS.OUTGOING_CALL);
               	cl1.deleteCallLog(CALL_LOG_STATUS.MISSED_CALL_CHECKED);
               	cl1.deleteCallLog(CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED);
                break;
            // Inserts test entries through CallLog, which needs this activity set as its context
            // first.
            case R.id.action_test_insert_log:
            	CallLog cl2 = new CallLog();
            	cl2.setContext(this);
            	cl2.createTestCallLog();
                break;
        }
        return true;
    }

    /**
     * Show a toast with the given text between two launcher icons.
     */
    protected void viewToast(String message) {
        // Lays out a launcher icon, the message in 24 sp text on a white background, and a second
        // icon in one centered horizontal row.
        ImageView leftIcon = new ImageView(this);
        ImageView rightIcon = new ImageView(this);
        leftIcon.setImageResource(R.drawable.ic_launcher);
        rightIcon.setImageResource(R.drawable.ic_launcher);
        TextView textView = new TextView(this);
        textView.setTextSize(24.0f);
        textView.setText(message);
        textView.setBackgroundColor(Color.WHITE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(leftIcon);
        layout.addView(textView);
        layout.addView(rightIcon);
        // A Toast built with new Toast and a custom view uses its default duration because
        // setDuration is not called.
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Return true if this handset is the owner of the line.
     */
    protected boolean isOwner() {
        // The handset owns the line when the line's owner handset number equals this handset's own
        // number.
        return mCallInterface.getOwnerHandsetNumber() == mModelInterface.getOwnNumber();
    }

    /**
     * Update the call button according to the phone state.<br>
     * Nothing is done while the state is unchanged and not IDLE.
     */
    protected void setLed(Button mainView, ImageView imageView, TextView textView) {
        // Reads the live PSTN state, compares it with the cached mPstnState and repaints the call
        // button: background, icon and label.
        PSTN_STATE pstnState = mCallInterface.getPstnState();
        // Skips repainting when the state repeats; IDLE is never skipped. Example: TALK then TALK
        // returns early, while IDLE then IDLE repaints.
        if (pstnState != PSTN_STATE.IDLE && pstnState == mPstnState) {
            return;
        }
        mPstnState = pstnState;
        // Stops any blink first and, if one was running, restores the idle images, so every branch
        // starts from a known look.
        stopTimerLed(mainView, imageView);
        switch (mPstnState) {
        // OUS falls through to IDLE, so both show the idle look and the call label.
        case OUS:
        case IDLE:
            mainView.setBackgroundResource(R.drawable.selector_02_039);
            imageView.setImageResource(R.drawable.draw_02_042);
            textView.setText(R.string.dial_call);
            break;

        case INCOM:
            startTimerLed(mainView, imageView, R.drawable.selector_02_045, R.drawable.draw_02_042,
                    LED_INTERVAL_INCOMING);
            textView.setText(R.string.incoming);
            break;

        case TAM:
            // A limited model with owner handset number 0 keeps the idle background with a
            // different icon; in every other case the busy background and icon are used.
            if (mModelInterface.isLimited() && mCallInterface.getOwnerHandsetNumber() == 0) {
                mainView.setBackgroundResource(R.drawable.selector_02_039);
                imageView.setImageResource(R.drawable.draw_02_043);
            } else {
                mainView.setBackgroundResource(R.drawable.selector_02_046);
                imageView.setImageResource(R.drawable.draw_02_044);
            }
            textView.setText(R.string.dial_in_use);
            break;

        // The owner of the talking line sees the idle look and the call label; other handsets see
        // the in-use icon and label.
        case TALK:
            if (isOwner()) {
                mainView.setBackgroundResource(R.drawable.selector_02_039);
                imageView.setImageResource(R.drawable.draw_02_042);
                textView.setText(R.string.dial_call);
            } else {
                mainView.setBackgroundResource(R.drawable.selector_02_039);
                imageView.setImageResource(R.drawable.draw_02_044);
                textView.setText(R.string.dial_in_use);
            }
            break;

        // The owner and, on limited models, other handsets blink with selector_02_045 and the hold
        // label; on unlimited models, non-owners blink with selector_02_046 and the in-use label.
        case HOLD:
            if (isOwner()) {
                startTimerLed(mainView, imageView, R.drawable.selector_02_045, R.drawable.draw_02_042,
                        LED_INTERVAL_HOLD);
                textView.setText(R.string.message_hold);
            } else if (!mModelInterface.isLimited()) {
                startTimerLed(mainView, imageView, R.drawable.selector_02_046, R.drawable.draw_02_042,
                        LED_INTERVAL_HOLD);
                textView.setText(R.string.dial_in_use);
            } else {
                startTimerLed(mainView, imageView, R.drawable.selector_02_045, R.drawable.draw_02_042,
                        LED_INTERVAL_HOLD);
                textView.setText(R.string.message_hold);
            }
            break;

        // For any other state only an error is logged; the button keeps whatever stopTimerLed
        // left.
        default:
            errorLog(new Throwable(), "Illegal Arguments: pstnState=" + mCallInterface.getPstnState());
            break;
        }
    }

    /**
     * Timer開始.<br>
     * 
     * Blink the call button between the idle images and the given images.<br>
     */
    private void startTimerLed(final Button mainView, final ImageView imageView, final int backgroundId_01, final int imageId_01, final int time) {
        // Replaces mIfTimerLed outright; setLed calls stopTimerLed first, so an earlier timer is
        // already stopped when this runs.
        mIfTimerLed = new IF_Timer(TIMER_TYPE.LED, time, time);
        mIfTimerLed.timerStart(new IF_TimerListener() {
            public void sendEndTimer(TIMER_TYPE type, boolean isTimerStopped) {
                // Acts only on LED timer callbacks whose second argument is true and ignores all
                // others.
                if (type != TIMER_TYPE.LED || isTimerStopped == false) {
                    return;
                }
                // The image swap is posted to mHandler so it runs on the thread that owns the
                // views, whatever thread the timer calls back on.
                mHandler.post(new Runnable() {
                    public void run() {
                        // A stop may happen between posting and running; the null check keeps a
                        // late tick from repainting the idle images.
                        if (mIfTimerLed == null) {
                            return;
                        }
                        // Alternates on every tick: the first tick shows the given images because
                        // mIsLedOn starts false. At an interval of 125 one full on-off cycle takes
                        // two ticks, 250.
                        if (mIsLedOn) {
                            mainView.setBackgroundResource(R.drawable.selector_02_039);
                            imageView.setImageResource(R.drawable.draw_02_042);
                            mIsLedOn = false;
                        } else {
                            mainView.setBackgroundResource(backgroundId_01);
                            imageView.setImageResource(imageId_01);
                            mIsLedOn = true;
                        }
                    }
                });
            }
        });
    }

     /*
     * Timer停止.<br>
     *
     * Stop blinking and restore the idle images of the call button.<br>
     * 
     * @see IF_Timer#timerStop()
     */
    private void stopTimerLed(final Button mainView, final ImageView imageView) {
        // Cleared even when no timer is running, so the next blink always starts with the
        // state-specific images.
        mIsLedOn = false;
        if (mIfTimerLed == null) {
            return;
        }
        mIfTimerLed.timerStop();
        mIfTimerLed = null;
        // The idle images are restored only when a timer was actually running; with no timer the
        // views are left as they are.
        mainView.setBackgroundResource(R.drawable.selector_02_039);
        imageView.setImageResource(R.drawable.draw_02_042);
    }

    /*
     * Timer停止.<br>
     *
     * Stop blinking without touching the views.<br>
     * 
     * @see IF_Timer#timerStop()
     */
    private void forceStopTimerLed() {
        mIsLedOn = false;
        if (mIfTimerLed == null) {
            return;
        }
        mIfTimerLed.timerStop();
        mIfTimerLed = null;
    }

    /**
     * プログレスダイアログ表示.
     *
     * The BACK key is passed to the ViewManager.<br>
     *
     * @see R.layout#dialog_progress_please_wait
     */
    public void showReferenceCallLogProgressDialog() {
        // A fresh dialog replaces the field each time; outside touches do not close it, and BACK
        // is handed to ViewManager and consumed, so only closeReferenceCallLogProgressDialog
        // dismisses it.
        mReferenceCallLogProgressDialog = new Dialog(this);
        mReferenceCallLogProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mReferenceCallLogProgressDialog.setContentView(R.layout.dialog_progress_please_wait);
        mReferenceCallLogProgressDialog.setCanceledOnTouchOutside(false);
        mReferenceCallLogProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true keeps the dialog from cancelling itself on BACK; ViewManager
                // decides what BACK means while the call log loads.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    vm.otherPress(VIEW_ITEM.BACK);
                    return true;
                }
                return false;
            }
        });
        mReferenceCallLogProgressDialog.show();
    }

    /**
     * プログレスダイアログ表示処理を終える.
     */
    public void closeReferenceCallLogProgressDialog() {
        if (mReferenceCallLogProgressDialog != null) {
            mReferenceCallLogProgressDialog.dismiss();
            mReferenceCallLogProgressDialog = null;
        }
    }

     /**
     * If the progress dialog is shown, notify the ViewManager and close it.
     */
    private void destroyReferenceCallLogProgressDialog() {
        // ViewManager is notified only when this dialog is actually open, and before it is closed.
        if (mReferenceCallLogProgressDialog != null) {
            vm.destroyReferenceCallLogProgressDialog();
            closeReferenceCallLogProgressDialog();
        }
    }

    /**
     * プログレスダイアログ表示.
     * 
     * The BACK key is consumed.<br>
     * 
     * @see R.layout#dialog_progress_please_wait
     */
    public void showProgressDialog() {
        // Unlike the call-log variant, BACK is swallowed here and not forwarded, so neither the
        // key nor an outside touch closes it.
        mProgressDialog = new Dialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.dialog_progress_please_wait);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });
        mProgressDialog.show();
    }

    /**
     * Show the progress dialog about searching base units.
     */
    public void showBaseSearchingProgressDialog() {
        // Showing a window on a finishing activity is skipped; any earlier search dialog is closed
        // first, so at most one is open.
        if (isFinishing()) {
            return;
        }
        closeBaseSearchingProgressDialog();
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.base_unit_search));
        dialog.setCanceledOnTouchOutside(false);
        // Neither BACK nor an outside touch can cancel it; only closeBaseSearchingProgressDialog
        // ends it.
        dialog.setCancelable(false);
        dialog.show();
        mBaseSearchingProgressDialog = dialog;
    }

    /**
     * Close the progress dialog about searching base units.
     */
    public void closeBaseSearchingProgressDialog() {
        if (mBaseSearchingProgressDialog != null) {
            mBaseSearchingProgressDialog.dismiss();
            mBaseSearchingProgressDialog = null;
        }
    }

    /**
     * プログレスダイアログ表示処理を終える.
     */
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * ファームウェア更新中 ダイアログ表示<br>
     * 
     * Displays the "sending" or "updating" dialog according to the specified type.<br>
     * Nothing is done while the dialog is already shown.<br>
     * 
     * @param dialogType {@link UpdatingDialogType}
     */
    public void showFirmwareUpdatingProgressDialog(UpdatingDialogType dialogType) {
        // Nothing is done while the dialog is visible; a stale instance that is no longer showing
        // is simply replaced.
        if ((mFirmwareUpdatingProgressDialog != null) && mFirmwareUpdatingProgressDialog.isShowing()) {
            return;
        }
        mFirmwareUpdatingProgressDialog = new Dialog(this);
        mFirmwareUpdatingProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The type picks the content layout; with an unexpected type the dialog is still shown,
        // but without a content view.
        switch (dialogType) {
        case SENDING:
            // Sending
            Log.d(TAG, "Formware Updating S3: \"Sending\" dialog is shown.");
            mFirmwareUpdatingProgressDialog.setContentView(R.layout.dialog_progress_firmware_sending);
            break;

        case UPDATING:
            Log.d(TAG, "Formware Updating S4: \"Updating\" dialog is shown.");
            mFirmwareUpdatingProgressDialog.setContentView(R.layout.dialog_progress_firmware_updating);
            break;

        default:
            debugLog(new Throwable(), "showFirmwareUpdatingProgressDialog()"
                    + " invalid parameter." + " dialogType=" + dialogType);
            break;
        }
        mFirmwareUpdatingProgressDialog.setCanceledOnTouchOutside(false);
        mFirmwareUpdatingProgressDialog.setCancelable(false);
        mFirmwareUpdatingProgressDialog.show();
    }

    /**
     * ファームウェア更新中ダイアログ非表示<br>
     */
    public void closeFirmwareUpdatingProgressDialog() {
        if (mFirmwareUpdatingProgressDialog != null) {
            mFirmwareUpdatingProgressDialog.dismiss();
            mFirmwareUpdatingProgressDialog = null;
        }
    }

    /**
     * Firmware Update 確認ダイアログの表示<br>
     * 
     * Nothing is done while the dialog is already shown.<br>
     *
     * @see #closeFirmwareUpdateDialog()
     */
    public void showFirmwareUpdateDialog() {
        if ((mDialogFirmwareUpdate != null) && mDialogFirmwareUpdate.isShowing()) {
            return;
        }

        Log.d(TAG, "Formware Updating S2: Firmware updating confirmation  dialog is shown.");

        mDialogFirmwareUpdate = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_firmware_update))
                .setMessage(getString(R.string.dialog_message_firmware_update))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel does not dismiss locally; it asks ViewManager to close the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        vm.closeFirmwareUpdateDialog();
                    }
                })
                .setPositiveButton(getString(R.string.dialog_button_update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirm sends the DIALOG_FW_UPDATE soft key to ViewManager.
                        vm.softKeyPress(VIEW_ITEM.DIALOG_FW_UPDATE);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // BACK on key-up tells ViewManager to close; returning false still lets
                        // the dialog's default BACK handling cancel it.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                vm.closeFirmwareUpdateDialog();
                                return false;
                            }
                        }
                        return false;
                    }
                }).create();

        mDialogFirmwareUpdate.setCanceledOnTouchOutside(false);

        mDialogFirmwareUpdate.show();
    }

    /**
     * AlertDialog（ファームウェア更新・ファームウェア更新ボタン）を非表示
     */
    public void closeFirmwareUpdateDialog() {
        if (mDialogFirmwareUpdate != null) {
            mDialogFirmwareUpdate.dismiss();
            mDialogFirmwareUpdate = null;
        }
    }

    public void showFirmwareUpdateBusyDialog() {
        if ((mDialogFirmwareBusyUpdate != null) && mDialogFirmwareBusyUpdate.isShowing()) {
            return;
        }

        // Shows a failure notice whose OK listener is empty, because AlertDialog buttons dismiss
        // the dialog on their own.
        mDialogFirmwareBusyUpdate = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setMessage(getString(R.string.dialog_message_firmware_update_fail))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                // BACK on key-up closes through closeFirmwareUpdateBusyDialog,
                                // which also clears the field; returning false lets default
                                // handling run as well.
                                closeFirmwareUpdateBusyDialog();
                                return false;
                            }
                        }
                        return false;
                    }
                }).create();

        mDialogFirmwareBusyUpdate.setCanceledOnTouchOutside(false);

        // 「OK」ボタン表示
        mDialogFirmwareBusyUpdate.show();
    }

    public void closeFirmwareUpdateBusyDialog() {
        if (mDialogFirmwareBusyUpdate != null) {
            mDialogFirmwareBusyUpdate.dismiss();
            mDialogFirmwareBusyUpdate = null;
        }
    }

    /**
     * Create the dialog for choosing the audio output device.<br>
     * 
     * The speaker item is listed only when the speaker phone is supported.<br>
     * The current output device is checked in the list.<br>
     * 
     * @see R.string#bluetooth
     * @see R.string#receiver_headset
     * @see R.string#speaker
     * @see R.string#audio_output
     */
    protected void createDialogChoiceOutputDevice() {
        // Two label lists: with the speaker item, and without it for models that do not support
        // the speaker phone.
        final CharSequence[] items_01 = {
                getString(R.string.bluetooth), getString(R.string.receiver_headset), getString(R.string.speaker)
        };
        final CharSequence[] items_02 = {
                getString(R.string.bluetooth), getString(R.string.receiver_headset)
        };

        final CharSequence[] items;
        if (mModelInterface.isSupportSpeakerPhone()) {
            items = items_01;
        } else {
            items = items_02;
        }

        // Any earlier chooser is dismissed and dropped before a new one is built.
        removeDialogChoiceOutputDevice();
        // The preselected row follows the current output: Bluetooth headset gives 0, speaker on
        // gives 2 and speaker off gives 1.
        int checkedItem = 0;
        if (!mModelInterface.isBluetoothHeadset()) {
            if (!mModelInterface.isSpeakerOn()) {
                checkedItem = 1;
            } else {
                checkedItem = 2;
            }
        }
        mDialogChoiceOutputDevice = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.audio_output))
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Matches on the label text rather than the row index, so the same mapping
                        // holds for both lists.
                        if (items[id].equals(getString(R.string.bluetooth))) {
                            vm.softKeyPress(VIEW_ITEM.BLUETOOTH);
                        } else if (items[id].equals(getString(R.string.receiver_headset))) {
                            vm.softKeyPress(VIEW_ITEM.RECEIVER);
                        } else if (items[id].equals(getString(R.string.speaker))) {
                            vm.softKeyPress(VIEW_ITEM.SPEAKER);
                        }
                        // Choosing a row dismisses the dialog and clears the field; Cancel relies
                        // on AlertDialog's automatic dismiss.
                        removeDialogChoiceOutputDevice();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
    }

    public void removeDialogChoiceOutputDevice() {
        if (mDialogChoiceOutputDevice != null) {
            mDialogChoiceOutputDevice.dismiss();
            mDialogChoiceOutputDevice = null;
        }
    }

    /**
     * Disable the speaker key until the timer expires.<br>
     * 
     * @see #clearSpeakerEnabledTimer()
     */
    protected void startSpeakerEnabledTimer() {
        // The key is disabled at once, and any earlier lockout timer is stopped, so the lockout
        // always runs from the latest press.
        isSpeakerEnabled = false;
        if (mSpeakerEnabledTimer != null) {
            mSpeakerEnabledTimer.timerStop();
            mSpeakerEnabledTimer = null;
        }
        mSpeakerEnabledTimer = new IF_Timer(TIMER_TYPE.UI_1SHOT, SPEAKER_ENABLED_TIMER_INTERVAL,
                SPEAKER_ENABLED_TIMER_INTERVAL);
        mSpeakerEnabledTimer.timerStart(new IF_TimerListener() {
            @Override
            public void sendEndTimer(TIMER_TYPE type, boolean isCompleted) {
                // Any callback from the timer ends the lockout, whatever type or flag it carries.
                clearSpeakerEnabledTimer();
            }
        });
    }

    /**
     * Enable the speaker key and stop the timer.
     */
    protected void clearSpeakerEnabledTimer() {
        isSpeakerEnabled = true;
        if (mSpeakerEnabledTimer != null) {
            mSpeakerEnabledTimer.timerStop();
            mSpeakerEnabledTimer = null;
        }
    }

    /**
     * Priority is Bluetooth headset, then speaker on, then the default speaker image when the
     * speaker is supported or a Bluetooth headset is detected; otherwise only the key is disabled
     * and the views stay as they are.
     */
    protected void setSpeakerButtonImage(ImageView imageView, TextView textView) {
        if (mModelInterface.isBluetoothHeadset()) {
            imageView.setImageResource(R.drawable.draw_02_057);
            textView.setText(R.string.bluetooth);
        } else if (mModelInterface.isSpeakerOn()) {
            imageView.setImageResource(R.drawable.draw_02_056);
            textView.setText(R.string.speaker);
        } else if (mModelInterface.isSupportSpeakerPhone() || mModelInterface.isDetectBluetoothHeadset()) {
            imageView.setImageResource(R.drawable.draw_02_055);
            textView.setText(R.string.speaker);
        } else {
            isSpeakerEnabled = false;
        }
    }

    protected void setButtonStateForIp(Button button, String ip) {
        try {
            // Null or empty text disables the button without any parsing.
            if ((ip == null) || ip.isEmpty()) {
                button.setEnabled(false);
                return;
            }
            // A literal IP address is parsed directly; any other text is resolved as a host name,
            // and any exception on the way leaves the button disabled.
            InetAddress addr = InetAddress.getByName(ip);
            if ((addr == null) || (addr.getHostAddress() == null)) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        } catch (Exception e) {
            button.setEnabled(false);
        }
    }

    public void showNoSdCardDialog() {
        if ((mNoSdCardDialog != null) && mNoSdCardDialog.isShowing()) {
            return;
        }

        // Pressing OK frees the data-transfer resource, flags that the More screen should start
        // from its top, and switches to START_MORE.
        mNoSdCardDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_message_sd_none)
                .setIcon(android.R.drawable.stat_sys_warning).setMessage(R.string.dialog_message_sd_inserted)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ViewManager.getInstance().clearDataTransferResource();
                        ViewManager.getInstance().setTopOfMoreRequired(true);
                        vm.setView(VIEW_KEY.START_MORE);
                    }
                }).create();

        mNoSdCardDialog.setCanceledOnTouchOutside(false);

        // 「OK」ボタン表示
        mNoSdCardDialog.show();
    }

    // Shows an alert and moves to the next view when OK is pressed
    public void showAlert(final ViewManager.DialogParameter dialogParameter) {
        // Reuses the mNoSdCardDialog field; closing both alert kinds first leaves only this dialog
        // open.
        closeAlert();
        closeNoSdCardDialog();
        mNoSdCardDialog = new AlertDialog.Builder(this).setTitle(dialogParameter.titleResourceId)
                .setIcon(android.R.drawable.stat_sys_warning).setMessage(dialogParameter.messageResourceId)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // With no next view, OK only dismisses the dialog.
                        if (dialogParameter.nextViewKey == null) {
                            return;
                        }
                        // clearFlg makes the More screen start from its top before switching
                        // views.
                        if (dialogParameter.clearFlg == true) {
                            ViewManager.getInstance().setTopOfMoreRequired(true);
                        }
                        vm.setView(dialogParameter.nextViewKey);
                    }
                }).create();

        mNoSdCardDialog.setCanceledOnTouchOutside(false);

        // 「OK」ボタン表示
        mNoSdCardDialog.show();
    }

    /**
     * The existing alert is closed before the isFinishing check, so it is dismissed even when no
     * new alert is shown.
     */
    public void showAlert(final ViewManager.ExtendedDialogParameter dialogParameter) {
        closeAlert();
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A resource id of 0 means "not set": no title, and R.string.ok as the positive label.
        if (dialogParameter.titleResId != 0) {
            builder.setTitle(dialogParameter.titleResId);
        }
        builder.setMessage(dialogParameter.msgResId);
        builder.setPositiveButton(
                (dialogParameter.positiveButtonResId == 0) ? R.string.ok : dialogParameter.positiveButtonResId,
                        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogParameter.positiveViewItem != null) {
                    vm.softKeyPress(dialogParameter.positiveViewItem);
                }
            }
        });
        // The negative button is added only when a label id is given; its view item may still be
        // null, which makes the press a plain dismiss.
        if (dialogParameter.negativeButtonResId != 0) {
            builder.setNegativeButton(dialogParameter.negativeButtonResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogParameter.negativeViewItem != null) {
                        vm.softKeyPress(dialogParameter.negativeViewItem);
                    }
                }
            });
        }
        mAlert = builder.create();
        mAlert.setCanceledOnTouchOutside(false);
        // A BACK cancel is handled like the negative button, so both send negativeViewItem when it
        // is present.
        mAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogParameter.negativeViewItem != null) {
                    vm.softKeyPress(dialogParameter.negativeViewItem);
                }
            }
        });
        mAlert.show();
    }

    private AlertDialog mAlert;

    public void closeAlert() {

        if (mAlert != null) {
            mAlert.dismiss();
            mAlert = null;
        }
    }

    public void closeNoSdCardDialog() {
        if (mNoSdCardDialog != null) {
            mNoSdCardDialog.dismiss();
            mNoSdCardDialog = null;
        }
    }

    public void showMemoryFullDialog() {
        if ((mMemoryFullDialog != null) && mMemoryFullDialog.isShowing()) {
            return;
        }

        // The message is the memory-full text, a line break, and the error code string in
        // parentheses, as in "text\n(code)".
        mMemoryFullDialog = new AlertDialog.Builder(this).setTitle(R.string.error_string_17)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(getString(R.string.error_string_27) + "\n("
                        + ErrorView.getString(ERROR_CODE.E5_08) + ")")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ViewManager.getInstance().clearDataTransferResource();
                        vm.setView(VIEW_KEY.START_MORE);
                    }
                }).create();

        mMemoryFullDialog.setCanceledOnTouchOutside(false);

        // 「OK」ボタン表示
        mMemoryFullDialog.show();
    }

    public void closeMemoryFullDialog() {
        if (mMemoryFullDialog != null) {
            mMemoryFullDialog.dismiss();
            mMemoryFullDialog = null;
        }
    }

    /**
     * 子Activityを起動.<br>
     * <PRE>
     * 1. If requestCode is null or NONE,&nbsp only an error log is output.<br>
     * 2. Otherwise,&nbsp starts the child activity with the specified parameters.<br>
     * </PRE>
     * 
     * @param intent        新規に呼び出す画面を定義
     * @param requestCode   新規に呼び出す画面のRequestCode
     * 
     * @see android.app.Activity#startActivityForResult(Intent, int)
     * 
     */
    public void startActivityForResult(Intent intent, ACTIVITY_REQUEST_CODE requestCode) {
        // A null or NONE code only logs and resets the tracked code to NONE; no activity is
        // started.
        if (requestCode == null || requestCode == ACTIVITY_REQUEST_CODE.NONE) {
            errorLog(new Throwable(), "startActivityForResult: mActivityRequestCode is none");
            mActivityRequestCode = ACTIVITY_REQUEST_CODE.NONE;
            return;
        } else {
            mActivityRequestCode = requestCode;
        }

        debugLog(new Throwable(), "startActivityForResult: mActivityRequestCode=" + mActivityRequestCode);
        // The platform call receives the enum's integer value, while the enum itself stays in
        // mActivityRequestCode until it is cleared.
        super.startActivityForResult(intent, requestCode.getIntValue());
    }

    /**
     * Set mActivityRequestCode to NONE.<br>
     */
    protected void clearActivityRequestCode() {
        mActivityRequestCode = ACTIVITY_REQUEST_CODE.NONE;
        debugLog(new Throwable(), "clearActivityRequestCode: mActivityRequestCode=" + mActivityRequestCode);
    }

    public ACTIVITY_REQUEST_CODE getActivityRequestCode() {
        debugLog(new Throwable(), "getActivityRequestCode: mActivityRequestCode=" + mActivityRequestCode);
        // Never returns null; a null field reads as NONE.
        return (mActivityRequestCode == null) ? ACTIVITY_REQUEST_CODE.NONE : mActivityRequestCode;
    }

    /**
     * Set whether the activity finishes when the user leaves it.<br>
     * 
     * @see #isDestory()
     */
    public void setIsDestroy(boolean bl) {
        this.mIsDestroy = bl;
    }

    /**
     * Return whether the activity finishes when the user leaves it.<br>
     * 
     * @return true:The activity finishes in onUserLeaveHint().<br>
     *         false:The activity is kept.<br>
     */
    public boolean isDestory() {
        return mIsDestroy;
    }

    /**
     * Close the firmware update dialog.<br>
     */
    public void setOus() {
        vm.closeFirmwareUpdateDialog();
    }

    /**
     * Clear the request code of the started child activity.<br>
     */
    public void closeActivityForResult() {
        clearActivityRequestCode();
    }

    /**
     * check runtime request permission.<br>
     */
    public void addPermission() {
        boolean flg;
        SharedPreferences.Editor editor;
        // The "permissionFlg" preference records whether the once-only system permission request
        // has been allowed to proceed.
        SharedPreferences sharedPref = getSharedPreferences("permissionFlg", MODE_PRIVATE);

        // On the first call in a process the flag is reset to false, so showRationaleForPermission
        // may proceed once more.
        if (!mInit) {
            editor = sharedPref.edit();
            editor.putBoolean("permissionFlg", false);
            editor.commit();
        }

        // While any required permission is missing, mIsDestroy is cleared so the system dialogs
        // and settings screens that follow do not finish the activity.
        if (!allPermissionsGranted()) {
            DebugLog.d(TAG, ("[reqRuntimePermission] is " + allPermissionsGranted()));
            // 要求されたパーミッションが許可されていない場合
            // もう一度聞かないにするか選択されたかを確認
            if (!allPermissionsGranted()) {
                // 以降 onPause, onStop が呼ばれるので、 onUserLeaveHint() 内の finish() を回避
                setIsDestroy(false);
                // When every missing permission counts as never-ask-again, only the route to app
                // settings is offered; otherwise an explanation dialog comes first.
                if (isPermissionNeverAskAgain(this)) {
                    // もう一度聞かないが選択された場合
                    notAvailableDialog();
                } else {
                    // もう一度聞かないが選択されていない場合（初回 or 拒否）
                    // 事前に権限が必要な理由を説明するダイアログを表示する
                    dismissFirstPermissionDialog();
                    // Any earlier explanation dialog is dismissed first so they do not stack; the
                    // new one cannot be cancelled and continues only through its OK button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.LocationAllow_info));
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // OK starts the location chain: foreground, then background, then
                            // battery exemption, then fine location, then the full permission
                            // group.
                            reqRuntimePermission30();
                        }
                    });
                    builder.setCancelable(false);
                    mFirstPermissionDialog = builder.create();
                    mFirstPermissionDialog.show();
                }
            }
        } else {
            // With everything granted, the flags are set and reqSetupAndroidToRunApp finds nothing
            // missing, so it returns true and only logs.
            mInit = true;
            editor = sharedPref.edit();
            editor.putBoolean("permissionFlg", true);
            editor.commit();
            flg = reqSetupAndroidToRunApp();
            DebugLog.d(TAG, "[reqSetupAndroidToRunApp] Is " + flg);
        }
    }

    /**
     * Called by RuntimePermissionRetryListener when a retry still leaves permissions missing; it
     * is suppressed while a system request is pending.
     */
    protected void notPermission() {
        if (!isShowPermissionDialog) {
            notAvailableDialog();
        }
    }

    /**
     * Return true if all the runtime permissions are granted.<br>
     * @return runtime permission check<br>
     */
    protected boolean allPermissionsGranted() {
        // Checks each permission in turn and returns false at the first one that is missing.
        DebugLog.d(TAG, "[allPermissionsGranted] start");

        if (!permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        if (!permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }
        // Permission(ACCESS_BACKGROUND_LOCATION)
        if (!permissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // Background location is required on every version, although getPermissions() does not
            // list it.
            return false;
        }
        if (!permissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }
        if (!permissionGranted(Manifest.permission.RECORD_AUDIO)) {
            return false;
        }
        // Storage write is required only below API 33, and notifications only from 33 on, matching
        // the two lists in getPermissions().
        if (Build.VERSION_CODES.TIRAMISU > Build.VERSION.SDK_INT) {
            if (!permissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return false;
            }
        }
        if (!permissionGranted(Manifest.permission.CAMERA)) {
            return false;
        }
        if (!permissionGranted(Manifest.permission.READ_CONTACTS)) {
            return false;
        }
        if (!permissionGranted(Manifest.permission.WRITE_CONTACTS)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!permissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                return false;
            }
        }

        DebugLog.d(TAG, "[allPermissionsGranted] is " + true);
        return true;
    }

    /**
     * Return true if the runtime GPS location permission is granted.<br>
     * @return runtime location permission check<br>
     */
    public boolean isLocationPermission() {

        // Requires fine and background location; coarse location alone does not count.
        if (!permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        if (!permissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return false;
        }

        return true;
    }

    /**
     * Return true if the runtime permission is granted.<br>
     * @return runtime permission check<br>
     */
    private boolean permissionGranted(String permission) {
        DebugLog.d(TAG, "[permissionGranted] start");
        return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Request runtime permission.<br>
     * @return runtime permission request<br>
     */
    final boolean reqSetupAndroidToRunApp() {
        // Package-private and final so RuntimePermissionRetryListener can call it; it returns true
        // only when nothing is missing at the time of the call.
        boolean success = reqRuntimePermission();
        DebugLog.d(TAG, "[reqSetupAndroidToRunApp] Is " + success);
        if (!success) { // 拒否
            return false;
        }
        DebugLog.d(TAG, "[reqSetupAndroidToRunApp] Is " + success);
        success = true;
        return success;
    }

    /**
     * Request runtime permission.<br>
     * @return runtime permission request<br>
     */
    private boolean reqRuntimePermission() {
        // When something is missing, the request is started through
        // BaseActivityPermissionsDispatcher and false is returned at once; the outcome arrives
        // later through the callbacks.
        if (!allPermissionsGranted()) {

            DebugLog.d(TAG, ("[reqRuntimePermission] is " + allPermissionsGranted()));
            BaseActivityPermissionsDispatcher.needPermissionToRunApp29WithPermissionCheck(this);
            return false;
        } else {
            DebugLog.d(TAG, ("[reqRuntimePermission] is " + allPermissionsGranted()));
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.d("[onRequestPermissionsResult] start");

        // Each returned permission is recorded as granted once, or, when the platform would show a
        // rationale, as denied once; a denial without a rationale is not recorded here.
        for (int i = 0; i < grantResults.length; i++) {
            DebugLog.d("[Runtime Permission]" + permissions[i] + "= " + grantResults[i]);
            // Reads the current grant state rather than grantResults[i]; the two agree right after
            // the request.
            if (permissionGranted(permissions[i])) {
                // 許可された
                setPermissionGrantedOnce(permissions[i], true);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                // 拒否された
                setPermissionDeniedOnce(permissions[i], true);
            }
        }

        // 何か選択されたら事前説明ダイアログを閉じる
        dismissFirstPermissionDialog();

        // After dismissing the explanation dialog, the fine/coarse request from
        // showFineLocationPermissionDescription continues with the full request for this API
        // level.
        if (requestCode == PERMISSION_REQUEST_CODE_FOREGROUND_LOCATION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BaseActivityPermissionsDispatcher.needPermissionToRunApp33WithPermissionCheck(this);
            } else {
                BaseActivityPermissionsDispatcher.needPermissionToRunApp30WithPermissionCheck(this);
            }
        }

        // An empty grantResults array means the request was cancelled; the flag then keeps
        // notPermission from showing its dialog, and only non-empty results go to
        // BaseActivityPermissionsDispatcher.
        if(grantResults.length >0){
            isShowPermissionDialog = false;
            BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        }
        else{
            isShowPermissionDialog = true;
        }
    }

    /**
     * Foreground location outcomes go to foregroundPermissionAfter and background ones to
     * backgroundPermissionAfter, so each step of the location chain continues whatever the user
     * chose.
     */
    void needPermissionToRunAppForegroundLocation() {
        DebugLog.d(TAG, "#needPermissionToRunApp31ForegroundLocation");
        foregroundPermissionAfter();
    }

    void needPermissionToRunAppBackgroundLocation() {
        DebugLog.d(TAG, "#needPermissionToRunAppBackgroundLocation");

        // DoZeモード解除設定へ
        backgroundPermissionAfter();
    }

    /**
     * The API 33 path shares the API 30 handling.
     */
    void needPermissionToRunApp33() {
        DebugLog.d(TAG, "#needPermissionToRunApp33");
        needPermissionToRunApp30();
    }

    void needPermissionToRunApp30() {
        DebugLog.d(TAG, "#needPermissionToRunApp30");
        // When everything is granted, the flags are set and the flow ends here; apply() writes the
        // preference in the background, unlike the commit() calls elsewhere.
        if (allPermissionsGranted()) {
            mInit = true;
            SharedPreferences sharedPref = getSharedPreferences("permissionFlg", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("permissionFlg", true);
            editor.apply();
        } else if (isPermissionNeverAskAgain(this)) {
            notAvailableDialog();
        } else {
            needPermitDialog();
        }
    }

    void needPermissionToRunApp29() {
        DebugLog.d(TAG, "needPermissionToRunApp29");
        needPermissionToRunApp();
    }

    void needPermissionToRunApp() {
        DebugLog.d(TAG, "needPermissionToRunApp");
        // Sets mInit and the flag without checking grants, then calls reqSetupAndroidToRunApp,
        // which starts another request if anything is still missing.
        mInit = true;

        SharedPreferences sharedPref = getSharedPreferences("permissionFlg", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("permissionFlg", true);
        editor.commit();
        boolean savedFlg = sharedPref.getBoolean("permissionFlg", false);
        DebugLog.d(TAG, "[needPermissionToRunApp permissionFlg]=" + savedFlg);
        // Both branches log the same text.
        boolean flg = reqSetupAndroidToRunApp();
        if(!flg) {
            DebugLog.d("[reqSetupAndroidToRunApp] Is " + flg);
        }else{
            DebugLog.d("[reqSetupAndroidToRunApp] Is " + flg);
        }
    }

    void showRationaleForPermission33(PermissionRequest request) {
        DebugLog.d(TAG, "#showRationaleForPermission33");
        showRationaleForPermission(request);
    }

    void showRationaleForPermissionForegroundLocation(PermissionRequest request) {
        DebugLog.d(TAG, "#showRationaleForPermission31ForegroundLocation");
        // Location rationales always proceed, without the once-only flag used in
        // showRationaleForPermission.
        request.proceed();      // 権限リクエストを表示
    }

    void showRationaleForPermissionBackgroundLocation(PermissionRequest request) {
        DebugLog.d(TAG, "#showRationaleForPermissionBackgroundLocation");
        request.proceed();      // 権限リクエストを表示
    }

    void showRationaleForPermission30(PermissionRequest request) {
        DebugLog.d(TAG, "#showRationaleForPermission30");
        showRationaleForPermission(request);
    }

    void showRationaleForPermission29(PermissionRequest request) {
        showRationaleForPermission(request);
    }

    /** Show the permission request dialog once.
     *
     * @param request {@code permissions.dispatcher.PermissionRequest}
     */
    void showRationaleForPermission(PermissionRequest request) {
        // The system request is allowed to proceed only while the stored flag is false; the flag
        // is then set, so later rationales leave their requests pending until addPermission or
        // needPermitDialog resets it.
        DebugLog.d(TAG, "OnShowRationale::" + request);

        SharedPreferences sharedPref = getSharedPreferences("permissionFlg", MODE_PRIVATE);
        permissionFlg = sharedPref.getBoolean("permissionFlg", false);
        DebugLog.d(TAG, "OnShowRationale::permissionFlg=" + permissionFlg);
        if (!permissionFlg) {
            request.proceed();      // 権限リクエストを表示

            // Permission request は1回のみ表示する
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("permissionFlg", true);
            editor.commit();
            isShowPermissionDialog = true;
        }
    }

    void showDenied33() {
        DebugLog.d(TAG, "#showDenied33");
        showDenied();
    }

    void showDeniedForegroundLocation() {
        DebugLog.d(TAG, "#showDenied31ForegroundLocation");
        foregroundPermissionAfter();
    }

    void showDeniedBackgroundLocation() {
        DebugLog.d(TAG, "#showDeniedBackgroundLocation");
        backgroundPermissionAfter();
    }

    void showDenied30() {
        DebugLog.d(TAG, "#showDenied30");
        showDenied();
    }

    void showDenied29() {
        showDenied();
    }

    /** Show the permission needed dialog.
     */
    void showDenied() {
        DebugLog.d(TAG, "OnPermissionDenied");
        needPermitDialog();
    }

    private void needPermitDialog() {
        // A retry dialog that cannot be cancelled. Both buttons reset the once-only flag: Yes
        // restarts addPermission, No moves on to notAvailableDialog.
        new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_title)
        .setMessage(R.string.dialog_msg_permission_rerequest_android)
        .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferences sharedPref = getSharedPreferences("permissionFlg", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("permissionFlg", false);
                editor.commit();

                // The reference is dropped before addPermission so that a new explanation dialog
                // is created rather than reusing the old one.
                mFirstPermissionDialog = null;
                addPermission();
            }
        })
        .setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferences sharedPref = getSharedPreferences("permissionFlg", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("permissionFlg", false);
                editor.commit();

                notAvailableDialog();
            }
        })
        .show()
        .setCancelable(false);
    }

    /**
     * Dialog to notify that the permission has been denied.<br>
     * It opens the application details settings after acknowledge.<br>
     *
     */
    protected void notAvailableDialog() {
        // Its only button opens this package's app details settings; onActivityResult re-checks
        // the grants when the user returns.
        new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_title)
        .setMessage(R.string.dialog_msg_permission_never_ask_android)
        .setPositiveButton(R.string.exit,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                // Uses the platform's int overload, so mActivityRequestCode is not changed.
                startActivityForResult(intent, ACTION_APPLICATION_DETAILS_SETTINGS_REQUEST);

                dialog.dismiss();
            }
        })
        .show()
        .setCancelable(false);
        // Cleared after showing, so notPermission may show this dialog again later.
        isShowPermissionDialog = false;
    }

    void onPermissionNeverAskAgain33() {
        DebugLog.d(TAG, "#onPermissionNeverAskAgain33");
        onPermissionNeverAskAgain30();
    }

    void onPermissionNeverAskAgainForegroundLocation() {
        DebugLog.d(TAG, "#onPermissionNeverAskAgain31ForegroundLocation");
        foregroundPermissionAfter();
    }

    void onPermissionNeverAskAgainBackgroundLocation() {
        DebugLog.d(TAG, "#onPermissionNeverAskAgainBackgroundLocation");
        backgroundPermissionAfter();
    }

    /**
     * Applies this class's own never-ask-again rule; when it does not hold, the retry dialog is
     * shown instead.
     */
    void onPermissionNeverAskAgain30() {
        DebugLog.d(TAG, "#onPermissionNeverAskAgain30");
        if (isPermissionNeverAskAgain(this)) {
            onPermissionNeverAskAgain();
        } else {
            needPermitDialog();
        }
    }

    void onPermissionNeverAskAgain29() {
        onPermissionNeverAskAgain();
    }

    /** Dialog to notify that the permission has been denied.<br>
     * It opens the application details settings after acknowledge.<br>
     */
    void onPermissionNeverAskAgain() {
        DebugLog.d(TAG, "OnNeverAskAgain");
        notAvailableDialog();
    }

    /**
     * DozeModeを解除
     */
    public void addDozeMode() {
        // Does nothing before permissions are settled; otherwise it re-enables finishing on leave,
        // and clears it again only when it opens the exemption screen.
        if(mInit) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            setIsDestroy(true);
            // The exemption screen opens only when the app is still optimized and this instance
            // has not asked yet.
            if (pm.isIgnoringBatteryOptimizations(packageName) == true || isDozeModeFlg) {
                // Do Not Ask Again
            } else {
                // The exemption request needs the package URI as its data, in the form "package:"
                // followed by the package name.
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, MY_IGNORE_OPTIMIZATION_REQUEST);
                isDozeModeFlg = true;
                setIsDestroy(false);
            }
        }
    }

    /**
     * DozeMode設定ダイアログ
     */
    public void showDozeDialog() {
        // Cannot be cancelled; OK opens the same exemption screen as addDozeMode but changes
        // neither isDozeModeFlg nor mIsDestroy.
        new AlertDialog.Builder(this)
        .setMessage(R.string.dialog_message_doze)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, MY_IGNORE_OPTIMIZATION_REQUEST);
            }
        })
        .show()
        .setCancelable(false);
    }

    /**
     * DozeMode設定が必要か
     */
    public boolean isBatteryOptimizations() {
        // Returns true while the app is still subject to battery optimization, meaning the
        // exemption is still needed.
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return !pm.isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * Check the location settings and ask the user to resolve them if needed.
     */
    public void checkGpsEnabled() {
        // Skipped while the location warning is showing or before permissions are settled.
        if (mLocationWarningDialog != null && mLocationWarningDialog.isShowing()) {
            return;
        }
        if (!mInit) {
            return;
        }
        LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // setAlwaysShow(true) asks the settings check to offer its resolution dialog whenever
        // location needs changing.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .setAlwaysShow(true)
                .addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        settingsClient.checkLocationSettings(locationSettingsRequest).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws the ApiException carried by a failed task; success goes
                    // straight to the finish hook.
                    task.getResult(ApiException.class);
                    checkGpsfinishForResult();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // A resolvable failure opens the system dialog, whose answer arrives in
                        // onActivityResult; if starting it fails, the exception is dropped and
                        // nothing else is called.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                                resolvableApiException.startResolutionForResult(BaseActivity.this, LOCATION_SOURCE_SETTINGS_REQUEST);
                            } catch (IntentSender.SendIntentException e) {
                                //エラー発生
                            } catch (ClassCastException e) {
                                //エラー発生
                            }
                            break;
                        // Any other status code is treated like success and calls the finish hook.
                        default:
                            checkGpsfinishForResult();
                            break;
                    }
                }
            }
        });
        // Runs right away, before the asynchronous result, so that leaving for the resolution
        // dialog does not finish the activity.
        setIsDestroy(false);
    }

    /**
     * Called when the location settings check has finished.
     */
    public void checkGpsfinishForResult() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d(TAG, "onActivityResult: " + resultCode);
        switch (requestCode) {
        // The exemption result is only logged; the chain continues with dozeSettingAfter whatever
        // the user chose.
        case MY_IGNORE_OPTIMIZATION_REQUEST:
            // ignore battery optimizations Permit?
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            String packageName = getPackageName();
            boolean flag = pm.isIgnoringBatteryOptimizations(packageName);
            if (flag) {
                DebugLog.d(TAG, "Ignoring battery optimization");
            } else {
                DebugLog.d(TAG, "Not Ignoring battery optimization");
            }
            dozeSettingAfter();
            break;

        case ACTION_APPLICATION_DETAILS_SETTINGS_REQUEST:
            DebugLog.d(TAG, " ACTION_APPLICATION_DETAILS_SETTINGS resultCode = " + resultCode);

            // Returning from app settings with permissions still missing repeats the same choice
            // made in addPermission; with everything granted nothing happens.
            if (!allPermissionsGranted()) {
                if (isPermissionNeverAskAgain(this)) {
                    notAvailableDialog();
                } else {
                    // もう一度聞かないが選択されていない場合（初回 or 拒否）
                    needPermitDialog();
                }
            }
            break;
        case LOCATION_SOURCE_SETTINGS_REQUEST:
            // Location turned on goes to the finish hook; any other result shows the warning.
            if (resultCode == RESULT_OK) {
                checkGpsfinishForResult();
            } else {
                locationWarningDialog();
            }
            break;
        }

    }

    /**
     * Stored in mLocationWarningDialog so checkGpsEnabled can tell that it is showing; the dialog
     * cannot be cancelled.
     */
    void locationWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.Precise_Location_notice));
        builder.setMessage(getString(R.string.dialog_msg_device_location_android));
        builder.setNegativeButton(getString(R.string.button_back),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing first lets the isShowing guard in checkGpsEnabled pass, so the check
                // can run again.
                dialog.dismiss();
                checkGpsEnabled();
            }
        });
        builder.setPositiveButton(getString(R.string.exit),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing is re-enabled, and finishAffinity closes this activity together with
                // those below it in the same task.
                setIsDestroy(true);
                finishAffinity(); // close apps.
            }
        });
        mLocationWarningDialog = builder.create();
        mLocationWarningDialog.show();
    }

    private void reqRuntimePermission30() {
        DebugLog.d(TAG, "#reqRuntimePermission30 called");
        // With foreground location granted, the chain asks for background location next, or goes
        // on to the battery exemption; without it, it starts the foreground request.
        if (permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // If you have no Background permission, request permission.
            if (!permissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                // 追加の権限が必要と明示
                showBackgroundLocationPermissionDescription();
            } else {
                if (isBatteryOptimizations()) {
                    showDozeDialog();
                } else {
                    dozeSettingAfter();
                }
            }

        } else {
            BaseActivityPermissionsDispatcher.needPermissionToRunAppForegroundLocationWithPermissionCheck(this);
        }

    }

    /**
     * Same routing as reqRuntimePermission30, except that a missing foreground grant skips
     * straight to the full request instead of asking again.
     */
    private void foregroundPermissionAfter() {
        DebugLog.d(TAG, "#foregroundPermissionAfter called");
        // Location Permission Success
        if (permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // If you have no Background permission, request permission.
            if (!permissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                // 追加の権限が必要と明示
                showBackgroundLocationPermissionDescription();
            } else {
                if (isBatteryOptimizations()) {
                    showDozeDialog();
                } else {
                    dozeSettingAfter();
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BaseActivityPermissionsDispatcher.needPermissionToRunApp33WithPermissionCheck(this);
            } else {
                BaseActivityPermissionsDispatcher.needPermissionToRunApp30WithPermissionCheck(this);
            }
        }

    }

    private void backgroundPermissionAfter() {
        DebugLog.d(TAG, "#backgroundPermissionAfter called");
        // DoZeモード解除設定
        if (isBatteryOptimizations()) {
            // Runs whatever the background request's outcome was; the next step is the exemption
            // dialog or dozeSettingAfter.
            showDozeDialog();
        } else {
            dozeSettingAfter();
        }
    }

    private void dozeSettingAfter() {
        DebugLog.d(TAG, "#dozeSettingAfter called");
        // Without fine location, for example when only approximate location was granted, the user
        // is asked for it; otherwise the full request for this API level follows.
        if (!permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 精密な位置情報のPermission付与
            showFineLocationPermissionDescription();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BaseActivityPermissionsDispatcher.needPermissionToRunApp33WithPermissionCheck(this);
            }
            else{
                BaseActivityPermissionsDispatcher.needPermissionToRunApp30WithPermissionCheck(this);
            }
        }
    }

    private void showBackgroundLocationPermissionDescription() {
        DebugLog.d(TAG, "#showBackgroundLocationPermissionDescription called");

        // Captured because inside the anonymous listeners "this" is the listener, not the
        // activity.
        BaseActivity baseActivity = this;

        // 追加の権限が必要と明示
        new AlertDialog.Builder(this)
        .setMessage(R.string.dialog_message_background_location)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            // OK requests background location; the outcome returns through the background
            // callbacks.
            public void onClick(DialogInterface dialog, int whichButton) {
                BaseActivityPermissionsDispatcher.needPermissionToRunAppBackgroundLocationWithPermissionCheck(baseActivity);
            }
        })
        .setNegativeButton(R.string.ng, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // NG skips background location and continues with the full request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    BaseActivityPermissionsDispatcher.needPermissionToRunApp33WithPermissionCheck(baseActivity);
                } else {
                    BaseActivityPermissionsDispatcher.needPermissionToRunApp30WithPermissionCheck(baseActivity);
                }
            }
        })
        .show()
        .setCancelable(false);
    }

    private void showFineLocationPermissionDescription() {
        DebugLog.d(TAG, "#showFineLocationPermissionDescription called");

        BaseActivity baseActivity = this;

        // 精密な位置情報が必要と明示
        new AlertDialog.Builder(this)
        .setMessage(R.string.dialog_message_fine_location)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The result comes back through onRequestPermissionsResult with code 1000, which
                // continues the flow.
                ActivityCompat.requestPermissions(baseActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE_FOREGROUND_LOCATION);
            }
        })
        .show()
        .setCancelable(false);
    }

    private boolean isPermissionNeverAskAgain(Activity activity) {
        DebugLog.d(TAG, "#isPermissionNeverAskAgain called");
        String[] PERMISSIONS = getPermissions();
        boolean isTrue = true;
        for (String perm : PERMISSIONS) {
            if (!permissionGranted(perm)) {
                // Returns true only when every missing permission has no rationale and is recorded
                // as denied once; once false it stays false. With nothing missing it is also true.
                // Example: camera missing, no rationale, denied once gives true; if contacts are
                // also missing but with a rationale, the result is false.
                if (isTrue
                        && !(ActivityCompat.shouldShowRequestPermissionRationale(activity, perm))
                        && getPermissionDeniedOnce(perm)) {
                    isTrue = true;
                } else {
                    isTrue = false;
                }
            }
        }
        DebugLog.d(TAG, "#isPermissionNeverAskAgain return " + isTrue);
        return isTrue;
    }

    /**
     * The API 33 list swaps storage write for notifications; neither list includes background
     * location.
     */
    private String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PERMISSIONS_33;
        } else {
            return PERMISSIONS;
        }
    }

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    private static final String[] PERMISSIONS_33 = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    /**
     * Per-permission flags in the "permissionGrantedOnce" file; they are only ever set to true and
     * are never cleared.
     */
    private void setPermissionGrantedOnce(String key, boolean value) {
        DebugLog.d(TAG, "#setPermissionGrantedOnce key = " + key + " value = " + value);
        SharedPreferences sharedPref = getSharedPreferences("permissionGrantedOnce", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private boolean getPermissionGrantedOnce(String key) {
        SharedPreferences sharedPref = getSharedPreferences("permissionGrantedOnce", MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    /**
     * Per-permission flags in the "permissionDeniedOnce" file, read by isPermissionNeverAskAgain;
     * like the granted flags, they are only ever set to true.
     */
    private void setPermissionDeniedOnce(String key, boolean value) {
        DebugLog.d(TAG, "#setPermissionDeniedOnce key = " + key + " value = " + value);
        SharedPreferences sharedPref = getSharedPreferences("permissionDeniedOnce", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private boolean getPermissionDeniedOnce(String key) {
        SharedPreferences sharedPref = getSharedPreferences("permissionDeniedOnce", MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    private void checkPermissionDeniedOnce() {
        for (String perm : getPermissions()) {
            // A permission that was granted once but is missing now counts as denied once.
            if (!permissionGranted(perm)
                    && getPermissionGrantedOnce(perm)) {
                setPermissionDeniedOnce(perm, true);
            }
        }
    }

    /**
     * Dismisses without dropping the reference; needPermitDialog's Yes button clears it.
     */
    private void dismissFirstPermissionDialog() {
        if (mFirstPermissionDialog != null && mFirstPermissionDialog.isShowing()) {
            mFirstPermissionDialog.dismiss();
        }
    }

    /**
     * Required hooks for subclasses; this class never calls them.
     */
    public abstract void setIns();

    public abstract void refleshView();

    public abstract void setDialog();

    public abstract void setToast();

    /**
     * Optional hooks that do nothing here; subclasses override the ones they need.
     */
    public void setTime() {
    }

    public void removeDialog() {
    }

    public void guardScreenOnOff(boolean isScreenOn) {
    }
}
