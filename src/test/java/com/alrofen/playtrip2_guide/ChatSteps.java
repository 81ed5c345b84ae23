package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Steps the chat, map and circle tests share: the guide's session, following intents, reading rows. */
class ChatSteps {
    static TestApp app() {
        return (TestApp) RuntimeEnvironment.getApplication();
    }

    /** The seeded guide signs in and opens Home (past the first-run guide), which loads A's user and the trips. */
    static HomeActivity home() throws Exception {
        app().signIn("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        return home;
    }

    /** The tourist's card, from the member tab of the running trip 101. */
    static MemberInfoActivity card(String name) throws Exception {
        MainActivity main = TripSteps.openTrip(101);
        tap(main, "成员");
        TripSteps.click(TripSteps.tab(main, MemberFragment.getInstance()), name);
        return follow(main, MemberInfoActivity.class);
    }

    static ChatActivity chat(MemberInfoActivity card) {
        tap(card, "聊天");
        return ready(follow(card, ChatActivity.class));
    }

    /** Online, with both loads of the chat log done (the second one clears the list it fills). */
    static ChatActivity ready(ChatActivity chat) {
        Wait.until(() -> TestApp.server.chat().isOnline(1) && !((android.support.v4.widget.SwipeRefreshLayout) chat.findViewById(R.id.swipe)).isRefreshing());
        return chat;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError("opened " + intent.getComponent());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the control that shows the text (the layouts' onClick buttons have no id). */
    static void tap(Activity screen, String label) {
        View v = find(screen.getWindow().getDecorView(), label);
        if (v == null) throw new AssertionError("no " + label);
        v.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    /** All texts of a list row, joined by " | ". */
    static String row(ListView list, int position) {
        StringBuilder sb = new StringBuilder();
        texts(list.getAdapter().getView(position, null, list), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static JsonObject message(int type, String to, long id, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("messageType", type);
        m.addProperty(to, id);
        m.addProperty("content", content);
        return m;
    }
}
