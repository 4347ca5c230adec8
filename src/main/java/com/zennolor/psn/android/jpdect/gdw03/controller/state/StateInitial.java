/*
 * Runs the base-unit search and registration flow while the controller is in the INITIAL state.
 * Each handler reads either the current view key from mViewManager or the transaction state from
 * mCallInterface, then acts on the model, call and view interfaces it inherits from
 * BaseController, and returns the next state key. Registration progress is keyed on the
 * transaction state the call layer reports: eventRegistrationStateInitialized starts SIP
 * registration under REG_INIT, eventMessageStateChange stores the base and its wireless entry
 * under REG_NAME, and eventRegistrationStateOK completes under REG_LOCATE.
 * eventRegistrationStateOK is the only handler that returns IDLE, and failure, timeout and error
 * paths set the transaction back to IDLE so that eventUiOK will accept a new attempt.
 */
package com.zennolor.psn.android.jpdect.gdw03.controller.state;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.TIMER_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_RET_VAL;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.CALL_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TERMINAL_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.TRANSACTION_STATE;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;
import com.zennolor.psn.android.jpdect.gdw03.notify.PhoneNotification;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

/**
 * state process class.(State:INITIAL)
 * 
 */
public class StateInitial extends BaseController {

    private String TAG = "StateInitial"; // Log Tag

    Handler mHandler = new Handler();
    
    /**
     * Get State(STATE_KEY.INITIAL)
     * 
     * @return STATE_KEY
     */
    @Override
    public STATE_KEY getState() {

        return STATE_KEY.INITIAL;
    }

    /**
     * タブ選択イベント
     * @param tab    タブ種別
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventUiTabKey (VIEW_ITEM tab) {
        
        Log.d(TAG, "eventUiTabKey() called.");

        // Tab selection is only logged in this state and never changes the view or the state.
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * OKボタン選択イベント
     * @return         次のステート種別
     */
    @Override
    public STATE_KEY eventUiOK () {
        
       // The transaction state is read once, so the log line and the BASE_SEARCH busy check below
       // both use the same value.
       TRANSACTION_STATE state = mCallInterface.getTransactionState();
       Log.d(TAG,"eventUiOK() mViewKey=" + mViewManager.getView() + " TransactionState=" + state);

       //キー処理
       switch (mViewManager.getView()) {
          
       // Only the base search view reacts to OK; every other view falls through to default and
       // nothing happens.
       case BASE_SEARCH:
           
           //状態チェック
           if (TRANSACTION_STATE.IDLE != state) {

               //周期画面更新
               mViewManager.refleshView();

               //Busyトースト表示
               mViewManager.toastShow(R.string.system_busy);
               // A registration is refused while any transaction other than IDLE is running: the
               // view is repainted, a busy toast is shown, and no base number is stored.
               break;
           }

           // 選択中のBaseUnitを取得
           BaseUnitData target = mViewManager.getBaseUnitData();
           
           //選択不可の場合
           if ((null == target)
               || (false == target.isAvailable())
               || (false == target.isSelectable())) {
               
               // OK is ignored without feedback when there is no selected base, or the selected
               // base is unavailable or not selectable. The null test comes first so that the ||
               // short-circuit never calls isAvailable on null.
               break;
           }

           //登録中画面を開く
           mViewManager.startErrorView(ERROR_CODE.S1_02, null);

           //登録しようとしているBase番号をModelに格納
           int baseNumber = (int)mViewManager.getSelectBaseId();
           // The selected id is narrowed to int by the cast. The stored number is read back later
           // through getBaseNumberToRegist, to fill or clear base info and to become the connected
           // base.
           mModelInterface.setBaseNumberToRegist(baseNumber);
           
           //SIP SOCKET接続開始
           String serverAddress = target.getIpAddress();           
           // The connection uses the selected unit's IP address and the mobile name. The result is
           // not awaited here, and the method returns NOT_CHANGE straight away.
           mCallInterface.registBaseUnit(serverAddress, mViewManager.getMobileName());
           break;

       default:
           break;

       }        

       return STATE_KEY.NOT_CHANGE;
    }

