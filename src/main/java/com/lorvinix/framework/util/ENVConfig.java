package com.lorvinix.framework.util;

import android.content.SharedPreferences;

/**
 * 运行环境配置
 */
public class ENVConfig {

    /**
     * 应用的配置存储, 由应用启动时设置
     */
    public static SharedPreferences sp;

    /**
     * 打开后请求不走网络, 由 MockHandler 从 assets/mock 中取数据
     */
    public static boolean mockState = false;
}
