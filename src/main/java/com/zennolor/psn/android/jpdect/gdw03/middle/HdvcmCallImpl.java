/*
 * Wraps a native call object addressed by a long handle and forwards its HdvcmCall operations to
 * private native methods that take that handle; the native object is deleted when the wrapper is
 * finalized. Results are turned into Java types: state and cancel-reason ints go through the
 * HdvcmCall enums, the line-type string is matched against each LineType's text, and returned
 * pointers become new address or params wrappers. Two wrappers are equal exactly when they hold
 * the same handle.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

public final class HdvcmCallImpl implements HdvcmCall {

    /**
     * The native call handle owned by this wrapper and freed in finalize.
     */
    protected final long nativePtr;


    private HdvcmCallImpl(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d("HdvcmCall.finalize called.");
        // Deletes the native object once this wrapper becomes unreachable.
        delete(nativePtr);
        super.finalize();
    }


    /***************************************
     * Info APIs
     ***************************************/

    @Override
    public CallDirection getDirection() {
        if (isIncoming(nativePtr)) {
            return CallDirection.INCOMING;
        }
        return CallDirection.OUTGOING;
    }

    @Override
    public HdvcmAddress getRemoteAddress() {
        // A pointer of 0 means there is no remote address, so the method returns null.
        long ptr = getRemoteAddress(nativePtr);
        if (0 != ptr) {
            return new HdvcmAddressImpl(ptr);
        }
        return null;
    }
    /***************************************
     * State APIs
     ***************************************/

    @Override
    public State getState() {
        // If the native int matches no State, fromInt throws IllegalArgumentException.
        return State.fromInt(getState(nativePtr));
    }

    /***************************************
     * Flow control APIs
     ***************************************/

    @Override
    public HdvcmCallParams getCurrentParamsCopy() {
        // The returned pointer goes to a new HdvcmCallParamsImpl, which deletes it in its own
        // finalize, so each call yields an independently owned wrapper.
        return new HdvcmCallParamsImpl(getCurrentParamsCopy(nativePtr));
    }

    @Override
    public void enableCamera(boolean enable) {
        Log.d("sakalog: HdvcmCallImpl enableCamera() enabled=" + enable );
        enableCamera(nativePtr, enable);
    }

    @Override
    public boolean cameraEnabled() {
        return cameraEnabled(nativePtr);
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof HdvcmCallImpl))
            return false;
        // Identity follows the native handle rather than the Java object, so two wrappers of the
        // same call are equal.
        return (this.nativePtr == ((HdvcmCallImpl)obj).nativePtr);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Folds the 64-bit handle into 32 bits by XORing its halves, which stays consistent with
        // equals. For example, handle 0x100000002 folds to 3, giving 31*17+3 = 530.
        result = prime * result + (int) (nativePtr ^ (nativePtr >>> 32));
        return result;
    }

    @Override
    public void enableEchoCancellation(boolean enable) {
        enableEchoCancellation(nativePtr, enable);
    }

    @Override
    public int getDuration() {
         return getDuration(nativePtr);
    }

    @Override
    public void setAudioMode(final boolean audioMode) {
        // The native mode is inverted: true is passed as 0 and false as 1.
        setAudioMode(nativePtr, audioMode ? 0 : 1);
    }

    @Override
    public CancelReason getCancelReason() {
        int reason = getCancelReason(nativePtr);
        // 0 maps to NON here, and fromInt also returns NON for any value with no match. For
        // example, 0x8946 gives BUSY.
        if (reason == 0) {
            return HdvcmCall.CancelReason.NON;
        }
        return HdvcmCall.CancelReason.fromInt(reason);
    }

    @Override
    public void setCancelReason(final int reason) {
        // 0 is rejected with only a log entry, so it never reaches native code.
        if (reason == 0) {
            Log.d("sakalog: HdvcmCallImpl setCancelReason() failed. invalid parameter.");
            return;
        }

        setCancelReason(nativePtr, reason);
    }

    @Override
    public String toString() {
        return "Call " + nativePtr;
    }

    /***************************************
     * Private methods
     ***************************************/

    private native boolean isIncoming(long cptr);

    private native long getRemoteAddress(long cptr);

    private native int getState(long cptr);

    private native long getCurrentParamsCopy(long cptr);

    private native void enableCamera(long cptr, boolean enable);

    private native boolean cameraEnabled(long cptr);

    private native void enableEchoCancellation(long cptr, boolean enable);
    private native int getDuration(long cptr);
    private native void delete(long nativePtr);
    private native void setAudioMode(long nativePtr, int audioMode);
    private native int getCancelReason(long nativePtr);
    private native void setCancelReason(long nativePtr, int reason);

    /*****************************************
     * Line type
     *****************************************/

    private native String getLineType(long nativePtr);
    private native void setLineType(long nativePtr, String linetype);

    @Override
    public LineType getLineType() {
        String lineType = getLineType(nativePtr);
        // Compares the native string with each LineType's text. For example, "no-ring" gives
        // NO_RING, and a string that matches none gives null.
        if (lineType.equals(LineType.RING.getString())) {
            return LineType.RING;
        } else if (lineType.equals(LineType.NO_RING.getString())) {
            return LineType.NO_RING;
        } else if (lineType.equals(LineType.INTERCOM.getString())) {
            return LineType.INTERCOM;
        } else if (lineType.equals(LineType.START_HOLD_ALARM.getString())) {
            return LineType.START_HOLD_ALARM;
        } else if (lineType.equals(LineType.DOOR.getString())) {
            return LineType.DOOR;
        } else {
            return null;
        }
    }

    @Override
    public void setLineType(LineType linetype) {
        // A null line type, or one with empty text, is logged and skipped without calling native
        // code.
        if (linetype == null || linetype.getString().isEmpty()) {
            Log.d("sakalog: HdvcmCallImpl setLineType() failed. invalid parameter.");
            return;
        }
        setLineType(nativePtr, linetype.getString());
    }

}
