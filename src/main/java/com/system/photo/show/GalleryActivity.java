/*
 * Shows the images in Bimp.tempSelectBitmap full screen in a ViewPager and lets the user delete
 * the one on screen. location follows the pager through onPageSelected and is what both the title
 * and delete use, with the title reading location+1 over the list size. The start page comes from
 * the int extra ID and falls back to 0 when out of range; deleting the last image closes the
 * screen.
 */
package com.system.photo.show;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.photo.utile.Bimp;

/**
 * 已选图片预览：左右滑动查看 Bimp.tempSelectBitmap，可删除当前这张。
 * extras：position（String，"1" 表示从发布界面进入）、ID（int）先显示第几张。
 */
public class GalleryActivity extends Activity {
	private ViewPager pager;
	private TextView title;
	private GalleryAdapter adapter;
	private int location = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_gallery);

		title = (TextView) findViewById(R.id.gallery_title);
		pager = (ViewPager) findViewById(R.id.gallery01);
		Button back = (Button) findViewById(R.id.gallery_back);
		Button del = (Button) findViewById(R.id.gallery_del);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Bimp.tempSelectBitmap.isEmpty()) {
					return;
				}
				// This removes the entry from the shared list itself, so any screen that reads
				// Bimp.tempSelectBitmap afterwards sees the deletion.
				Bimp.tempSelectBitmap.remove(location);
				Toast.makeText(GalleryActivity.this, "已删除", Toast.LENGTH_SHORT).show();
				if (Bimp.tempSelectBitmap.isEmpty()) {
					finish();
					return;
				}
				// A fresh adapter is set because PagerAdapter's default getItemPosition keeps
				// existing pages, so notifyDataSetChanged alone would leave the deleted image on
				// screen.
				adapter = new GalleryAdapter();
				pager.setAdapter(adapter);
				// Keeps location inside the shorter list: deleting index 2 of 3 moves to index 1,
				// and the title reads 2/2.
				location = Math.min(location, Bimp.tempSelectBitmap.size() - 1);
				pager.setCurrentItem(location);
				updateTitle();
			}
		});

		adapter = new GalleryAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				location = position;
				updateTitle();
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		int id = getIntent().getIntExtra("ID", 0);
		if (id >= 0 && id < Bimp.tempSelectBitmap.size()) {
			location = id;
		}
		// setCurrentItem does not report a page that is already current, so the title is set
		// directly.
		pager.setCurrentItem(location);
		updateTitle();
	}

	private void updateTitle() {
		title.setText((location + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(GalleryActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
