package com.cymeno.policeaffair.base;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvinix.framework.util.PersistenceUtil;
import com.cymeno.policeaffair.service.models.Environment;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Loads the server environments: the one saved under "env_config" once chosen, else the settings
 * file shipped in assets. ENVConfig.sp must be set first.
 */
public class EnvConfigLoader {

    public static final String KEY_ENV_CONFIG = "env_config";
    public static final String ASSET_ENV_CONFIG = "env_config.json";

    public static Environment init(Context context) {
        Environment saved = PersistenceUtil.getObjectFromSharePreferences(KEY_ENV_CONFIG, Environment.class);
        if (saved != null) {
            return saved;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET_ENV_CONFIG), "UTF-8")) {
            return new Gson().fromJson(reader, Environment.class);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty environment makes every getCurr...URL() throw NoSuchFieldException.
            return new Environment();
        }
    }
}
