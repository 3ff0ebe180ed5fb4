package com.alvarex.recipetoday;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布食谱：选日期和餐别，填写食谱内容，可附图片。发布成功后以结果码 101 返回，列表重新加载。
 */
public class PublishRecipeActivity extends TitleActivity {
	/** 食谱列表据此结果码刷新 */
	public static final int RESULT_PUBLISHED = 101;
	private View rootView;
	private TextView tvDate, tvType;
	private EditText etContent;
	private GridAdapter adapter;
	private SelectDialog sd;
	private long lastClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "发布", false);
		setTitle("发布食谱");
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_publish_recipe, null);
		setContentView(rootView);
		tvDate = (TextView) findViewById(R.id.tv_recipe_date);
		tvType = (TextView) findViewById(R.id.tv_recipe_type);
		etContent = (EditText) findViewById(R.id.et_recipe_content);
		Calendar c = Calendar.getInstance();
		tvDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
		findViewById(R.id.ll_recipe_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});
		findViewById(R.id.ll_recipe_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickType();
			}
		});
		initGridView();
	}

	private static String formatDate(int year, int month, int day) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
	}

	private void pickDate() {
		String[] ymd = tvDate.getText().toString().split("-");
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				tvDate.setText(formatDate(year, month, day));
			}
		}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
	}

	private void pickType() {
		final String[] types = getResources().getStringArray(R.array.recipe_type);
		new AlertDialog.Builder(this).setTitle("选择餐别")
				.setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvType.setText(types[which]);
					}
				}).show();
	}

	private void initGridView() {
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
		publish();
	}

	private void publish() {
		if (TextUtils.isEmpty(tvType.getText())) {
			DialogUtils.showToast("请选择餐别", Toast.LENGTH_SHORT);
			return;
		}
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			DialogUtils.showToast("食谱内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("schoolId", UrlDecryption.MY(sp.getString("schoolID", "")));
		map.put("username", UrlDecryption.MY(sp.getString("userName", "")));
		map.put("role", UrlDecryption.MY(sp.getString("role", "")));
		map.put("token", UrlDecryption.MY(sp.getString("token", "")));
		map.put("method", UrlDecryption.MY("TodayRecipes"));
		map.put("time", UrlDecryption.MY(tvDate.getText().toString()));
		map.put("recipestype", UrlDecryption.MY(tvType.getText().toString()));
		map.put("content", UrlDecryption.MY(content));
		DialogUtils.showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				String result = UploadUtil.getInstance().toUploadFiles(Bimp.tempSelectBitmap,
						Urls.UpImageURLRECIPE, map);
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
