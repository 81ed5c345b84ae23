/*
 * Robolectric tests for app entry: where the start screen sends the user with and without a stored
 * token, and a full login that leads to the home screen showing the guide's name and plans.
 * nextOfStart builds StartActivity and advances the main looper clock before reading the activity
 * it started.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.Wait;
import com.telbetra.hct_guide.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent nextOfStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the paused main looper by two seconds so that tasks the start screen posted
        // with a delay up to that long run now; without this no next activity would have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void startLeadsToLoginWhenNoOneIsLoggedIn() {
        assertEquals(LoginActivity.class.getName(), nextOfStart().getComponent().getClassName());
    }

    @Test
    public void startLeadsToHomeWhenATokenIsStored() {
        ((App) RuntimeEnvironment.getApplication()).setToken("stored");
        assertEquals(HomeActivity.class.getName(), nextOfStart().getComponent().getClassName());
    }

    @Test
    public void loginShowsHomeWithTheGuidesNameAndPlans() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity can still take it.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Building home from the intent login started hands it whatever extras login put there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ListView plans = (ListView) home.findViewById(R.id.plan_listView);
        // The plan list fills asynchronously, so the test waits for more than one row before
        // reading the guide's name.
        Wait.until(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 1);
        TextView name = (TextView) home.findViewById(R.id.user_name);
        assertEquals("王导", name.getText().toString());
        assertTrue(plans.getAdapter().getCount() > 1);
    }
}
