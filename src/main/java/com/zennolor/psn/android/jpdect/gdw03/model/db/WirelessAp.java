/*
 * Manages up to ten stored wireless access point records, each holding an SSID, a MAC address and
 * a base station index, in provider slots numbered 1 to 10 through WirelessApInfoUtility. Reads
 * turn the stored rows into WirelessApData objects, and writes either fill a given slot or go
 * through addWirelessApInfo. That method frees slot 1 and compacts when the table is full, then
 * writes into the first empty or same-SSID slot and clears later slots with that SSID.
 * changeWirelessApInfo and addWirelessApInfoIfNothing can build the record from the current
 * connection reported by ModelInterface, then update rows or fall back to adding one. setContext
 * must be called before any other method, since every call uses its content resolver.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.WirelessApInfo.WirelessApInfoData;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.WirelessApInfoUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.WirelessApData;

import java.util.ArrayList;
import java.util.List;

public class WirelessAp {
    private String TAG = "WirelessAp";
    Context mContext = null;

    /**
     * Number of slots; slot IDs run from 1 to this value.
     */
    public static final int MAX_WIRELESS_AP_NUMBER = 10;

    /**
     * コンテキストの設定。
     * @param context contextオブジェクト
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 無線LAN情報の取得　全部。
     * @return List<WirelessApData> wirelessApDataList
     */
    public List<WirelessApData> getWirelessApInfos() {

        List<WirelessApData> wirelessApDataList = new ArrayList<WirelessApData>();

        // Queries each slot ID separately and keeps only the first row returned for it. Missing
        // slots are skipped, so the list can be shorter than 10, and each entry's ID is its slot
        // number.
        for (int idx = 0; idx < MAX_WIRELESS_AP_NUMBER; idx++) {

            List<WirelessApInfoData> WirelessApInfoDataList = WirelessApInfoUtility.getWirelessApInfoFromID(
                    mContext.getContentResolver(), idx + 1);

            if (WirelessApInfoDataList == null) {
                continue;
            }

            WirelessApInfoData WirelessApInfoData = WirelessApInfoDataList.get(0);
            if (WirelessApInfoData == null) {
                continue;
            }

            wirelessApDataList.add(new WirelessApData(idx + 1,
                    WirelessApInfoData.mSsid,
                    WirelessApInfoData.mMacAddress,
                    WirelessApInfoData.mBaseIndex));

        }
        return wirelessApDataList;

    }

    /**
     * 条件（Macアドレス）から無線LAN情報のリストを取得。
     * @param AddrForCondition 検索対象のMacアドレス
     * @return List<WirelessApData> wirelessApDataList
     */
    public List<WirelessApData> getWirelessApInfofromMacAddress(String AddrForCondition) {

        List<WirelessApData> wirelessApDataList = new ArrayList<WirelessApData>();
        //条件を元にDBからレコードを取得してくる(DB取得)
        List<WirelessApInfoData> WirelessApInfoDataList;
        // Any exception from the lookup is logged and treated as no match, so callers get an empty
        // list rather than an exception.
        try {
            WirelessApInfoDataList = WirelessApInfoUtility.getWirelessApInfoFromMacAddress(mContext.getContentResolver(),
                    AddrForCondition);
        } catch (Exception Ex) {
            Log.d(TAG, "getWirelessApInfofromMacAddress():Exception  " + Ex.getMessage());
            WirelessApInfoDataList = null;

        }

        if (WirelessApInfoDataList == null) {
            return wirelessApDataList;
        }

        //WirelessApInfoDataをWirelessApDataに変換してリスト追加
        for (int idx = 0; idx < WirelessApInfoDataList.size(); idx++) {


            WirelessApInfoData WirelessApInfoData = WirelessApInfoDataList.get(idx);
            if (WirelessApInfoData == null) {
                continue;
            }

            // The ID given here is the position in the result plus one, not the slot the row is
            // stored in.
            wirelessApDataList.add(new WirelessApData(idx + 1, WirelessApInfoData.mSsid,
                    WirelessApInfoData.mMacAddress, WirelessApInfoData.mBaseIndex));


        }
        return wirelessApDataList;

    }

    /**
     * 条件（SSID）から無線LAN情報のリストを取得。
     * @param SsidForCondition 検索対象のSsid
     * @return List<WirelessApData> wirelessApDataList
     */
    public List<WirelessApData> getWirelessApInfofromSsid(String SsidForCondition) {

        List<WirelessApData> wirelessApDataList = new ArrayList<WirelessApData>();
        //条件を元にDBからレコードを取得してくる(DB取得)
        List<WirelessApInfoData> WirelessApInfoDataList;
        try {
            WirelessApInfoDataList = WirelessApInfoUtility.getWirelessApInfoFromSsid(mContext.getContentResolver(),
                    SsidForCondition);
        } catch (Exception Ex) {
            Log.d(TAG, "getWirelessApInfofromSsid():Exception  " + Ex.getMessage());
            WirelessApInfoDataList = null;

        }

        if (WirelessApInfoDataList == null) {
            return wirelessApDataList;
        }

        //WirelessApInfoDataをWirelessApDataに変換してリスト追加
        for (int idx = 0; idx < WirelessApInfoDataList.size(); idx++) {


            WirelessApInfoData WirelessApInfoData = WirelessApInfoDataList.get(idx);
            if (WirelessApInfoData == null) {
                continue;
            }

            wirelessApDataList.add(new WirelessApData(idx + 1, WirelessApInfoData.mSsid,
                    WirelessApInfoData.mMacAddress, WirelessApInfoData.mBaseIndex));


        }
        return wirelessApDataList;

    }

    /**
     * 無線LAN情報のクリア。
     * @param idx 対象のID（1〜最大数）
     * @return true:更新成功 false:更新失敗
     */
    public boolean clearWirelessApInfo(int idx) {
        return WirelessApInfoUtility.clear(mContext.getContentResolver(), idx);
    }


    /**
     * 指定基地局に紐付く無線LAN情報のクリア。
     * @param nBaseNum 指定基地局番号
     * @return true:更新成功 false:更新失敗
     */
    public boolean clearWirelessApInfoFromBaseNum(int nBaseNum) {
        ContentValues values = new ContentValues();
        boolean bResult = false;

        // Resets every row linked to the base station to the default SSID and MAC and to base
        // index 0, the value addWirelessApInfo treats as an empty slot.
        values.put("ssid",
                DataManager.Settings.WirelessApInfo.SSID_DEFAULT_VALUE);
        values.put("macaddress",
                DataManager.Settings.WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE);
        values.put("baseindex", 0);

        //更新
        if (0 < WirelessApInfoUtility.update(
                mContext.getContentResolver(),
                values,
                "baseindex=?",
                new String[] {
                        Integer.toString(nBaseNum)
                })) {
            bResult = true;
        }

        return bResult;
    }

    /**
     * 無線LAN情報の設定。
     * @param wirelessApData 無線LAN情報をセットしたもの
     * @return true:追加成功 false:追加失敗
     */
    public boolean setWirelessApInfo(WirelessApData wirelessApData) {

        WirelessApInfoData apinfo = new WirelessApInfoData();
        apinfo.mSsid = wirelessApData.getSsid();
        apinfo.mMacAddress = wirelessApData.getMacAddress();
        apinfo.mBaseIndex = wirelessApData.getBaseNumber();


        // An ID of 0 marks a new record, which goes through addWirelessApInfo's slot search; any
        // other ID overwrites that slot directly.
        if (wirelessApData.getId() == 0) {
            return addWirelessApInfo(wirelessApData);
        } else {
            return WirelessApInfoUtility.setWirelessApInfo(mContext.getContentResolver(), wirelessApData.getId(), apinfo);
        }

    }

    /**
     * 無線LAN情報の追加。
     * ただし、情報が既にある場合は登録しない
     *
     * @param wirelessApData 無線LAN情報オブジェクト
     * @return true:追加成功 false:追加失敗
     */
    public boolean addWirelessApInfo(WirelessApData wirelessApData ) {

        //件数オーバーなら削除する
        if ( MAX_WIRELESS_AP_NUMBER <= this.getSavedWirelessApNumber() ){

            //同じSSIDがあるかチェックする
            WirelessApData sameSsidData = null;
            List<WirelessApData> wirelessApDatas = this.getWirelessApInfofromMacAddress(wirelessApData.getMacAddress());
            for (WirelessApData  data : wirelessApDatas) {
                if ((wirelessApData.getSsid() != null) && wirelessApData.getSsid().equals(data.getSsid())) {

                    sameSsidData = data;
                    break;
                }
            }

            if ( sameSsidData == null ){  //同じSSIDが無い場合、先頭を削除
                this.clearWirelessApInfo(1);
                removeDiscreteness(); //後方にある情報を前に詰める処理
            }

        }

        WirelessApInfoData apinfo = new WirelessApInfoData();
        apinfo.mSsid = wirelessApData.getSsid();
        apinfo.mMacAddress = wirelessApData.getMacAddress();
        apinfo.mBaseIndex = wirelessApData.getBaseNumber();

        boolean bResult = false;
        boolean bDuplicated = false;

        //無線AP情報を全件取得
        List<WirelessApData> wirelessApDataList = getWirelessApInfos();
        int idx = 0;
        for(idx=0;idx<wirelessApDataList.size();idx++){

            WirelessApData data = wirelessApDataList.get(idx);
            if (data == null) {
                break;
            }

            // Clearing in this branch happens only after a write, so a matching slot found before
            // the write is overwritten rather than cleared.
            if (bResult) { //書き込み済みなら同じSSIDのものを削除
                if ((data.getSsid() != null) && data.getSsid().equals(apinfo.mSsid)) {
                    this.clearWirelessApInfo(idx + 1);
                    bDuplicated = true;
                }
            } else {
                //DBに何もないか同じSSIDがある場合、書き込む
                if (data.getBaseNumber() == 0) {

                    bResult = WirelessApInfoUtility.setWirelessApInfo(
                            mContext.getContentResolver(), idx + 1, apinfo);
                    // A failed write stops the scan and returns false. If no slot is empty or
                    // matches, nothing is written and false is returned too.
                    if (!bResult) {
                        break;
                    }

                } else if ((data.getSsid() != null) && data.getSsid().equals(apinfo.mSsid)) {

                    bResult = WirelessApInfoUtility.setWirelessApInfo(
                            mContext.getContentResolver(), idx + 1, apinfo);
                    if (!bResult) {
                        break;
                    }
                    bDuplicated = true;
                }
            }
            //書き込みが完了したら終了
            if ((bResult == true) && (bDuplicated == true)){
                break;
            }
        }
        return bResult;
    }

    /**
     * 現在の無線LAN情報で指定基地局の無線LAN情報を変更する。
     *
     * @param baseNum 基地局番号
     * @return true:追加成功 false:追加失敗
     */
    public boolean changeWirelessApInfo(int baseNum){
        // Builds the record from the SSID and MAC of the current connection as reported by
        // ModelInterface, with ID 0 so any fallback goes through the add path.
        String nowSsid = ModelInterface.getInstance().getWirelessSsid();
        String nowMacAddress = ModelInterface.getInstance().getWirelessMacAddress();

        return changeWirelessApInfo(  baseNum ,
                new WirelessApData( 0,nowSsid , nowMacAddress,    baseNum) );
    }


    /**
     * 無線LAN情報の追加。既にSSIDの情報が存在する場合はMacAddressのみを変更する
     *
     * @param WirelessApData 無線LAN情報オブジェクト
     * @return true:追加成功 false:追加失敗
     */
    public boolean changeWirelessApInfo(int baseNum , WirelessApData WirelessApData  ) {
        // A null record or an empty or missing SSID is refused before anything is written.
        if ((WirelessApData == null)
                || (WirelessApData.getSsid() == null)
                || (WirelessApData.getSsid().isEmpty())
                ) {
            return false;
        }

        // 無線LAPの更新
        ContentValues values = new ContentValues();

        values.put("macaddress", WirelessApData.getMacAddress());
        values.put("baseindex", baseNum);

        boolean bResult = false;
        // Updates the MAC and base index on every row that has this SSID; only when no row matches
        // is a new record added.
        if (0 < WirelessApInfoUtility.update(
                mContext.getContentResolver(),
                values,
                "ssid=?",
                new String[] { WirelessApData.getSsid() })) {
            bResult = true; //既に情報が存在しMacAddressが変更されたら完了
        } else {
            //情報が存在しない場合新規追加
            bResult = this.addWirelessApInfo(WirelessApData);
        }

       return bResult;
    }

    public boolean addWirelessApInfoIfNothing(int baseNum  ) {
        String nowSsid = ModelInterface.getInstance().getWirelessSsid();
        String nowMacAddress = ModelInterface.getInstance().getWirelessMacAddress();
        return addWirelessApInfoIfNothing(  baseNum ,
                new WirelessApData( 0,nowSsid , nowMacAddress,    baseNum) );
    }
    /**
     * 無線LAN情報の追加。ただし、一連の情報がDBにある場合は追加しない
     *
     * @param WirelessApData 無線LAN情報オブジェクト
     * @return true:追加成功 false:追加失敗
     */
    public boolean addWirelessApInfoIfNothing(int baseNum ,WirelessApData WirelessApData  ) {
        boolean bSave = false;

        // The record counts as present only when SSID, base index and MAC all match one row.
        String selection = String.format("%s=? AND %s=? AND %s=?",
                "ssid",
                "baseindex",
                "macaddress" );

        String ssidString = WirelessApData.getSsid();
        String baseIndexString = String.valueOf(baseNum);
        String macAddress = WirelessApData.getMacAddress();
        // 問い合わせ
        Cursor c = WirelessApInfoUtility.query(
                mContext.getContentResolver(),
                new String[] {
                        "_id",
                },
                selection,
                new String[] {
                        ssidString,
                        baseIndexString,
                        macAddress
                },
                null);
        // A failed query is handled like no match, so the add is tried. A false result can mean
        // the record already existed as well as a failed add.
        if( c == null || !c.moveToFirst() ) {
            bSave = addWirelessApInfo(WirelessApData);
        }

        if (c != null) {
            c.close();
        }

        return bSave;

    }

    /**
     * 無線AP情報の保存件数を取得します。
     *
     * @return 無線AP保存情報の件数
     */
    public int getSavedWirelessApNumber() {

        int savedNum = 0;
        //保存されている無線AP情報の件数を取得する
        List<WirelessApData> wirelessApDataList = getWirelessApInfos();
        int nSize = wirelessApDataList.size();
        // Counts records with a non-empty MAC address. The scan goes from the end of the list, but
        // the order does not change the total.
        while (nSize > 0) {

            WirelessApData data = wirelessApDataList.get(nSize - 1);
            if (data == null) {
                nSize--;
                continue;
            }
            if (data.getMacAddress() == null
                    || data.getMacAddress().isEmpty()) {

                nSize--;
                continue;
            }

            savedNum++;
            nSize--;
        }//ループエンド

        return savedNum;
    }


    /**
     * 無線LAN情報の空きを詰めます
     *
     */
    public void removeDiscreteness(){
        // Closes gaps left by cleared slots so that stored records sit in the lowest slot numbers;
        // addWirelessApInfo calls it right after clearing slot 1.
        WirelessApInfoUtility.removeDiscreteness(mContext.getContentResolver());
    }

}
