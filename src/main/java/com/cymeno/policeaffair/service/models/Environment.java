/*
 * Holds named server environments, each a map from URL key to address, and the name curr of the
 * one in use. Each public getter reads one key of the current environment through getCurrURL,
 * which throws instead of returning null.
 */
package com.cymeno.policeaffair.service.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The server environments the app can talk to, and the name of the chosen one (curr).
 */
public class Environment implements Serializable {

	public String curr;
	/**
	 * LinkedHashMap keeps the environments in the order they were put in.
	 */
	public LinkedHashMap<String, HashMap<String, String>> environments;

	public String getCurrServerURL() throws NoSuchFieldException {
		return getCurrURL("serverURL");
	}

	public String getCurrSecurityURL() throws NoSuchFieldException {
		return getCurrURL("securityURL");
	}

	public String getCurrImageURL() throws NoSuchFieldException {
		return getCurrURL("imageURL");
	}

	public String getCurrMessageCollectorServerURL() throws NoSuchFieldException {
		return getCurrURL("messageCollectorServerURL");
	}

	private String getCurrURL(String key) throws NoSuchFieldException {
		// A null curr, a null map, or a name with no entry all leave urls null and end in the same
		// exception.
		HashMap<String, String> urls = (curr == null || environments == null) ? null : environments.get(curr);
		if (urls == null || urls.get(key) == null) {
			// The message joins the environment name and the key, e.g. "test.imageURL", or
			// "null.serverURL" when curr is null.
			throw new NoSuchFieldException(curr + "." + key);
		}
		return urls.get(key);
	}
}
