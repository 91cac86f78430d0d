/*
 * Shows a list of strings in a full-screen popup, either as a one-column list or as a four-column
 * grid, with the item at the current index highlighted. The constructor builds the sizing Config
 * first, because initGridView reads its widths and spacings. It then builds the grid inside a root
 * layout, and finally the PopupWindow that uses that root as its content. Each show call loads the
 * adapter with the strings and the current index, sets the click listener and scrolls to the index
 * before dropping the window below the anchor. A tap on the root outside the grid closes the
 * window.
 */
package com.peltaren.marking.framework.ui.album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.utils.DensityUtil;
import com.peltaren.marking.framework.utils.UIUtils;
import com.peltaren.marking.framework.utils.logger.Logger;

public class CompositionPopWindow {


    /**
     * Values for the style argument. initGridView treats any value other than STYLE_SINGLE_COLUMN
     * as the grid style.
     */
    public static final int STYLE_SINGLE_COLUMN = 0;
    public static final int STYLE_MUTI_COLUMN = 1;

    private static final String TAG = "CompositionPopWindow";
    private int mStyle = 0;

    private Context mContext;
    private PopupWindow mWindow = null;
    private RelativeLayout mRootView;
    private GridView mGridView;
    private CompositionPopAdapter mAdapter;
    private Config mConfig;

    public CompositionPopWindow(Context context, int style) {
        mContext = context;
        mStyle = style;
        // Config must be created before initGridView runs. Its field initializers also read
        // mContext, so mContext has to be assigned first.
        mConfig=new Config();
        initGridView();
        initPopWindow();
    }


