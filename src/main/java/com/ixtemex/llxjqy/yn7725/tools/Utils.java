/*
 * Static helpers for the app's UI and environment: toasts, confirm dialogs, full-screen and
 * immersive window setup, real screen size, package and manifest meta-data lookups, fade
 * transitions, a running-service check, recursive file deletion and one shared loading dialog.
 * init must be called with the host Activity first, because showDialog builds on that stored
 * Activity and showLoadingDialog uses both the Activity and the LoadingDialog created there.
 * Toasts use CommonTools.getContext() instead, so they do not depend on init. Lookup helpers catch
 * their own exceptions and return a default (null, 0, empty text or false) rather than throwing.
 */
package com.ixtemex.llxjqy.yn7725.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixtemex.llxjqy.yn7725.view.LoadingDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class Utils {

    /**
     * Held statically from init until init is called again; it owns every AlertDialog built by
     * showDialog and supplies the FragmentManager for the loading dialog.
     */
    private static Activity mActivity;
    private static LoadingDialog mDialog;

    /**
     * Each call replaces both the Activity and the LoadingDialog, so a loading dialog shown before
     * a later init can no longer be hidden through hideLoadingDialog.
     */
    public static void init(Activity act) {
        mActivity = act;
        // 初始化加载对话框实例
        mDialog = new LoadingDialog();
    }

    /**
     * Created on the first toast call and reused by both showToastTips overloads afterwards.
     */
    private static Toast mToast;

    /**
     * 弹出Toast提示消息
     *
     * @param msg 提示消息内容
     */
    public static void showToastTips(String msg) {
        // Only the first call builds the Toast; later calls reuse the same instance and only
        // change its text.
        if (mToast == null) {
            mToast = Toast.makeText(CommonTools.getContext(), msg, Toast.LENGTH_SHORT);
        }
        // Needed for the reuse path; on the very first call it just sets the text the Toast was
        // made with.
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 弹出Toast提示消息
     *
     * @param resId 提示消息内容
     */
    public static void showToastTips(int resId) {
        // Shares the same Toast as the text overload, so mixing the two still uses one instance.
        if (mToast == null) {
            mToast = Toast.makeText(CommonTools.getContext(), resId, Toast.LENGTH_SHORT);
        }
        mToast.setText(resId);
        mToast.show();
    }

    /**
     * 显示一个对话框
     *
     * @param title                 标题
     * @param msg                   内容
     * @param confirmText           确定按钮内容
     * @param cancelText            取消按钮内容
     * @param onDialogClickListener 回调接口
     */
    public static void showDialog(String title, String msg, String confirmText, String cancelText, final OnDialogClickListener onDialogClickListener) {
        // Uses the Activity stored by init, so init must have run before any dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Back key and outside touches cannot close the dialog; one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the buttons then only close the dialog.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onConfirm(dialog);
                }
            }
        });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancel(dialog);
                }
            }
        });
        // Skips showing when the Activity is finishing, so no dialog window is attached to an
        // Activity that is going away.
        if (!mActivity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * 显示一个对话框
     *
     * @param title                 标题
     * @param msg                   内容
     * @param onDialogClickListener 回调接口
     */
    public static void showDialog(String title, String msg, OnDialogClickListener onDialogClickListener) {
        // Supplies the default confirm and cancel button labels.
        showDialog(title, msg, "确定", "取消", onDialogClickListener);
    }

    /**
     * 显示一个对话框
     *
     * @param title 标题
     * @param msg   内容
     */
    public static void showDialog(String title, String msg) {
        // Without a listener, both buttons simply close the dialog.
        showDialog(title, msg, null);
    }

    /**
     * 显示一个对话框
     *
     * @param msg 内容
     */
    public static void showDialog(String msg) {
        // Uses the default prompt title and no listener.
        showDialog("提示", msg, null);
    }

    //region hide navigation bar
    /**
     * create an activity full screen
     *
     * @param act
     */
    public static void setFullScreen(Activity act) {
        if (act != null) {
            Window window = act.getWindow();
            if (window != null) {
                // FLAG_FULLSCREEN hides the status bar; the navigation bar needs the separate
                // system UI flags below.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Runs even when the window is null, since hideNavigationBar checks the window itself.
            hideNavigationBar(act);
        }
    }

    /**
     * hide navigation bar
     *
     * @param activity
     */
    public static void hideNavigationBar(Activity activity) {
        final int version = Build.VERSION.SDK_INT;
        // Below this API level nothing is changed.
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = activity.getWindow();
            if (window != null) {
                final View decor = window.getDecorView();
                if (decor != null) {
                    int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    // From KitKat, sticky immersive mode lets a swipe show the bars briefly before
                    // they hide again; older versions only get low-profile dimming.
                    if (version >= Build.VERSION_CODES.KITKAT) {
                        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }
                    // Replaces the whole system UI visibility value, so flags set earlier on this
                    // view are cleared.
                    decor.setSystemUiVisibility(uiFlags);
                }
            }
        }
    }

    /**
     * 获取设备的实际大小，包括隐藏的屏幕部分
     *
     * @param act 当前活动
     * @return 设备大小
     */
    public static Rect getScreenSize(Activity act) {
        // Returns null for a null Activity.
        if (act != null) {
            Display display = act.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            try {
                // getRealMetrics is reached by reflection; it reports the full display, including
                // areas such as the navigation bar. If the lookup or the call fails, the exception
                // is printed and the method returns null.
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                // Rect anchored at the origin, so a 1080 by 1920 real display gives Rect(0, 0,
                // 1080, 1920).
                return new Rect(0, 0, screenWidth, screenHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    //endregion

    //region app info
    /**
     * 获得手机APP的名称
     *
     * @param context 上下文
     * @return
     */
    public static String getApplicationName(Context context) {

        // Stays null if any step fails; the exception is swallowed without logging.
        String applicationName = null;

        try {

            PackageManager packageManager = context.getApplicationContext().getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);

            // The label is a CharSequence; if it is not a String, the cast throws, the exception
            // is caught and null is returned.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);

        } catch (Exception e) {

        }

        return applicationName;

    }

    /**
     * 获取对应包的版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static String getVersionCode(Context context) {
        // Null for a null context or when the package lookup fails.
        String versionCode = null;
        if (context != null) {
            try {
                // The integer versionCode turned into text, e.g. 12 becomes "12".
                int vcode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                versionCode = String.valueOf(vcode).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }
    //endregion

    //region 获取AndroidManifest.xml配置信息
    /**
     * 获取全局配置的数据
     *
     * @param context context
     * @param name      name
     * @return int 数据
     */
    public static int getMetaDataOfIntValue(Context context, String name) {
        // Returns 0 when the key is missing, when the app has no meta-data bundle (the null bundle
        // throws and is caught) or when the lookup fails.
        int value = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 for a missing key or a value that is not an int.
            value = applicationInfo.metaData.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取全局配置的数据
     *
     * @param context context
     * @param name      name
     * @return String 数据
     */
    public static String getMetaDataOfStringValue(Context context, String name) {
        // Stays empty only when the lookup throws, e.g. when there is no meta-data bundle.
        String str_value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getString gives null for a missing key or a non-String value, such as a numeric
            // meta-data entry stored as an Integer.
            String msg = applicationInfo.metaData.getString(name);
            if (msg == null) {
                // Falls back to the int form, so a value of 5 gives "5" and a missing key gives
                // "0" rather than an empty string.
                int imsg = applicationInfo.metaData.getInt(name, 0);
                str_value = String.valueOf(imsg);
            } else {
                str_value = msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str_value;
    }

    /**
     * 获取全局配置的数据
     *
     * @param context context
     * @param name      name
     * @return boolean 数据
     */
    public static boolean getMetaDataOfBooleanValue(Context context, String name) {
        // False when the key is missing, the bundle is absent or the lookup fails.
        boolean value = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getBoolean(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    //endregion

    /**
     * 设置Activity的出现动画
     *
     * @param act 当前的Activity
     */
    public static void setActivityAnimIn(Activity act) {
        if (act != null) {
            // Must follow startActivity or finish to take effect; both this and setActivityAnimOut
            // use the same fade pair.
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 淡入淡出效果
        }

    }

    /**
     * 设置Activity的退出动画
     *
     * @param act 当前的Activity
     */
    public static void setActivityAnimOut(Activity act) {
        if (act != null) {
            // Same fade pair as setActivityAnimIn, so entering and leaving look identical.
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 判断服务是否运行
     *
     * @param context     上下文
     * @param serviceName Service的全称
     * @return 是否运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean result = false;
        // Integer.MAX_VALUE asks for every running service the platform will report.
        ActivityManager m = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = m.getRunningServices(Integer.MAX_VALUE);

        // An empty or missing list means not running.
        if (info == null || info.size() == 0)
            return false;
        for (ActivityManager.RunningServiceInfo aInfo : info) {
            // Compares against the service's full class name and stops at the first match; a null
            // serviceName would throw here.
            if (serviceName.equals(aInfo.service.getClassName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param file        要删除的文件夹的所在位置
     * @param delThisPath true 表示删除file此路径，false 表示保留file 只删除file下的文件
     */
    public static void delFile(File file, boolean delThisPath) {
        // A path that does not exist is left alone without error.
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children are always deleted, including nested directories; delThisPath only decides
            // whether the top path itself is kept. listFiles returns null on an I/O error, and the
            // children are then skipped.
            File files[] = file.listFiles();
            if (files != null) {
                int i, len = files.length;
                for (i = 0; i < len; i++) {
                    delFile(files[i], true);
                }
            }
        }
        if (delThisPath) {
            // A directory can only be deleted once empty, which is why its children go first; the
            // result of delete is ignored, so failures are not reported.
            file.delete();
        }
    }

    /**
     * 显示加载对话框
     */
    public static void showLoadingDialog() {
        // Posted to the UI thread so it can be called from any thread.
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    // Shown through the stored Activity's FragmentManager with a unique timestamp
                    // tag.
                    mDialog.show(mActivity.getFragmentManager());
                }
            }
        });
    }

    /**
     * 隐藏加载对话框
     */
    public static void hideLoadingDialog() {
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    // dis chooses the dismiss variant that tolerates state already being saved.
                    mDialog.dis();
                }
            }
        });
    }

    // 对话框监听回调接口
    public interface OnDialogClickListener {
        void onConfirm(DialogInterface dialogInterface);// 确定按钮回调

        void onCancel(DialogInterface dialogInterface);// 取消按钮回调
    }

}
