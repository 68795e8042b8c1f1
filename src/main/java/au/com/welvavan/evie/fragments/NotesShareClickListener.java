package au.com.welvavan.evie.fragments;

import android.content.Intent;
import android.view.View;

/**
 * Shares the note's text with an app the user picks.
 */
class NotesShareClickListener implements View.OnClickListener
{
    final NotesFragment fragment;

    NotesShareClickListener(NotesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, fragment.notesEdit.getText().toString());
        fragment.startActivity(Intent.createChooser(intent, null));
    }
}
