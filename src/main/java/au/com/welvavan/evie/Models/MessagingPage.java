package au.com.welvavan.evie.Models;

/**
 * A page of the event's messaging (a conversation).
 */
public interface MessagingPage
{
}
