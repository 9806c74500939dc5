/*
 * Holds a response's status code and optional error message, read after each load.
 */
package my.com.pelviza.musicfreedom.ui;

class InstagramMeta {
    int code;
    String error_message;
}
