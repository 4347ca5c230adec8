package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Wraps the native address of a call. The address belongs to the call, so this wrapper frees
 * nothing.
 */
public final class HdvcmAddressImpl implements HdvcmAddress {

    protected final long nativePtr;

    HdvcmAddressImpl(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override
    public String getUserName() {
        return getUserName(nativePtr);
    }

    @Override
    public String getDisplayName() {
        return getDisplayName(nativePtr);
    }

    @Override
    public String toString() {
        return getDisplayName() + " <" + getUserName() + ">";
    }

    private native String getUserName(long nativePtr);
    private native String getDisplayName(long nativePtr);
}
