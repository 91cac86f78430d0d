/*
 * A fixed-height title bar built by inflating a layout into this FrameLayout: a left and a right
 * clickable area, each showing an image or a text, a title in the middle, and a red dot on the
 * right. XML attributes are read once during construction to set the title, the right text or
 * image, the left image and the background. The public setters then toggle which of image or text
 * is visible on each side. Clicks on both side areas go to one onClick, which forwards them to
 * HeadListener. Without a listener, a left tap finishes the hosting Activity when the left image
 * is visible, and a right tap always clears the red dot first.
 */
package com.peltaren.marking.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

/**
 * 头部控件
 * <P>
 * 左右控件可文字或可图片
 * </P>
 */
public class HeadView extends FrameLayout implements View.OnClickListener
{
    /**
     * Head List 监听器<p>
     */
    public interface HeadListener
    {
        /**
         * 左边按钮的点击事件
         */
        void onLeftViewClick();
        
        /**
         * 右边按钮的点击事件
         * @param v 右边按钮
         * @param txt 右边文字
         */
        void onRightViewClick(View v, View txt);
    }
    
    /**
     * The inflated root. setLayoutBackgroundColor paints this view, while the headBackground
     * attribute is applied to mRootView found inside it.
     */
    private View mLayout = null;
    
    private View mLeftView = null;
    
    private View mRightView = null;
    
    private View mMidleView = null;
    
    private ImageView mLeftImg = null;
    
    private ImageView mRightImg = null;
    
    private ImageView mRightRedPointImg = null;
    
    private TextView mHeadTitle = null;
    
    private TextView mLeftText = null;
    
    private TextView mRightText = null;
    
    private HeadListener mListener = null;
    
    private RelativeLayout mRootView;
    
    /**
     * HeadView
     * @param context 上下文
     * @param attrs 集合
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    public HeadView(Context context) {
       // A null AttributeSet makes parseStyle skip attribute reading, so the layout's own defaults
       // remain.
       this(context, null);
    }
    
    private void initView(Context context, AttributeSet attrs)
    {
        LayoutInflater ll = LayoutInflater.from(getContext());
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the root's XML layout params are dropped; the explicit
        // MATCH_PARENT by WRAP_CONTENT params are supplied when it is added.
        mLayout = ll.inflate(R.layout.head_view_layout, null);
        addView(mLayout, layout);
        
        // findViewById on this view searches the child just added, so all lookups must come after
        // addView.
        mRootView = (RelativeLayout) findViewById(R.id.head_root);
        
        mLeftView = findViewById(R.id.head_left_view);
        mLeftImg = (ImageView)findViewById(R.id.head_left_img);
        
        mRightView = findViewById(R.id.head_right_view);
        mRightImg = (ImageView)findViewById(R.id.head_right_img);
        mRightRedPointImg = (ImageView)findViewById(R.id.head_right_red_point);
        
        mHeadTitle = (TextView)findViewById(R.id.head_title);
        mMidleView = findViewById(R.id.head_midle_view);
        
        mLeftText = (TextView)findViewById(R.id.head_left_tx);
        mRightText = (TextView)findViewById(R.id.head_right_tx);
        
        // Both side areas share this view as their listener; onClick tells them apart by view id.
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        // Attributes are parsed last, because they write into the views looked up above.
        parseStyle(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the px96 dimension with EXACTLY mode, whatever the parent asked for;
        // the width spec is passed through unchanged.
        int specMode = MeasureSpec.EXACTLY;
        int height = getResources().getDimensionPixelSize(R.dimen.px96);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, specMode));
    }

    private void parseStyle(Context context, AttributeSet attrs) {
      if (attrs != null) {
        TypedArray  ta = context.obtainStyledAttributes(attrs, R.styleable.HeadView);
        String headTitle = ta.getString(R.styleable.HeadView_headTitle);
        mHeadTitle.setText(headTitle);
        String rightStr = ta.getString(R.styleable.HeadView_rightTitle);
        // A non-empty rightTitle wins: the text is shown and the image is GONE. Otherwise a
        // rightImage drawable only replaces the picture and leaves visibility as the layout set
        // it.
        if (!TextUtils.isEmpty(rightStr)) {
            mRightText.setText(rightStr);
            mRightText.setVisibility(View.VISIBLE);
            mRightImg.setVisibility(View.GONE);
        } else {
        Drawable rightImageView = ta.getDrawable(R.styleable.HeadView_rightImage);
        if (rightImageView != null) {
            mRightImg.setImageDrawable(rightImageView);
          }
        }
        
        Drawable leftImageView = ta.getDrawable(R.styleable.HeadView_leftImage);
        if (leftImageView != null) {
            mLeftImg.setImageDrawable(leftImageView);
        }
        
        Drawable BackgroundDrawable = ta.getDrawable(R.styleable.HeadView_headBackground);
        if (BackgroundDrawable != null) {
            mRootView.setBackgroundDrawable(BackgroundDrawable);
        }
        
        // Recycled after the last read; every value is taken from the array before this line.
        ta.recycle();
      }
    }
    
    /**
     * 设置头部监听器
     * @param listener HeadListener
     */
    public void setHeadListener(HeadListener listener)
    {
        mListener = listener;
    }
    
