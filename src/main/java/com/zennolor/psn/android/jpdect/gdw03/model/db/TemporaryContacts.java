/*
 * Keeps the list of contacts picked for submission in the ExportInfo content provider, one row per
 * contact keyed by its lookup key. saveTemporary trims each contact's name, kana and up to six
 * phone numbers and inserts only new rows with at least one number, while updateTemporary rewrites
 * existing rows. queryAll reads the rows back into Contact objects, and deleteTemporary removes
 * them. Long loops watch shared flags that settempDbSave can clear from another caller to stop
 * them early. The onChange callbacks from the list adapter turn selection-count changes into
 * updateTemporary calls.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.ExportInfo;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.DataManager.Settings.ExportInfo.ExportInfoData;
import com.zennolor.psn.android.jpdect.gdw03.datamanager.utility.ExportInfoUtility;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifandroid.IF_Contacts.Contact;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.ContactsListAdapter.OnChangedListener;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StringConvert;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 * 提出用 アドレス帳管理クラス
 */
public class TemporaryContacts extends ExportInfoUtility implements OnChangedListener {

    /**
     * Single shared instance, created by the first getInstance call and kept for the life of the
     * process.
     */
    private static TemporaryContacts mTemporaryContacts = null;

    /**
     * 提出情報 インデックス ID
     */
    private static final int COLUMN_INDEX_ID = 0;

    /**
     * 提出情報 インデックス 名前
     */
    private static final int COLUMN_INDEX_NAME = 1;

    /**
     * 提出情報 インデックス 番号1
     */
    private static final int COLUMN_INDEX_NUMBER1 = 2;

    /**
     * 提出情報 インデックス 番号2
     */
    private static final int COLUMN_INDEX_NUMBER2 = 3;

    /**
     * 提出情報 インデックス 番号3
     */
    private static final int COLUMN_INDEX_NUMBER3 = 4;

    /**
     * 提出情報 インデックス 番号4
     */
    private static final int COLUMN_INDEX_NUMBER4 = 5;

    /**
     * 提出情報 インデックス 番号5
     */
    private static final int COLUMN_INDEX_NUMBER5 = 6;

    /**
     * 提出情報 インデックス 番号6
     */
    private static final int COLUMN_INDEX_NUMBER6 = 7;

    /**
     * 提出情報 インデックス アイコンURI
     */
    private static final int COLUMN_ICON_URI = 8;

    /**
     * 提出情報 インデックス 送信有効アイコン
     */
    private static final int COLUMN_ICON_SEND_ENABLED = 9;

    /**
     * 提出情報 インデックス 送信有効
     */
    private static final int COLUMN_SEND_ENABLED = 10;

    /**
     * 提出情報 インデックス LookupKey
     */
    private static final int COLUMN_LOOKUP_KEY = 11;

    /**
     * 提出情報 インデックス 名前カナ
     */
    private static final int COLUMN_NAMEKANA = 12;

    /**
     * 提出情報 インデックス ソートキー
     */
    private static final int COLUMN_SORTKEY = 13;

    /**
     * The name limit is applied in three ways by checkDisplayNameLength: 16 characters for names
     * it treats as all full-width, 32 counted units for mixed names (full-width counts 2,
     * half-width 1), and 32 characters for half-width names.
     */
    private static final int DISPLAYNAME_MAX_SIZE = 32; // length() で文字数カウントするが半角カタカナにも対応させるためbyteも考慮する
    private static final int DISPLAYNAME_ZENKAKUMAX_LENGTH = 16;
    private static final int DISPLAYNAME_HANKAKUMAX_LENGTH = 32;

    private static final int PHONENUMBER_MAX_LENGTH = 24;
    private static final int NAMEKANA_MAX_LENGTH = 12;

    /**
     * 提出情報 有効
     */
    private static final int DB_VALUE_ENABLED = 1;

    /**
     * 提出情報 無効
     */
    private static final int DB_VALUE_DISABLED = 0;

