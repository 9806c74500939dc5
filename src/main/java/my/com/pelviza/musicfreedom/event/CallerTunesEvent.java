package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the caller tune events are separate classes sharing this prefix.
 */
public class CallerTunesEvent {
}
