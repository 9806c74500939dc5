package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the banner events are separate classes sharing this prefix.
 */
public class BannerEvent {
}
