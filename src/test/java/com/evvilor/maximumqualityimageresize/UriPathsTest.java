/*
 * Checks that the activity's resolve turns file, content and document Uris into file paths. A
 * small ContentProvider is registered under the MediaStore authority before launch, so media
 * queries reach it and get a predictable path back. Each case compares resolve's answer with the
 * path expected for its Uri: the file's own path, a path under external storage, or
 * /storage/ID.jpg.
 */
package com.evvilor.maximumqualityimageresize;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UriPathsTest {

    /** Answers a MediaStore query with the file "/storage/ID.jpg" of the image asked for. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the projection and each row holds one value, so a query must ask for
            // exactly one column, as the DATA lookup does; MatrixCursor rejects a row of any other
            // length.
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = selectionArgs == null ? uri.getLastPathSegment() : selectionArgs[0];
            cursor.addRow(new Object[]{"/storage/" + id + ".jpg"});
            return cursor;
        }

        /**
         * The other overrides exist because ContentProvider declares them abstract; onCreate
         * returns true so the provider counts as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void resolvesFileContentAndDocumentUris() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        QualityResizeActivity activity = QualityResizeActivityTest.launch();

        // Uri.fromFile escapes the space and getPath decodes it, so the path comes back as
        // written.
        assertEquals("/sdcard/a b.jpg", activity.resolve(activity, Uri.fromFile(new File("/sdcard/a b.jpg"))));
        assertEquals("/storage/7.jpg", activity.resolve(activity, Uri.parse("content://media/external/images/media/7")));
        Uri external = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/x.jpg");
        // A document on primary external storage maps to the same relative path under the external
        // storage directory.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/x.jpg").getPath(), activity.resolve(activity, external));
        Uri media = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42");
        // For image 42 the provider answers /storage/42.jpg, whether the id reaches it as a
        // selection argument or as the last path segment.
        assertEquals("/storage/42.jpg", activity.resolve(activity, media));
    }
}
