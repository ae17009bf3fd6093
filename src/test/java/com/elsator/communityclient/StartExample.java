/*
 * Starts the app's launcher screen against a stub server and records what it shows. It first
 * checks the port with a socket connection and starts its own StubServer only if that fails. It
 * then points the Api URLs at that port, builds the launcher activity named in the manifest, and
 * idles the main looper while replies arrive. Finally it draws the window into a bitmap, writes it
 * as a PNG, and walks the view tree to print every visible non-blank text. Only a server this run
 * started is stopped at the end.
 */
package com.elsator.communityclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.elsator.communityclient.model.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (mvn -q test -Pstart): starts stubs/server unless its port already answers,
 * launches the manifest's launcher activity, lets the first replies arrive, saves a PNG of the
 * screen under target/ and prints its path and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The port comes from the "start.port" system property, with 8080 as the default.
        int port = Integer.parseInt(System.getProperty("start.port", "8080"));
        StubServer server = null;
        try {
            // A successful connection means something already listens there, so server stays null
            // and is not stopped later.
            new Socket("127.0.0.1", port).close();
            System.out.println("stubs/server already answers on port " + port);
        } catch (Exception notRunning) {
            server = new StubServer(port);
            server.start();
            System.out.println("started stubs/server on port " + port);
        }
        // Static URLs are reassigned so that every request, the mall pages and image loads all go
        // to the local server.
        Api.URL = "http://127.0.0.1:" + port + "/";
        Api.mallURL = Api.URL + "mall";
        Api.IMAGE_ADDRESS = Api.URL + "attachs/";

        android.content.Context app = RuntimeEnvironment.getApplication();
        // The launcher class is found from the package's launch intent instead of being named in
        // code, so it follows the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs 100 rounds of idling with 20 ms sleeps, about 2 seconds of real time, so replies
        // from background threads can post their results to the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView().getRootView();
        // With the configured qualifiers, 360dp×640dp at xhdpi (2 px per dp), the window is about
        // 720×1280 pixels, given the decor view fills the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is made absolute so the printed location does not depend on the working
        // directory.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        System.out.println("screen of " + launcher.getSimpleName() + " saved to " + png);
        System.out.println("texts on screen:");
        printTexts(root);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Walks depth first. A view that is not VISIBLE is skipped along with all its children, so
     * hidden pages print nothing. Buttons and edit fields are TextViews, so their text prints too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
