/*
 * Turns a JSON array of comment objects into a list of NestedComments beans, one bean per element,
 * with fields copied by key. Absent keys fall back to the org.json defaults of 0 for ints and ""
 * for strings.
 */
package com.tellano.parser;

import com.tellano.beans.NestedComments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NestedCommentsParser {

	private ArrayList<NestedComments> mArrayList;
	private JSONArray mResArray;
	
	public  NestedCommentsParser(JSONArray mJsonArray){
		
		this.mResArray=mJsonArray;
	}
	
	public ArrayList<NestedComments> getParsedList(JSONArray mResArray) {
		JSONObject job;
		// One try wraps the whole loop, so a null array or a non-object element stops parsing, and
		// the list built up to that point (possibly empty) is still returned because it is created
		// first.
		try{
			mArrayList=new ArrayList<NestedComments>();
			if(mResArray.length()>0){

				for(int i=0;i<mResArray.length();i++)
				{
					NestedComments nestedComments=new NestedComments();
					job=(JSONObject)mResArray.get(i);
					
					nestedComments.setId(job.optInt("id"));
					nestedComments.setUserId(job.optInt("user_id"));
					nestedComments.setOrginalPostId(job.optInt("orginal_post_id"));
					nestedComments.setPostType(job.optString("post_type"));
					nestedComments.setPost(job.optString("post"));
					nestedComments.setCreatedAt(job.optString("created_at"));
					nestedComments.setUpdatedAt(job.optString("updated_at"));
					
					nestedComments.setName(job.optString("name"));
					// The handle is stored with a leading "@", so a missing user_name yields just
					// "@".
					nestedComments.setUserName("@"+job.optString("user_name"));
					nestedComments.setPhoto(job.optString("photo"));
					
					mArrayList.add(nestedComments);


				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return mArrayList;
	}
	
}
