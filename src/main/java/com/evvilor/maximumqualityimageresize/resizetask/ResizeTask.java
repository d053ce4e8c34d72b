/*
 * Works as a three-step AsyncTask. onPreExecute shows the progress bar and its text.
 * doInBackground resolves, decodes, scales and writes each input in turn, collecting output paths
 * in outputPaths. onPostExecute, back on the main thread, reads that list only after the loop has
 * ended. It reports either the first failed input or the saved folder, scans the outputs into the
 * media index, then calls the activity's returnResult or shareSelected as the two flags ask.
 */
package com.evvilor.maximumqualityimageresize.resizetask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvilor.maximumqualityimageresize.QualityResizeActivity;
import com.evvilor.maximumqualityimageresize.settings.ResizeSettings;
import com.evvilor.maximumqualityimageresizepre.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Resizes each selected image into one folder under the public Pictures directory and sets
 * QualityResizeActivity.resultUris, one per input. The result is the input that could not be resized, or null.
 */
public class ResizeTask extends AsyncTask<Void, String, Uri> {

    private final Context context;
    private final View root;
    private final PathResolver pathResolver;
    private final Uri[] uris;
    private final ResizeSettings settings;
    private final boolean onlyShare;
    private final boolean pickMode;

    /**
     * Every run writes into this same folder, and an output name keeps only the base name and
     * target size, so inputs a.jpg and a.png at 64x48 both write a_64x48.jpg and the later one
     * replaces the first.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QualityResize");
    private final ArrayList<String> outputPaths = new ArrayList<String>();

    public ResizeTask(Context context, View root, PathResolver pathResolver, Uri[] uris, ResizeSettings settings, boolean onlyShare, boolean pickMode) {
        this.context = context;
        this.root = root;
        this.pathResolver = pathResolver;
        // A null array becomes empty, so the loop does nothing and onPostExecute publishes an
        // empty resultUris with the saved toast.
        this.uris = uris == null ? new Uri[0] : uris;
        this.settings = settings;
        this.onlyShare = onlyShare;
        this.pickMode = pickMode;
    }

    private void showProgress(int visibility) {
        root.findViewById(R.id.progress_bar_gera).setVisibility(visibility);
        root.findViewById(R.id.txt_progress_gera).setVisibility(visibility);
    }

    @Override
    protected void onPreExecute() {
        showProgress(View.VISIBLE);
    }

    @Override
    protected Uri doInBackground(Void... params) {
        // If the folder can't be made, the FileOutputStream below throws, and that is caught as an
        // IOException and reported as this input's failure.
        folder.mkdirs();
        for (int i = 0; i < uris.length; i++) {
            // Sent as text such as "2/3" for the second of three inputs; onProgressUpdate puts it
            // on screen on the main thread.
            publishProgress((i + 1) + "/" + uris.length);
            String path = pathResolver.resolve(context, uris[i]);
            Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
            // A path that resolves to null or a file that can't be decoded ends the whole batch at
            // this input, and later inputs are not processed.
            if (source == null) {
                return uris[i];
            }
            // Scaled to exactly width by height with filtering, whatever the source's aspect
            // ratio: a 300x200 source at 64x48 comes out 64x48.
            Bitmap scaled = Bitmap.createScaledBitmap(source, settings.getWidth(), settings.getHeight(), true);
            // Strips only the last extension: wide.png gives wide, a.b.jpg gives a.b, and a name
            // with no dot stays whole.
            String name = new File(path).getName().replaceFirst("\\.[^.]*$", "");
            File output = new File(folder, name + "_" + settings.getWidth() + "x" + settings.getHeight() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(output)) {
                // The output is JPEG whatever the input format, at the quality taken from the
                // settings.
                scaled.compress(Bitmap.CompressFormat.JPEG, settings.getQuality(), stream);
            } catch (IOException e) {
                return uris[i];
            }
            outputPaths.add(output.getPath());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        ((TextView) root.findViewById(R.id.txt_progress_gera)).setText(progress[0]);
    }

    @Override
    protected void onPostExecute(Uri failed) {
        showProgress(View.INVISIBLE);
        if (failed != null) {
            Toast.makeText(context, "Could not resize " + failed, Toast.LENGTH_LONG).show();
            return;
        }
        String[] paths = outputPaths.toArray(new String[0]);
        MediaScannerConnection.scanFile(context, paths, null, null);
        // Replaced only after a fully successful batch, in input order, so the return and share
        // steps below read this batch's results.
        QualityResizeActivity.resultUris = new Uri[paths.length];
        for (int i = 0; i < paths.length; i++) {
            QualityResizeActivity.resultUris[i] = Uri.fromFile(new File(paths[i]));
        }
        Toast.makeText(context, "Saved in " + folder.getPath(), Toast.LENGTH_LONG).show();

        QualityResizeActivity activity = (QualityResizeActivity) context;
        // Both flags may be set; the result is returned before sharing starts.
        if (pickMode) {
            activity.returnResult(activity.getIntent());
        }
        if (onlyShare) {
            activity.shareSelected();
        }
    }
}
