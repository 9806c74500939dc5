/*
 * Starts the app through its launcher intent, then follows the chain of activities each screen
 * starts, up to ten. For each screen it waits until the screen has been up at least three seconds
 * and its images have finished loading. It also waits until the screen is finishing or the job
 * manager has no jobs left. It then idles two more seconds and draws the decor view into a PNG
 * under target/screens/. Finally it prints every visible non-empty text before moving on to the
 * next started intent.
 */
package my.com.pelviza.musicfreedom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, against the replacement server, and follows each screen it
 * starts: a picture of each goes to target/screens/, its texts to the output. Not a test of its
 * own (no *Test name): run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The launch intent for the app's own package, the same one the launcher would use.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The loop ends after ten screens or when a screen starts no further activity.
        for (int n = 1; next != null && n <= 10; n++) {
            Activity screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            View root = screen.getWindow().getDecorView();
            // Wall-clock deadline: a screen counts as settled only after three real seconds, even
            // if it is idle earlier.
            long quiet = System.currentTimeMillis() + 3000;
            // Until its jobs have answered, the splash has handed over and its images are shown.
            idleUntil(() -> System.currentTimeMillis() > quiet && !loading(root)
                    && (screen.isFinishing() || MyApplication.getInstance().getJobManager().count() == 0));
            // Two more seconds of looper time let pending animations and posts run before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // Numbered by order of appearance, e.g. "1-" followed by the activity's simple class
            // name.
            String name = n + "-" + screen.getClass().getSimpleName();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + name + " (target/screens/" + name + ".png)");
            printTexts(root);
            // Null when the screen started nothing, which ends the loop.
            next = nextStartedActivity();
        }
    }

    /**
     * Walks the tree depth-first and is true as soon as any ImageView still has a load pending in
     * the image loader.
     */
    private static boolean loading(View v) {
        if (v instanceof ImageView && ImageLoader.getInstance().getLoadingUriForView((ImageView) v) != null) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (loading(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * Prints visible, non-empty texts in depth-first tree order, indented under the screen's
     * header line.
     */
    private static void printTexts(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
            System.out.println("   " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
