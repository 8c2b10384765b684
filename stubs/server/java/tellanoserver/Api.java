package tellanoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import tellanoserver.BackendServer.Call;
import tellanoserver.Store.Media;
import tellanoserver.Store.Notice;
import tellanoserver.Store.Post;
import tellanoserver.Store.Upload;
import tellanoserver.Store.User;

/**
 * Stand-in backend (see BackendServer): the endpoints. Each one reads its parameters the way the
 * app's screens send them (JSON body, query or form parts) and answers from the Store, in the
 * shape the screen or parser that reads it expects. A request that can't be honoured answers
 * responseCode 404 (or 400 for missing input) with the reason in detailedMsg and data.
 */
final class Api {

    /** The shared XMPP password that MyXmppConnection always logs in with. */
    static final String XMPP_PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
    static final String XMPP_DOMAIN = "chat.example";

    private interface Handler {
        Map<String, Object> handle(Call call);
    }

    final Store mStore;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Set<String> mPublic = new HashSet<>();

    Api(Store store) {
        mStore = store;
        open("version", this::version);
        open("getcountries", this::countries);
        open("country/service", this::countries);
        open("country/interest", this::countries);
        open("service/offer", call -> ok("", mStore.mServices));
        open("experiences", call -> ok("", mStore.mExperiences));
        open("certifications", call -> ok("", mStore.mCertifications));
        open("destination/search", this::destinationSearch);
        open("getotp", this::getOtp);
        open("getotp/resend", this::getOtp);
        open("verify/mobile", this::verifyMobile);
        open("verify/mobile/resend", this::verifyMobile);
        open("authenticate", this::authenticate);
        open("authenticate/signup", this::signup);
        open("facebook/login", this::facebookLogin);
        route("authenticate/update", this::updateProfile);
        route("authenticate/logout", this::logout);
        route("wall/image", this::wallImage);
        route("mobile/update", this::updateMobile);
        route("search/username", this::userNameAvailable);
        route("profile", this::profile);
        route("feed/me", this::profile);
        route("feed/index", this::feedIndex);
        route("feed/add", this::feedAdd);
        route("feed/edit", this::feedEdit);
        route("feed/details", this::feedDetails);
        route("feed/like", this::like);
        route("feed/dislike", this::dislike);
        route("feed/iliked/users", this::likedUsers);
        route("feed/poke", this::poke);
        route("feed/delete", this::feedDelete);
        route("report/abuse", this::report);
        route("upload/file", this::uploadFile);
        route("delete/file", this::deleteFile);
        route("chat/upload/image", call -> uploadOne(call, false));
        route("upload/doc", call -> uploadOne(call, false));
        route("chat/upload/video", call -> uploadOne(call, true));
        route("hashtag/suggestion", this::hashtagSuggestion);
        route("search/hashtag", this::hashtagFeed);
        route("user/suggestion", this::userSuggestion);
        route("global/search", this::globalSearch);
        route("search/user", this::searchUser);
        route("search/mobile", this::searchMobile);
        route("getid/byusername", this::idByUserName);
        route("service/suggestion", this::followSuggestions);
        route("invite/users", call -> follow(call, usersById(ids(call.str("user_ids")))));
        route("invite/mobile", call -> follow(call, usersById(ids(call.str("contacts")))));
        route("invite/facebook", this::followFacebookFriends);
        route("invite/unfollow", this::unfollow);
        route("firends/following", call -> followList(call, true));
        route("firends/followers", call -> followList(call, false));
        route("firends/all", this::friends);
        route("friends/jauntiers", this::friends);
        route("user/block", this::block);
        route("user/unblock", this::unblock);
        route("user/blocked", this::blockedUsers);
        route("get/notifications", this::notifications);
        route("set/token", this::setToken);
        route("set/location", this::setLocation);
        route("radar/search", this::radar);
        route("chat/status/set", this::setChatStatus);
        route("isonline", this::isOnline);
        route("push/message", this::pushMessage);
    }

    private void open(String path, Handler handler) {
        mRoutes.put(path, handler);
        mPublic.add(path);
    }

