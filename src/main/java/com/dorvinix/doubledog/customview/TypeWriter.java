/*
 * A TextView that types text in one character at a time. animateText clears the view, cancels any
 * run already pending and starts after one second. Each run then reveals one more character every
 * mDelay milliseconds.
 */
package com.dorvinix.doubledog.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypeWriter extends AppCompatTextView {

    private CharSequence mText;
    private int mIndex;
    private long mDelay = 250;

    private Handler mHandler = new Handler();

    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // For "ab", runs show "", "a" and "ab"; the index then reaches 3, which is past length
            // 2, so no further run is posted.
            setText(mText.subSequence(0, mIndex++));
            if(mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
        }
    };

    public TypeWriter(Context context) {
        super(context);
    }

    public TypeWriter(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;

        setText("");
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, 1000);

    }

    public void setCharacterDelay(long millis) {
        mDelay = millis;
    }



}
