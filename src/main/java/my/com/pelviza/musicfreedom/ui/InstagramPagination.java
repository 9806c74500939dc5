/*
 * Holds the tag cursors a response gives for older and newer pages.
 */
package my.com.pelviza.musicfreedom.ui;

class InstagramPagination {
    String next_max_tag_id;
    String min_tag_id;
}
