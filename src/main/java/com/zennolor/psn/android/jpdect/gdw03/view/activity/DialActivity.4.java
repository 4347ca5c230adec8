package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.OnWriteContactListener;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusLayout;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.DataTransfarType;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

/**
 * Dial画面<br>
 *
 * <b>■Activity中の処理</b><br>
 * ・onClickハンドラ<br>
 * <ul>
 * <li>各ボタン・タブの押下</li>
 * <li>設定チェックボックス</li>
 * <li>MessageUtility</li>
 * </ul>
 */
public class DialActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        View.OnLongClickListener, TextWatcher, AdapterView.OnItemClickListener, MessageUtility.OnSelectDataTransferAction {
    /** データ送信画面の本体レイアウト */
    private LinearLayout mSendContactsBody;
    /** 選択ダイアログ */
    private AlertDialog mDialogSelect;
    /** 発着信履歴詳細ダイアログ */
    private AlertDialog mCallLogDetail;
    /** 発着信履歴詳細削除ダイアログ */
    private AlertDialog mDialogDeleteCallLogDetail;
    /** Volumeダイアログ */
    private VolumeDialog mDialogVolume;
    /** 発着信履歴(表示)用変数 */
    private ListView mCallLogList;
    /** 選択対象のCallLogのindex(0~) */
    private int selectableCallLogItem;

    /** Auto Launch チェックボックス */
    private CheckBox mAutoLaunch;
    /** Answering System チェックボックス */
    private CheckBox mAnsweringSystem;
    /** Missed Calls チェックボックス */
    private CheckBox mMissedCalls;
    /** Incoming call from Door phone チェックボックス */
    private CheckBox mDoorRing;
    /** Voice Mail チェックボックス */
    private CheckBox mVoiceMail;
    /** Voice Quality Alarm チェックボックス */
    private CheckBox mVoiceQualityAlarm;

    /** 基地局の選択位置(-1で初期化) */
    private static int baseSelectPosition = -1;

    /** 子機登録アダプタ */
    private BaseUnregistUnitAdapter mRegistToBaseAdapter;
    /** 登録解除アダプタ */
    private BaseRegistUnitAdapter mDeregistrationAdapter;
    /** 基地局選択アダプタ */
    private BaseRegistUnitAdapter mSelectBaseAdapter;

    /** Wi-Fi接続情報アダプタ */
    private WirelessApAdapter mWirelessApAdapter;

    /** 基地局詳細ダイアログ */
    private AlertDialog mDialogBaseDetail;

    /** 基地局詳細のIPアドレス入力欄 */
    private EditText mEditDetailsIpAddress;

    /** 基地局登録解除の確認ダイアログ */
    private AlertDialog mDialogCfmDeregist;

    /** Wi-FiCancelボタン */
    protected Button mBtnWirelessApCancel;

    /** Context */
    private Context mContext;

