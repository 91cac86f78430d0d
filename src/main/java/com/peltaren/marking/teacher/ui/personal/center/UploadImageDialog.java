/*
 * Builds a dialog offering photo, gallery and cancel choices, pinned to the bottom of the screen
 * at full screen width.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.peltaren.marking.framework.utils.UIUtils;
import com.peltaren.marking.teacher.R;

public class UploadImageDialog extends Dialog {

    public UploadImageDialog(@NonNull Context context,  View.OnClickListener photoListener,
                             View.OnClickListener galleryListener) {
        super(context, R.style.style_common_dialog);

        setContentView(R.layout.dialog_upload_image);

        // Only cancel dismisses here; the photo and gallery listeners come from the caller, which
        // has to dismiss the dialog itself if needed.
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.tv_photo).setOnClickListener(photoListener);
        findViewById(R.id.tv_gallery).setOnClickListener(galleryListener);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = UIUtils.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        // The width and gravity changes take effect once the edited attributes are written back to
        // the window.
        window.setAttributes(lp);
    }

}
