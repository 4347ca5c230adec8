/*
 * Looks up phone numbers, names, ringtones, photos and number types in the Android contacts
 * provider, and exports contacts into Contact objects that can write themselves to files. A dialed
 * or incoming number is matched to a provider row by its trailing digits: getContactId in normal
 * mode, getContactIdJp when ModelInterface reports the limited mode. setContext must run first,
 * because it fills the static Context and resource-driven settings that every instance and the
 * nested Contact class read. getContactsValue walks all contacts and gathers their numbers through
 * getPhoneNumberList, under per-contact and overall caps. Contact.toFile appends text blocks to
 * one shared file in the external files directory and records that directory for getRootDir and
 * getPath, and cleanup, deleteFiles and deletePrivateFiles remove the files it and savePhoto
 * produce.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmManager;
import com.zennolor.psn.android.jpdect.gdw03.middle.Log;
import com.zennolor.psn.android.jpdect.gdw03.model.CallLogData;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.Bitmap16;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StringConvert;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IF_Contacts {
    /**
     * Static, so the static helpers and the static nested Contact can use it; every instance
     * shares it and the last setContext call wins.
     */
    private static Context mContext;
    /**
     * The shared contacts text file that Contact.toFile last appended to; getPath reports it, and
     * a failed close resets it to null.
     */
    private static File mFile;
    /**
     * Path of the external files directory, stored by Contact.toFile; stays null until toFile has
     * run with a directory present.
     */
    private static String sRootDir;
    /**
     * Caps the sum of phone numbers over all contacts that getContactsValue includes, not the
     * number of contacts.
     */
    private int mMaxContacts;
    /**
     * Caps how many numbers getPhoneNumberList and getContactInfo keep for one contact.
     */
    private int mMaxPersonalPhoneNumber;
    /**
     * The following static names come from resources in setContext; toFile, the delete helpers and
     * setLookupKey depend on them being loaded.
     */
    private static String sContactsTxtFileName;
    private static String sContactsPhotoSuffix;
    private static String sContactsPhotoFileList;
    private static String sPhotoFileExtension;
    /**
     * setLookupKey keeps at most this many characters of the lookup key before adding the photo
     * suffix.
     */
    private static final int PHOTO_FILE_NAME_MAX = 25;
    /**
     * Files whose names start with this prefix are removed by deleteFiles and deletePrivateFiles.
     */
    private static final String PREFIX_IMAGE_FILE = "IMG-";

    private IF_AndroidSystem mIfAndroidSystem = new IF_AndroidSystem();

    /**
     * True while getContactsValue is running; another thread can clear it through
     * setContactsValue(false) to end that loop early, and volatile makes that write visible to the
     * looping thread.
     */
    private volatile boolean mContactsValue = false;

    /**
     * Twelve spaces, used as the sort reading when a contact has no usable phonetic name.
     */
    private static final String SPACE12 = "            ";

    private static final String DEFAULT_SORT_ORDER = "display_name COLLATE LOCALIZED ASC";

    /**
     * Minimum trailing-digit match length, and the length of the tail turned into the LIKE
     * pre-filter in both lookups.
     */
    private static final int LMINT_DIGIT = 5;
    private static final int LMINT_DIGIT_JP = 5;
    /**
     * Upper end of the 5 to 7 digit window inside which getContactId applies its stricter
     * acceptance rules.
     */
    private static final int HMINT_DIGIT = 7;
    /**
     * Returned by the id lookups when no contact matches or the lookup cannot run.
     */
    public static final int NO_CONTACTS = -1;

    /**
     * Must be called before other methods: it sets the shared Context, passes it on to
     * IF_AndroidSystem, and loads the limits and file names from resources.
     */
    public void setContext(Context context){
        mContext = context;

        mIfAndroidSystem.setContext(context);
        Resources res = mContext.getResources();
        mMaxContacts = res.getInteger(R.integer.max_contacts);
        mMaxPersonalPhoneNumber = res.getInteger(R.integer.max_personal_phone_number);
        sContactsTxtFileName = res.getString(R.string.contacts_text_file_name);
        sContactsPhotoSuffix = res.getString(R.string.contacts_photo_suffix);
        sContactsPhotoFileList = res.getString(R.string.photo_file_list);
        sPhotoFileExtension = res.getString(R.string.photo_file_extenstion);
    }

    private boolean IS_TIME_DEBUG = false;

    /**
     * Prints a timestamped marker only while IS_TIME_DEBUG is true; that flag starts false and
     * nothing in this class sets it.
     */
    private void timeLog(String msg){
        if(!IS_TIME_DEBUG){
            return;
        }
        Log.d(new Throwable(), new Object[]{"TIME_DEBUG " + msg + ":" + System.currentTimeMillis()});
    }

    /**
     * One contact prepared for export: its identity, display and phonetic names, up to a capped
     * list of numbers, and the photo file name derived from its lookup key, plus selection and
     * transfer flags for HdvcmManager.
     */
    public static class Contact implements HdvcmManager.DataTransferObject{
        private long mContactId;
        private String mLookupKey;
        private String mDisplayName;
        private String mDisplayNameKana;
        private String mSortKey;
        private List<String> mPhoneNumberList;
        private String mPhotoUri;
        private String mPhotoFileName;
        private long mPhotoId;
        private boolean mIsDisplayNameChecked;
        /**
         * Controls both the PHOTO line written by toFile and isTarget, so it decides whether the
         * photo file is handed over for transfer.
         */
        private boolean mIsPhotoChecked = false;
        /**
         * Transfer state, read and written through the DataTransferObject methods isTransfered and
         * setTransfered.
         */
        private boolean mPhotoFileTransferd = false;

        public boolean isDisplayNameChecked() {
            return mIsDisplayNameChecked;
        }

        public void setIsDisplayNameChecked(boolean isChecked) {
            this.mIsDisplayNameChecked = isChecked;
        }

        public boolean isPhotoChecked() {
            return mIsPhotoChecked;
        }

        public void setIsPhotoChecked(boolean isChecked) {
            // In limited mode the request is ignored and photo selection is forced off, so no
            // PHOTO line is written and isTarget reports false.
            if (!ModelInterface.getInstance().isLimited()) {
                this.mIsPhotoChecked = isChecked;
            } else {
                this.mIsPhotoChecked = false;
            }
        }

        /**
         * Fixed answer: this type reports itself as not selectable, and setSelectable below has no
         * effect.
         */
        public boolean isSelectable() {
            return false;
        }

        public void setSelectable(boolean isEnable) {
            return;
        }

        public boolean isAvailable() {
            return false;
        }

        public String getDisplayName(){
            return mDisplayName;
        }

        public void setDisplayName(String mDisplayName){
            this.mDisplayName = mDisplayName;
        }

        public List<String> getPhoneNumberList(){
            return mPhoneNumberList;
        }

        public void setPhoneNumber(List<String> numberList){
            this.mPhoneNumberList = numberList;
        }

        public String getPhotoFileName(){
            return mPhotoFileName;
        }

        public void setPhotoFileName(String mPhotoFileName) {
            this.mPhotoFileName = mPhotoFileName;
        }

        public boolean isPhotoFileTransferdFlag() {
            return mPhotoFileTransferd;
        }

        public void setPhotoFileTransferdFlag(boolean isTransfered) {
            mPhotoFileTransferd = isTransfered;
        }

        /**
         * Two contacts are equal when their lookup keys and display names match under
         * compareString (case-insensitive, null equal to empty) and their number lists hold equal
         * numbers in the same order.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj){
                return true;
            }
            if (obj == null){
                return false;
            }
            if (getClass() != obj.getClass()){
                return false;
            }

            Contact contacts = (Contact) obj;
            String lookupKey = contacts.getLookupKey();
            boolean boo = compareString(mLookupKey, lookupKey);
            if (boo == false){
                return false;
            }
            String displayName = contacts.getDisplayName();
            boo = compareString(mDisplayName, displayName);
            if (boo == false){
                return false;
            }
            List<String> numberList = contacts.getPhoneNumberList();

            // Two missing lists count as equal; exactly one missing list makes the contacts
            // differ.
            if (numberList == null && this.mPhoneNumberList == null){
                return true;
            }
            else if (numberList == null && this.mPhoneNumberList != null){
                return false;
            }
            else if (this.mPhoneNumberList == null && numberList != null){
                return false;
            }

            // With equal sizes checked first, the second iterator cannot run out while the first
            // still has elements.
            if (numberList.size() != this.mPhoneNumberList.size()){
                return false;
            }
            Iterator<String> number1Itr = numberList.iterator();
            Iterator<String> number2Itr = this.mPhoneNumberList.iterator();
            while(number1Itr.hasNext()){
                String number1 = number1Itr.next();
                String number2 = number2Itr.next();
                boo = compareString(number1, number2);
                if (boo == false){
                    return false;
                }
            }
            return true;
        }

        public long getPhotoId(){
            return mPhotoId;
        }

        public void setPhotoId(long photoId){
            mPhotoId = photoId;
        }

        public long getContactId(){
            return mContactId;
        }

        public void setContactId(long contactId){
            mContactId = contactId;
        }

        /**
         * Reads the photo blob through mPhotoUri with getBitmapByDataUri; null when no URI is set
         * or the row has no decodable image.
         */
        public Bitmap createPhotoBitmap(){
            return getBitmapByDataUri(mPhotoUri);
        }

        /**
         * Writes the photo as a 72x72 image through Bitmap16 into the external files directory
         * under mPhotoFileName, so setLookupKey must have run first; returns false, writing
         * nothing, when the contact has no photo.
         */
        public boolean savePhoto() throws IOException,
                FileNotFoundException {

            String fileName = mPhotoFileName;
            Bitmap original = createPhotoBitmap();
            if(original == null){
                return false;
            }
            Bitmap16 bimap16 = new Bitmap16();
            // Filtering is off, so the scale uses nearest-neighbour sampling and ignores the
            // source aspect ratio.
            Bitmap bitmap = Bitmap.createScaledBitmap(original, 72, 72, false);
            bimap16.loadBufferedImage(bitmap);
            File savedFile = new File(mContext.getExternalFilesDir(null), fileName);
            bimap16.saveForDectHandset(savedFile.getPath(), bitmap, false);

            return true;
        }

        public String getLookupKey(){
            return mLookupKey;
        }

        /**
         * Also derives the photo file name, so the key must be non-null and setContext must
         * already have loaded the suffix. Example: a 30-character key keeps its first 25
         * characters and then gets the suffix; a 10-character key is used whole.
         */
        public void setLookupKey(String lookupKey){
            mLookupKey = lookupKey;
            if (mLookupKey.length() > PHOTO_FILE_NAME_MAX){
                mPhotoFileName = mLookupKey.substring(0, PHOTO_FILE_NAME_MAX) + sContactsPhotoSuffix;
            }else{
                mPhotoFileName = mLookupKey + sContactsPhotoSuffix;
            }
        }

        public void setPhotoUri(String uri){
            mPhotoUri = uri;
        }

        public String getPhotoUri(){
            return mPhotoUri;
        }

        /**
         * A contact with no numbers is treated as invalid, and toFile writes nothing for it.
         */
        public boolean validate(){
            if(mPhoneNumberList == null || mPhoneNumberList.size() == 0){
                return false;
            }
            return true;
        }

        /**
         * Appends one block to the shared text file: BEGIN:VCARD, an optional PHOTO line, optional
         * FN and SORT-STRING lines, one TEL line per number, END:VCARD, then a blank line. Calling
         * it for several contacts builds one file with one block per contact. It also sets the
         * shared root directory and mFile as side effects.
         */
        public void toFile() throws IOException{
            if(!validate()){
                return;
            }
            File rootDir = mContext.getExternalFilesDir(null);
            // With no external storage available the call returns quietly, and sRootDir and mFile
            // keep their earlier values.
            if(rootDir == null){
                return;
            }
            sRootDir = rootDir.getPath();
            FileOutputStream fos = null;
            try{
	            mFile = new File(sRootDir, sContactsTxtFileName);
	            // mkdir creates a single missing directory level; it does not create missing
	            // parents.
	            mFile.getParentFile().mkdir();
	            // Opened in append mode, so earlier blocks are kept until deleteFile or the
	            // cleanup methods remove the file.
	            fos = new FileOutputStream(mFile, true);

                // getBytes uses the platform default charset, which is UTF-8 on Android, so names
                // are written as UTF-8.
                fos.write("BEGIN:VCARD\n".getBytes());
                // The photo is referenced only when a file name exists and the photo was selected.
                if(mPhotoFileName != null && mIsPhotoChecked){
                    fos.write(("PHOTO:" + mPhotoFileName + "\n").getBytes());
                }
                if(mDisplayName != null){
                    fos.write(("FN:" + mDisplayName + "\n").getBytes());
                }
                // SORT-STRING is written only when a phonetic reading has been set, as
                // getContactsValue does in limited mode and getContactInfo always does.
                if ((mDisplayNameKana != null)){
                    fos.write(("SORT-STRING:" + mDisplayNameKana + "\n").getBytes());
                }

                for(String number : mPhoneNumberList){
                    fos.write(("TEL:" + number + "\n").getBytes());
                }
                fos.write("END:VCARD\n".getBytes());
                fos.write("\n".getBytes());
            }
            finally{
            	// A failed close is logged and clears mFile, so getPath then reports no file; an
            	// IOException from the writes still propagates after the close.
            	if(fos != null){
            		try{
            			fos.close();
            		}catch (IOException e) {
            			e.printStackTrace();
            			mFile = null;
            		}
            	}
            }
        }

        /**
         * Deletes this contact's photo file and also the whole shared text file, so the blocks
         * written for every other contact are lost too.
         */
        public void deleteFile(){
            String fileName = mPhotoFileName;
            File file = new File(mContext.getExternalFilesDir(null), fileName);
            file.delete();

            File txtFile = new File(mContext.getExternalFilesDir(null), sContactsTxtFileName);
            txtFile.delete();
        }

        @Override
        public String getDataTransferAbsolutePath(){
            // Builds the path from the root directory recorded by toFile, so toFile must have run
            // before the path is usable.
            return getRootDir() + "/" + this.getPhotoFileName();
        }

        @Override
        public boolean isTransfered(){
            return this.isPhotoFileTransferdFlag();
        }

        @Override
        public void setTransfered(boolean transfered){
            this.setPhotoFileTransferdFlag(transfered);
        }

        @Override
        public boolean isTarget(){
            return this.isPhotoChecked();
        }

        public String getDisplayNameKana() {
            return mDisplayNameKana;
        }
        public void setDisplayNameKana(String displayNameKana) {
            mDisplayNameKana = displayNameKana;
        }

        public String getSortKey() {
			return mSortKey;
		}

		public void setSortKey(String sortKey) {
			mSortKey = sortKey;
		}
    }

    /**
     * Result of getContactsValue: the included contacts, the numbers they carry, and the numbers
     * of every contact that had any, counting those left out by the cap.
     */
    public class ContactsValue {
        public List<Contact> contactList;
        public int phoneNumberCount;
        public int totalPhoneNumberCount;
    }

    /**
     * 連絡先検索
     * @param number 番号
     * @return 検索された連絡先のContactId
     */
    public long getContactId(String number){
        // Resolves the number to the aggregate contact's CONTACT_ID.
        return getContactId(number, true);
    }

    /**
     * ContactId値を取得する。
     * @param number 番号
     * @return ContactID値
     */
    public long getId(String number){
        // Resolves the number to the _ID of the matching phone data row rather than the contact;
        // getContactsData uses this to fetch that exact row.
        return getContactId(number, false);
    }

    /**
     * ContactId値を取得する。
     * @param number 番号
     * @param id true=ContactsContract.Data.CONTACT_ID, false=ContactsContract.Data._ID
     * @return ContactID値
     */
    public long getContactId(String number, boolean id){
        // In limited mode the simpler digits-only matching of getContactIdJp is used instead.
        if(ModelInterface.getInstance().isLimited()) return getContactIdJp(number, id);

        long contactId = NO_CONTACTS;

        timeLog("START");
        if(mContext == null){
            timeLog("END2 ");
            return NO_CONTACTS;
        }
        if(number == null){
            timeLog("END3 ");
            return NO_CONTACTS;
        }
        // Keeps digits, star and hash. Example: "+81 (3) 1234-5678" becomes "81312345678".
        number = number.replaceAll("[^0-9*#]","");
        if(number.equals("")){
            return NO_CONTACTS;
        }

        ContentResolver cr = mContext.getContentResolver();
        int numLength = number.length();

        // Uses the last five characters, or the whole number when it is shorter.
        numLength = (number.length() >= LMINT_DIGIT) ? LMINT_DIGIT:numLength;
        String matchName =    number.substring(number.length()-numLength);

        String nameStr = "";
        // Builds a LIKE pattern with a wildcard around each character, so separators stored in the
        // provider do not block the match. Example: "81312345678" gives the tail "45678" and the
        // pattern "%4%5%6%7%8%".
        for(String name : matchName.split("")){
            nameStr +="%"+name;
        }
        nameStr +="%";

        // The pattern only narrows the rows; the loop below decides the match on normalised
        // numbers. Rows come sorted by display name, so among equally good matches the first in
        // that order wins.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                                 null,
                                 ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"  + " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE '" + nameStr.toString() + "'"  ,
                                 null,
                                 ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        if(cursor == null){
            timeLog("END5 ");
            return NO_CONTACTS;
        }

        // Length of the longest trailing-digit match accepted so far; zero means nothing has been
        // accepted yet.
        int navi = 0;

        if(!cursor.moveToFirst()){
            cursor.close();
            timeLog("END4 ");
            return NO_CONTACTS;
        }

        do {
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if(phoneNumber == null){
                // Inside a do-while, continue jumps to the moveToNext test, so the row is skipped
                // and the loop goes on with the next one.
                continue;
            }
            phoneNumber = phoneNumber.replaceAll("[^0-9*#]","");
            if(phoneNumber.equals("")){
                continue;
            }

            // An exact match after normalisation ends the search at once, ahead of any earlier
            // partial match.
            if (number.equals(phoneNumber)){
                if (id){
                    contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                }else {
                    contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                }
                break;
            }
            else {
                /**
                 * 電話帳へのPNとして最低限のPN桁数である5桁以上の場合に下記を実行する
                 */
                if(number.length() >= LMINT_DIGIT) {
                    // The first comparison needs five matching trailing digits; after a match of
                    // length navi, only a row matching at least navi+1 digits can replace it.
                    int digit = (navi == 0) ? LMINT_DIGIT:navi+1;
                    // これまでの一致桁数より長い末尾一致を探す(初回は5桁で比較)
                    if(digit <= phoneNumber.length() 
                    && digit <= number.length()
                    && phoneNumber.substring(phoneNumber.length() - digit).equals(number.substring(number.length() - digit))){
                        // Extends the match beyond the digits already confirmed equal to find the
                        // full common suffix length.
                        int findNavi = getMatchedLength(number, phoneNumber, digit);
                        if (findNavi > navi){
                            // Matches longer than seven digits are accepted directly; matches of
                            // five to seven digits must also pass the checks on the shorter
                            // number.
                            if(findNavi >= LMINT_DIGIT && findNavi <= HMINT_DIGIT){
                                String target = (number.length() < phoneNumber.length()) ? 
                                        number : phoneNumber;

                                // 短い方の番号が5～7桁以外の場合、7桁未満の一致は対象外
                                if(target.length() < LMINT_DIGIT
                                || target.length() > HMINT_DIGIT){
                                    // When the shorter number has fewer than five or more than
                                    // seven characters, a match under seven digits is rejected.
                                    // Example: "0312345678" and "0459345678" share "345678", which
                                    // is six digits, and the shorter number has ten characters, so
                                    // the row is skipped.
                                    if (findNavi < HMINT_DIGIT){
                                        continue;
                                    }
                                }
                                // 短い方の番号が5～7桁の場合、全桁一致のみ対象
                                else {
                                    // When the shorter number has five to seven characters, all of
                                    // it must match. Example: "12345" against "0312345" matches
                                    // five digits, equal to its length, so the row is accepted.
                                    if (target.length() != findNavi){
                                        continue;
                                    }
                                }
                            }    

                            // Records this row's id and raises the bar that later rows must beat.
                            if (id){
                                contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                            }else {
                                contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                            }
                            navi = findNavi;
                        }
                    }
                }
            }
        }while(cursor.moveToNext());

        cursor.close();

        timeLog("END  ");
        return contactId;

    }

    /**
     * ContactId値を取得する。
     * @param number 番号
     * @param id true=ContactsContract.Data.CONTACT_ID, false=ContactsContract.Data._ID
     * @return ContactID値
     */
    public long getContactIdJp(String number, boolean id){
        // Limited-mode lookup: digits only, with a leading 184 or 186 dropped from both numbers,
        // at least five digits required, and the first row in sort-key order whose digits agree
        // with the other number's tail over the shorter length wins.
        long contactId = NO_CONTACTS;

        timeLog("START");
        if(mContext == null){
            timeLog("END2 ");
            return NO_CONTACTS;
        }
        if(number == null){
            timeLog("END3 ");
            return NO_CONTACTS;
        }

        //125-3333 → 1253333
        number = number.replaceAll("[^0-9]","");
        //184/186[-]0701111222 → 0701111222
        if(number.length()>2){
            String prefix = number.substring(0,3);
            if (prefix.equalsIgnoreCase("184") || prefix.equalsIgnoreCase("186")) {
                number = number.substring(3,number.length());
            }
        }
        if(number.equals("")){
            return NO_CONTACTS;
        }

        ContentResolver cr = mContext.getContentResolver();
        int numLength = number.length();

        numLength = (number.length() >= LMINT_DIGIT_JP) ? LMINT_DIGIT_JP:numLength;
    
        String nameStr = "";
        // Numbers of fewer than five digits are rejected before any query is run.
        if(number.length() < LMINT_DIGIT_JP){
            return NO_CONTACTS;
        }
        
        String matchName = number.substring(number.length()-numLength);
        for(String name : matchName.split("")){
            nameStr +="%"+name;
        }
        nameStr +="%";

        //125-3333 → %5%3%3%3%3%
        Cursor query =
            cr.query(
                ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.MIMETYPE
                + "='"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                + "'"
                + " AND "
                + ContactsContract.CommonDataKinds.Phone.NUMBER
                + " LIKE '" + nameStr.toString() + "'",
                null,
                ContactsContract.Data.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");

        // Rows come sorted by the primary sort key, which decides which contact wins when several
        // match.
        if(query == null){
            timeLog("END5 ");
            return NO_CONTACTS;
        }

        if (!query.moveToFirst()){
            query.close();
            timeLog("END4 ");
            return NO_CONTACTS;
        }

        do {
            String phoneNumber = query.getString(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if(phoneNumber == null){
                continue;
            }
            //★番号としてアルゴリズムが異なるため、数字以外除外
            //125-333_> 1253333
            //184/186[-]0701111222 → 0701111222
            phoneNumber = phoneNumber.replaceAll("[^0-9]","");
            if(phoneNumber.length()>2){
                String prefix = phoneNumber.substring(0,3);
                if (prefix.equalsIgnoreCase("184") || prefix.equalsIgnoreCase("186")) {
                    phoneNumber = phoneNumber.substring(3,phoneNumber.length());
                }
            }
            if(phoneNumber.equals("")){
                continue;
            }
            
            //5桁未満は対象にしない
            if(phoneNumber.length()<LMINT_DIGIT){
                continue;
            }
            
            String target;
            // Both numbers are cut to the shorter length, keeping the trailing digits. Example:
            // input "0312345678" and stored "12345678" compare as "12345678" against "12345678"
            // and match.
            if(phoneNumber.length()>number.length()){
                phoneNumber = phoneNumber.substring(phoneNumber.length()-number.length());
                target = number;
            }
            else{
                target = number.substring(number.length()-phoneNumber.length());
            }
            if (target.equals(phoneNumber)){
                if (id){
                    contactId = query.getLong(query.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                }else {
                    contactId = query.getLong(query.getColumnIndex(ContactsContract.Data._ID));
                }
                break;
            }
        }while(query.moveToNext());
        
        query.close();

        timeLog("END  ");
        return contactId;

    }

    /**
     * Returns the length of the common suffix of a and b, given that the caller has already
     * confirmed the last cur characters agree; it grows the suffix from cur+1 until a mismatch.
     * Example: "0312345678" and "0452345678" with cur 5 match at 6 and 7, differ at 8, and return
     * 7. If cur is at least the shorter length, that length is returned.
     */
    private int getMatchedLength(String a, String b, int cur){
        int max;

        if(a.length() < b.length()){
            max = a.length();
        }
        else{
            max = b.length();
        }

        for(int i = cur + 1; i <= max; i++) {
            if(a.substring(a.length() - i).equals(b.substring(b.length() - i))){
                continue;
            }
            return  i - 1;
        }

        return max;
    }

    /**
     * ContactsContactIFから名前取得
     * @param contactId ContactID値
     * @return ContactsContact.displayName
     */
    public String getName(long contactId){
        // Returns the display name from the contact's first phone row, or an empty string when
        // there is no Context, no row or a null name.
        String displayName = "";
        if(mContext == null){
            return displayName;
        }
        ContentResolver cr = mContext.getContentResolver();
        Cursor query = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + "=?", new String[] { String.valueOf(contactId) },
                null);

        if(query == null){
            return displayName;
        }

        if(!query.moveToFirst()){
            query.close();
            return displayName;
        }

        int displayNameIdx = query.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
        displayName = query.getString(displayNameIdx);
        query.close();
        if(displayName != null){
            return displayName;
        }

        return "";
    }

    /**
     * 指定、呼出し番号に対する着信用Ringtoneの取得
     * @param contactId ContactMasterのID
     * @return　nullの場合は通常、着信音を使用する場合
     */
    public Uri getRingTone(long contactId){
        // Reads CUSTOM_RINGTONE from the contact's first phone row. A null result tells the caller
        // to use the normal ringtone.
        if(mContext == null){
            return null;
        }

        ContentResolver cr = mContext.getContentResolver();
        Cursor query = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + "=?", new String[] { String.valueOf(contactId) },
                null);

        if(query == null){
            return null;
        }

        if(!query.moveToFirst()){
            query.close();
            return null;
        }
        int custom_rington_idx = 0;
        Uri customRingtone = null;
        try{
	        custom_rington_idx = query
	                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE);
	        String tmp = query.getString(custom_rington_idx);
	        if(tmp != null){
	            customRingtone = Uri.parse(tmp);
	        }else{
	            customRingtone = null;
	        }

        }
        catch(Exception e){
        	query.close();
        	return null;
        }

        query.close();

        // An empty stored value is treated the same as having no custom ringtone.
        if(customRingtone == null || customRingtone.toString().length() == 0){
            return null;
        }

        return customRingtone;
    }

    /**
     * Returns PHOTO_ID from the contact's first phone row, with -1 when there is no Context, no
     * cursor or no row.
     */
    public long getPhotoId(long contactId){
        if(mContext == null){
            return -1;
        }

        ContentResolver cr = mContext.getContentResolver();
        Cursor query = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + "=?", new String[] { String.valueOf(contactId) },
                null);

        if(query == null){
            return -1;
        }

        if(!query.moveToFirst()){
            query.close();
            return -1;
        }

        int photoIdIdx = query
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
        long photoId = query.getLong(photoIdIdx);

        query.close();

        return photoId;
    }

    /**
     * Returns the phone TYPE of the contact's first phone row, with -1 when there is no Context,
     * no cursor or no row.
     */
    public int getNumberType(long contactId){
        if(mContext == null){
            return -1;
        }

        ContentResolver cr = mContext.getContentResolver();
        Cursor query = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + "=?", new String[] { String.valueOf(contactId) },
                null);

        if(query == null){
            return -1;
        }

        if(!query.moveToFirst()){
            query.close();
            return -1;
        }

        int type = query
                .getInt(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

        query.close();

        return type;
    }

    /**
     * ContactsにDBから連絡先情報を取得する。
     * @param phoneNum
     *            番号(anonymous/PrivateCaller/OutOfArea/LongDistance/CoinPhone/International/CallerBlocked/NoReceiveDataは取得しない)
     * @return CallLogData DBから取得された連絡先情報
     */
    public CallLogData getContactsData(String phoneNum) {

        // Builds a CallLogData for the phone row that getId matches; returns null for placeholder
        // caller strings, for no match, or when no Context is set. phoneNum must be non-null
        // because equals is called on it.
        if (mContext == null) {
            return null;
        }
        
        if(phoneNum.equals("anonymous")
                || phoneNum.equals("PrivateCaller")
                || phoneNum.equals("OutOfArea")
                || phoneNum.equals("LongDistance")
                || phoneNum.equals("CoinPhone")
                || phoneNum.equals("International")
                || phoneNum.equals("CallerBlocked")
                || phoneNum.equals("NoReceiveData")) {
            return null;
        }

        // When no contact matches, the id is -1, the _ID query finds no row, and the method
        // returns null.
        long id = this.getId(phoneNum);
        ContentResolver cr = mContext.getContentResolver();
        
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone._ID + "=?",
            new String[] { String.valueOf(id) }, null);

        List<CallLogData> callLogDataList = this.setCallLogData(cursor);

        if (cursor != null) {
            cursor.close();
        }

        if (callLogDataList == null || callLogDataList.size() == 0) {
            return null;
        }
        
        return callLogDataList.get(0);
    }
    
    /**
     * CallLogData 登録
     * 
     * @param cursor 取得されたDataのカーソル
     * 
     * @return List<CallLogData> 登録されたCallLogData用List
     */
    private List<CallLogData> setCallLogData(Cursor cursor) {

        // Converts each phone row with a non-empty number into a CallLogData, filling name, type
        // (DATA2), label (DATA3), photo id, lookup URI, contact id and a digits-only formatted
        // number. The caller owns and closes the cursor. Returns null for a null or empty cursor,
        // and possibly an empty list.
        if (cursor == null) {
            return null;
        }

        if (!cursor.moveToFirst()) {
            return null;
        }

        List<CallLogData> callLogDataList = new ArrayList<CallLogData>();

        do {
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (number == null || number.equals("")) {
                continue;
            }

            CallLogData callLogData = new CallLogData(0, number, null, 0, 0, "");
            callLogData.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
            callLogData.setNumberType(cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2)));
            callLogData.setNumberLabel(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            callLogData.setPhotoId(cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID)));
            String lookupkey = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
            callLogData.setLookupUri(ContactsContract.Contacts.getLookupUri(callLogData.getId(0), lookupkey).toString());
            callLogData.setMatchedNumber(number);
            callLogData.setNormalizedNumber(number);
            callLogData.setFormattedNumber(number.replaceAll("[^0-9]",""));
            callLogData.setContactsId(cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
            callLogDataList.add(callLogData);

        } while (cursor.moveToNext());

        return callLogDataList;
    }
    
    /**
     * ContactsContact追加のMainLogic
     * @param rawContactUri
     *            連絡先Uri
     * @param callLogData
     *            CallLogData
     */
    public void updateContactsAdd(Uri rawContactUri ,CallLogData callLogData) {
        // 番号未設定時は処理をキャンセルする
        if (callLogData == null) {
            // Nothing is inserted without a non-empty dial number.
            return;
        }
        if (callLogData.getDialNumber() == null) {
            return;
        }
        if (callLogData.getDialNumber().equals("")) {
            return;
        }

        // Treats the last path segment of the URI as a contact id, finds that contact's first raw
        // contact, and inserts the dial number into it as a mobile phone row marked super-primary.
        long contactId = ContentUris.parseId(rawContactUri);
        
        ContentResolver cr = mContext.getContentResolver();

        Cursor cursor = cr.query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID,
                               ContactsContract.RawContacts.CONTACT_ID },
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[] { String.valueOf(contactId) }, null);

        // データ取得判断
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        // データ設定
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        
        // Column 0 is the raw contact _ID from the projection above.
        int rawContactsId = cursor.getInt(0);
        cursor.close();

        Uri rawUri = Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, String.valueOf(rawContactsId));
        if(rawUri == null){
            return;
        }
        // Inserting into the raw contact's data subdirectory ties the new row to that raw contact,
        // so no RAW_CONTACT_ID value is put.
        final Uri dataUri = Uri.withAppendedPath(rawUri, "data");
        if(dataUri == null){
            return;
        }

        final ContentValues values = new ContentValues();
        // The literal is the provider's phone MIME type, and DATA1 below is the phone number
        // column.
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        values.put(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.Data.DATA1, callLogData.getDialNumber());
        cr.insert(dataUri, values);
    }
    
    /**
     * 指定、呼出し先Uriに対する情報取得
     * @param rawContactUri 連絡先Uri
     * @return List<CallLogData> 指定したUriのDB情報
     */
    public List<CallLogData> selectContactsDial(Uri rawContactUri) {
        // Reads the display name and _ID at the given URI, then returns CallLogData for every
        // phone row of that contact, or of every contact with the same display name when a name is
        // present. Returns null when nothing is found.
        ContentResolver cr = mContext.getContentResolver();

        Cursor cursor = cr.query(rawContactUri,
                null, // プロジェクション 返される列 (nullは全部の列)
                null, // 選択条件 (nullはフィルタリングしない)
                null, // 選択条件のプレースホルダ
                null); // ソート (nullはソートしない)

        // データ取得判断(指定Uriのデータを取得し、登録されていない場合はnullを返す)
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
        cursor.close();

        List<CallLogData> callLogDataList = null;
        Cursor getCursor = null;

        // 指定、呼出し番号と同じ、連絡先を取得のCallLogData生成
        if (name == null) {
            getCursor = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);
        } else {
            getCursor = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[] { name }, null);
        }

        callLogDataList = this.setCallLogData(getCursor);

        if (getCursor != null) {
            getCursor.close();
        }

        if (callLogDataList == null || callLogDataList.size() == 0) {
            return null;
        }

        return callLogDataList;
    }
    
    
    /**
     * Contactsの連絡先数を取得する
     * @return int 連絡先数
     */
    public int getCount() {
        // Counts the rows of the contacts table, returning 0 when the query gives no cursor.
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;
        int c = 0;

        try {
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                              new String[]{
                                  ContactsContract.Contacts._ID,
                                  ContactsContract.Data.LOOKUP_KEY},
                              null,
                              null,
                              null);

            if(cursor != null) {
                c = cursor.getCount();
            }
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return c;
    }
    
    /**
     * Contacts内の番号数を取得する(連絡先毎に最大6件)
     * @return int 番号数
     */
    public int getPhonenumberCount() {
        
        // Counts phone numbers grouped by contact, at most six per contact. Example: contacts with
        // 8 and 2 numbers give 6 + 2 = 8.
        Log.d("NXNX","***** read CommonDataKinds.Phone ******");
        ContentResolver cr = mContext.getContentResolver();
        Uri TABLE = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] PROJECTION =
          { ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
          };
        String WHERE = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1";
        
        String last = "";
        int tmp = 0;
        int count = 0;
        Cursor cursor = null;
        try {
            // Sorting by lookup key keeps each contact's rows together, which the change detection
            // below depends on.
            cursor = cr.query(TABLE, PROJECTION, WHERE, null, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " ASC");
            if( cursor != null ) {
                while( cursor.moveToNext() ) {
                    // 連絡先の切り替わり判定
                    if( !last.equals(cursor.getString(1)) ) {
                        // On a new lookup key the previous contact's capped count is added. On the
                        // first row tmp is still 0, so nothing is added; a null key never equals
                        // last and starts a new group for each such row.
                        count += tmp;
                        tmp = 0;
                        last = cursor.getString(1);
                    }
                    if(tmp < 6){
                        tmp++;
                    }
                }
                // Adds the capped count of the last contact, which no later key change would
                // flush.
                count += tmp;
            }
            Log.d("NXNX","total numbers = " + count);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        
        return count;
    }
    
    /**
     * Contactsから全連絡先情報を取得する。
     * @return 連絡先情報
     */
    public ContactsValue getContactsValue() {
        
        // Exports every contact that has numbers, in display-name order, or sort-key order in
        // limited mode. Contacts are included while the running number total stays within
        // mMaxContacts, and a contact that would exceed it is skipped while the scan goes on.
        // Example: with a limit of 10 and contacts holding 4, 5, 3 and 1 numbers, the first,
        // second and fourth are included, giving a phoneNumberCount of 10 and a
        // totalPhoneNumberCount of 13.
        this.mContactsValue = true;
        
        ContentResolver cr = mContext.getContentResolver();

        String displayName;
        List<Contact> contactList;
        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_ID, 
                ContactsContract.Data.SORT_KEY_PRIMARY
                };
        Cursor cursor;
        if(!ModelInterface.getInstance().isLimited()){
            cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI, 
                    projection, 
                    null, 
                    null, 
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        }
        else{
            cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI, 
                    projection, 
                    null, 
                    null, 
                    ContactsContract.Data.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
        }

        // Column positions follow the projection order above.
        int nameColIdx = 2;
        int photonameColIdx = 3;
        int sortKey = 4;
        
        ContactsValue contactsValue = null;
        displayName = "";
        contactList = new ArrayList<Contact>();
        int contactsCount = 0;
        int phoneNumberCount = 0;
        int totalPhoneNumberCount = 0;
        Contact contact = null;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // When another thread has cleared the flag, the result is an empty list, though
                // the counts gathered so far are still returned.
                if(!this.mContactsValue){
                    contactList = new ArrayList<Contact>();
                    break;
                }
                // Built before the number check, so a contact with no numbers is simply dropped.
                contact = new Contact();
                long contactId = cursor.getLong(0);
                contact.setContactId(contactId);
                String lookupKey = cursor.getString(1);
                contact.setLookupKey(lookupKey);
                displayName = cursor.getString(nameColIdx);
                contact.setDisplayName(displayName);
                contact.setSortKey(cursor.getString(sortKey));
                //現在の連絡先毎のPhone番号登録数を取得
                List<String> numbers = getPhoneNumberList(contact.getContactId(), contact.getLookupKey());
                // Contacts without numbers add nothing to either count.
                if (numbers.size() == 0) {
                    continue;
                }
                //Phone番号登録数が0以外の場合、全Phone番号登録数を設定
                int numberCount = numbers.size();
                totalPhoneNumberCount += numberCount;
                int nextContactsCount = contactsCount + numberCount;
                // 連絡先数が最大連絡先数を超える場合、処理をスキップする
                if (nextContactsCount > mMaxContacts) {
                    // Skipping rather than stopping lets a later contact with fewer numbers still
                    // fit under the cap.
                    continue;
                }
                contact.setPhoneNumber(numbers);
                phoneNumberCount += numberCount;
                contact.setPhotoUri(getPhotoUri(cursor.getLong(photonameColIdx)));
                
                // In limited mode the phonetic name is read from the StructuredName row and stored
                // as the sort reading.
                if(ModelInterface.getInstance().isLimited()){
                    String displayNameKana = SPACE12;
                    Cursor cursor2 = mContext.getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI, null,
                            ContactsContract.Data.MIMETYPE + "=?" +" AND "
                                  + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=" + contactId,
                                  new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
                    // Without a cursor, the contact id is re-resolved through the lookup key and
                    // the query is tried once more.
                    if(cursor2 == null){
                        contactId = ContentUris.parseId(
                                ContactsContract.Contacts.lookupContact(
                                        cr,
                                        ContactsContract.Contacts.getLookupUri(contact.getContactId(), contact.getLookupKey())));
                        
                        cursor2 = mContext.getContentResolver().query(
                                ContactsContract.Data.CONTENT_URI, null, 
                                ContactsContract.Data.MIMETYPE + "=?" +" AND "
                                        + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=" + contactId,
                                        new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
                    }

                    if (cursor2 !=null && cursor2.moveToFirst()){
                        // DATA9 and DATA7 are the provider's phonetic family and given name
                        // columns.
                        String womName = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA9));
                        String womKana = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA7));
                        // Picks whichever parts are present; if both are non-null and not both
                        // empty they are joined with a space. Example: "" and "x" give " x". If
                        // both are empty or missing, SPACE12 is used.
                        if(womName == null && womKana ==null){
                            displayNameKana = SPACE12;
                        }
                        else if(womName != null && womKana == null){
                            if(womName.isEmpty()){
                                displayNameKana = SPACE12;
                            }
                            else{
                                displayNameKana = womName;
                            }
                        }
                        else if(womName == null && womKana != null){
                            displayNameKana = womKana;
                        }
                        else if(womName.isEmpty() && womKana.isEmpty()){
                            displayNameKana = SPACE12;
                        }
                        else{
                            displayNameKana = womName+" "+ womKana;
                        }
                        // The converted text replaces the reading, and a null conversion result
                        // falls back to SPACE12.
                        String hankaku = StringConvert.changeZenkaku2Hankaku(displayNameKana);
                        displayNameKana = (hankaku != null) ? hankaku : SPACE12;
                    }
                    // If no name row was found, the reading stays at SPACE12.
                    contact.setDisplayNameKana(displayNameKana);
                    if(cursor2 !=null){
                        cursor2.close();
                    }
                }

                contactList.add(contact);
                contactsCount = nextContactsCount;
            } while (cursor.moveToNext());
        }
        
        if (cursor != null) {
            cursor.close();
        }

        // The flag is reset at the end, whether the loop finished or was aborted.
        contactsValue = new ContactsValue();
        contactsValue.contactList = contactList;
        contactsValue.phoneNumberCount = phoneNumberCount;
        contactsValue.totalPhoneNumberCount = totalPhoneNumberCount;
        
        this.mContactsValue = false;
        return contactsValue;
    }

    /**
     * 電話番号リストの取得
     * @param contactId 自動生成されたID
     * @param lookupKey 永続的なIDキー
     * @return 電話番号リスト
     */
    private List<String> getPhoneNumberList(long contactId, String lookupKey) {
        // Resolves the contact through its lookup key to its current id, then reads its phone
        // numbers super-primary first, cuts each to max_phone_length and keeps up to
        // mMaxPersonalPhoneNumber. Returns a list that may be empty but is not null.
        ContentResolver contentResolver = mContext.getContentResolver();
        List<String> numbers = new ArrayList<String>();
        Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
        Uri contactUri = ContactsContract.Contacts.lookupContact(contentResolver, lookupUri);
        long newContactId = ContentUris.parseId(contactUri);

        String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?" + " AND " + 
                            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=?";
        String[] selectionArgs = new String[] {String.valueOf(newContactId), "1"};
        String sortOder = ContactsContract.Data.IS_SUPER_PRIMARY + " DESC";
        Cursor cursor = null;
        try {
                cursor = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                        projection,
                        selection, 
                        selectionArgs, 
                        sortOder);

                if(cursor != null && cursor.moveToFirst()){
                    int count = 0;
                	do{
                		// The cap is checked before each row, so exactly the cap is kept when
                		// enough numbers exist, and none when the cap is zero.
                		if (mMaxPersonalPhoneNumber == count) {
                			break;
                		}
                        String number = adjustPhoneNumber(cursor.getString(0));
                        // Only rows with a non-null number count toward the cap.
                        if(number != null){
                            numbers.add(number);
                            count++;
                        }
            		} while(cursor.moveToNext());
            	}
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return numbers;
    }

    /**
     * Loads the DATA15 blob of the data row named by the URI string and decodes it; returns null
     * for a null URI, no row, a null blob, or bytes BitmapFactory cannot decode. Uses the static
     * Context, so setContext must have run.
     */
    public static Bitmap getBitmapByDataUri(String dataUri){
        byte[] image = null;
        if(dataUri == null){
            return null;
        }
        //保存済みのUriへ変換する
        Uri uri = Uri.parse(dataUri);
        Cursor cur = null;
        try{
        	cur = mContext.getContentResolver().query(
                uri, new String[] { ContactsContract.Data.DATA15 }, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
       
            if (cur != null && cur.moveToFirst() == true) {
                image = cur.getBlob(0);
            }
        }finally{
        	if(cur!=null){
        		cur.close();
        	}
        }
        // Logs every call with the URI it was given.
        android.util.Log.d("TEST", "getBitmapByDataUri called. dataUriString="+dataUri);

        if (image == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * 画像データ取得IF
     * @param photoId：連絡先ID
     * @return 画像データ
     */
    public static Bitmap getBitmapByPhotoId(long photoId, String lookupKey){
        // -1 means no photo. The first attempt uses the framework's photo stream for the lookup
        // URI; when that yields nothing and a lookup key exists, the local helper is tried without
        // the high-resolution photo.
        if(photoId == -1){
            return null;
        }
        
        ContentResolver cr = mContext.getContentResolver();
        Uri lookupUri = ContactsContract.Contacts.getLookupUri(photoId, lookupKey);
        InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                lookupUri);
        
        if (is == null && lookupKey != null) {
            is = openContactPhotoInputStream(
                cr,
                lookupUri,
                false
                );
        }
        
        if(is != null){
            return BitmapFactory.decodeStream(is);
        }
        
        return null;
    }

    /**
     * Appends the id to the generic data URI, giving the form that getBitmapByDataUri expects. The
     * id has to fit in an int, because it is parsed as one.
     */
    public static String getPhotoUri(long photoId){
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Integer
                .parseInt(String.valueOf(photoId)));
        return uri.toString(); 
    }
    
    /**
     * 連絡先データのphoto_idカラムから画像データを取得するIF
     * @param resolver contentのリゾルバ
     * @param contactUri contentのuri
     * @param preferHighres true : "display_photo" 取得、false : "photo"取得設定
     * @return InputStreamをreturn
     *  
     */
    public static InputStream openContactPhotoInputStream(ContentResolver resolver, Uri contactUri,
            boolean preferHighres) {
        // Resolves the lookup URI to the contact, optionally tries the full-size display photo,
        // and otherwise reads the PHOTO blob from the contact's photo subdirectory. Returns null
        // when there is no photo data.
        InputStream photoDataStream = null;
        ContentResolver r = resolver;
        Uri u = ContactsContract.Contacts.lookupContact(r, contactUri);
        if (preferHighres) {
            final Uri displayPhotoUri = Uri.withAppendedPath(u, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            try {
                final AssetFileDescriptor fd = r.openAssetFileDescriptor(displayPhotoUri,
                        "r");
                // If the display photo cannot be opened, the IOException is absorbed and the
                // thumbnail path below is used instead.
                return fd.createInputStream();
            } catch (IOException e) {
                /*
                 * display_photoを開けなかった場合は、photoからの取得を試みる。
                 */
            }
        }

        /*
         * photoのカラムで画像データの取得をトライする 
         */
        u = Uri.withAppendedPath(u, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        if (u == null) {
            return null;
        }

        Cursor cursor = r.query(u,
                new String[] {
                    ContactsContract.CommonDataKinds.Photo.PHOTO,
                }, null, null,
                null);
        try {
            // Only the first row of the photo directory is read, and the cursor is closed before
            // returning.
            if ((cursor != null) && (cursor.moveToNext())) {
                /*
                 * blobデータがない場合はnullが返される
                 */
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    photoDataStream = new ByteArrayInputStream(data);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoDataStream;
    }
    
    /**
     * Builds one Contact from a contact URI: ids, lookup key, names, photo URI, phonetic reading
     * and capped numbers. Unlike getContactsValue it does not check limited mode. If the URI finds
     * no row, the contact id stays -1, the lookup key is never set, and the queries below find
     * nothing.
     */
    public Contact getContactInfo( Uri uri) {
    	Contact contact = new Contact();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor ;
        
        long contactId = -1;
        String lookupKey = null;
        //Uriからの連絡先ID取得とContact情報の取得
        cursor = cr.query(
                uri,
                new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Data.LOOKUP_KEY,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Data.PHOTO_ID,
                    ContactsContract.Data.SORT_KEY_PRIMARY},
                null,
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        try{
	        if(cursor != null && cursor.moveToFirst()) {
		        contactId = cursor.getLong(0);
		    	contact.setContactId(contactId);
		    	// The photo id is set to the contact id here, not to the PHOTO_ID column, which
		    	// only feeds the photo URI.
		    	contact.setPhotoId(contactId);
		        lookupKey = cursor.getString(1);
		    	contact.setLookupKey(lookupKey);
		    	String displayName = cursor.getString(2);
		    	contact.setDisplayName(displayName);
		    	contact.setPhotoUri(getPhotoUri(cursor.getLong(3)));
		    	contact.setSortKey(cursor.getString(4));
	        }
        }finally{
        	if (cursor != null){
                cursor.close();
            }
        }
        
    	String displayNameKana = SPACE12;
        Cursor cursor2 = mContext.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + "=?" +" AND "
                      + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=" + contactId,
                      new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
        try{
	        // Without a cursor, the query is repeated with the id parsed from the URI itself.
	        if(cursor2 == null){
	            long parsedId = ContentUris.parseId(uri);
	            
	            cursor2 = mContext.getContentResolver().query(
	                    ContactsContract.Data.CONTENT_URI, null, 
	                    ContactsContract.Data.MIMETYPE + "=?" +" AND "
	                            + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=" + parsedId,
	                            new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
	        }
	
	        // Same choice as in getContactsValue: whichever phonetic parts are present, joined
	        // with a space, with SPACE12 when none are usable.
	        if (cursor2 !=null && cursor2.moveToFirst()){
	            String womName = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA9));
	            String womKana = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA7));
	            if(womName == null && womKana ==null){
	                displayNameKana = SPACE12;
	            }
	            else if(womName != null && womKana == null){
	                if(womName.isEmpty()){
	                    displayNameKana = SPACE12;
	                }
	                else{
	                    displayNameKana = womName;
	                }
	            }
	            else if(womName == null && womKana != null){
	                displayNameKana = womKana;
	            }
	            else if(womName.isEmpty() && womKana.isEmpty()){
	                displayNameKana = SPACE12;
	            }
	            else{
	                displayNameKana = womName+" "+ womKana;
	            }
	            String hankaku = StringConvert.changeZenkaku2Hankaku(displayNameKana);
	            displayNameKana = (hankaku != null) ? hankaku : SPACE12;
	        }
        }finally{
        	if(cursor2 !=null){
            	cursor2.close();
	        }
        }
        contact.setDisplayNameKana(displayNameKana);
        
    	String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };
    	Cursor numcursor = null;
    	List<String> numbers;
    	try{
	        numcursor = cr.query(
	                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	                projection,
	                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, 
	                null, 
	                ContactsContract.Data.IS_SUPER_PRIMARY + " DESC");
	        
	        // If the CONTACT_ID query gives no cursor, the lookup URI is queried directly.
	        if(numcursor == null) {
	            numcursor = cr.query(
	                    ContactsContract.Contacts.getLookupUri(contactId, lookupKey), 
	                    projection, 
	                    null, 
	                    null, 
	                    ContactsContract.Data.IS_SUPER_PRIMARY + " DESC");
	        }
	        
	        // When neither query gives a cursor, the number list stays null, and validate then
	        // rejects the contact.
	        if(numcursor != null){
	        	numbers = new ArrayList<String>();
		    	int count = 0;
	            // moveToNext runs before the cap test, and null numbers are skipped without
	            // counting, so up to mMaxPersonalPhoneNumber non-null numbers are kept.
	            while(numcursor.moveToNext() && mMaxPersonalPhoneNumber != count){
	                String number = adjustPhoneNumber(numcursor.getString(0));
	                if(number == null){
	                	continue;
	                }
	            	numbers.add(number);
	            	// Logs each accepted number with its position.
	            	Log.d(new Throwable(), new Object[]{"number"+count+"="+number});
	            	count++;
	            }
	            contact.setPhoneNumber(numbers);
	        }
        }finally{
            if( numcursor != null) {
            	numcursor.close();
            }
        }
        return contact;

    }

    /**
     * compares a string.
     * 
     * @param str1 input string 1
     * @param str2 input string 2
     * @return "true": matched, "false": not matched.
     */
    private static boolean compareString(String str1, String str2) {
        // Null and empty strings count as equal, and other strings compare ignoring case. Example:
        // null and "" give true, "abc" and "ABC" give true, "" and "a" give false.
        boolean null1 = TextUtils.isEmpty(str1);
        boolean null2 = TextUtils.isEmpty(str2);

        if (null1 && !null2 || !null1 && null2) {
            return false;
        }
        if (null1 && null2) {
            return true;
        }
        if (!str1.equalsIgnoreCase(str2)) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the leading characters up to the max_phone_length resource, read on every call.
     * Example: with a limit of 4, "12345" becomes "1234"; null passes through as null.
     */
    private String adjustPhoneNumber(String number) {
        if(number == null){
        	return null;
        }
        int maxlength = mContext.getResources().getInteger(R.integer.max_phone_length);
        if(number.length() > maxlength){
            number = number.substring(0, maxlength);
        }
        return number;
    }

    /**
     * Marks files named with the image prefix as removable.
     */
    private static boolean checkPhotoPrefix(String name){
        if(name.startsWith(PREFIX_IMAGE_FILE)){
            return true;
        }
        else{
            return false;
        }
    }
    
    /**
     * Marks files ending in the photo suffix as removable; the suffix is loaded in setContext,
     * which must have run.
     */
    private static boolean checkPhotoSuffix(String name){
        if(name.endsWith(sContactsPhotoSuffix)){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Removes the exported files from the external files directory.
     */
    public void cleanup(){
        deleteFiles(mContext.getExternalFilesDir(null));
    }

    /**
     * Deletes matching photo files and the contacts text file from the app's internal files area.
     */
    public void deletePrivateFiles(){
        String[] files = mContext.fileList();
        for(String filename : files){
            if(checkPhotoPrefix(filename) || checkPhotoSuffix(filename)){
                mContext.deleteFile(filename);
            }
            if(sContactsTxtFileName.equals(filename)){
                mContext.deleteFile(filename);
            }
        }
    }

    /**
     * Looks only at the direct children of the directory; subdirectories and their contents are
     * left alone.
     */
    public void deleteFiles(File file) {
        if(file == null){
            return;
        }
        File filenames[];
        filenames=file.listFiles();
        String filename;
        for(File filenamepath:filenames){
            if(filenamepath.isDirectory()==false){
                filename=filenamepath.getName();
                if(checkPhotoPrefix(filename) || checkPhotoSuffix(filename)){
                    filenamepath.delete();
                } else {
                    // Besides photo files, the contacts text file and the photo list file are
                    // removed.
                    if(filename.equals(sContactsTxtFileName) || filename.equals(sContactsPhotoFileList)){
                        filenamepath.delete();
                    }
                }
            }
        }
    }

    /**
     * Path of the text file written by Contact.toFile; null before the first write or after a
     * failed close.
     */
    public String getPath(){
        if(mFile != null){
            return mFile.getPath();
        }
        else{
            return null;
        }
    }
    
    /**
     * Null until Contact.toFile has recorded the external files directory.
     */
    public static String getRootDir(){
        return sRootDir;
    }
    
    /**
     * Photo file extension loaded from resources in setContext; null before that call.
     */
    public String getPhotoFileExtension(){
        return sPhotoFileExtension;
    }

    /**
     * Setting false while getContactsValue runs on another thread makes it stop at the next row
     * with an empty list.
     */
    public void setContactsValue(boolean isContactsValue) {
        mContactsValue = isContactsValue;
    }

}
