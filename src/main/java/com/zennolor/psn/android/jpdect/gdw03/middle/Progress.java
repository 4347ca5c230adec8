package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Supertype of the states that the base unit reports as progressing, such as <code>Message</code>.
 */
public interface Progress {
}
