package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the notification events are separate classes sharing this prefix.
 */
public class NotificationEvent {
}
