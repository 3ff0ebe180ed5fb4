/*
 * Hosts the password recovery flow. It first shows the back button and title in the shared
 * ll_backward bar, then places InputAccountFragment into container_forgetpassword as the first
 * step. Each later step swaps into the same container and attaches its own listeners to these
 * title bar views.
 */
package com.alvarex.start;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvarex.BaseActivity;
import com.alvarex.R;

/**
 * 
 * 
 * 找回密码
 * 
 *
 */
public class ForgetPasswordActivity extends BaseActivity{
	
	private LinearLayout ll_title;
	
	private Button backButton;
	private TextView backTitle;
	
	
	private FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		
		initTitleBar();
		fm = getSupportFragmentManager();
		// The first step is not added to the back stack, so back from the next step returns here
		// and there is no entry that would leave the container empty.
		fm.beginTransaction().replace(R.id.container_forgetpassword, new InputAccountFragment()).commit();
		
	}
	
	/**
	 * Makes the bar, its button and its label visible; the fragments set the click handling for
	 * them.
	 */
	private void initTitleBar() {
		ll_title = (LinearLayout)findViewById(R.id.ll_backward);
		ll_title.setVisibility(View.VISIBLE);
		backButton = (Button)findViewById(R.id.button_backward);
		backTitle = (TextView)findViewById(R.id.tv_backward);
		backButton.setVisibility(View.VISIBLE);
		backTitle.setVisibility(View.VISIBLE);
		backTitle.setText("找回密码");
	}
}