    /**
     * Column order here must match the COLUMN_* indexes above, because queryAll reads cursor
     * columns by those indexes.
     */
    private static final String[] TEMPORARY_PROJECTION = new String[] {
            "_id",
            "name",
            "number1",
            "number2",
            "number3",
            "number4",
            "number5",
            "number6",
            "iconuri",
            "iconsendenabled",
            "sendenabled",
            "lookup_key",
            "namekana",
            "sortkey"
    };

    private static final String SORT_ORDER = "name COLLATE LOCALIZED ASC";

    private Context mContext = null;

    /**
     * Last counts seen by onChange, compared against new counts to decide whether rows need
     * rewriting; also settable directly by the two setters below.
     */
    private int mPhotoNumberCount = 0;
    private int mDisplayNameCount = 0;

    /**
     * Column names for the six number slots, in the order that updateContentValues pairs them with
     * a contact's phone numbers.
     */
    private List<String> mPhoneNumberKeyList = new ArrayList<String>();
    /**
     * Static and overwritten from a resource each time the constructor runs, so the value 6 holds
     * only until the first instance is built.
     */
    private static int MAX_PERSONAL_PHONE_NUMBER = 6; //一連絡先内に登録できる電話番号の数

    /**
     * Loop guards: saveTemporary and queryAll set their own flag on entry and keep going only
     * while it stays true, so settempDbSave(false) stops them between rows.
     */
    private boolean mQueryAll = false;
    private boolean mSaveTemp = false;

    /**
     * インスタンス取得
     * @param context コンテキスト
     * @return TemporaryContacts
     * @exception IllegalArgumentException
     */
    public static final synchronized TemporaryContacts getInstance(Context context) {
        // The context is required here because the constructor reads resources and every query
        // goes through its content resolver.
        if (context == null) {
            throw new IllegalArgumentException("need context.");
        }

        if (mTemporaryContacts == null) {
            mTemporaryContacts = new TemporaryContacts(context);
        }

        return mTemporaryContacts;
    }

    private TemporaryContacts(Context context) {
        mContext = context;
        // The resource value replaces the static default before any save or query runs.
        MAX_PERSONAL_PHONE_NUMBER = mContext.getResources().getInteger(R.integer.max_personal_phone_number);
        mPhoneNumberKeyList.add("number1");
        mPhoneNumberKeyList.add("number2");
        mPhoneNumberKeyList.add("number3");
        mPhoneNumberKeyList.add("number4");
        mPhoneNumberKeyList.add("number5");
        mPhoneNumberKeyList.add("number6");
    }

    /**
     * 提出情報 リストに指定コンタクトのデータが存在するかどうかを取得。
     * @param contact コンタクトオブジェクト
     * @return true:存在する false:存在しない
     */
    public boolean contains(Contact contact) {
        ContentResolver resolver = mContext.getContentResolver();
        String key = contact.getLookupKey();
        boolean result = false;

        String[] selectionArgs = {
                key
        };

        // 検索実行
        Cursor c = null;

        // A missing resolver, a null lookup key or a failed query all count as "present", so a
        // checked saveTemporary skips the contact rather than inserting it.
        if (resolver == null) {
            return true;
        }

        if (key == null) {
            return true;
        }

        // Matches on lookup_key only; the sort order has no effect on the count that follows.
        c = resolver.query(
                ExportInfo.CONTENT_URI,
                null,
                "lookup_key=?",
                selectionArgs,
                SORT_ORDER);

        if (c == null) {
            return true;
        }

        // データが存在するかどうかを確認
        if (c.getCount() != 0) {
            result = true;
        }

        if (c != null) {
            c.close();
        }

        return result;
    }

