/*
 * Adds page-number paging to BaseHttp: startRequest(page) sends page and page_size, plus any keys
 * a subclass adds, as a POST with the loading dialog turned off.
 */
package com.peltaren.marking.teacher.http;

import android.app.Activity;

import com.loopj.android.http.RequestParams;

public abstract class BasePageHttpHelper extends BaseHttp {

    private int pageSize = 10;

    public BasePageHttpHelper(Activity activity) {
        super(activity);
        setShowDialog(false);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void startRequest(int page) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("page_size", pageSize);
        // Subclass hook that runs after the paging keys are set.
        prepareRequestParams(params);
        startRequest(params);
    }

    protected void prepareRequestParams(RequestParams params) {

    }
}
