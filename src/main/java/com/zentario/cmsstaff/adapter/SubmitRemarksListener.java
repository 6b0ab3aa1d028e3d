/*
 * Checks the remarks text and, when there is any, sends it together with the school id and the
 * item's submission id through HomeWorkAdapter.submitRemarks.
 */
package com.zentario.cmsstaff.adapter;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.driver.api.ApiEndpoints;

import org.json.JSONObject;

class SubmitRemarksListener implements View.OnClickListener {
    final RemarksDialogListener remarksListener;
    final EditText remarksInput;
    SubmitRemarksListener(RemarksDialogListener remarksListener, EditText remarksInput) {
        this.remarksListener = remarksListener;
        this.remarksInput = remarksInput;
    }

    @Override
    public void onClick(View view) {

        // Only an exactly empty string is rejected with an inline error; text made only of spaces
        // is sent.
        if(this.remarksInput.getText().toString().equals("")) {
            this.remarksInput.setError("Please add Remarks");
        }
        else{
            try {
                JSONObject data = new JSONObject();
                data.put("school_id", this.remarksListener.adapter.schoolId);
                data.put("comments", this.remarksInput.getText().toString());
                // The position comes from the dialog listener made at bind time, so it picks the
                // item that row showed then.
                data.put("homework_submission_id", this.remarksListener.adapter.items.get(this.remarksListener.position).getSubmissionId());
                Log.e("AssignmentRemarksJson", data.toString());
                String url = this.remarksListener.adapter.context.getString(R.string.Link) + ApiEndpoints.addHomeworkSubmissionComments;
                // The dialog stays open while the request runs; the adapter's callback handles the
                // toast and the move to the next screen.
                remarksListener.adapter.submitRemarks(data, url);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
