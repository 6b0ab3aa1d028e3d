/*
 * Shows a non-cancelable confirmation dialog when a row's delete button is tapped. Delete hands
 * this listener, with its adapter and bound position, to ConfirmDeleteListener; Cancel only closes
 * the dialog.
 */
package com.zentario.cmsstaff.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DigitalContentAdapter2 adapter;
    /**
     * Row index at bind time, read only once Delete is confirmed.
     */
    final int position;

    DeleteClickListener(DigitalContentAdapter2 adapter, int pos) {
        this.adapter=adapter;
        position = pos;
    }

    @Override
    public void onClick(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Do you want to Delete this Digital Content ?")
                .setCancelable(false)
                .setPositiveButton("Delete",new ConfirmDeleteListener(this))
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
