/*
 * Callback through which a UI element reports a VIEW_ITEM event.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.manager;

public interface UIEventListener {
    /**
     * UIイベントを送信する
     * @param item
     */
    public void uiEventSend(VIEW_ITEM item);
}
