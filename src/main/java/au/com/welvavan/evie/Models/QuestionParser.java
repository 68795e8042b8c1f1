package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.question.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a question as the server sends it: {"id", "question", "options": [text, ...]}.
 */
public class QuestionParser
{
    /** The question, or null when a field is missing. */
    public static Question parse(JSONObject json)
    {
        try
        {
            JSONArray list = json.getJSONArray("options");
            String[] options = new String[list.length()];
            for (int i = 0; i < options.length; i++)
            {
                options[i] = list.getString(i);
            }
            return new Question(json.getInt("id"), json.getString("question"), options);
        }
        catch (JSONException e)
        {
            AppLog.logError(e.getMessage());
            return null;
        }
    }
}
