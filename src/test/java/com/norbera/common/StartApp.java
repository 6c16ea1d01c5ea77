package com.norbera.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import eventserver.EventServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start command: with the event server stand-in up, runs the launcher, lets the
 * splash run its course, follows each screen it opens (then the -Durn=... one, if given), and
 * prints the screen reached and saves it as target/screen.png (and a web page it shows as
 * target/screen.html).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        EventServer server = TestServer.start("stubs/server/files");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        allow(activity);
        Intent next;
        // -Durn=... opens that URN from the screen the start reaches, as a tap there would
        boolean urnOpened = System.getProperty("urn") == null;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null
                || !urnOpened && (urnOpened = NorbeRaLaunchFactory.LaunchURN(activity, System.getProperty("urn")))) {
            if (next == null) {
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        show(activity);
        server.stop();
    }

    // The user allows the location that the splash asks for
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // the system's permission screen
            shadowOf(activity).getNextStartedActivity();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            ShadowLooper.idleMainLooper();
        }
    }

    static void show(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "  title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        printTexts(root);
        savePage(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    // A web view does not render here: its page is saved as target/screen.html to open in a browser
    private static void savePage(View view) throws Exception {
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String page = data != null ? data.data.replace("<head>", "<head><base href=\"" + data.baseUrl + "\">")
                    : "<meta http-equiv=\"refresh\" content=\"0; url=" + shadowOf((WebView) view).getLastLoadedUrl() + "\">";
            Files.write(Paths.get("target/screen.html"), page.replace("file:///android_asset/", new File("src/main/assets").getAbsoluteFile().toURI().toString()).getBytes());
            System.out.println("Saved target/screen.html");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                savePage(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  | " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
