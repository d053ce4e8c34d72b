/*
 * Runs ResizeTask end to end through the activity's buttons on real image files in the cache
 * directory. The AsyncTask executor is replaced so that background work runs on the calling
 * thread. tap then idles the main looper, so each task has fully finished, post-execute step
 * included, before anything is asserted. The tests cover output names, size, format, media
 * scanning and the effect of quality. They also cover the size checks made before a task starts, a
 * failed decode, and how results are shared or returned to a calling app.
 */
package com.evvilor.maximumqualityimageresize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvilor.maximumqualityimageresizepre.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResizeTaskTest {

    private QualityResizeActivity activity;

    @Before
    public void runTasksInline() {
        // Runnable::run executes each submitted task at once on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both selection fields are static and outlive a test, so they are reset before each one.
        QualityResizeActivity.selectedUris = null;
        QualityResizeActivity.resultUris = null;
    }

    /** Writes a noisy image, so that JPEG quality changes the file's size. */
    private Uri image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is opaque, with a colour that changes from index to index, e.g. index 1
            // gives 0xFF000000 | 7919; for the largest image here, 300x200, the product stays well
            // below the int limit.
            pixels[i] = 0xFF000000 | (i * 7919 % 0xFFFFFF);
        }
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written at full quality, so PNG sources are lossless and JPEG sources lose as little
            // as they can.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void pick(Uri... uris) {
        // Clicking select records the picker request, and the result is then delivered against
        // that same started intent.
        activity.findViewById(R.id.btn_select_imgs).performClick();
        // Always ClipData, even for one Uri, so the multiple-pick path is used; at least one Uri
        // must be passed.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /**
     * Types width and height as text, as a user would, presses the button, then idles the main
     * looper so the posted steps of any started task run.
     */
    private void tap(String width, String height, int button) {
        ((TextView) activity.findViewById(R.id.editText_largura)).setText(width);
        ((TextView) activity.findViewById(R.id.editText_altura)).setText(height);
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resizesEachImageToSizeAndQuality() throws Exception {
        activity = QualityResizeActivityTest.launch();
        // Two sources with different sizes, formats and aspect ratios must both come out at
        // exactly 64x48.
        pick(image("wide.png", 300, 200, Bitmap.CompressFormat.PNG), image("small.jpg", 120, 80, Bitmap.CompressFormat.JPEG));
        ((SeekBar) activity.findViewById(R.id.seekBar_quality)).setProgress(95);
        tap("64", "48", R.id.btn_redimen);

        Uri[] results = QualityResizeActivity.resultUris;
        assertEquals(2, results.length);
        // Each output name keeps the base name, drops the extension and adds the target size.
        assertTrue(results[0].getPath().endsWith("/wide_64x48.jpg"));
        assertTrue(results[1].getPath().endsWith("/small_64x48.jpg"));
        for (Uri result : results) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header; outMimeType shows that the PNG source was
            // written again as JPEG.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(result.getPath(), options);
            assertEquals("image/jpeg 64x48", options.outMimeType + " " + options.outWidth + "x" + options.outHeight);
            // The shadow keeps every path handed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(result.getPath()));
        }
        // The progress bar is hidden again once the task ends.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar_gera).getVisibility());

        // The second run writes the same wide_64x48.jpg, so a smaller file at quality 30 than at
        // 95 shows that quality reaches the encoder.
        long best = new File(results[0].getPath()).length();
        ((SeekBar) activity.findViewById(R.id.seekBar_quality)).setProgress(30);
        tap("64", "48", R.id.btn_redimen);
        assertTrue(new File(results[0].getPath()).length() < best);
    }

    @Test
    public void badSizesAndUnreadableImagesRunNothing() throws Exception {
        activity = QualityResizeActivityTest.launch();
        pick(image("wide.png", 30, 20, Bitmap.CompressFormat.PNG));
        // Empty, zero and too-large sizes are each rejected with their own toast before any task
        // starts, from both resize buttons, so resultUris stays null.
        tap("", "10", R.id.btn_redimen);
        assertEquals("Minimum size in input is 1", ShadowToast.getTextOfLatestToast());
        tap("0", "10", R.id.btn_redimen);
        assertEquals("Minimum size height or width is 1", ShadowToast.getTextOfLatestToast());
        tap("10", "10000", R.id.btn_redimen_share);
        assertEquals("Max size in height or width is 9999", ShadowToast.getTextOfLatestToast());
        assertNull(QualityResizeActivity.resultUris);

        // A Uri to a file that does not exist decodes to nothing, so the task reports that Uri and
        // stops.
        Uri broken = Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg"));
        pick(broken);
        tap("10", "10", R.id.btn_redimen_share);
        assertEquals("Could not resize " + broken, ShadowToast.getTextOfLatestToast());
        assertNull(QualityResizeActivity.resultUris);
        // No share chooser is started after a failed run.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resizeAndShareSendsTheResults() throws Exception {
        activity = QualityResizeActivityTest.launch();
        tap("10", "10", R.id.btn_redimen_share);
        // Sharing with nothing selected only shows the have_share message.
        assertEquals(activity.getString(R.string.have_share), ShadowToast.getTextOfLatestToast());

        pick(image("one.png", 30, 20, Bitmap.CompressFormat.PNG));
        tap("10", "10", R.id.btn_redimen_share);
        // The send intent is wrapped in a chooser; for one result it is ACTION_SEND with that
        // single Uri as EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(QualityResizeActivity.resultUris[0], send.getParcelableExtra(Intent.EXTRA_STREAM));

        // one.png is written again, and two results switch the intent to ACTION_SEND_MULTIPLE with
        // a Uri list in result order.
        pick(image("one.png", 30, 20, Bitmap.CompressFormat.PNG), image("two.png", 20, 30, Bitmap.CompressFormat.PNG));
        tap("10", "10", R.id.btn_redimen_share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals(QualityResizeActivity.resultUris[1], streams.get(1));
    }

    @Test
    public void attachReturnsTheResizedImagesToTheCaller() throws Exception {
        // Starting through ACTION_GET_CONTENT leaves only the attach button visible.
        activity = QualityResizeActivityTest.start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_redimen_attach).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_redimen).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_redimen_share).getVisibility());
        pick(image("one.png", 30, 20, Bitmap.CompressFormat.PNG), image("two.png", 20, 30, Bitmap.CompressFormat.PNG));
        tap("10", "10", R.id.btn_redimen_attach);

        // Attach returns the results and finishes; several images come back both as ClipData items
        // and as an EXTRA_STREAM list.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getClipData().getItemCount());
        assertEquals(QualityResizeActivity.resultUris[1], result.getClipData().getItemAt(1).getUri());
        assertEquals(2, result.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // A single image requested through ACTION_PICK comes back as the result's data, with no
        // ClipData.
        activity = QualityResizeActivityTest.start(new Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        pick(image("one.png", 30, 20, Bitmap.CompressFormat.PNG));
        tap("10", "10", R.id.btn_redimen_attach);
        result = shadowOf(activity).getResultIntent();
        assertEquals(QualityResizeActivity.resultUris[0], result.getData());
        assertNull(result.getClipData());
    }
}
