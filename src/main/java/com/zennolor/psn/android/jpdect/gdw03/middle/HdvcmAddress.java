package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * The remote party of a call: a PSTN number or an extension, and its displayed name. Either may
 * be null.
 */
public interface HdvcmAddress {

	String getUserName();

	String getDisplayName();
}
