/*
 * Two-valued terminal state with the constants OUS and INS.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

public enum TERMINAL_STATE {
    OUS,
    INS
}
