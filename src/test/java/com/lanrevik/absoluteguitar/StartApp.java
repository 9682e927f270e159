/*
 * Renders one MainActivity screen under Robolectric with native graphics, at a fixed 1080×1920
 * size, and reports it two ways: as text on standard output and as an image file. The steps run in
 * a fixed order. The looper is idled, the view tree is measured and laid out, its texts are
 * printed, and then it is drawn into a bitmap. Drawing before layout would leave views with no
 * size.
 */
package com.lanrevik.absoluteguitar;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the backend stand-in, points App_World.server_domain at it,
 * launches MainActivity under Robolectric (extra fragment_to_load from -Dfragment_to_load=NAME),
 * prints the texts on the screen and saves a PNG of it as target/screen-NAME.png.
 * Not part of the test suite (its name matches no test pattern): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        // Without -Dfragment_to_load, the home fragment is opened and the file is named
        // screen-fragment_home.png.
        String name = System.getProperty("fragment_to_load", "fragment_home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("com.lanrevik.absoluteguitar.MainActivity"));
        intent.putExtra("fragment_to_load", name);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(
                "com.lanrevik.absoluteguitar.MainActivity"), intent).setup().get();
        // Idling runs the fragment transactions posted during setup, so the chosen fragment is in
        // the tree before it is measured.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Both specs are EXACTLY, so the root takes exactly the bitmap's size whatever the default
        // display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== Screen texts (" + name + ")");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the canvas produces real pixels rather than empty drawing.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first. It skips any view that is not VISIBLE together with its whole
     * subtree, and prints each non-empty TextView text, which also covers buttons and edit fields.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
