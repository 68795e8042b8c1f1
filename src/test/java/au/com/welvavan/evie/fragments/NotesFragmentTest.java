package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ServerTest;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest extends ServerTest
{
    ActivityController<Loader> controller;
    NotesFragment notes;

    /** Opens the session's notes from the home card's third item. */
    void open() throws Exception
    {
        controller = Robolectric.buildActivity(Loader.class).setup();
        View item = controller.get().findViewById(R.id.home_card).findViewById(R.id.item3);
        await(() -> !requests("api/session/status").isEmpty() && item.isEnabled());
        item.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        notes = (NotesFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    SyncItem stored()
    {
        return new SyncManager(context()).findItemByKey("nn-320-1", 2);
    }

    @Test
    public void noteIsSavedOnPauseSyncedAndShownAgain() throws Exception
    {
        open();
        controller.pause();
        assertNull(stored());

        open();
        notes.notesEdit.setText("Ask about the roadmap");
        controller.pause();
        SyncItem stored = stored();
        assertEquals("Ask about the roadmap", stored.data);
        String owner = au.com.welvavan.evie.Models.AppConfig.getInstance(context()).registrationId;
        JSONObject synced = server.data.getJSONObject("sync").getJSONObject(owner);
        await(() -> synced.has("nn-320-1"));
        assertEquals("Ask about the roadmap", synced.getJSONObject("nn-320-1").getString("data"));

        open();
        assertEquals("Ask about the roadmap", notes.notesEdit.getText().toString());
        int syncs = requests("api/sync").size();
        controller.pause();
        assertEquals(syncs, requests("api/sync").size());
        assertEquals(stored.clientUpdated, stored().clientUpdated);
    }

    @Test
    public void shareSendsTheText() throws Exception
    {
        open();
        notes.notesEdit.setText("Slides at the venue desk");
        notes.getView().findViewById(R.id.notes_share).performClick();
        Intent send = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Slides at the venue desk", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
