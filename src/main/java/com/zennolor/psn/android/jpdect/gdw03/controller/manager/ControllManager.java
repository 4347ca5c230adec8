/*
 * Turns every incoming event into a message on one background thread and lets the current state
 * object decide what happens next. The callback methods from the view, telephony, timers,
 * notifications, the call and remote layers, registration, messaging, transfers and device sensors
 * each map their enum or flag to a HANDLER_WHAT code, with an optional payload in msg.obj, and
 * post it to mHandler. The handler runs on the thread named controllerThread and takes one message
 * at a time in posting order. It calls the matching event method on mCurrent and then moves
 * mCurrent to whichever of the nine state objects the returned STATE_KEY names. The states are
 * built in the constructor before the thread starts, so mCurrent is set before the first message
 * can be handled.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.STATE_KEY;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateCalling;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateClosing;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateFwDownloading;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateIdle;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateIncoming;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateInitial;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateSelecting;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateTalking;
import com.zennolor.psn.android.jpdect.gdw03.controller.state.StateTam;
import com.zennolor.psn.android.jpdect.gdw03.middle.DebugLog;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCall;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCore;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmRemoteState;
import com.zennolor.psn.android.jpdect.gdw03.middle.Remote;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.NOTIFY_EVENT;
import com.zennolor.psn.android.jpdect.gdw03.model.OtherEventListener;
import com.zennolor.psn.android.jpdect.gdw03.model.TELEPHONE_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallEventListener;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallInfo;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.UIEventListener;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.util.HashMap;

/**
 * This class control all state pattern and send all event.
 * @FileName ControllManager.java
 * @see android.os.Handler
 * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController
 * @see java.util.HashMap
 * @see com.zennolor.psn.android.jpdect.gdw03.view.manager.UIEventListener
 * @see com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CallEventListener
 */
public class ControllManager implements UIEventListener, CallEventListener, OtherEventListener {
    /**
     * Tag for this class's log output, including the direct Log.d calls inside the handler, which
     * bypass DBG and m_isLogOut.
     */
    private String TAG = "ContollManager";
    /**
     * Gates logOut and errorOut only; the three Log.d calls in handleMessage print whatever its
     * value.
     */
    private boolean DBG = true;

    /**
     * Lazily filled by getInstance; the first call also creates the controller thread as a side
     * effect.
     */
    private static ControllManager mInstance;

    /**
     * The state that receives the next dispatched event. After construction it is written only by
     * changeState on the controller thread. The posting methods read it from the caller's thread
     * just to label their log line, so that label can show a state that has already changed by the
     * time the message is handled.
     */
    private BaseController mCurrent;

    /**
     * One object per STATE_KEY, created once in setStates. Re-entering a state reuses the same
     * object, so any fields a state keeps survive across transitions.
     */
    private HashMap<STATE_KEY, BaseController> mStates;

    /**
     * The thread, its looper and the handler form the single path by which events reach the
     * states; posting methods must not call state methods directly, or they would run outside this
     * thread.
     */
    private HandlerThread mHandlerThread = null;
    private Looper mLooper = null;
    private Handler mHandler = null;

    // Temporary control record log.
    private boolean m_isLogOut = true;

    // Base detail calling view item
    private VIEW_ITEM mCalledItem = VIEW_ITEM.DIALOG_OK;

