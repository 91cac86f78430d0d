/*
 * A full-width dialog showing review records as a horizontal RecyclerView, with search by index,
 * paging arrows, a fold button that dismisses it, and a review-all action confirmed through
 * ReviewAllDialog. query empties the list and asks ReviewHttpHelper for data, and the helper
 * answers through this dialog's onSuccess, onSuccessNew or onFailure, which append results to the
 * adapter. Selection and neighbour lookups are delegated to the adapter. The ReviewViewListener
 * held by the adapter gets onShow when the dialog is shown and onReviewAll when review-all is
 * confirmed. mShowSelectReviewInfo snapshots the clicked item at show time and goes along with
 * every loaded batch.
 */
package com.dorridex.marklib.ui.mark.ui.review.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.helper.ReviewHttpHelper;
import com.dorridex.marklib.ui.mark.listener.ReviewHttpListener;
import com.dorridex.marklib.ui.mark.ui.review.adapter.RecyclerAdapter;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewViewListener;

import java.util.ArrayList;
import java.util.List;

public class ReviewDialog extends Dialog implements View.OnClickListener, ReviewHttpListener {

    private View mIvFold;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLinearManager;

    private RecyclerAdapter mListAdapter;

    private EditText mEdtSearch;

    private TextView mTvNoData;

    /**
     * Snapshot of the adapter's clicked item, taken in show() and passed to addDatas with every
     * batch that arrives later.
     */
    private ReviewInfo mShowSelectReviewInfo;

    /**
     * Built on the first review-all request while items exist, then reused; its listener routes a
     * confirm to the adapter's ReviewViewListener.
     */
    private ReviewAllDialog mReviewAllDialog;

    private ReviewHttpHelper mReviewHttpHelper;

    /**
     * The last response from onSuccessNew; null until one has arrived.
     */
    private RMarkInfoNew rMarkInfoNew;

    public ReviewDialog(Context context) {
        this(context, R.style.AlertDlgStyle);
    }

