package com.tellano.parser;

import com.tellano.beans.NotifcaitonBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {
	private int count = 0;
	/**
	 * Every key except role_id and post_images is required. getInt and getString throw
	 * JSONException on a missing key, and that ends the whole call. Null or empty input gives an
	 * empty list.
	 */
	public ArrayList<NotifcaitonBean> getAllNotificationList(JSONArray jsonArray) throws JSONException {

		JSONObject job;
		ArrayList<NotifcaitonBean> mArrayList = new ArrayList<NotifcaitonBean>();

		if (jsonArray != null && jsonArray.length() > 0) {
			// Runs over the whole array before any parsing, so unread entries are counted even if
			// a later element throws below.
			unreadNotificationCount(jsonArray);
			for (int i = 0; i < jsonArray.length(); i++) {
				
				job = (JSONObject) jsonArray.get(i);

				NotifcaitonBean notifcaitonBean = new NotifcaitonBean();

				notifcaitonBean.setId(job.getInt("id"));
				notifcaitonBean.setUserId(job.getInt("user_id"));
				notifcaitonBean.setFromUserId(job.getInt("from_user_id"));
				notifcaitonBean.setTargetId(job.getInt("target_id"));
				notifcaitonBean.setStatus(job.getInt("status"));
				notifcaitonBean.setType(job.getString("msg_type"));
				notifcaitonBean.setMessage(job.getString("message"));
				notifcaitonBean.setCreatedAt(job.getString("created_at"));
				notifcaitonBean.setUpdatedAt(job.getString("updated_at"));
				notifcaitonBean.setUserImage(job.getString("photo"));
				notifcaitonBean.setRoleId(job.optString("role_id"));
				notifcaitonBean.setIsFollowing(job.getInt("isFollowing"));
				notifcaitonBean.setMsg_type(job.getString("msg_type"));
				
				if(job.has("post_images")){
					JSONArray mPostImages = (JSONArray)job.get("post_images");
					for (int j = 0; j < mPostImages.length(); j++) {
						
						JSONObject mPostUrl = (JSONObject)mPostImages.get(j);
						
						// Each image overwrites the url, so only the last file in post_images is
						// kept.
						notifcaitonBean.setUrl(mPostUrl.getString("file"));
					}
				}

				mArrayList.add(notifcaitonBean);

			}

		}

		return mArrayList;
	}
	
	/**
	 * Counts entries whose status is 1; a missing status reads as 0 and is not counted. A
	 * non-object element is logged and skipped.
	 */
	public int unreadNotificationCount(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {

			try {
				JSONObject job = (JSONObject) jsonArray.get(i);

				if (job.optInt("status") == 1) {
					count = count + 1;
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return count;

	}

}
