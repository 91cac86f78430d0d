/*
 * A RelativeLayout that lets chosen children be dragged with a ViewDragHelper and keeps them where
 * they were dropped. A child can be grabbed only if it is visible and its id (or its Integer tag
 * when it has no id) is registered. Children tagged "mark" or "edit" are kept inside the centred
 * picture area given by setPic and setScale, and every other child is kept inside the layout. On
 * release the position goes into mCaptureLayout, and onLayout puts it back after each relayout.
 * setPic and setScale should be called before dragging, since scale starts at 0.
 */
package com.dorridex.marklib.ui.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dorridex.marklib.ui.mark.ui.item.EditView;
import com.dorridex.marklib.ui.mark.ui.item.MarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VDHRelativeLayout extends RelativeLayout implements View.OnTouchListener {

    // 记录可以移动View的Id
    private List<Integer> mCaptureIds;

    // 保存View的坐标
    private Map<Integer, LayoutInfo> mCaptureLayout = new HashMap<>();

    // 是否捕获View的移动
    private boolean isCapture;

    // 图片宽高
    private int picWidth = 0;
    /**
     * Like picWidth, multiplied by scale in the clamp callbacks to get the on-screen size of the
     * picture.
     */
    private int picHeight= 0;

    // 缩放比例
    private float scale = 0;

    // 缩放后是否宽度填充
    private boolean scaleWidth;

    public int getPicWidth() {
        return picWidth;
    }

    public void setPic( int width,int height) {
        this.picWidth = width;
        this.picHeight = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(boolean scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    // 定义一个拖动辅助工具
    private ViewDragHelper mVDH = ViewDragHelper.create(this, 1.0f,
            new ViewDragHelper.Callback() {

        // 捕获哪些view允许被拖动
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // pointerId: 多点触控
            if(mCaptureIds != null &&
                    mCaptureIds.contains(getViewId(child)) &&
                    child.getVisibility() == View.VISIBLE) {
                // isCapture is shared with onTouch, whose return value reports whether the gesture
                // was consumed.
                isCapture = true;
            } else {
                isCapture = false;
            }
            return isCapture;
        }

        // 水平移动会调用此方法
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child != null){
                // Example: picWidth 600 and scale 1.5 give 900. With a layout 1080 wide the margin
                // is (1080-900)/2 = 90, so a child 100 wide may sit between left 90 and
                // 1080-90-100 = 890.
                int realPicWidth =(int)( picWidth*scale);
                if (child.getTag() != null && child.getTag().toString().equals("mark")){
                    if (left < (getWidth() -realPicWidth)/2) {
                        left = (getWidth() -realPicWidth)/2;
                    }
                    else if (left > getWidth() - (getWidth() -realPicWidth)/2-child.getWidth()) {
                        left = getWidth() - (getWidth() -realPicWidth)/2-child.getWidth();
                    }
                    ((MarkView)child).setLeftLocation(left);
                }
                else if (child.getTag() != null && child.getTag().toString().equals("edit")){
                    if (left < (getWidth() -realPicWidth)/2) {
                        left = (getWidth() -realPicWidth)/2;
                    }
                    else if (left > getWidth() - (getWidth() -realPicWidth)/2-child.getWidth()) {
                        left = getWidth() - (getWidth() -realPicWidth)/2-child.getWidth();
                    }
                    ((EditView)child).setLeftLocation(left);
                }
                else {
                    // Untagged children are only kept inside the layout's own bounds.
                    if (left < 0) {
                        left = 0;
                    } else if (left > getWidth() - child.getWidth()) {
                        left = getWidth() - child.getWidth();
                    }
                }

            }
            return left;
        }

        // 垂直移动会调用此方法
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (child != null){
                int realPicHeight= (int)( picHeight*scale);
                if (child.getTag() != null && child.getTag().toString().equals("mark")){
                    if (top < (getHeight() -realPicHeight)/2) {
                        top = (getHeight() -realPicHeight)/2;
                    }
                    else if (top > getHeight() - (getHeight() -realPicHeight)/2-child.getHeight()+20) {
                        // The +20 lets the child reach 20 px past the picture's bottom. Example:
                        // height 1600, realPicHeight 1200 and child height 80 give a top range of
                        // 200 to 1600-200-80+20 = 1340.
                        top = getHeight() - (getHeight() -realPicHeight)/2-child.getHeight()+20;
                    }
                    ((MarkView)child).setTopLocation(top);
                }
                else if (child.getTag() != null && child.getTag().toString().equals("edit")){
                    if (top < (getHeight() -realPicHeight)/2) {
                        top = (getHeight() -realPicHeight)/2;
                    }
                    else if (top > getHeight() - (getHeight() -realPicHeight)/2-child.getHeight()+20) {
                        top = getHeight() - (getHeight() -realPicHeight)/2-child.getHeight()+20;
                    }
                    ((EditView)child).setTopLocation(top);
                }
                else {
                    if (top < 0) {
                        top = 0;
                    } else if (top > getHeight() - child.getHeight()) {
                        top = getHeight() - child.getHeight();
                    }
                }
            }
            return top;
        }

        // 水平拖动范围
        @Override
        public int getViewHorizontalDragRange(View child) {
            // The room left beside the child. A positive range lets the helper's touch-slop check
            // start a drag on this axis.
            return getMeasuredWidth()-child.getMeasuredWidth();
        }

        // 垂直拖动范围
        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight()-child.getMeasuredHeight();
        }

        // 在view释放的时候调用
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            int id = getViewId(releasedChild);
            LayoutInfo layout;

            // An existing LayoutInfo is reused so each id keeps a single entry holding its latest
            // drop position.
            if (mCaptureLayout.containsKey(id)) {
                layout = mCaptureLayout.get(id);
            } else {
                layout = new LayoutInfo();
            }
            layout.l = releasedChild.getLeft();
            layout.t = releasedChild.getTop();

            mCaptureLayout.put(id, layout);
        }
    });

    /**
     * 获取ViewId，无id时使用Integer类型的tag
     */
    private int getViewId(View child) {
        // Views without an id return a negative value. Only then is an Integer tag used. Children
        // tagged with the strings "mark" or "edit" therefore need a real id to be draggable.
        int id = child.getId();

        // 获取ViewId
        if (id < 0) {
            Object tag = child.getTag();
            if (tag instanceof Integer) {
                id = Integer.valueOf(tag.toString());
            }
        }

        return id;
    }

    public void setCaptureIds(List<Integer> captureIds) {
        // Keeps the list that was passed in, so later addCaptureIds calls append to the caller's
        // list.
        this.mCaptureIds = captureIds;
    }

    public void addCaptureIds(Integer id) {
        if (mCaptureIds == null) {
            mCaptureIds = new ArrayList<>();
        }

        // Duplicates are allowed; contains() matches either way.
        mCaptureIds.add(id);
    }

    public VDHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself as touch listener sends this layout's own touches to onTouch and so
        // into the helper.
        setOnTouchListener(this);
    }

    public VDHRelativeLayout(Context context) {
        this(context,null);
    }

    // 重新布局时恢复被拖动过的View的位置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout first places every child by its rules. Dragged children are then moved
        // back, otherwise any relayout would snap them to their rule position.
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 获取ViewId
            int viewId = getViewId(child);
            if (mCaptureIds != null &&
                    mCaptureIds.contains(viewId) &&
                    mCaptureLayout.containsKey(viewId)) {

                LayoutInfo layout = mCaptureLayout.get(viewId);
                // The measured size is kept, so only the position comes from the saved drag.
                child.layout(layout.l,
                        layout.t,
                        layout.l + child.getMeasuredWidth(),
                        layout.t + child.getMeasuredHeight());
            }
        }
    }

    // 用来保存View的坐标
    public class LayoutInfo {
        int l = 0;

        int t = 0;
    }

    // 事件拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking strips the pointer-index bits so multi-touch events compare correctly against
        // the action constants.
        final int action = MotionEventCompat.getActionMasked(ev);

        if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
            // At the end of a gesture the helper is reset, and false lets the children receive the
            // up or cancel.
            mVDH.cancel();
            return false;
        }

        // Becomes true once the helper has captured a child, which takes the rest of the gesture
        // away from the children.
        return mVDH.shouldInterceptTouchEvent(ev);
    }

    // 事件触摸
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is fed to the helper, which calls tryCaptureView and the clamp callbacks and
        // sets isCapture.
        mVDH.processTouchEvent(event);

        return isCapture;
    }
}
