package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.DspConfig;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.OnWriteContactListener;
import com.zennolor.psn.android.jpdect.gdw03.model.TONE_TYPE;
import com.zennolor.psn.android.jpdect.gdw03.model.db.TemporaryContacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.view.ActionButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferNextButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferSendButton;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.DataTransfarType;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that hosts the dial-side dialogs (deregistration, call log delete, number pick, ringtone,
 * volume) and the contact/handset lists for data transfer. Each dialog field holds at most one
 * live dialog, and its cancel method both closes it and sets the field to null.
 */
public class DialActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener, TextWatcher,
        AdapterView.OnItemClickListener,
        MessageUtility.OnSelectDataTransferAction {

    private List<IF_Contacts.Contact> mContactList = new ArrayList<IF_Contacts.Contact>();

    private ListView mCallLogList;
    private List<CallLogData> mSelectNumberData;

    private int selectableCallLogItem;
    private AlertDialog mDialogCfmDeregist;
    private AlertDialog mDialogDeleteCallLogDetail;
    private AlertDialog mDialogSelectNumber;
    private AlertDialog mDialogSelect;
    private VolumeDialog mDialogVolume;
    private Boolean mCheckedDefault;
    private LinearLayout mSendContactsBody;
    protected ActionButton mButtonSendContactsCancel;
    private DataTransferSendButton mButtonSendContactsAddToList;
    private SendContactsTextView mSendContactsSeparator;
    private DataTransferNextButton mButtonSendContactsBtn3;
    private Context mContext;

    /** handset deregister confirm */
    private void createDialogConfirmDeregistration() {
        // Built only once. A second call does nothing until cancelDialogCfmDeregist() has set the
        // field back to null.
        if (this.mDialogCfmDeregist != null) return;
        mDialogCfmDeregist = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setMessage(getString(R.string.dialog_message_deregistration))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                vm.softKeyPress(VIEW_ITEM.OK);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel and Back/outside-cancel both go to SETTING only in limited mode.
                        // Otherwise the dialog just closes with no action.
                        if (ModelInterface.getInstance().isLimited()) {
                            vm.softKeyPress(VIEW_ITEM.SETTING);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (ModelInterface.getInstance().isLimited()) {
                            vm.softKeyPress(VIEW_ITEM.SETTING);
                        }
                    }
                })
                .create();
    }

    private void cancelDialogCfmDeregist() {
        if (this.mDialogCfmDeregist != null) {
            this.mDialogCfmDeregist.cancel();
            this.mDialogCfmDeregist = null;
        }
    }


    /** call log delete */
    private void createDialogDeleteCallLogDetail() {
        // Rebuilt on every call with no null check. Any earlier instance in the field is replaced
        // without being cancelled.
        mDialogDeleteCallLogDetail = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title))
                .setMessage(getString(R.string.dialog_message_delete_detail_calllog))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is read from the current adapter when OK is pressed, not
                                // when the dialog is built. selectableCallLogItem must still point
                                // at the intended row at that moment.
                                CallLogData data = (CallLogData) mCallLogList.getAdapter().getItem(selectableCallLogItem);
                                vm.setCallLogData(data);
                                vm.softKeyPress(VIEW_ITEM.DELETE_1RECODE_CALLLOG);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nop
                    }
                })
                .create();
    }

    private void cancelDialogDeleteCallLogDetail() {
        if (this.mDialogDeleteCallLogDetail != null) {
            this.mDialogDeleteCallLogDetail.cancel();
            this.mDialogDeleteCallLogDetail = null;
        }
    }


    private void createDialogSelectNumber(List<CallLogData> data) {
        // Null or empty input builds nothing, so mDialogSelectNumber keeps whatever it held
        // before.
        if (data == null || data.size() == 0) {
            return;
        }
        // Kept so the click handler indexes the same list the adapter was given.
        this.mSelectNumberData = data;
        PhoneNumberPickerAdapter adapter = new PhoneNumberPickerAdapter(this, data);
        mDialogSelectNumber = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_select_number))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the range check, so the reference is dropped even when
                        // the index is ignored.
                        mDialogSelectNumber = null;
                        // An index past the end of the list is ignored and nothing is sent to vm.
                        if (which >= mSelectNumberData.size()) {
                            return;
                        }
                        CallLogData callLogData = mSelectNumberData.get(which);
                        vm.setCallLogData(callLogData);
                        vm.softKeyPress(VIEW_ITEM.SELECT_CONTACTS);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nop
                    }
                })
                .create();
    }

    private void cancelDialogSelectNumber() {
        if (this.mDialogSelectNumber != null) {
            this.mDialogSelectNumber.cancel();
            this.mDialogSelectNumber = null;
        }
    }

    /**
     * Wi-Fiのみ固定電話着信応答
     */
    private void createDialogSelectLandlineCallHandling() {
        int selectPosition = 0;
        CharSequence[] str = {
                getString(R.string.voice_quality_alarm_hold),
                getString(R.string.voice_quality_alarm_disconnect)
        };
        // Stored value 0 preselects the first item; any other value preselects the second.
        if (mModelInterface.getWifiTalkAbortExec() == 0) {
            selectPosition = 0;
        } else {
            selectPosition = 1;
        }
        // Only one selection dialog exists at a time. The previous one is cancelled, which also
        // runs its cancel listener. This method builds the dialog but does not show it.
        if (this.mDialogSelect != null) cancelDialogSelect();
        mDialogSelect = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select))
                .setSingleChoiceItems(str, selectPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selectPosition) {
                        // Only 0 or 1 is ever written, whatever the stored value was before.
                        mModelInterface.setWifiTalkAbortExec(selectPosition == 0 ? 0 : 1);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    /**
     * 着信音設定ダイアログ作成
     */
    private void createDialogSelectRingtone(){
        int selectPosition = 0;
        CharSequence[] str = {
                getString(R.string.default_ringtone),
                getString(R.string.select_music)
        };
        // Reset on every build so OK cannot persist a Default choice left over from an earlier
        // dialog.
        mCheckedDefault = false;
        Uri ringingUri = mModelInterface.getLandlineRingtoneUri();
        // The same empty-string form that OK writes for Default is read back here. Any other URI,
        // silent included, preselects "select music".
        if (!ringingUri.toString().equals("")) {
            // Other than default
            selectPosition = 1;
        } else {
            selectPosition = 0;
        }
        if (this.mDialogSelect != null) cancelDialogSelect();
        mDialogSelect = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select))
                .setSingleChoiceItems(str,selectPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                        case 0:
                            // Default
                            mCheckedDefault = true;
                            // Choosing Default plays a preview, enables OK and locks the list.
                            // From there the user can only confirm with OK or back out with the
                            // two-step Cancel.
                            mModelInterface.playToneUri(TONE_TYPE.LANDLINE_RINGER_TONE, Uri.parse(""));
                            mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            AlertDialog dlg = (AlertDialog)dialog;
                            dlg.getListView().setEnabled(false);
                            break;
                        default:
                            // Select
                            mCheckedDefault = false;
                            Uri nodefaultRingingUri = mModelInterface.getLandlineRingtoneUri();
                            // The silent marker is passed to the picker as null, which the
                            // ringtone picker treats as "Silent" being the current choice.
                            if (nodefaultRingingUri.toString().equals(ModelInterface.RINGTONE_SILENT)) {
                                // Silent
                                nodefaultRingingUri = null;
                            }
                            // Start ringtone selection
                            setIsDestroy(false);
                            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                                    RingtoneManager.TYPE_RINGTONE);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                            // The picker's own Default entry is hidden because this dialog's first
                            // item already covers Default.
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, nodefaultRingingUri);
                            // The chosen ringtone comes back through the activity result for
                            // SET_RINGTONE. This dialog's OK never saves a picked tone.
                            DialActivity.this.startActivityForResult(intent,ACTIVITY_REQUEST_CODE.SET_RINGTONE);
                            // Cancelling runs the cancel listener, so any Default preview still
                            // playing is stopped before the picker opens.
                            dialog.cancel();
                            break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Every way of closing goes through cancel(): Back, OK, Cancel's second press
                    // and opening the picker. So the preview is always stopped here.
                    public void onCancel(DialogInterface dialog) {
                        mModelInterface.stopToneUri();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK writes only the Default choice. In every other case it just closes.
                        if (mCheckedDefault) {
                            // Only when 'Default' is selected
                            mModelInterface.setLandlineRingtoneUri(Uri.parse(""));
                        }
                        dialog.cancel();
                    }
                })
                .create();
        // show() must come first. The buttons are not available to getButton() until the dialog
        // has been shown.
        mDialogSelect.show();
        mDialogSelect.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Button btn = mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE);
                        // An enabled OK means a Default preview is active. The first press stops
                        // it, disables OK and unlocks the list. A press with OK disabled closes
                        // the dialog.
                        if (btn.isEnabled()) {
                            // Stop ringing without closing dialog
                            mModelInterface.stopToneUri();
                            // 'OK' button disabled
                            btn.setEnabled(false);
                            mDialogSelect.getListView().setEnabled(true);
                        } else {
                            // Close dialog if 'OK' button is disabled
                            mDialogSelect.cancel();
                        }
                    }
                }
        );
    }

    /**
     * インターホン着信音の設定ダイアログ作成
     */
    private void createDialogSelectIntercomRingtone() {
        // Same flow as the landline ringtone dialog, but for the intercom URI, the
        // INTERCOM_RINGER_TONE preview and the SET_INTERCOM_RINGTONE request code.
        int mSelectPosition = 0;
        CharSequence[] str = { getString(R.string.default_ringtone), getString(R.string.select_music) };
        mCheckedDefault = false;

        Uri ringingUri = mModelInterface.getIntercomRingtoneUri();
        if (!ringingUri.toString().equals("")) {
            // Other than default
            mSelectPosition = 1;
        } else {
            mSelectPosition = 0;
        }
        if (this.mDialogSelect != null) cancelDialogSelect();
        mDialogSelect = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select))
                .setSingleChoiceItems(str, mSelectPosition, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            mCheckedDefault = true;
                            mModelInterface.playToneUri(TONE_TYPE.INTERCOM_RINGER_TONE, Uri.parse(""));
                            mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            AlertDialog dlg = (AlertDialog)dialog;
                            dlg.getListView().setEnabled(false);
                            break;
                        default:
                            // Select
                            mCheckedDefault = false;

                            Uri nodefaultRingingUri = mModelInterface.getIntercomRingtoneUri();
                            // The silent marker becomes null so the picker shows "Silent" as the
                            // current choice.
                            if (nodefaultRingingUri.toString().equals(ModelInterface.RINGTONE_SILENT)) {
                                // Silent
                                nodefaultRingingUri = null;
                            }

                            // Start ringtone selection
                            setIsDestroy(false);
                            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,nodefaultRingingUri);
                            // The result is told apart from the landline picker only by this
                            // request code.
                            DialActivity.this.startActivityForResult(intent,ACTIVITY_REQUEST_CODE.SET_INTERCOM_RINGTONE);
                            dialog.cancel();
                            break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only for 'Default'
                        if (mCheckedDefault) {
                            mModelInterface.setIntercomRingtoneUri(Uri.parse(""));
                        }
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        mModelInterface.stopToneUri();
                    }
                })
                .create();
        mDialogSelect.show();
        // Replaces Cancel's default dismiss with the same two-step behaviour as the landline
        // dialog. The dialog must already be shown.
        mDialogSelect.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Button btn = mDialogSelect.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (btn.isEnabled()) {
                            // Stop ringing without closing dialog
                            mModelInterface.stopToneUri();
                            // 'OK' button disabled
                            btn.setEnabled(false);
                            mDialogSelect.getListView().setEnabled(true);
                        } else {
                            // Close dialog if 'OK' button is disabled
                            mDialogSelect.cancel();
                        }
                    }
                });
    }

    private void cancelDialogSelect() {
        if (this.mDialogSelect != null) {
            this.mDialogSelect.cancel();
            this.mDialogSelect = null;
        }
    }

    /**
     * 音声調整ダイアログを生成
     */
    private void createDialogVolume() {
        // Any existing volume dialog is cancelled first so at most one is alive.
        cancelDialogVolume();
        mDialogVolume = new VolumeDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Saves only the two volumes, read from the dialog at the moment of the click.
                DspConfig config = new DspConfig();
                config.setSpeakerVolume(mDialogVolume.getSpeakerVolume());
                config.setMicrophoneVolume(mDialogVolume.getMicrophoneVolume());
                config.Save(DialActivity.this);
            }
        });

        // Seeds the new dialog with the last saved volumes. It is built but not shown here.
        DspConfig config = new DspConfig();
        config.Load(this);
        mDialogVolume.setSpeakerVolume(config.getSpeakerVolume());
        mDialogVolume.setMicrophoneVolume(config.getMicrophoneVolume());
    }

    private void cancelDialogVolume() {
        if (this.mDialogVolume != null) {
            this.mDialogVolume.cancel();
            this.mDialogVolume = null;
        }
    }

    /**
     * 連絡先からコンタクトを選択
     */
    public void requestPickContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // setFlags replaces any other flags. NO_USER_ACTION keeps onUserLeaveHint from firing on
        // this activity when the picker comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // 連絡先アプリ起動して
        startActivityForResult(intent,
                ACTIVITY_REQUEST_CODE.PICK_CONTACT);
    }

    private void loadContact(Uri uri) {
        // The contact is read off the main thread. addList then runs on the main thread with
        // whatever getContact returned.
        new AsyncTask<Uri, Void, IF_Contacts.Contact>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected IF_Contacts.Contact doInBackground(Uri... params) {
                return mModelInterface.getContact(params[0]);
            }

            @Override
            protected void onPostExecute(IF_Contacts.Contact result) {
                addList(result);
            }
        }.execute(uri);
    }

    private ListView inflateContactsList(List<IF_Contacts.Contact> contacts, boolean hasScrolled) {
        android.util.Log.d("TAG", "inflateContactsList called. reload=" + hasScrolled);
        // inflate with a root attaches the layout to mSendContactsBody and returns that root, so
        // the list is found by searching the whole body.
        ListView attachedView = (ListView) ((ViewGroup) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.contacts_list, mSendContactsBody))
                .findViewById(R.id.list_contacts);

        // The list comes from vm, and new contacts are appended to that same list object rather
        // than to a copy made here.
        mContactList = vm.getContactList();
        if(mContactList == null){
            mContactList = new ArrayList<IF_Contacts.Contact>();
        }
        if (contacts != null) {
            mContactList.addAll(contacts);
        }
        // Every change in the adapter is reported to the separator, the next button and the
        // temporary contact store.
        List<ContactsListAdapter.OnChangedListener> listenerList = new ArrayList<ContactsListAdapter.OnChangedListener>();
        listenerList.add(mSendContactsSeparator);
        listenerList.add(mButtonSendContactsBtn3);
        listenerList.add(TemporaryContacts.getInstance(mContext));
        ContactsListAdapter contactsAdapter = new ContactsListAdapter(DialActivity.this, mContactList, listenerList, hasScrolled);
        contactsAdapter.setOnWriteContactListener(mModelInterface);
        attachedView.setOnScrollListener(contactsAdapter);
        attachedView.setAdapter(contactsAdapter);
        return attachedView;
    }

    private ListView inflateHandsetList(List<PsInfoForTransfer> handsetList, boolean hasScrolled) {

        ListView handsetListView = (ListView) mSendContactsBody.findViewById(R.id.list_handset);

        android.util.Log.d("TAG", "inflateHandsetList called. reload=" + hasScrolled);
        // The placeholder message is removed before the handset list is added below the header.
        View message = mSendContactsBody.findViewById(R.id.send_contacts_message);
        if (message != null) {
            mSendContactsBody.removeView(message);
        }

        LayoutInflater inflater = LayoutInflater.from(DialActivity.this);
        DataTransfarType currentDataTransferType = vm.getCurrentDataTransferType();

        // Header and icon rows are added only once. The icon view stays in the body even when
        // hidden (GONE), so later calls skip this block.
        if (mSendContactsBody.findViewById(R.id.view_send_contacts_icon) == null) {
            if (currentDataTransferType == DataTransfarType.CONTACTS) {
                // ヘッダー
                inflater.inflate(R.layout.data_transfer_send_contacts_handset_list_title, mSendContactsBody);
                // アイコン
                if (!ModelInterface.getInstance().isLimited()) {
                    inflater.inflate(R.layout.data_transfer_send_contacts_handset_list, mSendContactsBody);
                    // With no contact photos or no handsets, an extra icon row is added in grey
                    // with the alternate drawable.
                    if (vm.getCountHolder().countPhoto == 0 || handsetList.size() == 0) {
                        ViewGroup icon3 = (ViewGroup) inflater.inflate(R.layout.data_transfer_send_contacts_handset_list, mSendContactsBody);
                        // smoke gray
                        ((TextView)icon3.findViewById(R.id.explanation_send_contacts_handset_list)).setTextColor(0xff888888);
                        ((ImageView)icon3.findViewById(R.id.view_send_contacts_icon)).setImageResource(R.drawable.draw_06_008);
                    }
                }
            } else {
                // ヘッダー
                ViewGroup v = (ViewGroup) inflater.inflate(R.layout.data_transfer_send_contacts_handset_list_title, mSendContactsBody);
                ImageView photo = (ImageView)v.findViewById(R.id.view_send_contacts_icon);
                photo.setVisibility(View.GONE);

                TextView title = (TextView)v.findViewById(R.id.title_send_contacts);
                title.setText(R.string.title_select_handset);

                if (mModelInterface.isLimited()) {
                    // The Cancel label is drawn at 15dip only in limited mode.
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                }
                mButtonSendContactsCancel.setLabel(R.string.cancel);
            }
        }

        // The hint shows only for CONTACTS transfers outside limited mode when no contact has a
        // photo.
        boolean showPhotoHint = (vm.hasAnyContactPhoto()
                || currentDataTransferType != DataTransfarType.CONTACTS
                || ModelInterface.getInstance().isLimited()) ? false : true;

        // 転送先リストのアダプター設定
        ViewGroup handsetFrame = (ViewGroup) inflater.inflate(R.layout.handset_list, mSendContactsBody);
        handsetListView = (ListView) handsetFrame.findViewById(R.id.list_handset);

        // OnChangedListener & データ転送ボタン
        List<HandsetListAdapter.OnChangedListener> listenerList = new ArrayList<HandsetListAdapter.OnChangedListener>();
        listenerList.add(mButtonSendContactsAddToList);
        HandsetListAdapter handsetAdapter = new HandsetListAdapter(this, handsetList, listenerList, hasScrolled, true, showPhotoHint);
        handsetListView.setOnScrollListener(handsetAdapter);
        handsetListView.setAdapter(handsetAdapter);
        return handsetListView;
    }




    private void addList(IF_Contacts.Contact contact) {

		// DEBUG CODE START1
		Log.d("DialActivity", "test2");
		// DEBUG CODE END1
		
		// DEBUG CODE START2
		contact.setIsDisplayNameChecked(true);
		contact.setIsPhotoChecked(true);
		// DEBUG CODE END2


        View list = mSendContactsBody.findViewById(R.id.list_contacts);
        // With no contact list shown yet, the body is cleared and this single contact is saved at
        // once, without the size limit check below.
        if (list == null) {
            mSendContactsBody.removeAllViews();
            List<IF_Contacts.Contact> contactList = new ArrayList<IF_Contacts.Contact>();
            contactList.add(contact);
            vm.setProgress(true);
            saveContactsFile(contactList, true, false, false, OnWriteContactListener.OutputFileType.PHOTO, true);
            return;
        }
        ListView contactListView = (ListView) list.findViewById(R.id.list_contacts);


        ContactsListAdapter cla = (ContactsListAdapter) contactListView.getAdapter();
        // Counts phone numbers, not contacts. Example: 8 listed plus 3 on the new contact gives
        // 11.
        int phoneNumberCount = cla.getPhoneNumberCount() + contact.getPhoneNumberList().size();

        Log.d(new Object[] { "DialActivity",
                "addList() PhoneNumberCount =" + cla.getPhoneNumberCount() + "PhoneNumberSize =" + contact.getPhoneNumberList().size() });
        int maxContacts = getResources().getInteger(R.integer.max_contacts);
        // Reaching the limit exactly still adds the contact, with a toast. Going past it shows the
        // toast and adds nothing. For example, with a limit of 10, a count of 10 adds and a count
        // of 11 does not.
        if (maxContacts <= phoneNumberCount) {
            showToast(R.string.toast_max_add_list);
            if (maxContacts != phoneNumberCount) {
                // 選択しようとした連絡先の分も含めて、リスト容量を超えている場合、追加できない。
                return;
            }
        }

        List<IF_Contacts.Contact> contactList = new ArrayList<IF_Contacts.Contact>();

        contactList.add(contact);
        vm.setProgress(true);
        // Same save call as the first-contact path above.
        saveContactsFile(contactList, true, false, false, OnWriteContactListener.OutputFileType.PHOTO, true);
    }

}
