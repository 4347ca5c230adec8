/*
 * A marker interface with no members, which HdvcmAuthInfoImpl implements.
 */
package com.zennolor.psn.android.jpdect.gdw03.middle;

public interface HdvcmAuthInfo {
}
