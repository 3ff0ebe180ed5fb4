/*
 * Downloads the file attached to a chat message and then opens it. onCreate reads the
 * FileMessageBody passed as the "msgbody" extra and asks EMChatManager to fetch its remote URL
 * into its local path. Progress callbacks drive the progress bar. On success the local file is
 * opened and the activity finishes. On error the file at the local path is deleted if it exists, a
 * toast shows the failure and the activity finishes. Every callback posts its work with
 * runOnUiThread so that the views are touched on the main thread.
 */
package com.alvarex.hx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.alvarex.BaseActivity;
import com.alvarex.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载文件页面
 */
public class ShowNormalFileActivity extends BaseActivity {
	private File file;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The caller must put a FileMessageBody under "msgbody", because the next lines use it
		// without a null check.
		FileMessageBody fileMessageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		
			file = new File(fileMessageBody.getLocalUrl());
			Map<String, String> maps = new HashMap<String, String>();
			// The share-secret entry is sent only when the message carries a non-empty secret.
			// Otherwise the map stays empty.
			if(!TextUtils.isEmpty(fileMessageBody.getSecret())){
			    maps.put("share-secret", fileMessageBody.getSecret());
			}
			EMChatManager.getInstance().downloadFile(fileMessageBody.getRemoteUrl(), fileMessageBody.getLocalUrl(),maps, new EMCallBack() {

				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							FileUtils.openFile(file, ShowNormalFileActivity.this);
							finish();
						}
					});

				}

				@Override
				public void onProgress(final int progress, String status) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 设置进度条，显示百分比
							progressBar.setProgress(progress);
						}
					});

				}

				@Override
				public void onError(int error, String msg) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (file != null && file.exists() && file.isFile())
								file.delete();
							String st1 = getResources().getString(R.string.Failed_to_download_file);
							// The SDK's error text is appended directly after the localized
							// failure string.
							Toast.makeText(ShowNormalFileActivity.this, st1 + msg, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			});
		
	}
}