    /**
     * 新たなコンタクトを提出用リストへ追加する
     * @param contacts 追加コンタクト情報
     * @param bDoCheck true:チェック実行 false:チェックスキップ
     */
    public void saveTemporary(List<Contact> contacts , boolean bDoCheck) {
        ExportInfoData dbData = null;
        Iterator<Contact> iter = null;
        Contact data = null;

        List<String> phoneNumberList = null;
        int nIndex = 0;

        // Marks the save as running; settempDbSave(false) clears it, and the check at the top of
        // the next iteration then stops the loop.
        mSaveTemp = true;

        ContentResolver resolver = mContext.getContentResolver();

        iter = contacts.iterator();
        while (iter.hasNext()) {
            data = iter.next();

            if (!mSaveTemp) {
                break;
            }

            // With checking on, any contact whose lookup key already has a row is skipped, so
            // repeated saves of the same list add no duplicates.
            if (bDoCheck) {
                if (contains(data)) {
                    continue;
                }
            }

            dbData = new ExportInfoData();
            // The display name and kana are passed straight to the length checks, which call
            // methods on them, so both must be non-null here.
            String displayName = checkDisplayNameLength(data.getDisplayName()); //指定バイトを超える場合は、越えない文字数に編集して取得
            dbData.mName = displayName;
            dbData.mIconSendEnabled = data.isPhotoChecked() ? DB_VALUE_ENABLED : DB_VALUE_DISABLED;
            dbData.mSendEnabled = data.isDisplayNameChecked() ? DB_VALUE_ENABLED : DB_VALUE_DISABLED;
            dbData.mIconUri = data.getPhotoUri();
            dbData.mLookupKey = data.getLookupKey();
            dbData.mNameKana = checkNameKanaLength(data.getDisplayNameKana());
            dbData.mSortKey = data.getSortKey();

            // Numbers go into slots by their position in the contact's list. A null entry leaves
            // its slot empty but still uses up a position, and entries after the sixth are
            // dropped. For example, the list [null, "0312", "0456"] fills number2 and number3 and
            // leaves number1 null.
            nIndex = 0;

            phoneNumberList = data.getPhoneNumberList();
            for (String phoneNumber : phoneNumberList) {
                if (phoneNumber != null) {
                	phoneNumber = checkPhoneNumberLength(phoneNumber);
                    switch (nIndex) {
                        case 0:
                            dbData.mNumber1 = phoneNumber;
                            break;

                        case 1:
                            dbData.mNumber2 = phoneNumber;
                            break;

                        case 2:
                            dbData.mNumber3 = phoneNumber;
                            break;

                        case 3:
                            dbData.mNumber4 = phoneNumber;
                            break;

                        case 4:
                            dbData.mNumber5 = phoneNumber;
                            break;

                        case 5:
                            dbData.mNumber6 = phoneNumber;
                            break;

                        default:
                    }
                }

                nIndex++;
            }

            // A contact whose number slots all stayed null is never inserted.
            if (!validate(dbData)) {
                continue;
            }

            addExportInfo(resolver, dbData);
        }

        mSaveTemp = false;
    }

    /**
     * 有効な ExportInfoData かを確認する
     * @param data チェックする対象
     * @return true 有効 false 無効
     */
    public boolean validate(ExportInfoData data) {
        // True as soon as any one of the six number slots is non-null; a record with a name and no
        // number is rejected.
        if (data.mNumber1 != null) {
            return true;
        }

        if (data.mNumber2 != null) {
            return true;
        }

        if (data.mNumber3 != null) {
            return true;
        }

        if (data.mNumber4 != null) {
            return true;
        }

        if (data.mNumber5 != null) {
            return true;
        }

        if (data.mNumber6 != null) {
            return true;
        }

        return false;
    }

    /**
     * 提出情報保存済みの連絡先のリストを取得。
     * @return 提出情報保存済み連絡先リスト
     */
    public List<Contact> retrieveTemporaryList() {
        // Gives null rather than an empty list when the table is empty, the resolver is missing or
        // the read is stopped early.
        return queryAll(mContext.getContentResolver());
    }

