/*
 * Sends push payloads to the app's receiver as broadcasts and checks what each one leads to.
 * Depending on the screen in front, that is either a notification whose Intent opens a screen
 * matching the message type, or just a toast. push sends one payload and waits for the
 * notification with id -100. It then cancels every notification, so the next call waits for a
 * fresh one, and returns the Intent that notification would start. One further test checks that
 * the client id from the push stub's preferences ends up as the account's pushKey. Another checks
 * the station-news screen on its own.
 */
package com.alrofen.playtrip2_guide;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.activity.StationNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrofen.playtrip2_guide.ChatSteps.app;
import static com.alrofen.playtrip2_guide.GuideSteps.open;
import static com.alrofen.playtrip2_guide.SignUpTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A payload as the Getui service hands it to the app's receiver; the screen its notification opens. */
    private static Intent push(String json) {
        send(json);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts its notification some time after the broadcast, so the test waits for
        // the id to appear.
        Wait.until(() -> shadowOf(manager).getNotification(-100) != null);
        Notification n = shadowOf(manager).getNotification(-100);
        // Without this cancel, the next push call's wait would see this notification and return at
        // once.
        manager.cancelAll();
        // The notification holds a PendingIntent. The shadow gives back the Intent it was built
        // from.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void theClientIdIsRegisteredOnTheServerForTheGuide() throws Exception {
        HomeTest.signedInHome();
        // The client id that the push stub saved is the value the app must register as the
        // account's pushKey.
        String cid = app().getSharedPreferences("getui_stub", Context.MODE_PRIVATE).getString("clientid", null);
        Wait.until(() -> account("13800000001").has("pushKey"));
        assertEquals(cid, account("13800000001").get("pushKey").getAsString());
    }

    private static void send(String json) {
        // The action code and the payload bytes are the extras the receiver reads. The package is
        // set so that only this app receives the broadcast.
        app().sendBroadcast(new Intent("com.igexin.sdk.action.guideapp").setPackage(app().getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes()));
    }

    @Test
    public void withHomeInFrontAPushIsOnlyToasted() throws Exception {
        HomeTest.signedInHome();
        send("{\"msgType\":\"NEW_TASK\",\"tripId\":101}");
        GuideSteps.toast("收到新的通知");
        // Runs any work still queued on the main looper. The missing notification is then a real
        // result, not a race.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-100));
    }

    @Test
    public void aPushShowsANotificationThatOpensTheScreenOfItsType() throws Exception {
        Intent trip = push("{\"msgType\":\"NEW_TASK\",\"tripId\":101}");
        assertEquals(MainActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(101, trip.getLongExtra("tripId", 0));
        // A new-trip message opens Home without any trip extra, while a new-task message opens
        // MainActivity with its tripId.
        assertEquals(HomeActivity.class.getName(), push("{\"msgType\":\"NEW_TRIP_CREATED\",\"content\":\"新团\"}").getComponent().getClassName());
        Intent messages = push("{\"msgType\":\"NEW_LOCATION_MESSAGE\",\"content\":\"游客位置\"}");
        assertEquals(MessageCentreActivity.class.getName(), messages.getComponent().getClassName());
        // the message centre, started first with no Home, shows the unread counts by kind from the configured server
        app().signIn("13800000001", "123456");
        MessageCentreActivity centre = open(MessageCentreActivity.class, messages);
        // The screen's list is the first child of its content view, not a view found by id.
        ListView list = (ListView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        // There are four rows, one for each message kind. The first row shows the unread count of
        // account messages.
        Wait.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("账户消息（未读1）", list.getAdapter().getItem(0));
    }

    @Test
    public void aStationNewsShowsOneMessage() {
        StationNewsActivity news = open(StationNewsActivity.class, new Intent().putExtra("title", "通知")
                .putExtra("content", "明早八点集合").putExtra("sendTime", "2026-12-01 20:00").putExtra("titleType", "站内信"));
        // content fills the body, and titleType, rather than title, becomes the top bar's text.
        assertEquals("明早八点集合", ((TextView) news.findViewById(R.id.content)).getText().toString());
        assertEquals("站内信", ((TextView) news.findViewById(R.id.topbarTitle)).getText().toString());
        news.findViewById(R.id.back).performClick();
        assertEquals(true, news.isFinishing());
    }
}
