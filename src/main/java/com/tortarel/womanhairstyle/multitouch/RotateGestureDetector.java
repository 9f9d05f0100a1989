package com.tortarel.womanhairstyle.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers that are down and reports on each move how far
 * it turned since the previous event. A finger that joins or leaves sets a new line without a
 * report.
 */
public class RotateGestureDetector {

    public abstract static class SimpleOnRotateGestureListener {
        public abstract boolean onRotate(RotateGestureDetector detector);
    }

    private final SimpleOnRotateGestureListener mListener;
    private boolean mHasLine = false;
    private float mLastAngle, mRotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The finger going up is still in its event, but no longer part of the line.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int fingers = event.getPointerCount() - (leaving < 0 ? 0 : 1);
        // Fewer than two fingers, or the end of the touch, drops the line, so a later pair starts
        // fresh without a report.
        if (fingers < 2 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHasLine = false;
            return;
        }
        // Skip the leaving finger: leaving 0 uses fingers 1 and 2, and leaving 1 uses 0 and 2.
        // With a finger leaving there are at least three, so index 2 exists.
        int first = leaving == 0 ? 1 : 0;
        int second = leaving == 0 || leaving == 1 ? 2 : 1;
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
        if (action == MotionEvent.ACTION_MOVE && mHasLine) {
            // Screen angles grow clockwise; the delta is the last angle less this one, taken the
            // short way round, so a clockwise turn gives a negative delta.
            mRotationDegreesDelta = ((mLastAngle - angle) % 360 + 540) % 360 - 180;
            // Example: last 10, now 350 gives (-340 + 540) % 360 - 180 = 20; last 0, now 10 gives
            // -10. The result lies in [-180, 180).
            mListener.onRotate(this);
        }
        mLastAngle = angle;
        mHasLine = true;
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}
