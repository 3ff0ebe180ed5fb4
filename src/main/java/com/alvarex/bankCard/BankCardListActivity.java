/*
 * Lists card-issuing banks to pick from, then hands the choice to InputCardNumberActivity.
 * onCreate builds the request URL, binds an adapter to the shared datas list and sends one GET.
 * onFinish parses the wrapped reply on the UI thread, appends one BankCardBean per array element
 * and refreshes the adapter. Tapping a row passes the bank name and id on and closes this screen.
 */
package com.alvarex.bankCard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.CommonAdapter;
import com.system.adapter.ViewHolder;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @describe :发卡行选择
 */
public class BankCardListActivity extends TitleActivity implements HttpCallbackListener {
    private MyListView listView;
    private CommonAdapter adapter;
    /**
     * Backing list shared with the adapter; onFinish appends to it in place, so new rows appear
     * only after notifyDataSetChanged.
     */
    private List<BankCardBean> datas;
    private SharedPreferences sp;
    private String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发卡行选择");
        showBackwardView(true, "");
        setContentView(R.layout.activity_bankcard);
        init();
        setView();
        getData();
    }

    private void init() {
        datas = new ArrayList<>();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Each parameter value goes through UrlDecryption.MY; bankid and cardid are sent empty,
        // and jsoncallback=abc names the wrapper that onFinish strips from the reply.
        baseUrl = Urls.BankCardURL + "?username=" + UrlDecryption.MY(sp.getString("userName", "")) + "&token=" + UrlDecryption.MY(sp.getString("token", "")) + "&method=" + UrlDecryption.MY("querybank") + "&bankid=" + "&cardid=" + "&jsoncallback=" + "abc";

    }

    private void setView() {
        listView = (MyListView) findViewById(R.id.clv_process);
        adapter = new CommonAdapter<BankCardBean>(this, datas, R.layout.item_bankcard) {
            @Override
            public void convert(ViewHolder helper, BankCardBean item) {
                helper.setText(R.id.bankName, item.getName());
                helper.setImageByUrl(R.id.bankIcon, item.getImgUrl());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView backName = (TextView) view.findViewById(R.id.bankName);
                Intent intent = new Intent(BankCardListActivity.this, InputCardNumberActivity.class);
                // The name is read from the row's rendered TextView, while the id is read from
                // datas at position - 1, one entry before the clicked position.
                intent.putExtra("bank_name", backName.getText().toString());
                intent.putExtra("bank_id", datas.get(position - 1).getId());
                startActivity(intent);
                // finish() drops this list from the back stack once a bank is chosen.
                finish();

            }
        });
    }
    private void getData() {
        HttpUtil.sendHttpGET(baseUrl, this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onFinish(final String response) {
        // Parsing and the adapter refresh are posted with runOnUiThread, so datas and the list
        // view change only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Strips the callback wrapper: for "abc([{…}])" indexOf gives 0, so the slice
                    // runs from index 4 to the last ")", leaving "[{…}]". A reply with no ")"
                    // makes substring throw, which the catch below absorbs.
                    String str = response.substring(response.indexOf("abc(") + 4, response.lastIndexOf(")"));
                    JSONArray ja = new JSONArray(str);
                    // Items parsed before a JSONException stay in datas, but notifyDataSetChanged
                    // is then skipped.
                    for(int i = 0;i < ja.length();i++){
                        BankCardBean bank=new BankCardBean();
                        bank.setId(ja.getJSONObject(i).getString("bankid"));
                        bank.setName(ja.getJSONObject(i).getString("bankname"));
                        bank.setImgUrl(ja.getJSONObject(i).getString("iconurl"));
                        System.out.println(ja.getJSONObject(i).getString("iconurl"));
                        datas.add(bank);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onError(Exception e) {
        // A network error posts an empty task, so the list stays as it was.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
