/*
 * Runs one HTTP request off the main thread as an AsyncTask: the listener constructor sets up a
 * GET whose success is a 200 answer, and the file constructor sets up a POST that streams a local
 * file. doInBackground picks the path by mIsUpload and reports the outcome as a DataState to
 * HdvcmManager, or for a GET with a listener to that listener instead. The Boolean result mirrors
 * that outcome. Execute parameters are ignored, because the URL and file come only from the
 * constructor.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.os.AsyncTask;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.middle.Remote.DataState;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP counterpart of TransferFtpClient for the firmware update: a GET of the base unit's version
 * script, or a POST of the firmware file to its upload script. HTTP 200 means success.
 */
public class TransferHttpClient extends AsyncTask<String, Integer, Boolean> {

    /**
     * Receives the result of a GET instead of the manager.
     */
    public interface BooleanResultListener {
        /**
         * Called on the background thread, not the UI thread, because doInBackground calls it
         * directly.
         */
        void onComplete(boolean result);
    }

    private static final String TAG = "TransferHttpClient";

    /**
     * In milliseconds; used as the connect timeout for both requests and as the GET read timeout.
     */
    private static final int HTTP_TIMEOUT = 5000;
    /**
     * Read timeout of the POST, so the answer may take up to 60 seconds after the whole file has
     * been sent.
     */
    private static final int HTTP_UPLOAD_TIMEOUT = 60000;

    private String mUrl;
    private String mLocalFile;
    private boolean mIsUpload;
    private BooleanResultListener mListener;

    /**
     * A GET. Without a listener the result goes to the manager as TRANSFER_FIRMWARE_START or
     * TRANSFER_ERROR.
     */
    public TransferHttpClient(String url, BooleanResultListener listener) {
        this.mUrl = url;
        this.mListener = listener;
        this.mIsUpload = false;
    }

    /**
     * A POST of localFile. The result goes to the manager as TRANSFER_END, TRANSFER_ERROR or,
     * when the file cannot be read, TRANSFER_ERROR_FILE_ACCESS.
     */
    public TransferHttpClient(String url, String localFile) {
        this.mUrl = url;
        this.mLocalFile = localFile;
        this.mIsUpload = true;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (mIsUpload) {
            DataState state = upload();
            HdvcmManager.getInstance().onDataTransferNotifiedForManager(state);
            // True only for TRANSFER_END; both error states give false.
            return state == DataState.TRANSFER_END;
        }
        boolean result = requestGet();
        // With a listener the manager hears nothing of this GET; without one a 200 becomes
        // TRANSFER_FIRMWARE_START.
        if (mListener != null) {
            mListener.onComplete(result);
        } else {
            HdvcmManager.getInstance().onDataTransferNotifiedForManager(result ? DataState.TRANSFER_FIRMWARE_START : DataState.TRANSFER_ERROR);
        }
        return result;
    }

    private boolean requestGet() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setConnectTimeout(HTTP_TIMEOUT);
            con.setReadTimeout(HTTP_TIMEOUT);
            // getResponseCode sends the request and waits for the answer; any code other than 200
            // gives false, as does any IOException.
            int code = con.getResponseCode();
            Log.d(TAG, "GET " + mUrl + " : " + code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Log.w(TAG, "GET " + mUrl + " failed: " + e);
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private DataState upload() {
        HttpURLConnection con = null;
        InputStream input = null;
        try {
            // A null path takes the FileNotFoundException branch, so it is reported as
            // TRANSFER_ERROR_FILE_ACCESS just like an unreadable file.
            if (mLocalFile == null) {
                throw new FileNotFoundException("no firmware file");
            }
            // The file is opened before connecting, so a missing file never reaches the network.
            input = new FileInputStream(mLocalFile);
            con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setConnectTimeout(HTTP_TIMEOUT);
            con.setReadTimeout(HTTP_UPLOAD_TIMEOUT);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/octet-stream");
            // Chunk length 0 picks the default chunk size, so the body is streamed without
            // buffering the whole file or knowing its length.
            con.setChunkedStreamingMode(0);
            OutputStream output = con.getOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
            // Closing the stream ends the chunked body; getResponseCode then reads the answer.
            output.close();
            int code = con.getResponseCode();
            Log.d(TAG, "POST " + mUrl + " : " + code);
            return (code == HttpURLConnection.HTTP_OK) ? DataState.TRANSFER_END : DataState.TRANSFER_ERROR;
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Local file open error. mLocalFile=" + mLocalFile);
            return DataState.TRANSFER_ERROR_FILE_ACCESS;
        } catch (IOException e) {
            Log.w(TAG, "POST " + mUrl + " failed: " + e);
            return DataState.TRANSFER_ERROR;
        } finally {
            // Close failures are ignored so that the state chosen above is still returned.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