    /**
     * Creates the controller thread and its handler, which passes each event to the current state
     * and switches to the state it returns.
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.STATE_KEY
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiInitial()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiSearch()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiTabKey(com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM)
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiDisconnect()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiCancel()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiClose()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#envetUiSelectIntercom()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiMobilePhone()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiKeypad()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiSpeaker()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiReceiver()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiBluetooth()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiTalk()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiMute()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiHold()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiRecallFlash()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiIntercom()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiConference()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiStopConference()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUi12Key(com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM)
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiBSKey()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiClearKey()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiAnswer()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiReject()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiDialArea()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiBack()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiVolumeUp()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiVolumeDown()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiTam(com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM)
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiListCallLog()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiCallLogDetail()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiExit()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiDelete()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiOK()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiRescan()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiChangeBase()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiDialogOK()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiDialogCancel()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiDialogFwUpdate()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiDelete1ShotCallLog()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiSelectContacts()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiInsertContacts()
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#eventUiAddContacts()
     */
    private void setHandler() {
        // Starting the thread before asking for its looper is required; HandlerThread.getLooper
        // returns null for a thread that has not been started.
        mHandlerThread = new HandlerThread("controllerThread");
        mHandlerThread.start();
        // getLooper blocks until the new thread has prepared its looper, so mLooper is ready when
        // the Handler below is built.
        mLooper = mHandlerThread.getLooper();
        // Binding to mLooper rather than the caller's looper makes handleMessage run on
        // controllerThread, one message at a time. Two events can therefore never drive state
        // methods concurrently, and each state change is done before the next event is read.
        mHandler = new Handler(mLooper) {
            @Override
            public void handleMessage(Message msg) {
                HANDLER_WHAT what;
                VIEW_ITEM item;
                // Starts as NOT_CHANGE so cases that do not assign it, such as the message-state
                // cases that call changeState themselves, make the final changeState a no-op.
                STATE_KEY event_ret = STATE_KEY.NOT_CHANGE;

                // Re-armed at the start of every message, so the Start and End trace lines of each
                // event are printed whenever DBG is on.
                m_isLogOut = true;
                // Maps the integer code back to its enum. A code with no HANDLER_WHAT value gives
                // null, and the message is dropped before anything is logged or dispatched.
                what = HANDLER_WHAT.valueOf(msg.what);
                if (what==null) {
                	return;
                }

                // Captured before dispatch so the Start and End lines both name the state that
                // handled the event, even when the event moves mCurrent to another state.
                STATE_KEY tmp = mCurrent.getState();
                logOut("["+tmp+"]Event Start:    item = "+what+" view = "+ViewManager.getInstance().getView());
                // Every case reads its payload from msg.obj with the type its posting method
                // stored there. A posted code paired with a payload of another type would fail the
                // cast at runtime.
                switch (what) {
                    /*--- UI event response ---*/
                    case UI_INITIAL:
                        event_ret = mCurrent.eventUiInitial();
                        break;

                    case UI_SEARCH_BASE:
                        event_ret = mCurrent.eventUiSearch();
                        break;

                    case UI_TAB:
                        // Payload is the VIEW_ITEM passed to uiEventSend, for example TAB_CALL_LOG
                        // or SEND_ALL, so a single state method tells the many tab and page items
                        // apart.
                        item = (VIEW_ITEM) msg.obj;
                        event_ret = mCurrent.eventUiTabKey(item);
                        break;

                    case UI_DISCONNECT:
                        event_ret = mCurrent.eventUiDisconnect();
                        break;

                    case UI_CANCEL:
                        event_ret = mCurrent.eventUiCancel();
                        break;

                    case UI_CLOSE:
                        event_ret = mCurrent.eventUiClose();
                        break;

                    case UI_SELECT_INTERCOM:
                        // The state method is called by its name as declared on BaseController.
                        event_ret = mCurrent.envetUiSelectIntercom();
                        break;

                    case UI_MOBILE_PHONE:
                        event_ret = mCurrent.eventUiMobilePhone();
                        break;

                    case UI_KEYPAD:
                        event_ret = mCurrent.eventUiKeypad();
                        break;

                    case UI_SPEAKER:
                        event_ret = mCurrent.eventUiSpeaker();
                        break;

                    case UI_RECEIVER:
                        event_ret = mCurrent.eventUiReceiver();
                        break;

                    case UI_BLUETOOTH:
                        event_ret = mCurrent.eventUiBluetooth();
                        break;

                    case UI_TALK:
                        event_ret = mCurrent.eventUiTalk();
                        break;

                    case UI_MUTE:
                        event_ret = mCurrent.eventUiMute();
                        break;

                    case UI_HOLD:
                        event_ret = mCurrent.eventUiHold();
                        break;

                    case UI_RECALL_FLASH:
                        event_ret = mCurrent.eventUiRecallFlash();
                        break;

                    case UI_INTERCOM:
                        event_ret = mCurrent.eventUiIntercom();
                        break;
                        
                    case UI_CONFERENCE:
                        event_ret = mCurrent.eventUiConference();
                        break;
                        
                    case UI_STOP_CONFERENCE:
                        event_ret = mCurrent.eventUiStopConference();
                        break;
                        
                    case UI_KEY:
                        // Payload is the pressed key item, one of KEY0 to KEY9, KEY_ASTER,
                        // KEY_SHARP, PAUSE or PLUS.
                        item = (VIEW_ITEM) msg.obj;
                        event_ret = mCurrent.eventUi12Key(item);
                        break;

                    case UI_BS:
                        event_ret = mCurrent.eventUiBSKey();
                        break;

                    case UI_CLEAR:
                        event_ret = mCurrent.eventUiClearKey();
                        break;

                    case UI_ANSWER:
                        event_ret = mCurrent.eventUiAnswer();
                        break;
                    case UI_REJECT:
                        event_ret = mCurrent.eventUiReject();
                        break;

                    case UI_DIAL_AREA:
                        event_ret = mCurrent.eventUiDialArea();
                        break;

                    case UI_BACK:
                        event_ret = mCurrent.eventUiBack();
                        break;

                    case UI_VOLUME_UP:
                        event_ret = mCurrent.eventUiVolumeUp();
                        break;

                    case UI_VOLUME_DOWN:
                        event_ret = mCurrent.eventUiVolumeDown();
                        break;

                    case UI_TAM:
                        // Payload is the answering-machine item from uiEventSend, for example
                        // PLAY_MESSAGES or PAUSE_ERASE_RELEASE.
                        item = (VIEW_ITEM) msg.obj;
                        event_ret = mCurrent.eventUiTam(item);
                        break;

                    case UI_LIST_CALL_LOG:
                        event_ret = mCurrent.eventUiListCallLog();
                        break;

                    case UI_CALL_LOG_DETAIL:
                        event_ret = mCurrent.eventUiCallLogDetail();
                        break;

                    case UI_EXIT:
                        event_ret = mCurrent.eventUiExit();
                        break;

                    case UI_DELETE:
                        event_ret = mCurrent.eventUiDelete();
                        break;
                        
                    case UI_OK:
                        event_ret = mCurrent.eventUiOK();
                        break;

                    case UI_RESCAN:
                        event_ret = mCurrent.eventUiRescan();
                        break;
                        
                    case UI_SELECT_BASE_ITEM:
                        event_ret = mCurrent.eventUiChangeBase();
                        break;
                        
                    case UI_DIALOG_OK:
                        event_ret = mCurrent.eventUiDialogOK();
                        break;

                    case UI_DIALOG_CANCEL:
                        event_ret = mCurrent.eventUiDialogCancel();
                        break;
                        
                    case UI_DIALOG_FW_UPDATE:
                        event_ret = mCurrent.eventUiDialogFwUpdate();
                        break;

                    case UI_USER_LEAVE:
                        // These UI cases carry no payload; any detail the state needs must come
                        // from elsewhere, since uiEventSend posts them as empty messages.
                        event_ret = mCurrent.eventUiUserLeave();
                        break;

                    case UI_TOUCH_REFERENCE_CALL_LOG:
                        event_ret = mCurrent.eventUiTouchReferenceCallLog();
                        break;

                    case UI_ADD_CONTACTS_REFERENCE_CALL_LOG:
                        event_ret = mCurrent.eventUiAddContactsReferenceCallLog();
                        break;
                    case UI_DELETE_1RECORD_CALLLOG:
                        event_ret = mCurrent.eventUiDelete1ShotCallLog();
                        break;
                    case UI_SELECT_CONTACTS:
                        event_ret = mCurrent.eventUiSelectContacts();
                        break;
                    case UI_INSERT_CONTACTS:
                        event_ret = mCurrent.eventUiInsertContacts();
                        break;
                    case UI_ADD_CONTACTS:
                        event_ret = mCurrent.eventUiAddContacts();
                        break;

                    /*--- Telephone event response ---*/
                    case TELEPHONE_STATE_IDLE:
                        // Telephone cases come from telephoneStateChanged and carry no payload.
                        event_ret = mCurrent.eventTelephoneStateIdle();
                        break;

                    case TELEPHONE_STATE_RINGING:
                        event_ret = mCurrent.eventTelephoneStateRinging();
                        break;

                    case TELEPHONE_STATE_OFFHOOK:
                        event_ret = mCurrent.eventTelephoneStateOffHook();
                        break;
                        
                    /*--- Timer event response ---*/
                    case TIMER_CLOSE:
                        // Timer cases come from timerEventSend. TIMER_DTMF_WAIT_END stands for
                        // both DTMF pause and DTMF flash expiry, so the state cannot tell which
                        // timer fired from this event.
                        event_ret = mCurrent.eventTimerClose();
                        break;
                        
                    case TIMER_CW_CLOSE:
                        event_ret = mCurrent.eventTimerCwClose();
                        break;
                        
                    case TIMER_SCAN:
                        event_ret = mCurrent.eventTimerScan();
                        break;

                    case TIMER_FWDL_WAIT_TO_START:
                        event_ret = mCurrent.eventTimerFwdlWaitToStart();
                        break;

                    case TIMER_FWDL_START:
                        event_ret = mCurrent.eventTimerFwdlStart();
                        break;

                    case TIMER_FWDL_RESTART:
                        event_ret = mCurrent.eventTimerFwdlRestart();
                        break;

                    case TIMER_RECV_UNREGIST:
                        event_ret = mCurrent.eventTimerRecvUnregist();
                        break;

                    case TIMER_DTMF_WAIT_END:
                        event_ret = mCurrent.eventTimerDtmfWaitEnd();
                        break;
                    case TIMER_VOICE_QUALITY_ALARM:
                        event_ret = mCurrent.eventTimerVoiceQualityAlarm();
                        break;
                    case TIMER_REFERENCE_CALL_LOG:
                        event_ret = mCurrent.eventTimerReferenceCallLog();
                        break;
                        
                    /*--- Notify event response ---*/
                    case NOTIFY_CALL:
                        // Notification cases come from notifyEventSend with no payload.
                        event_ret = mCurrent.eventNotifyCall();
                        break;
                    case NOTIFY_MISSED_CALL:
                        event_ret = mCurrent.eventNotifyMissedCall();
                        break;
                    case NOTIFY_TAM:
                        event_ret = mCurrent.eventNotifyTam();
                        break;
                    case NOTIFY_VM:
                        event_ret = mCurrent.eventNotifyVM();
                        break;

                    /*--- Call state event response ---*/
                    case CALL_STATE_IDLE:
                        // Each call-state case hands the state the CallInfo that callStateChanged
                        // stored in msg.obj, uncopied and possibly null if the caller passed null.
                        event_ret = mCurrent.eventCallStateIdle((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_INCOMING_RECEIVED:
                        event_ret = mCurrent.eventCallStateIncomingReceived((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_OUTGOING_INIT:
                        event_ret = mCurrent.eventCallStateOutgoingInit((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_OUTGOING_PROGRESS:
                        event_ret = mCurrent.eventCallStateOutgoingProgress((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_OUTGOING_RINGING:
                        event_ret = mCurrent.eventCallStateOutgoingRinging((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_CONNECTED:
                        event_ret = mCurrent.eventCallStateConnected((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_STREAMS_RUNNING:
                        event_ret = mCurrent.eventCallStateStreamsRunning((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_ERROR:
                        event_ret = mCurrent.eventCallStateError((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_CALL_END:
                        event_ret = mCurrent.eventCallStateCallEnd((CallInfo) msg.obj);
                        break;
                    case CALL_STATE_CALL_UPDATED:
                        event_ret = mCurrent.eventCallStateCallUpdated((CallInfo) msg.obj);
                        break;

                    /*--- Remote state event response ---*/
                    case REMOTE_STATE_REGISTER:
                        // Remote-state cases come from remoteStateChanged; only the door cases
                        // carry a payload.
                        event_ret = mCurrent.eventRemoteStateRegister();
                        break;
                    case REMOTE_STATE_UNREGISTER:
                        event_ret = mCurrent.eventRemoteStateUnregister();
                        break;
                    case REMOTE_STATE_PSTNSTATE:
                        // Logged with Log.d directly, so this line appears even when DBG is false.
                        Log.d(TAG, "ControllManager eventRemoteStatePstnstate()");
                        event_ret = mCurrent.eventRemoteStatePstnstate();
                        break;
                    case REMOTE_STATE_TSTATE_KIND:
                        Log.d(TAG, "ControllManager eventRemoteStateTstateKind()");
                        event_ret = mCurrent.eventRemoteStateTstateKind();
                        break;
                    case REMOTE_STATE_CALLERID:
                        // Reached both for a CALLERID remote state and for BELL, which
                        // remoteStateChanged posts under the same code.
                        event_ret = mCurrent.eventRemoteStateCallerid();
                        break;
                    case REMOTE_STATE_ALREADYREADCID:
                        event_ret = mCurrent.eventRemoteStateAlreadyreadcid();
                        break;
                    case REMOTE_STATE_CIDRETRIEVE:
                        event_ret = mCurrent.eventRemoteStateCidretrieve();
                        break;
                    case REMOTE_STATE_OUTGOINGNUM:
                        event_ret = mCurrent.eventRemoteStateOutgoingnum();
                        break;
                    case REMOTE_STATE_ENDDIALING:
                        event_ret = mCurrent.eventRemoteStateEnddialing();
                        break;
                    case REMOTE_STATE_CALLWAITING:
                        event_ret = mCurrent.eventRemoteStateCallwaiting();
                        break;
                    case REMOTE_STATE_TRANSFER_START:
                        event_ret = mCurrent.eventRemoteStateTransferStart();
                        break;
                    case REMOTE_STATE_TRANSFER_PROGRESS:
                        event_ret = mCurrent.eventRemoteStateTransferProgress();
                        break;
                    case REMOTE_STATE_TRANSFER_ERROR:
                        event_ret = mCurrent.eventRemoteStateTransferError();
                        break;
                    case TRANSFER_STATE_TRANSFER_ERROR_FILE_ACCESS:
                        // The file-access transfer error, whether posted by remoteStateChanged or
                        // by transferStateChanged, ends in the same state method as a plain
                        // transfer error.
                        event_ret = mCurrent.eventTransferStateTransferError();
                        break;
                    case REMOTE_STATE_TRANSFER_SENTCOUNT:
                        event_ret = mCurrent.eventRemoteStateTransferSentcount();
                        break;
                    case REMOTE_STATE_TRANSFER_END:
                        event_ret = mCurrent.eventRemoteStateTransferEnd();
                        break;
                    case REMOTE_STATE_TRANSFER_FIRMWARESTART:
                        event_ret = mCurrent.eventRemoteStateTransferFirmwarestart();
                        break;
                    case REMOTE_STATE_TAM_MESSAGES_WAITING:
                        event_ret = mCurrent.eventRemoteStateTamMessagesWaiting();
                        break;
                    case REMOTE_STATE_TAM_MESSAGE_NUM:
                        event_ret = mCurrent.eventRemoteStateTamMessageNum();
                        break;
                    case REMOTE_STATE_TAM_MESSAGE_END:
                        event_ret = mCurrent.eventRemoteStateTamMessageEnd();
                        break;
                    case REMOTE_STATE_TAM_MESSAGE_RES:
                        event_ret = mCurrent.eventRemoteStateTamMessageRes();
                        break;
                    case REMOTE_STATE_TAM_MESSAGE_MEMORY_FULL:
                        event_ret = mCurrent.eventRemoteStateTamMessageMemoryFull();
                        break;
                    case REMOTE_STATE_MESSAGES_WAITING:
                        event_ret = mCurrent.eventRemoteStateMessagesWaiting();
                        break;
                    case REMOTE_STATE_FIRMWARE_VERSION:
                        event_ret = mCurrent.eventRemoteStateFirmwareVersion();
                        break;
                    case REMOTE_STATE_ALL_INFO:
                        event_ret = mCurrent.eventRemoteStateAllInfo();
                        break;
                    case REMOTE_STATE_INVALID:
                        event_ret = mCurrent.eventRemoteStateInvalid();
                        break;
                    case REMOTE_STATE_TALK_DOOR:
                        // Payload is the remote layer's intParam, autoboxed to Integer when
                        // posted; unboxing happens inside the state method if it takes an int.
                        event_ret = mCurrent.eventRemoteStateTalkDoor((Integer) msg.obj);
                        break;
                    case REMOTE_STATE_RING_DOOR:
                        Log.d(TAG, "ControllManager eventRemoteStateRingDoor()");
                        event_ret = mCurrent.eventRemoteStateRingDoor((Integer) msg.obj);
                        break;
                    case REMOTE_STATE_ANSWERING:
                        event_ret = mCurrent.eventRemoteStateAnswering();
                        break;
                    case REMOTE_STATE_REFERENCE_CALL_LOG:
                        event_ret = mCurrent.eventRemoteStateReferenceCallLog();
                        break;
                    case REMOTE_STATE_TRANSFER_CALL_LOG_ERROR:
                        event_ret = mCurrent.eventRemoteStateTransferCallLogError();
                        break;

                    /*--- Base state event response ---*/
                    case BASE_STATE_CHANGED_EVENT:
                        // Posted by baseStateChanged with no payload.
                        event_ret = mCurrent.eventBaseStateChange();
                        break;

                    /*--- Registration state event response ---*/
                    case REGISTRATION_STATE_REGISTRATION_NONE:
                        // registrationStateChanged stores intParam in msg.obj for every
                        // registration case, but only REGISTRATION_INITIALIZED passes it on to the
                        // state.
                        event_ret = mCurrent.eventRegistrationStateNone();
                        break;
                    case REGISTRATION_STATE_REGISTRATION_PROGRESS:
                        event_ret = mCurrent.eventRegistrationStateProgress();
                        break;
                    case REGISTRATION_STATE_REGISTRATION_OK:
                        event_ret = mCurrent.eventRegistrationStateOK();
                        break;
                    case REGISTRATION_STATE_REGISTRATION_INITIALIZED:
                        // Cast to Integer because obtainMessage received the autoboxed int from
                        // registrationStateChanged.
                        event_ret = mCurrent.eventRegistrationStateInitialized((Integer) msg.obj);
                        break;
                    case REGISTRATION_STATE_REGISTRATION_CLEARED:
                        event_ret = mCurrent.eventRegistrationStateCleared();
                        break;
                    case REGISTRATION_STATE_REGISTRATION_FAILED:
                        // Failure and forbidden both land in eventRegistrationStateFailed and
                        // differ only in the result code: NG here, FORBIDDEN two cases below.
                        event_ret = mCurrent.eventRegistrationStateFailed(CALL_RET_VAL.NG);
                        break;
                    case REGISTRATION_STATE_REGISTRATION_TO:
                        // Reached from two sources: the REGISTRATION_TO timer, whose String
                        // payload is ignored here, and the registration callback, whose int
                        // payload is also ignored.
                        event_ret = mCurrent.eventRegistrationStateTimeouted();
                        break;
                    case REGISTRATION_STATE_REGISTRATION_FORBIDDEN:
                        event_ret = mCurrent.eventRegistrationStateFailed(CALL_RET_VAL.FORBIDDEN);
                        break;
                    case REGISTRATION_STATE_REGISTRATION_LONG_RETRY:
                        event_ret = mCurrent.eventRegistrationStateLongRetry();
                        break;

                    /*--- Message state event response ---*/
                    case MESSAGE_STATE_MESSAGE_OK:
                        // The five message-state cases switch state here instead of setting
                        // event_ret, so the changeState after the switch sees NOT_CHANGE and does
                        // nothing. For example, MESSAGE_BUSY with data "x" calls
                        // eventMessageStateChange(BUSY, "x") and switches to its returned key
                        // right away.
                        changeState(mCurrent.eventMessageStateChange(CALL_RET_VAL.OK, (String)msg.obj));
                        break;
                    case MESSAGE_STATE_MESSAGE_NG:
                        changeState(mCurrent.eventMessageStateChange(CALL_RET_VAL.NG, (String)msg.obj));
                        break;
                    case MESSAGE_STATE_MESSAGE_TO:
                        changeState(mCurrent.eventMessageStateChange(CALL_RET_VAL.TO, (String)msg.obj));
                        break;
                    case MESSAGE_STATE_MESSAGE_BUSY:
                        changeState(mCurrent.eventMessageStateChange(CALL_RET_VAL.BUSY, (String)msg.obj));
                        break;
                    case MESSAGE_STATE_MESSAGE_FORBIDDEN:
                        changeState(mCurrent.eventMessageStateChange(CALL_RET_VAL.FORBIDDEN, (String)msg.obj));
                        break;
                        
                    /*--- Data state event response ---*/
                    case TRANSFER_STATE_TRANSFER_END:
                        // transferStateChanged stores the DataState in msg.obj, but these cases do
                        // not read it; the case label already identifies it.
                        event_ret = mCurrent.eventTransferStateTransferEnd();
                        break;
                    case TRANSFER_STATE_TRANSFER_ERROR:
                        event_ret = mCurrent.eventTransferStateTransferError();
                        break;
                    case TRANSFER_STATE_TRANSFER_FIRMWARE_START:
                        event_ret = mCurrent.eventTransferStateTransferFirmwareStart();
                        break;
                    case TRANSFER_STATE_TRANSFER_PROGRESS:
                        event_ret = mCurrent.eventTransferStateTransferProgress();
                        break;
                    case TRANSFER_STATE_TRANSFER_SEND_COUNT:
                        event_ret = mCurrent.eventTransferStateTransferSendCount();
                        break;

                    /*--- RSSI notified event response ---*/
                    case RSSI_NOTIFIED_EVENT:
                        // Payload is the boolean flag from rssiNotified, boxed to Boolean when
                        // posted.
                        event_ret = mCurrent.eventRssiNotified((Boolean)msg.obj);
                        break;
                    /*--- Wifi state event response ---*/
                    case WIFI_STATE_CONNECTED_EVENT:
                    	// Runs on the controller thread before the current state sees the
                    	// connection, whatever that state is.
                    	ModelInterface.getInstance().SetAutoAddAPRetry();
                        event_ret = mCurrent.eventWifiStateConnected();
                        break;
                    case WIFI_STATE_DISCONNECTED_EVENT:
                        event_ret = mCurrent.eventWifiStateDisconnected();
                        break;
                    case BLUETOOTH_SCO_STATE_CONNECTED_EVENT:
                        event_ret = mCurrent.eventBluetoothScoStateConnected();
                        break;
                    case BLUETOOTH_SCO_STATE_DISCONNECTED_EVENT:
                        event_ret = mCurrent.eventBluetoothScoStateDisconnected();
                        break;
                    case WIRED_HEADSET_STATE_CONNECTED_EVENT:
                        event_ret = mCurrent.eventWiredHeadsetConnected();
                        break;
                    case WIRED_HEADSET_STATE_DISCONNECTED_EVENT:
                        event_ret = mCurrent.eventWiredHeadsetDisonnected();
                        break;                        
                    case OWN_IP_ADDRESS_CHANGED_EVENT:
                        event_ret = mCurrent.eventOwnIpAddressChanged();
                        break;
                    case NOTIFY_MONITOR_TIMEOUTED_EVENT:
                        event_ret = mCurrent.eventNotifyMonitorTimeouted();
                        break;
                    case CALL_PRIVILEGED_EVENT:
                        // Payload is the telephone number string given to callPrivilegedEventSend.
                        event_ret = mCurrent.eventCallPrivileged((String)msg.obj);
                        break;
                    case SEND_IMAGE_EVENT:
                        // Payload is the Uri given to sendImageEventSend.
                        event_ret = mCurrent.eventSendImage((Uri)msg.obj);
                        break;
                    case PROXIMITY_SENSOR_FAR_EVENT:
                        event_ret = mCurrent.eventProximitySensorFar();
                        break;
                    case PROXIMITY_SENSOR_NEAR_EVENT:
                        event_ret = mCurrent.eventProximitySensorNear();
                        break;
                    case EXPANSION_FILE_DOWNLOAD_COMPLETED:
                        event_ret = mCurrent.eventExpansionFileDownloadComplete();
                        break;
                    case EXPANSION_FILE_DOWNLOAD_FAILED:
                        event_ret = mCurrent.eventExpansionFileDownloadFailed();
                        break;
                    case REFERENCE_CALL_LOG_ADD:
                        // Payload is the CallLogData given to referenceCallLogAdd.
                        event_ret = mCurrent.eventReferenceCallLogAdd((CallLogData)msg.obj);
                        break;
                    case REFERENCE_CALL_LOG_FAILED:
                        event_ret = mCurrent.eventReferenceCallLogFailed();
                        break;
                    case UI_WIRELESS_AP_UPDATE:
                        // Payload is either WIRELESS_AP_UPDATE or WIRELESS_AP_UPDATE_CONFIRM, both
                        // posted under this one code.
                        event_ret = mCurrent.eventUiWirelessApUpdate((VIEW_ITEM)msg.obj);
                        break;
                    default:
                        // A decoded code that no case handles is logged and dropped; returning
                        // here skips both the state change and the End trace line.
                        errorOut("Illegal what:" + what);
                        return;
                }

                // Applied after the state method returns, so the state that handled the event
                // stays current for the whole call.
                changeState(event_ret);
                // Uses the state captured before dispatch, not the new mCurrent, so a transition
                // shows up in the earlier Change State line instead.
                logOut("["+tmp+"]Event End  :    item = "+what+" view = "+ViewManager.getInstance().getView());
            }
        };
    }

    /**
     * debug output.
     * @param message message string.
     */
    private void logOut(String message){
        // Needs both the class flag and the per-message flag.
        if(DBG && m_isLogOut){
            // A fresh Throwable goes to DebugLog with each message.
            DebugLog.d(TAG,new Throwable(),message);
        }
    }
    
    /**
     * error output.
     * @param message message string.
     */
    private void errorOut(String message){
        // Error lines depend on DBG only, not on m_isLogOut.
        if(DBG){
            DebugLog.e(TAG,new Throwable(),message);
        }
    }

    /**
     * @return The current state instance.
     */
    public BaseController getCurrentState() {
        // Returns the live object; on any thread other than the controller thread it may be
        // replaced right after it is read.
        return mCurrent;
    }

    /**
     * @return The single instance, created on first use.
     */
    public static ControllManager getInstance() {
        // The check-then-create has no lock, so the first call is expected to come from one thread
        // before others use the instance.
        if (mInstance == null) {
            mInstance = new ControllManager();
        }

        return mInstance;
    }

    /**
     * Sets up the states and the controller handler.
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.STATE_KEY
     */
    private ControllManager() {
        mInstance = null;
        
        // States must exist before the handler does, because handleMessage dereferences mCurrent
        // for the very first message.
        setStates();
        setHandler();
    }
    
    /**
     * Creates all state instances and starts in the idle state.
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.STATE_KEY
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController#getState()
     */
    private void setStates(){
    	// Built fresh with exactly nine entries; only these keys are valid results from state
    	// methods.
    	mStates = new HashMap<STATE_KEY, BaseController> ();

    	mStates.put(STATE_KEY.IDLE, new StateIdle());
    	mStates.put(STATE_KEY.INCOMING, new StateIncoming());
    	mStates.put(STATE_KEY.SELECTING, new StateSelecting());
    	mStates.put(STATE_KEY.CALLING, new StateCalling());
    	mStates.put(STATE_KEY.TALKING, new StateTalking());
    	mStates.put(STATE_KEY.CLOSING, new StateClosing());
    	mStates.put(STATE_KEY.TAM, new StateTam());
    	mStates.put(STATE_KEY.INITIAL, new StateInitial());
    	mStates.put(STATE_KEY.FW_DOWNLOADING, new StateFwDownloading());
    	// The controller starts in IDLE, not INITIAL; reaching INITIAL needs a transition returned
    	// by a state.
    	mCurrent = mStates.get(STATE_KEY.IDLE);
    }

    /**
     * Switches the current state unless the key is NOT_CHANGE.
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.controller.state.BaseController
     */
    private void changeState(STATE_KEY key){
        // NOT_CHANGE leaves mCurrent untouched and logs nothing.
        if(key==STATE_KEY.NOT_CHANGE){
            return;
        }else{
            logOut("Change State:"+key);
            // The key must be one of the nine put in setStates. HashMap.get returns null for any
            // other key, and the next event would then fail on a null mCurrent.
            mCurrent = mStates.get(key);
        }

        return;
    }

    /**
     * Set base detail page item. Next view is decide by this setting when this item has received a call. 
     * 
     * @param item calling base detail page.
     * @see com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager
     */
    public void setCalledViewItem(VIEW_ITEM item){ mCalledItem = item;}

    /**
     * Get base detail page item.
     * 
     * @return calling base detail page.
     * @see com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager
     */
    public VIEW_ITEM getCalledViewItem(){return mCalledItem;}

    /**
     * isScanTimerStart,wrapper method.
     * @return true: start, false: not start. 
     * @see com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface
     * @see com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE
     */
    public boolean isScanTimerStart(){
    	// Reports whether the model's SCAN timer is running, by asking ModelInterface rather than
    	// tracking it here.
    	return ModelInterface.getInstance().isTimerStart(TIMER_TYPE.SCAN);
    }

    /**
     * UI item event send.
     * {@inheritDoc}
     */
    public void uiEventSend(VIEW_ITEM item) {
        // Runs on the caller's thread; it only maps the item to a code and posts it, and the state
        // handles it later on the controller thread.
        logOut("["+mCurrent.getState()+"]Event Recv :UI    item = "+item);

        // Items with extra meaning travel as the payload of a shared code, such as UI_TAB, UI_KEY,
        // UI_TAM and UI_WIRELESS_AP_UPDATE. All other items get a code of their own and an empty
        // message.
        switch (item) {
            case INITIAL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_INITIAL.getIntValue());
                break;

            case SEARCH_BASE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_SEARCH_BASE.getIntValue());
                break;

            // These eighteen items all become UI_TAB, with the item itself as msg.obj, so
            // eventUiTabKey decides per item; adding an item to this list is enough to route it
            // there.
            case TAB_PHONE:
            case TAB_CALL_LOG:
            case TAB_CONTACTS:
            case TAB_MORE:
            case SETTING:
            case REGISTER_TO_BASE:
            case SELECT_BASE:
            case BASE_DETAIL:
    		case WIRELESS_AP:
            case DEREGISTRATION:
            case SEND_CONTACTS:
            case ADD_TO_LIST:
            case SELECT_HANDSET:
            case SEND_PROGRESS:
            case SEND_ALL:
            case SEND_CANCEL:
    		case TAB_INCOMING:
    		case TAB_OUTGOING:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.UI_TAB.getIntValue(), item));
                break;

            case DISCONNECT:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_DISCONNECT.getIntValue());
                break;

            case CANCEL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_CANCEL.getIntValue());
                break;

            case CLOSE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_CLOSE.getIntValue());
                break;

            case SELECT_INTERCOM:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_SELECT_INTERCOM.getIntValue());
                break;

            case MOBILE_PHONE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_MOBILE_PHONE.getIntValue());
                break;

            case KEYPAD:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_KEYPAD.getIntValue());
                break;

            case SPEAKER:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_SPEAKER.getIntValue());
                break;

            case RECEIVER:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_RECEIVER.getIntValue());
                break;
                
            case BLUETOOTH:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_BLUETOOTH.getIntValue());
                break;
                
            case TALK:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_TALK.getIntValue());
                break;

            case MUTE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_MUTE.getIntValue());
                break;

            case HOLD:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_HOLD.getIntValue());
                break;

            case RECALL_FLASH:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_RECALL_FLASH.getIntValue());
                break;

            case INTERCOM:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_INTERCOM.getIntValue());
                break;
                
