/*
 * Prepares the screen for choosing a community and binds the chosen one to the user. processData
 * flattens a list of Pcs into three parallel lists kept in the same order, plus a deduplicated
 * list of name prefixes. The caller then sets pcs and jwh and calls bindJWH. When that bind
 * succeeds, requestSuccess writes the chosen community into the user held by UserCenter.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Jwh;
import com.cymeno.policeaffair.service.models.Pcs;
import com.cymeno.policeaffair.service.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择社区
 */
public class ChooseCommitteeViewModel extends ViewModel {
	public final static String FIELD_NAME_BIND_JWH = "bindJWHResult";
	/**
	 * Index i here, in datasource and in pcsList all describe the same Pcs.
	 */
	public ArrayList<String> pcsmcList;// 派出所名称列表
	public ArrayList<ArrayList<Jwh>> datasource;// 社区数据列表
	public ArrayList<Pcs> pcsList;// 派出所列表
	public ArrayList<String> firstLetterList;// 名称前两字列表
	public Jwh jwh;// 要绑定的Jwh
	public Pcs pcs;// 要绑定的pcs

	public ChooseCommitteeViewModel() {
		pcsmcList = new ArrayList<String>();
		datasource = new ArrayList<ArrayList<Jwh>>();
		pcsList = new ArrayList<Pcs>();
		firstLetterList = new ArrayList<String>();
	}

	/**
	 * Appends without clearing, so a second call adds every entry again; a null or empty list
	 * changes nothing.
	 */
	public void processData(List<Pcs> list) {
		if (list != null && list.size() > 0) {
			for (Pcs p : list) {
				this.pcsmcList.add(p.pcsmc);
				this.datasource.add(p.jwhList);
				this.pcsList.add(p);
			}
			this.getFirstLetterList();
		}
	}

	/**
	 * Keeps the first two characters of each name once, in first-seen order: the names "ABX",
	 * "ABY" and "CDZ" give "AB" and "CD". A name shorter than two characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public void getFirstLetterList() {
		for (String string : pcsmcList) {
			if (!this.firstLetterList.contains(string.substring(0, 2))) {
				this.firstLetterList.add(string.substring(0, 2));
			}
		}
	}

	public ServiceFuture bindJWH() {
		String sfnw;
		// sfnw is "1" when the user has no jwhdm yet, meaning null or empty, and "0" otherwise.
		if (UserCenter.instance().getUser().jwhdm == null
				|| UserCenter.instance().getUser().jwhdm.length() == 0) {
			sfnw = "1";
		} else {
			sfnw = "0";
		}

		// pcs and jwh must both be set before this call.
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().bindJwh(
				pcs.pcsbm, jwh.abbr, sfnw, pcs.pcsmc, jwh.jwhdm);
		sf.addServiceListener(FIELD_NAME_BIND_JWH, this);
		return sf;
	}

	@Override
	public void requestSuccess(String fieldName) {
		if (FIELD_NAME_BIND_JWH.equals(fieldName)) {
			// The user is stored before super.requestSuccess runs, so whatever that call triggers
			// already sees the new community.
			User u = UserCenter.instance().getUser();
			u.gzjwhmc = jwh.abbr;
			u.gzjwhdm = jwh.jwhdm;
			u.gzpcsmc = pcs.pcsmc;
			u.sqmjList = jwh.sqmjList;
			UserCenter.instance().setUser(u);
		}
		super.requestSuccess(fieldName);
	}

}
