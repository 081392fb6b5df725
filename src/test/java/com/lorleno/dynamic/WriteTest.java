/*
 * Tests the post screen and the comment screen, feeding picked pictures back through a shadowed
 * activity result and videos through PictureConfig.deliver. Emoji are tapped in the screen's
 * pager, and permission prompts are answered by granting on the shadow application and calling
 * onRequestPermissionsResult by hand. Outcomes are checked in the "blogs" and "uploads" tables, in
 * toasts, and in the screen's result or finishing state. Before each test, camera and storage are
 * granted, so a tap goes straight to a picker unless a test denies them again.
 */
package com.lorleno.dynamic;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorleno.R;
import com.lorleno.ui.dynamic.AddReplyActivity;
import com.lorleno.ui.talktip.PostTalkTipActivity;
import com.luck.picture.lib.model.PictureConfig;
import com.luck.picture.lib.ui.PictureImageGridActivity;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Writing a post (PostTalkTipActivity) and a comment (AddReplyActivity), with pictures and emoji. */
public class WriteTest extends Dyn {

    @Before
    public void grant() {
        // Granted up front so the photo and video choices open a picker at once; the two
        // permission tests deny them again before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Picks pictures in the picker the screen opened. */
    static void pick(android.app.Activity a, String... names) throws Exception {
        // Only valid after a tap that started ImageGridActivity, since the picked items are
        // answered against that started Intent.
        Intent started = next(a, ImageGridActivity.class);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : names) {
            ImageItem item = new ImageItem();
            item.path = file(name);
            items.add(item);
        }
        // The chosen items come back under "extra_result_items" with result code 1004, and idle()
        // runs the work the screen posts while handling them.
        shadowOf(a).receiveResult(started, 1004, new Intent().putExtra("extra_result_items", items));
        idle();
    }

    /** Taps the first emoji ("[101]") of the screen's emoji pager. */
    static void tapEmoji(ViewPager pager) {
        // The pager is measured at 1080 by 600 and idled so its first page's GridView exists
        // before find() searches for it.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        idle();
        // Position 0 is the first emoji, which enters the text as "[101]".
        find(pager, GridView.class).performItemClick(null, 0, 0);
    }

