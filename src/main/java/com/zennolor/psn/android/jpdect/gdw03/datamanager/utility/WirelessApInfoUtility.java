package com.zennolor.psn.android.jpdect.gdw03.datamanager.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.zennolor.psn.android.jpdect.gdw03.datamanager.log.Logger;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.WirelessApInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.WirelessApInfo.WirelessApInfoData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides methods for managing the information of Wireless AP which is connectable.</br>
 * Information handled in the method of this class is Infomation of Wireless AP which is connectable,
 * and those contains the four(4) data as a set</br>
 */
public class WirelessApInfoUtility {
    /** Class Log Tag */
    public static final String CLASS_LOG_TAG = "WirelessApInfoUtility";

    /**
     * Data of Wireless AP which is connectable.
     * The delivered Wireless AP is not removed discreteness of DB.
     * In the case of not existing, null will be returned.
     * 接続可能アクセスポイント情報の取得。
     * 不連続を解消しないDBから渡されたWi-Fiルータ情報に従い、データのリストを生成し返す。
     * 指定したWi-Fiルータ情報が存在しない場合はnullを返す。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param id id
     * @return The list of data of Wireless AP which is connectable.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static List<WirelessApInfoData> getWirelessApInfoFromID(ContentResolver resolver, int id)
            throws NullPointerException, IllegalArgumentException,
            SQLiteException {
        Cursor cursor = null;
        List<WirelessApInfoData> wirelessApInfoList = null;
        try {
            // A null projection returns every column, and the fields below are read by position 1
            // to 3. The table's column order therefore has to stay baseindex, ssid, macaddress
            // after column 0.
            cursor = resolver.query(WirelessApInfo.CONTENT_URI, null, "_id"
                            + "=?",
                    new String[] {
                        String.valueOf(id)
                    }, null);
            if (cursor == null) {
                Logger.utilityError(CLASS_LOG_TAG, "0103",
                        "getWirelessApInfoFromBaseIndex",
                        new String[] {
                            "id[" + id + "]"
                        }, "Cursor is null.");
                // A null cursor gives a null result.
                return null;
            }

            // With no matching rows the list stays null, so callers get null both for a null
            // cursor and for no match. An empty list is never returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                wirelessApInfoList = new ArrayList<WirelessApInfoData>();
                //Creating wirelessAp
                do {
                    WirelessApInfoData apinfo = new WirelessApInfoData();

                    //basindex
                    apinfo.mBaseIndex = cursor.getInt(1);
                    //ssid
                    apinfo.mSsid = cursor.getString(2);
                    //macaddress
                    apinfo.mMacAddress = cursor.getString(3);

                    wirelessApInfoList.add(apinfo);

                } while (cursor.moveToNext());
            } else {
                Logger.utilityError(CLASS_LOG_TAG, "0102",
                        "getWirelessApInfoFromBaseIndex",
                        new String[] {
                            "id[" + id + "]"
                        }, "Cursor.getCount result is 0.");
            }
            // The normal path closes the cursor here. Each catch below closes it before
            // rethrowing.
            cursor.close();
        } catch (NullPointerException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException",
                    "getWirelessApInfoFromBaseIndex",
                    new String[] {
                        "id[" + id + "]"
                    }, "ContentResolver or Cursor.getString result is null.");
            // Only the message text of the original exception is kept.
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "getWirelessApInfoFromBaseIndex",
                    new String[] {
                        "id[" + id + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException",
                    "getWirelessApInfoFromBaseIndex",
                    new String[] {
                            "id[" + id + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(
                    e.toString());
        }
        return wirelessApInfoList;
    }

    /**
     * Data of Wireless AP which is connectable.
     * The delivered Wireless AP is not removed discreteness of DB.
     * In the case of not existing, null will be returned.
     * 接続可能アクセスポイント情報の取得。
     * 不連続を解消しないDBから渡されたWi-Fiルータ情報に従い、データのリストを生成し返す。
     * 指定したWi-Fiルータ情報が存在しない場合はnullを返す。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param baseIndex The ID of basic position.
     * @return The list of data of Wireless AP which is connectable.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static List<WirelessApInfoData> getWirelessApInfoFromBaseIndex(ContentResolver resolver,
            int baseIndex) throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        Cursor cursor = null;
        List<WirelessApInfoData> wirelessApInfoList = null;
        try {

            // Cleared rows hold baseindex 0, so searching for 0 also returns the unregistered
            // slots.
            cursor = resolver.query(WirelessApInfo.CONTENT_URI, null, "baseindex"
                            + "=?",
                    new String[] {
                        String.valueOf(baseIndex)
                    }, null);

            // A null cursor gives a null result.
            if (cursor == null) {
                Logger.utilityError(CLASS_LOG_TAG, "0103",
                        "getWirelessApInfoFromBaseIndex",
                        new String[] {
                            "baseIndex[" + baseIndex + "]"
                        }, "Cursor is null.");
                return null;
            }

            // No match leaves the list null. It is never returned empty.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                wirelessApInfoList = new ArrayList<WirelessApInfoData>();

                // Creating WirelessAp
                do {
                    WirelessApInfoData apinfo = new WirelessApInfoData();

                    // Baseindex
                    apinfo.mBaseIndex = cursor.getInt(1);

                    // Ssid
                    apinfo.mSsid = cursor.getString(2);

                    // Macaddress
                    apinfo.mMacAddress = cursor.getString(3);

                    wirelessApInfoList.add(apinfo);

                } while (cursor.moveToNext());
            } else {
                Logger.utilityError(CLASS_LOG_TAG, "0102",
                        "getWirelessApInfoFromBaseIndex",
                        new String[] {
                            "baseIndex[" + baseIndex + "]"
                        }, "Cursor.getCount result is 0.");
            }
            cursor.close();

        } catch (NullPointerException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException",
                    "getWirelessApInfoFromBaseIndex",
                    new String[] {
                        "baseIndex[" + baseIndex + "]"
                    }, "ContentResolver or Cursor.getString result is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "getWirelessApInfoFromBaseIndex",
                    new String[] {
                        "baseIndex[" + baseIndex + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException",
                    "getWirelessApInfoFromBaseIndex",
                    new String[] {
                        "baseIndex[" + baseIndex + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());
        }
        return wirelessApInfoList;
    }

    /**
     * Data of Wireless AP which is connectable.
     * The delivered Wireless AP is not removed discreteness of DB.
     * In the case of not existing, null will be returned.
     * 接続可能アクセスポイント情報の取得。
     * 不連続を解消しないDBから渡されたWi-Fiルータ情報に従い、データのリストを生成し返す。
     * 指定したWi-Fiルータ情報が存在しない場合はnullを返す。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param ssid The SSID of Wireless AP being searched.
     * @return The list of data of Wireless AP which is connectable.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static List<WirelessApInfoData> getWirelessApInfoFromSsid(ContentResolver resolver,
            String ssid) throws NullPointerException, IllegalArgumentException,
            SQLiteException {
        Cursor cursor = null;
        List<WirelessApInfoData> wirelessApInfoList = null;
        try {
            // Cleared rows hold SSID_DEFAULT_VALUE, so searching for that value returns the
            // unregistered slots.
            cursor = resolver.query(WirelessApInfo.CONTENT_URI, null, "ssid"
                            + "=?",
                    new String[] {
                        ssid
                    }, null);

            if (cursor == null) {
                Logger.utilityError(CLASS_LOG_TAG, "0103",
                        "getWirelessApInfoFromSsid",
                        new String[] {
                            "ssid[" + ssid + "]"
                        }, "Cursor is null.");
                return null;
            }

            // No match leaves the list null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                wirelessApInfoList = new ArrayList<WirelessApInfoData>();

                // Creating WirelessAp
                do {
                    WirelessApInfoData apinfo = new WirelessApInfoData();

                    // Baseindex
                    apinfo.mBaseIndex = cursor.getInt(1);

                    // Ssid
                    apinfo.mSsid = cursor.getString(2);

                    // Macaddress
                    apinfo.mMacAddress = cursor.getString(3);

                    wirelessApInfoList.add(apinfo);

                } while (cursor.moveToNext());
            } else {
                Logger.utilityError(CLASS_LOG_TAG, "0102",
                        "getWirelessApInfoFromSsid",
                        new String[] {
                            "ssid[" + ssid + "]"
                        }, "Cursor.getCount result is 0.");
            }
            cursor.close();

        } catch (NullPointerException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException",
                    "getWirelessApInfoFromSsid",
                    new String[] {
                            "ssid[" + ssid + "]"
                    }, "ContentResolver or Cursor.getString result is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "getWirelessApInfoFromSsid",
                    new String[] {
                            "ssid[" + ssid + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException",
                    "getWirelessApInfoFromSsid",
                    new String[] {
                            "ssid[" + ssid + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());
        }
        return wirelessApInfoList;
    }

    /**
     * Data of Wireless AP which is connectable.
     * The delivered Wireless AP is not removed discreteness of DB.
     * In the case of not existing, null will be returned.
     * 接続可能アクセスポイント情報の取得。
     * 不連続を解消しないDBから渡されたWi-Fiルータ情報に従い、データのリストを生成し返す。
     * 指定したWi-Fiルータ情報が存在しない場合はnullを返す。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param macAddress The MAC address of Wireless AP being searched.
     * @return The list of data of Wireless AP which is connectable.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static List<WirelessApInfoData> getWirelessApInfoFromMacAddress(ContentResolver resolver,
            String macAddress) throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        Cursor cursor = null;
        List<WirelessApInfoData> wirelessApInfoList = null;
        try {
            // Cleared rows hold MAC_ADDRESS_DEFAULT_VALUE, so searching for that value returns the
            // unregistered slots.
            cursor = resolver.query(WirelessApInfo.CONTENT_URI, null,
                    "macaddress"
                            + "=?",
                    new String[] {
                        macAddress
                    }, null);

            if (cursor == null) {
                Logger.utilityError(CLASS_LOG_TAG, "0103",
                        "getWirelessApInfoFromMacAddress",
                        new String[] {
                            "macAddress[" + macAddress + "]"
                        }, "Cursor is null.");
                return null;
            }

            // No match leaves the list null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                wirelessApInfoList = new ArrayList<WirelessApInfoData>();

                // Creating WirelessAp
                do {
                    WirelessApInfoData apinfo = new WirelessApInfoData();

                    // Baseindex
                    apinfo.mBaseIndex = cursor.getInt(1);

                    // Ssid
                    apinfo.mSsid = cursor.getString(2);

                    // Macaddress
                    apinfo.mMacAddress = cursor.getString(3);

                    wirelessApInfoList.add(apinfo);

                } while (cursor.moveToNext());
            } else {
                Logger.utilityError(CLASS_LOG_TAG, "0102",
                        "getWirelessApInfoFromMacAddress",
                        new String[] {
                            "macAddress[" + macAddress + "]"
                        }, "Cursor.getCount result is 0.");
            }
            cursor.close();

        } catch (NullPointerException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException",
                    "getWirelessApInfoFromMacAddress",
                    new String[] {
                            "macAddress[" + macAddress + "]"
                    }, "ContentResolver or Cursor.getString result is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "getWirelessApInfoFromMacAddress",
                    new String[] {
                            "macAddress[" + macAddress + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException",
                    "getWirelessApInfoFromMacAddress",
                    new String[] {
                            "macAddress[" + macAddress + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(
                    e.toString());
        }
        return wirelessApInfoList;
    }

    /**
     * Setup data of Wireless AP which is connectable.
     * Setup to the position specified by delivery by defining 4 data.
     * In the case the specified position does not exist, setup will be canceled.
     * The exception will be notified when the delivered value is error.
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param id position indication value
     * @param data The data of Wireless AP which is connectable.
     * @return result(true/false)
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static boolean setWirelessApInfo(ContentResolver resolver, int id,
            WirelessApInfoData data) throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        int rowNum = 0;
        try {
            //Update data
            ContentValues cv = new ContentValues();
            // A null data throws NullPointerException here. It is caught below and logged as a
            // null ContentResolver.
            cv.put("baseindex", data.mBaseIndex);
            cv.put("ssid", data.mSsid);
            cv.put("macaddress", data.mMacAddress);

            // The row is chosen by _id only. If the caller writes the unregistered markers, the
            // row becomes a free slot for add.
            rowNum = resolver.update(WirelessApInfo.CONTENT_URI, cv, "_id"
                    + "=?",
                    new String[] {
                        String.valueOf(id)
                    });

        } catch (NullPointerException e) {
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "setWirelessApInfo",
                    new String[] {
                            "id[" + id + "]", "value[" + data + "]"
                    }, "ContentResolver is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "setWirelessApInfo",
                    new String[] {
                            "id[" + id + "]", "value[" + data + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "setWirelessApInfo",
                    new String[] {
                            "id[" + id + "]", "value[" + data + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());

        }

        // An id that matches no row gives false, not an exception.
        return (rowNum == 1);
    }

    /**
     * Setup data of Wireless AP which is connectable.
     * Setup to the position specified by delivery by defining 4 data.
     * In the case the specified position does not exist, setup will be canceled.
     * The exception will be notified when the delivered value is error.
     * 接続可能アクセスポイント情報のデータを設定する。
     * データは4データで1セットとして、指定された位置IDにセットアップされる。
     * 指定したIDが存在しない場合セットアップは中止する。
     * 渡された値が異常である場合は例外を通達する。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param id position indication value
     * @param baseIndex The ID of basic position.
     * @param ssid The SSID of Wireless AP.
     * @param macAddress The MAC address of Wireless AP.
     * @return result(true/false)
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static boolean setWirelessApInfo(ContentResolver resolver, int id, int baseIndex,
            String ssid, String macAddress)
                    throws NullPointerException,
                    IllegalArgumentException, SQLiteException {
        int rowNum = 0;
        try {
            //Update data
            ContentValues cv = new ContentValues();
            // The values are written as given. Passing 0 and the two defaults turns the row into a
            // free slot.
            cv.put("baseindex", baseIndex);
            cv.put("ssid", ssid);
            cv.put("macaddress", macAddress);

            rowNum = resolver.update(WirelessApInfo.CONTENT_URI, cv, "_id"
                    + "=?",
                    new String[] {
                        String.valueOf(id)
                    });

        } catch (NullPointerException e) {
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "setWirelessApInfo",
                    new String[] {
                            "id[" + id + "]", "baseIndex[" + baseIndex + "]",
                            "ssid[" + ssid + "]", "macAddress[" + macAddress + "]"
                    }, "ContentResolver is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "setWirelessApInfo",
                    new String[] {
                            "id[" + id + "]", "baseIndex[" + baseIndex + "]",
                            "ssid[" + ssid + "]", "macAddress[" + macAddress + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "setWirelessApInfo",
                    new String[] {
                            "id[" + id + "]", "baseIndex[" + baseIndex + "]",
                            "ssid[" + ssid + "]", "macAddress[" + macAddress + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());

        }
        // False when the id matches no row.
        return (rowNum == 1);
    }

    /**
     * Add data of Wireless AP which is connectable.
     * For 10 locations, you can register in order of additional data entry.
     * In the case of exceeding the limit, setup will be canceled.
     * The exception will be notified when the delivered value isn't correct.
     * 接続可能アクセスポイント情報のデータ追加処理。
     * 最大10箇所に対し、データの追加を順序に沿って登録を行う。
     * 制限を超えた場合、セットアップは中止する。
     * 渡された値が正常でない場合は例外を通達する。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param data The data of Wireless AP which is connectable.
     * @return result(true/false)
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static boolean addWirelessApInfo(ContentResolver resolver, WirelessApInfoData data)
            throws NullPointerException, IllegalArgumentException, SQLiteException {
        // Adding fills an existing free row by update and never inserts, so capacity is the number
        // of rows already in the table. There is no check for an entry with the same SSID or MAC.
        int additionalPosition = getAdditionalPosition(resolver);
        // The chosen position is logged even when it is -1.
        Logger.i(CLASS_LOG_TAG, additionalPosition + "");
        // A full table gives false, not an exception, and nothing is written.
        if (additionalPosition == -1) {
            Logger.utilityError(CLASS_LOG_TAG, "0104", "getNumber",
                    new String[] {
                        "data[" + data + "]"
                    }, "Additional possible point is not exist.");
            return false;
        }

        try {
            //Update data
            ContentValues cv = new ContentValues();
            cv.put("baseindex", data.mBaseIndex);
            cv.put("ssid", data.mSsid);
            cv.put("macaddress", data.mMacAddress);
            int rowNum = resolver.update(WirelessApInfo.CONTENT_URI, cv, "_id"
                    + "=?",
                    new String[] {
                        String.valueOf(additionalPosition)
                    });

            // True only when exactly one row took the new values.
            return (rowNum == 1);

        } catch (NullPointerException e) {
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "addWirelessApInfo",
                    new String[] {
                        "data[" + data + "]"
                    }, "ContentResolver is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "addWirelessApInfo",
                    new String[] {
                        "data[" + data + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "addWirelessApInfo",
                    new String[] {
                        "data[" + data + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());

        }
    }

    /**
     * Add data of Wireless AP which is connectable.
     * For 10 locations, you can register in order of additional data entry.
     * In the case of exceeding the limit, setup will be canceled.
     * The exception will be notified when the delivered value isn't correct.
     * 接続可能アクセスポイント情報のデータ追加処理。
     * 最大10箇所に対し、データの追加を順序に沿って登録を行う。
     * 制限を超えた場合、セットアップは中止する。
     * 渡された値が正常でない場合は例外を通達する。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param baseIndex The ID of basic position.
     * @param ssid The SSID of Wireless AP.
     * @param macAddress The MAC address of Wireless AP.
     * @return result(true/false)
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static boolean addWirelessApInfo(ContentResolver resolver,
            int baseIndex, String ssid,
            String macAddress) throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        // As in the other add: this fills a free row by update, and returns false without writing
        // when there is none.
        int additionalPosition = getAdditionalPosition(resolver);

        if (additionalPosition == -1) {
            Logger.utilityError(CLASS_LOG_TAG, "0104", "getNumber",
                    new String[] {
                            "baseIndex[" + baseIndex + "]",
                            "ssid[" + ssid + "]", "macAddress[" + macAddress + "]"
                    }, "Additional possible point is not exist.");
            return false;
        }

        try {
            //Update data
            ContentValues cv = new ContentValues();
            cv.put("baseindex", baseIndex);
            cv.put("ssid", ssid);
            cv.put("macaddress", macAddress);
            int rowNum = resolver.update(WirelessApInfo.CONTENT_URI, cv, "_id"
                    + "=?",
                    new String[] {
                        String.valueOf(additionalPosition)
                    });

            // True only when exactly one row was updated.
            return (rowNum == 1);

        } catch (NullPointerException e) {
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "addWirelessApInfo",
                    new String[] {
                            "baseIndex[" + baseIndex + "]",
                            "ssid[" + ssid + "]", "macAddress[" + macAddress + "]"
                    }, "ContentResolver is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "addWirelessApInfo",
                    new String[] {
                            "baseIndex[" + baseIndex + "]",
                            "ssid[" + ssid + "]", "macAddress[" + macAddress + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "addWirelessApInfo",
                    new String[] {
                            "baseIndex[" + baseIndex + "]",
                            "ssid[" + ssid + "]", "macAddress[" + macAddress + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());

        }

    }

    /**
     * Clear data of Wireless AP which is connectable.
     * Data will be cleared as "Not registered".
     * 接続可能アクセスポイント情報のクリア処理。
     * 未登録としてデータをクリアする。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @param id position indication value
     * @return result(true/false)
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static boolean clear(ContentResolver resolver, int id) throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        int rowNum = 0;
        try {
            //Update data
            ContentValues cv = new ContentValues();
            // 0L plus the two defaults form the unregistered marker that getAdditionalPosition
            // looks for. Clearing leaves a gap in place; removeDiscreteness packs the registered
            // rows again.
            cv.put("baseindex", 0L);
            cv.put("ssid", WirelessApInfo.SSID_DEFAULT_VALUE);
            cv.put("macaddress", WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE);

            rowNum = resolver.update(WirelessApInfo.CONTENT_URI, cv, "_id"
                    + "=?",
                    new String[] {
                        String.valueOf(id)
                    });

        } catch (NullPointerException e) {
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "clear",
                    new String[] {
                        "id[" + id + "]"
                    }, "ContentResolver is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "clear",
                    new String[] {
                        "id[" + id + "]"
                    }, "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "clear",
                    new String[] {
                        "id[" + id + "]"
                    }, "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());

        }
        // An id that matches no row gives false, not an exception.
        return (rowNum == 1);
    }

    /**
     * Clear all the data of Wireless AP which is connectable.
     * Data will be cleared as "Not registered".
     * 接続可能アクセスポイント情報の全データクリア処理。
     * 未登録としてデータをクリアする。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @return result(true/false)
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    public static boolean allClear(ContentResolver resolver) throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        try {
            //Update data
            ContentValues cv = new ContentValues();
            cv.put("baseindex", 0L);
            cv.put("ssid", WirelessApInfo.SSID_DEFAULT_VALUE);
            cv.put("macaddress", WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE);

            int updateCount = 0;
            int rowNum;
            // The table is assumed to hold the fixed ids 1 to 10. Rows outside this range are left
            // as they are.
            for (int i = 1; i <= 10; i++) {
                rowNum = resolver.update(WirelessApInfo.CONTENT_URI, cv, "_id"
                        + "=?",
                        new String[] {
                            String.valueOf(i)
                        });
                // One ContentValues holds the marker values and is reused for every row.
                updateCount += rowNum;
            }
            Logger.d(CLASS_LOG_TAG, "updateCount[" + updateCount + "]");

            // True only when each of the ten ids updated one row. A missing row gives false, but
            // the others are still cleared. An exception partway through leaves the earlier rows
            // already cleared.
            return (updateCount == 10);

        } catch (NullPointerException e) {
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException", "allClear", null,
                    "ContentResolver is null.");
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException", "allClear", null,
                    "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "allClear", null,
                    "Column name of projection or selection is not exist.");
            throw new SQLiteException(e.toString());

        }
    }

    /**
     * Discreteness elimination processing of data of Wireless AP which is connectable.
     * 接続可能アクセスポイント情報のデータの不連続解消処理。
     * 
     * @param resolver
     *            The Resolver of the delivery destination.
     */
    public static void removeDiscreteness(ContentResolver resolver) {
        // This packs the registered entries into the lowest ids without moving any single entry
        // forward.
        touch(resolver, 0);
    }

