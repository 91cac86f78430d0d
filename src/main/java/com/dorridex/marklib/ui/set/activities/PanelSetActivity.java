/*
 * Settings screen for the scoring panel. The caller builds the intent with launchIntent. onCreate
 * builds the views in initView and then applies the extras in initSet, an order the setters need
 * because they update those views. Each click updates one field and its view. Clicks that change
 * the step, order, zero/full or reset re-feed LikeScoreRecyclerAdapter. btn_sure writes the
 * settings to PreferencesUtil, caches the step and chosen scores per paper topic, and returns them
 * with RESULT_OK. The back button finishes without a result. Choosing any panel type other than
 * DEFAULT turns auto-commit off.
 */
package com.dorridex.marklib.ui.set.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.set.adapter.LikeScoreRecyclerAdapter;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.utils.PanelListSetUtils;
import com.dorridex.marklib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PanelSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvAutoCommit, mIvTypeDefault, mIvTypeClick, mIvTypeClickAdd, mIvTypeClickReduce, mIvPortrait;
    private View mViewTypeClickAddReduce;
    private ImageView mImgInvertedOrder, mImgZeroFullBefore;
    private TextView mTvResetNormalScore;
    private LikeScoreRecyclerAdapter mLikeAdapter;
    private TextView mTvAutoCommit;
    private String mPaperTopicId = "";
    private float mStepLength = 1.f, mMaxScore;
    private ArrayList<String> mLikeScore;
    /**
     * initSet overwrites these from the extras. A missing key yields false there, not the
     * initializer shown here.
     */
    private boolean isAutoCommit = false, isLandscape = true, isInvertedOrder = false, isZeroFullBefore = false, isBack = false;
    private PanelListType mPanelType = PanelListType.DEFAULT;
    /**
     * Filled in tag order "0" to "6" by initView and scanned by both setStepLength overloads.
     */
    private List<TextView> mTvStepLengthList = new ArrayList<>();

    /**
     * The extra keys must match the ones read in initSet. mType is the string form that
     * PanelListType.getType parses.
     */
    public static Intent launchIntent(Context mContext, String paperTopicId, String mType, boolean isAutoCommit, boolean isLandscape,
                                      boolean isInvertedOrder, boolean isZeroFullBefore, float mStep,
                                      float mMaxScore, ArrayList<String> mLikeScore, boolean isBack) {
        Intent intent = new Intent();
        intent.putExtra("key_paper_topic_id", paperTopicId);
        intent.putExtra("key_panel_type", mType);
        intent.putExtra("key_auto_commit", isAutoCommit);
        intent.putExtra("key_landscape", isLandscape);
        intent.putExtra("key_invert_order", isInvertedOrder);
        intent.putExtra("key_zero_full_before", isZeroFullBefore);
        intent.putExtra("key_step_length", mStep);
        intent.putExtra("key_max_score", mMaxScore);
        intent.putStringArrayListExtra("key_like_score", mLikeScore);
        intent.putExtra("isBack", isBack);
        intent.setClass(mContext, PanelSetActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.set_activity_panel_set);
        initView();
        initSet();
    }

    private void initView() {
        mIvAutoCommit = (ImageView) findViewById(R.id.iv_auto_commit);
        mTvAutoCommit = (TextView) findViewById(R.id.tv_auto_commit);
        mIvTypeDefault = (ImageView) findViewById(R.id.iv_type_default);
        mIvTypeClick = (ImageView) findViewById(R.id.iv_type_click);
        mIvTypeClickAdd = (ImageView) findViewById(R.id.iv_type_click_add);
        mIvTypeClickReduce = (ImageView) findViewById(R.id.iv_type_click_reduce);
        mViewTypeClickAddReduce = findViewById(R.id.lay_type_click_add_reduce);
        mIvPortrait = (ImageView) findViewById(R.id.iv_portrait);
        mImgInvertedOrder = (ImageView) findViewById(R.id.img_inverted_order);
        mImgZeroFullBefore = (ImageView) findViewById(R.id.img_zero_full_before);
        mTvResetNormalScore = (TextView) findViewById(R.id.tv_reset_normal_score);
        View layStepLength = findViewById(R.id.lay_step_length);
        // 步长按钮的tag为 "0" 到 "6"
        for (int i = 0; i < 7; i++) {
            // The layout must hold all seven tagged step buttons, because the result is used
            // without a null check.
            TextView tvStep = (TextView) layStepLength.findViewWithTag(String.valueOf(i));
            tvStep.setOnClickListener(this);
            mTvStepLengthList.add(tvStep);
        }

        RecyclerView likeScoreRecyclerView = (RecyclerView) findViewById(R.id.like_score_recycler_view);
        // A minimum width of 11 px100 cells matches the 11-column grid set next.
        likeScoreRecyclerView.setMinimumWidth((int) (11 * getResources().getDimensionPixelSize(R.dimen.px100)));
        likeScoreRecyclerView.setLayoutManager(new GridLayoutManager(this, 11));
        mLikeAdapter = new LikeScoreRecyclerAdapter();
        likeScoreRecyclerView.setAdapter(mLikeAdapter);

        findViewById(R.id.lay_head_back).setOnClickListener(this);
        findViewById(R.id.iv_auto_commit).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.lay_type_default).setOnClickListener(this);
        findViewById(R.id.lay_type_click).setOnClickListener(this);
        findViewById(R.id.lay_type_click_add).setOnClickListener(this);
        findViewById(R.id.lay_type_click_reduce).setOnClickListener(this);
        findViewById(R.id.ll_inverted_order).setOnClickListener(this);
        findViewById(R.id.ll_zero_full_before).setOnClickListener(this);
        mTvResetNormalScore.setOnClickListener(this);
        mIvPortrait.setOnClickListener(this);
    }

    private void initSet() {
        Intent intent = getIntent();
        mPaperTopicId = intent.getStringExtra("key_paper_topic_id");
        isAutoCommit = intent.getBooleanExtra("key_auto_commit", false);
        isLandscape = intent.getBooleanExtra("key_landscape", false);
        isInvertedOrder = intent.getBooleanExtra("key_invert_order", false);
        isZeroFullBefore = intent.getBooleanExtra("key_zero_full_before", false);
        mStepLength = intent.getFloatExtra("key_step_length", 1.f);
        mMaxScore = intent.getFloatExtra("key_max_score", 0.f);
        // Reads the same intent as the local variable above.
        mPanelType = PanelListType.getType(getIntent().getStringExtra("key_panel_type"));
        isBack = intent.getBooleanExtra("isBack", false);
        // When the screen is opened with isBack set, the auto-commit switch and its label are
        // hidden but keep their layout space.
        if (isBack) {
            mIvAutoCommit.setVisibility(View.INVISIBLE);
            mTvAutoCommit.setVisibility(View.INVISIBLE);
        } else {
            mIvAutoCommit.setVisibility(View.VISIBLE);
            mTvAutoCommit.setVisibility(View.VISIBLE);
        }
        mLikeScore = intent.getStringArrayListExtra("key_like_score");
        // A null list is replaced so that later setData calls and the reset always work on a list.
        if (mLikeScore == null) mLikeScore = new ArrayList<>();

        // Order matters: setType(ADD) sets isAutoCommit to false, so the next
        // setAutoCommit(isAutoCommit) passes false. A non-default type therefore always opens with
        // auto-commit off, even if the extra was true.
        setType(mPanelType);
        setAutoCommit(isAutoCommit);
        setLandscape(isLandscape);
        // Picks the button whose text equals the step. If none matches, no button is highlighted
        // and mStepLength keeps the extra's value.
        setStepLength(mStepLength);
        mLikeAdapter.setData(mMaxScore, mStepLength, mLikeScore, isInvertedOrder, isZeroFullBefore);
        setInvertedOrder(isInvertedOrder);
        setZeroFullBefore(isZeroFullBefore);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lay_head_back) {
            finish();
        } else if (id == R.id.iv_auto_commit) {
            // Auto-commit can be toggled only in DEFAULT mode. Otherwise a toast says click
            // scoring does not support auto-commit.
            if (mPanelType == PanelListType.DEFAULT)
                setAutoCommit(!isAutoCommit);
            else
                CustomToast.showLongToast(this, "点击打分不支持自动提交");
        } else if (id == R.id.btn_sure) {
            saveSet();
        } else if (id == R.id.lay_type_default) {
            setType(PanelListType.DEFAULT);
        } else if (id == R.id.lay_type_click) {
            // Restores the last add/reduce choice stored in the add button's tag. A tag that was
            // never set gives ADD.
            boolean reduce = isReduceSelected();
            setType(reduce ? PanelListType.REDUCE : PanelListType.ADD);
        } else if (id == R.id.lay_type_click_add) {
            setType(PanelListType.ADD);
        } else if (id == R.id.lay_type_click_reduce) {
            setType(PanelListType.REDUCE);
        } else if (id == R.id.tv_step_point_five
                || id == R.id.tv_step_one
                || id == R.id.tv_step_one_point_five
                || id == R.id.tv_step_two
                || id == R.id.tv_step_three
                || id == R.id.tv_step_four
                || id == R.id.tv_step_five) {
            // mStepLength must be updated before setData reads it on the next line.
            setStepLength((TextView) v);
            mLikeAdapter.setData(mMaxScore, mStepLength);
        } else if (id == R.id.ll_inverted_order) {
            setInvertedOrder(!isInvertedOrder);
        } else if (id == R.id.ll_zero_full_before) {
            setZeroFullBefore(!isZeroFullBefore);
        } else if (id == R.id.tv_reset_normal_score) {
            resetScoreSetting();
        } else if (id == R.id.iv_portrait) {
            setLandscape(!isLandscape);
        }
    }

    private void resetScoreSetting() {
        if (mLikeScore != null) {
            // Once cleared, later checkbox toggles pass the empty list to the adapter.
            mLikeScore.clear();
        }
        // The adapter gets null here instead of the emptied list.
        mLikeAdapter.setData(mMaxScore, mStepLength, null, isInvertedOrder, isZeroFullBefore);
    }

    private void setZeroFullBefore(boolean zeroFullBefore) {
        this.isZeroFullBefore = zeroFullBefore;
        if (zeroFullBefore) {
            mImgZeroFullBefore.setImageResource(R.drawable.check_box_checked);
        } else {
            mImgZeroFullBefore.setImageResource(R.drawable.check_box);
        }
        // Each checkbox change re-feeds the adapter with every current setting, not just the one
        // that changed.
        mLikeAdapter.setData(mMaxScore, mStepLength, mLikeScore, isInvertedOrder, isZeroFullBefore);
    }

    private void setInvertedOrder(boolean invertedOrder) {
        this.isInvertedOrder = invertedOrder;
        if (invertedOrder) {
            mImgInvertedOrder.setImageResource(R.drawable.check_box_checked);
        } else {
            mImgInvertedOrder.setImageResource(R.drawable.check_box);
        }
        mLikeAdapter.setData(mMaxScore, mStepLength, mLikeScore, isInvertedOrder, isZeroFullBefore);
    }

    /**
     * Changes only the field and its switch icon. The value is persisted only in saveSet.
     */
    private void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
        if (landscape) {
            mIvPortrait.setImageResource(R.drawable.ic_ios_open);
        } else {
            mIvPortrait.setImageResource(R.drawable.ic_ios_close);
        }
    }

    private void saveSet() {
        PreferencesUtil.commit("key_auto_commit", isAutoCommit);
        PreferencesUtil.commit("key_landscape", isLandscape);
        PreferencesUtil.commit("key_invert_order", isInvertedOrder);
        PreferencesUtil.commit("key_zero_full_before", isZeroFullBefore);
        // PreferencesUtil uses the same keys as the intent extras. A null panel type is stored as
        // an empty string.
        PreferencesUtil.commit("key_panel_type", mPanelType == null ? "" : mPanelType.getType());
        // The step length is stored as text here but returned as a float in goBack.
        PreferencesUtil.commit("key_step_length", "" + mStepLength);
        // The saved scores come from the adapter's current state, not from mLikeScore. A null
        // result becomes an empty list so the cache and the result always get a list.
        ArrayList<String> likeScore = mLikeAdapter.getLikeScore();
        if (likeScore == null) likeScore = new ArrayList<>();
        PanelListSetUtils.setCacheData(mPaperTopicId, mStepLength, likeScore);
        goBack(likeScore);
    }

    private void setStepLength(float stepLength) {
        for (TextView tv : mTvStepLengthList) {
            // Text that cannot be parsed becomes 1.1f, so that button matches only a step of
            // exactly 1.1f. Example: a stored 1.5f equals the button "1.5" and selects it.
            float step = StringUtils.parseFloat(tv.getText().toString(), 1.1f);
            if (step == stepLength) {
                setStepLength(tv);
                break;
            }
        }
    }

    private void setStepLength(TextView v) {
        for (TextView tv : mTvStepLengthList) {
            if (tv == v) {
                // The text of the clicked button must be numeric, or Float.valueOf throws.
                mStepLength = Float.valueOf(tv.getText().toString());
                tv.setBackgroundResource(R.drawable.shape_step_p);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackgroundResource(R.drawable.shape_step);
                tv.setTextColor(Color.BLACK);
            }
        }
    }

    private void goBack(ArrayList<String> likeScore) {
        Intent data = new Intent();
        // The result reuses the launchIntent keys, so the caller can read it back the same way it
        // wrote the request.
        data.putExtra("key_auto_commit", isAutoCommit);
        data.putExtra("key_landscape", isLandscape);
        data.putExtra("key_invert_order", isInvertedOrder);
        data.putExtra("key_zero_full_before", isZeroFullBefore);
        data.putExtra("key_panel_type", mPanelType == null ? "" : mPanelType.getType());
        data.putExtra("key_step_length", mStepLength);
        data.putStringArrayListExtra("key_like_score", likeScore);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setAutoCommit(boolean b) {
        this.isAutoCommit = b;
        if (b) {
            mIvAutoCommit.setImageResource(R.drawable.ic_ios_open);
        } else {
            mIvAutoCommit.setImageResource(R.drawable.ic_ios_close);
        }
    }

    private void setType(PanelListType type) {
        this.mPanelType = type;
        // ADD and REDUCE show the add/reduce row and record the choice in the add button's tag,
        // which isReduceSelected reads later.
        if (mPanelType == PanelListType.DEFAULT) {
            mIvTypeDefault.setBackgroundResource(R.drawable.icon_radio_h);
            mIvTypeClick.setBackgroundResource(R.drawable.icon_radio_g);
            mViewTypeClickAddReduce.setVisibility(View.GONE);
        } else if (mPanelType == PanelListType.ADD) {
            mIvTypeClick.setBackgroundResource(R.drawable.icon_radio_h);
            mIvTypeDefault.setBackgroundResource(R.drawable.icon_radio_g);
            mIvTypeClickAdd.setBackgroundResource(R.drawable.icon_radio_h);
            mIvTypeClickAdd.setTag(true);
            mViewTypeClickAddReduce.setVisibility(View.VISIBLE);
            mIvTypeClickReduce.setBackgroundResource(R.drawable.icon_radio_circle_blue);
        } else if (mPanelType == PanelListType.REDUCE) {
            mIvTypeClick.setBackgroundResource(R.drawable.icon_radio_h);
            mIvTypeDefault.setBackgroundResource(R.drawable.icon_radio_g);
            mIvTypeClickAdd.setBackgroundResource(R.drawable.icon_radio_circle_blue);
            mIvTypeClickAdd.setTag(false);
            mViewTypeClickAddReduce.setVisibility(View.VISIBLE);
            mIvTypeClickReduce.setBackgroundResource(R.drawable.icon_radio_h);
        }

        // A null type changes no images, but because it is not DEFAULT it still turns auto-commit
        // off.
        if (mPanelType != PanelListType.DEFAULT) {
            setAutoCommit(false);
        }
    }

    // 加分按钮的tag记录是否选中加分，为false时表示选中减分
    private boolean isReduceSelected() {
        Object obj = mIvTypeClickAdd.getTag();
        // The tag holds a Boolean, so its string "false" means reduce. A null tag counts as add.
        return obj != null && TextUtils.equals(obj.toString(), "false");
    }

    @Override
    public boolean onMessage(Message msg) {
        return false;
    }
}
