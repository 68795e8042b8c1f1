/*
 * Send button handler for the message dialog: reads the EditText's text at press time and passes
 * it to sendMessage, which escapes it for the page script.
 */
package au.com.welvavan.evie.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

class MessageSendClickListener implements DialogInterface.OnClickListener {
    final MappingMessageFragment fragment;
    final EditText input;

    MessageSendClickListener(MappingMessageFragment fragment, EditText input)
    {
        this.fragment=fragment;
        this.input=input;
    }

    public void onClick(DialogInterface dialog, int which) {

        fragment.sendMessage(input.getText().toString());
    }
}
