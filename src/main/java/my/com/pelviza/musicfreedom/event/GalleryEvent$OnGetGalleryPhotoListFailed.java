package my.com.pelviza.musicfreedom.event;

/**
 * Carries no data, so only the arrival of this type matters.
 */
public class GalleryEvent$OnGetGalleryPhotoListFailed {
    }
