/*
 * One post with its id, link, caption, author and images, filled from JSON.
 */
package my.com.pelviza.musicfreedom.ui;

class InstagramPost {
    String id;
    String link;
    InstagramCaption caption;
    InstagramUser user;
    InstagramImages images;
}
