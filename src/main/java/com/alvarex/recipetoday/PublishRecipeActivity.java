/*
 * Publishes a new recipe with a date, a meal type, text and optional pictures through the
 * image-upload flow of PicturePublishActivity. The date label starts at today and is the only
 * source of the date. pickDate reads the label back to seed the picker, and publish sends it
 * exactly as shown. The fields go to the inherited upload together with the success and failure
 * toasts and RESULT_PUBLISHED.
 */
package com.alvarex.recipetoday;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.multidigital_image_check.PicturePublishActivity;
import com.alvarex.net.Urls;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 发布食谱：选日期和餐别，填写食谱内容，可附图片。发布成功后以结果码 101 返回，列表重新加载。
 */
public class PublishRecipeActivity extends PicturePublishActivity {
	/** 食谱列表据此结果码刷新 */
	public static final int RESULT_PUBLISHED = 101;
	private TextView tvDate, tvType;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "发布", false);
		setTitle("发布食谱");
		setPublishView(R.layout.activity_publish_recipe);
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
	}

	private static String formatDate(int year, int month, int day) {
		// Calendar months start at 0, so month + 1 is needed; month 0 with day 5 gives "-01-05"
		// after the four-digit year. The fixed locale keeps ASCII digits, which pickDate's
		// parseInt relies on.
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
	}

	private void pickDate() {
		// This works because the label always holds formatDate output: split gives year, month and
		// day, and the month is shifted back to 0-based for the dialog.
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

	@Override
	protected void onForward(View forwardView) {
		// Publishes only when pressedAgain() returns false.
		if (!pressedAgain()) {
			publish();
		}
	}

	private void publish() {
		// A meal type must have been chosen through pickType before anything is sent.
		if (TextUtils.isEmpty(tvType.getText())) {
			DialogUtils.showToast("请选择餐别", Toast.LENGTH_SHORT);
			return;
		}
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			DialogUtils.showToast("食谱内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// userParams() supplies the base map, and the recipe fields are added to it before upload.
		HashMap<String, String> map = userParams();
		map.put("method", UrlDecryption.MY("TodayRecipes"));
		map.put("time", UrlDecryption.MY(tvDate.getText().toString()));
		map.put("recipestype", UrlDecryption.MY(tvType.getText().toString()));
		map.put("content", UrlDecryption.MY(content));
		upload(Urls.UpImageURLRECIPE, map, "发布成功", "发布失败", RESULT_PUBLISHED);
	}
}
