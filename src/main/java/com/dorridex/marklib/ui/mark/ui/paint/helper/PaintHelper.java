/*
 * Records and renders markup over a zoomable picture: freehand pen and eraser strokes, score text
 * and stamp images. Each kind is drawn onto its own full-view ARGB_8888 layer bitmap, created
 * lazily. draw() stretches those layers onto the view canvas over the picture's current on-screen
 * rectangle, which it recomputes every frame from the shared zoom matrix. touchDown, touchMove and
 * touchUp act according to the paint chosen by setPaintType, and gestures carrying a real
 * MotionEvent are appended to mAllMark as PaintMark records. showPaintMark and showMark replay
 * stored records through the same touch methods with a null event, so the records are drawn but
 * not recorded again.
 */
package com.dorridex.marklib.ui.mark.ui.paint.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.peltaren.marking.framework.utils.DensityUtil;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.dorridex.marklib.ui.mark.ui.paint.listener.PaintViewListener;
import com.dorridex.marklib.ui.mark.ui.paint.model.PaintMark;
import com.dorridex.marklib.ui.mark.ui.paint.model.Paints;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Most geometry fields start at zero until their setters run. Touch handling reads mScale, the
 * picture scales, the margins and the picture size, so setScale, setPicScaleNormal,
 * setPicScalePandscape, setEmpty and setmPicWidth/setmPicHeight should be called before markup is
 * placed or replayed.
 */
public class PaintHelper {
    /**
     * 涂鸦图
     */
    private Bitmap writeBitmap;
    /**
     * 当前画笔
     */
    private Paint mCurPaint;
    /**
     * 涂鸦笔
     */
    private Paint mPenPaint;
    /**
     * 橡皮笔
     */
    private Paint mErasePaint;
    /**
     * 印章笔
     */
    private Paint mMarkPaint;
    /**
     * 印章橡皮笔
     */
    private Paint mMarkErasePaint;
    /**
     * 搞分笔
     */
    private Paint mScorePaint;
    /**
     * 搞分字体大小
     */
    private float mScoreTextSize = 80;
    /**
     * 搞分垂直方向偏移量
     */
    private float mTextDy;
    /**
     * 涂鸦笔宽度
     */
    private float mStrokeWidth = 5;
    /**
     * 涂鸦路径
     */
    private Path mPath;
    /**
     * 计算的平均大小
     */
    private float mScale = 0;
    /**
     * 当前分数
     */
    private String mScore = "";
    /**
     * 当前题号
     */
    private String mTopicNum = "";

    /**
     * 触控监听
     */
    private PaintViewListener mPaintListener;

    /**
     * Kept so the stamp drawable can be decoded again whenever the stamp type changes.
     */
    private Context mContext;

    public void setPicScaleNormal(float mPicScaleNormal) {
        this.picScaleNormal = mPicScaleNormal;
    }

    /**
     * Divisor that turns unzoomed view offsets into stored stamp and score coordinates in
     * portrait; replay multiplies by it.
     */
    private float picScaleNormal;

    public void setPicScalePandscape(float mPicScalePandscape) {
        this.picScalePandscape = mPicScalePandscape;
    }

    /**
     * Replaces picScaleNormal while isPandscape is true.
     */
    private float picScalePandscape;

    /**
     * The side panel flag, top bar height and panel width are read only when draw sizes mViewRect
     * and mViewRectPandscape on the first frame.
     */
    private boolean isPanel;

    private int topHeight;

    private int panelWidth;

    public void setPanel(boolean panel) {
        isPanel = panel;
    }

    public void setPanelAndTop(int topHeight, int panelWidth) {
        this.topHeight = topHeight;
        this.panelWidth = panelWidth;
    }

    /**
     * Picture size in unzoomed pixels; touchDown and touchUp multiply it by mScale to bound where
     * scores and stamps may land.
     */
    private float mPicWidth;

    private float mPicHeight;

    public float getmPicWidth() {
        return mPicWidth;
    }

    public void setmPicWidth(float mPicWidth) {
        this.mPicWidth = mPicWidth;
    }

    public float getmPicHeight() {
        return mPicHeight;
    }

    public void setmPicHeight(float mPicHeight) {
        this.mPicHeight = mPicHeight;
    }

    /**
     * Picks which margin is removed when converting to stored coordinates: true subtracts
     * emptyHeight from Y only, false subtracts emptyWidth from X only.
     */
    private boolean isWidthScale;

    public void setScaleWidth(boolean isWidth) {
        this.isWidthScale = isWidth;
    }

    /**
     * Blank margin around the picture in unzoomed pixels; both the bounds checks and the stored
     * coordinates shift by it.
     */
    private float emptyWidth;

    private float emptyHeight;


    public void setEmpty(float width,float height){
        this.emptyWidth = width;
        this.emptyHeight = height;
    }

    /**
     * Notified after a stamp-eraser gesture removes a stamp record; while it is null, clearMark
     * removes nothing.
     */
    private CanvasPhotoView.EraseListener mEraseListener;

    public void setEraseListener(CanvasPhotoView.EraseListener mEraseListener) {
        this.mEraseListener = mEraseListener;
    }

