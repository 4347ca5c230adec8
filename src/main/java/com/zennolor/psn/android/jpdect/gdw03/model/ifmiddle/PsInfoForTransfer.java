/*
 * Extends PsInfo for data transfer with an error code and a total setter that only fills an unset
 * total. It declares its own send status, icon id, completed and total counts and target flag,
 * which hide the PsInfo fields of the same names. Every accessor for them is overridden to use
 * these copies, so the two sets must not be mixed. New instances start as transfer targets with
 * status READY, while the number, name and Wi-Fi bits live in PsInfo.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.view.DataTransferStatusView;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ERROR_CODE;

/**
 * データ転送の処理に用いるパラメータを保持するクラス.
 */
public class PsInfoForTransfer extends PsInfo {
    /**
     * ログ用タグ.
     */
    private static final String TAG = "PsInfoForTransfer";

    /**
     *  ファイル転送済み件数.
     */
    private int mTransComp = 0;

    /**
     *  ファイル転送対象の全件数.
     */
    private int mTransAll = 0;

    /**
     *  エラーコード.
     */
    private ERROR_CODE mErrorCode = null;
    
    /**
     * PS種別識別アイコン.
     */
    private int mTypeIconId = 0;

    /**
     *  データ転送状態(PS側).
     */
    private DataTransferStatusView.SendStatus mSendStatus = DataTransferStatusView.SendStatus.READY;

    /**
     * 選択されているかを判定。
     */
    private boolean mTransferTarget;

    /**
     * コンストラクタ
     * @param number
     * @param name
     * @param wifi
     */
    public PsInfoForTransfer(String number, String name, int wifi) {
        super(number, name, wifi);
        // Every constructor passes through here, so each new entry starts selected as a transfer
        // target.
        mTransferTarget = true;
    }

    @Override
    public DataTransferStatusView.SendStatus getSendStatus() {
        return this.mSendStatus;
    }

    @Override
    public void setSendStatus(DataTransferStatusView.SendStatus status) {
        this.mSendStatus = status;
    }

    /**
     * コンストラクタ
     * @param psInfo 端末情報
     */
    public PsInfoForTransfer(PsInfo psInfo) {
        // Copies only the number, name and Wi-Fi bits; the source's icon, status, counts and
        // target flag are not carried over.
        this(psInfo.getPsNumber(), psInfo.getPsName(), psInfo.getPsWifi());
    }

    /**
     * コンストラクタ
     * @param psNumber
     * @param psName
     * @param wifi
     * @param typeIconId
     * @param sendStatus
     * @param transComp
     * @param transAll
     */
    public PsInfoForTransfer(final String psNumber, 
            final String psName,
            final int wifi, 
            final int typeIconId,
            final DataTransferStatusView.SendStatus sendStatus, 
            final int transComp, 
            final int transAll) {
        this(psNumber, psName, wifi);
        this.mTypeIconId = typeIconId;
        this.mSendStatus = sendStatus;
        this.mTransComp = transComp;
        this.mTransAll = transAll;
        mTransferTarget = true;
    }

    /**
     * 機器ごとのアイコンIDを取得.
     * 
     * @return 機器ごとのアイコンID
     */
    @Override
    public int getTypeIconId() {
        return this.mTypeIconId;
    }

    /**
     * 機器ごとのアイコンIDをセット.
     * 
     * @param typeIconId 機器ごとのアイコンID
     */
    @Override
    public void setTypeIconId(int typeIconId) {
        this.mTypeIconId = typeIconId;
    }

    /**
     * ファイル転送済み件数を取得.
     * 
     * @return ファイル転送済み件数
     */
    @Override
    public int getTransComp() {
        return this.mTransComp;
    }

    /**
     * ファイル転送済み件数をセット.
     * 
     * @param transComp ファイル転送済み件数
     */
    @Override
    public void setTransComp(int transComp) {
        this.mTransComp = transComp;
    }

    /**
     * ファイル転送対象の全件数を取得.
     * 
     * @return ファイル転送対象の全件数
     */
    @Override
    public int getTransAll() {
        return this.mTransAll;
    }

    /**
     * ファイル転送対象の全件数をセット.
     * 
     * @param transAll ファイル転送対象の全件数
     */
    @Override
    public void setTransAll(int transAll) {
        this.mTransAll = transAll;
    }

    /**
     * ファイル転送対象の全件数をセット.
     * （ファイル転送対象の全件数が未確定の場合のみ）
     * 
     * @param transAllValue 端末番号が"-1"の場合の全件数
     * @param transAllOther それ以外の場合の全件数
     */
    public void setTransAllWhenNotSet(int transAllValue, int transAllOther) {
        // Zero means "not yet set", so only the first call that stores a nonzero total sticks; a
        // later call can still fill it in if zero was stored. The handset number "-1" picks the
        // first argument: e.g. number "-1" with (10, 4) stores 10, and any other number stores 4.
        if (this.mTransAll == 0) {
            if (mExtNumber.equals("-1")) {
                this.mTransAll = transAllValue;
            } else {
                this.mTransAll = transAllOther;
            }
            Log.d(TAG, "setTransAllWhenNotSet() mExtNumber="+mExtNumber+" mTransAll="+mTransAll);
        }
    }

    /**
     * 選択されているかを判定
     * @return true:選択されている、false:選択されていない
     */
    @Override
    public boolean isTransferTarget() {
        Log.d(TAG, "isTransferTarget() "+mTransferTarget);
        return mTransferTarget;
    }

    @Override
    public void setTransferTarget(boolean selectable) {
        Log.d(TAG, "setTransferTarget() "+mTransferTarget+" -> "+selectable);
        mTransferTarget = selectable;
    }

    public ERROR_CODE getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(ERROR_CODE errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * 利用可能かを判定.
     * 
     * @return true:利用可能、false:利用不可
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * 選択機能の可否を判定.
     * 
     * @return true=利用可能、false=利用不可
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void setSelectable(final boolean selectable) {
    }
    
    
    /**
     * Uses the same name-and-number comparison as PsInfo, including the exact-class check.
     * hashCode is inherited and uses the same two fields, which this class does not hide.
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

}
