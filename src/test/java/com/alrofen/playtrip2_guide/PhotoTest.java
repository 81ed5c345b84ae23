/*
 * Covers picture handling: choosing album photos for a circle post, dropping one in the preview
 * and publishing, then sending a photo in a chat, opening it in the viewer and saving it. picture
 * writes a 40×30 JPEG into the app's external files directory and returns its path, which serves
 * both as a media-provider row and as the chat's picked result. The chat test pauses the chat
 * while the picker is out and checks that member 1 stays online on the chat server, then that an
 * ordinary pause at the end takes it offline.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.pic.ImageGridActivity;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.alrofen.playtrip2_guide.pic.SelectPicActivity;
import com.google.gson.JsonObject;
import com.ixvinia.image_selector.ViewIds;
import com.telbetra.hct_guide.widget.pic.AlbumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.alrofen.playtrip2_guide.ChatSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    static String picture(String name) throws Exception {
        File file = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real bitmap is compressed so the file is a decodable JPEG rather than empty bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void twoAlbumPhotosAreUploadedAndTheOneKeptIsPublished() throws Exception {
        // The media provider is registered under the authority media with the two pictures as its
        // paths, then AlbumHelper is initialised and asked for its buckets before any screen
        // opens.
        Robolectric.setupContentProvider(FinanceSteps.MediaScanner.class, "media").paths = new String[] {picture("a.jpg"), picture("b.jpg")};
        AlbumHelper.getInstance().init(app());
        AlbumHelper.getInstance().getImageBuckets(true);
        CircleActivity circle = CircleTest.circle();
        PublishPostActivity publish = CircleTest.publisher(circle, "湖边日落", "今天的西湖日落");
        GridView pictures = (GridView) publish.findViewById(R.id.picture_view);
        // Item 0 of the still empty picture grid is clicked; confirming the dialog opens the album
        // list.
        pictures.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        SelectPicActivity albums = follow(publish, SelectPicActivity.class);
        ((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ImageGridActivity album = follow(albums, ImageGridActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // Both photos are ticked through each row's image view and bt confirms; the grid then
        // holds three cells, the two photos and one more.
        for (int i = 0; i < 2; i++) grid.getAdapter().getView(i, null, grid).findViewById(ViewIds.siv_image).performClick();
        album.findViewById(R.id.bt).performClick();
        Wait.until(albums::isFinishing);
        Wait.until(() -> pictures.getAdapter().getCount() == 3);

        pictures.performItemClick(null, 0, 0);
        PhotoActivity viewer = follow(publish, PhotoActivity.class);
        // The viewer counts only photos: 1/2, then 1/1 after deleting the current one.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.photo_tv_title)).getText().toString());
        viewer.findViewById(R.id.photo_bt_del_new).performClick();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.photo_tv_title)).getText().toString());
        viewer.findViewById(R.id.photo_bt_exit).performClick();
        Wait.until(() -> pictures.getAdapter().getCount() == 2);
        // After the viewer closes the grid drops to two cells, and item 0 is the path that must be
        // published.
        String kept = (String) pictures.getAdapter().getItem(0);

        publish.findViewById(R.id.publishPost).performClick();
        Wait.until(publish::isFinishing);
        JsonObject post = CircleTest.posts().get(1).getAsJsonObject();
        // The post's pics field must hold exactly the kept path, and the server's files endpoint
        // must serve bytes under it; the base URL is the failure message.
        assertEquals(kept, post.get("pics").getAsString());
        assertTrue(TestApp.server.baseUrl(), new java.net.URL(TestApp.server.baseUrl() + "/files/" + kept).openStream().read() >= 0);
    }

    @Test
    public void aChatPhotoIsSentAndOpensInTheViewerWhileTheSessionStaysForThePicker() throws Exception {
        MemberInfoActivity card = card("张三");
        tap(card, "聊天");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(card).getNextStartedActivity()).setup();
        ChatActivity chat = ready(controller.get());
        tap(chat, "相册");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // Pausing the chat while the gallery pick is out must leave member 1 online, so the result
        // goes out on the same session.
        controller.pause();
        assertTrue(TestApp.server.chat().isOnline(1));
        // The result is a file URI to a new picture, delivered and followed by resume as a return
        // from the gallery would be.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("c.jpg")))));
        controller.resume();
        ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        // The row must lose its sending marker and end with the picture label; stored type 3 marks
        // the message as an image.
        Wait.until(() -> list.getCount() == 1 && !row(list, 0).contains("发送") && row(list, 0).endsWith("| [图片]"));
        JsonObject sent = TestApp.server.store().getAsJsonArray("chats").get(0).getAsJsonObject();
        assertEquals(3, sent.get("type").getAsInt());

        list.getAdapter().getView(0, null, list).performClick();
        PhotoViewerActivity viewer = follow(chat, PhotoViewerActivity.class);
        Wait.until(() -> "1/1".equals(((TextView) viewer.findViewById(R.id.page_no)).getText().toString()));
        assertFalse(viewer.isFinishing());
        // Opened from a chat the viewer hides delete; saving toasts the copy's path after a
        // 7-character prefix, and that file must be non-empty.
        assertFalse(viewer.findViewById(R.id.delete_btn).isShown());
        tap(viewer, "保存");
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("照片已保存到："));
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(7)).length() > 0);

        // An ordinary pause with no pick pending takes member 1 offline.
        controller.pause();
        Wait.until(() -> !TestApp.server.chat().isOnline(1));
    }
}
