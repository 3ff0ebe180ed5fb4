/*
 * Shows one class's scores for a test chosen on the previous screen. onCreate reads five selection
 * extras, then RunThread fetches score_detail.ashx off the main thread and posts the raw response
 * to handler. The handler parses it on the main thread, fills the heading and binds a
 * MyBaseAdapter over the "data" array. Rows that have pictures get a clickable icon that opens
 * ImagePagerActivity through imageBrower.
 */
package com.torteren.course.grademanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.net.Urls;
import com.system.photo.show.ImagePagerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//班级成绩单
public class ClassGrades extends TitleActivity {
private  String Category;
private  String ClassId;
private  String CourseId;
private  String TestTime;
private  String TopicID;
private  String Max;
private  String CourseName;
private  String Min;
private  String Avg;
private  ArrayList<String> mark;
private  ArrayList<String> student_name;
private ListView Class_Student_Scores;
private  MyBaseAdapter adaptergrade;
@SuppressWarnings("rawtypes")
private ArrayList<classbeans> datas=new ArrayList();
private Handler handler;
private gradeBean gradebeans;
int count=0;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	showBackwardView(true, "");
		setTitle("班级成绩查询");
	setContentView(R.layout.grade_class);
	// gradeManage sets these extras in a Bundle. A missing one stays null and appears as "null" in
	// the request URL.
	ClassId=getIntent().getStringExtra("ClassId");
	CourseId=getIntent().getStringExtra("CourseId");
	TestTime=getIntent().getStringExtra("TestTime");
	Category=getIntent().getStringExtra("Category");
	TopicID=getIntent().getStringExtra("TopicID");
	Class_Student_Scores=(ListView) findViewById(R.id.class_grade_listview);
	
	// The handler is created here on the main thread so handleMessage can touch views. It ignores
	// msg.what and expects msg.obj to be the response string.
	handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String sat=(String) msg.obj;
			JSONObject jso;
			try {
				jso = new JSONObject(sat);
				((TextView)findViewById(R.id.course_name)).setText(jso.getString("Term").substring(jso.getString("Term").length()-4, jso.getString("Term").length())+"-"+jso.getString("GradeType")+"-"+jso.getString("CourseName")+"-"+jso.getString("ClassName"));
				JSONArray json=jso.getJSONArray("data");
				// Each response gets a fresh adapter that wraps the array directly. A
				// JSONException earlier in this block leaves the list without an adapter.
				adaptergrade=new MyBaseAdapter(json);
				Class_Student_Scores.setAdapter(adaptergrade);
				adaptergrade.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	RunThread();
}
//多线程获取班级成绩
private void RunThread(){
	new Thread(new Runnable() {
		@Override
		public void run() {
			String url=Urls.waibu+"score_detail.ashx?"
					+"Category="+Category
					+"&ClassId="+ClassId
					+"&CourseId="+CourseId
					+"&SchoolId="+sp.getString("schoolID","")
					+"&TestTime="+TestTime
					+"&TopicID="+TopicID;
			
		   Log.i("tag", url);
			String result=HttpMethod.doGet(url);
			
			// A null result posts nothing, so the screen keeps its empty list.
			if (result!=null) {
				Message msg=handler.obtainMessage();
				msg.obj=result;
				msg.what=5;
				handler.sendMessage(msg);
			}
		}
	}).start();
}

/**
 * This adapter reads rows straight from the JSONArray, one row per array object, in array order.
 */
class MyBaseAdapter extends BaseAdapter{
	LayoutInflater inflater;
	JSONArray jso;
	public MyBaseAdapter(JSONArray json){
		this.jso=json;
		inflater=LayoutInflater.from(ClassGrades.this);
	}
	@Override
	public int getCount() {
		return jso==null ? 0:jso.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listener captures pos, so it reads the row the view was bound for.
		final int pos=position;
		 ViewHold  myViews;
		try {
			final JSONObject js=(JSONObject) jso.get(position);
			// Views are inflated once and their children cached in a ViewHold tag, then reused
			// when the list recycles the row.
			if (convertView==null ) {
				myViews=new ViewHold();
				convertView=inflater.inflate(R.layout.class_grade_list_item,null);
				myViews.rank=(TextView) convertView.findViewById(R.id.rank);
				myViews.studentName=(TextView) convertView.findViewById(R.id.student_name);
				myViews.mark=(TextView) convertView.findViewById(R.id.student_grade);
				myViews.pic=(ImageView) convertView.findViewById(R.id.pic_iv);
				convertView.setTag(myViews);
			}else {
				myViews = (ViewHold)convertView.getTag();
			}
			// The rank view shows the StudentId field.
			myViews.rank.setText(js.getString("StudentId"));
			myViews.studentName.setText(js.getString("StudentName"));
			myViews.mark.setText(js.getString("Mark"));
			JSONArray piclist = js.getJSONArray("piclist");
			int lnegth =piclist.length();
			int resId =R.drawable.icon_dis;
			// A non-empty piclist gets the enabled icon and a listener. The listener rereads that
			// row's piclist, collects each URL and opens the viewer at index 0.
			if(lnegth >0){
				 resId=R.drawable.icon_nor;
				myViews.pic.setImageDrawable(getResources().getDrawable(resId));
				myViews.pic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 try {
							JSONArray piclist =((JSONObject)jso.get(pos)).getJSONArray("piclist");
							int leng =piclist.length();
							String [] urls =new String[leng];
							for (int i = 0; i < leng; i++) {
								urls[i] = ((JSONObject)piclist.get(i)).getString("URL");
							}
							imageBrower(0,urls);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				myViews.pic.setImageDrawable(getResources().getDrawable(resId));
				// Clearing the listener matters because a recycled row may still carry one from a
				// row that had pictures.
				myViews.pic.setOnClickListener(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
}
static class ViewHold{
	 private TextView rank;
	 private TextView studentName;
	 private TextView mark;
	 private ImageView pic;
}

/**
 * Starts ImagePagerActivity with the URL array as "image_urls" and the starting index as
 * "image_index".
 */
private void imageBrower(int position, String[] urls) {
	Intent intent = new Intent(this, ImagePagerActivity.class);
	intent.putExtra("image_urls", urls);
	intent.putExtra("image_index", position);
	startActivity(intent);
}
}
