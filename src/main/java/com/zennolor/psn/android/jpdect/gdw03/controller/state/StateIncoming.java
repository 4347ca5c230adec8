/*
 * Runs the controller state that is active while a call is ringing, reacting to UI keys, model and
 * telephony events and Wi-Fi events, using the view manager, call interface and model interface
 * fields it inherits from BaseController. Most handlers ring, finish or redraw calls and return
 * NOT_CHANGE, so the state stays incoming. A state change happens when a call connects (TALKING),
 * when a Wi-Fi connect triggers a base switch (IDLE), or when an exit helper such as disconnect,
 * close, answer or resetController supplies the next state. New calls are stored in the call list
 * before the code branches on the list state to decide which call keeps ringing.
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
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.Arrays;

/**
 * 状態:着信状態クラス
 * 
 */
public class StateIncoming extends BaseController {

    /*
     * (非 Javadoc)
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.
     * BaseController#getState()
     */
    @Override
    public STATE_KEY getState() {
        return STATE_KEY.INCOMING;
    }

    /**
     * UIイベント：タブキー押下イベント
     * 
     * @param　key　押下されたキー
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventUiTabKey(final VIEW_ITEM key) {
        DebugLog.d(new Throwable(), "StateIncoming#eventUiTabKey() called.");

        // Tab key presses are only logged; the ringing screen is left as it is.
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * UIイベント：応答キー押下イベント
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventUiAnswer() {
        // The flag is set first so it holds on every path, including the reset taken when no
        // priority call exists.
        this.mViewManager.setStartActivitySend(true);
        if (this.mCallInterface.getHighPriorityCallInfo() == null) {
            // 優先コールが存在しない場合、コントローラをリセットする
            return resetController();
        }
        // answer() works on the current priority call and supplies the next state.
        return answer(this.mCallInterface.getHighPriorityCallInfo());
    }

    /**
     * UIイベント：拒否キー押下イベント
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventUiReject() {
        this.mViewManager.setStartActivitySend(true);
        if (this.mCallInterface.getHighPriorityCallInfo() == null) {
            // 優先コールが存在しない場合、状態は変えない
            return STATE_KEY.NOT_CHANGE;
        }
        // Rejecting ends only the priority call; this handler itself always keeps the state.
        finish(this.mCallInterface.getHighPriorityCallInfo());
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * UIイベント：保留解除イベント
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventUiTalk() {
        this.mViewManager.setStartActivitySend(true);
        // PSTN状態により分岐
        DebugLog.d(new Throwable(),
                "@@@PSTNSTATE:" + this.mCallInterface.getPstnState());
        DebugLog.d(new Throwable(), "@@@isDial:" + this.mModelInterface.isDial());
        // Only HOLD is handled. An owner unholds unless dialing, in which case nothing happens. A
        // non-owner places a line call while dialing and unholds otherwise. Any other PSTN state
        // is logged and yields NOT_CHANGE.
        switch (this.mCallInterface.getPstnState()) {
        case HOLD: // 保留
            if (isOwner()) {
                if (this.mModelInterface.isDial()) {
                    // なにもしない
                } else {
                    return unHold();
                }
            } else {
                if (this.mModelInterface.isDial()) {
                    return lineCall();
                }
                return unHold();
            }
            break;
        default:
            DebugLog.d(new Throwable(),
                    "@@@PSTNSTATE fault:" + this.mCallInterface.getPstnState());
            break;
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Scans call-list indexes 0 to count-1, skipping null entries, and returns true at the first
     * call whose hold-alarm flag is set. The volume keys use it so they never silence a hold
     * alarm.
     */
    private boolean isHoldAlarmPlaying() {
        CallInfo callInfo;
        for (int i = 0; i < this.mCallInterface.getCountCallInfo(); i++) {
            callInfo = this.mCallInterface.getCallInfo(i);

            // 保留アラーム鳴動中
            if (callInfo != null && callInfo.isHoldAlarmFlag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * UIイベント：ﾎﾞﾘｭｰﾑ上ｷｰイベント
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventUiVolumeUp() {
        // A volume key silences the ring tone, but only when no hold alarm is sounding.
        if (!isHoldAlarmPlaying()) {
            mModelInterface.stopTone();
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * UIイベント：ﾎﾞﾘｭｰﾑ下ｷｰイベント
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventUiVolumeDown() {
        if (!isHoldAlarmPlaying()) {
            this.mModelInterface.stopTone();
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 内部イベント：指定のコールプライバシー時発信要求
     * 
     * @param number 発信要求番号
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventCallPrivileged(final String number) {
        // Privileged outgoing calls are refused with a toast while ringing, and the number is not
        // queued.
        this.mViewManager.toastShow(R.string.cannot_call);
        // コールプールに登録しない
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 内部イベント：画像送信要求
     * 
     * @param uri 送信要求画像URI
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventSendImage(final Uri uri) {
        // Image sending is refused with a busy toast.
        this.mViewManager.toastShow(R.string.system_busy);
        // 現在の画面を維持
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Model I/Fイベント：着信終了(呼び出し中の着信終了)
     * 
     * @param callInfo コール情報
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventCallStateIdle(CallInfo callInfo) {
        DebugLog.d(new Throwable(), "eventCallStateIdle() called.");

        // A null call or an empty priority slot means there is nothing on screen to update.
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        if (this.mCallInterface.getHighPriorityCallInfo() == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        // The check runs before removeCallInfo, because the priority call is read again after
        // removal and could then be a different call.
        boolean isView = false;
        if (callInfo.equals(this.mCallInterface.getHighPriorityCallInfo())) {
            isView = true;
        }

        removeCallInfo(callInfo);

        // インターコムの場合
        if (TALK_STATE.DOOR == callInfo.getTalkState()) {
            // Ending a door call stops the blink timer that the incoming handler started for it.
            this.mViewManager.stopBrinkTimer();
        }

        // Only the ended on-screen call drives a transition. If isCallPool() is true, all tones
        // stop and callPoolRetry picks what comes next. A CALL_BLOCK reason records the call for
        // the close view and closes without disconnect. Anything else disconnects. A background
        // call just leaves the list.
        if (isView) {
            if (isCallPool()) {
                all_stop();
                return callPoolRetry();
            } else if (callInfo.getDisconnectedReason() == DISCONNECTED_REASON.CALL_BLOCK) {
                this.mViewManager.setCloseCallInfo(callInfo);
                return close(callInfo, false);
            } else {
                return disconnect();
            }
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Model I/Fイベント：着信通知(着信)
     * 
     * @param callInfo コール情報
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventCallStateIncomingReceived(CallInfo callInfo) {
        // コール情報が無い場合
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        // The list state is read before setCallInfo adds the new call, so the branch below sees
        // the list as it was before this call arrived.
        int listSts = this.mCallInterface.getCallInfoListState();
        TALK_STATE talkState = callInfo.getTalkState();
        try {
            // If the call cannot be stored, a ModelException is thrown and the event is dropped.
            this.mCallInterface.setCallInfo(callInfo);
        } catch (ModelException e) {
            e.printStackTrace();
            // コール情報が追加できない場合、処理しない
            return STATE_KEY.NOT_CHANGE;
        }

        // With door ringing disabled, a door call is stored and then finished at once.
        if ((!this.mModelInterface.isDoorRing())
                && (callInfo.getTalkState() == TALK_STATE.DOOR)) {
            finish(callInfo);
            return STATE_KEY.NOT_CHANGE;
        }

        // 着信リスト構成によって分岐
        switch (listSts) {
        case 4:
            if (TALK_STATE.PSTN == talkState) {
                playRingTone(callInfo, RING_PATTERN.NORMAL);
                this.mViewManager.startBrinkTimer();
                this.mViewManager.refleshView();
            } else {
                finish(callInfo);
            }
            break;
        case 6:
            finish(callInfo);
            break;
        case 8:
            if (TALK_STATE.PSTN == talkState) {
                playRingTone(callInfo, RING_PATTERN.NORMAL);
                this.mViewManager.refleshView();
            } else if (TALK_STATE.DOOR == talkState) {
                playRingTone(callInfo, RING_PATTERN.NORMAL);
                this.mViewManager.refleshView();
            } else {
                finish(callInfo);
            }
            break;
        case 2:
        case 10:
            if (TALK_STATE.DOOR == talkState) {
                playRingTone(callInfo, RING_PATTERN.NORMAL);
                this.mViewManager.startBrinkTimer();
                this.mViewManager.refleshView();
            } else {
                finish(callInfo);
            }
            break;
        default:
            DebugLog.e(new Throwable(), "StateIncoming#eventCallStateIncomingReceived() invalid CallInfo");
            break;
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Model I/Fイベント：着信通知(通話開始)
     * 
     * @param callInfo コール情報
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventCallStateConnected(final CallInfo callInfo) {
        DebugLog.d(new Throwable(), "eventCallStateConnected() called.");

        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        // インターコム　通話開始の場合
        if (callInfo.getTalkState() == TALK_STATE.DOOR) {
            return STATE_KEY.NOT_CHANGE;
        }

        this.stopTone();
        // The talk timer starts only in limited mode, and only if it is not already running, so it
        // never restarts.
        if (this.mModelInterface.isLimited()) {
            if (!this.mViewManager.isTalkTimerRunning()) {
                this.mViewManager.startTalkTimer();
            }
        }
        this.mModelInterface.setFrCallLogSaveFlg(false);

        setAudioModeInCommunication();

        this.mViewManager.setView(VIEW_KEY.PHONE_TALKING);
        this.mModelInterface.setRssiNotifyEnabled(true);

        // The connected call replaces slot 0 before the state moves to TALKING.
        this.mCallInterface.replaceCallInfo(0, callInfo);

        return STATE_KEY.TALKING;
    }

    /**
     * Model I/Fイベント：通信状態通知(PSTN通信状態)
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventRemoteStatePstnstate() {

        // コールログ通知を行う
        viewCallNotification();
        if (this.mCallInterface.getPstnState() == PSTN_STATE.IDLE) {
            // 不在着信状態となったタイミングで不在着信通知を行う
            viewMissedNotification();
        }

        CallInfo callInfo = this.mCallInterface.getHighPriorityCallInfo();

        // Because && binds tighter than ||, this reads: limited AND ((TALK and owner) OR (a
        // priority call in CONF)). The timer is restarted from getTalkNum() only when that value
        // is positive.
        if (this.mModelInterface.isLimited()
                && (this.mCallInterface.getPstnState() == PSTN_STATE.TALK
                        && isOwner() || callInfo != null && callInfo.getTalkState() == TALK_STATE.CONF)) {

            if (this.mCallInterface.getTalkNum() > 0) {
                this.mViewManager.stopTalkTimer();
                this.mViewManager
                        .startTalkTimer(this.mCallInterface.getTalkNum());
            }
        }
        if (callInfo != null && callInfo.getTalkState() == TALK_STATE.DOOR) {
            this.mViewManager.refleshView();
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Model I/Fイベント：キャラクタ通知(Caller ID)
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventRemoteStateCallerid() {
        DebugLog.d(new Throwable(), "eventRemoteStateCallerid() called.");

        // Caller ID applies to PSTN call index 1. If that call exists, it rings again with the
        // last ring pattern, the call log is saved and the view is redrawn.
        if (this.mCallInterface.getPstnCallInfo(1) == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        this.playRingTone(this.mCallInterface.getPstnCallInfo(1),
                getLastRingPattern());
        this.callerIdCallLogSave();
        this.mViewManager.refleshView();

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Model I/Fイベント：ｲﾝﾀｰｺﾑ通話開始通知
     * 
     * @param talkNum 通話ﾊﾝﾄﾞｾｯﾄ番号
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventRemoteStateTalkDoor(final int talkNum) {
        CallInfo callInfo = this.mCallInterface.getDoorCallInfo();
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }
        // dialNum stays -1 when the first stored handset number is not numeric, so any other
        // talkNum replaces it. For example, stored "3" and talkNum 5 make the list ["5"].
        int dialNum = -1;
        try {
            dialNum = Integer.valueOf(callInfo.getDialHandsetNumber().get(0));
        } catch (NumberFormatException e) {
            DebugLog.d(e,
                    "getDialHandsetNumber = "
                            + callInfo.getDialHandsetNumber().get(0));
        }
        if (talkNum != dialNum) {
            callInfo.setDialHandsetNumber(Arrays.asList(Integer
                    .toString(talkNum)));
        }

        this.stopTone();
        // Unlike eventCallStateConnected, the talk timer here starts unconditionally, whatever the
        // limited mode.
        this.mViewManager.startTalkTimer();
        this.mModelInterface.setFrCallLogSaveFlg(false);

        setAudioModeInCommunication();

        this.mViewManager.setView(VIEW_KEY.PHONE_TALKING);
        this.mModelInterface.setRssiNotifyEnabled(true);

        this.mCallInterface.replaceCallInfo(0, callInfo);

        return STATE_KEY.TALKING;
    }

    /**
     * Model I/Fイベント：着信通知(ｲﾝﾀｰｺﾑ着信)
     * 
     * @param handsetNumber　ﾊﾝﾄﾞｾｯﾄ番号
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventRemoteStateRingDoor(final int handsetNumber) {
        CallInfo callInfo = this.mCallInterface.getDoorCallInfo();
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }

        int dialNum = -1;

        try {
            dialNum = Integer.valueOf(callInfo.getDialHandsetNumber().get(0));
        } catch (NumberFormatException e) {
            DebugLog.d(e,
                    "getDialHandsetNumber = "
                            + callInfo.getDialHandsetNumber().get(0));
        }

        // When the ringing handset differs from the stored one, it is recorded and the view
        // redrawn. Otherwise only the ring tone is replayed.
        if (handsetNumber != dialNum) {
            callInfo.setDialHandsetNumber(Arrays.asList(Integer
                    .toString(handsetNumber)));
            playRingTone(callInfo, RING_PATTERN.NORMAL);
            this.mViewManager.refleshView();
        } else {
            playRingTone(callInfo, RING_PATTERN.NORMAL);
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Model I/Fイベント：RegistrationState失敗イベント
     * 
     * @return 次の状態
     */

    @Override
    public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL ret) {
        // On registration failure, the dial screen and error E2_03_2 are shown before the base
        // class decides the next state.
        this.mViewManager.setView(VIEW_KEY.START_DIAL);
        ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03_2, null);
        return super.eventRegistrationStateFailed(ret);
    }

    /**
     * Model I/Fイベント：RegistrationStateタイムアウトイベント
     */

    @Override
    public STATE_KEY eventRegistrationStateTimeouted() {
        // A registration timeout returns to the dial screen without an error view, then defers to
        // the base class.
        this.mViewManager.setView(VIEW_KEY.START_DIAL);
        return super.eventRegistrationStateTimeouted();
    }

    /**
     * Model I/Fイベント：取り扱い可能状態通知(アイドル)
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventTelephoneStateIdle() {

        // Telephone idle re-rings the priority call with the NORMAL pattern; with no priority call
        // nothing happens.
        CallInfo callInfo = this.mCallInterface.getHighPriorityCallInfo();
        if (callInfo == null) {
            return STATE_KEY.NOT_CHANGE;
        }
        this.playRingTone(callInfo, RING_PATTERN.NORMAL);
        this.mViewManager.refleshView();
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Model I/Fイベント：取り扱い可能状態通知(鳴動中)
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventTelephoneStateRinging() {
        // List state 0 is ignored. Outside limited mode, the value picks which door or intercom
        // calls to finish, and every known value ends in disconnect (2 finishes nothing first). In
        // limited mode, only 2 disconnects; other known values keep the state. Unknown values are
        // logged and keep the state.
        int listSts = this.mCallInterface.getCallInfoListState();
        if (listSts == 0) {
            return STATE_KEY.NOT_CHANGE;
        }
        this.stopTone();

        if (!this.mModelInterface.isLimited()) {
            switch (listSts) {
            case 2:
                break;
            case 4:
            case 6:
                finish(this.mCallInterface.getDoorCallInfo());
                break;
            case 8:
            case 10:
                finish(this.mCallInterface.getIntercomCallInfo());
                break;
            case 14:
                finish(this.mCallInterface.getDoorCallInfo());
                finish(this.mCallInterface.getIntercomCallInfo());
                break;
            default:
                DebugLog.e(new Throwable(), "StateIncoming#eventCallStateIncomingReceived() invalid CallInfo");
                return STATE_KEY.NOT_CHANGE;
            }
        } else {
            switch (listSts) {
            case 2:
                return disconnect();
            case 4:
            case 6:
            case 8:
            case 10:
            case 14:
                return STATE_KEY.NOT_CHANGE;
            default:
                DebugLog.e(new Throwable(), "StateIncoming#eventCallStateIncomingReceived() invalid CallInfo");
                return STATE_KEY.NOT_CHANGE;
            }

        }
        return disconnect();
    }

    /**
     * Model I/Fイベント：取り扱い可能状態通知(使用中)
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventTelephoneStateOffHook() {
        // Off-hook follows the non-limited ringing rules whatever the mode: list state 0 is
        // ignored, the ring tone is stopped, the listed door or intercom calls are finished, then
        // disconnect. Unknown values keep the state.
        int listSts = this.mCallInterface.getCallInfoListState();
        if (listSts == 0) {
            return STATE_KEY.NOT_CHANGE;
        }
        this.stopTone();

        switch (listSts) {
        case 2:
            break;
        case 4:
        case 6:
            finish(this.mCallInterface.getDoorCallInfo());
            break;
        case 8:
        case 10:
            finish(this.mCallInterface.getIntercomCallInfo());
            break;
        case 14:
            finish(this.mCallInterface.getDoorCallInfo());
            finish(this.mCallInterface.getIntercomCallInfo());
            break;
        default:
            DebugLog.e(new Throwable(), "StateIncoming#eventTelephoneStateOffHookReceived() invalid CallInfo");
            return STATE_KEY.NOT_CHANGE;
        }

        return disconnect();
    }

    /**
     * Wi-Fiイベント：Wi-Fi接続通知 総通、OUSどちらに接続した場合もここに来る
     * 
     * @return 次の状態
     */
    @Override
    public STATE_KEY eventWifiStateConnected() {
        // autoSelectBase decides whether to switch. CHANGE_BASE calls changeOus(true, false) and
        // changeSelectBase. CHANGE_OUS cancels the register timer and disables registration before
        // calling changeOus(false, false). Both show the dial screen and return IDLE; any other
        // result keeps the state.
        int selectSts = this.mModelInterface.autoSelectBase();
        if (selectSts == this.mModelInterface.CHANGE_BASE) {
            changeOus(true, false);
            this.mModelInterface.changeSelectBase();
            this.mViewManager.setView(VIEW_KEY.START_DIAL);
            return STATE_KEY.IDLE;
        } else if (selectSts == this.mModelInterface.CHANGE_OUS) {
            this.mCallInterface.cancelRegisterTimer();
            this.mCallInterface.disableRegister();
            changeOus(false, false);
            this.mViewManager.setView(VIEW_KEY.START_DIAL);
            return STATE_KEY.IDLE;
        }

        return STATE_KEY.NOT_CHANGE;
    }

}
