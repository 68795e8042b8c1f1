package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ServerTest;

import eventserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoteFragmentTest extends ServerTest
{
    VoteFragment vote;

    private String ownProfileId;

    /** The content's settings outlive the test class: the attendee is given back. */
    @After
    public void restoreProfile()
    {
        if (ownProfileId != null) AppConfig.getInstance(context()).profileId = ownProfileId;
    }

    /**
     * Opens the vote as the given profile from the home card, through the card's item or its bottom
     * section once the server reports the open poll.
     */
    void open(String profileId, int cardView) throws Exception
    {
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        ownProfileId = AppConfig.getInstance(loader).profileId;
        AppConfig.getInstance(loader).profileId = profileId;
        View view = loader.findViewById(R.id.home_card).findViewById(cardView);
        run(() -> !requests("api/session/status").isEmpty() && view.isEnabled());
        view.performClick();
        run(() -> loader.getSupportFragmentManager().findFragmentById(R.id.page_container) instanceof VoteFragment);
        vote = (VoteFragment) loader.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    /** Taps the view and runs the looper and the animations until the vote takes taps again. */
    void tap(View view) throws Exception
    {
        view.performClick();
        run(() -> !vote.loading && !vote.transitioning);
    }

    static void run(BooleanSupplier done) throws Exception
    {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    String message()
    {
        return ((TextView) vote.messageSwitcher.getCurrentView()).getText().toString();
    }

    String text(int id)
    {
        return AppConfig.getInstance(vote.getActivity()).getString(id);
    }

    @Test
    public void answersEveryOpenQuestion() throws Exception
    {
        server.data.getJSONObject("sessions").getJSONObject("1").getJSONArray("polls").getJSONObject(1).put("state", "open");
        open("voter-1", R.id.bottom_section);
        assertEquals(text(3008), message());
        tap(vote.continueButton);
        assertEquals(1, vote.state);
        assertEquals(1f, vote.scrollView.getAlpha(), 0.01f);
        // the question's text, then its options in the accent colour
        TextView option = (TextView) vote.contentLayout.getChildAt(2);
        assertEquals("Panel", option.getText().toString());
        assertEquals(AppConfig.getInstance(vote.getActivity()).getColor(11), option.getCurrentTextColor());
        option.performClick();
        tap(vote.continueButton);
        assertEquals(text(3003), message());
        assertEquals("Panel", server.data.getJSONObject("votes").getJSONObject("1/voter-1").getJSONObject("answers").getString("11"));

        tap(vote.continueButton);
        vote.contentLayout.getChildAt(1).performClick();
        tap(vote.continueButton);
        assertEquals(text(3010), message());
        tap(vote.continueButton);
        assertEquals(0, vote.state);
        assertEquals(text(3010), message());
    }

    @Test
    public void continueWithoutAnswerThenSkip() throws Exception
    {
        open("voter-2", R.id.item1);
        tap(vote.continueButton);
        tap(vote.continueButton);
        assertEquals(text(3001), message());
        assertEquals(2, vote.state);
        tap(vote.continueButton);
        assertEquals(1, vote.state);
        assertEquals(1f, vote.scrollView.getAlpha(), 0.01f);
        tap(vote.skipButton);
        assertEquals(text(3002), message());
        assertEquals(0f, vote.scrollView.getAlpha(), 0.01f);
    }

    @Test
    public void unreadableQuestionIsNotShown() throws Exception
    {
        JSONObject poll = server.data.getJSONObject("sessions").getJSONObject("1").getJSONArray("polls").getJSONObject(0);
        Object options = poll.remove("options");
        try
        {
            open("voter-4", R.id.item1);
            tap(vote.continueButton);
        }
        finally
        {
            poll.put("options", options);
        }
        assertEquals(0, vote.state);
        assertEquals(text(3007), message());
        tap(vote.continueButton);
        assertEquals(1, vote.state);
    }

    @Test
    public void noServerAnswerShowsError() throws Exception
    {
        open("voter-3", R.id.item1);
        server.stop();
        tap(vote.continueButton);
        server = StubServer.start(StubServer.PORT);
        assertEquals(text(3007), message());
    }
}
