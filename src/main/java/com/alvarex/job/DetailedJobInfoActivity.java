/*
 * Shows the details of one job fetched from the server. onCreate reads the "Id" extra, builds the
 * request URL, records the screen size and binds the text views, then getData sends a GET request.
 * Its callback parses the JSON into a Prade and posts it to handler. The handler fills the text
 * views and, when the job has pictures, shows them in a grid whose taps open ImagePagerActivity at
 * the tapped picture. initview must run before the response can arrive, because the handler writes
 * to the views it binds.
 */
package com.alvarex.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.adapter.JobInfoImageGridViewAdapter;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.job.util.Image;
import com.alvarex.job.util.Prade;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.photo.show.ImagePagerActivity;
import com.system.view.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailedJobInfoActivity extends TitleActivity {
	String username;
	String role;
	String token;
	String schoolId;
	TextView teacherTv,pradeTv,subjectTv,putDateTv,getTimeTv,homeworkInfoTv;
	Prade prade;
	JobInfoImageGridViewAdapter adapter;
	
	String Id;
	String getUrl;
	int mScreenHeight;
	int mScreenWidth;
	/**
	 * Receives the parsed Prade from getData's callback and applies it on the thread that created
	 * this handler, the activity's main thread, so the view updates happen where Android allows
	 * them.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			prade= (Prade) msg.obj;
			teacherTv.setText(prade.getName());
			pradeTv.setText(prade.getClassName());
			subjectTv.setText(prade.getCourseName());
			putDateTv.setText(prade.getJobDate());
			getTimeTv.setText(prade.getSubmissionTime());
			homeworkInfoTv.setText(prade.getDescriptions());
			// leng is 0 when the picture list is null, so a job without pictures hides the grid
			// instead of failing on size().
			int leng;
			if(prade.getPic()==null){
				leng=0;
			}else{
				leng=prade.getPic().size();
			}
			NoScrollGridView gv=(NoScrollGridView) findViewById(R.id.gridview_detailedjobinfo_image);
			if(leng>0){
				gv.setVisibility(View.VISIBLE);
				// The screen size taken in onCreate goes to the adapter along with the pictures.
				gv.setAdapter(new JobInfoImageGridViewAdapter(prade.getPic(), DetailedJobInfoActivity.this, mScreenHeight, mScreenWidth));
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The URL array is rebuilt from prade's picture list on every tap, in the
						// grid's order; with three pictures, a tap on the second gives index 1
						// into a 3-element array.
						int leng=prade.getPic().size();
						String[] urls=new String[leng];
						for(int i=0;i<leng;i++){
							urls[i]=prade.getPic().get(i).getUrl();
						}
						imageBrower(position, urls);
					}
					// ImagePagerActivity receives every URL plus the start index, so it can page
					// through all pictures from the tapped one.
					private void imageBrower(int position, String[] urls) {
						Intent intent = new Intent(DetailedJobInfoActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", position);
						startActivity(intent);//启动图片预览
					}
				});
			}else{
				gv.setVisibility(View.GONE);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, null);
		setTitle("作业详情页");
		setContentView(R.layout.activity_detailedjobinfo);
		
		// The server Id sent by JobListActivity when a server row is clicked.
		Id=getIntent().getStringExtra("Id");
		// Both the method name and the Id are passed through UrlDecryption.MY before being
		// appended to the query.
		getUrl=Urls.JobManager+Urls.COMMON_PARAMS + "&method=" + UrlDecryption.MY("detail")+"&Id="+UrlDecryption.MY(Id);
		
		// Pixel size of the default display, later handed to the image grid adapter.
		Display display = getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight();// 屏幕的高度
		mScreenWidth = display.getWidth();
		
		// initview runs before getData so the handler never finds unbound text views.
		initview();
		getData(Id);
	}
	private void getData(String id) {
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				// A missing key, or a "pic" value that is not an array, throws and lands in the
				// catch, which shows the failure toast instead of a half-filled page.
				try{
					JSONObject jsonObject=new JSONObject(response);
					Prade p=new Prade();
					p.setName(jsonObject.getString("name"));
					p.setClassName(jsonObject.getString("ClassName"));
					p.setCourseName(jsonObject.getString("CourseName"));
					p.setJobDate(jsonObject.getString("JobDate"));
					p.setSubmissionTime(jsonObject.getString("SubmissionTime"));
					p.setDescriptions(jsonObject.getString("Descriptions"));
					// Only "Url" is read from each picture entry, and the order of the array is
					// kept.
					JSONArray picArray=(JSONArray) jsonObject.get("pic");
					ArrayList<Image> images=new ArrayList<Image>();
					for(int i=0;i<picArray.length();i++){
						Image image=new Image();
						image.setUrl(picArray.getJSONObject(i).getString("Url"));
						images.add(image);
					}
					p.setPic(images);
					// onFinish is not assumed to run on the main thread, so the result travels
					// through handler rather than touching views here.
					Message msg=handler.obtainMessage();
					msg.obj=p;
					handler.sendMessage(msg);
				}catch(Exception e){
					// Dialog and toast calls are moved to the main thread for the same reason.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
							DialogUtils.showToast("数据加载失败，请稍后再试",Toast.LENGTH_LONG);
						}
					});
					
				}
			}
			@Override
			public void onError(final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试",Toast.LENGTH_LONG);
					}
				});
			}
		});
	}
	
	/**
	 * Binds the six text views that handler fills from the Prade.
	 */
	private void initview() {
		teacherTv=(TextView) findViewById(R.id.textview_detailedjobinfo_teacher);
		pradeTv=(TextView) findViewById(R.id.textview_detailedjobinfo_prade);
		subjectTv=(TextView) findViewById(R.id.textview_detailedjobinfo_subject);
		putDateTv=(TextView) findViewById(R.id.textview_detailedjobinfo_putdata);
		getTimeTv=(TextView) findViewById(R.id.textview_detailedjobinfo_getdata);
		homeworkInfoTv=(TextView) findViewById(R.id.textview_detailedjobinfo_homeworkinfo);
	}

}
