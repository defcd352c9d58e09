/*
 * Follows the launch chain. Building SplashActivity must start LoadingActivity, which
 * StartApp.start then runs. LoadingActivity starts MainActivity later, so the test polls for it,
 * then starts it and checks for the relogin button and a web view.
 */
package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.ixtemex.host.StartApp;
import com.ixtemex.llxjqy.yn7725.activity.LoadingActivity;
import com.ixtemex.llxjqy.yn7725.activity.MainActivity;
import com.ixtemex.llxjqy.yn7725.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppCase {

    @Test
    public void splashStartsLoadingWhichStartsMain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent loading = nextStarted();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        StartApp.start(loading);
        final Intent[] next = new Intent[1];
        // The intent is kept inside the condition because nextStarted removes it from the queue.
        until(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        Activity main = StartApp.start(next[0]);
        assertNotNull(main.findViewById(R.id.btn_reLogin));
        assertNotNull(StartApp.webView(main));
    }
}
