package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.App;
import com.telbetra.hct_guide.bean.TripPlan;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Steps the account, profile and settings tests share: open a screen, follow the intent it starts, tap, read. */
class UiSteps {
    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static JsonObject user(int index) {
        return TestApp.server.store().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next screen the activity starts, once a server reply has led to it. */
    static Intent next(Activity a) {
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent i = next(from);
        if (!c.getName().equals(i.getComponent().getClassName())) throw new AssertionError("opened " + i.getComponent());
        return open(c, i);
    }

    /** Home's row of the plan, as a guide opens a plan. */
    static TripPlanInfoActivity openPlan(HomeActivity home, long id) {
        ListView plans = (ListView) home.findViewById(com.alrofen.playtrip2_guide.R.id.plan_listView);
        Wait.until(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 1);
        for (int i = 1; i < plans.getAdapter().getCount(); i++)
            if (plans.getAdapter().getItem(i) instanceof TripPlan && ((TripPlan) plans.getAdapter().getItem(i)).getId() == id) plans.performItemClick(null, i, i);
        return follow(home, TripPlanInfoActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        Wait.until(() -> text.equals(toast()));
    }

    /** The showing app dialog whose content holds the view id. */
    static View dialogWith(int id) {
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    static void confirmDialog() {
        dialogWith(com.alrofen.playtrip2_guide.R.id.dialog_yes).findViewById(com.alrofen.playtrip2_guide.R.id.dialog_yes).performClick();
    }

    /** The row of a form whose title text is the given one (the view that takes the tap). */
    static View row(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    /** A form post to the stand-in server, as a check from outside the app (the url escaped as a browser does). */
    static String post(String url, String body) throws Exception {
        URL u = new URL(url);
        u = new URL(new java.net.URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null).toASCIIString());
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
