package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the ticket events are separate classes sharing this prefix.
 */
public class TicketEvent {
}