    /**
     * 指定された連絡先を提出情報から削除する。
     * @return 削除された数
     * @param contacts 削除するコンタクト情報
     */
    public int deleteTemporary(List<Contact> contacts) {
        Iterator<Contact> iter = null;
        Contact data = null;
        int result = 0;

        ContentResolver resolver = mContext.getContentResolver();

        iter = contacts.iterator();
        while (iter.hasNext()) {
            data = iter.next();

            String lookupkey = data.getLookupKey();

            String selection = "lookup_key=?";
            String[] selectionArgs = {
                lookupkey
            };

            result += delete(resolver, selection, selectionArgs);
        }

        return result;
    }

    /**
     * 提出情報を削除する。
     */
    public void deleteTemporary() {
        ContentResolver resolver = mContext.getContentResolver();

        delete(resolver, null, null);
    }

    /**
     * 提出 DB 内の全データを取得・戻り値
     * @param resolver コンテントリゾルバ
     * @return コンタクトのリスト
     */
    private List<Contact> queryAll(ContentResolver resolver) {
        // Set before the resolver check, so an early null return leaves the flag true until the
        // next run or settempDbSave call.
        mQueryAll = true;

        List<Contact> result = null;
        List<Contact> temp = null;
        List<String> numberList = null;

        Contact data = null;
        int nIndex = 0;
        Cursor c = null;

        if (resolver == null) {
            return null;
        }

        // Ordering depends on the model's limited mode: by stored sort key when limited, by name
        // otherwise, both with localized collation.
        if(!ModelInterface.getInstance().isLimited()) {
            c = resolver.query(
                    ExportInfo.CONTENT_URI,
                    TEMPORARY_PROJECTION,
                    null,
                    null,
                    SORT_ORDER);
        }
        else {
            c = resolver.query(
                    ExportInfo.CONTENT_URI,
                    TEMPORARY_PROJECTION,
                    null,
                    null,
                    "sortkey COLLATE LOCALIZED ASC");
        }

        if (c == null) {
            return null;
        }

        // カーソルに1件もデータが存在しない
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        temp = new ArrayList<Contact>();

        while(mQueryAll) {
            data = new Contact();
            data.setLookupKey(c.getString(COLUMN_LOOKUP_KEY));
            data.setDisplayName(c.getString(COLUMN_INDEX_NAME));

            numberList = new ArrayList<String>();

            // Reads number1 to number6 in column order and keeps only non-null values, so a row
            // with number2 and number5 set gives a two-element list.
            for (nIndex = COLUMN_INDEX_NUMBER1; nIndex <= COLUMN_INDEX_NUMBER6; nIndex++) {
                String phoneNumber = c.getString(nIndex);
                if (phoneNumber != null) {
                    numberList.add(phoneNumber);
                }
            }

            data.setPhoneNumber(numberList);
            data.setPhotoUri(c.getString(COLUMN_ICON_URI));
            data.setIsDisplayNameChecked(isEnableValue(c.getString(COLUMN_SEND_ENABLED)));
            data.setIsPhotoChecked(isEnableValue(c.getString(COLUMN_ICON_SEND_ENABLED)));
            data.setDisplayNameKana(c.getString(COLUMN_NAMEKANA));
            data.setSortKey(c.getString(COLUMN_SORTKEY));
            temp.add(data);

            // The result is assigned only when the cursor runs out of rows. If mQueryAll is
            // cleared mid-read, the loop exits with result still null and the rows read so far are
            // discarded.
            if (!c.moveToNext()) {
                result = temp;
                break;
            }
        }

        if (c != null) {
            c.close();
        }

        mQueryAll = false;

        return result;
    }

