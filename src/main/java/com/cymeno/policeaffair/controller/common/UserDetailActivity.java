/*
 * Shows another user's profile, fetched by the phone number passed in the "sjhm" extra. onCreate
 * reads the extras, starts the "author" request, looks up the views and hides every optional row.
 * refreshData then fills and reveals rows depending on who is viewing. A viewer whose own type is
 * police sees the full record. Otherwise the "sfnm" extra decides: "0" gives a public view shaped
 * by the viewed user's type, and any other value shows only an anonymous name.
 */
package com.cymeno.policeaffair.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.viewmodel.UserDetailViewModel;
import com.cymeno.policeaffair.service.models.Author;
import com.cymeno.policeaffair.service.models.User;

/**
 * 用户详情界面
 */
public class UserDetailActivity extends BaseFragmentActivity{
	
	/**
	 * Typed baseViewModel; its author field holds the fetched record that refreshData reads.
	 */
	private UserDetailViewModel viewModel;
	// 详情
	private TextView xmTv,jwhTv,pcsTv,sjhmTv,gzjwhTv,gzpcsTv,ncTv,jzdzTv,yhlxTv;
	private TextView jhTv,jwsdzTv,jwsdhTv,dz,dh;
	private LinearLayout sjhmLl,gzjwhLl,gzpcsLl,ncLl,jzdzLl,yhlxLl;
	private LinearLayout jhLl,jwsdzLl,jwsdhLl;
	/**
	 * sjhm is both the lookup key for the request and the number shown to police viewers.
	 */
	private String sjhm;
	private String sfnm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		initData();
		// loadData runs before initView, so the TextView fields would still be null if refreshData
		// were delivered before initView ran.
		loadData();
		initView();
		setView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		this.viewModel = (UserDetailViewModel) this.baseViewModel;
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent.hasExtra("sjhm")){
			sjhm = intent.getStringExtra("sjhm");
		}
		if(intent.hasExtra("sfnm")){
			sfnm = intent.getStringExtra("sfnm");
		}
	}
	
	private void loadData(){
		// Without a number, no request is made and no progress is shown, so every optional row
		// stays hidden.
		if(!TextUtils.isEmpty(sjhm)){
			showProgress();
			// This key must match the "author" name that refreshData checks.
			final String futureId = "author";
			this.addFutureToMap(futureId, this.viewModel.getUserDetail(sjhm));
		}
	}
	
	private void initView(){
		xmTv = (TextView) findViewById(R.id.tv_xm);
		jwhTv = (TextView) findViewById(R.id.tv_jwh);
		pcsTv = (TextView) findViewById(R.id.tv_pcs);
		sjhmTv = (TextView) findViewById(R.id.tv_sjhm);
		gzjwhTv = (TextView) findViewById(R.id.tv_gzjwh);
		gzpcsTv = (TextView) findViewById(R.id.tv_gzpcs);
		ncTv = (TextView) findViewById(R.id.tv_nc);
		jzdzTv = (TextView) findViewById(R.id.tv_jzdz);
		jhTv = (TextView) findViewById(R.id.tv_jh);
		jwsdzTv = (TextView) findViewById(R.id.tv_jwsdz);
		jwsdhTv = (TextView) findViewById(R.id.tv_jwsdh);
		yhlxTv = (TextView) findViewById(R.id.tv_yhlx);
		dz = (TextView) findViewById(R.id.dz);
		dh = (TextView) findViewById(R.id.dh);
		
		sjhmLl = (LinearLayout) findViewById(R.id.ll_sjhm);
		gzjwhLl = (LinearLayout) findViewById(R.id.ll_gzjwh);
		gzpcsLl = (LinearLayout) findViewById(R.id.ll_gzpcs);
		ncLl = (LinearLayout) findViewById(R.id.ll_nc);
		jzdzLl = (LinearLayout) findViewById(R.id.ll_jzdz);
		jhLl = (LinearLayout) findViewById(R.id.ll_jh);
		jwsdzLl = (LinearLayout) findViewById(R.id.ll_jwsdz);
		jwsdhLl = (LinearLayout) findViewById(R.id.ll_jwsdh);
		yhlxLl = (LinearLayout) findViewById(R.id.ll_yhlx);
	}
	
	/**
	 * Every optional row starts hidden, and refreshData reveals only the rows it fills.
	 */
	private void setView(){
		jwhTv.setVisibility(View.GONE);
		pcsTv.setVisibility(View.GONE);
		sjhmLl.setVisibility(View.GONE);
		gzjwhLl.setVisibility(View.GONE);
		gzpcsLl.setVisibility(View.GONE);
		ncLl.setVisibility(View.GONE);
		jzdzLl.setVisibility(View.GONE);
		jhLl.setVisibility(View.GONE);
		jwsdzLl.setVisibility(View.GONE);
		jwsdhLl.setVisibility(View.GONE);
		yhlxLl.setVisibility(View.GONE);
	}
	
	@Override
	public void refreshData(String fieldName) {
		super.refreshData(fieldName);
		// Progress is dismissed for any field name, not only "author".
		dismissProgress();
		// 用户详情
		if(fieldName.equals("author")){
			User mUser = UserCenter.instance().getUser();
			final Author author = this.viewModel.author;
			// The police-viewer branch shows name, committee, station, phone and type label.
			if(mUser.yhlx.equals(CommonConst.UserTypePolice)){
				xmTv.setText(author.xm);
				jwhTv.setText(author.jwhmc);
				// For type 4, the station name is shown as is; other types get the 派出所 suffix,
				// e.g. pcsmc "X" becomes "X派出所".
				if(author.getUserType() ==  4){
					pcsTv.setText(author.pcsmc);
				}else{
					pcsTv.setText(author.pcsmc + "派出所");
				}
				sjhmTv.setText(sjhm);
				// Types 1 to 4 map to a label; any other value leaves yhlxTv with its layout text.
				switch (author.getUserType()) {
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
				jwhTv.setVisibility(View.VISIBLE);
				pcsTv.setVisibility(View.VISIBLE);
				sjhmLl.setVisibility(View.VISIBLE);
				yhlxLl.setVisibility(View.VISIBLE);
				// Types 2 to 4 show the badge number jh. Any other type, including unknown values,
				// falls to the ordinary-user rows of work committee, work station, nickname and
				// residence.
				if(author.getUserType() ==  4){ // 分局民警
					jhTv.setText(author.jh);
					jhLl.setVisibility(View.VISIBLE);
				}else if(author.getUserType() ==  3){ // 派出所民警
					jhTv.setText(author.jh);
					jhLl.setVisibility(View.VISIBLE);
				}else if(author.getUserType() ==  2){ // 社区民警
					jhTv.setText(author.jh);
					jhLl.setVisibility(View.VISIBLE);
				}else{ // 一般用户
					gzjwhTv.setText(author.gzjwhmc);
					gzpcsTv.setText(author.gzpcsmc);
					ncTv.setText(author.nc);
					jzdzTv.setText(author.jzdz);
					gzjwhLl.setVisibility(View.VISIBLE);
					gzpcsLl.setVisibility(View.VISIBLE);
					ncLl.setVisibility(View.VISIBLE);
					jzdzLl.setVisibility(View.VISIBLE);
				}
			}else if(sfnm.equals("0")){
				switch (author.getUserType()) {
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
				yhlxLl.setVisibility(View.VISIBLE);
				// Types 4 and 3 replace the name with the office name and relabel the address and
				// phone captions. Type 2 shows the officer together with the office contact
				// details. Ordinary users get nickname and work places but not residence.
				if(author.getUserType() ==  4){ // 分局民警
					xmTv.setText("嘉定分局");
					dz.setText("分局地址：");
					dh.setText("分局电话：");
					jwsdzTv.setText(author.jwsdz);
					jwsdhTv.setText(author.jwsdh);
					jwsdzLl.setVisibility(View.VISIBLE);
					jwsdhLl.setVisibility(View.VISIBLE);
				}else if(author.getUserType() ==  3){ // 派出所民警
					xmTv.setText(author.pcsmc + "派出所");
					dz.setText("派出所地址：");
					dh.setText("派出所电话：");
					jwsdzTv.setText(author.jwsdz);
					jwsdhTv.setText(author.jwsdh);
					jwsdzLl.setVisibility(View.VISIBLE);
					jwsdhLl.setVisibility(View.VISIBLE);
				}else if(author.getUserType() ==  2){ // 社区民警
					xmTv.setText(author.xm);
					jwhTv.setText(author.jwhmc);
					pcsTv.setText(author.pcsmc + "派出所");
					dz.setText("警务室地址：");
					dh.setText("警务室电话：");
					jwsdzTv.setText(author.jwsdz);
					jwsdhTv.setText(author.jwsdh);
					jwhTv.setVisibility(View.VISIBLE);
					pcsTv.setVisibility(View.VISIBLE);
					jwsdzLl.setVisibility(View.VISIBLE);
					jwsdhLl.setVisibility(View.VISIBLE);
				}else{ // 一般用户
					xmTv.setText(author.xm);
					gzjwhTv.setText(author.gzjwhmc);
					gzpcsTv.setText(author.gzpcsmc);
					ncTv.setText(author.nc);
					gzjwhLl.setVisibility(View.VISIBLE);
					gzpcsLl.setVisibility(View.VISIBLE);
					ncLl.setVisibility(View.VISIBLE);
				}
			}else{
				// In any other case, only the name row changes, to 匿名, and all rows hidden in
				// setView stay hidden.
				xmTv.setText("匿名");
			}
		}
	}
	
	@Override
	public void alertMessage(String futureName, int status, String msg) {
		super.alertMessage(futureName, status, msg);
		// Any failure hides the progress that loadData showed.
		dismissProgress();
	}
	
}