    /**
     * 动态修改背景色
     * <P>备注</P>
     * @param bgColor 背景色
     */
    public void setLayoutBackgroundColor(int bgColor) {
        // Paints mLayout, which is a different view from mRootView, the one that receives
        // headBackground.
        mLayout.setBackgroundColor(bgColor);
    }
    
    /**
     * 获取HeadView
     * @return HeadView
     */
    public View getHeadLayout()
    {
        return mLayout;
    }
    
    /**
     * 获取右边图片
     * @return ImageView
     */
    public ImageView getRightImageView() {
        return mRightImg;
    }
    
    /**
     * The text is made INVISIBLE rather than GONE, so it still takes up its space in the layout.
     */
    public void setLeftImageRes(int resId) {
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setImageResource(resId);
        mLeftText.setVisibility(View.INVISIBLE);
    }
    
    public void setRightImageRes(int resId) {
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(resId);
        mRightText.setVisibility(View.INVISIBLE);
    }
    
    /**
     * set左图片消失
     * @param text 标题文字
     */
    public void setLeftText(String text)
    {
        // Shows text instead of the left image. Hiding the image also turns off the
        // Activity-finishing fallback in onClick.
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(text);
        mLeftImg.setVisibility(View.INVISIBLE);
    }
    
    /**
     * set右图片消失
     * @param text 标题文字
     */
    public void setRightText(String text)
    {
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(text);
        mRightImg.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 设置左边View的alpha值
     *<P>setLeftViewAlpha</P>
     * @param alpha float
     */
    public void setLeftViewAlpha(float alpha) {
        mLeftView.setAlpha(alpha);
    }
    
    /**
     * 设置右边View的alpha值
     *<P>setRightViewAlpha</P>
     * @param alpha float
     */
    public void setRightViewAlpha(float alpha) {
        mRightView.setAlpha(alpha);
    }
    
    /**
     * 设置左边标题大小
     * @param dimension 标题大小
     */
    public void setLeftTextSize(float dimension) {
        // Size is in raw pixels, not scaled sp.
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }
    
    /**
     * 设置左边标题颜色
     * @param color 标题颜色
     */
    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }
    
    /**
     * 设置右边标题大小
     * @param dimension 标题大小
     */
    public void setRightTextSize(float dimension) {
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }
    
    /**
     * 设置右边标题颜色
     * @param color 标题颜色
     */
    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }
    
    /**
     * 设置右边点击是否可用
     * @param enabled boolean
     */
    public void setRightViewEnable(boolean enabled) {
        // A disabled view receives no clicks, so onRightViewClick stops firing and the red dot is
        // no longer cleared by taps.
        mRightView.setEnabled(enabled);
    }
    
    /**
     * 设置标题大小
     * @param dimension 标题大小
     */
    public void setHeadTextSize(float dimension) {
        mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }
    
    /**
     * 设置标题颜色
     * @param color 标题颜色
     */
    public void setHeadTextColor(int color) {
        mHeadTitle.setTextColor(color);
    }
    
    /**
     * 设置标题
     * @param txt 标题文字
     */
    public void setHeadTitle(String txt) {
        mHeadTitle.setText(txt);
    }
    
    /**
     * 设置标题
     * @param res 标题文字id
     */
    public void setHeadTitle(int res) {
        mHeadTitle.setText(res);
    }
    
    /**
     * 设置左边点击View显示状态
     *<P>setLeftViewStatus</P>
     * @param visibility int
     */
    public void setLeftViewStatus(int visibility) {
        mLeftView.setVisibility(visibility);
    }
    
    /**
     * 设置右边点击View显示状态
     * <p>setRightViewStatus</p>
     * @param visibility int
     */
    public void setRightViewStatus(int visibility) {
        mRightView.setVisibility(visibility);
    }
    
    /**
     * 设置右边红点View显示状态
     *<P>setRightRedPointViewStatus</P>
     * @param visibility int
     */
    public void setRightRedPointViewStatus(int visibility) {
        mRightRedPointImg.setVisibility(visibility);
    }
    
    /**
     * 设置标题显示状态
     *<P>setMidleViewStatus</P>
     * @param visibility int
     */
    public void setMidleViewStatus(int visibility) {
        mMidleView.setVisibility(visibility);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the two side areas are registered with this listener, so other ids fall through and
        // nothing happens.
        int id = v.getId();
        if (id == R.id.head_left_view)
        {
            if (null != mListener)
            {
                mListener.onLeftViewClick();
            }
            else
            {
                // The fallback needs the context to be an Activity, or the cast throws
                // ClassCastException. It acts only while the left image, not the left text, is
                // visible.
                if (mLeftImg.getVisibility() == View.VISIBLE) {
                    ((Activity)getContext()).finish();
                }
            }
        }
        else if (id == R.id.head_right_view)
        {
            // The red dot is hidden on every right tap, before and whether or not a listener is
            // set.
            mRightRedPointImg.setVisibility(View.GONE);
            if (null != mListener)
            {
                // Passes the whole right area and the right TextView, even when the image is the
                // visible one.
                mListener.onRightViewClick(mRightView, mRightText);
            }
        }
    }

    /**
     * 获取右边View
     * 
     * @return View
     */
    public View getRightView()
    {
        return mRightView;
    }
}
