/*
 * Shows the logged-in user's profile, read once from UserCenter when the screen is created, and
 * leaves the views untouched if there is no user. The type label comes from the numeric
 * getUserType codes 1 to 4. Which optional rows are shown is decided separately, by comparing the
 * yhlx string with CommonConst constants. The layout and the rows are set up only in onCreate.
 */
package com.cymeno.policeaffair.controller.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.models.User;

/**
 * 我的信息页面
 * 
 */

public class UserInfoActivity extends BaseFragmentActivity {
	private TextView xmTv;//姓名
	private TextView jwhTv;//居委会
	private TextView pcsTv;//派出所
	private TextView sjhmTv;//手机号码
	private TextView gzjwhTv;//关注的居委会
	private TextView gzpcsTv;//关注的派出所
	private TextView ncTv;
	private TextView jzdzTv;//居住地址
	private TextView yhlxTv;//用户类型（一般用户、社区民警等）
	private TextView jhTv;//警号
	private LinearLayout gzjwhLl;//关注的居委会的布局
	private LinearLayout gzpcsLl;//关注的派出所的布局
	private LinearLayout ncLl;
	private LinearLayout jzdzLl;//居住地址的布局
	private LinearLayout jhLl;//警号的布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
		// setView fills the views that initView finds, so it must run second.
		setView();
	}
	
	private void initView() {
		xmTv = (TextView) findViewById(R.id.tv_xm);
		jwhTv = (TextView) findViewById(R.id.tv_jwh);
		pcsTv = (TextView) findViewById(R.id.tv_pcs);
		sjhmTv = (TextView) findViewById(R.id.tv_sjhm);
		gzjwhTv = (TextView) findViewById(R.id.tv_gzjwh);
		gzpcsTv = (TextView) findViewById(R.id.tv_gzpcs);
		ncTv = (TextView) findViewById(R.id.tv_nc);
		jzdzTv = (TextView) findViewById(R.id.tv_jzdz);
		jhTv = (TextView) findViewById(R.id.tv_jh);
		yhlxTv = (TextView) findViewById(R.id.tv_yhlx);
		
		gzjwhLl = (LinearLayout) findViewById(R.id.ll_gzjwh);
		gzpcsLl = (LinearLayout) findViewById(R.id.ll_gzpcs);
		ncLl = (LinearLayout) findViewById(R.id.ll_nc);
		jzdzLl = (LinearLayout) findViewById(R.id.ll_jzdz);
		jhLl = (LinearLayout) findViewById(R.id.ll_jh);
	}

	private void setView() {
		// Read once; later changes to the user show only when the activity is created again.
		User user = UserCenter.instance().getUser();
		if(user != null) {
			xmTv.setText(user.xm);
			jwhTv.setText(user.jwhmc);
			// Type 4 shows pcsmc as stored, while every other type appends the station suffix. For
			// example "X" becomes "X派出所".
			if(user.getUserType() == 4) {//分局账户
				pcsTv.setText(user.pcsmc);
			}
			else //显示某某派出所
				pcsTv.setText(user.pcsmc + "派出所");
			sjhmTv.setText(user.accountName);
			// A code outside 1 to 4 leaves the type label at its layout text.
			switch (user.getUserType()) {
			case 1:
				yhlxTv.setText("一般用户");
				break;
			case 2:
				yhlxTv.setText("社区民警");
				break;
			case 3:
				yhlxTv.setText("派出所民警");
				break;
			case 4:
				yhlxTv.setText("分局民警");
				break;

			default:
				break;
			}
			
			// Row visibility is keyed on the yhlx string, not on getUserType(). yhlx must not be
			// null here. Any value other than UserTypePolice or UserTypeNormal leaves every row at its layout default.
			if (user.yhlx.equals(CommonConst.UserTypeNormal))
			{				
				// Normal users see their followed committee, followed station, nc and address
				// rows, while the police-number row is hidden.
				gzjwhTv.setText(user.gzjwhmc);
				gzpcsTv.setText(user.gzpcsmc);
				ncTv.setText(user.nc);
				jzdzTv.setText(user.jzdz);
				
				gzjwhLl.setVisibility(View.VISIBLE);
				gzpcsLl.setVisibility(View.VISIBLE);
				ncLl.setVisibility(View.VISIBLE);
				jzdzLl.setVisibility(View.VISIBLE);
				jhLl.setVisibility(View.GONE);
			}else if(user.yhlx.equals(CommonConst.UserTypePolice))
			{			
				// Police users see only the police-number row among these optional rows.
				jhTv.setText(user.jh);
				
				gzjwhLl.setVisibility(View.GONE);
				gzpcsLl.setVisibility(View.GONE);
				ncLl.setVisibility(View.GONE);
				jzdzLl.setVisibility(View.GONE);
				jhLl.setVisibility(View.VISIBLE);
			}
		}
	}
}
