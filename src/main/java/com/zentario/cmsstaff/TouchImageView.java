/*
 * Adds pinch zoom to an image view: every touch goes to a ScaleGestureDetector, and its onScale
 * clamps the running scale and applies only the step from the old to the new scale to a kept
 * Matrix. The first zoom step swaps the view's own scale type for MATRIX. Returning to exactly 1x
 * restores the saved type. fitType doubles as the zoomed flag, where null means the normal fit is
 * showing.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView the user zooms with two fingers (1x to 4x, about the pinch point). */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleType fitType;
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                // The matrix gets the relative step. For example, scale 3.5 and a gesture factor
                // of 2 clamp to 4, so the matrix is scaled by 4/3.5, about 1.14.
                float factor = next / scale;
                scale = next;
                if (fitType == null) {
                    // start from the matrix the view's own scale type gives
                    fitType = getScaleType();
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                if (scale == 1f) {
                    setScaleType(fitType);
                    fitType = null;
                } else {
                    matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture's events.
        return true;
    }
}
