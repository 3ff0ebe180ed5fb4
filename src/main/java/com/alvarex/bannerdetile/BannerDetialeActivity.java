/*
 * Screen that shows a fixed detail layout under the inherited title bar, with its back control
 * enabled.
 */
package com.alvarex.bannerdetile;

import android.os.Bundle;

import com.alvarex.R;
import com.alvarex.TitleActivity;

public class BannerDetialeActivity extends TitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "返回");
		setContentView(R.layout.activity_banner_deatile);
	}
}
