/*
 * Keeps a native handle as a long, set once by the protected constructor.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Implementation of <code>PayloadType</code>
 * 
 */
public final class PayloadTypeImpl implements PayloadType {

	protected final long nativePtr;

	protected PayloadTypeImpl(long nativeRef) {
		this.nativePtr = nativeRef;
	}

}
