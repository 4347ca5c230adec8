package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

/**
 * Keep NONE for no notification; the other constants each name one notification type.
 */
public enum INFO_KIND {
    NONE,           //通知なし
    INCOMING,       //着信通知
    CALL,           //発信通知
    BARGE_IN,       //割り込み通知
    UNHOLD,         //ホールド解除要求通知
    TAM             //留守番メッセージ録音開始通知
}
