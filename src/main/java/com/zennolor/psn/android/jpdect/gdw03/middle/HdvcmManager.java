package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmSimpleListener.HdvcmServiceListener;
import com.zennolor.psn.android.jpdect.gdw03.middle.Remote.DataState;

import java.io.File;
import java.util.List;

/**
 * Singleton that drives the core of the native library for the application: registration to the
 * base unit, calls, TAM, microphone mute, and the data transfers, which it runs itself over FTP
 * and HTTP to the base unit. Every event of the core and of the transfers is handed to the
 * HdvcmServiceListener on the manager's own thread, in the order it arrived, never inside the
 * call that caused it.
 */
public final class HdvcmManager {
    private static final String TAG = "HdvcmManager";

    private static HdvcmManager sInstance;

    static {
        // The core and the call, address and remote-state objects it hands out are native.
        System.loadLibrary("hdvcm_android");
    }

    /**
     * Commands of pauseCall, enterConference, leaveConference and tamControl. The core gets the
     * ordinal as the command code.
     */
    public enum CommandType {
        HOLD, Int, TRANSCANCEL, CONF, STOP_CONF,
        TAM_NEW_MESSAGE, TAM_ALL_MESSAGE, TAM_SKIP, TAM_REPEAT, TAM_STOP,
        TAM_ALL_ERASE, TAM_ERASE, TAM_PAUSE, TAM_PAUSE_RELEASE, TAM_ANSWER_ON, TAM_ANSWER_OFF,
    }

    /**
     * A file of a batch upload. Only targets not yet transferred are sent.
     */
    public interface DataTransferObject {
        String getDataTransferAbsolutePath();

        boolean isTarget();

        boolean isTransfered();

        void setTransfered(boolean transfered);
    }

    /**
     * The address of an outgoing call: its text is the number.
     */
    public interface AddressType {
        CharSequence getText();

        String getDisplayedName();

        void setDisplayedName(String displayedName);
    }

    public static class HdvcmConfigException extends Exception {
        private static final long serialVersionUID = 1L;

        public HdvcmConfigException(String detailMessage) {
            super(detailMessage);
        }
    }

    private final HdvcmServiceListener mListener;
    private final HandlerThread mEventThread;
    private final Handler mEventHandler;
    private final HdvcmCore mCore;

    /** Address of the base unit given to initFromConf; the FTP transfers go to it. */
    private volatile String mBaseAddress;
    private volatile boolean mRemoteStateAllInfoReceived;

    private boolean mMicMutedForUser;
    private boolean mMicMutedForSystem;
    private boolean mMicMutedForDTMF;

    private TransferFtpClient mDataTransfer;
    private TransferFtpClient mCallLogTransfer;

    private final Runnable mReleaseSystemMute = new Runnable() {
        public void run() {
            setMicMutedForSystem(false, 0);
        }
    };

    private final Runnable mReleaseDTMFMute = new Runnable() {
        public void run() {
            setMicMutedForDTMF(false, 0);
        }
    };

    private HdvcmManager(Context context, HdvcmServiceListener listener) {
        mListener = listener;
        mEventThread = new HandlerThread(TAG);
        mEventThread.start();
        mEventHandler = new Handler(mEventThread.getLooper());
        mCore = new HdvcmCoreImpl(mCoreListener, context);
    }

    public static synchronized boolean isInstanciated() {
        return sInstance != null;
    }

    /**
     * Creates the manager and its core. The listener gets every event from now on.
     */
    public static synchronized void createAndStart(Context context, HdvcmServiceListener listener) {
        if (sInstance != null) {
            throw new IllegalStateException("HdvcmManager is already started");
        }
        sInstance = new HdvcmManager(context, listener);
        Log.d(TAG, "started");
    }

    /**
     * Replaces the manager with a new one. Callers of getInstance never see it missing.
     */
    public static synchronized void restart(Context context, HdvcmServiceListener listener) {
        destroy();
        createAndStart(context, listener);
    }

    /**
     * Stops the core and the transfers. Events already queued are still delivered.
     */
    public static synchronized void destroy() {
        if (sInstance == null) {
            return;
        }
        try {
            sInstance.stop();
        } finally {
            sInstance = null;
            Log.d(TAG, "destroyed");
        }
    }

    public static synchronized HdvcmManager getInstance() {
        return sInstance;
    }

    private void stop() {
        cancelDataTransfer();
        cancelDataTransferCallLog();
        mCore.destroy();
        mEventThread.quitSafely();
    }

    /***************************************
     * Events
     ***************************************/

