/*
 * Stores and reads string data as files in the app's private files directory, one file per
 * caller-given name. Each method URL-encodes the name as UTF-8 and passes it through
 * Md5FileNameGenerator.generate to get the file name, so read, getCacheDate and write all resolve
 * the same name to the same file. Errors are printed and swallowed, not thrown.
 */
package my.com.pelviza.musicfreedom.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AgmoCache {

    /**
     * Returns the file's contents, or null when the file does not exist or reading throws.
     */
    public static String read(Context context, String filename) {
        String jsonstring = null;
        try {
            String GIVEN_FILENAME = URLEncoder.encode(filename, "UTF-8");

            File file = new File(context.getFilesDir(), Md5FileNameGenerator.generate(GIVEN_FILENAME));
            if (file.exists()) {
                jsonstring = StorageUtil.readFile(file);
                return jsonstring;

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonstring;

    }

    /**
     * Returns File.lastModified for the file, or null when there is no file.
     */
    public static Long getCacheDate(Context context, String filename){
        try {
            String GIVEN_FILENAME = URLEncoder.encode(filename, "UTF-8");
            File file = new File(context.getFilesDir(), Md5FileNameGenerator.generate(GIVEN_FILENAME));
            if (file.exists()) {
                return file.lastModified();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any existing file is deleted first, then StorageUtil.writeFile writes jsonData under the
     * same name.
     */
    public static void write(Context context, String filename, String jsonData) {
        try {
            String GIVEN_FILENAME = URLEncoder.encode(filename, "UTF-8");
            File file = new File(context.getFilesDir(), Md5FileNameGenerator.generate(GIVEN_FILENAME));
            if (file.exists()) {
                file.delete();
            }
            StorageUtil.writeFile(file, jsonData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
