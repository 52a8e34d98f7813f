/*
 * Shows a list of maps, drawing each one's PICKERVIEW_VALUE as text, while its PICKERVIEW_INDEX,
 * an Integer, is the value the app works with. mSelected holds a list position, whereas
 * setSelected and the listener use PICKERVIEW_INDEX values, so the two can differ.
 */
package com.sydalix.obsidiango.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sydalix.obsidiango.util.Constans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Summary horizontal picker: the selected item in the middle, its neighbours to the left and right.
 * A tap on the left third picks the previous item, on the right third the next one; taps are
 * ignored while the view is not focusable.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(int index);
    }

    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private int mSelected = 0;      //position in mData
    private onSelectListener mListener = null;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTextSize = 0;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        setFocusable(true);
    }

    /**
     * The list is kept, not copied; the current position survives if it is still in range, and
     * otherwise falls back to the first item.
     */
    public void setData(List<Map<String, Object>> data) {
        mData = data;
        if (mSelected >= mData.size()) {
            mSelected = 0;
        }
        invalidate();
    }

    /**
     * Selects the item whose pickerview_index is index; does not call the listener.
     */
    public void setSelected(int index) {
        // Falls back to treating index as a list position when no item carries it; when several
        // do, the last one wins. With indexes 5, 6 and 7, setSelected(6) gives position 1.
        mSelected = index;
        for (int i = 0; i < mData.size(); i++) {
            if (Integer.valueOf(index).equals(mData.get(i).get(Constans.PICKERVIEW_INDEX))) {
                mSelected = i;
            }
        }
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is two and a half text sizes unless the parent fixes it: 16sp at a scale of 2 is
        // 32px, giving 80px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mTextSize * 2.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline sits half a text size below the centre, which roughly centres the text
        // vertically.
        float y = getHeight() / 2 + mTextSize / 2;
        for (int i = mSelected - 1; i <= mSelected + 1; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            boolean selected = i == mSelected;
            mPaint.setColor(selected ? Color.WHITE : Color.GRAY);
            mPaint.setTextSize(selected ? mTextSize * 1.25f : mTextSize);
            // Neighbours sit a third of the width away: at width 300 the three items are centred
            // at 50, 150 and 250.
            float x = getWidth() / 2 + (i - mSelected) * getWidth() / 3f;
            canvas.drawText(String.valueOf(mData.get(i).get(Constans.PICKERVIEW_VALUE)), x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFocusable() || !isEnabled()) {
            return false;
        }
        // Every event is consumed so the view receives the ACTION_UP; only that event moves the
        // selection, and a tap on the middle third leaves it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int next = mSelected;
            if (event.getX() < getWidth() / 3f) {
                next--;
            } else if (event.getX() > getWidth() * 2 / 3f) {
                next++;
            }
            // No wrap-around: a tap past either end changes nothing and calls no listener.
            if (next != mSelected && next >= 0 && next < mData.size()) {
                mSelected = next;
                invalidate();
                if (mListener != null) {
                    // Reports PICKERVIEW_INDEX, not the position, so that value must be an Integer
                    // or this cast throws.
                    mListener.onSelect((Integer) mData.get(next).get(Constans.PICKERVIEW_INDEX));
                }
            }
        }
        return true;
    }
}
