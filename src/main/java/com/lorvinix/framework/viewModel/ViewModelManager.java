/*
 * Holds one shared static map from string keys to string values.
 */
package com.lorvinix.framework.viewModel;

import android.annotation.SuppressLint;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ViewModelManager {
    public static HashMap<String, String> viewModelPlist = new HashMap<>();

}
