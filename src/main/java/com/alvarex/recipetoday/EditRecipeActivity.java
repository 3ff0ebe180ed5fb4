/*
 * Edits an existing recipe entry passed in the Intent and saves it with one GET request. The query
 * carries the id, the fixed date, the meal type and the new content. onCreate fills the form from
 * the bean, and onForward validates the input, builds the address and sends it. Both server
 * callbacks move to the UI thread, clear the saving flag and close the progress dialog. On success
 * the bean is updated in place and RESULT_EDITED is set.
 */
package com.alvarex.recipetoday;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.recipetoday.bean.RecipeTypeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑一条食谱：日期不变，可改餐别和内容。保存成功后以结果码 100 返回，列表重新加载。
 * 启动参数：Bundle "edit"（RecipeTypeBean）、"time"（当天日期）、"isGo"（保存后是否直接返回列表）。
 */
public class EditRecipeActivity extends TitleActivity {
	/** 食谱列表据此结果码刷新 */
	public static final int RESULT_EDITED = 100;
	private RecipeTypeBean bean;
	private String time;
	private boolean isGo;
	private TextView tvType;
	private EditText etContent;
	/**
	 * True while a request is in flight; further taps on Save are ignored until a callback resets
	 * it.
	 */
	private boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "保存", false);
		setTitle("编辑食谱");
		setContentView(R.layout.activity_publish_recipe);
		bean = (RecipeTypeBean) getIntent().getSerializableExtra("edit");
		time = getIntent().getStringExtra("time");
		isGo = getIntent().getBooleanExtra("isGo", false);
		// Without the bean there is nothing to edit, so the screen closes before any view lookup.
		if (bean == null) {
			finish();
			return;
		}
		tvType = (TextView) findViewById(R.id.tv_recipe_type);
		etContent = (EditText) findViewById(R.id.et_recipe_content);
		((TextView) findViewById(R.id.tv_recipe_date)).setText(time);
		tvType.setText(bean.recipestype);
		etContent.setText(bean.content);
		if (bean.content != null) {
			// Places the cursor after the existing text.
			etContent.setSelection(bean.content.length());
		}
		// 编辑时不改图片
		findViewById(R.id.noScrollgridview).setVisibility(View.GONE);
		findViewById(R.id.ll_recipe_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] types = getResources().getStringArray(R.array.recipe_type);
				new AlertDialog.Builder(EditRecipeActivity.this).setTitle("选择餐别")
						.setItems(types, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								tvType.setText(types[which]);
							}
						}).show();
			}
		});
	}

	@Override
	protected void onForward(View forwardView) {
		if (saving) {
			return;
		}
		// The text is trimmed before the check, so content made only of whitespace is rejected and
		// never sent.
		final String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			DialogUtils.showToast("食谱内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		String address = Urls.recipe + Urls.COMMON_PARAMS
				+ "&method=" + UrlDecryption.MY("edit")
				+ "&Id=" + UrlDecryption.MY(bean.Id)
				+ "&time=" + UrlDecryption.MY(time)
				+ "&recipestype=" + UrlDecryption.MY(tvType.getText().toString())
				+ "&content=" + UrlDecryption.MY(content);
		// Set only after validation passes, so a rejected tap does not lock the button.
		saving = true;
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(address, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						saving = false;
						DialogUtils.closeProgressDialog();
						try {
							// Only a returnvalue of "0" counts as success; any other value, a
							// missing key or JSON that cannot be parsed falls through to the
							// failure toast.
							if ("0".equals(new JSONObject(response).getString("returnvalue"))) {
								Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
								bean.content = content;
								bean.recipestype = tvType.getText().toString();
								// The result is set before the isGo check, so it is already in
								// place if the screen is closed later rather than here.
								setResult(RESULT_EDITED);
								if (isGo) {
									finish();
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						saving = false;
						DialogUtils.closeProgressDialog();
						Toast.makeText(getApplicationContext(), "网络问题，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