    /**
     * The internal parts of the common process in the data touch
     * 不連続AP情報処理の共通処理内部化したもの
     * Registered entries are moved to the front in order of id, unregistered entries follow,
     * and the rows are rewritten from id 1.
     * 
     * @param   resolver
     *      The Resolver of the delivery destination.
     * @param   id
     *      id of the entry to be moved to the front
     */
    public static void touch(ContentResolver resolver, int id) {
        //Create query for getting the all data in ascending order of id.
        String sortOrderTouch = "_id" + " ASC";
        // Every row is read in ascending _id order. Arrays.sort on objects is stable, so entries
        // that compare equal (the empty ones) keep this id order.
        Cursor cursor = resolver.query(WirelessApInfo.CONTENT_URI, null, null, null, sortOrderTouch);
        // A null cursor or an empty table makes this a no-op apart from the log. The cursor is
        // closed when it exists.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "unknown", "touchForUpdate",
                    new String[] {
                            "ContentResolver[" + resolver + "]", "int(id)[" + id + "]"
                    }, "Query failed.");
            return;
        }
        int cnt = cursor.getCount();
        // The array is sized to the row count, and the do-while below runs exactly that many times
        // because moveToFirst succeeded, so every slot is filled.
        ApInfo[] rewriteData = new ApInfo[cnt];
        int idx = 0;

        do {
            ApInfo info = new ApInfo();
            info.id = cursor.getInt(cursor.getColumnIndex("_id"));
            //The specified entry is sorted first among registered entries.
            if (info.id == id) {
                // The touched entry's sort key is set to 0 so it sorts ahead of every registered
                // entry with a positive id. removeDiscreteness passes 0, so when no row has _id 0
                // nothing is moved forward and only the gaps are closed.
                info.id = 0;
            }
            info.baseIndex = cursor.getLong(cursor.getColumnIndex("baseindex"));
            info.ssid = cursor.getString(cursor.getColumnIndex("ssid"));
            info.macAddress = cursor.getString(cursor.getColumnIndex("macaddress"));
            rewriteData[idx++] = info;
        } while (cursor.moveToNext());
        cursor.close();

        // Registered entries go first in key order, then empty ones. Example: rows 1:A, 2:empty,
        // 3:B, 4:C with touch(resolver, 3) give keys 1, 2, 0, 4 and the order B, A, C, empty.
        // These are then written back to ids 1, 2, 3, 4.
        Arrays.sort(rewriteData);

        ContentValues content = new ContentValues();
        //Rewrite the sorted data from id 1, up to 10 entries.
        for (int i = 0, id2 = 1; i < rewriteData.length && id2 <= 10; i++, id2++) {
            ApInfo info = rewriteData[i];
            content.clear();
            content.put("baseindex", info.baseIndex);
            content.put("ssid", info.ssid);
            content.put("macaddress", info.macAddress);
            resolver.update(WirelessApInfo.CONTENT_URI, content, "_id"
                    + "=?",
                    new String[] {
                            String.valueOf(id2)
                    });
        }
    }

    /**
     * The incoming position processing when new data is newly added in unregistered position.
     * Returns the id of the first unregistered row. Return -1 when failure.
     * 新規データを未登録位置に追加する際の着信位置処理。
     * 追加可能位置のIDを、失敗時には-1を返す。
     * 
     * @param resolver The Resolver of the delivery destination.
     * @return number
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     */
    private static int getAdditionalPosition(ContentResolver resolver) throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        // A free slot is a row whose three columns all hold exactly the values clear and allClear
        // write. baseindex is compared as the text of 0L, "0". If any of these markers changes in
        // clear, add can no longer find slots.
        Cursor cursor = null;
        try {
            //Get the unregistered data.  The condition is baseindex=0, ssid:unregistered, mac address:unregistered.
            cursor = resolver.query(WirelessApInfo.CONTENT_URI, null, "baseindex"
                            + "=? AND " + "ssid" + "=? AND "
                            + "macaddress" + "=?",
                    new String[] {
                            String.valueOf(0L), WirelessApInfo.SSID_DEFAULT_VALUE,
                            WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE
                    }, null);

            if (cursor == null) {
                Logger.utilityError(CLASS_LOG_TAG, "0103",
                        "getAdditionalPosition", null,
                        "Cursor is null.");
                // -1 means no cursor. Callers treat it the same as having no free slot.
                return -1;
            }

            if (cursor.getCount() > 0) {
                // No sort order is given, so which free row is picked follows the provider's
                // default order.
                cursor.moveToFirst();

            } else {
                Logger.utilityError(CLASS_LOG_TAG, "0102", "getNumber",
                        null, "Cursor.getCount result is 0.");
                cursor.close();
                // -1 here means every row is registered. The add methods then return false without
                // writing.
                return -1;
            }

            // Column 0 is taken as the row id, matching the getters that read baseindex, ssid and
            // macaddress from columns 1 to 3. The add methods use this value as _id.
            int num = cursor.getInt(0);
            cursor.close();
            return num;

        } catch (NullPointerException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "NullPointerException",
                    "getAdditionalPosition", null,
                    "ContentResolver or Cursor.getString result is null.");
            // The rethrown exception carries only the original's text, not its stack trace or
            // cause. The same holds for every rethrow in this class.
            throw new NullPointerException(e.toString());

        } catch (IllegalArgumentException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "IllegalArgumentException",
                    "getAdditionalPosition", null,
                    "Projection argument of query is null.");
            throw new IllegalArgumentException(e.toString());

        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
            }
            Logger.utilityError(CLASS_LOG_TAG, "SQLiteException", "getAdditionalPosition",
                    null, "Column name of projection or selection is not exist.");
            throw new SQLiteException(
                    e.toString());
        }
    }

    /**
     * Wireless AP which is connectable(Data update).
     * 接続可能アクセスポイント情報(データ更新)。
     * 
     * @param   resolver
     *      ContentResolver
     * @param   value
     *      ContentValues
     * @param   selection
     *      selection
     * @param   selectionArgs
     *      selectionArgs
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     * @return num of update row
     */
    public static int update(ContentResolver resolver, ContentValues value, String selection,
            String[] selectionArgs) throws NullPointerException,
            IllegalArgumentException,
            SQLiteException {
        // Writing the unregistered markers through this method also makes the matched rows free
        // slots for add.
        return resolver.update(WirelessApInfo.CONTENT_URI, value, selection, selectionArgs);
    }

    /**
     * Wireless AP which is connectable(Data deleting).
     * 接続可能アクセスポイント情報(データ削除)。
     * 
     * @param   resolver
     *      ContentResolver
     * @param   selection
     *      selection
     * @param   selectionArgs
     *      selectionArgs
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     * @return num of deleted row
     */
    public static int delete(ContentResolver resolver, String selection, String[] selectionArgs)
            throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        // Deleting rows removes slots: allClear then returns false, and add has fewer rows to
        // fill.
        return resolver.delete(WirelessApInfo.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Wireless AP which is connectable(Data adding).
     * 接続可能アクセスポイント情報(データ追加)。
     * 
     * @param   resolver
     *      ContentResolver
     * @param   value
     *      ContentValues
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     * @return URI of added data
     */
    public static Uri insert(ContentResolver resolver, ContentValues value)
            throws NullPointerException,
            IllegalArgumentException, SQLiteException {
        // A row inserted beyond _id 10 is not cleared by allClear and is never a target of touch's
        // rewrite.
        return resolver.insert(WirelessApInfo.CONTENT_URI, value);
    }

    /**
     * Wireless AP which is connectable(Data search).
     * 接続可能アクセスポイント情報(データ検索)。
     * 
     * @param   resolver
     *      ContentResolver
     * @param   projection
     *      projection
     * @param   selection
     *      selection
     * @param   selectionArgs
     *      selectionArgs
     * @param   sortOrder
     *      sortOrder
     * @throws NullPointerException
     * @throws IllegalArgumentException
     * @throws SQLiteException
     * @return Cursor
     */
    public static Cursor query(ContentResolver resolver, String[] projection, String selection,
            String[] selectionArgs,
            String sortOrder)
                    throws NullPointerException, IllegalArgumentException, SQLiteException {
        // The caller owns the returned cursor, must close it, and may get null.
        return resolver.query(WirelessApInfo.CONTENT_URI, projection, selection, selectionArgs,
                sortOrder);
    }

    /**
     * Class information of internal detail to preserve AP information.
     * AP情報を保持用内部詳細の情報クラス。
     */
    private static class ApInfo implements Comparable<ApInfo> {
        /**
         * This is a sort key, not the row written to: touch sets it to 0 for the touched entry,
         * and rows are rewritten by their position after sorting.
         */
        int id;
        public long baseIndex = 0;
        /**
         * These defaults are the same unregistered markers that clear writes. touch overwrites
         * every field from the cursor.
         */
        public String ssid = WirelessApInfo.SSID_DEFAULT_VALUE;
        public String macAddress = WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE;
        /**
         * Rearrangement processing of data.
         * Registered entries come before empty ones; registered entries are ordered by id.
         * データの再整列処理。登録済みデータを未登録データより前にし、登録済み同士はIDの順とする。
         * 
         * @params    another
         *    the data of comparison object
         * @return     the result of comparison.
         */
        @Override
        public int compareTo(ApInfo another) {
            //When the data to compare is empty.
            if (isEmpty(another)) {
                // Two empty entries compare equal, so the stable sort keeps them in their original
                // id order.
                if (isEmpty(this)) {
                    return 0;
                }
                // A registered entry sorts before an empty one.
                return -1;

            } else if (isEmpty(this)) {
                // An empty entry sorts after a registered one.
                return 1;

            }
            // Registered entries are ordered by ascending key, so the touched entry, keyed 0,
            // comes first.
            return this.id- another.id;
        }
        
        public boolean isEmpty(ApInfo apInfo){
            // Empty means baseindex 0 and a MAC that is null or the default. The SSID is not
            // checked. getAdditionalPosition needs all three defaults, so a row with baseindex 0,
            // the default MAC and some other SSID sorts as empty here but is never offered as a
            // free slot. The non-short-circuit & only reads fields, so evaluating both sides has
            // no effect.
            return apInfo.baseIndex == 0 & (apInfo.macAddress == null || apInfo.macAddress.equals(WirelessApInfo.MAC_ADDRESS_DEFAULT_VALUE));
        }
    }
}
