/*
 * Lists the teacher's courses with scores and opens the class score sheet for a tapped entry. A
 * background thread fetches score_list.ashx, parses it with JsonPrase.searchService and posts one
 * message per entry. The main-thread handler appends each entry to datas and rebinds the list.
 * Because datas is only changed on the main thread, the adapter and click listener see entries in
 * posting order.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.net.Urls;
import com.alvarex.utils.ViewHolder;

import java.util.ArrayList;

//课程成绩界面
public class gradeManage extends TitleActivity {
	private MyBaseAdapter adaptergrade;
	private ArrayList<gradeBean> datas = new ArrayList();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setTitle("课程成绩");
		setContentView(R.layout.grademanage);
		final ListView listview = (ListView) findViewById(R.id.listView1);
		// Each message adds one entry and sets a new adapter, so n entries rebuild the list n
		// times.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i("tag","ssssssss");
				datas.add((gradeBean) msg.obj);
				adaptergrade = new MyBaseAdapter();
				listview.setAdapter(adaptergrade);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// SchoolId and TeacherId come from the schoolID and userName values in sp.
				String url = Urls.waibu + "score_list.ashx?" 
						+ "SchoolId=" + sp.getString("schoolID", "") 
						+ "&TeacherId=" + sp.getString("userName", "");
				String result = HttpMethod.doGet(url);
				if (result != null) {
					ArrayList<gradeBean> list = JsonPrase.searchService(result);
					for (int i = 0; i < list.size(); i++) {
						// Each message gets a fresh copy, so the handler works on objects the
						// worker thread no longer touches.
						gradeBean li = new gradeBean();
						Message  msg=handler.obtainMessage();
						msg.what=5;
						gradeBean sp = list.get(i);
						li.setClassId(sp.getClassId());
						li.setCourseId(sp.getCourseId());
						li.setClassName(sp.getClassName());
						li.setCourseName(sp.getCourseName());
						li.setCategory(sp.getCategory());
						li.setTestTime(sp.getTestTime());
						li.setTopicID(sp.getTopicID());
						msg.obj=li;
						handler.sendMessage(msg);
						Log.i("tag", i+"");
					}
				}
			}
		}).start();
		// position indexes datas directly, which matches because getView reads datas in the same
		// order.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent(gradeManage.this,ClassGrades.class);
				Bundle bl=new Bundle();
				// Five fields travel as extras under the keys that ClassGrades reads in onCreate.
				bl.putString("ClassId",datas.get(position).getClassId());
				bl.putString("CourseId",datas.get(position).getCourseId());
				bl.putString("TestTime",datas.get(position).getTestTime());
				bl.putString("Category",datas.get(position).getCategory());
				bl.putString("TopicID",datas.get(position).getTopicID());
				intent.putExtras(bl);
				startActivity(intent);
			}
		});
	}
	
	class MyBaseAdapter extends BaseAdapter{
		LayoutInflater inflater =LayoutInflater.from(gradeManage.this);
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; rows are read from datas by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when the list has no view to recycle; ViewHolder.get then finds the
			// four text views inside it.
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.grade_manage, null);
			}
			TextView ClassName=ViewHolder.get(convertView, R.id.tv1);
			TextView CourseName=ViewHolder.get(convertView, R.id.tv2);
			TextView Category=ViewHolder.get(convertView,R.id.tv3);
			TextView TestTime=ViewHolder.get(convertView, R.id.tv4);
			gradeBean sp=datas.get(position);
			ClassName.setText(sp.getClassName());
			CourseName.setText(sp.getCourseName());
			Category.setText(sp.getCategory());
			TestTime.setText(sp.getTestTime());
			
			return convertView;
		}

		

	}
}
