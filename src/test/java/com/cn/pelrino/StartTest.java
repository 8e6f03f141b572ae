package com.cn.pelrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.cn.pelrino.activity.MainActivity;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLandsOnMainWithThreeTabs() throws Exception {
        Activity screen = AppHost.launch();

        assertTrue(screen instanceof MainActivity);
        TabLayout tabs = screen.findViewById(R.id.tab_home_indicator);
        assertEquals(3, tabs.getTabCount());
        assertEquals("精选", tabs.getTabAt(0).getText());
        assertEquals("书架", tabs.getTabAt(1).getText());
        assertEquals("书城", tabs.getTabAt(2).getText());
    }
}
