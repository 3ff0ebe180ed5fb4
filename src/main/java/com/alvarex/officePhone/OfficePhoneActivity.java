/*
 * Shows a list of departments with their phone numbers; tapping one opens
 * OfficePhoneDetailActivity with that department's DeptID. getDatas builds a GET request from the
 * saved DeptID, schoolID and token preferences and shows a progress dialog. The response comes
 * wrapped in an "abc(...)" callback; onFinish strips it, parses the array into datas and refreshes
 * the adapter. Both onFinish and onError close the dialog and toggle the no-result view, and
 * onNoResult re-runs the request.
 */
package com.alvarex.officePhone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.OfficePhoneBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 办公电话
 *
 */
public class OfficePhoneActivity extends TitleActivity implements  HttpCallbackListener{

    private MyListView clv;
    private MyBaseAdapter adapter;
    private SharedPreferences sp;
    /**
     * Shared by the response handler and the adapter; it is only changed inside runOnUiThread, so
     * the adapter always reads it on the UI thread.
     */
    private List<OfficePhoneBean> datas = new ArrayList<>();
    private int[] dra = {R.drawable.oval01, R.drawable.oval02, R.drawable.oval03,R.drawable.oval04};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("办公电话");
        showBackwardView(true, null);
        setContentView(R.layout.activity_bankcard);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        clv = (MyListView) findViewById(R.id.clv_process);


        adapter = new MyBaseAdapter(this);
        clv.setAdapter(adapter);
        clv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OfficePhoneActivity.this,OfficePhoneDetailActivity.class);
                // Passes the row's DeptID under "id", the key the detail screen receives.
                intent.putExtra("id", datas.get(position-1).getId());
                startActivity(intent);
            }
        });



        getDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            default:
                break;

        }
    }

    /**
     * Missing preferences become empty strings before encoding. FatheID is sent empty. The
     * callback name "abc" must match the prefix that onFinish cuts off.
     */
    void getDatas(){
        String id = sp.getString("DeptID", "");
        String address = Urls.officePhone
        		+ "?method="+ UrlDecryption.MY("GetDeptInforBySearchCondition")
        		+ "&SchoolID=" + UrlDecryption.MY(sp.getString("schoolID", ""))
        		+ "&dept=" + UrlDecryption.MY(id)
        		+ "&FatheID="
        		+ "&token=" + UrlDecryption.MY(sp.getString("token", "")) 
        		+ "&PlatformType=" + UrlDecryption.MY("0")
        		+ "&jsoncallback=" + "abc";
        DialogUtils.showProgressDialog(this);
        HttpUtil.sendHttpGET(address,this);
    }

    @Override
    protected void onNoResult() {
        super.onNoResult();
        // Retrying re-sends the same request and shows the progress dialog again.
        getDatas();
    }

    @Override
    public void onFinish(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {


                    // Cuts the payload out of the callback wrapper: indexOf("abc(") + 4 skips the
                    // four characters "abc(", and lastIndexOf(")") drops the closing bracket. For
                    // example, abc([...]) yields [...]. A response with no ")" makes substring
                    // throw, which the catch below handles.
                    String json=response.substring(response.indexOf("abc(")+4,response.lastIndexOf(")"));
                    JSONArray jsonArray = new JSONArray(json);
                    // Cleared before refilling, so a retry replaces the list rather than appending
                    // to it.
                    datas.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OfficePhoneBean bd = new OfficePhoneBean();
                        bd.setDpt(jsonArray.getJSONObject(i).getString("DeptName"));
                        bd.setNumber(jsonArray.getJSONObject(i).getString("Tel"));
                        //id 用来作详情页跳转数据的关键字
                        bd.setId(jsonArray.getJSONObject(i).getString("DeptID"));
                        datas.add(bd);
                    }
                    adapter.notifyDataSetChanged();
                    showNoResultView(false);
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    DialogUtils.showToast(R.string.analysis_fail,Toast.LENGTH_LONG);
                    showNoResultView(true);
                }
                // Runs on both the success and the parse-failure path, so the dialog opened in
                // getDatas is always dismissed.
                DialogUtils.closeProgressDialog();
            }
        });
    }

    @Override
    public void onError(Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(R.string.request_fail,Toast.LENGTH_LONG);
                DialogUtils.closeProgressDialog();
                showNoResultView(true);
            }
        });

    }

    /**
     * Reads the outer datas list directly, so notifyDataSetChanged after changing datas is enough
     * to refresh the list.
     */
    public class MyBaseAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater;

        public MyBaseAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when none is offered, and its text
            // views are cached in a ViewHolder tag so lookups are not repeated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_officephone, null);
                viewHolder = new ViewHolder();
                viewHolder.dpt = (TextView) convertView.findViewById(R.id.tv_item_officephone_dpt);
                viewHolder.number = (TextView) convertView.findViewById(R.id.tv_item_officephone_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OfficePhoneBean data = datas.get(position);
            viewHolder.dpt.setText(data.getDpt());
            viewHolder.number.setText(data.getNumber());
            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView dpt;
        public TextView number;
    }
}
