/*
 * Acts as a compound layout that inflates mark_review into itself and forwards almost every call
 * to one ReviewDialog created in the constructor. Tapping the iv_open view shows the dialog if it
 * is not already showing, and close dismisses it. The data calls (query, addItem, notifyItem,
 * clearData) and the previous, next, first and clicked-entry getters all pass straight through.
 * The dialog and its adapter therefore hold the review state, and this view keeps only the dialog
 * reference. The listener set here is handed on to the dialog.
 */
package com.dorridex.marklib.ui.mark.ui.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.ui.review.dialog.ReviewDialog;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewViewListener;

public class ReviewView extends RelativeLayout implements View.OnClickListener{

    private ReviewDialog mReviewDialog;

    public ReviewView(Context context) {
        // Delegating to the two-argument constructor makes both construction paths create the
        // dialog and inflate the layout.
        this(context, null);//调用两参构造
    }

    public ReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dialog is created before anything else so every forwarding method has a target.
        mReviewDialog = new ReviewDialog(getContext());
        LayoutInflater.from(context).inflate(R.layout.mark_review, this);
        // initView must run after inflate, because iv_open only exists once the layout has been
        // added to this view.
        initView();
    }

    public void setReviewListener(ReviewViewListener reviewListener) {
        mReviewDialog.setReviewListener(reviewListener);
    }

    public void close() {
        mReviewDialog.dismiss();
    }

    public void show() {
        // The guard skips show when the dialog is already visible.
        if (!mReviewDialog.isShowing()) {
            mReviewDialog.show();
        }
    }

    private void initView() {
        findViewById(R.id.iv_open).setOnClickListener(this);
    }

    public void query(String examId, String subjectId, String topicIndex, boolean isBreak) {
        mReviewDialog.query(examId, subjectId, topicIndex, isBreak);
    }

    public void addItem(ReviewInfo info) {
        mReviewDialog.addItem(info);
    }

    public void notifyItem(ReviewInfo info) {
        // A null entry is dropped here instead of being passed to the dialog.
        if (info != null) {
            mReviewDialog.notifyItem(info);
        }
    }

    public void clearData() {
        mReviewDialog.clearData();
    }

    public void notifySelected() {
        // Redraws the dialog's adapter without changing its data, so a changed selection or search
        // index becomes visible.
        mReviewDialog.getAdapter().notifyDataSetChanged();
    }

    public ReviewInfo getPreReviewInfo() {
        return mReviewDialog.getPreReviewInfo();
    }

    public ReviewInfo getNextReviewInfo() {
        return mReviewDialog.getNextReviewInfo();
    }

    public ReviewInfo getFirstItem() {
        return mReviewDialog.getFirstItem();
    }

    public int getClickReviewIndex() {
        return mReviewDialog.getClickReviewIndex();
    }

    public ReviewInfo getClickReviewInfo(){
        return mReviewDialog.getClickReviewInfo();
    }

    public RMarkInfoNew getrMarkInfoNew() {
        return mReviewDialog.getrMarkInfoNew();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_open) {
            show();
        }
    }
}
