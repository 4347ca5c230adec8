/*
 * Describes remote terminal state that can be queried per extension number, and maps incoming
 * event notifications to State constants. A caller gives State.fromString the event category and
 * the message text. It pairs the category with the name before the first SPLIT_KEY in the text and
 * returns the matching constant. The getters report values for one extension, and getEventType and
 * getBodyMsg are the only ones not keyed by an extension number.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.PsInfo;

import java.util.List;

public interface HdvcmRemoteState {

	static final int MAX_EXT_NUM = 10;

	static final String WIFI_TERMINAL_EVENT_REG = "wifi-terminal-event-reg";
	static final String WIFI_TERMINAL_EVENT_LINE = "wifi-terminal-event-line";
	static final String WIFI_TERMINAL_EVENT_DATA = "wifi-terminal-event-data";
	static final String MESSAGE_SUMMARY = "message-summary";
	static final String WIFI_TERMINAL_EVENT_TAM = "wifi-terminal-event-tam";
	static final String WIFI_TERMINAL_EVENT_UNIT = "wifi-terminal-event-unit";
	static final String WIFI_TERMINAL_EVENT_NOTIFY = "wifi-terminal-event-notify";
	static final String WIFI_TERMINAL_EVENT_DOOR = "wifi-terminal-event-door";

	Boolean isCallWaitingBlocked(String extNum);

	enum State {
		/**
		 * Each constant holds a numeric code, the event category it arrives under and the name
		 * expected at the start of the text. REGISTER and ALL_INFO share the name "Register", so
		 * only the event category tells them apart.
		 */
		REGISTER(0, WIFI_TERMINAL_EVENT_REG, "Register"), UNREGISTER(1,
				WIFI_TERMINAL_EVENT_REG, "UnRegister"), PSTNSTATE(2,
				WIFI_TERMINAL_EVENT_LINE, "PSTNstate"), TSTATE_KIND(3,
				WIFI_TERMINAL_EVENT_LINE, "Tstate_kind"), CALLERID(4,
				WIFI_TERMINAL_EVENT_LINE, "CallerID"), ALREADYREADCID(5,
				WIFI_TERMINAL_EVENT_LINE, "AlreadyReadCID"), CIDRETRIEVE(6,
				WIFI_TERMINAL_EVENT_LINE, "CidRetrieve"), OUTGOINGNUM(7,
				WIFI_TERMINAL_EVENT_LINE, "OutgoingNum"), ENDDIALING(8,
				WIFI_TERMINAL_EVENT_LINE, "EndDialing"), CALLWAITING(9,
				WIFI_TERMINAL_EVENT_LINE, "CallWaiting"), TRANSFER_START(10,
				WIFI_TERMINAL_EVENT_DATA, "TransferStart"), TRANSFER_PROGRESS(
				11, WIFI_TERMINAL_EVENT_DATA, "TransferProgress"),
		TRANSFER_ERROR(12, WIFI_TERMINAL_EVENT_DATA, "TransferError"),
		TRANSFER_ERROR_FILE_ACCESS(13, WIFI_TERMINAL_EVENT_DATA,
				"TransferErrorFileAccess"), TRANSFER_SENTCOUNT(14,
				WIFI_TERMINAL_EVENT_DATA, "TransferSendCount"), TRANSFER_END(
				15, WIFI_TERMINAL_EVENT_DATA, "TransferEnd"),

		TRANSFER_FIRMWARESTART(16, WIFI_TERMINAL_EVENT_DATA,
				"TransferFirmwareStart"),

		/**
		 * TAM_MESSAGES_WAITING and MESSAGES_WAITING arrive under MESSAGE_SUMMARY, while the other
		 * TAM states use WIFI_TERMINAL_EVENT_TAM, so fromString finds each only when given its own
		 * category.
		 */
		TAM_MESSAGES_WAITING(17, MESSAGE_SUMMARY, "TAM-Messages-Waiting"), TAM_MESSAGE_NUM(
				18, WIFI_TERMINAL_EVENT_TAM, "TAM-Message-Num"), TAM_MESSAGE_END(
				19, WIFI_TERMINAL_EVENT_TAM, "TAM-Message-End"), TAM_MESSAGE_RES(
				20, WIFI_TERMINAL_EVENT_TAM, "TAM-Message-Res"), TAM_MESSAGE_MEMORY_FULL(
				21, WIFI_TERMINAL_EVENT_TAM, "TAM-Message-MemoryFull"), MESSAGES_WAITING(
				22, MESSAGE_SUMMARY, "Messages-Waiting"), FIRMWARE_VERSION(23,
				WIFI_TERMINAL_EVENT_UNIT, "FirmwareVersion"), ALL_INFO(24,
				WIFI_TERMINAL_EVENT_NOTIFY, "Register"), BELL(25,
				WIFI_TERMINAL_EVENT_LINE, "Bell"), INVALID(26, "", ""),
		TALK_DOOR(26, WIFI_TERMINAL_EVENT_DOOR, "TalkDoor"),

		RING_DOOR(27, WIFI_TERMINAL_EVENT_DOOR, "RingDoor"),

		REFERENCE_CALL_LOG(29, WIFI_TERMINAL_EVENT_DATA, "IncomingCallLog"),

		TRANSFER_CALL_LOG_ERROR(30, WIFI_TERMINAL_EVENT_DATA,
				"TransferCallLogError"),

		/**
		 * Codes don't follow declaration order (this one is 28 but declared last), so toInt() and
		 * ordinal() give different numbers.
		 */
		REMOTE_ANSWERING(28, WIFI_TERMINAL_EVENT_LINE, "RemoteAnswering");

		private final int m_value;
		private final String m_event;
		private final String m_stringValue;

		private State(final int value, final String event,
				final String stringValue) {
			m_value = value;
			m_event = event;
			m_stringValue = stringValue;
		}

		/**
		 * Scans constants in declaration order and returns the first one whose event equals the
		 * given event and whose name equals the text up to the first SPLIT_KEY, trimmed; both
		 * comparisons ignore case. For example, event "wifi-terminal-event-line" with text
		 * "CallerID : x" finds ":" at index 9, cuts out "CallerID " and trims it, which matches
		 * CALLERID. A null event throws NullPointerException, and no match throws
		 * IllegalArgumentException naming both inputs.
		 */
		public static State fromString(final String event, final String text) {
			for (State action : State.values())
				if (action.m_event.compareToIgnoreCase(event) == 0) {
					int index = text.indexOf(HdvcmRemoteState.SPLIT_KEY);
					// Without SPLIT_KEY the whole text is trimmed and compared, so "TransferEnd"
					// on its own matches TRANSFER_END under the data category.
					final String act = (-1 == index) ? text.trim() : text
							.substring(0, index).trim();
					if (action.m_stringValue.compareToIgnoreCase(act) == 0)
						return action;
				}
			throw new IllegalArgumentException("state not found [" + event
					+ ", " + text + "]");
		}

		/**
		 * Returns the wire name, not the enum identifier, so CALLERID prints as "CallerID" and can
		 * be passed back into fromString together with its event.
		 */
		public String toString() {
			return m_stringValue;
		}

		public int toInt() {
			return m_value;
		}

	};

	String getEventType();

	int getAreaCode(String extNum);

	List<String> getTstate_intnum(String extNum);

	String getTstate_owner(String extNum);

	String getReferenceCallLog(String extNum);

	String getTstate_kind(String extNum);

	String getTstate_hold(String extNum);

	String getTransferStartKind(String extNum);

	String getTransferStartExtNumber(String extNum);

	String getTransferProgressTotal(String extNum);

	String getTransferProgressComplete(String extNum);

	String getTransferErrorCode(String extNum);

	String getTransferErrorExtNumber(String extNum);

	String getTransferCallLogError(String extNum);

	String getTransferEndKind(String extNum);

	String getTransferEndExtNumber(String extNum);

	String getPSTNstate(String extNum);

	String getOutGoingNum(String extNum);

	String getCallWaitingNumber(String extNum);

	String getCallWaitingName(String extNum);

	String getCallerIdNumber(String extNum);

	String getCallerIdName(String extNum);

	Boolean isCallerIdBlocked(String extNum);

	Boolean isCallerIdReminder(String extNum);

	List<PsInfo> getRegisterPsList(String extNum);

	String getUnRegisterExtNumber(String extNum);

	String getAlreadyReadCidNumber(String extNum);

	String getCidRetrieveName(String extNum);

	int getVoice_Message_New(String extNum);

	int getVoice_Message_Old(String extNum);

	String getCidRetrieveNumber(String extNum);

	int getRedialNumMax19(String extNum);

	String getOwnerNum(String extNum);

	String getBodyMsg();

	String getMessage_Waiting(String extNum);

	int getTAM_Message_New(String extNum);

	String getTAM_Message_Num(String extNum);

	String getTAM_Message_Res(String extNum);

	String getTAM_Message_Waiting(String extNum);

	int getTAM_Message_Total(String extNum);

	int getTAMfunction(String extNum);

	int getTalkNum(String extNum);

	int getDoorNum(String extNum);

	String getCallerIdBell(String extNum);

	String getFirmwareVersion(String extNum);

	public static final String LINEFEED = "\n";

	/**
	 * fromString splits the text at the first occurrence of this separator.
	 */
	public static final String SPLIT_KEY = ":";
}
