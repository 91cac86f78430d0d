/*
 * Activity that receives payment callbacks from the WeChat SDK. It builds an IWXAPI in onCreate
 * and passes each delivered intent to handleIntent, which calls onReq or onResp on this class.
 * onResp logs the response, and the payment result when its type matches, then closes the
 * activity.
 */
package com.peltaren.marking.teacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltaren.marking.framework.utils.logger.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("WXPayEntryActivity","onCreate run");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Dispatches the launching intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent makes getIntent return this newest intent rather than the
		// launch one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    	Logger.d("WXPayEntryActivity","onResp getType = "+resp.getType());
    	// 5: 微信支付结果
    	if(resp.getType() == 5){
    		Logger.d("WXPayEntryActivity","onPayFinish, errCode = " + resp.errCode + " errStr = " + resp.errStr);
    	}
    	// Finishes after every response, whatever its type or error code.
    	finish();
    }
}
