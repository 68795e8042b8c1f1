/*
 * Edits one synced note. setNoteInfo supplies the key, type and title before the view is created.
 * onCreateView looks up an existing SyncItem and fills the lined editor, and onPause writes
 * changes back through saveNote. An existing note is restamped and synced only when its text
 * changed, and a missing note is enqueued only when the text is non-empty.
 */
package au.com.welvavan.evie.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.LinedEditText;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.dorrifen.westpacnext.R;

import org.json.JSONObject;

public class NotesFragment extends Fragment {
    private String noteTitle;
    private SyncItem note;
    private String noteKey;
    private int noteType;
    LinedEditText notesEdit;
    private TextView headingView;
    /**
     * Text as loaded, compared on save to detect edits; it stays empty when no note exists or its
     * JSON can't be read.
     */
    private String noteText = "";

    /**
     * Must run before onCreateView, which uses the key and type to find the note.
     */
    public void setNoteInfo(String noteKey, int noteType, String title) {
        this.noteKey = noteKey;
        this.noteType = noteType;
        this.noteTitle = title;
    }

    /**
     * Any exception during saving, such as a missing editor view, is swallowed.
     */
    private void saveNote() {
        try {
            String noteText = notesEdit.getText().toString();
            if (note != null) {
                // Unchanged text skips the write, so pausing without edits neither restamps nor
                // resyncs the note.
                if (!this.noteText.equals(noteText)) {
                    note.data = buildNoteContent(noteText);
                    note.stampNow();
                    SyncManager.saveAndSync(getContext(), note, true);
                }
            } else {
                // An empty editor creates no new note.
                if (!TextUtils.isEmpty(noteText)) {
                    SyncManager.enqueue(getContext(), noteKey, noteType, buildNoteContent(noteText));
                }
            }
        } catch (Exception ex) {
            // a failed save is ignored
        }
    }

    /**
     * Any type except 2 is wrapped as JSON; for example, an empty title and the text hi give
     * {"title":"New Note","notes":"hi"}, while type 2 returns hi as it is.
     */
    private String buildNoteContent(String noteText) {
        String content = noteText;
        if (noteType != 2) {
            JSONObject json = new JSONObject();
            try {
                json.put("title", TextUtils.isEmpty(noteTitle) ? "New Note" : noteTitle);
                json.put("notes", noteText);
                content = json.toString();
            } catch (Exception ex) {
                // fall back to the plain text
            }
        }

        return content;
    }

    public NotesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Saving before super.onPause stores edits each time the fragment pauses.
        saveNote();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.notes_main, null, false);

        notesEdit = (LinedEditText) rootView.findViewById(R.id.notes_edittext);
        SyncManager syncManager = new SyncManager(getContext());
        // A null result means no note exists yet, so saveNote will enqueue a new one.
        note = syncManager.findItemByKey(noteKey, noteType);
        if (note != null) {
            // Types 3 and 7 store JSON whose notes field is shown; any other type shows the raw
            // data.
            if (note.type == 3 || note.type == 7) {
                try {
                    JSONObject data = new JSONObject(note.data);
                    noteText = data.getString("notes");
                } catch (Exception ex) {
                    // keep the empty text when the data is not valid JSON
                }
            } else {
                noteText = note.data;
            }
            notesEdit.setText(noteText);
        }

        ImageView shareButton = (ImageView) rootView.findViewById(R.id.notes_share);
        shareButton.setOnClickListener(new NotesShareClickListener(this));

        View notesBar = rootView.findViewById(R.id.notes_details);
        if (DeviceUtils.hasTranslucentStatusBar()) {
            int padding = DeviceUtils.dpToPx(8,getActivity());
            notesBar.setPadding(0, DeviceUtils.getStatusBarHeight(getActivity())+padding,0,padding);
        }
        notesBar.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));

        headingView = (TextView) rootView.findViewById(R.id.notes_heading);
        // The heading defaults to the configured notes string and is replaced by the note title
        // when one was given.
        headingView.setText(AppConfig.getInstance(getContext()).getString(AppLog.NOTES_HEADING));
        if (!TextUtils.isEmpty(noteTitle)) {
            headingView.setText(noteTitle);
        }
        headingView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        return rootView;
    }

}
