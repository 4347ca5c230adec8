/*
 * Talk kinds; ChangeCheckParam's parser yields PSTN, INTERCOM or CONF, never DOOR.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

public enum TALK_STATE {
    PSTN,
    INTERCOM,
    CONF,
    DOOR
}
