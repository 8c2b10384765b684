/*
 * Shows one row per liker, with the name, user name and a picture view chosen by role, plus a
 * follow button whose label comes from the bean's following flag. The follow button is hidden on
 * the logged-in user's own row. Tapping Follow calls the activity at once, while Unfollow first
 * asks for confirmation in a Yes/No dialog. Tapping the name, the user name or either picture
 * opens a profile in LikeCountActivity. The adapter never changes a bean's following state itself.
 */
package com.tellano.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tellano.R;
import com.tellano.activity.LikeCountActivity;
import com.tellano.beans.FollowerBean;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists users from mLikers with a follow button and profile links. Follow, unfollow and profile
 * navigation are delegated to LikeCountActivity.
 */
public class LikedUserAdapter extends RecyclerView.Adapter<LikedUserAdapter.MyViewHolder> {

    /**
     * The caller's list is held by reference, so getItemCount always reports that list's current
     * size.
     */
    private ArrayList<FollowerBean> mLikers;
    private LikeCountActivity mActivity;

    public LikedUserAdapter(LikeCountActivity mActivity, ArrayList<FollowerBean> mFollowersList) {
        this.mActivity = mActivity;
        this.mLikers = mFollowersList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adap_followers_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FollowerBean followerBean = mLikers.get(position);
        holder.name.setText(followerBean.getName());
        holder.username.setText(followerBean.getUserName());

        // The role id must be numeric, or parseInt throws and the bind fails. Role 3 uses the
        // circular view, other roles the supplier view. Both get rounded corners and the avatar
        // placeholder, which is all a user without a photo (an empty one) shows.
        String photo = followerBean.getUserImage().isEmpty() ? null : followerBean.getUserImage();
        if (Integer.parseInt(followerBean.getRoleId()) == 3) {
            holder.ivTraveller.setVisibility(View.VISIBLE);
            holder.ivSupplier.setVisibility(View.GONE);
            Picasso.with(mActivity).load(photo).transform(new RoundedCornersTransform())
                    .placeholder(R.drawable.avatar).into(holder.ivTraveller);
        } else {
            holder.ivTraveller.setVisibility(View.GONE);
            holder.ivSupplier.setVisibility(View.VISIBLE);
            Picasso.with(mActivity).load(photo).transform(new RoundedCornersTransform())
                    .placeholder(R.drawable.avatar).into(holder.ivSupplier);
        }


        // A row counts as the user's own when its id equals the logged-in user's id, ignoring
        // case. For example, "12" and "12" hide the button.
        if (!followerBean.getId().equalsIgnoreCase(followerBean.getLoggedUserId())) {
            holder.btnFollow.setVisibility(View.VISIBLE);
            // Only "1" means already following and shows the Unfollow label; any other value, such
            // as "0", shows Follow.
            if (followerBean.getIsFollowing().equalsIgnoreCase("1")) {
                holder.btnFollow.setText(R.string.tv_unFollow);
            } else {
                holder.btnFollow.setText(R.string.tv_follow);
            }
        } else {
            holder.btnFollow.setVisibility(View.GONE);
        }

        // The click reads getIsFollowing from the bean at click time. The button label is not
        // changed here, so it changes only when the row is bound again.
        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (followerBean.getIsFollowing().equalsIgnoreCase("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(mActivity.getResources().getString(R.string.confirmFollowingAlert));
                    builder.setMessage(mActivity.getResources().getString(R.string.confirmFollow))
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The id is parsed before callUnfollowFollower is
                                            // entered, so a non-numeric id throws here, outside
                                            // that method's try block.
                                            callUnfollowFollower(Integer.parseInt(followerBean.getId()));
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog ad = builder.create();
                    ad.show();
                } else {
                    // The follow path has no confirmation step, and a non-numeric id throws here
                    // just as it does on the unfollow path.
                    callfollow(Integer.parseInt(followerBean.getId()));
                }
            }
        });

        // The name, the user name and both picture views share one rule: the second argument is
        // false on the user's own row and true on anyone else's.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followerBean.getId().equalsIgnoreCase(followerBean.getLoggedUserId())) {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), false);
                } else {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), true);
                }
            }
        });
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followerBean.getId().equalsIgnoreCase(followerBean.getLoggedUserId())) {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), false);
                } else {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), true);
                }
            }
        });
        holder.ivTraveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followerBean.getId().equalsIgnoreCase(followerBean.getLoggedUserId())) {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), false);
                } else {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), true);
                }
            }
        });

        holder.ivSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followerBean.getId().equalsIgnoreCase(followerBean.getLoggedUserId())) {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), false);
                } else {
                    mActivity.openProfileFragment(Integer.parseInt(followerBean.getId()), true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLikers.size();
    }

    /**
     * Role 3 rows use ivTraveller, a CircularImageView, and all other rows use the plain
     * ivSupplier view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivSupplier;
        private CircularImageView ivTraveller;
        private TextView name, username;
        private Button btnFollow;

        MyViewHolder(View itemView) {
            super(itemView);
            ivSupplier = (ImageView) itemView.findViewById(R.id.ivUserSupplier);
            ivTraveller = (CircularImageView) itemView.findViewById(R.id.iv_user);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            username = (TextView) itemView.findViewById(R.id.tv_user_name);
            btnFollow = (Button) itemView.findViewById(R.id.btn_follow);
        }
    }

    /**
     * Any exception from the activity call is printed and swallowed, so the row stays as it is
     * after a failure.
     */
    private void callfollow(int id) {
        try {
            mActivity.callFollow(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like callfollow but calls callUnFollow. It is reached only after Yes is tapped in the
     * confirmation dialog.
     */
    private void callUnfollowFollower(int id) {
        try {
            mActivity.callUnFollow(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
