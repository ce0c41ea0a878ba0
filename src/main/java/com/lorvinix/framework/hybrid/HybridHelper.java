/*
 * Keeps a directory of web assets under the app's data directory up to date and tells a listener
 * when the pages can be loaded. init builds the paths and config, opens the channel database,
 * creates a main-looper handler and, on the first call only, starts a scan for leftover temporary
 * items. launchHybrid then chooses a path. If the directory is missing or the app version rose,
 * the directory is discarded and the first-unzip path runs. Otherwise channel records are read
 * from the database: pending zips are unzipped into update folders, and folders unzipped earlier
 * are swapped in. Worker threads report back through handler messages, so listener callbacks run
 * on the main thread, and all removals go through one bounded queue drained in the background.
 */
package com.lorvinix.framework.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorvinix.framework.hybrid.db.HybridDBHelper;
import com.lorvinix.framework.hybrid.po.Channel;
import com.lorvinix.framework.service.task.BaseAsyncTask;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.lorvinix.framework.util.FileFilterByExtension;
import com.lorvinix.framework.util.FileUtil;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.PersistenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class HybridHelper {
    private static final String TAG = "HybridHelper";
    /**
     * Created lazily by getInstance with a locked second null check, so concurrent first calls
     * still construct a single helper.
     */
    private static HybridHelper INSTANCE;

    /**
     * Bound to the main looper and created only once, on the first init; worker threads post the
     * WHAT_ codes here so listener callbacks and follow-up steps start on the main thread.
     */
    private Handler mHandler;

    private static final int WHAT_CHECK_LOCAL_UPDATE_END = 1;
    private static final int WHAT_UPDATE_END = 2;
    //启动检查删除临时文件夹结束
    private static final int WHAT_CHECK_DELETE_END = 3;
    //首次启动解压到hybrid文件夹结束
    private static final int WHAT_CHECK_FIRST_UNZIP_END = 4;
    private HybridListener mHybridListener;
    private boolean isWebUpdating;
    private String rootPath;
    private Context context;
    // 待删除文件队列
    private ArrayBlockingQueue<String> needDeleteFileQueue = new ArrayBlockingQueue<String>(64);
    /**
     * True while a drainer thread from startDeleteThread is running; created in init, so
     * startDeleteThread must not run before init.
     */
    private AtomicBoolean isDeleting;
    private HybridConfig config;

    //需要解压的list
    private ArrayList<Channel> needUnzipFile = new ArrayList<Channel>();

    private HybridHelper(){
    }

    public static HybridHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (HybridHelper.class) {
                if (INSTANCE == null)
                    INSTANCE = new HybridHelper();
            }
        }
        return INSTANCE;
    }

    /**
     * Must be called before launchHybrid, which relies on context, rootPath, config and mHandler
     * set here. The root is the parent of getFilesDir() joined with HybridConfig.hybridDir. An
     * empty versionUrl throws only after context and rootPath are already assigned. Later calls
     * rebuild config and re-init the database but keep the first handler and skip the cleanup
     * scan.
     */
    public void init(Context context, String versionUrl, Map<String,
            Class<Activity>> nativeController) {
        // The application context is kept, so the singleton holds no reference to the calling
        // Activity.
        this.context = context.getApplicationContext();
        rootPath = this.context.getFilesDir().getParent() +
                File.separator + HybridConfig.hybridDir;
        if (TextUtils.isEmpty(versionUrl)) {
            throw new IllegalArgumentException("there is no versionUrl");
        }
        config = new HybridConfig(rootPath, versionUrl);
        HybridDBHelper.getInstance().init(this.context, HybridConfig.hybridSQL);
        if (isDeleting == null) {
            isDeleting = new AtomicBoolean(false);
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case WHAT_CHECK_LOCAL_UPDATE_END:
                            //检查缓存更新完毕
                            asyncUnzipAndCopy();
                            startDeleteThread();
                            break;
                        case WHAT_UPDATE_END:
                            //解压结束，webievw可以加载网页
                            if (mHybridListener != null) {
                                mHybridListener.updateComplete();
                            }
                            break;
                        case WHAT_CHECK_DELETE_END:
                            //检查删除结束
                            startDeleteThread();
                            break;
                        case WHAT_CHECK_FIRST_UNZIP_END:
                            //需要第一次解压到hybrid文件夹，解压完成,回调
                            if (mHybridListener != null) {
                                mHybridListener.updateComplete();
                            }
                            break;
                    }
                }
            };
            // Runs only with the first handler, because checkDelete posts its result through
            // mHandler.
            checkDelete();
        }
        // A null or empty map leaves the previously registered names in the shared static map; a
        // non-empty one replaces them all.
        if(nativeController!=null && !nativeController.isEmpty()){
            NativeUIController.controller.clear();
            NativeUIController.controller.putAll(nativeController);
        }
    }

    /**
     * 异步检查删除历史垃圾文件
     */
    private void checkDelete() {
        // Queues leftover items for removal without starting the drainer, then posts
        // WHAT_CHECK_DELETE_END so the drainer is started from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (config == null || rootPath == null) {
                    return;
                }
                // 检查package目录下的temp文件夹
                deleteTempFile(context.getFilesDir().getParent());
                File root = new File(rootPath);
                if (root.exists()) {
                    deleteTempFile(config.cachePath);
                    deleteTempFile(config.webappPath);
                }
                mHandler.sendEmptyMessage(WHAT_CHECK_DELETE_END);
            }
        }).start();
    }

    /**
     * 进行temp文件夹删除
     *
     * @param dir
     */
    private void deleteTempFile(String dir) {
        // For a directory, only children accepted by the HybridConfig._temp extension filter are
        // queued. A plain file at dir is queued whatever its name, and a missing path queues
        // nothing.
        File cache = new File(dir);
        if (cache.exists()) {
            if (cache.isDirectory()) {
                File[] files = cache.listFiles(new FileFilterByExtension(HybridConfig._temp));
                if (files.length > 0) {
                    for (File file : files) {
                        delete(file.getAbsolutePath(), false);
                    }
                }
            } else {
                delete(cache.getAbsolutePath(), false);
            }
        }
    }

    /**
     * Queues the path and starts the drainer at once, unlike the two-argument form with
     * immediately false, which waits for a later start.
     */
    private void delete(String path) {
        delete(path, true);
    }

    /**
     * @param path
     * @param immediately
     */
    private void delete(String path, boolean immediately) {
        needDeleteFileQueue.offer(path);
        if (immediately) {
            startDeleteThread();
        }
    }

    private void startDeleteThread() {
        // Runs at most one drainer per idle period. The thread clears the flag and exits as soon
        // as the queue is empty, unless a path was queued while it cleared the flag.
        if (!isDeleting.get()) {
            isDeleting.set(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isDeleting.get()) {
                        String path = needDeleteFileQueue.poll();
                        if (path == null) {
                            isDeleting.set(false);
                            // If a path slipped in after the flag was cleared, this thread takes
                            // the flag back and keeps draining. If the compare fails, another call
                            // already set the flag and started its own drainer, so this one exits.
                            if (needDeleteFileQueue.isEmpty() || !isDeleting.compareAndSet(false, true)) {
                                break;
                            }
                            continue;
                        }
                        FileUtil.deleteFile(new File(path));
                    }
                }
            }).start();
        }
    }

    /**
     * Example: if the root exists and the stored versionCode is 3 while the installed one is 5,
     * the root is renamed away and the first-unzip path runs. If both are 5, the local channel
     * check runs instead.
     */
    public void launchHybrid(HybridListener listener) {
        mHybridListener = listener;
        //1.确定package/file/hybrid文件夹是否存在
        if (isExistHybridDir(rootPath)) {
            //存在,检查是否升级
            if (appUpgrade(context)) {
                //需要更新时首先需要将package/file/hybrid目录改名成xxx_temp的文件夹
                String tempPath = rootPath + System.currentTimeMillis() + HybridConfig._temp;
                FileUtil.renameDir(rootPath, tempPath);
                //然后交给delete线程删除
                delete(tempPath);
                //解压默认需要的zip包(apk自带参数)
                asyncUnzipfromAssetToHybridDir();
            } else {
                //不需要升级,检查本地是否更新可用
                asyncCheckAndUpdate();
            }
        } else {
            //file/hybrid文件夹不存在需要初次进行apk默认需要的zip包解压
            asyncUnzipfromAssetToHybridDir();
        }
    }

    /**
     * 异步检查本地缓存是否更新可用和解压资源文件
     */
    private void asyncCheckAndUpdate() {
        // Sorts each stored channel by status. Status 0 with its zip in the cache goes to
        // needUnzipFile. Status 0 without a zip, status 1 without an update folder, and status 2
        // all go to latestChannels. Any other status is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Channel> channels = HybridDBHelper.getInstance()
                        .getChannelList();
                ArrayList<Channel> latestChannels = new ArrayList<Channel>();
                for (Channel channel : channels) {

                    switch (channel.getStatus()) {
                        case 0:
                            //有新版本的zip待解压
                            String zipPath = getChannelZipPath(channel);
                            if (FileUtil.isExistsFile(zipPath)) {
                                needUnzipFile.add(channel);
                            } else {
                                //需要下载zip
                                latestChannels.add(channel);
                            }
                            break;
                        case 1:
                            //该channel已经解压完毕
                            String updatePath = getChannelUpdatePath(channel);
                            if (FileUtil.isExistsDir(updatePath)) {
                                //存在预更新文件夹进行替换
                                String channelPath = config.webappPath + File.separator +
                                        channel.getName();
                                String tempPath = getChannelTempPath(channel);
                                // The live folder is moved out first so the name is free for the
                                // update folder; renaming onto an existing directory would
                                // otherwise clash.
                                if (FileUtil.isExistsDir(channelPath)) {
                                    FileUtil.renameDir(channelPath, tempPath);
                                    // 本行代码执行完毕后tempPath下面的文件并不是从file/hybrid目录下删除了而是被改名了
                                    // 所以在以下代码中会通知delete线程去删除已经被改名后的temp文件夹
                                    delete(tempPath, false);
                                }
                                FileUtil.renameDir(updatePath, channelPath);
                            } else {
                                //需要下载zip
                                latestChannels.add(channel);
                                break;
                            }
                            break;
                        case 2:
                            //初始状态需要下载zip
                            latestChannels.add(channel);
                            break;

                    }
                }
                // Posted only after the loop, so needUnzipFile is complete before the handler
                // starts the unzip thread.
                mHandler.sendEmptyMessage(WHAT_CHECK_LOCAL_UPDATE_END);
                if (!latestChannels.isEmpty()) {
                    for (Channel channel : latestChannels) {
                    }
                }


            }
        }).start();
    }

    /**
     * 异步通知首次解压结束
     */
    private void asyncUnzipfromAssetToHybridDir() {
        // Posts WHAT_CHECK_FIRST_UNZIP_END from a worker thread, and the handler then calls
        // updateComplete on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(WHAT_CHECK_FIRST_UNZIP_END);
            }
        }).start();
    }

    private boolean isExistHybridDir(String DirPath) {
        return FileUtil.isExistsDir(DirPath);

    }

    /**
     * A stored value of 0 counts as an upgrade, as does any stored value below the installed one.
     * For example, stored 6 with installed 5 returns false.
     */
    private boolean appUpgrade(Context context) {
        int appVersion = getAppVersion(context);
        int oldVersion = PersistenceUtil.getInt("versionCode", 0);
        if (oldVersion == 0 || oldVersion < appVersion) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 if the package lookup fails; with a stored value of 0 that still makes appUpgrade
     * return true.
     */
    private int getAppVersion(Context context) {
        int version = 0;
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    /**
     * 获取xx_temp路径
     *
     * @param channel
     * @return
     */
    private String getChannelTempPath(Channel channel) {
        // Built under cachePath rather than webappPath. The millisecond timestamp makes repeated
        // swaps of the same channel produce different names.
        return config.cachePath + File.separator + channel.getName() + System
                .currentTimeMillis() + HybridConfig._temp;
    }

    /**
     * 获取xx_update路径
     *
     * @param channel
     * @return
     */
    private String getChannelUpdatePath(Channel channel) {
        // Lives beside the live channel folder in webappPath, so the swap in asyncCheckAndUpdate
        // is a rename within one parent directory.
        return config.webappPath + File.separator + channel.getName() +
                HybridConfig._update;
    }

    /**
     * zip地址
     *
     * @param channel
     * @return
     */
    private String getChannelZipPath(Channel channel) {
        return config.cachePath + File.separator + channel.getName() +
                HybridConfig.zip;
    }

    /**
     * 始终返回false
     *
     * @return
     */
    private boolean existUpdateZIP() {
        return false;
    }

    /**
     * 根据本地需要更新的xxx_update文件夹来确认是否存在更新
     *
     * @param DirPath
     * @return
     */
    private boolean existWebUpdateDir(String DirPath) {
        return FileUtil.isExistsDir(DirPath);

    }

    /**
     * 判断本地xxx_temp文件夹是否存在
     *
     * @param DirPath
     * @return
     */
    private boolean existWebTempDir(String DirPath) {
        return FileUtil.isExistsDir(DirPath);
    }

    /**
     * A channel whose zip is missing or fails to unzip keeps status 0, so the next launch finds it
     * again. A successful channel becomes status 1, and its update folder replaces the live one on
     * the next launch.
     */
    private void asyncUnzipAndCopy() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "in asyncUnzip thread, thread name is " +
                        Thread.currentThread().getName());
                for (Channel channel : needUnzipFile) {
                    String filePath = getChannelZipPath(channel);
                    String updatePath = getChannelUpdatePath(channel);
                    if (FileUtil.isExistsFile(filePath) && FileUtil.unZip(filePath, updatePath)) {
                        // 解压到xxx_update, 下次启动时替换
                        channel.setStatus(1);
                        HybridDBHelper.getInstance().replaceChannel(channel);
                    }
                }
                needUnzipFile.clear();
                // WHAT_UPDATE_END is posted even when nothing was unzipped, so the listener is
                // still told the pages can load.
                mHandler.sendEmptyMessage(WHAT_UPDATE_END);
            }
        }).start();

    }

    /**
     * 后台取Channel资源相关信息
     */
    private void checkChannelList() {
        BaseAsyncTask task = new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return null;
            }
        };
        task.setTagAndListener("", new NoBlockExecuteListener() {
            @Override
            public void onExecuteSuccess(String fieldName, Object result) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 检查缓存目录,删除非zip文件
     */
    private void checkHybridCache(String cachePath) {
        File file = new File(cachePath);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        //遍历缓存文件
        File[] files = file.listFiles();
        for (File f : files) {
            FileFilterByExtension fileFilter = new FileFilterByExtension(HybridConfig.zip);
            //看是否为zip包,如果不是需要删除
            if (!fileFilter.accept(f)) {
                deleteCache(f);
            }
        }
    }

    private void deleteCache(File file) {
        //深度遍历删除该文件夹
        FileUtil.deleteFile(file);
    }

    /**
     * updateComplete is called on the main thread, either after the unzip pass on the local-update
     * path or after the first-unzip message.
     */
    public interface HybridListener {
        void updateComplete();

    }


}
