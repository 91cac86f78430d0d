/*
 * Fragment-activity version of the titled template. BaseFragmentActivity.onCreate calls
 * onCreateActivity, which loads the subclass's data and then inflates the shared header layout
 * with the subclass's content view added into it. The resume, pause, destroy and message hooks are
 * empty defaults for subclasses to override.
 */
package com.peltaren.marking.framework.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.widget.HeadView;

public abstract class BaseFragmentActivitywithTitle extends BaseFragmentActivity {
    protected HeadView headView;
    private RelativeLayout contentView;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        // Data first, then views, so loadContentView can rely on the loaded data.
        loadDataBeforeView();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.base_with_title_activity);
        headView = (HeadView) findViewById(R.id.base_header);
        contentView = (RelativeLayout) findViewById(R.id.base_content);
        View view = loadContentView();
        // If loadContentView returns null, only the header is shown.
        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentView.addView(view, params);
        }
    }

    @Override
    public void onResumeActivity() {

    }

    @Override
    public void onPauseActivity() {

    }

    @Override
    public void onFragmentMessage(int msgId, Object... params) {

    }

    @Override
    public void onDestroyActivity() {

    }

    /**
     * 数据操作，在视图加载前执行。
     */
    protected abstract void loadDataBeforeView();

    /**
     * 页面视图
     */
    protected abstract View loadContentView();

    @Override
    public boolean onMessage(Message msg) {
        // Returns false and does nothing else; subclasses override it to act on messages.
        return false;
    }
}
