/*
 * Opens a dialog for entering remarks on one homework item, prefilled with the item's existing
 * comments. The cancel button only closes it, and the complete button gets a
 * SubmitRemarksListener, which reads the adapter and position held here to build the request.
 */
package com.zentario.cmsstaff.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentario.cmsstaff.R;

class RemarksDialogListener implements View.OnClickListener {

    final HomeWorkAdapter adapter;
    final int position;
    RemarksDialogListener(HomeWorkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        final Dialog AssignmentsRemarksdialog = new Dialog(this.adapter.context);
        AssignmentsRemarksdialog.setContentView(R.layout.custom_homework);
        // Back presses and taps outside do not close it; only the cancel button does.
        AssignmentsRemarksdialog.setCancelable(false);

        Button cancel = AssignmentsRemarksdialog.findViewById(R.id.cancel);
        Button complete = AssignmentsRemarksdialog.findViewById(R.id.complete);
        EditText comments = AssignmentsRemarksdialog.findViewById(R.id.comments);
        comments.setText(this.adapter.items.get(this.position).getComments());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssignmentsRemarksdialog.dismiss();
            }
        });

        complete.setOnClickListener(new SubmitRemarksListener(this, comments));
        AssignmentsRemarksdialog.show();

    }

}
