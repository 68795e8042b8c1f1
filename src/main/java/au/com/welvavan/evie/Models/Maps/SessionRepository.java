package au.com.welvavan.evie.Models.Maps;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content items of content.json, as AgendaSessions, in file order.
 */
public class SessionRepository
{
    /**
     * Every item of the template; a module other than 0 keeps only that item.
     */
    public static List<AgendaSession> getItems(Context context, int module, int template)
    {
        List<AgendaSession> found = new ArrayList<AgendaSession>();
        JSONArray items = AppConfig.getInstance(context).items;
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject item = items.optJSONObject(i);
            if (item.optInt("template") == template && (module == 0 || item.optInt("module") == module))
            {
                found.add(new AgendaSession(item.optInt("module"), template));
            }
        }
        return found;
    }

    public static List<AgendaSession> loadByTemplate(Context context, int template)
    {
        return getItems(context, 0, template);
    }

    /**
     * The items of childTemplate whose parent is (template, module).
     */
    public static List<AgendaSession> getChildren(Context context, int template, int module, int childTemplate)
    {
        List<AgendaSession> children = new ArrayList<AgendaSession>();
        for (AgendaSession item : loadByTemplate(context, childTemplate))
        {
            AgendaSession parent = findSession(context, childTemplate, item.getId());
            if (parent.getType() == template && parent.getId() == module)
            {
                children.add(item);
            }
        }
        return children;
    }

    public static List<AgendaSession> getLinkedItems(Context context, int template, int module, int childTemplate)
    {
        return getChildren(context, template, module, childTemplate);
    }

    /**
     * The parent of (template, module); (0, 0) when it has none.
     */
    public static AgendaSession findSession(Context context, int template, int module)
    {
        JSONObject item = AppConfig.getInstance(context).findItem(template, module);
        JSONArray parent = item == null ? null : item.optJSONArray("parent");
        return parent == null ? new AgendaSession(0, 0) : new AgendaSession(parent.optInt(1), parent.optInt(0));
    }
}
