/*
 * Holds the names and derived paths of the hybrid web content. The constructor places the web app
 * folder, the cache folder and the database file directly under the given root. For example, root
 * "/data/x" on a platform using "/" gives "/data/x/webapp", "/data/x/cache" and
 * "/data/x/hybrid.sqlite".
 */
package com.lorvinix.framework.hybrid;

import java.io.File;

/**
 * Hybrid配置类
 * 
 */
public class HybridConfig {
	/**
	 * mvvm 所有的文件存在的目录
	 */
	public static final String hybridDir = "hybrid";
	/**
	 * 数据库文件
	 */
	public static final String hybridSQL = "hybrid.sqlite";

	/**
	 * 这个是html目录
	 */
	public static final String webDir = "webapp";
	/**
	 * webview的缓存目录
	 */
	public static final String webCacheDir = "cache";

	/**
	 * zip包的后缀
	 */
	public static final String zip = ".zip";

	/**
	 * 请求版本更新使用的接口
	 */
	public final String versionUrl;

	/**
	 * h5的目录
	 */
	public final String webappPath;

	/**
	 * cache的目录
	 */
	public final String cachePath;
	/**
	 * 这个数据库版本的文件目录
	 */
	public final String hybridSQLPath;

	public static final String _update = "_update";

	public static final String _temp = "_temp";

	/**
	 * The paths are plain string concatenation; a root ending in a separator gets a doubled
	 * separator.
	 */
	public HybridConfig(String rootPath, String versionUrl) {
		webappPath = rootPath + File.separator + webDir;
		cachePath = rootPath + File.separator + webCacheDir;
		hybridSQLPath = rootPath + File.separator + HybridConfig.hybridSQL;
		this.versionUrl = versionUrl;
	}

}