    private void post(Runnable event) {
        mEventHandler.post(event);
    }

    /**
     * Turns the codes of the core into the listener's states. A code that maps to no state is
     * logged and dropped.
     */
    private final HdvcmCore.HdvcmCoreListener mCoreListener = new HdvcmCore.HdvcmCoreListener() {
        public void callState(final HdvcmCall call, final int state, final int reason) {
            post(new Runnable() {
                public void run() {
                    HdvcmCall.State cstate;
                    try {
                        cstate = HdvcmCall.State.fromInt(state);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "callState: " + e.getMessage());
                        return;
                    }
                    mListener.onCallStateChanged(call, cstate, reason);
                }
            });
        }

        public void registrationState(final int state, final int detail) {
            post(new Runnable() {
                public void run() {
                    HdvcmCore.RegistrationState rstate;
                    try {
                        rstate = HdvcmCore.RegistrationState.fromInt(state);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "registrationState: " + e.getMessage());
                        return;
                    }
                    onRegistrationAnswered(rstate);
                    mListener.onRegistrationStateChanged(rstate, detail);
                }
            });
        }

        public void remoteState(final HdvcmRemoteState remote) {
            post(new Runnable() {
                public void run() {
                    String body = remote.getBodyMsg();
                    HdvcmRemoteState.State rstate;
                    try {
                        rstate = HdvcmRemoteState.State.fromString(remote.getEventType(), body);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "remoteState: " + e.getMessage());
                        return;
                    }
                    mListener.onRemoteStateChanged(remote, rstate, body);
                }
            });
        }

        public void messageState(final int state, final String detail) {
            post(new Runnable() {
                public void run() {
                    Remote.MessageState mstate;
                    try {
                        mstate = Remote.MessageState.fromInt(state);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "messageState: " + e.getMessage());
                        return;
                    }
                    mListener.onMessageStateChanged(mstate, detail);
                }
            });
        }

        public void rssiNotified(final boolean on) {
            post(new Runnable() {
                public void run() {
                    mListener.onRssiNotified(on);
                }
            });
        }
    };

    /**
     * The wake lock that AlarmNotifyReceiver takes for a re-registration is released once the
     * base has answered it. A registration that succeeded ends the long retry.
     */
    private void onRegistrationAnswered(HdvcmCore.RegistrationState state) {
        switch (state) {
        case REGISTRATION_OK:
            HdvcmAlarm.cancelRegisterTimer(AlarmNotifyReceiver.NOTIFY_REGISTER_LONG_RETRY_INTENT_ACTION);
            HdvcmAlarm.releaseWakeLock();
            break;
        case REGISTRATION_FAILED:
        case REGISTRATION_TO:
        case REGISTRATION_FORBIDDEN:
            HdvcmAlarm.releaseWakeLock();
            break;
        default:
            break;
        }
    }

    /**
     * Called by the transfer tasks from their own threads. A null state (nothing was sent) is
     * dropped.
     */
    public void onDataTransferNotifiedForManager(final DataState state) {
        if (state == null) {
            return;
        }
        post(new Runnable() {
            public void run() {
                mListener.onDataTransferNotified(state);
            }
        });
    }

    /***************************************
     * Registration
     ***************************************/

    /**
     * Sets the base unit's address and the local SIP port. The result follows as
     * REGISTRATION_INITIALIZED.
     */
    public void initFromConf(String baseAddress, int localPort) throws HdvcmConfigException {
        mBaseAddress = baseAddress;
        mRemoteStateAllInfoReceived = false;
        try {
            mCore.init(baseAddress, localPort);
        } catch (HdvcmCoreException e) {
            throw new HdvcmConfigException(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Asks the base to register this handset under the given name; the answer carries the
     * extension number.
     */
    public void register2Base(String name) {
        mCore.sendRequest(HdvcmCore.REQUEST_REGISTER_NAME, name);
    }

    public void enableRegister(String ext) {
        enableRegister(ext, true);
    }

    public void enableRegister(String ext, boolean enable) {
        if (!enable) {
            mRemoteStateAllInfoReceived = false;
        }
        mCore.setRegister(ext, enable);
    }

    public void ChangeName2Base(String name) {
        mCore.sendRequest(HdvcmCore.REQUEST_CHANGE_NAME, name);
    }

    public void unregister2Base() {
        mCore.sendRequest(HdvcmCore.REQUEST_UNREGISTER);
    }

    /**
     * Tells the listener that a long retry of the registration starts.
     */
    public void registrationStateLongRetry() {
        post(new Runnable() {
            public void run() {
                mListener.onRegistrationStateChanged(HdvcmCore.RegistrationState.REGISTRATION_LONG_RETRY, 0);
            }
        });
    }

    public void setRemoteStateAllInfoReceived(boolean received) {
        mRemoteStateAllInfoReceived = received;
    }

    /***************************************
     * Calls
     ***************************************/

    /**
     * @return the new call, or null when it cannot be placed
     */
    public HdvcmCall newOutgoingCall(AddressType address, HdvcmCall.LineType lineType) {
        return mCore.invite(HdvcmCore.INVITE_CALL, address.getText().toString(), address.getDisplayedName(), lineType.getString());
    }

    public int acceptCall(HdvcmCall call) {
        return mCore.acceptCall(call);
    }

    public void terminateCall(HdvcmCall call) {
        mCore.terminateCall(call);
    }

    /**
     * @return 0 when the command is sent; the result follows as CALL_UPDATED
     */
    public int pauseCall(HdvcmCall call, CommandType command) {
        return mCore.sendCommand(call, command.ordinal());
    }

    /**
     * Takes back the held line as a new call.
     */
    public HdvcmCall resumeCall(HdvcmCall.LineType lineType) {
        return mCore.invite(HdvcmCore.INVITE_RESUME, null, null, lineType.getString());
    }

    public int sendDTMF(HdvcmCall call, String digits) {
        return mCore.sendDtmf(call, digits);
    }

    public int enterConference(HdvcmCall call, CommandType command) {
        return mCore.sendCommand(call, command.ordinal());
    }

    public int leaveConference(HdvcmCall call, CommandType command) {
        return mCore.sendCommand(call, command.ordinal());
    }

    public HdvcmCall bargeInCall(HdvcmCall.LineType lineType) {
        return mCore.invite(HdvcmCore.INVITE_BARGE_IN, null, null, lineType.getString());
    }

    public HdvcmCall tamAccessCall(HdvcmCall.LineType lineType) {
        return mCore.invite(HdvcmCore.INVITE_TAM_ACCESS, null, null, lineType.getString());
    }

    public int tamControl(HdvcmCall call, CommandType command) {
        return mCore.sendCommand(call, command.ordinal());
    }

    /***************************************
     * Audio
     ***************************************/

    /**
     * The microphone is muted while the user, the system or a DTMF sending asks for it.
     */
    private synchronized void applyMicMute() {
        mCore.muteMic(mMicMutedForUser || mMicMutedForSystem || mMicMutedForDTMF);
    }

    public synchronized void setMicMutedForUser(boolean on) {
        mMicMutedForUser = on;
        applyMicMute();
    }

    public synchronized boolean isMicMutedForUser() {
        return mMicMutedForUser;
    }

    /**
     * A mute with a delay above 0 is released by itself after that many milliseconds. Each call
     * replaces a pending release.
     */
    public synchronized void setMicMutedForSystem(boolean on, long delay) {
        mEventHandler.removeCallbacks(mReleaseSystemMute);
        mMicMutedForSystem = on;
        if (on && delay > 0) {
            mEventHandler.postDelayed(mReleaseSystemMute, delay);
        }
        applyMicMute();
    }

    /**
     * Same rule as setMicMutedForSystem.
     */
    public synchronized void setMicMutedForDTMF(boolean on, long delay) {
        mEventHandler.removeCallbacks(mReleaseDTMFMute);
        mMicMutedForDTMF = on;
        if (on && delay > 0) {
            mEventHandler.postDelayed(mReleaseDTMFMute, delay);
        }
        applyMicMute();
    }

    public synchronized void forceUnMuteMic() {
        mEventHandler.removeCallbacks(mReleaseSystemMute);
        mEventHandler.removeCallbacks(mReleaseDTMFMute);
        mMicMutedForUser = false;
        mMicMutedForSystem = false;
        mMicMutedForDTMF = false;
        applyMicMute();
    }

    public void setRssiNotifyEnabled(boolean enabled) {
        mCore.enableRssiNotify(enabled);
    }

    /***************************************
     * Data transfer
     ***************************************/

    /**
     * Uploads one file by FTP to the given folder of the base, under its own name.
     */
    private synchronized void uploadFile(String remotePath, String localPath) {
        mDataTransfer = new TransferFtpClient(mBaseAddress, TransferFtpClient.FTP_PORT_DEFAULT,
                TransferFtpClient.FTP_USERID_DEFAULT, TransferFtpClient.FTP_USERPASS_DEFAULT, true,
                remotePath + new File(localPath).getName(), localPath);
        mDataTransfer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void transferPhoneBookStart(String psTargets, boolean phoneBook, boolean picture) {
        mCore.sendRequest(HdvcmCore.REQUEST_PHONEBOOK_START, psTargets, String.valueOf(phoneBook), String.valueOf(picture));
    }

    public void transferPhoneBookData(String localCsvPath) {
        uploadFile(TransferFtpClient.FTP_REMOTE_PHONEBOOK_PATH, localCsvPath);
    }

    public void transferPhoneBookDataEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_PHONEBOOK_DATA_END);
    }

    public synchronized void transferPhoneBookPicture(List<DataTransferObject> list) {
        mDataTransfer = new TransferFtpClient(mBaseAddress, TransferFtpClient.FTP_PORT_DEFAULT,
                TransferFtpClient.FTP_USERID_DEFAULT, TransferFtpClient.FTP_USERPASS_DEFAULT, true, list);
        mDataTransfer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void transferPhoneBookPictureEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_PHONEBOOK_PICTURE_END);
    }

    public void transferPhoneBookEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_PHONEBOOK_END);
    }

    /**
     * The running upload stops after its current file, which is then removed from the base.
     */
    public synchronized void cancelDataTransfer() {
        if (mDataTransfer != null) {
            mDataTransfer.cancel(false);
            mDataTransfer = null;
        }
    }

    public void transferWallPaperStart(String psTargets) {
        mCore.sendRequest(HdvcmCore.REQUEST_WALLPAPER_START, psTargets);
    }

    public void transferWallPaper(String localPath) {
        uploadFile(TransferFtpClient.FTP_REMOTE_WALLPAPER_PATH, localPath);
    }

    public void transferWallPaperDataEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_WALLPAPER_DATA_END);
    }

    public void transferWallPaperEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_WALLPAPER_END);
    }

    public void transferMusicStart(String psTargets) {
        mCore.sendRequest(HdvcmCore.REQUEST_MUSIC_START, psTargets);
    }

    public void transferMusic(String localPath) {
        uploadFile(TransferFtpClient.FTP_REMOTE_MUSIC_PATH, localPath);
    }

    public void transferMusicDataEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_MUSIC_DATA_END);
    }

    public void transferMusicEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_MUSIC_END);
    }

    public void transferCancel() {
        mCore.sendRequest(HdvcmCore.REQUEST_TRANSFER_CANCEL);
    }

    /**
     * Downloads the base's file of the same name into localPath, which it replaces in any case,
     * so isDelete changes nothing here.
     */
    public synchronized void transferCallLogFile(String localPath, boolean isDelete) {
        mCallLogTransfer = new TransferFtpClient(mBaseAddress, TransferFtpClient.FTP_PORT_DEFAULT,
                TransferFtpClient.FTP_USERID_DEFAULT, TransferFtpClient.FTP_USERPASS_DEFAULT, true,
                TransferFtpClient.FTP_REMOTE_CALL_LOG_PATH + new File(localPath).getName(), localPath, true);
        mCallLogTransfer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public synchronized void cancelDataTransferCallLog() {
        if (mCallLogTransfer != null) {
            mCallLogTransfer.cancel(false);
            mCallLogTransfer = null;
        }
    }

    public void referenceCallLogRequest() {
        mCore.sendRequest(HdvcmCore.REQUEST_CALL_LOG);
    }

    public void referenceCallLogDataReceived() {
        mCore.sendRequest(HdvcmCore.REQUEST_CALL_LOG_RECEIVED);
    }

    public void referenceCallLogDelete(int count) {
        mCore.sendRequest(HdvcmCore.REQUEST_CALL_LOG_DELETE, Integer.toString(count));
    }

    public void referenceCallLogRequestEnd() {
        mCore.sendRequest(HdvcmCore.REQUEST_CALL_LOG_END);
    }

    /***************************************
     * Firmware
     ***************************************/

    public void transferFirmwareStart() {
        mCore.sendRequest(HdvcmCore.REQUEST_FIRMWARE_START);
    }

    /**
     * Checks that the base answers url. The result follows as TRANSFER_FIRMWARE_START or
     * TRANSFER_ERROR.
     */
    public void transferFirmwareVersion(String url) {
        transferFirmwareVersion(url, null);
    }

    /**
     * Same check, with the result given to l instead, when l is not null.
     */
    public void transferFirmwareVersion(String url, TransferHttpClient.BooleanResultListener l) {
        new TransferHttpClient(url, l).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads the firmware file to url. TRANSFER_END or an error follows.
     */
    public void transferFirmware(String url, String firmwarePath) {
        new TransferHttpClient(url, firmwarePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
