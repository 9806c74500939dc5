package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; these events are separate classes sharing this prefix.
 */
public class RoiEvent {
}
