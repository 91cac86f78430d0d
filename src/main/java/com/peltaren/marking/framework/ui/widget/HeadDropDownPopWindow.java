/*
 * Shows a full-screen popup just below a parent view, listing strings in a ListView with the
 * current value highlighted and scrolled into view. Callers must call setDataList with a non-empty
 * list before show(), because show() uses mAdapter and mListView, which are only created by
 * initListView. mCurrentData is shared by show(), the adapter's row styling and getSelectPostion,
 * and it decides which row is drawn selected. Tapping a different row reports its position to the
 * listener and closes the window; tapping the current row, or the empty background, only closes
 * it.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部下拉列表结合PopupWindow
 */
public class HeadDropDownPopWindow<T extends HeadDropDownPopWindow.IPopValue>implements AdapterView.OnItemClickListener
{

    /**
     * 点击事件监听
     */
    public interface OnHeadDropDownPopWindowListener
    {
        /**
         * position is the row index the ListView passes to onItemClick, counted in the order of
         * the list given to setDataList.
         */
        void onHeadDropDownItemClick(int postion);
    }
    
    /**
     * Lets any item type supply the string that is both displayed and compared against the current
     * value.
     */
    public interface IPopValue {
        
        String getPopValue();
    }
    
    
    private Context mContext;
    private PopupWindow mWindow = null;
    private View mParent;
    private ViewGroup mView;
    /**
     * The list passed to setDataList is stored as is, not copied, so the adapter reads whatever
     * that list holds when rows are drawn.
     */
    private List<String> mDataList = new ArrayList<String>();
    private ListView mListView;
    private OnHeadDropDownPopWindowListener mListener;
    /**
     * Row treated as current. show() sets it from mCurrentData and item clicks update it; a click
     * on this same index only closes the window.
     */
    private int mCurrIndex = 0;
    
    private Style mNorStyle = Style.getDefaultStyle();
    private Style mSelectedStyle = Style.getDefaultSelectedStyle();
    private DropDownListAdapter mAdapter;
    /**
     * Matched against each row with TextUtils.equals, so a null value matches no non-null row.
     */
    private String mCurrentData;
    
    /**
     * parent:父view
     */
    public HeadDropDownPopWindow(Context context, View parent)
    {
        mContext = context;
        mParent = parent;
        // The window and its content view are built once here; setDataList later only fills the
        // list inside them.
        initPopWindow();
    }
    
   
    
    /**
     * 初始化pop window
     */
    private void initPopWindow() {
        mWindow = new PopupWindow(mContext);
        mView = (ViewGroup)View.inflate(mContext, R.layout.head_drop_down_pop_window, null);
        
        mWindow.setContentView(mView);
        mWindow.setBackgroundDrawable(mView.getResources().getDrawable(R.color.video_play_control_and_changegrade_bg));
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and height, so the content view covers the area below the anchor, and a tap
        // on its empty part reaches the click listener set below.
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setAnimationStyle(R.style.sel_popupwindow_animation);
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);

