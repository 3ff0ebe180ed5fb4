/*
 * Shows a month calendar grid with personal entries listed below it for a chosen day, lets the
 * user change month by swiping, and deletes an entry after a long press. A CalendarAdapter is
 * rebuilt for every month shown and is given the handler, which receives the entry list as
 * msg.obj, stores it in perCalList and lists the entries for day_c. Tapping a grid cell lists that
 * cell's day through getCurrentData, which inflates one row per entry into ll and keeps each
 * entry's id in a hidden text view. A long press reads that id back, asks for confirmation and
 * sends a delete request; on success the entry leaves perCalList and the same day is redrawn.
 */
package com.mivino;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnLongClickListener {  
	  
    private GestureDetector gestureDetector = null;//手势  
    private CalendarAdapter calV = null;//每一行日历适配器  
    private GridView gridView = null;//日历中的一行  
    private TextView topText = null;//年月显示控件  
    private int year_c = 0;//年  
    private int month_c = 0;//月  
    private int day_c = 0;//日  
    private String currentDate = "";  
    /**
     * Static, so the offset is shared by all instances; onResume resets both offsets to 0, so each
     * resume starts at the current month.
     */
    private static int jumpMonth = 0;//每次滑动，增加或减去一个月,默认为0（即显示当前月）  
    private static int jumpYear = 0; //滑动跨越一年，则增加或者减去一年,默认为0(即当前年)  
    LinearLayout ll;
      
    private Bundle bd = null;  
    private Bundle bun = null;  
    private String state = "";  
    private int pousion = -1;
	private String ruzhuTime;
	private String lidianTime;
	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper; the
	 * adapter is given it to post the loaded entries. A null or empty list clears the listing;
	 * otherwise today's day number (day_c) is listed, even when another month is on screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 渲染列表
			DialogUtils.closeProgressDialog();
			perCalList=(ArrayList<persCalenBean>) msg.obj;
			if(perCalList==null||perCalList.size()==0){
				ll.removeAllViews();
			}else{
				getCurrentData(day_c);
			}
			Log.d("结果多少条", (perCalList==null?0:perCalList.size())+"");
		}
	};
	private Message message;
	/**
	 * Entries of the month the adapter last delivered; replaced on each handler message and shrunk
	 * by DellData after a delete.
	 */
	ArrayList<persCalenBean> perCalList;
	/**
	 * Day whose entries ll currently lists; set by getCurrentData and reused by DellData to redraw
	 * after a delete.
	 */
	private int shownDay;
		
    /**
     * Formats today unpadded as yyyy-M-d, so splitting on '-' gives three plain integers;
     * currentDate stays fixed for the life of the instance.
     */
    public CalendarActivity(){  
        Date date = new Date();  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");  
        currentDate = sdf.format(date);  
        year_c = Integer.parseInt(currentDate.split("-")[0]);  
        month_c = Integer.parseInt(currentDate.split("-")[1]);  
        day_c = Integer.parseInt(currentDate.split("-")[2]);  
    }  
      
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.calendar);    
        
        findViewById(R.id.button_message_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        findViewById(R.id.button_message_add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onForward();
			}
		});
         ll=(LinearLayout) findViewById(R.id.item_ll);
        topText = (TextView) findViewById(R.id.tv_month);//标题栏，年，月  
        gestureDetector = new GestureDetector(this);//滑动监听器  
       
    }  
	@Override  
    protected void onResume(){
    	// The offsets are reset before the adapter is built, so the adapter gets offset 0 with
    	// year_c, month_c and day_c, and the title is read back from that new adapter.
    	int  jumpMonths = jumpMonth;      //每次滑动起来，增加或减去一个月  
		int  jumpYears = jumpYear;
		jumpMonth = 0;    //回到当前月
 		jumpYear = 0;
 		// Reattaches the grid's touch and click listeners before the new adapter is set on it.
 		addGridView();//添加控件  
        year_c = Integer.parseInt(currentDate.split("-")[0]);  
        month_c = Integer.parseInt(currentDate.split("-")[1]);  
        day_c = Integer.parseInt(currentDate.split("-")[2]);  
        calV = new CalendarAdapter(this,getResources(), jumpMonth,jumpYear, year_c,month_c,day_c,handler);        
        gridView.setAdapter(calV);//设置适配器   
      
        addTextToTopTextView(topText);     
        calV.notifyDataSetChanged();  
		super.onResume();
    }
	/**
	 * Rebuilds ll with the entries that cover the given day of the shown month. The numbers after
	 * the last '-' of each start and end string are compared, so those strings must end in the day
	 * number or parseInt throws; a start or end outside the shown month counts as its first or
	 * last day.
	 */
	public void getCurrentData(int day) {
		HashMap<String, persCalenBean> daymap = new HashMap<String, persCalenBean>();
		// Stored before the null check, so a later redraw from DellData targets this day even if
		// no entries have arrived yet.
		shownDay = day;
		if(perCalList==null){
			return;
		}
		int siz=perCalList.size();
		// Cleared on every call, so repeated taps replace the listing rather than append to it.
		ll.removeAllViews();
		for(int j=0;j<siz;j++){
			persCalenBean vi=perCalList.get(j);
			String stre = perCalList.get(j).getStartdatetime();
			String ende = perCalList.get(j).getEnddatetime();
			int str = Integer.parseInt(stre.substring(stre.lastIndexOf("-") + 1,
					stre.length()));
			int end = Integer.parseInt(ende.substring(ende.lastIndexOf("-") + 1,
					ende.length()));
			// Dates outside the shown month become 1 or 32, clipping a range to the visible month:
			// a start on day 28 of the previous month and an end on day 3 of the shown month
			// become 1 and 3, so days 1 to 3 list the entry.
			str = shownDay(stre, str);
			end = shownDay(ende, end);
			// When start and end map to the same day, the range test below reduces to day == end,
			// so both branches list the same entries.
			if(str == end){
				if(day == end){
					// Each row shows 全天 when getTotalday is 是, else the start time; the id goes
					// into item_calenda_ids, where onLongClick reads it back for deletion.
					final View view = LayoutInflater.from(this).inflate(
							R.layout.item_calendar_note_xsl, null);
					daymap.put(j + "", perCalList.get(j));
					((TextView) view.findViewById(R.id.item_calendar_time))
							.setText(perCalList.get(j).getTotalday().equals("是")?"全天":perCalList.get(j)
									.getStarttime());
					((TextView) view.findViewById(R.id.item_calendar_content))
							.setText(perCalList.get(j).getRemark());
					((TextView) view.findViewById(R.id.item_calenda_ids))
							.setText(perCalList.get(j).getId());

					ll.addView(view);
					// This activity is the long-click listener of every row, which opens the
					// delete confirmation.
					view.setOnLongClickListener(this);
				}
			}else{
				// Inclusive range: with start 1 and end 3, days 1, 2 and 3 all list the entry.
				if(day - str >= 0 && day - end <=0 ){
					final View view = LayoutInflater.from(this).inflate(
							R.layout.item_calendar_note_xsl, null);
					daymap.put(j + "", perCalList.get(j));
					((TextView) view.findViewById(R.id.item_calendar_time))
							.setText(perCalList.get(j).getTotalday().equals("是")?"全天":perCalList.get(j)
									.getStarttime());
					((TextView) view.findViewById(R.id.item_calendar_content))
							.setText(perCalList.get(j).getRemark());
					((TextView) view.findViewById(R.id.item_calenda_ids))
					.setText(perCalList.get(j).getId());
					ll.addView(view);
					view.setOnLongClickListener(this);
				}
			}	
		}
	}
	
	/**
	 * The day of the shown month that a start or end date counts as: day 1 for a date in an
	 * earlier month, 32 (past any month's end) for one in a later month, else its own day.
	 */
	private int shownDay(String date, int day) {
		// Zero-padded year and month, so the checks below work as plain string comparisons; entry
		// dates must use the same padded year-month-day layout for the order to hold.
		String shownMonth = String.format("%04d-%02d", calV.getShowYear(), calV.getShowMonth());
		// A date in the shown month begins with this prefix and is longer, so it compares greater;
		// only dates in earlier months compare less.
		if (date.compareTo(shownMonth) < 0) {
			return 1;
		}
		// Every real day of the shown month, with or without a trailing time, sorts before the -32
		// suffix, so only later months exceed it.
		return date.compareTo(shownMonth + "-32") > 0 ? 32 : day;
	}

	/**
	 * Builds the same listing as getCurrentData but leaves shownDay unchanged and calls
	 * perCalList.size() without a null check, so it may only run after the handler has stored a
	 * list.
	 */
	public void getdelatData(int day) {
		HashMap<String, persCalenBean> daymap = new HashMap<String, persCalenBean>();
		int siz=perCalList.size();
		ll.removeAllViews();
		for(int j=0;j<siz;j++){
			final persCalenBean vi=perCalList.get(j);
			String stre = perCalList.get(j).getStartdatetime();
			String ende = perCalList.get(j).getEnddatetime();
			int str = Integer.parseInt(stre.substring(stre.lastIndexOf("-") + 1,
					stre.length()));
			int end = Integer.parseInt(ende.substring(ende.lastIndexOf("-") + 1,
					ende.length()));
			str = shownDay(stre, str);
			end = shownDay(ende, end);
			if(str == end){
				if(day == end){
					final View view = LayoutInflater.from(this).inflate(
							R.layout.item_calendar_note_xsl, null);
					daymap.put(j + "", perCalList.get(j));
					((TextView) view.findViewById(R.id.item_calendar_time))
							.setText(perCalList.get(j).getTotalday().equals("是")?"全天":perCalList.get(j)
									.getStarttime());
					((TextView) view.findViewById(R.id.item_calendar_content))
							.setText(perCalList.get(j).getRemark());
					((TextView) view.findViewById(R.id.item_calenda_ids))
					.setText(perCalList.get(j).getId());
					ll.addView(view);
					view.setOnLongClickListener(this);
				}
			}else{
				if(day - str >= 0 && day - end <=0 ){
					final View view = LayoutInflater.from(this).inflate(
							R.layout.item_calendar_note_xsl, null);
					daymap.put(j + "", perCalList.get(j));
					((TextView) view.findViewById(R.id.item_calendar_time))
							.setText(perCalList.get(j).getTotalday().equals("是")?"全天":perCalList.get(j)
									.getStarttime());
					((TextView) view.findViewById(R.id.item_calendar_content))
							.setText(perCalList.get(j).getRemark());
					((TextView) view.findViewById(R.id.item_calenda_ids))
					.setText(perCalList.get(j).getId());
					ll.addView(view);
					view.setOnLongClickListener(this);
				}
			}
			
		
		
		}
	}
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {  
        int gvFlag = 0;  
        boolean flag = false;
        // A drag of more than 120 pixels to the left moves to the next month and one to the right
        // moves to the previous month; shorter flings return false and are not consumed.
        if (e1.getX() - e2.getX() > 120) {  
            //像左滑动 切换到下一月  
        	  
            addGridView();  
            // jumpMonth accumulates, so two left flings from the current month give an offset of
            // 2; jumpYear is not changed here, and the adapter gets both offsets with the fixed
            // current date.
            jumpMonth++;       //下一个月      
              
            calV = new CalendarAdapter(this,getResources(),jumpMonth,jumpYear,year_c,month_c,day_c,handler);  
            gridView.setAdapter(calV); 
            
            gvFlag++;  
            addTextToTopTextView(topText);     
            calV.notifyDataSetChanged(); 
            flag = true;
        } else if (e1.getX() - e2.getX() < -120) {  
            //像右滑动
        	
            addGridView();  
            jumpMonth--;     //上一个月    
              
            calV = new CalendarAdapter(this, getResources(),  
                    jumpMonth,jumpYear,year_c,month_c,day_c,handler);  
            gridView.setAdapter(calV);  
             gvFlag++;  
            addTextToTopTextView(topText);   
            calV.notifyDataSetChanged();  
          flag =true ;
        }   
        return flag;
    }  
      
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Touches outside the grid reach the detector here; touches on the grid are forwarded by
        // the listener set in addGridView.
        return this.gestureDetector.onTouchEvent(event);  
    }  
      
    @Override  
    public boolean onDown(MotionEvent e) {  
        // Returning false lets the grid's touch listener report the down event as unhandled, so
        // the GridView still processes it and item clicks keep working alongside fling detection.
        return false;  
    }  
  
    @Override  
    public void onLongPress(MotionEvent e) {  
    }  
  
    @Override  
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
            float distanceY) {  
        return false;  
    }  
  
    @Override  
    public void onShowPress(MotionEvent e) {  
    }  
  
    @Override  
    public boolean onSingleTapUp(MotionEvent e) {  
        return false;  
    }  
      
    /**
     * Reads the year and month from the current adapter, so it must run after calV has been
     * replaced for the new month.
     */
    public void addTextToTopTextView(TextView view){  
        StringBuffer textDate = new StringBuffer();  
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t");  
        view.setText(textDate);  
        view.setTextColor(Color.WHITE);
    }  
  
     
    /** 
     * 添加GridView 
     */  
    private void addGridView() {  
    	 
        // The same GridView is looked up on every call, and setting its listeners again replaces
        // the previous ones.
        gridView = (GridView) findViewById(R.id.gridview);  
         
        gridView.setOnTouchListener(new View.OnTouchListener() {
            //将gridview中的触摸事件回传给gestureDetector  
              
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
               
                // Forwards grid touches so swipes over the calendar also change the month; the
                // detector's result is returned, so a detected fling is consumed by the grid.
                return CalendarActivity.this.gestureDetector.onTouchEvent(event);  
            }  
        });  
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pIndex, long id) {
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
  
			@Override  
							
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {  
				//点击任何一个item，得到这个item的日期  
				String a = (String) calV.getItem(position);  
				a=a.substring(0,a.indexOf("."));
				getCurrentData(Integer.parseInt(a));
				
				// Marks the tapped cell as selected, and notifyDataSetChanged redraws the grid
				// with that selection.
				calV.setSeclection(position);
				calV.notifyDataSetChanged();
				
			}  
        });  
    }  
  /*
	 * 添加(新增) 按钮信息的点击事件
	 */
	protected void onForward() {
		// Opens the add screen and finishes this one, so coming back creates a new instance that
		// builds the calendar afresh.
		Intent intent = new Intent(this, PersonalCalendarAdd.class);
		startActivity(intent);
		finish();
	}
	private void DellData(final String ID) {
		// The method name and the id both pass through UrlDecryption.MY before being appended to
		// the query string.
		String getUrl = Urls.PersonalCalendar + Urls.COMMON_PARAMS + "&method="
				+ UrlDecryption.MY("delete")+"&Id="+UrlDecryption.MY(ID);
		DialogUtils.showProgressDialog(CalendarActivity.this);
		// Each callback path switches to the UI thread before touching views or perCalList, and
		// each one closes the progress dialog opened above.
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					JSONObject jso = new JSONObject(response);
					// Only a returnvalue equal to the string "0" counts as success; a numeric 0
					// parses as a number and does not match, and a missing key throws and is
					// reported as a network error.
					if (jso.get("returnvalue").equals("0")) {
						// 数据删除成功
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								// Drops the deleted entry from the local list, so the redraw
								// reflects the delete without reloading from the server.
								for(int i=0;i<perCalList.size();i++){
									if(perCalList.get(i).getId().equals(ID)){
										perCalList.remove(i);
									} 
								}
								// Redraws for the day whose entries are currently listed.
								getCurrentData(shownDay);
								DialogUtils.showToast("数据删除成功",Toast.LENGTH_LONG);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("数据删除失败",Toast.LENGTH_LONG);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
							DialogUtils.showToast("网络错误！",Toast.LENGTH_LONG);
						}
					});
				}

			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络错误！",Toast.LENGTH_LONG);
					}
				});
			}
		});
	}
	@Override
	public boolean onLongClick(final View vi) {
		final AlertDialog alertDialog;
		// The custom content is set after show(), because an AlertDialog builds its own layout
		// when first shown and would replace content set earlier.
		alertDialog = new AlertDialog.Builder(CalendarActivity.this).create();
	       alertDialog.show();
	       Window window = alertDialog.getWindow();
	       // 设置窗口的内容页面,alert_exit.xml文件中定义view内容             
	       window.setContentView(R.layout.alert_exit);
	       ((TextView)window.findViewById(R.id.exit_title)).setText("该条数据将会被删除！");
	       final Button exityes = (Button) window.findViewById(R.id.exit_yes);
	       Button exitno = (Button) window.findViewById(R.id.exit_no);
	       exityes.setOnClickListener(new View.OnClickListener()
	       {
	           public void onClick(View v)
                {
           	// The id comes from the hidden text view that getCurrentData filled for the
           	// long-pressed row.
           	String ID = ((TextView)vi.findViewById(R.id.item_calenda_ids)).getText().toString();               	
           	DellData(ID);         	
	            	alertDialog.cancel();
                }
	       });
	       exitno.setOnClickListener(new View.OnClickListener()
	       {
	           public void onClick(View v)
                {
	            	alertDialog.cancel();
                }
	       });
		// Returns false, leaving the long click unconsumed.
		return false;
	}
}
