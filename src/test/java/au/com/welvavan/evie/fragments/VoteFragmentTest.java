package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.AppConfig;
import evie.server.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoteFragmentTest
{
    static StubServer server;
    VoteFragment vote;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StubServer.start(java.net.URI.create(au.com.welvavan.evie.Models.ApiUrls.baseUrl).getPort());
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /** Opens the vote as the given profile (its requests carry that profileId). */
    void open(String profileId)
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppConfig.getInstance(activity).profileId = profileId;
        vote = new VoteFragment();
        vote.setSession("1", "Live session");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vote).commitNow();
    }

    /** Taps the view and runs the looper (and the animations) until the fragment is idle again. */
    void tap(android.view.View view) throws Exception
    {
        view.performClick();
        await(() -> !vote.loading && !vote.transitioning);
    }

    static void await(BooleanSupplier done) throws Exception
    {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(true, done.getAsBoolean());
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
        open("voter-1");
        server.data.getJSONObject("sessions").getJSONObject("1").getJSONArray("polls").getJSONObject(1).put("state", "open");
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
        open("voter-2");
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
    public void noServerAnswerShowsError() throws Exception
    {
        open("voter-3");
        AppConfig.isOnline = false;
        tap(vote.continueButton);
        AppConfig.isOnline = true;
        assertEquals(text(3007), message());
    }
}
