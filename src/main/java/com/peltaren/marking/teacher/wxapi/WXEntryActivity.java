package com.peltaren.marking.teacher.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调监听页面
 */
public class WXEntryActivity extends WXCallbackActivity {

}