    public ReviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mark_review_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Keeps the keyboard hidden when the dialog opens, even though it contains a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }


    private void initView() {
        mIvFold = findViewById(R.id.iv_fold);
        mIvFold.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes the visible-range paging below move along the row.
        mLinearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearManager);
        mListAdapter = new RecyclerAdapter();
        mRecyclerView.setAdapter(mListAdapter);

        // The helper reports back through this dialog's ReviewHttpListener methods.
        mReviewHttpHelper = new ReviewHttpHelper(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.to_right).setOnClickListener(this);
        findViewById(R.id.to_left).setOnClickListener(this);
        findViewById(R.id.btn_all_review).setOnClickListener(this);
        mEdtSearch = findViewById(R.id.edt_num);
        mTvNoData = findViewById(R.id.tv_no_data);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_fold) {
            dismiss();
        } else if (id == R.id.iv_search) {
            search();
        } else if (id == R.id.to_right) {
            scrollToPosition(true);
        } else if (id == R.id.to_left) {
            scrollToPosition(false);
        } else if (id == R.id.btn_all_review) {
            reviewAll();
        }
    }

    public RecyclerAdapter getAdapter() {
        return mListAdapter;
    }

    private void reviewAll() {
        // An empty list shows a toast and never opens the confirm dialog.
        if (mListAdapter.getItemCount() > 0) {
            if (mReviewAllDialog == null) {
                mReviewAllDialog = new ReviewAllDialog(getContext());
                mReviewAllDialog.setListener(new ReviewAllDialog.ReviewAllListener() {
                    @Override
                    public void onAll(boolean isPre) {
                        // Requires setReviewListener to have been called first; the isPre flag is
                        // ignored.
                        mListAdapter.getReviewListener().onReviewAll();
                    }
                });
            }
            mReviewAllDialog.show();
        } else {
            CustomToast.showToast(getContext(), "暂无阅卷记录", 0);
        }

    }

    public void addItem(ReviewInfo reviewInfo) {
        mListAdapter.addData(reviewInfo);
        // Refreshes the empty-state text after every single add.
        showNoData();
    }

    public void notifyItem(ReviewInfo reviewInfo){
        mListAdapter.nofifyData(reviewInfo);
    }

    public void clearData() {
        // Notifies only when there was something to clear.
        if (mListAdapter.getItemCount() > 0) {
            mListAdapter.clearData();
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The input must be a whole number. Float.valueOf parses it, a number with a fractional part
     * gets a toast and returns early, and a whole one is rewritten as plain int text. Empty and
     * fractional input return early, so an out-of-range number still becomes the search index
     * after its toast.
     */
    private void search() {
        String num = mEdtSearch.getText().toString();

        if (TextUtils.isEmpty(num)) {
            CustomToast.showToast(getContext(), "请输入序号！", 0);
            return;
        } else {
            // Non-numeric text makes Float.valueOf throw NumberFormatException, which is not
            // caught in this method.
            float n = Float.valueOf(num);
            if (n != (int) n) {
                CustomToast.showToast(getContext(), "请输入序号！", 0);
                return;
            }
            num = String.valueOf((int) n);
            // With 5 items, input 5 only shows a toast, while input 3 scrolls to position 3.
            if (n >= mListAdapter.getItemCount()) {
                CustomToast.showToast(getContext(), "超出序号范围！", 0);
            } else {
                scrollToPosition(Integer.valueOf(num));
            }
        }
        mListAdapter.setSearchIndex(Integer.valueOf(num));
        // Rebinding every item lets the new search index take effect in the views already on
        // screen.
        mListAdapter.notifyDataSetChanged();
    }

    public ReviewInfo getClickReviewInfo() {
       return  mListAdapter.getClickReviewInfo();
    }

    public int getClickReviewIndex() {
        return mListAdapter.getClickReviewIndex();
    }

    public ReviewInfo getPreReviewInfo() {
        return mListAdapter.getPreReviewInfo();
    }

    public ReviewInfo getNextReviewInfo() {
        return mListAdapter.getNextReviewInfo();
    }

    public ReviewInfo getFirstItem(){
        return  mListAdapter.getFirstItem();
    }

    /**
     * Negative values clamp to 0, and a value at or past the item count does nothing, so an empty
     * list never scrolls.
     */
    private void scrollToPosition(int item) {
        if (item < 0) {
            item = 0;
        }


        if (item < mListAdapter.getItemCount())
            mRecyclerView.scrollToPosition(item);
    }


    // Pages the list forward or back by the number of currently visible items.
    private void scrollToPosition(boolean next) {
        // With items 4 to 8 visible, space is 4, so paging forward targets 12 and paging back
        // targets 0. When nothing is visible both positions are -1, so num starts at -1.
        int firstItem = mLinearManager.findFirstVisibleItemPosition();
        int lastItem = mLinearManager.findLastVisibleItemPosition();

        int space = lastItem - firstItem;
        int num;
        if (next) {
            num = lastItem + space;
        } else {
            num = firstItem - space;
        }


        // Order matters: on an empty list this clamp turns num into -1, and the check below then
        // raises it to 0.
        if (num >= mListAdapter.getItemCount()) {
            num = mListAdapter.getItemCount() - 1;
        }


        if (num < 0) {
            num = 0;
        }

        mRecyclerView.smoothScrollToPosition(num);
    }

    public void query(String examId, String subjectId, String topicIndex, boolean isShizun) {
        clearData();
        // Clearing before the request means the responses append onto an empty list.
        mReviewHttpHelper.getReviewList(getContext(), examId, subjectId, topicIndex, isShizun, 1, -1, -1, -1);
    }
    public void setReviewListener(ReviewViewListener listener){
        mListAdapter.setReviewListener(listener);
    }

    private void showNoData(){
        // Visibility follows a count of exactly one: one item shows mTvNoData, while zero or two
        // or more hide it.
        if (mListAdapter.getItemCount() == 1){
            mTvNoData.setVisibility(View.VISIBLE);
        }else{
            mTvNoData.setVisibility(View.GONE);
        }
    }

    public RMarkInfoNew getrMarkInfoNew() {
        return rMarkInfoNew;
    }

    @Override
    public void show() {
        super.show();
        // The selection snapshot and onShow happen only when a listener has been set.
        if (mListAdapter != null && mListAdapter.getReviewListener() != null){


            // Saved for the onSuccess and onSuccessNew batches that arrive later, which pass it to
            // addDatas.
            mShowSelectReviewInfo = mListAdapter.getClickReviewInfo();

            mListAdapter.getReviewListener().onShow();

        }

    }




    @Override
    public void onSuccess(List<ReviewInfo> list) {
        // Appends rather than replaces; query's clearData is what empties the list beforehand.
        mListAdapter.addDatas(list,mShowSelectReviewInfo);
        showNoData();
    }

    @Override
    public void onSuccessNew(RMarkInfoNew data, int type) {
        // Stored for getrMarkInfoNew before the list is built, even when the record list is null.
        this.rMarkInfoNew = data;

        List<ReviewInfo> reviewInfos = new ArrayList<>();
        // Only task id and total score are copied into each ReviewInfo; a null record list yields
        // an empty batch that still goes to addDatas.
        if (data.getTopicBlockMarkingRecordList() != null){
            for (int i = 0;i< data.getTopicBlockMarkingRecordList().size();i++){
                ReviewInfo reviewInfo = new ReviewInfo();
                reviewInfo.setTaskId(data.getTopicBlockMarkingRecordList().get(i).getTaskId());
                reviewInfo.setTotalScore(data.getTopicBlockMarkingRecordList().get(i).getTotalScore());
                reviewInfos.add(reviewInfo);
            }
        }
        mListAdapter.addDatas(reviewInfos,mShowSelectReviewInfo);
        showNoData();

    }


    @Override
    public void onFailure(int code, String msg) {
        // code and msg are not shown, and the current list is left as it was.
        CustomToast.showToast(getContext(), "回评列表获取失败！", 0);
    }




}
