/*
 * Robolectric tests of the guide's circle of posts: opening it from Home's side menu, reading a
 * post, replying to the post or to one reply with text or a photo, publishing, a refused publish,
 * and the ordering panel. Every test reaches CircleActivity through circle(), reads its two lists
 * through page(), and checks the outcome against the server's stored "posts" array from posts().
 * post() seeds extra posts into that array, so seeding has to happen before circle() opens the
 * screen, which is when the lists load.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.activity.PostDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /** Home's side menu opens the circle once the guide's profile is loaded. */
    static CircleActivity circle() throws Exception {
        HomeActivity home = home();
        Wait.until(() -> app().user != null);
        home.findViewById(R.id.menu_item_circle).performClick();
        return follow(home, CircleActivity.class);
    }

    /** The list of a circle page: 0 the guide's posts, 1 all posts. */
    static ListView page(CircleActivity circle, int page) {
        // Only page 0 selects lastListing; any other number, not just 1, gives the all-posts list.
        return (ListView) (page == 0 ? circle.lastListing : circle.newListing).getView();
    }

    static JsonArray posts() {
        // Tests both seed posts into this array before the screen loads and read the app's writes
        // back from it after an action.
        return TestApp.server.store().getAsJsonArray("posts");
    }

    /**
     * Fills the title and content but does not tap publish, so a test can change the session
     * before sending.
     */
    static PublishPostActivity publisher(CircleActivity circle, String title, String content) {
        circle.findViewById(R.id.circle_edit).performClick();
        PublishPostActivity publish = follow(circle, PublishPostActivity.class);
        ((EditText) publish.findViewById(R.id.publishTitle)).setText(title);
        ((EditText) publish.findViewById(R.id.publishContent)).setText(content);
        return publish;
    }

    @Test
    public void aPostIsReadAndRepliedTo() throws Exception {
        CircleActivity circle = circle();
        ListView all = page(circle, 1);
        Wait.until(() -> all.getCount() == 1);
        // The row joins a pinned tag, the title, the publisher and reply and view counts, both
        // still 0 before anyone opens the post.
        assertEquals("[置顶] 新人报到 | 王导  回复 0  浏览 0", row(all, 0));

        // Opening the post counts one view, which is why the stored viewCount reads 1 below.
        all.performItemClick(null, 0, 0);
        PostDetailsActivity details = follow(circle, PostDetailsActivity.class);
        ListView thread = (ListView) details.findViewById(R.id.postDetailsList);
        // Row 1 of the thread holds the post body; the first reply is expected at row 2.
        Wait.until(() -> row(thread, 1).contains("大家好"));
        tap(details, "回复楼主");
        ((EditText) details.findViewById(R.id.replyText)).setText("欢迎新朋友");
        tap(details, "发送");
        Wait.until(() -> thread.getAdapter().getCount() > 2 && row(thread, 2).contains("欢迎新朋友"));
        // The later wait on replyCount reads this same object, not a fresh lookup.
        JsonObject post = posts().get(0).getAsJsonObject();
        assertEquals(1, post.get("viewCount").getAsInt());
        assertEquals("欢迎新朋友", post.getAsJsonArray("replys").get(0).getAsJsonObject().get("content").getAsString());

        // a photo needs no text
        tap(details, "回复楼主");
        tap(details, "图片");
        ProfileTest.takePhoto(details);
        Wait.until(() -> details.findViewById(R.id.picture_view).getVisibility() == View.VISIBLE);
        tap(details, "发送");
        // A replyCount of 2 means both the text reply and the photo reply were stored.
        Wait.until(() -> post.get("replyCount").getAsInt() == 2);
        JsonObject photo = post.getAsJsonArray("replys").get(1).getAsJsonObject();
        // The photo reply is stored with empty content, and its picture goes to pics.
        assertEquals("", photo.get("content").getAsString());
        assertFalse(photo.get("pics").getAsString().isEmpty());
    }

    @Test
    public void aReplyIsAnsweredFromItsRow() throws Exception {
        // Seeds a reply (id 1601, replyTo 0, from replyer 9) before the circle opens, so the
        // thread loads it at row 2.
        posts().get(0).getAsJsonObject().add("replys", new JsonParser().parse("[{\"id\": 1601, \"postId\": 1501, \"sequence\": 1,"
                + " \"replyTo\": 0, \"replyerId\": 9, \"replyer\": {\"id\": 9, \"name\": \"李导\"}, \"content\": \"第一次来杭州\", \"pics\": \"\"}]"));
        CircleActivity circle = circle();
        ListView all = page(circle, 1);
        Wait.until(() -> all.getCount() == 1);
        all.performItemClick(null, 0, 0);
        PostDetailsActivity details = follow(circle, PostDetailsActivity.class);
        ListView thread = (ListView) details.findViewById(R.id.postDetailsList);
        Wait.until(() -> thread.getAdapter().getCount() > 2 && row(thread, 2).contains("第一次来杭州"));
        // Builds the row view for position 2 and taps its own reply button, so the answer targets
        // reply 1601 instead of the post.
        thread.getAdapter().getView(2, null, thread).findViewById(R.id.post_reply).performClick();
        ((EditText) details.findViewById(R.id.replyText)).setText("欢迎");
        tap(details, "发送");
        Wait.until(() -> thread.getAdapter().getCount() > 4);
        assertTrue(row(thread, 3), row(thread, 3).contains("回复李导 | 欢迎"));
        // The new reply is the second stored one, and its replyTo 1601 links it to the seeded
        // reply; a reply to the post itself carries 0 as in the seed.
        assertEquals(1601, posts().get(0).getAsJsonObject().getAsJsonArray("replys").get(1).getAsJsonObject().get("replyTo").getAsLong());
    }

    @Test
    public void aPublishedPostShowsAmongTheGuidesOwn() throws Exception {
        CircleActivity circle = circle();
        PublishPostActivity publish = publisher(circle, "西湖夜游", "今晚七点湖滨集合");
        publish.findViewById(R.id.publishPost).performClick();
        Wait.until(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // Index 1 because the published post is added after the seed post.
        assertEquals("今晚七点湖滨集合", posts().get(1).getAsJsonObject().get("content").getAsString());

        // Hands RESULT_OK back to the circle, which makes its own-posts list reload.
        shadowOf(circle).receiveResult(publish.getIntent(), Activity.RESULT_OK, null);
        ListView mine = page(circle, 0);
        // Two rows: the seed post and the new one, the new one second.
        Wait.until(() -> mine.getCount() == 2);
        assertTrue(row(mine, 1).startsWith("西湖夜游"));
    }

    @Test
    public void aPostTheServerRefusesKeepsTheScreenOpen() throws Exception {
        CircleActivity circle = circle();
        PublishPostActivity publish = publisher(circle, "西湖夜游", "今晚七点湖滨集合");
        // An "expired" token makes the server refuse the publish; the screen must stay open and
        // the store must keep only its one post.
        app().setToken("expired");
        publish.findViewById(R.id.publishPost).performClick();
        Wait.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());
        assertEquals(1, posts().size());
    }

    /**
     * Deep-copies the first stored post so the new one has every field, then sets the id to 1600
     * plus the current count (the first call, with one post stored, gives 1601), unpins it, and
     * sets the publisher's area on the copy only.
     */
    static void post(String title, String area, long published, long replied) {
        JsonObject post = posts().get(0).getAsJsonObject().deepCopy();
        post.addProperty("id", 1600 + posts().size());
        post.addProperty("title", title);
        post.addProperty("isTop", false);
        post.addProperty("publishTime", published);
        post.addProperty("lastReplyTime", replied);
        post.getAsJsonObject("publisher").addProperty("area", area);
        posts().add(post);
    }

    @Test
    public void thePanelOrdersAllPostsByLastReplyOrByPublishingOrKeepsTheLocalOnes() throws Exception {
        // Seeds 早发晚回 (published …100000, replied …900000), 晚发未回 (published …500000, no reply) and
        // 外地帖 (成都, published …700000, no reply); the default list shows 3 rows, leaving out the 成都
        // post, newest published first after the pinned row.
        post("早发晚回", "杭州", 1700000100000L, 1700000900000L);
        post("晚发未回", "杭州", 1700000500000L, 0);
        post("外地帖", "成都", 1700000700000L, 0);
        CircleActivity circle = circle();
        ListView all = page(circle, 1);
        Wait.until(() -> all.getCount() == 3);
        assertTrue(row(all, 1).startsWith("晚发未回") && row(all, 2).startsWith("早发晚回"));

        tap(circle, "最后回复");
        // Ordered by last reply, all 4 show: 早发晚回 (reply at …900000), then the unreplied ones by
        // publishing, 外地帖 (…700000) before 晚发未回 (…500000).
        Wait.until(() -> all.getCount() == 4 && row(all, 1).startsWith("早发晚回"));
        assertTrue(row(all, 2).startsWith("外地帖") && row(all, 3).startsWith("晚发未回"));
        assertEquals("最后回复", ((android.widget.TextView) circle.findViewById(R.id.circleTitle)).getText().toString());

        tap(circle, "最新发表");
        // By publishing alone the order becomes 外地帖 (…700000), 晚发未回 (…500000), 早发晚回 (…100000).
        Wait.until(() -> row(all, 1).startsWith("外地帖"));
        assertTrue(row(all, 2).startsWith("晚发未回") && row(all, 3).startsWith("早发晚回"));
    }
}
