package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the partner events are separate classes sharing this prefix.
 */
public class PartnerEvent {
}
