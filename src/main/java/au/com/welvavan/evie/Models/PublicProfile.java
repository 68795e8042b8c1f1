package au.com.welvavan.evie.Models;

/**
 * One entry of the server's public profile list.
 */
public class PublicProfile
{
    public String lineOne;
    public String lineTwo;
    public String lineThree;
    public String publicProfileId;
    public String image;
    public boolean me;
}
