/*
 * Shows a user's avatar full screen from the url extra, or a default head chosen from the sex
 * extra when there is no url; a tap on the image or its surroundings closes the screen.
 */
package com.system.photo.show;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alvarex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像大图：extras url（头像地址，可为空）和 sex（"女" / 其他 / 空）。
 * 没有地址时按性别显示默认头像，点击任意处返回。
 */
public class ImageHeadDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imagedetail);

		String url = getIntent().getStringExtra("url");
		String sex = getIntent().getStringExtra("sex");
		int defaultHead = defaultHead(sex);

		ImageView head = (ImageView) findViewById(R.id.iv_head_detail);
		if (TextUtils.isEmpty(url)) {
			head.setImageResource(defaultHead);
		} else {
			// The same default head covers loading, failure and an empty URI, and the image is
			// cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultHead).showImageOnFail(defaultHead)
					.showImageForEmptyUri(defaultHead).cacheInMemory(true).cacheOnDisk(true)
					.build();
			ImageLoader.getInstance().displayImage(url, head, options);
		}
		findViewById(R.id.rl_head_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 没有头像时：性别为空显示 nosex，"女" 显示女生头像，其他显示男生头像 */
	static int defaultHead(String sex) {
		// Both null and empty give nosex, and only the exact string 女 gives the female head, so 男
		// or any other text gives the male one.
		if (TextUtils.isEmpty(sex)) {
			return R.drawable.nosex;
		}
		return sex.equals("女") ? R.drawable.icon_female : R.drawable.icon_male;
	}
}
