package com.alvarex.teaching_researching;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.multidigital_image_check.GridAdapter;
import com.alvarex.multidigital_image_check.SelectDialog;
import com.alvarex.net.UploadUtil;
import com.alvarex.net.Urls;
import com.photo.utile.Bimp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布教研活动：标题、内容，可附图片。发布成功后以结果码 100 返回，活动列表重新加载。
 */
public class PublishActivity extends TitleActivity {
	/** 教研活动列表据此结果码刷新 */
	public static final int RESULT_PUBLISHED = 100;
	private View rootView;
	private EditText etTitle, etContent;
	private GridAdapter adapter;
	private SelectDialog sd;
	private long lastClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "发布", false);
		setTitle("发布教研活动");
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_publish, null);
		setContentView(rootView);
		etTitle = (EditText) findViewById(R.id.et_publish_title);
		etContent = (EditText) findViewById(R.id.et_publish_content);
		sd = new SelectDialog(this);
		GridView gv = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter(this);
		adapter.update();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是“添加图片”
				if (position == Bimp.tempSelectBitmap.size()) {
					sd.pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onForward(View forwardView) {
		if (System.currentTimeMillis() - lastClick < 3000) {
			Toast.makeText(getApplicationContext(), "你已经按过了", Toast.LENGTH_SHORT).show();
			return;
		}
		lastClick = System.currentTimeMillis();
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			DialogUtils.showToast("标题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(content)) {
			DialogUtils.showToast("内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("schoolId", UrlDecryption.MY(sp.getString("schoolID", "")));
		map.put("username", UrlDecryption.MY(sp.getString("userName", "")));
		map.put("role", UrlDecryption.MY(sp.getString("role", "")));
		map.put("token", UrlDecryption.MY(sp.getString("token", "")));
		map.put("title", UrlDecryption.MY(title));
		map.put("content", UrlDecryption.MY(content));
		DialogUtils.showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				String result = UploadUtil.getInstance().toUploadFiles(Bimp.tempSelectBitmap,
						Urls.jiaowufabu + "?method=" + UrlDecryption.MY("TeachingResearch"), map);
				mHandler.sendMessage(mHandler.obtainMessage(0, result));
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.closeProgressDialog();
			try {
				if ("0".equals(new JSONObject((String) msg.obj).getString("returnvalue"))) {
					Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
					Bimp.tempSelectBitmap.clear();
					setResult(RESULT_PUBLISHED);
					finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照返回（请求码 1）：保存图片并加入待上传列表，最多 9 张
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null
				&& Bimp.tempSelectBitmap.size() < 9) {
			Bimp.addPhoto((Bitmap) data.getExtras().get("data"));
			adapter.update();
		}
	}

	@Override
	protected void onDestroy() {
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		super.onDestroy();
	}
}
