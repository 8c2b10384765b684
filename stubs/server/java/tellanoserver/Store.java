package tellanoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the app's backend (see BackendServer): the whole state of the server, kept in
 * memory, plus the reference data read from the data files (countries with ISD codes, service
 * offers, experiences, certifications, destinations, required app versions).
 */
final class Store {

    /** A registered person; list fields hold ids into the reference data. */
    static final class User {
        int mId;
        int mRoleId;
        String mName = "";
        String mUserName = "";
        String mEmail = "";
        String mMobile = "";
        String mIsd = "";
        String mBio = "";
        String mDob = "";
        String mGender = "";
        String mCountry;
        String mPhoto = "";
        String mWallImage = "";
        String mFacebookId = "";
        String mOfficeAddress = "";
        int mTeamSize;
        int mTotalExperience;
        boolean mProfileCompleted;
        boolean mInvitationDone;
        boolean mHasLocation;
        double mLat;
        double mLng;
        String mChatStatus = "";
        long mLastSeen;
        String mDeviceToken = "";
        int mPushStatus = 1;
        String mCreatedAt;
        String mUpdatedAt;
        List<String> mCountriesOfInterest = new ArrayList<>();
        List<String> mCountriesOfService = new ArrayList<>();
        List<String> mServicesOffered = new ArrayList<>();
        List<String> mInterests = new ArrayList<>();
        List<String> mExperiences = new ArrayList<>();
        List<String> mCertifications = new ArrayList<>();
        List<String[]> mDestinationsOfInterest = new ArrayList<>();
        List<String[]> mDestinationsOfService = new ArrayList<>();
        List<String[]> mWishlist = new ArrayList<>();
        Set<Integer> mFollowing = new LinkedHashSet<>();
        Set<Integer> mBlocked = new LinkedHashSet<>();
        List<String> mPushes = new ArrayList<>();
    }

    /** A post, a repost (mOriginalId points at the post) or a reply (mOriginalId is the parent). */
    static final class Post {
        int mId;
        int mUserId;
        int mOriginalId;
        String mType;
        String mText;
        double mLat;
        double mLng;
        String mCreatedAt;
        String mUpdatedAt;
        Set<Integer> mLikes = new LinkedHashSet<>();
    }

    /** A photo or video attached to a post. */
    static final class Media {
        int mId;
        int mUserId;
        int mPostId;
        int mFileId;
        String mType;
        String mCreatedAt;
    }

    /** An uploaded file, served back under /files/. */
    static final class Upload {
        int mId;
        String mName;
        String mContentType;
        byte[] mBytes;
    }

    /** A notification for mUserId, made by another user's action. */
    static final class Notice {
        int mId;
        int mUserId;
        int mFromUserId;
        int mTargetId;
        int mStatus = 1;
        String mType;
        String mMessage;
        String mCreatedAt;
    }

    final Map<Integer, User> mUsers = new LinkedHashMap<>();
    final Map<String, Integer> mSessions = new HashMap<>();
    final Map<Integer, Post> mPosts = new LinkedHashMap<>();
    final Map<Integer, Media> mMedia = new LinkedHashMap<>();
    final Map<Integer, Upload> mUploads = new HashMap<>();
    final List<Notice> mNotices = new ArrayList<>();
    final List<String[]> mReports = new ArrayList<>();
    final Map<String, Integer> mTagIds = new HashMap<>();
    final Map<String, String> mCodes = new HashMap<>();

    final JsonArray mCountries;
    final JsonArray mServices;
    final JsonArray mExperiences;
    final JsonArray mCertifications;
    final JsonArray mDestinations;
    final JsonObject mVersions;
    /** The picture of users without a photo of their own (data file avatar.png), served as file 0. */
    final Upload mDefaultPhoto = new Upload();

    private int mNextId = 1;

