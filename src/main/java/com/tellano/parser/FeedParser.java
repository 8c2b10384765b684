/*
 * Turns a JSON array of feed posts into FeedBean objects, attaching nested comments as CommentBean
 * lists and images and videos as MediaBean lists. parseFeedData and parseHashTafFeedData walk the
 * posts, and getCommentListFronFeeds recurses through comment threads. Every created_at becomes
 * display text through calculateTime, which compares getCurrentTime with getDate and hands items a
 * day old or more to calculateDateTime. The class has no fields, so each call builds its own lists
 * and formatters and calls do not affect one another.
 */
package com.tellano.parser;

import com.tellano.beans.CommentBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.MediaBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedParser {
	/**
	 * Builds one FeedBean per array element, in array order. The try sits inside the loop, so an
	 * element that throws is printed and left out while later elements still parse; this happens
	 * if the element is not a JSONObject, if getDate cannot parse its created_at, or if one of its
	 * video entries is malformed. mArray must be non-null, because the loop header is outside the
	 * try. Missing keys do not throw: optInt gives 0 and optBoolean gives false.
	 */
	public ArrayList<FeedBean> parseFeedData(JSONArray mArray) {
		ArrayList<FeedBean> mList = new ArrayList<FeedBean>();
		for (int i = 0; i < mArray.length(); i++) {
			try {
				FeedBean feedObj = new FeedBean();
				JSONObject jobj = (JSONObject) mArray.get(i);
				System.out.println("@@@@error"+getCurrentTime()+"\n"+getDate(jobj.optString("created_at"))+"\n"+jobj.optString("created_at"));
				feedObj.setId(jobj.optInt("id"));
				feedObj.setUserId(jobj.optInt("user_id"));
				feedObj.setRoleId(jobj.optInt("role_id"));
				feedObj.setOrginalPostId(jobj
						.optInt("orginal_post_id"));
				feedObj.setPostType(jobj.optString("post_type"));
				feedObj.setPost(jobj.optString("post"));
				// getCurrentTime is called afresh for each item, so items are measured against
				// slightly different instants. A null from getDate makes calculateTime throw, and
				// the whole post is dropped.
				feedObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobj.optString("created_at")),jobj.optString("created_at")));
				feedObj.setUpdatedAt(jobj.optString("updated_at"));
				feedObj.setName(jobj.optString("name"));
				feedObj.setVerifiedUser(jobj.optString("verified"));
				feedObj.setUserName("@" + jobj.optString("user_name"));
				feedObj.setPhoto(jobj.optString("photo"));
				feedObj.setRepostAllowed(jobj
						.optBoolean("repostAllowed"));
				feedObj.setRePostCount(jobj.optString("rePostCount"));
				feedObj.setCommentsCount(jobj.optString("comment_count"));
				feedObj.setLikesCount(jobj.optString("likesCount"));
				feedObj.setLikeAllowed(jobj
						.optBoolean("likeAllowed"));
				feedObj.setRepliedTo(jobj
						.optString("repliedto"));
				feedObj.setIsFriend(jobj.optString("isFriend"));
				feedObj.setIsChatActive(jobj
						.optString("IsChatActive"));
				// If a setter in this block throws, the catch keeps the post and sets only the
				// original poster's role, read from the orginal_post_role_id key.
				try{
					feedObj.setOriginalPostName(jobj
							.optString("original_post_name"));
					feedObj.setOriginalPostUserName(jobj
							.optString("original_post_user_name"));
					feedObj.setOriginalPostPhoto(jobj
							.optString("original_post_photo"));
					feedObj.setOriginalPostUserId(jobj
							.optString("orginal_post_user_id"));
					// role_id is stored twice: as an int through setRoleId above and as a string
					// here.
					feedObj.setFeedUserRoleId(jobj.optString("role_id"));
					feedObj.setOriginalPostUserRoleId(jobj.optString("original_post_role_id"));
					feedObj.setOriginalPostVerifiedUser(jobj.optString("orginal_post_user_verified"));
				}catch(Exception e){e.printStackTrace();
				
					feedObj.setOriginalPostUserRoleId(jobj.optString("orginal_post_role_id"));
				
				}
				
				// Comments
				JSONArray jaArray = jobj.optJSONArray("comment");
				// Comments are attached only when the array is present and non-empty.
				// getCommentListFronFeeds returns null only for a null argument, which this check
				// has already ruled out.
				if (null != jaArray && jaArray.length() > 0) {
					ArrayList<CommentBean> mCommentList = getCommentListFronFeeds(jaArray);
					if (null != mCommentList) {
						feedObj.setComment(mCommentList);
					}
				}
				// END Comments

				// Images
				jaArray = jobj.optJSONArray("images");
				if (null != jaArray && jaArray.length() > 0) {
					ArrayList<MediaBean> mImageList = new ArrayList<MediaBean>();
					for (int j = 0; j < jaArray.length(); j++) {
						// a broken image entry is skipped, the rest of the post is kept
						try {
							MediaBean mImageObj = new MediaBean();
							JSONObject jobJsonObject = (JSONObject) jaArray.get(j);
							mImageObj.setId(jobJsonObject.optInt("id"));
							mImageObj.setUserId(jobJsonObject.optInt("user_id"));
							mImageObj.setPostId(jobJsonObject.optInt("post_id"));
							mImageObj.setFile(jobJsonObject.optString("file"));
							mImageObj.setMediaType(jobJsonObject
									.optString("media_type"));
							mImageObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobJsonObject.optString("created_at")),jobJsonObject.optString("created_at")));
							mImageObj.setUpdatedId(jobJsonObject
									.optString("updated_at"));
							mImageList.add(mImageObj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					feedObj.setImages(mImageList);
				}
				// END Images
				// Videos
				jaArray = jobj.optJSONArray("video");
				if (null != jaArray && jaArray.length() > 0) {
					ArrayList<MediaBean> mVideoList = new ArrayList<MediaBean>();
					// Unlike the image loop, video entries have no inner try. One bad entry throws
					// to the outer catch, and the whole post, not just that video, is left out of
					// mList.
					for (int j = 0; j < jaArray.length(); j++) {
						MediaBean mVideoObj = new MediaBean();
						JSONObject jobJsonObject = (JSONObject) jaArray.get(j);
						mVideoObj.setId(jobJsonObject.optInt("id"));
						mVideoObj.setUserId(jobJsonObject.optInt("user_id"));
						mVideoObj.setPostId(jobJsonObject.optInt("post_id"));
						mVideoObj.setFile(jobJsonObject.optString("file"));
						mVideoObj.setMediaType(jobJsonObject
								.optString("media_type"));
						mVideoObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobJsonObject.optString("created_at")),jobJsonObject.optString("created_at")));
						mVideoObj.setUpdatedId(jobJsonObject
								.optString("updated_at"));
						mVideoObj.setPoster(jobJsonObject
								.optString("poster"));

						mVideoList.add(mVideoObj);
					}
					feedObj.setVideos(mVideoList);
				}
				// END Videos

				mList.add(feedObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mList;
	}

	/**
	 * Converts a comment array into CommentBean objects. It recurses through each comment's own
	 * comment array, so replies nest as deep as the JSON does. Returns null only when jaArray is
	 * null. One try wraps the whole loop, so the first comment that throws ends parsing. The
	 * comments built before it are returned, and the failing one and all after it are lost.
	 */
	private ArrayList<CommentBean> getCommentListFronFeeds(JSONArray jaArray) {
		// Replaced with a fresh list for each comment that has a video array, so no two comments
		// share one list.
		ArrayList<MediaBean> mVidoeList = new ArrayList<MediaBean>();
		ArrayList<CommentBean> mCommentList = null;
		JSONArray jaTempArray;
		if (null != jaArray) {
			try {
				mCommentList = new ArrayList<CommentBean>();
				for (int i = 0; i < jaArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jaArray.get(i);
					CommentBean mCommentObj = new CommentBean();
					mCommentObj.setId(jsonObject.optInt("id"));
					mCommentObj.setUserId(jsonObject.optInt("user_id"));
					mCommentObj
							.setOrginalPostId(jsonObject.optInt("orginal_post_id"));
					mCommentObj.setPostType(jsonObject.optString("post_type"));
					mCommentObj.setPost(jsonObject.optString("post"));
					mCommentObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jsonObject.optString("created_at")),jsonObject.optString("created_at")));
					mCommentObj.setUpdatedAt(jsonObject.optString("updated_at"));
					mCommentObj.setName(jsonObject.optString("name"));
					mCommentObj.setUserName("@"
							+ jsonObject.optString("user_name"));
					mCommentObj.setPhoto(jsonObject.optString("photo"));
					mCommentObj.setRepostAllowed(jsonObject
							.optBoolean("repostAllowed"));
					mCommentObj
							.setRePostCount(jsonObject.optString("rePostCount"));
					mCommentObj
							.setLikesCount(jsonObject.optString("likesCount"));
					mCommentObj.setLikeAllowed(jsonObject
							.optBoolean("likeAllowed"));
					mCommentObj.setRepliedTo(jsonObject.optString("repliedto"));
					mCommentObj.setIsFriend(jsonObject.optString("isFriend"));
					mCommentObj.setIsChatActive(jsonObject
							.optString("IsChatActive"));
					try{
						mCommentObj.setOriginalPostName(jsonObject
								.optString("original_post_name"));
						mCommentObj.setOriginalPostUserName(jsonObject
								.optString("original_post_user_name"));
						mCommentObj.setOriginalPostPhoto(jsonObject
								.optString("original_post_photo"));
						mCommentObj.setOriginalPostUserId(jsonObject
								.optString("orginal_post_user_id"));
						mCommentObj.setFeedUserRoleId(jsonObject.optString("role_id"));
						mCommentObj.setOriginalPostUserRoleId(jsonObject.optString("original_post_role_id"));
					}catch(Exception e){
						e.printStackTrace();
						mCommentObj.setOriginalPostUserRoleId(jsonObject.optString("orginal_post_role_id"));
					
					}
					// Comments
					jaTempArray = jsonObject.optJSONArray("comment");
					if (null != jaTempArray && jaTempArray.length() > 0) {
						ArrayList<CommentBean> mTempCommentList = getCommentListFronFeeds(jaTempArray);
						if (null != mTempCommentList) {
							mCommentObj.setComment(mTempCommentList);
						}
					}
					// END Comments
					// Images
					jaTempArray = jsonObject.optJSONArray("images");
					if (null != jaTempArray && jaTempArray.length() > 0) {
						ArrayList<MediaBean> mImageList = new ArrayList<MediaBean>();
						// Image entries here have no inner try, so one bad image ends the whole
						// comment loop through the outer catch.
						for (int j = 0; j < jaTempArray.length(); j++) {
							MediaBean mImageObj = new MediaBean();
							JSONObject jobJsonObject = (JSONObject) jaTempArray
									.get(j);
							mImageObj.setId(jobJsonObject.optInt("id"));
							mImageObj.setUserId(jobJsonObject.optInt("user_id"));
							mImageObj.setPostId(jobJsonObject.optInt("post_id"));
							mImageObj.setFile(jobJsonObject.optString("file"));
							mImageObj.setMediaType(jobJsonObject
									.optString("media_type"));
							mImageObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobJsonObject.optString("created_at")),jobJsonObject.optString("created_at")));
							mImageObj.setUpdatedId(jobJsonObject
									.optString("updated_at"));
							mImageList.add(mImageObj);
						}
						mCommentObj.setImages(mImageList);
					}
					// END Images
					// Videos
					jaTempArray = jsonObject.optJSONArray("video");
					// Unlike images, a video array that is present but empty still sets an empty
					// list on the comment. Only an absent array leaves setVideos uncalled.
					if (null != jaTempArray) {
						mVidoeList = new ArrayList<MediaBean>();
						if (jaTempArray.length() > 0) {
							for (int j = 0; j < jaTempArray.length(); j++) {
								MediaBean mVideoObj = new MediaBean();
								JSONObject jobJsonObject = (JSONObject) jaTempArray
										.get(j);
								mVideoObj.setId(jobJsonObject.optInt("id"));
								mVideoObj.setUserId(jobJsonObject.optInt("user_id"));
								mVideoObj.setPostId(jobJsonObject.optInt("post_id"));
								mVideoObj.setFile(jobJsonObject.optString("file"));
								mVideoObj.setMediaType(jobJsonObject
										.optString("media_type"));
								mVideoObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobJsonObject.optString("created_at")),jobJsonObject.optString("created_at")));
								mVideoObj.setUpdatedId(jobJsonObject
										.optString("updated_at"));
								mVideoObj.setPoster(jobJsonObject.optString("poster"));
								mVidoeList.add(mVideoObj);
							}
						}
						mCommentObj.setVideos(mVidoeList);
					}
					// END Videos
					mCommentList.add(mCommentObj);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mCommentList;
	}

	/**
	 * Maps posts field by field as parseFeedData does, with the same per-element try. Nested
	 * comments are not parsed, and setVerifiedUser and setOriginalPostVerifiedUser are never
	 * called on these beans.
	 */
	public ArrayList<FeedBean> parseHashTafFeedData(JSONArray jaFeedArray) {
		ArrayList<FeedBean> mList = new ArrayList<FeedBean>();
		ArrayList<MediaBean> mImages = new ArrayList<MediaBean>();
		ArrayList<MediaBean> mVideos = new ArrayList<MediaBean>();
		for (int i = 0; i < jaFeedArray.length(); i++) {
			try {
				FeedBean feedObj = new FeedBean();
				JSONObject jobj = (JSONObject) jaFeedArray.get(i);
				feedObj.setId(jobj.optInt("id"));
				feedObj.setUserId(jobj.optInt("user_id"));
				feedObj.setRoleId(jobj.optInt("role_id"));
				feedObj.setOrginalPostId(jobj
						.optInt("orginal_post_id"));
				feedObj.setPostType(jobj.optString("post_type"));
				feedObj.setPost(jobj.optString("post"));
				feedObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobj.optString("created_at")),jobj.optString("created_at")));
				feedObj.setUpdatedAt(jobj.optString("updated_at"));
				feedObj.setName(jobj.optString("name"));
				feedObj.setUserName("@" + jobj.optString("user_name"));
				feedObj.setPhoto(jobj.optString("photo"));
				feedObj.setRepostAllowed(jobj
						.optBoolean("repostAllowed"));
				feedObj.setRePostCount(jobj.optString("rePostCount"));
				feedObj.setCommentsCount(jobj.optString("comment_count"));
				feedObj.setLikesCount(jobj.optString("likesCount"));
				feedObj.setLikeAllowed(jobj
						.optBoolean("likeAllowed"));
				feedObj.setRepliedTo(jobj
						.optString("repliedto"));
				feedObj.setIsFriend(jobj.optString("isFriend"));
				feedObj.setIsChatActive(jobj
						.optString("IsChatActive"));
				try{
					feedObj.setOriginalPostName(jobj
							.optString("original_post_name"));
					feedObj.setOriginalPostUserName(jobj
							.optString("original_post_user_name"));
					feedObj.setOriginalPostPhoto(jobj
							.optString("original_post_photo"));
					feedObj.setOriginalPostUserId(jobj
							.optString("orginal_post_user_id"));
					feedObj.setFeedUserRoleId(jobj.optString("role_id"));
					feedObj.setOriginalPostUserRoleId(jobj.optString("original_post_role_id"));
				}catch(Exception e){e.printStackTrace();
					feedObj.setOriginalPostUserRoleId(jobj.optString("orginal_post_role_id"));
				
				}
				JSONArray jaArray = jobj.optJSONArray("comment");
				// Images
				jaArray = jobj.optJSONArray("images");
				if (null != jaArray && jaArray.length() > 0) {
					ArrayList<MediaBean> mImageList = new ArrayList<MediaBean>();
					for (int j = 0; j < jaArray.length(); j++) {
						// a broken image entry is skipped, the rest of the post is kept
						try {
							MediaBean mImageObj = new MediaBean();
							JSONObject jobJsonObject = (JSONObject) jaArray.get(j);
							mImageObj.setId(jobJsonObject.optInt("id"));
							mImageObj.setUserId(jobJsonObject.optInt("user_id"));
							mImageObj.setPostId(jobJsonObject.optInt("post_id"));
							mImageObj.setFile(jobJsonObject.optString("file"));
							mImageObj.setMediaType(jobJsonObject
									.optString("media_type"));
							mImageObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobJsonObject.optString("created_at")),jobJsonObject.optString("created_at")));
							mImageObj.setUpdatedId(jobJsonObject
									.optString("updated_at"));
							mImageList.add(mImageObj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					feedObj.setImages(mImageList);
				}
				// END Images
				// Videos
				jaArray = jobj.optJSONArray("video");
				// As in parseFeedData, a bad video entry drops the whole post rather than just the
				// video.
				if (null != jaArray && jaArray.length() > 0) {
					ArrayList<MediaBean> mVideoList = new ArrayList<MediaBean>();
					for (int j = 0; j < jaArray.length(); j++) {
						MediaBean mVideoObj = new MediaBean();
						JSONObject jobJsonObject = (JSONObject) jaArray.get(j);
						mVideoObj.setId(jobJsonObject.optInt("id"));
						mVideoObj.setUserId(jobJsonObject.optInt("user_id"));
						mVideoObj.setPostId(jobJsonObject.optInt("post_id"));
						mVideoObj.setFile(jobJsonObject.optString("file"));
						mVideoObj.setMediaType(jobJsonObject
								.optString("media_type"));
						mVideoObj.setCreatedAt(calculateTime(getCurrentTime(),getDate(jobJsonObject.optString("created_at")),jobJsonObject.optString("created_at")));
						mVideoObj.setUpdatedId(jobJsonObject
								.optString("updated_at"));
						mVideoObj.setPoster(jobJsonObject
								.optString("poster"));

						mVideoList.add(mVideoObj);
					}
					feedObj.setVideos(mVideoList);
				}
				// END Videos
				mList.add(feedObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mList;
	}
	
	/**
	 * Formatting to "yyyy-MM-dd HH:mm:ss" and parsing back drops the milliseconds. This puts "now"
	 * at the same whole-second precision as created_at. "now" is written as UTC and read back in
	 * the device's zone, as getDate reads created_at. Returns null if the parse fails.
	 */
	private Date getCurrentTime() {
		Calendar cc = Calendar.getInstance();
		TimeZone tz2 = TimeZone.getTimeZone("UTC");
		cc.setTimeZone(tz2);
		SimpleDateFormat calanderTimeformatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		calanderTimeformatter.setTimeZone(tz2);
		String str = calanderTimeformatter.format(cc.getTime());
		// Switching the zone after formatting is what shifts the instant. For example, in a zone
		// at UTC+2 at 12:00 local time, the text reads 10:00 and parses back as 10:00 local, two
		// hours behind the true instant. getDate shifts created_at by the same two hours, so the
		// difference calculateTime takes is not affected.
		calanderTimeformatter.setTimeZone(TimeZone.getDefault());
		Date startDate = null;
		try {
			startDate = calanderTimeformatter.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return startDate;
	}
	/**
	 * Takes startDate minus endDate in milliseconds and splits it with integer division and modulo
	 * into whole days, then the remaining hours, minutes and seconds. Only the largest non-zero
	 * unit is reported. For example, 12,005,000 ms is 0 days, 3 h, 20 m and 5 s, which gives "3h
	 * ago". A full day or more shows the date and time from calculateDateTime instead. A
	 * difference under one second, or a negative one where every part is zero or negative, gives
	 * an empty string. A null Date throws NullPointerException at the subtraction.
	 */
	private String calculateTime(Date startDate, Date endDate,String createdAT) {

		long different = startDate.getTime() - endDate.getTime();
		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + different);

		long elapsedDays = different /(1000l*60l*60l*24l);
		different = different % (1000l*60l*60l*24l);

		long elapsedHours = different / (1000l*60l*60l);
		different = different % (1000l*60l*60l);

		long elapsedMinutes = different / (1000l*60l);
		different = different % (1000l*60l);

		long elapsedSeconds = different / 1000l;

		System.out.printf(
				"%d days, %d hours, %d minutes, %d seconds%n",
				elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
		String timeString="";
		if(elapsedDays>0){
			
			//show created date here
			timeString=calculateDateTime(createdAT);
			
		} else if (elapsedHours>0){
			timeString=elapsedHours+""+"h ago";
		}else if (elapsedMinutes>0){
			timeString=elapsedMinutes+""+"m ago";
		}else if (elapsedSeconds>0){
			timeString=elapsedSeconds+""+"s ago";
		}
		return timeString;
	}
	
	/**
	 * Parses the text as yyyy-MM-dd HH:mm:ss in the device's default zone, the same zone
	 * getCurrentTime reads its text back in, so the two values can be compared. A missing or
	 * malformed value prints the ParseException and returns null.
	 */
	private Date getDate(String startDateString) {
		System.out.println("@@@@Date"+startDateString);

		Date startDate = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			startDate = formatter.parse(startDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return startDate;
	}
	
	/**
	 * Splits created_at on whitespace into a date part and a time part. The date part is parsed,
	 * formatted as day, abbreviated month and year, then split into pieces. The time part loses
	 * its last three characters: "09:05:00" becomes "09:05", is parsed with H:mm and is shown as
	 * "09:05 AM" with hh:mm aa. The month name and the AM/PM marker follow the default locale.
	 * Returns null on a ParseException.
	 */
	private String calculateDateTime(String created_at){
		String dateTime=null;
		String[]dateTimeStirng=created_at.split("\\s+");
		
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat mtimeFormat= new SimpleDateFormat("H:mm");
		java.util.Date d=null;
		try {
			d = formatter.parse(dateTimeStirng[0]);
			// The date text is "dd MMM yyyy" in any locale, so the split below gives day, month
			// and year.
			DateFormat mdateFormat = new SimpleDateFormat("dd MMM yyyy");
			String date = mdateFormat.format(d);
			String[]date123 = null;
			if(date.contains("-")){
				 date123=date.split("-");
			
			}else{
				date123=date.split("\\s+");
			}
			// Needs a time part of at least three characters. A created_at without a
			// space-separated time throws ArrayIndexOutOfBoundsException, which propagates to the
			// caller instead of returning null.
			String time=dateTimeStirng[1].substring(0,dateTimeStirng[1].length()-3);
			java.util.Date dateFinal=mtimeFormat.parse(time);
			SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");
			String parseTime= displayFormat.format(dateFinal);
			// Month before day, for example "Mar 05, 02:30 PM".
			dateTime=date123[1]+" "+date123[0]+", "+parseTime.toUpperCase();
			System.out.println("Date is: "+dateTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		
		return dateTime;
	}
}
