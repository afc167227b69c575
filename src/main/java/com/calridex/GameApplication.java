/*
 * Application base that starts the SDK in two phases. attachBaseContext loads config, registers
 * the global receiver and sets up error collection before attaching the base context. onCreate
 * then resolves the channel adapter factory, runs its application init, initializes and notifies
 * plugins, calls the parent onCreate, loads an optional native library and starts the network
 * connection.
 */
package com.calridex;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.calridex.apiadapter.IAdapterFactory;
import com.calridex.apiadapter.xiaomi.ChannelApplication;
import com.calridex.ex.ExCollector;
import com.calridex.net.Connect;
import com.calridex.plugin.PluginManager;
import com.calridex.plugin.PluginNode;
import com.calridex.plugin.PluginStatus;
import com.calridex.utility.AppConfig;
import com.calridex.utility.AdapterFactoryProvider;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 游戏接入quick sdk的Application父类
 */
public class GameApplication extends ChannelApplication {

    private IAdapterFactory adapterFactory = null;

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("BaseLib", "QuickSdkApplication attachBaseContext");
        //加载配置
        AppConfig.getInstance().init(base);
        //监听系统广播
        Sdk.getInstance().registerGlobalReceiver(base);
        //采集
        ExCollector.init(base);
        super.attachBaseContext(base);
        // MultiDex is installed after super.attachBaseContext because it needs the attached
        // context; a failure is logged and startup continues.
        try {
            MultiDex.install(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("BaseLib", "QuickSdkApplication attachBaseContext");
        }
    }

    @Override
    public void onCreate() {
        Log.d("BaseLib", "QuickSdkApplication onCreate");
        //加载渠道
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
        //初始化
        adapterFactory.adtActivity().onApplicationInit(this);
        PluginManager.getInstance().init(this);
        // Plugins are notified before super.onCreate, so they run ahead of the parent's own
        // onCreate.
        PluginManager.getInstance().callPluginListener(PluginNode.ONAPPLICATION_ONCREATE, this, PluginStatus.ONAPPLICATION_ONCREATE);
        super.onCreate();
        loadLib();
        Connect.getInstance().start();

    }

    public void loadLib(){
        // The native library is loaded only when its .so file is present in the app's native
        // library directory, so builds without it start without an UnsatisfiedLinkError.
        if (new File(getApplicationInfo().nativeLibraryDir+File.separator + "libqkcheck.so").exists())
            System.loadLibrary("qkcheck");
    }

    private static String getCurrentProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Returns null when the process list is unavailable, when no entry has this pid and a
            // name, or when the lookup throws.
            if (processes == null) {
                return null;
            }
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == android.os.Process.myPid() && info.processName != null) {
                    return info.processName;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
