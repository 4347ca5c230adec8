/*
 * Handles user, call, remote-state, registration and Wi-Fi events while the controller is in the
 * SELECTING state. Each handler acts through the inherited mCallInterface, mModelInterface and
 * mViewManager, then returns the next STATE_KEY, or NOT_CHANGE to stay here. Call events store or
 * replace entries in the call interface before finishing, answering or logging them. A connected
 * call moves to TALKING. The back key, a missed-call notice and a base or OUS change on Wi-Fi
 * connect move to IDLE.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

public class StateSelecting extends BaseController {

    private static final String TAG = "StateSelecting";

    @Override
    public STATE_KEY getState() {
        return STATE_KEY.SELECTING;
    }

    @Override
    public STATE_KEY eventUiClose() {
        return disconnect();
    }

    /**
     * The action depends on the PSTN line state: INCOM answers the stored call at index 1 if one
     * exists; TALK barges in only when this device is not the owner; HOLD resumes; TAM barges in.
     * Any other state, or an INCOM with no stored call, leaves the state unchanged.
     */
    @Override
    public STATE_KEY eventUiTalk() {
        switch (mCallInterface.getPstnState()) {
            case INCOM:
                /* PSTN_STATE.INCOM on StateSelecting */
                CallInfo pstnCall = mCallInterface.getPstnCallInfo(1);
                if(null != pstnCall) {
                    answer(pstnCall);
                }
                break;
            case TALK:
                if (!isOwner()) {
                    return bargeIn();
                }
                break;
            case HOLD:
                return unHold();
            case TAM:
                return bargeIn();
            default:
                break;
        }
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY envetUiSelectIntercom() {
        DebugLog.d(new Throwable(), "envetUiSelectIntercom called.");
        return intercomCall();
    }

    /**
     * Only the SELECT_INTERCOM view leads back to the dial screen and IDLE; back from any other
     * view is ignored.
     */
    @Override
    public STATE_KEY eventUiBack() {
        STATE_KEY next = STATE_KEY.NOT_CHANGE;
        switch (mViewManager.getView()) {
            case SELECT_INTERCOM:
                mViewManager.setView(VIEW_KEY.START_DIAL);
                next = STATE_KEY.IDLE;
                break;
            default:
                break;
        }
        return next;
    }

    /**
     * Privileged calls and image sending are refused with a toast rather than queued, and the
     * state stays as it is.
     */
    @Override
    public STATE_KEY eventCallPrivileged(final String interCallNumber) {
        mViewManager.toastShow(R.string.cannot_call);
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventSendImage(final Uri imageUri) {
        mViewManager.toastShow(R.string.system_busy);
        return STATE_KEY.NOT_CHANGE;
    }
    
    @Override
    public STATE_KEY eventNotifyTam() {
        return tamCall();
    }
    
    @Override
    public STATE_KEY eventNotifyMissedCall() {
        DebugLog.d(new Throwable(), "eventNotifyMissedCall() mViewKey=" + mViewManager.getView());
        mViewManager.setSelectCallLogTab(VIEW_ITEM.TAB_MISSED);
        mViewManager.setView(VIEW_KEY.START_CALL_LOG);
        return STATE_KEY.IDLE;
    }

    /**
     * A null call is ignored. Otherwise the ended call is removed first, so that callPoolRetry,
     * run only when isCallPool reports a pooled call, no longer sees it.
     */
    @Override
    public STATE_KEY eventCallStateIdle(final CallInfo callInfo) {
        if (null == callInfo) {
            return STATE_KEY.NOT_CHANGE;
        }
        removeCallInfo(callInfo);
        if (isCallPool()) {
            return callPoolRetry();
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * A null call is ignored. If setCallInfo throws, the stack trace is printed and the call is
     * neither finished nor logged.
     */
    @Override
    public STATE_KEY eventCallStateIncomingReceived(final CallInfo callInfo) {
        if (null == callInfo) {
            return STATE_KEY.NOT_CHANGE;
        }

        /* door call while door ring is off: store and finish it */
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

        // A door call with the ring on is the only incoming case whose next state comes from
        // another method, incoming(callInfo).
        if (callInfo.getTalkState() == TALK_STATE.DOOR) {
            return incoming(callInfo);
        }

        try {
            mCallInterface.setCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return STATE_KEY.NOT_CHANGE;
        }
        // A non-door PSTN call stays stored and is saved to the call log. Any other talk state is
        // finished right after being stored.
        if (callInfo.getTalkState() == TALK_STATE.PSTN) {
            incomingCallLogSave(callInfo);
        } else {
            finish(callInfo);
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Talk timer, audio mode, talking view and RSSI notification are all set up before the call
     * replaces slot 0 and the state becomes TALKING.
     */
    @Override
    public STATE_KEY eventCallStateConnected(final CallInfo callInfo) {
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        mViewManager.startTalkTimer();
        mModelInterface.setFrCallLogSaveFlg(false);

        setAudioModeInCommunication();

        mViewManager.setView(VIEW_KEY.PHONE_TALKING);

        mModelInterface.setRssiNotifyEnabled(true);
        // call state = connected -> talking
        mCallInterface.replaceCallInfo(0, callInfo);
        return STATE_KEY.TALKING;
    }

    @Override
    public STATE_KEY eventRemoteStateTransferFirmwarestart() {
        ViewManager.getInstance().startErrorView(ERROR_CODE.S1_05, null);
        // The current base number is recorded as the one to reconnect to before changeOus and
        // register disabling run. The FWDL_START timer is then started, and the handler ends by
        // disconnecting.
        mModelInterface.setBaseNumberToConnect(mModelInterface.getCurrentConnectedBaseNumber());
        changeOus(false, false);
        mCallInterface.cancelRegisterTimer();
        mCallInterface.disableRegister();
        mModelInterface.startTimer(TIMER_TYPE.FWDL_START);
        return disconnect();
    }

    /**
     * Runs when the FWDL_START timer started above fires, and selects the base again without
     * changing state.
     */
    @Override
    public STATE_KEY eventTimerFwdlStart() {
        Log.d(TAG, "eventTimerFwdlStart() SIP Regist start");
        mModelInterface.changeSelectBase();
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventRemoteStatePstnstate() {
        viewCallNotification();
        mViewManager.refleshView();
        // The missed-call notification is refreshed only once the PSTN line has returned to IDLE.
        if(mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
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
    
    @Override
    public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL call_info) {
        // The dial view and error E2_03_2 are shown before the base class handles the failure and
        // chooses the next state.
        mViewManager.setView(VIEW_KEY.START_DIAL);
        ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);
        return super.eventRegistrationStateFailed(call_info);
    }
    
    @Override
    public STATE_KEY eventRegistrationStateTimeouted() {
        mViewManager.setView(VIEW_KEY.START_DIAL);
        return super.eventRegistrationStateTimeouted();
    }

    @Override
    public STATE_KEY eventWifiStateConnected() {
        // autoSelectBase's result is matched against CHANGE_BASE and CHANGE_OUS. CHANGE_BASE calls
        // changeOus with a disconnect wait and then changeSelectBase. CHANGE_OUS cancels and
        // disables registration and calls changeOus without the wait. Both show the dial view and
        // return IDLE; any other result changes nothing.
        int rtn = mModelInterface.autoSelectBase();
        if (rtn == mModelInterface.CHANGE_BASE) {
            final boolean isDisConnectWait = true;
            changeOus(isDisConnectWait, false);
            mModelInterface.changeSelectBase();
            mViewManager.setView(VIEW_KEY.START_DIAL);
            return STATE_KEY.IDLE;
        } else if (rtn == mModelInterface.CHANGE_OUS) {
            mCallInterface.cancelRegisterTimer();
            mCallInterface.disableRegister();
            changeOus(false, false);
            mViewManager.setView(VIEW_KEY.START_DIAL);
            return STATE_KEY.IDLE;
        }
        return STATE_KEY.NOT_CHANGE;
    }
}
