/*
 * Keeps one selection flag in a static field, so every instance and every caller reads and writes
 * the same value.
 */
package com.zentario.cmsstaff;

import com.zentario.cmsstaff.model.TimeSlot;

public class SelectionState extends TimeSlot {
    private static boolean selected;

    public static boolean getSelected() {
        return selected;
    }

    public static void setSelected(boolean selected) {
        SelectionState.selected = selected;
    }
}
