/*
 * Maps each ERROR_CODE to how it is presented, as an alert dialog, a status bar notification or
 * both, and drives that display. The constructor fills a static table of ErrorData entries.
 * startErrorView looks up the entry, closes any dialog it holds, builds and shows a new one
 * through createDialog, and posts a notification unless the call is a re-display. The code and
 * extra text of the current dialog are kept so startErrorReview can rebuild it. endErrorView, or
 * the dialog's own OK and cancel callbacks, clear that state, and in limited mode E5_09_2 and
 * E2_04 take their own paths before the general one.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.manager;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.notify.NotificationReceiver;
import com.zennolor.psn.android.jpdect.gdw03.notify.PhoneNotification;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.BrankActivity;

import java.util.EnumMap;

/**
 * Holds at most one error dialog at a time in mDialog; every path that starts a dialog error first
 * closes any dialog already held.
 */
public class ErrorView {
    
    /**
     * Button layout of a dialog; createDialog builds a dialog only for OK_ONLY and returns without
     * one for any other value.
     */
    private enum ERROR_BUTTON_TYPE{
        NONE,
        OK_ONLY,
        CANCEL_SELECT_BASE,
        CANCEL_SHOW_TABLE,
        
    }
    
    /**
     * One row of the error table: the code, the text appended to messages (for example "E2-03"),
     * the string resource ids for the dialog and the status bar, and which outputs are used. In
     * the table each false display flag is paired with an id of 0, and two codes can share a code
     * string, as E2_03 and E2_03_2 both show "E2-03".
     */
    class ErrorData{
     ERROR_CODE mCode;
     String mCodeString;
     int mDialogId;
     int mStatusBarId;
     boolean mIsDialog;
     boolean mIsStatusBar;
     /**ティッカー表示の有無を示す*/
     boolean mIsTicker;
     /**ボタン表示の種類*/
     ERROR_BUTTON_TYPE mType;
     ErrorData(ERROR_CODE code,
            String codeString,
            int id,
            int statusBarId,
            boolean dlalog,
            boolean statusBar,
            boolean isTicker,
            ERROR_BUTTON_TYPE type){
            
            mCode = code;
            mCodeString = codeString;
            mDialogId = id;
            mStatusBarId = statusBarId;
            mIsDialog = dlalog;
            mIsStatusBar = statusBar;
            mIsTicker = isTicker;
            mType = type;
        }
        
        
        public ERROR_CODE getCode() {
            return mCode;
        }
        
        
        public String getCodeString() {
            return mCodeString;
        }
        
        
        public int getDialogId() {
            return mDialogId;
        }
        
        
        public int getStatusBarId() {
            return mStatusBarId;
        }
        
        
        public boolean isDialog() {
            return mIsDialog;
        }
        
        
        public boolean isStatusBar() {
            return mIsStatusBar;
        }

        public boolean isTicker() {
            return mIsTicker;
        }

        public ERROR_BUTTON_TYPE getType(){
            return mType;
        }
        
        
    }
    
    
    /**エラー画面を管理するマップ*/
    static private EnumMap<ERROR_CODE, ErrorData> mErrorDatas = null;
    /**表示中のエラーデータの保持*/
    private ErrorData mVisibleErrorData= null;
    /**
     * The dialog currently held; createDialog assigns it, and endErrorView and the dialog's own
     * callbacks set it back to null. It can be non-null but not shown, as in the limited-mode
     * E2_04 path.
     */
    private AlertDialog mDialog;
    /**エラーコード用の追加情報*/
    private String  mExtra;
    /** ModelInterfaceのインスタンス保持用メンバ */
    protected ModelInterface mModelInterface = ModelInterface.getInstance();
    private String TAG = "TGDECT-ErrorView";
    
