/*
 * Overlay for loading, failure and empty-data states inside a FrameLayout. Each show variant stops
 * any previous display and builds a PromptModel of text, button text, image and image size from an
 * ExceptionType's defaults plus the caller's values; updateViewData then binds it to the inflated
 * prompt root. The root is added lazily when first made visible, through setPromptViewTop. It goes
 * either last, covering the other children, or first, beneath them, and the addView override
 * records that it is attached. Loading states run an AnimationDrawable that dismiss stops, and the
 * button forwards clicks to an OnPromptClickListener.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

/**
 * 异常情况通用展示页
 * <p>
 * 支持xml构建，支持图片代替指定文字内容，对外开放动态布局方式<br/>
 * 对外提供“点击刷新”接口回调<br/>
 * 
 */
public class ExceptionalSituationPromptView extends FrameLayout implements View.OnClickListener {

	// 异常情况
	private ExceptionType mExceptionType = ExceptionType.LOADING;

	private LinearLayout mPromptRootView;
	private LinearLayout mPromptContentView;
	private ImageView mPromptImageView;
	private TextView mPromptTextView;
	private Button mPromptBtn;
	private AnimationDrawable mImgAnim;

	private OnPromptClickListener mOnPromptClickListener;

	/**
	 * Image sizes for PromptModel: LOAD_SIZE for LOADING, DEFAULT_SIZE for every other case.
	 */
	private final int DEFAULT_SIZE = getResources().getDimensionPixelSize(R.dimen.px240);
	private final int LOAD_SIZE = getResources().getDimensionPixelSize(R.dimen.px168);
	private PromptModel mPromptModel;

	private final String PROMPT_VIEW_TAG = "PROMPT_VIEW";
	/**
	 * Requested stacking of the prompt among this layout's children: true means last child, drawn
	 * above the rest.
	 */
	private boolean mIsTop = true;
	/**
	 * Set by the addView override once the tagged prompt root is added; nothing resets it, even
	 * after removeView.
	 */
	private boolean mIsAttached = false;

	public ExceptionalSituationPromptView(Context context) {
		this(context, null);
	}

