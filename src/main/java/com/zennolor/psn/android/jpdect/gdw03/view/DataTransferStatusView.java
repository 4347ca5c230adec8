package com.zennolor.psn.android.jpdect.gdw03.view;

/**
 * Send status of a data transfer, per handset and for the whole transfer.
 */
public class DataTransferStatusView {

	public enum SendStatus {
		/** Waiting to be sent. */
		READY,
		/** Being sent. */
		SENDING,
		/** Sent. */
		END_OK,
		/** Failed. */
		END_NG,
		/** Failed and selectable for sending again. */
		RE_SEND
	}
}
