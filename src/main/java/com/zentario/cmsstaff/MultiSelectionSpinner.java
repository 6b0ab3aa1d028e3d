/*
 * Keeps labels and their checked flags in two arrays of equal length, indexed alike. setItems
 * resets both; setSelection and the dialog callback change only the flags. Every change calls
 * refresh, which makes the joined text of the checked labels the adapter's single row, so the
 * spinner always displays the current choice.
 */
package com.zentario.cmsstaff;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * A spinner whose tap opens a dialog of checkable items. It shows the checked items joined by
 * ", " as its one row, and getSelectedItemsAsString gives that same text.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private String[] items = new String[0];
    /**
     * Always as long as items, so an index valid for one is valid for the other.
     */
    private boolean[] selected = new boolean[0];
    private final ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the tapped row's index in items, the same array the dialog in performClick was
        // built from.
        selected[which] = isChecked;
        refresh();
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // True reports the click as handled; the dialog takes the place of the spinner's own
        // popup, since super.performClick is not called.
        return true;
    }

    /** Replaces the items; none is checked. */
    public void setItems(List<String> names) {
        items = names.toArray(new String[0]);
        selected = new boolean[items.length];
        refresh();
    }

    /** Checks exactly the items named. */
    public void setSelection(List<String> names) {
        for (int i = 0; i < items.length; i++) {
            // Names not among the items are ignored, and a label that appears twice among the
            // items is checked in both places.
            selected[i] = names.contains(items[i]);
        }
        refresh();
    }

    public String getSelectedItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(items[i]);
            }
        }
        // For example, items A, B, C with A and C checked give "A, C"; with none checked, the
        // result is an empty string.
        return sb.toString();
    }

    private void refresh() {
        adapter.clear();
        adapter.add(getSelectedItemsAsString());
    }
}
