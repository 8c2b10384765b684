/*
 * Caches a social feed in a local SQLite database with three tables: feed posts, their media, and
 * their comments. addFeeds writes each FeedBean's comments, images, videos and then the post row
 * itself. getAllFeeds reads each post back, looks up its media by post_id and its comments by
 * original_post_id, and rebuilds the nested beans. The column-name constants are shared by the
 * schema, the writes and the reads, so they must stay in step. Callers get the shared instance
 * through init and getInstance; deleteFeed and deleteTables remove cached rows.
 */
package com.tellano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellano.beans.CommentBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name under which SQLiteOpenHelper creates and opens the database in the app's
     * storage.
     */
    private static final String DATABASE_NAME = "tellano.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * drops and recreates every table, so all cached feeds are discarded.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The shared helper returned by both getInstance overloads; init replaces it unconditionally,
     * while getInstance only creates one when it is still null.
     */
    private static DBHelper mInstance;
    private static Context context;
    private SQLiteDatabase dbSqlite;
    private static final String FEED_TABLE = "Feeds";
    private static final String MEDIA_TABLE = "Media";
    private static final String COMMENTS_TABLE = "Comments";
    ArrayList<FeedBean> feeds = new ArrayList<>();

    /**
     * Column names are shared by the Feeds, Media and Comments tables, the ContentValues keys and
     * the cursor lookups, so renaming one changes the schema and every query that uses it at once.
     */
    private static String id = "id";
    private static String user_id = "user_id";
    private static String original_post_id = "original_post_id";
    private static String original_post_user_id = "original_post_user_id";
    private static String post_type = "post_type";
    private static String post = "post";
    private static String username = "username";
    private static String photo = "photo";
    private static String lat = "lat";
    /**
     * The Java name differs from the stored column name, which is "long".
     */
    private static String longi = "long";
    private static String created_at = "created_at";
    private static String updated_at = "updated_at";
    private static String name = "name";
    private static String blocked = "blocked";
    private static String deleted = "deleted";
    private static String verified = "verified";
    private static String active = "active";
    private static String isFriend = "isFriend";
    private static String isChatActive = "isChatActive";
    private static String comment_count = "comment_count";
    private static String date_created = "date_created";
    private static String location = "location";
    private static String post_id = "post_id";
    private static String file = "file";
    private static String media_type = "media_type";
    private static String repostAllowed = "repostAllowed";
    private static String repostCount = "repostCount";
    private static String likesCount = "likesCount";
    private static String likeAllowed = "likeAllowed";
    private static String repliedTo = "repliedTo";
    private static String original_post_user_verified = "original_post_user_verified";
    private static String original_post_name = "original_post_name";
    private static String original_post_username = "original_post_username";
    private static String original_post_photo = "original_post_photo";
    private static String original_post_roleId = "original_post_roleId";
    private static String poster = "poster";
    private static String role_id = "role_id";

    /**
     * Always builds a new helper from the application context and overwrites any existing
     * instance, so calling it twice discards the first helper.
     */
    public static void init(Context context) {
        mInstance = new DBHelper(context
                .getApplicationContext());
    }

    /**
     * SQLiteOpenHelper does not open or create the file here; onCreate or onUpgrade runs later, on
     * the first getWritableDatabase or getReadableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the shared helper, creating one from the static context field only when no helper
     * exists yet and that field is non-null; otherwise it returns whatever is stored, which may be
     * null.
     */
    public static DBHelper getInstance() {
        if (mInstance == null && context != null) {
            DBHelper.mInstance = new DBHelper(context);
        }
        return mInstance;
    }

    /**
     * Like getInstance(), but builds from the given context as passed instead of its application
     * context, and only when no helper exists; a null context with no helper gives null.
     */
    public static DBHelper getInstance(Context context) {
        if (mInstance == null && context != null) {
            DBHelper.mInstance = new DBHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Feed rows are keyed by a UNIQUE integer id, and media and comments link back to that id
        // through post_id and original_post_id. Flags such as repostAllowed and likeAllowed are
        // stored as integers in the inverted form described in addFeeds.
        String FEED_TABLE_CREATE = "CREATE TABLE " + FEED_TABLE + "(" + id
                + " INTEGER UNIQUE, "
                + user_id + " INTEGER,"
                + original_post_id + " INTEGER,"
                + original_post_user_id + " INTEGER,"
                + post_type + " TEXT,"
                + post + " TEXT,"
                + blocked + " INTEGER,"
                + deleted + " INTEGER,"
                + lat + " TEXT,"
                + longi + " TEXT,"
                + created_at + " TEXT,"
                + updated_at + " TEXT,"
                + name + " TEXT,"
                + username + " TEXT,"
                + photo + " TEXT,"
                + verified + " INTEGER,"
                + active + " INTEGER,"
                + date_created + " TEXT,"
                + isFriend + " TEXT,"
                + isChatActive + " TEXT,"
                + location + " TEXT,"
                + comment_count + " INTEGER,"
                + role_id + " INTEGER,"
                + original_post_user_verified + " INTEGER,"
                + original_post_name + " TEXT,"
                + original_post_username + " TEXT,"
                + original_post_photo + " TEXT,"
                + original_post_roleId + " INTEGER,"
                + repostAllowed + " INTEGER,"
                + repostCount + " INTEGER,"
                + likesCount + " INTEGER,"
                + likeAllowed + " INTEGER,"
                + repliedTo + " TEXT "
                + ")";

        // Media rows hold both images and videos; media_type is the only thing that tells them
        // apart when they are read back, and poster is filled only for videos.
        String MEDIA_TABLE_CREATE = "CREATE TABLE " + MEDIA_TABLE + "(" + id
                + " INTEGER UNIQUE,"
                + user_id + " INTEGER,"
                + post_id + " INTEGER,"
                + file + " TEXT,"
                + media_type + " TEXT,"
                + created_at + " TEXT,"
                + updated_at + " TEXT,"
                + poster + " TEXT "
                + ")";

        // Comments reuse most of the feed columns. original_post_id holds the id of the parent
        // feed, and getAllFeeds and deleteFeed select on it.
        String COMMENTS_TABLE_CREATE = "CREATE TABLE " + COMMENTS_TABLE + "(" + id
                + " INTEGER UNIQUE,"
                + user_id + " INTEGER,"
                + original_post_id + " INTEGER,"
                + original_post_user_id + " INTEGER,"
                + post_type + " TEXT,"
                + post + " TEXT,"
                + blocked + " INTEGER,"
                + deleted + " INTEGER,"
                + lat + " TEXT,"
                + longi + " TEXT,"
                + created_at + " TEXT,"
                + updated_at + " TEXT,"
                + name + " TEXT,"
                + username + " TEXT,"
                + photo + " TEXT,"
                + verified + " INTEGER,"
                + date_created + " TEXT,"
                + isFriend + " TEXT,"
                + role_id + " INTEGER,"
                + repostAllowed + " INTEGER,"
                + repostCount + " INTEGER,"
                + likesCount + " INTEGER,"
                + likeAllowed + " INTEGER,"
                + repliedTo + " TEXT "
                + ")";

        // Runs once, when the database file is first created; the three tables are independent,
        // with no foreign keys, so their creation order does not matter.
        db.execSQL(FEED_TABLE_CREATE);
        db.execSQL(MEDIA_TABLE_CREATE);
        db.execSQL(COMMENTS_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every schema change wipes the cache: tables are dropped with IF EXISTS so a partly
        // created schema does not fail, then rebuilt through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + FEED_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + COMMENTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MEDIA_TABLE);
        onCreate(db);
    }

    /**
     * Add feeds in database
     *
     * @param feeds list of feeds
     *              <p/>
     */
    public void addFeeds(ArrayList<FeedBean> feeds) {
        // The database is closed at the end of the method, after all feeds are written. Each
        // insert goes straight to the database with no surrounding transaction, so rows written
        // before a failure remain.
        SQLiteDatabase db = this.getWritableDatabase();
        // Both ContentValues objects are reused for every feed and comment; each iteration puts
        // the same keys again, overwriting the previous values rather than adding to them.
        ContentValues values = new ContentValues();
        ContentValues values1 = new ContentValues();
        // The outer catch only logs, so an exception while handling one feed stops the loop and
        // skips the remaining feeds, while the rows already inserted stay.
        try {
            for (FeedBean FeedBean : feeds) {
                values.put(id, FeedBean.getId());
                values.put(user_id, FeedBean.getUserId());
                values.put(original_post_id, FeedBean.getOrginalPostId());
                values.put(original_post_user_id, FeedBean.getOriginalPostUserId());
                values.put(post_type, FeedBean.getPostType());
                values.put(post, FeedBean.getPost());
                values.put(created_at, FeedBean.getCreatedAt());
                values.put(updated_at, FeedBean.getUpdatedAt());
                values.put(name, FeedBean.getName());
                values.put(username, FeedBean.getUserName());
                values.put(photo, FeedBean.getPhoto());
                values.put(verified, FeedBean.getVerifiedUser());
                values.put(isFriend, FeedBean.getIsFriend());
                values.put(isChatActive, FeedBean.getIsChatActive());
                values.put(comment_count, FeedBean.getCommentsCount());
                values.put(role_id, FeedBean.getRoleId());

                values.put(original_post_user_verified, FeedBean.getOriginalPostVerifiedUser());
                values.put(original_post_name, FeedBean.getOriginalPostName());
                values.put(original_post_username, FeedBean.getOriginalPostUserName());
                values.put(original_post_photo, FeedBean.getOriginalPostPhoto());
                values.put(original_post_roleId, FeedBean.getOriginalPostUserRoleId());

                // Flags are stored inverted: 0 means allowed, 1 means not allowed
                if (FeedBean.getRepostAllowed()) {
                    values.put(repostAllowed, 0);
                } else {
                    values.put(repostAllowed, 1);
                }
                values.put(repostCount, FeedBean.getRePostCount());
                values.put(likesCount, FeedBean.getLikesCount());
                if (FeedBean.isLikeAllowed()) {
                    values.put(likeAllowed, 0);
                } else {
                    values.put(likeAllowed, 1);
                }
                values.put(repliedTo, FeedBean.getRepliedTo());

                // Comments, images and videos each have their own try, so an exception in one
                // group skips the rest of that group but still lets the other groups and the feed
                // row be written.
                try {
                    if (FeedBean.getComment() != null) {
                        for (CommentBean comment : FeedBean.getComment()) {
                            values1.put(id, comment.getId());
                            values1.put(user_id, comment.getUserId());
                            values1.put(original_post_id, comment.getOrginalPostId());
                            values1.put(original_post_user_id, comment.getOriginalPostUserId());
                            values1.put(post_type, comment.getPostType());
                            values1.put(post, comment.getPost());
                            values1.put(created_at, comment.getCreatedAt());
                            values1.put(updated_at, comment.getUpdatedAt());
                            values1.put(name, comment.getName());
                            values1.put(username, comment.getUserName());
                            values1.put(photo, comment.getPhoto());
                            values1.put(isFriend, comment.getIsFriend());

                            // The comment's role_id comes from its feed-user role id, which is the
                            // value getAllFeeds reads back into setFeedUserRoleId.
                            values1.put(role_id, comment.getFeedUserRoleId());

                            if (comment.getRepostAllowed()) {
                                values1.put(repostAllowed, 0);
                            } else {
                                values1.put(repostAllowed, 1);
                            }
                            values1.put(repostCount, comment.getRePostCount());
                            values1.put(likesCount, comment.getLikesCount());
                            if (comment.isLikeAllowed()) {
                                values1.put(likeAllowed, 0);
                            } else {
                                values1.put(likeAllowed, 1);
                            }
                            values1.put(repliedTo, comment.getRepliedTo());
                            // SQLiteDatabase.insert returns -1 instead of throwing when a
                            // constraint fails, so a comment whose id is already stored is
                            // silently not added.
                            db.insert(COMMENTS_TABLE, null, values1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (FeedBean.getImages() != null) {
                        for (MediaBean media : FeedBean.getImages()) {
                            // A fresh ContentValues per media item, unlike values1, so no key from
                            // an earlier item can carry over.
                            ContentValues values2 = new ContentValues();
                            values2.put(id, media.getId());
                            values2.put(user_id, media.getUserId());
                            values2.put(post_id, media.getPostId());
                            values2.put(file, media.getFile());
                            values2.put(media_type, media.getMediaType());
                            values2.put(created_at, media.getCreatedAt());
                            // updated_at is filled from getUpdatedId, and getAllFeeds restores it
                            // through setUpdatedId.
                            values2.put(updated_at, media.getUpdatedId());
                            db.insert(MEDIA_TABLE, null, values2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (FeedBean.getVideos() != null) {
                        for (MediaBean media : FeedBean.getVideos()) {
                            ContentValues values2 = new ContentValues();
                            values2.put(id, media.getId());
                            values2.put(user_id, media.getUserId());
                            values2.put(post_id, media.getPostId());
                            values2.put(file, media.getFile());
                            values2.put(media_type, media.getMediaType());
                            values2.put(created_at, media.getCreatedAt());
                            values2.put(updated_at, media.getUpdatedId());
                            // Only videos set poster; image rows keep a null poster column, and
                            // getAllFeeds reads it back as null.
                            values2.put(poster, media.getPoster());
                            db.insert(MEDIA_TABLE, null, values2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The feed row is inserted last, after its comments and media. A feed id that
                // already exists is rejected by the UNIQUE constraint (insert returns -1) while
                // its children are still attempted.
                db.insert(FEED_TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing here means any later call must reopen through getWritableDatabase or
        // getReadableDatabase.
        db.close();
    }

    /**
     * Get all the feed from database in form of arraylist of FeedBean
     *
     * @return Arraylist of feed
     */
    public ArrayList<FeedBean> getAllFeeds() {
        // Returns a new list rather than the field of the same name; on any exception it logs and
        // returns the feeds built so far, which is an empty list if the first query fails.
        ArrayList<FeedBean> feeds = new ArrayList<FeedBean>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "Select * from " + FEED_TABLE;
            Cursor cursor = db.rawQuery(query, null);
            // Each feed row costs two extra queries, one for its media and one for its comments,
            // so the read grows with the number of cached feeds.
            while (cursor.moveToNext()) {
                FeedBean feed = new FeedBean();
                ArrayList<MediaBean> images = null;
                ArrayList<MediaBean> videos = null;
                ArrayList<CommentBean> comments = null;
                // The feed id is the join key. For id 42 the media query selects post_id = 42 and
                // the comment query selects original_post_id = 42.
                int ids = cursor.getInt(cursor.getColumnIndex(id));
                query = "Select * from " + MEDIA_TABLE + " where " + post_id + " = " + ids;
                Cursor cursor1 = db.rawQuery(query, null);
                // The image list is created for every feed, even with no media rows, so setImages
                // is always called. Videos and comments are only allocated once a matching row
                // appears.
                images = new ArrayList<MediaBean>();
                while (cursor1.moveToNext()) {
                    MediaBean media = new MediaBean();
                    media.setId(cursor1.getInt(cursor1.getColumnIndex(id)));
                    media.setPostId(cursor1.getInt(cursor1.getColumnIndex(post_id)));
                    media.setUserId(cursor1.getInt(cursor1.getColumnIndex(user_id)));
                    media.setFile(cursor1.getString(cursor1.getColumnIndex(file)));
                    media.setCreatedAt(cursor1.getString(cursor1.getColumnIndex(created_at)));
                    media.setUpdatedId(cursor1.getString(cursor1.getColumnIndex(updated_at)));
                    media.setPoster(cursor1.getString(cursor1.getColumnIndex(poster)));
                    media.setMediaType(cursor1.getString(cursor1.getColumnIndex(media_type)));
                    // The match ignores case. A type of "IMAGE" or "image" goes to images; any
                    // other value, such as "video", goes to videos. A null media_type throws here,
                    // and the outer catch then ends the whole read.
                    if (media.getMediaType().equalsIgnoreCase("image")) {
                        images.add(media);
                    } else {
                        if (videos == null) {
                            videos = new ArrayList<MediaBean>();
                        }
                        videos.add(media);
                    }
                }
                cursor1.close();

                // Comments are matched by original_post_id, the same column addFeeds filled from
                // each comment's getOrginalPostId.
                query = "Select * from " + COMMENTS_TABLE + " where " + original_post_id + " = " + ids;
                Cursor cursor2 = db.rawQuery(query, null);
                while (cursor2.moveToNext()) {
                    CommentBean comment = new CommentBean();
                    comment.setId(cursor2.getInt(cursor2.getColumnIndex(id)));
                    comment.setUserId(cursor2.getInt(cursor2.getColumnIndex(user_id)));
                    comment.setOrginalPostId(cursor2.getInt(cursor2.getColumnIndex(original_post_id)));
                    // getString on an INTEGER column returns its text form, so a stored 7 comes
                    // back as "7" for the string setter.
                    comment.setOriginalPostUserId(cursor2.getString(cursor2.getColumnIndex(original_post_user_id)));
                    comment.setPostType(cursor2.getString(cursor2.getColumnIndex(post_type)));
                    comment.setPost(cursor2.getString(cursor2.getColumnIndex(post)));
                    comment.setCreatedAt(cursor2.getString(cursor2.getColumnIndex(created_at)));
                    comment.setUpdatedAt(cursor2.getString(cursor2.getColumnIndex(updated_at)));
                    comment.setName(cursor2.getString(cursor2.getColumnIndex(name)));
                    comment.setUserName(cursor2.getString(cursor2.getColumnIndex(username)));
                    comment.setPhoto(cursor2.getString(cursor2.getColumnIndex(photo)));
                    comment.setIsFriend(cursor2.getString(cursor2.getColumnIndex(isFriend)));
                    comment.setFeedUserRoleId(cursor2.getString(cursor2.getColumnIndex(role_id)));


                    // This reverses the inversion used on write: a stored 0 gives true, and any
                    // other value, including 1, gives false.
                    if (cursor2.getInt(cursor2.getColumnIndex(repostAllowed)) == 0) {
                        comment.setRepostAllowed(true);
                    } else {
                        comment.setRepostAllowed(false);
                    }
                    comment.setRePostCount(cursor2.getString(cursor2.getColumnIndex(repostCount)));
                    comment.setLikesCount(cursor2.getString(cursor2.getColumnIndex(likesCount)));
                    if (cursor2.getInt(cursor2.getColumnIndex(likeAllowed)) == 0) {
                        comment.setLikeAllowed(true);
                    } else {
                        comment.setLikeAllowed(false);
                    }
                    comment.setRepliedTo(cursor2.getString(cursor2.getColumnIndex(repliedTo)));
                    if (comments == null) {
                        comments = new ArrayList<CommentBean>();
                    }
                    comments.add(comment);
                }
                cursor2.close();
                // The feed's own fields are copied only after its media and comments are read; the
                // outer cursor row stays current because the inner queries use separate cursors.
                feed.setId(cursor.getInt(cursor.getColumnIndex(id)));
                feed.setUserId(cursor.getInt(cursor.getColumnIndex(user_id)));
                feed.setOrginalPostId(cursor.getInt(cursor.getColumnIndex(original_post_id)));
                feed.setOriginalPostUserId(cursor.getString(cursor.getColumnIndex(original_post_user_id)));
                feed.setPostType(cursor.getString(cursor.getColumnIndex(post_type)));
                feed.setPost(cursor.getString(cursor.getColumnIndex(post)));
                feed.setCreatedAt(cursor.getString(cursor.getColumnIndex(created_at)));
                feed.setUpdatedAt(cursor.getString(cursor.getColumnIndex(updated_at)));
                feed.setName(cursor.getString(cursor.getColumnIndex(name)));
                feed.setUserName(cursor.getString(cursor.getColumnIndex(username)));
                feed.setPhoto(cursor.getString(cursor.getColumnIndex(photo)));
                feed.setVerifiedUser(cursor.getString(cursor.getColumnIndex(verified)));
                feed.setIsFriend(cursor.getString(cursor.getColumnIndex(isFriend)));
                feed.setIsChatActive(cursor.getString(cursor.getColumnIndex(isChatActive)));
                feed.setCommentsCount(cursor.getString(cursor.getColumnIndex(comment_count)));
                feed.setRoleId(cursor.getInt(cursor.getColumnIndex(role_id)));
                // The same role_id column fills two fields: as an int through setRoleId and as its
                // decimal string through setFeedUserRoleId. For example, a stored 3 gives 3 and
                // "3".
                feed.setFeedUserRoleId(String.valueOf(cursor.getInt(cursor.getColumnIndex(role_id))));

                feed.setOriginalPostVerifiedUser(cursor.getString(cursor.getColumnIndex(original_post_user_verified)));
                feed.setOriginalPostName(cursor.getString(cursor.getColumnIndex(original_post_name)));
                feed.setOriginalPostUserName(cursor.getString(cursor.getColumnIndex(original_post_username)));
                feed.setOriginalPostPhoto(cursor.getString(cursor.getColumnIndex(original_post_photo)));
                feed.setOriginalPostUserRoleId(cursor.getString(cursor.getColumnIndex(original_post_roleId)));

                // Same inverted decoding as for comments: 0 means allowed.
                if (cursor.getInt(cursor.getColumnIndex(repostAllowed)) == 0) {
                    feed.setRepostAllowed(true);
                } else {
                    feed.setRepostAllowed(false);
                }
                feed.setRePostCount(cursor.getString(cursor.getColumnIndex(repostCount)));
                feed.setLikesCount(cursor.getString(cursor.getColumnIndex(likesCount)));
                if (cursor.getInt(cursor.getColumnIndex(likeAllowed)) == 0) {
                    feed.setLikeAllowed(true);
                } else {
                    feed.setLikeAllowed(false);
                }
                feed.setRepliedTo(cursor.getString(cursor.getColumnIndex(repliedTo)));
                if (images != null) {
                    feed.setImages(images);
                }
                // Videos and comments are set only when at least one row was found, so feeds
                // without them keep whatever default the bean holds.
                if (videos != null) {
                    feed.setVideos(videos);
                }
                if (comments != null) {
                    feed.setComment(comments);
                }
                feeds.add(feed);
            }
            // The inner cursors are closed at the end of each iteration; this closes the feed
            // cursor only after every row has been turned into a bean.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feeds;
    }


    /**
     * Delete a particular feed from database by its id
     *
     * @param id id of feed
     *           <p/>
     */
    public void deleteFeed(int id) {
        // Removes the feed row together with its media (by post_id) and its comments (by
        // original_post_id). These are three separate statements, so a failure in a later one
        // leaves the earlier deletions in place; exceptions are only logged.
        try {
            SQLiteDatabase db1 = this.getWritableDatabase();
            db1.execSQL("delete from " + FEED_TABLE + " where id = " + id + ";");
            db1.execSQL("delete from " + MEDIA_TABLE + " where post_id = " + id + ";");
            db1.execSQL("delete from " + COMMENTS_TABLE + " where original_post_id = " + id + ";");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all three tables while keeping their schema; unlike deleteFeed, any exception from
     * these statements propagates to the caller.
     */
    public void deleteTables() {
        SQLiteDatabase db1 = this.getWritableDatabase();
        db1.execSQL("delete from " + FEED_TABLE);
        db1.execSQL("delete from " + MEDIA_TABLE);
        db1.execSQL("delete from " + COMMENTS_TABLE);
    }


}
