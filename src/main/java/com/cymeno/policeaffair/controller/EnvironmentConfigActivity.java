/*
 * Builds two lists in one pass over AppConfig.env.environments: the names and the row texts, in
 * the same order. A row tap maps its position back to a name and hands it to switchEnvironment,
 * which changes the shared AppConfig.env before the service mediator is reconfigured.
 */
package com.cymeno.policeaffair.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorvinix.framework.util.PersistenceUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.EnvConfigLoader;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Environment;
import com.cymeno.policeaffair.util.AppConfig;

import common.widget.TopTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 环境配置: lists the environments of the settings file with the current one checked. A choice is
 * stored under "env_config", reloaded into AppConfig and handed to the service mediator, so the
 * next request goes to that server.
 */
public class EnvironmentConfigActivity extends BaseFragmentActivity {

    /**
     * Environment names in the same order as the adapter rows, so a clicked position maps straight
     * back to its name.
     */
    private ArrayList<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment_config);

        TopTitleBar topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setTitle("环境配置");

        Environment env = AppConfig.getInstance().env;
        ArrayList<String> rows = new ArrayList<String>();
        for (Map.Entry<String, HashMap<String, String>> entry : env.environments.entrySet()) {
            names.add(entry.getKey());
            // Each row is the name over its serverURL. An entry without that key shows the text
            // null, which comes from string concatenation.
            rows.add(entry.getKey() + "\n" + entry.getValue().get("serverURL"));
        }

        final ListView listView = (ListView) findViewById(R.id.lv_environment);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, rows));
        // The check follows env.curr's place in names. The single-choice row layout then moves the
        // check on each tap without further code.
        listView.setItemChecked(names.indexOf(env.curr), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchEnvironment(names.get(position));
            }
        });
    }

    /**
     * Sets curr on the live object and saves the whole set as JSON under KEY_ENV_CONFIG. It then
     * reloads through EnvConfigLoader.init, which prefers the stored copy over the asset file.
     * configAddress runs last, so the mediator is set up only once the new environment is in
     * AppConfig. Tapping the entry that is already current runs the same steps.
     */
    private void switchEnvironment(String name) {
        Environment env = AppConfig.getInstance().env;
        env.curr = name;
        PersistenceUtil.saveString(EnvConfigLoader.KEY_ENV_CONFIG, new Gson().toJson(env));
        AppConfig.getInstance().env = EnvConfigLoader.init(this);
        PoliceAffairServiceMediator.sharedInstance().configAddress();
        ToastUtil.show(this, "已切换到" + name);
    }
}
