/*
 * Shows the signed-in user's profile and lets them edit fields and change the avatar. The screen
 * opens by showing a progress dialog and calling getData, whose reply comes back to this
 * activity's onFinish. onFinish fills mGeRenXinXi and the text views, sets sexStr, then calls
 * getHeadFromServer, whose headListener loads the picurl image or falls back to a sex-based icon.
 * Tapping a row starts UpdateInfoActivity for MODIFY_INFO, and the return triggers a fresh
 * getData. Avatar changes go from the source dialog to gallery or camera, then crop, and the
 * cropped bitmap is saved to a file and uploaded on a background thread.
 */
package com.alvarex.user;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.GeRenXinXi;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpAssist;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.Tools;
import com.photo.lmageLoader.ImageLoader;
import com.system.photo.show.ImageHeadDetailActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeRenZhongXinActivity extends TitleActivity implements
		HttpCallbackListener {
	/**
	 * Request code for the field editor; onActivityResult refreshes on it whatever resultCode
	 * comes back.
	 */
	private final int MODIFY_INFO = 2134;
	private TextView Type;
	private TextView TypeContext;
	private ImageView header;
	/**
	 * Name of the avatar file in the external storage root; saveBitmap deletes and rewrites it on
	 * each new picture.
	 */
	private String SAVED_HEAD_NAME = "saved_head.jpg";
	/**
	 * Holds the last fetched profile; until the first reply arrives, the rows send whatever a
	 * freshly constructed bean returns.
	 */
	private GeRenXinXi mGeRenXinXi = new GeRenXinXi();

	private TextView nickname;
	private TextView name;
	private TextView mobile;
	private TextView account;
	private TextView department;
	private TextView schoolname;
	private TextView titlename;
	private TextView sex;

	private String[] items = new String[] { "选择本地图片", "拍照" };
	/* 拍照临时文件名 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzhongxin);
		showBackwardView(true, "个人中心");
		// The header row goes to the activity's own onClick, which opens the avatar source dialog,
		// while the field rows use listener.
		findViewById(R.id.relayout_grzx_header).setOnClickListener(this);
		findViewById(R.id.rl_myName).setOnClickListener(listener);
		findViewById(R.id.rl_realName).setOnClickListener(listener);
		findViewById(R.id.rl_sex).setOnClickListener(listener);
		findViewById(R.id.rl_gerencenter_mobile).setOnClickListener(listener);
		findViewById(R.id.rl_college).setOnClickListener(listener);
		findViewById(R.id.rl_userid).setOnClickListener(listener);
		header = (ImageView) findViewById(R.id.iv_grzx_header);
		header.setOnClickListener(this);
		nickname = (TextView) findViewById(R.id.geren_nickname);
		name = (TextView) findViewById(R.id.geren_name);
		mobile = (TextView) findViewById(R.id.geren_mobile);
		account = (TextView) findViewById(R.id.geren_acc);
		department = (TextView) findViewById(R.id.geren_department);
		schoolname = (TextView) findViewById(R.id.geren_school);
		titlename = (TextView) findViewById(R.id.geren_title_name);
		sex = (TextView) findViewById(R.id.geren_sex);
		Type = (TextView) findViewById(R.id.tv_sid_tid);
		TypeContext = (TextView) findViewById(R.id.sidtid_contex);
		// The role in sp only picks the label; both branches show the same userId value.
		if (sp.getString("role", "").equals("student")) {
			Type.setText("学号");
			TypeContext.setText(sp.getString("userId", ""));
		} else {
			Type.setText("教工号");
			TypeContext.setText(sp.getString("userId", ""));
		}

		// The dialog is closed in onFinish after parsing, or in onError.
		DialogUtils.showProgressDialog(this);

		getData();
	}

	/**
	 * Maps each row to the value it edits and passes the row's resource id as "type", so the same
	 * editor screen serves every field.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			String dataStrings=null;
			int index=0;
			Intent intent = new Intent(GeRenZhongXinActivity.this,
					UpdateInfoActivity.class);
			switch (v.getId()) {
			case R.id.button_backward:
				return;
			case R.id.rl_myName:
				index=R.id.rl_myName;
				dataStrings=mGeRenXinXi.getNickName();
				break;
			case R.id.rl_realName:
				index=R.id.rl_realName;
				dataStrings=mGeRenXinXi.getName();
				break;
			case R.id.rl_sex:
				index=R.id.rl_sex;
				dataStrings=mGeRenXinXi.getSex();
				break;
			case R.id.rl_gerencenter_acc:
				index=R.id.rl_gerencenter_acc;
				dataStrings=mGeRenXinXi.getAccount();
				break;
			case R.id.rl_gerencenter_mobile:
				index=R.id.rl_gerencenter_mobile;
				dataStrings=mGeRenXinXi.getMobile();
				break;
			case R.id.rl_college:
				index=R.id.rl_college;
				dataStrings=mGeRenXinXi.getDept();
				break;
			case R.id.rl_userid:
				index=R.id.rl_userid;
				// The id row sends the displayed text, which came from sp, not a bean field.
				dataStrings=TypeContext.getText().toString();
				break;
			// Any other id leaves type 0 and value null, and the editor is still launched.
			default:
				break;
			}
			intent.putExtra("type", index);
			intent.putExtra("value", dataStrings);
			intent.putExtra("id", mGeRenXinXi.getId());
			startActivityForResult(intent, MODIFY_INFO);
		}
	};
	
	/**
	 * Fetches the profile by GET, with the method name passed through UrlDecryption.MY; the reply
	 * goes to this class's onFinish or onError.
	 */
	void getData() {
		String baseUrl = Urls.RegisterMessage + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("getinfor");
		HttpUtil.sendHttpGET(baseUrl, this);
	}

	@Override
	public void onFinish(final String response) {
		// Switches to the main thread because the parsed values are written into views.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Every key is read with getString, so one missing key throws, which skips the
					// remaining fields, the avatar request and the stored name; the dialog still
					// closes after the catch.
					JSONObject jo = new JSONObject(response);
					mGeRenXinXi.setId(jo.getString("id"));
					mGeRenXinXi.setAccount(jo.getString("account"));
					mGeRenXinXi.setPwd(jo.getString("pwd"));
					mGeRenXinXi.setStatus(jo.getString("status"));
					mGeRenXinXi.setDept(jo.getString("deptname"));
					mGeRenXinXi.setName(jo.getString("name"));
					mGeRenXinXi.setNickName(jo.getString("nickName"));
					mGeRenXinXi.setSex(jo.getString("sex"));
					mGeRenXinXi.setMobile(jo.getString("mobile"));
					mGeRenXinXi.setDeptId(jo.getString("dept"));
					mGeRenXinXi.setSchoolname(jo.getString("SchoolName"));

					name.setText(mGeRenXinXi.getName());
					nickname.setText(mGeRenXinXi.getNickName());
					account.setText(mGeRenXinXi.getAccount());
					mobile.setText(mGeRenXinXi.getMobile());
					department.setText(mGeRenXinXi.getDept());
					schoolname.setText(mGeRenXinXi.getSchoolname());
					// The title view shows the nickname as well.
					titlename.setText(mGeRenXinXi.getNickName());
					// sexStr must be set before getHeadFromServer, because headListener uses it to
					// choose the fallback icon.
					sexStr=mGeRenXinXi.getSex();
					sex.setText(sexStr);
					// Saves the real name under "usertruename" with commit, which writes
					// synchronously.
					sp.edit().putString("usertruename", jo.getString("name"))
							.commit();
					
					// The avatar is requested only after the profile parsed without error.
					getHeadFromServer();
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
				}
				DialogUtils.closeProgressDialog();
				
			}
		});
	}
	
	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, before this switch.
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.relayout_grzx_header:

			// 弹出对话框选择头像来源
			showDialog();

			break;

		case R.id.iv_grzx_header:
			// Opens the enlarged avatar with result, which stays null until headListener has
			// parsed a reply, and the current sexStr.
			intent = new Intent(this, ImageHeadDetailActivity.class);
			intent.putExtra("url", result);
			intent.putExtra("sex", sexStr);
			startActivity(intent);
			break;
		case R.id.bt_upphoto:

			// These two buttons live in the dialog from showDialog; the dialog is dismissed once
			// the picker has been launched.
			gallery();
			alertDialog.dismiss();
			break;
		case R.id.bt_upcamera:

			camera();
			alertDialog.dismiss();
			break;
		}

	}

	// 弹出对话框选择头像
	private void showDialog() {
		// The custom layout is set on the window after show(), and the buttons are looked up in
		// that window rather than in the activity.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.alert_uphead);
		Button bt_upphoto = (Button) window.findViewById(R.id.bt_upphoto);
		Button bt_upcamera = (Button) window.findViewById(R.id.bt_upcamera);
		bt_upphoto.setOnClickListener(this);
		bt_upcamera.setOnClickListener(this);
	}

	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Opens an image picker; the chosen URI returns under PHOTO_REQUEST_GALLERY and goes to crop.
	 */
	public void gallery(){
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 拍照功能
	 */
	public void camera(){
		// With a card present the camera writes to temp_photo.jpg in the storage root; without one
		// no output file is set and onActivityResult shows a toast instead of cropping.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Tools.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}

		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:
			// A cancelled shot leaves the avatar unchanged.
			if (resultCode != RESULT_OK) {
				break;
			}
			// The photo is read back from the same fixed path given to the camera, not from data.
			if (Tools.hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				// 裁剪照片
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// Only a null data skips; resultCode is not checked on this path.
			if (data != null) {
				// 得到图片的uri
				Uri uri = data.getData();
				crop(uri);
			}
			break;
		case PHOTO_REQUEST_CUT:
			try {
				// The crop was started with return-data, so the bitmap arrives in the "data"
				// extra. If a cancelled crop leaves data null, the exception is caught below; a
				// null bitmap stops here. Either way the avatar stays as it was.
				bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					break;
				}
				// Saving first sets the file field that the upload thread reads.
				saveBitmap(bitmap);
				header.setImageBitmap(bitmap);
				// The upload runs off the main thread, and nothing is done with its outcome.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						HttpAssist.uploadFile(file);
						
					}
				}).start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		// Takes the full-size picked image without cropping, shows it, saves it and uploads it.
		case REQUEST_CODE_PICK_IMAGE:
			if (data == null) {
				break;
			}
			Uri originalUri = data.getData(); // 获得图片的uri
			ContentResolver resolver = getContentResolver();
			try {
				bitmap = MediaStore.Images.Media.getBitmap(resolver,
						originalUri); // 得到bitmap图片
				header.setImageBitmap(bitmap);
				saveBitmap(bitmap);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						HttpAssist.uploadFile(file);
						
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Re-reads the id from sp and refetches the whole profile, so any field changed in the
		// editor shows up.
		case MODIFY_INFO:
			TypeContext.setText(sp.getString("userId", ""));
			getData();
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a 1:1 crop scaled to 250 by 250 pixels, and return-data true makes the bitmap
		// come back in the "data" extra instead of a file.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private Bitmap bitmap;
	private File file;

	/**
	 * 保存图片数据
	 * 
	 * @param bm
	 */
	public void saveBitmap(Bitmap bm) {
		// Replaces the fixed avatar file: deletes any old copy, creates it, and writes the bitmap
		// as JPEG at quality 100, the highest.
		file = new File(Environment.getExternalStorageDirectory(),
				SAVED_HEAD_NAME);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e1) {
		}
		FileOutputStream fot = null;
		try {
			fot = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fot);
		try {
			fot.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fot.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取指定路径的图片
	 */
	public static Bitmap getBitmap(String url) {
		// Decodes the file at the given path; a missing file returns null, and so does any stream
		// BitmapFactory cannot decode.
		Bitmap bitmap = null;
		try {
			FileInputStream fis1 = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis1);
			} finally {
				try {
					fis1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private final int REQUEST_CODE_PICK_IMAGE = 101;
	/**
	 * Launches a picker whose result lands in the REQUEST_CODE_PICK_IMAGE branch, skipping crop.
	 */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);

	}

	/**
	 * URL of the avatar from the last head reply, also passed to the enlarged view.
	 */
	private String result;
	private String sexStr;
	private HttpCallbackListener headListener = new HttpCallbackListener() {
		
		@Override
		public void onFinish(final String response) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// The reply is a JSON array, and only its first element's picurl is used.
						JSONObject jo=new JSONArray(response).getJSONObject(0);
						result = jo.getString("picurl");
						// An empty URL falls back to an icon: no sex gives nosex, "女" gives
						// icon_female, and any other value gives icon_male.
						if (!result.equals("")) {
							ImageLoader imageLoader = ImageLoader.getInstance();
								imageLoader.loadImage(result, header,true);
						} else {
							if(TextUtils.isEmpty(sexStr)){
								header.setImageResource(R.drawable.nosex);
							}else{
								header.setImageResource(sexStr.equals("女") ? R.drawable.icon_female
										: R.drawable.icon_male);
							}
								
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		
		}
	
		@Override
		public void onError(Exception e) {
			// A failed avatar request is ignored, so the header keeps its current image.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
				}
			});
		
		}
	};
	/**
	 * Requests the avatar by POST with no body, with the method and pictag values passed through
	 * UrlDecryption.MY.
	 */
	private void getHeadFromServer() {
		String commUrl = Urls.DownHeadURL + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("get") + "&pictag=" + UrlDecryption.MY("small");
		HttpUtil.sendHttpPOST(commUrl, null, headListener);
	}
}