    /**
     * 数据的点
     */
    public List<PaintMark> mAllMark;

    public List<PaintMark> mAllFlag;

    /**
     * 存放图片的比例，根据手指Matrix而来
     */
    private Matrix mSuppMatrix;

    /**
     * 存放绘制点的Bitmap
     */
    private Canvas writeCanvas;
    /**
     * 存放分数的Bitmap
     */
    private Bitmap scoreBitmap;
    /**
     * Draws into scoreBitmap; scaleMatrix gives it the inverse zoom matrix so committed scores
     * land in unzoomed layer coordinates.
     */
    private Canvas scoreCanvas;
    /**
     * 存放印章的Bitmap
     */
    private Bitmap markBitmap;
    /**
     * Plays the same role as scoreCanvas, for markBitmap.
     */
    private Canvas markCanvas;

    /**
     * Last accepted touch point in view pixels. Live score and stamp previews are skipped while
     * both values are zero, and replay passes this point to touchUp.
     */
    private float mPreX, mPreY;

    /**
     * Nominal stamp box in unzoomed pixels. Half of it, times mScale, is both the keep-out margin
     * from the picture edges and the offset that centres a stamp on the touch point.
     */
    private float markWidth = 100;

    private float markHeight = 100;
    /**
     * 用来表示按下弹起的
     */
    private boolean mIsTouchUp;
    /**
     * 用来显示画布的区域
     * <p>
     * mViewRect是类似于 System.displayWight等可见区域
     * <p>
     * mDisplayRectF是图片缩放到当前尺寸的图片所显示的尺寸
     */
    private Rect mViewRect;

    /**
     * Companion of mViewRect, sized for the other orientation; score and stamp layers use it as
     * their source rectangle while isPandscape is true.
     */
    private Rect mViewRectPandscape = null;


    private RectF mDisplayRectF = null;
    /**
     * 用来储存一笔之后，生成的点
     */
    private List<List<Integer>> mPenMark;
    /**
     * 用来标识印的类型
     */
    private int markType = -1;

    /**
     * 印章的大小
     */
    private float mMarkSize = 80;

    /**
     * 印章的图片
     */
    private Bitmap mBitmap;

    /**
     * Orientation at the first draw; it decides which of the two source rectangles gets the plain
     * view size and which gets the computed size.
     */
    private boolean startPandscape;

    /**
     * Current orientation, switched by setLandScale. It selects the source rectangle for the score
     * and stamp layers and the picture scale used for stored coordinates.
     */
    private boolean isPandscape = false;

    /**
     * 显示宽高的宽高的比率
     */
    private float[] mSizeRate;

    /**
     * Keeps a reference to the caller's matrix, so later zoom and pan changes to it show up in
     * draw and in the touch methods. Pen width, score text size and stamp size come from dimension
     * resources.
     */
    public PaintHelper(final Context context, Matrix matrix) {
        mPath = new Path();
        mSuppMatrix = matrix;
        mAllMark = new ArrayList<>();
        mAllFlag = new ArrayList<>();
        Resources resources = context.getResources();
        mStrokeWidth = resources.getDimension(R.dimen.px8);
        mScoreTextSize = DensityUtil.dip2px(context, resources.getDimension(R.dimen.px24));
        mMarkSize = DensityUtil.dip2px(context, resources.getDimension(R.dimen.px24));
        mContext = context;
    }

    public int getMarkType() {
        return markType;
    }

    /**
     * Reloads the stamp image immediately, so the next preview and commit use the new type.
     */
    public void setMarkType(int type, Context context) {
        markType = type;
        setMarkBitmap();
    }

    public void setLandScale(boolean isPandscape) {
        this.isPandscape = isPandscape;
    }

    /**
     * Types 0, 1 and 2 each select a drawable; any other value leaves the previous image in
     * mBitmap.
     */
    private void setMarkBitmap() {
        switch (markType) {
            case 0:
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.correct_h);
                break;

            case 1:
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wrong_h);
                break;

