/*
 * Reads and writes the settings rows for up to four base units through BaseInfoUtility, using the
 * resolver of the Context given to setContext. A base counts as registered when its MAC address is
 * non-empty. The filtered list and the registered count are both derived from getBaseInfos.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.db;

import android.content.ContentValues;
import android.content.Context;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.BaseInfoUtility;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.BaseUnitData;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoSetting {

    /**
     * Null until setContext is called, and every data method dereferences it, so setContext must
     * come first.
     */
    Context mContext = null;
    public static final int MAX_BASE_NUMBER = 4;

    public void setContext(Context context) {
        mContext = context;
    }

    public BaseInfoSetting() {
    }

    public DataManager.Settings.BaseInfo.BaseInfoData getBaseInfo(int number) {
        return BaseInfoUtility.getBaseInfo(mContext.getContentResolver(), number);
    }

    public boolean setBaseInfo(DataManager.Settings.BaseInfo.BaseInfoData baseInfoData, int number) {
        return BaseInfoUtility.setBaseInfo(mContext.getContentResolver(), number, baseInfoData);
    }

    /**
     * Sets name, type, version, IP, MAC and own name to empty strings and the own extension number
     * to 21 in the row whose _id equals index. Unlike the update methods, it selects by _id rather
     * than by number, and it returns true if at least one row changed.
     */
    public boolean clearBaseInfo(int index) {
        ContentValues cv = new ContentValues();
        cv.put("name", "");
        cv.put("type", "");
        cv.put("version", "");
        cv.put("ipaddress", "");
        cv.put("macaddress", "");
        cv.put("ownextensionnumber", 21L);
        cv.put("ownname", "");

        int update = BaseInfoUtility.update(mContext.getContentResolver(), cv, "_id=?",
                new String[] {Integer.toString(index)});
        return update > 0;
    }

    /**
     * Clears rows 1 to 4 and ignores each result.
     */
    public void clearAllBaseInfo() {
        for (int i = 0 ; i < MAX_BASE_NUMBER ; i++) {
            clearBaseInfo(i + 1);
        }
    }

    public List<BaseUnitData> getBaseInfos() {
        List<BaseUnitData> baseInfos = new ArrayList<>();
        DataManager.Settings.BaseInfo.BaseInfoData baseInfo;
        for(int i = 0; i < MAX_BASE_NUMBER; ++i) {
            baseInfo = getBaseInfo(i + 1);
            // When base is not registered, set base name as follows: "base_name base_number".
            if( baseInfo.mMacAddress == null || baseInfo.mMacAddress.isEmpty() ) {
                // For example, an unregistered row with index 2 gets the base string followed by "
                // 2"; registered rows keep their stored name.
                String baseName = mContext.getString(R.string.base);
                baseName += " ";
                baseName += Integer.toString(baseInfo.mIndex);
                baseInfo.mName = baseName;
            }
            baseInfos.add(new BaseUnitData(baseInfo.mName, baseInfo.mIpAddress, baseInfo.mMacAddress, baseInfo.mIndex));
        }
        return baseInfos;
    }

    /**
     * With true, keeps only registered bases; with false, keeps only unregistered ones. It walks
     * from the end so that removals never shift entries still to be visited. Example: MACs "a",
     * "", "b", "" with true leave "a" and "b".
     */
    public List<BaseUnitData> getBaseInfos(boolean withCurrentDevice) {
        List<BaseUnitData> baseInfos = getBaseInfos();
        BaseUnitData baseUnitData;
        int lastListIndex = baseInfos.size();
        while( lastListIndex > 0 ) {
            baseUnitData = baseInfos.get(lastListIndex - 1);
            if( withCurrentDevice == baseUnitData.getMacAddress().isEmpty() ) {
                baseInfos.remove(baseUnitData);
            }
            lastListIndex--;
        }
        return baseInfos;
    }

    /**
     * Writes only the non-null arguments, so a null leaves that column unchanged, and selects the
     * row by the number column; returns true when at least one row was updated.
     */
    public boolean updateBaseInfo(int number, String name, String ipAddress, String ownName) {
        ContentValues cv = new ContentValues();
        if (name != null) cv.put("name", name);
        if (ipAddress != null) cv.put("ipaddress", ipAddress);
        if ( ownName != null) cv.put("ownname", ownName);
        return BaseInfoUtility.update(mContext.getContentResolver(), cv, "number=?",
                new String[] {Integer.toString(number)}) > 0;
    }

    public boolean updateOwnExtensionNumber(int number, int extensionNumber) {
        ContentValues cv = new ContentValues();
        cv.put("ownextensionnumber", extensionNumber);
        return BaseInfoUtility.update(mContext.getContentResolver(), cv, "number=?",
                new String[] {Integer.toString(number)}) > 0;
    }

    /**
     * Counts entries with a non-empty MAC; for MACs "a", "", "b", "" the count is 2.
     */
    public int getRegistedBaseNumber() {
        List<BaseUnitData> baseInfos = getBaseInfos();
        int lastListIndex = baseInfos.size();
        int count = 0;
        while( lastListIndex > 0 ) {
            if( ! baseInfos.get(lastListIndex - 1).getMacAddress().isEmpty() ) {
                count++;
            }
            lastListIndex--;
        }
        return count;
    }
}
