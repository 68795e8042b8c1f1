package au.com.welvavan.evie.Models;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import eventserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app's jobs against the server stand-in on 127.0.0.1:8080.
 */
public abstract class ServerTest
{
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    protected static Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The requests the server has had for path. */
    protected static List<StubServer.Request> requests(String path)
    {
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request request : server.requests)
            if (request.path.equals(path))
                found.add(request);
        return found;
    }
}
