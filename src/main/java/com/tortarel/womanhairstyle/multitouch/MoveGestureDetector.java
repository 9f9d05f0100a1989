package com.tortarel.womanhairstyle.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus of a touch, the mean point of the fingers that are down, and reports on each
 * move how far it went since the previous event. A finger that joins or leaves moves the focus
 * without a report, so the reported motion has no jump.
 */
public class MoveGestureDetector {

    public abstract static class SimpleOnMoveGestureListener {
        public abstract boolean onMove(MoveGestureDetector detector);
    }

    private final SimpleOnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private float mLastFocusX, mLastFocusY;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    /**
     * Call with every event of the touch. Only ACTION_MOVE reports; any other event just resets
     * the focus, so the next move is measured from it.
     */
    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The finger going up is still in its event, but no longer part of the focus.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // count is at least 1, because ACTION_POINTER_UP always has another finger still down.
        float focusX = sumX / count, focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            // Example: a focus at (100, 100) followed by one at (110, 95) gives a delta of (10,
            // -5).
            mFocusDelta.set(focusX - mLastFocusX, focusY - mLastFocusY);
            mListener.onMove(this);
        }
        mLastFocusX = focusX;
        mLastFocusY = focusY;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
