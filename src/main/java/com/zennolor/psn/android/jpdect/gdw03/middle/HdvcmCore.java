package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * The SIP core of the native library (HdvcmCoreImpl), driven by HdvcmManager only. Results come
 * back later, on a thread of the core, through the HdvcmCoreListener given to the core when it
 * is created, as the codes of the enums below, of HdvcmCall.State and of Remote.MessageState.
 */
public interface HdvcmCore {

	/**
	 * Requests to the base unit for sendRequest. Each one is answered by messageState.
	 */
	static final int REQUEST_REGISTER_NAME = 0;
	static final int REQUEST_CHANGE_NAME = 1;
	static final int REQUEST_UNREGISTER = 2;
	static final int REQUEST_PHONEBOOK_START = 3;
	static final int REQUEST_PHONEBOOK_DATA_END = 4;
	static final int REQUEST_PHONEBOOK_PICTURE_END = 5;
	static final int REQUEST_PHONEBOOK_END = 6;
	static final int REQUEST_WALLPAPER_START = 7;
	static final int REQUEST_WALLPAPER_DATA_END = 8;
	static final int REQUEST_WALLPAPER_END = 9;
	static final int REQUEST_MUSIC_START = 10;
	static final int REQUEST_MUSIC_DATA_END = 11;
	static final int REQUEST_MUSIC_END = 12;
	static final int REQUEST_TRANSFER_CANCEL = 13;
	static final int REQUEST_CALL_LOG = 14;
	static final int REQUEST_CALL_LOG_RECEIVED = 15;
	static final int REQUEST_CALL_LOG_DELETE = 16;
	static final int REQUEST_CALL_LOG_END = 17;
	static final int REQUEST_FIRMWARE_START = 18;

	/**
	 * What an invite opens: a new call to a number, or a call that takes back the held PSTN line,
	 * barges in on it, or reaches the answering machine.
	 */
	static final int INVITE_CALL = 0;
	static final int INVITE_RESUME = 1;
	static final int INVITE_BARGE_IN = 2;
	static final int INVITE_TAM_ACCESS = 3;

	/**
	 * Events of the core. The manager hands each one on to its HdvcmServiceListener.
	 */
	interface HdvcmCoreListener {
		void callState(HdvcmCall call, int state, int reason);

		void registrationState(int state, int detail);

		void remoteState(HdvcmRemoteState remote);

		void messageState(int state, String detail);

		void rssiNotified(boolean on);
	}

	/**
	 * Takes the address of the base unit and the local SIP port. The result follows as
	 * REGISTRATION_INITIALIZED: 0 for success, 35701 when the port is in use or the address is
	 * malformed, another code for any other failure.
	 */
	void init(String baseAddress, int localPort) throws HdvcmCoreException;

	/**
	 * Registers the extension, or unregisters it when enable is false.
	 */
	void setRegister(String extension, boolean enable);

	void sendRequest(int request, String... args);

	/**
	 * @return the new call, or null when it cannot be placed
	 */
	HdvcmCall invite(int kind, String number, String displayName, String lineType);

	int acceptCall(HdvcmCall call);

	void terminateCall(HdvcmCall call);

	/**
	 * Sends a HdvcmManager.CommandType code for the call. 0 means sent; the result follows as
	 * CALL_UPDATED with the result code as reason.
	 */
	int sendCommand(HdvcmCall call, int command);

	int sendDtmf(HdvcmCall call, String digits);

	void muteMic(boolean muted);

	void enableRssiNotify(boolean enabled);

	void destroy();

	/**
	 * Codes are the ones the core reports.
	 */
	enum RegistrationState {
		REGISTRATION_NONE(0, "None"),
		REGISTRATION_PROGRESS(1, "Progress"),
		REGISTRATION_OK(2, "Ok"),
		REGISTRATION_INITIALIZED(3, "Initialized"),
		REGISTRATION_CLEARED(4, "Cleared"),
		REGISTRATION_FAILED(5, "Failed"),
		REGISTRATION_TO(6, "Timeout"),
		REGISTRATION_FORBIDDEN(7, "Forbidden"),
		REGISTRATION_LONG_RETRY(8, "LongRetry"),
		;
		private final int mValue;
		private final String mStringValue;

		private RegistrationState(final int value, final String stringValue) {
			mValue = value;
			mStringValue = stringValue;
		}

		/**
		 * Throws IllegalArgumentException for an unmapped code.
		 */
		public static RegistrationState fromInt(final int value) {
			for (RegistrationState e : RegistrationState.values()) {
				if (e.mValue == value) {
					return e;
				}
			}
			throw new IllegalArgumentException("state not found [" + value + "]");
		}

		public String toString() {
			return mStringValue;
		}
	}

	enum MediaEncryption {
		None(0, "None"),
		SRTP(1, "SRTP"),
		ZRTP(2, "ZRTP"),
		;
		private final int mValue;
		private final String mStringValue;

		private MediaEncryption(final int value, final String stringValue) {
			mValue = value;
			mStringValue = stringValue;
		}

		public static MediaEncryption fromInt(final int value) {
			for (MediaEncryption e : MediaEncryption.values()) {
				if (e.mValue == value) {
					return e;
				}
			}
			throw new IllegalArgumentException("encryption not found [" + value + "]");
		}

		public String toString() {
			return mStringValue;
		}
	}
}
