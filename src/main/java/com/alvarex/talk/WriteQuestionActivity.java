package com.alvarex.talk;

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
 * 提问：填写问题，可附图片。提交成功后以结果码 101 返回，答疑列表刷新。
 */
public class WriteQuestionActivity extends TitleActivity {
	/** 答疑列表据此结果码刷新 */
	public static final int RESULT_PUBLISHED = 101;
	private View rootView;
	private EditText etQuestion;
	private GridAdapter adapter;
	private SelectDialog sd;
	private long lastClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "提交", false);
		setTitle("我要提问");
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_write_question, null);
		setContentView(rootView);
		etQuestion = (EditText) findViewById(R.id.et_question);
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
		String title = etQuestion.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			DialogUtils.showToast("问题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (title.length() > 200) {
			DialogUtils.showToast("文本长度不能超过200个字符", Toast.LENGTH_SHORT);
			return;
		}
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("schoolId", UrlDecryption.MY(sp.getString("schoolID", "")));
		map.put("username", UrlDecryption.MY(sp.getString("userName", "")));
		map.put("role", UrlDecryption.MY(sp.getString("role", "")));
		map.put("token", UrlDecryption.MY(sp.getString("token", "")));
		map.put("templatetname", UrlDecryption.MY("qatemplate"));
		map.put("Id_ge", UrlDecryption.MY("010"));
		map.put("title", UrlDecryption.MY(title));
		DialogUtils.showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				String result = UploadUtil.getInstance().toUploadFiles(Bimp.tempSelectBitmap,
						Urls.UpImagesURL + "?method=" + UrlDecryption.MY("Question"), map);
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
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					Bimp.tempSelectBitmap.clear();
					setResult(RESULT_PUBLISHED);
					finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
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
