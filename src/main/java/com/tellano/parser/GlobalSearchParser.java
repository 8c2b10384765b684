/*
 * Builds a GlobalSearchBean from a search response that can hold four arrays. The trending and
 * hashtag entries become HashTagBean lists through getHastagList. The fullName and userName
 * entries become UserBean lists through UserParser.getAllUserData, and each bean is flagged with
 * the list it came from. An absent or empty array leaves the matching list unset.
 */
package com.tellano.parser;

import com.tellano.beans.GlobalSearchBean;
import com.tellano.beans.HashTagBean;
import com.tellano.beans.UserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSearchParser {
	/**
	 * A null jObj returns an empty bean. One try covers all four sections, so an exception thrown
	 * while building the user lists stops the sections after it. getHastagList catches its own
	 * errors.
	 */
	public GlobalSearchBean getGloablSearchList(JSONObject jObj) {
		GlobalSearchBean mGlobalBean = new GlobalSearchBean();
		if(null!=jObj){
			try {
				JSONArray mTrendingJsonArray = jObj.optJSONArray("trending");
				JSONArray mHashtagJsonArray = jObj.optJSONArray("hashtag");
				JSONArray mFullNameJsonArray = jObj.optJSONArray("fullName");
				JSONArray mUserNameJsonArray = jObj.optJSONArray("userName");
				if(null!=mTrendingJsonArray && mTrendingJsonArray.length()>0){
					mGlobalBean.setTrendingHashTagsList(getHastagList(mTrendingJsonArray));
				}
				if(null!=mHashtagJsonArray && mHashtagJsonArray.length()>0){
					mGlobalBean.setmHashTagList(getHastagList(mHashtagJsonArray));
				}
				if(null!=mFullNameJsonArray && mFullNameJsonArray.length()>0){
					UserParser parser=new UserParser();
					mGlobalBean.setmFullNameList(parser.getAllUserData(mFullNameJsonArray));
					// Both flags are set on every bean in each list, so callers can tell a
					// full-name match from a user-name match.
					for(int row=0;row<mGlobalBean.getmFullNameList().size();row++){
						UserBean beansObject=mGlobalBean.getmFullNameList().get(row);
						beansObject.setFromFullname(true);
						beansObject.setFromUserName(false);
					}
				}
				if(null!=mUserNameJsonArray && mUserNameJsonArray.length()>0){
					UserParser parser=new UserParser();
					mGlobalBean.setmUserNameList(parser.getAllUserData(mUserNameJsonArray));
					for(int row=0;row<mGlobalBean.getmUserNameList().size();row++){
						UserBean beansObject=mGlobalBean.getmUserNameList().get(row);
						beansObject.setFromFullname(false);
						beansObject.setFromUserName(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mGlobalBean;
	}

	/**
	 * id, post_id, tag, created_at and updated_at are read with getInt and getString, which throw
	 * when a key is missing or has the wrong type. total is optional because it is read with
	 * optString. The try surrounds the loop, so the first bad entry ends parsing and the entries
	 * before it are returned. A null array gives an empty list, never null.
	 */
	public ArrayList<HashTagBean> getHastagList(JSONArray mHashTagArray) {
		ArrayList<HashTagBean> mHashTagList = new ArrayList<HashTagBean>();
		if(null!=mHashTagArray){
			try {
				if(mHashTagArray.length()>0){
					for(int row=0;row<mHashTagArray.length();row++){
						JSONObject jobj=(JSONObject) mHashTagArray.get(row);
						HashTagBean beanObject=new HashTagBean();
						beanObject.setId(jobj.getInt("id"));
						beanObject.setPostId(jobj.getInt("post_id"));
						beanObject.setHashTag(jobj.getString("tag"));
						beanObject.setCreatedAt(jobj.getString("created_at"));
						beanObject.setUpdatedAt(jobj.getString("updated_at"));
						beanObject.setTotalCount(jobj.optString("total"));
						mHashTagList.add(beanObject);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mHashTagList;
	}

}
