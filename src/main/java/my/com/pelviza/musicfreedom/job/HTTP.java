/*
 * Header name constant the jobs use when setting request headers.
 */
package my.com.pelviza.musicfreedom.job;

public final class HTTP {
	public static final String CONTENT_TYPE = "Content-Type";
}