            case CONFERENCE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_CONFERENCE.getIntValue());
                break;
                
            case STOP_CONFERENCE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_STOP_CONFERENCE.getIntValue());
                break;
                
            // Dial-pad items, including PAUSE and PLUS, all become UI_KEY with the item as
            // payload.
            case KEY1: case KEY2: case KEY3: case KEY4: case KEY5:
            case KEY6: case KEY7: case KEY8: case KEY9: case KEY0:
            case KEY_ASTER: case KEY_SHARP: case PAUSE: case PLUS:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.UI_KEY.getIntValue(), item));
                break;

            case BS:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_BS.getIntValue());
                break;
                
            case CLEAR:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_CLEAR.getIntValue());
                break;

            case ANSWER:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_ANSWER.getIntValue());
                break;
                
            case REJECT:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_REJECT.getIntValue());
                break;

            case DIAL_AREA:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_DIAL_AREA.getIntValue());
                break;

            case BACK:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_BACK.getIntValue());
                break;

            case VOLUME_UP:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_VOLUME_UP.getIntValue());
                break;

            case VOLUME_DOWN:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_VOLUME_DOWN.getIntValue());
                break;

            // Answering-machine controls share UI_TAM; for example SKIP posts UI_TAM with SKIP in
            // msg.obj.
            case PLAY_MESSAGES:
            case ERASE_ALL_MESSAGES:
            case ANSWER_ON:
            case ANSWER_OFF:
            case SKIP:
            case REPEAT:
            case STOP:
            case ERASE:
            case TAM:
            case PAUSE_ERASE:
            case PAUSE_ERASE_RELEASE:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.UI_TAM.getIntValue(), item));
                break;

            case LIST_CALL_LOG:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_LIST_CALL_LOG.getIntValue());
                break;

            case CALL_LOG_DETAIL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_CALL_LOG_DETAIL.getIntValue());
                break;

            case SELECT_CONTACTS:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_SELECT_CONTACTS.getIntValue());
                break;
                
            case INSERT_CONTACTS:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_INSERT_CONTACTS.getIntValue());
                break;
                
            case ADD_CONTACTS:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_ADD_CONTACTS.getIntValue());
                break;

            case EXIT:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_EXIT.getIntValue());
                break;

            case DELETE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_DELETE.getIntValue());
                break;
            // The item DELETE_1RECODE_CALLLOG maps to the code UI_DELETE_1RECORD_CALLLOG; the two
            // names are spelled differently.
            case DELETE_1RECODE_CALLLOG:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_DELETE_1RECORD_CALLLOG.getIntValue());
                break;

            case OK:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_OK.getIntValue());
                break;
                
            case RESCAN:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_RESCAN.getIntValue());
                break;
                
            case SELECT_BASE_ITEM:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_SELECT_BASE_ITEM.getIntValue());
                break;

            case DIALOG_OK:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_DIALOG_OK.getIntValue());
                break;
                
            case DIALOG_CANCEL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_DIALOG_CANCEL.getIntValue());
                break;

            case DIALOG_FW_UPDATE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_DIALOG_FW_UPDATE.getIntValue());
                break;

            case USER_LEAVE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_USER_LEAVE.getIntValue());
                break;

            case TOUCH_REFERENCE_CALL_LOG:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_TOUCH_REFERENCE_CALL_LOG.getIntValue());
                break;

            case ADD_CONTACTS_REFERENCE_CALL_LOG:
                mHandler.sendEmptyMessage(HANDLER_WHAT.UI_ADD_CONTACTS_REFERENCE_CALL_LOG.getIntValue());
                break;
            // Both wireless access point items share one code and are told apart by the payload.
            case WIRELESS_AP_UPDATE_CONFIRM:
            case WIRELESS_AP_UPDATE:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.UI_WIRELESS_AP_UPDATE.getIntValue(), item));
                break;
                
            default:
                // Any item not listed above is only logged; nothing is posted and the state never
                // sees it.
                errorOut("uiEventSend:Illegal item:" + item);
                return;
        }
    }

    /**
     * Telephone item event send.
     * {@inheritDoc}
     */
    public void telephoneStateChanged(TELEPHONE_STATE state) {
        // Each of the three telephone states posts an empty message under its own code.
        logOut("["+mCurrent.getState()+"]Event Recv :Telephone state = "+state);

        switch (state) {
            case IDLE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TELEPHONE_STATE_IDLE.getIntValue());
                break;
            case RINGING:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TELEPHONE_STATE_RINGING.getIntValue());
                break;
            case OFFHOOK:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TELEPHONE_STATE_OFFHOOK.getIntValue());
                break;
            default:
                errorOut("telephoneStateChanged:Illegal state:" + state);
                return;
        }
    }

    /**
     * Timer item event send.
     * {@inheritDoc}
     */
    public void timerEventSend(TIMER_TYPE type) {
        logOut("["+mCurrent.getState()+"]Event Recv :Timer event = "+ type);
        switch(type){
            case CLOSE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_CLOSE.getIntValue());
                break;
            case CW_CLOSE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_CW_CLOSE.getIntValue());
                break;
            case SCAN:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_SCAN.getIntValue());
                break;
            // IDLE_CHANGE is accepted but posts nothing; it only writes a trace line.
            case IDLE_CHANGE:
                logOut("nop");
                break;
            case FWDL_WAIT_TO_START:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_FWDL_WAIT_TO_START.getIntValue());
                break;
            case FWDL_START:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_FWDL_START.getIntValue());
                break;
            case FWDL_RESTART:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_FWDL_RESTART.getIntValue());
                break;
            case RECV_UNREGIST:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_RECV_UNREGIST.getIntValue());
                break;
            // Both DTMF wait timers fold into one event code.
            case DTMF_PAUSE_WAIT_END:
            case DTMF_FLASH_WAIT_END:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_DTMF_WAIT_END.getIntValue());
                break;
            case VOICE_QUALITY_ALARM:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_VOICE_QUALITY_ALARM.getIntValue());
                break;
            case REFERENCE_CALL_LOG:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TIMER_REFERENCE_CALL_LOG.getIntValue());
                break;
            // Shares its code with the REGISTRATION_TO registration callback; the String payload
            // is not read by the handler.
            case REGISTRATION_TO:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_TO.getIntValue(),
                                     "RegistrationTimeouted"));
                break;
            default:
                errorOut("timerEventSend:Illegal event:" + type);
                return;
        }
    }

    /**
     * Notify item event send.
     * {@inheritDoc}
     */
    public void notifyEventSend(NOTIFY_EVENT event) {
        logOut("["+mCurrent.getState()+"]Event Recv :Notify event = "+event);
        switch(event){
            // One empty message per notification kind; any other kind is logged as illegal.
            case CALL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.NOTIFY_CALL.getIntValue());
                break;
            case MISSED_CALL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.NOTIFY_MISSED_CALL.getIntValue());
                break;
            case TAM:
                mHandler.sendEmptyMessage(HANDLER_WHAT.NOTIFY_TAM.getIntValue());
                break;
            case VM:
            mHandler.sendEmptyMessage(HANDLER_WHAT.NOTIFY_VM.getIntValue());
                break;
            default:
                errorOut("notifyEventSend:Illegal event:" + event);
                return;
        }
    }

    /**
     * Call State item event send.
     * {@inheritDoc}
     */
    public void callStateChanged(CallInfo callInfo, HdvcmCall.State callState) {
        logOut("["+mCurrent.getState()+"]Event Recv :CALL STATE CHANGED state = " + callState);
        // Every listed call state posts its CallInfo as the payload; states outside this list are
        // logged and dropped.
        switch (callState) {
            case IDLE:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_IDLE.getIntValue(), callInfo));
                break;
            case INCOMING_RECEIVED:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_INCOMING_RECEIVED.getIntValue(), callInfo));
                break;
            case OUTGOING_INIT:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_OUTGOING_INIT.getIntValue(), callInfo));
                break;
            case OUTGOING_PROGRESS:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_OUTGOING_PROGRESS.getIntValue(), callInfo));
                break;
            case OUTGOING_RINGING:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_OUTGOING_RINGING.getIntValue(), callInfo));
                break;
            case CONNECTED:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_CONNECTED.getIntValue(), callInfo));
                break;
            case STREAMS_RUNNING:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_STREAMS_RUNNING.getIntValue(), callInfo));
                break;
            case ERROR:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_ERROR.getIntValue(), callInfo));
                break;
            case CALL_END:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_CALL_END.getIntValue(), callInfo));
                break;
            case CALL_UPDATED:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.CALL_STATE_CALL_UPDATED.getIntValue(), callInfo));
                break;
            default:
                errorOut("callStateChanged:Illegal callState:" + callState);
                return;
        }
    }

    /**
     * Remote State item event send.
     * {@inheritDoc}
     */
    public void remoteStateChanged(HdvcmRemoteState.State state, int intParam) {
        logOut("["+mCurrent.getState()+"]Event Recv :REMOTE STATE CHANGED state = " + state);
        switch (state) {
            // Most remote states post empty messages; only TALK_DOOR and RING_DOOR forward
            // intParam.
            case REGISTER:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_REGISTER.getIntValue());
                break;
            case UNREGISTER:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_UNREGISTER.getIntValue());
                break;
            case PSTNSTATE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_PSTNSTATE.getIntValue());
                break;
            case TSTATE_KIND:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TSTATE_KIND.getIntValue());
                break;
            // BELL and CALLERID post the same code, so the state handles a bell exactly like a
            // caller ID report.
            case CALLERID:
            case BELL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_CALLERID.getIntValue());
                break;
            case ALREADYREADCID:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_ALREADYREADCID.getIntValue());
                break;
            case CIDRETRIEVE:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_CIDRETRIEVE.getIntValue());
                break;
            case OUTGOINGNUM:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_OUTGOINGNUM.getIntValue());
                break;
            case ENDDIALING:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_ENDDIALING.getIntValue());
                break;
            case CALLWAITING:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_CALLWAITING.getIntValue());
                break;
            case TRANSFER_START:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TRANSFER_START.getIntValue());
                break;
            case TRANSFER_PROGRESS:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TRANSFER_PROGRESS.getIntValue());
                break;
            case TRANSFER_ERROR:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TRANSFER_ERROR.getIntValue());
                break;
            // Posts the code named TRANSFER_STATE_ rather than a REMOTE_STATE_ code, so this
            // remote event reaches eventTransferStateTransferError.
            case TRANSFER_ERROR_FILE_ACCESS:
                mHandler.sendEmptyMessage(HANDLER_WHAT.TRANSFER_STATE_TRANSFER_ERROR_FILE_ACCESS.getIntValue());
                break;
            case TRANSFER_SENTCOUNT:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TRANSFER_SENTCOUNT.getIntValue());
                break;
            case TRANSFER_END:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TRANSFER_END.getIntValue());
                break;
            case TRANSFER_FIRMWARESTART:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TRANSFER_FIRMWARESTART.getIntValue());
                break;
            case TAM_MESSAGES_WAITING:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TAM_MESSAGES_WAITING.getIntValue());
                break;
            case TAM_MESSAGE_NUM:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TAM_MESSAGE_NUM.getIntValue());
                break;
            case TAM_MESSAGE_END:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TAM_MESSAGE_END.getIntValue());
                break;
            case TAM_MESSAGE_RES:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TAM_MESSAGE_RES.getIntValue());
                break;
            case TAM_MESSAGE_MEMORY_FULL:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TAM_MESSAGE_MEMORY_FULL.getIntValue());
                break;
            case MESSAGES_WAITING:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_MESSAGES_WAITING.getIntValue());
                break;
            case FIRMWARE_VERSION:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_FIRMWARE_VERSION.getIntValue());
                break;
            case ALL_INFO:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_ALL_INFO.getIntValue());
                break;
            case INVALID:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_INVALID.getIntValue());
                break;
            case TALK_DOOR:
                // intParam is autoboxed to Integer here, which the handler casts back.
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.REMOTE_STATE_TALK_DOOR.getIntValue(), intParam));
                break;
            case RING_DOOR:
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.REMOTE_STATE_RING_DOOR.getIntValue(), intParam));
                break;
            case REMOTE_ANSWERING:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_ANSWERING.getIntValue());
                break;
            case REFERENCE_CALL_LOG:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_REFERENCE_CALL_LOG.getIntValue());
                break;

            case TRANSFER_CALL_LOG_ERROR:
                mHandler.sendEmptyMessage(HANDLER_WHAT.REMOTE_STATE_TRANSFER_CALL_LOG_ERROR.getIntValue());
                break;
            default:
                errorOut("remoteStateChanged:Illegal state:" + state);
                return;
        }
    }

    /**
     * Base State event send.
     */
    public void baseStateChanged(){
        logOut("["+mCurrent.getState()+"]Event Recv :BASE STATE CHANGED");
        // No payload; the state has to query whatever base details it needs.
        mHandler.sendEmptyMessage(HANDLER_WHAT.BASE_STATE_CHANGED_EVENT.getIntValue());
    }

    /**
     * Registration State item event send.
     * {@inheritDoc}
     */
    public void registrationStateChanged(HdvcmCore.RegistrationState regState, int intParam) {
        logOut("["+mCurrent.getState()+"]Event Recv :REGISTRATION STATE CHANGED state = " + regState);
        // All nine registration states send intParam as the payload, but the handler reads it only
        // for REGISTRATION_INITIALIZED.
        switch (regState) {
            case REGISTRATION_NONE :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_NONE.getIntValue(),
                                     intParam));
                break;
            case REGISTRATION_PROGRESS :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_PROGRESS.getIntValue(),
                                     intParam));
                break;
            case REGISTRATION_OK :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_OK.getIntValue(),
                                     intParam));
                break;
            case REGISTRATION_INITIALIZED :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_INITIALIZED.getIntValue(),
                                     intParam));
                break;
            case REGISTRATION_CLEARED :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_CLEARED.getIntValue(),
                                     intParam));
                break;
            // Failed and forbidden get separate codes here and are later told apart only by the
            // CALL_RET_VAL the handler supplies.
            case REGISTRATION_FAILED :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_FAILED.getIntValue(),
                                     intParam));
                break;
            case REGISTRATION_TO :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_TO.getIntValue(),
                                     intParam));
                break;
            case REGISTRATION_FORBIDDEN :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_FORBIDDEN.getIntValue(),
                                     intParam));
                break;
            case REGISTRATION_LONG_RETRY :
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.REGISTRATION_STATE_REGISTRATION_LONG_RETRY.getIntValue(),
                                     intParam));
                break;
            default:
                errorOut("registrationStateChanged:Illegal regState:" + regState);
                return;
        }
    }

    /**
     * Message State item event send.
     * {@inheritDoc}
     */
    public void messageStateChanged(Remote.MessageState messageState, String data) {
        logOut("["+mCurrent.getState()+"]Event Recv :MESSAGE STATE CHANGED messageState:" + messageState);
        // The data string rides in msg.obj and reaches eventMessageStateChange along with a result
        // code chosen by the case.
        switch (messageState) {
            case MESSAGE_OK:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.MESSAGE_STATE_MESSAGE_OK.getIntValue(),
                                     data));
                break;
            case MESSAGE_NG:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.MESSAGE_STATE_MESSAGE_NG.getIntValue(),
                                     data));
                break;
            case MESSAGE_TO:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.MESSAGE_STATE_MESSAGE_TO.getIntValue(),
                                     data));
                break;
            case MESSAGE_BUSY:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.MESSAGE_STATE_MESSAGE_BUSY.getIntValue(),
                                     data));
                break;
            case MESSAGE_FORBIDDEN:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.MESSAGE_STATE_MESSAGE_FORBIDDEN.getIntValue(),
                                     data));
                break;
            default:
                errorOut("messageStateChanged:Illegal messageState:" + messageState);
                return;
        }
    }

    /**
     * Data State item event send.
     * {@inheritDoc}
     */
    public void transferStateChanged(Remote.DataState dataState) {
        logOut("["+mCurrent.getState()+"]Event Recv :TRANSFER STATE CHANGED dataState:" + dataState);
        // Each data state posts itself as payload under its own code; the handler dispatches on
        // the code alone.
        switch (dataState) {
            case TRANSFER_END:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.TRANSFER_STATE_TRANSFER_END.getIntValue(),
                                     dataState));
                break;
            case TRANSFER_ERROR:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.TRANSFER_STATE_TRANSFER_ERROR.getIntValue(),
                                     dataState));
                break;
            // Shares its code with the remote TRANSFER_ERROR_FILE_ACCESS state, so both sources
            // reach the same state method.
            case TRANSFER_ERROR_FILE_ACCESS:
                mHandler.sendMessage(mHandler.obtainMessage(
                        HANDLER_WHAT.TRANSFER_STATE_TRANSFER_ERROR_FILE_ACCESS.getIntValue(),
                        dataState));
                break;
            case TRANSFER_FIRMWARE_START:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.TRANSFER_STATE_TRANSFER_FIRMWARE_START.getIntValue(),
                                     dataState));
                break;
            case TRANSFER_PROGRESS:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.TRANSFER_STATE_TRANSFER_PROGRESS.getIntValue(),
                                     dataState));
                break;
            case TRANSFER_SEND_COUNT:
                mHandler.sendMessage(mHandler.obtainMessage(
                                     HANDLER_WHAT.TRANSFER_STATE_TRANSFER_SEND_COUNT.getIntValue(),
                                     dataState));
                break;
            default:
                errorOut("transferStateChanged:Illegal dataState:" + dataState);
                return;
        }
    }

    /**
     * RSSI notified send.
     * {@inheritDoc}
     */
    @Override
    public void rssiNotified(boolean flg) {
        // Posts without a trace line, unlike most other senders; the flag is boxed to Boolean for
        // the handler.
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.RSSI_NOTIFIED_EVENT.getIntValue(), flg));
    }

    /**
     * Wifi state changed send.
     * {@inheritDoc}
     */
    @Override
    public void wifiStateChanged(boolean flg) {
        logOut("[" + mCurrent.getState() + "]Event Recv :WIFI STATE CHANGED flg:" + flg);
        // One boolean picks between two empty event codes; the handler also re-arms the access
        // point retry on the connected one.
        if (flg) {
            mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.WIFI_STATE_CONNECTED_EVENT.getIntValue()));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.WIFI_STATE_DISCONNECTED_EVENT.getIntValue()));
        }
    }

    /**
     * Bluetooth SCO state changed send.
     * {@inheritDoc}
     */
    @Override
    public void bluetoothScoStateChanged(boolean flg) {
        logOut("[" + mCurrent.getState() + "]Event Recv :BLUETOOTH STATE CHANGED flg:" + flg);
        // true posts the SCO connected event, false the disconnected one.
        if (flg) {
            mHandler.sendMessage(mHandler.obtainMessage(
                                 HANDLER_WHAT.BLUETOOTH_SCO_STATE_CONNECTED_EVENT.getIntValue()));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(
                                 HANDLER_WHAT.BLUETOOTH_SCO_STATE_DISCONNECTED_EVENT.getIntValue()));
        }
    }

    /**
     * Wired headset state changed send.
     * {@inheritDoc}
     */
    @Override
    public void wiredHeadsetStateChanged(boolean isConnected) {
        logOut("[" + mCurrent.getState() + "]Event Recv :WIRED_HEADSET_STATE_CHANGED flg:" + isConnected);
        // true posts the headset connected event, false the disconnected one.
        if (isConnected) {
            mHandler.sendMessage(mHandler.obtainMessage(
                                 HANDLER_WHAT.WIRED_HEADSET_STATE_CONNECTED_EVENT.getIntValue()));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(
                                 HANDLER_WHAT.WIRED_HEADSET_STATE_DISCONNECTED_EVENT.getIntValue()));
        }
    }

    /**
     * Base IP Address changed send.
     * {@inheritDoc}
     */
    @Override
    public void ownIpAddressChanged() {
        logOut("[" + mCurrent.getState() + "]Event Recv :OWN_IP_ADDRESS_CHANGED");
        // No payload; the state must read the new address itself.
        mHandler.sendMessage(mHandler.obtainMessage(
                             HANDLER_WHAT.OWN_IP_ADDRESS_CHANGED_EVENT.getIntValue()));
    }

    /**
     * Notify Monitor Timeouted event send.
     * {@inheritDoc}
     */
    @Override
    public void notifyMonitorTimeouted() {
        // No payload; the event only tells the state the monitor timed out.
        logOut("[" + mCurrent.getState() + "]Event Recv :NOTIFY_MONITOR_TIMEOUTED");
        mHandler.sendMessage(mHandler.obtainMessage(
                             HANDLER_WHAT.NOTIFY_MONITOR_TIMEOUTED_EVENT.getIntValue()));
    }

    /**
     * Call Privileged event send.
     * {@inheritDoc}
     */
    @Override
    public void callPrivilegedEventSend(String telNumber) {
        // The number is passed through untouched as the payload for eventCallPrivileged.
        mHandler.sendMessage(mHandler.obtainMessage(
                HANDLER_WHAT.CALL_PRIVILEGED_EVENT.getIntValue(), telNumber));
    }
    
    /**
     * Send Image event send.
     * {@inheritDoc}
     */
    @Override
    public void sendImageEventSend(Uri uri) {
        // The Uri is passed through as the payload for eventSendImage.
        mHandler.sendMessage(mHandler.obtainMessage(
                HANDLER_WHAT.SEND_IMAGE_EVENT.getIntValue(), uri));
    }

    /**
     * Proximity sensor changed send.
     * {@inheritDoc}
     */
    @Override
    public void proximitySensorChanged(boolean isFar) {
        logOut("[" + mCurrent.getState() + "]Event Recv :PROXIMITY_SENSOR_CHANGED isFar:" + isFar);
        // Each reading becomes one of two empty events; near and far are not combined into one
        // payload.
        if(isFar){
            mHandler.sendEmptyMessage(HANDLER_WHAT.PROXIMITY_SENSOR_FAR_EVENT.getIntValue());
        }else{
            mHandler.sendEmptyMessage(HANDLER_WHAT.PROXIMITY_SENSOR_NEAR_EVENT.getIntValue());
        }
    }

    /**
     * Expansion file download completed send.
     * {@inheritDoc}
     */
    @Override
    public void expansionFileDownloadCompleted() {
        logOut("[" + mCurrent.getState() + "]Event Recv :EXPANSION_FILE_DOWNLOAD_COMPLETED");
        // Logs and posts an empty event; the state decides what a finished download means in its
        // context.
        mHandler.sendEmptyMessage(HANDLER_WHAT.EXPANSION_FILE_DOWNLOAD_COMPLETED.getIntValue());
    }
    
    /**
     * Expansion file download failed send.
     * {@inheritDoc}
     */
    @Override
    public void expansionFileDownloadFailed() {
        // Posts without a trace line, unlike the completion event.
        mHandler.sendEmptyMessage(HANDLER_WHAT.EXPANSION_FILE_DOWNLOAD_FAILED.getIntValue());
    }

    /**
     * Reference Call log add send.
     * {@inheritDoc}
     */
    public void referenceCallLogAdd(CallLogData data){
        // The CallLogData object is the payload and is handed to the state as-is.
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_WHAT.REFERENCE_CALL_LOG_ADD.getIntValue(),data));
    }

    /**
     * Reference Call log failed send.
     * {@inheritDoc}
     */
    public void referenceCallLogFailed(){
        // Empty event; the state gets no detail about the failure.
        mHandler.sendEmptyMessage(HANDLER_WHAT.REFERENCE_CALL_LOG_FAILED.getIntValue());
    }

    /**
     * Reference Call log transfer error send.
     * {@inheritDoc}
     */
    public void referenceCallLogTransferError(){
        // Posts the same code as transferStateChanged with TRANSFER_ERROR, so
        // eventTransferStateTransferError cannot tell a call log transfer error from other
        // transfer errors.
        mHandler.sendEmptyMessage(HANDLER_WHAT.TRANSFER_STATE_TRANSFER_ERROR.getIntValue());
    }

}