            case 2:
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.encircle_h);
                break;

        }
    }

    public float getmScale() {
        return mScale;
    }

    /**
     * Codes are 101 eraser, 103 score, 104 stamp and 105 stamp eraser; anything else selects the
     * pen, and replay passes 100. The touch methods compare mCurPaint by identity against the role
     * fields, so the role field and mCurPaint are always assigned together.
     */
    public void setPaintType(byte paintType) {
        switch (paintType) {
            case 101:  // 橡皮擦
                mCurPaint = mErasePaint = Paints.erasePaint(mErasePaint, mStrokeWidth);
                break;

            case 103:  // 搞分
                mCurPaint = mScorePaint = Paints.scorePaint(mScorePaint, mScoreTextSize);
                break;

            case 104:  // 印章
                mCurPaint = mMarkPaint = Paints.markPaint(mMarkPaint, mMarkSize);
                break;

            case 105:  // 印章橡皮擦
                mCurPaint = mMarkErasePaint = Paints.markPaint(mMarkErasePaint, mMarkSize);
                break;

            default:  // 涂鸦
                mCurPaint = mPenPaint = Paints.penPaint(mPenPaint, mStrokeWidth);
                break;
        }
    }

    public void setListener(PaintViewListener listener) {
        mPaintListener = listener;
    }

    public void setTopicNum(String topicNum) {
        mTopicNum = topicNum;
    }

    public void setPaintScore(String score) {
        mScore = score;
    }

    public String getPaintScore() {
        return mScore;
    }

    /**
     * Besides storing the zoom factor, recaptures the display size used by relative pen
     * coordinates. It also recomputes the score baseline offset, but only if a score paint already
     * exists.
     */
    public void setScale(float scale) {
        mScale = scale;
        getSizeRectF();
        getSizeTextDy();
    }

    public void setSizeRate(float[] size) {
        this.mSizeRate = size;
    }

    public List<PaintMark> getAllMark() {
        return mAllMark;
    }

    // 获取印章列表
    public List<PaintMark> getMarkList() {
        // Builds a new list of stamp records from all topics; the record objects themselves are
        // the ones held in mAllMark.
        List<PaintMark> markList = new ArrayList<>();
        for (int i = 0; i < mAllMark.size(); i++) {
            if (mAllMark.get(i).getType().equals("mark")) {
                markList.add(mAllMark.get(i));
            }
        }
        return markList;
    }

    /**
     * 清除涂鸦数据
     */
    public void clearPen() {
        // Once this layer is recycled and nulled, the next draw creates a blank one.
        if (writeBitmap != null && !writeBitmap.isRecycled()) {
            writeBitmap.recycle();
        }

        mPath.reset();

        writeBitmap = null;
        // Only pen records of the current topic are removed; erase records for that topic stay in
        // mAllMark.
        clearMarkData("script");
    }

    /**
     * 清除当前题的搞分数据
     */
    public void clearScore() {
        if (scoreBitmap != null && !scoreBitmap.isRecycled()) {
            scoreBitmap.recycle();
        }

        scoreBitmap = null;
        // Passing false limits removal to the score records of the current topic.
        clearAllScoreData(false);
    }

    /**
     * 清除所有印章数据
     */
    public void clearAllMark() {
        if (markBitmap != null && !markBitmap.isRecycled()) {
            markBitmap.recycle();
        }

        markBitmap = null;
        // Drops every stamp record, whatever topic it belongs to.
        clearAllMarkData(true);
    }

    /**
     * 清除所有搞分数据
     */
    public void clearAllScore() {
        if (scoreBitmap != null && !scoreBitmap.isRecycled()) {
            scoreBitmap.recycle();
        }

        scoreBitmap = null;
        clearAllScoreData(true);
    }

    /**
     * Removes entries in place through the iterator when both the record type and the current
     * topic number match; TextUtils.equals treats two nulls as equal.
     */
    public void clearMarkData(String type) {
        Iterator<PaintMark> markList = mAllMark.iterator();
        while (markList.hasNext()) {
            PaintMark mark = markList.next();
            if (TextUtils.equals(mark.getType(), type) && TextUtils.equals(mark.getNum(), mTopicNum)) {
                markList.remove();
            }
        }
    }

    /**
     * With isAll true, every score record is removed; otherwise only those whose topic equals
     * mTopicNum.
     */
    public void clearAllScoreData(boolean isAll) {
        Iterator<PaintMark> markList = mAllMark.iterator();
        while (markList.hasNext()) {
            PaintMark mark = markList.next();
            if (TextUtils.equals(mark.getType(), "spotMark")) {
                if (isAll || TextUtils.equals(mark.getNum(), mTopicNum)) {
                    markList.remove();
                }
            }
        }
    }

    /**
     * Only a true flag removes anything; stamps are then cleared for every topic.
     */
    public void clearAllMarkData(boolean isAll) {
        Iterator<PaintMark> markList = mAllMark.iterator();
        while (markList.hasNext()) {
            PaintMark mark = markList.next();
            if (TextUtils.equals(mark.getType(), "mark")) {
                if (isAll) {
                    markList.remove();
                }
            }
        }
    }

    /**
     * Returns true as soon as any record of the type exists, across all topics.
     */
    public boolean hasMark(String type) {
        for (PaintMark mark : mAllMark) {
            if (TextUtils.equals(mark.getType(), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null instead of a recycled bitmap, so callers only need a null check.
     */
    public Bitmap getPenBitmap() {
        if (writeBitmap != null && !writeBitmap.isRecycled()) {
            return writeBitmap;
        }
        return null;
    }

    public Bitmap getScoreBitmap() {
        if (scoreBitmap != null && !scoreBitmap.isRecycled()) {
            return scoreBitmap;
        }
        return null;
    }

    /**
     * The size for relative pen coordinates is captured only on the first call, while the rect is
     * still null. Later calls replace the rect without recapturing; setScale does that.
     */
    public void setDisplayRectF(int mViewWidth, int mViewHeight) {
        if (mDisplayRectF == null) {
            mDisplayRectF = new RectF(0f, 0f, mViewWidth, mViewHeight);
            getSizeRectF();
        }
        mDisplayRectF = new RectF(0f, 0f, mViewWidth, mViewHeight);
    }

    public void setScroll(float scrollX, float scrollY, float maxScrollX, float maxScrollY) {

    }

    /**
     * Composites the three layers each frame. A layer is drawn only after its role paint exists,
     * which means setPaintType has chosen that tool at least once.
     */
    public void draw(int mViewWidth, int mViewHeight, Canvas canvas) {
        // Source rects are sized once, on the first draw. One gets the view size; the other gets a
        // size derived from the swapped view dimensions, the top bar and the panel width. Which
        // one gets which depends on the orientation at that moment.
        if (mViewRect == null) {
            startPandscape = isPandscape;
            if (startPandscape) {  //横向显示
                mViewRect = new Rect(0, 0, mViewHeight - (isPanel ? panelWidth : 0) + topHeight + 72, mViewWidth - topHeight + (isPanel ? panelWidth : 0) - 42);
                mViewRectPandscape = new Rect(0, 0, mViewWidth, mViewHeight);
            } else {  //竖向显示
                mViewRectPandscape = new Rect(0, 0, mViewHeight + topHeight - panelWidth + 72, mViewWidth - topHeight + (!isPanel ? 0 : panelWidth) - 42);
                mViewRect = new Rect(0, 0, mViewWidth, mViewHeight);

            }
        }

        // On the first frame, captures the display size before the matrix is applied.
        if (mDisplayRectF == null) {
            mDisplayRectF = new RectF(0f, 0f, mViewWidth, mViewHeight);
            getSizeRectF();
        }

        mDisplayRectF.set(0, 0, mViewWidth, mViewHeight);

        // mapRect replaces the rect with the bounds of the transformed rect. For example, a
        // 1000x800 view under a matrix that scales by 2 and then translates by (-100, -50) gives
        // (-100, -50, 1900, 1550): the on-screen picture area.
        mSuppMatrix.mapRect(mDisplayRectF);

        if (mPenPaint != null) {
            drawPen(canvas, mViewWidth, mViewHeight);
        }

        if (mScorePaint != null) {
            drawScore(canvas, mViewWidth, mViewHeight);
        }

        if (mMarkPaint != null) {
            drawMark(canvas, mViewWidth, mViewHeight);
        }
    }

    /**
     * While a pen or eraser gesture is in progress, the whole accumulated path is stroked into the
     * layer every frame, with the width scaled by mScale; the eraser also multiplies by
     * Paints.paintWidth. After touchUp the layer is only copied. The pen layer always uses
     * mViewRect as its source, whatever the orientation.
     */
    private void drawPen(Canvas canvas, int width, int height) {
        createWriteBitmap(width, height);
        if (!mIsTouchUp && (mCurPaint == mPenPaint || mCurPaint == mErasePaint)) {
            if (mCurPaint == mPenPaint) {
                mPenPaint.setStrokeWidth(mStrokeWidth * mScale);
                writeCanvas.drawPath(mPath, mPenPaint);
            } else if (mCurPaint == mErasePaint) {
                mErasePaint.setStrokeWidth(mStrokeWidth * Paints.paintWidth * mScale);
                writeCanvas.drawPath(mPath, mErasePaint);
            }
        }

        canvas.drawBitmap(writeBitmap, mViewRect, mDisplayRectF, null);
    }

    /**
     * The score being placed is previewed on the view canvas, not on the layer, and shifted by
     * mTextDy so it is centred vertically on the touch. It is written into scoreBitmap only in
     * touchUp.
     */
    private void drawScore(Canvas canvas, int width, int height) {
        createScoreBitmap(width, height);
        if (!mIsTouchUp && mCurPaint == mScorePaint && !TextUtils.isEmpty(mScore) && (mPreX != 0 || mPreY != 0)) {
            mScorePaint.setTextSize(mScoreTextSize * mScale);
            canvas.drawText(mScore, mPreX, mPreY + mTextDy, mScorePaint);
        }
        if (isPandscape) {
            canvas.drawBitmap(scoreBitmap, mViewRectPandscape, mDisplayRectF, null);
        } else {
            canvas.drawBitmap(scoreBitmap, mViewRect, mDisplayRectF, null);
        }
    }

    /**
     * Previews the stamp on the view canvas. The stamp image is scaled by mScale and placed so the
     * touch point is the centre of a markWidth by markHeight box. The layer itself changes only in
     * touchUp.
     */
    private void drawMark(Canvas canvas, int width, int height) {
        createMarkBitmap(width, height);
        if (!mIsTouchUp && mCurPaint == mMarkPaint && markType != -1 && (mPreX != 0 || mPreY != 0)) {
            mMarkPaint.setTextSize(mMarkSize * mScale);

            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(mScale, mScale);

            Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);

            canvas.drawBitmap(bitmap, mPreX - markWidth * mScale / 2, mPreY - markHeight * mScale / 2, mMarkPaint);
        }

        if (isPandscape) {
            canvas.drawBitmap(markBitmap, mViewRectPandscape, mDisplayRectF, null);
        } else {
            canvas.drawBitmap(markBitmap, mViewRect, mDisplayRectF, null);
        }
    }

    /**
     * Layers are sized to the view when created and reused until recycled, so a later view size
     * change does not resize them. The draw filter forces anti-aliasing and bitmap filtering on
     * everything drawn into the layer; all three creators work the same way.
     */
    private void createWriteBitmap(int width, int height) {
        if (writeBitmap == null || writeBitmap.isRecycled()) {
            writeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            writeCanvas = new Canvas(writeBitmap);
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            writeCanvas.setDrawFilter(drawFilter);
        }
    }

    private void createMarkBitmap(int width, int height) {
        if (markBitmap == null || markBitmap.isRecycled()) {
            markBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            markCanvas = new Canvas(markBitmap);
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            markCanvas.setDrawFilter(drawFilter);
        }
    }

    private void createScoreBitmap(int width, int height) {
        if (scoreBitmap == null || scoreBitmap.isRecycled()) {
            scoreBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            scoreCanvas = new Canvas(scoreBitmap);
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            scoreCanvas.setDrawFilter(drawFilter);
        }
    }

    /**
     * Starts a gesture. Pen and eraser begin the path and record the first relative point. Score
     * and stamp placement is rejected unless the point lies far enough inside the picture for the
     * whole box to fit; a rejection returns false and leaves mPreX, mPreY and mIsTouchUp
     * untouched. A real score touch also needs the listener's clickCheckScore approval, which
     * replays with a null event skip.
     */
    public boolean touchDown(MotionEvent event, float x, float y) {
        if (mCurPaint == mPenPaint || mCurPaint == mErasePaint) {
            addWritePoint(event, x, y);
            mPath.moveTo(x, y);
        } else if (mCurPaint == mScorePaint) {
            // Example: mScale 2, emptyWidth 10, mPicWidth 300 and markWidth 100 accept x offsets
            // from 10*2+100 = 120 to 600+20-100 = 520, measured from the display rect's left edge.
            // An offset of 100 is rejected and 300 is accepted. The vertical check works the same
            // way with emptyHeight, mPicHeight and markHeight.
            float left = mDisplayRectF.left;
            float top = mDisplayRectF.top;

            float picWidth = mPicWidth;
            // Height is scaled here and truncated to int, while width is scaled inside the
            // condition, so both bounds end up in zoomed pixels.
            float picHeight = (int) (mPicHeight*mScale);
            float manualPicLeft = x - left ;
            float manualPicTop = y - top;

            // 分数需完整落在图片区域内
            if (manualPicLeft < emptyWidth * mScale + markWidth * mScale / 2.0f || manualPicLeft > (int) (picWidth*mScale) +  emptyWidth * mScale - markWidth * mScale / 2.0f) {

                return false;
            }

            if (manualPicTop < emptyHeight * mScale + markHeight * mScale / 2.0f || manualPicTop > picHeight +  emptyHeight * mScale - markHeight * mScale / 2.0f) {
                return false;
            }

            // mPaintListener must be set before a real touch arrives in score mode.
            if (event != null) {
                if (!mPaintListener.clickCheckScore(mScore)) {
                    return false;
                }
            }

        } else if (mCurPaint == mMarkPaint) {  // 印章判断限制
            // Same bounds as the score check, without listener approval.
            float left = mDisplayRectF.left;
            float top = mDisplayRectF.top;
            float picWidth = mPicWidth;
            float picHeight = (int) (mPicHeight*mScale);
            float manualPicLeft = x - left ;
            float manualPicTop = y - top;

            if (manualPicLeft < emptyWidth * mScale + markWidth * mScale / 2.0f || manualPicLeft > (int) (picWidth*mScale) +  emptyWidth * mScale - markWidth * mScale / 2.0f) {

                return false;
            }

            if (manualPicTop < emptyHeight * mScale + markHeight * mScale / 2.0f || manualPicTop > picHeight +  emptyHeight * mScale - markHeight * mScale / 2.0f) {
                return false;
            }
        }
        // Reached only when the point is accepted. The stored point drives the previews and is the
        // position replay passes to touchUp.
        mPreX = x;
        mPreY = y;
        mIsTouchUp = false;
        return true;
    }


    /**
     * Each pen or eraser move adds a quadratic segment: the control point is the previous touch
     * and the end point is the midpoint to the new one, which smooths the stroke. For example,
     * previous (100, 100) and new (120, 140) add a curve ending at (110, 120). writeCanvas must
     * already exist, so the pen layer has to be created, by draw or by replay, before any move.
     */
    public boolean touchMove(MotionEvent event, float x, float y) {
        if (mCurPaint == mPenPaint || mCurPaint == mErasePaint) {
            addWritePoint(event, x, y);
            mPath.quadTo(mPreX, mPreY, (x + mPreX) / 2, (y + mPreY) / 2);
        }
        mPreX = x;
        mPreY = y;

        // The pen layer canvas gets the inverse zoom matrix so strokes are drawn in unzoomed layer
        // coordinates.
        Matrix matrix = new Matrix();
        mSuppMatrix.invert(matrix);
        writeCanvas.setMatrix(matrix);
        return true;
    }

    private boolean isnext = true;

    public boolean isIsnext() {
        return isnext;
    }

    /**
     * Commits the gesture according to the current paint, then stores the point and marks the
     * gesture finished so previews stop. scaleMatrix runs first so the path and the score and
     * stamp canvases work in unzoomed layer coordinates.
     */
    public boolean touchUp(MotionEvent event, float x, float y) {
        scaleMatrix();

        if ((mCurPaint == mPenPaint || mCurPaint == mErasePaint) && writeCanvas != null) {
            // Live strokes were already drawn frame by frame in drawPen; only replays, which carry
            // no event, draw the finished path here.
            if (event == null) {
                if (mCurPaint == mPenPaint) {
                    mPenPaint.setStrokeWidth(mStrokeWidth * mScale);
                    writeCanvas.drawPath(mPath, mPenPaint);
                } else if (mCurPaint == mErasePaint) {
                    mErasePaint.setStrokeWidth(mStrokeWidth * Paints.paintWidth * mScale);
                    writeCanvas.drawPath(mPath, mErasePaint);
                }
            }

            mPath.reset();
            // Records the point list collected by addWritePoint; does nothing for replays.
            addPenMark(event, mPenMark);
        } else if (mCurPaint == mScorePaint && scoreCanvas != null && !TextUtils.isEmpty(mScore)) {
            float left = mDisplayRectF.left;
            float top = mDisplayRectF.top;
            mScorePaint.setTextSize(mScoreTextSize * mScale);
            // Score text is committed at the release point, not at touchDown's point, and recorded
            // relative to the display rect's top-left corner.
            scoreCanvas.drawText(mScore, x, y + mTextDy, mScorePaint);

            addScoreMark(event, x - left, y - top);
        } else if (mCurPaint == mMarkPaint) {
            // Bounds are checked again at release because the finger may have moved since
            // touchDown; outside them, nothing is drawn or recorded.
            float left = mDisplayRectF.left;
            float top = mDisplayRectF.top;

            float picWidth = mPicWidth;
            float picHeight =  (int) (mPicHeight*mScale);
            float manualPicLeft = x - left ;
            float manualPicTop = y - top;

            // 超出图片区域时不盖章
            if (!(manualPicLeft < emptyWidth * mScale + markWidth * mScale / 2.0f) && !(manualPicLeft > (int) (picWidth*mScale) +  emptyWidth * mScale - markWidth * mScale / 2.0f)
                    && !(manualPicTop < emptyHeight * mScale + markHeight * mScale / 2.0f) && !(manualPicTop > picHeight +  emptyHeight * mScale - markHeight * mScale / 2.0f)) {
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();

                Matrix matrix = new Matrix();
                matrix.postScale(mScale, mScale);

                Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);

                // The scaled stamp is centred as in the preview. For real events it is recorded
                // relative to the display rect.
                if (markCanvas != null) {
                    markCanvas.drawBitmap(bitmap, x - markWidth * mScale / 2, y - markHeight * mScale / 2, mMarkPaint);
                    addMark(event, manualPicLeft, manualPicTop);
                }
            }
        } else if (mCurPaint == mMarkErasePaint) {
            // The stamp eraser draws nothing; it only looks for a stored stamp near the release
            // point.
            clearMark(event, x - mDisplayRectF.left, y - mDisplayRectF.top);
        }

        mPreX = x;
        mPreY = y;
        mIsTouchUp = true;
        return true;
    }

    /**
     * Inverts the zoom matrix once and applies the result to the path and to the score and stamp
     * layer canvases. If the matrix cannot be inverted, Matrix.invert returns false and leaves the
     * new matrix as identity.
     */
    private void scaleMatrix() {
        Matrix matrix = new Matrix();
        mSuppMatrix.invert(matrix);

        mPath.transform(matrix);

        if (scoreCanvas != null) {
            scoreCanvas.setMatrix(matrix);
        }

        if (markCanvas != null) {
            markCanvas.setMatrix(matrix);
        }
    }

    /**
     * Collects the stroke as relative points. ACTION_DOWN starts a new list, so each stroke gets
     * its own list, which addPenMark then attaches to the record.
     */
    private void addWritePoint(MotionEvent event, float x, float y) {
        if (event == null) {
            return;
        }

        if (mCurPaint == mPenPaint || mCurPaint == mErasePaint) {
            List<Integer> point = new ArrayList<>();
            point.add(getRelativeX(x));
            point.add(getRelativeY(y));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPenMark = new ArrayList<>();
            }
            mPenMark.add(point);
        }
    }

    /**
     * Type is script for the pen and erase otherwise. The width and height ratios are attached
     * only when mSizeRate holds exactly two values.
     */
    private void addPenMark(MotionEvent event, List<List<Integer>> points) {
        if (event == null) {
            return;
        }

        PaintMark mark = new PaintMark();
        mark.setType(mCurPaint == mPenPaint ? "script" : "erase");
        mark.setArray(points);
        mark.setNum(mTopicNum);

        if (mSizeRate != null && mSizeRate.length == 2) {
            mark.setW(mSizeRate[0]);
            mark.setH(mSizeRate[1]);
        }

        mAllMark.add(mark);
    }

    /**
     * Converts the offset from the display rect into stored picture coordinates: undo the zoom,
     * remove the margin on the axis picked by isWidthScale, then divide by the orientation's
     * picture scale. For example, x 260, mScale 2, emptyWidth 30, isWidthScale false and
     * picScaleNormal 0.5 give (130 - 30) / 0.5 = 200.
     */
    private void addScoreMark(MotionEvent event, float x, float y) {
        if (event == null) {
            return;
        }

        PaintMark mark = new PaintMark();
        mark.setType("spotMark");

        mark.setX((x / mScale - (isWidthScale ? 0 : emptyWidth)) / (isPandscape ? picScalePandscape : picScaleNormal));
        mark.setY((y / mScale - (isWidthScale ? emptyHeight : 0)) / (isPandscape ? picScalePandscape : picScaleNormal));

        mark.setContent(mScore);
        mark.setNum(mTopicNum);
        mAllMark.add(mark);
    }

    /**
     * Converts the release point the same way as addMark, then scans from the end of the list, so
     * the newest stamp within 50 units on both axes is removed. At most one record goes per
     * gesture, and only when an erase listener is set; that listener is then notified.
     */
    private void clearMark(MotionEvent event, float x, float y) {
        if (event == null) {
            return;
        }

        for (int i = mAllMark.size() - 1; i >= 0; i--) {
            PaintMark mark = mAllMark.get(i);
            if (TextUtils.equals(mark.getType(), "mark")) {
                float pointX = (x / mScale - (isWidthScale ? 0 : emptyWidth)) / (isPandscape ? picScalePandscape : picScaleNormal) - mark.getX();
                float pointY = (y / mScale  - (isWidthScale ? emptyHeight : 0)) / (isPandscape ? picScalePandscape : picScaleNormal) - mark.getY();
                if (pointX > -50 && pointX < 50 && pointY > -50 && pointY < 50) {
                    if (mEraseListener != null) {
                        mAllMark.remove(mark);
                        mEraseListener.erase();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Uses the same conversion as addScoreMark and stores the stamp type in effect along with the
     * position.
     */
    private void addMark(MotionEvent event, float x, float y) {
        if (event == null) {
            return;
        }

        PaintMark mark = new PaintMark();
        mark.setType("mark");

        mark.setX((x / mScale - (isWidthScale ? 0 : emptyWidth)) / (isPandscape ? picScalePandscape : picScaleNormal));
        mark.setY((y / mScale  - (isWidthScale ? emptyHeight : 0)) / (isPandscape ? picScalePandscape : picScaleNormal));

        mark.setMarkType(markType);

        mAllMark.add(mark);
    }

    /**
     * Stores the given coordinates unchanged, so callers must pass values already in stored
     * picture coordinates.
     */
    public void addMark(float x, float y, int markType) {
        PaintMark mark = new PaintMark();
        mark.setX(x);
        mark.setY(y);
        mark.setType("mark");
        mark.setMarkType(markType);
        mAllMark.add(mark);
    }

    /**
     * Text notes use the same 0 to 10000 relative coordinates as pen points, not the picture
     * coordinates used for stamps and scores.
     */
    public void addSignMark(float x, float y, String editContent) {
        PaintMark mark = new PaintMark();
        mark.setType("edit");
        mark.setX(getRelativeX(x));
        mark.setY(getRelativeY(y));
        mark.setContent(editContent);
        mAllMark.add(mark);
    }

    /**
     * Maps a view x to 0..10000 across the captured display width. When mScaleWidth equals the
     * rect's current width, (W/2 - centerX + x) equals x - left. For example, W 1000 and a rect
     * from 100 to 1100 turn x 350 into 2500.
     */
    private int getRelativeX(float x) {
        return Math.round((mScaleWidth / 2.0f - mDisplayRectF.centerX() + x) / mScaleWidth * 10000);
    }

    private int getRelativeY(float y) {
        return Math.round((mScaleHeight / 2.0f - mDisplayRectF.centerY() + y) / mScaleHeight * 10000);
    }

    /**
     * Reverses only the scaling of getRelativeX; it returns an offset from 0 and does not add the
     * display rect's position back.
     */
    private float getAbsoluteX(float x) {
        return x / 10000 * mScaleWidth;
    }

    private float getAbsoluteY(float y) {
        return y / 10000 * mScaleHeight;
    }

    /**
     * Display size captured by getSizeRectF; relative pen coordinates are fractions of it. It
     * stays fixed until setScale, or the first setDisplayRectF or draw, captures it again.
     */
    private float mScaleWidth;
    private float mScaleHeight;
    private void getSizeRectF() {
        if (mDisplayRectF != null) {
            mScaleWidth = mDisplayRectF.width();
            mScaleHeight = mDisplayRectF.height();
        }
    }

    /**
     * Offset added to the baseline so text is centred on the touch y. For example, ascent -40 and
     * descent 10 give 50/2 - 10 = 15, so text drawn at y + 15 spans y - 25 to y + 25. It reflects
     * the score paint's text size at the moment setScale runs.
     */
    private void getSizeTextDy() {
        if (mScorePaint != null) {
            Paint.FontMetrics metrics = mScorePaint.getFontMetrics();
            mTextDy = (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        }
    }

    /**
     * A non-null list becomes mAllMark itself, so later recording and clearing change the caller's
     * list; null empties the current list instead.
     */
    private void setPaintMark(List<PaintMark> items) {
        if (items != null) {
            mAllMark = items;
        } else {
            mAllMark.clear();
        }
    }

    /**
     * Wipes and recycles the score and stamp layers but keeps every record, so the next draw
     * starts with blank layers that showMark or showPaintMark can refill. The pen layer is left
     * untouched.
     */
    public void review() {
        if (markCanvas != null) {
            markCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        if (markBitmap != null && !markBitmap.isRecycled()) {
            markBitmap.recycle();
        }

        markBitmap = null;

        if (scoreCanvas != null) {
            scoreCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        if (scoreBitmap != null && !scoreBitmap.isRecycled()) {
            scoreBitmap.recycle();
        }

        scoreBitmap = null;
    }

    /**
     * Repaints stamps and scores from mAllMark onto fresh layers. For each record, it picks the
     * tool and makes sure the layer exists. It then multiplies the stored coordinates by the
     * orientation's picture scale, adds the margin and the display rect offset, and calls
     * touchDown with a null event. A record outside the bounds is skipped with continue and never
     * reaches touchUp. Otherwise touchUp draws it without adding a record, and the tool and
     * markType stay as the last record set them.
     */
    public void showMark(int width, int height) {
        if (width > 0 && height > 0 && mAllMark != null) {
            float l = mDisplayRectF.left;
            float t = mDisplayRectF.top;
            for (PaintMark mark : mAllMark) {
                switch (mark.getType()) {
                    case "mark":
                        setPaintType((byte) 104);
                        createMarkBitmap(width, height);
                        markType = mark.getMarkType();
                        setMarkBitmap();
                        // Stamp positions here add the display rect offset, as scores do.
                        if (!touchDown(null, mark.getX() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? 0 : emptyWidth) + l, mark.getY() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? emptyHeight : 0) + t)) {
                            continue;
                        }
                        break;
                    case "spotMark":
                        setPaintType((byte) 103);
                        createScoreBitmap(width, height);
                        mScore = mark.getContent();
                        if (!touchDown(null, mark.getX() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? 0 : emptyWidth) + l, mark.getY() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? emptyHeight : 0) + t)) {
                            continue;
                        }
                        break;
                }
                touchUp(null, mPreX, mPreY);
            }
        }
    }

    /**
     * Loads a record list and replays it: scores always, stamps and pen or eraser strokes only
     * when type is false. Every touch call gets a null event, so nothing is added to mAllMark
     * while it is being iterated.
     */
    public void showPaintMark(boolean type, List<PaintMark> items, int width, int height) {
        mScore = "";
        setPaintMark(items);
        if (width > 0 && height > 0 && items != null) {
            float l = mDisplayRectF.left;
            float t = mDisplayRectF.top;
            for (PaintMark mark : mAllMark) {
                switch (mark.getType()) {
                    case "mark":
                        if (type) {
                            break;
                        }
                        setPaintType((byte) 104);
                        createMarkBitmap(width, height);
                        markType = mark.getMarkType();
                        setMarkBitmap();
                        if (!touchDown(null, mark.getX() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? 0 : emptyWidth) + l, mark.getY() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? emptyHeight : 0) + t)) {
                            continue;
                        }
                        break;
                    case "spotMark":
                        setPaintType((byte) 103);
                        createScoreBitmap(width, height);
                        mScore = mark.getContent();
                        if (!touchDown(null, mark.getX() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? 0 : emptyWidth) + l, mark.getY() * (isPandscape ? picScalePandscape : picScaleNormal) + (isWidthScale ? emptyHeight : 0) + t)) {
                            continue;
                        }
                        break;
                    case "script":
                    case "erase":
                        if (type) {
                            break;
                        }
                        if (TextUtils.equals(mark.getType(), "script")) {
                            setPaintType((byte) 100);
                        } else { // 涂鸦橡皮擦
                            setPaintType((byte) 101);
                        }
                        createWriteBitmap(width, height);
                        // Stored points are 0..10000 fractions that are turned back into layer
                        // offsets. The first point starts the path through touchDown and the rest
                        // extend it through touchMove. The touchUp after the switch then draws the
                        // whole stroke into the pen layer and resets the path. Points that do not
                        // hold exactly two values are skipped.
                        List<List<Integer>> points = mark.getArray();
                        if (points != null && points.size() > 0) {
                            List<Integer> point = points.get(0);
                            if (point.size() == 2) {
                                touchDown(null, getAbsoluteX(point.get(0)), getAbsoluteY(point.get(1)));
                            }
                            for (int i = 1; i < points.size(); i++) {
                                point = points.get(i);
                                if (point.size() == 2) {
                                    touchMove(null, getAbsoluteX(point.get(0)), getAbsoluteY(point.get(1)));
                                }
                            }
                        }
                        break;
                }
                // Commits each record with whatever tool and point the switch left in place.
                touchUp(null, mPreX, mPreY);
            }
        }
    }

}
