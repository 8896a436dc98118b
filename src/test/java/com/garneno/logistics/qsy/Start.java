/*
 * Launches the app against the server at baseUrl() and prints the visible texts of the screen it
 * lands on. It then saves that screen as a PNG. NATIVE graphics mode is needed so that draw()
 * paints real pixels into the bitmap. The fixed qualifiers give a 360 by 640 dp screen at xhdpi,
 * twice the base density, so the picture is 720 by 1280 pixels.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the replacement server, points the app at it, launches the app as the launcher does,
 * prints the screen it lands on and saves it as target/start.png. Asserts nothing; left out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends QsyTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server: " + baseUrl());
        Activity screen = Screens.launch(Screens.launcher());
        // Runs posted layout and startup work, so the printed tree and the picture show the
        // settled screen.
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");

        View root = screen.getWindow().getDecorView();
        // Sized from the laid-out decor view; createBitmap throws if either size is zero, for
        // example when no layout has happened.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory the test runs in.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped with its whole subtree. A TextView
     * prints its text, or its hint in parentheses when the text is empty, and is left out when
     * both are empty. The indent is passed on unchanged, so every line shares one indent.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "(" + t.getHint() + ")" : "";
            if (text.length() > 0) {
                System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
