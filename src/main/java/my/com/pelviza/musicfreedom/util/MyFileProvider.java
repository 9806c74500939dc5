package my.com.pelviza.musicfreedom.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider, declared in the manifest under the authority
 * my.com.pelviza.musicfreedom.fileprovider, so shared images go out as content URIs.
 */
public class MyFileProvider extends FileProvider {

    /**
     * Throws IllegalArgumentException when the file lies outside the configured paths.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
