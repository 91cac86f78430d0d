// Stand-in for PictureSelector's PictureSelector (com.luck.picture.lib), written for this app; not the library.
package com.luck.picture.lib;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the picture picker. There is no picker of its own here: the model opens the system's
 * image chooser, and obtainMultipleResult reads back what the result intent carries.
 */
public final class PictureSelector {
    /** Extra of a result intent holding an ArrayList of LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureSelector() {
    }

    /** A picker whose result returns to the fragment's onActivityResult. */
    public static PictureSelectionModel create(Fragment fragment) {
        // Only a fragment is accepted; the library also has create(Activity).
        return new PictureSelectionModel(fragment);
    }

    /**
     * The pictures the result intent carries: its LocalMedia list, else its data uri as one
     * picture (a file uri's path also as the compressed path); an empty list for none.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Serializable list = data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        if (list instanceof List) {
            result.addAll((List<LocalMedia>) list);
        } else if (data.getData() != null) {
            Uri uri = data.getData();
            String file = "file".equals(uri.getScheme()) ? uri.getPath() : null;
            result.add(new LocalMedia(file != null ? file : uri.toString(), file));
        }
        return result;
    }
}
