package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the login events are separate classes sharing this prefix.
 */
public class LoginEvent {
}
