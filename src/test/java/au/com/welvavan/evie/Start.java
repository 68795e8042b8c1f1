package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would (the README's start command, not part of the test run): the server
 * stand-in on 127.0.0.1:8080 and the Loader under Robolectric, opened with the system properties
 * TemplateId/ModuleId as a notification passes them; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends ServerTest
{
    @Test
    public void start() throws Exception
    {
        // Android makes the manifest's providers at start; Robolectric only on a lookup.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Loader.class);
        intent.putExtra("TemplateId", Integer.getInteger("TemplateId", 0));
        intent.putExtra("ModuleId", Integer.getInteger("ModuleId", 0));
        Loader loader = Robolectric.buildActivity(Loader.class, intent).setup().get();
        for (int i = 0; i < 20; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View page = loader.findViewById(au.com.dorrifen.westpacnext.R.id.page_container);
        print(page.getVisibility() == View.VISIBLE ? page : loader.findViewById(android.R.id.content));
    }

    /** One line per text; a control ("[its id]") or one of the app's own views on one line with its texts. */
    private static void print(View view)
    {
        if (!shown(view)) return;
        boolean control = view.hasOnClickListeners();
        if (control || view instanceof TextView || view.getClass().getName().startsWith("au.com") && !hasControls(view))
        {
            StringBuilder line = new StringBuilder(!control ? "" : view.getId() == View.NO_ID ? "[button]" : "[" + view.getResources().getResourceEntryName(view.getId()) + "]");
            texts(view, line);
            if (line.length() > 0) System.out.println(line.toString().trim());
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static boolean shown(View view)
    {
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0 && view.getScaleY() > 0 && view.getHeight() > 0;
    }

    private static boolean hasControls(View view)
    {
        if (view.hasOnClickListeners()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (hasControls(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static void texts(View view, StringBuilder line)
    {
        if (!shown(view)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" ").append(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), line);
    }
}
