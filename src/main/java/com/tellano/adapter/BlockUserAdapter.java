/*
 * Lists blocked users for BlockUserListActivity, showing each one's name, @handle, avatar and an
 * unblock button. getView reuses row views through a BlockHolder stored in the view's tag and
 * fills it from the Datum at that position. It shows either a circular or a rounded-corner image
 * view, chosen by role. Tapping unblock opens a Yes/No dialog, and Yes hands the user's id to the
 * activity's unblockUser, which does the unblocking.
 */
package com.tellano.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tellano.R;
import com.tellano.activity.BlockUserListActivity;
import com.tellano.beans.Datum;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BlockUserAdapter extends BaseAdapter{
	private final BlockUserListActivity mActivity;
	private final int layoutResId;
	/**
	 * Holds the row bound by the latest getView call and is overwritten on every bind, so the
	 * click handlers read their item from mFilterList by position instead of from this field.
	 */
	Datum blockBean;
	private Datum mBean;
	private ArrayList<Datum> mFilterList;
	public BlockUserAdapter(BlockUserListActivity context,
			int layoutResId, ArrayList<com.tellano.beans.Datum> mBlockList) {
		mActivity = context;
		this.layoutResId = layoutResId;
		// Keeps the caller's list object itself rather than a copy, so getCount and getView see
		// whatever it holds when they run.
		this.mFilterList = mBlockList;
	}

	   @Override
	    public int getCount() {

	        return mFilterList.size();
	    }

	    @Override
	    public long getItemId(int position) {
	        // The row's position doubles as its id.
	        return position;
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	final int adapPos = position;
	        final BlockHolder holder;
	        
	        // Inflates and looks up the child views only when there is no recycled view; the
	        // holder is stored as the view's tag so later binds of the same view skip
	        // findViewById.
	        if (convertView == null) {
	            convertView = mActivity.getLayoutInflater().inflate(R.layout.adap_block_list, parent, false);
	            holder = new BlockHolder();
	            holder.tv_name = (TextView) convertView
	                    .findViewById(R.id.tv_name);
	            holder.tv_user_name = (TextView) convertView
	                    .findViewById(R.id.tv_user_name);
	            holder.btn_unblock = (Button) convertView
	                    .findViewById(R.id.btn_unblock);
	            holder.iv_user = (CircularImageView) convertView
	                    .findViewById(R.id.iv_user);
				holder.ivUserSupplier = (ImageView) convertView
						.findViewById(R.id.ivUserSupplier);
	             
	            holder.detail_container = (RelativeLayout) convertView
	                    .findViewById(R.id.detail_container);

	            convertView.setTag(holder);
	        }
	        else {
	            holder = (BlockHolder) convertView.getTag();
	        }
	        // Name and handle are set only when non-null, and the handle gets an "@" prefix, so a
	        // user name of "abc" shows as "@abc".
	        blockBean = mFilterList.get(position);
			if(blockBean.getName()!=null)
			holder.tv_name.setText(blockBean.getName());

			if(blockBean.getUserName()!=null)
			holder.tv_user_name.setText("@"+blockBean.getUserName());

				if(blockBean.getId().equals(blockBean.getId())) {
					// 0 and 8 are the values of View.VISIBLE and View.GONE.
					holder.btn_unblock.setVisibility(0);
				holder.btn_unblock.setText("UnBlock");
			}else{
					holder.btn_unblock.setVisibility(8);
				}


		// Nothing is loaded when the image URL is null; otherwise exactly one of the two image
		// views is shown and the other hidden, with ic_avatar as the placeholder while Picasso
		// loads.
		if(blockBean.getUserimage()!=null) {
			try{
				// Role 3 gets the circular avatar, other roles the rounded-corner image
				if(blockBean.getRoleId()==3){

					holder.iv_user.setVisibility(View.VISIBLE);
					holder.ivUserSupplier.setVisibility(View.GONE);
					Picasso.with(mActivity).load(blockBean.getUserimage()).priority(Picasso.Priority.HIGH).placeholder(R.drawable.ic_avatar).into(holder.iv_user);
				}else{
					holder.iv_user.setVisibility(View.GONE);
					holder.ivUserSupplier.setVisibility(View.VISIBLE);
					Picasso.with(mActivity).load(blockBean.getUserimage()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).into(holder.ivUserSupplier);

				}

			}catch (Exception e){
				// If setting up the load throws, the image is loaded again into the circular view
				// without the role-based visibility changes.
				e.printStackTrace();
				Picasso.with(mActivity).load(blockBean.getUserimage()).priority(Picasso.Priority.HIGH).placeholder(R.drawable.ic_avatar).into(holder.iv_user);
			}
		}

	        // A new listener is set on every bind, so a recycled button acts on its current
	        // position. The id is read at click time, before the dialog opens, and only the Yes
	        // button calls callUnBlockUser, after which the dialog is dismissed.
	        holder.btn_unblock.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					int blockUserID=mFilterList.get(position).getId();
		    		mBean = mFilterList.get(position);
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
					mBuilder.setTitle(mActivity.getResources().getString(R.string.confirmunBlockUSer));
					mBuilder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									callUnBlockUser(blockUserID);

									dialog.dismiss();

								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = mBuilder.create();
					alertDialog.show();


	            }
	        });
	        holder.detail_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBean = mFilterList.get(adapPos);
					int userID = mBean.getId();
					

				}
			});
	        holder.iv_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBean = mFilterList.get(adapPos);
					int userID = mBean.getId();
				}
			});
	      
	       
	        return convertView;

	    }

	/**
	 * Delegates the unblock to the owning activity; the adapter itself does not change
	 * mFilterList.
	 */
	private void callUnBlockUser(int blockUserID) {

		mActivity.unblockUser(blockUserID);
	}

	/**
	 * Caches a row's child views so getView looks them up once per inflated view.
	 */
	static class BlockHolder {
	        RelativeLayout detail_container;
			RelativeLayout rlContainer;
			TextView tv_name;
			TextView tv_user_name;
			Button btn_unblock;
	        CircularImageView iv_user;
			ImageView ivUserSupplier;


	    }


	/**
	 * Sets the activity's result to code 5001 with an intent carrying screen_type
	 * "profile_following" and a bundle holding the user id and a boolean flag. It does not finish
	 * the activity, so the result is delivered only once the activity finishes.
	 */
	public void openProfileFragment(int userid) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userid);
		bundle.putBoolean("ohterUser", true);
		intent.putExtra("screen_type", "profile_following");
		intent.putExtra("bundle", bundle);
		mActivity.setResult(5001, intent);
	}

}
