/*
 * Holds the time text view of one list row and toggles its highlight on click. The highlight state
 * is written to the static flag in SelectionState, so every holder reads and overwrites the same
 * single value. After each click the listener is told of the change, and it gets the holder's
 * selectionState field.
 */
package com.zentario.cmsstaff;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TimeViewHolder extends RecyclerView.ViewHolder {
    TextView timeView;
    SelectionState selectionState;
    SelectionListener listener;


    public TimeViewHolder(View itemView, SelectionListener selectionListener) {
        super(itemView);

        listener = selectionListener;

        timeView = itemView.findViewById(R.id.tv_time);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getSelected is static, so this reads the flag left by whichever holder was
                // clicked last, not a per-row value.
                boolean isSelected = selectionState.getSelected();

                // Clear the highlight when a selection exists and this item has view type 2
                if(isSelected && getItemViewType() == 2)
                    setHighlighted(false);
                else
                    setHighlighted(true);

                listener.onSelectionChanged(selectionState);

            }
        });

    }

    // Change the color if it was selected and vice versa
    public void setHighlighted(boolean inColor) {
        // Light gray marks the row as selected; a null background removes the highlight. The
        // shared flag is then set to match, so the last call from any holder wins.
        if(inColor) {
            timeView.setBackgroundColor(Color.LTGRAY);
        } else {
            timeView.setBackground(null);
        }

        SelectionState.setSelected(inColor);
    }

    public interface SelectionListener {
        void onSelectionChanged(SelectionState selectionState);
    }
}
