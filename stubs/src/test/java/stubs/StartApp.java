/*
 * The README's start command: runs the app as Android would, under Robolectric, the Android host
 * here. It does the host's part (AndroidHost), launches the manifest's launcher activity, lets the
 * MultiG stand-in send the notifications listed in the file named by -Dframes (one a line, in
 * hex), then prints the texts on screen and writes a screenshot of the window to
 * target/screen.png. The normal test run leaves it out.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidHost.prepare();
        MultiGDevice multiG = new MultiGDevice();

        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        multiG.advertise();
        idle();
        multiG.acceptConnection();
        idle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("frames")))) {
            if (!line.trim().isEmpty()) {
                multiG.notify(line.trim());
                idle();
            }
        }
        // Lets the gauge's animations and reveals finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        View window = activity.getWindow().getDecorView();
        System.out.println("On screen (" + launcher.getSimpleName() + "):");
        printTexts(window);
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
