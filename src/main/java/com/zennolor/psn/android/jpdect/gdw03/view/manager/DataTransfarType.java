/*
 * Kinds of data a transfer can carry: contacts, wallpaper or ringtone.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.manager;

public enum DataTransfarType {
    CONTACTS , WALLPAPER,RINGTONE
}
