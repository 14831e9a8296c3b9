/*
 * Shows a standard seek bar turned on its side, with progress rising from bottom to top. onMeasure
 * and onSizeChanged hand the superclass width and height swapped, and onDraw rotates the canvas so
 * the horizontal track is drawn upright. onTouchEvent maps the touch's Y position to progress
 * itself and reports to the listener kept in changeListener instead of the superclass's listener.
 */
package com.jalreza.kenyafmradiostations.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    protected SeekBar.OnSeekBarChangeListener changeListener;
    protected int x, y, z, w;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing h as width and w as height makes the superclass lay out its track along the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
        // The arguments are stored as given so setProgress can replay them after each change.
        x = w;
        y = h;
        z = oldw;
        this.w = oldh;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swaps the measured size back, so the view takes the tall shape the layout asked for.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees moves drawing above the view, and translating by -getHeight()
        // along the rotated axis brings it back inside.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);

                if (changeListener != null) changeListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Top of the view gives max and bottom gives 0: with max 100 and height 400, a
                // touch at Y 100 gives 100 - 25 = 75.
                int x = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(x);
                // Re-applies the swapped size so the thumb is laid out again at the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);

                // Together with the call inside setProgress, each move reports twice: once with
                // fromUser false, then with true.
                if (changeListener != null) changeListener.onProgressChanged(this, x, true);

                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);

                if (changeListener != null) changeListener.onStopTrackingTouch(this);
                break;
        }

        return true;
    }

    @Override
    public synchronized void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onChangeListener) {
        this.changeListener = onChangeListener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress >= 0)
            super.setProgress(progress);
        else
            super.setProgress(0);
        // Negative values are stored as 0, but the listener still receives the requested value, so
        // -5 sets 0 and reports -5.
        onSizeChanged(x, y, z, w);

        if (changeListener != null) changeListener.onProgressChanged(this, progress, false);
    }
}