    Store(File dataDir) throws IOException {
        mCountries = read(dataDir, "countries.json").getAsJsonArray();
        mServices = read(dataDir, "services.json").getAsJsonArray();
        mExperiences = read(dataDir, "experiences.json").getAsJsonArray();
        mCertifications = read(dataDir, "certifications.json").getAsJsonArray();
        mDestinations = read(dataDir, "destinations.json").getAsJsonArray();
        mVersions = read(dataDir, "version.json").getAsJsonObject();
        mDefaultPhoto.mName = "avatar.png";
        mDefaultPhoto.mContentType = "image/png";
        mDefaultPhoto.mBytes = Files.readAllBytes(new File(dataDir, mDefaultPhoto.mName).toPath());
        mUploads.put(mDefaultPhoto.mId, mDefaultPhoto);
    }

    private static JsonElement read(File dataDir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** One counter for every kind of record, so ids never repeat across kinds. */
    int nextId() {
        return mNextId++;
    }

    /** The time in the "yyyy-MM-dd HH:mm:ss" UTC form that the app's parsers read. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, user.mId);
        return token;
    }

    User userByToken(String token) {
        Integer id = token == null ? null : mSessions.get(token.trim());
        return id == null ? null : mUsers.get(id);
    }

    /** Matches the number alone or with its ISD code in front, ignoring everything but digits. */
    User userByMobile(String mobile, String isd) {
        String number = digits(mobile);
        String code = digits(isd);
        if (number.isEmpty()) {
            return null;
        }
        for (User user : mUsers.values()) {
            if (user.mMobile.equals(number) && (code.isEmpty() || user.mIsd.isEmpty() || user.mIsd.equals(code))) {
                return user;
            }
            if (!user.mMobile.isEmpty() && number.equals(user.mIsd + user.mMobile)) {
                return user;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User user : mUsers.values()) {
            if (!email.trim().isEmpty() && user.mEmail.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    User userByName(String userName) {
        for (User user : mUsers.values()) {
            if (!userName.trim().isEmpty() && user.mUserName.equalsIgnoreCase(userName.trim())) {
                return user;
            }
        }
        return null;
    }

    User userByFacebookId(String facebookId) {
        for (User user : mUsers.values()) {
            if (!facebookId.isEmpty() && user.mFacebookId.equals(facebookId)) {
                return user;
            }
        }
        return null;
    }

    /** Issues a six-digit one-time code for a phone number or e-mail and "sends" it to the log. */
    int issueCode(String address) {
        int code = 100000 + new java.security.SecureRandom().nextInt(900000);
        mCodes.put(address, String.valueOf(code));
        System.out.println("[backend] one-time code for " + address + ": " + code);
        return code;
    }

    /** Keeps an uploaded file so that it is served back; gives it an id and a URL-safe name. */
    Upload keep(Upload upload) {
        upload.mId = nextId();
        upload.mName = upload.mName.isEmpty() ? "file" : upload.mName.replaceAll("[^A-Za-z0-9._-]", "_");
        mUploads.put(upload.mId, upload);
        return upload;
    }

    /** Records a notification unless the actor is the recipient. */
    void notify(User to, User from, String type, int targetId, String message) {
        if (to == null || to.mId == from.mId) {
            return;
        }
        Notice notice = new Notice();
        notice.mId = nextId();
        notice.mUserId = to.mId;
        notice.mFromUserId = from.mId;
        notice.mTargetId = targetId;
        notice.mType = type;
        notice.mMessage = message;
        notice.mCreatedAt = now();
        mNotices.add(notice);
    }

    boolean blockedEitherWay(User a, User b) {
        return a.mBlocked.contains(b.mId) || b.mBlocked.contains(a.mId);
    }

    /** Id of a hashtag, given once per tag (case-insensitive) on first use. */
    int tagId(String tag) {
        String key = tag.toLowerCase();
        Integer id = mTagIds.get(key);
        if (id == null) {
            id = mTagIds.size() + 1;
            mTagIds.put(key, id);
        }
        return id;
    }

    JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }
}
