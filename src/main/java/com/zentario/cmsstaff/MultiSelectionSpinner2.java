/*
 * Adds nothing to MultiSelectionSpinner; it only forwards both view constructors, so the picker
 * can be inflated from layout XML under its own name.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.util.AttributeSet;

/** The class picker of the upload screens: a MultiSelectionSpinner. */
public class MultiSelectionSpinner2 extends MultiSelectionSpinner {

    public MultiSelectionSpinner2(Context context) {
        super(context);
    }

    public MultiSelectionSpinner2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
