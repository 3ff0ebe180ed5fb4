/*
 * Base class for publish screens whose form carries pictures. A subclass calls setPublishView in
 * place of setContentView, uses pressedAgain to block repeat taps and userParams for the shared
 * form fields, then calls upload. Pictures come from the camera through onActivityResult or from
 * the album screen, and all of them collect in the static Bimp.tempSelectBitmap list. That list is
 * cleared when an upload succeeds and again when the screen is destroyed.
 */
package com.alvarex.multidigital_image_check;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.UploadUtil;
import com.photo.utile.Bimp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可附图片的发布页（食谱、教研活动、提问）共用部分：图片格子与拍照返回、防重复点击、
 * 连同图片以表单上传并按 returnvalue 结束。
 */
public abstract class PicturePublishActivity extends TitleActivity {
	/**
	 * The inflated root is kept as the anchor for the add-picture popup.
	 */
	private View rootView;
	private GridAdapter adapter;
	private SelectDialog sd;
	private long lastClick = 0;

	/** 填入布局，并接上其中的图片格子（noScrollgridview） */
	protected void setPublishView(int layout) {
		// This must run in the subclass's onCreate, because onRestart and onActivityResult use the
		// adapter created here.
		rootView = LayoutInflater.from(this).inflate(layout, null);
		setContentView(rootView);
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
					// The popup's buttons start the camera or the album screen.
					sd.pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		// This redraws the grid after returning from the album screen, which adds to the shared
		// list without returning a result.
		adapter.update();
		super.onRestart();
	}

	/** 3 秒内再次点击：提示并返回 true */
	protected boolean pressedAgain() {
		// Only accepted presses update lastClick; for example, an accepted press at 10000 ms
		// followed by one at 11500 ms gives 1500, which is under 3000, so the second press is
		// blocked and the window still counts from 10000.
		if (System.currentTimeMillis() - lastClick < 3000) {
			Toast.makeText(getApplicationContext(), "你已经按过了", Toast.LENGTH_SHORT).show();
			return true;
		}
		lastClick = System.currentTimeMillis();
		return false;
	}

	/** 表单的公共参数：学校、用户、角色、token */
	protected HashMap<String, String> userParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("schoolId", UrlDecryption.MY(sp.getString("schoolID", "")));
		map.put("username", UrlDecryption.MY(sp.getString("userName", "")));
		map.put("role", UrlDecryption.MY(sp.getString("role", "")));
		map.put("token", UrlDecryption.MY(sp.getString("token", "")));
		return map;
	}

	/** 连同已选图片上传；returnvalue 为 0 时提示 done 并以 resultCode 返回，否则提示 failed */
	protected void upload(final String url, final HashMap<String, String> map, final String done, final String failed,
			final int resultCode) {
		DialogUtils.showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				// This blocking upload runs on the worker thread; only the UI steps are posted
				// back.
				final String result = UploadUtil.getInstance().toUploadFiles(Bimp.tempSelectBitmap, url, map);
				runOnUiThread(new Runnable() {
					public void run() {
						DialogUtils.closeProgressDialog();
						try {
							// Success means the string "0"; any other value, or a reply that is
							// not JSON, falls through to the failure toast.
							if ("0".equals(new JSONObject(result).getString("returnvalue"))) {
								Toast.makeText(getApplicationContext(), done, Toast.LENGTH_SHORT).show();
								// The shared list is cleared before finishing, so the next publish
								// screen starts with no pictures.
								Bimp.tempSelectBitmap.clear();
								// The caller receives the resultCode it passed in, which lets it
								// tell success apart from a plain back.
								setResult(resultCode);
								finish();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(getApplicationContext(), failed, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照返回（请求码 1）：保存图片并加入待上传列表，最多 Bimp.MAX_SELECT 张
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null
				&& Bimp.tempSelectBitmap.size() < Bimp.MAX_SELECT) {
			// The "data" extra carries the camera's bitmap, which Bimp.addPhoto adds to the shared
			// list.
			Bimp.addPhoto((Bitmap) data.getExtras().get("data"));
			adapter.update();
		}
	}

	@Override
	protected void onDestroy() {
		// The list is cleared on every destroy, including one caused by a configuration change.
		Bimp.tempSelectBitmap.clear();
		super.onDestroy();
	}
}
