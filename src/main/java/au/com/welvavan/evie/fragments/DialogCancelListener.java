/*
 * Dismisses the message dialog by cancelling it when its negative button is pressed.
 */
package au.com.welvavan.evie.fragments;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MappingMessageFragment fragment;

    DialogCancelListener(MappingMessageFragment fragment)
    {
        this.fragment=fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
