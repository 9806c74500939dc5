/*
 * Reads a whole file into a String and writes a String to a file, replacing any existing content;
 * both directions use the platform default charset, so text written here reads back the same.
 */
package my.com.pelviza.musicfreedom.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StorageUtil {

	public static String readFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes);
		} finally {
			f.close();
		}
	}

	public static void writeFile(File file, String json) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(json.getBytes());
		} finally {
			out.close();
		}
	}

}