        // Taps on the content root that no list row consumes close the window.
        mView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
    }
    
    /**
     * 设置数据
     * @param list
     * @param currList
     */
    public void setDataList(List<T> list,IPopValue currList)
    {
        List<String> datalist = new ArrayList<String>();
        for (T obj: list) {
            datalist.add(obj.getPopValue());
        }
        setDataList(datalist, currList.getPopValue());
    }
    
    public void setDataList(List<String> list,String data)
    {
        // The current value is stored before initListView so that getSelectPostion can find its
        // row for the initial scroll.
        mCurrentData  = data;
        mDataList = list;
        initListView();
    }
    
    /**
     * 初始化列表
     */
    private void initListView()
    {
        // With an empty list nothing is bound, and mListView and mAdapter keep whatever they held
        // before.
        if (mDataList.size() >0)
        {
            mListView = (ListView)mView.findViewById(R.id.list_view);
            mListView.setOnItemClickListener(this);
            // Each call creates a fresh adapter, which reads mDataList and mCurrentData directly
            // from the outer instance.
            mAdapter = new DropDownListAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setSelection(mAdapter.getSelectPostion());
        }
    } 
    
    public void show(IPopValue value)
    {
        show(value.getPopValue());
    }
    
    public void show(String currValue)
    {
      // The value is stored even if the window is already open, but the row index and scroll are
      // only recomputed when the window opens. Example: show("B") on ["A","B","C"] sets mCurrIndex
      // to 1 and scrolls to row 1.
      mCurrentData = currValue;
       if ((mWindow != null) && (!mWindow.isShowing()))
       {
           // A y offset of -12 pixels raises the window 12 pixels above the anchor's bottom edge.
           mWindow.showAsDropDown(mParent, 0, -12);
         mCurrIndex =  mAdapter.getSelectPostion();
         mListView.setSelection(mCurrIndex);
       }
    }
    
    
    public void setHeadDropDownPopWindowListener(OnHeadDropDownPopWindowListener listener)
    {
        mListener = listener;
    }
    
    public void close()
    {
        if ((mWindow != null) && (mWindow.isShowing()))
        {
            mWindow.dismiss();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCurrIndex == position) {
            close();
        } else {
            // The index is updated before the listener check. With no listener set, the window
            // stays open and the row counts as current from then on.
            mCurrIndex = position;
            if (mListener != null) {
                mListener.onHeadDropDownItemClick(position);
                close();
            }
        }
    }
    
    private class DropDownListAdapter extends BaseAdapter
    {
        /**
         * Holds the holder of the row being bound. getView assigns it before setViewContext reads
         * it, so these two calls must stay in this order.
         */
        private ViewHolder mHolder = null;
        
        @Override
        public int getCount()
        {
            return mDataList.size();
        }
        
        @Override
        public String getItem(int arg0)
        {
            return mDataList.get(arg0);
        }
        
        @Override
        public long getItemId(int arg0)
        {
            // Every row reports id 0, so the id passed to onItemClick carries no meaning.
            return 0;
        }
        
        @Override
        public View getView(int postion, View convertView, ViewGroup arg2)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.head_drop_down_list_item, arg2, false);
                mHolder = new ViewHolder();
                mHolder.txtName = (TextView)convertView.findViewById(R.id.head_drop_down_list_item_text);
                convertView.setTag(mHolder);
            }
            else
            {
                mHolder = (ViewHolder)convertView.getTag();
            }
            setViewContext(postion);
            return convertView;
        }
        
        private void setViewContext(int p)
        {
            TextView tx = mHolder.txtName;
            String  currData = getItem(p);
            tx.setText(currData);
            // Only the row equal to mCurrentData gets the selected style; with duplicate strings,
            // every equal row is highlighted.
            Style style = TextUtils.equals(mCurrentData, currData) ? mSelectedStyle:mNorStyle;
            tx.setBackgroundColor(style.backgroundColor);
            tx.setTextColor(style.textColor);
            tx.setTextSize(style.textSize);
            tx.setGravity(style.gravity);
            // Only left padding comes from the style; top, right and bottom are forced to zero.
            tx.setPadding(style.paddingLeft, 0, 0, 0);
        }
        
        /**
         * Linear scan that returns the first row equal to mCurrentData. If no row matches, it
         * falls back to 0. Example: ["A","B"] with "C" gives 0.
         */
        public int getSelectPostion(){
            for(int i=0;i<mDataList.size();i++){
                Logger.d("HeadDropDownPopWindow", "getSelectPostion value = "+
                        getItem(i)+" mCurrentData = "+mCurrentData);
                if(TextUtils.equals(getItem(i), mCurrentData)){
                    return i;
                }
            }
            return 0;
        }
    }
    
    private class ViewHolder
    {
        TextView txtName;
    }
    
    public void setNorStyle(Style norStyle)
    {
        mNorStyle = norStyle;
    }

    public void setSelectedStyle(Style selectedStyle)
    {
        mSelectedStyle = selectedStyle;
    }
    
    /**
     * 样式设置
     */
    public static class Style
    {
        /**
         * 文本颜色
         */
        public int textColor;
        
        /**
         * 文本大小
         */
        public int textSize;
        
        /**
         * 文本显示位置
         */
        public int gravity;
        
        /**
         * 背景颜色
         */
        public int backgroundColor;
        
        /**
         * 左填充
         */
        public int paddingLeft;
        
        /**
         * 默认样式的样式
         *<P>默认样式的样式</P>
         * @return
         */
        public static Style  getDefaultStyle()
        {
            // paddingLeft is left at its default of 0. textSize is passed to
            // TextView.setTextSize(float), which reads it as scaled pixels.
            Style style = new Style();
            style.textColor = Color.parseColor("#666666");
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#f6f6f6");
            return style;
        }
        
        /**
         * 夜间默认样式的样式
         *<P>夜间默认样式的样式</P>
         * @return
         */
        public static Style  getNightDefaultStyle()
        {
            Style style = new Style();
            style.textColor = Color.parseColor("#999999");
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#222222");
            return style;
        }
        
        /**
         * 默认选择时样式
         *<P>默认选择时样式</P>
         * @return
         */
        public static Style  getDefaultSelectedStyle()
        {
            Style style = new Style();
            style.textColor = Color.parseColor("#ffffff");
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#06c1ae");
            return style;
        }
        /**
         * 夜间默认选择时样式
         *<P>夜间默认选择时样式</P>
         * @return
         */
        public static Style  getDefaultNightSelectedStyle()
        {
            // The eight-digit form is ARGB, so this is the day selected color with an alpha byte
            // added.
            Style style = new Style();
            style.textColor = Color.parseColor("#ffffff");
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#8006c1ae");
            return style;
        }
    }
}