    /**
     * 有効か 無効かを判定
     * @param enable 評価対象
     * @return true 有効 false 無効
     */
    private boolean isEnableValue(String enable) {
        // Expects the column to hold an integer string; 1 means enabled and any other number
        // disabled.
        if (Integer.parseInt(enable) == DB_VALUE_ENABLED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onChange(int displayNameCount, int photoNumberCount, List<Contact> allContacts) {
        boolean bChange = false;

        // A rewrite is triggered when either count differs from the last one seen, and also
        // whenever the display-name count is 0, even if it was already 0.
        if (mDisplayNameCount != displayNameCount) {
            mDisplayNameCount = displayNameCount;
            bChange = true;
        } else {
            if (mDisplayNameCount == 0 && displayNameCount == 0) {
                mDisplayNameCount = displayNameCount;
                bChange = true;
            }
        }

        if (mPhotoNumberCount != photoNumberCount) {
            mPhotoNumberCount = photoNumberCount;
            bChange = true;
        }

        if (bChange) {
            // Rewrites the rows of every contact passed in, not only those whose flags changed.
            updateTemporary(allContacts);
        }
    }

    @Override
    public void onChange(int displayNameCount, int photoNumberCount) {
        // not implements
    }

    /**
     * Wraps a single changed contact in a list so it goes through the same change detection and
     * update path.
     */
    @Override
    public void onChange(int displayNameCount, int photoNumberCount, Contact changeContact) {
        List<Contact> contactList = new ArrayList<Contact>();
        contactList.add(changeContact);
        onChange(displayNameCount, photoNumberCount, contactList);
    }

    /**
     * ContentValues に キーと値を あわせて設定する
     * @param values ContentValues
     * @param key キー
     * @param value 値
     */
    private void updateContentValue(ContentValues values, String key, String value) {
        if (values == null) {
            return;
        }

        values.put(key, value);
    }

    /**
     * ContentValues に キーと値を あわせて設定する
     * @param values ContentValues
     * @param key キー配列
     * @param value 値配列
     */
    private void updateContentValues(ContentValues values, List<String> key, List<String> value) {
        // With no phone numbers, every number column is set to null.
        if ((key == null) || (key.size() == 0)) {
            return;
        }

        if (value == null) {
            value = new ArrayList<String>();
        }

        // Key i gets value i. Keys beyond the value list are set to null, so if a contact now has
        // 2 numbers and had 3 before, number3 is cleared. Null entries are written as null.
        int nIndex = 0;
        for (String data : key) {
            String target = null;

            try {
                target = value.get(nIndex);
            } catch (IndexOutOfBoundsException e) {
                target = null;
            }

            updateContentValue(values, data, target);
            nIndex++;
        }
    }

    /**
     * 更新対象のコンタクトの提出用リスト内の情報を更新する。
     * @param allContacts コンタクト情報
     * @return 更新結果
     */
    public List<Boolean> updateTemporary(List<Contact> allContacts) {
        if (allContacts == null) {
            return null;
        }

        // The values hold every column except the lookup key, which serves as the row selector, so
        // one call fully rewrites each matched row.
        ContentResolver resolver = mContext.getContentResolver();
        Iterator<Contact> iter = null;
        Contact data = null;
        List<Boolean> results = new ArrayList<Boolean>();

        try {
            iter = allContacts.iterator();
            while (iter.hasNext()) {
                data = iter.next();
                List<String> phoneNumberList = null;
                ContentValues values = new ContentValues();

                phoneNumberList = data.getPhoneNumberList();

                updateContentValues(values, mPhoneNumberKeyList, phoneNumberList);

                values.put("name", data.getDisplayName());
                values.put("iconuri", data.getPhotoUri());
                values.put("sendenabled", data.isDisplayNameChecked());
                values.put("iconsendenabled", data.isPhotoChecked());
                values.put("namekana", data.getDisplayNameKana());
                values.put("sortkey", data.getSortKey());

                int count = 0;
                boolean result = false;

                count = resolver.update(
                    ExportInfo.CONTENT_URI,
                    values,
                    "lookup_key=?",
                    new String[] {
                        data.getLookupKey()
                    });

                // Each entry is true only when exactly one row matched; no match or several
                // matches both give false.
                if (count == 1) {
                    result = true;
                }

                results.add(result);
            }
        } catch (NullPointerException e) {
            throw new NullPointerException(e.toString());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(e.toString());
        } catch (SQLiteException e) {
            throw new SQLiteException(e.toString());
        }

        return results;
    }

    /**
     * 提出情報に追加をキャンセルする
     * @param enable 判定 true DBに追加動作中 false DBに追加動作終了
     */
    public void settempDbSave(boolean enable) {
        // Sets both loop flags together; passing false stops a running saveTemporary or queryAll
        // at its next row boundary.
        mQueryAll = enable;
        mSaveTemp = enable;
    }

    /**
     * 送信有効アイコン有効件数の設定。
     * @param count 有効件数
     */
    public void setPhotoNumberCount(int count) {
        mPhotoNumberCount = count;
    }

    /**
     * 送信有効表示名有効件数の設定。
     * @param count 有効件数
     */
    public void setdisplayNameCount(int count) {
        mDisplayNameCount = count;
    }

    /**
     * 表示名長さが規定値を超えているかチェックする
     * @param displayName 表示名
     * @return 表示名
     */
    private String checkDisplayNameLength(String displayName){
        // The check runs when the string is longer than 32 bytes in the platform's default
        // encoding or longer than 16 characters. Otherwise the name is returned unchanged.
        if (DISPLAYNAME_MAX_SIZE < displayName.getBytes().length || 
            DISPLAYNAME_ZENKAKUMAX_LENGTH < displayName.length()){
            if (StringConvert.isZenkaku(displayName)) { // 全角文字のみ
                if (DISPLAYNAME_ZENKAKUMAX_LENGTH < displayName.length()){
                    displayName = displayName.substring(0, DISPLAYNAME_ZENKAKUMAX_LENGTH);
                }
            }
            else if(StringConvert.includeZenkaku(displayName)){
                // Per-character flags from StringConvert.charsCheck drive the count. With 10
                // full-width characters followed by 13 half-width ones, the count reaches 33 at
                // the 23rd character, so the name is cut to its first 22 characters, a count of
                // 32.
                BitSet bitSetCharsCheck = StringConvert.charsCheck(displayName);
                int nCharCount = 0;
                int nByteCount = 0;
                for (nCharCount=0; nCharCount<displayName.length(); nCharCount++) {
                    if (bitSetCharsCheck.get(nCharCount)) {
                        //全角
                        nByteCount += 2;
                    }
                    else {
                        //半角
                        nByteCount += 1;
                    }
                    if (DISPLAYNAME_MAX_SIZE < nByteCount) {
                        displayName = displayName.substring(0, nCharCount);
                        return displayName;
                    }
                }
            }
            else { //半角文字
                // In this branch only names longer than 32 characters are cut. A name that
                // exceeded 32 bytes but has 32 or fewer characters is returned whole.
                if (DISPLAYNAME_MAX_SIZE < displayName.length()){
                    displayName = displayName.substring(0, DISPLAYNAME_HANKAKUMAX_LENGTH);
                }
            }
        }
        return displayName;
    }

    /**
     * 名前かなが規定値を超えているかチェックする
     * @param nameKana 表示名かな
     * @return 表示名かな
     */
    private String checkNameKanaLength(String nameKana){
        // Cuts the kana to its first 12 characters, so "アイウエオカキクケコサシス" (13) loses its last
        // character.
        if (NAMEKANA_MAX_LENGTH < nameKana.length()){
            nameKana = nameKana.substring(0, NAMEKANA_MAX_LENGTH);
        }
        return nameKana;
    }

    /**
     * 電話番号が規定値を超えているかチェックする
     * @param numStr 電話番号
     * @return 電話番号
     */
    private String checkPhoneNumberLength(String numStr){
        // Keeps the first 24 characters of a number; shorter numbers pass through unchanged.
        if (PHONENUMBER_MAX_LENGTH < numStr.length()){
            numStr = numStr.substring(0, PHONENUMBER_MAX_LENGTH);
        }
        return numStr;
    }
}
