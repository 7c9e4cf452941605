/*
 * Tracks search mode in the searching flag. Gaining focus while not searching enters it and calls
 * keyboardShow, and setHide leaves it, clears focus and calls keyboardHide. Releasing Back before
 * the input method sees it also goes through setHide. Transitions that happen while no callback is
 * set are not reported later.
 */
package com.dorvinix.doubledog.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dorvinix.doubledog.interfaces.KeyboardCallback;

/**
 * Search field that reports when searching starts (the field gains focus) and ends (setHide, or
 * Back while searching) through a KeyboardCallback.
 */
public class CustomSearchView extends EditText {
    private KeyboardCallback callback;
    private boolean searching;

    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    /**
     * Leaves search mode: drops the focus and tells the callback.
     */
    public void setHide() {
        // The flag drops first, so any later focus gain counts as a new search and calls
        // keyboardShow again.
        searching = false;
        clearFocus();
        if (callback != null) {
            callback.keyboardHide();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && !searching) {
            searching = true;
            if (callback != null) {
                callback.keyboardShow();
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP of Back ends the search, so one press ends it once; the event still
        // goes to super either way.
        if (searching && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setHide();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
