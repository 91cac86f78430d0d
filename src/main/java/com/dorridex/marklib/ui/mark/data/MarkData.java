/*
 * Process-wide holder for an exam sheet id, reached through a lazily created single instance;
 * init() drops that instance, so the next getInstance() starts empty.
 */
package com.dorridex.marklib.ui.mark.data;

public class MarkData {
    public static MarkData mInstance;


    public static MarkData getInstance() {
        if (mInstance == null) {
            mInstance = new MarkData();
        }
        return mInstance;
    }

    public void init() {
        mInstance = null;
    }

    public String mExamSheetId;

    public String getExamSheetId() {
        return mExamSheetId;
    }

    public void setExamSheetId(String mExamSheetId) {
        this.mExamSheetId = mExamSheetId;
    }
}
