package my.com.pelviza.musicfreedom.event;

/**
 * Groups the logout event as a static nested class.
 */
public class LogoutEvent {
    /**
     * Carries no data, so only the arrival of this type matters.
     */
    public static class OnLogout {
    }
}
