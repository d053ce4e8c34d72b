/*
 * Drives QualityResizeActivity through Robolectric and checks its screen. It covers the title,
 * hidden panels and defaults at launch, how the size spinner fills the width and height fields,
 * and how the quality bar clamps. It also covers how each way in, whether picker, crop flow or
 * share intent, fills the static selectedUris and shows layout_smook. The static selection
 * outlives each activity, so every test starts with it cleared, and the recreation test proves
 * that saved state, not the field, brings it back. start and launch are reused by the other test
 * classes.
 */
package com.evvilor.maximumqualityimageresize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilor.maximumqualityimageresizepre.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QualityResizeActivityTest {

    /**
     * These Uris are only compared as values and never opened, so the files need not exist.
     */
    private final Uri first = Uri.parse("file:///sdcard/a.jpg");
    private final Uri second = Uri.parse("file:///sdcard/b.png");
    private QualityResizeActivity activity;

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * in place when it returns.
     */
    static QualityResizeActivity start(Intent intent) {
        return Robolectric.buildActivity(QualityResizeActivity.class, intent).setup().get();
    }

    static QualityResizeActivity launch() {
        // A plain launcher start, with no shared or requested image.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Visibility of each view, in the order given. */
    private String shown(int... ids) {
        // Visibility codes are joined by spaces, 0 visible, 4 invisible and 8 gone, e.g. "8 8 8 4
        // 8".
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(activity.findViewById(id).getVisibility()).append(' ');
        }
        return shown.toString().trim();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void clearSelection() {
        // Static fields keep their values from test to test in the same process, so a selection
        // left by one test would change the next test's visibility checks.
        QualityResizeActivity.selectedUris = null;
        QualityResizeActivity.resultUris = null;
    }

    @Test
    public void opensWithPresetQualityAndHiddenPanels() {
        activity = launch();
        assertEquals("Quality Resize Premium", text(R.id.appTitle));
        // adView, adView2 and fab gone, result panel invisible, attach gone
        assertEquals("8 8 8 4 8", shown(R.id.adView, R.id.adView2, R.id.fab, R.id.layout_smook, R.id.btn_redimen_attach));
        // Position 5 in ImageSize order is IMG1024, which matches the 1024 x 1024 default of
        // ResizeSettings.
        assertEquals(5, ((Spinner) activity.findViewById(R.id.spinner_tamanhos)).getSelectedItemPosition());
        assertEquals("1024 x 1024", text(R.id.editText_largura) + " x " + text(R.id.editText_altura));
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.seekBar_quality)).getProgress());
        assertEquals("100", text(R.id.txt_value_quality));
    }

    @Test
    public void presetFillsWidthAndHeight() {
        activity = launch();
        ((Spinner) activity.findViewById(R.id.spinner_tamanhos)).setSelection(3);
        // The spinner's selection callback is posted to the main looper, so the looper must run
        // before the fields are read; position 3 is IMG640.
        ShadowLooper.idleMainLooper();
        assertEquals("640 x 480", text(R.id.editText_largura) + " x " + text(R.id.editText_altura));
    }

    @Test
    public void qualityBelowThirtySnapsToThirty() {
        activity = launch();
        SeekBar bar = activity.findViewById(R.id.seekBar_quality);
        bar.setProgress(75);
        assertEquals("75", text(R.id.txt_value_quality));
        bar.setProgress(10);
        // The bar itself reads 30, not just its label, so the lower bound is written back into the
        // control.
        assertEquals(30, bar.getProgress());
        assertEquals("30", text(R.id.txt_value_quality));
    }

    @Test
    public void pickedImagesBecomeTheSelection() {
        activity = launch();
        activity.findViewById(R.id.btn_select_imgs).performClick();
        // The click starts a chooser; the picker request it wraps sits in its EXTRA_INTENT, asking
        // for images with multiple selection allowed.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, pick.requestCode);
        Intent content = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", content.getAction() + " " + content.getType());
        assertTrue(content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // A single pick arrives as the result's data Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(first));
        assertArrayEquals(new Uri[]{first}, QualityResizeActivity.selectedUris);
        assertEquals("0", shown(R.id.layout_smook));

        Intent several = new Intent();
        // Several picks arrive as ClipData items and keep their order in the selection.
        several.setClipData(ClipData.newRawUri("", first));
        several.getClipData().addItem(new ClipData.Item(second));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{first, second}, QualityResizeActivity.selectedUris);

        activity.findViewById(R.id.btn_select_imgs).performClick();
        // Cancelling, even with null data, clears the selection and makes the panel invisible
        // again.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(QualityResizeActivity.selectedUris);
        assertEquals("4", shown(R.id.layout_smook));
    }

    @Test
    public void cropPicksCropsAndSelectsTheCroppedImage() {
        activity = launch();
        activity.findViewById(R.id.btn_crop_imgs).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The crop flow first opens its own picker under a request code of its own, and only after
        // a pick does it start the crop activity for that image.
        assertEquals(9162, pick.requestCode);

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(first));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        assertEquals(first, crop.intent.getData());
        // The crop is told to write cropped.png in the cache directory, and that file's Uri
        // becomes the selection once the crop succeeds.
        Uri cropped = Uri.fromFile(new File(activity.getCacheDir(), "cropped.png"));
        assertEquals(cropped, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(6000, crop.intent.getIntExtra("max_y", 0));

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        assertArrayEquals(new Uri[]{cropped}, QualityResizeActivity.selectedUris);
        assertEquals("0", shown(R.id.layout_smook));
    }

    @Test
    public void sharedImagesBecomeTheSelection() {
        // An image shared into the app is selected at start, while the attach button stays gone.
        activity = start(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, first));
        assertArrayEquals(new Uri[]{first}, QualityResizeActivity.selectedUris);
        assertEquals("0 8", shown(R.id.layout_smook, R.id.btn_redimen_attach));

        // Several shared images come as a Uri list under EXTRA_STREAM.
        activity = start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(first, second))));
        assertArrayEquals(new Uri[]{first, second}, QualityResizeActivity.selectedUris);
        assertEquals("0 8", shown(R.id.layout_smook, R.id.btn_redimen_attach));
    }

    @Test
    public void showDirOpensGalleryChooser() {
        activity = launch();
        activity.findViewById(R.id.btn_showDir).performClick();
        // The gallery request is wrapped in a chooser, so the category is checked on the inner
        // intent.
        Intent gallery = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(gallery.hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    @Test
    public void selectionSurvivesRecreation() {
        QualityResizeActivity.selectedUris = new Uri[]{first, second};
        Bundle state = new Bundle();
        // Only this save sees the two Uris; the field is cleared right after, so the restored
        // selection can only come from the bundle.
        Robolectric.buildActivity(QualityResizeActivity.class).setup().saveInstanceState(state);
        QualityResizeActivity.selectedUris = null;
        // The system parcels the saved state when the app goes to the background.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        state = Bundle.CREATOR.createFromParcel(parcel);

        activity = Robolectric.buildActivity(QualityResizeActivity.class).setup(state).get();
        assertArrayEquals(new Uri[]{first, second}, QualityResizeActivity.selectedUris);
        // The restored selection also brings the result panel back.
        assertEquals("0", shown(R.id.layout_smook));
    }
}
