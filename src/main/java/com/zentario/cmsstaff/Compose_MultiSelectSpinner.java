/*
 * Adds nothing to MultiSelectionSpinner; it only forwards both view constructors, so the picker
 * can be inflated from layout XML under its own name.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.util.AttributeSet;

/** The recipient picker of the compose screen: a MultiSelectionSpinner. */
public class Compose_MultiSelectSpinner extends MultiSelectionSpinner {

    public Compose_MultiSelectSpinner(Context context) {
        super(context);
    }

    public Compose_MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
