/*
 * Lays out a horizontal row of a current-value label, a SeekBar and an end-value label. Callers
 * set the bar and both texts separately, so the labels change only when set.
 */
package com.sydalix.obsidiango.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.obsidiango.util.Util;

/**
 * Summary SeekBar with the current value on the left and the end value on the right
 */
public class MySeekBar extends LinearLayout {

    private SeekBar mSeekBar = null;
    private TextView mCurValue = null;
    private TextView mEndValue = null;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both labels share a fixed 60dp width, so the bar keeps the same size whatever text they
        // hold.
        int width = Util.dip2px(60);
        mCurValue = new TextView(context);
        mSeekBar = new SeekBar(context);
        mEndValue = new TextView(context);
        mEndValue.setGravity(Gravity.END);
        addView(mCurValue, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the bar all the width left over after the two labels.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mEndValue, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }

    public void setSeekBarMax(int max) {
        mSeekBar.setMax(max);
    }

    /**
     * Moves the thumb without touching the labels; the listener set below also hears this move,
     * with fromUser false.
     */
    public void setCurSeekBarPosition(int position) {
        mSeekBar.setProgress(position);
    }

    public void setCurValue(String value) {
        mCurValue.setText(value);
    }

    public void setEndValue(String value) {
        mEndValue.setText(value);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }
}
