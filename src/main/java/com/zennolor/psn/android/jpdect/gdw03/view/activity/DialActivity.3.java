package com.zennolor.psn.android.jpdect.gdw03.view.activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.GalleryHandler;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;

import java.io.File;
import java.util.List;

public class DialActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, TextWatcher,
        AdapterView.OnItemClickListener, MessageUtility.OnSelectDataTransferAction {

    private Context mContext;
    private Button mRegisterToBase;
    protected Button mBtnBaseDetailCancel;
    private ImageView mImageDial0;
    private ImageView mImageDial1;
    private ImageView mImageDial2;
    private ImageView mImageDial3;
    private ImageView mImageDial4;
    private ImageView mImageDial5;
    private ImageView mImageDial6;
    private ImageView mImageDial7;
    private ImageView mImageDial8;
    private ImageView mImageDial9;
    private ImageView mImageDialAster;
    private ImageView mImageDialSharp;
    private Button mSelectBase;
    private ListView mCallLogList;
    private Button mOutgoingCall;
    private Button mIncomingCall;
    private Button mMissedCall;
    private CheckBox mVoiceMail;

    private CheckBox mMissedCalls;
    private CheckBox mDoorRing;
    private LinearLayout mVoiceMailView;
    private LinearLayout mMissedCallsView;
    private LinearLayout mVoiceQualityAlarmView;

    private int selectableCallLogItem;

    private AlertDialog mDialog;

    private AlertDialog mDialogSelectNumber;

    protected File clopFile;

    private boolean mIsReferenceCallLog = false;
    
    /**
     * Forwards the touch only while mIsReferenceCallLog is set, and at most once per second. The
     * test is strict, so a touch exactly 1000 ms after the last accepted one is ignored. The
     * timestamp is updated only for accepted touches.
     */
    private void onTouchReferenceCallLog() {
        if (mIsReferenceCallLog) {
            // タッチ時のミリ秒を取得
            long millis = System.currentTimeMillis();
            // 前回のタッチから１秒以上経過しているか判定し、NGなら無視
            if (millis > getMillisOnTouchReferenceCallLog() + 1000) {
                setMillisOnTouchReferenceCallLog(millis);
                vm.otherPress(VIEW_ITEM.TOUCH_REFERENCE_CALL_LOG);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gravity is applied before the superclass handles the focus change.
        setUriGravity();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        viewTimeLog("onStart             :START");

        super.onStart();

        viewTimeLog("onStart             :END  ");
    }

    @Override
    protected void onResume() {
        viewTimeLog("onResume            :START");

        super.onResume();

        // Limited mode hides the voice-mail and missed-call controls, shows the door ring box, and
        // swaps in the _ja key images and relabelled buttons.
        if (!mModelInterface.isLimited()) {
            mVoiceMail.setVisibility(View.VISIBLE);
            mMissedCall.setVisibility(View.VISIBLE);
            mMissedCalls.setVisibility(View.VISIBLE);
            mDoorRing.setVisibility(View.GONE);

            mImageDial1.setImageResource(R.drawable.draw_02_026);
            mImageDial2.setImageResource(R.drawable.draw_02_027);
            mImageDial3.setImageResource(R.drawable.draw_02_028);
            mImageDial4.setImageResource(R.drawable.draw_02_029);
            mImageDial5.setImageResource(R.drawable.draw_02_030);
            mImageDial6.setImageResource(R.drawable.draw_02_031);
            mImageDial7.setImageResource(R.drawable.draw_02_032);
            mImageDial8.setImageResource(R.drawable.draw_02_033);
            mImageDial9.setImageResource(R.drawable.draw_02_034);
            mImageDial0.setImageResource(R.drawable.draw_02_036);
            mImageDialAster.setImageResource(R.drawable.draw_02_035);
            mImageDialSharp.setImageResource(R.drawable.draw_02_037);
            mRegisterToBase.setText(R.string.register_to_base);
            mSelectBase.setText(R.string.select_base);
            mBtnBaseDetailCancel.setText(this.getString(R.string.cancel));
        } else {
            mVoiceMail.setVisibility(View.GONE);
            mMissedCall.setVisibility(View.GONE);
            mMissedCalls.setVisibility(View.GONE);
            mVoiceMailView.setVisibility(View.GONE);
            mMissedCallsView.setVisibility(View.GONE);
            mVoiceQualityAlarmView.setVisibility(View.GONE);
            mDoorRing.setVisibility(View.VISIBLE);

            mImageDial1.setImageResource(R.drawable.draw_02_026_ja);
            mImageDial2.setImageResource(R.drawable.draw_02_027_ja);
            mImageDial3.setImageResource(R.drawable.draw_02_028_ja);
            mImageDial4.setImageResource(R.drawable.draw_02_029_ja);
            mImageDial5.setImageResource(R.drawable.draw_02_030_ja);
            mImageDial6.setImageResource(R.drawable.draw_02_031_ja);
            mImageDial7.setImageResource(R.drawable.draw_02_032_ja);
            mImageDial8.setImageResource(R.drawable.draw_02_033_ja);
            mImageDial9.setImageResource(R.drawable.draw_02_034_ja);
            mImageDial0.setImageResource(R.drawable.draw_02_036_ja);
            mImageDialAster.setImageResource(R.drawable.draw_02_035_ja);
            mImageDialSharp.setImageResource(R.drawable.draw_02_037_ja);
            mRegisterToBase.setText(R.string.base_info);
            mSelectBase.setText(R.string.child_name);
            mBtnBaseDetailCancel.setText(this.getString(R.string.button_back));

            mOutgoingCall.setText(this.getString(R.string.outgoing_calllog));
            mIncomingCall.setText(this.getString(R.string.incoming_calllog));
        }

        // Runs after the images and labels are set, so the selected view is drawn with them.
        selectView(vm.getView());

        viewTimeLog("onResume            :END  ");

        // Overlay, doze and GPS checks are skipped while on the base search view. A nonzero base
        // number to connect leads to the doze check; zero leads to the GPS check instead.
        if (!vm.getView().equals(VIEW_KEY.BASE_SEARCH)) {
            checkOverlayPermission();

            if (ModelInterface.getInstance().getBaseNumberToConnect() != 0) {
                addDozeMode();
            } else {
                // GPS確認
                checkGpsEnabled();
            }
        }
    }

    void checkOverlayPermission() {
        // If overlay permission is missing, the settings Intent is passed to this activity's
        // onNewIntent rather than started directly.
        if (ContextCompat.checkSelfPermission(this, "android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED) {
            Uri packageURI = Uri.parse("package:" + this.getPackageName());
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", packageURI);
            onNewIntent(intent);
        }
    }

    // ----------------------------------------------------------------------
    // Activityライフサイクルメソッド
    // ----------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        // The superclass is destroyed first, then every dialog this screen may own is cancelled,
        // and then child activities are closed.
        super.onDestroy();

        cancelDeteil();

        // 通話ログ 詳細をキャンセルする
        cancelDialogDeleteCallLogDetail();

        // 電話番号選択をキャンセルする
        cancelDialogSelectNumber();

        // 選択ダイアログをキャンセルする
        cancelDialogSelect();

        // 音量ダイアログをキャンセルする
        cancelDialogVolume();

        // 通話ログのリスト表示をキャンセルする
        stopDrawCallLogList();
        
        // ダイアログをキャンセルする
        if (mDialog != null) {
            mDialog.dismiss();
        }

        closeActivityForResult();
    }

    @Override
    public void closeActivityForResult() {
        // Finishes any child activity still open under each request code this screen uses, before
        // the superclass does its own closing.
        finishActivity(ACTIVITY_REQUEST_CODE.SET_RINGTONE.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.SET_INTERCOM_RINGTONE.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.INSERT_CONTACT.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_CONTACT_SELECT.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_CONTACT_CALL_ADD.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_CONTACT.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.PICK_PICTURE.getIntValue());
        finishActivity(ACTIVITY_REQUEST_CODE.REQUEST_CROP_PICK.getIntValue());

        super.closeActivityForResult();
    }

    @Override
    public void refleshView() {
        debugLog(new Throwable(), "refleshView");
        selectView(vm.getView());
    }

    @Override
    public void setDialog() {
        // Only logs; this screen builds no dialog here.
        debugLog(new Throwable(), "setDialog");
    }

    @Override
    public void setToast() {
        debugLog(new Throwable(), "setToast");

        showToast(R.string.deleted);
    }

    /**
     * <p>
     * 【Effect】
     * </p>
     * <p>
     * 各種ダイアログをキャンセルする
     * </p>
     */
    @Override
    public void setIns() {
        // Unlike removeDialog, this also closes the deregistration confirm, confirm and progress
        // dialogs, but it leaves the number selection dialog open.
        cancelDeteil();

        // 通話ログ 詳細をキャンセルする
        cancelDialogDeleteCallLogDetail();

        // 選択ダイアログをキャンセルする
        cancelDialogSelect();

        // 音量ダイアログをキャンセルする
        cancelDialogVolume();
        
        // 登録解除確認ダイアログをキャンセルする
        cancelDialogCfmDeregist();

        // 確認ダイアログを閉じる
        MessageUtility.getInstance(this).closeConfirmDialog();

        // 親機関連の進捗ダイアログを閉じる
        cancelDialogBase();

    }

    /**
     * <p>
     * 【Effect】
     * </p>
     * <p>
     * 進捗ダイアログとファームウェア更新中ダイアログを閉じる
     * </p>
     */
    private void cancelDialogBase() {
        closeProgressDialog();
        closeFirmwareUpdatingProgressDialog();
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void removeDialog() {
        // Unlike setIns, this also cancels the number selection dialog.
        cancelDeteil();

        // 通話ログ 詳細をキャンセルする
        cancelDialogDeleteCallLogDetail();

        // 電話番号選択をキャンセルする
        cancelDialogSelectNumber();

        // 選択ダイアログをキャンセルする
        cancelDialogSelect();

        // 音量ダイアログをキャンセルする
        cancelDialogVolume();
    }

    /**
     * Holds the crop target file between the picture pick and the crop result. It is not cleared
     * after deletion.
     */
    public void setClopFile(File clopFile) {
        this.clopFile = clopFile;
    }

    public File getClopFile() {
        return clopFile;
    }

    /**
     * <p>
     * 【Effect】
     * </p>
     * <p>
     * AndroidからのActivity「結果」
     * 画面表示や何かの処理
     * </p>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearActivityRequestCode();

        // Clears the pending request code before dispatching on the result.
        ACTIVITY_REQUEST_CODE resultCodeItem = ACTIVITY_REQUEST_CODE.valueOf(requestCode);

        switch (resultCodeItem) {
            case SET_RINGTONE:
                if (resultCode == RESULT_OK) {
                    // 選択結果が無い場合、無音をセットする
                    Uri ringtone = (Uri) data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtone == null) {
                        ringtone = Uri.parse(ModelInterface.RINGTONE_SILENT);
                    }

                    // 「デフォルトの着信音」を選択時は保存しない
                    if (!ringtone.equals(Uri.parse("content://settings/system/ringtone"))) {
                        mModelInterface.setLandlineRingtoneUri(ringtone);
                    }
                }

                // Set whatever the result, including a cancelled picker.
                setIsDestroy(true);
                break;

            case SET_INTERCOM_RINGTONE:
                if (resultCode == RESULT_OK) {
                    // 選択結果が無い場合、無音をセットする
                    Uri ringtone = (Uri) data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtone == null) {
                        ringtone = Uri.parse(ModelInterface.RINGTONE_SILENT);
                    }

                    // 「デフォルトの着信音」を選択時は保存しない
                    if (!ringtone.equals(Uri.parse("content://settings/system/ringtone"))) {
                        mModelInterface.setIntercomRingtoneUri(ringtone);
                    }
                }

                setIsDestroy(true);
                break;

            // A null Intent returns at once, so neither setIsDestroy nor super.onActivityResult
            // runs for this case.
            case PICK_CONTACT:
                if (data == null) {
                    return;
                }
                Uri uriNumber = data.getData();
                loadContact(uriNumber);
                setIsDestroy(true);
                break;

            // select picture & request crop
            case PICK_PICTURE: {
                if (resultCode != RESULT_OK) {
                    // 写真選択をキャンセルした場合
                    setIsDestroy(true);
                } else {
                    // 切り抜き用ファイルを作成して切り抜き画面を起動する。
                    // 結果はREQUEST_CROP_PICKで処理する。
                    Intent intent = GalleryHandler.createRequestCropIntent(data
                            .getData(), clopFile = GalleryHandler.getInstance(
                            mContext).createCropFile());
                    // Launches the crop screen with FLAG_ACTIVITY_NO_USER_ACTION.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent,
                            ACTIVITY_REQUEST_CODE.REQUEST_CROP_PICK);
                }
                break;
            }

            case REQUEST_CROP_PICK: {
                setIsDestroy(true);

                // result of cropping image
                if (resultCode != RESULT_OK) {
                    // 写真選択後に表示した画像をキャンセルした場合
                    break;
                }

                // The crop result is ignored if no crop file was recorded, for example when
                // PICK_PICTURE never reached its OK branch.
                if (null == clopFile) {
                    Log.d("DialActivity ", "onActivityResult() clopFile is null");
                    break;
                }

                if (resizeAndSaveFile(clopFile)) {
                    requestFileTransfer(clopFile);
                }

                // 切り抜いたファイルを削除
                clopFile.delete();
                break;
            }

            case INSERT_CONTACT:
                // The contacts soft key is pressed regardless of the insert result.
                setIsDestroy(true);
                vm.softKeyPress(VIEW_ITEM.INSERT_CONTACTS);
                break;

            case PICK_CONTACT_SELECT:
                setIsDestroy(true);

                // In limited mode on DIAL_ADDVIEW, the picked contact URI is handed over (null
                // when cancelled) and then CANCEL is pressed, instead of reading numbers from the
                // contact.
                if (mModelInterface.isLimited() && vm.getView() == VIEW_KEY.DIAL_ADDVIEW) {
                    if (resultCode == RESULT_OK) {
                        vm.setContactsUri(data.getData());
                    } else {
                        vm.setContactsUri(null);
                    }
                    vm.softKeyPress(VIEW_ITEM.CANCEL);
                } else {

                    if (resultCode == RESULT_OK) {
                        List<CallLogData> mSelectNumberData = mModelInterface.selectContactsDial(data.getData());

                        // Zero numbers shows a toast. One number is used directly. Several numbers
                        // open a selection dialog, after switching to the phone tab.
                        if(mSelectNumberData == null || mSelectNumberData.size() == 0)
                        {
                            vm.toastShow(R.string.no_number);
                            break;
                        }
                        if(mSelectNumberData.size() == 1)
                        {
                            vm.setCallLogData(mSelectNumberData.get(0));
                            vm.softKeyPress(VIEW_ITEM.SELECT_CONTACTS);
                            break;
                        }
                        else
                        {
                            createDialogSelectNumber(mSelectNumberData);
                            vm.tabPress(VIEW_ITEM.TAB_PHONE);
                            mDialogSelectNumber.setCancelable(true);
                            mDialogSelectNumber.setCanceledOnTouchOutside(true);
                            mDialogSelectNumber.show();
                        }
                    }
                }
                break;

            case PICK_CONTACT_CALL_ADD:
                setIsDestroy(true);

                if (resultCode == RESULT_OK) {
                    // selectableCallLogItem must still index the call-log row that was chosen
                    // before the contact picker opened, since the adapter is read again here.
                    CallLogData data1 = (CallLogData) mCallLogList.getAdapter().getItem(
                            selectableCallLogItem);
                    String adbNumber = data1.getDialNumber();
                    // In limited mode the number is added only when it is null or equal to its
                    // display form from getViewNumber. Otherwise nothing is added. Outside limited
                    // mode it is always added.
                    if (mModelInterface.isLimited()) {
                        if (adbNumber == null
                                || adbNumber.equals(mModelInterface.getViewNumber(adbNumber, "")))
                        {
                            vm.setContactsUri(data.getData());
                            vm.setCallLogData(data1);
                            vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS);
                        }
                        break;
                    }
                    vm.setContactsUri(data.getData());
                    vm.setCallLogData(data1);
                    vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS);
                }
                break;

            default:

                break;
        }
        // Runs for every case except the early return in PICK_CONTACT.
        super.onActivityResult(requestCode, resultCode, data);
    }



}
