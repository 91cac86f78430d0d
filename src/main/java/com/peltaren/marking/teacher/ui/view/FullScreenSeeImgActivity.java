/*
 * Full-screen image viewer built on the shared photo-view activity. launch passes the image URL, a
 * title and a cache flag as extras; onCreate swaps in a layout with a header, stretches the photo
 * to the view bounds, closes on the back button and shows the title from the extras.
 */
package com.peltaren.marking.teacher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.marking.framework.ui.widget.PhotoViewActivity;
import com.peltaren.marking.framework.ui.widget.photoview.PhotoView;
import com.peltaren.marking.teacher.R;

/**
 * 点击后全屏显示图片的Activity
 */
public class FullScreenSeeImgActivity extends PhotoViewActivity {
	public static final void launch(Context context, String imgUrl, String title) {
		if(context != null) {
			Intent intent = new Intent(); 								// 点击容器，打开全屏显示的Activity
			intent.putExtra("img", imgUrl);
			intent.putExtra("title", title);
			// The "img", "title" and "cache" keys must match what onCreate and the base activity
			// read back.
			intent.putExtra("cache", true);
			intent.setClass(context, FullScreenSeeImgActivity.class);
			context.startActivity(intent);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class uses this layout, which includes the header
		// views looked up below.
		mLayoutId = R.layout.activity_see_img_full_screen_with_head_layout;
		super.onCreate(savedInstanceState);
		PhotoView phv = findViewById(R.id.iv_photo);
		// FIT_XY fills the view in both directions without keeping the aspect ratio.
		phv.setScaleType(ImageView.ScaleType.FIT_XY);
		findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FullScreenSeeImgActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.txt_head_title)).setText(getIntent().getStringExtra("title"));
	}
}
