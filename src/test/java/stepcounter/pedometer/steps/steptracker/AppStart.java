package stepcounter.pedometer.steps.steptracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;

/**
 * The start harness (README): starts the application and the manifest's launcher activity (or the activity
 * named by -Dactivity=...) in Robolectric, prints the texts the screen shows and saves it to target/start.png.
 * -Dguide=done starts as a returning user, whose first-run guide is done: the launcher opens the main screen.
 * Left out of the normal test run; run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is set before any screen reads it, so the launcher goes to the main screen.
        if ("done".equals(System.getProperty("guide"))) {
            PreferenceHelper.getInstance().putBoolean(AppConstants.NEED_SHOW_GUIDE, false);
        }
        // Screens bind the real step service; endless animations draw a frame only as the clock moves on.
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowChoreographer.setPaused(true);
        // A missing or empty -Dactivity means the launcher activity.
        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Activity activity = start(intent);
        // A screen that hands on to another at once (the launcher to the first-run guide): show that one.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName()); ) {
            // Only starts that name a component in this app are followed. Anything else ends the
            // loop.
            activity = start(next);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The size is at least 1 × 1, because createBitmap refuses a zero width or height, such as
        // a window not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // Quality 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, because that class is what gets built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Four seconds in frame-sized steps: the service's answer and the step count's rise run.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        System.out.println("Started " + activity.getClass().getName());
        return activity;
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped, so only on-screen text is printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped.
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
