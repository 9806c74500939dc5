package my.com.pelviza.musicfreedom.event;

/**
 * Holds no members; the gallery events are separate classes sharing this prefix.
 */
public class GalleryEvent {
}
