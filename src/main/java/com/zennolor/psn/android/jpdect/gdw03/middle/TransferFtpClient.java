/*
 * Runs one FTP job on an AsyncTask background thread: it downloads one remote file, uploads one
 * local file, or uploads each pending entry of a DataTransferObject list over a single session.
 * doInBackground picks the path from mIsGet and from whether a list was given. Each path opens an
 * FTPClient, checks the greeting reply, logs in, switches to binary and passive or active mode,
 * and then transfers. Failures are recorded in mErrorCode rather than thrown, and a final
 * DataState goes to the HdvcmManager singleton, after which done is set. Cancellation is checked
 * after each transfer, and the copy just written is then deleted.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager.DataTransferObject;
import com.zennolor.psn.android.jpdect.gdw03.middle.Remote.DataState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class TransferFtpClient extends AsyncTask<String, Integer, Boolean> {
    public static final int FTP_PORT_DEFAULT = 21;
    public static final String FTP_USERID_DEFAULT = "datftpuser";
    public static final String FTP_USERPASS_DEFAULT = "FTP_PASSWORD_PLACEHOLDER";
    public static final String FTP_REMOTE_PHONEBOOK_PATH = "/";
    public static final String FTP_REMOTE_CALL_LOG_PATH = "/";
    public static final String FTP_REMOTE_PHOTO_PATH = "/";
    public static final String FTP_REMOTE_MUSIC_PATH = "/";
    public static final String FTP_REMOTE_WALLPAPER_PATH = "/";

    private static final String TAG = "TransferFtpClient";

    /**
     * Connect timeout in milliseconds; the data and socket timeouts are set separately to 15000 ms
     * once connected.
     */
    private static final int FTP_TIMEOUT = 5000;

    private String mTargetAddress;
    private int mTargetPort;
    private boolean mPassive;

    private String mUserId;
    private String mUserPass;

    private String mTargetFile;
    private String mLocalFile;
    /**
     * Shared by send, receive, connect, sendFile and disconnect; each of them resets it to
     * TRANSFER_ERROR on entry, so it only holds the cause from the most recent call.
     */
    private DataState mErrorCode;
    private Context mContext;
    /**
     * Only the second constructor sets this; when it is non-null and mIsGet is false,
     * doInBackground uploads the list instead of mLocalFile.
     */
    private List<DataTransferObject> mDataTransferObjectList;
    private boolean mIsGet;

    /**
     * Replaced by each send, receive or connect call; in list mode connect, sendFile and
     * disconnect all work on the same instance.
     */
    FTPClient mFtp;

    /**
     * Set in the finally block of sendFiles, sendOneFile and receiveOneFile, so it also becomes
     * true on early returns.
     */
    public boolean done;

    /**
     * Single-file upload job: mLocalFile is the path read and mTargetFile the remote name passed
     * to storeFile.
     */
    public TransferFtpClient(String targetAddress, int targetPort, String userId, String userPass, boolean isPassive, String targetFile, String localFile) {
        this.mTargetAddress = targetAddress;
        this.mTargetPort = targetPort;
        this.mUserId = userId;
        this.mUserPass = userPass;
        this.mPassive = isPassive;
        this.mTargetFile = targetFile;
        this.mLocalFile = localFile;
        this.mIsGet = false;
    }

    /**
     * Multi-file upload job; remote names come from each entry's file name, so mTargetFile and
     * mLocalFile stay null.
     */
    public TransferFtpClient(String targetAddress, int targetPort, String userId, String userPass, boolean isPassive, List<DataTransferObject> list) {
        this.mTargetAddress = targetAddress;
        this.mTargetPort = targetPort;
        this.mUserId = userId;
        this.mUserPass = userPass;
        this.mPassive = isPassive;
        this.mDataTransferObjectList = list;
        this.mIsGet = false;
    }

    /**
     * With isGet true, mTargetFile is the remote file retrieved and mLocalFile the path written;
     * false behaves like the first constructor.
     */
    public TransferFtpClient(String targetAddress, int targetPort, String userId, String userPass, boolean isPassive, String targetFile, String localFile, boolean isGet) {
        this.mTargetAddress = targetAddress;
        this.mTargetPort = targetPort;
        this.mUserId = userId;
        this.mUserPass = userPass;
        this.mPassive = isPassive;
        this.mTargetFile = targetFile;
        this.mLocalFile = localFile;
        this.mIsGet = isGet;
    }

    /**
     * Uploads in a fresh session and returns storeFile's result; the cause of any failure is left
     * in mErrorCode for sendOneFile to report.
     */
    public boolean send() {
        boolean ret = false;
        InputStream input = null;
        try {
            // Preset so that a false storeFile result followed by a positive reply still reports
            // TRANSFER_ERROR.
            mErrorCode = DataState.TRANSFER_ERROR;

            // open local file
            input = new FileInputStream(mLocalFile);

            // FTP connect
            mFtp = new FTPClient();
            // The local file is already open, so a missing file lands in the FileNotFoundException
            // branch before any connection is attempted.
            mFtp.setConnectTimeout(FTP_TIMEOUT);
            mFtp.connect(mTargetAddress, mTargetPort);

            // The greeting reply is checked here; a code outside 200-299 is thrown as a plain
            // Exception and maps to TRANSFER_ERROR.
            int reply = mFtp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                throw new Exception("Connect Status:"+String.valueOf(reply));
            }

            // Login
            if (!mFtp.login(mUserId, mUserPass)) {
                throw new Exception("Login fail");
            }

            // Change Type to binary
            mFtp.setFileType(FTPClient.BINARY_FILE_TYPE);

            // Change Mode
            if(mPassive) {
                // The mode must be chosen before storeFile, since it decides who opens the data
                // connection for the transfer.
                mFtp.enterLocalPassiveMode();
            } else {
                mFtp.enterLocalActiveMode();
            }
            mFtp.setDataTimeout(15000);
            mFtp.setSoTimeout(15000);

            // Send File
            ret = mFtp.storeFile(mTargetFile,input);
            // storeFile blocks until the upload ends, so a cancel is only seen afterwards; the
            // remote copy is then deleted while ret can still be true.
            if(isCancelled()) {
                Log.d(TAG, "data transfer cancelled. delete file...");
                mFtp.deleteFile(mTargetFile);
                mErrorCode = DataState.TRANSFER_END;
            }
            // After a cancel, this reply belongs to deleteFile rather than storeFile.
            reply = mFtp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                throw new Exception("Send Status:"+String.valueOf(reply));
            }

            // Logout
            mFtp.logout();

            // Disconnect
            mFtp.disconnect();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Local file open error. mLocalFile=" + mLocalFile);
            mErrorCode = DataState.TRANSFER_ERROR_FILE_ACCESS;
        } catch (SocketException e) { // connect error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
        } catch (IOException e) { // Send error
            mErrorCode = DataState.TRANSFER_ERROR_FILE_ACCESS;
            e.printStackTrace();
        } catch (Exception e) { // connect reply error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
        } finally {
            if(input!=null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            // Closes the socket on every exit that skipped the normal disconnect; after a normal
            // disconnect isConnected is false and this is skipped.
            if(mFtp!=null && mFtp.isConnected()) {
                try {
                    mFtp.disconnect();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return ret;
    }

    /**
     * Opens and logs in the session shared by sendFiles; returns true only when all setup steps
     * passed. It leaves the data and socket timeouts to sendFile.
     */
    private boolean connect(){
        boolean ret = false;
        mErrorCode = DataState.TRANSFER_ERROR;
        try{
            mFtp = new FTPClient();
            mFtp.setConnectTimeout(FTP_TIMEOUT);
            mFtp.connect(mTargetAddress, mTargetPort);

            int reply = mFtp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                throw new Exception("Connect Status:"+String.valueOf(reply));
            }

            // Login
            if (!mFtp.login(mUserId, mUserPass)) {
                throw new Exception("Login fail");
            }

            // Change Type to binary
            mFtp.setFileType(FTPClient.BINARY_FILE_TYPE);

            // Change Mode
            if(mPassive) {
                mFtp.enterLocalPassiveMode();
            } else {
                mFtp.enterLocalActiveMode();
            }
            ret = true;
        } catch (SocketException e) { // connect error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
        } catch (Exception e) { // connect reply error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Logs out and returns false only if logout throws; the finally block closes the socket on
     * both outcomes. sendFiles reads mErrorCode only after a false return.
     */
    private boolean disconnect(){
        mErrorCode = DataState.TRANSFER_ERROR;
        try{
            mFtp.logout();
        } catch (IOException e) { // disconnect error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
            return false;
        } finally {
            if (mFtp.isConnected()) {
                try {
                    mFtp.disconnect();
                } catch (IOException ioe) {
                    // ignore
                }
            }
        }
        return true;
    }

    /**
     * Uploads one list entry over the session opened by connect, without opening or closing it.
     * The remote path is "/" plus the local file name, e.g. /sdcard/DCIM/a.jpg becomes /a.jpg.
     */
    private boolean sendFile(DataTransferObject data){
        boolean ret = false;
        InputStream input = null;
        Log.d(TAG, "sendFile() send start next file filePath=" + data.getDataTransferAbsolutePath());
        try {
            mErrorCode = DataState.TRANSFER_ERROR;

            // open local file
            input = new FileInputStream(data.getDataTransferAbsolutePath());

            File file = new File(data.getDataTransferAbsolutePath());
            String filename = file.getName();
            // Two entries with the same file name in different directories map to the same remote
            // path.
            String dst = "/"+filename;
            // Set for every file because they apply to each data transfer of the shared session.
            mFtp.setDataTimeout(15000);
            mFtp.setSoTimeout(15000);

            // Send File
            ret = mFtp.storeFile(dst, input);
            // As in send, the remote copy is deleted after a cancel and mErrorCode becomes
            // TRANSFER_END.
            if(isCancelled()) {
                Log.d(TAG, "data transfer cancelled. delete file...");
                mFtp.deleteFile(dst);
                mErrorCode = DataState.TRANSFER_END;
            }
            int reply = mFtp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                throw new Exception("Send Status:"+String.valueOf(reply));
            }

        } catch (FileNotFoundException e) {
            Log.w(TAG, "Local file open error. mLocalFile=" + mLocalFile);
            mErrorCode = DataState.TRANSFER_ERROR_FILE_ACCESS;
        } catch (IOException e) { // Send error
            mErrorCode = DataState.TRANSFER_ERROR_FILE_ACCESS;
            e.printStackTrace();
        } catch (Exception e) { // connect reply error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
        } finally {
            if(input!=null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return ret;
    }

    /**
     * The mode is chosen by the constructor, and mIsGet wins over a list; urls is not read. States
     * reach the caller through HdvcmManager, and the returned Boolean is true in receive mode and
     * null otherwise.
     */
    @Override
    protected Boolean doInBackground(String ... urls){
        if(mIsGet) {
            receiveOneFile();
            return true;
        } else {
            if(mDataTransferObjectList == null) {
                sendOneFile();
            } else {
                sendFiles();
            }
        }
        return null;
    }

    /**
     * Uploads, in list order, each entry that is a target and not yet transferred, marking it on
     * success so a later run with the same list skips it. Each success sends TRANSFER_PROGRESS,
     * and the first failure stops the loop with mErrorCode.
     */
    private DataState sendFiles(){
        DataState state = null;
        try{
            if(!connect()) {
                state = mErrorCode;
                return state;
            }
            for(DataTransferObject obj : mDataTransferObjectList) {
                if(obj.isTarget() && !obj.isTransfered()) {
                    boolean ret = sendFile(obj);
                    // A file stored just before a cancel returns true but has already been deleted
                    // remotely, so it is not marked transferred.
                    obj.setTransfered(ret && mErrorCode != DataState.TRANSFER_END);
                    if(!ret) {
                        state = mErrorCode;
                        return state;
                    } else {
                        // TRANSFER_END together with isCancelled means sendFile saw the cancel;
                        // the loop stops and the finally block reports.
                        if(mErrorCode == DataState.TRANSFER_END && isCancelled()) {
                            return mErrorCode;
                        }
                        state = DataState.TRANSFER_PROGRESS;
                        HdvcmManager.getInstance().onDataTransferNotifiedForManager(state);
                    }
                }
            }
        }finally{
            // mFtp is non-null here because connect assigns it before anything that can throw.
            if(mFtp.isConnected()) {
                if(!disconnect()) {
                    state = mErrorCode;
                } else if(state == null || state == DataState.TRANSFER_PROGRESS) {
                    state = DataState.TRANSFER_END;
                }
            }
            HdvcmManager.getInstance().onDataTransferNotifiedForManager(state);
            done=true;
        }
        return state;
    }

    /**
     * Reports exactly one final state to the manager and then sets done, whether the task was
     * cancelled before starting, succeeded or failed.
     */
    private DataState sendOneFile(){
        DataState state = DataState.TRANSFER_ERROR;
        try{
            if(isCancelled())  {
                Log.d(TAG, "data transfer cancelled.");
                // The finally block reports this TRANSFER_END even though the method returns null.
                state =DataState.TRANSFER_END;
                return null;
            } else {
                if(send()) {
                    // After a cancel, send can return true once the remote copy has been deleted;
                    // that case also reports TRANSFER_END.
                    state = DataState.TRANSFER_END;
                } else {
                    state = mErrorCode;
                }
            }

        } finally {
            HdvcmManager.getInstance().onDataTransferNotifiedForManager(state);
            done=true;
        }
        return state;
    }

    /**
     * Downloads mTargetFile into mLocalFile in a fresh session, with the same setup, error mapping
     * and cleanup as send.
     */
    public boolean receive() {
        boolean ret = false;
        OutputStream output = null;
        try {
            mErrorCode = DataState.TRANSFER_ERROR;

            // open local file
            File file = new File(mLocalFile);
            // FileOutputStream creates or truncates the local file before the connection is tried.
            output = new FileOutputStream(mLocalFile);

            // FTP connect
            mFtp = new FTPClient();
            mFtp.setConnectTimeout(FTP_TIMEOUT);
            mFtp.connect(mTargetAddress, mTargetPort);

            int reply = mFtp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                throw new Exception("Connect Status:"+String.valueOf(reply));
            }

            // Login
            if (!mFtp.login(mUserId, mUserPass)) {
                throw new Exception("Login fail");
            }

            // Change Type to binary
            mFtp.setFileType(FTPClient.BINARY_FILE_TYPE);

            // Change Mode
            if(mPassive) {
                mFtp.enterLocalPassiveMode();
            } else {
                mFtp.enterLocalActiveMode();
            }
            mFtp.setDataTimeout(15000);
            mFtp.setSoTimeout(15000);

            // Receive File
            ret = mFtp.retrieveFile(mTargetFile,output);
            // On a cancel, the local copy is deleted instead of the remote file.
            if(isCancelled()) {
                Log.d(TAG, "data transfer cancelled. delete file...");
                file.delete();
                mErrorCode = DataState.TRANSFER_END;
            }
            // file.delete makes no server call, so this reply always belongs to retrieveFile.
            reply = mFtp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                throw new Exception("Send Status:"+String.valueOf(reply));
            }

            // Logout
            mFtp.logout();

            // Disconnect
            mFtp.disconnect();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Local file open error. mLocalFile=" + mLocalFile);
            mErrorCode = DataState.TRANSFER_ERROR_FILE_ACCESS;
        } catch (SocketException e) { // connect error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
        } catch (IOException e) { // Send error
            mErrorCode = DataState.TRANSFER_ERROR_FILE_ACCESS;
            e.printStackTrace();
        } catch (Exception e) { // connect reply error
            mErrorCode = DataState.TRANSFER_ERROR;
            e.printStackTrace();
        } finally {
            if(output!=null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if(mFtp!=null && mFtp.isConnected()) {
                try {
                    mFtp.disconnect();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return ret;
    }

    /**
     * Download counterpart of sendOneFile with the same reporting: one final state goes to the
     * manager, then done is set.
     */
    private DataState receiveOneFile(){
        DataState state = DataState.TRANSFER_ERROR;
        try{
            if(isCancelled())  {
                Log.d(TAG, "data transfer cancelled.");
                state =DataState.TRANSFER_END;
                return null;
            } else {
                if(receive()) {
                    state = DataState.TRANSFER_END;
                } else {
                    state = mErrorCode;
                }
            }

        } finally {
            HdvcmManager.getInstance().onDataTransferNotifiedForManager(state);
            done=true;
        }
        return state;
    }
}
