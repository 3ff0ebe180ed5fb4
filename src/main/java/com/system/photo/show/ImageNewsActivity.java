/*
 * Pages through all picture news items. onCreate shows the title passed in and requests the full
 * list; onFinish parses it into the parallel lists pics and titles, sets the pager adapter and
 * opens the page whose Id matches image_index. showPage keeps the title and the n/total indicator
 * in step with the pager. An empty or failed reply shows the no-result view, and its retry hook
 * onNoResult sends the same request again.
 */
package com.system.photo.show;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 图片新闻：左右滑动浏览全部图片新闻，图片下方显示标题。
 * extras：image_index（String）点开的那条新闻的 Id，content（String）它的标题。
 * 数据与新闻页轮播图相同（picnews.ashx 的 getlist：[{"Id","title","picaddress"}]）。
 */
public class ImageNewsActivity extends TitleActivity implements HttpCallbackListener {
	private ViewPager mPager;
	private TextView tvTitle;
	private TextView indicator;
	private String newsId;
	private final ArrayList<String> pics = new ArrayList<String>();
	private final ArrayList<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setTitle("图片新闻");
		setContentView(R.layout.news_detail_pager);

		newsId = getIntent().getStringExtra("image_index");
		mPager = (ViewPager) findViewById(R.id.pager);
		tvTitle = (TextView) findViewById(R.id.tv_news_title);
		indicator = (TextView) findViewById(R.id.indicator);
		// Shown before the list arrives, so the screen has the tapped item's title while it waits.
		tvTitle.setText(getIntent().getStringExtra("content"));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		HttpUtil.sendHttpGET(Urls.PICNEWS + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getlist"), this);
	}

	private void showPage(int position) {
		tvTitle.setText(titles.get(position));
		indicator.setText((position + 1) + "/" + pics.size());
	}

	@Override
	public void onFinish(final String response) {
		// Parsing and view updates are posted to the main thread, whatever thread delivers the
		// reply.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int start = 0;
				try {
					JSONArray array = new JSONArray(response);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						// Entries without picaddress are skipped and add nothing to either list,
						// which keeps pics and titles index-aligned.
						if (!jo.has("picaddress")) {
							continue;
						}
						// start is an index into pics, not into the JSON array: for [A without
						// picture, B, C with the matching Id], pics is [B, C] and start is 1, and
						// with no match it stays 0.
						if (newsId != null && newsId.equals(jo.optString("Id"))) {
							start = pics.size();
						}
						pics.add(jo.getString("picaddress"));
						titles.add(jo.optString("title"));
					}
				} catch (JSONException e) {
					// A malformed entry ends parsing but keeps the entries read before it.
					e.printStackTrace();
				}
				if (pics.isEmpty()) {
					showNoResultView(true);
					return;
				}
				mPager.setAdapter(new NewsPagerAdapter());
				// setCurrentItem does not report the page when start is already current, so
				// showPage is called directly.
				mPager.setCurrentItem(start);
				showPage(start);
			}
		});
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNoResultView(true);
			}
		});
	}

	@Override
	protected void onNoResult() {
		showNoResultView(false);
		HttpUtil.sendHttpGET(Urls.PICNEWS + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getlist"), this);
	}

	private class NewsPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImageNewsActivity.this).inflate(
					R.layout.image_detail_fragment, container, false);
			// The loading spinner in the shared page layout is hidden because no load progress is
			// tracked here.
			page.findViewById(R.id.loading).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(pics.get(position),
					(ImageView) page.findViewById(R.id.image));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
