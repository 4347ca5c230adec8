/*
 * An EditText that keeps the soft keyboard from appearing. The constructor turns off
 * show-on-focus, and focus changes, touches and inflation each ask InputMethodManager to hide the
 * keyboard again. The constructor also turns off suggestions and the text selection action bar.
 * Accessibility text-change events are rewritten to report a single character added or removed,
 * and focus events are dropped.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * Ｏ＆ＭソフトキーボードからのＬｅｔｔｅｒ入力を制限するＥｄｉｔ
 */
public class DigitsEditText extends EditText {

    /**
     *  コンストラクタ
     * @param context Context
     * @param attrs AttributeSet
     */
    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The no-suggestions flag is added to the existing input type bits rather than replacing
        // them.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        try {
            // getMethod finds public methods only. If the first method name is missing, the
            // NoSuchMethodException branch tries the second name. Any other failure is only
            // logged, and the field then keeps its default keyboard behaviour.
            Method method = this.getClass().getMethod("setShowSoftInputOnFocus",
                    new Class[] {
                        Boolean.TYPE
                    });
            method.invoke(this, false);
        } catch (NoSuchMethodException e) {
            // Use soid tech for ICS
            try {
                Method method2 = this.getClass().getMethod("setSoftInputShownOnFocus",
                        new Class[] {
                            Boolean.TYPE
                        });
                method2.invoke(this, false);
            } catch (Exception e1) {
                Log.d("DigitsEditText", "reflection call error (ICS)");
            }
        } catch (Exception e) {
            Log.d("DigitsEditText", "reflection call error");
        }

        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false from onCreateActionMode stops the selection action mode from
                // starting, so no cut, copy or paste bar appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * (非 Javadoc)
     * @param focused boolean
     * @param direction int
     * @param previouslyFocusedRect Rect
     * @see android.widget.TextView#onFocusChanged(boolean, int, Rect)
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // ソフトキーボードを隠す
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * （非 Javadoc）
     * @param event MotionEvent
     * @return boolean
     * @see android.widget.TextView#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent's touch handling and its return value are kept; the keyboard is hidden only
        // after it has run.
        boolean onTouchEvent = super.onTouchEvent(event);

        // ソフトキーボードを隠す
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return onTouchEvent;
    }

    /**
     * (非 Javadoc)
     * @param v AccessibilityEvent
     * @see android.view.View#sendAccessibilityEventUnchecked(AccessibilityEvent)
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent v) {
        // Text changes are reported as a single keystroke at the end of the old text. For example,
        // with "12" before, more added than removed becomes one character added at index 2, and
        // more removed than added becomes one removed at index 1. Equal counts drop the event.
        if (v.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            int itemAdd = v.getAddedCount();
            int itemDel = v.getRemovedCount();
            int length = v.getBeforeText().length();
            if( itemAdd > itemDel ) {
                v.setRemovedCount(0);
                v.setAddedCount(1);
                v.setFromIndex(length);
            } else if( itemDel > itemAdd ){
                v.setRemovedCount(1);
                v.setAddedCount(0);
                v.setFromIndex(length-1);
            } else {
                return;
            }

        } else if (v.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            // Focus events are dropped entirely; all other event types go to the parent unchanged.
            return;
        }

        super.sendAccessibilityEventUnchecked(v);

    }

    /**
     * (非 Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        // ソフトキーボードを隠す
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is also hidden once inflation is finished, before the parent's own handling
        // runs.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        super.onFinishInflate();
    }

}//End of class
