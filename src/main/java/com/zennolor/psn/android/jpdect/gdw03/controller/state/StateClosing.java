/*
 * Handles events after a call has ended while the closing screen is shown. A user close, the close
 * timer, the telephone ringing or going off hook, and the start of a firmware transfer all end in
 * disconnect(). The talk key stops every tone and resets audio before joining the line. An
 * incoming call is routed by door-ring setting, by whether the last call was ended by this side
 * (read from the view's close call info), and by its kind. A connected event moves to TALKING. A
 * firmware transfer start also starts the FWDL_START timer, and when it fires eventTimerFwdlStart
 * selects the base again.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.RING_PATTERN;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

/*******************************************************************************
 * <b>StateClosing</b>
 *
 * The state of CLOSING.
 * 
 *******************************************************************************/
public class StateClosing extends BaseController {

    private static final String TAG = "StateClosing";
    
    @Override
    public STATE_KEY getState() {
        return STATE_KEY.CLOSING;
    }

    @Override
    public STATE_KEY eventUiClose() {
        return disconnect();
    }

    /**
     * Every branch runs all_stop(), stopTone() and setAudioModeNormal() first, so closing tones
     * and audio do not carry into the line call. INCOM answers the line call in slot 1 only if one
     * exists. TALK barges in unless isOwner() is true, HOLD unholds and TAM barges in.
     */
    @Override
    public STATE_KEY eventUiTalk() {
        switch (mCallInterface.getPstnState()) {
            case INCOM:
                CallInfo callInfo = mCallInterface.getPstnCallInfo(1);
                if (callInfo != null) {
                    all_stop();
                    stopTone();
                    setAudioModeNormal();
                    answer(callInfo);
                }
                break;

            case TALK:
                if (isOwner()) {
                    return STATE_KEY.NOT_CHANGE;
                }
                all_stop();
                stopTone();
                setAudioModeNormal();
                return bargeIn();

            case HOLD:
                all_stop();
                stopTone();
                setAudioModeNormal();
                return unHold();

            case TAM:
                all_stop();
                stopTone();
                setAudioModeNormal();
                return bargeIn();

            default:
                break;
        }
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventCallPrivileged(String number) {
        mViewManager.toastShow(R.string.cannot_call);
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventSendImage(Uri uri) {
        mViewManager.toastShow(R.string.system_busy);
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * When the close timer expires, the screen ends the same way as a user close.
     */
    @Override
    public STATE_KEY eventTimerClose() {
        return disconnect();
    }
    
    @Override
    public STATE_KEY eventNotifyTam() {
        return tamCall();
    }

    /**
     * Every ended call is removed. A pending retained call is retried; otherwise the state stays.
     */
    @Override
    public STATE_KEY eventCallStateIdle(CallInfo callInfo) {
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        removeCallInfo(callInfo);
        if (isCallPool()) {
            return callPoolRetry();
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * The checks run in a fixed order. A door call with door ringing off is stored and finished
     * first. Next, if the closed call was ended by this side, any other call goes straight to
     * incoming(). Otherwise a line call is stored and logged, a door call rings with the busy
     * pattern, and any other call is treated as incoming only when slot 1 has no line call. For
     * example, an intercom call after a user hang-up reaches incoming() before any kind check.
     */
    @Override
    public STATE_KEY eventCallStateIncomingReceived(CallInfo callInfo) {

        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }
        CallInfo closeCallInfo = mViewManager.getCloseCallInfo();
        // With no close call info, the previous call counts as not ended by this side.
        boolean isSelfDisconnect = (closeCallInfo != null) ? closeCallInfo.isSelfDisconnect() : false;
        if (!mModelInterface.isDoorRing() && callInfo.getTalkState() == TALK_STATE.DOOR) {
            try {
                mCallInterface.setCallInfo(callInfo);
            } catch (ModelException e) {
                e.printStackTrace();
                return STATE_KEY.NOT_CHANGE;
            }
            finish(callInfo);
            return STATE_KEY.NOT_CHANGE;
        }
        if (isSelfDisconnect) {
            return incoming(callInfo);
        }
        if (callInfo.getTalkState() == TALK_STATE.PSTN) {
            try {
                mCallInterface.setCallInfo(callInfo);
            } catch (ModelException e) {
                e.printStackTrace();
                return STATE_KEY.NOT_CHANGE;
            }
            incomingCallLogSave(callInfo);
            return STATE_KEY.NOT_CHANGE;
        } else if (callInfo.getTalkState() == TALK_STATE.DOOR) {
            // The door call still rings in the busy-mix pattern. A failure to store it is only
            // printed, and the state stays.
            playRingTone(callInfo, RING_PATTERN.BUSY_MIX);
            try {
                mCallInterface.setCallInfo(callInfo);
            } catch (ModelException e) {
                e.printStackTrace();
            }
            return STATE_KEY.NOT_CHANGE;
        } else if (mCallInterface.getPstnCallInfo(1) == null) {
            return incoming(callInfo);
        } else {
            try {
                mCallInterface.setCallInfo(callInfo);
            } catch (ModelException e) {
                e.printStackTrace();
                return STATE_KEY.NOT_CHANGE;
            }
            // A line call already occupies slot 1, so this call is stored and then finished.
            finish(callInfo);
            return STATE_KEY.NOT_CHANGE;
        }
    }

    @Override
    public STATE_KEY eventCallStateConnected(CallInfo callInfo) {
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        // The timer always starts here, with no limited-mode check as in CALLING. The flag given
        // to setFrCallLogSaveFlg is cleared.
        mViewManager.startTalkTimer();
        mModelInterface.setFrCallLogSaveFlg(false);

        setAudioModeInCommunication();

        mViewManager.setView(VIEW_KEY.PHONE_TALKING);
        mModelInterface.setRssiNotifyEnabled(true);
        // The connected info replaces slot 0 before moving to TALKING.
        mCallInterface.replaceCallInfo(0, callInfo);

        return STATE_KEY.TALKING;
    }

    @Override
    public STATE_KEY eventRemoteStateTransferFirmwarestart() {
        ViewManager.getInstance().startErrorView(ERROR_CODE.S1_05, null);
        // The currently connected base is remembered as the base to reconnect to, and registration
        // is cancelled and disabled. The FWDL_START timer is started, and eventTimerFwdlStart
        // handles it when it fires.
        mModelInterface.setBaseNumberToConnect(mModelInterface.getCurrentConnectedBaseNumber());
        changeOus(false, false);
        mCallInterface.cancelRegisterTimer();
        mCallInterface.disableRegister();
        mModelInterface.startTimer(TIMER_TYPE.FWDL_START);
        return disconnect();
    }

    @Override
    public STATE_KEY eventTimerFwdlStart() {
        // Runs changeSelectBase() once the firmware-download start timer fires.
        Log.d(TAG , "eventTimerFwdlStart() SIP Regist start");
        mModelInterface.changeSelectBase();
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Refreshes notifications as CALLING does, but without any talk-timer adjustment.
     */
    @Override
    public STATE_KEY eventRemoteStatePstnstate() {
        viewCallNotification();
        mViewManager.refleshView();
        if (mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
            viewMissedNotification();
        }

        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventRemoteStateCallerid() {
        callerIdCallLogSave();
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventRemoteStateAllInfo() {
        mViewManager.refleshView();
        return super.eventRemoteStateAllInfo();
    }

    /**
     * Returns to the dial view and shows error view E2_03_2, with no tone or toast.
     */
    @Override
    public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL callRetVal) {
        mViewManager.setView(VIEW_KEY.START_DIAL);
        ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);
        return super.eventRegistrationStateFailed(callRetVal);
    }

    @Override
    public STATE_KEY eventRegistrationStateTimeouted() {
        mViewManager.setView(VIEW_KEY.START_DIAL);
        return super.eventRegistrationStateTimeouted();
    }

    /**
     * The telephone ringing or going off hook ends the closing screen at once.
     */
    @Override
    public STATE_KEY eventTelephoneStateRinging() {
        return disconnect();
    }

    @Override
    public STATE_KEY eventTelephoneStateOffHook() {
        return disconnect();
    }

    @Override
    public STATE_KEY eventWifiStateConnected() {
        // Uses the same base-selection handling as CALLING: a base or OUS change returns to the
        // dial view and IDLE, and any other code keeps the state.
        int state = mModelInterface.autoSelectBase();
        if (state == mModelInterface.CHANGE_BASE) {
            changeOus(true, false);
            mModelInterface.changeSelectBase();
            mViewManager.setView(VIEW_KEY.START_DIAL);
            return STATE_KEY.IDLE;
        } else if (state == mModelInterface.CHANGE_OUS) {
            mCallInterface.cancelRegisterTimer();
            mCallInterface.disableRegister();
            changeOus(false, false);
            mViewManager.setView(VIEW_KEY.START_DIAL);
            return STATE_KEY.IDLE;
        }
        return STATE_KEY.NOT_CHANGE;
    }

}
