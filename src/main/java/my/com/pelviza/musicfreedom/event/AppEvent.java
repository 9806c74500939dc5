package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the related events are separate classes named with this prefix.
 */
public class AppEvent {
}
