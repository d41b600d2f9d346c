/*
 * Stand-in for the lpphan RangeSeekBar library (not served by Maven Central): only the members this app
 * calls. A bar of tickCount evenly spaced ticks (indexes 0 .. tickCount-1) with two thumbs; a touch moves
 * the nearer thumb to the nearest tick, the left thumb never passing the right one, and each change of
 * the indexes is reported to the listener.
 */
package com.lpphan.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangerListener {
        void onIndexChange(RangeSeekBar rangeSeekBar, int leftIndex, int rightIndex);
    }

    private static final int COLOR_BAR = Color.parseColor("#DADADA");
    private static final int COLOR_RANGE = Color.parseColor("#4EBB7F");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private int mTickCount = 2;
    private int mLeftIndex = 0;
    private int mRightIndex = 1;
    private boolean mMovingLeft;
    private OnRangeSeekBarChangerListener mListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mPaint.setStrokeWidth(3 * density);
    }

    public void setOnRangeBarChangeListener(OnRangeSeekBarChangerListener listener) {
        mListener = listener;
    }

    public void setTickCount(int tickCount) {
        mTickCount = Math.max(2, tickCount);
        mRightIndex = Math.min(mRightIndex, mTickCount - 1);
        mLeftIndex = Math.min(mLeftIndex, mRightIndex);
        invalidate();
    }

    public void setLeftIndex(int index) {
        mLeftIndex = Math.max(0, Math.min(index, mRightIndex));
        invalidate();
    }

    public void setRightIndex(int index) {
        mRightIndex = Math.max(mLeftIndex, Math.min(index, mTickCount - 1));
        invalidate();
    }

    private float barStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float tickSpacing() {
        float length = getWidth() - getPaddingRight() - mThumbRadius - barStart();
        return Math.max(0, length) / (mTickCount - 1);
    }

    private float xOf(int index) {
        return barStart() + index * tickSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mThumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(COLOR_BAR);
        canvas.drawLine(xOf(0), cy, xOf(mTickCount - 1), cy, mPaint);
        for (int i = 0; i < mTickCount; i++) {
            canvas.drawLine(xOf(i), cy - mThumbRadius / 2, xOf(i), cy + mThumbRadius / 2, mPaint);
        }
        mPaint.setColor(COLOR_RANGE);
        canvas.drawLine(xOf(mLeftIndex), cy, xOf(mRightIndex), cy, mPaint);
        canvas.drawCircle(xOf(mLeftIndex), cy, mThumbRadius, mPaint);
        canvas.drawCircle(xOf(mRightIndex), cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float spacing = tickSpacing();
        int index = spacing > 0 ? Math.round((event.getX() - barStart()) / spacing) : 0;
        index = Math.max(0, Math.min(index, mTickCount - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - xOf(mLeftIndex));
                float toRight = Math.abs(event.getX() - xOf(mRightIndex));
                mMovingLeft = toLeft < toRight || (toLeft == toRight && event.getX() < xOf(mLeftIndex));
                moveThumb(index);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                moveThumb(index);
                return true;
        }
        return true;
    }

    private void moveThumb(int index) {
        int left = mLeftIndex;
        int right = mRightIndex;
        if (mMovingLeft) {
            left = Math.min(index, mRightIndex);
        } else {
            right = Math.max(index, mLeftIndex);
        }
        if (left != mLeftIndex || right != mRightIndex) {
            mLeftIndex = left;
            mRightIndex = right;
            invalidate();
            if (mListener != null) {
                mListener.onIndexChange(this, mLeftIndex, mRightIndex);
            }
        }
    }
}