    @Test
    public void postWithPicturesAndEmojiUploadsAndSends() throws Exception {
        String me = me("发图甲");
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.postblog_pic));
        assertTrue(texts(popup()).containsAll(asList("照片", "视频")));
        click(popup().findViewById(R.id.choice_photo));
        pick(post, "p1.png", "p2.png", "p3.png");
        RecyclerView grid = post.findViewById(R.id.postblog_showimage);
        // Three pictures show as four grid items, one more than the pictures picked.
        assertEquals(4, grid.getAdapter().getItemCount());
        // The grid's parent is laid out so that getChildAt(0) returns a real row with its delete
        // button.
        lay((View) grid.getParent(), 1080, 800);
        click(grid.getChildAt(0).findViewById(R.id.grid_delete));
        // After deleting the first picture, two remain, which matches the 2 images expected on the
        // saved post.
        assertEquals(3, grid.getAdapter().getItemCount());
        click(post.findViewById(R.id.ll_postEmoji));
        ViewPager pager = post.findViewById(R.id.emoji_content);
        assertEquals(View.VISIBLE, pager.getVisibility());
        tapEmoji(pager);
        post.id_content.append("两张图");
        assertEquals("[101]两张图", post.id_content.getText().toString());
        click(post.findViewById(R.id.click_right));
        toast("发帖成功");
        // On success the screen sets result code 301.
        assertEquals(301, shadowOf(post).getResultCode());
        JsonObject blog = st().find("blogs", "content", "\uD83D\uDE00两张图");
        assertEquals(me, blog.get("uid").getAsString());
        assertEquals(2, blog.getAsJsonArray("images").size());
        String url = blog.getAsJsonArray("images").get(0).getAsJsonObject().get("z_image").getAsString();
        assertNotNull(upload(url));
    }

    /** Slip S4: deleting the picked video dropped the pictures instead and left the grid hidden. */
    @Test
    public void deletingThePickedVideoKeepsThePictures() throws Exception {
        me("删视频甲");
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.postblog_pic));
        click(popup().findViewById(R.id.choice_photo));
        // Two pictures come first, so after the video is deleted the grid must show them again as
        // 3 items (two pictures plus the extra one).
        pick(post, "v1.png", "v2.png");
        click(post.findViewById(R.id.postblog_pic));
        click(popup().findViewById(R.id.choice_video));
        next(post, PictureImageGridActivity.class);
        PictureConfig.getPictureConfig().deliver(new ArrayList<>(Collections.singletonList(new LocalMedia(file("v.mp4"), 2))));
        idle();
        RecyclerView grid = post.findViewById(R.id.postblog_showimage);
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_video).getVisibility());
        // While a video is shown, the picture grid is hidden.
        assertEquals(View.GONE, grid.getVisibility());
        click(post.findViewById(R.id.video_delete));
        assertEquals(View.GONE, post.findViewById(R.id.post_video).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void videoPostUploadsTheClipWithItsSize() throws Exception {
        me("视频帖甲");
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.postblog_pic));
        click(popup().findViewById(R.id.choice_video));
        String path = file("clip.mp4");
        // Registering a 640 by 360 frame at time 1 lets the screen read the clip's size, which is
        // saved as the strings "640" and "360".
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        PictureConfig.getPictureConfig().deliver(new ArrayList<>(Collections.singletonList(new LocalMedia(path, 2))));
        post.id_content.setText("看视频");
        click(post.findViewById(R.id.click_right));
        toast("发帖成功");
        JsonObject blog = st().find("blogs", "content", "看视频");
        String url = blog.get("video_url").getAsString();
        assertTrue(url.endsWith(".mp4"));
        assertNotNull(upload(url));
        assertEquals("640", blog.get("width").getAsString());
        assertEquals("360", blog.get("height").getAsString());
    }

    /** A clip whose first frame cannot be read is still posted (without its size). */
    @Test
    public void videoWithoutAReadableFrameIsStillPosted() throws Exception {
        me("无帧甲");
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.postblog_pic));
        click(popup().findViewById(R.id.choice_video));
        // No frame is registered for this path, so the size cannot be read, yet a post with an
        // ".mp4" video_url must still be saved.
        PictureConfig.getPictureConfig().deliver(new ArrayList<>(Collections.singletonList(new LocalMedia(file("noframe.mp4"), 2))));
        post.id_content.setText("无帧视频");
        click(post.findViewById(R.id.click_right));
        toast("发帖成功");
        assertTrue(st().find("blogs", "content", "无帧视频").get("video_url").getAsString().endsWith(".mp4"));
    }

    /** Granting the camera when storage was already allowed opens the picker. */
    @Test
    public void cameraGrantWithStorageAlreadyAllowedOpensThePicker() {
        me("相机甲");
        // Only the camera is denied, so storage stays granted from grant() and a single camera
        // prompt is expected.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.postblog_pic));
        click(popup().findViewById(R.id.choice_photo));
        ShadowActivity.PermissionsRequest r = shadowOf(post).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, r.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Calling onRequestPermissionsResult directly skips the platform step that clears this
        // flag, so it is cleared by hand, letting any follow-up request by the screen go through.
        ReflectionHelpers.setField(post, "mHasCurrentPermissionsRequest", false);
        // Result 0 is PERMISSION_GRANTED for the single requested permission.
        post.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        idle();
        next(post, ImageGridActivity.class);
        // Once the picker opens, the choice popup is gone.
        assertNull(popup());
    }

    /** Slip S5: the video choice asked for the microphone, so granting it never opened the picker. */
    @Test
    public void videoChoiceAsksCameraThenStorageThenOpensThePicker() {
        me("权限甲");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.postblog_pic));
        click(popup().findViewById(R.id.choice_video));
        // Each round reads the newest request, expects camera and then storage, grants it, and
        // reports the grant; only after both rounds should PictureImageGridActivity be started.
        for (String asked : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            ShadowActivity.PermissionsRequest r = shadowOf(post).getLastRequestedPermission();
            assertEquals(asked, r.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            ReflectionHelpers.setField(post, "mHasCurrentPermissionsRequest", false);
            post.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
            idle();
        }
        next(post, PictureImageGridActivity.class);
    }

    @Test
    public void emptyPostIsRefusedAndBackLeavesWithoutPosting() throws Exception {
        String me = me("空帖甲");
        // The count is taken before and compared after, so the test checks only that nothing new
        // was saved.
        int before = count("blogs", "uid", me);
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.click_right));
        // awaitAnswers lets any request from the empty send finish before the count is compared.
        awaitAnswers();
        PostTalkTipActivity again = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        again.id_content.setText("不发了");
        // Back with unsent text must finish the screen at once, with no post saved.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        settle();
        assertEquals(before, count("blogs", "uid", me));
    }

    @Test
    public void backWhilePicturesUploadSendsNoPost() throws Exception {
        String me = me("后退甲");
        PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
        click(post.findViewById(R.id.postblog_pic));
        click(popup().findViewById(R.id.choice_photo));
        pick(post, "b1.png");
        post.id_content.setText("后退不发");
        // The upload count is recorded so the test can see that the send really began before back
        // was pressed.
        int uploads = st().table("uploads").size();
        click(post.findViewById(R.id.click_right));
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Waiting for the upload to land shows that the picture went up; settle and awaitAnswers
        // then let any remaining requests finish, and no post may exist.
        until(() -> st().table("uploads").size() > uploads);
        settle();
        awaitAnswers();
        assertEquals(0, count("blogs", "uid", me));
    }

    /** An upload cut off mid-way (its body stops) holds up no later request. */
    @Test
    public void aCutOffUploadHoldsUpNoLaterPost() throws Exception {
        me("断传甲");
        URI host = URI.create(start());
        try (Socket cut = new Socket(host.getHost(), host.getPort())) {
            // The headers announce a 100-byte body but only 2 bytes are sent, and the socket stays
            // open until the post's toast has been seen, so the server must answer the post while
            // this request is still unfinished.
            cut.getOutputStream().write("POST / HTTP/1.1\r\nHost: x\r\nContent-Length: 100\r\n\r\nab".getBytes("UTF-8"));
            cut.getOutputStream().flush();
            PostTalkTipActivity post = Robolectric.buildActivity(PostTalkTipActivity.class).setup().get();
            post.id_content.setText("照发不误");
            click(post.findViewById(R.id.click_right));
            toast("发帖成功");
        }
    }

    /** A picked picture gone from the device before sending: its upload fails and no comment is sent. */
    @Test
    public void commentWhosePictureIsGoneSaysTheUploadFailed() throws Exception {
        me("缺图甲");
        String bid = post(user("缺图乙"), null, "图没了");
        AddReplyActivity reply = Robolectric.buildActivity(AddReplyActivity.class,
                new Intent().putExtra("bid", bid)).setup().get();
        click(reply.findViewById(R.id.postblog_pic));
        pick(reply, "gone.png");
        // The picked file is removed from the cache directory after picking, so its upload fails;
        // no comment may be saved, and the screen stays open.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").delete();
        click(reply.findViewById(R.id.id_commit));
        toast("图片上传失败");
        assertEquals(0, count("blogs", "post_bid", bid));
        assertFalse(reply.isFinishing());
    }

    @Test
    public void commentWithPictureAndEmoji() throws Exception {
        String me = me("图评甲");
        String bid = post(user("图评乙"), null, "配图评论我");
        AddReplyActivity reply = Robolectric.buildActivity(AddReplyActivity.class,
                new Intent().putExtra("bid", bid)).setup().get();
        click(reply.findViewById(R.id.postblog_pic));
        pick(reply, "r1.png");
        assertEquals(View.VISIBLE, reply.findViewById(R.id.post_image_all).getVisibility());
        // Removing the only picture hides its container, and sending with nothing left must save
        // no comment.
        click(reply.findViewById(R.id.ll_del));
        assertEquals(View.GONE, reply.findViewById(R.id.post_image_all).getVisibility());
        click(reply.findViewById(R.id.id_commit));
        assertEquals(0, count("blogs", "post_bid", bid));
        click(reply.findViewById(R.id.postblog_pic));
        pick(reply, "r2.png");
        click(reply.findViewById(R.id.postblog_emoji));
        ViewPager pager = reply.findViewById(R.id.reply_emoji_content);
        assertEquals(View.VISIBLE, pager.getVisibility());
        tapEmoji(pager);
        click(reply.findViewById(R.id.id_commit));
        toast("评论成功");
        JsonObject c = st().find("blogs", "post_bid", bid);
        assertEquals(me, c.get("uid").getAsString());
        // The saved content is just the escaped character that stands for "[101]", with one image
        // and the screen finishing after success.
        assertEquals("\uD83D\uDE00", c.get("content").getAsString());
        assertEquals(1, c.getAsJsonArray("images").size());
        assertTrue(reply.isFinishing());
    }
}
