/*
 * Status code constant the jobs compare replies against to detect success.
 */
package my.com.pelviza.musicfreedom.job;

public interface HttpStatus {
	public static final int SC_OK = 200;
}
