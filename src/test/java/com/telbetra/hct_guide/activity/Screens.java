package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests of the plan screens share: sign in, open home, follow the Intent a screen starts, read rows. */
class Screens {

    /** Signs the seeded guide in and opens home once its plan list has arrived. */
    static HomeActivity home(String mobile) throws Exception {
        ((TestApp) RuntimeEnvironment.getApplication()).signIn(mobile, "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until(() -> !home.firstLoad && home.planListRequest == null);
        return home;
    }

    /** Opens the seeded guide's plan (by id) from home, as a tap on its row does. */
    static TripPlanInfoActivity info(long planId) throws Exception {
        HomeActivity home = home("13800000001");
        ListView list = (ListView) home.findViewById(R.id.plan_listView);
        for (int i = 1; i <= home.planAdapter.plans.size(); i++)
            if (home.planAdapter.getTripPlan(i).getId() == planId) list.performItemClick(row(list, i), i, 0);
        TripPlanInfoActivity info = next(home, TripPlanInfoActivity.class);
        Wait.until(() -> info.planRequest == null && info.financialRequest == null && !info.planFirstLoad && !info.financialFirstLoad);
        return info;
    }

    /** Starts the screen that the last click on from asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row a list shows at a position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Presses "yes" on the confirm dialog now showing. */
    static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
    }

    static JsonObject plan(long id) {
        for (com.google.gson.JsonElement p : TestApp.server.store().getAsJsonArray("plans"))
            if (p.getAsJsonObject().get("id").getAsLong() == id) return p.getAsJsonObject();
        return null;
    }
}
