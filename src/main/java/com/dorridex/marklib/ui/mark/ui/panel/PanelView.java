/*
 * A scoring panel made of a grid of score buttons from PanelAdapter, a score readout, a fold
 * toggle, and clear, zero and commit controls. Each click first passes the fast-click filter and
 * the isCanClick gate, then becomes a PanelViewListener callback. isCanClick starts false, so
 * nothing responds until setCanClick(true). A listener must be set before clicks are allowed, or
 * the callbacks throw NullPointerException.
 */
package com.dorridex.marklib.ui.mark.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.panel.adapter.PanelAdapter;
import com.dorridex.marklib.ui.mark.ui.panel.listener.PanelViewListener;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.utils.ClickUtils;
import com.dorridex.marklib.view.BaseView;

/**
 * 评分面板
 */
public class PanelView extends BaseView implements View.OnClickListener,
		AdapterView.OnItemClickListener {


	// 评分面板的GridView
	private GridView mGridView = null;
	// 评分面板的Adapter
	private PanelAdapter mAdapter = null;
	//显示分数
	private TextView mTvScore = null;
	//折叠面板
	private ImageView mIvFold = null;

	private TextView mTvFold = null;
	private TextView mTvZero;
	private Button mBtnCommit;
	private View mLayCommit;
	private PanelViewListener mPanelListener;

	public PanelView(Context context) {
		this(context, null);
	}

	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected int getLayoutId() {
		// Every id that init looks up must exist in this layout.
		return R.layout.mark_panel;
	}

	@Override
	protected void init() {
		// 初始化评分面板的按钮
		mGridView = (GridView) findViewById(R.id.grid_view_panel);
		mAdapter = new PanelAdapter(getContext());
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mAdapter);

		findViewById(R.id.lay_fold).setOnClickListener(this);
		findViewById(R.id.clear_score).setOnClickListener(this);
		mTvScore= (TextView) findViewById(R.id.tv_score);
		mIvFold = (ImageView) findViewById(R.id.iv_fold);
		mTvFold = (TextView) findViewById(R.id.tv_fold);
		mTvZero = (TextView) findViewById(R.id.tv_zero);
		mTvZero.setOnClickListener(this);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		mBtnCommit.setOnClickListener(this);
		mLayCommit = findViewById(R.id.lay_commit);
	}
	
	public void setPanelListener(PanelViewListener panelListener){
		this.mPanelListener = panelListener;
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after the last one, or arrive while clicking is disabled, are
		// dropped.
		if(ClickUtils.isFastClick()||!isCanClick)return;
		int id = v.getId();
		if (id == R.id.lay_fold) {
			foldPanel();
		} else if (id == R.id.clear_score) {
			clearScore();
		} else if (id == R.id.btn_commit) {
			mPanelListener.onSubmit();
		} else if (id == R.id.tv_zero) {
			mPanelListener.onClickScore("0");
		}
	}

	public String getPressedText () {
		return mAdapter.getCurPressedText();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(ClickUtils.isFastClick()||!isCanClick)return;
		// The item's tag names the score. The full-score and zero-score tags get their own
		// callbacks, and any other tag is sent as score text. A null tag becomes the text "null".
		String tag = String.valueOf(view.getTag());
		if(TextUtils.equals(tag,"满分")){
			mPanelListener.onFull();
		}else if(TextUtils.equals(tag,"零分")){
			mPanelListener.onZero();
		}else
			mPanelListener.onClickScore(tag);

	}

	public float getScore() {
		String scoreStr = mTvScore.getText().toString();
		// An empty readout counts as 0. Otherwise the text must parse as a float, so "8.5" gives
		// 8.5f and non-numeric text throws NumberFormatException.
		if(TextUtils.isEmpty(scoreStr)) {
			return 0f;
		}
		return Float.valueOf(scoreStr);
	}

	public void notifyType(PanelListType type) {
		// The separate zero shortcut is shown only for the DEFAULT list type.
		if(type==PanelListType.DEFAULT) {
			mTvZero.setVisibility(View.VISIBLE);
		} else {
			mTvZero.setVisibility(View.GONE);
		}
		mAdapter.notifyType(type);
	}

	public boolean checkScore(String score) {
		return false;
	}

	public PanelListType getCurType(){
		return mAdapter.getCurType();
	}

	public void showScore(String score) {
		mTvScore.setText(score);
	}

	/**
	 * 显示红色文字
	 */
	public void setPressedText(String text){
		mAdapter.setPressedText(text);
	}

	public void setBtnCommitIsBack(boolean isBack){
		String str = "提交";
		if(isBack){
			str = "重新提交";
		}
		mBtnCommit.setText(str);
	}

	/**
	 * 是否可以点击
	 */
	private boolean isCanClick;

	public void setCanClick(boolean isClick){
		this.isCanClick = isClick;
	}

	/**
	 * 折叠面板
	 */
	private void foldPanel() {
		// Grid visibility is the fold state. The commit row is hidden and shown together with the
		// grid, and the arrow and label flip to match.
		if (mGridView.getVisibility() == VISIBLE) {
			mLayCommit.setVisibility(GONE);
			mGridView.setVisibility(GONE);
			mIvFold.setImageResource(R.drawable.ic_triangle_down);
			mTvFold.setText(getContext().getResources().getString(R.string.str_open));
		} else {
			mLayCommit.setVisibility(VISIBLE);
			mGridView.setVisibility(VISIBLE);
			mIvFold.setImageResource(R.drawable.ic_triangle_up);
			mTvFold.setText(getContext().getResources().getString(R.string.str_fold));
		}
	}

	/**
	 * 清除分数
	 */
	private void clearScore() {
		// The readout is cleared before the callback, so getScore returns 0 while the listener
		// runs.
		mTvScore.setText(null);
		mPanelListener.onClearScore();
	}
}
