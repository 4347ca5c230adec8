package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Call object backed by native code; the enum codes below are the values exchanged with it.
 */
public interface HdvcmCall {

    /***************************************
     * Flow control APIs
     ***************************************/
    /**
     * Enable or disable the camera.
     * 
     * @param enable
     *            enable or not
     */
	public void enableCamera(boolean enable);

	/**
	 * Returns if the camera is currently enabled.
	 * 
	 * @return
	 *        if the camera is enabled true, else false
	*/
	public boolean cameraEnabled();

	/**
	 * Enables echo cancellation.
	 * 
	 * @param enable
	 *        enable or not.
	*/
	public void enableEchoCancellation(boolean enable);

	/**
	 * Returns the duration of the call.
	 * 
	 * @return
	 *        call duration.
	*/
	public int getDuration();

	/**
	 * Enable or disable the sound to the loud speaker.
	 * 
	 * @param audioMode
	 *        true(enable) or false(disable)
	 */
    public void setAudioMode(boolean audioMode);

    /**
     * The reason to cancel.
     */
    public enum CancelReason {
        /**
         * These codes are passed to and from native code. Unknown codes come back as NON, so they
         * cannot be told apart from NON.
         */
        NON(0x8ad1, "none"),
        CALL_BLOCK(0x8aca, "call block"),
        STOP_HOLD_ALERM(0x8acb, "stop hold alerm"),
        RESTRICT(0x8acc, "restrict"),
        HOLD(0x8acd, "hold"),
        BUSY(0x8946, "busy"),
        IDLE(0x8ace, "idle"),
        INTERNATIONAL_NUMBER_ERR(0x8acf, "InternationalNumberError"),
        ONE_CLICK_ANSWER(0x8ad0, "OneClickAnsewer"), 
        ;
        
        protected final int mValue;
        private final String mStringValue;

        private CancelReason(final int value, final String stringValue) {
            mValue = value;
            mStringValue = stringValue;
        }

        /**
         * Linear search that never throws; any unmatched value returns NON, unlike State.fromInt.
         */
        public static CancelReason fromInt(final int value) {
            for (CancelReason e : CancelReason.values()) {
                if (e.mValue == value) {
                    return e;
                }
            }
            return CancelReason.NON;
        }
    }

    /**
     * Return cancel reason.
     */
    public CancelReason getCancelReason();

    /**
     * Set cancel reason.
     */
    public void setCancelReason(int reason);

    /*****************************************
     * State APIs.
     *****************************************/
    /**
     * Enumeration describing the different possible states of a call
	 */
	public enum State {
        /*
			the initial state for call 
		*/
		IDLE(0, "Idle"),
		/*
			Incoming call received 
		*/
		INCOMING_RECEIVED(1, "IncomingReceived"),
		/*
			Outgoing call initialed 
		*/
		OUTGOING_INIT(2, "OutgoingInit"),
		/*
			Outgoing call in progress 
		*/
		OUTGOING_PROGRESS(3, "OutgoingProgress"),
		/*
			Outgoing call ringing 
		*/
		OUTGOING_RINGING(4, "OutgoingRinging"),
		/*
			Outgoing call proposed early media 
		*/
		OUTGOING_EARLY_MEDIA(5, "OutgoingEarlyMedia"),
		/*
			Connected 
		*/
		CONNECTED(6, "Connected"),
		/*
			The media streams for this call are started 
		*/
		STREAMS_RUNNING(7, "StreamsRunning"),
		/*
			Call is paused,reINVITE is sent 
		*/
		PAUSING(8, "Pausing"),
		/*
			Call is paused,reINVITE is received 
		*/
		PAUSED(9, "Paused"),
		/*
			Call is resumed,reINVITE is sent 
		*/
		RESUMING(10, "Resuming"),
		/*
			We are proceeding a transfer 
		*/
		REFERED(11, "Refered"),
		/*
			An error occurred 
		*/
		ERROR(12, "Error"),
		/*
			The call as terminated gracefully 
		*/
		CALL_END(13, "CallEnd"),
		/*
			The call is paused by remote 
		*/
		PAUSED_BY_REMOTE(14, "PausedByRemote"),
		/*
			The call's parameters change is requested by remote 
		*/
		CALL_UPDATED_BY_REMOTE(15, "CallUpdatedByRemote"),
		/*
			We are receiving an incoming early media 
		*/
		CALL_INCOMING_EARLY_MEDIA(16, "CallIncomingEarlyMedia"),
		/*
			The remote accepted the call update initiated by us 
		*/
		CALL_UPDATED(17, "CallUpdated"),
		/*
			The call object is no more referenced by any application 
		*/
		CALL_RELEASED(18, "CallReleased"), 
		/*
			Call info is complete 
		*/
        CALL_INFO_COMPLETE(19, "CallInfoComplete"), 
        ;
        /**
         * mValue must equal the native state code; codes 0 through 19 are mapped.
         */
        private final int mValue;
        private final String mStringValue;

		private State(final int value, final String stringValue) {
            mValue = value;
            mStringValue = stringValue;
        }

        /**
         * Throws IllegalArgumentException for an unmapped code, and getState passes that on.
         */
        public static State fromInt(final int value) {
            for (State e : State.values()) {
                if (e.mValue == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("state not found [" + value + "]");
        }
    }

    /**
     * Return the call state.
     */
    public State getState();

    /**
     * Package-private. fromInt throws for any code other than 0 or 1.
     */
    enum MediastreamState {
        /**
         * Notify mic open error state.
         */
        MIC_OPEN_ERROR(0, "Mic open error"),
        /**
         * Notify camera open error state.
         */
        CAMERA_OPEN_ERROR(1, "Camera open error"),
        ;
        /** int value */
        protected final int mValue;
        private final String mStringValue;

        private MediastreamState(final int value, final String stringValue) {
            mValue = value;
            mStringValue = stringValue;
        }

        public static MediastreamState fromInt(final int value) {
            for (MediastreamState e : MediastreamState.values()) {
                if (e.mValue == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("value not found [" + value + "]");
        }
    }
    /*****************************************
     * Info APIs for application layer.
     *****************************************/
    /**
     * @return the remote address, or null if there is none
     */
    public HdvcmAddress getRemoteAddress();

    /**
     * Get a copy of the current call parameters.
     */
    public HdvcmCallParams getCurrentParamsCopy();

    /**
     * @return the direction of the call
     */
    public CallDirection getDirection();

    /**
     * HdvcmCallImpl converts line types through mStringValue, not mValue; the strings must match
     * the native ones exactly, including case.
     */
    public enum LineType {
        RING(0, "ring"), 
        NO_RING(1, "no-ring"), 
        INTERCOM(2, "Intercom"), 
        START_HOLD_ALARM(3, "StartHoldAlarm"),
        DOOR(4, "Door"), 
        ;
        
        public final int mValue;
        public final String mStringValue;

        private LineType(final int value, final String stringValue) {
            mValue = value;
            mStringValue = stringValue;
        }
        
        public String getString() {
            return mStringValue;
        }
    }
    
    /**
     * May return null when the native string matches no constant.
     */
    public LineType getLineType();
    public void setLineType(LineType linetype);


}
