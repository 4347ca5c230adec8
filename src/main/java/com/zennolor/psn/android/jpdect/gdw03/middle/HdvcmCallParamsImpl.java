/*
 * Wraps a native call-parameters handle and forwards the encryption, download frame-rate,
 * bandwidth and terminated-name queries to native methods on it. The encryption int is converted
 * through HdvcmCore.MediaEncryption.fromInt.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

public final class HdvcmCallParamsImpl implements HdvcmCallParams {

    /**
     * The handle owned by this wrapper. HdvcmCallImpl.getCurrentParamsCopy creates a new wrapper
     * on each call.
     */
    protected final long nativePtr;

    public HdvcmCallParamsImpl(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native params once the wrapper is unreachable, so each handle must belong to
        // exactly one wrapper.
        delete(nativePtr);
        super.finalize();
    }



    /***************************************
     * Info APIs
     ***************************************/
    @Override
    public HdvcmCore.MediaEncryption getMediaEncryption() {
        // The native int is passed straight to MediaEncryption.fromInt, so the native side and the
        // enum must use the same numbering.
        return HdvcmCore.MediaEncryption.fromInt(getMediaEncryption(nativePtr));
    }

    @Override
    public float getDownloadFps() {
        return getDownloadFps(nativePtr);
	}
	
    @Override
    public int getBandwidth() {
        return getBandwidth(nativePtr);
	}
	
		
    /***************************************
     * SDK APIs
     ***************************************/

    @Override
    public void enableFlash(boolean enable) {
        // FIXME not implemented!
    }
    
    @Override
    public void setTamCommand(HdvcmManager.CommandType command) {
        // FIXME not implemented!
    }
    
    @Override
    public String getTerminatedName() {
        return getTerminatedName(nativePtr);
    }
   
    /***************************************
     * Private methods
     ***************************************/
    private native int getMediaEncryption(long nativePtr);
    private native float getDownloadFps(long nativePtr);
    private native int getBandwidth(long nativePtr);
    private native void delete(long nativePtr);
    private native String getTerminatedName(long nativePtr);
}
