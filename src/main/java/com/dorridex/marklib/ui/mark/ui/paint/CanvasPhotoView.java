/*
 * A zoomable photo view on which the user draws marking strokes, scores and marks over the image.
 * All storage, layout and drawing of those marks is handed to one PaintHelper, built in init from
 * the base matrix. While painting is enabled, touches go to the helper; otherwise PhotoView's own
 * handling pans and zooms. Before the helper lays out or draws marks, the current zoom, view size
 * and scroll offsets are pushed into it, and onDraw paints its content over the image.
 */
package com.dorridex.marklib.ui.mark.ui.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.peltaren.marking.framework.ui.widget.photoview.PhotoView;
import com.peltaren.marking.framework.ui.widget.photoview.ScaleListener;
import com.peltaren.marking.framework.ui.widget.photoview.ScrollListener;
import com.dorridex.marklib.ui.mark.ui.paint.helper.PaintHelper;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.paint.model.PaintMark;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CanvasPhotoView extends PhotoView implements OnTouchListener, ScrollListener {

    /**
     * Mirrored into the helper by the setters below, so the view and helper agree on the picture
     * size.
     */
    private int picWidth;
    private int picHeight;
    private PaintHelper mHelper = null;
    /**
     * Decides in onTouch whether touches draw marks or go to PhotoView's zoom and pan handling.
     */
    private boolean isCanPaint = false;
    private boolean distingush = false;
    /**
     * Last paint type chosen through setPaintType; the erase listener gives it back to the helper.
     * It stays 0 until setPaintType is called, even though init gives the helper type 100.
     */
    private byte mCurType = (byte) 0;
    private boolean isBack = false;
    private float backScore = 0;

    /**
     * Stays -1 until setMarkType is called.
     */
    private int markType = -1;

    public int getMarkType() {
        return markType;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
        mHelper.setmPicWidth(picWidth);
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
        mHelper.setmPicHeight(picHeight);
    }

    public void setScaleWidth(boolean isScaleW) {
        mHelper.setScaleWidth(isScaleW);
    }

    public void setEmpty(float picWidth, float picHeight) {
        mHelper.setEmpty(picWidth, picHeight);
    }

    public void setMarkType(int markType) {
        this.markType = markType;
        mHelper.setMarkType(markType, getContext());
    }

    public CanvasPhotoView(Context context) {
        this(context, null);
    }

    public CanvasPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // Field initialisers run after super() and before this body, so mEraseListener is already
        // set here.
        mHelper.setEraseListener(mEraseListener);
    }

    private void init() {
        mHelper = new PaintHelper(getContext(), getBaseMatrix());
        mHelper.setPaintType((byte) 100);
        setZoomable(true);
        setOnTouchListener(this);
        setWillNotDraw(false);
    }

    /**
     * 点击事件的监听
     */
    public void setListener(PaintViewListener listener) {
        mHelper.setListener(listener);
    }

    /**
     * Also registers this view for scroll callbacks, so onScroll passes pan offsets on to the
     * helper.
     */
    public void setScaleLisener(ScaleListener listener){
        this.setListener(listener);
        this.setScrollListener(this);
    }

    public void setNotAddReduceScore() {
        // Painting is switched off only while type 103 is the active paint type; other types keep
        // painting on.
        if (isCanPaint && mCurType == 103) {
            this.setCanPaint(false);
        }
    }

    public void setPaintType(byte type) {
        mHelper.setPaintType(type);
        // Choosing any paint type also turns painting on and remembers the type for the erase
        // listener.
        isCanPaint = true;
        this.mCurType = type;
    }

    public void setLandScale(boolean is) {
        mHelper.setLandScale(is);
        // Unlike setisLandscape, this rebuilds and re-lays the marks and repaints; setisLandscape
        // only updates the display rect.
        mHelper.review();
        mHelper.showMark(getWidth(), getHeight());
        postInvalidate();
    }

    public void setisLandscape(boolean is) {
        mHelper.setLandScale(is);
        mHelper.setDisplayRectF(getWidth(), getHeight());
    }

    public void setPicScale(float picScale, boolean is) {
        // A true flag stores the scale as the landscape scale; false stores it as the normal one.
        if (is) {
            mHelper.setPicScalePandscape(picScale);
        } else {
            mHelper.setPicScaleNormal(picScale);
        }
    }

    public void setCanPaint(boolean isCanPaint) {
        this.isCanPaint = isCanPaint;
    }

    public void setDistingush(boolean distingush) {
        this.distingush = distingush;
    }

    public void setScore(String score) {
        mHelper.setPaintScore(score);
    }

    public String getScore() {
        return mHelper.getPaintScore();
    }

    public void setTopicNum(String topicNum) {
        mHelper.setTopicNum(topicNum);
    }

    public List<PaintMark> getAllMark() {
        return mHelper.getAllMark();
    }
    public List<PaintMark> getMarkList(){
        return mHelper.getMarkList();
    }
    /**
     * 清除所有数据
     */
    public void clearAll() {
        this.mHelper.getAllMark().clear();
        mHelper.clearPen();
        mHelper.clearScore();
        mHelper.clearAllMark();
        // postInvalidate may be called off the UI thread, unlike invalidate.
        this.postInvalidate();
    }

    /**
     * 清除签名
     */
    public void clearSign() {
        mHelper.clearMarkData("edit");
    }

    /**
     * 清除轨迹
     */
    public void clearPen() {
        if (mHelper.hasMark("script")) {
            mHelper.clearPen();
            postInvalidate();
        }
    }

    /**
     * 清除单个分数
     */
    public void clearScore() {
        if (mHelper.hasMark("spotMark")){
            mHelper.clearScore();
        }
        // The remaining marks are redrawn even when no spot score existed.
        mHelper.showPaintMark(true, mHelper.getAllMark(), getWidth(), getHeight());
        invalidate();
    }

    /**
     * 清除所有分数
     */
    public void clearAllScore() {
        if (mHelper.hasMark("spotMark")) {
            mHelper.clearAllScore();
            invalidate();
        }
    }

    /**
     * 清除所有标记
     */
    public void clearAllMark() {
        if (mHelper.hasMark("mark")) {
            mHelper.clearAllMark();
            invalidate();
        }
    }

    /**
     * 增加标记
     */
    public void setMark(float x, float y, int markType) {
        mHelper.addMark(x, y, markType);
    }

    public void setPanel(boolean panel) {
        mHelper.setPanel(panel);
    }

    public void setPanelAndTop(final int w, final int top) {
        mHelper.setPanelAndTop(w, top);
    }

    /**
     * 增添签名标志
     */
    public void setSignMark(float x, float y, String title) {
        mHelper.addSignMark(x, y, title);
    }

    /**
     * 打回重做盖章
     */
    public void setText(float score) {
        isBack = true;
        backScore = score;
        invalidate();
    }

    /**
     * 显示评分标记
     *
     * @param jsonStr 评分标记
     */
    public void showPaintMark(String jsonStr) {
        List<PaintMark> list = null;
        try {
            list = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<PaintMark>>() {
            }.getType());
        } catch (Exception e) {
            // 解析失败时按空列表处理
        }
        // The helper gets the current zoom first, so the parsed marks are laid out at the scale
        // shown now.
        mHelper.setScale(getScale());
        mHelper.showPaintMark(false, list, getWidth(), getHeight());
        invalidate();
    }

    /**
     * Keeps the helper in step with every zoom change and works out its display rect again for the
     * new scale.
     */
    @Override
    public void setScale(float currentScale) {
        super.setScale(currentScale);
        mHelper.setScale(currentScale);
        mHelper.setDisplayRectF(getWidth(), getHeight());
        invalidate();
    }

    public void showMark() {
        mHelper.setScale(getScale());
        mHelper.setDisplayRectF(getWidth(), getHeight());
        mHelper.showMark(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Gives the helper the image's aspect ratio relative to the view, as percentages with 100 on
     * the image's longer side. Example: bounds 800x600 in a 1000x1000 view give rates {100, 75}.
     * Bounds 600x800 give {75, 100}.
     */
    private void setSizeRate() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            float viewW = getWidth();
            float viewH = getHeight();
            float originalW = rect.width();
            float originalH = rect.height();

            // Before layout the view size is 0, and a drawable may have empty bounds; returning
            // here avoids dividing by zero and keeps the earlier rates.
            if (viewW == 0 || viewH == 0 || originalW == 0 || originalH == 0)
                return;
            float[] rates = new float[]{0, 0};
            if (originalW > originalH) {
                rates[0] = 100;
            } else {
                float tempH = 100 * originalW * viewH / originalH / viewW;
                rates[0] = tempH;
            }
            if (originalW < originalH) {
                rates[1] = 100;
            } else {
                float tempW = 100 * originalH * viewW / originalW / viewH;
                rates[1] = tempW;
            }
            mHelper.setSizeRate(rates);
        }
    }

    public void setCanvas() {
    }
    public void setViewRect() {
        float scale = getScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // Marks are drawn after the image so they sit on top. An exception here is only
            // printed, so a bad mark cannot stop the frame from drawing.
            mHelper.draw(getWidth(), getHeight(), canvas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = true;
        if (isCanPaint) {
            float x = event.getX();
            float y = event.getY();

            // getAction is not masked, so multi-pointer actions match no case but still invalidate
            // and return true.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mHelper.touchMove(event, x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    mHelper.touchUp(event, x, y);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // On each new gesture, the zoom and size rates are refreshed before the helper
                    // handles the touch-down, so the stroke maps to image coordinates.
                    mHelper.setScale(getScale());
                    setSizeRate();
                    // A false result from touchDown is returned, so the down event is not reported
                    // as consumed.
                    flag = mHelper.touchDown(event, x, y);
                    break;
            }
            invalidate();
            return flag;
        }
        // With painting off, PhotoView's own touch handling does zoom and pan.
        return super.onTouch(v, event);
    }

    @Override
    public void onScroll(float dx, float dy, float totalX, float totalY) {
        // Pan offsets are forwarded so marks follow the image as it scrolls.
        mHelper.setScroll(dx, dy, totalX, totalY);
    }

    public interface EraseListener{
        void erase();
    }

    /**
     * After an erase, the helper's layout is rebuilt in order: scale, then display rect, then
     * review, then showMark. Only after that is the saved paint type set again.
     */
    private  EraseListener mEraseListener = new EraseListener() {
        @Override
        public void erase() {
            mHelper.setScale(getScale());
            mHelper.setDisplayRectF(getWidth(), getHeight());
            mHelper.review();
            mHelper.showMark(getWidth(), getHeight());
            postInvalidate();
            mHelper.setPaintType(mCurType);
        }
    };
}
