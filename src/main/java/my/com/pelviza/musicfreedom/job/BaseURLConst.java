/*
 * Holds the server base URL as a single public string constant.
 */
package my.com.pelviza.musicfreedom.job;

public class BaseURLConst {
	public static final String SERVER_URL = "https://api.example";

}