    /**
     * ESCキー選択イベント
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventUiCancel (){
       Log.d(TAG,"eventUiCancel() mViewKey=" + mViewManager.getView());
       //キー処理
       switch (mViewManager.getView()) {
          
       case BASE_SEARCH:

           //Base探索を中断する
           mModelInterface.setBaseSearched(false);
           // Cancel clears the searched and init flags before repainting, so the refresh reads the
           // reset model. Unlike eventUiDialogOK, it stops the blink timer through the view
           // manager and does not call stopBaseSerch.
           mModelInterface.setInit(false);

           //Base探索タイマを停止する
           mViewManager.stopScanBrinkTimer();
           
           //BASE探索画面に戻す
           mViewManager.refleshView();
           break;

       default:
           break;
       }        

       return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Baseデータ変更イベント
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventBaseStateChange () {
       Log.d(TAG,"eventBaseStateChange() mViewKey=" + mViewManager.getView());
       //キー処理
       switch (mViewManager.getView()) {
          
       case BASE_SEARCH:
           
           //BASE連携待ち画面の場合
           mViewManager.refleshView();
           // A change in base data only repaints the search view; no selection, flag or
           // transaction state is touched.
           break;

       default:
           break;
       }        

       return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Rescanボタン選択イベント
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventUiRescan() {
        
        Log.d(TAG,"eventUiRescan() mViewKey=" + mViewManager.getView());
        
        //キー処理
        switch (mViewManager.getView()) {
           
        case BASE_SEARCH:
            
            //スキャンタイマを更新
            mViewManager.startScanBrinkTimer();
            
            //Base検索を開始する
            mCallInterface.searchBaseUnit(null, null);
            
            //画面更新
            mViewManager.refleshView();
            break;

        default:
            break;

        }        

        return STATE_KEY.NOT_CHANGE;
    }    

    /**
     * 汎用ダイアログOKボタン選択イベント(状態遷移と共通の処理)
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventUiDialogOK(){
       Log.d(TAG,"eventUiDialogOK() mViewKey=" + mViewManager.getView());
       //キー処理
       switch (mViewManager.getView()) {
          
       case BASE_SEARCH:
           
           //ScanタイマとBase検索を停止する
           mModelInterface.stopTimer (TIMER_TYPE.SCAN);
           // Dialog OK stops the work on the model side first, the SCAN timer and then the search,
           // and then clears the init and searched flags, so the repaint shows the idle search
           // view.
           mModelInterface.stopBaseSerch();
           
           //Base探索を中断する
           mModelInterface.setInit(false);
           mModelInterface.setBaseSearched(false);
           
           //BASE探索画面に戻す
           mViewManager.refleshView();
           break;

       default:
           break;
       }        

       return STATE_KEY.NOT_CHANGE;
    }
    
    /**
     * Call操作(権限)
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventCallPrivileged(String number) {
        // No call is ever placed from this state; the number is ignored and only a toast is shown.
        mViewManager.toastShow(R.string.cannot_call);
        return STATE_KEY.NOT_CHANGE;
    }
    

    /**
     * HTTP画像転送開始
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventSendImage(Uri imgUri) {
        
        //ファームアップダイアログを閉じる
        mViewManager.closeFirmwareUpdateDialog();
        //Busyトースト表示
        mViewManager.toastShow(R.string.system_busy);
        // Image transfer is refused: the firmware update dialog is closed first, then the busy
        // toast is shown, and imgUri is not used.
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * Baseタイマタイムアウトイベント
     * @return       次のステート種別
     */
    @Override
    public STATE_KEY eventTimerScan () {
       Log.d(TAG,"eventTimerScan() mViewKey=" + mViewManager.getView());
       //Base検索を停止する
       mModelInterface.stopBaseSerch();

       return STATE_KEY.NOT_CHANGE;
    }
    
