package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import evie.server.StubServer;

import java.net.URI;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest
{
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StubServer.start(URI.create(ApiUrls.baseUrl).getPort());
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    ActivityController<FragmentActivity> open(NotesFragment notes)
    {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        notes.setNoteInfo("nn-320-1", 2, null);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, notes).commitNow();
        return controller;
    }

    /** The note the server holds for this device's registration, once its sync has arrived. */
    JSONObject served() throws Exception
    {
        String owner = AppConfig.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registrationId;
        for (int i = 0; i < 100 && server.data.getJSONObject("sync").optJSONObject(owner) == null
                || !server.data.getJSONObject("sync").getJSONObject(owner).has("nn-320-1"); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return server.data.getJSONObject("sync").getJSONObject(owner).getJSONObject("nn-320-1");
    }

    @Test
    public void noteIsSavedOnPauseSyncedAndShownAgain() throws Exception
    {
        NotesFragment notes = new NotesFragment();
        open(notes).pause();
        assertEquals(null, new SyncManager(notes.getContext()).findItemByKey("nn-320-1", 2));

        notes = new NotesFragment();
        ActivityController<FragmentActivity> controller = open(notes);
        notes.notesEdit.setText("Ask about the roadmap");
        controller.pause();
        SyncItem stored = new SyncManager(notes.getContext()).findItemByKey("nn-320-1", 2);
        assertEquals("Ask about the roadmap", stored.data);
        assertEquals("Ask about the roadmap", served().getString("data"));

        NotesFragment again = new NotesFragment();
        controller = open(again);
        assertEquals("Ask about the roadmap", again.notesEdit.getText().toString());
        int syncs = server.requests.size();
        controller.pause();
        assertEquals(syncs, server.requests.size());
        assertEquals(stored.clientUpdated, new SyncManager(notes.getContext()).findItemByKey("nn-320-1", 2).clientUpdated);
    }

    @Test
    public void shareSendsTheText() throws Exception
    {
        NotesFragment notes = new NotesFragment();
        FragmentActivity activity = open(notes).get();
        notes.notesEdit.setText("Slides at the venue desk");
        notes.getView().findViewById(au.com.dorrifen.westpacnext.R.id.notes_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Slides at the venue desk", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