    private void initGridView() {
        mRootView = new RelativeLayout(mContext);
        mGridView = new GridView(mContext);
        mGridView.setVerticalScrollBarEnabled(false);
        mAdapter = new CompositionPopAdapter();
        mGridView.setAdapter(mAdapter);
        if (mStyle == STYLE_SINGLE_COLUMN) {
            mGridView.setNumColumns(1);
            // The one-column list has a fixed height of four rows of the px70 dimension. Longer
            // lists scroll inside that height.
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.px70) * 4));
        } else {
            mGridView.setBackgroundColor(Color.WHITE);
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mGridView.setNumColumns(Config.MUTI_COLUMN_NUM);
            // Column width comes from Config.getItemWidth(), which gives the grid width in this
            // style.
            mGridView.setColumnWidth(mConfig.getItemWidth());
            int spac=mConfig.getHorSpacing();
            mGridView.setHorizontalSpacing(spac);
            // The same horizontal spacing is used as padding on all four sides. This matches
            // Config, which subtracts MUTI_COLUMN_NUM + 1 gaps from the screen width.
            mGridView.setPadding(spac, spac, spac, spac);
            mGridView.setVerticalSpacing(mConfig.getVerSpacing());
        }
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(mGridView);
    }

    private void initPopWindow() {
        mWindow = new PopupWindow(mContext);
        // The root layout fills the window, so any area the grid does not cover is taken by the
        // root and its close-on-click listener.
        mWindow.setContentView(mRootView);
        mWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
                .getColor(R.color.study_navigate_pop_cover)));
        mWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setAnimationStyle(R.style.sel_popupwindow_animation);
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
        // Clicks on grid items go to the grid's own listener. Only clicks on the bare root area
        // reach this listener and dismiss the popup.
        mRootView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public GridView getGridView() {
        return mGridView;
    }

    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    /**
     * Has no effect while the window is already showing, so the content and listener cannot be
     * replaced on an open popup. contentList may be null, in which case the grid shows no items.
     */
    public void show(View parent, String[] contentList, int currentIndex, AdapterView.OnItemClickListener onItemClickListener) {
        if (mWindow != null && !mWindow.isShowing()) {
            mAdapter.setContentList(contentList, currentIndex);
            mGridView.setOnItemClickListener(onItemClickListener);
            // Scrolls so that the current item is visible when the popup opens.
            mGridView.setSelection(currentIndex);
            // Anchored directly under parent with no offset. The MATCH_PARENT size set in
            // initPopWindow lets the cover colour fill the space below.
            mWindow.showAsDropDown(parent, 0, 0);
        }
    }

    public void close() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Adapter backed by a plain array. mCurrentIndex marks the highlighted row and is compared by
     * position only.
     */
    private class CompositionPopAdapter extends BaseAdapter {
        private String[] mContentList;
        private int mCurrentIndex;


        @Override
        public int getCount() {
            // A null list counts as empty, so the grid asks for no views before show supplies
            // content.
            if (mContentList == null) {
                return 0;
            }
            return mContentList.length;
        }

        @Override
        public String getItem(int index) {
            if (mContentList == null) {
                return null;
            }
            return mContentList[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            // Builds or reuses a row view through a ViewHolder, colours it by whether index equals
            // mCurrentIndex, then sets the text. A recycled view comes with its holder in its tag,
            // and the holder matches the style because mStyle never changes after construction.
            Logger.d(TAG, "getView position = " + index + " mCurrentIndex = " + mCurrentIndex);
            if (mContentList != null) {
                ViewHolder holder = null;
                if (view == null) {
                    holder = new ViewHolder();
                    if (mStyle == STYLE_SINGLE_COLUMN) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.sel_subject_list_item, viewGroup, false);
                        holder.mContentText = (TextView) view.findViewById(R.id.txt_subject_name);
                    } else {
                        view = LayoutInflater.from(mContext).inflate(R.layout.composition_muti_pop, viewGroup, false);
                        holder.mContentText = (TextView) view.findViewById(R.id.composition_pop_muti_text);

                    }
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // Both highlight and normal colours are set on every call, because recycled views
                // would otherwise keep the colours of the row they last showed.
                if (index == mCurrentIndex) {
                    if (mStyle == STYLE_SINGLE_COLUMN) {
                        holder.mContentText.setTextColor(Color.WHITE);
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.video_green));
                    } else if (mStyle == STYLE_MUTI_COLUMN) {
                        holder.mContentText.setTextColor(Color.WHITE);
                        view.setBackgroundResource(R.drawable.studynavigate_blue_round_fill_rectangle_bg);
                    }
                } else {
                    if (mStyle == STYLE_SINGLE_COLUMN) {
                        holder.mContentText.setTextColor(mContext.getResources().getColor(R.color.video_lesson_text_color));
                        view.setBackgroundColor(Color.WHITE);
                    } else if (mStyle == STYLE_MUTI_COLUMN) {
                        holder.mContentText.setTextColor(Color.parseColor("#999999"));
                        view.setBackgroundResource(R.drawable.btn_choice_subject_selector);
                    }
                }
                holder.mContentText.setText(getItem(index));

                // Only the one-column row layout is looked up for a divider. When it exists, the
                // divider is shown on every row except the last, so with 5 items indices 0 to 3
                // get a divider and index 4 does not.
                final ImageView mark = (ImageView) view.findViewById(R.id.txt_subject_divider);
                if (mark != null) {
                    mark.setVisibility(View.GONE);
                    if (index != getCount() - 1) {
                        mark.setVisibility(View.VISIBLE);
                    }
                }
            }
            return view;
        }

        public void setContentList(String[] contentList, int currentIndex) {
            mContentList = contentList;
            mCurrentIndex = currentIndex;
            notifyDataSetChanged();
        }

    }

    private class ViewHolder {
        TextView mContentText;
    }

     /**
      * Pixel sizes for the two styles. It is an inner class because its initializers read mContext
      * and its getters read mStyle.
      */
     class Config {
         static final int  MUTI_COLUMN_NUM = 4;
        private int mSingleColumnWidth=UIUtils.getScreenWidth();;
        private int mSingleColumnHeight=DensityUtil.dip2px(mContext,60);
        private int mHorSpacing=DensityUtil.dip2px(mContext,15);
        private int mVerSpacing=DensityUtil.dip2px(mContext,10);
        private int mMutiColumnWidth ;
        private int mMutiColumnHeight=DensityUtil.dip2px(mContext,35);

        public Config(){
            // Splits the screen width into four equal columns after five gaps. With a 1080 px
            // screen and a 45 px gap, (1080 − 45 × 5) / 4 = 855 / 4 = 213 px, and integer division
            // drops the remainder.
            mMutiColumnWidth=(UIUtils.getScreenWidth()-mHorSpacing*(MUTI_COLUMN_NUM+1))/MUTI_COLUMN_NUM;
        }
        public int getItemWidth(){
            return mStyle==STYLE_SINGLE_COLUMN?mSingleColumnWidth:mMutiColumnWidth;
        }
        public int getItemHeight(){
            return mStyle==STYLE_SINGLE_COLUMN?mSingleColumnHeight:mMutiColumnHeight;
        }
        public int getHorSpacing(){
            // The one-column list uses no spacing, so both spacing getters return 0 in that style.
            return mStyle==STYLE_SINGLE_COLUMN?0:mHorSpacing;
        }
        public int getVerSpacing(){
            return mStyle==STYLE_SINGLE_COLUMN?0:mVerSpacing;
        }
    }
}
