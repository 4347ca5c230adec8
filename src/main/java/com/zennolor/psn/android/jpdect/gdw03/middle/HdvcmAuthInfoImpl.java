package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.text.TextUtils;

/**
 * Any instance that is constructed holds a nonzero native pointer; otherwise the constructor
 * throws.
 */
public final class HdvcmAuthInfoImpl implements HdvcmAuthInfo {
    // native pointer
    protected final long nativePtr;

    /** Create a new native auth info.
     * @param username user name, must not be empty
     * @param passwd  password for the user name
     */
    protected HdvcmAuthInfoImpl(String username, String passwd) throws HdvcmCoreException {
        if (TextUtils.isEmpty(username)) {
            throw new HdvcmCoreException("bad authinfo: username");
        }
        // An empty or null username is rejected before native allocation; passwd is passed on
        // unchecked.
        nativePtr = newHdvcmAuthInfo(username, passwd);
        if ( 0 == nativePtr ) {
            throw new HdvcmCoreException("bad authinfo");
        }
    }

    /**
     * Destroy the object.
     */
    @Override
    protected void finalize() throws Throwable {
        // Frees the native object when the wrapper is collected; finalize runs at most once per
        // object.
        delete(nativePtr);
        super.finalize();
    }

    private native long newHdvcmAuthInfo(String username, String passwd);

    private native void delete(long nativePtr);
}