    // インターナショナルダイアログを表示したらTrue
    private boolean isInterNationalDialog = false;
    /**
     * Fills the static table with one entry for every ERROR_CODE value. Because the map is static
     * and only built here, the static getString and getResourceId need an ErrorView to have been
     * constructed first; each new instance replaces the map with an equal one.
     */
    public ErrorView(){
        mErrorDatas = new EnumMap<ERROR_CODE, ErrorData>(ERROR_CODE.class);
        
        mErrorDatas.put(ERROR_CODE.E1_01,
                new ErrorData(ERROR_CODE.E1_01, "E1-01", 0, R.string.error_string_01,false, true, true,ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.E1_02,
                new ErrorData(ERROR_CODE.E1_02, "E1-02", 0, R.string.error_string_01,false, true, true,ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.E1_04,
                new ErrorData(ERROR_CODE.E1_04, "E1-04", 0, R.string.error_string_02,false, true, true,ERROR_BUTTON_TYPE.NONE));
        // Dialog and notification may use different texts: E1_05 shows error_string_03 in its
        // dialog but error_string_04 in the notification.
        mErrorDatas.put(ERROR_CODE.E1_05,
                new ErrorData(ERROR_CODE.E1_05, "E1-05", R.string.error_string_03, R.string.error_string_04, true, true,true,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E1_06,
                new ErrorData(ERROR_CODE.E1_06, "E1-06", R.string.error_string_04, R.string.error_string_04, true, true,true,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E2_01,
                new ErrorData(ERROR_CODE.E2_01, "E2-01", R.string.error_string_05, R.string.error_string_05, true, true,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E2_02,
                new ErrorData(ERROR_CODE.E2_02, "E2-02", 0, R.string.error_string_06,false, true, true,ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.E2_03,
                new ErrorData(ERROR_CODE.E2_03, "E2-03", R.string.error_string_06, R.string.error_string_06, true,true, false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E2_03_2,
                new ErrorData(ERROR_CODE.E2_03_2, "E2-03", 0, R.string.error_string_06, false, true,true,ERROR_BUTTON_TYPE.NONE));
        // E2_04 is dialog only, with no notification, and in limited mode startErrorView handles
        // it in its own branch.
        mErrorDatas.put(ERROR_CODE.E2_04,
                new ErrorData(ERROR_CODE.E2_04, "E2-04", R.string.error_string_07, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E3_01,
                new ErrorData(ERROR_CODE.E3_01, "E3-01", R.string.error_string_08, R.string.error_string_08, true, true, false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E4_01,
                new ErrorData(ERROR_CODE.E4_01, "E4-01", 0, R.string.error_string_10,false, true,true, ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.E4_02,
                new ErrorData(ERROR_CODE.E4_02, "E4-02", 0, R.string.error_string_10,false, true, true,ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.E4_03,
                new ErrorData(ERROR_CODE.E4_03, "E4-03", 0, R.string.error_string_12,false, true,true, ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.E5_01,
                new ErrorData(ERROR_CODE.E5_01, "E5-01", R.string.error_string_13, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_02,
                new ErrorData(ERROR_CODE.E5_02, "E5-02", R.string.error_string_14, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_03,
                new ErrorData(ERROR_CODE.E5_03, "E5-03", R.string.error_string_15, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_04,
                new ErrorData(ERROR_CODE.E5_04, "E5-04", R.string.error_string_18, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_05,
                new ErrorData(ERROR_CODE.E5_05, "E5-05", R.string.error_string_17, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_06,
                new ErrorData(ERROR_CODE.E5_06, "E5-06", R.string.error_string_18, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_07,
                new ErrorData(ERROR_CODE.E5_07, "E5-07", R.string.error_string_19, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_08,
                new ErrorData(ERROR_CODE.E5_08, "E5-08", R.string.error_string_17, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E5_09,
                new ErrorData(ERROR_CODE.E5_09, "E5-09", R.string.error_string_29, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        
        // E5_09_2 is the international dialog; createDialog never appends its code string, and in
        // limited mode it is shown only while the stored setting is not 1.
        mErrorDatas.put(ERROR_CODE.E5_09_2,
                new ErrorData(ERROR_CODE.E5_09_2, "E5-09_2", R.string.reg_landline_message, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        
        mErrorDatas.put(ERROR_CODE.E6_01,
                new ErrorData(ERROR_CODE.E6_01, "E6-01", R.string.error_string_20, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E6_02,
                new ErrorData(ERROR_CODE.E6_02, "E6-02", R.string.error_string_21, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E6_03,
                new ErrorData(ERROR_CODE.E6_03, "E6-03", R.string.error_string_30, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E7_01,
                new ErrorData(ERROR_CODE.E7_01, "E7-01", R.string.error_string_20, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E7_02,
                new ErrorData(ERROR_CODE.E7_02, "E7-02", R.string.error_string_20, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E7_03,
                new ErrorData(ERROR_CODE.E7_03, "E7-03", R.string.error_string_20, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        mErrorDatas.put(ERROR_CODE.E7_04,
                new ErrorData(ERROR_CODE.E7_04, "E7-04", R.string.error_string_20, 0, true, false,false,ERROR_BUTTON_TYPE.OK_ONLY));
        // S1 entries are notification only; in limited mode their code string is left off the
        // notification text.
        mErrorDatas.put(ERROR_CODE.S1_01,
                new ErrorData(ERROR_CODE.S1_01, "S1-01", 0, R.string.error_string_22,false, true, false,ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.S1_02,
                new ErrorData(ERROR_CODE.S1_02, "S1-02", 0, R.string.error_string_23,false, true,true, ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.S1_03,
                new ErrorData(ERROR_CODE.S1_03, "S1-03", 0, R.string.error_string_24,false, true, true,ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.S1_04,
                new ErrorData(ERROR_CODE.S1_04, "S1-04", 0, R.string.error_string_25,false, true,false, ERROR_BUTTON_TYPE.NONE));
        mErrorDatas.put(ERROR_CODE.S1_05,
                new ErrorData(ERROR_CODE.S1_05, "S1-05", 0, R.string.error_string_26,false, true, true,ERROR_BUTTON_TYPE.NONE));
    }
    /**
     * エラーダイアログを生成する
     * @param context
     * @param errorData
     * @param extra  追加の文字列
     */
    private void createDialog(Context context,ErrorData errorData,String extra){
        // Without a context no string can be loaded, so no dialog is created and mDialog keeps its
        // value.
        if( context == null) {
            return;
        }
        if(!errorData.isDialog()){
            return;
        }
        String message  = context.getString(errorData.getDialogId());
        // Extra text is joined with a space, and a null or empty extra adds nothing. Example:
        // extra "0312" for E1_05 gives the message, then " 0312", then "\n(E1-05)".
        if((extra != null) && !extra.isEmpty()){
            message = message + " " + extra; 
        }
        
        // インターナショナルダイアログにはエラーコードを付けない
        if (errorData.getCode() == ERROR_CODE.E5_09_2) {
            // Records that the international dialog was built; only resetInterNationalDialogState
            // clears this flag, and isInterNationalDialogShown reports it.
            isInterNationalDialog = true;

        } else {
            message = message + "\n(" + errorData.getCodeString() + ")";
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.warning)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(message);

        // Every table entry with a dialog uses OK_ONLY; any other type returns here and leaves
        // mDialog unchanged.
        switch(errorData.getType()){
        case OK_ONLY:
            dialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The identity check makes a callback act only for the dialog still
                            // held in mDialog, so a dialog that has been replaced or dropped
                            // neither reports DIALOG_OK nor clears the newer state.
                            if( mDialog == dialog){
                                // Tapping OK is reported to ViewManager as DIALOG_OK, then the
                                // held dialog, error and extra are cleared so startErrorReview has
                                // nothing to rebuild.
                                ViewManager.getInstance().softKeyPress(VIEW_ITEM.DIALOG_OK);
                                mDialog = null;
                                mVisibleErrorData = null;
                                mExtra = "";
                            }
                        }
                    });
            dialogBuilder
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            if( mDialog == dialog){
                                // Cancelling, such as with the back key, is reported and cleared
                                // the same way as OK.
                                ViewManager.getInstance().softKeyPress(VIEW_ITEM.DIALOG_OK);
                                mDialog = null;
                                mVisibleErrorData = null;
                                mExtra = "";
                            }
                        }
                    });
            mDialog = dialogBuilder.create();
            // Touches outside do not cancel the dialog, so it closes only through OK, a cancel
            // such as the back key, or endErrorView.
            mDialog.setCanceledOnTouchOutside(false);
            break;

        default:
            return;
        }
    }
    /**
     * エラー（ステータスバー）表示を開始する
     * @param context
     * @param errorCode
     * @param extra
     * @param review  再表示の場合はtrue（通知を出さない）
     */
    public void startErrorView(Context context,
                       ERROR_CODE  errorCode,
                       String      extra,
                       boolean     review
                       ){
        Log.d(TAG, "startErrorView start");
        ErrorData data = mErrorDatas.get(errorCode);
        // Only a code missing from the table, such as null, yields no entry; EnumMap.get returns
        // null for a null key.
        if( data == null){
            Log.d(TAG, "mErrorDatas is null");
            return;
        }
        
        boolean isShown = false;
        
        // インターナショナルダイアログは一度だけ表示する
        if (mModelInterface.isLimited() && errorCode == ERROR_CODE.E5_09_2) {
            // In limited mode the international dialog is shown only while the setting
            // internationalnumberdialog is not 1, with 0 passed as the default. Once
            // setInterNationalDialogFlag has written 1, or when there is no context to read the
            // setting, the call returns before any dialog or notification.
            if (context != null) {
                if (1 != GeneralSettingsUtility.getInt(context.getContentResolver(),
                        "internationalnumberdialog", 0)) {
                    Log.d(TAG, "InternationalDialog show");

                    // エラーを表示
                } else {
                    // エラーを表示しない
                    Log.d(TAG, "InternationalDialog don't show");
                    return;
                }
            } else {
                // エラーを表示しない
                Log.d(TAG, "InternationalDialog don't show");
                return;
            }
        }

        // E2-04はダイアログが既に出ていた場合のみ再表示し、通知は出さない
        if (mModelInterface.isLimited() && errorCode == ERROR_CODE.E2_04) {
            // If a dialog was held it is closed and the new one is shown; if none was held the
            // dialog is still built and its state recorded, but not shown. Example: a first E2_04
            // with no dialog leaves mDialog set but hidden; a second E2_04 finds it, sets isShown,
            // closes it and shows a new one.
            if (data.isDialog()) {
                // 既にダイアログを出ているの場合、一回閉じる
                if (mDialog != null) {
                    isShown = true;
                    Log.d(TAG, "mDialog is not null");
                    endErrorView();
                }
                // ダイアログを出す
                // 変数保持
                mVisibleErrorData = data;
                mExtra = extra;
                if (context != null) {
                    createDialog(context, data, extra);
                    if (mDialog != null && isShown == true) {
                        mDialog.show();
                        Log.d(TAG, "show dialog");
                    }
                }
                // Returning here skips the general path, so this branch never posts a
                // notification.
                return;
            }
        }

        // General dialog path: the held dialog is closed before the code and extra are recorded,
        // because endErrorView clears mVisibleErrorData; recording them lets startErrorReview
        // rebuild the same dialog later.
        if(data.isDialog()){
            // 既にダイアログを出ているの場合、一回閉じる
            if( mDialog != null){
                Log.d(TAG, "mDialog is not null");
                endErrorView();
            }
            //変数保持
            mVisibleErrorData = data;
            mExtra = extra;
            
            //ダイアログ出力
            if( context != null){
                createDialog(context,data,extra);
                // createDialog leaves mDialog null when it builds nothing, so only a built dialog
                // is shown.
                if(mDialog != null){
                    mDialog.show();
                    Log.d(TAG, "show dialog");
                }
            }
        }

        // Notification strings and the PendingIntent use the application context rather than the
        // caller's, so a null context still posts the notification.
        Context appContext = MyApplication.getInstance();

        // A re-display from startErrorReview passes review as true, so the notification is posted
        // only on the first call.
        if( data.isStatusBar()&& !review ){
            Log.d(TAG, "sent intent for notification");
            // PendingIntentを作成
            Intent notifyIntent = new Intent("com.zennolor.psn.android.jpdect.gdw03.notify.NOTIFY_NO_NOTIFY_INTENT_ACTION");
            notifyIntent.setClass(ModelInterface.getInstance().getAppContext(), NotificationReceiver.class);
            notifyIntent.setClass(ModelInterface.getInstance().getAppContext(), BrankActivity.class);
            // getActivity with FLAG_IMMUTABLE gives a PendingIntent whose intent cannot be changed
            // by whoever fires it; it opens BrankActivity, the class set last on the intent.
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notifyIntent,
                    PendingIntent.FLAG_IMMUTABLE);


            // The ticker text stays null for entries with isTicker false; otherwise it is the
            // status bar string with the code appended by the same rule as statusString.
            String errorString = null;
            if(data.isTicker()){
                errorString = appContext.getString(data.getStatusBarId());
                // limitedの場合、S1系にはコードを付けない
                if(ModelInterface.getInstance().isLimited() ){
                    if(!data.getCodeString().startsWith("S1-")){
                        errorString = errorString + " (" + data.getCodeString() + ")";
                    }
                }else{
                        errorString = errorString + " (" + data.getCodeString() + ")";
                }
            }

            // The notification's content text is always built, with the same suffix rule as the
            // ticker.
            String statusString = appContext.getString(data.getStatusBarId());
            // limitedの場合、S1系にはコードを付けない
            if(ModelInterface.getInstance().isLimited() ){
                if(!data.getCodeString().startsWith("S1-")){
                    statusString = statusString + " (" + data.getCodeString() + ")";
                }
                
            }else{
                    statusString = statusString + " (" + data.getCodeString() + ")";
            }
            
            // 通知を表示
            PhoneNotification.getInstance().startNotification(
                    1,
                    errorString,
                    R.drawable.draw_01_005_1,
                    R.drawable.draw_01_005_2,
                    appContext.getString(R.string.app_name),
                    statusString,
                    0,
                    false,
                    contentIntent
                    );
        }
    }
    /**
     * Rebuilds the last recorded error with its extra, as a review so no notification is posted
     * again. It does nothing once the dialog has been answered, cancelled or closed, since each of
     * those clears mVisibleErrorData.
     */
    public void startErrorReview(Context context){
        if(mVisibleErrorData == null){
            return;
        }
        startErrorView(context,mVisibleErrorData.getCode(), mExtra,true);
    }
    public void endErrorView(){
        if(mDialog == null){
            return;
        }
        // Any exception from cancel is ignored so the state below is still cleared.
        try {
            mDialog.cancel();
        } catch (Exception e) {
            // 例外は無視する
        }

        // mExtra is not cleared here; it is overwritten when the next error is recorded.
        mDialog = null;
        mVisibleErrorData = null;
    }
    
    /**
     * インターナショナルダイアログ表示した状態のフラグをリセット
     */
    public void resetInterNationalDialogState(){
        // Only clears the in-memory flag; the stored internationalnumberdialog setting is left
        // unchanged.
        isInterNationalDialog = false;
    }
    /**
     * インターナショナルダイアログ処理
     * 現在インターナショナルダイアログ表示したら、True
     * @return
     */
    public boolean isInterNationalDialogShown() {
        return isInterNationalDialog;
    }    
    /**
     * International コール　ダイヤログの実行していますか否かのフラッグをOn
     */
    public void setInterNationalDialogFlag(Context context) {
        // Writes 1 to the setting, after which startErrorView in limited mode no longer shows
        // E5_09_2. The context must be non-null.
        GeneralSettingsUtility.setInt(context.getContentResolver(),"internationalnumberdialog", 1);
    }      
    
    /**
     * エラーコードより文字列を生成する
     * @param codeType
     * @return
     */
    public static String  getString(ERROR_CODE codeType){
      // Relies on the table built by the constructor, which has an entry for every code.
      return mErrorDatas.get(codeType).getCodeString();
    }
    /**
     * エラーコードより表示テキストIDを取得する
     * @param codeType
     * @return
     */
    public static int getResourceId(ERROR_CODE codeType){
      // Returns 0 for codes that have no dialog, since their entries store 0 as the dialog id.
      return mErrorDatas.get(codeType).getDialogId();
    }
}
