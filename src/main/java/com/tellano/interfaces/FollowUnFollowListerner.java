/*
 * Callback contract that passes the implementer a list of FollowerBean objects.
 */
package com.tellano.interfaces;

import com.tellano.beans.FollowerBean;

import java.util.ArrayList;

public interface FollowUnFollowListerner
{
    public void onFollowClicked(ArrayList<FollowerBean> followerBeans);
}
