/*
 * Base DialogFragment that shows a subclass-built view as a frameless, translucent dialog
 * stretched to the display size. Back presses and outside touches cannot close it. Subclasses
 * supply the content through provideView, which onCreateView calls after it has set up the dialog
 * window. show(FragmentManager) creates a unique tag, and isShowing reports a flag that only
 * changes in show and in the two dismiss methods.
 */
package com.ixtemex.llxjqy.yn7725.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtemex.llxjqy.yn7725.R;
import com.ixtemex.llxjqy.yn7725.tools.PrintLog;

/**
 * 全屏、半透明、无标题栏的对话框
 * <p/>
 * 方法：provideView，必须覆盖，对应onCreateView方法，只不过不需要补充的创建，只需要创建去做意思意思，真正创建给需要传入的布局
 */
public abstract class FullScreenDialog extends DialogFragment {

    /**
     * 对话框显示状态
     */
    private boolean isShow;

    /**
     * 构造函数
     */
    public FullScreenDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is created, so the frameless style and translucent
        // theme apply to its window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TranslucentNoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only outside touches are blocked here; the back key is handled by the key listener.
        getDialog().setCanceledOnTouchOutside(false);
        // Must be requested before content is set, which onCreateView does before the dialog
        // receives its view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // swallow the back key so the dialog cannot be closed by it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the back key; every other key passes
                // through.
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        getDialog().getWindow().setWindowAnimations(R.style.DialogStyle);

        View rootView = provideView(inflater, container, savedInstanceState);
        // A subclass may return null, and the base class's view is then used.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * provide view for this Fragment
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return Fragment's view
     */
    public abstract View provideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // Runs in onStart, when the dialog window exists. It takes the display metrics, which
            // may exclude system bars, and any failure, such as a detached Activity, is printed.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show dialog
     *
     * @param manager
     */
    public void show(FragmentManager manager) {
        // A timestamp tag gives each show call a distinct tag, e.g. FRAGMENT_DIALOG_ followed by
        // the current milliseconds.
        String tag = "FRAGMENT_DIALOG_" + System.currentTimeMillis();
        show(manager, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Set only after the show transaction has been committed.
        isShow = true;
        PrintLog.i("FullScreenDialog", "show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared only here and in dismissAllowingStateLoss.
        isShow = false;
        PrintLog.i("FullScreenDialog", "dismiss");
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        isShow = false;
        PrintLog.i("FullScreenDialog", "dismissAllowingStateLoss");
    }

    /**
     * dialog isShowing
     *
     * @return
     */
    public boolean isShowing() {
        return isShow;
    }
}
