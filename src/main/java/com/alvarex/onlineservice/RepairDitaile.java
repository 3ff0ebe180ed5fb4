/*
 * Shows one repair request in detail and, for an id passed with the weixiu prefix, offers a button
 * that submits a repair. onCreate reads the id from the intent, decides the button's visibility
 * and binds the views. getData then sends a detail request, and its reply fills the text fields,
 * avatar and image grid and reveals the hidden root. The button sends a repair request with the
 * teacher role and closes the screen when the reply is "0". A grid image opens ImagePagerActivity
 * with every URL and the tapped index, and the avatar opens ImageHeadDetailActivity.
 */
package com.alvarex.onlineservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.photo.show.ImageHeadDetailActivity;
import com.system.photo.show.ImagePagerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修详情
 * 
 */
public class RepairDitaile extends TitleActivity {

	private GVAdapter adapter;
	private GridView gv;
	/**
	 * Filled from the detail reply; the grid click handler sends this whole array, so each tap
	 * sees the images of the last reply.
	 */
	private String[] images;
	private TextView tv_role;
	private TextView tv_name;
	private TextView tv_Time;
	private TextView tv_wuping_name;
	private TextView tv_weixiu_type;
	private TextView tv_address;
	private TextView tv_static;
	private TextView tv_souliren;
	private TextView tv_chulishijian;
	private TextView tv_content;
	private LinearLayout root;
	private Button btn;
	private String Id;// 项目id
	private ImageView iv_handler;
	/**
	 * Kept from the detail reply so the avatar click handler can pass both on.
	 */
	private String smallAvatar, Sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setContentView(R.layout.activity_repair);
		// 获取传过来的详情id
		Id = getIntent().getStringExtra("id");
		btn = (Button) findViewById(R.id.true_btn);
		root = (LinearLayout) findViewById(R.id.repair_root);
		// Hidden until the detail reply arrives, so empty fields are not shown first.
		root.setVisibility(View.GONE);
		// An id of "weixiu" and at least one more character enables the repair button.
		// replace removes every "weixiu" in the string, not only the prefix. For example,
		// "weixiu1" becomes "1" with the button shown.
		if (Id.length() > 6) {
			if (Id.substring(0, 6).equals("weixiu")) {
				Id = Id.replace("weixiu", "");
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(BtnListener);
			} else {
				// An id of more than six characters without the prefix hides the button.
				btn.setVisibility(View.GONE);
			}
		} else {
			// An id of six characters or fewer, including "weixiu" itself, also hides the button.
			btn.setVisibility(View.GONE);
		}
		initView();
		getData();

	}

	View.OnClickListener BtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogUtils.showProgressDialog(RepairDitaile.this);
			// Role is fixed to teacher here, while getData sends the stored role; Id is the value
			// with weixiu removed in onCreate.
			String singleUR = Urls.ONLINEREPAIR
					+ Urls.COMMON_PARAMS
					+ "&method="
					+ UrlDecryption.MY("repair")
					+ "&role="
					+ UrlDecryption.MY("teacher")
					+ "&Id="
					+ UrlDecryption.MY(Id);
			HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {
				@Override
				public void onFinish(final String response) {
					runOnUiThread(new Runnable() {
						public void run() {
							JSONObject json;
							try {
								json = new JSONObject(response);
								String result = json.getString("returnvalue");
								// "0" closes the screen, "-1" shows a failure toast, and any other
								// value only closes the dialog.
								if (result.equals("0")) {
									finish();
								}else if (result.equals("-1")) {
									Toast.makeText(getApplicationContext(), "维修提交失败",
											Toast.LENGTH_SHORT).show();
								}
								// Also runs after finish, so the dialog is closed in every branch
								// that parsed.
								DialogUtils.closeProgressDialog();
							} catch (JSONException e) {
								DialogUtils.closeProgressDialog();
								e.printStackTrace();
							}
						}
					});
				}

				@Override
				public void onError(Exception e) {
					DialogUtils.closeProgressDialog();
				}

			});
		}
	};

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		finish();
	}

	// 初始化组件
	private void initView() {
		iv_handler = (ImageView) findViewById(R.id.hand_view);
		tv_role = (TextView) findViewById(R.id.repair_rows);
		tv_name = (TextView) findViewById(R.id.repair_name);
		tv_Time = (TextView) findViewById(R.id.repair_time);
		tv_wuping_name = (TextView) findViewById(R.id.repair_wuping_name);
		tv_weixiu_type = (TextView) findViewById(R.id.repair_weixiu_type);
		tv_address = (TextView) findViewById(R.id.repair_address);
		tv_static = (TextView) findViewById(R.id.repair_static);
		tv_souliren = (TextView) findViewById(R.id.repair_souliren);
		tv_chulishijian = (TextView) findViewById(R.id.repair_chulishijing);
		tv_content = (TextView) findViewById(R.id.repair_miaoshu_content);
		gv = (GridView) findViewById(R.id.noScrollgridview);
	}

	// 获取信息
	private void getData() {
		DialogUtils.showProgressDialog(RepairDitaile.this);
		String singleUR = Urls.ONLINEREPAIR
				+ Urls.COMMON_PARAMS
				+ "&method="
				+ UrlDecryption.MY("detail")
				+ "&role="
				+ UrlDecryption.MY(sp.getString("role", ""))
				+ "&Id="
				+ UrlDecryption.MY(Id);
		HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					public void run() {
						JSONObject json;
						try {
							// Made visible before parsing, so a reply that fails partway leaves
							// the fields set before the exception on screen.
							root.setVisibility(View.VISIBLE);
							String s = response;
							json = new JSONObject(response);
							// The value is discarded; the call only requires the key, since get
							// throws JSONException when Id is missing and skips the rest.
							json.get("Id");
							tv_name.setText(json.getString("nickName")
									.toString());
							smallAvatar = json.getString("smallAvatar");
							Sex = json.getString("sex");

							// 加载用户头像
							if (!TextUtils.isEmpty(smallAvatar)) {
								ImageLoader.getInstance().displayImage(
										smallAvatar, iv_handler);
							} else {
								if (TextUtils.isEmpty(Sex)) {
									iv_handler.setImageResource(R.drawable.nosex);
								} else {
									iv_handler
											.setImageResource(Sex.equals("男") ? R.drawable.icon_male
													: R.drawable.icon_female);
								}
							}

							tv_Time.setText(json.getString("publishtime"));
							// The label comes from the stored role in sp rather than from the
							// reply; any role other than student reads as teacher.
							if (sp.getString("role", "").equals("student")) {
								tv_role.setText("角色：学生");
							} else {
								tv_role.setText("角色：教师");
							}
							tv_wuping_name.setText("物品名称："
									+ json.getString("goodname"));
							tv_weixiu_type.setText("维修部门："
									+ json.getString("typename"));
							tv_address.setText("地点：" + json.getString("address"));
							tv_static.setText("状态："
									+ json.getString("MaintenanceState"));
							// 已维修 hides the button even when the prefix showed it; the same state
							// decides below whether RepairTime is read.
							if (json.getString("MaintenanceState")
									.equals("已维修")) {
								btn.setVisibility(View.GONE);
							}
							// An empty AcceptPerson shows a placeholder, but the key must exist or
							// getString throws.
							if (json.getString("AcceptPerson").isEmpty()) {
								tv_souliren.setText("处理人：暂无");
							} else {
								tv_souliren.setText("处理人："
										+ json.getString("AcceptPerson"));
							}
							if (json.getString("MaintenanceState")
									.equals("已维修")) {
								tv_chulishijian.setText("处理时间："
										+ json.getString("RepairTime"));
							} else {
								tv_chulishijian.setText("处理时间：" + "暂无");
							}
							tv_content.setText(json.getString("describen"));
							// detail must be a JSON array; each element's URL becomes one grid
							// image in the same order.
							JSONArray ja = (JSONArray) json.get("detail");
							// 头像点击放大显示
							iv_handler
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													RepairDitaile.this,
													ImageHeadDetailActivity.class);
											intent.putExtra("url", smallAvatar);
											intent.putExtra("sex", Sex);
											RepairDitaile.this
													.startActivity(intent);
											finish();
										}
									});
							// 图片数组
							int leng = ja.length();
							// With an empty detail array the grid gets an adapter with zero
							// images.
							images = new String[leng];
							for (int i = 0; i < leng; i++) {
								JSONObject job = (JSONObject) ja.get(i);
								images[i] = job.getString("URL");
							}
							// A new adapter is made for each reply with the freshly built array.
							adapter = new GVAdapter(RepairDitaile.this,
									images);
							gv.setAdapter(adapter);
							gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position,
										long id) {
									Intent intent = new Intent(
											RepairDitaile.this,
											ImagePagerActivity.class);
									// The full array and the tapped position are sent so the pager
									// opens on that image.
									intent.putExtra(
											"image_urls",
											images);
									intent.putExtra(
											"image_index",
											position);
									RepairDitaile.this.startActivity(intent);
								}
							});
							adapter.notifyDataSetChanged();
							DialogUtils.closeProgressDialog();
						} catch (JSONException e) {
							DialogUtils.closeProgressDialog();
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Exception e) {
				// On a network error only the dialog closes, so root stays hidden.
				DialogUtils.closeProgressDialog();
			}

		});
	}

}
