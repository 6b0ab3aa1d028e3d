/*
 * Measures the grid with a nearly unbounded AT_MOST height so every row is laid out, then stores
 * that height in its layout params so the parent gives it full height.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A GridView as tall as all its rows, for use inside a ScrollView. */
public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, so the size
        // must fit in the lower 30.
        int fullHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeight);
        getLayoutParams().height = getMeasuredHeight();
    }
}
