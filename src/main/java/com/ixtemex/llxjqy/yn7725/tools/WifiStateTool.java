/*
 * Turns battery, Wi-Fi signal, Wi-Fi on/off and connectivity broadcasts into messages on the
 * Handler given to the constructor. The caller constructs it, calls onAttachReceiver to start
 * listening and onDetachReceiver to stop. Detaching clears pending messages, unregisters the
 * receiver and drops the context, handler and managers, so the same instance cannot be attached
 * again. All messages use the codes listed inside the receiver.
 */
package com.ixtemex.llxjqy.yn7725.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import com.ixtemex.llxjqy.yn7725.common.Constants;

/**
 * WIFI、电量、网络状态监听的工具类
 */
public class WifiStateTool {

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * WifiManager对象
     */
    private WifiManager mWifiManager;

    /**
     * ConnectivityManager对象
     */
    private ConnectivityManager mCM;

    /**
     * Handler对象，回调接口
     */
    private Handler mHandler;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param handler 回调Handeler对象
     */
    public WifiStateTool(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        // Both system managers are fetched once here and used by the receiver on each broadcast.
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 注册
     */
    public void onAttachReceiver() {
        // One filter covers all four actions. The battery action is sticky, so registering also
        // delivers the current battery level at once.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the constructor's context, so onDetachReceiver must be called on the same
        // instance to unregister it.
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 取消注册
     */
    public void onDetachReceiver() {
        if (mHandler != null) {
            // Drops messages still queued, so no stale status reaches the caller after detaching.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // After this, onAttachReceiver cannot be used again on this instance.
            mContext = null;
        }
        if (mWifiManager != null) {
            mWifiManager = null;
        }
        if (mCM != null) {
            mCM = null;
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Message codes: -1 means wifi off or lost, 0 to 3 is the signal level, and
            // BATTERY_POWER carries the battery percent in obj.
            switch (intent.getAction()) {

                case WifiManager.RSSI_CHANGED_ACTION:// wifi强度变化

                    // A disabled radio reports -1 instead of a level.
                    if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                        mHandler.sendEmptyMessage(-1);
                    } else {
                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        // Four buckets map the RSSI to 0 to 3, with the strongest signal giving 3.
                        int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
                        mHandler.sendEmptyMessage(level);
                    }

                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION://wifi打开与否

                    // Only turning Wi-Fi off sends a message; turning it on sends nothing here,
                    // and a level follows with the next RSSI change.
                    if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {// wifi关闭
                        mHandler.sendEmptyMessage(-1);
                    }
                    break;

                case Intent.ACTION_BATTERY_CHANGED:// 电量变化

                    int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);// 获得当前电量
                    int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);// 获得手机总电量
                    // Integer division truncates, e.g. level 23 of scale 50 gives 46 and level 45
                    // of scale 100 gives 45.
                    int percent = current * 100 / total;// 计算当前的电量百分比
                    // Taken from the Message pool instead of allocated.
                    Message msg = Message.obtain();
                    msg.obj = percent;
                    msg.what = Constants.BATTERY_POWER;
                    mHandler.sendMessage(msg);
                    break;

                case ConnectivityManager.CONNECTIVITY_ACTION:// 网络状态变化

                    NetworkInfo activeNetInfo = mCM.getActiveNetworkInfo();
                    // No active network, or an active network that is not Wi-Fi, reports -1.
                    if (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {// 断网、没网状态变化
                        mHandler.sendEmptyMessage(-1);
                        break;
                    }
                    // Only a Wi-Fi network that is connected ends without a message; a Wi-Fi
                    // network that is not connected falls through to -1.
                    if (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI || activeNetInfo.isConnected()) {
                        break;
                    }
                    mHandler.sendEmptyMessage(-1);
                    break;
            }
        }
    };
}
