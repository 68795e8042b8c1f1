package au.com.welvavan.evie.Models.Maps;

/**
 * One content item, named by its module id and its template; the callers know the pair under
 * several names.
 */
public class AgendaSession
{
    private final int id;
    private final int type;

    public AgendaSession(int id, int type)
    {
        this.id = id;
        this.type = type;
    }

    public int getId()
    {
        return id;
    }

    public int getItemId()
    {
        return id;
    }

    public int getMapId()
    {
        return id;
    }

    public int getPageId()
    {
        return id;
    }

    public int getType()
    {
        return type;
    }

    public int getTypeId()
    {
        return type;
    }

    public int getMapType()
    {
        return type;
    }

    public int getPageType()
    {
        return type;
    }
}
