/*
 * A list panel view with a vertical RecyclerView backed by PanelListRecyclerAdapter and a cancel
 * label. Every tap reaches one PanelListClickListener as a single string. An item tap arrives
 * through onItemClickListener from the adapter. The cancel tap arrives through onClick and carries
 * the label's current text. The listener can tell the two apart only by that value. The topic
 * number is only stored here so callers can read it back.
 */
package com.dorridex.marklib.ui.set.panellist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.set.adapter.PanelListRecyclerAdapter;
import com.dorridex.marklib.view.CBaseViewEx;

public class PanelListView extends CBaseViewEx implements View.OnTouchListener, PanelListRecyclerAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private PanelListRecyclerAdapter mRecyclerAdapter;

    private TextView mTvCancel;

    private PanelListClickListener mClickListener;

    /**
     * Set and read only by callers; no other code in this view uses it.
     */
    private String mTopicNum;

    public void setPanelListClickListener(PanelListClickListener clickListener) {
        mClickListener = clickListener;
    }

    public PanelListView(Context context) {
        // The one-argument constructor passes a null AttributeSet to the two-argument one, so both
        // paths run init().
        this(context, null);
    }

    public PanelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init() looks views up with findViewById, so it relies on the super constructor having
        // already inflated getLayoutId()'s layout.
        init();
    }


    /**
     * 获取当前评卷页面适配器
     */
    public PanelListRecyclerAdapter getAdapter() {
        return mRecyclerAdapter;
    }


    public PanelListType getType() {
        // The panel type is held only by the adapter, so this reads whatever the adapter currently
        // reports.
        return mRecyclerAdapter.getPanelType();
    }

    public String getTopicNum() {
        return mTopicNum;
    }

    public void setTopicNum(String topicNum) {
        mTopicNum = topicNum;
    }

    public void showTvCancel(boolean show) {
        mTvCancel.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_panel_list_view;
    }

    @Override
    protected void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter gets this view as its item click listener, which is why item taps come back
        // through onItemClickListener.
        mRecyclerAdapter = new PanelListRecyclerAdapter(this);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        // Routes the cancel tap to onClick below, which forwards the label's text rather than an
        // item value.
        mTvCancel.setOnClickListener(this);
    }


    public void setCanClick(boolean canClick) {
        // Whether items respond to taps is decided inside the adapter; this view only passes the
        // flag on.
        mRecyclerAdapter.setCanClick(canClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (mClickListener != null) {
                // Any text shown on the cancel label is forwarded, so if it changes, what the
                // listener receives changes too.
                mClickListener.onPanelListClickListener(mTvCancel.getText().toString());
            }
        }
    }

    @Override
    public void onItemClickListener(String itemData) {

        if (mClickListener != null) {
            mClickListener.onPanelListClickListener(itemData);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false means touches are never consumed here, so normal click handling still
        // runs.
        return false;
    }

    public interface PanelListClickListener {
        void onPanelListClickListener(String itemData);
    }
}
