/*
 * Holds one image URL of a post, filled from parsed JSON.
 */
package my.com.pelviza.musicfreedom.ui;

class InstagramImage {
    String url;
}
