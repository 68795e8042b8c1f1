package au.com.welvavan.evie.Models.feed;

import java.util.ArrayList;

/**
 * One thread of the feed: the comments on a content item (template, module), or on a status post
 * when the template is 0 (its first comment is the post itself).
 */
public class FeedThread
{
    public int referenceModuleId;
    public int referenceTemplateId;
    /** All comments of the thread; comments holds the ones the server sent. */
    public int totalComments;
    public final ArrayList<FeedComment> comments = new ArrayList<FeedComment>();
}