    private void route(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    /** Every endpoint but the public ones acts as the user whose token the Authorization header carries. */
    Map<String, Object> answer(Call call) {
        Handler handler = mRoutes.get(call.mPath);
        if (handler == null) {
            return fail(404, "No such service: " + call.mPath);
        }
        call.mUser = mStore.userByToken(call.mToken);
        if (call.mUser == null && !mPublic.contains(call.mPath)) {
            return reply(401, "token_invalid", "Your session has expired, please log in again.", "");
        }
        if (call.mUser != null) {
            call.mUser.mLastSeen = System.currentTimeMillis();
        }
        return handler.handle(call);
    }

    static Map<String, Object> reply(int code, String shortMsg, String detailedMsg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("responseCode", code);
        reply.put("shortMsg", shortMsg);
        reply.put("detailedMsg", detailedMsg);
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> ok(String detailedMsg, Object data) {
        return reply(200, "success", detailedMsg, data);
    }

    static Map<String, Object> fail(int code, String message) {
        return reply(code, "failure", message, message);
    }

    // ---------------------------------------------------------------- reference data

    private Map<String, Object> version(Call call) {
        String os = call.has("os") ? call.str("os").toLowerCase() : "android";
        if (!mStore.mVersions.has(os)) {
            return fail(404, "No version is published for " + os);
        }
        JsonObject version = mStore.mVersions.getAsJsonObject(os);
        return ok(version.get("message").getAsString(), version.get("version").getAsString());
    }

    /** Some screens read the list as "datas", the others as "data": both are given. */
    private Map<String, Object> countries(Call call) {
        Map<String, Object> reply = ok("", mStore.mCountries);
        reply.put("datas", mStore.mCountries);
        return reply;
    }

    private Map<String, Object> destinationSearch(Call call) {
        String chars = call.str("chars").toLowerCase();
        List<Object> found = new ArrayList<>();
        for (JsonElement element : mStore.mDestinations) {
            JsonObject row = element.getAsJsonObject();
            for (String key : new String[]{"dest_name", "region", "country"}) {
                if (row.get(key).getAsString().toLowerCase().startsWith(chars)) {
                    found.add(row);
                    break;
                }
            }
        }
        return ok("", found);
    }

    // ---------------------------------------------------------------- sign-in and sign-up

    /** Log-in by phone ({"mobile", "isd"}) or e-mail ({"email"}): only registered users get a code. */
    private Map<String, Object> getOtp(Call call) {
        User user = call.has("email") && !call.str("email").isEmpty()
                ? mStore.userByEmail(call.str("email")) : mStore.userByMobile(call.str("mobile"), call.str("isd"));
        if (user == null) {
            return fail(404, "No account is registered with these details.");
        }
        int code = mStore.issueCode(call.has("email") ? user.mEmail : "+" + user.mIsd + user.mMobile);
        return ok("A one-time code has been sent.", code);
    }

    /** Before sign-up or a number change: the number (and e-mail) must not belong to an account yet. */
    private Map<String, Object> verifyMobile(Call call) {
        String mobile = Store.digits(call.str("mobile"));
        String isd = Store.digits(call.str("isd_code"));
        if (mobile.isEmpty()) {
            return fail(400, "Please enter a mobile number.");
        }
        if (mStore.userByMobile(mobile, isd) != null) {
            return fail(404, "This mobile number is already registered.");
        }
        if (mStore.userByEmail(call.str("email")) != null) {
            return fail(404, "This e-mail address is already registered.");
        }
        int code = mStore.issueCode("+" + isd + mobile);
        Map<String, Object> reply = ok("A one-time code has been sent.", code);
        reply.put("datas", code);
        return reply;
    }

    /**
     * The phone number is proven on the device (phone sign-in); an e-mail address by the getotp
     * code sent as "otp", which is then used up. This opens the session.
     */
    private Map<String, Object> authenticate(Call call) {
        User user = call.str("mobile").isEmpty() ? mStore.userByEmail(call.str("email"))
                : mStore.userByMobile(call.str("mobile"), call.str("isd"));
        if (user == null) {
            return fail(404, "This mobile number is not registered.");
        }
        if (call.str("mobile").isEmpty() && !mStore.mCodes.remove(user.mEmail, call.str("otp"))) {
            return fail(404, "The code is not valid.");
        }
        return session(call, user, "");
    }

    private Map<String, Object> session(Call call, User user, String detailedMsg) {
        call.mUser = user;
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("token", mStore.newSession(user));
        Map<String, Object> wrapped = new LinkedHashMap<>();
        wrapped.put("user", userJson(call, user));
        return ok(detailedMsg, List.of(token, wrapped));
    }

    private Map<String, Object> signup(Call call) {
        String mobile = Store.digits(call.str("mobile"));
        String isd = Store.digits(call.str("isd_code"));
        if (mobile.isEmpty()) {
            return fail(400, "Please enter a mobile number.");
        }
        if (mStore.userByMobile(mobile, isd) != null) {
            return fail(400, "This mobile number is already registered.");
        }
        if (mStore.userByEmail(call.str("email")) != null) {
            return fail(400, "This e-mail address is already registered.");
        }
        User user = new User();
        user.mId = mStore.nextId();
        user.mMobile = mobile;
        user.mIsd = isd;
        user.mEmail = call.str("email");
        String role = call.str("role").toLowerCase();
        user.mRoleId = role.contains("supplier") || role.equals("2") ? 2 : 3;
        String base = user.mEmail.contains("@") ? user.mEmail.substring(0, user.mEmail.indexOf('@')) : "";
        base = base.replaceAll("[^A-Za-z0-9_.]", "");
        user.mUserName = base.isEmpty() || mStore.userByName(base) != null ? (base.isEmpty() ? "user" : base) + user.mId : base;
        user.mCreatedAt = Store.now();
        user.mUpdatedAt = user.mCreatedAt;
        mStore.mUsers.put(user.mId, user);
        createXmppAccount(user.mUserName);
        return session(call, user, "Your account has been created.");
    }

    /** A known Facebook id or e-mail logs in; otherwise "New User" sends the app to sign-up. */
    private Map<String, Object> facebookLogin(Call call) {
        String facebookId = call.str("facebookid");
        User user = mStore.userByFacebookId(facebookId);
        if (user == null) {
            if (call.str("email").isEmpty()) {
                return fail(400, "An e-mail address is required.");
            }
            user = mStore.userByEmail(call.str("email"));
        }
        if (user == null) {
            return ok("New User", new ArrayList<>());
        }
        user.mFacebookId = facebookId;
        if (user.mName.isEmpty()) {
            user.mName = call.str("name");
        }
        if (user.mPhoto.isEmpty()) {
            user.mPhoto = call.str("photolink");
        }
        return session(call, user, "");
    }

    private Map<String, Object> logout(Call call) {
        mStore.mSessions.remove(call.mToken.trim());
        call.mUser.mDeviceToken = "";
        call.mUser.mChatStatus = "";
        call.mUser.mLastSeen = 0;
        return ok("You have been logged out.", call.mUser.mId);
    }

    // ---------------------------------------------------------------- profile

    /** Multipart form of ProfileEditActivity (and ProfileActivity): only the fields sent change. */
    private Map<String, Object> updateProfile(Call call) {
        User user = call.mUser;
        String userName = call.str("user_name");
        if (call.has("user_name") && !userName.isEmpty()) {
            User other = mStore.userByName(userName);
            if (other != null && other != user) {
                return fail(400, "This user name is already taken.");
            }
            if (!userName.equals(user.mUserName)) {
                user.mUserName = userName;
                createXmppAccount(userName);
            }
        }
        if (call.has("name")) {
            user.mName = call.str("name");
        }
        if (call.has("bio_data")) {
            user.mBio = call.str("bio_data");
        }
        if (call.has("gender")) {
            user.mGender = call.str("gender");
        }
        if (call.has("dob")) {
            user.mDob = call.str("dob");
        }
        if (call.has("country")) {
            user.mCountry = call.str("country").isEmpty() ? null : call.str("country");
        }
        if (call.has("role_id")) {
            user.mRoleId = call.num("role_id", user.mRoleId);
        }
        if (call.has("team_size")) {
            user.mTeamSize = call.num("team_size", 0);
        }
        if (call.has("total_experience")) {
            user.mTotalExperience = call.num("total_experience", 0);
        }
        if (call.has("office_address")) {
            user.mOfficeAddress = call.str("office_address");
        }
        user.mCountriesOfInterest = call.has("country_of_interest") ? ids(call.str("country_of_interest")) : user.mCountriesOfInterest;
        user.mCountriesOfService = call.has("country_of_service") ? ids(call.str("country_of_service")) : user.mCountriesOfService;
        user.mServicesOffered = call.has("service_to_offer") ? ids(call.str("service_to_offer")) : user.mServicesOffered;
        user.mInterests = call.has("interests") ? ids(call.str("interests")) : user.mInterests;
        user.mExperiences = call.has("user_experiences") ? ids(call.str("user_experiences")) : user.mExperiences;
        user.mCertifications = call.has("user_certifications") ? ids(call.str("user_certifications")) : user.mCertifications;
        user.mDestinationsOfInterest = call.has("destination_of_interests") ? destinations(call.str("destination_of_interests")) : user.mDestinationsOfInterest;
        user.mDestinationsOfService = call.has("destination_of_services") ? destinations(call.str("destination_of_services")) : user.mDestinationsOfService;
        user.mWishlist = call.has("wishlists") ? destinations(call.str("wishlists")) : user.mWishlist;
        if (call.mFiles.containsKey("photo")) {
            user.mPhoto = "file:" + mStore.keep(call.mFiles.get("photo")).mId;
        }
        user.mProfileCompleted = !user.mUserName.isEmpty() && !user.mName.isEmpty();
        user.mUpdatedAt = Store.now();
        return ok("Your profile has been updated.", userJson(call, user));
    }

    private Map<String, Object> wallImage(Call call) {
        Upload upload = call.mFiles.get("wall_image");
        if (upload == null) {
            return fail(400, "No cover image was received.");
        }
        call.mUser.mWallImage = "file:" + mStore.keep(upload).mId;
        return ok("Your cover image has been updated.", userJson(call, call.mUser));
    }

    private Map<String, Object> updateMobile(Call call) {
        String mobile = Store.digits(call.str("mobile"));
        String isd = Store.digits(call.str("isd_code"));
        User owner = mStore.userByMobile(mobile, isd);
        if (mobile.isEmpty()) {
            return fail(400, "Please enter a mobile number.");
        }
        if (owner != null && owner != call.mUser) {
            return fail(404, "This mobile number is already registered.");
        }
        call.mUser.mMobile = mobile;
        call.mUser.mIsd = isd.isEmpty() ? call.mUser.mIsd : isd;
        return ok("Your mobile number has been updated.", call.mUser.mId);
    }

    private Map<String, Object> userNameAvailable(Call call) {
        User owner = mStore.userByName(call.str("username"));
        boolean free = owner == null || owner == call.mUser;
        return ok(free ? "USER_NAME_AVAILABLE" : "USER_NAME_NOT_AVAILABLE", free ? 1 : 0);
    }

    /** A user (query or body "user_id", the caller by default) with a page of their posts as "feeds". */
    private Map<String, Object> profile(Call call) {
        int id = call.num("user_id", call.mUser.mId);
        User user = mStore.mUsers.get(id == 0 ? call.mUser.mId : id);
        if (user == null) {
            return fail(404, "This user no longer exists.");
        }
        List<Post> posts = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.mUserId == user.mId && !post.mType.equals("Comment")) {
                posts.add(post);
            }
        }
        Map<String, Object> json = userJson(call, user);
        json.put("feeds", postsJson(call, page(call, posts)));
        return ok("", json);
    }

