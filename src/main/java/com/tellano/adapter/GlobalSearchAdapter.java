/*
 * Shows search results of two kinds, HashTagBean and UserBean, mixed in one list. getItemViewType
 * picks a row type from each entry's class, and for users from isFromUserName();
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. Tapping a hashtag
 * row calls GlobalSearchActivity.openHashTags, and tapping a user row calls openProfileFragment.
 * The adapter keeps the caller's list reference, so changes show after the caller notifies it.
 */
package com.tellano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.activity.GlobalSearchActivity;
import com.tellano.beans.HashTagBean;
import com.tellano.beans.UserBean;
import com.tellano.views.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Adapter for the global search results: hashtags and users. */
public class GlobalSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private GlobalSearchActivity mActivity;
  private LayoutInflater mInflator;
  /**
   * Holds hashtag and user beans in display order; getItemCount reads its size, so the list must
   * not be null.
   */
  private ArrayList<Object> mList;
  /**
   * The three row types. Both user types use the same layout and bind the same way, and differ
   * only in their holder class.
   */
  private static final int HASTAG_ITEM = 0;
  private static final int USER_NAME_ITEM = 1;
  private static final int FULL_NAME_ITEM = 2;


  public GlobalSearchAdapter(GlobalSearchActivity mActivity,ArrayList<Object> mList) {
      this.mActivity = mActivity;
      mInflator = LayoutInflater.from(this.mActivity);
      this.mList=mList;
  }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Both user types inflate global_search_user_item; a type outside these three leaves vh
        // null.
        if (viewType==HASTAG_ITEM){
            View v = mInflator.inflate(R.layout.global_search_hashtag_item, parent, false);
            vh = new HashTagHolder(v);
        }
        else  if (viewType==USER_NAME_ITEM){
            View v = mInflator.inflate(R.layout.global_search_user_item, parent, false);
            vh = new UserNameHolder(v);
        }
        else  if (viewType==FULL_NAME_ITEM){
            View v = mInflator.inflate(R.layout.global_search_user_item, parent, false);
            vh = new GlobalSearchAdapter.FullNameHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof GlobalSearchAdapter.HashTagHolder){
            if (mList.get(position)!=null&&mList.get(position) instanceof HashTagBean){
                final HashTagBean bean=(HashTagBean) mList.get(position);
          ((HashTagHolder) holder).tvHashTag.setText("#" +bean.getHashTag());
                try {
                    // The total arrives as a string. A count above zero shows, for example "12" as
                    // "12 posts", while zero or a negative count hides the label. A null or
                    // non-numeric value is caught and printed, and the label keeps whatever state
                    // the recycled view had.
                    if (Integer.parseInt(bean.getTotalCount())>0) {
                        ((HashTagHolder) holder).tvHashTagCount.setVisibility(View.VISIBLE);
                        ((HashTagHolder) holder).tvHashTagCount.setText(bean.getTotalCount() + " posts");
                    } else {
                        ((HashTagHolder) holder).tvHashTagCount.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                ((HashTagHolder) holder).llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // The listener captures the bean, so a tap opens the hashtag bound most
                       // recently to this row.
                       mActivity.openHashTags(bean.getHashTag());
                    }
                });
            }

        }else if(holder instanceof GlobalSearchAdapter.UserNameHolder &&mList.get(position) instanceof UserBean){
            if (mList.get(position)!=null){
                final UserBean bean=(UserBean) mList.get(position);
                // A non-empty URL loads through Picasso. Otherwise the pending load for this view
                // is cancelled, so an earlier request on a recycled row cannot replace the default
                // avatar once it finishes.
                if (bean.getUserImage()!=null && !bean.getUserImage().equalsIgnoreCase("")){
                    Picasso.with(mActivity).load(bean.getUserImage()).into(((UserNameHolder) holder).ivUserProfile);
                } else {
                    Picasso.with(mActivity).cancelRequest(((UserNameHolder) holder).ivUserProfile);
                    ((UserNameHolder) holder).ivUserProfile.setImageResource(R.drawable.ic_avatar);
                }
                ((UserNameHolder) holder).tvName.setText(bean.getName());
                ((UserNameHolder) holder).tvUserName.setText("@"+bean.getUserName());
                ((UserNameHolder)holder).rlContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bean's id as it stands; the bean captured at bind time
                        // decides which profile opens.
                        mActivity.openProfileFragment(bean.getId());
                    }
                });
            }
        }else if(holder instanceof GlobalSearchAdapter.FullNameHolder&&mList.get(position) instanceof UserBean){
            if (mList.get(position)!=null){
                final UserBean bean=(UserBean) mList.get(position);
                if (bean.getUserImage()!=null && !bean.getUserImage().equalsIgnoreCase("")){
                    Picasso.with(mActivity).load(bean.getUserImage()).into(((FullNameHolder) holder).ivUserProfile);
                } else {
                    Picasso.with(mActivity).cancelRequest(((FullNameHolder) holder).ivUserProfile);
                    ((FullNameHolder) holder).ivUserProfile.setImageResource(R.drawable.ic_avatar);
                }

                ((FullNameHolder) holder).tvName.setText(bean.getName());
                ((FullNameHolder) holder).tvUserName.setText("@"+bean.getUserName());
                ((FullNameHolder)holder).rlContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.openProfileFragment(bean.getId());
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the row type by the entry's class. A UserBean flagged isFromUserName() gets
        // USER_NAME_ITEM, and any other user gets FULL_NAME_ITEM.
        if(mList.get(position) instanceof HashTagBean) {
            return HASTAG_ITEM;
        }
        else if (mList.get(position) instanceof UserBean) {
            if(((UserBean)mList.get(position)).isFromUserName()){
                return USER_NAME_ITEM;
            }else{
                return FULL_NAME_ITEM;
            }

        } else {
            // An entry of any other class, or a null entry, falls through to -1, which matches
            // none of the three layouts.
            return -1;
        }
    }

  /**
   * Finds the hashtag text, the count label and the clickable container, which has the id
   * feed_container.
   */
  public static class HashTagHolder extends RecyclerView.ViewHolder {
      public TextView tvHashTag, tvHashTagCount;
      RelativeLayout  llContainer;

      public HashTagHolder(View v) {
          super(v);
          tvHashTag = (TextView) v.findViewById(R.id.tvHashTag);
          tvHashTagCount = (TextView) v.findViewById(R.id.tvHashTagCount);
          llContainer=(RelativeLayout)v.findViewById(R.id.feed_container);

      }
  }

  public static class UserNameHolder extends RecyclerView.ViewHolder {
        private TextView tvName,tvUserName;
        private CircularImageView ivUserProfile;
        RelativeLayout rlContainer;

        public UserNameHolder(View v) {
          super(v);
            ivUserProfile=(CircularImageView) v.findViewById(R.id.iv_user);
            tvName=(TextView)v.findViewById(R.id.tv_name);
            tvUserName=(TextView)v.findViewById(R.id.tv_user_name);
            rlContainer=(RelativeLayout)v.findViewById(R.id.container);

        }
  }
  public static class FullNameHolder extends RecyclerView.ViewHolder {
        private TextView tvName,tvUserName;
        private CircularImageView ivUserProfile;
        RelativeLayout rlContainer;

        public FullNameHolder(View v) {
          super(v);
            ivUserProfile=(CircularImageView) v.findViewById(R.id.iv_user);
            tvName=(TextView)v.findViewById(R.id.tv_name);
            tvUserName=(TextView)v.findViewById(R.id.tv_user_name);
            rlContainer=(RelativeLayout)v.findViewById(R.id.container);

        }
  }

}
