/*
 * Lists pickup arrangements, each an area and a time, fetched from the car endpoint when the
 * screen opens. The HTTP callbacks record the outcome in type and the body in result, then post
 * run to the UI thread. run either parses the body into Car rows or shows a request-failed toast,
 * and then closes the progress dialog. Retrying from the no-result view calls getData again.
 */
package com.alvarex.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.Car;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.MyTextUtil;
import com.alvarex.net.Urls;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarArrangeActivity extends TitleActivity implements HttpCallbackListener, Runnable {

    MyListView lv;
    MyBaseAdapter adapter;
    /**
     * result holds the reply body handed from onFinish to run.
     */
    String result, test;
    List<Car> datas = new ArrayList<Car>();
    /**
     * Outcome flag read by run: onFinish sets it to 1 and onError sets it to 0.
     */
    int type = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("接车安排");
        showBackwardView(true, null);
        setContentView(R.layout.activity_car_arrange);
        initView();
        getData();
    }

    void initView() {
        lv = (MyListView) findViewById(R.id.lv_car);
        adapter = new MyBaseAdapter();
        lv.setAdapter(adapter);
    }

    void getData() {
        // Only the method value goes through UrlDecryption.MY; the shared parameters come from
        // Urls.COMMON_PARAMS.
        String url = Urls.CarUrl + Urls.COMMON_PARAMS + "&method=" + UrlDecryption.MY("query");
        DialogUtils.showProgressDialog(this);
        HttpUtil.sendHttpGET(url, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
        }
    }

    @Override
    protected void onNoResult() {
        super.onNoResult();
        getData();
    }
    /**
     * Binds each Car in datas to an item_car_arrange row showing its time and area.
     */
    class MyBaseAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(CarArrangeActivity.this);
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its two TextViews are cached in a ViewHolder tag, so
            // recycled rows reuse them without calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_car_arrange, null);
                viewHolder = new ViewHolder();
                viewHolder.time = (TextView) convertView.findViewById(R.id.car_time);
                viewHolder.address = (TextView) convertView.findViewById(R.id.car_area);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.time.setText(datas.get(position).getTime());
            viewHolder.address.setText(datas.get(position).getAddr());
            return convertView;
        }
    }

    /**
     * Holds the time and area views of one row.
     */
    final class ViewHolder {
        TextView time, address;
    }

    @Override
    public void run() {
        if (type == 1) {
            try {
                // Here the body is parsed as a bare JSON array with no callback wrapper. Each
                // element supplies Area and arrangeTime, and arrangeTime goes through
                // MyTextUtil.replaceSpecialString before it is shown.
                JSONArray ja = new JSONArray(result);
                List<Car> parsed = new ArrayList<Car>();
                for (int i = 0; i < ja.length(); i++) {
                    Car car = new Car();
                    car.setAddr(ja.getJSONObject(i).getString("Area"));
                    car.setTime(MyTextUtil.replaceSpecialString(ja.getJSONObject(i).getString("arrangeTime")));
                    parsed.add(car);
                }
                // Rows are added only after every element has parsed, so a JSONException partway
                // through leaves datas unchanged.
                datas.addAll(parsed);
                showNoResultView(false);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_LONG);
                showNoResultView(true);
            }
        } else if (type == 0) {
            DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_LONG);
            showNoResultView(true);
        }
        // Closes the dialog opened in getData on both the success and the failure paths.
        DialogUtils.closeProgressDialog();
    }

    @Override
    public void onFinish(String response) {
        result = response;
        type = 1;
        runOnUiThread(this);
    }

    @Override
    public void onError(Exception e) {
        // The exception itself is not kept; run sees only type 0 and shows the request-failed
        // toast.
        type = 0;
        runOnUiThread(this);
    }
}