    /**
     * Single click handler for every button, tab and setting checkbox on this screen. The id may
     * be rewritten before dispatch, so the second switch decides on the final id, not on the id of
     * the view that was tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.d(new Object[] {
            "DialActivity", "onClick() id=" + id
         });

        // 個数制限モードかつ、チェックボックスの文字列が押下された場合の処理
        if (mModelInterface.isLimited()) {
            // In isLimited() mode the label next to each setting checkbox is clickable too. A tap
            // on a label flips its box and then rewrites id to the box's id, so the matching
            // checkbox case below stores the setting. The flip must come first, because those
            // cases read isChecked() and would otherwise store the old value.
            switch (id) {
                case R.id.auto_launch_text:
                    // Auto Launchのチェックボックスのトグルを切り替え
                    mAutoLaunch.setChecked(!mAutoLaunch.isChecked());
                    // Auto Launch button processing へ
                    id = R.id.auto_launch;
                    break;

                case R.id.answering_system_text:
                    // Answering Systemのチェックボックスのトグルを切り替え
                    mAnsweringSystem.setChecked(!mAnsweringSystem.isChecked());
                    // Answering System button processing へ
                    id = R.id.answering_system;
                    break;

                case R.id.missed_calls_text:
                    // Missed Callsのチェックボックスのトグルを切り替え
                    mMissedCalls.setChecked(!mMissedCalls.isChecked());
                    // Missed Calls button processing へ
                    id = R.id.missed_calls;
                    break;

                case R.id.incoming_call_from_doorphone_text:
                    // Incoming call from Door phoneのチェックボックスのトグルを切り替え
                    mDoorRing.setChecked(!mDoorRing.isChecked());
                    // Incoming call from Door phone button processing へ
                    id = R.id.incoming_call_from_doorphone;
                    break;

                case R.id.voice_mail_text:
                    // Voice Mailのチェックボックスのトグルを切り替え
                    mVoiceMail.setChecked(!mVoiceMail.isChecked());
                    // Voice Mail button processing へ
                    id = R.id.voice_mail;
                    break;

                case R.id.voice_quality_alarm_text:
                    // Voice Quality Alarmのチェックボックスのトグルを切り替え
                    mVoiceQualityAlarm.setChecked(!mVoiceQualityAlarm.isChecked());
                    // Voice Quality Alarm button processing へ
                    id = R.id.voice_quality_alarm;
                    break;

                default:
                    break;
            }
        }

        // Checkbox cases here can be reached either from the box itself or from its label, through
        // the id rewrite above.
        switch (id) {
            // Send / 連絡先選択ボタン押下
            case R.id.btn_1:
                // 押下された文字列を取得
                String str = (String) ((Button) v).getText();
                DataTransfarType transfarType = vm.getCurrentDataTransferType();

                // Sendボタンかをチェック
                if (str.equalsIgnoreCase(getString(R.string.button_send))) {
                    // Send does nothing, with no message, while getCountCallInfo() is not zero.
                    if (mCallInterface.getCountCallInfo() == 0) {
                        // データ送信中画面表示
                        if (transfarType == DataTransfarType.RINGTONE) {
                            // 着信音の場合、子機一覧が未表示なら子機選択画面を表示する
                            ListView list = (ListView) findViewById(R.id.list_handset);
                            // For RINGTONE, if list_handset is not in the current layout, the
                            // handset selection screen is recorded instead of starting the
                            // transfer. A later Send with the list present starts the transfer.
                            if (null == list) {
                                vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
                            } else {
                                // The transfer target list is requested before the progress view
                                // is recorded, on both paths.
                                mCallInterface.getPsInfoForTransferTargetList();
                                vm.recordSoftKeyPress(VIEW_ITEM.SEND_PROGRESS, true);
                            }
                        } else {
                            mCallInterface.getPsInfoForTransferTargetList();
                            vm.recordSoftKeyPress(VIEW_ITEM.SEND_PROGRESS, true);
                        }
                    }
                } else {
                    // 連絡先選択を要求
                    if (vm.getView() == VIEW_KEY.ADD_TO_LIST
                            || vm.getView() == VIEW_KEY.SEND_CONTACTS) {
                        requestPickContacts();
                    }
                }
                break;

            // 連絡先件数の取得
            case R.id.btn_2:
                queryContactsCount();
                break;

            // 連絡先の送信
            case R.id.btn_3:
                // The transfer type is set before the file is written, because btn_4
                // (Cancel/Close) branches on getCurrentDataTransferType().
                vm.setCurrentDataTransferType(DataTransfarType.CONTACTS);
                vm.setProgress(true);
                // 連絡先ファイル作成
                saveContactsFile(vm.getContactList()
                       , false
                       , false
                       , true
                       , OnWriteContactListener.OutputFileType.CONTACTS
                       , false);
                break;


            // Cancel / Closeボタン押下
            case R.id.btn_4:
                DataTransferStatusLayout layout = (DataTransferStatusLayout) mSendContactsBody.findViewById(R.id.layout_progress);
                Log.d(new Object[] {
                    "DialActivity", "onClick() id=" + id
                            + " progressLayout=" + layout
                 });
                if (layout != null) {
                    String title = layout.getTitle();
                    // This title check only logs and does not change the flow.
                    if (title.equalsIgnoreCase(getString(R.string.message_send_incomplete))) {
                        Log.d("DialActivity", "onClick() id=" + id + " title=" + title);
                    }
                }

                DataTransfarType type = vm.getCurrentDataTransferType();

                // 終了ボタンかの判定
                boolean isCloseButton = ((Button) v).getText().equals(getString(R.string.close));

                // 現画面の状態を保持
                VIEW_KEY currentView = vm.getView();

                // 連絡先送信の場合
                if (type == DataTransfarType.CONTACTS) {
                    if (currentView == VIEW_KEY.SEND_CONTACTS) {
                        doCancelContactsDataTransfer(false);
                        break;
                    } else if (isCloseButton &&
                            (currentView == VIEW_KEY.SEND_PROGRESS ||
                            currentView == VIEW_KEY.DATA_TRANSFER_PHONEBOOK_END)) {
                        doCancelContactsDataTransfer(false);
                        break;
                    }
                }

                // Every other combination falls through to the abort confirmation dialog.
                if (isCloseButton && type != DataTransfarType.CONTACTS) {
                    // 送信中画面でCloseボタンが押下された場合
                    if (currentView == VIEW_KEY.SEND_PROGRESS) {
                        doCancelContactsDataTransfer(false);
                        break;
                    }
                }

                // それ以外は中止確認ダイアログを表示
                MessageUtility.getInstance(this).showConfirmDialog(
                        R.layout.confirm_dialog,
                        R.string.message_confirm_s3,
                        mContext.getResources().getStringArray(R.array.button_action1),
                        new MessageUtility.OnSelectDataTransferAction() {
                            // The before and negative actions do nothing, so dismissing the dialog
                            // leaves the screen and the transfer state as they were.
                            @Override
                            public void doBeforeAction() {

                            }

                            @Override
                            public void doNegativeAction() {

                            }

                            // type and isCloseButton are captured when the button is pressed.
                            // vm.getView() is read again when the user confirms.
                            @Override
                            public void doPositiveAction() {
                                // 送信メニューをADD_TO_LISTに戻す
                                vm.setCurrentSendContactsMenuType(ViewManager.SendContactsMenuType.ADD_TO_LIST);
                                vm.setDataTransferStatus(DataTransferStatusView.SendStatus.END_OK);
                                vm.setReloadHandsetList(false);

                                // データ転送処理を停止させる
                                boolean isAfterProgressView = vm.getView().equals(VIEW_KEY.SEND_PROGRESS) ? true : false;
                                switch (type) {
                                    case CONTACTS:
                                        doCancelContactsDataTransfer(isAfterProgressView);
                                        break;
                                    // No break here: after the wallpaper file is erased, control
                                    // falls into the default cleanup.
                                    case WALLPAPER:
                                        ModelInterface.getInstance().eraseTransferWallPaperFile();
                                    default:
                                        mSendContactsBody.removeAllViews();
                                        // SEND_CANCEL is used only when confirmed from the
                                        // progress screen with the Cancel label; every other case
                                        // returns to the More tab. The record view item is cleared
                                        // first in both branches, and the More handler reads it.
                                        if (isAfterProgressView && !isCloseButton) {
                                            vm.setRecordViewItem(null);
                                            vm.softKeyPress(VIEW_ITEM.SEND_CANCEL);
                                        } else {
                                            vm.setRecordViewItem(null);
                                            vm.softKeyPress(VIEW_ITEM.TAB_MORE);
                                        }
                                        break;
                                }
                            }});
                break;

            // 基地局詳細Cancelボタン押下
            case R.id.btn_base_detail_cancel:
                // Outside isLimited() mode this returns to base selection; in isLimited() mode it
                // returns to Setting.
                if (ModelInterface.getInstance().isLimited() != true) {
                    vm.softKeyPress(VIEW_ITEM.SELECT_BASE);
                } else {
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                }
                break;

            // 基地局詳細Editボタン押下
            case R.id.btn_base_detail_edit:
                createDialogEditBaseDetals();
                mDialogBaseDetail.show();
                // getButton() is called only after show(), because AlertDialog creates its buttons
                // during show() and returns null before that. The positive button is then enabled
                // or disabled from the current IP text.
                setButtonStateForIp((Button) mDialogBaseDetail.getButton(AlertDialog.BUTTON_POSITIVE)
                        , mEditDetailsIpAddress.getText().toString());
                break;

            // Selectボタン押下
            case R.id.btn_base_detail_select:
                vm.softKeyPress(VIEW_ITEM.SELECT_BASE_ITEM);
                break;

            // 選択されている基地局への登録
            case R.id.btn_reg_to_base_ok:
                // A null or unavailable selection is ignored without any message. The same rule
                // applies to the other adapter-based buttons below.
                BaseUnitData selectBaseItem = mRegistToBaseAdapter.getSelectableItem();
                if (selectBaseItem != null && selectBaseItem.isAvailable()) {
                    vm.setSelectBaseId(selectBaseItem.getId());
                    vm.softKeyPress(VIEW_ITEM.SEARCH_BASE);
                }
                break;

            // 登録Cancelボタン押下
            case R.id.btn_reg_to_base_cancel:
                vm.softKeyPress(VIEW_ITEM.SETTING);
                break;

            // 登録解除
            case R.id.btn_deregistration_base_ok:
                BaseUnitData deregBaseItem = mDeregistrationAdapter.getSelectableItem();
                if (deregBaseItem != null && deregBaseItem.isAvailable()) {
                    vm.setSelectBaseId(deregBaseItem.getId());
                    createDialogConfirmDeregistration();
                    mDialogCfmDeregist.show();
                }
                break;

            // 登録解除Cancelボタン押下
            case R.id.btn_deregistration_base_cancel:
                vm.softKeyPress(VIEW_ITEM.SETTING);
                break;

            // 基地局Cancelボタン押下
            case R.id.btn_select_base_cancel:
                // The called view item is set to ADD_TO_LIST by btn_wireless_ap_add_to_list. In
                // that case Cancel returns to the Phone tab instead of Setting.
                if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                    vm.tabPress(VIEW_ITEM.TAB_PHONE);
                } else {
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                }
                // baseSelectPosition is static, so it outlives this instance. Every path that
                // opens or leaves base selection resets it to -1.
                baseSelectPosition = -1;
                break;

            // 基地局Detailボタン押下
            case R.id.btn_select_base_details:
                BaseUnitData selectDetailBaseItem = mSelectBaseAdapter.getSelectableItem();
                if (selectDetailBaseItem != null && selectDetailBaseItem.isAvailable()) {
                    vm.setSelectBaseId(selectDetailBaseItem.getId());
                    vm.softKeyPress(VIEW_ITEM.BASE_DETAIL);
                }
                break;

            // 基地局Selectボタン押下
            case R.id.btn_select_base_select:
                BaseUnitData base = mSelectBaseAdapter.getSelectableItem();
                if (base != null && base.isAvailable()) {
                    vm.setSelectBaseId(base.getId());
                    vm.softKeyPress(VIEW_ITEM.SELECT_BASE_ITEM);
                    // The position is reset only after a successful select. With no item or an
                    // unavailable item, it is kept.
                    baseSelectPosition = -1;
                }
                break;

            // アクセスポイント詳細Cancelボタン押下
            case R.id.btn_wireless_ap_cancel:
                // 個数制限モードかつCancel表示時はアクセスポイント画面へ戻る
                if (ModelInterface.getInstance().isLimited() == true
                        && mBtnWirelessApCancel.getText().equals(mContext.getString(R.string.cancel))) {
                    // Returns to the access point screen only in isLimited() mode and only when
                    // the button reads Cancel. Otherwise it returns to Setting.
                    vm.softKeyPress(VIEW_ITEM.WIRELESS_AP);
                } else {
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                }
                break;

            // アクセスポイント詳細Deleteボタン押下
            case R.id.btn_wireless_ap_delete:
                WirelessApData wirelessApData = mWirelessApAdapter.getSelectableItem();
                if (wirelessApData != null && wirelessApData.isAvailable()) {
                    vm.setSelectWirelessApId(wirelessApData.getId());
                    vm.softKeyPress(VIEW_ITEM.DELETE);
                }
                break;

            // アクセスポイントAdd to listボタン押下
            case R.id.btn_wireless_ap_add_to_list:
                // The caller is recorded before SELECT_BASE, so btn_select_base_cancel can return
                // to the Phone tab.
                if (ModelInterface.getInstance().isLimited() != true) {
                    // 基地局選択画面へ遷移
                    ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.ADD_TO_LIST);
                    vm.softKeyPress(VIEW_ITEM.SELECT_BASE);
                    // 基地局選択に合わせて基地局位置を初期化
                    baseSelectPosition = -1;
                } else {
                    // 個数制限モードではアクセスポイント更新の確認へ
                    vm.softKeyPress(VIEW_ITEM.WIRELESS_AP_UPDATE_CONFIRM);
                }
                break;

            // 発着信履歴(Call Log)
            case R.id.call_log:
                // While locked, the tab does not change.
                if (mModelInterface.isLocked()) {
                    infoLog((new Throwable()), "Screen is Locked.");
                    break;
                }

                if (vm.getView() == VIEW_KEY.START_CALL_LOG
                        || vm.getView() == VIEW_KEY.DIAL_CALL_LOG) {
                    infoLog((new Throwable()), "Call log is already displayed.");

                    // If the call log is already shown, the tab press is repeated only in
                    // isLimited() mode; otherwise the tap is ignored.
                    if (mModelInterface.isLimited()) {
                        vm.tabPress(VIEW_ITEM.TAB_CALL_LOG);
                    }
                    break;
                }

                vm.tabPress(VIEW_ITEM.TAB_CALL_LOG);
                break;
            // 発着信履歴(Outgoing Call/発信)
            case R.id.outgoing_call:
                // The tab is selected locally before the view manager is told. The same order is
                // used for the missed and incoming tabs.
                selectCallTab(VIEW_ITEM.TAB_OUTGOING);
                vm.tabPress(VIEW_ITEM.TAB_OUTGOING);
                break;
            // 発着信履歴(Missed Call/不在着信)
            case R.id.missed_call:
                selectCallTab(VIEW_ITEM.TAB_MISSED);
                vm.tabPress(VIEW_ITEM.TAB_MISSED);
                break;
            // 発着信履歴(Incoming Call/応答着信)
            case R.id.incoming_call:
                selectCallTab(VIEW_ITEM.TAB_INCOMING);
                vm.tabPress(VIEW_ITEM.TAB_INCOMING);
                break;
            // 発着信履歴(Item Button/詳細ボタン)
            case R.id.item_button:
                // The view tag holds the list position as an Integer. The same index selects the
                // adapter item, and the dialog is shown before the view change is recorded.
                createDetail((Integer) v.getTag());
                mCallLogDetail.show();
                // 選択データ設定
                CallLogData calllog = (CallLogData) mCallLogList.getAdapter().getItem((Integer) v.getTag());
                vm.setCallLogData(calllog);
                vm.softKeyPress(VIEW_ITEM.CALL_LOG_DETAIL);
                onTouchReferenceCallLog();
                break;

            // 発着信履歴(Send/一覧画面)
            case R.id.log_send:
                CallLogData sendCallLog = (CallLogData) mCallLogList.getAdapter().getItem((Integer) v.getTag());
                vm.setCallLogData(sendCallLog);
                vm.softKeyPress(VIEW_ITEM.LIST_CALL_LOG);
                break;

            // 発着信履歴詳細(History/詳細画面)
            case R.id.call_detail_log:
                // 選択データ設定
                CallLogData call = (CallLogData) mCallLogList.getAdapter().getItem((Integer) selectableCallLogItem);
                // The index comes from selectableCallLogItem, not from a view tag.
                vm.setCallLogData(call);
                cancelDeteil();
                vm.softKeyPress(VIEW_ITEM.LIST_CALL_LOG);
                break;

            // 発着信履歴詳細(New Contact/詳細画面)
            case R.id.new_contact:

                // 選択データ設定
                CallLogData selectedCallLog = (CallLogData) mCallLogList.getAdapter().getItem((Integer) selectableCallLogItem);
                // The detail is dismissed before the null check. A null entry therefore still
                // closes the dialog and only restores the Destroy flag.
                cancelDeteil();
                // 電話帳の新規登録
                if (null == selectedCallLog) {
                    // Destroyフラグを戻す
                    setIsDestroy(false);
                    break;
                }

                // In isLimited() mode, the reference screen is recorded only when leaving from
                // START_CALL_LOG or DIAL_CALL_LOG.
                if (mModelInterface.isLimited()) {
                    if ((vm.getView() == VIEW_KEY.START_CALL_LOG) || (vm.getView() == VIEW_KEY.DIAL_CALL_LOG)) {
                        vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS_REFERENCE_CALL_LOG);
                    }
                }

                // 追加画面表示
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // 名前、電話番号を自動で入力
                intent.putExtra(ContactsContract.Intents.Insert.NAME, selectedCallLog.getName());

                String number = selectedCallLog.getDialNumber();
                // In isLimited() mode, if getViewNumber() gives a different string, the phone
                // field is left empty. A null number is passed through unchanged.
                if (mModelInterface.isLimited() && number != null) {
                    if (!number.equals(mModelInterface.getViewNumber(number, ""))) {
                        // 個数制限では表示電話番号と置き換え後電話番号が異なる場合は表示しない
                        number = "";
                    }
                }
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);

                // Destroyフラグを戻す
                setIsDestroy(false);
                // setIsDestroy(false) is called before each startActivityForResult() in this
                // handler.
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE.INSERT_CONTACT);
                break;

            // 発着信履歴詳細(Add to Contact/詳細画面)
            case R.id.add_contact:
                cancelDeteil();

                if (mModelInterface.isLimited()) {
                    if ((vm.getView() == VIEW_KEY.START_CALL_LOG) || (vm.getView() == VIEW_KEY.DIAL_CALL_LOG)) {
                        vm.softKeyPress(VIEW_ITEM.ADD_CONTACTS_REFERENCE_CALL_LOG);
                    }
                }

                // 既存の電話帳に登録
                Intent addcon = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Destroyフラグを戻す
                setIsDestroy(false);
                startActivityForResult(addcon, ACTIVITY_REQUEST_CODE.PICK_CONTACT_CALL_ADD);
                break;

            // 発着信履歴詳細(Cancel/詳細画面)
            case R.id.cancel:
                vm.softKeyPress(VIEW_ITEM.CANCEL);
                break;

            // 発着信履歴詳細(Delete/詳細画面)
            case R.id.delete_detail_log:
                cancelDeteil();
                createDialogDeleteCallLogDetail();
                mDialogDeleteCallLogDetail.show();
                break;

            // 1文字消去ボタン
            case R.id.backSpace:
                delDialNumber();
                vm.softKeyPress(VIEW_ITEM.BS);
                break;

            // Talkボタン
            case R.id.call:
                vm.softKeyPress(VIEW_ITEM.TALK);
                break;

            // Endボタン
            case R.id.end:
                vm.softKeyPress(VIEW_ITEM.DISCONNECT);
                break;

            // 固定電話の着信処理設定
            case R.id.landline_call_handling:
                createDialogSelectLandlineCallHandling();
                mDialogSelect.show();
                break;

            // Intercomボタン
            case R.id.intercom:
                vm.softKeyPress(VIEW_ITEM.INTERCOM);
                break;

            // 基地局画面呼び出し
            case R.id.select_base:
                // 呼び出し元のViewItemを保存
                ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.SELECT_BASE);

                vm.softKeyPress(VIEW_ITEM.SELECT_BASE);
                // 基地局選択に合わせて基地局位置を初期化
                baseSelectPosition = -1;
                break;

            case R.id.wireless_ap:
                // 呼び出し元のViewItemを保存
                ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.WIRELESS_AP);

                vm.softKeyPress(VIEW_ITEM.WIRELESS_AP);
                break;
            case R.id.register_to_base:
                // 登録済み基地局数が上限(4)に達している場合は登録しない
                if (ModelInterface.getInstance().getRegistedBaseNumber() >= 4) {
                    Toast.makeText(DialActivity.this, getString(R.string.registered_maximum_base), Toast.LENGTH_LONG).show();
                    return;
                }
                // 個数制限モード時は呼び出し元のViewItemを保存
                if (ModelInterface.getInstance().isLimited()) {
                    // The caller is recorded only in isLimited() mode.
                    ControllManager.getInstance().setCalledViewItem(VIEW_ITEM.REGISTER_TO_BASE);
                }

                vm.softKeyPress(VIEW_ITEM.REGISTER_TO_BASE);
                break;
            case R.id.ringtone:
                createDialogSelectRingtone();
                mDialogSelect.show();
                // The positive button is disabled right after show(), because getButton() returns
                // null before then. The same applies to the intercom ringtone dialog.
                mDialogSelect.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                break;
            case R.id.intercom_ringtone:
                createDialogSelectIntercomRingtone();
                mDialogSelect.show();
                mDialogSelect.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                break;
            case R.id.volume:
                createDialogVolume();
                mDialogVolume.show();
                break;

            case R.id.auto_launch:
                // The box has already been toggled, by the tap itself or by the label branch, so
                // isChecked() is the new state.
                mModelInterface.setApplicationAutoBootEnabled(mAutoLaunch.isChecked());
                break;
            case R.id.answering_system:
                mModelInterface.setTamDisplayEnabled(mAnsweringSystem.isChecked());
                break;
            case R.id.missed_calls:
                mModelInterface.setMissedCallDisplayEnabled(mMissedCalls.isChecked());
                break;
            case R.id.incoming_call_from_doorphone:
                mModelInterface.setDoorRing(mDoorRing.isChecked());
                break;
            case R.id.voice_mail:
                mModelInterface.setVoiceMailDisplay(mVoiceMail.isChecked());
                break;
            case R.id.voice_quality_alarm:
                mModelInterface.setVoiceQualityAlarm(mVoiceQualityAlarm.isChecked());
                break;

            case R.id.contacts:
                if (mModelInterface.isLocked()) {
                    infoLog((new Throwable()), "Screen is Locked.");
                    break;
                }

                // In isLimited() mode the stored contact Uri is cleared before the pick starts.
                // The tab press follows the pick request.
                if (mModelInterface.isLimited()) {
                    // 連絡先Uriをクリア
                    vm.setContactsUri(null);
                }
                // 電話帳から連絡先を選択
                Intent addcontact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Destroyフラグを戻す
                setIsDestroy(false);
                startActivityForResult(addcontact, ACTIVITY_REQUEST_CODE.PICK_CONTACT_SELECT);

                vm.tabPress(VIEW_ITEM.TAB_CONTACTS);
                break;

            // 履歴・電話帳・設定ボタン処理
            case R.id.dialer:
                vm.tabPress(VIEW_ITEM.TAB_PHONE);
                break;
            case R.id.mobile_phone:
                vm.softKeyPress(VIEW_ITEM.MOBILE_PHONE);
                break;
            case R.id.deregistration:
                vm.softKeyPress(VIEW_ITEM.DEREGISTRATION);
                break;
            case R.id.more:
                if (mModelInterface.isLocked()) {
                    infoLog((new Throwable()), "Screen is Locked.");
                    break;
                }

                // While a data transfer task exists, More does not switch tabs. It re-records the
                // last recorded view item instead, which is null after the abort confirmation
                // cleared it.
                if (!vm.hasDataTransferTask()) {
                    vm.tabPress(VIEW_ITEM.TAB_MORE);
                } else {
                    VIEW_ITEM item = vm.getRecordViewItem();
                    vm.recordSoftKeyPress(item, true);
                }
                break;

            default:
                // Unknown ids are only logged.
                errorLog((new Throwable()), "Illegal view id: id=" + id);
                break;
        }
    }
}