    /**
     * SOCK_NOTIFY_REGIST_STATE_INITIALIZED message process
     * @param result Result of process
     * @return state after event
     */
    @Override
    public STATE_KEY eventRegistrationStateInitialized(int result) {
        
        TRANSACTION_STATE state = mCallInterface.getTransactionState();
        Log.d(TAG, "eventRegistrationStateInitialized() mViewKey="
            + mViewManager.getView() + " TransactionState="
            + state);

        //キー処理
        switch (state) {
           
        case REG_INIT :
            
            //IPアドレス形式不正の場合
            if (35701 == result) {

                //IPアドレスの形式が正しくありません。(SR:E1-05)
                ViewManager.getInstance().startErrorView(ERROR_CODE.E1_05, null);

                //IDLEに戻す
                mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

                //画面遷移無し
                Log.e(TAG, "eventRegistrationStateInitialized() detail=" + result);
                
            //それ以外の異常処理の場合
            } else if (0 != result) {

                //Base連携に失敗しました。(SR:E1-04)
                ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);

                //IDLEに戻す
                mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

                //画面遷移無し
                Log.e(TAG, "eventRegistrationStateInitialized() detail=" + result);
            } else {
                
                //登録中画面を出す
                mViewManager.startErrorView(ERROR_CODE.S1_02, null);

                //SIP登録を開始
                try {

                    Log.d(TAG, "eventRegistrationStateInitialized() Register to base start");
                    // If register2Base throws, the handler treats it like a failed result: E1_04
                    // replaces the S1_02 registering view already shown, and the transaction
                    // returns to IDLE.
                    mCallInterface.register2Base(mViewManager.getMobileName());

                } catch (Exception e) {

                    //Base連携に失敗しました。(SR:E1-04)
                    ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);

                    //IDLEを通知
                    mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

                    Log.e(TAG, "eventRegistrationStateInitialized():Exception:" + e.getMessage());
                }
            }
            break;

        // Outside REG_INIT, result 0 does nothing, other non-zero values show E1_04 and reset to
        // IDLE, and 35701 also undoes a partly stored base when the registering flag is set.
        default:

