/*
 * Runs the base unit search screen. On first use it shows an intro page; otherwise it starts a
 * scan, lists the found units under a header row that carries the scan status and a rescan button,
 * and lets the user pick one. After a pick, a dialog asks for names (the base name is hidden in
 * limited pre-registration mode) and hands the result to vm before sending OK. A Setup dialog
 * instead lets the user search by a typed IP address. m_bSearchFinish is false while a search
 * started from here is pending, so refleshViewReal runs its end-of-scan checks once: the mismatch
 * alert, and an automatic pick when exactly one available unit is found.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.controller.manager.ControllManager;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_ITEM;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.VIEW_KEY;

import java.util.List;

/**
 * @class
 *       {@link BaseUnitSearchActivity }
 * @brief ベースユニット検索画面のアクティビティ<br>
 *        ベースユニットの検索、子機名の設定などを行う
 */
public class BaseUnitSearchActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /** 親機リストビュー */
    private ListView mListBaseUnit;

    /** 親機リストアダプタ */
    private BaseUnitAdapter mAdapter;

    /** 親機名の入力用フィールド */
    private EditText mBaseUnitName;

    /** 子機名の入力用フィールド */
    private EditText mMobilePhoneName;

    /** 親機IPアドレスの設定用フィールド */
    private EditText mIpAddress;

    /** IPアドレス入力ダイアログ */
    private AlertDialog mDialogEnterIP;

    /** 名称入力ダイアログ */
    private AlertDialog mDialogEnterName;

    /** 複数規格混在時ダイアログ */
    private AlertDialog mDialogMismatch;

    /** OKボタン */
    private Button mOK;

    /** Scan */
    private TextView mScan;

    /** Rescan */
    private Button   mRescan;

    /** Setup */
    private Button   mSetup;

    /** CANCEL */
    private Button   mCancel;

    /** モデルのインスタンス */
    private ModelInterface mModelInterface = ModelInterface.getInstance();

    /** 親機の検索が終了しているか否か */
    private boolean m_bSearchFinish;

    /**
     * Found inside the header, like mScan and mRescan. Its text is enlarged in limited
     * pre-registration mode.
     */
    private TextView mBaseRegisterBaseComment;

    /**
     * コンストラクタ
     */
    public BaseUnitSearchActivity() {
        super();
                // Starting as true means no end-of-scan checks run until some path starts a search
                // and clears the flag.
                m_bSearchFinish = true;
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_unit_search);

        // The header is inflated on its own, so its views must be looked up through
        // header.findViewById; the activity's findViewById does not find them.
        View header = getLayoutInflater().inflate(R.layout.base_unit_search_header, null);
        mScan = (TextView) header.findViewById(R.id.scan);
        mRescan = (Button) header.findViewById(R.id.rescan);
        mListBaseUnit = (ListView) findViewById(R.id.list_base_unit);
        mOK = (Button) findViewById(R.id.ok);
        mSetup = (Button) findViewById(R.id.setup);
        mCancel = (Button) findViewById(R.id.cancel);
        mBaseRegisterBaseComment = (TextView) header.findViewById(R.id.register_base_comment);
        // The header is added here, before refleshViewReal sets the adapter, because older
        // platforms require addHeaderView to come before setAdapter. It also shifts list positions
        // by one; see onItemClick. The header row itself takes no item click.
        mListBaseUnit.addHeaderView(header, null, false);
        mOK.setOnClickListener(this);
        mSetup.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mRescan.setOnClickListener(this);
        mListBaseUnit.setOnItemClickListener(this);
	    
        findViewById(R.id.intro_cancel).setOnClickListener(this);
        findViewById(R.id.intro_start).setOnClickListener(this);

        // In limited pre-registration mode OK is hidden because onItemClick opens the name dialog
        // directly. Otherwise OK starts disabled and is enabled by tapping an available unit.
        if (!ModelInterface.getInstance().isLimitedPreReg()) {
            mOK.setEnabled(false);
        } else {
            mOK.setVisibility(View.INVISIBLE);
            mRescan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            mBaseRegisterBaseComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        }

        // If no search has been done yet, an initial run that is not yet init shows the intro page
        // with error view S1_01, and an initial run already marked init does nothing here. A run
        // that is not initial starts a scan at once, marks the search as done so a later onCreate
        // does not start another, and clears m_bSearchFinish.
        if (!mModelInterface.isBaseSearched()) {
            if (mModelInterface.isInitial()) {
                if (!mModelInterface.isInit()) {
                    //ご案内画面
                    findViewById(R.id.base_unit_search).setVisibility(View.GONE);
                    findViewById(R.id.base_unit_search_intro).setVisibility(View.VISIBLE);
                    vm.startErrorView(ERROR_CODE.S1_01, null);
                }
            } else {
                vm.softKeyPress(VIEW_ITEM.RESCAN);
                mModelInterface.setBaseSearched(true);
                m_bSearchFinish = false;
            }
        }

        final View scrollView = findViewById(R.id.scroll);
        final View scrollViewContent = findViewById(R.id.scroll_content);
        // Posting defers the code until after layout; before that, getHeight returns 0 for both
        // views.
        scrollView.post(new Runnable() {
            // ScrollViewの高さにレイアウトの高さを合わせる
            public void run() {
                int svHeight = scrollView.getHeight();
                // Content shorter than the scroll view is stretched to fill it. For example,
                // content 400px high in a 600px scroll view gets height 600. The cast assumes the
                // content's layout params are LinearLayout's.
                if (scrollViewContent.getHeight() < svHeight) {
                    LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) scrollViewContent
                            .getLayoutParams();
                    Params.height = svHeight;
                    scrollViewContent.setLayoutParams(Params);
                    scrollView.invalidate();
                }
            }
        });

        // The refresh is posted and builds the adapter, so the list is first filled after onCreate
        // returns.
        vm.refleshView();

        addPermission();

    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The check repeats on every resume, not only on the first start.
        checkGpsEnabled();
    }

    @Override
    public void checkGpsfinishForResult()
    {
        // Once the result of the GPS check is handled, the flow continues with addDozeMode.
        addDozeMode();
    }
    
    /**
     * IP設定ダイアログ
     */
    private void createDialogEnterIP() {
        //説明
        TextView detail = new TextView(this);

        //下部説明文
        TextView lowerDetail = new TextView(this);

        //dpをピクセルに変換
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 20dp to pixels, with +0.5 rounding to the nearest pixel. For example, at
        // density 2.0 this is 40.5, giving 40px; top and bottom use half of it.
        int paddingPix = (int) (20 * scale + 0.5);

        detail.setPadding(paddingPix,paddingPix / 2,paddingPix,paddingPix / 2);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        detail.setTextColor(android.graphics.Color.WHITE);
        detail.setText(R.string.ip_input_detail);

        lowerDetail.setPadding(paddingPix,paddingPix / 2,paddingPix,paddingPix / 2);
        lowerDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        lowerDetail.setTextColor(android.graphics.Color.WHITE);
        lowerDetail.setText(R.string.ip_input_detail_lower);

        //IPアドレスフィールド
        mIpAddress = new EditText(this);
        mIpAddress.setFocusable(true);
        // Restricts typing to the digits and the dot, and requests a numeric keyboard that allows
        // a decimal point. The form of the address is not checked by this listener.
        mIpAddress.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1','2','3','4','5', '6','7','8','9','0', '.'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }

        });

        // The field is new and empty here, so this places the cursor at position 0.
        int pos1 = mIpAddress.getText().toString().length();
        mIpAddress.setSelection(pos1);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(detail);
        layout.addView(mIpAddress);
        layout.addView(lowerDetail,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Tapping the layout around the field closes the soft keyboard.
        layout.setOnClickListener(new View.OnClickListener() {
            //レイアウトがタッチされたらソフトキーボードを閉じる
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);

        // The dialog and its field are built again on every Setup press, so no typed address
        // carries over between openings.
        mDialogEnterIP = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.ip_input_title))
            .setView(scroll)
            .setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is passed to searchBaseUnit as it is. Clearing
                        // m_bSearchFinish lets the refresh that sees the scan ended run the
                        // end-of-scan checks.
                        String ip = mIpAddress.getText().toString();
                        mCallInterface.searchBaseUnit(ip,null);
                        m_bSearchFinish = false;
                        vm.refleshView();
                    }
                })
            .setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //何もしない
                    }
                })
            .create();

            // OKボタンの活性制御
            TextWatcher watcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // getButton returns a button only after show(). This watcher fires only on edits
                // made after onClick shows the dialog and disables OK, so every change re-decides
                // whether OK is enabled.
                setButtonStateForIp(mDialogEnterIP.getButton(DialogInterface.BUTTON_POSITIVE),mIpAddress.getText().toString());
            }
        };
        mIpAddress.addTextChangedListener(watcher);
    }

    /**
     * 親機名称の設定ダイアログ
     */
    private void createDialogEnterName() {
        //ダイアログのビューをロード
        LayoutInflater li = LayoutInflater.from(this);
        // Inflated without a parent because the view is handed to the dialog through setView.
        View dialogView = li.inflate(R.layout.dialog_name, null);

        //親機名フィールド
        mBaseUnitName = (EditText) dialogView.findViewById(R.id.base_unit_name);

        //子機名フィールド
        mMobilePhoneName = (EditText) dialogView.findViewById(R.id.mobile_name);

        //pre-reg
        if (ModelInterface.getInstance().isLimitedPreReg()) {
            // Only the handset name is asked for here. The hidden base name field's text is still
            // passed to setBaseUnitData on OK.
            TextView baseNameTitle = (TextView) dialogView.findViewById(R.id.base_unit_name_title);
            baseNameTitle.setVisibility(View.GONE);
            mBaseUnitName.setVisibility(View.GONE);
        }

        //端末のModelを子機名として設定 ただし10文字を超える場合は切り詰める
        if ( Build.MODEL.length() > 10 ) {
            // Longer model names are cut to their first 10 characters. For example, a 14-character
            // model shows its first 10; the single-unit auto-pick in refleshViewReal cuts at 12
            // instead.
            mMobilePhoneName.setText(Build.MODEL.substring(0, 10));
        } else {
            mMobilePhoneName.setText(Build.MODEL);
        }

        mDialogEnterName = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.name_title))
            .setView(dialogView)
            .setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is read again when OK is pressed. With nothing selected,
                        // or an unavailable unit, the dialog closes without calling vm.
                        BaseUnitData data = mAdapter.getSelectableItem();
                        if (data == null) {
                            return;
                        }
                        if (data.isAvailable() == false) {
                            return;
                        }

                        // The names are stored before OK is sent, so the OK handling in vm sees
                        // this unit's data.
                        vm.setBaseUnitData(data,
                                mBaseUnitName.getText().toString(),
                                mMobilePhoneName.getText().toString());

                        //OKボタン押下
                        vm.softKeyPress(VIEW_ITEM.OK);
                    }
                })
            .setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //キャンセルボタン押下
                        vm.softKeyPress(VIEW_ITEM.CANCEL);
                    }
                })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                    // Back presses are consumed on both down and up, but only ACTION_UP dismisses
                    // the dialog and sends CANCEL, so one press cancels once.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        switch (event.getAction()) {
                            case KeyEvent.ACTION_UP:
                                //子機名の設定画面が表示されている状態で戻るボタンが押されたら
                                //子機名の設定を破棄するようにする
                                dialog.dismiss();

                                //キャンセルボタン押下
                                vm.softKeyPress(VIEW_ITEM.CANCEL);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    return false;
                }
            })
            .create();
    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        // Each dialog field is null until its dialog is first built, hence the checks. Cancelling
        // here keeps no dialog showing over the paused activity.
        if (mDialogEnterIP != null) {
            mDialogEnterIP.cancel();
        }
        if (mDialogEnterName != null) {
            mDialogEnterName.cancel();
        }
        if (mDialogMismatch != null) {
            mDialogMismatch.cancel();
        }
        super.onPause();
    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity#refleshView()
     */
    @Override
    public void refleshView() {
        // The real work is posted to mHandler rather than run inline, so the view changes happen
        // later, in the order they were posted.
        mHandler.post(new Runnable() {
            public void run() {
                refleshViewReal();
            }
        });
    }

    /** {@link #refleshView()}の実処理 */
    private void refleshViewReal() {
        // A new adapter is made on every refresh, so mAdapter matches the list now shown.
        // onItemClick reaches the adapter through the list view, so it uses the same one.
        List<BaseUnitData> data = mCallInterface.getBaseUnitList();

        mAdapter = new BaseUnitAdapter(this,data);
        mListBaseUnit.setAdapter(mAdapter);

        // This is the same intro condition as in onCreate. Once intro_start sets init, the search
        // page is shown instead.
        if (mModelInterface.isInitial() && !mModelInterface.isInit()) {
            //ご案内画面
            findViewById(R.id.base_unit_search).setVisibility(View.GONE);
            findViewById(R.id.base_unit_search_intro).setVisibility(View.VISIBLE);
        } else {
            //サーチ画面
            findViewById(R.id.base_unit_search).setVisibility(View.VISIBLE);
            findViewById(R.id.base_unit_search_intro).setVisibility(View.GONE);

            //スキャンのタイマー起動の文字列設定
            if (ControllManager.getInstance().isScanTimerStart()) {
                // While the scan timer runs, rescan stays disabled so that no second scan can
                // overlap.
                mScan.setText(getString(R.string.scanning));
                mRescan.setEnabled(false);
            } else {
                vm.stopScanBrinkTimer();
                mScan.setText(getString(R.string.scanned));
                mRescan.setEnabled(true);

                if (m_bSearchFinish == false) {
                    // The flag is set back before the checks, so later refreshes skip this block
                    // until a new search clears it.
                    m_bSearchFinish = true;
                    //スキャンが終了した時だけ以下の判定を行う
                    //スキャン終了時にSPCTの親機しか接続できない場合のアラートを表示する
                    if (mModelInterface.hasBaseUnitOnlySpct()) {
                        // Shown when the model reports that only SPCT base units can connect. Its
                        // OK button only clears the field.
                        mDialogMismatch = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(getString(R.string.dialog_spctonly))
                        .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //OKボタン押下
                                    mDialogMismatch = null;
                                }
                            })
                        .create();
                        mDialogMismatch.show();
                    }
                    
                    // When exactly one available unit is found outside limited pre-registration
                    // mode, it is picked automatically. It is flagged selectable and given its own
                    // name plus the model name cut to 12 characters, for example a 14-character
                    // model becomes its first 12, and then OK is sent without showing the name
                    // dialog.
                    if (data.size() == 1 && !ModelInterface.getInstance().isLimitedPreReg()
                            && data.get(0).isAvailable()) {
                        //ベースが一台で見つかった場合はそれを直接選択したことにする
                        BaseUnitData dataForced = data.get(0);
                        dataForced.setSelectable(true);
                        
                        if ( Build.MODEL.length() > 12 ) {
                        	vm.setBaseUnitData(dataForced, dataForced.getName(), Build.MODEL.substring(0, 12));
                        } else {
                        	vm.setBaseUnitData(dataForced, dataForced.getName(), Build.MODEL);
                        }
                        vm.softKeyPress(VIEW_ITEM.OK);
                    }
                }
            }
        }
    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity#setIns()
     */
    @Override
    public void setIns() {

        // プログレスダイアログ・ファーム更新ダイアログを消す
        cancelDialogBase();

    }

    /** プログレスダイアログ・ファーム更新ダイアログをキャンセル */
    private void cancelDialogBase() {
        //プログレスダイアログを消す
        closeProgressDialog();
        //ファーム更新ダイアログを消す
        closeFirmwareUpdatingProgressDialog();
    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity#setToast()
     */
    @Override
    public void setToast() {

    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see com.zennolor.psn.android.jpdect.gdw03.view.activity.BaseActivity#setDialog()
     */
    @Override
    public void setDialog() {
//何もしない
    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // m_bSearchFinish is cleared only by rescan, which starts a search. Setup, Cancel and OK
        // set it, so a refresh in those states skips the end-of-scan checks.
        switch(v.getId()) {
            case R.id.rescan:
            //Scanボタンの押下
                vm.softKeyPress(VIEW_ITEM.RESCAN);
                m_bSearchFinish = false;
                break;
            case R.id.setup:
            //Setupボタンの押下
                m_bSearchFinish = true;
                // The dialog is built before show() and its OK button is disabled after it, since
                // getButton returns the button only once the dialog is shown. The empty field thus
                // starts with OK disabled.
                createDialogEnterIP();
                mDialogEnterIP.show();
                Button okButton = mDialogEnterIP.getButton(DialogInterface.BUTTON_POSITIVE);
                okButton.setEnabled(false);
                break;
            case R.id.cancel:
            //Cancelボタン押下
            //戻る
                m_bSearchFinish = true;
                vm.softKeyPress(VIEW_ITEM.CANCEL);
                break;
            case R.id.ok:
            //OKボタン押下
                m_bSearchFinish = true;
                // The selection comes from mAdapter, which onItemClick updated through the list
                // view's wrapped adapter.
                BaseUnitData selectedData = mAdapter.getSelectableItem();
                if (selectedData == null) {
                    return;
                }
                if (selectedData.isAvailable() == false) {
                    return;
                }
                createDialogEnterName();
                mDialogEnterName.show();
                break;
            case R.id.intro_cancel:
                // Leaving from the intro page ends the system in the model and then closes this
                // activity.
                mModelInterface.exitSystem();
                finish();
                break;
            case R.id.intro_start:
                //スタートボタン押下
                if (!ModelInterface.getInstance().isLimitedPreReg()) {
                    // This resets the OK button the same way onCreate does before the search page
                    // is shown.
                    mOK.setEnabled(false);
                } else {
                    mOK.setVisibility(View.INVISIBLE);
                }
                //サーチ画面
                findViewById(R.id.base_unit_search).setVisibility(View.VISIBLE);
                findViewById(R.id.base_unit_search_intro).setVisibility(View.GONE);

                //お知らせ画面を開いた状態にする
                mModelInterface.setInit(true);
                vm.setSelectBaseId(1);
                vm.softKeyPress(VIEW_ITEM.RESCAN);
                mModelInterface.setBaseSearched(true);
                m_bSearchFinish = false;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //親機が選択された
        if (parent.equals(mListBaseUnit)) {
            ListView listView = (ListView) parent;
            // Because a header was added, the list's adapter is a HeaderViewListAdapter wrapping
            // BaseUnitAdapter, and this cast relies on that.
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();

            BaseUnitAdapter adapter = (BaseUnitAdapter) headerAdapter.getWrappedAdapter();
            // HeaderViewListAdapter removes the header offset and asks the wrapped adapter, whose
            // id is its position. For example, tapping the first unit at list position 1 gives
            // itemid 0.
            int itemid = (int) headerAdapter.getItemId(position);
            BaseUnitData data = (BaseUnitData) adapter.getItem(itemid);
            // Flags only this unit as selectable; the redraw then recolours every row from the new
            // flags.
            adapter.setSelectable(itemid);
            adapter.notifyDataSetChanged();
            listView.invalidateViews();
            
            if (!ModelInterface.getInstance().isLimitedPreReg()) {
                // Tapping an available unit enables OK. Tapping an unavailable one leaves OK as it
                // was.
                if (data.isAvailable() == true) {
                    mOK.setEnabled(true);
                }
            } else {
                // In limited pre-registration mode a tap on an available unit opens the name
                // dialog directly, since OK is hidden there.
                m_bSearchFinish = true;
                if (data != null && data.isAvailable() == true) {
                    createDialogEnterName();
                    mDialogEnterName.show();
                }
            }
        }
    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While vm reports BASE_SEARCH, the back key is consumed on both down and up, so it does
        // nothing; in other states the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VIEW_KEY keKey = vm.getView();
            switch (keKey) {
                case BASE_SEARCH:
                    return true;
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * &#064;{@inheritDoc}
     * 
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Matches onKeyDown, so the up event of the same back press is also consumed on the search
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VIEW_KEY keKey = vm.getView();
            switch (keKey) {
                case BASE_SEARCH:
                    return true;
                default:
                    break;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setViewVisibleScan(final Boolean bool){
        // Posted like refleshView. INVISIBLE, unlike GONE, keeps the scan label's space in the
        // header so the row layout does not shift.
        mHandler.post(new Runnable() {
            public void run() {
                if ( bool ) {
                    mScan.setVisibility(View.VISIBLE);
                } else {
                    mScan.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
