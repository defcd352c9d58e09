/*
 * Loading indicator built on FullScreenDialog; it inflates the loading layout without attaching it
 * to the container.
 */
package com.ixtemex.llxjqy.yn7725.view;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtemex.llxjqy.yn7725.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends FullScreenDialog {

    @Override
    public View provideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_dialog_loading, container, false);
    }

    public void dis() {
        // From Android 3.1, the state-loss-tolerant dismiss is used so closing after state is
        // saved does not throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {// 3.1
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
