package com.ixtemex.llxjqy.yn7725.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full screen the window does not resize for the soft keyboard; this fits the content to the
 * visible frame while the keyboard shows and gives it the whole height back afterwards.
 */
public class AndroidBug5497Workaround {

    private View mChild;
    private int mUsableHeightPrevious;
    private FrameLayout.LayoutParams mLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        mLayoutParams = (FrameLayout.LayoutParams) mChild.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = mChild.getRootView().getHeight();
            // more than a quarter of the screen hidden: the keyboard is up
            if (fullHeight - usableHeight > fullHeight / 4) {
                mLayoutParams.height = usableHeight;
            } else {
                mLayoutParams.height = fullHeight;
            }
            mChild.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
