/*
 * Submits a question with optional pictures through PicturePublishActivity's upload. The text is
 * trimmed, checked for emptiness and length, then sent with two fixed fields and with the method
 * in the query string.
 */
package com.alvarex.talk;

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
 * 提问：填写问题，可附图片。提交成功后以结果码 101 返回，答疑列表刷新。
 */
public class WriteQuestionActivity extends PicturePublishActivity {
	/** 答疑列表据此结果码刷新 */
	public static final int RESULT_PUBLISHED = 101;
	private EditText etQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "提交", false);
		setTitle("我要提问");
		setPublishView(R.layout.activity_write_question);
		etQuestion = (EditText) findViewById(R.id.et_question);
	}

	@Override
	protected void onForward(View forwardView) {
		// Stops here whenever pressedAgain() returns true.
		if (pressedAgain()) {
			return;
		}
		String title = etQuestion.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			DialogUtils.showToast("问题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// The length is counted in chars after trimming, so 200 passes and 201 is refused.
		if (title.length() > 200) {
			DialogUtils.showToast("文本长度不能超过200个字符", Toast.LENGTH_SHORT);
			return;
		}
		HashMap<String, String> map = userParams();
		// These two values are constants sent with every question.
		map.put("templatetname", UrlDecryption.MY("qatemplate"));
		map.put("Id_ge", UrlDecryption.MY("010"));
		map.put("title", UrlDecryption.MY(title));
		upload(Urls.UpImagesURL + "?method=" + UrlDecryption.MY("Question"), map, "提交成功", "提交失败", RESULT_PUBLISHED);
	}
}
