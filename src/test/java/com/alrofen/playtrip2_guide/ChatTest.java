/*
 * Robolectric tests of the chat between the guide and the tourist 张三 on trip 101, carried through
 * the stub server's chat relay. Each test opens the tourist's card and chat with the ChatSteps
 * helpers. It then reads message rows with row(...) and checks the chats the server stored. A row
 * whose texts still contain "发送" is pending or failed, so most waits require that text to be
 * absent. The voice tests use the Microphone shadow and real sleeps, so the recorded length
 * follows wall time.
 */
package com.alrofen.playtrip2_guide;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static StubServer server() {
        return TestApp.server;
    }

    @Test
    public void guideAndTouristExchangeTextsAndTheLogKeepsThem() throws Exception {
        MemberInfoActivity card = card("张三");
        ChatActivity chat = chat(card);
        ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        ((EditText) chat.findViewById(R.id.msg_content)).setText("明早八点集合");
        tap(chat, "发送");
        Wait.until(() -> list.getCount() == 1 && !row(list, 0).contains("发送"));
        // The first stored chat is the guide's message, addressed to the tourist's id 2001.
        JsonObject sent = server().store().getAsJsonArray("chats").get(0).getAsJsonObject();
        assertEquals(2001, sent.get("to").getAsLong());
        assertEquals("明早八点集合", sent.get("content").getAsString());

        // The relay delivers a type-2 message from 2001 with userId 1, the user that ready() waits
        // to see online.
        server().chat().relay(2001, message(2, "userId", 1, "收到"));
        Wait.until(() -> list.getCount() == 2);
        assertTrue(row(list, 1), row(list, 1).matches("张三 .* \\| 收到"));

        // Reopening the chat loads the log from the server, which must list the sent and the
        // received message in that order.
        chat.finish();
        ListView log = (ListView) chat(card).findViewById(R.id.msg_listview);
        Wait.until(() -> log.getCount() == 2);
        assertTrue(row(log, 0), row(log, 0).matches("我 .* \\| 明早八点集合"));
        assertTrue(row(log, 1).matches("张三 .* \\| 收到"));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aHeldVoiceIsSentWithItsLength() throws Exception {
        ChatActivity chat = chat(card("张三"));
        View record = chat.findViewById(R.id.record_btn);
        // The button is held with a real sleep of 2100 ms between the down and up events.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(2100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        Wait.until(() -> list.getCount() == 1 && !row(list, 0).contains("发送"));
        // held a little over two seconds: a slow machine may hold it longer, never shorter
        JsonObject sent = server().store().getAsJsonArray("chats").get(0).getAsJsonObject();
        // Type 4 is the voice type; the length is whole seconds, at least 2 for this hold.
        assertEquals(4, sent.get("type").getAsInt());
        assertTrue(sent.get("length").getAsInt() >= 2);
        assertTrue(row(list, 0), row(list, 0).endsWith("| [语音] " + sent.get("length").getAsInt() + "\""));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aVoiceHeldPastTheLimitIsSentOnce() throws Exception {
        ChatActivity chat = chat(card("张三"));
        // The limit is lowered to 1500 ms. Sleeping 1600 ms, then idling the main looper for 200
        // ms, runs the timed stop before the finger lifts.
        chat.recordMaxMillis = 1500;
        View record = chat.findViewById(R.id.record_btn);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        Wait.until(() -> list.getCount() > 0 && !row(list, list.getCount() - 1).contains("发送"));
        // The release after the timed stop must not add a second message.
        assertEquals(1, list.getCount());
    }

    @Test
    public void aSmallFaceGoesIntoTheTextAndABigFaceIsSentAtOnce() throws Exception {
        ChatActivity chat = chat(card("张三"));
        tap(chat, "表情");
        GridView faces = (GridView) chat.findViewById(R.id.face_grid_view);
        // Position 0 of the small faces inserts "[微笑]" into the input instead of sending.
        faces.performItemClick(null, 0, 0);
        assertEquals("[微笑]", ((EditText) chat.findViewById(R.id.msg_content)).getText().toString());
        tap(chat, "大表情");
        // After switching to big faces, position 1 is sent at once as "[鼓掌]".
        faces.performItemClick(null, 1, 1);
        ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        Wait.until(() -> list.getCount() == 1 && !row(list, 0).contains("发送"));
        assertEquals("[鼓掌]", server().store().getAsJsonArray("chats").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aMessageSentWhileTheConnectionIsDownIsSentAgainByATap() throws Exception {
        ChatActivity chat = chat(card("张三"));
        // The test disconnects and waits until the server sees the guide offline, so the send
        // below cannot reach it.
        app().chatClient.disconnect();
        Wait.until(() -> !server().chat().isOnline(1));
        ((EditText) chat.findViewById(R.id.msg_content)).setText("在吗");
        tap(chat, "发送");
        ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        // The failed message is still listed, with the tap-to-resend text.
        assertTrue(row(list, 0), row(list, 0).matches("我 .*发送失败，点击重发 \\| 在吗"));

        app().chatClient.connect(app().token);
        Wait.until(() -> server().chat().isOnline(1));
        // After reconnecting, tapping the row's view resends it; the server then stores it as the
        // first chat.
        list.getAdapter().getView(0, null, list).performClick();
        Wait.until(() -> list.getCount() == 1 && !row(list, 0).contains("发送"));
        assertEquals("在吗", server().store().getAsJsonArray("chats").get(0).getAsJsonObject().get("content").getAsString());
    }
}
