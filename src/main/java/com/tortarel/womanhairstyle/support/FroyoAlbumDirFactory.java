package com.tortarel.womanhairstyle.support;

import android.os.Environment;

import java.io.File;

/**
 * The album folder for saved pictures: a folder of the given name under the public Pictures
 * folder.
 */
public class FroyoAlbumDirFactory {

    /**
     * Only names the folder; it may not exist yet, so callers create it.
     */
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }
}
