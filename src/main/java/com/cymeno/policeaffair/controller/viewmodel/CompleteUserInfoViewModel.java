/*
 * Submits the user's name, nickname, home address and chosen police station and community, then
 * copies the accepted values into the user held by UserCenter. selectedPcs and selectedJwh must be
 * set before updateUserInfo, which also saves the three strings so they are on hand when the reply
 * arrives.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Jwh;
import com.cymeno.policeaffair.service.models.Pcs;
import com.cymeno.policeaffair.service.models.User;

public class CompleteUserInfoViewModel extends ViewModel{
	public final static String FIELDNAME_UPDATE_USER_INFO = "isUpdated";
	
	public String xm;
	public String nc;
	public String jzdz;
	public Pcs selectedPcs;
	public Jwh selectedJwh;
	public String isUpdated;
	
	public ServiceFuture updateUserInfo(String xm, String nc,String jzdz){
		this.xm = xm;
		this.nc = nc;
		this.jzdz = jzdz;
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().updateUserInfo(selectedPcs.pcsbm, selectedJwh.jwhmc, selectedPcs.pcsmc, jzdz, selectedJwh.jwhdm, nc, xm);
		sf.addServiceListener(FIELDNAME_UPDATE_USER_INFO, this);
		return sf;
	}
	
	@Override
	public void requestSuccess(String fieldName) {
		// There is no fieldName check, so any success reported here updates the user; this class
		// registers only FIELDNAME_UPDATE_USER_INFO. super runs first, before the user is changed.
		super.requestSuccess(fieldName);
		
		//更新用户信息
		User u = UserCenter.instance().getUser();
		u.pcsbm = this.selectedPcs.pcsbm;
		u.pcsmc = this.selectedPcs.pcsmc;
		u.jwhdm = this.selectedJwh.jwhdm;
		u.jwhmc = this.selectedJwh.jwhmc;
		u.xm = this.xm;
		// The bound-community fields take the same choice, but with the short name abbr rather
		// than jwhmc.
		u.gzjwhmc = this.selectedJwh.abbr;
		u.gzjwhdm = this.selectedJwh.jwhdm;
		u.gzpcsmc = this.selectedPcs.pcsmc;
		
		UserCenter.instance().setUser(u);
	}
	
	
}
