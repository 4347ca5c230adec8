/*
 * Handles controller events while an outgoing call is being placed, before it is connected. Each
 * handler returns the next STATE_KEY, and NOT_CHANGE keeps this state. The audio-route handlers
 * switch between speaker, receiver and Bluetooth headset, and hardware Bluetooth or wired-headset
 * events reuse them. A connected event starts the talk timer, sets communication audio and moves
 * to TALKING. An idle event for the call in slot 0 leads to a call-pool retry, a disconnect or a
 * close. Registration failures and a Wi-Fi base change return to the dial view, and the Wi-Fi
 * handler moves to IDLE.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.RING_PATTERN;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.DISCONNECTED_REASON;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.INFO_KIND;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

/*******************************************************************************
 * <b>StateCalling</b>
 *
 * The state of CALLING.
 * 
 *******************************************************************************/
public class StateCalling extends BaseController {

    @Override
    public STATE_KEY getState() {
        return STATE_KEY.CALLING;
    }

    /**
     * The user's hang-up is honoured only when slot 0 holds a call and the screen shows one of the
     * two calling views; otherwise it is ignored. The call is marked as ended by this side before
     * finish() runs. The next state is whatever disconnect() returns.
     */
    @Override
    public STATE_KEY eventUiDisconnect() {
        CallInfo callInfo = mCallInterface.getCallInfo(0);
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        VIEW_KEY view = mViewManager.getView();
        if (VIEW_KEY.PHONE_CALLING != view && VIEW_KEY.PHONE_CALLING_PRE != view) {
            return STATE_KEY.NOT_CHANGE;
        }
        callInfo.setSelfDisconnect(true);
        finish(callInfo);
        return disconnect();
    }

