/*
 * Holds a fixed table of regions with two flags each and keeps the chosen region in a settings
 * string under the key "areacode". setAreaCode maps a numeric code to a table entry and stores
 * that entry's name, while isOper and isRecall read the stored name back on each call and look up
 * its flags. Any lookup that finds nothing falls back to the first table entry, EX.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.db;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.GeneralSettingsUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class Area {

    private String TAG = "Area";
    private List<AreaData> mDatas = new ArrayList<>();
    /**
     * Holds the last value given to setAreaCode, even when that value matched no entry. It is not
     * read from settings, so a new instance returns 0 until the code is set.
     */
    private int mAreaCode;

    private ContentResolver mCr;

    public Area() {
        mCr = MyApplication.getInstance().getContentResolver();
        createList();
    }

    /**
     * Replaces the resolver the constructor took from the application; later reads and writes use
     * this one.
     */
    public void setContext(Context context) {
        mCr = context.getContentResolver();
    }

    /**
     * Example: 37 matches USA, so "USA" is stored, and isOper then returns true and isRecall
     * false. An unknown code such as 8 stores "EX" while mAreaCode keeps 8.
     */
    public void setAreaCode(int areaCode) {
        Log.d(TAG, "setAreaCode = " + areaCode);
        mAreaCode = areaCode;
        AreaData areaData = matchAreaData(areaCode);
        GeneralSettingsUtility.setString(mCr, "areacode", areaData.getCode().toString());
    }

    public int getAreaCode() {
        return mAreaCode;
    }

    public boolean isOper() {
        AreaData cur = getAreaData();
        return cur.isOper();
    }

    public boolean isRecall() {
        AreaData cur = getAreaData();
        return cur.isRecall();
    }

    // Always treated as limited
    public boolean isLimited() {
        AREA_CODE.JP.getCode();
        return true;
    }

    /**
     * Compares the stored string with each entry's name. A null resolver, or a stored value that
     * matches no name, gives the first entry.
     */
    private AreaData getAreaData() {
        if (mCr == null) {
            return mDatas.get(0);
        }
        String areaCode = GeneralSettingsUtility.getString(mCr, "areacode");
        for (AreaData data : mDatas){
            if ( data.getCode().toString().equals(areaCode) ) {
                return data;
            }
        }
        Log.d(TAG, "getAreaData() return default value.");
        return mDatas.get(0);
    }

    /**
     * Matches on the numeric code, not on the enum ordinal.
     */
    private AreaData matchAreaData (int value) {
        for (AreaData data : mDatas) {
            if ( data.getCode().getCode() == value ) {
                return data;
            }
        }
        Log.e(TAG, "unmatch areaCode = " + value);
        return mDatas.get(0);
    }

    /**
     * Order matters because index 0 (EX) is the fallback for every failed lookup. Only USA and C
     * have oper true; LA, LB, LC, ME, AG and JP have both flags false; every other entry has only
     * recall true.
     */
    private void createList () {
        mDatas.add(new AreaData(AREA_CODE.EX, false, true));
        mDatas.add(new AreaData(AREA_CODE.E, false, true));
        mDatas.add(new AreaData(AREA_CODE.G, false, true));
        mDatas.add(new AreaData(AREA_CODE.SP, false, true));
        mDatas.add(new AreaData(AREA_CODE.JT, false, true));
        mDatas.add(new AreaData(AREA_CODE.FR, false, true));
        mDatas.add(new AreaData(AREA_CODE.NE, false, true));
        mDatas.add(new AreaData(AREA_CODE.BL, false, true));
        mDatas.add(new AreaData(AREA_CODE.SL, false, true));
        mDatas.add(new AreaData(AREA_CODE.AR, false, true));
        mDatas.add(new AreaData(AREA_CODE.NL, false, true));
        mDatas.add(new AreaData(AREA_CODE.GR, false, true));
        mDatas.add(new AreaData(AREA_CODE.TR, false, true));
        mDatas.add(new AreaData(AREA_CODE.AL, false, true));
        mDatas.add(new AreaData(AREA_CODE.NZ, false, true));
        mDatas.add(new AreaData(AREA_CODE.ML, false, true));
        mDatas.add(new AreaData(AREA_CODE.CX, false, true));
        mDatas.add(new AreaData(AREA_CODE.SA, false, true));
        mDatas.add(new AreaData(AREA_CODE.TU, false, true));
        mDatas.add(new AreaData(AREA_CODE.USA, true, false));
        mDatas.add(new AreaData(AREA_CODE.C, true, false));
        mDatas.add(new AreaData(AREA_CODE.LA, false, false));
        mDatas.add(new AreaData(AREA_CODE.LB, false, false));
        mDatas.add(new AreaData(AREA_CODE.LC, false, false));
        mDatas.add(new AreaData(AREA_CODE.ME, false, false));
        mDatas.add(new AreaData(AREA_CODE.AG, false, false));
        mDatas.add(new AreaData(AREA_CODE.RU, false, true));
        mDatas.add(new AreaData(AREA_CODE.UA, false, true));
        mDatas.add(new AreaData(AREA_CODE.CA, false, true));
        mDatas.add(new AreaData(AREA_CODE.FX, false, true));
        mDatas.add(new AreaData(AREA_CODE.PD, false, true));
        mDatas.add(new AreaData(AREA_CODE.HG, false, true));
        mDatas.add(new AreaData(AREA_CODE.HK, false, true));
        mDatas.add(new AreaData(AREA_CODE.TW, false, true));
        mDatas.add(new AreaData(AREA_CODE.MB, false, true));
        mDatas.add(new AreaData(AREA_CODE.BX, false, true));
        mDatas.add(new AreaData(AREA_CODE.JP, false, false));
    }
}
