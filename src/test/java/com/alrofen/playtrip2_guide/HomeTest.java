package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.bean.TripsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home first shows the first-run guide; coming back from it opens the content. */
    private HomeActivity homeAfterGuide() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(HelloActivity.class.getName(), guide.getComponent().getClassName());
        shadowOf(home).receiveResult(guide, Activity.RESULT_OK, null);
        return home;
    }

    @Test
    public void showsTheGuidesTripsFromTheServer() throws Exception {
        ((TestApp) RuntimeEnvironment.getApplication()).signIn("13800000001", "123456");
        HomeActivity home = homeAfterGuide();
        ListView trips = (ListView) home.findViewById(R.id.listView);
        Wait.until(() -> trips.getAdapter().getCount() > 1);
        // the income header row, then the guide's three trips
        assertEquals(4, trips.getAdapter().getCount());
        assertEquals("杭州三日游", ((TripsData) trips.getAdapter().getItem(1)).lineProductName);
    }

    @Test
    public void withoutASessionItOpensLoginAndCancellingClosesHome() {
        HomeActivity home = homeAfterGuide();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(CodeLoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(home).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }
}
