package com.zennolor.psn.android.jpdect.gdw03.model;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the call log: consecutive calls with the same number and status, merged.
 * Each call keeps its row id, status, date (epoch ms), duration (seconds) and caller-ID name;
 * index 0 is the newest, created by the constructor. Number and contact fields are shared.
 * The text getters never return null; the dial number is returned exactly as stored.
 */
public class CallLogData {
	private static class Entry {
		long mId;
		CALL_LOG_STATUS mStatus;
		long mDate;
		int mTime;
		String mCallerId;
	}

	private final List<Entry> mEntries = new ArrayList<Entry>();
	private String mDialNumber;
	private String mName = "";
	private long mPhotoId = -1;
	private int mNumberType = 0;
	private String mNumberLabel = "";
	private String mLookupUri = "";
	private String mMatchedNumber = "";
	private String mNormalizedNumber = "";
	private String mFormattedNumber = "";
	/** -1 means no contact. */
	private long mContactsId = -1;
	/** Whether CallLog keeps this entry after insert so that its duration can be corrected. */
	private final boolean mLastCallLogSave;
	private boolean mUpdate = false;

	public CallLogData(long id, String dialNumber, CALL_LOG_STATUS status, long date, int time, String callerId) {
		this(id, dialNumber, status, date, time, callerId, true);
	}

	public CallLogData(long id, String dialNumber, CALL_LOG_STATUS status, long date, int time, String callerId,
			boolean lastCallLogSave) {
		mDialNumber = dialNumber;
		mLastCallLogSave = lastCallLogSave;
		setAppendData(id, status, date, time, callerId);
	}

	/**
	 * Adds an older call to this line.
	 */
	public void setAppendData(long id, CALL_LOG_STATUS status, long date, int time, String callerId) {
		Entry entry = new Entry();
		entry.mId = id;
		entry.mStatus = status;
		entry.mDate = date;
		entry.mTime = time;
		entry.mCallerId = callerId;
		mEntries.add(entry);
	}

	private static String text(String value) {
		return (value == null) ? "" : value;
	}

	public String getDialNumber() {
		return mDialNumber;
	}

	public void setDialNumber(String dialNumber) {
		mDialNumber = dialNumber;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = text(name);
	}

	public long getPhotoId() {
		return mPhotoId;
	}

	public void setPhotoId(long photoId) {
		mPhotoId = photoId;
	}

	public int getNumberType() {
		return mNumberType;
	}

	public void setNumberType(int numberType) {
		mNumberType = numberType;
	}

	public String getNumberLabel() {
		return mNumberLabel;
	}

	public void setNumberLabel(String numberLabel) {
		mNumberLabel = text(numberLabel);
	}

	public String getLookupUri() {
		return mLookupUri;
	}

	public void setLookupUri(String lookupUri) {
		mLookupUri = text(lookupUri);
	}

	public String getMatchedNumber() {
		return mMatchedNumber;
	}

	public void setMatchedNumber(String matchedNumber) {
		mMatchedNumber = text(matchedNumber);
	}

	public String getNormalizedNumber() {
		return mNormalizedNumber;
	}

	public void setNormalizedNumber(String normalizedNumber) {
		mNormalizedNumber = text(normalizedNumber);
	}

	public String getFormattedNumber() {
		return mFormattedNumber;
	}

	public void setFormattedNumber(String formattedNumber) {
		mFormattedNumber = text(formattedNumber);
	}

	public long getContactsId() {
		return mContactsId;
	}

	public void setContactsId(long contactsId) {
		mContactsId = contactsId;
	}

	public int getCount() {
		return mEntries.size();
	}

	public long getId(int index) {
		return mEntries.get(index).mId;
	}

	public void setId(int index, long id) {
		mEntries.get(index).mId = id;
	}

	public CALL_LOG_STATUS getStatus(int index) {
		return mEntries.get(index).mStatus;
	}

	public long getDate(int index) {
		return mEntries.get(index).mDate;
	}

	public int getTime(int index) {
		return mEntries.get(index).mTime;
	}

	/**
	 * Sets the duration of the newest call.
	 */
	public void setTime(int time) {
		mEntries.get(0).mTime = time;
	}

	public String getCallerId(int index) {
		return mEntries.get(index).mCallerId;
	}

	public boolean isLastCallLogSave() {
		return mLastCallLogSave;
	}

	/**
	 * Marks the line as merged with the contacts.
	 */
	public void setUpdateFlgOn() {
		mUpdate = true;
	}

	public boolean isUpdate() {
		return mUpdate;
	}

	/**
	 * How long ago the newest call was, e.g. "5 minutes ago".
	 */
	public String getTimeAgo() {
		return DateUtils.getRelativeTimeSpanString(getDate(0)).toString();
	}
}
