// Stand-in for the Knob widget (it.beppi.knoblibrary.Knob), which no registry here serves: only
// the members this app calls. A plain dial; XML attributes are not read.
package it.beppi.knoblibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial turned by touch. The states 0..numberOfStates-1 are spread clockwise over a 300
 * degree arc that leaves a gap at the bottom; state 0 points to the lower left, the middle state
 * straight up. A tap or drag turns the dial to the state nearest the touch angle and reports it
 * through onState; setState only moves the pointer.
 */
public class Knob extends View {

    public interface OnStateChanged {
        void onState(int state);
    }

    private static final float SWEEP = 300f;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfStates = 6;
    private int state;
    private OnStateChanged onStateChanged;

    public Knob(Context context) {
        this(context, null);
    }

    public Knob(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Knob(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dialPaint.setColor(Color.rgb(0x42, 0x42, 0x42));
        rimPaint.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * density);
        pointerPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        pointerPaint.setStrokeWidth(5 * density);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setNumberOfStates(int numberOfStates) {
        this.numberOfStates = numberOfStates;
        setState(state);
    }

    /** Values outside 0..numberOfStates-1 are clamped. Does not report through onState. */
    public void setState(int state) {
        this.state = Math.max(0, Math.min(numberOfStates - 1, state));
        invalidate();
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over a drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                turnTo(stateAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                turnTo(stateAt(event.getX(), event.getY()), false);
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    /** A tap always reports; a drag reports when the state changes. */
    private void turnTo(int newState, boolean always) {
        if (!always && newState == state) {
            return;
        }
        state = newState;
        invalidate();
        if (onStateChanged != null) {
            onStateChanged.onState(state);
        }
    }

    /** The state nearest the angle of (x, y) around the centre; angles in the gap go to the nearer end. */
    private int stateAt(float x, float y) {
        if (numberOfStates <= 1) {
            return 0;
        }
        // Degrees clockwise from straight up, -180..180.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        double fraction = (angle + SWEEP / 2) / SWEEP;
        fraction = Math.max(0, Math.min(1, fraction));
        return (int) Math.round(fraction * (numberOfStates - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - rimPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, dialPaint);
        canvas.drawCircle(cx, cy, radius, rimPaint);
        float fraction = numberOfStates > 1 ? state / (float) (numberOfStates - 1) : 0f;
        double angle = Math.toRadians(fraction * SWEEP - SWEEP / 2);
        float length = radius * 0.8f;
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), pointerPaint);
    }
}
