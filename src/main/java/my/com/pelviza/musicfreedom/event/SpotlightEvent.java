package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the spotlight events are separate classes sharing this prefix.
 */
public class SpotlightEvent {
}
