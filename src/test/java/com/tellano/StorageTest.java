package com.tellano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.tellano.beans.FeedBean;
import com.tellano.beans.UserBean;
import com.tellano.database.DBHelper;
import com.tellano.parser.FeedParser;
import com.tellano.parser.ParserTest;
import com.tellano.parser.UserParser;
import com.tellano.preferences.AppSharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * What the app keeps on the device: the session and profile in AppSharedPreference and the feed
 * cache in DBHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void startAsNewProcess() {
        Backend.newProcess();
    }

    @Test
    public void sessionAndProfileAreKeptUntilCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppSharedPreference preference = AppSharedPreference.getInstance(context);

        preference.saveLoginToken("tok123");
        // The profile as a log-in stores it: UserParser's bean, which has no position here.
        UserBean user = new UserParser().getUserObject(new JSONObject(ParserTest.profileJson()));
        AppSharedPreference.saveUserProfile(new Gson().toJson(user));
        preference.saveProfileCompleted(true);

        assertEquals("Bearertok123", AppSharedPreference.getLoginToken());
        assertEquals("Bearertok123", context.getSharedPreferences("IMH", Context.MODE_PRIVATE)
                .getString("login_token", ""));
        UserBean stored = new Gson().fromJson(preference.getUserProfile(), UserBean.class);
        assertEquals(42, stored.getId());
        assertEquals("ana", stored.getUserName());
        assertEquals("Paris, Ile-de-France, France", stored.getDestinationOfInterest().get(0).getFullName());
        assertTrue(preference.getProfileCompleted());

        assertTrue(AppSharedPreference.clearPref());
        assertEquals("", AppSharedPreference.getLoginToken());
        assertEquals("", preference.getUserProfile());
        assertFalse(preference.getProfileCompleted());
    }

    @Test
    public void dbHelperKeepsFeedsWithMediaAndComments() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        ArrayList<FeedBean> feeds = new FeedParser().parseFeedData(new JSONArray("""
            [{"id": 31, "user_id": 3, "post_type": "Post", "post": "Two photos",
              "created_at": "%1$s", "user_name": "ana", "repostAllowed": true, "likeAllowed": false,
              "rePostCount": "2", "likesCount": "7",
              "comment": [{"id": 33, "user_id": 5, "orginal_post_id": 31, "post": "Nice",
                           "created_at": "%1$s", "user_name": "bo", "repostAllowed": false,
                           "likeAllowed": true}],
              "images": [{"id": 41, "user_id": 3, "post_id": 31, "media_type": "image",
                          "file": "http://media/1.jpg", "created_at": "%1$s"},
                         {"id": 42, "user_id": 3, "post_id": 31, "media_type": "image",
                          "file": "http://media/2.jpg", "created_at": "%1$s"}]},
             {"id": 32, "user_id": 5, "post_type": "Post", "post": "A video",
              "created_at": "%1$s", "user_name": "bo", "repostAllowed": false, "likeAllowed": true,
              "video": [{"id": 43, "user_id": 5, "post_id": 32, "media_type": "video",
                         "file": "http://media/v.mp4", "poster": "http://media/v.jpg",
                         "created_at": "%1$s"}]}]
            """.formatted(ParserTest.minutesAgo(10))));

        db.addFeeds(feeds);
        // A feed already kept is not kept twice.
        db.addFeeds(feeds);

        ArrayList<FeedBean> kept = db.getAllFeeds();
        assertEquals(2, kept.size());
        FeedBean photos = kept.get(0).getId() == 31 ? kept.get(0) : kept.get(1);
        FeedBean video = photos == kept.get(0) ? kept.get(1) : kept.get(0);
        assertEquals("Two photos", photos.getPost());
        assertEquals("@ana", photos.getUserName());
        assertTrue(photos.getRepostAllowed());
        assertFalse(photos.isLikeAllowed());
        assertEquals("7", photos.getLikesCount());
        assertEquals(2, photos.getImages().size());
        assertEquals("Nice", photos.getComment().get(0).getPost());
        assertFalse(photos.getComment().get(0).getRepostAllowed());
        assertFalse(video.getRepostAllowed());
        assertTrue(video.isLikeAllowed());
        assertEquals("http://media/v.jpg", video.getVideos().get(0).getPoster());

        db.deleteFeed(31);
        assertEquals(1, db.getAllFeeds().size());
        db.deleteTables();
        assertEquals(0, db.getAllFeeds().size());
    }
}
