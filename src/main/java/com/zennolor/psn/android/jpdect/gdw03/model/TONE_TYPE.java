/*
 * Named ringer tones with soft variants, plus ring-back, busy and interrupt tones and three
 * alarms, as plain enum constants.
 */
package com.zennolor.psn.android.jpdect.gdw03.model;

public enum TONE_TYPE {
    LANDLINE_RINGER_TONE,
    LANDLINE_RINGER_TONE_SOFT,
    INTERCOM_RINGER_TONE,
    DOOR_RINGER_TONE01,
    DOOR_RINGER_TONE02,
    DOOR_RINGER_TONE03,
    DOOR_RINGER_TONE01_SOFT,
    DOOR_RINGER_TONE02_SOFT,
    DOOR_RINGER_TONE03_SOFT,
    INT_RING_BACK_TONE,
    BUSY_TONE,
    INTERRUPT_TONE,
    HOLD_ALARM,
    VOICE_QUALITY_ALARM,
    OUS_ALARM
}