	public ExceptionalSituationPromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initData(attrs);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Inflated with attachToRoot false so it gets this FrameLayout's layout params but is only
		// added later by setPromptViewTop.
		mPromptRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.exception_situation_prompt_view, this, false);
		// This tag is how the addView override recognises the prompt root among other children.
		mPromptRootView.setTag(PROMPT_VIEW_TAG);
		mPromptContentView = (LinearLayout) mPromptRootView.findViewById(R.id.prompt_content_view);
		mPromptImageView = (ImageView) mPromptRootView.findViewById(R.id.prompt_image);
		mPromptTextView = (TextView) mPromptRootView.findViewById(R.id.prompt_text);
		mPromptBtn = (Button) mPromptRootView.findViewById(R.id.prompt_btn);
		mPromptBtn.setOnClickListener(this);

		mPromptRootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * 初始化XML中配置的属性值
	 * 
	 * @param attrs
	 */
	private void initData(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExceptionalSituationPromptView);

		// The attribute default 0 maps to LOADING; getType maps only 0 and 1, so any other value
		// gives a null type and the XML text, button and image are kept unchanged.
		int promptType = a.getInt(R.styleable.ExceptionalSituationPromptView_promptType, 0);
		String promptTextString = a.getString(R.styleable.ExceptionalSituationPromptView_promptTextString);
		String promptBtnString = a.getString(R.styleable.ExceptionalSituationPromptView_promptBtnString);
		int imgSrcId = a.getResourceId(R.styleable.ExceptionalSituationPromptView_promptImageSrc, 0);
		a.recycle();

		// Only builds the model; nothing is displayed or added to the layout until a show call.
		createPromptModel(ExceptionType.getType(promptType), promptTextString, promptBtnString, imgSrcId);
	}

	/**
	 * 直接配置LinearLayout.LayoutParameter属性，参考
	 * {@link android.widget.LinearLayout#setGravity(int)}
	 * {@link android.widget.LinearLayout.LayoutParams}
	 * 
	 * @param itemGravity
	 * @param marginLeft
	 * @param marginTop
	 * @param marginRight
	 * @param marginBottom
	 */
	public void updatePromptViewLayout(int itemGravity, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		mPromptRootView.setGravity(itemGravity);
		updatePromptViewLayout(marginLeft, marginTop, marginRight, marginBottom);
	}

	/**
	 * 直接引用{@link #updatePromptViewLayout(int, int, int, int, int)}更新LayoutParams
	 * 
	 * @param marginLeft
	 * @param marginTop
	 * @param marginRight
	 * @param marginBottom
	 */
	public void updatePromptViewLayout(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		// The cast holds because the content view's parent is the LinearLayout root; setMargins
		// does not request a layout, so the change appears at the next layout pass.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mPromptContentView.getLayoutParams();
		if (param != null) {
			param.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		}
	}

	/**
	 * 设置显示的异常类型
	 * 
	 * @param type 参考{@link ExceptionType}
	 */
	public void setExceptionType(ExceptionType type) {
		// Replaces the model with the type's defaults only; it appears on the next show().
		createPromptModel(type, null, null, 0);
	}

	/**
	 * 显示布局
	 */
	public void show() {
		// Re-displays the current model; dismiss first stops any running loading animation.
		dismiss();
		updateViewData();
	}

	/**
	 * 显示布局
	 * 
	 * @param type
	 */
	public void show(ExceptionType type) {
		show(type, null);
	}

	/**
	 * 显示布局
	 * 
	 * @param type
	 * @param promptText
	 */
	public void show(ExceptionType type, String promptText) {
		show(type, promptText, null, null);
	}

	/**
	 * 显示布局
	 * 
	 * @param type
	 * @param promptRes
	 */
	public void show(ExceptionType type, int promptRes) {
		show(type, getResources().getString(promptRes));
	}

	/**
	 * 显示布局
	 * 
	 * @param type
	 * @param promptRes
	 * @param promptBtnRes
	 * @param listener
	 */
	public void show(ExceptionType type, int promptRes, int promptBtnRes, OnPromptClickListener listener) {
		show(type, getResources().getString(promptRes), getResources().getString(promptBtnRes), listener);
	}

	/**
	 * 显示布局
	 * 
	 * @param type
	 * @param promptText
	 * @param promptBtnText
	 * @param listener
	 */
	public void show(ExceptionType type, String promptText, String promptBtnText, OnPromptClickListener listener) {
		dismiss();
		// A null listener keeps the one already set.
		setOnClickRefreshListener(listener);
		createPromptModel(type, promptText, promptBtnText, 0);
		updateViewData();
	}

	/**
	 * 显示布局
	 * 
	 * @param promptText
	 */
	public void show(String promptText) {
		show(promptText, 0);
	}

	/**
	 * 显示布局
	 * 
	 * @param promptRes
	 */
	public void show(int promptRes) {
		show(getResources().getString(promptRes));
	}

	/**
	 * 显示布局
	 * 
	 * @param promptText
	 * @param imgSrcResId
	 */
	public void show(String promptText, int imgSrcResId) {
		show(promptText, imgSrcResId, null, null);
	}

	/**
	 * 显示布局
	 * 
	 * @param promptRes
	 * @param imgSrcResId
	 */
	public void show(int promptRes, int imgSrcResId) {
		show(getResources().getString(promptRes), imgSrcResId);
	}

	/**
	 * 显示布局
	 * 
	 * @param promptRes
	 * @param imgSrcResId
	 * @param promptBtnRes
	 * @param listener
	 */
	public void show(int promptRes, int imgSrcResId, int promptBtnRes, OnPromptClickListener listener) {
		show(getResources().getString(promptRes), imgSrcResId, getResources().getString(promptBtnRes), listener);
	}

	/**
	 * 显示布局
	 * 
	 * @param promptText
	 * @param imgSrcResId
	 * @param promptBtnText
	 * @param listener
	 */
	public void show(String promptText, int imgSrcResId, String promptBtnText, OnPromptClickListener listener) {
		dismiss();
		setOnClickRefreshListener(listener);
		// A null type applies no defaults: text, button text and image are used as given, an image
		// id of 0 hides the image, and the background stays transparent.
		createPromptModel(null, promptText, promptBtnText, imgSrcResId);
		updateViewData();
	}

	/**
	 * 隐藏布局
	 */
	public void dismiss() {
		if (mPromptRootView != null) {
			setPromptViewVisibility(GONE);
		}
		stopAnim();
	}

	/**
	 * 设置点击事件回调
	 * 
	 * @param listener
	 */
	public void setOnClickRefreshListener(OnPromptClickListener listener) {
		// Any non-null listener forces the prompt to the top, at once if already attached,
		// otherwise at the next display.
		if (listener != null) {
			mOnPromptClickListener = listener;
			// 在存在点击事件时，将已有view移动至页面最顶部
			if (mIsAttached) {
				setPromptViewTop(true);
			} else {
				mIsTop = true;
			}
		}
	}

	/**
	 * 添加布局至页面，默认放置在最顶端，若需配置放置到尾部，请调用方法手动设置 重复调用，如果上次设置属性和本次属性一致，则忽略本次调用
	 * 特别提示：需要将该View最后加入至for循环中，否则会因为已有的view，将新加入的ExceptionalSituationPromptView覆盖，导致无法显示
	 * 
	 * @param isTop 是否放置在最顶部
	 */
	public void setPromptViewTop(boolean isTop) {
		// Once attached, a repeat request for the current position does nothing; before attachment
		// every call proceeds.
		if (mIsAttached) {
			if (isTop == mIsTop) {
				return;
			}
		}
		mIsTop = isTop;
		if (getChildCount() > 0 && mPromptRootView != null) {
			// Detached first so it can be re-added at the wanted index; removing a view that is
			// not a child has no effect.
			removeView(mPromptRootView);
			// 由于存在一个控件默认会被放置最顶部的情况，所以另外判断一下，若需要放置在顶部，需要有onClick监听，否则不滤置
			if (!isTop && mOnPromptClickListener == null) {
				mIsTop = false;
				// Index 0 draws it first, beneath every sibling.
				addView(mPromptRootView, 0);
				return;
			}
			// 将控件移动至最顶部
			if (getChildCount() > 0) {
				// Appending makes it the last child, drawn above the others; e.g. with one content
				// child it goes to index 1.
				addView(mPromptRootView, getChildCount());
			} else {
				addView(mPromptRootView);
			}
			mIsTop = true;
			return;
		}
		// No children yet, so the prompt becomes the only child.
		addView(mPromptRootView);
		mIsTop = true;
	}

	private void createPromptModel(ExceptionType type, String promptText, String promptBtnText, int imgSrcResId) {
		PromptModel model = new PromptModel();
		// Default size first; only LOADING swaps in LOAD_SIZE.
		model.setImgSize(DEFAULT_SIZE, DEFAULT_SIZE);
		if (type != null) {
			switch (type) {
			case LOADING:
				// LOADING always uses the loading drawable and never a button, whatever the caller
				// passed.
				model.setImgSize(LOAD_SIZE, LOAD_SIZE);
				// 正在加载文字
				if (TextUtils.isEmpty(promptText)) {
					promptText = getResources().getString(R.string.exception_loading);
				}
				// 正在加载图片
				imgSrcResId = R.drawable.loading_big;
				// 无点击按钮
				promptBtnText = null;
				break;
			case LOAD_FAILED:
				// 加载失败文字
				if (TextUtils.isEmpty(promptText)) {
					promptText = getResources().getString(R.string.exception_network_error);
				}
				// 加载失败按钮文字
				if (TextUtils.isEmpty(promptBtnText)) {
					promptBtnText = getResources().getString(R.string.exception_btn_text_reload);
				}
				// 加载失败图片
				imgSrcResId = R.drawable.excepion_network_error;
				break;
			case LOAD_FAILED_WITHOUT_BUTTON:
				// 加载失败文字
				if (TextUtils.isEmpty(promptText)) {
					promptText = getResources().getString(R.string.exception_network_error);
				}
				// 加载失败图片
				imgSrcResId = R.drawable.excepion_network_error;
				// 无点击按钮
				promptBtnText = null;
				break;
			// Unlike the other types, EMPTY_DATA overwrites any text the caller passed.
			case EMPTY_DATA:
				// 空数据文字
				promptText = getContext().getString(R.string.str_temp_no_data);
				// 空数据图片
				imgSrcResId = R.drawable.excepion_empty_message;
				// 无点击按钮
				promptBtnText = null;
				break;
			default:
				break;
			}
		}
		model.setImgSrcId(imgSrcResId);
		model.setPromptText(promptText);
		model.setPromptBtnText(promptBtnText);

		mPromptModel = model;
		// mExceptionType decides the loading background and animation in updateViewData.
		mExceptionType = type;
	}

	private void updateViewData() {
		if (mPromptModel == null) {
			return;
		}

		// Making it visible first attaches or re-stacks the root through setPromptViewTop.
		setPromptViewVisibility(VISIBLE);

		mPromptTextView.setText(mPromptModel.getPromptText());
		// An id of 0 leaves the image empty; the view is then hidden below.
		mPromptImageView.setImageResource(mPromptModel.getImgSrcId());
		mPromptBtn.setText(mPromptModel.getPromptBtnText());

		if (!TextUtils.isEmpty(mPromptModel.getPromptText())) {
			mPromptTextView.setVisibility(VISIBLE);
		} else {
			mPromptTextView.setVisibility(GONE);
		}

		if (mPromptModel.getImgSrcId() == 0) {
			// ImgSrcId，未设置，不显示
			mPromptImageView.setVisibility(GONE);
		} else {
			// 修改图片size
			ViewGroup.LayoutParams p = mPromptImageView.getLayoutParams();
			// Width and height come from the model, e.g. a LOAD_SIZE square for LOADING.
			p.width = mPromptModel.getImgWidth();
			p.height = mPromptModel.getImgHeight();
			mPromptImageView.setLayoutParams(p);
			mPromptImageView.setVisibility(VISIBLE);
		}

		if (TextUtils.isEmpty(mPromptModel.getPromptBtnText())) {
			mPromptBtn.setVisibility(GONE);
		} else {
			mPromptBtn.setVisibility(VISIBLE);
		}

		// Only LOADING gets the solid background and the animation; every other type, and a null
		// type, is transparent.
		if (mExceptionType != null && mExceptionType == ExceptionType.LOADING) {
			// 设置loading背景色
			mPromptRootView.setBackgroundColor(getResources().getColor(R.color.color_f4f5f7));

			startAnim();
		} else {
			// 设置透明
			mPromptRootView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void startAnim() {
		mPromptImageView.clearAnimation();

		// The posted runnable reads whatever drawable the image holds at that point and starts it
		// only if it is an AnimationDrawable, keeping it in mImgAnim for stopAnim and isLoading.
		mPromptImageView.post(new Runnable() {

			@Override
			public void run() {

				Drawable drawable = mPromptImageView.getDrawable();
				if (drawable instanceof AnimationDrawable) {
					mImgAnim = (AnimationDrawable) drawable;
					if (mImgAnim != null) {
						mImgAnim.start();
					}
				}
			}
		});

	}

	private void stopAnim() {
		// The reference is cleared only when the animation was running.
		if (mImgAnim != null && mImgAnim.isRunning()) {
			mImgAnim.stop();
			mImgAnim = null;
		}
	}

	/**
	 * Holder of one prompt's content; imgSrcId 0 means no image, and empty texts hide their views.
	 */
	private class PromptModel {

		// 图片宽度
		private int imgWidth;
		// 图片高度
		private int imgHeight;
		// 图片资源ID
		private int imgSrcId;
		// 提示内容文字
		private String promptText;
		// 提示按钮文字
		private String promptBtnText;

		public PromptModel() {
		}

		public PromptModel(int imgSrcId, String promptText) {
			this.imgSrcId = imgSrcId;
			this.promptText = promptText;
		}

		public PromptModel(int imgSrcId, String promptText, String promptBtnText) {
			this.imgSrcId = imgSrcId;
			this.promptText = promptText;
			this.promptBtnText = promptBtnText;
		}

		public String getPromptBtnText() {
			return promptBtnText;
		}

		public void setPromptBtnText(String promptBtnText) {
			this.promptBtnText = promptBtnText;
		}

		public int getImgSrcId() {
			return imgSrcId;
		}

		public void setImgSrcId(int imgSrcId) {
			this.imgSrcId = imgSrcId;
		}

		public String getPromptText() {
			return promptText;
		}

		public void setPromptText(String promptText) {
			this.promptText = promptText;
		}

		public int getImgWidth() {
			return imgWidth;
		}

		public int getImgHeight() {
			return imgHeight;
		}

		public void setImgSize(int imgWidth, int imgHeight) {
			this.imgWidth = imgWidth;
			this.imgHeight = imgHeight;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mPromptBtn && mOnPromptClickListener != null) {
			mOnPromptClickListener.promptClick();
		}
	}

	/**
	 * Showing re-applies the mIsTop placement, which after attachment changes nothing unless the
	 * position differs.
	 */
	private void setPromptViewVisibility(int visibility) {
		if (visibility == VISIBLE) {
			setPromptViewTop(mIsTop);
		}
		mPromptRootView.setVisibility(visibility);
	}

	public interface OnPromptClickListener {
		/**
		 * 点击回调
		 */
		public void promptClick();
	}

	/**
	 * value is the integer used by the promptType XML attribute.
	 */
	public enum ExceptionType {
		// 加载中
		LOADING(0),
		// 加载错误
		LOAD_FAILED(1),
		// 加载错误，不包含刷新按钮
		LOAD_FAILED_WITHOUT_BUTTON(2),
		// 空数据
		EMPTY_DATA(3);

		private int value = 0;

		private ExceptionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Only LOADING and LOAD_FAILED are mapped; any other index returns null.
		 */
		public static ExceptionType getType(int index) {
			if (index == LOADING.getValue()) {
				return LOADING;
			} else if (index == LOAD_FAILED.getValue()) {
				return LOAD_FAILED;
			}
			return null;
		}
	}

	/**
	 * ViewGroup's other addView overloads end in this one, so every way of adding the prompt root
	 * sets mIsAttached.
	 */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams layoutParams) {
		super.addView(child, index, layoutParams);
		if (child.getTag() != null && child.getTag().equals(PROMPT_VIEW_TAG)) {
			mIsAttached = true;
		}
	}

	public boolean isPromptViewShown() {
		return mPromptRootView != null && mPromptRootView.getVisibility() == VISIBLE;
	}

	public boolean isLoading() {
		// Loading means the prompt is visible and its loading animation is still running.
		return isPromptViewShown() && mImgAnim != null && mImgAnim.isRunning();
	}

	/**
	 * Colours the prompt root, not this layout; updateViewData resets that colour on every
	 * display.
	 */
	@Override
	public void setBackgroundColor(int color) {
		mPromptRootView.setBackgroundColor(color);
	}

}
