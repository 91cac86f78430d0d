/*
 * Template for activities with a shared header. After the base onCreate, the subclass's
 * loadDataBeforeView runs, then the common layout is inflated and the subclass's view is added to
 * fill the content area.
 */
package com.peltaren.marking.framework.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.widget.HeadView;

public abstract class BaseActivitywithTitle extends BaseActivity {
    protected HeadView headView;
    private RelativeLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data loading runs before loadContentView, so the content view can be built from data
        // that is already loaded.
        loadDataBeforeView();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.base_with_title_activity);
        headView = (HeadView) findViewById(R.id.base_header);
        contentView = (RelativeLayout) findViewById(R.id.base_content);
        View view = loadContentView();
        // A null view leaves the content area empty under the header.
        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentView.addView(view, params);
        }
    }

    /**
     * 数据操作，在视图加载前执行。
     */
    protected abstract void loadDataBeforeView();

    /**
     * 页面视图
     */
    protected abstract View loadContentView();
}
