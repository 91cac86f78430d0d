package com.peltaren.marking.teacher.ui.view;

import android.widget.PopupWindow;

/**
 * Popup window of the grade-select screens. BaseGradeSelectFragment only declares a field of this
 * type and of LayoutGravity; nothing creates or calls them.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Where a popup sits relative to its anchor view.
     */
    public static class LayoutGravity {
    }
}
