/*
 * Builds a repair-request form: item name, repair type, address, description and optional photos,
 * which are then uploaded together. On create, the type list is fetched from a data dictionary,
 * and its names fill a drop-down while each name's Id is stored for the upload. Photos are kept in
 * the static list Bimp.tempSelectBitmap, which the grid adapter, the camera result and the upload
 * all use. It is cleared after a successful upload and in onDestroy. The save button calls
 * SaveData at most once every three seconds. SaveData checks the fields and hands the parameters
 * and photos to PublishData, whose background thread posts the server reply to mHandler.
 */
package com.alvarex.onlineservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.multidigital_image_check.GridAdapter;
import com.alvarex.multidigital_image_check.SelectDialog;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.UploadUtil;
import com.alvarex.net.Urls;
import com.photo.utile.Bimp;
import com.photo.utile.FileUtils;
import com.photo.utile.ImageItem;
import com.system.Res;
import com.system.adapter.AbstractSpinerAdapter;
import com.system.photo.show.GalleryActivity;
import com.system.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRepairActivity extends TitleActivity {
	View rootView;
	LinearLayout ll_jiatype;
	private SpinerPopWindow mSpinerPopWindow;
	private ArrayList<String> nameList;
	private String[] jiaqitype_arr;
	private String jiatype; // 维修类型
	private EditText itemName, // 物品名称
			address, // 地址
			liyou; // 具体原因
	private HashMap<String,String> mapType;
	private Context contex;
	/**
	 * Set to this activity in onCreate; the upload handler uses it to show its toasts.
	 */
	AddRepairActivity context;
	private TextView sptype;
	private SelectDialog sd;
	GridAdapter adapter;
	private boolean teacher;
	/**
	 * Start of the saved-button throttle window; starting at 0 lets the first press through.
	 */
	private int SELECT_REQUEST_CODE = 1010;
	private long exitTime = 0;
	private String persionId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		showForwardView(true, "保存",false);
		setTitle("添加报修");
		Res.init(this);
		rootView = LayoutInflater.from(this).inflate(
				R.layout.repair_review, null);
		setContentView(rootView);
		
		initView();
		ll_jiatype = (LinearLayout) findViewById(R.id.ll_weixiu_type);
		context = this;
		// Runs after initView, so sptype now refers to tv_sign_type, and this view is the one the
		// drop-down writes to and SaveData checks.
		sptype = (TextView) findViewById(R.id.tv_sign_type);
		//获取维修类型数组
		getRepairType();
		teacher = getIntent().getBooleanExtra("teacher",false);
		initGridView();
	}
	void initGridView(){
		sd = new SelectDialog(this);
		// 图片
		GridView gv = (GridView) findViewById(R.id.noScrollgridview);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去拖动是的选择框颜色
		adapter = new GridAdapter(this);
		adapter.update();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A position equal to the number of selected images is the cell after the last
				// image, which opens the picker popup; any lower position opens GalleryActivity on
				// that image's index.
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					sd.pop.showAtLocation(rootView, Gravity.BOTTOM, 0,
							0);
				} else {
					Intent intent = new Intent(AddRepairActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onRestart() {

		// Refreshes the grid from Bimp.tempSelectBitmap when returning from the gallery or picker,
		// since those screens can change the shared list.
		adapter.update();
		super.onRestart();
	}
	
	public void PublishData(final String url,final Map<String, String> map,final ArrayList<ImageItem> tempSelectBitmap,final Handler handler) {
        // Each call creates its own Message, so concurrent uploads never share one.
        final Message message = new Message();
		// The upload runs off the main thread, and the result reaches the UI through handler. An
		// empty or null result is posted as an empty string.
		new Thread(new Runnable() {
			public void run() {
				String resurt = UploadUtil.getInstance().toUploadFiles(tempSelectBitmap, url , map);
				message.obj = resurt == null ? "" : resurt;
				handler.sendMessage(message);
			}
		}).start();
    }
	
	private void initView() {
		itemName = (EditText) findViewById(R.id.et_name_wuti);
		address = (EditText) findViewById(R.id.et_address);
		liyou = (EditText) findViewById(R.id.et_Content);
		sptype = (TextView)findViewById(R.id.tv_jia_type);
		
	}
	
	/**
	 * The four checks run in form order and stop at the first empty field with a toast, so no
	 * progress dialog or request starts until all four have text.
	 */
	private void SaveData(){
		if (TextUtils.isEmpty(itemName.getText())){
			DialogUtils.showToast("物品名称不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(sptype.getText())){
			DialogUtils.showToast("维修类型不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(address.getText())){
			DialogUtils.showToast("地址不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(liyou.getText())){
			DialogUtils.showToast("详细描述不能为空", Toast.LENGTH_SHORT);
			return;
		}
		DialogUtils.showProgressDialog(this);
		String name = itemName.getText().toString().trim();
		String type = sptype.getText().toString().trim();
		String addre = address.getText().toString().trim();
		String contenc = liyou.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("schoolId",UrlDecryption.MY(sp.getString("schoolID", "")));
		map.put("username", UrlDecryption.MY(sp.getString("userName", "")));
		map.put("role", UrlDecryption.MY(sp.getString("role", "")));
		map.put("token", UrlDecryption.MY(sp.getString("token", "")));
		map.put("method", UrlDecryption.MY("OnlineRepair"));
		map.put("goodname", UrlDecryption.MY(name));
		// The shown type name is turned back into its dictionary Id through mapType, filled by
		// getRepairType; only a name that came from that list finds an Id.
		map.put("maintenancetype", UrlDecryption.MY(mapType.get(type)));
		// address and describen are sent as entered, while the other values pass through
		// UrlDecryption.MY.
		map.put("address", addre);
		map.put("describen", contenc);
		String url = Urls.ONLINEREPAIRUP;
		PublishData(url,map, Bimp.tempSelectBitmap,mHandler);
		
	}
	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {
				// Only returnvalue "0" shows success, clears the shared image list and finishes
				// the activity. Any other reply closes the dialog and keeps it open.
				if(new JSONObject(msg.obj.toString()).get("returnvalue").equals("0")){
					DialogUtils.closeProgressDialog();
					Toast.makeText(context, "数据提交成功", Toast.LENGTH_LONG).show();
					Bimp.tempSelectBitmap.clear();
					finish();
				} else {
					DialogUtils.closeProgressDialog();
					Toast.makeText(context, "数据提交失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A reply that is not a JSON object with returnvalue only closes the dialog; no
				// toast is shown.
				DialogUtils.closeProgressDialog();
				e.printStackTrace();
			}
		}
		
	};
	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		// Opens OnlineServiceThe in addition to whatever the base back handling does.
		Intent intent = new Intent(context ,OnlineServiceThe.class);
		startActivity(intent);
	}
	
	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		// Example: a press at 10 000 ms after a successful save at 8 000 ms is only 2 000 ms
		// later, so it shows the too-fast toast. exitTime is reset whenever SaveData is called,
		// even when validation stops it early.
		if ((System.currentTimeMillis() - exitTime) > 3000) {
			SaveData();
			exitTime = System.currentTimeMillis();
		} else {
			Toast.makeText(getApplicationContext(), "你按的速度太快了！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 
	 * 获取报修物品类型
	 */
	
	private void getRepairType() {
		// Asks the data dictionary for the OnlineRepairType list, appended to the shared common
		// parameters.
		String URL = Urls.EnfoDataDictionary + Urls.COMMON_PARAMS + "&DataDictionaryList=" + UrlDecryption.MY("OnlineRepairType");
		HttpUtil.sendHttpGET(URL, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					public void run() {
				try { 
					// The reply must be a bare JSON array of objects with name and Id. A duplicate
					// name keeps one list entry per occurrence, but in mapType the later Id
					// overwrites the earlier one.
					JSONArray js = new JSONArray(response);
					nameList = new ArrayList<String>();
					mapType = new HashMap<String, String>();
					int leng = js.length();
					for(int i=0; i<leng;i++){
						JSONObject jo = (JSONObject) js.get(i);
						nameList.add(jo.getString("name"));
						mapType.put(jo.getString("name"), jo.getString("Id"));
					}			
					// The drop-down and its row listener are built only after a successful parse,
					// so a failed parse or network error leaves the type row inert.
					mSpinerPopWindow = new SpinerPopWindow(getBaseContext());
					mSpinerPopWindow.refreshData(nameList, 0);
					mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
						@Override
						public void onItemClick(int pos) {
							jiatype = nameList.get(pos);
							sptype.setText(jiatype);
						}
					});
					findViewById(R.id.ll_weixiu_type).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sizes the popup to the row's current width so it lines up under the
							// row.
							mSpinerPopWindow.setWidth(ll_jiatype.getWidth());
							mSpinerPopWindow.showAsDropDown(ll_jiatype);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
					}
				});
			}

			@Override
			public void onError(Exception e) {
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request code 1 returns a bitmap in the "data" extra; it is kept only on RESULT_OK
			// and while fewer than Bimp.MAX_SELECT images are selected.
			if (Bimp.tempSelectBitmap.size() < Bimp.MAX_SELECT && resultCode == RESULT_OK) {
				// The current time in milliseconds names the saved file, and imagePath below is
				// built from the same name so the item points at that file.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				String imagePath = FileUtils.SDPATH + fileName + ".JPEG";
				takePhoto.setImagePath(imagePath);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Empties the static image list and resets Bimp.max, so photos from this form do not carry
		// over to the next screen that uses Bimp.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		super.onDestroy();
	}
}