    /**
     * Releases the Bluetooth headset first, then turns the speaker on. The toast appears only when
     * the speaker actually changes. A user mute is always cleared, so switching the route also
     * restores the microphone.
     */
    @Override
    public STATE_KEY eventUiSpeaker() {
        if (mModelInterface.isDetectBluetoothHeadset()) {
            mModelInterface.setBluetoothHeadset(false);
        }
        if (!mModelInterface.isSpeakerOn()) {
            mModelInterface.setSpeakerOn(true);
            mViewManager.toastShow(R.string.speaker_on);
        }
        if (mModelInterface.isMicMutedForUser()) {
            mModelInterface.setMicMutedForUser(false);
        }
        mViewManager.refleshView();
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Mirror of eventUiSpeaker: Bluetooth is released and the speaker turned off, which leaves the
     * receiver as the output. The toast is shown only if the speaker was on.
     */
    @Override
    public STATE_KEY eventUiReceiver() {
        if (mModelInterface.isDetectBluetoothHeadset()) {
            mModelInterface.setBluetoothHeadset(false);
        }
        if (mModelInterface.isSpeakerOn()) {
            mModelInterface.setSpeakerOn(false);
            mViewManager.toastShow(R.string.speaker_off);
        }
        if (mModelInterface.isMicMutedForUser()) {
            mModelInterface.setMicMutedForUser(false);
        }
        mViewManager.refleshView();
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * The speaker is turned off before the Bluetooth headset is chosen. The headset is selected
     * only if one is detected, so with no headset this ends up on the receiver.
     */
    @Override
    public STATE_KEY eventUiBluetooth() {
        if (mModelInterface.isSpeakerOn()) {
            mModelInterface.setSpeakerOn(false);
            mViewManager.toastShow(R.string.speaker_off);
        }
        if (mModelInterface.isDetectBluetoothHeadset()) {
            mModelInterface.setBluetoothHeadset(true);
        }
        if (mModelInterface.isMicMutedForUser()) {
            mModelInterface.setMicMutedForUser(false);
        }

        mViewManager.refleshView();
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * The talk key abandons an outgoing non-line call to take part in the line, depending on the
     * line state. In each case the outgoing call is passed to finish(), and the follow-up action
     * runs only if finish() returns true. The result of answer, bargeIn or unHold becomes the next
     * state.
     */
    @Override
    public STATE_KEY eventUiTalk() {
        CallInfo callInfo = mCallInterface.getCallInfo(0);
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        // A line or conference call in slot 0 is not an intercom call, so the key has nothing to
        // switch to.
        if (callInfo.getTalkState() == TALK_STATE.PSTN || callInfo.getTalkState() == TALK_STATE.CONF) {
            DebugLog.d(new Throwable(), "eventUiTalk() Outgoing call is not INTERCOM call. ignore.");
            return STATE_KEY.NOT_CHANGE;
        }
        switch (mCallInterface.getPstnState()) {
            case INCOM:
                // A count of one or less means only the outgoing call is held, so there is no
                // incoming line call in slot 1 to answer.
                if (mCallInterface.getCountCallInfo() <= 1) {
                    return STATE_KEY.NOT_CHANGE;
                }
                // The reason is recorded before finish() so that ending the outgoing call is
                // attributed to answering the line.
                callInfo.setDisconnectedReason(DISCONNECTED_REASON.ONE_CLICK_ANSWER);
                if (finish(callInfo)) {
                    return answer(mCallInterface.getPstnCallInfo(1));
                } else {
                    return STATE_KEY.NOT_CHANGE;
                }

            case TALK:
                // While isOwner() is true, the key is ignored and the outgoing call is kept.
                if (isOwner()) {
                    return STATE_KEY.NOT_CHANGE;
                }
                if (finish(callInfo)) {
                    return bargeIn();
                } else {
                    return STATE_KEY.NOT_CHANGE;
                }

            case HOLD:
                if (finish(callInfo)) {
                    return unHold();
                } else {
                    return STATE_KEY.NOT_CHANGE;
                }

            case TAM:
                if (finish(callInfo)) {
                    return bargeIn();
                } else {
                    return STATE_KEY.NOT_CHANGE;
                }
            default:
                break;
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * A second call cannot be placed while one is being set up.
     */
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
     * A null call is ignored. Otherwise the calling view is shown and ring-back plays while the
     * far end rings.
     */
    @Override
    public STATE_KEY eventCallStateOutgoingRinging(CallInfo callInfo) {
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        mViewManager.setView(VIEW_KEY.PHONE_CALLING);
        playRingBackTone();
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Only the end of the call in slot 0 ends this state. A different ended call, such as a
     * waiting one, is removed and the state is kept.
     */
    @Override
    public STATE_KEY eventCallStateIdle(CallInfo callInfo) {
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        if (mCallInterface.getCallInfo(0) == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        // The comparison is made before removeCallInfo(), while slot 0 still shows the list as it
        // was before this call left it.
        boolean stop = callInfo.equals(mCallInterface.getCallInfo(0));
        removeCallInfo(callInfo);
        if (stop) {
            if (isCallPool()) {
                // With a retained call pending, everything is stopped and callPoolRetry() picks
                // the next state.
                all_stop();
                return callPoolRetry();
            }
            // when DISCONNECTED_REASON is IDLE, only disconnect (no close)
            if (callInfo.getDisconnectedReason() == DISCONNECTED_REASON.IDLE) {
                return disconnect();
            } else {
                // The ended call is handed to the view for the closing screen. close() is passed
                // true here, while an off-hook event passes false.
                mViewManager.setCloseCallInfo(callInfo);
                return close(callInfo, true);
            }
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * An incoming call during dialing never changes the state. If storing it throws, it is
     * dropped. A line call is kept and logged. A door call is kept only when door ringing is
     * enabled. Any other kind is finished at once.
     */
    @Override
    public STATE_KEY eventCallStateIncomingReceived(CallInfo callInfo) {

        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        try {
            mCallInterface.setCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            return STATE_KEY.NOT_CHANGE;
        }
        if (callInfo.getTalkState() == TALK_STATE.PSTN) {
            incomingCallLogSave(callInfo);
        } else if (callInfo.getTalkState() == TALK_STATE.DOOR) {
            if (!mModelInterface.isDoorRing()) {
                finish(callInfo);
            }
        } else {
            finish(callInfo);
        }
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventCallStateConnected(CallInfo callInfo) {
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        // Ring-back must stop before the talking view appears.
        stopTone();

        if (callInfo.getTalkState() == TALK_STATE.PSTN) {
            // For a line call whose info kind is CALL, the seconds are only cleared and no timer
            // is started here.
            if (callInfo.getInfoKind() == INFO_KIND.CALL) {
                mViewManager.clearSeconds();
            } else {
                // In limited mode a timer that is already running is left alone, for example the
                // 10-unit count started at end of dialing, so it is not reset. Without the limit
                // the timer is started anyway.
                if (mModelInterface.isLimited()) {
                    if (!mViewManager.isTalkTimerRunning()) {
                        mViewManager.startTalkTimer();
                    }
                } else {
                    mViewManager.startTalkTimer();
                }
            }
        } else {
            if (mModelInterface.isLimited()) {
                if (!mViewManager.isTalkTimerRunning()) {
                    mViewManager.startTalkTimer();
                }
            } else {
                mViewManager.startTalkTimer();
            }
        }
        setAudioModeInCommunication();

        mViewManager.setView(VIEW_KEY.PHONE_TALKING);
        mModelInterface.setRssiNotifyEnabled(true);
        // The connected info replaces slot 0, so later handlers read the updated call.
        mCallInterface.replaceCallInfo(0, callInfo);
        // a pending door call starts ringing once this call is connected
        if (callInfo.getTalkState() != TALK_STATE.DOOR) {
            // A door call waiting in slot 1 starts ringing with the normal pattern once a non-door
            // call connects.
            CallInfo doorCallInfo = mCallInterface.getDoorCallInfo(1);
            if (doorCallInfo != null) {
                playRingTone(doorCallInfo, RING_PATTERN.NORMAL);
                mViewManager.startBrinkTimer();
            }
        }

        // The call is connected, so control moves to the TALKING state.
        return STATE_KEY.TALKING;
    }

    /**
     * Refreshes call notifications and shows missed calls once the line is idle. In limited mode
     * the timer is restarted from the line's talk number when this handset owns a talking line or
     * the highest-priority call is a conference. For example, with getTalkNum() equal to 30 the
     * timer restarts with 30. A talk number of 0 leaves the timer running.
     */
    @Override
    public STATE_KEY eventRemoteStatePstnstate() {
        viewCallNotification();
        mViewManager.refleshView();
        if (mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
            viewMissedNotification();
        }
        if (mModelInterface.isLimited()) {
            CallInfo callInfo = mCallInterface.getHighPriorityCallInfo();
            if ((mCallInterface.getPstnState() == PSTN_STATE.TALK && isOwner())
                   || (callInfo != null && callInfo.getTalkState() == TALK_STATE.CONF)) {
                if (mCallInterface.getTalkNum() > 0) {
                    mViewManager.stopTalkTimer();
                    mViewManager.startTalkTimer(mCallInterface.getTalkNum());
                }
            }
        }

        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventRemoteStateCallerid() {
        callerIdCallLogSave();
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventRemoteStateEnddialing() {
        DebugLog.d(new Throwable(), "StateCalling#eventRemoteStateEnddialing().");
        // Silences the microphone at system level, with the 1000 passed to setMicMutedForSystem,
        // when dialing completes.
        mModelInterface.setMicMutedForSystem(true, 1000); // set System muted
        // In limited mode the timer is started with 10 only if none is running. Otherwise the
        // default timer starts.
        if (mModelInterface.isLimited()) {
            if (!mViewManager.isTalkTimerRunning()) {
                mViewManager.startTalkTimer(10);
            }
        } else {
            mViewManager.startTalkTimer();
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * The view is refreshed before the base class decides the state.
     */
    @Override
    public STATE_KEY eventRemoteStateOutgoingnum() {
        mViewManager.refleshView();
        return super.eventRemoteStateOutgoingnum();
    }

    @Override
    public STATE_KEY eventRemoteStateAllInfo() {
        mViewManager.refleshView();
        return super.eventRemoteStateAllInfo();
    }

    /**
     * Plays the out-of-service tone, returns to the dial view, and shows both a toast and error
     * view E2_03_2 before the base class chooses the state.
     */
    @Override
    public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL callRetVal) {
        playOusTone();
        mViewManager.setView(VIEW_KEY.START_DIAL);
        mViewManager.toastShow(R.string.error_string_02);
        ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);
        return super.eventRegistrationStateFailed(callRetVal);
    }

    @Override
    public STATE_KEY eventRegistrationStateTimeouted() {
        // Same as a failure but without the error view.
        playOusTone();
        mViewManager.setView(VIEW_KEY.START_DIAL);
        mViewManager.toastShow(R.string.error_string_02);
        return super.eventRegistrationStateTimeouted();
    }

    @Override
    public STATE_KEY eventBluetoothScoStateConnected() {
        // The SCO link reuses the user's Bluetooth choice, and that handler's NOT_CHANGE result is
        // discarded. Any open output-device dialog is closed because the choice has been made.
        eventUiBluetooth();
        mViewManager.closeChoiceOutputDeviceDialog();
        mViewManager.refleshView();
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventBluetoothScoStateDisconnected() {
        // Falls back to the receiver route, as if the user had picked it.
        eventUiReceiver();
        mViewManager.closeChoiceOutputDeviceDialog();
        mViewManager.refleshView();
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventWiredHeadsetConnected() {
        // A Bluetooth headset in use takes priority, so the wired headset changes nothing.
        if (mModelInterface.isBluetoothHeadset()) {
            return STATE_KEY.NOT_CHANGE;
        }
        if (mModelInterface.isSpeakerOn()) {
            mModelInterface.setSpeakerOn(false);
            mViewManager.toastShow(R.string.speaker_off);
        }
        mViewManager.refleshView();
        return STATE_KEY.NOT_CHANGE;
    }

    @Override
    public STATE_KEY eventWiredHeadsetDisonnected() {
        if (mModelInterface.isDetectBluetoothHeadset()) {
            // The view is refreshed only when setBluetoothHeadset reports true.
            if (mModelInterface.setBluetoothHeadset(true)) {
                mViewManager.refleshView();
            }
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * When the telephone goes off hook, the outgoing call in slot 0 is finished and closed, with
     * close() passed false.
     */
    @Override
    public STATE_KEY eventTelephoneStateOffHook() {
        CallInfo callInfo = mCallInterface.getCallInfo(0);
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        finish(callInfo);
        mViewManager.setCloseCallInfo(callInfo);
        return close(callInfo, false);
    }

    @Override
    public STATE_KEY eventWifiStateConnected() {
        // autoSelectBase() returns a code. CHANGE_BASE reselects the base and CHANGE_OUS cancels
        // and disables registration; both return to the dial view and IDLE. Any other code keeps
        // the call.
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

    @Override
    public STATE_KEY eventRemoteStateAnswering() {
        DebugLog.d(new Throwable(), "StateCalling#eventRemoteStateAnswering().");
        // Restarting ensures the count begins from zero once the far end answers.
        mViewManager.stopTalkTimer();
        mViewManager.startTalkTimer();
        return STATE_KEY.NOT_CHANGE;
    }

}
