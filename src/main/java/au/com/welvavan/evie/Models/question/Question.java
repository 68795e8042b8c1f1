package au.com.welvavan.evie.Models.question;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * A question served for voting: its id, its text and its options, of which one is chosen.
 */
public class Question
{
    private final int id;
    private final String text;
    private final String[] options;
    private int chosen = -1;

    public Question(int id, String text, String[] options)
    {
        this.id = id;
        this.text = text;
        this.options = options;
    }

    public int getId()
    {
        return id;
    }

    public boolean hasAnswer()
    {
        return chosen >= 0;
    }

    /** The chosen option's text, or null before one is chosen. */
    public String getAnswer()
    {
        return hasAnswer() ? options[chosen] : null;
    }

    /**
     * Adds the question's text and a single-choice row per option, in the given colour, to the
     * container; tapping a row chooses its option.
     */
    public void show(Activity activity, LayoutInflater inflater, ViewGroup container, int color)
    {
        TextView title = new TextView(activity);
        title.setText(text);
        title.setTextSize(22);
        title.setTextColor(0xff2d2d2d);
        container.addView(title);

        final CheckedTextView[] rows = new CheckedTextView[options.length];
        for (int i = 0; i < options.length; i++)
        {
            final int index = i;
            rows[i] = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, container, false);
            rows[i].setText(options[i]);
            rows[i].setTextColor(color);
            rows[i].setCheckMarkTintList(ColorStateList.valueOf(color));
            rows[i].setOnClickListener(v ->
            {
                chosen = index;
                for (int j = 0; j < rows.length; j++)
                {
                    rows[j].setChecked(j == index);
                }
            });
            container.addView(rows[i]);
        }
    }
}
