/*
 * Four ring patterns, named only; no values or behavior attach to them.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

public enum RING_PATTERN {
    NORMAL,
    BUSY_MIX,
    STEP_UP_RINGER,
    STEP_UP_RINGER_TEL;
}
