/*
 * Provides the default behaviour for every controller state: each event handler returns a
 * STATE_KEY, and NOT_CHANGE tells the caller to stay in the current state, so subclasses override
 * only the events they react to. Alongside the handlers sit shared helpers for placing, answering,
 * closing and re-ringing calls, playing tones, switching audio mode, writing call logs and
 * refreshing notifications, all working through the ViewManager, ModelInterface and CallInterface
 * singletons. Outgoing and answer helpers apply the same gate order: out-of-service line, phone in
 * use, pending call pool, then transaction state. A request made while the transaction state is
 * DISCONNECT is stored in mCallPoolType (and mCallPoolInfo) for callPoolRetry to replay later.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.CallLog.ReferenceCallLogManager;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.FILE_TRANSFER_STATE;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmBuild;
import com.zennolor.psn.android.jpdect.gdw03.middle.LineType;
import com.zennolor.psn.android.jpdect.gdw03.model.CALL_LOG_STATUS;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.DIAL_KEY;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelException;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.RING_PATTERN;
import com.zennolor.psn.android.jpdect.gdw03.model.TAM_KIND;
import com.zennolor.psn.android.jpdect.gdw03.model.TELEPHONE_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.TONE_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.INFO_KIND;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PSTN_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TALK_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TERMINAL_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.notify.PhoneNotification;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.INCOMING_BUSY_KIND;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 状態管理のための基底クラス
 *
 */
public abstract class BaseController {
    /**
     * Because this is a final true, logOut and errorOut always forward to DebugLog; setting it to
     * false would silence both methods.
     */
    private final boolean DBG = true;
    /**
     * Selectors passed to createOutgoingCallInfo, one for each outgoing helper (lineCall,
     * intercomCall, tamCall, bargeIn, unHold); any other value makes that method return null
     * without registering anything.
     */
    private static final int LINE_CALLINFO = 0;
    private static final int INTERCOM_CALLINFO = 1;
    private static final int TAM_CALLINFO = 2;
    private static final int BARGEIN_CALLINFO = 3;
    private static final int UNHOLD_CALLINFO = 4;
    /**
     * Extension numbers matched in playRingTone to choose one of three door ring tones; a door
     * call with any other first handset number logs an error and uses the first tone.
     */
    private static final int DOOR_TYPE1 = 11;
    private static final int DOOR_TYPE2 = 12;
    private static final int DOOR_TYPE3 = 13;
    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than
     * BaseController.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Inclusive range checked in createOutgoingCallInfo: a selected extension whose integer value
     * lies from 11 to 13 becomes a DOOR-line call, so "12" gives LineType.DOOR while "3" gives
     * LineType.INT. These are the same values as DOOR_TYPE1 to DOOR_TYPE3.
     */
    private static final int DOOR_NO_S = 11;
    private static final int DOOR_NO_E = 13;
    /**
     * These three references are filled once in the constructor from the singletons, so every
     * controller instance shares the same view, model and call state.
     */
    protected ViewManager mViewManager;
    protected ModelInterface mModelInterface;
    protected CallInterface mCallInterface;
    /**
     * Holds the pattern most recently handed to playTone by playRingTone, after any step-up
     * substitution; stopTone puts it back to NORMAL.
     */
    private RING_PATTERN mLastPattern;
    /**
     * Translation table from on-screen keys to dial keys, read only by viewItemToDial.
     */
    private HashMap<VIEW_ITEM, DIAL_KEY> mKeyMap;
    // 初回起動時にファームチェックとファームDLを遅延させるためのフラグ
    protected static FirmVersionCheckTiming sFirmwareVersionCheckFlag = FirmVersionCheckTiming.APP_STARTUP;

    /**
     * Description: 通話情報ファームチェックと通話情報ファームDL遅延フラグの種別
     * 
     */
    protected enum FirmVersionCheckTiming {
        /**
         * checkFirmwareUpdateCheck acts only while the flag is REGISTERED and then moves it to
         * FIRM_CHECKED; because the field is static, the check runs at most once for all
         * controller instances until the flag is set back to REGISTERED.
         */
        APP_STARTUP, REGISTERED, FIRM_CHECKED
    }

    /**
     * ログ出力.
     * 
     * @param msg
     *            ログメッセージ.
     */
    protected void logOut(String msg) {
        // The Throwable created here records the stack at the point of the call and is handed to
        // DebugLog together with the tag and message.
        if (DBG) {
            DebugLog.d(TAG, new Throwable(), msg);
        }
    }

    /**
     * エラーログ出力.
     * 
     * @param msg
     */
    protected void errorOut(String msg) {
        if (DBG) {
            DebugLog.e(TAG, new Throwable(), msg);
        }
    }

    /**
     * CallInfo kept only for a pooled ANSWER request; removeCallInfo clears it when that same call
     * is deleted, and callPoolRetry clears it unless the replayed answer was pooled again.
     */
    private CallInfo mCallPoolInfo;

    /**
     * NONE means no deferred request. The outgoing helpers and answer set it when they find the
     * transaction state DISCONNECT, and while it is not NONE those same helpers return NOT_CHANGE
     * without dialing.
     */
    private CALL_POOL_TYPE mCallPoolType;

    /**
     * Change this through setFileTransferState rather than directly, so the data-transfer wake
     * lock is taken and released with the state.
     */
    protected FILE_TRANSFER_STATE mFileTransferState;

    protected ReferenceCallLogManager rm;

    /**
     * コンストラクタ.
     */
    public BaseController() {
        // Only singletons are fetched here, so building another controller for a new state does
        // not reset the shared model or call data.
        rm = ReferenceCallLogManager.getInstance();

        mViewManager = ViewManager.getInstance();
        mModelInterface = ModelInterface.getInstance();
        mCallInterface = ModelInterface.getInstance().getCallInterface();

        // A new controller starts with no pooled request, a NORMAL last ring pattern and the idle
        // transfer state.
        mLastPattern = RING_PATTERN.NORMAL;
        mCallPoolType = CALL_POOL_TYPE.NONE;
        mCallPoolInfo = null;
        // Both PAUSE and PAUSE_SMALL produce DIAL_KEY.PAUSE; any view item not listed here is
        // translated to DIAL_KEY.NON by viewItemToDial.
        mKeyMap = new HashMap<VIEW_ITEM, DIAL_KEY>();
        mKeyMap.put(VIEW_ITEM.KEY0, DIAL_KEY.KEY0);
        mKeyMap.put(VIEW_ITEM.KEY1, DIAL_KEY.KEY1);
        mKeyMap.put(VIEW_ITEM.KEY2, DIAL_KEY.KEY2);
        mKeyMap.put(VIEW_ITEM.KEY3, DIAL_KEY.KEY3);
        mKeyMap.put(VIEW_ITEM.KEY4, DIAL_KEY.KEY4);
        mKeyMap.put(VIEW_ITEM.KEY5, DIAL_KEY.KEY5);
        mKeyMap.put(VIEW_ITEM.KEY6, DIAL_KEY.KEY6);
        mKeyMap.put(VIEW_ITEM.KEY7, DIAL_KEY.KEY7);
        mKeyMap.put(VIEW_ITEM.KEY8, DIAL_KEY.KEY8);
        mKeyMap.put(VIEW_ITEM.KEY9, DIAL_KEY.KEY9);
        mKeyMap.put(VIEW_ITEM.KEY_ASTER, DIAL_KEY.KEY_ASTER);
        mKeyMap.put(VIEW_ITEM.KEY_SHARP, DIAL_KEY.KEY_SHARP);
        mKeyMap.put(VIEW_ITEM.PAUSE, DIAL_KEY.PAUSE);
        mKeyMap.put(VIEW_ITEM.PAUSE_SMALL, DIAL_KEY.PAUSE);
        mKeyMap.put(VIEW_ITEM.PAUSE_COMMA, DIAL_KEY.PAUSE_COMMA);
        mKeyMap.put(VIEW_ITEM.PLUS, DIAL_KEY.PLUS);
        mKeyMap.put(VIEW_ITEM.RECALL_FLASH, DIAL_KEY.RECALL_FLASH);

        mFileTransferState = FILE_TRANSFER_STATE.TS_IDLE;

    }