    // ---------------------------------------------------------------- posts

    private Map<String, Object> feedIndex(Call call) {
        List<Post> posts = new ArrayList<>();
        for (Post post : newestFirst()) {
            User author = mStore.mUsers.get(post.mUserId);
            if (!post.mType.equals("Comment") && !mStore.blockedEitherWay(call.mUser, author)
                    && (author == call.mUser || call.mUser.mFollowing.contains(author.mId))) {
                posts.add(post);
            }
        }
        return ok("", postsJson(call, page(call, posts)));
    }

    /** Paging of the feeds: "next" pages go below current_id, "prev" above it, count at a time. */
    private List<Post> page(Call call, List<Post> newestFirst) {
        int current = call.num("current_id", 0);
        String flag = call.str("flag");
        List<Post> page = new ArrayList<>();
        for (Post post : newestFirst) {
            if (current > 0 && (flag.equals("next") && post.mId >= current || flag.equals("prev") && post.mId <= current)) {
                continue;
            }
            page.add(post);
        }
        if (flag.equals("prev")) {
            page = page.subList(Math.max(0, page.size() - call.num("count", 10)), page.size());
        }
        return page.subList(0, Math.min(page.size(), call.num("count", 10)));
    }

    private List<Post> newestFirst() {
        List<Post> posts = new ArrayList<>(mStore.mPosts.values());
        Collections.reverse(posts);
        return posts;
    }

    /** A post ("Post"), a repost ("Re-Post" of orginal_post_id) or a reply ("Comment" to it). */
    private Map<String, Object> feedAdd(Call call) {
        String type = call.str("post_type").isEmpty() ? "Post" : call.str("post_type");
        Post original = mStore.mPosts.get(call.num("orginal_post_id", 0));
        if (!type.equals("Post") && original == null) {
            return fail(404, "This post no longer exists.");
        }
        if (type.equals("Re-Post")) {
            original = original.mType.equals("Re-Post") ? mStore.mPosts.get(original.mOriginalId) : original;
            for (Post post : mStore.mPosts.values()) {
                if (post.mType.equals("Re-Post") && post.mOriginalId == original.mId && post.mUserId == call.mUser.mId) {
                    return fail(404, "You have already reposted this post.");
                }
            }
        }
        Post post = new Post();
        post.mId = mStore.nextId();
        post.mUserId = call.mUser.mId;
        post.mType = type;
        post.mOriginalId = original == null ? 0 : original.mId;
        post.mText = type.equals("Re-Post") ? original.mText : call.str("post");
        post.mLat = call.dbl("lat");
        post.mLng = call.dbl("long");
        post.mCreatedAt = Store.now();
        post.mUpdatedAt = post.mCreatedAt;
        mStore.mPosts.put(post.mId, post);
        tagPost(post);
        if (original != null) {
            User owner = mStore.mUsers.get(original.mUserId);
            boolean reply = type.equals("Comment");
            mStore.notify(owner, call.mUser, reply ? "reply" : "reposted", original.mId,
                    name(call.mUser) + (reply ? " replied to your post" : " reposted your post"));
        }
        return ok("Your post has been published.", post.mId);
    }

    private void tagPost(Post post) {
        Matcher matcher = Pattern.compile("#(\\w+)").matcher(post.mText);
        while (matcher.find()) {
            mStore.tagId(matcher.group(1));
        }
    }

