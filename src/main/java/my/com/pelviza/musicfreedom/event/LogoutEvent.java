package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the logout event is a separate class sharing this prefix.
 */
public class LogoutEvent {
}
