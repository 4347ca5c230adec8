/*
 * States of an overlay during an incoming call: hidden, shown or closing.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.manager;

public enum INCOMING_BUSY_KIND {
    /** オーバーレイの表示しない */
    NON,
    /** 着信のため、表示する */
    INCOMING,
    /** 閉じる */
    CLOSING
}
