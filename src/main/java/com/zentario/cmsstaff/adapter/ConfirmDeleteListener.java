/*
 * Handles the dialog's Delete button: takes the id of the item at the captured position in the
 * adapter's shown list and has the adapter delete it.
 */
package com.zentario.cmsstaff.adapter;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            final int digital_content_id = listener.adapter.items.get(listener.position).getId();
            listener.adapter.deleteContent(digital_content_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
