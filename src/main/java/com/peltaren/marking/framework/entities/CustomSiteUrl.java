/*
 * Makes a span of text clickable. A click opens WebLinkActivity with the url and the share text as
 * the extras "linkurl" and "sharecontent", and then calls an optional handler. The link is drawn
 * in a fixed colour.
 */
package com.peltaren.marking.framework.entities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peltaren.marking.framework.ui.widget.WebLinkActivity;

/**
 * 自定义 ClickableSpan
 *
 */
public class CustomSiteUrl extends ClickableSpan {
	private String mUrl;
	private String mShareContent;
	private SpanClickHandler mDoClick;
	private Context mCtx;
	
	public CustomSiteUrl(Context ctx,String url,String shareContent,SpanClickHandler mDoClick) {
		super();
		this.mCtx = ctx;
		this.mUrl = url;
		this.mShareContent = shareContent;
		this.mDoClick = mDoClick;
	}

	/**
	 * Leaves url, share text and handler null until the setters run. A click before that passes
	 * null extras.
	 */
	public CustomSiteUrl(Context ctx) {
		super();
		this.mCtx = ctx;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setShareContent(String content){
		this.mShareContent = content;
	}

	public void setSpanClick(SpanClickHandler click){
		this.mDoClick = click;
	}
	
	@Override
	public void onClick(View widget) {
		// mCtx must be an Activity because the next call casts it. Any other Context type throws
		// ClassCastException.
		Intent intent = new Intent(mCtx, WebLinkActivity.class);
		intent.putExtra("linkurl", mUrl);
		intent.putExtra("sharecontent", mShareContent);
		((Activity)mCtx).startActivity(intent);
		// The handler runs after the activity has started, and it is optional.
		if(mDoClick != null){
			mDoClick.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Does not call super, so the span gets only this colour and no underline.
		ds.setColor(Color.parseColor("#6680b8"));
	}
	
	public interface SpanClickHandler{
		public void onClick(View widget);
	}
	
}
