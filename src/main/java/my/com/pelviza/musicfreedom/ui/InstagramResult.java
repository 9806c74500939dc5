/*
 * Top-level response holding the posts, the status meta and the page cursors.
 */
package my.com.pelviza.musicfreedom.ui;

import java.util.List;

class InstagramResult {
    List<InstagramPost> data;
    InstagramMeta meta;
    InstagramPagination pagination;
}
