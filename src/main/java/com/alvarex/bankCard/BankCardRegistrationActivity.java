/*
 * Shows the user's current bank card, or an add-card entry when none is found. onCreate wires the
 * views and calls getBankCard. That method sends one GET and, on the UI thread, either fills the
 * icon, name and number views and arms the change-card button, or hides the card block and that
 * button and reveals the add entry. Both the add entry and the change button open
 * BankCardListActivity and close this screen.
 */
package com.alvarex.bankCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe :银行卡信息展示页面
 */
public class BankCardRegistrationActivity extends TitleActivity {
    private LinearLayout ll;
    private Button changecardBtn;//切换银行卡
    private LinearLayout ll_bankcard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的银行卡");
        showBackwardView(true, "返回");
        setContentView(R.layout.activity_register_bank_card);
        // The add-card row reports clicks to this activity's onClick; ll then holds the same view
        // so its visibility can be toggled.
        findViewById(R.id.ll_addBancCard).setOnClickListener(this);
        ll = (LinearLayout) findViewById(R.id.ll_addBancCard);
        ll_bankcard= (LinearLayout) findViewById(R.id.ll_show_bankcard);
        changecardBtn= (Button) findViewById(R.id.register_btn_changecard);
        getBankCard();
    }


    private void getBankCard() {
        // Reads userName, token and schoolID through sp, passes each value and the method name
        // through UrlDecryption.MY, and asks for the reply wrapped in abc(...).
        String baseUrl = Urls.BankCardURL + "?username=" + UrlDecryption.MY(sp.getString("userName", "")) + "&token=" + UrlDecryption.MY(sp.getString("token", "")) + "&method=" + UrlDecryption.MY("currentbankcard") + "&schoolId=" + UrlDecryption.MY(sp.getString("schoolID", "")) + "&bankid=" + "&cardid=" + "&jsoncallback=" + "abc";
        HttpUtil.sendHttpGET(baseUrl, new HttpCallbackListener() {
            @Override
            public void onFinish(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cuts the JSON array out of the abc(...) wrapper, e.g. "abc([{…}])"
                            // yields "[{…}]"; only the first object is used.
                            String respons = response.substring(response.indexOf("abc(") + 4, response.lastIndexOf(")"));
                            JSONObject jo= new JSONArray(respons).getJSONObject(0);
                            // A first object with more than one key counts as a bound card; one
                            // with a single key, such as {"result":"False"}, falls to the add-card
                            // branch.
                            if (jo.length()>1){
                                String bankId = jo.getString("Bankcardid");
                                String bankName = jo.getString("bankname");
                                String iconurl = jo.getString("iconurl");
                                // Hiding the add entry leaves the card block and change button at
                                // their layout visibility.
                                ll.setVisibility(View.GONE);
                                ImageView icon= (ImageView) findViewById(R.id.icon_iv_reg);
                                ImageLoader.getInstance().displayImage(iconurl, icon);

                                TextView bank_Name = (TextView)findViewById(R.id.bankname_tv_reg);
                                bank_Name.setText(bankName);
                                TextView banknumber = (TextView)findViewById(R.id.banknumber_tv_reg);
                                banknumber.setText(bankId);
                                // The change listener is attached only when a card was found; in
                                // the other branches the button is hidden instead.
                                changecardBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(BankCardRegistrationActivity.this,
                                                BankCardListActivity.class));
                                        finish();

                                    }
                                });

                            }else{
                                ll_bankcard.setVisibility(View.GONE);
                                changecardBtn.setVisibility(View.GONE);
                                ll.setVisibility(LinearLayout.VISIBLE);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // A missing wrapper, unparseable JSON or an empty array
                            // (getJSONObject(0) then throws JSONException) all get the same
                            // no-card layout as the else branch.
                            ll_bankcard.setVisibility(View.GONE);
                            changecardBtn.setVisibility(View.GONE);
                            ll.setVisibility(LinearLayout.VISIBLE);
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public void onError(Exception e) {
                // A network error posts an empty task, leaving the layout untouched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the add-card row is handled here; other ids get just what super.onClick does.
            case R.id.ll_addBancCard:
                Intent intent=new Intent(this,BankCardListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


}
