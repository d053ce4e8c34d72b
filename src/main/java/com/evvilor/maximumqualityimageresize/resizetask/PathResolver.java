package com.evvilor.maximumqualityimageresize.resizetask;

import android.content.Context;
import android.net.Uri;

/**
 * Turns a selected image's Uri into the path of its file, which the resize task decodes.
 */
public interface PathResolver {

    /**
     * Returning null makes the resize task report this Uri as failed.
     */
    String resolve(Context context, Uri uri);
}
