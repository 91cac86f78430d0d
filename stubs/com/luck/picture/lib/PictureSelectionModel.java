// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib), written for this app; not the library.
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The picker's options, set in a chain, and forResult to open it. The options are passed along
 * as extras of the chooser intent; the system chooser does not crop or compress.
 */
public class PictureSelectionModel {
    private final Fragment fragment;
    private final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

    PictureSelectionModel(Fragment fragment) {
        this.fragment = fragment;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        intent.putExtra("enableCrop", enable);
        return this;
    }

    /** 1 picks one picture, 2 several. */
    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode != 1);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra("compress", compress);
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        intent.putExtra("cropCompressQuality", quality);
        return this;
    }

    /** Pictures under this size (KB) are not compressed. */
    public PictureSelectionModel minimumCompressSize(int sizeKb) {
        intent.putExtra("minimumCompressSize", sizeKb);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        intent.putExtra("freeStyleCropEnabled", enabled);
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        intent.putExtra("isCamera", camera);
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enabled) {
        intent.putExtra("rotateEnabled", enabled);
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enabled) {
        intent.putExtra("scaleEnabled", enabled);
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enabled) {
        intent.putExtra("circleDimmedLayer", enabled);
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        intent.putExtra("showCropFrame", show);
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        intent.putExtra("showCropGrid", show);
        return this;
    }

    /** Opens the chooser; its result comes to the fragment's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        // The library starts its own gallery activity here; this starts whatever activity handles
        // ACTION_GET_CONTENT for images, and with none installed the call throws
        // ActivityNotFoundException.
        fragment.startActivityForResult(intent, requestCode);
    }
}
