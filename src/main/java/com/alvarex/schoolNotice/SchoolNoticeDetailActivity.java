/*
 * Loads and shows one school notice whose id arrives in the launching Intent. getData sends a GET
 * request with this activity as the callback, and onFinish passes the reply to handleJson on the
 * UI thread. handleJson either fills in the title, content, read count, time and image list and
 * calls handleView, or, when the notice is a web page, opens WebActivity with the content as the
 * address and finishes. Parse and network errors show the no-result view, whose onNoResult retries
 * getData. Result code 110 is set after an inline load and on back press so the list screen can
 * raise the read count.
 */
package com.alvarex.schoolNotice;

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
import com.system.photo.show.ImagePagerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校通知公告详情界面
 */
public class SchoolNoticeDetailActivity extends TitleActivity implements HttpCallbackListener {

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// id must be read before getData, which puts it into the request.
		id = getIntent().getStringExtra("id");
		// sp must be assigned before getData reads the stored user name, token, school and role.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		showBackwardView(true, "");
		setContentView(R.layout.activity_schoolnewsdetail);
		initView();
		getData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_schoolsituationdetail_title);
		tv_content = (TextView) findViewById(R.id.tv_schoolsituationdetail_content);
		ll_container = (LinearLayout) findViewById(R.id.ll_schoolsituationdetail_imgcontainer);
		tv_counts = (TextView) findViewById(R.id.tv_newsdetail_count);
		tv_time = (TextView) findViewById(R.id.tv_newsdetail_time);
	}

	private void getData() {
		// Asks for the reply wrapped in the callback name abc, which handleJson uses to cut the
		// JSON out; each parameter value passes through UrlDecryption.MY.
		String url = Urls.SchoolNoticeURL+"?"
				+"method="+UrlDecryption.MY("GetNoticeDetail")
				+"&userName="+UrlDecryption.MY(sp.getString("userName", null))
				+"&id="+UrlDecryption.MY(id)
				+"&token="+UrlDecryption.MY(sp.getString("token", null))
				+"&schoolId="+UrlDecryption.MY(sp.getString("schoolID", null))
				+"&jsoncallback="+"abc"
				+"&PlatformType="+UrlDecryption.MY("0")
				+"&role="+UrlDecryption.MY(sp.getString("role",null));
		HttpUtil.sendHttpGET(url, this);
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleJson(response);
				// Closes the dialog that handleJson opens on the inline path, once parsing and
				// view building are done.
				DialogUtils.closeProgressDialog();
			}
		});
	}

	private void handleJson(String resp) {
		try {
			// Takes the text between "abc(" and the last ")"; the +4 skips the four characters of
			// the marker.
			String json = resp.substring(resp.indexOf("abc(") + 4, resp.lastIndexOf(")"));
			JSONObject jo = new JSONObject(json);
			// Any IsWebPage value other than 是 shows the notice inline; 是 means NoticeContent
			// holds a page address to open instead.
			if (!jo.getString("IsWebPage").equals("是")) {
				DialogUtils.showProgressDialog(this);
				findViewById(R.id.ll_situation_showview).setVisibility(View.VISIBLE);
				bcTitle = jo.getString("NoticeTitle");
				bcContent = jo.getString("NoticeContent");
				counts = jo.getString("ReadCount");
				time = jo.getString("PublishTime");
				JSONArray ja = jo.getJSONArray("picurl");
				// Sized to the picurl entries, so an empty array adds no images in handleView.
				imgs = new String[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					imgs[i] = ja.getJSONObject(i).getString("img");
				}
				// Tells the list screen the notice was viewed so it raises the shown read count.
				setResult(110);
				handleView();
				showNoResultView(false);
			} else {
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("website", jo.getString("NoticeContent"));
				startActivity(intent);
				// No 110 result is set on this path, so the list does not raise the count for
				// web-page notices.
				SchoolNoticeDetailActivity.this.finish();
			}
		} catch (JSONException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			// Parse errors show a toast and the no-result view, from which onNoResult can retry.
			DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
			showNoResultView(true);
		}
	}

	private LinearLayout ll_container;
	private TextView tv_title;
	private TextView tv_content;
	private SharedPreferences sp;
	private TextView tv_counts;
	private TextView tv_time;
	private String bcTitle;
	private String bcContent;
	private String counts;
	private String time;
	private String title;
	String[] imgs;
	private String webPagePath;

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
				DialogUtils.showToast(R.string.net_error, Toast.LENGTH_SHORT);
				showNoResultView(true);
			}
		});
	}

	private void handleView() {
		tv_content.setText(TextUtil.replaceString(TextUtil.replaceString(bcContent)));
		tv_title.setText(TextUtil.replaceString(bcTitle));
		tv_counts.setText(counts + "人浏览");
		tv_time.setText(time);
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Each image spans the container width and is three fifths of the screen width tall: a
		// 1080-pixel-wide screen gives 648-pixel-tall images, with margins in pixels.
		int width = display.getWidth();
		if (imgs.length > 0) {
			for (int n = 0; n < imgs.length; n++) {
				String imgUrl = imgs[n];
				// A final copy of n lets each click listener open the pager at its own image.
				final int index = n;
				ImageView image = new ImageView(SchoolNoticeDetailActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (width * 3) / 5);
				params.setMargins(15, 10, 15, 20);
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(imgUrl, image);
				ll_container.addView(image);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the pager with every image URL, starting at the tapped one.
						imageBrower(index, imgs);
					}
				});
			}
		}
	}

	private void imageBrower(int i, String[] data) {
		Intent intent = new Intent(SchoolNoticeDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", data);
		intent.putExtra("image_index", i);
		startActivity(intent);
	}

	@Override
	protected void onNoResult() {
		super.onNoResult();
		// Retries the request when the user acts on the no-result view.
		getData();
	}

	@Override
	public void onBackPressed() {
		// Set even if loading failed, so every return by the back key makes the list add one to
		// the count.
		setResult(110);
		super.onBackPressed();
	}
}