    private Map<String, Object> feedEdit(Call call) {
        Post post = mStore.mPosts.get(call.num("post_id", call.num("postId", call.num("id", 0))));
        Map<String, Object> refusal = notOwn(call, post);
        if (refusal != null) {
            return refusal;
        }
        post.mText = call.str("post");
        post.mLat = call.has("lat") ? call.dbl("lat") : post.mLat;
        post.mLng = call.has("long") ? call.dbl("long") : post.mLng;
        post.mUpdatedAt = Store.now();
        tagPost(post);
        return ok("Your post has been updated.", post.mId);
    }

    /** Why the caller may not change the post, or null when it is their own. */
    private static Map<String, Object> notOwn(Call call, Post post) {
        if (post == null) {
            return fail(404, "This post no longer exists.");
        }
        return post.mUserId == call.mUser.mId ? null : fail(404, "Only the author can change this post.");
    }

    private Map<String, Object> feedDetails(Call call) {
        Post post = mStore.mPosts.get(call.num("id", 0));
        if (post == null) {
            return fail(404, "This post no longer exists.");
        }
        return ok("", List.of(postJson(call, post, call.num("count", 9999))));
    }

    private Map<String, Object> like(Call call) {
        Post post = mStore.mPosts.get(call.num("id", 0));
        if (post == null) {
            return fail(404, "This post no longer exists.");
        }
        if (post.mLikes.add(call.mUser.mId)) {
            mStore.notify(mStore.mUsers.get(post.mUserId), call.mUser, "like", post.mId, name(call.mUser) + " liked your post");
        }
        return ok("", post.mLikes.size());
    }

    private Map<String, Object> dislike(Call call) {
        Post post = mStore.mPosts.get(call.num("id", 0));
        if (post == null) {
            return fail(404, "This post no longer exists.");
        }
        post.mLikes.remove(call.mUser.mId);
        return ok("", post.mLikes.size());
    }

    /** The people who liked a post; LikeCountActivity reads "photo" and a "1"/"0" isFollowing. */
    private Map<String, Object> likedUsers(Call call) {
        Post post = mStore.mPosts.get(call.num("id", 0));
        if (post == null) {
            return fail(404, "This post no longer exists.");
        }
        List<Object> users = new ArrayList<>();
        for (int id : post.mLikes) {
            users.add(userJson(call, mStore.mUsers.get(id)));
        }
        return ok("", users);
    }

    /** "id" is the user being poked. */
    private Map<String, Object> poke(Call call) {
        User user = mStore.mUsers.get(call.num("id", 0));
        if (user == null || user == call.mUser) {
            return fail(404, "This user can't be poked.");
        }
        mStore.notify(user, call.mUser, "poke", 0, name(call.mUser) + " poked you");
        return ok("", user.mId);
    }

    /** Deletes one's own post with its replies, reposts and media. */
    private Map<String, Object> feedDelete(Call call) {
        Post post = mStore.mPosts.get(call.num("id", 0));
        Map<String, Object> refusal = notOwn(call, post);
        if (refusal != null) {
            return refusal;
        }
        deletePost(post);
        return ok("Your post has been deleted.", post.mId);
    }

    private void deletePost(Post post) {
        mStore.mPosts.remove(post.mId);
        mStore.mMedia.values().removeIf(media -> media.mPostId == post.mId);
        for (Post other : new ArrayList<>(mStore.mPosts.values())) {
            if (other.mOriginalId == post.mId && mStore.mPosts.containsKey(other.mId)) {
                deletePost(other);
            }
        }
    }

    private Map<String, Object> report(Call call) {
        Post post = mStore.mPosts.get(call.num("id", 0));
        if (post == null) {
            return fail(404, "This post no longer exists.");
        }
        mStore.mReports.add(new String[]{String.valueOf(call.mUser.mId), String.valueOf(post.mId), call.str("message")});
        return ok("Thank you, the post has been reported.", post.mId);
    }

    /** Photos (post_image1..4) or a video (post_video) of one's own post "post_id". */
    private Map<String, Object> uploadFile(Call call) {
        Post post = mStore.mPosts.get(call.num("post_id", 0));
        Map<String, Object> refusal = notOwn(call, post);
        if (refusal != null) {
            return refusal;
        }
        if (call.mFiles.isEmpty()) {
            return fail(400, "No file was received.");
        }
        List<Object> media = new ArrayList<>();
        for (Map.Entry<String, Upload> entry : call.mFiles.entrySet()) {
            Media item = new Media();
            item.mId = mStore.nextId();
            item.mUserId = call.mUser.mId;
            item.mPostId = post.mId;
            item.mFileId = mStore.keep(entry.getValue()).mId;
            item.mType = entry.getKey().contains("video") ? "video" : "image";
            item.mCreatedAt = Store.now();
            mStore.mMedia.put(item.mId, item);
            media.add(mediaJson(call, item));
        }
        return ok("The files have been uploaded.", media);
    }

    /** "id" holds the media ids to remove from one's own posts. */
    private Map<String, Object> deleteFile(Call call) {
        int removed = 0;
        for (String id : ids(call.str("id"))) {
            Media media = mStore.mMedia.get(Integer.parseInt(id));
            if (media != null && media.mUserId == call.mUser.mId) {
                mStore.mMedia.remove(media.mId);
                removed++;
            }
        }
        return removed == 0 ? fail(404, "These files no longer exist.") : ok("The files have been deleted.", removed);
    }

    /**
     * Chat media: the file's address as data, or {"video", "poster"} for a video (the chat message
     * carries the poster's link, so a chat video gets one; see poster).
     */
    private Map<String, Object> uploadOne(Call call, boolean video) {
        if (call.mFiles.isEmpty()) {
            return fail(400, "No file was received.");
        }
        Upload upload = mStore.keep(call.mFiles.values().iterator().next());
        String url = call.fileUrl(upload);
        if (!video) {
            return ok("", url);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("video", url);
        data.put("poster", call.fileUrl(poster(upload)));
        return ok("", data);
    }

    /**
     * Keeps a poster for an uploaded video. The real server draws it from the video's first
     * frame; with no video decoder here it is a blank 16:9 frame named after the video.
     */
    private Upload poster(Upload video) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Upload poster = new Upload();
        poster.mName = video.mName + ".png";
        poster.mContentType = "image/png";
        poster.mBytes = png.toByteArray();
        return mStore.keep(poster);
    }

    // ---------------------------------------------------------------- hashtags and search

