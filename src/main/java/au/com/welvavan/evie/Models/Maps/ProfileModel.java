package au.com.welvavan.evie.Models.Maps;

/**
 * A profile page, by template and module, and whether its badge has been scanned.
 */
public class ProfileModel
{
    public int templateId;
    public int moduleId;
    public boolean scanned;
}
