package com.tellano.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.CommentListActivity;
import com.tellano.activity.ExoPlayerActivity;
import com.tellano.activity.ImageCropperAvtivity;
import com.tellano.activity.ImageViewActivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.MainActivity;
import com.tellano.activity.OverlayScreen;
import com.tellano.activity.ProfileActivity;
import com.tellano.activity.WebActivity;
import com.tellano.activity.ZoomVideoActivity;
import com.tellano.parser.UserParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import tellanoserver.BackendServer;

/**
 * Media: photos, videos and documents open from the screens that show them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** A real PNG of the given size, in one colour, named name. */
    private static File png(String name, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Posts text as the user, with files uploaded to it under the given part names. */
    private static void postWith(JSONObject[] user, String text, String[] parts, File... files) throws Exception {
        String token = user[0].getString("token");
        int id = Backend.post("feed/add", token, new JSONObject().put("post", text).put("post_type", "Post")
                .put("orginal_post_id", 0)).getInt("data");
        for (int i = 0; i < files.length; i++) {
            Backend.upload("upload/file", token, new JSONObject().put("post_id", id), parts[i], files[i]);
        }
    }

    @Test
    public void postPhotosOpenAtTheTappedOnePageAndDownload() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        File[] photos = {png("one.png", 40, 30, 0xff0000), png("two.png", 40, 30, 0x00ff00), png("three.png", 40, 30, 0x0000ff)};
        postWith(ana, "Three views of Porto", new String[]{"post_image1", "post_image2", "post_image3"}, photos);
        Backend.storeSession(ana);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.iv_two) != null);
        feed.getChildAt(0).findViewById(R.id.iv_two).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, opened).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);

        // The first download asks for the storage permission and goes on once it is granted.
        viewer.findViewById(R.id.download).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Backend.runUntil(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        File kept = new File(Environment.getExternalStorageDirectory(), "Tellano/three.png");
        assertArrayEquals(Files.readAllBytes(photos[2].toPath()), Files.readAllBytes(kept.toPath()));
    }

    /** A small MP4 file (its type box). */
    private static File mp4(String name) throws Exception {
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
        return file;
    }

    /** Signs ana in with a post that has the video, and shows her feed. */
    private static MainActivity feedWithVideo(File video) throws Exception {
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        postWith(ana, "Sunset at the river", new String[]{"post_video"}, video);
        Backend.storeSession(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> feed.getChildCount() > 0
                && feed.getChildAt(0).findViewById(R.id.fl_video_container).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Downloads with the screen's download button and returns the kept file's bytes. */
    private static byte[] download(Activity screen, String name) throws Exception {
        screen.findViewById(R.id.download).performClick();
        Backend.runUntil(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Tellano/" + name).toPath());
    }

    @Test
    public void postVideoPlaysInExoPlayerAndDownloads() throws Exception {
        mServer = Backend.start();
        File video = mp4("river.mp4");
        MainActivity main = feedWithVideo(video);
        ((RecyclerView) main.findViewById(R.id.rvFeed)).getChildAt(0).findViewById(R.id.fl_video_container).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, opened).setup().get();
        Player exo = ((PlayerView) player.findViewById(R.id.video_view)).getPlayer();
        String url = exo.getCurrentMediaItem().playbackProperties.uri.toString();
        assertTrue(url, url.startsWith(System.getProperty("tellano.api").replaceAll("/api/$", "/files/")));
        assertTrue(url.endsWith("/river.mp4"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(player, "river.mp4"));
    }

    @Test
    public void postVideoPlaysInZoomVideoFromTheThreadAndDownloads() throws Exception {
        mServer = Backend.start();
        File video = mp4("falls.mp4");
        MainActivity main = feedWithVideo(video);
        ((RecyclerView) main.findViewById(R.id.rvFeed)).getChildAt(0).findViewById(R.id.ll_outer_container).performClick();

        CommentListActivity thread = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        thread.findViewById(R.id.fl_video_container).performClick();
        ZoomVideoActivity player = Robolectric.buildActivity(ZoomVideoActivity.class,
                shadowOf(thread).getNextStartedActivity()).setup().get();
        String url = shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString();
        assertTrue(url, url.endsWith("/falls.mp4"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(player, "falls.mp4"));
    }

    @Test
    public void chatPhotoIsPreviewedAndSentBack() throws Exception {
        Backend.newProcess();
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "harbour.png");
        picked.getParentFile().mkdirs();
        Files.copy(png("harbour.png", 40, 30, 0x3366cc).toPath(), picked.toPath());

        // As ChatActivity.openImageViewer starts it for each photo picked in Pix.
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("image_path", picked.getAbsolutePath());
        ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, preview).setup().get();
        ImageView image = screen.findViewById(R.id.image);
        Backend.runUntil(() -> image.getDrawable() != null);
        screen.findViewById(R.id.sendButton).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(ChatActivity.SEND_IMAGE_RESULT, shadowOf(screen).getResultCode());
        assertEquals(picked.getAbsolutePath(), shadowOf(screen).getResultIntent().getStringExtra("image_uri"));
    }

    @Test
    public void chatDocumentOpensInTheWebViewerAndDownloads() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        File doc = new File(Files.createTempDirectory("media").toFile(), "itinerary.pdf");
        Files.writeString(doc.toPath(), "%PDF-1.4\n% Day 1: Lisbon\n%%EOF\n");
        String url = Backend.upload("upload/doc", ana[0].getString("token"), new JSONObject(), "chat_doc", doc).getString("data");

        // As ChatAdapter opens a document row.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("URL", url);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url), shadowOf(web).getLastLoadedUrl());

        screen.findViewById(R.id.ivDownload).performClick();
        Backend.runUntil(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        File kept = new File(Environment.getExternalStorageDirectory(), "Tellano/itinerary.pdf");
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void overlayShowsOnTheFirstRunOnly() throws Exception {
        mServer = Backend.start();
        Backend.storeSession(Backend.signUp("ana", "9000000001", "Traveller"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent overlay = app.getNextStartedActivity();
        assertEquals(OverlayScreen.class.getName(), overlay.getComponent().getClassName());
        OverlayScreen screen = Robolectric.buildActivity(OverlayScreen.class, overlay).setup().get();
        int[] closes = {R.id.userCross, R.id.postCross, R.id.repostCross, R.id.chatCross, R.id.locationCross};
        for (int close : closes) {
            assertFalse(screen.isFinishing());
            screen.findViewById(close).performClick();
        }
        assertTrue(screen.isFinishing());

        Robolectric.buildActivity(MainActivity.class).setup();
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            assertNotEquals(OverlayScreen.class.getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Taps the view that changes a picture in ProfileActivity, takes a 40x30 photo with the camera,
     * crops it and hands the crop back to the profile.
     */
    private static void takeAndCrop(ProfileActivity profile, int pictureView) throws Exception {
        profile.findViewById(pictureView).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(0), 0, 0);

        // The camera writes its photo where the app asked: the provider's "Tellano/" folder.
        Intent camera = shadowOf(profile).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png("photo.png", 40, 30, 0x228833).toPath(),
                new File(Environment.getExternalStorageDirectory(), "Tellano/" + output.getLastPathSegment()).toPath());
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent crop = shadowOf(profile).getNextStartedActivity();
        ImageCropperAvtivity cropper = Robolectric.buildActivity(ImageCropperAvtivity.class, crop).setup().get();
        cropper.findViewById(R.id.btn_crop).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void cropperCropsTheTakenPhotoForTheCoverAndTheProfile() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.storeSession(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // As ProfileMeFragment.openEditProfile opens the older editor.
        Bundle extras = new Bundle();
        extras.putParcelable("parcel", new UserParser().getUserObject(ana[1]));
        extras.putString("screen_type", "profile_frag");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("bundle", extras)).setup().get();

        // The cover is uploaded at once: the server keeps the 24x24 square cut from the middle.
        takeAndCrop(profile, R.id.iv_camera);
        String token = ana[0].getString("token");
        String[] cover = new String[1];
        Backend.runUntil(() -> {
            try {
                cover[0] = Backend.post("profile", token, new JSONObject()).getJSONObject("data").getString("wall_image");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !cover[0].isEmpty();
        });
        BufferedImage kept = ImageIO.read(new URL(cover[0]));
        assertEquals(24, kept.getWidth());
        assertEquals(24, kept.getHeight());
        assertEquals(0x228833, kept.getRGB(12, 12) & 0xffffff);

        // The profile picture shows the crop until the form is sent, also after a cover choice given up.
        profile.findViewById(R.id.iv_camera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).cancel();
        takeAndCrop(profile, R.id.ivUserTraveller);
        Bitmap avatar = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.ivUserTraveller)).getDrawable()).getBitmap();
        assertEquals(24, avatar.getWidth());
        assertEquals(24, avatar.getHeight());
    }
}
