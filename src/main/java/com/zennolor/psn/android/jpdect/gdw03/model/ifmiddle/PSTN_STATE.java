/*
 * Line states; ChangeCheckParam's line-state parser produces every value except OUS.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

public enum PSTN_STATE {
    OUS,
    IDLE,
    TALK,
    INCOM,
    HOLD,
    TAM
}
