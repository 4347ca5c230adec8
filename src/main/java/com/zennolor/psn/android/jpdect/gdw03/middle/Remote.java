package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * States that the base unit and the transfers report to HdvcmServiceListener.
 */
public interface Remote {

	/**
	 * Progress and result of a data transfer (FTP or HTTP) to the base unit.
	 */
	enum DataState {
		TRANSFER_END,
		TRANSFER_ERROR,
		TRANSFER_ERROR_FILE_ACCESS,
		TRANSFER_FIRMWARE_START,
		TRANSFER_PROGRESS,
		TRANSFER_SEND_COUNT,
	}

	/**
	 * Answer of the base unit to a request. Codes are the ones the core reports.
	 */
	enum MessageState {
		MESSAGE_OK(0, "Ok"),
		MESSAGE_NG(1, "Ng"),
		MESSAGE_TO(2, "Timeout"),
		MESSAGE_BUSY(3, "Busy"),
		MESSAGE_FORBIDDEN(4, "Forbidden"),
		;
		private final int mValue;
		private final String mStringValue;

		private MessageState(final int value, final String stringValue) {
			mValue = value;
			mStringValue = stringValue;
		}

		/**
		 * Throws IllegalArgumentException for an unmapped code.
		 */
		public static MessageState fromInt(final int value) {
			for (MessageState e : MessageState.values()) {
				if (e.mValue == value) {
					return e;
				}
			}
			throw new IllegalArgumentException("message state not found [" + value + "]");
		}

		public String toString() {
			return mStringValue;
		}
	}

	/**
	 * State of a DTMF sending.
	 */
	enum DTMFState {
	}
}
