/*
 * Shows one school news item, whose ID arrives in the "id" extra from the news list. onCreate
 * binds the views and calls getData, which requests the item; onFinish or onError then switch to
 * the UI thread. handleJson either forwards web-page items to WebActivity and closes this screen,
 * or fills the fields and imgs for handleView to display. Parse or network failures show the
 * no-result view, and onNoResult retries the request.
 */
package com.alvarex.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.TextUtil;
import com.alvarex.web.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see界面：校园新闻详情
 */
public class SchoolNewsDetailActivity extends TitleActivity implements HttpCallbackListener{
	private TextView tv_title, tv_content,tv_counts,tv_time;
	private SharedPreferences sp;
	private LinearLayout ll_container;
	private String bcTitle, bcContent, id,counts,time;
	String []imgs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used as the ID query parameter; the list screen puts the item's ID string here.
		id = getIntent().getStringExtra("id");
		setTitle("新闻详情");
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		showBackwardView(true, "");
		setContentView(R.layout.activity_schoolnewsdetail);
		initView();
		// 联网获取并解析Json
		getData();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_schoolsituationdetail_title);
		tv_content = (TextView) findViewById(R.id.tv_schoolsituationdetail_content);
		ll_container = (LinearLayout) findViewById(R.id.ll_schoolsituationdetail_imgcontainer);
		tv_counts = (TextView) findViewById(R.id.tv_newsdetail_count);
		tv_time = (TextView) findViewById(R.id.tv_newsdetail_time);
		 
	}

	private void getData() {
		String url = Urls.SchoolNewsURL + "?method="
				+ UrlDecryption.MY("GetNewsInforBySearchCondition") + "&ID="
				+ UrlDecryption.MY(id) + "&SchoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
				+ UrlDecryption.MY(sp.getString("token", null))
				+ "&jsoncallback=abc" + "&PlatformType="
				+ UrlDecryption.MY("0");
		// This request passes the listener straight to HttpUtil, so onFinish and onError do their
		// own runOnUiThread.
		HttpUtil.sendHttpGET(url,this);
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleJson(response);
				DialogUtils.closeProgressDialog();
			}
		});

	}

	private void handleJson(String resp) {
		try {
			// The request asks for jsoncallback=abc, so the JSON sits between "abc(" and the last
			// ")"; if either marker is missing, substring throws the
			// StringIndexOutOfBoundsException caught below.
			String s = resp.substring(resp.indexOf("abc(") + 4,
					resp.lastIndexOf(")"));

			JSONObject jo = new JSONObject(s);
			// Items flagged as web pages have their content used as a URL; finish() removes this
			// screen so Back returns to the list.
			if (jo.getString("IsWebPage").equals("是")) {
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("website", jo.getString("content"));
				startActivity(intent);
				finish();

			} else {
				bcTitle = jo.getString("title");
				bcContent = jo.getString("content");
				counts = jo.getString("ReadingTimes");
				time = jo.getString("PublishDate");
				JSONArray ja = jo.getJSONArray("picurl");
				// The array is sized to the reply, so an empty picurl array gives zero images
				// rather than null.
				imgs = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
					JSONObject j = ja.getJSONObject(i);
					imgs[i] = j.getString("img");
				}
				handleView();
				// Hides any earlier no-result view, e.g. after a successful retry.
				showNoResultView(false);
			}

		} catch (JSONException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			DialogUtils.showToast(R.string.analysis_fail,Toast.LENGTH_SHORT);
			// Leaves a retry path open through onNoResult.
			showNoResultView(true);
		}

	}

	private void handleView() {
		// 显示出组件
		findViewById(R.id.ll_situation_showview).setVisibility(View.VISIBLE);

		// 本文
		tv_content.setText(TextUtil.replaceString(TextUtil
				.replaceString(bcContent)));
		tv_title.setText(TextUtil.replaceString(bcTitle));
		tv_counts.setText(counts+"人浏览");
		tv_time.setText(time);

		// 图片
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		// Each image fills the width with a height of three fifths of the screen width, e.g. 648
		// pixels on a 1080-pixel-wide display.
		if (imgs.length  > 0) {
			for (String str : imgs) {
				ImageView image = new ImageView(this);
				LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						width * 3 / 5);
				mm.setMargins(15, 10, 15, 20);
				image.setLayoutParams(mm);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(str, image);
				ll_container.addView(image);
			}
		}
	}

    @Override
    protected void onNoResult() {
        super.onNoResult();
        // Retries the same request with the same id.
        getData();
    }

    @Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
				DialogUtils.showToast(R.string.net_error,Toast.LENGTH_SHORT);
				showNoResultView(true);
			}
		});

	}
}
