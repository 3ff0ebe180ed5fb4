/*
 * Publishes a research activity with a title, content and optional pictures through the inherited
 * upload, which receives the fields, the toasts and RESULT_PUBLISHED.
 */
package com.alvarex.teaching_researching;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.multidigital_image_check.PicturePublishActivity;
import com.alvarex.net.Urls;

import java.util.HashMap;

/**
 * 发布教研活动：标题、内容，可附图片。发布成功后以结果码 100 返回，活动列表重新加载。
 */
public class PublishActivity extends PicturePublishActivity {
	/** 教研活动列表据此结果码刷新 */
	public static final int RESULT_PUBLISHED = 100;
	private EditText etTitle, etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "发布", false);
		setTitle("发布教研活动");
		setPublishView(R.layout.activity_publish);
		etTitle = (EditText) findViewById(R.id.et_publish_title);
		etContent = (EditText) findViewById(R.id.et_publish_content);
	}

	@Override
	protected void onForward(View forwardView) {
		// Nothing is validated or sent when pressedAgain() returns true.
		if (pressedAgain()) {
			return;
		}
		// Both values are trimmed before the checks, so input made only of whitespace counts as
		// empty. The title is checked first, so at most one toast appears.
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
		// userParams() gives the base map, and title and content are added to it before upload.
		HashMap<String, String> map = userParams();
		map.put("title", UrlDecryption.MY(title));
		map.put("content", UrlDecryption.MY(content));
		// The method travels in the query string, while the other fields go in the map.
		upload(Urls.jiaowufabu + "?method=" + UrlDecryption.MY("TeachingResearch"), map, "发布成功", "发布失败", RESULT_PUBLISHED);
	}
}
