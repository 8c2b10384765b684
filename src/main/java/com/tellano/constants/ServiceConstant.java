/*
 * Holds the REST endpoint addresses the app calls, each built by appending a path to one base
 * address, plus two lookups that let Java system properties redirect traffic. apiUrl replaces the
 * base of any such address when "tellano.api" is set. xmppHost supplies the chat server's host
 * from "tellano.xmpp.host", or a built-in default. Both read the property on every call, so a
 * value set at runtime takes effect on the next lookup.
 */
package com.tellano.constants;

public class ServiceConstant
{
    /**
     * Ends in "/api/", the marker apiUrl searches for. Each endpoint below joins constant strings,
     * so it is a compile-time constant whose full text is fixed when the code is compiled.
     */
    public static final String BASE_URL = "https://api.sample-host.example/api/";

    public static final String LOGIN_URL =  BASE_URL + "getotp";

    public static final String RESEND_OTP = BASE_URL+"getotp/resend";

    public static final String OTP_VERIFICATION = BASE_URL + "authenticate";

    public static final String REGISTRATION_URL = BASE_URL+"authenticate/signup";

    /**
     * Ends with "?", so callers append the query string straight after it; MOBILE_OTP_RESEND does
     * the same.
     */
    public static final String MOBILE_OTP = BASE_URL +"verify/mobile?";

    public static final String SUPPLIEREXPERIENCE = BASE_URL +"experiences";

    public static final String CONNECT_CONTACTS = BASE_URL +"invite/mobile";

    public static final String FACEBOOK_CONTACTS = BASE_URL +"invite/facebook";

    public static final String FEED_POST = BASE_URL +"feed/add";

    public static final String EDIT_POST = BASE_URL +"feed/edit";

    public static final String FEED_LIKE = BASE_URL +"feed/like";

    public static final String FEED_DISLIKE = BASE_URL +"feed/dislike";

    public static final String FEED_POKE = BASE_URL +"feed/poke";

    public static final String FEED_DELETE = BASE_URL +"feed/delete";

    public static final String FEED_DETAILS = BASE_URL +"feed/details";

    public static final String COUNTYR_LIST_URL = BASE_URL +"getcountries";

    public static final String MOBILE_OTP_RESEND = BASE_URL +"verify/mobile/resend?";

    public static final String CONTACTS = BASE_URL +"search/mobile";

    public static final String FILE_UPLOAD = BASE_URL +"upload/file";

    public static final String FEED_LIST = BASE_URL +"feed/index";

    public static final String USER_SUGGESTIONS = BASE_URL +"service/suggestion";

    public static final String FOLLOWING_LIST_URL = BASE_URL +"firends/following";

    public static final String FOLLOWER_LIST_URL = BASE_URL +"firends/followers";

    public static final String FOLLOW = BASE_URL +"invite/users";

    public static final String COUNTRY_OF_SERVICE = BASE_URL +"country/service";

    public static final String COUNTRY_OF_INTREST = BASE_URL +"country/interest";

    public static final String PROFILE = BASE_URL +"profile";

    public static final String COUNTRY_OF_OFFER = BASE_URL +"service/offer";

    public static final String UPDATE_PROFILE = BASE_URL + "authenticate/update";

    public static final String WALL_COVER_UPDATE = BASE_URL + "wall/image";

    public static final String MEDIA_DELETE = BASE_URL + "delete/file";

    public static final String HASH_TAG_SEARCH = BASE_URL +"hashtag/suggestion";

    public static final String HASH_TAG_DETAILS = BASE_URL +"search/hashtag";

    /**
     * Ends with "?chars=", so whatever text the caller appends becomes the value of the chars
     * parameter.
     */
    public static final String DESTINATION = BASE_URL +"destination/search?chars=";

    public static final String MY_JAUNTEIRS = BASE_URL +"firends/all";

    public static final String LOGOUT = BASE_URL +"authenticate/logout";

    public static final String UNFOLLOW = BASE_URL +"invite/unfollow";

    public static final String VERSION_CHECK = BASE_URL +"version";

    public static final String FACEBOOK_LOGIN = BASE_URL +"facebook/login";

    public static final String USERNAME_AVAIL = BASE_URL +"search/username";

    public static final String LIKE_COUNT = BASE_URL +"feed/iliked/users";

    public static final String GET_USERID_BY_USERNAME = BASE_URL +"getid/byusername";

    public static final String CHAT_DOC_UPLOAD = BASE_URL +"upload/doc";

    public static final String PUSH_NOTOFICATION_TOKEN = BASE_URL +"set/token";

    public static final String CHAT_USER_STATUS = BASE_URL +"chat/status/set";

    public static final String GET_CHAT_STATUS = BASE_URL +"isonline";

    public static final String REPORT_USER = BASE_URL +"report/abuse";

    public static final String MY_JAUNTEIRS_LIST = BASE_URL +"friends/jauntiers";

    public static final String RADAR_SEARCH = BASE_URL +"radar/search";

    public static final String UPDATE_MOBILE_NUMBER = BASE_URL +"mobile/update";

    public static final String UNBLOCK_USER = BASE_URL +"user/unblock";

    public static final String BLOCK_USER = BASE_URL +"user/block";

    public static final String BLOCK_USER_LIST = BASE_URL +"user/blocked";

    public static final String NOTIFICATIONS = BASE_URL +"get/notifications";

    public static final String PROFILE_ME = BASE_URL +"feed/me";

    public static final String ADD_PROMOTED_USER = BASE_URL +"search/user";

    public static final String GLOBAL_SEARCH = BASE_URL +"global/search";

    public static final String CHAT_IMAGE_UPLOAD = BASE_URL +"chat/upload/image";

    public static final String CHAT_VIDEO_UPLOAD = BASE_URL +"chat/upload/video";

    public static final String CHAT_PUSH_NOTIFICATION = BASE_URL +"push/message";

    public static final String LOCATION_UPDATION = BASE_URL +"set/location";

    public static final String USER_SEARCH = BASE_URL +"user/suggestion";

    /**
     * Every request to the API passes its URL through here. While the setting "tellano.api" (a
     * Java system property) is unset the URL stays as written; once set, for example to
     * "http://127.0.0.1:8080/api/", the part of the URL up to and including "/api/" is replaced
     * by it.
     */
    public static String apiUrl(String url) {
        String api = System.getProperty("tellano.api");
        // indexOf returns the first "/api/". In these addresses that is the path segment after the
        // host, because the "api." at the start of the host is followed by a dot, not a slash.
        int apiIndex = url.indexOf("/api/");
        // An address with no "/api/" comes back unchanged even while the property is set, and
        // every address does while it is unset.
        if (api == null || apiIndex < 0) {
            return url;
        }
        return api + url.substring(apiIndex + "/api/".length());
    }

    /**
     * The chat (XMPP) server's host: the setting "tellano.xmpp.host" (a Java system property), or
     * the fixed address when it is unset.
     */
    public static String xmppHost() {
        // The two-argument getProperty returns the fixed address only when the property is absent;
        // any value that is set is returned unchanged.
        return System.getProperty("tellano.xmpp.host", "203.0.113.10");
    }
}