            //IPアドレス形式不正の場合
            if (35701 == result) {

                //IPアドレスの形式が正しくありません。(SR:E1-05)
                ViewManager.getInstance().startErrorView(ERROR_CODE.E1_05, null);

                //Base情報更新中の場合
                if (mModelInterface.isBaseInfoOnRegistering()) {

                    //連携中であれば、連携中Base情報を解除する
                    int registingBaseNum = mModelInterface.getBaseNumberToRegist();  // 連携中のBase番号 クリアするBase番号
                    // The selected number is read before clearing so it can be compared. For
                    // example, if base 2 fails while base 2 is selected, the selection becomes 0;
                    // if base 1 is selected instead, it stays 1.
                    int selectedBaseNum = mModelInterface.getUserSelectedBaseNumber();
                    
                    // The flag, the base info and the wireless AP info are all cleared for the
                    // registering number, which matches the cleanup eventRegistrationStateFailed
                    // does under REG_LOCATE.
                    mModelInterface.setBaseInfoOnRegistering(false);  // Base情報更新中フラグを  解除
                    mModelInterface.clearBaseInfo(registingBaseNum);  // 連携中のBase情報         初期化
                    mModelInterface.clearWirelessApInfoFromBaseNum(registingBaseNum);  // 連携中のWireless情報 初期化
                    
                    // 選択中のBase番号とクリアするBase番号が同じ場合
                    if (registingBaseNum == selectedBaseNum) {
                        // The selection falls back to 0, which eventMessageStateChange treats as
                        // no base selected yet.
                        try {
                            
                            //選択中Base番号をGeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUEに指定する
                            mModelInterface.setUserSelectedBaseNumber(Integer.parseInt("0"));

                        } catch (NumberFormatException e) {

                            Log.w(TAG, "eventRegistrationStateInitialized() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
                            //選択中Base番号を初期値(0)にする
                            mModelInterface.setUserSelectedBaseNumber(0);
                        }
                    }
                }
                
                //IDLEに戻す
                mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

                //画面遷移無し
                Log.e(TAG, "eventRegistrationStateInitialized() detail=" + result);                
            } else {

                //それ以外の異常処理の場合
                if (0 != result) {

                    //Base連携に失敗しました。(SR:E1-04)
                    ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);

                    //IDLEを通知
                    mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

                    //画面遷移無し
                    Log.e(TAG, "eventRegistrationStateInitialized() detail=" + result);                
                }
            }
            break;
        }        

        return STATE_KEY.NOT_CHANGE;
     }

    /**
     * SOCK_NOTIFY_REGIST_STATE_OK message process
     * @return state after event
     */
    @Override
    public STATE_KEY eventRegistrationStateOK() {
        
        //Tranxaction状態をチェックする。
        TRANSACTION_STATE state = mCallInterface.getTransactionState();
        // The terminal state, the base-change flag and the registering flag are updated whatever
        // the transaction state is; only REG_LOCATE goes on to complete the registration.
        Log.d(TAG, "eventRegistrationStateOK() mViewKey=" + mViewManager.getView()
                       + " TransactionState=" + state);

        // 設定受信完了状態
        mCallInterface.setTerminalState(TERMINAL_STATE.INS);
        
        //Base選択変更中フラグをOFF
        mModelInterface.setUiChangeBase(false);
        
        //Base情報の更新中フラグをOFF
        mModelInterface.setBaseInfoOnRegistering(false);
        
        //Tranxaction状態の制御
        switch(state){
            
        //アドレス情報登録中の場合
        case REG_LOCATE :
            
            //Base情報の登録処理
            
            //現在登録中のBase番号を取得
            int baseNumberToRegist = mModelInterface.getBaseNumberToRegist();
            // The number eventUiOK stored as the base to register becomes the connected base.
            mModelInterface.setCurrentConnectedBaseNumber(baseNumberToRegist);
            
            // The model's initial flag is cleared here, and the IDLE return below moves the
            // controller out of this state.
            mModelInterface.setInitial(false);
            
            //IDLEに戻す
            mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

            //国際対応Base連携時には国際対応Base連携メッセージを表す
            if (mModelInterface.isLimited()) {
                // Limited bases get an extra E5_09_2 message with the international text, shown
                // before the switch to START_DIAL.
                mViewManager.startErrorView(ERROR_CODE.E5_09_2, 
                        MyApplication.getInstance().getString(R.string.reg_international_message));
            }

            //START_DIAL画面に遷移する
            Log.d(TAG,"eventRegistrationStateOK() setView(VIEW_KEY.START_DIAL)");
            // After the switch, S1_03 stays on screen if config has not been received yet;
            // otherwise the idle call notification is posted. The firmware check flag then moves
            // from APP_STARTUP to REGISTERED, and any other value is left as it is.
            mViewManager.setView(VIEW_KEY.START_DIAL);
            
            //Configの登録を確認する
            if (!mCallInterface.isConfigRecieved()) {
                
                //登録中画面を表示する
                mViewManager.startErrorView(ERROR_CODE.S1_03, null);
                
            } else {
                
                //Notificationに登録完了を表示する
                PhoneNotification.startCallNotification(CALL_STATE.IDLE);
            }

            // ファームウェアバージョン確認間隔が 起動時　の場合
            if ( BaseController.sFirmwareVersionCheckFlag == FirmVersionCheckTiming.APP_STARTUP ) {
                // フラグを登録完了にする
                BaseController.sFirmwareVersionCheckFlag = FirmVersionCheckTiming.REGISTERED;

            }
            
            return STATE_KEY.IDLE;
                        
        default:
            break;
        }
        
        // Any other transaction state stays in INITIAL, even though the flags above have already
        // been reset.
        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * SOCK_NOTIFY_REGIST_STATE_FAILED message process
     * @param reason Failed reason
     * @return state after event
     */
    @Override
    public STATE_KEY eventRegistrationStateFailed(CALL_RET_VAL reason) {
        //Tranxaction状態をチェックする。
        TRANSACTION_STATE state = mCallInterface.getTransactionState();
        // The config-received, base-change and registering flags are reset whatever the
        // transaction state is, before the switch.
        Log.d(TAG, "eventRegistrationStateFailed() mViewKey=" + mViewManager.getView()
                       + " TransactionState=" + state);
        
       // 設定受信完了フラグをOFF
        mCallInterface.setConfigRecieved(false);    // 設定受信完了していない
        
        //Base選択変更中フラグをOFF
        mModelInterface.setUiChangeBase(false);

        //Base情報の更新中フラグをOFF
        mModelInterface.setBaseInfoOnRegistering(false);
        
        //Tranxaction状態の制御
        switch(state){
            
        //アドレス情報登録中の場合
        case REG_LOCATE :
            
            //Base未接続エラーを表示する
            //E2-03:Base連携に失敗しました。
            ViewManager.getInstance().startErrorView(ERROR_CODE.E2_03, null);
            //エラーによる連携失敗時はBase情報のクリアする
            int baseNum = mModelInterface.getBaseNumberToRegist();  // クリアするBase番号
            // This uses the same fallback to selection 0 as the invalid-address path, and applies
            // only when the failed base is the one currently selected.
            int selectedBaseNum = mModelInterface.getUserSelectedBaseNumber();
            mModelInterface.clearBaseInfo(baseNum);  // Base情報 初期化
            mModelInterface.clearWirelessApInfoFromBaseNum(baseNum);  // Wireless情報 初期化
            
            // 選択中のBase番号とクリアするBase番号が同じ場合
            if (baseNum == selectedBaseNum) {
                try {

                    //選択中Base番号をGeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUEに指定する
                    mModelInterface.setUserSelectedBaseNumber(Integer.parseInt("0"));

                } catch (NumberFormatException e) {

                    Log.w(TAG, "eventRegistrationStateFailed() Invalid parameter : GeneralSettings.USER_SELECTED_BASE_NUMBER_DEFAULT_VALUE=0");
                    //選択中Base番号を初期値(0)にする
                    mModelInterface.setUserSelectedBaseNumber(0);
                }
            }
            
            //IDLEに戻す
            mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);
            
            break;
            
        // それ以外の場合
        default:
            break;
        }

        // changeOus(true, false) runs for every transaction state, after any REG_LOCATE cleanup.
        changeOus(true, false);

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * SOCK_NOTIFY_REGIST_STATE_TIMEOUTED message process
     * @return state after event
     */
    @Override
    public STATE_KEY eventRegistrationStateTimeouted() {
        // Tranxaction状態をチェックする。
        TRANSACTION_STATE state = mCallInterface.getTransactionState();
        // Like the failure handler, this resets the flags in every state. It does not clear stored
        // base data or call changeOus; under REG_LOCATE it only shows E1_04 and returns to IDLE.
        Log.d(TAG, "eventRegistrationStateTimeouted() mViewKey=" + mViewManager.getView()
                + " TransactionState=" + state);

        // 設定受信完了フラグをOFF
        mCallInterface.setConfigRecieved(false); // 設定受信完了していない

        // Base選択変更中フラグをOFF
        mModelInterface.setUiChangeBase(false);

	    //Base情報の更新中フラグをOFF
	    mModelInterface.setBaseInfoOnRegistering(false);

        // Tranxaction状態の制御
        switch (state) {

            // アドレス情報登録中の場合
            case REG_LOCATE:

                // Base未接続エラーを表示する
                //E1-04:Base連携に失敗しました。
                ViewManager.getInstance().startErrorView(ERROR_CODE.E1_04, null);

                // IDLEに戻す
                mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

                break;

            // それ以外の場合
            default:
                break;
        }

        return STATE_KEY.NOT_CHANGE;
    }

    /**
     * SOCK_NOTIFY_REGIST_STATE_LONGRETRY message process
     * @return state after event
     */
    @Override
    public STATE_KEY eventRegistrationStateLongRetry() {
        //Tranxaction状態をチェックする。
        TRANSACTION_STATE state = mCallInterface.getTransactionState();
        // This acts only from IDLE: it shows S1_02 and sets REG_LOCATE. If the state is still
        // REG_LOCATE when the OK, failed or timeout notification arrives, their REG_LOCATE
        // branches run.
        Log.d(TAG, "eventRegistrationStateLongRetry() mViewKey=" + mViewManager.getView()
                       + " TransactionState=" + state);

        //Tranxaction状態の制御
        switch(state){
            
        //IDLEの場合
        case IDLE :
            //登録中画面を出す
            ViewManager.getInstance().startErrorView(ERROR_CODE.S1_02, null);

            //アドレス情報登録待ちに遷移する
            mCallInterface.setTransactionState(TRANSACTION_STATE.REG_LOCATE);
            
            break;
            
        // それ以外の場合
        default:
            break;
        }

        return STATE_KEY.NOT_CHANGE;
    }


    /**
     * SOCK_NOTIFY_MESSAGE_STATE_CHANGE message process
     * @param stateInfo Message state information
     * @param response Response string
     * @return state after event
     */
    @Override
    public STATE_KEY eventMessageStateChange(CALL_RET_VAL stateInfo, String response) {
        //Tranxaction状態をチェックする。
        TRANSACTION_STATE state = mCallInterface.getTransactionState();
        // Only REG_NAME is handled; every other transaction state is logged and ignored.
        Log.d(TAG, "eventMessageStateChange() mViewKey=" + mViewManager.getView()
                       + " TransactionState=" + state);

        //Tranxaction状態の制御
        switch(state){
            
        //Base名称情報登録中の場合
        case REG_NAME :
            
            // An OK result stores the base and starts SIP registration. Before storing, a selected
            // number of 0 stays 0; otherwise the registering base becomes selected, so selected 1
            // while registering 3 gives 3.
            if (CALL_RET_VAL.OK == stateInfo) {

                //Base登録が完了したので、登録したBase番号に設定固有の設定内容を保持させる
                
                int extensionNum = 0; // 内線番号
                // A response that is not numeric, such as "abc" or null, raises
                // NumberFormatException, which is caught. The extension stays 0 and processing
                // continues.
                try {

                    //レスポンスから内線番号を取得
                    extensionNum = Integer.parseInt(response);

                } catch (NumberFormatException e) {
                    Log.w(TAG, "eventMessageStateChange() Invalid parameter : detail=" + response);
                    e.printStackTrace();
                    // 内線番号は0 Number
                }

                //（連携対象）Base番号で、固有の設定情報を更新する
                
                // [選択中Base番号]が0の場合：まだBase連携しておらず、初回Base連携成功
                if (mModelInterface.getUserSelectedBaseNumber() == 0) {
                	
                	//なにもしない（選択中Base番号はまだ指定されない ＝ 0のまま）

                //1台目以降のBase連携成功の場合
                } else {
                	
                	//取得したBase番号を、選択中BASE番号としてModelに登録する
                	mModelInterface.setUserSelectedBaseNumber(mModelInterface.getBaseNumberToRegist());
                }
                
                //Base情報を格納する構造体を生成
                DataManager.Settings.BaseInfo.BaseInfoData baseInfo = new DataManager.Settings.BaseInfo.BaseInfoData();
                // The index is the number stored by eventUiOK. IP, MAC and type come from the
                // view's currently selected unit, so that selection has to still be the base being
                // registered.
                baseInfo.mIndex = mModelInterface.getBaseNumberToRegist();  // 連携中のBase番号
                baseInfo.mIpAddress = mViewManager.getBaseUnitData().getIpAddress();
                baseInfo.mMacAddress = mViewManager.getBaseUnitData().getMacAddress();
                baseInfo.mType = mViewManager.getBaseUnitData().getName();
                baseInfo.mName = mViewManager.getBaseUnitName();  // Base名（設定されていなければ型式名）
                baseInfo.mOwnExtensionNumber = extensionNum;  // 内線番号
                baseInfo.mOwnName = mViewManager.getMobileName();  // 端末登録名

                //Baseデータの登録を行う
                mModelInterface.setBaseInfo(baseInfo, baseInfo.mIndex);
                
                //Base情報の更新中フラグをON
                mModelInterface.setBaseInfoOnRegistering(true);
                
                //Base登録データ(ESSID関連)を追加
                WirelessApData wirelessApData = new WirelessApData(
                        0,
                        mModelInterface.getWirelessSsid(),
                        mModelInterface.getWirelessMacAddress(),
                        baseInfo.mIndex
                );
                // The wireless entry links the model's current SSID and MAC to this base index, so
                // it is cleared together with the base on later failure paths.
                mModelInterface.addWirelessApInfo(wirelessApData);

                // The registering flag set above stays on until the OK, failed or timeout handler
                // clears it, or an invalid-address result removes the base. enableRegister then
                // registers with the parsed extension, which is 0 if parsing failed.
                mCallInterface.setOwnNameRegistered(true);
                
                Log.d(TAG, "eventMessageStateChange() SIP Regist start");

                // 内線番号をセットしてSIP Register
                mCallInterface.enableRegister(extensionNum);
                    
                    
                break;

            } else {

                //IDLEに戻す
                mCallInterface.setTransactionState(TRANSACTION_STATE.IDLE);

                // FORBIDDEN, TO and BUSY each get their own error or toast. Any other result shows
                // E1_04 and also clears the init flag before repainting the search view.
                switch (stateInfo) {
                    
                case FORBIDDEN:

                    //認証エラーを表示する
                    //E2-01:Base連携に失敗しました。
                    mViewManager.startErrorView(ERROR_CODE.E2_01, null);
                    break;

                case TO:

                    //Base未接続エラーを表示する
                    //E3-01:Base連携に失敗しました。
                    mViewManager.startErrorView(ERROR_CODE.E3_01, null);
                    break;

                case BUSY:

                    //BUSYを表示する
                    //本体が待機状態ではありません。
                    mViewManager.toastShow(R.string.system_busy);
                    break;

                default:

                    //Base未接続エラーを表示する
                    //E1:Base連携に失敗しました。
                    mViewManager.startErrorView(ERROR_CODE.E1_04, null);

                    //Base探索画面に戻す
                    mModelInterface.setInit(false);
                    mViewManager.refleshView();

                    break;
                }

                break;                
            }
            
        // それ以外の場合
        default:
            Log.d(TAG, "eventMessageStateChange() switch-default");
            break;
        }

        return STATE_KEY.NOT_CHANGE;
    }    
}
