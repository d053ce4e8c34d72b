package com.evvilor.maximumqualityimageresize.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public class UriPaths {

    /**
     * A document of the external-storage provider ("primary:relative/path") is that file under
     * external storage, one of the media provider ("image:ID") the MediaStore file of that image.
     * Any other Uri is resolved by getFilePath.
     */
    public static String getDocumentPath(Context context, Uri uri) {
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // The limit of 2 keeps later colons in the path: "primary:a:b" gives "primary" and
            // "a:b".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Documents on other volumes fall through to getFilePath.
            if ("primary".equalsIgnoreCase(split[0])) {
                return new File(Environment.getExternalStorageDirectory(), split[1]).getPath();
            }
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("image".equals(split[0])) {
                // The ID is passed as a selection argument, not spliced into the selection text.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        }
        return getFilePath(context, uri);
    }

    /**
     * file:// gives its path, content:// the DATA column of the row it points at.
     */
    public static String getFilePath(Context context, Uri uri) {
        // The scheme match ignores case.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        // Any other scheme gives null, so the image counts as unreadable.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources accepts a null cursor and closes a real one.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider's result lacks the DATA column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
