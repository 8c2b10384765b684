/*
 * Supplies rows for a search list in which each `CommonBean` appears either as a hashtag or as a
 * user. Rows are reused through a `UserHolder` stored as the view's tag. An entry whose
 * `getHashTag` is null shows as "#" plus its user name, with the extra views hidden. Otherwise the
 * name, user name and a picture are shown: round for role id 3, and a rounded-corner rectangle for
 * any other role.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellano.R;
import com.tellano.beans.CommonBean;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchHastagUserAdapter extends BaseAdapter {

    private ArrayList<CommonBean> mList;
    private Activity mActivity;
    private int adap_list_item;
    /**
     * Caches a row's views so a recycled row skips the lookups.
     */
    static class UserHolder {
        TextView name, tvUserId;
        CircularImageView cirleImageView;
        ImageView recTangImageView;
    }

    public SearchHastagUserAdapter(Activity activity, int adap_list_item, ArrayList<CommonBean> mList) {
        mActivity = activity;
        this.adap_list_item=adap_list_item;
        this.mList=mList;
    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as the item, not the bean at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserHolder holder;
        // A null convertView means there is no row to reuse, so the detailed layout is inflated
        // and its views are cached in the tag; otherwise the cached holder is read back from the
        // tag.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adap_list_item_detailed,
                    parent, false);
            holder = new UserHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvUserId = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.recTangImageView = (ImageView) convertView.findViewById(R.id.iv_user_rect);
            holder.cirleImageView = (CircularImageView) convertView.findViewById(R.id.iv_user);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }
        // Size and colour are set on every bind; setTextSize with one argument uses scaled pixels.
        holder.name.setTextSize(16);
        holder.name.setTextColor(Color.RED);
        if (mList.get(position).getHashTag() == null) {
            holder.name.setText("#"+mList.get(position).getUserName());
            // Hashtag rows hide the user name and both images explicitly because a reused view may
            // still show them from a user row.
            holder.tvUserId.setVisibility(View.GONE);
            holder.cirleImageView.setVisibility(View.GONE);
            holder.recTangImageView.setVisibility(View.GONE);
        } else {
            holder.name.setText(mList.get(position).getName());
            holder.tvUserId.setVisibility(View.VISIBLE);
            holder.tvUserId.setText(mList.get(position).getUserName());
            holder.tvUserId.setTextSize(12);
            holder.tvUserId.setTextColor(Color.RED);

            // Role id 3 uses the circular view, and any other role uses the rectangular view with
            // rounded corners. The other view is hidden so a reused row shows one picture, and
            // ic_avatar covers both loading and failure.
            if (mList.get(position).getRoleId() == 3) {
                holder.cirleImageView.setVisibility(View.VISIBLE);
                holder.recTangImageView.setVisibility(View.GONE);
                Picasso.with(mActivity).load(mList.get(position).getUserImage()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.cirleImageView);
            } else {
                holder.cirleImageView.setVisibility(View.GONE);
                holder.recTangImageView.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(mList.get(position).getUserImage()).transform(new RoundedCornersTransform()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.recTangImageView);

            }
        }
        return convertView;
    }
}
