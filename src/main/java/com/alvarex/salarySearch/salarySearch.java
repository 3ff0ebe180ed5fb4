/*
 * Shows a monthly salary list in a screen titled 工资查询. onCreate starts with the current year and
 * month and calls getData, which sends a GET request with values read from default
 * SharedPreferences. It unwraps the JSONP reply and, on the UI thread, appends one row per "list"
 * entry to datas for the adapter, then fills the month label and the footer total. The arrow
 * clicks clear datas, step month and year, and call getData again; requestId lets only the newest
 * reply reach the list.
 */
package com.alvarex.salarySearch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.SalarySearchBean;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.meeting.MyBaseAdapter;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salarySearch extends TitleActivity {
    private MyListView lv;
    private MyBaseAdapter adapter;
    private List<SalarySearchBean> datas = new ArrayList<>();
    private TextView tv_name, tv_number, tv_salary, tv_time,tv_total;
    /**
     * Year and month of the salary page shown, with month kept in 1..12 by onClick; getData
     * receives them as parameters, so its callback labels the reply with the values it asked for.
     */
    private int year = 0;
    private int month = 0;
    private SharedPreferences sp;
    private String baseUrl;
    private ImageView iv_left, iv_right;
    View footView;
    /**
     * Incremented by every getData call; a reply whose captured id no longer matches it is
     * ignored.
     */
    private int requestId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_search);
        setTitle("工资查询");
        showBackwardView(true,"");
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        initView();
        DialogUtils.showProgressDialog(this);
        Date now = new Date();
        // Date.getYear counts from 1900, so 2024 gives 124; values of 200 or less get 1900 added,
        // giving 2024.
        year = now.getYear();
        year = year > 200 ? year : year + 1900;
        // Date.getMonth is zero-based, so January is 0 and becomes 1 here.
        month = now.getMonth()+1;
        getData(year, month);
    }

    private void initView() {
        lv = (MyListView) findViewById(R.id.lv_salarySearch);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_salary = (TextView) findViewById(R.id.tv_totalSalary);
        tv_time = (TextView) findViewById(R.id.tv_salary_time);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        // The footer holds the tv_totalSalary view that the response handler fills with the month
        // total.
        footView = getLayoutInflater().inflate(R.layout.salary_foot, null);
        lv.addFooterView(footView);
        adapter = new MyBaseAdapter(this, datas);
        lv.setAdapter(adapter);
    }


    private void getData(final int year, final int month) {
        baseUrl = Urls.salarySearch + "?schoolId=" + UrlDecryption.MY(sp.getString("schoolID", ""))
                + "&jsoncallback=" + "abc" + "&token=" + UrlDecryption.MY(sp.getString("token", ""))
                + "&userName=" + UrlDecryption.MY(sp.getString("userId", ""))
                + "&role=" + UrlDecryption.MY(sp.getString("role", "")) + "&year=" + UrlDecryption.MY(year + "")
                + "&month=" + UrlDecryption.MY(month + "");
        final int id = ++requestId;
        HttpUtil.sendHttpGET(baseUrl, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                // Strip the JSONP callback wrapper around the JSON body
                int end = response.lastIndexOf(")");
                // Takes the text between the first "(" and the last ")", so abc({...}) yields
                // {...}. If no ")" follows the first "(", the whole response is parsed as is.
                final String responses = end > response.indexOf("(")
                        ? response.substring(response.indexOf("(") + 1, end) : response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a stale reply so it can't append an earlier month's rows after the
                        // list was cleared for a newer one.
                        if (id != requestId) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(responses);
                            String jo_total = jo.getString("total");
                            // total is compared as a string, so only the exact text "0" counts as
                            // an empty month.
                            if (!jo_total.equals("0")) {
                                JSONArray ja = jo.getJSONArray("list");
                                for (int i = 0; i < ja.length(); i++) {
                                    SalarySearchBean salarySearch = new SalarySearchBean();
                                    JSONObject joo = ja.getJSONObject(i);
                                    salarySearch.setName(joo.getString("name"));
                                    salarySearch.setWage(joo.getString("wage"));
                                    // Row number is the 1-based position in this reply, not a
                                    // value from the server.
                                    salarySearch.setNumber((i + 1) + "");
                                    datas.add(salarySearch);
                                }
                                adapter.notifyDataSetChanged();
                                tv_time.setText(year + "年" + month + "月");
                                TextView tv_total= (TextView) footView.findViewById(R.id.tv_totalSalary);
                                tv_total.setText("当前月收入："+jo_total+"元");
                            } else {
                                // With no salary entries, one row with empty name, wage and number
                                // is added.
                                SalarySearchBean salarySearch = new SalarySearchBean();
                                salarySearch.setName("");
                                salarySearch.setWage("");
                                salarySearch.setNumber("");
                                datas.add(salarySearch);
                                adapter.notifyDataSetChanged();
                                tv_time.setText(year + "年" + month + "月");
                                TextView tv_total= (TextView) footView.findViewById(R.id.tv_totalSalary);
                                tv_total.setText("当前月收入："+jo_total+"元");
                            }
                        } catch (JSONException e) {
                            DialogUtils.closeProgressDialog();
                            e.printStackTrace();
                        }
                        DialogUtils.closeProgressDialog();
                    }
                });

            }

            @Override
            public void onError(Exception e) {
                // A failed request only closes the progress dialog. datas, the month label and the
                // footer keep their previous contents.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.closeProgressDialog();
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                // Clearing first means the rows the reply appends replace the previous month's
                // rows instead of adding to them.
                datas.clear();
                month--;
                // Stepping back from January (month 1) gives 0, which wraps to December of the
                // previous year: 1/2024 becomes 12/2023.
                if (month == 0) {
                    month = 12;
                    year--;
                    getData(year, month);
                } else {
                    getData(year, month);
                }
                break;
            case R.id.iv_right:
                datas.clear();
                month++;
                // Stepping forward from December gives 13, which wraps to January of the next
                // year: 12/2024 becomes 1/2025.
                if (month <= 12) {
                    getData(year, month);
                } else {
                    month = 1;
                    year++;
                    getData(year, month);
                }
                break;
        }
    }
}
