/*
 * Holds the text of one post caption, filled from parsed JSON.
 */
package my.com.pelviza.musicfreedom.ui;

class InstagramCaption {
    String text;
}
