/*
 * Starts QualityResizeActivity under Robolectric as a launcher tap or a share from another app
 * would, then saves a picture of its window and lists what is on screen. With no images property
 * the start is a plain launcher intent. Otherwise the comma-separated file names become file Uris
 * shared with ACTION_SEND for one name or ACTION_SEND_MULTIPLE for several. After setup the decor
 * view is drawn into a bitmap written as PNG, and print walks the view tree depth-first.
 */
package com.evvilor.maximumqualityimageresize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Starts the app in its host: mvn -q test -Dtest=Launch [-Dimages=a.jpg,b.png].
 * Draws the window into target/screen.png and prints each view that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String images = System.getProperty("images");
        if (images != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String name : images.split(",")) {
                // getAbsoluteFile resolves a relative name against the working directory, so each
                // Uri carries a full path.
                uris.add(Uri.fromFile(new File(name).getAbsoluteFile()));
            }
            // One image uses the single-stream extra and several use the list extra, the two
            // shapes the activity reads shared images from.
            intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("image/*");
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
        }
        Activity activity = Robolectric.buildActivity(QualityResizeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view after setup, so the picture matches the laid-out window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(root);
    }

    private void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped with all its children.
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with an id print their resource entry name; views without one print only if they
        // carry text, under their class name.
        if (view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + text);
        } else if (!text.isEmpty()) {
            System.out.println(view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
