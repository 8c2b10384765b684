/*
 * Maps a JSON array of friend records into JauntiersBean objects, one per element in array order.
 */
package com.tellano.parser;

import com.tellano.beans.JauntiersBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJauntierParser {

	/**
	 * The try wraps the whole loop. A null array returns an empty list, and an element that is not
	 * a JSONObject stops parsing, keeping only the beans built before it. Missing keys fall back
	 * to the opt getters' defaults.
	 */
	public ArrayList<JauntiersBean> getMyJauntierList(JSONArray jaItemArray) {
		ArrayList<JauntiersBean> mJauntiers = new ArrayList<JauntiersBean>();
		try {
			for (int jItemIndex = 0; jItemIndex < jaItemArray.length(); jItemIndex++) {
				JSONObject joJsonObject = (JSONObject) jaItemArray
						.get(jItemIndex);
				JauntiersBean mBean = new JauntiersBean();
				mBean.setFriendId(joJsonObject.optInt("firend_id"));
				mBean.setId(joJsonObject.optInt("id"));
				mBean.setMobile(joJsonObject.optString("mobile"));
				mBean.setName(joJsonObject.optString("name"));
				mBean.setUserName(joJsonObject.optString("user_name"));
				mBean.setUserImage(joJsonObject.optString("userimage"));
				mBean.setRoleId(joJsonObject.optString("role_id"));
				mJauntiers.add(mBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJauntiers;
	}
}