    /** Hashtag rows as GlobalSearchParser reads them, one per tag, latest post first. */
    private List<Object> tagRows(String prefix, int limit, boolean byCount) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Post post : newestFirst()) {
            Matcher matcher = Pattern.compile("#(\\w+)").matcher(post.mText);
            while (matcher.find()) {
                String tag = matcher.group(1);
                if (!tag.toLowerCase().startsWith(prefix.toLowerCase())) {
                    continue;
                }
                Map<String, Object> row = rows.get(tag.toLowerCase());
                if (row == null) {
                    row = new LinkedHashMap<>();
                    row.put("id", mStore.tagId(tag));
                    row.put("post_id", post.mId);
                    row.put("tag", tag);
                    row.put("created_at", post.mCreatedAt);
                    row.put("updated_at", post.mUpdatedAt);
                    row.put("total", 0);
                    rows.put(tag.toLowerCase(), row);
                }
                row.put("total", (int) row.get("total") + 1);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>(rows.values());
        if (byCount) {
            list.sort(Comparator.comparingInt(row -> -(int) row.get("total")));
        }
        return new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
    }

    private Map<String, Object> hashtagSuggestion(Call call) {
        return ok("", tagRows(call.str("hashtag").replace("#", ""), 20, false));
    }

    private Map<String, Object> hashtagFeed(Call call) {
        String tag = call.str("hashtag").replace("#", "");
        Pattern pattern = Pattern.compile("#" + Pattern.quote(tag) + "\\b", Pattern.CASE_INSENSITIVE);
        List<Post> posts = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (!tag.isEmpty() && pattern.matcher(post.mText).find()
                    && !mStore.blockedEitherWay(call.mUser, mStore.mUsers.get(post.mUserId))) {
                posts.add(post);
            }
        }
        return ok("", postsJson(call, posts));
    }

    /** @-suggestions: user names starting with "user_name". */
    private Map<String, Object> userSuggestion(Call call) {
        List<Object> users = new ArrayList<>();
        for (User user : visibleUsers(call)) {
            if (user.mUserName.toLowerCase().startsWith(call.str("user_name").toLowerCase())) {
                users.add(userJson(call, user));
            }
        }
        return ok("", users);
    }

    private Map<String, Object> globalSearch(Call call) {
        String chars = call.str("chars").toLowerCase();
        List<Object> byUserName = new ArrayList<>();
        List<Object> byName = new ArrayList<>();
        for (User user : visibleUsers(call)) {
            if (!chars.isEmpty() && user.mUserName.toLowerCase().contains(chars)) {
                byUserName.add(userJson(call, user));
            } else if (!chars.isEmpty() && user.mName.toLowerCase().contains(chars)) {
                byName.add(userJson(call, user));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("trending", tagRows("", 10, true));
        data.put("hashtag", chars.isEmpty() ? new ArrayList<>() : tagRows(chars, 20, true));
        data.put("userName", byUserName);
        data.put("fullName", byName);
        return ok("", data);
    }

    /** Everyone but the caller and the users blocked either way. */
    private List<User> visibleUsers(Call call) {
        List<User> users = new ArrayList<>();
        for (User user : mStore.mUsers.values()) {
            if (user != call.mUser && !mStore.blockedEitherWay(call.mUser, user)) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * The user search of FragmentFilterSearch, AddUserActivity and DialogUserSearchActivity:
     * promoted users, a text search (chars), or filters by role, country, services,
     * destinations, wishlist, interests and experiences; paged by skip/take.
     */
    private Map<String, Object> searchUser(Call call) {
        List<Object> users = new ArrayList<>();
        String chars = call.str("chars").toLowerCase();
        for (User user : visibleUsers(call)) {
            boolean match;
            if (call.num("promoted_user", 0) == 1) {
                match = promotion(user) == 1;
            } else {
                match = (chars.isEmpty() || user.mName.toLowerCase().contains(chars) || user.mUserName.toLowerCase().contains(chars))
                        && (call.str("role_id").isEmpty() || user.mRoleId == call.num("role_id", 0))
                        && (call.str("country").isEmpty() || call.str("country").equals(user.mCountry)
                            || user.mCountriesOfService.contains(call.str("country")) || user.mCountriesOfInterest.contains(call.str("country")))
                        && overlaps(ids(call.str("service_id")), user.mServicesOffered)
                        && overlaps(ids(call.str("interests")), user.mInterests)
                        && overlaps(ids(call.str("user_experiences")), user.mExperiences)
                        && overlapsPlaces(destinations(call.str("destination_of_services")), user.mDestinationsOfService)
                        && overlapsPlaces(destinations(call.str("destination_of_interests")), user.mDestinationsOfInterest)
                        && overlapsPlaces(destinations(call.str("wishlist")), user.mWishlist);
            }
            if (match) {
                users.add(userJson(call, user));
            }
        }
        int skip = call.num("skip", 0);
        int take = call.num("take", users.size());
        return ok("", new ArrayList<>(users.subList(Math.min(skip, users.size()), Math.min(skip + take, users.size()))));
    }

    /** An empty filter matches everyone. */
    private static boolean overlaps(List<String> wanted, List<String> had) {
        return wanted.isEmpty() || !Collections.disjoint(wanted, had);
    }

    private static boolean overlapsPlaces(List<String[]> wanted, List<String[]> had) {
        for (String[] place : wanted) {
            for (String[] own : had) {
                if (place[0].equals(own[0]) && place[1].equals(own[1])) {
                    return true;
                }
            }
        }
        return wanted.isEmpty();
    }

    /** Phone-book numbers (digits, with or without ISD code) that belong to users. */
    private Map<String, Object> searchMobile(Call call) {
        List<Object> users = new ArrayList<>();
        Matcher matcher = Pattern.compile("[0-9.]+").matcher(call.str("contacts"));
        Set<User> found = new LinkedHashSet<>();
        while (matcher.find()) {
            User user = mStore.userByMobile(matcher.group().replace(".", ""), "");
            if (user != null && user != call.mUser && !mStore.blockedEitherWay(call.mUser, user)) {
                found.add(user);
            }
        }
        for (User user : found) {
            Map<String, Object> json = userJson(call, user);
            json.put("defaultSelected", call.mUser.mFollowing.contains(user.mId) ? "0" : "1");
            users.add(json);
        }
        return ok("", users);
    }

    private Map<String, Object> idByUserName(Call call) {
        User user = mStore.userByName(call.str("user_name"));
        return ok("", user == null ? 0 : user.mId);
    }

    /**
     * People to follow after sign-up: everyone not followed yet; those sharing a country,
     * service or interest with the caller come pre-selected ("defaultSelected" "1").
     */
    private Map<String, Object> followSuggestions(Call call) {
        User me = call.mUser;
        List<Object> users = new ArrayList<>();
        for (User user : visibleUsers(call)) {
            if (me.mFollowing.contains(user.mId)) {
                continue;
            }
            boolean near = user.mCountry != null && user.mCountry.equals(me.mCountry)
                    || !Collections.disjoint(places(user), places(me))
                    || !Collections.disjoint(user.mServicesOffered, me.mInterests)
                    || !Collections.disjoint(user.mInterests, me.mServicesOffered);
            Map<String, Object> json = userJson(call, user);
            json.put("defaultSelected", near ? "1" : "0");
            users.add(json);
        }
        return ok("", users);
    }

    private static Set<String> places(User user) {
        Set<String> places = new HashSet<>(user.mCountriesOfInterest);
        places.addAll(user.mCountriesOfService);
        return places;
    }

    // ---------------------------------------------------------------- follows and blocks

    private List<User> usersById(List<String> ids) {
        List<User> users = new ArrayList<>();
        for (String id : ids) {
            User user = mStore.mUsers.get(Integer.parseInt(id));
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** Follows the given users; following is what completes the sign-up invitation step. */
    private Map<String, Object> follow(Call call, List<User> users) {
        int followed = 0;
        for (User user : users) {
            if (user == call.mUser || mStore.blockedEitherWay(call.mUser, user)) {
                continue;
            }
            if (call.mUser.mFollowing.add(user.mId)) {
                mStore.notify(user, call.mUser, "friend request", 0, name(call.mUser) + " started following you");
            }
            followed++;
        }
        if (followed == 0) {
            return fail(404, "These users can't be followed.");
        }
        call.mUser.mInvitationDone = true;
        return ok("You are now following " + followed + (followed == 1 ? " user." : " users."), followed);
    }

    private Map<String, Object> followFacebookFriends(Call call) {
        List<User> users = new ArrayList<>();
        for (String id : ids(call.str("facebookids"))) {
            User user = mStore.userByFacebookId(id);
            if (user != null) {
                users.add(user);
            }
        }
        return follow(call, users);
    }

    private Map<String, Object> unfollow(Call call) {
        User user = mStore.mUsers.get(call.num("user_id", 0));
        if (user == null || !call.mUser.mFollowing.remove(user.mId)) {
            return fail(404, "You are not following this user.");
        }
        return ok("", user.mId);
    }

    /** Following (or followers) of "user_id", the caller by default; isFollowing is a boolean here. */
    private Map<String, Object> followList(Call call, boolean following) {
        User owner = mStore.mUsers.get(call.num("user_id", call.mUser.mId));
        if (owner == null) {
            return fail(404, "This user no longer exists.");
        }
        List<User> users = new ArrayList<>();
        for (User user : mStore.mUsers.values()) {
            if (following ? owner.mFollowing.contains(user.mId) : user.mFollowing.contains(owner.mId)) {
                users.add(user);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (User user : skipTake(call, users)) {
            Map<String, Object> json = userJson(call, user);
            json.put("firend_id", user.mId);
            json.put("isFollowing", call.mUser.mFollowing.contains(user.mId));
            rows.add(json);
        }
        return ok("", rows);
    }

    private static <T> List<T> skipTake(Call call, List<T> list) {
        int skip = Math.min(call.num("skip", 0), list.size());
        return new ArrayList<>(list.subList(skip, Math.min(list.size(), skip + call.num("take", list.size()))));
    }

    /** Everyone the caller follows or is followed by (the chat contacts). */
    private Map<String, Object> friends(Call call) {
        List<User> users = new ArrayList<>();
        for (User user : visibleUsers(call)) {
            if (call.mUser.mFollowing.contains(user.mId) || user.mFollowing.contains(call.mUser.mId)) {
                users.add(user);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (User user : skipTake(call, users)) {
            Map<String, Object> json = userJson(call, user);
            json.put("firend_id", user.mId);
            rows.add(json);
        }
        return ok("", rows);
    }

    /** Blocking also ends the follows both ways. */
    private Map<String, Object> block(Call call) {
        User user = mStore.mUsers.get(call.num("user_id", 0));
        if (user == null || user == call.mUser) {
            return fail(404, "This user can't be blocked.");
        }
        call.mUser.mBlocked.add(user.mId);
        call.mUser.mFollowing.remove(user.mId);
        user.mFollowing.remove(call.mUser.mId);
        return ok("The user has been blocked.", user.mId);
    }

    private Map<String, Object> unblock(Call call) {
        User user = mStore.mUsers.get(call.num("user_id", 0));
        if (user == null || !call.mUser.mBlocked.remove(user.mId)) {
            return fail(404, "This user is not blocked.");
        }
        return ok("The user has been unblocked.", user.mId);
    }

    private Map<String, Object> blockedUsers(Call call) {
        List<Object> users = new ArrayList<>();
        for (int id : call.mUser.mBlocked) {
            users.add(userJson(call, mStore.mUsers.get(id)));
        }
        return ok("", users);
    }

    // ---------------------------------------------------------------- notifications, devices, chat

    /** Newest first, as {"data": [...]} inside data; a notification counts as unread (status 1) until fetched once. */
    private Map<String, Object> notifications(Call call) {
        List<Notice> mine = new ArrayList<>();
        for (Notice notice : mStore.mNotices) {
            if (notice.mUserId == call.mUser.mId) {
                mine.add(0, notice);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Notice notice : skipTake(call, mine)) {
            User from = mStore.mUsers.get(notice.mFromUserId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", notice.mId);
            row.put("user_id", notice.mUserId);
            row.put("from_user_id", notice.mFromUserId);
            row.put("target_id", notice.mTargetId);
            row.put("status", notice.mStatus);
            row.put("msg_type", notice.mType);
            row.put("message", notice.mMessage);
            row.put("created_at", notice.mCreatedAt);
            row.put("updated_at", notice.mCreatedAt);
            row.put("photo", imageUrl(call, from.mPhoto));
            row.put("role_id", from.mRoleId);
            row.put("isFollowing", call.mUser.mFollowing.contains(from.mId) ? 1 : 0);
            List<Object> images = new ArrayList<>();
            for (Media media : mStore.mMedia.values()) {
                if (media.mPostId == notice.mTargetId && media.mType.equals("image")) {
                    images.add(Map.of("file", call.fileUrl(mStore.mUploads.get(media.mFileId))));
                }
            }
            if (!images.isEmpty()) {
                row.put("post_images", images);
            }
            rows.add(row);
            notice.mStatus = 0;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", mine.size());
        data.put("data", rows);
        return ok("", data);
    }

    private Map<String, Object> setToken(Call call) {
        call.mUser.mDeviceToken = call.str("token");
        call.mUser.mPushStatus = call.num("status", 1);
        return ok("", call.mUser.mPushStatus);
    }

    private Map<String, Object> setLocation(Call call) {
        call.mUser.mHasLocation = true;
        call.mUser.mLat = call.dbl("lat");
        call.mUser.mLng = call.dbl("long");
        return ok("", call.mUser.mId);
    }

    /** Users whose last location lies within "distance" km (50 by default) of {"lat", "long"}, nearest first. */
    private Map<String, Object> radar(Call call) {
        double lat = call.has("lat") ? call.dbl("lat") : call.mUser.mLat;
        double lng = call.has("long") ? call.dbl("long") : call.mUser.mLng;
        double limit = call.has("distance") ? call.dbl("distance") : 50;
        List<Map<String, Object>> users = new ArrayList<>();
        for (User user : visibleUsers(call)) {
            double km = kilometres(lat, lng, user.mLat, user.mLng);
            if (user.mHasLocation && km <= limit) {
                Map<String, Object> json = userJson(call, user);
                json.put("distance", Math.round(km * 100) / 100.0);
                users.add(json);
            }
        }
        users.sort(Comparator.comparingDouble(json -> (double) json.get("distance")));
        return ok("", users);
    }

    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> setChatStatus(Call call) {
        call.mUser.mChatStatus = call.str("chat_status").toUpperCase();
        return ok(call.mUser.mChatStatus.toLowerCase(), call.mUser.mId);
    }

    private Map<String, Object> isOnline(Call call) {
        User user = mStore.userByName(call.str("user_name"));
        if (user == null) {
            return fail(404, "This user no longer exists.");
        }
        return ok(online(user) ? "online" : "offline", user.mId);
    }

    /** The chat status the app set, or else whether the user was active in the last five minutes. */
    private static boolean online(User user) {
        if (!user.mChatStatus.isEmpty()) {
            return user.mChatStatus.equals("ONLINE");
        }
        return System.currentTimeMillis() - user.mLastSeen < 5 * 60 * 1000;
    }

    /** A chat push for "user_name"; kept with the user, as there is no push service here. */
    private Map<String, Object> pushMessage(Call call) {
        User user = mStore.userByName(call.str("user_name"));
        if (user == null) {
            return fail(404, "This user no longer exists.");
        }
        if (user.mPushStatus == 1) {
            user.mPushes.add(call.str("message"));
        }
        return ok("", user.mId);
    }

    // ---------------------------------------------------------------- JSON shapes

    private static String name(User user) {
        return user.mName.isEmpty() ? "@" + user.mUserName : user.mName;
    }

    /** Stand-in rule, as there is no admin here: suppliers with a completed profile are promoted. */
    private static int promotion(User user) {
        return user.mRoleId == 2 && user.mProfileCompleted ? 1 : 0;
    }

    private String imageUrl(Call call, String image) {
        if (image.startsWith("file:")) {
            Upload upload = mStore.mUploads.get(Integer.parseInt(image.substring(5)));
            return upload == null ? "" : call.fileUrl(upload);
        }
        return image;
    }

    /**
     * A user as UserParser, OTPActivity and ProfileEditActivity read it: list entries carry both
     * key spellings those readers use ("id"/"country_id", "id"/"service_id"). isFollowing,
     * isFriend and isblock are "1"/"0" from the caller's side. A user without a photo has the
     * default one, as the screens make a "_large" address of every photo.
     */
    Map<String, Object> userJson(Call call, User user) {
        User me = call.mUser;
        int followers = 0;
        for (User other : mStore.mUsers.values()) {
            followers += other.mFollowing.contains(user.mId) ? 1 : 0;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.mId);
        json.put("name", user.mName);
        json.put("fullname", user.mName);
        json.put("displayName", user.mName);
        json.put("user_name", user.mUserName);
        json.put("email", user.mEmail);
        json.put("mobile", user.mMobile);
        json.put("isd_code", user.mIsd);
        json.put("bio_data", user.mBio);
        json.put("dob", user.mDob);
        json.put("gender", user.mGender);
        String photo = user.mPhoto.isEmpty() ? call.fileUrl(mStore.mDefaultPhoto) : imageUrl(call, user.mPhoto);
        json.put("photo", photo);
        json.put("userimage", photo);
        json.put("wall_image", imageUrl(call, user.mWallImage));
        json.put("country", user.mCountry);
        json.put("facebook", user.mFacebookId);
        json.put("role_id", user.mRoleId);
        json.put("verified", "0");
        json.put("promotion", promotion(user));
        json.put("notification", user.mPushStatus);
        json.put("profile_completed", String.valueOf(user.mProfileCompleted));
        json.put("user_invitation", String.valueOf(user.mInvitationDone));
        json.put("followers", followers);
        json.put("followings", user.mFollowing.size());
        json.put("isFollowing", me != null && me.mFollowing.contains(user.mId) ? "1" : "0");
        json.put("isFriend", me != null && me.mFollowing.contains(user.mId) ? "1" : "0");
        json.put("isblock", me != null && me.mBlocked.contains(user.mId) ? "1" : "0");
        if (user.mHasLocation) {
            json.put("lat", user.mLat);
            json.put("long", user.mLng);
        }
        json.put("office_address", user.mOfficeAddress);
        json.put("team_size", user.mTeamSize);
        json.put("total_experience", user.mTotalExperience);
        json.put("created_at", user.mCreatedAt);
        json.put("updated_at", user.mUpdatedAt);
        json.put("countryofinterest", countriesJson(user.mCountriesOfInterest));
        json.put("countryofservices", countriesJson(user.mCountriesOfService));
        json.put("servicetooffer", titledJson(user.mServicesOffered, mStore.mServices, "service_id"));
        json.put("interests", titledJson(user.mInterests, mStore.mServices, "service_id"));
        json.put("user_experiences", titledJson(user.mExperiences, mStore.mExperiences, null));
        json.put("user_certifications", titledJson(user.mCertifications, mStore.mCertifications, null));
        json.put("destination_of_interests", placesJson(user.mDestinationsOfInterest));
        json.put("destination_of_services", placesJson(user.mDestinationsOfService));
        json.put("wishlists", placesJson(user.mWishlist));
        return json;
    }

    private List<Object> countriesJson(List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject country = mStore.find(mStore.mCountries, "id", id);
            if (country != null) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", id);
                json.put("country_id", id);
                json.put("country_name", country.get("country_name").getAsString());
                json.put("country_code", country.get("country_code").getAsString());
                list.add(json);
            }
        }
        return list;
    }

    private List<Object> titledJson(List<String> ids, JsonArray reference, String idKey) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject row = mStore.find(reference, "id", id);
            if (row != null) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", Integer.parseInt(id));
                if (idKey != null) {
                    json.put(idKey, Integer.parseInt(id));
                }
                json.put("title", row.get("title").getAsString());
                list.add(json);
            }
        }
        return list;
    }

    private List<Object> placesJson(List<String[]> places) {
        List<Object> list = new ArrayList<>();
        for (String[] place : places) {
            for (JsonElement element : mStore.mDestinations) {
                JsonObject row = element.getAsJsonObject();
                if (row.get("id").getAsString().equals(place[0]) && row.get("type").getAsString().equals(place[1])) {
                    list.add(row);
                }
            }
        }
        return list;
    }

    private List<Object> postsJson(Call call, List<Post> posts) {
        List<Object> list = new ArrayList<>();
        for (Post post : posts) {
            list.add(postJson(call, post, Integer.MAX_VALUE));
        }
        return list;
    }

    /**
     * A post as FeedParser and FeedFragment read it, with its replies nested under "comment".
     * A repost shows the original's text and media with the original author in the
     * original_post_* keys; counts and flags are from the caller's side.
     */
    private Map<String, Object> postJson(Call call, Post post, int replyLimit) {
        User author = mStore.mUsers.get(post.mUserId);
        Post original = mStore.mPosts.get(post.mOriginalId);
        Post shown = post.mType.equals("Re-Post") && original != null ? original : post;
        int reposts = 0;
        boolean reposted = false;
        List<Post> replies = new ArrayList<>();
        for (Post other : mStore.mPosts.values()) {
            if (other.mOriginalId == shown.mId && other.mType.equals("Re-Post")) {
                reposts++;
                reposted |= other.mUserId == call.mUser.mId;
            }
            if (other.mOriginalId == post.mId && other.mType.equals("Comment")) {
                replies.add(other);
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", post.mId);
        json.put("user_id", author.mId);
        json.put("role_id", author.mRoleId);
        json.put("orginal_post_id", post.mOriginalId);
        json.put("post_type", post.mType);
        json.put("post", shown.mText);
        json.put("created_at", post.mCreatedAt);
        json.put("updated_at", post.mUpdatedAt);
        json.put("name", author.mName);
        json.put("user_name", author.mUserName);
        json.put("photo", imageUrl(call, author.mPhoto));
        json.put("verified", "0");
        json.put("likesCount", post.mLikes.size());
        json.put("likeAllowed", !post.mLikes.contains(call.mUser.mId));
        json.put("rePostCount", reposts);
        json.put("repostAllowed", !reposted);
        json.put("comment_count", replies.size());
        json.put("isFriend", call.mUser.mFollowing.contains(author.mId) ? "1" : "0");
        json.put("IsChatActive", online(author) ? "1" : "0");
        if (original != null) {
            User originalAuthor = mStore.mUsers.get(original.mUserId);
            json.put("repliedto", "@" + originalAuthor.mUserName);
            json.put("original_post_name", originalAuthor.mName);
            json.put("original_post_user_name", originalAuthor.mUserName);
            json.put("original_post_photo", imageUrl(call, originalAuthor.mPhoto));
            json.put("orginal_post_user_id", originalAuthor.mId);
            json.put("original_post_role_id", originalAuthor.mRoleId);
            json.put("orginal_post_user_verified", "0");
        }
        List<Object> images = new ArrayList<>();
        List<Object> videos = new ArrayList<>();
        for (Media media : mStore.mMedia.values()) {
            if (media.mPostId == shown.mId) {
                (media.mType.equals("video") ? videos : images).add(mediaJson(call, media));
            }
        }
        json.put("images", images);
        json.put("video", videos);
        List<Object> comments = new ArrayList<>();
        for (Post reply : replies.subList(0, Math.min(replies.size(), replyLimit))) {
            comments.add(postJson(call, reply, Integer.MAX_VALUE));
        }
        json.put("comment", comments);
        return json;
    }

    private Map<String, Object> mediaJson(Call call, Media media) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", media.mId);
        json.put("user_id", media.mUserId);
        json.put("post_id", media.mPostId);
        json.put("file", call.fileUrl(mStore.mUploads.get(media.mFileId)));
        json.put("media_type", media.mType);
        json.put("created_at", media.mCreatedAt);
        json.put("updated_at", media.mCreatedAt);
        // No poster frame is made from a video here: null says so and reads as an address that
        // does not load, where the screens' image loaders refuse an empty one.
        if (media.mType.equals("video")) {
            json.put("poster", null);
        }
        return json;
    }

    // ---------------------------------------------------------------- parameters

    /** Ids out of "[42]", "[1, 2]", "[\"3\",\"7\"]" or "5", the forms the screens send. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        while (matcher.find()) {
            ids.add(String.valueOf(Long.parseLong(matcher.group())));
        }
        return ids;
    }

    /** [{"id": "3", "type": "destination"}, ...] as {id, type} pairs. */
    static List<String[]> destinations(String text) {
        List<String[]> places = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject place = element.getAsJsonObject();
                places.add(new String[]{place.get("id").getAsString(), place.get("type").getAsString()});
            }
        } catch (RuntimeException e) {
            System.out.println("[backend] not a destination list: " + text);
        }
        return places;
    }

    // ---------------------------------------------------------------- chat accounts

    /**
     * Creates the user's account on the XMPP server (setting tellano.xmpp.host, 127.0.0.1 by
     * default) by in-band registration, with the shared password MyXmppConnection uses. Without
     * a chat server the sign-up still succeeds; the failure is logged.
     */
    private static void createXmppAccount(String userName) {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration(
                System.getProperty("tellano.xmpp.host", "127.0.0.1"), 5222, XMPP_DOMAIN));
        try {
            connection.connect();
            connection.getAccountManager().createAccount(userName, XMPP_PASSWORD);
            System.out.println("[backend] chat account created: " + userName + "@" + XMPP_DOMAIN);
        } catch (Exception e) {
            System.out.println("[backend] chat account for " + userName + " not created: " + e);
        } finally {
            connection.disconnect();
        }
    }
}
