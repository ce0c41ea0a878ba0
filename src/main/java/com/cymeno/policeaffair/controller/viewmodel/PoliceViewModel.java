package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Jws;
import com.cymeno.policeaffair.service.models.Pcs;
import com.cymeno.policeaffair.service.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 警务地图: stations (pcs) and police rooms (jws), with their names for the quick search.
 */
public class PoliceViewModel extends ViewModel {

	public final static String FIELDNAME_DATA_DICS = "dataDics";
	public final static String FIELDNAME_ALL_JWS_LIST = "allJwsList";
	public final static String FIELDNAME_JWS_LIST = "jwsList";

	public List<Pcs> dataDics;
	public ArrayList<Pcs> pcsList;
	public ArrayList<String> pcsmcList = new ArrayList<String>();
	public ArrayList<Jws> allJwsList;
	public ArrayList<String> jwsmcList = new ArrayList<String>();
	public List<Jws> jwsList;
	public ArrayList<Jws> displayJwsList = new ArrayList<Jws>();
	public ArrayList<String> displayJwsmcList = new ArrayList<String>();

	/**
	 * The stations, with address, phone and position, when the application has none cached.
	 */
	public ServiceFuture dicList() {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().getChangeJwhList();
		sf.addServiceListener(FIELDNAME_DATA_DICS, this);
		return sf;
	}

	/**
	 * Every police room; no station code asks for all.
	 */
	public ServiceFuture getAllJwsList() {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().getJwsList(null);
		sf.addServiceListener(FIELDNAME_ALL_JWS_LIST, this);
		return sf;
	}

	/**
	 * The police rooms of station pcsdm, or all when pcsdm is null.
	 */
	public ServiceFuture getJwsList(String pcsdm) {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().getJwsList(pcsdm);
		sf.addServiceListener(FIELDNAME_JWS_LIST, this);
		return sf;
	}

	/**
	 * pcsmcList holds the names of pcsList, entry for entry.
	 */
	public void setPcsmcList() {
		pcsmcList.clear();
		for (Pcs pcs : pcsList) {
			pcsmcList.add(pcs.pcsmc);
		}
	}

	@Override
	public void requestSuccess(String fieldName) {
		if (FIELDNAME_DATA_DICS.equals(fieldName)) {
			pcsList = dataDics == null ? new ArrayList<Pcs>() : new ArrayList<Pcs>(dataDics);
			setPcsmcList();
		} else if (FIELDNAME_ALL_JWS_LIST.equals(fieldName)) {
			if (allJwsList == null) {
				allJwsList = new ArrayList<Jws>();
			}
			jwsmcList.clear();
			for (Jws jws : allJwsList) {
				jwsmcList.add(jws.mc);
			}
			setDisplayJwsList();
		}
		super.requestSuccess(fieldName);
	}

	/**
	 * A logged-in resident (user type 1) first sees the rooms of the station he follows; everyone
	 * else, or a resident whose station has none, sees all rooms.
	 */
	private void setDisplayJwsList() {
		displayJwsList = new ArrayList<Jws>();
		User user = UserCenter.instance().getUser();
		if (user != null && user.getUserType() == 1 && user.gzpcsmc != null) {
			for (Jws jws : allJwsList) {
				if (user.gzpcsmc.equals(jws.pcsmc)) {
					displayJwsList.add(jws);
				}
			}
		}
		if (displayJwsList.isEmpty()) {
			displayJwsList.addAll(allJwsList);
		}
		displayJwsmcList = new ArrayList<String>();
		for (Jws jws : displayJwsList) {
			displayJwsmcList.add(jws.mc);
		}
	}
}
