package my.com.pelviza.musicfreedom.event;

/**
 * Carries no count itself; receivers must read the current value elsewhere.
 */
public class NotificationEvent$OnUpdateNotificationCount {
    }
