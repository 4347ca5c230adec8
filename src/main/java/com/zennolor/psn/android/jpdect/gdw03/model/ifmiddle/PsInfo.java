/*
 * Holds one handset entry: its number and name (both kept as strings), a Wi-Fi capability bit
 * mask, and data-transfer bookkeeping such as icon id, send status, completed and total counts,
 * and a transfer-target flag. ChangeCheckParam builds these from the middle layer's parallel
 * arrays and rejects duplicate numbers. Equality and hash code use only name and number, so two
 * entries with different capability bits or counts still compare equal. The view helpers derive
 * the shown number and name from ModelInterface's limited-model flag and an Android string
 * resource.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

import android.content.Context;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;

public class PsInfo {
    private static final String TAG = "PsInfo";
    protected String mExtNumber = "";
    protected String mExtName = "";
    /**
     * Bit mask: the bit with value 1 marks Wi-Fi talk and the bit with value 2 marks data
     * transfer; no other bits are read here.
     */
    protected int mExtWifi;
    protected DataTransferStatusView.SendStatus mSendStatus;
    protected static final int WIFI_TALK = 1;
    protected static final int WIFI_DATA_TRAMSFER = 2;   // データ転送対応
    /**
     * Numbers above this count as smartphones in isSmartphone.
     */
    private static final int MAX_HANDSET_NUMBER = 6;

    protected int mTypeIconId;
    protected int mTransComp = 0;
    protected int mTransAll = 0;
    protected boolean mTransferTarget;

    /**
     * @desc  : コンストラクタ
     * @param : 端末情報が保持されます。
     * @retrun: 
     */
    public PsInfo( String extensionNumber, String extensionName, int extensionWifi ) {

        // Null arguments leave the "" defaults in place, so entries built by the constructors
        // start with a non-null number and name; the setters below do not check for null.
        if (extensionNumber != null) {
            mExtNumber = extensionNumber;
        }
        if (extensionName != null) {
            mExtName = extensionName;
        }
        mExtWifi = extensionWifi;
    }
    
    public DataTransferStatusView.SendStatus getSendStatus() {
        return this.mSendStatus;
    }
    
    public void setSendStatus(DataTransferStatusView.SendStatus status) {
        this.mSendStatus = status;
    }

    /**
     * @desc  : コンストラクタ
     * @param :
     * @retrun:
     */
    public PsInfo( String extensionNumber, String extensionName, int extensionWifi,
            int typeIconId, DataTransferStatusView.SendStatus sendStatus, int transComp, int transAll ) {
        this(extensionNumber, extensionName, extensionWifi);
        this.mTypeIconId = typeIconId;
        this.mSendStatus = sendStatus;
        this.mTransComp = transComp;
        this.mTransAll = transAll;
    }

    public void setPsNumber(String number) {

        mExtNumber = number;
    }

    public String getPsNumber() {

        return mExtNumber;
    }

    /**
     * Parses the stored number, returning 0 when it is not a decimal integer; e.g. "-1" gives -1
     * and "a" gives 0.
     */
    public int getPsNumberInt() {

        int intResult = 0;
        try {
            intResult = Integer.parseInt(mExtNumber);
        } catch(NumberFormatException e) {
        }
        return intResult;
    }

    public void setPsName(String name) {

        mExtName = name;
    }

    public String getPsName() {

        return mExtName;
    }

    public void setPsWifi(int wifi) {

        mExtWifi = wifi;
    }

    public int getPsWifi() {

        return mExtWifi;
    }

    /**
     * @desc  : 子機のWifi対応判定
     * @param : void
     * @retrun: true = Wifi対応 / false = Wifi非対応
     */
    public boolean isWifiTalk() {

        // Keeps only the value-1 bit: e.g. mExtWifi 3 or 1 gives true, and 2 gives false.
        return (WIFI_TALK == (mExtWifi & WIFI_TALK));

    }

    /**
     * @desc  : データ転送対応判定
     * @param : void
     * @retrun: true = データ転送対応 / false = データ転送非対応
     **/
    public boolean isWifiDataTransfer() {
        // Keeps only the value-2 bit: e.g. mExtWifi 3 or 2 gives true, and 1 gives false.
        return (WIFI_DATA_TRAMSFER == (mExtWifi & WIFI_DATA_TRAMSFER));
    }

    /**
     * @desc  : スマートフォンか判定
     * @param : void
     * @retrun: true = スマートフォン/false = スマートフォンではない
     */
    public boolean isSmartphone() {
        // Numbers above 6 count as smartphones, e.g. "7" is true and "6" false. Unlike
        // getPsNumberInt, a non-numeric number throws NumberFormatException here.
        return Integer.parseInt(getPsNumber()) > MAX_HANDSET_NUMBER;
    }

    /**
     * @desc  : 機器ごとのアイコンIDを取得
     * @param : void
     * @retrun: 機器ごとのアイコンID 
     **/
    public int getTypeIconId() {
        return mTypeIconId;
    }

    /**
     * @desc  : 機器ごとのアイコンIDをセット
     * @param : 機器ごとのアイコンID
     * @retrun: void 
     **/
    public void setTypeIconId(int typeIconId) {
        this.mTypeIconId = typeIconId;
    }

    /**
     * @desc  : ファイル転送済み件数を取得
     * @param : void
     * @retrun: ファイル転送済み件数
     **/
    public int getTransComp() {
        return mTransComp;
    }

    /**
     * @desc  : ファイル転送済み件数をセット
     * @param : ファイル転送済み件数
     * @retrun: void
     **/
    public void setTransComp(int transComp) {
        this.mTransComp = transComp;
    }

    /**
     * @desc  : ファイル転送対象の全件数を取得
     * @param : void
     * @retrun: ファイル転送対象の全件数
     **/
    public int getTransAll() {
        return mTransAll;
    }

    /**
     * @desc  : ファイル転送対象の全件数をセット
     * @param : ファイル転送対象の全件数
     * @retrun: void
     **/
    public void setTransAll(int transAll) {
        this.mTransAll = transAll;
    }

    /**
     * @desc  : 利用可能か判定
     * @param : void
     * @retrun: true = 利用可能 / false = 利用不可
     **/
    public boolean isAvailable() {
        return false;
    }

    /**
     * @desc  : 選択されているかを取得
     * @param : void
     * @retrun: true=選択されている,false=選択されていない
     */
    public boolean isTransferTarget() {
        return mTransferTarget;
    }

    /**
     * @desc   : 選択の有無を設定する
     * @param  : boolean selectable : チェックが付いているかどうか
     */
    public void setTransferTarget(boolean selectable) {
        mTransferTarget = selectable;
    }
    
    /**
     * @desc  : 選択機能の可否
     * @param : void
     * @retrun: true = 利用可能 / false = 利用不可
     **/
    public boolean isSelectable() {
        return false;
    }

    public void setSelectable(final boolean selectable) {
    }

    /**
     * Compares name and number only, and requires the exact same runtime class, so a PsInfo never
     * equals a PsInfoForTransfer holding the same values.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PsInfo other = (PsInfo)obj;

        String extName = other.getPsName();
        if (!mExtName.equals(extName)) {
            return false;
        }
        String extNo = other.getPsNumber();
        if (!mExtNumber.equals(extNo)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two fields equals uses, name then number, with multiplier 31, so equal
        // objects get equal hashes.
        int result = (mExtName == null) ? 0 : mExtName.hashCode();
        result = 31 * result + ((mExtNumber == null) ? 0 : mExtNumber.hashCode());
        return result;
    }

    public String getViewPsNumber() {
        String viewPsNumber = "";
        try {
            // Converting through int drops leading zeros, e.g. "05" becomes "5"; a non-numeric
            // number is shown as stored.
            viewPsNumber = String.valueOf(Integer.parseInt(getPsNumber()));
        } catch(NumberFormatException e) {
            viewPsNumber = getPsNumber();
        }
        // 限定モデルでは11〜13を7〜9として表示する
        if (ModelInterface.getInstance().isLimited()) {
            // The remap runs on the normalised value, so "011" first becomes "11" and then "7".
            if (viewPsNumber.equals("11")){
                viewPsNumber="7";
            } else if (viewPsNumber.equals("12")){
                viewPsNumber="8";
            } else if (viewPsNumber.equals("13")){
                viewPsNumber="9";
            }
        }
        return viewPsNumber;
    }

    public String getViewPsName(final Context context) {
        final String psNameCurrent = getPsName();
        String viewPsName = psNameCurrent;
        if (psNameCurrent == null || psNameCurrent.length() == 0) {
            // A null or empty name is replaced by the default_handset_name resource formatted with
            // the displayed number, so the default also reflects the limited-model remapping.
            final String presetPsName = context.getString(R.string.default_handset_name, getViewPsNumber());
            viewPsName = presetPsName;
        }
        return viewPsName;
    }
}
