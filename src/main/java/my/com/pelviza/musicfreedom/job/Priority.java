/*
 * Priority values for job Params; every job here uses HIGH.
 */
package my.com.pelviza.musicfreedom.job;

public class Priority {
    public static int LOW = 0;
    public static int MID = 500;
    public static int HIGH = 1000;
}
