package com.zennolor.psn.android.jpdect.gdw03.view.activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.db.TemporaryContacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.GalleryHandler;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.MediaHandler;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseDetailRowData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfoForTransfer;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;
import com.zennolor.psn.android.jpdect.gdw03.view.ActionButton;
import com.zennolor.psn.android.jpdect.gdw03.view.AsyncDialog;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferNextButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferSendButton;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusLayout;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.MessageUtility;
import com.zennolor.psn.android.jpdect.gdw03.view.SendContactsTextView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.DataTransfarType;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the dialer, call log, More menu, settings, base unit panels and the contacts, ringtone and
 * wallpaper transfer screens. All of them are switched through selectViewReal.
 */
public class DialActivity extends BaseActivity implements View.OnClickListener,
                            View.OnTouchListener, View.OnLongClickListener, TextWatcher,
                            AdapterView.OnItemClickListener, MessageUtility.OnSelectDataTransferAction {

    // service
    private Context mContext = null;
    
    // UI
    private EditText mUri;
    private ImageButton mBackSpace;
    private TextView mPlus;
    private TextView mPause;
    private TextView mFr;
    private Button mDialer;
    private ImageView mImageDialer;
    private TextView mTextDialer;
    private Button mCallLog;
    private ImageView mImageCallLog;
    private TextView mTextCallLog;
    private Button mContacts;
    private ImageView mImageContacts;
    private TextView mTextContacts;
    private Button mMore;
    private ImageView mImageMore;
    private TextView mTextMore;
    
    private Button mCall;
    private ImageView mImageCall;
    private TextView mTextCall;
    private LinearLayout mDialerView;
    private LinearLayout mCallLogView;
    private LinearLayout mContactsView;
    private LinearLayout mMoreView;
    private LinearLayout mTalkingView;
    private LinearLayout mWaitingView;
    private FrameLayout mRegistToBaseView;
    private ListView mListRegistToBase;
    private Button mBtnRegistToBaseOk;
    private FrameLayout mSelectBaseView;
    private ListView mListSelectBase;
    private BaseRegistUnitAdapter mSelectBaseAdapter;
    private Button mBtnSelectBaseSelect;
    private Button mBtnSelectBaseDetails;
    private FrameLayout mBaseDetailView;
    private ListView mListBaseDetail;
    private BaseDetailAdapter mBaseDetailAdapter;
    private FrameLayout mWirelessApView;
    private ListView mListWirelessAp;
    private WirelessApAdapter mWirelessApAdapter;
    protected Button mBtnWirelessApCancel;
    private FrameLayout mDeregistrationView;
    private BaseRegistUnitAdapter mDeregistrationAdapter;
    private ListView mListDeregistration;
    private Button mBtnDeregistrationOk;
    private ScrollView mSettingView;
    private ListView mMoreList;
    private BaseUnregistUnitAdapter mRegistToBaseAdapter;
    protected Button mBtnBaseDetailCancel;
    private Button mBtnBaseDetailSelect;
    private Button mBtnBaseDetailEdit;

    private FrameLayout mSendContactsView;
    private LinearLayout mSendContactsBody;
    private DataTransferNextButton mButtonSendContactsBtn3;
    private SendContactsTextView mSendContactsSeparator;

    protected ActionButton mButtonSendContactsCancel;
    private DataTransferSendButton mButtonSendContactsAddToList;
    private ActionButton mButtonSendContactsSendAll;

    private AlertDialog mDialogCfmDeregist = null;
    /**
     * Static, so the selected row is shared by every instance of this activity and survives it
     * being recreated. -1 means no row is selected.
     */
    private static int baseSelectPosition = -1;
    
    private List<IF_Contacts.Contact> mContactList = new ArrayList<IF_Contacts.Contact>();
    
    private AsyncDialog mAsyncDialog;

    /**
     * Applies the given view key to the dial screen: shows the matching tab and panel
     * and updates their buttons.
     */
    private void selectViewReal(VIEW_KEY key) {
        android.util.Log.d("TEST","selectViewReal called.");
        viewTimeLog("selectView          :START");
        boolean dialer      = false;
        boolean calllog     = false;
        boolean more        = false;
        
        boolean ringtone    = false;
        boolean config      = false;
        boolean deregist    = false;
        boolean addToList   = false;
        boolean contactsList = false;
        boolean selectHandset = false;
        boolean selectBase  = false;
        String ringtoneName = null;
        boolean sendProgress = false;
        boolean registToBase = false;
        boolean baseDetail = false;
        boolean wirelessAp = false;

        // The label lets the nested switch in the DEREGISTRATION case leave this outer switch
        // directly, which skips all tab and panel updates below and leaves the screen as it was.
        viewSwitch:
        switch (key) {
        case WIRELESS_AP:
            {
                // Limited mode hides the base unit title and turns Cancel into Back.
                if (ModelInterface.getInstance().isLimited()) {
                    ((TextView)findViewById(R.id.wireless_ap_base_unit_title)).setVisibility(View.GONE);
                    mBtnWirelessApCancel.setText(getString(R.string.button_back));
                }
                List<WirelessApData> list = mModelInterface.getWirelessApInfos();
                // Walking backwards keeps the indexes still to be visited valid while entries are
                // removed. Entries with a base number of zero or below are dropped from the list
                // before it is shown.
                for (int i = list.size(); i > 0; i--) {
                    WirelessApData data = list.get(i - 1);
                    if (data.getBaseNumber() <= 0) {
                        list.remove(data);
                    }
                }

                String wirelessSsid = mModelInterface.getWirelessSsid();
                // Moves every entry whose SSID equals the current one to the front and keeps the
                // order of the rest. For example, [A, B, C] with C current becomes [C, A, B].
                // Several matches all end up at the front.
                for (int i = list.size(); i > 0; i--) {
                    WirelessApData listItem = list.get(i - 1);
                    // An empty current SSID means there is nothing to promote, so every entry is
                    // skipped.
                    if (wirelessSsid.isEmpty() || !wirelessSsid.equals(listItem.getSsid())) {
                        continue;
                    }
                    list.remove(i - 1);
                    list.add(0, listItem);
                }
                mWirelessApAdapter = new WirelessApAdapter(this, list);
                mListWirelessAp.setAdapter(mWirelessApAdapter);
                // Cleared on every showing so an entry from an earlier showing is not carried
                // over. It is set again only when the current SSID is not already listed.
                mModelInterface.setWirelessApDataForAddList(null);
                if (!wirelessSsid.isEmpty()) {
                    boolean isExist = false;
                    for (WirelessApData listItem : list) {
                        if (listItem.getSsid().equals(wirelessSsid)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        // Placeholder for the connected network, with id 0 and base number 0,
                        // built from the current SSID and the device MAC address.
                        WirelessApData listItem = new WirelessApData(
                                0,
                                wirelessSsid,
                                ModelInterface.getInstance().getWirelessMacAddress(),
                                0);
                        mModelInterface.setWirelessApDataForAddList(listItem);
                    }
                }
                wirelessAp = true;
            }
            break;
        case START_DIAL:
            mBackSpace.setVisibility(View.VISIBLE);
            setDialNumber(mModelInterface.getDial());
            mTalkingView.setVisibility(View.INVISIBLE);
            mWaitingView.setVisibility(View.VISIBLE);
            // In operator mode the plus key is labelled for the operator.
            if (mModelInterface.isOper()) {
                mPlus.setText(R.string.oper);
            } else {
                mPlus.setText(R.string.plus);
            }
            mPause.setText(R.string.pause);
            // 制約モードの際は押下不可
            if (!mModelInterface.isLimited()) {
                // リコール機能に変更された場合は[Recall]ボタンを表示
                if (mModelInterface.isRecall()) {
                    mFr.setText(R.string.recall);
                } else {
                    mFr.setText(R.string.flash);
                }
            } else {
                // In limited mode the flash/recall key gets no label.
                mFr.setText("");
            }
            setLed(mCall, mImageCall, mTextCall);
            dialer = true;
            break;
        // Dialing during a call: the field is cleared and refilled, backspace is hidden and the
        // special keys are blanked.
        case DIAL_ADDVIEW:
            mBackSpace.setVisibility(View.GONE);
            String phonglineNo = mModelInterface.getDial();
            mUri.setText("");
            addDialNumber(phonglineNo);
            mTalkingView.setVisibility(View.VISIBLE);
            mWaitingView.setVisibility(View.INVISIBLE);
            mPlus.setText("");
            mPause.setText("");
            mFr.setText("");
            dialer = true;
            break;
        case DIAL_CALL_LOG:
        case START_CALL_LOG:
            // Restores the call log sub-tab that was chosen last.
            selectCallTab(vm.getSelectCallLogTab());
            calllog = true;
            break;
        case START_MORE:
            // A pending request to return to the top of More drops the transfer resources and the
            // leftover body views once, then clears the request.
            if (vm.isTopOfMoreRequired()) {
                vm.clearDataTransferResource();
                mSendContactsBody.removeAllViews();
                vm.setTopOfMoreRequired(false);
            }
            MoreAdapter adapt = new MoreAdapter(this);
            // The register entry in More is enabled only while PS data transfer is available.
            if (mCallInterface.isPsDataTransferAvailable()) {
                adapt.setRegister(true);
            } else {
                adapt.setRegister(false);
            }
            mMoreList.setAdapter(adapt);
            more = true;
            break;
        case START_SETTING:
            setViewSettingData();
            config = true;
            break;
        case REGISTER_TO_BASE:
            {
                List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(false);
                mRegistToBaseAdapter = new BaseUnregistUnitAdapter(this, baseUnitDatas);
                mListRegistToBase.setAdapter(mRegistToBaseAdapter);
                // OK starts disabled until an unregistered base is picked.
                mBtnRegistToBaseOk.setEnabled(false);
                registToBase = true;
            }
            break;
        case SELECT_BASE:
            {
                List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(true);
                // The third adapter argument is false only when called from add-to-list.
                if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                    mSelectBaseAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, false);
                } else {
                    mSelectBaseAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, true);
                }
                mListSelectBase.setAdapter(mSelectBaseAdapter);
                mBtnSelectBaseSelect.setEnabled(false);
                mBtnSelectBaseDetails.setEnabled(false);
                // Restores the previously selected row. With no selection, or a row with a
                // negative id, Select and Details both stay disabled.
                if (baseSelectPosition < 0) {
                    mBtnSelectBaseSelect.setEnabled(false);
                    mBtnSelectBaseDetails.setEnabled(false);
                } else {
                    BaseUnitData data = (BaseUnitData) mSelectBaseAdapter.getItem(baseSelectPosition);
                    if (data.getId() < 0) {
                        mBtnSelectBaseSelect.setEnabled(false);
                        mBtnSelectBaseDetails.setEnabled(false);
                    } else {
                        mListSelectBase.setSelection(baseSelectPosition);
                        mSelectBaseAdapter.setSelectable(baseSelectPosition);
                        mSelectBaseAdapter.notifyDataSetChanged();
                        mBtnSelectBaseDetails.setEnabled(data.isSelectable());
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnSelectBaseSelect.setEnabled(true);
                        } else if ((data.getId() == mModelInterface.getCurrentConnectedBaseNumber()
                                        && mModelInterface.getUserSelectedBaseNumber() != 0)
                                   && (data.getId() != 0)) {
                            mBtnSelectBaseSelect.setEnabled(false);
                        } else {
                            mBtnSelectBaseSelect.setEnabled(data.isSelectable());
                        }
                    }
                }
                selectBase = true;
            }
            break;
        case BASE_DETAIL:
            // The labelled do-while(false) lets the size checks jump past the list building. After
            // such a jump baseDetail is still set to true below, although softKeyPress has already
            // been asked to go to settings.
            baseDetailBlock:
            do {
                // In limited mode, except when reached from add-to-list, exactly one registered
                // base is expected. Zero or several bases are logged and send the user back to
                // settings.
                if (ModelInterface.getInstance().isLimited()
                        && ControllManager.getInstance().getCalledViewItem() != VIEW_ITEM.ADD_TO_LIST) {
                    List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(true);
                    mSelectBaseAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, false);
                    mListSelectBase.setAdapter(mSelectBaseAdapter);
                    mBtnSelectBaseSelect.setEnabled(false);
                    mBtnSelectBaseDetails.setEnabled(false);
                    switch (baseUnitDatas.size()) {
                    case 0:
                        Throwable throwable = new Throwable();
                        errorLog(throwable, "Illegal BaseUnitDatas.size Error: " + "baseUnitDatas.size=" + baseUnitDatas.size());
                        vm.softKeyPress(VIEW_ITEM.SETTING);
                        break baseDetailBlock;
                    case 1:
                        // The single base is addressed as number 1, both as the remembered list
                        // position and as the selected base id read just below. The limited-mode
                        // branches also read base 1 directly.
                        baseSelectPosition = 1;
                        vm.setSelectBaseId(baseSelectPosition);
                        break;
                    default:
                        Throwable throwable1 = new Throwable();
                        errorLog(throwable1, "Illegal BaseUnitDatas.size Error: " + "baseUnitDatas.size=" + baseUnitDatas.size());
                        vm.softKeyPress(VIEW_ITEM.SETTING);
                        break baseDetailBlock;
                    }
                }

                // Id 0 stands for automatic base selection. Any other value is a base number.
                int baseProfileUnitDatan = (int)vm.getSelectBaseId();
                List<BaseDetailRowData> list = new ArrayList<BaseDetailRowData>();
                String macAddress;
                String ipAddress;
                String ownName;
                if (!ModelInterface.getInstance().isLimited()) {
                    DataManager.Settings.BaseInfo.BaseInfoData data;
                    TextView titleView;
                    if (baseProfileUnitDatan == 0) {
                    // 0: 自動
                        titleView = (TextView)findViewById(R.id.base_detail_title);
                        titleView.setText(getString(R.string.auto_details));
                        String baseInfo = "-";
                        // 現在接続中の親機番号を取得する
                        int baseNumber  = mModelInterface.getCurrentConnectedBaseNumber();
                        // The value stays "-" while no base is connected (number 0 or below).
                        // Otherwise the name is preferred over the MAC address, for example "2
                        // Living".
                        if (baseNumber > 0) {
                            // 親機情報を取得する
                            data = mModelInterface.getBaseInfo(baseNumber);
                            if (!data.mName.isEmpty()) {
                                baseInfo = Integer.toString(baseNumber) + " " + data.mName;
                            } else {
                                baseInfo = Integer.toString(baseNumber) + " " + data.mMacAddress;
                            }
                        }
                        list.add(new BaseDetailRowData(getString(R.string.current_base_unit), baseInfo, false));
                        // Automatic selection has no Select or Edit action, so both are disabled
                        // and their labels are blanked.
                        mBtnBaseDetailSelect.setEnabled(false);
                        mBtnBaseDetailEdit.setEnabled(false);
                        mBtnBaseDetailSelect.setText("");
                        mBtnBaseDetailEdit.setText("");
                    } else {
                        data = mModelInterface.getBaseInfo(baseProfileUnitDatan);
                        boolean userSelection = false;
                        // Only a base that is both connected and chosen by the user marks its MAC
                        // row, and the same flag then blocks Select.
                        if (baseProfileUnitDatan == mModelInterface.getCurrentConnectedBaseNumber()
                                && mModelInterface.getUserSelectedBaseNumber() != 0) {
                            userSelection = true;
                        }
                        titleView = (TextView)findViewById(R.id.base_detail_title);
                        titleView.setText(Integer.toString(data.mIndex) + " " + data.mName);
                        macAddress = data.mMacAddress;
                        ipAddress = data.mIpAddress;
                        ownName = data.mOwnName;
                        
                        list.add(new BaseDetailRowData(getString(R.string.macaddress), macAddress, userSelection));
                        list.add(new BaseDetailRowData(getString(R.string.ipaddress), ipAddress, false));
                        list.add(new BaseDetailRowData(getString(R.string.mobile_phones_name), ownName, false));

                        String appInfoString = "";
                        List<WirelessApData> apList = mModelInterface.getWirelessApInfos();
                        // Reads entries 0 to 9, so the access point list must hold at least ten
                        // entries. Each access point tied to this base adds one line of "id SSID",
                        // or "id MAC" when the SSID is empty, for example "3 HomeNet".
                        for (int i = 0; i < 10; i++) {
                            WirelessApData apListData = apList.get(i);
                            if (apListData.getBaseNumber() == baseProfileUnitDatan) {
                                if (!appInfoString.isEmpty()) {
                                    appInfoString += "\n";
                                }
                                appInfoString += Integer.toString(apListData.getId());
                                appInfoString += " ";
                                if (apListData.getSsid().isEmpty()) {
                                    appInfoString += apListData.getMacAddress();
                                } else {
                                    appInfoString += apListData.getSsid();
                                }
                            }
                        }
                        
                        list.add(new BaseDetailRowData(getString(R.string.wireless_access_point), appInfoString, false));
                        // Coming from add-to-list always allows Select. Otherwise a base already
                        // chosen by the user cannot be selected again.
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailSelect.setEnabled(true);
                        } else if (userSelection) {
                            mBtnBaseDetailSelect.setEnabled(false);
                        } else {
                            mBtnBaseDetailSelect.setEnabled(true);
                        }
                        mBtnBaseDetailSelect.setText(getString(R.string.select));
                        // In add-to-list the Edit button is disabled and blanked, because only
                        // selection is offered there.
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailEdit.setEnabled(false);
                            mBtnBaseDetailEdit.setText("");
                        } else {
                            mBtnBaseDetailEdit.setEnabled(true);
                            mBtnBaseDetailEdit.setText(getString(R.string.edit));
                        }
                    }
                } // End of if
                else {
                    // In limited mode, when called from the base selection screen, only the
                    // handset name of base 1 is shown. Otherwise the connected base and the IP
                    // address of base 1 are shown.
                    if (baseProfileUnitDatan == 0) {
                        TextView titleView;
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.SELECT_BASE) {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            titleView.setText(getString(R.string.child_name));
                            DataManager.Settings.BaseInfo.BaseInfoData data;
                            data = mModelInterface.getBaseInfo(1);
                            list.add(new BaseDetailRowData(getString(R.string.mobile_phones_name), data.mOwnName, false));
                        } else {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            titleView.setText(getString(R.string.base_info));
                            String baseInfo = "-";
                            // Get the connected parent machine number
                            int baseNumber=  mModelInterface.getCurrentConnectedBaseNumber();
                            if (baseNumber > 0) {
                                DataManager.Settings.BaseInfo.BaseInfoData data;
                                // Obtain parent information
                                data = mModelInterface.getBaseInfo(baseNumber);
                                if (!data.mName.isEmpty()) {
                                    baseInfo = Integer.toString(baseNumber) + " " + data.mName;
                                } else {
                                    baseInfo = Integer.toString(baseNumber) + " " + data.mMacAddress;
                                }
                            }
                            list.add(new BaseDetailRowData(getString(R.string.current_base_unit), baseInfo, false));

                            DataManager.Settings.BaseInfo.BaseInfoData data;
                            data = mModelInterface.getBaseInfo(1);
                            ipAddress = data.mIpAddress;
                            list.add(new BaseDetailRowData(getString(R.string.ipaddress), ipAddress, false));
                        }
                        mBtnBaseDetailSelect.setEnabled(false);
                        mBtnBaseDetailEdit.setEnabled(true);
                        mBtnBaseDetailCancel.setEnabled(true);
                        mBtnBaseDetailSelect.setText("");
                        // Select is hidden here, not only disabled and blanked.
                        mBtnBaseDetailSelect.setVisibility(View.INVISIBLE);
                    } else {
                        DataManager.Settings.BaseInfo.BaseInfoData data;
                        data = mModelInterface.getBaseInfo(baseProfileUnitDatan);
                        boolean userSelection = false;
                        TextView titleView;

                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.SELECT_BASE) {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            titleView.setText(getString(R.string.child_name));
                            ownName = data.mOwnName;
                            list.add(new BaseDetailRowData(getString(R.string.child_name), ownName, false));
                        } else {
                            titleView = (TextView)findViewById(R.id.base_detail_title);
                            if (baseProfileUnitDatan == mModelInterface.getCurrentConnectedBaseNumber()
                                    && mModelInterface.getUserSelectedBaseNumber() != 0) {
                                userSelection = true;
                            }
                            titleView.setText(getString(R.string.base_info));
                            macAddress = data.mMacAddress;
                            // Locale.US keeps the upper-casing independent of the device locale,
                            // for example the Turkish dotted and dotless i. A null address is
                            // passed on unchanged.
                            if (macAddress != null) {
                                macAddress = macAddress.toUpperCase(Locale.US);
                            }
                            list.add(new BaseDetailRowData(getString(R.string.macaddress), macAddress, false));

                            ipAddress = data.mIpAddress;
                            list.add(new BaseDetailRowData(getString(R.string.ipaddress), ipAddress, false));
                        }

                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailSelect.setEnabled(true);
                            mBtnBaseDetailSelect.setText(getString(R.string.select));
                        } else {
                            mBtnBaseDetailSelect.setEnabled(false);
                            mBtnBaseDetailSelect.setVisibility(View.INVISIBLE);
                        }
                        if (ControllManager.getInstance().getCalledViewItem() == VIEW_ITEM.ADD_TO_LIST) {
                            mBtnBaseDetailEdit.setEnabled(false);
                            mBtnBaseDetailEdit.setText("");
                        } else {
                            mBtnBaseDetailEdit.setEnabled(true);
                            mBtnBaseDetailEdit.setText(getString(R.string.edit));
                        }
                    }
                }
                mBaseDetailAdapter = new BaseDetailAdapter(this, list);
                mListBaseDetail.setAdapter(mBaseDetailAdapter);
            } while (false);

            baseDetail = true;
            break;

        case DEREGISTRATION:
            // The OK button starts disabled until a base row is picked.
            List<BaseUnitData> baseUnitDatas = mModelInterface.getBaseInfos(true);
            mDeregistrationAdapter = new BaseRegistUnitAdapter(this, baseUnitDatas, false);
            mListDeregistration.setAdapter(mDeregistrationAdapter);
            mBtnDeregistrationOk.setEnabled(false);
            if (ModelInterface.getInstance().isLimited()) {
                switch (baseUnitDatas.size()) {
                case 1:
                    mDeregistrationAdapter.setSelectable(0);
                    BaseUnitData data = mDeregistrationAdapter.getSelectableItem();
                    if (data == null || !data.isAvailable()) {
                        // A missing or unavailable single base leaves the whole method without
                        // touching tabs or panels.
                        break viewSwitch;
                    }
                    vm.setSelectBaseId(data.getId());
                    createDialogConfirmDeregistration();
                    mDialogCfmDeregist.show();
                    // In limited mode the only base is chosen at index 0 and the confirmation
                    // dialog opens at once. Breaking out of viewSwitch keeps the current panels on
                    // screen behind the dialog.
                    break viewSwitch;
                default:
                    Throwable throwable = new Throwable();
                    errorLog(throwable, "Illegal BaseUnitDatas.size Error: " + "baseUnitDatas.size=" + baseUnitDatas.size());
                    vm.softKeyPress(VIEW_ITEM.SETTING);
                    break;
                }
            }
            // The deregistration panel is still hidden in limited mode by the visibility rule
            // further down.
            deregist = true;
            break;
        case ADD_TO_LIST:
            // In add-to-list, Send all is disabled and the third button becomes Next.
            vm.setCurrentSendContactsMenuType(ViewManager.SendContactsMenuType.ADD_TO_LIST);
            mButtonSendContactsAddToList.setLabel(R.string.button_add_to_list);
            mButtonSendContactsAddToList.setEnabled(true);
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsBtn3.setLabel(R.string.button_next);
            mButtonSendContactsBtn3.setBackgroundResource(R.drawable.selector_data_transfer3);
            mButtonSendContactsBtn3.setEnabled(true);
            mButtonSendContactsBtn3.setVisibility(View.VISIBLE);
            addToList = true;
            break;
        case START_RINGTONE:
        case SEND_CONTACTS: {
            // A ringtone transfer clears the body and shows only the file name of the current
            // ringtone path, for example "Bell.ogg" from ".../ringtones/Bell.ogg".
            if (VIEW_KEY.START_RINGTONE == key) {
                mSendContactsBody.removeAllViews();
                vm.setCurrentDataTransferType(DataTransfarType.RINGTONE);
                String buff = MediaHandler.getInstance(mContext).getCurrentRingtonePath();
                File foundRing = new File(buff);
                ringtoneName = foundRing.getName();
                ringtone = true;
            } else {
                vm.setCurrentDataTransferType(DataTransfarType.CONTACTS);
                contactsList = true;
            }
            mButtonSendContactsAddToList.setEnabled(true);
            if(key == VIEW_KEY.SEND_CONTACTS){
                // Sending contacts again after a completed send starts with an empty body.
                // Otherwise a SEND_PROGRESS soft key press is recorded.
                if (vm.getDataTransferStatus() == DataTransferStatusView.SendStatus.END_OK) {
                    mSendContactsBody.removeAllViews();
                } else {
                    vm.recordSoftKeyPress(VIEW_ITEM.SEND_PROGRESS, true);
                }
                mButtonSendContactsSendAll.setEnabled(true);
                if (mModelInterface.isLimited()) {
                    // Limited mode uses 15dip for the Cancel label. The Close label after a result
                    // uses 20dip.
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                mButtonSendContactsCancel.setLabel(R.string.cancel);
            } else {
                mButtonSendContactsSendAll.setEnabled(false);
                mButtonSendContactsBtn3.setEnabled(false);
            }
            break;
        }
        // Progress and the phonebook end state both show the progress panel, with every action
        // except Cancel disabled.
        case SEND_PROGRESS:
        {
            sendProgress = true;
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsAddToList.setEnabled(false);
            mButtonSendContactsBtn3.setEnabled(false);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            break;
        }
        case DATA_TRANSFER_PHONEBOOK_END:
        {
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsAddToList.setEnabled(false);
            mButtonSendContactsBtn3.setEnabled(false);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            sendProgress = true;
            break;
        }
        case SELECT_HANDSET:
            mButtonSendContactsAddToList.setEnabled(true);
            mButtonSendContactsSendAll.setEnabled(false);
            mButtonSendContactsBtn3.setEnabled(false);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setEnabled(true);
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            selectHandset = true;
            break;
        case SEND_ALL:
            break;
        case START_WALLPAPER:
            // No view flag is set in this case, so the update below hides every panel while the
            // gallery is open. The picked image comes back through onActivityResult with
            // PICK_PICTURE.
            setIsDestroy(false);
            vm.setCurrentDataTransferType(DataTransfarType.WALLPAPER);
            // Wallpaper start
            GalleryHandler.getInstance(mContext);
            Intent gal = GalleryHandler.createStartupIntent();
            // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on this
            // activity when the gallery starts.
            gal.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(gal, ACTIVITY_REQUEST_CODE.PICK_PICTURE);
            break;
        case SEND_RINGTONE:
            // The ringtone type is set before the handset selection press is recorded.
            vm.setCurrentDataTransferType(DataTransfarType.RINGTONE);
            vm.recordSoftKeyPress(VIEW_ITEM.SELECT_HANDSET, true);
            break;
        // Call states are passed to the view manager, and the method returns before any tab or
        // panel is changed here.
        case PHONE_INCOMING:
        case PHONE_CALLING:
        case PHONE_CALLING_PRE:
        case PHONE_TALKING:
        case PHONE_CLOSING:
        case PHONE_BUSY:
        case PHONE_LOCK_HOLDING:
            vm.setView(key);
            return;
        // An unknown key is logged and changes nothing on screen.
        default:
            Throwable thr = new Throwable();
            errorLog(thr, "Illegal Arguments Error: " + "key="+ key);
            return;
        }

        // Tab buttons
        if (dialer) {
            // The selected tab uses the dark background with black text. Unselected tabs use
            // selectors with white text.
            mDialer.setBackgroundResource(R.drawable.draw_02_003);
            mImageDialer.setImageResource(R.drawable.draw_02_007_1);
            mTextDialer.setTextColor(getResources().getColor(R.color.black));
        } else {
            mDialer.setBackgroundResource(R.drawable.selector_02_005_1);
            mImageDialer.setImageResource(R.drawable.draw_02_007_2);
            mTextDialer.setTextColor(getResources().getColor(R.color.white));
        }
        if (calllog) {
            mCallLog.setBackgroundResource(R.drawable.draw_02_003);
            mImageCallLog.setImageResource(R.drawable.draw_02_008_1);
            mTextCallLog.setTextColor(getResources().getColor(R.color.black));
        } else {
            mCallLog.setBackgroundResource(R.drawable.selector_02_005_2);
            mImageCallLog.setImageResource(R.drawable.draw_02_008_2);
            mTextCallLog.setTextColor(getResources().getColor(R.color.white));
        }
        // The contacts tab is always drawn unselected here.
        mContacts.setBackgroundResource(R.drawable.selector_02_005_2);
        mImageContacts.setImageResource(R.drawable.draw_02_009_2);
        mTextContacts.setTextColor(getResources().getColor(R.color.white));
        // Every settings, base unit and transfer panel counts as part of the More tab.
        if (more || config || registToBase || selectBase || baseDetail || wirelessAp || deregist
                || ringtone || contactsList
                || addToList || selectHandset|| sendProgress) {
            mMore.setBackgroundResource(R.drawable.draw_02_003);
            mImageMore.setImageResource(R.drawable.draw_02_010_1);
            mTextMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            mMore.setBackgroundResource(R.drawable.selector_02_005_3);
            mImageMore.setImageResource(R.drawable.draw_02_010_2);
            mTextMore.setTextColor(getResources().getColor(R.color.white));
        }

        // The More tab is disabled on these views
        if (vm.getView() == VIEW_KEY.DIAL_ADDVIEW || vm.getView() == VIEW_KEY.DIAL_CALL_LOG) {
            mMore.setEnabled(false);
            mImageMore.setImageResource(R.drawable.draw_02_010_3);
            mTextMore.setTextColor(getResources().getColor(R.color.gray));
        } else {
            mMore.setEnabled(true);
        }

        // Screen display
        mDialerView.setVisibility(dialer ? View.VISIBLE : View.INVISIBLE);
        mCallLogView.setVisibility(calllog ? View.VISIBLE : View.INVISIBLE);
        mContactsView.setVisibility(View.INVISIBLE);
        mMoreView.setVisibility((more || config) ? View.VISIBLE : View.INVISIBLE);
        mMoreList.setVisibility(more ? View.VISIBLE : View.INVISIBLE);
        mSettingView.setVisibility(config ? View.VISIBLE : View.INVISIBLE);
        // Rebuilds the options menu for the panel now shown.
        invalidateOptionsMenu();
        mRegistToBaseView.setVisibility(registToBase ? View.VISIBLE : View.INVISIBLE);
        mSelectBaseView.setVisibility(selectBase ? View.VISIBLE : View.INVISIBLE);
        mBaseDetailView.setVisibility(baseDetail ? View.VISIBLE : View.INVISIBLE);
        mWirelessApView.setVisibility(wirelessAp ? View.VISIBLE : View.INVISIBLE);
        // 制約モードの場合、base登録解除は表示しない
        mDeregistrationView.setVisibility((mModelInterface.isLimited() ? false : deregist) ? View.VISIBLE : View.INVISIBLE);
        //send contacts view
        if (ringtone || contactsList || addToList || selectHandset || sendProgress) {
            mSendContactsView.setVisibility(View.VISIBLE);
        } else {
            mSendContactsView.setVisibility(View.INVISIBLE);
        }
        
        // Read after the switch, so it reflects any transfer type set by the case above.
        DataTransfarType dtType = vm.getCurrentDataTransferType();
        if (contactsList || addToList || selectHandset || ringtone || sendProgress){
            View findView = mSendContactsBody.findViewById(R.id.send_contacts_message);
            ListView listview = (ListView) mSendContactsBody.findViewById(R.id.list_contacts);
            // Coming from add-to-list to send-contacts, the empty-list message is removed so it
            // does not sit above the list.
            if(contactsList && !addToList){
                //AddToList→SendContact
                if(findView!=null){
                    ViewGroup parent = ((ViewGroup) findView.getParent());
                    if(parent!=null){
                        parent.removeView(findView);
                    }
                }
            }
            
            if(selectHandset && (dtType != DataTransfarType.CONTACTS)){
                // Views left from another transfer type are removed.
                mSendContactsBody.removeAllViews();
            }
            
            if(addToList && listview == null){
                // View recreate when the screen is displayed for the first time after the application is started
                mContactList = TemporaryContacts.getInstance(getApplicationContext()).retrieveTemporaryList();
                vm.setContactList(mContactList);
                listview = inflateContactsList(null, true);
                if(listview!=null){
                    listview.setSelectionFromTop(vm.firstVisibleContactPosition, vm.yPosition);
                }

                View hitView = mSendContactsBody.findViewById(R.id.send_contacts_message);
                if(hitView != null){
                    ViewGroup layoutContacts = (ViewGroup) hitView.getParent();
                    layoutContacts.removeView(hitView);
                }
            } 
            
            // The contacts list and add-to-list recount names and photos. Progress, handset
            // selection and ringtone reuse the stored counts or show a type label instead.
            if (!sendProgress && !selectHandset && !ringtone) {
                int countDisplayName = 0;
                int countPhoto = 0;
                // Counts stay 0 when this is not the contacts list or no list exists yet.
                if (!contactsList || listview == null) {
                    countDisplayName = 0;
                    countPhoto = 0;
                } else {
                    mSendContactsBody.removeAllViews();

                    // Recreate the contacts list
                    mContactList = TemporaryContacts.getInstance(mContext).retrieveTemporaryList();
                    vm.setContactList(mContactList);
                    listview = inflateContactsList(null, true);
                    if (listview!=null) {
                        // Scrolls to the current contact when it is found, then clears it so later
                        // showings keep the saved scroll position.
                        int find = vm.findCurrentContact();
                        vm.setCurrentContact(null);
                        if (find >= 0) {
                            vm.firstVisibleContactPosition = find;
                        }
                        int yPosition = vm.yPosition;
                        listview.setSelectionFromTop(vm.firstVisibleContactPosition, yPosition);
                        ContactsListAdapter adapter = (ContactsListAdapter) listview.getAdapter();
                        countDisplayName = adapter.getCountDisplayName();
                        countPhoto = adapter.getCountPhoto();
                    } 
                }
                // The separator is not updated while the async dialog is busy, but its count
                // holder is still stored in the view manager.
                if (null == mAsyncDialog || mAsyncDialog.isBusy() == false) {
                    mSendContactsSeparator.onChange(countDisplayName, countPhoto);
                }
                vm.setCountHolder(mSendContactsSeparator.getCountHolder());
            } else {
                if (dtType == DataTransfarType.CONTACTS) {
                    // Counts kept from before
                    int countDisplayName = vm.getCountHolder().countDisplayName;
                    int countPhoto = vm.getCountHolder().countPhoto;
                    mSendContactsSeparator.onChange(countDisplayName, countPhoto);
                    vm.setCountHolder(mSendContactsSeparator.getCountHolder());
                } else if (dtType == DataTransfarType.WALLPAPER) {
                    mSendContactsSeparator.setText(R.string.more_wallpaper);
                } else {
                    mSendContactsSeparator.setText(R.string.more_ringtone);
                }
            }

        }
        
        // The handset list replaces a contacts list that is still in the body, and the main button
        // becomes Send.
        if (selectHandset) {
            // Handset list
            View hitView = mSendContactsBody.findViewById(R.id.list_contacts);
            if (hitView!=null) {
                mSendContactsBody.removeAllViews();
            }
            mButtonSendContactsAddToList.setLabel(R.string.button_send);
            List<PsInfoForTransfer> list = getPsInfoForTransferList();

            // The handset list keeps its old contents on this showing only if the flag was false.
            // Every later showing reloads it.
            boolean reloadList = vm.getReloadHandsetList();
            inflateHandsetList(list, reloadList);
            vm.setReloadHandsetList(true);
            boolean fRegister = vm.hasAnyPsInfoTransferTarget(list);
            ActionButton button = mButtonSendContactsAddToList;
            // Sending is greyed out when there are no handsets, or when a non-contacts transfer
            // has no registered target.
            if(list.size() == 0 || (!((dtType == DataTransfarType.CONTACTS) || fRegister))){
                // Nothing to send
                button.setEnabled(ActionButton.ButtonType.GLEY);
            }
            
        }
        if(sendProgress){
            findViewById(R.id.layout_progress);
            // The body is rebuilt from the progress layout on every showing.
            mSendContactsBody.removeAllViews();
            // inflate the progress list
            LayoutInflater.from(this).inflate(R.layout.data_transfer_progress_list, mSendContactsBody);
            List<PsInfoForTransfer> list = getPsInfoForTransferList();
            if(!vm.hasAnyContactPhoto() && dtType == DataTransfarType.CONTACTS){
                mCallInterface.removeHandsetFromPsInfoForTransferList();
            } 
            
            DataTransferStatusView.SendStatus status;
            // A failed transfer stays failed. Otherwise the result is derived from the handset
            // list.
            if(vm.getDataTransferStatus() == DataTransferStatusView.SendStatus.END_NG) {
                status = DataTransferStatusView.SendStatus.END_NG;
            } else {
                status =vm.getResultSendStatus(list);
            }
            
            DataTransferStatusLayout layout = (DataTransferStatusLayout) mSendContactsBody.findViewById(R.id.layout_progress);
            layout.addList(list);
            boolean styleOfResult = false;

            boolean isTransferPhonebookState = false;
            // The phonebook transfer state is only checked in limited mode. While it is active,
            // the progress title remains even when a result is known.
            if (mModelInterface.isLimited()) {
                isTransferPhonebookState = isTransferPhonebookState();
            }

            // Ok or NG
            if(status == DataTransferStatusView.SendStatus.END_OK && (isTransferPhonebookState == false)){
                vm.setDataTransferStatus(status);
                layout.setTitle(R.string.title_result_no_retry);
                if (mModelInterface.isLimited()) {
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
                mButtonSendContactsCancel.setLabel(R.string.close);
            }else if (status == DataTransferStatusView.SendStatus.END_NG && (isTransferPhonebookState == false)){
                vm.setDataTransferStatus(status);
                layout.setTitle(R.string.message_send_incomplete);
                styleOfResult = true;
                if (mModelInterface.isLimited()) {
                    mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
                mButtonSendContactsCancel.setLabel(R.string.close);
            }else{
                layout.setTitle(R.string.title_send_progress);
            }
            
            boolean isTransferTypeContacts = false;
            boolean disconnect = false;
            // Only contacts transfers are shown with the contacts style and with disconnect set to
            // true.
            if(dtType == DataTransfarType.CONTACTS){
                isTransferTypeContacts = true;
                disconnect = true;
            } 
            
            List<HandsetListAdapter.OnChangedListener> listeners = new ArrayList<HandsetListAdapter.OnChangedListener>();
            // Insert the reference Button in list.
            listeners.add(mButtonSendContactsAddToList);
            layout.attachAdapter(listeners, false, styleOfResult, isTransferTypeContacts, disconnect);
        }
        if (contactsList) {
            if (mModelInterface.isLimited()) {
                mButtonSendContactsAddToList.setLabel(R.string.button_add_to_list2);
            } else {
                mButtonSendContactsAddToList.setLabel(R.string.button_add_to_list);
            }
            mButtonSendContactsSendAll.setLabel(R.string.button_send_all);
            mButtonSendContactsBtn3.setEnabled(false);
            // The empty-list message is inflated only once, when it is not already in the body.
            if(mSendContactsBody.findViewById(R.id.send_contacts_message)==null){
                LayoutInflater.from(this)
                        .inflate(R.layout.data_transfer_send_contacts_list_empty, mSendContactsBody);
                
            }
        }

        if (ringtone) {
            mButtonSendContactsAddToList.setLabel(R.string.button_send);
            if (mModelInterface.isLimited()) {
                mButtonSendContactsCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            mButtonSendContactsCancel.setLabel(R.string.cancel);
            // The ringtone view is added only once. The file name is followed by a newline.
            if ((TextView) mSendContactsBody.findViewById(R.id.send_contacts_message) == null) {
                View inflater = LayoutInflater.from(this).inflate(R.layout.data_transfer_send_ringtone, mSendContactsBody);
                TextView tv = (TextView)inflater.findViewById(R.id.send_ringtone2);
                tv.setText( ringtoneName + "\n");
            }

        }
        viewTimeLog("selectView          :END  ");
    }// end of selectViewReal
 }