    // //--------------UI Event----------///////
    /**
     * UI初期化イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiInitial() {
        // Releases the wake lock and clears the init and base-searched flags before the base
        // search screen is shown, and returns INITIAL whatever state handled the event.
        mViewManager.wakeLockOff();
        ModelInterface.getInstance().setInit(false);
        // 親機スキャンフラグの切替
        ModelInterface.getInstance().setBaseSearched(false);

        // 画面の遷移
        mViewManager.setView(VIEW_KEY.BASE_SEARCH);

        return STATE_KEY.INITIAL;
    }

    /**
     * 検索ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiSearch() {
        // Like most handlers below, this default does nothing and returns NOT_CHANGE; a state that
        // needs the event overrides it.
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * UI TABキーイベント通知.
     * 
     * @param item
     * @return
     */
    public STATE_KEY eventUiTabKey(VIEW_ITEM item) {
        // Each of the five data-transfer tab items opens the view of the same name; any other item
        // is ignored, and the state never changes here.
        switch (item) {
            case SEND_CONTACTS:
                mViewManager.setView(VIEW_KEY.SEND_CONTACTS);
                break;
            case ADD_TO_LIST:
                mViewManager.setView(VIEW_KEY.ADD_TO_LIST);
                break;
            case SELECT_HANDSET:
                mViewManager.setView(VIEW_KEY.SELECT_HANDSET);
                break;
            case SEND_PROGRESS:
                mViewManager.setView(VIEW_KEY.SEND_PROGRESS);
                break;
            case SEND_ALL:
                mViewManager.setView(VIEW_KEY.SEND_ALL);
                break;
            default:
                break;
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 切断ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiDisconnect() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * キャンセルボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiCancel() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 閉じるボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiClose() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * キーパッドボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiKeypad() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * スピーカーボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiSpeaker() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 受話器ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiReceiver() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ヘッドセットボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiBluetooth() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 携帯電話ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiMobilePhone() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 通話ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiTalk() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ミュートボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiMute() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 保留ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiHold() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * R/フラッシュボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiRecallFlash() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 内線ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiIntercom() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 会議ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiConference() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiStopConference() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ダイアルエリアボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiDialArea() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ︎BSキーボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiBSKey() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * クリアキーボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiClearKey() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ︎12キーボタン押下イベント通知.
     * 
     * @param item
     * @return
     */
    public STATE_KEY eventUi12Key(VIEW_ITEM item) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 応答ボタン押下イベント通知.
     * 
     * @return
     */
    public STATE_KEY eventUiAnswer() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 拒否ボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiReject() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 内線指定画面における内線シンボルボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY envetUiSelectIntercom() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 発着リストボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiListCallLog() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 履歴詳細画面ボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiCallLogDetail() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 戻るボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiBack() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 音量＋ボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiVolumeUp() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 音量－ボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiVolumeDown() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiTam(VIEW_ITEM item) {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiExit() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiDelete() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiOK() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiRescan() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiDelete1ShotCallLog() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiSelectContacts() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiInsertContacts() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventUiAddContacts() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ダイアログOKボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiDialogOK() {
        // Clears the firmware update error dialog flag directly on the model before the default
        // NOT_CHANGE.
        mModelInterface.isFirmwareUpdateErrorDialog = false;
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ダイアログキャンセルボタン押下イベント通知
     */
    public STATE_KEY eventUiDialogCancel() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ダイアログファームアップデートボタン押下イベント通知
     */
    public STATE_KEY eventUiDialogFwUpdate() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ユーザー離脱ボタン押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiUserLeave() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * セキュリティーコール押下イベント 参考履歴押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiTouchReferenceCallLog() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コンタクト追加参考履歴押下イベント通知
     * 
     * @return
     */
    public STATE_KEY eventUiAddContactsReferenceCallLog() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventReferenceCallLogAdd(CallLogData cl) {
        // Reference call log events are forwarded to the ReferenceCallLogManager without any state
        // change.
        rm.eventReferenceCallLogAdd(cl);
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventReferenceCallLogFailed() {
        rm.eventReferenceCallLogFailed();
        return STATE_KEY.NOT_CHANGE;
    }

    // //--------------Event----------///////
    /**
     * 拡大辞書ファイルダウンロード完了通知.
     * 
     * @return
     */
    public STATE_KEY eventExpansionFileDownloadComplete() {

        // The downloading flag is cleared on both completion and failure, so it does not stay set
        // after either outcome.
        mModelInterface.setExpansionFileDownloading(false);
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 拡大辞書ファイルダウンロード失敗通知.
     * 
     * @return
     */
    public STATE_KEY eventExpansionFileDownloadFailed() {

        mModelInterface.setExpansionFileDownloading(false);
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（コールインフォなし：コール処理中でない状態）
     * 
     * @return
     */
    public STATE_KEY eventCallStateIdle(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（着信鳴動開始）
     * 
     * @return
     */
    public STATE_KEY eventCallStateIncomingReceived(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（発信処理開始済み）
     * 
     * @return
     */
    public STATE_KEY eventCallStateOutgoingInit(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（相手先通知処理完了）
     * 
     * @return
     */
    public STATE_KEY eventCallStateOutgoingProgress(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（発信中）
     * 
     * @return
     */
    public STATE_KEY eventCallStateOutgoingRinging(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（着信・発信の交渉完了）
     * 
     * @return
     */
    public STATE_KEY eventCallStateConnected(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（音声双方向接続確認）
     * 
     * @return
     */
    public STATE_KEY eventCallStateStreamsRunning(CallInfo info) {

        // When the model asks for the switch to communication audio mode to be delayed,
        // setAudioModeInCommunication skipped it earlier, and it is applied here once streams are
        // running.
        if (mModelInterface.needDelayAudioModeInCommunication()) {
            setAudioModeInCommunicationStreamRunning();
        }

        // The stream-running flag is set before the stored speaker setting is reapplied, so
        // setSpeakerOn sees the stream as running; eventCallStateCallEnd clears the flag again.
        mModelInterface.setSpeakerOnStreamRunning(true);
        // 現在のスピーカー設定を再適用
        mModelInterface.setSpeakerOn(mModelInterface.isSpeakerOn());

        // On builds that need it, the mic is muted and then unmuted with a 200 ms sleep before
        // each change, so this handler blocks its calling thread for about 400 ms and leaves the
        // user mute off.
        if (HdvcmBuild.shouldMuteOffInCommunication()) {
            // ミュート処理
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mModelInterface.setMicMutedForUser(true);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mModelInterface.setMicMutedForUser(false);
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（エラー（発信時に対処中のコールIDが存在）
     * 
     * @return
     */
    public STATE_KEY eventCallStateError(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（コール処理完了）
     * 
     * @return
     */
    public STATE_KEY eventCallStateCallEnd(CallInfo info) {
        // Clears the stream-running flag set in eventCallStateStreamsRunning so later speaker
        // changes do not treat the stream as running.
        mModelInterface.setSpeakerOnStreamRunning(false);

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * コール状態通知（コール処理状態変更済み：コール状態が変化した際に通知）
     * 
     * @return
     */
    public STATE_KEY eventCallStateCallUpdated(CallInfo info) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（登録）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateRegister() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（登録解除）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateUnregister() {

        // Losing registration with the base runs recvUnregistBase, which tears down calls only
        // when a base was connected, and the state is then forced to IDLE.
        recvUnregistBase();

        return STATE_KEY.IDLE;
    }

    /**
     * 端末状態通知（PSTN状態）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStatePstnstate() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（端末状態種別通知）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTstateKind() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（着信番号通知）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateCallerid() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateAlreadyreadcid() {
        DebugLog.d(new Throwable(), "eventRemoteStateAlreadyreadcid() called.");
        // Only when an incoming entry was remembered by incomingCallLogSave or callerIdCallLogSave
        // is its status changed from missed-not-checked to INCOMING_CALL.
        if (mModelInterface.getLastIncomingData() != null) {
            mModelInterface.updateCallLogStatus(mModelInterface
                    .getLastIncomingData(), CALL_LOG_STATUS.INCOMING_CALL);
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（発信番号再設定要求）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateCidretrieve() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（発信番号桁送り）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateOutgoingnum() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（ダイヤル入力完了）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateEnddialing() {
        // マイクのミュートOFF
        mModelInterface.setMicMutedForSystem(false, 0);

        // The unmute above releases the system mute that lineCall applies with
        // setMicMutedForSystem(true, 0) when a line call starts.
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（キャッチ情報通知）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateCallwaiting() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（転送開始）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferStart() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（転送中）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferProgress() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（転送エラー）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferError() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（転送エラー（ファイルアクセスエラー））.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferErrorFileAccess() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（転送内線数通知）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferSentcount() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（転送完了）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferEnd() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（転送（ファーム））.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferFirmwarestart() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（留守電録音中）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateAnswering() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateTamMessagesWaiting() {
        // Recomputes the answering-machine notification from the current message counts.
        viewTamNotification();
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateTamMessageNum() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateTamMessageEnd() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateTamMessageRes() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateTamMessageMemoryFull() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（ボイスメール待ち通知）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateMessagesWaiting() {
        viewVMNotification();
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知（ファームバージョン通知）.
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateFirmwareVersion() {
        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateAllInfo() {
        // Marks the configuration as received before refreshing the call, answering-machine and
        // voicemail notifications, so all three reflect the full information just delivered.
        mCallInterface.setConfigRecieved(true);
        viewCallNotification();
        viewTamNotification();
        viewVMNotification();

        return STATE_KEY.NOT_CHANGE;
    }

    public STATE_KEY eventRemoteStateInvalid() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知(ドアホン通話状態)
     * 
     * @param status
     * @return
     */
    public STATE_KEY eventRemoteStateTalkDoor(int status) {
        // Door talk and ring events are only logged by default; door-aware states override them.
        Log.d(TAG, "hoge TalkDoor NOP.");
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知(ドアホン鳴動状態)
     * 
     * @param status
     * @return
     */
    public STATE_KEY eventRemoteStateRingDoor(int status) {
        Log.d(TAG, "hoge RingDoor NOP.");
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知(参考着信履歴受信受信)
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateReferenceCallLog() {
        // The reference call log message is read from the call interface and handed to the
        // reference log manager.
        String msg = mCallInterface.getRemoteStateReferenceCallLog();
        rm.eventRemoteStateReferenceCallLog(msg);
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末状態通知(参考着信履歴転送エラー)
     * 
     * @return
     */
    public STATE_KEY eventRemoteStateTransferCallLogError() {
        String msg = mCallInterface
                .getRemoteStateTransferCallLogError();
        rm.eventRemoteStateTransferCallLogError(msg);
        return STATE_KEY.NOT_CHANGE;
    }

    // //--------------

    /**
     * 親機状態通知（親機状態の変化通知）.
     * 
     * @return
     */
    public STATE_KEY eventBaseStateChange() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（接続待受け開始通知）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateNone() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（登録処理中）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateProgress() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（初期化完了）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateInitialized(int index) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（登録完了通知）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateOK() {
        // Successful registration marks the terminal as INS and clears the base-change UI flag;
        // the state itself is left as is.
        mCallInterface.setTerminalState(TERMINAL_STATE.INS);
        mModelInterface.setUiChangeBase(false);
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（端末登録解除通知）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateCleared() {
        // Registration cleared: the configuration-received flag goes false so the next all-info
        // event sets it again.
        mCallInterface.setConfigRecieved(false);
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（登録に失敗）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL ret) {
        // Failure handling depends on Wi-Fi. When connected, the current base is kept as the one
        // to reconnect to and every live CallInfo is finished; when not connected, callFinishFlag
        // makes changeOus reset the call manager. clearFoundFlag is false here, so the call
        // notification is not refreshed, which is the only difference from the timeout handler.
        mCallInterface.setConfigRecieved(false);
        boolean wifiConnected = mModelInterface.isWifiConnected();
        boolean callFinishFlag = !wifiConnected;
        boolean clearFoundFlag = false;

        if (wifiConnected) {
            mModelInterface.setBaseNumberToConnect(mModelInterface
                    .getCurrentConnectedBaseNumber());
            // getCallInfo may return null for a slot, and those slots are skipped; only non-null
            // calls are finished.
            int count = mCallInterface.getCountCallInfo();
            for (int i = 0; i < count; i++) {
                CallInfo info = mCallInterface.getCallInfo(i);
                if (info != null) {
                    finish(info);
                }
            }
        }
        // OUS状態へ変化
        changeOus(callFinishFlag, clearFoundFlag);
        // set audio mode
        setAudioModeNormal();

        mModelInterface.setUiChangeBase(false);

        return STATE_KEY.IDLE;
    }

    /**
     * 端末ステータス通知（登録タイムアウト）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateTimeouted() {
        // Same teardown as eventRegistrationStateFailed except clearFoundFlag is true, so
        // changeOus also refreshes the call notification.
        mCallInterface.setConfigRecieved(false);
        boolean wifiConnected = mModelInterface.isWifiConnected();
        boolean callFinishFlag = !wifiConnected;
        boolean clearFoundFlag = true;

        if (wifiConnected) {
            mModelInterface.setBaseNumberToConnect(mModelInterface
                    .getCurrentConnectedBaseNumber());
            int count = mCallInterface.getCountCallInfo();
            for (int i = 0; i < count; i++) {
                CallInfo info = mCallInterface.getCallInfo(i);
                if (info != null) {
                    finish(info);
                }
            }
        }
        // OUS状態へ変化
        changeOus(callFinishFlag, clearFoundFlag);
        // set audio mode
        setAudioModeNormal();

        mModelInterface.setUiChangeBase(false);

        return STATE_KEY.IDLE;
    }

    /**
     * 端末ステータス通知（ロングリトライ開始通知）.
     * 
     * @return
     */
    public STATE_KEY eventRegistrationStateLongRetry() {
        mCallInterface.setConfigRecieved(false);
        // The S1_02 error view is shown only when the transaction is IDLE, and the state then
        // moves to REG_LOCATE; later long-retry events in that state do nothing until something
        // returns the transaction to IDLE.
        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        Log.d(TAG, "eventRegistrationStateLongRetry() mViewKey="
                + mViewManager.getView() + " TransactionState=" + state);

        switch (state) {
            case IDLE:
                ViewManager.getInstance().startErrorView(ERROR_CODE.S1_02,
                        null);
                mCallInterface.setTransactionState(TRANSACTION_STATE.REG_LOCATE);
                break;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（端末IPアドレス変更通知）.
     * 
     * @return
     */
    public STATE_KEY eventOwnIpAddressChanged() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 通知残り監視時間タイムアウト.
     * 
     * @return
     */
    public STATE_KEY eventNotifyMonitorTimeouted() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（メッセージ転送ステータス変更）.
     * 
     * @param ret
     * @param message
     * @return
     */
    public STATE_KEY eventMessageStateChange(CALL_RET_VAL ret, String message) {

        // Message transfer status changes concern only the reference call log, so they are
        // forwarded unchanged.
        rm.referenceCallLogMessageStateChange(ret, message);

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（転送完了）.
     * 
     * @return
     */
    public STATE_KEY eventTransferStateTransferEnd() {
        // A transfer end is passed to the reference log manager only when the running transaction
        // is a call log transfer; other transfers are left to subclasses.
        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            case TRANSFER_CALL_LOG:
                rm.eventTransferStateTransferEnd();
                break;
            default:
                break;
        }
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（転送エラー）.
     * 
     * @return
     */
    public STATE_KEY eventTransferStateTransferError() {
        // Same filter as the transfer-end handler: only a TRANSFER_CALL_LOG transaction reports
        // its error to the reference log manager.
        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            case TRANSFER_CALL_LOG:
                rm.eventTransferStateTransferError();
                break;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（転送（ファームアップ））.
     * 
     * @return
     */
    public STATE_KEY eventTransferStateTransferFirmwareStart() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（転送中）.
     * 
     * @return
     */
    public STATE_KEY eventTransferStateTransferProgress() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 端末ステータス通知（転送内線数通知）.
     * 
     * @return
     */
    public STATE_KEY eventTransferStateTransferSendCount() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * DTMF送信応答(DTMF送信完了通知).
     * 
     * @param ret
     * @return
     */
    public STATE_KEY eventDtmfStateChange(CALL_RET_VAL ret) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * rssi 通知.
     * 
     * @param isCurrent
     *            true の場合 wi-fi が ON からのイベント、false の場合 wi-fi が OFF からの イベント.
     * @return
     */
    public STATE_KEY eventRssiNotified(boolean isCurrent) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Wi-Fi接続状態遷移.
     * 
     * @return
     */
    public STATE_KEY eventWifiStateConnected() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Wi-Fi切断状態遷移.
     * 
     * @return
     */
    public STATE_KEY eventWifiStateDisconnected() {
        return STATE_KEY.NOT_CHANGE;
    }

    /* ------------------------------------------------------------------------------------------ */
    /* 追加 */
    /* ------------------------------------------------------------------------------------------ */
    /**
     * BSとの接続状態が確立した場合に発生するイベント.
     * 
     * @return
     */
    public STATE_KEY eventBluetoothScoStateConnected() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * BSとの接続状態が切断された場合に発生するイベント.
     * 
     * @return
     */
    public STATE_KEY eventBluetoothScoStateDisconnected() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * イヤホンマイクが接続された事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventWiredHeadsetConnected() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * イヤホンマイクが接続時に、切断された事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventWiredHeadsetDisonnected() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 電話終話状態に変更された事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventTelephoneStateIdle() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 電話着信状態に変更された事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventTelephoneStateRinging() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 電話での通話中状態に変更された事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventTelephoneStateOffHook() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Timer 起動時が過ぎた事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerClose() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * CW Timer 起動時が過ぎた事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerCwClose() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * スキャンタイマーTimer 起動時が過ぎた事を通知するイベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerScan() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ファームダウンロードの開始を待つタイマー完了イベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerFwdlWaitToStart() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ファームの開始を待つタイマー完了イベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerFwdlStart() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ファームの再開を待つタイマー完了イベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerFwdlRestart() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 登録解除終了イベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerRecvUnregist() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * DTMF待ちタイマー完了イベント.
     */
    public STATE_KEY eventTimerDtmfWaitEnd() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ボイスクオリティーアラームのタイマー完了イベント.
     */
    public STATE_KEY eventTimerVoiceQualityAlarm() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 参考着信履歴受信待ちタイマー完了イベント.
     * 
     * @return
     */
    public STATE_KEY eventTimerReferenceCallLog() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 着信通知イベント.
     * 
     * @return
     */
    public STATE_KEY eventNotifyCall() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 不在着信件数イベント.
     * 
     * @return
     */
    public STATE_KEY eventNotifyMissedCall() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 留守電件数イベント.
     * 
     * @return
     */
    public STATE_KEY eventNotifyTam() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * 未読Voicemail件数イベント.
     * 
     * @return
     */
    public STATE_KEY eventNotifyVM() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * UI変更通知イベント.
     * 
     * @return
     */
    public STATE_KEY eventUiChangeBase() {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * eventCallPrivileged
     * 
     * @param action
     * @return
     */
    public STATE_KEY eventCallPrivileged(String action) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * send image.
     * 
     * @param contentUri
     *            Contact URI
     * @return NOT_CHANGE
     */
    public STATE_KEY eventSendImage(Uri contentUri) {
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * proximity sensor イベント ON.
     * 
     * @return NOT_CHANGE
     */
    public STATE_KEY eventProximitySensorFar() {
        // HTL21はセンサー登録を解除せず画面ON/OFFのガードのみ解除する
        if (!Build.MODEL.equals("HTL21")) {
            // 画面点灯
            mModelInterface.setProximitySensorDetection(false);
            // For every model except the one named in the check, sensor detection is cleared and
            // the listener unregistered; for that model the listener stays registered and only the
            // screen on/off guard is lifted. Both paths then turn the screen on.
            mModelInterface.unregisterProximitySensorListener();
        }
        else {
            mViewManager.guardScreenOnOff(false);
        }
        mViewManager.turnScreenOn();

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * proximity sensor イベント OFF.
     * 
     * @return NOT_CHANGE
     */
    public STATE_KEY eventProximitySensorNear() {
        // HTL21は画面ON/OFFのガードをON
        if (Build.MODEL.equals("HTL21")) {
            // Only the model named in the check sets the screen guard when the sensor reports
            // near; on other models this event does nothing.
            mViewManager.guardScreenOnOff(true);
        }

        return STATE_KEY.NOT_CHANGE;
    }

    // --------method---------//
    /**
     * getState
     * 
     * @return 現在のState
     */
    public abstract STATE_KEY getState();

    /**
     * 入力ViewItemからSC種を返す.
     * 
     * @param item
     * @return 入力が英数でなければDIAL_KEY.NON
     */
    protected DIAL_KEY viewItemToDial(VIEW_ITEM item) {
        // Lookup in mKeyMap; a missing entry, including a null item, gives DIAL_KEY.NON, so
        // callers never receive null.
        DIAL_KEY result = mKeyMap.get(item);
        if (result == null) {
            // error
            result = DIAL_KEY.NON;
        }
        return result;
    }

    /**
     * 最後に鳴動させたリンギングパターンを返す.
     */
    protected RING_PATTERN getLastRingPattern() {
        // Reflects the last tone started by playRingTone, or NORMAL after stopTone.
        return mLastPattern;
    }

    /**
     * @return FILE_TRANSFER_STATE
     */
    public FILE_TRANSFER_STATE getFileTransferState() {
        return mFileTransferState;
    }

    protected void setFileTransferState(FILE_TRANSFER_STATE state) {
        // The new state is stored first, then the wake lock follows it: any of the three *_START
        // states acquires the data-transfer wake lock and TS_IDLE releases it, while every other
        // state leaves the lock as it is. A transfer therefore has to end in TS_IDLE for the lock
        // to be released.
        Log.d(TAG, "setFileTransferState() " + mFileTransferState + " -> "
                + state);

        mFileTransferState = state;

        switch (state) {
            case TS_PHONEBOOK_START: // データ転送開始前
            case TS_WALLPAPER_START: // ファイル転送開始前
            case TS_RINGTONE_START: // ファイル転送開始前
                // データ転送を開始するタイミングでWake.Lock取得
                mViewManager.dataTransferWakeLockOn();
                break;
            case TS_IDLE:
                // データ転送が完了した時点でデータ転送用のWake.Lockをリリース
                mViewManager.dataTransferWakeLockOff();
                break;
            default:
                break;
        }
    }

    public boolean isFileTransferPhonebookState() {
        boolean flag = false;

        // True for the five phonebook and phonebook-picture states only; wallpaper and ringtone
        // transfers count as false.
        switch (mFileTransferState) {
            case TS_PHONEBOOK_START:
            case TS_PHONEBOOK:
            case TS_PHONEBOOK_END:
            case TS_PHONEBOOK_PICTURE:
            case TS_PHONEBOOK_PICTURE_END:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }

        Log.d(TAG, "isFileTransferPhonebookState() " + flag
                + " mFileTransferState=" + mFileTransferState);

        return flag;

    }

    protected void playRingTone(CallInfo info, RING_PATTERN pattern) {

        // The checks run in order and the first match wins: no call or phone in use gives silence;
        // a hold alarm plays HOLD_ALARM whatever pattern was passed; a call without the ringer
        // flag stops any tone. Only after all three is a ring tone chosen.
        if (info == null) {
            return;
        }
        if (isUsedTelephone()) {
            // 電話利用中の場合は、リンギングを鳴動させない
            return;
        }
        if (info.isHoldAlarmFlag()) {
            mModelInterface.playTone(TONE_TYPE.HOLD_ALARM, null,
                    RING_PATTERN.NORMAL, 0);
            return;
        }
        if (!info.isRingerFlag()) {
            mModelInterface.stopTone();
            return;
        }
        // While the IDLE_CHANGE timer runs, which disconnect, close and busy start, a requested
        // pattern is raised to STEP_UP_RINGER. For example, NORMAL requested with the timer
        // running plays STEP_UP_RINGER, while STEP_UP_RINGER_TEL and BUSY_MIX are kept as given.
        if ((pattern != RING_PATTERN.STEP_UP_RINGER_TEL)
                && (pattern != RING_PATTERN.BUSY_MIX)) {
            if (mModelInterface.isTimerStart(TIMER_TYPE.IDLE_CHANGE)) {
                pattern = RING_PATTERN.STEP_UP_RINGER;
            }
        }

        // optional ringtone support
        TONE_TYPE toneType = null;
        Uri toneUri = null;

        // The tone follows the talk state: PSTN uses the landline tone with a per-contact ringtone
        // URI, DOOR picks a door tone with no URI, and every other state uses the intercom tone
        // and URI.
        if (info.getTalkState() == TALK_STATE.PSTN) {
            toneType = TONE_TYPE.LANDLINE_RINGER_TONE;
            toneUri = mModelInterface.getLandlineRingtoneUri(info
                    .getContactsId());
        }
        else if (info.getTalkState() == TALK_STATE.DOOR) {
            // ドアホン着信鳴動種別取得
            int doorNo = Integer.valueOf(info.getDialHandsetNumber().get(0));
            // The first dial handset number is parsed as an integer, so "12" selects
            // DOOR_RINGER_TONE02; any value outside DOOR_TYPE1 to DOOR_TYPE3 is logged and falls
            // back to the first door tone.
            switch (doorNo)
            {
                case DOOR_TYPE1:
                    toneType = TONE_TYPE.DOOR_RINGER_TONE01;
                    break;
                case DOOR_TYPE2:
                    toneType = TONE_TYPE.DOOR_RINGER_TONE02;
                    break;
                case DOOR_TYPE3:
                    toneType = TONE_TYPE.DOOR_RINGER_TONE03;
                    break;
                default:
                    Log.e(TAG, "playRingTone() err. door no ng.");
                    toneType = TONE_TYPE.DOOR_RINGER_TONE01;
                    break;
            }
        }
        else {
            toneType = TONE_TYPE.INTERCOM_RINGER_TONE;
            toneUri = mModelInterface.getIntercomRingtoneUri();
        }

        mModelInterface.playTone(toneType, toneUri, pattern, 0);
        // mLastPattern is updated only on this path, so an early return (hold alarm, no ringer,
        // phone in use) leaves the previous value.
        mLastPattern = pattern;
    }

    protected void playRingBackTone() {
        mModelInterface.playTone(TONE_TYPE.INT_RING_BACK_TONE, null,
                RING_PATTERN.NORMAL, 0);
    }

    protected void playInterrupTone() {
        mModelInterface.playTone(TONE_TYPE.INTERRUPT_TONE, null,
                RING_PATTERN.NORMAL, 0);
    }

    protected void playOusTone() {
        // The out-of-service alarm is skipped while the phone is in use, as with ring tones.
        if (isUsedTelephone()) {
            // 電話利用中の場合は、通話中音を鳴動させない
            return;
        }
        mModelInterface.playTone(TONE_TYPE.OUS_ALARM, null,
                RING_PATTERN.NORMAL, 0);
    }

    protected void stopTone() {
        // Besides stopping playback, this resets the remembered pattern and clears the
        // background-incoming flag that incoming sets.
        mModelInterface.stopTone();
        mLastPattern = RING_PATTERN.NORMAL;
        mModelInterface.setBackgroundIncomingflg(false);
    }

    protected void setAudioModeNormal() {
        // Returning to normal mode also releases a detected Bluetooth headset and forces the
        // speaker off, so the next call starts from the earpiece.
        mModelInterface.setAudioMode(AudioManager.MODE_NORMAL);
        if (mModelInterface.isDetectBluetoothHeadset()) {
            mModelInterface.setBluetoothHeadset(false);
        }
        mModelInterface.setSpeakerOn(false);
    }

    protected void setAudioModeInCommunication() {
        // stream running 完了時に処理を遅延させる
        if (mModelInterface.needDelayAudioModeInCommunication()) {
            return;
        }

        // When the model asks for a delay, the method has already returned above, and
        // eventCallStateStreamsRunning applies the mode through
        // setAudioModeInCommunicationStreamRunning instead.
        mModelInterface.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
        if (mModelInterface.isDetectBluetoothHeadset()) {
            mModelInterface.setBluetoothHeadset(true);
        }
    }

    /**
     * Same steps as setAudioModeInCommunication without the delay check; it is meant for the
     * stream-running handler, where the delay has ended.
     */
    protected void setAudioModeInCommunicationStreamRunning() {
        // 遅延処理
        mModelInterface.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
        if (mModelInterface.isDetectBluetoothHeadset()) {
            mModelInterface.setBluetoothHeadset(true);
        }
    }

    /**
     * 待受画面へ遷移（6.1ダイアル待受画面）
     * 
     * @return
     */
    protected STATE_KEY setViewStartDial() {

        // The exit view is START_DIAL when the start activity was sent, otherwise EXIT. While the
        // phone is in use, and the intercom selection screen is not showing, only the view key is
        // recorded and nothing is drawn. Audio always returns to normal mode and the result is
        // always IDLE.
        mViewManager.wakeLockOff();
        VIEW_KEY exitKey;
        if (mViewManager.isStartActivitySend()) {
            exitKey = VIEW_KEY.START_DIAL;
        }
        else {
            exitKey = VIEW_KEY.EXIT;
        }

        if ((isUsedTelephone())
                && (mViewManager.getView() != VIEW_KEY.SELECT_INTERCOM)) {
            // 電話利用中は画面表示せずにキーのみ設定
            mViewManager.setViewKey(exitKey);
        }
        else {
            mViewManager.setView(exitKey);
        }

        // 終話時に実施する処理群
        setAudioModeNormal();
        return STATE_KEY.IDLE;
    }

    protected STATE_KEY disconnect() {
        // all_stop runs first, so timers, dialogs, dial input and per-call flags are cleared
        // before any branch picks the next screen.
        all_stop();
        // With the line out of service, no other calls are examined: tones stop and the dial
        // standby view is chosen.
        if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            stopTone();
            return setViewStartDial();
        }
        // 電話利用中なら、電話の切断を行う
        if (isUsedTelephone()) {
            // 切断音をならさない
            stopTone();
            // A held line owned by this handset with the screen locked leads to the lock-holding
            // view; in the phone-in-use branch only the view key is set, whereas the branch below
            // calls setView to show it.
            if ((mCallInterface.getPstnState() == PSTN_STATE.HOLD)
                    && isOwner()
                    && (mModelInterface.isLocked())) {
                // 保留中: スクリーンロック中なら保留画面に遷移
                setAudioModeNormal();
                mViewManager.setViewKey(VIEW_KEY.PHONE_LOCK_HOLDING);
                return STATE_KEY.IDLE;
            }
            else {
                // 保留中以外: 切断
                return setViewStartDial();
            }
        }

        // When no calls remain or a disconnect is already under way, the IDLE_CHANGE timer starts;
        // while it runs, playRingTone raises later ring patterns to STEP_UP_RINGER.
        if (mCallInterface.getCountCallInfo() == 0
                || mCallInterface.getTransactionState() == TRANSACTION_STATE.DISCONNECT) {
            stopTone();
            mModelInterface.startTimer(TIMER_TYPE.IDLE_CHANGE);
            if ((mCallInterface.getPstnState() == PSTN_STATE.HOLD)
                    && isOwner()
                    && (mModelInterface.isLocked())) {
                // 保留中: スクリーンロック中なら保留画面に遷移
                setAudioModeNormal();
                mViewManager.setView(VIEW_KEY.PHONE_LOCK_HOLDING);
                return STATE_KEY.IDLE;
            }
            else {
                // 保留中以外
                return setViewStartDial();
            }
        }
        else {
            // Calls remain, so the highest-priority one decides: a door call while another handset
            // talks on the line ends at the dial screen; every other case rings again with
            // STEP_UP_RINGER through startReIncoming.
            CallInfo info = mCallInterface.getHighPriorityCallInfo();
            if (info.getTalkState() == TALK_STATE.DOOR) {
                if ((mCallInterface.getPstnState() == PSTN_STATE.TALK)
                        && !isOwner()) {
                    // 他HSが通話中: 切断
                    return setViewStartDial();
                }
                else {
                    // 他のドアホン着信中: 他のドアホン着信表示に戻る
                    return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
                }
            }
            else {
                // 他コール中: 他コール表示に戻る
                return startReIncoming(RING_PATTERN.STEP_UP_RINGER);
            }
        }
    }

    protected STATE_KEY close(CallInfo info, boolean alarm) {
        // When the phone is in use or the line is out of service, no closing screen or busy tone
        // is shown and the method goes straight to the dial standby view.
        all_stop();
        // 電話利用中なら、電話の切断を行う
        if (isUsedTelephone() || mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            // 切断音をならさない
            stopTone();
            // 待受画面へ遷移
            return setViewStartDial();
        }
        else {

            stopTone();
            mModelInterface.startTimer(TIMER_TYPE.IDLE_CHANGE);
            // CLOSE and IDLE_CHANGE timers start together, so the closing screen has its timeout
            // and later rings step up until IDLE_CHANGE ends.
            mModelInterface.startTimer(TIMER_TYPE.CLOSE);

            // A busy tone plays for intercom, conference and door calls only when alarm is true;
            // for PSTN calls it depends on the disconnect reason. When a busy tone plays, the
            // audio mode is left as it is; otherwise it returns to normal. The result is always
            // the PHONE_CLOSING view and CLOSING.
            if (info.getTalkState() == TALK_STATE.INTERCOM && alarm
                    || info.getTalkState() == TALK_STATE.CONF && alarm
                    || info.getTalkState() == TALK_STATE.DOOR && alarm) { // ドアホンBusy処理
                mModelInterface.playTone(TONE_TYPE.BUSY_TONE, null,
                        RING_PATTERN.STEP_UP_RINGER, 0);
            }
            else {
                if (info.getTalkState() == TALK_STATE.PSTN) {
                    // 切断理由に応じて、話中音を鳴らす
                    switch(info.getDisconnectedReason()){
                        // BUSY, RISTRICTED and INTERNATIONAL_NUMBER_ERR are the reasons that
                        // produce an audible busy tone; any other reason just resets audio.
                        case BUSY:
                        case RISTRICTED:
                        case INTERNATIONAL_NUMBER_ERR:
                            mModelInterface.playTone(TONE_TYPE.BUSY_TONE, null,
                                    RING_PATTERN.STEP_UP_RINGER, 0);
                            break;
                        default:
                            setAudioModeNormal();
                    }
                }
                else {
                    setAudioModeNormal();
                }
            }

            // 終話中画面へ遷移
            mViewManager.setView(VIEW_KEY.PHONE_CLOSING);
            return STATE_KEY.CLOSING;
        }
    }

    protected STATE_KEY busy() {
        // Unlike close, this switches to communication mode before playing the busy tone, then
        // starts the same CLOSE and IDLE_CHANGE timers and shows PHONE_BUSY.
        all_stop();
        // 電話利用中なら、電話の切断を行う
        if (isUsedTelephone()) {
            // 切断音をならさない
            stopTone();
            // 待受画面へ遷移
            return setViewStartDial();

        }
        else {
            // 通信開始と同時にCommunicationモードに変更
            setAudioModeInCommunication();
            // 切断音, 画面表示を開始
            mModelInterface.playTone(TONE_TYPE.BUSY_TONE, null,
                    RING_PATTERN.STEP_UP_RINGER, 0);
            // Timer計測開始
            mModelInterface.startTimer(TIMER_TYPE.IDLE_CHANGE);
            mModelInterface.startTimer(TIMER_TYPE.CLOSE);
            // 話中画面へ遷移
            mViewManager.setView(VIEW_KEY.PHONE_BUSY);
            return STATE_KEY.CLOSING;
        }
    }

    protected void idle() {
        // Pooled logs are saved and the call log time is read from the talk seconds before
        // all_stop stops the talk timer, so both use the finished call's duration.
        saveFrCallLogPool();

        mModelInterface.setCallLogTime(mViewManager.getSeconds());
        all_stop();
    }

    protected boolean finish(CallInfo info) {

        // Delegates to the call interface and returns its result unchanged.
        return mCallInterface.finish(info);
    }

    protected void removeCallInfo(CallInfo info) {

        // A null call is ignored. Deleting the pooled ANSWER call also clears the pool, so
        // callPoolRetry cannot later answer a call that no longer exists.
        if (info == null) {
            // 引数に null が適用されたら何もしない
            return;
        }

        if (isCallPool()) {
            if (mCallPoolInfo != null
                    && info.equals(mCallPoolInfo)) {

                // コールプールされている場合は、
                // コールプール種別、コールプール用 Info をリセット
                mCallPoolType = CALL_POOL_TYPE.NONE;
                mCallPoolInfo = null;
            }
        }

        mCallInterface.deleteCallInfo(info);
    }

    protected void all_stop() {

        // The CLOSE, CW_CLOSE, both DTMF wait and voice-quality timers stop here, but IDLE_CHANGE
        // does not, so the ring step-up window started by disconnect or close outlives this reset.
        mModelInterface.stopTimer(TIMER_TYPE.CLOSE);
        mModelInterface.stopTimer(TIMER_TYPE.CW_CLOSE);
        mModelInterface.stopTimer(TIMER_TYPE.DTMF_PAUSE_WAIT_END);
        mModelInterface.stopTimer(TIMER_TYPE.DTMF_FLASH_WAIT_END);
        mModelInterface.stopTimer(TIMER_TYPE.VOICE_QUALITY_ALARM);
        mViewManager.closeProgressDialog();
        mViewManager.setCwView(false);
        mViewManager.setIncomingBusyKind(INCOMING_BUSY_KIND.NON);
        mViewManager.stopTalkTimer();
        mViewManager.stopBrinkTimer();
        mModelInterface.clearDial();
        mModelInterface.forceUnMuteMic(); // ミュート解除
        // 常駐ViewModelでの属性をすべてリセット
        mModelInterface.setCallLogSaveFlg(false);
        // Clears every per-call flag and cached log entry: save flag, last call log, call waiting
        // entry, DTMF input and last sent DTMF key, DTMF sending re-enabled, and RSSI notification
        // off.
        mModelInterface.clearLastCallLog();
        mModelInterface.setCallWaitingData(null);

        // ＤＴＭＦのダイヤルと、送信内線番号をクリア
        mModelInterface.clearDtmfDial();
        mModelInterface.setLastSentDtmfDial(DIAL_KEY.NON);
        // DTMF送信可に戻す
        mViewManager.setDtmfSend(true);

        mModelInterface.setRssiNotifyEnabled(false);
    }

    protected void saveFrCallLogPool() {
        // Pooled entries are written only when the save flag is set, skipping any with a null or
        // empty dial number; the pending entry gets the talk seconds as its time before insertion.
        // The pool and pending entry are cleared in every case, so a log not saved now is dropped.
        if (mModelInterface.isFrCallLogSave()) {
            List<CallLogData> clpList = mModelInterface.getFrCallLogPools();

            for (CallLogData clp : clpList) {
                if (clp.getDialNumber() != null
                        && !clp.getDialNumber().equals("")) {
                    mModelInterface.insertCallLog(clp);
                }
            }

            CallLogData cl = mModelInterface.getCallLogSave();
            if (cl != null
                    && cl.getDialNumber() != null
                    && !cl.getDialNumber().equals("")) {
                cl.setTime(mViewManager.getSeconds());
                mModelInterface.insertCallLog(cl);
            }

        }
        mModelInterface.clearFrCallLogPools();
        mModelInterface.setCallLogSave(null);
    }

    protected void changeOus(boolean clearFlg, boolean cwClear) {
        // Reset order: stop per-call work, flush pooled logs, silence tones, release the wake
        // lock, then clear call and model data before the connected base number is zeroed.
        all_stop();

        saveFrCallLogPool();

        stopTone();
        mViewManager.wakeLockOff();
        mCallInterface.clearCallInterfaceInfo();
        // cwClear refreshes the call notification after the call data has been cleared, so it
        // shows the state left by clearCallInterfaceInfo.
        if (cwClear) {
            viewCallNotification();
        }
        mModelInterface.clearModelInterfaceInfo();

        try {
            // The connected base number becomes 0, the value recvUnregistBase treats as having no
            // connected base.
            mModelInterface
                    .setCurrentConnectedBaseNumber(Integer
                            .parseInt("0"));
        } catch (NumberFormatException e) {
            Log.w(TAG,
                    "eventUiOK() Invalid parameter : GeneralSettings.CURRENT_CONNECTED_BASE_NUMBER_DEFAULT_VALUE=0");
            mModelInterface.setCurrentConnectedBaseNumber(0);
        }
        // Only with clearFlg set is the call manager itself reset; registration failure passes
        // true when Wi-Fi is down.
        if (clearFlg) {
            mCallInterface.resetManager();
        }

        // The reference call log flow is ended before the view is switched to out-of-service and
        // refreshed.
        rm.referenceCallLogEnd();
        mViewManager.setOus();
        mViewManager.refleshView();
    }

    protected void changeOusForFirmwareUpdate() {
        // A reduced form of changeOus: it clears calls, logs, tones and the connected base, but
        // leaves the wake lock, notifications, call manager, reference log and views untouched.
        all_stop();

        saveFrCallLogPool();

        stopTone();
        mCallInterface.clearCallInterfaceInfo();
        mModelInterface.clearModelInterfaceInfo();
        try {
            mModelInterface
                    .setCurrentConnectedBaseNumber(Integer
                            .parseInt("0"));
        }
        catch (NumberFormatException e) {
            Log
                    .w(
                            TAG,
                            "eventUiOK() Invalid parameter : GeneralSettings.CURRENT_CONNECTED_BASE_NUMBER_DEFAULT_VALUE=0");
            mModelInterface.setCurrentConnectedBaseNumber(0);
        }
    }

    protected STATE_KEY lineCall() {
        // The same three gates open every outgoing helper: an out-of-service line shows an error,
        // sounds the alarm and disconnects; phone use shows a toast and disconnects; a pending
        // pool returns NOT_CHANGE.
        if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            // 発信不可エラーを出力
            mViewManager.toastShow(R.string.error_string_02);
            playOusTone();
            return disconnect();
        }

        if (isUsedTelephone()) {

            // 電話利用中に発信を試みた場合、エラーメッセージを出力する。
            mViewManager
                    .toastShow(R.string.toast_mobile_phone_use);
            return disconnect();
        }

        // コールプールされている場合は発信処理を呼ばない
        if (isCallPool()) {
            return STATE_KEY.NOT_CHANGE;
        }

        // Only IDLE places a call and DISCONNECT pools the request; any other transaction state
        // ignores it.
        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            case IDLE:
                // An existing call blocks a new line call and sends control through disconnect
                // instead.
                if (mCallInterface.getCountCallInfo() > 0) {
                    // 既にコールが存在する場合は切断処理へ
                    logOut("Already exists CallInfo");
                    return disconnect();
                }

                // Wakelock を取得
                mViewManager.wakeLockOn();

                // CallInfoの作成
                CallInfo info;
                // The wake lock is taken before the CallInfo is built and released again if
                // building throws.
                try {
                    info =
                            createOutgoingCallInfo(LINE_CALLINFO);
                }
                catch (ModelException e) {
                    e.printStackTrace();
                    mViewManager.wakeLockOff();
                    return STATE_KEY.NOT_CHANGE;
                }

                if (info == null) {
                    errorOut("lineCall create info is null");
                    return STATE_KEY.NOT_CHANGE;
                }

                // Talk seconds are cleared before dialing so the new call's duration starts from
                // zero.
                mViewManager.clearSeconds();

                // On success the dial buffer is cleared and the outgoing log is written from the
                // PSTN CallInfo's destination. The mic stays muted for the system until
                // eventRemoteStateEnddialing lifts it, and the view becomes PHONE_CALLING_PRE with
                // state CALLING.
                if (mCallInterface.call(info)) {
                    // 開始
                    mModelInterface.setCallLogSaveFlg(false);
                    mModelInterface.setFrCallLogSaveFlg(false);
                    mModelInterface.clearDial();

                    outgoingNumCallLogSave();

                    setAudioModeInCommunication();
                    mModelInterface.setMicMutedForSystem(true, 0);

                    mViewManager.setView(VIEW_KEY.PHONE_CALLING_PRE);
                    return STATE_KEY.CALLING;
                }
                else {
                    // 終了
                    mViewManager.setCloseCallInfo(info);
                    // On failure the call is kept for the closing screen, removed from the call
                    // list, and busy shows the busy tone or returns to standby.
                    removeCallInfo(info);
                    return busy();
                }
            // The request is only recorded here; callPoolRetry replays lineCall once the
            // disconnect finishes.
            case DISCONNECT:
                // コールプールのみ
                mCallPoolType = CALL_POOL_TYPE.LINE_CALL;
                return STATE_KEY.NOT_CHANGE;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Follows lineCall, but on success the log save flag is set to true with no outgoing log
     * written and the mic is not muted.
     */
    protected STATE_KEY intercomCall() {
        if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            // 発信不可エラーを出力
            mViewManager.toastShow(R.string.error_string_02);
            playOusTone();
            return disconnect();
        }

        if (isUsedTelephone()) {

            // 電話利用中に発信を試みた場合、エラーメッセージを出力する。
            mViewManager
                    .toastShow(R.string.toast_mobile_phone_use);
            return disconnect();
        }

        // コールプールされている場合は発信処理を呼ばない
        if (isCallPool()) {
            return STATE_KEY.NOT_CHANGE;
        }

        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            case IDLE:
                if (mCallInterface.getCountCallInfo() > 0) {
                    // 既にコールが存在する場合は切断処理へ
                    logOut("Already exists CallInfo");
                    return disconnect();
                }

                // Wakelock を取得
                mViewManager.wakeLockOn();

                // CallInfoの作成
                CallInfo info;
                try {
                    info =
                            createOutgoingCallInfo(INTERCOM_CALLINFO);
                }
                catch (ModelException e) {
                    e.printStackTrace();
                    mViewManager.wakeLockOff();
                    return STATE_KEY.NOT_CHANGE;
                }

                if (info == null) {
                    errorOut("IntercomCall create info is null");
                    return STATE_KEY.NOT_CHANGE;
                }

                mViewManager.clearSeconds();

                if (mCallInterface.call(info)) {
                    // 開始
                    mModelInterface.setCallLogSaveFlg(true);
                    mModelInterface.setFrCallLogSaveFlg(false);
                    mModelInterface.clearDial();

                    setAudioModeInCommunication();

                    mViewManager.setView(VIEW_KEY.PHONE_CALLING_PRE);
                    return STATE_KEY.CALLING;
                }
                else {
                    // 終了
                    mViewManager.setCloseCallInfo(info);
                    removeCallInfo(info);
                    return busy();
                }
            case DISCONNECT:
                // コールプールのみ
                mCallPoolType = CALL_POOL_TYPE.INTERCOM_CALL;
                return STATE_KEY.NOT_CHANGE;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * bargeIn on the call interface replaces call, and success returns CALLING without changing
     * the view here.
     */
    protected STATE_KEY bargeIn() {
        if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            // 発信不可エラーを出力
            mViewManager.toastShow(R.string.error_string_02);
            playOusTone();
            return disconnect();
        }

        if (isUsedTelephone()) {

            // 電話利用中に発信を試みた場合、エラーメッセージを出力する。
            mViewManager
                    .toastShow(R.string.toast_mobile_phone_use);
            return disconnect();
        }

        // コールプールされている場合は発信処理を呼ばない
        if (isCallPool()) {
            return STATE_KEY.NOT_CHANGE;
        }

        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            case IDLE:
                if (mCallInterface.getCountCallInfo() > 0) {
                    // 既にコールが存在する場合は切断処理へ
                    logOut("Already exists CallInfo");
                    return disconnect();
                }
                // Wakelock を取得
                mViewManager.wakeLockOn();
                // CallInfoの作成
                CallInfo info;
                try {
                    info =
                            createOutgoingCallInfo(BARGEIN_CALLINFO);
                }
                catch (ModelException e) {
                    e.printStackTrace();
                    mViewManager.wakeLockOff();
                    return STATE_KEY.NOT_CHANGE;
                }

                if (info == null) {
                    errorOut("bargeIn create info is null");
                    return STATE_KEY.NOT_CHANGE;
                }

                mViewManager.clearSeconds();

                if (mCallInterface.bargeIn(info)) {
                    // 開始
                    mModelInterface.setCallLogSaveFlg(true);
                    mModelInterface.setFrCallLogSaveFlg(false);

                    // キー操作で入力された番号は送出しない。
                    mModelInterface.clearDial();

                    setAudioModeInCommunication();

                    return STATE_KEY.CALLING;
                }
                else {
                    // 終了
                    mViewManager.setCloseCallInfo(info);
                    removeCallInfo(info);
                    return busy();
                }
            case DISCONNECT:
                // コールプールのみ
                mCallPoolType = CALL_POOL_TYPE.BARGEIN;
                return STATE_KEY.NOT_CHANGE;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    protected STATE_KEY unHold() {
        if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            // 発信不可エラーを出力
            mViewManager.toastShow(R.string.error_string_02);
            playOusTone();
            return disconnect();
        }

        if (isUsedTelephone()) {

            // 電話利用中に発信を試みた場合、エラーメッセージを出力する。
            mViewManager
                    .toastShow(R.string.toast_mobile_phone_use);
            return disconnect();
        }

        // コールプールされている場合は発信処理を呼ばない
        if (isCallPool()) {
            return STATE_KEY.NOT_CHANGE;
        }

        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            // Unlike the other helpers, an existing call does not block the request when it is the
            // only call and a door call exists: one door call proceeds, while a door call plus
            // another call, or one non-door call, leads to disconnect.
            case IDLE:
                // ドアホン着信のみが存在する場合はunHoldを許可する
                if (mCallInterface.getCountCallInfo() > 0
                        && (mCallInterface.getCountCallInfo() != 1
                        || mCallInterface.getDoorCallInfo() == null)) {
                    logOut("Already exists CallInfo");
                    return disconnect();
                }
                // Wakelock を取得
                mViewManager.wakeLockOn();
                // CallInfoの作成
                CallInfo info;
                try {
                    info =
                            createOutgoingCallInfo(UNHOLD_CALLINFO);
                }
                catch (ModelException e) {
                    e.printStackTrace();
                    mViewManager.wakeLockOff();
                    return STATE_KEY.NOT_CHANGE;
                }

                if (info == null) {
                    errorOut("unHold create info is null");
                    return STATE_KEY.NOT_CHANGE;
                }

                mViewManager.clearSeconds();

                if (mCallInterface.unHold(info)) {
                    // 開始
                    mModelInterface.setCallLogSaveFlg(true);
                    mModelInterface.setFrCallLogSaveFlg(false);
                    mModelInterface.clearDial();

                    setAudioModeInCommunication();

                    return STATE_KEY.CALLING;
                }
                else {
                    // 終了
                    mViewManager.setCloseCallInfo(info);
                    removeCallInfo(info);
                    return busy();
                }
            case DISCONNECT:
                // コールプールのみ
                mCallPoolType = CALL_POOL_TYPE.UNHOLD;
                return STATE_KEY.NOT_CHANGE;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    protected STATE_KEY tamCall() {
        // The firmware dialog is closed before anything else. This helper has no call pool gate,
        // so a pooled request does not stop an answering-machine call.
        mViewManager.closeFirmwareUpdateDialog();
        if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            // 発信不可エラーを出力
            mViewManager.toastShow(R.string.error_string_02);
            playOusTone();
            return disconnect();
        }

        if (isUsedTelephone()) {

            // 電話利用中に発信を試みた場合、エラーメッセージを出力する。
            mViewManager
                    .toastShow(R.string.toast_mobile_phone_use);
            return disconnect();
        }

        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            case IDLE:
                if (mCallInterface.getCountCallInfo() > 0) {
                    // 既にコールが存在する場合は切断処理へ
                    logOut("Already exists CallInfo");
                    return disconnect();
                }
                // Wakelock を取得
                mViewManager.wakeLockOn();

                // CallInfoの作成
                CallInfo info;
                try {
                    info =
                            createOutgoingCallInfo(TAM_CALLINFO);
                }
                catch (ModelException e) {
                    e.printStackTrace();
                    mViewManager.wakeLockOff();
                    return STATE_KEY.NOT_CHANGE;
                }

                if (info == null) {
                    errorOut("tamCall create info is null");
                    return STATE_KEY.NOT_CHANGE;
                }

                mViewManager.clearSeconds();

                if (mCallInterface.callTam(info)) {
                    // 開始
                    mModelInterface.clearDial();

                    // Communication mode is set directly, bypassing the delay rule in
                    // setAudioModeInCommunication; the speaker is then turned on when a Bluetooth
                    // headset cannot be enabled, or when neither Bluetooth nor a wired headset is
                    // present.
                    mModelInterface.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);

                    if (mModelInterface.isDetectBluetoothHeadset()) {
                        if (!mModelInterface.setBluetoothHeadset(true)) {
                            mModelInterface.setSpeakerOn(true);
                        }
                    }
                    else {
                        if (!mModelInterface.isWiredHeadsetOn()) {
                            mModelInterface.setSpeakerOn(true);
                        }
                    }

                    // The answering-machine state starts at CONNECTING and the controller moves to
                    // TAM.
                    mModelInterface.setTamKind(TAM_KIND.CONNECTING);

                    return STATE_KEY.TAM;
                }
                else {
                    // 終了
                    mViewManager.setCloseCallInfo(info);
                    removeCallInfo(info);
                    return busy();
                }
            case DISCONNECT:
                // コールプールのみ
                mCallPoolType = CALL_POOL_TYPE.TAM_CALL;
                return STATE_KEY.NOT_CHANGE;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Each case builds the CallInfo and registers it with setCallInfo, which may throw
     * ModelException; callers catch it and release the wake lock. An unknown type returns null
     * with nothing registered.
     */
    protected CallInfo createOutgoingCallInfo(int type) throws ModelException {
        CallInfo info = null;

        switch (type) {
            case LINE_CALLINFO:
                info =
                        new CallInfo(LineType.PSTN,
                                mModelInterface.getDial(),
                                "",
                                "",
                                -1L,
                                INFO_KIND.CALL);
                mCallInterface.setCallInfo(info);
                break;
            case INTERCOM_CALLINFO:
                String ext = mViewManager.getSelectItemId();
                // 内線発信の時も呼び出しでも入力されている番号にする
                String intNum = ext;

                // The selected item id is parsed as an integer only to choose DOOR or INT; the
                // original string is what goes into the CallInfo.
                int extNum = Integer.parseInt(ext);
                if (DOOR_NO_S <= extNum && DOOR_NO_E >= extNum) {
                    // call type is Door
                    info =
                            new CallInfo(LineType.DOOR,
                                    null,
                                    null,
                                    intNum,
                                    0L,
                                    INFO_KIND.CALL);
                }
                else {
                    // call type is Intercom
                    info =
                            new CallInfo(LineType.INT,
                                    null,
                                    null,
                                    intNum,
                                    0L,
                                    INFO_KIND.CALL);
                }
                mCallInterface.setCallInfo(info);
                break;
            case TAM_CALLINFO:
                info =
                        new CallInfo(LineType.INT,
                                null,
                                null,
                                "",
                                0L,
                                INFO_KIND.TAM);
                // TAMアクセスフラグをON
                info.setTamAccessFlag(true);
                // The TAM access flag is set before registration, so the stored CallInfo carries
                // it from the start.
                mCallInterface.setCallInfo(info);
                break;
            case BARGEIN_CALLINFO:
                info =
                        new CallInfo(LineType.PSTN,
                                "",
                                "",
                                "",
                                0L,
                                INFO_KIND.BARGE_IN);
                mCallInterface.setCallInfo(info);
                break;
            case UNHOLD_CALLINFO:
                info =
                        new CallInfo(LineType.PSTN,
                                "",
                                "",
                                "",
                                0L,
                                INFO_KIND.UNHOLD);
                mCallInterface.setCallInfo(info);
                break;
            default:
                break;
        }

        return info;
    }

    protected boolean isCallPool() {
        // True whenever any request, including ANSWER, is waiting for callPoolRetry.
        return mCallPoolType != CALL_POOL_TYPE.NONE;
    }

    protected STATE_KEY callPoolRetry() {

        // The pooled type is copied and cleared before dispatch, so the helper's own isCallPool
        // gate lets it run; if the transaction is still DISCONNECT, the helper pools itself again.
        // For example, a pooled LINE_CALL replayed during a disconnect sets LINE_CALL again and
        // returns NOT_CHANGE.
        CALL_POOL_TYPE tmpCallPoolType = mCallPoolType;
        // コールプール種別を一旦破棄
        mCallPoolType = CALL_POOL_TYPE.NONE;

        STATE_KEY nextState = STATE_KEY.NOT_CHANGE;

        switch (tmpCallPoolType) {
            case LINE_CALL:
                nextState = lineCall();
                break;
            case INTERCOM_CALL:
                nextState = intercomCall();
                break;
            case BARGEIN:
                nextState = bargeIn();
                break;
            case UNHOLD:
                nextState = unHold();
                break;
            case TAM_CALL:
                nextState = tamCall();
                break;
            case ANSWER:
                nextState = answer(mCallPoolInfo);
                break;
            default:
                break;
        }

        // 応答が再プールされていなければコールプール Info を破棄
        if (mCallPoolType != CALL_POOL_TYPE.ANSWER) {
            mCallPoolInfo = null;
        }

        return nextState;
    }

    protected STATE_KEY incoming(CallInfo info) {
        // The call is registered before any check, so it stays known to the call interface even
        // when a disconnect in progress or phone use keeps the state from changing.
        if (info == null) {
            return STATE_KEY.NOT_CHANGE;
        }
        try {
            mCallInterface.setCallInfo(info);
        } catch (ModelException e) {
            e.printStackTrace();
            return STATE_KEY.NOT_CHANGE;
        }

        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        if (state == TRANSACTION_STATE.DISCONNECT) {
            // 切断処理中は状態遷移しない(Incoming状態に遷移させない)
            return STATE_KEY.NOT_CHANGE;
        }

        // While the phone is in use, non-line calls are finished at once and line calls are left
        // registered; neither moves to INCOMING.
        if (isUsedTelephone()) {
            // 電話利用中は、Incomingへ遷移しない
            if (info.getTalkState() != TALK_STATE.PSTN) {
                // 回線着信以外の場合は、コールインフォをFinish
                finish(info);
                return STATE_KEY.NOT_CHANGE;
            }
            else {
                return STATE_KEY.NOT_CHANGE;
            }
        }
        // Activity存在確認
        if (mModelInterface.isLimited()) {
            // In limited mode the start activity counts as sent only if an activity exists;
            // otherwise it is always treated as sent.
            mViewManager.setStartActivitySend(mViewManager.isActivityExist());
        }
        else {
            mViewManager.setStartActivitySend(true);
        }

        mModelInterface.stopTimer(TIMER_TYPE.CLOSE);

        // 入力中のダイアルがあるかを控える
        String dialNum = mModelInterface.getDial();

        // The dial input is read before it is cleared, so a number the user was typing makes the
        // call ring with STEP_UP_RINGER instead of NORMAL.
        mModelInterface.clearDial();

        // 着信時点でAudioModeをNormalに変更する
        setAudioModeNormal();

        // 内線着信の場合のみヘッドアップ通知
        if (info.getLineType() == LineType.INT) {

            // The heads-up notification is raised only for intercom line calls.
            PhoneNotification.callNotifyHeadsup();
        }

        mModelInterface.setBackgroundIncomingflg(true);
        // Activityが存在しない場合 着信画面を表示しない
        if (mViewManager.isActivityExist()) {
            if (!this.getClass().equals(StartActivity.class)) {
                mViewManager.setView(VIEW_KEY.PHONE_INCOMING);
            }
        }
        // The wake lock is taken whether or not the incoming screen was shown.
        mViewManager.wakeLockOn();

        if (dialNum == null || dialNum.length() <= 0) {
            playRingTone(info, RING_PATTERN.NORMAL);
        }
        else {
            playRingTone(info, RING_PATTERN.STEP_UP_RINGER);
        }

        // 着信履歴を保存する
        if (info.getTalkState() == TALK_STATE.PSTN) {
            // Line calls go through incomingCallLogSave, which decides the save flag; every other
            // call just sets the flag to true.
            incomingCallLogSave(info);
        }
        else {

            mModelInterface.setCallLogSaveFlg(true);
        }
        mModelInterface.setFrCallLogSaveFlg(false);
        // 着信画面へ遷移
        return STATE_KEY.INCOMING;
    }

    protected STATE_KEY answer(CallInfo info) {

        // A null call is ignored before any gate. Answering follows the outgoing helpers' gates,
        // and a failed answer in IDLE runs resetController, which repeats the Wi-Fi connected
        // handling.
        if (info == null) {
            // 引数に null が適用されたら何もしない
            return STATE_KEY.NOT_CHANGE;
        }

        if (mCallInterface.getPstnState() == PSTN_STATE.OUS) {
            // 発信不可エラーを出力
            mViewManager.toastShow(R.string.error_string_02);
            playOusTone();
            return disconnect();
        }

        if (isUsedTelephone()) {

            // 電話利用中に応答を試みた場合、エラーメッセージを出力する。
            mViewManager
                    .toastShow(R.string.toast_mobile_phone_use);
            return disconnect();
        }

        // コールプールされている場合は応答処理を呼ばない
        if (isCallPool()) {
            return STATE_KEY.NOT_CHANGE;
        }

        TRANSACTION_STATE state = mCallInterface.getTransactionState();

        switch (state) {
            case IDLE:
                if (!mCallInterface.answer(info)) {
                    return resetController();
                }

                mModelInterface.setFrCallLogSaveFlg(false);

                return STATE_KEY.NOT_CHANGE;
            // Both type and call are pooled, so callPoolRetry can call answer with the same
            // CallInfo.
            case DISCONNECT:
                // コールプールのみ
                mCallPoolType = CALL_POOL_TYPE.ANSWER;
                mCallPoolInfo = info;
                return STATE_KEY.NOT_CHANGE;
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    protected STATE_KEY startReIncoming(RING_PATTERN pattern) {

        // Only when the phone is idle are other calls re-rung. Otherwise the wake lock is released
        // and disconnect runs; its phone-in-use branch returns first, so it does not come back
        // here.
        switch (mModelInterface.getTelephoneState()) {
            case IDLE:
                mModelInterface.stopTone();
                setAudioModeNormal();

                // The call list state value selects which CallInfo rings: 4 is a door call, 8 an
                // intercom call, 2 and 10 PSTN call 1, and 6 PSTN call 1 plus the door call. Any
                // other value logs an error and returns NOT_CHANGE without changing the view.
                int state = mCallInterface.getCallInfoListState();

                switch (state) {
                    case 4:
                        // Here and in case 6, a door call whose ringing has ended is finished
                        // instead of rung; in case 4 that leaves nothing to ring, so the dial view
                        // is shown and the state becomes IDLE.
                        if (!mModelInterface.isDoorRing()) {
                            finish(mCallInterface.getDoorCallInfo());
                            mViewManager.setView(VIEW_KEY.START_DIAL);
                            return STATE_KEY.IDLE;
                        }
                        playRingTone(mCallInterface.getDoorCallInfo(), pattern);
                        break;
                    case 8:
                        playRingTone(mCallInterface.getIntercomCallInfo(),
                                pattern);
                        break;
                    case 2:
                        playRingTone(mCallInterface.getPstnCallInfo(1),
                                pattern);
                        break;
                    case 6:
                        playRingTone(mCallInterface.getPstnCallInfo(1),
                                pattern);
                        if (!mModelInterface.isDoorRing()) {
                            finish(mCallInterface.getDoorCallInfo());
                        }
                        else {
                            playRingTone(mCallInterface.getDoorCallInfo(), pattern);
                            mViewManager.startBrinkTimer();
                        }
                        break;
                    case 10:
                        playRingTone(mCallInterface.getPstnCallInfo(1),
                                pattern);
                        break;
                    default:
                        Log.e(TAG, "startReIncoming() invalid CallInfo ");
                        return STATE_KEY.NOT_CHANGE;
                }

                // Each handled case ends on the incoming screen and the INCOMING state.
                mViewManager.setView(VIEW_KEY.PHONE_INCOMING);

                return STATE_KEY.INCOMING;
            default: // 電話利用中
                mViewManager.wakeLockOff();
                // 切断処理へ遷移
                return disconnect();
        }
    }

    protected boolean isOwner() {
        // The call counts as this handset's own when the owner handset number reported by the call
        // interface equals the handset's own number.
        return mCallInterface.getOwnerHandsetNumber()
                == mModelInterface.getOwnNumber();
    }

    /**
     * Nothing is logged in limited mode or for non-line calls. A hold alarm sets the save flag
     * without inserting; no number, or a withheld number matching "anonymous" or the dashed
     * placeholder, clears it. Any other number is inserted as missed-not-checked with the current
     * time and remembered as the last incoming entry.
     */
    protected void incomingCallLogSave(CallInfo info) {
        if (mModelInterface.isLimited()) {
            return;
        }

        if (info.getTalkState() == TALK_STATE.PSTN) {

            // 保留アラームは登録しない
            if (info.isHoldAlarmFlag()) {
                mModelInterface.setCallLogSaveFlg(true);
            }
            else {
                if (info.getDestNumber() == null
                        || info.getDestNumber().equals("")) {
                    // 番号なし
                    mModelInterface.setCallLogSaveFlg(false);
                }
                else {
                    if (info.getDestNumber().equals("anonymous")
                            || info.getDestNumber()
                                    .equals("------------------------")) {
                        // 番号非通知の場合
                        mModelInterface.setCallLogSaveFlg(false);
                    }
                    else {
                        // 未確認としてDB登録処理を行い、控えておく
                        CallLogData cl =
                                new CallLogData(
                                        0L,
                                        info.getDestNumber(),
                                        CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED,
                                        System.currentTimeMillis(),
                                        0,
                                        info.getDestName());
                        mModelInterface.insertCallLog(cl);
                        mModelInterface.setLastIncomingData(cl);
                        mModelInterface.setCallLogSaveFlg(true);
                    }
                }

            }
        }
    }

    // 着信番号による回線着信の履歴登録。
    protected void callerIdCallLogSave() {
        // Uses PSTN call 1; reminder calls are skipped entirely. Otherwise the save flag ends up
        // true even when the call is blocked or the number is empty or withheld, and only a real
        // number gets a missed-not-checked entry remembered as the last incoming one.
        if (mModelInterface.isLimited()) {
            return;
        }

        CallInfo info = mCallInterface.getPstnCallInfo(1);
        if (null == info) {
            return;
        }

        if (!info.isReminderFlag()) {
            if (!info.isCallBlockedFlag()) {
                if (info.getDestNumber() == null
                        || info.getDestNumber().equals("")) {
                    // 番号なし
                }
                else {
                    if (info.getDestNumber().equals("anonymous")
                            || info.getDestNumber()
                                    .equals("------------------------")) {

                        // 番号非通知の場合
                    }
                    else {
                        // 未確認としてDB登録処理を行い、控えておく
                        CallLogData cl =
                                new CallLogData(
                                        0L,
                                        info.getDestNumber(),
                                        CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED,
                                        System.currentTimeMillis(),
                                        0,
                                        info.getDestName());
                        mModelInterface.insertCallLog(cl);
                        mModelInterface.setLastIncomingData(cl);
                    }
                }
            }
            mModelInterface.setCallLogSaveFlg(true);
        }
    }

    // キャッチホンの履歴登録。
    protected void callWaitingCallLogSave() {
        // PSTN call 0 is used when present, otherwise the conference call; the waiting number, not
        // the destination, is logged. The entry is kept as call waiting data, which all_stop
        // clears.
        if (mModelInterface.isLimited()) {
            return;
        }

        CallInfo pstnInfo =
                mCallInterface.getPstnCallInfo(0);
        CallInfo confInfo = mCallInterface.getConferenceCallInfo();

        // PSTNがあればPSTN優先、なければ会議コールを使う
        if (pstnInfo == null && confInfo == null) {
            Log.e(TAG, "callWaitingCallLogSave() invalid CallInfo ");
            return;
        }
        if (pstnInfo == null) {
            pstnInfo = confInfo;
        }

        // 履歴登録処理
        if (!pstnInfo.isCallWaitingBlockedFlag()) {
            if (pstnInfo.getCallWaitingNumber() == null
                    || pstnInfo.getCallWaitingNumber().equals("")) {
                // 番号なし
            }
            else {
                if (pstnInfo.getCallWaitingNumber().equals("anonymous")
                        || pstnInfo.getCallWaitingNumber()
                                .equals("------------------------")) {

                    // 番号非通知の場合
                }
                else {
                    // 未確認としてDB登録処理を行い、控えておく
                    CallLogData cl =
                            new CallLogData(
                                    0L,
                                    pstnInfo.getCallWaitingNumber(),
                                    CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED,
                                    System.currentTimeMillis(),
                                    0,
                                    pstnInfo.getCallWaitingName(),
                                    false);
                    mModelInterface.insertCallLog(cl);
                    mModelInterface.setCallWaitingData(cl);
                }
            }
        }
    }

    /**
     * 発信時に履歴を発信した番号で保存する。
     */
    protected void outgoingNumCallLogSave() {
        // The outgoing log uses PSTN call 2, and its destination is split on "R" when recall is
        // active or "F" otherwise, keeping only the part before the first separator; for example,
        // "12345F67" with recall off logs "12345".
        CallInfo pstnInfo =
                mCallInterface.getPstnCallInfo(2);
        if (pstnInfo == null) {
            errorOut("not found pstn info");
            return;
        }

        String[] strings =
                pstnInfo.getDestNumber().split(mModelInterface.isRecall() ? "R" : "F");
        if (strings == null || strings.length == 0) {
            // 分割結果が空のケース
            strings = new String[1];
            strings[0] = "";
        }

        // Unless getRedialNumMax19() returns 1, a first part of 19 or more characters (49 in
        // limited mode) is not logged and only the save flag is set; with the 19 limit, a 19-digit
        // number is skipped while an 18-digit one is logged.
        if (mModelInterface.getRedialNumMax19() != 1) {
            int max;
            if (mModelInterface.isLimited()) {
                max = 49;
            }
            else {
                max = 19;
            }
            if (strings[0].length() >= max) {
                mModelInterface.setCallLogSaveFlg(true);
                return;
            }
        }

        CallLogData cl =
                new CallLogData(
                        0L,
                        strings[0],
                        CALL_LOG_STATUS.OUTGOING_CALL,
                        System.currentTimeMillis(),
                        0,
                        pstnInfo.getDestName());
        mModelInterface.insertCallLog(cl);
        mModelInterface.setLastOutgoingData(cl);
        mModelInterface.setCallLogSaveFlg(true);
    }

    protected boolean isUsedTelephone() {

        // Any telephone state other than IDLE counts as in use, which silences ringing and blocks
        // calling in this class.
        return mModelInterface.getTelephoneState() != TELEPHONE_STATE.IDLE;
    }

    protected void viewCallNotification() {
        // Maps the line state to a notification: OUS and IDLE map directly, TAM and a line held or
        // used by another handset map to the other-handset variants, and TALK or HOLD owned by
        // this handset map to the own variants.
        switch (mCallInterface.getPstnState()) {

            case OUS:
                PhoneNotification.startCallNotification(CALL_STATE.OUS);
                break;

            case IDLE:
                PhoneNotification.startCallNotification(CALL_STATE.IDLE);
                break;

            case TAM:
            // 留守電アクセスも他通話中表示にする
                PhoneNotification
                .startCallNotification(CALL_STATE.TALKING_OTHER);
                break;

            case INCOM:
                PhoneNotification
                        .startCallNotification(CALL_STATE.INCOMING_OWN);
                break;

            case TALK:
                if (mCallInterface.getOwnerHandsetNumber()
                        == mModelInterface.getOwnNumber()) {
                    PhoneNotification
                            .startCallNotification(CALL_STATE.TALKING_OWN);
                }
                else {
                    PhoneNotification
                            .startCallNotification(CALL_STATE.TALKING_OTHER);
                }
                break;

            case HOLD:
                if (mCallInterface.getOwnerHandsetNumber()
                        == mModelInterface.getOwnNumber()) {
                    PhoneNotification
                            .startCallNotification(CALL_STATE.HOLDING_OWN);
                }
                else {
                    PhoneNotification
                            .startCallNotification(CALL_STATE.HOLDING_OTHER);
                }
                break;

            default:
                Log.e(TAG, "Illegal Arguments: pstnState="
                        + mCallInterface.getPstnState());
                break;

        }
    }

    protected void viewTamNotification() {
        // The notification is started only when the answering-machine function equals 1 and
        // messages are waiting; every other case stops it, passing the current counts either way.
        if (mModelInterface.getTamFunction() == 1) { // 留守電ONの場合のみ
            if (mCallInterface.isTamMessageWaiting()) {
                PhoneNotification.startTamNotification(mCallInterface
                        .getTamMessageNew(), mCallInterface.getTamMessageTotal());
            }
            else {
                PhoneNotification.stopTamNotification(mCallInterface
                        .getTamMessageNew(), mCallInterface.getTamMessageTotal());
            }
        }
        else {
            PhoneNotification.stopTamNotification(mCallInterface
                    .getTamMessageNew(), mCallInterface.getTamMessageTotal());
        }

    }

    protected void viewVMNotification() {
        // Starts the voicemail notification with new and total counts while messages wait,
        // otherwise stops it.
        if (mCallInterface.isVmMessageWaiting()) {
            PhoneNotification.startVMNotification(mCallInterface
                    .getVmMessageNew(), mCallInterface.getVmMessageTotal());
        }
        else {
            PhoneNotification.stopVMNotification();
        }
    }

    public void viewMissedNotification() {
        // 未確認の履歴件数に変化があった場合のみ通知する
        if (!ModelInterface.getInstance().isLimited()) {
            // The missed count is read, refreshed, then read again; the notification changes only
            // when the two differ, so repeated calls with no new missed calls do nothing.
            int befMissedCount = ModelInterface.getInstance()
                    .getMissedCallLogCount();
            ModelInterface.getInstance().setMissedCallLogCount();
            int newMissedCount = ModelInterface.getInstance()
                    .getMissedCallLogCount();

            if (befMissedCount == newMissedCount) {
                return;
            }

            if (newMissedCount <= 0) {
                PhoneNotification.stopMissedCallNotification();
            }
            else {
                // Only the first missed-not-checked entry names the notification; a null or empty
                // list or null entry leaves it unchanged.
                List<CallLogData> list = ModelInterface.getInstance()
                        .getCallLogData(CALL_LOG_STATUS.MISSED_CALL_NOT_CHECKED);

                if (list != null) {
                    if (list.size() == 0) {
                        return;
                    }
                }
                else {
                    return;
                }

                CallLogData cl = list.get(0);
                if (cl == null) {
                    return;
                }

                // The entry is passed to getCallLogRealData before its contact id and caller id
                // are read for the display name.
                ModelInterface.getInstance().getCallLogRealData(cl);

                String name = ModelInterface.getInstance().getViewName(
                        cl.getContactsId(),
                        cl.getCallerId(0));

                // An empty contact name falls back to the displayed number, so the notification
                // always carries some caller text.
                if (name.equals("")) {
                    name = ModelInterface.getInstance().getViewNumber(
                            cl.getDialNumber(),
                            cl.getCallerId(0));
                }

                PhoneNotification.startMissedCallNotification(newMissedCount,
                        name);
            }
        }

    }

    protected void checkFirmwareUpdateCheck() {
        // 登録完了後に一度だけファームチェックを行う
        if (sFirmwareVersionCheckFlag == FirmVersionCheckTiming.REGISTERED) {
            // The flag moves on before hasNewFirmware is asked, so the confirmation is offered at
            // most once even when no firmware is found.
            sFirmwareVersionCheckFlag = FirmVersionCheckTiming.FIRM_CHECKED;
            if (mModelInterface.hasNewFirmware()) {
                mViewManager.startFirmwareUpdateConfirmation();
            }
        }
    }

    protected void recvUnregistBase() {
        // The base number is read before changeOus zeroes the connected base, and the local copy
        // is then used to clear that base's info and its wireless AP entry. A value of 0 means no
        // base was connected and nothing happens.
        int connectedbase = mModelInterface.getCurrentConnectedBaseNumber();
        if (connectedbase != 0) {
            changeOus(true, true);
            mModelInterface.clearBaseInfo(connectedbase);
            // 親機選択エリアのリストからも削除
            mModelInterface.clearWirelessApInfoFromBaseNum(connectedbase);
            try {
                mModelInterface
                        .setUserSelectedBaseNumber(Integer
                                .parseInt("0"));
            }
            catch (NumberFormatException e) {
                Log
                        .w(
                                TAG,
                                "eventRemoteStateUnregister() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
                mModelInterface.setUserSelectedBaseNumber(0);
            }

            // With no registered base left, the initial flow starts through a VIEW_ITEM.INITIAL UI
            // event; otherwise the E1_04 error view is shown.
            if (mModelInterface.getRegistedBaseNumber() <= 0) {
                // 登録済親機が無い状態: 初期化画面へ
                mModelInterface.setInitial(true);
                ControllManager.getInstance().uiEventSend(VIEW_ITEM.INITIAL);
            }
            else {
                ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04,
                        null);
            }
        }
    }

    /**
     * 次に送信する予定のピクチャのパスを返す.
     * 
     * @return 送信するピクチャのパス
     */
    protected String getNextPictureFile() {
        // Get contact file info
        List<IF_Contacts.Contact> list = mViewManager.getContactList();

        // Get send_count from phonebook ack
        List<PsInfoForTransfer> psInfoForTransfer = mCallInterface
                .getPsInfoForTransferList();

        // Only the first transfer entry supplies the sent-count limit and error code. The first
        // contact with a checked photo not yet transferred is marked transferred, written back to
        // the view manager, and its path (root dir, "/", file name) returned; null means none
        // remain.
        int inde = 0;
        int indexLimit = psInfoForTransfer.get(0).getTransComp();
        ERROR_CODE errorCode = psInfoForTransfer.get(0).getErrorCode();

        for (IF_Contacts.Contact contact : list) {

            // With error E5_05, contacts at or past the limit are not considered; for a limit of
            // 3, only contacts at indexes 0 to 2 can be returned.
            if (inde >= indexLimit && errorCode == ERROR_CODE.E5_05) {
                Log.w(TAG, "getNextPictureFile() send count over. inde="
                        + inde + " indexLimit=" + indexLimit);
                break;
            }

            if (contact.isPhotoChecked() && !contact.isPhotoFileTransferdFlag()) {
                String value = IF_Contacts.getRootDir() + "/"
                        + contact.getPhotoFileName();

                // 送信済みとしてマークし、リストを戻す
                contact.setPhotoFileTransferdFlag(true);
                mViewManager.setContactList(list);

                return value;
            }
            inde++;
        }
        return null;
    }

    /**
     * 転送電話帳データを返す.
     * 
     * @return 転送電話帳データ
     */
    protected List<IF_Contacts.Contact> getTransferContactList() {

        // Get contact file info
        List<IF_Contacts.Contact> list = mViewManager.getContactList();

        // Get send_count from phonebook ack
        List<PsInfoForTransfer> psInfoForTransfer = mCallInterface
                .getPsInfoForTransferList();

        // With error E5_05, every contact at or past the limit is marked transferred so later
        // photo selection skips it; for a limit of 2 in a list of 5, the last three are marked.
        int inde = 0;
        int indexLimit = psInfoForTransfer.get(0).getTransComp();
        ERROR_CODE errorCode = psInfoForTransfer.get(0).getErrorCode();

        // 送信上限を超えた分は送信済みとみなす
        for (IF_Contacts.Contact contact : list) {

            if (inde >= indexLimit && errorCode == ERROR_CODE.E5_05) {
                Log.w(TAG, "getNextPictureFile() send count over. inde="
                        + inde + " indexLimit=" + indexLimit);

                contact.setPhotoFileTransferdFlag(true);
            }
            inde++;
        }

        return list;
    }

    protected boolean hasAnyTransferPhoto(List<IF_Contacts.Contact> list) {

        String extNumList = mCallInterface.getPsString();
        Log.d(TAG, "hasAnyTransferPhoto() extNumList" + extNumList);

        // A destination string of "000000" is treated as no handset selected, so no photo counts
        // as pending.
        if (extNumList.equals("000000")) {
            // 宛先なし
            Log.d(TAG, "hasAnyTransferPhoto() no HS selected");
            return false;
        }

        for (IF_Contacts.Contact contact : list) {
            // Any contact with a checked photo not yet marked transferred makes the result true.
            if (contact.isPhotoChecked() && !contact.isPhotoFileTransferdFlag()) {
                Log.d(TAG, "hasAnyTransferPhoto() true");
                return true;
            }
        }
        Log.d(TAG, "hasAnyTransferPhoto() false");
        return false;
    }

    protected void resetPhotoFileTransferdFlag() {
        // Clears the transferred mark on every contact so a new transfer can send all checked
        // photos again.
        List<IF_Contacts.Contact> list = mViewManager.getContactList();

        for (IF_Contacts.Contact contact : list) {
            contact.setPhotoFileTransferdFlag(false);
        }
    }

    protected boolean isDial(String nometa) {

        // Returns false for null, empty and each listed caller-id word, for example "CoinPhone";
        // any other text, such as "0123", counts as dialable. Only "NoReceiveData" is logged.
        if (nometa == null || nometa.equals("")) {
            return false;
        }
        else if (nometa.equals("anonymous")) {
            return false;
        }
        else if (nometa.equals("PrivateCaller")) {
            return false;
        }
        else if (nometa.equals("OutOfArea")) {
            return false;
        }
        else if (nometa
                .equals("LongDistance")) {
            return false;
        }
        else if (nometa.equals("CoinPhone")) {
            return false;
        }
        else if (nometa
                .equals("International")) {
            return false;
        }
        else if (nometa.equals("CallerBlocked")) {
            return false;
        }
        else if (nometa.equals("NoReceiveData")) {
            Log.d(TAG, "Can't dial");
            return false;
        }
        return true;
    }

    protected boolean isDataTransfer() {
        // Four sources are checked in turn (current view, pending activity request, transaction
        // state and file transfer state), and any match means a data transfer is under way.
        switch (mViewManager.getView()) {
            case START_CONTACTS:
            case SEND_CONTACTS:
            case ADD_TO_LIST:
            case SELECT_HANDSET:
            case SEND_PROGRESS:
            case DATA_TRANSFER_PHONEBOOK_END:
            case SEND_ALL:
            case START_WALLPAPER:
            case START_RINGTONE:
            case SEND_RINGTONE:
            case SEND_CANCEL:
                return true;
            default:
                break;
        }

        switch (mViewManager.getActivityRequestCode()) {
            case PICK_CONTACT:
            case PICK_PICTURE:
            case REQUEST_CROP_PICK:
                return true;
            default:
                break;
        }

        switch (mCallInterface.getTransactionState()) {
            case TRANSFER_PHONEBOOK_DATA:
            case TRANSFER_PHONEBOOK_DATA_START:
            case TRANSFER_PHONEBOOK_DATA_END:
            case TRANSFER_PICTURE_DATA:
            case TRANSFER_PICTURE_DATA_END:
            case TRANSFER_PHONEBOOK_END:
            case TRANSFER_RINGTONE_DATA:
            case TRANSFER_RINGTONE_DATA_START:
            case TRANSFER_RINGTONE_DATA_END:
            case TRANSFER_WALLPAPER_DATA:
            case TRANSFER_WALLPAPER_DATA_START:
            case TRANSFER_WALLPAPER_DATA_END:
            case TRANSFER_CANCEL:
                return true;
            default:
                break;
        }

        switch (getFileTransferState()) {
            case TS_PHONEBOOK_START: // データ転送開始前
            case TS_WALLPAPER_START: // ファイル転送開始前
            case TS_RINGTONE_START: // ファイル転送開始前
            case TS_PHONEBOOK: // 電話帳データ転送中
            case TS_PHONEBOOK_END: // 電話帳データ転送終了
            case TS_PHONEBOOK_PICTURE: // 電話帳画像データ転送中
            case TS_PHONEBOOK_PICTURE_END: // 電話帳画像データ転送終了
            case TS_WALLPAPER: // 壁紙ファイルデータ転送中
            case TS_WALLPAPER_END: // 壁紙ファイルデータ転送終了
            case TS_RINGTONE: // 着信音ファイルデータ転送中
            case TS_RINGTONE_END: // 着信音ファイルデータ転送終了
                return true;
            default:
                break;
        }

        return false;
    }

    public void endReferenceCallLogView() {
        // Only in limited mode, while the call log view shows the incoming tab, are dialogs and
        // the error view closed and the view key set to the dial screen.
        if (mModelInterface.isLimited()
                && VIEW_KEY.START_CALL_LOG == mViewManager.getView()
                && VIEW_ITEM.TAB_INCOMING == mViewManager.getSelectCallLogTab()) {
            mViewManager.closeDialog();
            mViewManager.endErrorView();
            mViewManager.setViewKey(VIEW_KEY.START_DIAL);
        }
    }

    /**
     * Reset Controller.
     * @return
     */
    public STATE_KEY resetController() {
        // The connected base number is set to 0 before eventWifiStateConnected runs again in the
        // current state's version, which restarts the connection handling; the base version
        // returns NOT_CHANGE.
        Log.w(TAG, "resetController() CallInfo="
                + mCallInterface.getHighPriorityCallInfo());
        mModelInterface.setCurrentConnectedBaseNumber(0);

        // Wi-Fi接続時の処理をやり直す
        return eventWifiStateConnected();
    }

    /**
     * 「登録中」または「未接続」。タイトルバーをタップ時のアクション.
     * 
     * @return
     */
    public STATE_KEY eventUiWirelessApUpdate(VIEW_ITEM item) {
        // サブクラスで処理が必要な場合にoverrideする。
        return STATE_KEY.NOT_CHANGE;
    }

}
