package com.tellano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;
import com.tellano.Backend;
import com.tellano.R;
import com.tellano.fragment.ui.FeedTest;
import com.tellano.service.FileUploadService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import tellanoserver.BackendServer;

/**
 * Posting: PostFeedActivity posts text, photos or a video (feed/add, then
 * FileUploadService to upload/file), edits a post, and takes text or photos shared in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    private BackendServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** The next activity the screen started, skipping others (the first-run overlay). */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " was started");
    }

    /** Runs the upload the screen handed to FileUploadService, as the system does. */
    public static void runUpload() {
        Backend.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(FileUploadService.class, upload).create().startCommand(0, 1);
    }

    /** Writes a photo into the device's public Pictures folder. */
    public static File photo(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the composer from the feed's new-post button. */
    private static PostFeedActivity compose(MainActivity main) {
        main.findViewById(R.id.floating_new_feed).performClick();
        return Robolectric.buildActivity(PostFeedActivity.class, started(main, PostFeedActivity.class)).setup().get();
    }

    /** The user's home feed as the server gives it. */
    private static JSONArray feed(JSONObject[] user) {
        try {
            return Backend.post("feed/index", user[0].getString("token"), new JSONObject().put("current_id", 0)
                    .put("flag", "").put("count", 10)).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void textPostReachesTheFeedAndEmptyTextIsRefused() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostFeedActivity post = compose(main);

        // Blank text with nothing attached is not sent.
        ((TextView) post.findViewById(R.id.edt_post_message)).setText("   ");
        post.findViewById(R.id.iv_send).performClick();
        assertFalse(post.isFinishing());
        assertEquals("", ((TextView) post.findViewById(R.id.edt_post_message)).getText().toString());
        assertEquals(0, feed(ana).length());

        EditText message = post.findViewById(R.id.edt_post_message);
        message.setText("Lunch by the river in #Lisbon");
        // A letter typed mid-text leaves the cursor after it.
        message.getText().insert(5, "s");
        assertEquals(6, message.getSelectionEnd());
        message.getText().delete(5, 6);
        post.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(post::isFinishing);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(post, MainActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> list.getAdapter() != null && FeedTest.listShows(list, "Lunch by the river in #Lisbon"));
        assertEquals("Post", feed(ana).getJSONObject(0).getString("post_type"));
    }

    @Test
    public void photosAreUploadedAndAnEditRemovesOne() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.storeSession(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo("bridge.jpg");
        photo("tram.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvFeed);
        PostFeedActivity post = compose(main);

        // Image, then two photos ticked in the picker.
        post.findViewById(R.id.iv_camera).performClick();
        FeedTest.chooseItem("Image");
        Intent pick = started(post, Pix.class);
        Pix pix = Robolectric.buildActivity(Pix.class, pick).setup().get();
        ListView photos = pix.findViewById(android.R.id.list);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        pix.findViewById(android.R.id.button1).performClick();
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(pix).getResultIntent());
        assertEquals(2, ((GridView) post.findViewById(R.id.gv_media)).getAdapter().getCount());

        ((TextView) post.findViewById(R.id.edt_post_message)).setText("Two views of Porto");
        post.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(post::isFinishing);
        runUpload();
        int id = feed(ana).getJSONObject(0).getInt("id");
        Backend.runUntil(() -> FeedTest.details(ana, id).optJSONArray("images").length() == 2);

        // Back on the feed, a refresh shows the post with both photos.
        FeedTest.pullToRefresh(main, R.id.sr_layout_feed);
        Backend.runUntil(() -> list.getAdapter() != null && FeedTest.listShows(list, "Two views of Porto"));
        View row = FeedTest.row(list, "Two views of Porto");
        assertTrue(row.findViewById(R.id.iv_two).isShown());

        // Edit: one photo removed, new text.
        row.findViewById(R.id.ic_delete).performClick();
        FeedTest.chooseItem("Edit");
        PostFeedActivity edit = Robolectric.buildActivity(PostFeedActivity.class, started(main, PostFeedActivity.class)).setup().get();
        assertEquals("Two views of Porto", ((TextView) edit.findViewById(R.id.edt_post_message)).getText().toString());
        GridView grid = edit.findViewById(R.id.gv_media);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(0).findViewById(R.id.iv_remove_image).performClick();
        ((TextView) edit.findViewById(R.id.edt_post_message)).setText("One view of Porto");
        edit.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(() -> FeedTest.details(ana, id).optJSONArray("images").length() == 1
                && FeedTest.details(ana, id).optString("post").equals("One view of Porto"));
    }

    @Test
    public void videoPostIsUploaded() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.storeSession(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "waves.mp4");
        video.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvFeed);
        PostFeedActivity post = compose(main);

        post.findViewById(R.id.iv_camera).performClick();
        FeedTest.chooseItem("Video");
        FeedTest.chooseItem("Gallery");
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        post.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(post::isFinishing);
        runUpload();
        Backend.runUntil(() -> feed(ana).length() == 1 && feed(ana).optJSONObject(0).optJSONArray("video").length() == 1);

        FeedTest.pullToRefresh(main, R.id.sr_layout_feed);
        Backend.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(FeedTest.row(list, "@ana").findViewById(R.id.fl_video_container).isShown());
    }

    @Test
    public void textAndPhotosSharedInFromAnotherApp() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.storeSession(ana);
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Read this guide to Madeira");
        PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, text).setup().get();
        post.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(post::isFinishing);
        started(post, MainActivity.class);
        assertEquals("Read this guide to Madeira", feed(ana).getJSONObject(0).getString("post"));

        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(photo("cliff.jpg")));
        photos.add(Uri.fromFile(photo("harbour.jpg")));
        Intent images = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
        PostFeedActivity shared = Robolectric.buildActivity(PostFeedActivity.class, images).setup().get();
        shared.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(shared::isFinishing);
        runUpload();
        Backend.runUntil(() -> feed(ana).length() == 2 && feed(ana).optJSONObject(0).optJSONArray("images").length() == 2);
    }

    /** A double tap on Send posts once, and Send works again after a send that got no reply. */
    @Test
    public void doubleTapPostsOnceAndSendWorksAfterNoReply() throws Exception {
        mServer = Backend.start();
        JSONObject[] ana = Backend.signUp("ana", "9000000001", "Traveller");
        Backend.storeSession(ana);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostFeedActivity post = compose(main);
        ((TextView) post.findViewById(R.id.edt_post_message)).setText("Ferry to Cacilhas");

        // The server is down: no reply. The app's tasks run one at a time, so once a task
        // started after the send has ended, the send has ended too.
        int port = mServer.getPort();
        mServer.stop();
        post.findViewById(R.id.iv_send).performClick();
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        Backend.runUntil(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        mServer.start(port);

        post.findViewById(R.id.iv_send).performClick();
        post.findViewById(R.id.iv_send).performClick();
        Backend.runUntil(post::isFinishing);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(post, MainActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.rvFeed);
        Backend.runUntil(() -> list.getAdapter() != null && FeedTest.listShows(list, "Ferry to Cacilhas"));
        assertEquals(1, feed(ana).length());
    }
}
