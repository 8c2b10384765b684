package com.tellano.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellano.Model.Destination;
import com.tellano.beans.CommentBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.NotifcaitonBean;
import com.tellano.beans.UserBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The parsers that turn the server's feed, profile and notification JSON into the beans the
 * screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * A server time (UTC, "yyyy-MM-dd HH:mm:ss") the given number of minutes ago.
     */
    public static String minutesAgo(int minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }

    private static String feedJson() {
        return """
            [{"id": 12, "user_id": 3, "role_id": 2, "orginal_post_id": 7, "post_type": "Repost",
              "post": "Sunset over #Lisbon", "created_at": "%1$s", "updated_at": "%1$s",
              "name": "Ana", "user_name": "ana", "photo": "http://media/ana.jpg", "verified": "1",
              "repostAllowed": true, "rePostCount": "1", "comment_count": "2", "likesCount": "4",
              "likeAllowed": false, "repliedto": "", "isFriend": "1", "IsChatActive": "1",
              "original_post_name": "Bo", "original_post_user_name": "bo",
              "original_post_photo": "http://media/bo.jpg", "orginal_post_user_id": "5",
              "original_post_role_id": "3", "orginal_post_user_verified": "0",
              "comment": [{"id": 13, "user_id": 5, "orginal_post_id": 12, "post_type": "Reply",
                           "post": "Lovely", "created_at": "%2$s", "name": "Bo", "user_name": "bo",
                           "repostAllowed": false, "likeAllowed": true,
                           "images": [{"id": 30, "user_id": 5, "post_id": 13, "media_type": "image",
                                       "file": "http://media/reply.jpg", "created_at": "%2$s"}],
                           "comment": [{"id": 14, "user_id": 3, "orginal_post_id": 13,
                                        "post": "Thanks", "user_name": "ana",
                                        "created_at": "%2$s"}]}],
              "images": [{"id": 21, "user_id": 3, "post_id": 12, "media_type": "image",
                          "file": "http://media/1.jpg", "created_at": "%1$s"},
                         {"id": 22, "user_id": 3, "post_id": 12, "media_type": "image",
                          "file": "http://media/2.jpg", "created_at": "%1$s"}],
              "video": [{"id": 23, "user_id": 3, "post_id": 12, "media_type": "video",
                         "file": "http://media/v.mp4", "poster": "http://media/v.jpg",
                         "created_at": "%1$s"}]},
             {"id": 15, "user_id": 3, "post": "no time", "created_at": "yesterday"}]
            """.formatted(minutesAgo(150), minutesAgo(5));
    }

    @Test
    public void feedParserReadsRepostCommentsAndMedia() throws Exception {
        ArrayList<FeedBean> feeds = new FeedParser().parseFeedData(new JSONArray(feedJson()));

        // The post whose time does not parse is left out.
        assertEquals(1, feeds.size());
        FeedBean feed = feeds.get(0);
        assertEquals(Integer.valueOf(12), feed.getId());
        assertEquals("@ana", feed.getUserName());
        assertEquals("2h ago", feed.getCreatedAt());
        assertEquals(2, feed.getRoleId());
        assertTrue(feed.getRepostAllowed());
        assertFalse(feed.isLikeAllowed());
        assertEquals("2", feed.getCommentsCount());

        // The reposted post's author
        assertEquals(Integer.valueOf(7), feed.getOrginalPostId());
        assertEquals("bo", feed.getOriginalPostUserName());
        assertEquals("5", feed.getOriginalPostUserId());
        assertEquals("3", feed.getOriginalPostUserRoleId());

        assertEquals(2, feed.getImages().size());
        assertEquals("http://media/2.jpg", feed.getImages().get(1).getFile());
        assertEquals(1, feed.getVideos().size());
        assertEquals("http://media/v.jpg", feed.getVideos().get(0).getPoster());

        CommentBean reply = feed.getComment().get(0);
        assertEquals("@bo", reply.getUserName());
        assertEquals("5m ago", reply.getCreatedAt());
        assertEquals("http://media/reply.jpg", reply.getImages().get(0).getFile());
        assertEquals("Thanks", reply.getComment().get(0).getPost());
    }

    /** Replies keep their own videos; ages and dates read right in any zone and locale. */
    @Test
    public void feedParserKeepsRepliesApartAndTimesRightInAnyZoneAndLocale() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Locale.setDefault(Locale.US);
        try {
            String json = """
                [{"id": 1, "post": "Old", "created_at": "2026-03-05 14:30:00",
                  "comment": [{"id": 2, "created_at": "%1$s",
                               "video": [{"id": 5, "file": "http://media/v.mp4", "created_at": "%1$s"}]},
                              {"id": 3, "created_at": "%1$s", "video": []}]}]
                """.formatted(minutesAgo(150));
            FeedBean feed = new FeedParser().parseFeedData(new JSONArray(json)).get(0);
            assertEquals("Mar 05, 02:30 PM", feed.getCreatedAt());
            assertEquals("2h ago", feed.getComment().get(0).getCreatedAt());
            assertTrue(feed.getComment().get(1).getVideos().isEmpty());
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    public static String profileJson() {
        return """
            {"id": 42, "name": "Ana Lima", "user_name": "ana", "mobile": "5551234", "role_id": 3,
             "profile_completed": "true", "userimage": "http://media/ana.jpg", "followers": 8,
             "followings": 5, "team_size": 4, "verified": "1",
             "destination_of_interests": [
                 {"id": "11", "dest_name": "Paris", "region": "Ile-de-France", "country": "France",
                  "type": "destination"},
                 {"id": "12", "dest_name": "", "region": "Tuscany", "country": "Italy",
                  "type": "region"}],
             "destination_of_services": [{"id": "13", "country": "Japan", "type": "country"}],
             "wishlists": [{"id": "14", "dest_name": "Kyoto", "region": "Kansai", "country": "",
                            "type": "destination"}],
             "user_experiences": [{"id": 2, "title": "Diving"}, {"title": "without id"}],
             "user_certifications": [{"id": 4, "title": "IATA"}],
             "interests": [{"service_id": "6", "title": "Hiking"}],
             "servicetooffer": [{"service_id": "1", "title": "Guide"}],
             "countryofservices": [{"country_id": "33", "country_code": "FR",
                                    "country_name": "France"}],
             "countryofinterest": [{"country_id": "39", "country_name": "Italy"}]}
            """;
    }

    @Test
    public void userParserReadsProfileWithItsLists() throws Exception {
        UserBean user = new UserParser().getUserObject(new JSONObject(profileJson()));

        assertEquals(42, user.getId());
        assertEquals("ana", user.getUserName());
        assertEquals(3, user.getRoleId());
        assertEquals("true", user.getIsProfileCompleteed());
        assertEquals(8, user.getFollower());
        assertEquals(4, user.getTeam_size());

        // Display names by type; every destination comes back selected.
        Destination paris = user.getDestinationOfInterest().get(0);
        assertEquals("Paris, Ile-de-France, France", paris.getFullName());
        assertTrue(paris.isSelected());
        assertEquals("Tuscany, Italy", user.getDestinationOfInterest().get(1).getFullName());
        assertEquals("Japan", user.getDestinationOfService().get(0).getFullName());
        assertEquals("Kyoto", user.getWhishlist().get(0).getFullName());

        // An experience without a numeric id is dropped.
        assertEquals(1, user.getSupplierExperience().size());
        assertEquals(Integer.valueOf(2), user.getSupplierExperience().get(0).getId());
        assertEquals("IATA", user.getCertificationModels().get(0).getTitle());
        assertEquals("6", user.getTravllerExperiences().get(0).getId());
        assertEquals("Guide", user.getServiceToOffer().get(0).getTitle());
        assertEquals("FR", user.getCountryOfServices().get(0).getCountryCode());
        assertEquals("39", user.getCountryOfIntrests().get(0).getId());
    }

    @Test
    public void notificationParserReadsListAndCountsUnread() throws Exception {
        JSONArray notifications = new JSONArray("""
            [{"id": 1, "user_id": 42, "from_user_id": 5, "target_id": 12, "status": 1,
              "msg_type": "like", "message": "Bo liked your post", "created_at": "2024-05-01 10:00:00",
              "updated_at": "2024-05-01 10:00:00", "photo": "http://media/bo.jpg", "role_id": "3",
              "isFollowing": 1,
              "post_images": [{"file": "http://media/1.jpg"}, {"file": "http://media/2.jpg"}]},
             {"id": 2, "user_id": 42, "from_user_id": 6, "target_id": 0, "status": 0,
              "msg_type": "friend request", "message": "Cy follows you",
              "created_at": "2024-05-01 11:00:00", "updated_at": "2024-05-01 11:00:00",
              "photo": "http://media/cy.jpg", "isFollowing": 0},
             {"id": 3, "user_id": 42, "from_user_id": 5, "target_id": 0, "status": 1,
              "msg_type": "poke", "message": "Bo poked you", "created_at": "2024-05-01 12:00:00",
              "updated_at": "2024-05-01 12:00:00", "photo": "http://media/bo.jpg", "role_id": "2",
              "isFollowing": 1}]
            """);

        assertEquals(2, new NotificationParser().unreadNotificationCount(notifications));

        ArrayList<NotifcaitonBean> list = new NotificationParser().getAllNotificationList(notifications);
        assertEquals(3, list.size());
        NotifcaitonBean like = list.get(0);
        assertEquals(12, like.getTargetId());
        assertEquals(5, like.getFromUserId());
        assertEquals("like", like.getMsg_type());
        // Only the last image of the post is kept.
        assertEquals("http://media/2.jpg", like.getUrl());
        NotifcaitonBean follow = list.get(1);
        assertEquals("friend request", follow.getType());
        assertEquals(0, follow.getIsFollowing());
        assertEquals("", follow.getRoleId());
        assertNull(follow.getUrl());
    }
}
