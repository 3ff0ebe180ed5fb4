/*
 * Lists jobs from two sources: drafts serialized into the local SQLite table Test, and jobs
 * fetched from the server. getMyJobList reads the local rows first, then on the GET response
 * appends the server rows to the shared list field and posts adapter maps to handler. Because list
 * and the adapter share one order, the click handlers index list by position. A row with a null Id
 * is treated as local and opens JobEditActivity with the Prade and its row _id; any other row
 * opens DetailedJobInfoActivity with its server Id. Long clicks delete either the database row or
 * the server record after confirmation, then reload both sources.
 */
package com.alvarex.job;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.job.util.DB;
import com.alvarex.job.util.Prade;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobListActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private ListView jobListView;
	/**
	 * Cursor over Test, left open after getAllHomeInfo and closed at the start of its next call.
	 */
	Cursor cursor;
	ImageButton bt_right;
	SimpleAdapter adapter;
	/**
	 * Local rows from the database; they are copied to the front of list.
	 */
	List<Prade> infolist;
	/**
	 * Stays null until the first server response arrives, and both click handlers index into it,
	 * so clicks rely on that response having come in.
	 */
	List<Prade> list = null;
	// 实例化DatabaseHelper
	DB db = new DB(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joblist);
		setTitle("作业列表");
		
		findViewById(R.id.button_message_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.button_message_add).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();  
					    // The add button sends the literal Id "jump", where onItemClick sends a
					    // local row's _id, and then closes this list.
					    intent.putExtra( "Id" , "jump" );
					    intent.setClass(JobListActivity.this, JobEditActivity.class);  
					    startActivity(intent);
					    finish();
					}
				});
		
		jobListView = (ListView) findViewById(R.id.listview_joblist);
		
		getMyJobList();
		jobListView.setOnItemClickListener(this);
		jobListView.setOnItemLongClickListener(this);
	}
	/**
	 * Runs on the main thread and swaps in a new SimpleAdapter. Only the three keys JobDate,
	 * ClassName and CourseName are bound to views; Id sits in each map unused by the layout.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			List<Map<String, Object>> data= (List<Map<String, Object>>) msg.obj;
			adapter = new SimpleAdapter(JobListActivity.this, data,
					R.layout.item_joblist_list, new String[]{"JobDate","ClassName","CourseName"},
					new int[] { R.id.textview_joblist_date, R.id.textview_joblist_class,R.id.textview_joblist_subject });
			jobListView.setAdapter(adapter);//显示已有作业列表数据
		};
	};
	//刷新已有作业列表时用到
	private void getMyJobList() {
		//获取本地存储数据
		infolist=getAllHomeInfo();
		String getUrl=Urls.JobManager+Urls.COMMON_PARAMS + "&method=" + UrlDecryption.MY("myself");
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try{
					// The dialog is closed before parsing, so it also closes when parsing fails; a
					// parse error only prints the trace and leaves the previous list on screen.
					DialogUtils.closeProgressDialog();
					JSONArray jsonArray=new JSONArray(response);
					// list is rebuilt on every reload: local rows first, then server rows. With 2
					// drafts and 3 server jobs, positions 0–1 are local and 2–4 come from the
					// server.
					list = new ArrayList<Prade>();
					list.addAll(infolist);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						String id=jsonObject.getString("Id");
						String jobDate=jsonObject.getString("JobDate");
						String courseName=jsonObject.getString("CourseName");
						String className=jsonObject.getString("ClassName");
						String name=jsonObject.getString("name");
						Prade prade=new Prade();
						// Only server rows get their Id set here; onItemClick and onItemLongClick
						// treat a null Id as a local row.
						prade.setId(id);
						prade.setJobDate(jobDate);
						prade.setCourseName(courseName);
						prade.setClassName(className);
						prade.setName(name);
						list.add(prade);
					}
					List<Map<String, Object>> data = getrAdapterData(list);
					Message msg=handler.obtainMessage();
					msg.obj=data;
					handler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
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
	@SuppressLint("NewApi")
	protected java.util.List<Prade> getAllHomeInfo() {
		List<Prade> infoList = new ArrayList<Prade>();
		// The previous cursor is closed before the field is replaced.
		if (cursor != null) {
			cursor.close();
		}
		cursor = db.getReadableDatabase().rawQuery(//查询并获得游标
				"select * from Test", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				byte[] data = cursor.getBlob(cursor.getColumnIndex("prade"));
				ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
				try {
					ObjectInputStream inputStream = new ObjectInputStream(arrayInputStream);
					Prade person = (Prade) inputStream.readObject();
					// The value in column 0 becomes the item's _Id; deleteDate later matches it
					// against the _id column.
					person.set_Id(cursor.getInt(0)+"");
					infoList.add(person);
					inputStream.close();
					arrayInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}			}
			return infoList;
		} else {
			return infoList;
		}
		
	}

	/**
	 * Builds one map per Prade, in list order, so adapter positions match list indices.
	 */
	private List<Map<String, Object>> getrAdapterData(List<Prade> list) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Prade jobManager = list.get(i);
			map.put("Id",jobManager.getId());
			map.put("JobDate", jobManager.getJobDate());
			map.put("ClassName", jobManager.getClassName());
			map.put("CourseName", jobManager.getCourseName());
			data.add(map);
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes list directly, which is valid because the adapter data was built from
		// list in the same order.
		String Id = list.get(position).getId();//获得被点击项的Id值
		if (Id == null) {
			String _id = list.get(position).get_Id();//获得被点击项在数据库中的_Id值
			Intent intent = new Intent(JobListActivity.this, JobEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("prade", list.get(position));
			intent.putExtras(bundle);
			intent.putExtra("Id", _id+"");
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(JobListActivity.this, DetailedJobInfoActivity.class);
			intent.putExtra("Id", Id);
			startActivity(intent);
		}
	}
	/**
	 * The id is bound as a parameter of the delete statement rather than joined into the SQL text.
	 */
	private void deleteDate(String id) {
		SQLiteDatabase db_delete = db.getWritableDatabase();
		db_delete.execSQL("delete from Test where _id = ?", new Object[]{id});
	}
	/**
	 * Runs on the main thread once the server confirms a deletion: it reloads both sources and
	 * shows the success toast.
	 */
	Handler handler1=new Handler(){
		public void handleMessage(android.os.Message msg) {
			getMyJobList();
			Toast.makeText(JobListActivity.this, "删除作业成功", Toast.LENGTH_SHORT)
			.show();
			// This refreshes the current adapter at once; the reload replaces that adapter when
			// its own response arrives.
			adapter.notifyDataSetChanged();
		};
	};
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		//判断是否是离线存储
		final String Id = list.get(position).getId();//获得被点击项的Id值
		cursor.moveToPosition(position);
		if (Id == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(JobListActivity.this);  
			builder.setTitle("是否删除该作业记录");
			builder.setPositiveButton("确定",new  DialogInterface.OnClickListener(){  

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String _id = list.get(position).get_Id();//获得被点击项,在数据库中的_Id值
				// Deletes the local row, then reloads so that list and the adapter drop it
				// together.
				deleteDate(_id);
				getMyJobList();
				Toast.makeText(JobListActivity.this, "删除作业成功", Toast.LENGTH_SHORT)
				.show();
				adapter.notifyDataSetChanged();
			}  
			});  
			AlertDialog ad=builder.create();  
			ad.show();
		} else {
			if(parent.getCount()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(JobListActivity.this);  
			builder.setTitle("是否删除该作业记录");
			builder.setPositiveButton("确定",new  DialogInterface.OnClickListener(){  
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The delete request is started from a new thread, so the dialog callback returns
				// immediately.
				new Thread(){
					public void run() {
						String getUrl=Urls.JobManager+Urls.COMMON_PARAMS +  "&method=" + UrlDecryption.MY("delete")
								+"&Id="+UrlDecryption.MY(Id);
						HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
							@Override
							public void onFinish(String response) {
								try{
									JSONObject jsonObject=new JSONObject(response);
									String result=jsonObject.getString("returnvalue");
									// Only a "returnvalue" of "0" counts as success; any other
									// value, or a parse error, leaves the list unchanged and shows
									// no message.
									if(result.equals("0")){
										Message msg=handler.obtainMessage();
										msg.obj=result;
										handler1.sendMessage(msg);
									}
								}catch(Exception e){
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
					};
				}.start();
			}  
			});  
			AlertDialog ad=builder.create();  
			ad.show();
			}
		}
		// Returning true consumes the long click, so onItemClick does not fire for the same touch.
		return true;
	}
}
