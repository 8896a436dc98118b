/*
 * Process-wide application object: it keeps one static instance, caches the app version at
 * start-up, and holds a registry of manager objects that are called through the listener
 * interfaces they implement. A manager gets onLoad as soon as it is added, onInitialized in
 * onCreate, onUnload then onClose in onTerminate, and onWipe on logout. onCreate runs the version
 * lookup, then the initialization listeners, then push registration, so only managers added before
 * that loop get onInitialized. Push is switched by enabling or disabling the PushReceiver
 * component together with HeartbeatService.
 */
package com.garneno.logistics.qsy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garneno.logistics.qsy.listener.OnCloseListener;
import com.garneno.logistics.qsy.listener.OnInitializedListener;
import com.garneno.logistics.qsy.listener.OnLoadListener;
import com.garneno.logistics.qsy.listener.OnUnloadListener;
import com.garneno.logistics.qsy.listener.OnWipeListener;
import com.garneno.logistics.qsy.manager.AccountManager;
import com.garneno.logistics.qsy.push.PushClient;
import com.garneno.logistics.qsy.receiver.PushReceiver;
import com.garneno.logistics.qsy.service.HeartbeatService;
import com.garneno.logistics.qsy.utils.UrlsType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用入口：全局实例、管理器注册、推送开关、退出登录
 */
public class QsyApplication extends Application {

    /**
     * Set in the constructor as well as in onCreate, so getInstance already returns this object
     * before onCreate runs.
     */
    private static QsyApplication instance;

    /**
     * 服务器类型，设置中未填写服务器地址时使用
     */
    public static UrlsType type = UrlsType.PREPARE;

    /**
     * Stays "" and mVersionCode stays "0" until onCreate reads the package info, and both keep
     * those values if that lookup throws.
     */
    public static String mVersionName = "";

    public static String mVersionCode = "0";

    /**
     * PushReceiver calls this after posting a new-order notification and skips the call while it
     * is null.
     */
    public AnnouncementCallBack announcementCallBack;

    /**
     * Kept in registration order, so every listener loop calls managers in the order addManager
     * received them; an object added twice is called twice.
     */
    private final List<Object> managers = new ArrayList<Object>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Matches runs of CJK ideographs (U+4E00 to U+9FA5), CJK symbols and punctuation, and
     * halfwidth/fullwidth forms, which include the full-width comma.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5\\u3000-\\u303f\\uff00-\\uffef]+");

    public QsyApplication() {
        instance = this;
    }

    public static QsyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionName = info.versionName;
            mVersionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (OnInitializedListener listener : getManagers(OnInitializedListener.class)) {
            listener.onInitialized();
        }
        // the push service registers this install when the app starts, so the SMS login finds the channel id
        PushClient.register(this);
    }

    @Override
    public void onTerminate() {
        for (OnUnloadListener listener : getManagers(OnUnloadListener.class)) {
            listener.onUnload();
        }
        for (OnCloseListener listener : getManagers(OnCloseListener.class)) {
            listener.onClose();
        }
        super.onTerminate();
    }

    /**
     * 注册管理器，管理器实现的监听接口在相应时机被调用
     */
    public void addManager(Object manager) {
        managers.add(manager);
        if (manager instanceof OnLoadListener) {
            ((OnLoadListener) manager).onLoad();
        }
    }

    private <T> List<T> getManagers(Class<T> cls) {
        List<T> list = new ArrayList<T>();
        for (Object manager : managers) {
            if (cls.isInstance(manager)) {
                list.add(cls.cast(manager));
            }
        }
        return list;
    }

    public void runOnUiThread(Runnable runnable) {
        // Runs inline when already on the main thread, so the effect is done before this returns;
        // other threads get the runnable queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * 开启推送
     */
    public void resumePush() {
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, PushReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        PushClient.register(this);
        startService(new Intent(this, HeartbeatService.class));
    }

    /**
     * 停止推送
     */
    public void stopPush() {
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, PushReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        stopService(new Intent(this, HeartbeatService.class));
    }

    /**
     * 会话失效：清空账户信息，回到启动页（未登录时由首页转到登录页）
     */
    public void loginOut() {
        AccountManager.getInstance().removeUser();
        stopPush();
        for (OnWipeListener listener : getManagers(OnWipeListener.class)) {
            listener.onWipe();
        }
        // Account removal, push stop and the wipe listeners have all finished before the start
        // screen is launched again; with no launch intent nothing is started.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the existing back stack so no screen of the old session stays behind it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * 截取服务器消息中的中文部分
     */
    public String subChinese(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Matcher matcher = CHINESE.matcher(message);
        while (matcher.find()) {
            sb.append(matcher.group());
        }
        // All matching runs are joined without separators, e.g. "E9: 会话已失效，请重新登录" gives
        // "会话已失效，请重新登录"; a message with no such run comes back unchanged.
        return sb.length() > 0 ? sb.toString() : message;
    }

    /**
     * 新订单推送回调
     */
    public interface AnnouncementCallBack {
        void updateMainFragment();
    }
}
