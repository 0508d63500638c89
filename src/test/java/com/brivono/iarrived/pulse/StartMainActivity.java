/*
 * Launches MainActivity through the base class's launch() and lays its window out at a fixed 1080
 * by 1920 pixels. It then prints the visible view tree with resource names and texts, and saves
 * the drawn window as a PNG. Nothing is asserted, so the run passes unless something throws.
 * NATIVE graphics mode lets the Canvas draw real pixels into the bitmap.
 */
package com.brivono.iarrived.pulse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivono.iarrived.pulse.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: `mvn -B test -Dtest=StartMainActivity`. Robolectric creates, starts
 * and resumes MainActivity; the launch screen's views are printed and drawn to
 * target/main-activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        View decor = activity.getWindow().getDecorView();
        // Measure and layout are done by hand with EXACTLY specs, so the tree gets the same size
        // as the bitmap it is drawn into below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        print(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder is not created
        // here.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity started; its picture is target/main-activity.png");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Views without an id are skipped here. An id with no resource entry, such as one
        // generated at runtime, makes the lookup throw, and the view is then printed without a
        // name.
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception noName) {
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
