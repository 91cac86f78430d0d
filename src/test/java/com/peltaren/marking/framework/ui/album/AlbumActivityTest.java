/*
 * Starts the app from a fresh state, writes three PNG files to external storage and registers a
 * ContentProvider under the media authority that answers every query with rows for those files. It
 * then launches AlbumActivity from a plain host activity, follows it, and waits until the grid has
 * three cells with the last thumbnail loaded. Finally it checks that the cells are wide enough for
 * three columns and sit side by side.
 */
package com.peltaren.marking.framework.ui.album;

import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.application.FutureApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** After the app's start the album lays the gallery's pictures out as thumbnails in three columns. */
    @Test
    public void gridShowsThumbnailsInColumns() throws Exception {
        AppFlow.freshState();
        // The privacy flag is committed before initApp runs.
        PreferencesUtil.commit("is_privacy_checked", true);
        FutureApplication.getInstance().initApp();
        // The row values at the addRow call follow this column order: id, size, path, bucket id 1,
        // bucket name "Camera", file name, orientation 0.
        MatrixCursor rows = new MatrixCursor(new String[]{Media._ID, Media.SIZE, Media.DATA, Media.BUCKET_ID,
                Media.BUCKET_DISPLAY_NAME, Media.DISPLAY_NAME, Media.ORIENTATION});
        for (int i = 1; i <= 3; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A blank 60x80 bitmap is compressed to PNG at quality 100, so each file exists
                // with a real length and decodable content.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            rows.addRow(new Object[]{i, file.length(), file.getPath(), 1, "Camera", file.getName(), 0});
        }
        // query() ignores the uri, projection, selection and order, so every media query gets the
        // same three rows.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows;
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
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumActivity.launchForResult(host, 1, 1);
        AlbumActivity album = AppFlow.follow(host, AlbumActivity.class);
        GridView grid = album.findViewById(R.id.photo_gridview);
        // Waiting on the third cell's image as well as the count ensures the last thumbnail has
        // actually loaded.
        waitFor("thumbnails", () -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.photo_item_img)).getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            // In three columns each cell takes about a third of the width; for example, a 1080 px
            // grid needs cells wider than 270 px, which four or more columns per row would fail.
            assertTrue("cell " + i + " is " + cell.getWidth() + " px wide", cell.getWidth() > grid.getWidth() / 4);
            // Each cell starts at or after the previous cell's right edge, so the three lie in one
            // row from left to right.
            assertTrue(i == 0 || cell.getLeft() >= grid.getChildAt(i - 1).getRight());
        }
    }
}
