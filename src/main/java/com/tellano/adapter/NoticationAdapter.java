/*
 * Feeds a RecyclerView from a notification list shared with the caller, where a null entry stands
 * for a loading row with a spinner and any other entry becomes a notification row. Binding a
 * notification row fills in the message and a short age such as "5m", and wires taps that either
 * ask the owning fragment to open the sender's profile or start FeedActivity with the target id. A
 * friend request that is not yet followed gets a follow button; it sends a request and, on a
 * successful reply, asks the fragment to reload its notifications. Sender avatars and attached
 * pictures are loaded with Picasso.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellano.API.ApiCall;
import com.tellano.R;
import com.tellano.activity.FeedActivity;
import com.tellano.beans.NotifcaitonBean;
import com.tellano.constants.ServiceConstant;
import com.tellano.fragment.ui.NotificationFragment;
import com.tellano.interfaces.OnLoadMoreListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.ServiceGenerator;
import com.tellano.views.CircularImageView;
import com.tellano.views.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NoticationAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder to choose
     * the row layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private Activity mActivity;
    private LayoutInflater mInflator;
    /**
     * Held by reference, so changes the caller makes to its list are what this adapter indexes; a
     * null element marks the loading row.
     */
    private ArrayList<NotifcaitonBean> mNotificationList;
    private NotificationFragment mFragment;
    private Bitmap bmp = null;

    public NoticationAdapter(Activity activity, NotificationFragment notificationFragment,
                             final ArrayList<NotifcaitonBean> friendsList, RecyclerView recyclerView) {
        this.mActivity = activity;
        this.mFragment = notificationFragment;
        this.mNotificationList = friendsList;
        this.mInflator = LayoutInflater.from(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null only for a viewType other than the two codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.new_adap_notifcation, viewGroup, false);
            vh = new NotificationViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.progress_bar_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof NotificationViewHolder) {
                // Position indexes the same list that getItemCount sizes, and getItemViewType has
                // already ruled out a null here.
                NotifcaitonBean notifcaitonBean = mNotificationList.get(position);
                if (notifcaitonBean != null) {
                    final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;

                    notificationViewHolder.tvNotiMesage.setText(notifcaitonBean.getMessage());
                    // Both dates are read with the same pattern in the device zone, so their
                    // difference is the notification's age whatever the device offset.
                    Date updatedDate = getCurrentTime();
                    Date CreatedDate = getDate(notifcaitonBean.getCreatedAt());

                    // For example, a difference of 90 minutes becomes "1h", and 45 seconds becomes
                    // "45s".
                    notificationViewHolder.tvNotiTime.setText(calculateTime(updatedDate, CreatedDate));
                    // Final copy captured by the row click listener below.
                    final NotifcaitonBean finalNotifcaitonBean = notifcaitonBean;
                    notificationViewHolder.rlNotiContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A target id of 0 means there is nothing to open, so the tap falls
                            // back to the sender's profile, as it also does for the poke type.
                            if (finalNotifcaitonBean.getTargetId() != 0) {

                                if (finalNotifcaitonBean.getType().equalsIgnoreCase("poke")) {
                                    mFragment.goForUserProfile(finalNotifcaitonBean.getFromUserId());
                                } else {
                                    // The target id and the screen type travel inside a nested
                                    // Bundle stored under the extra name "bundle".
                                    Intent i = new Intent(mActivity, FeedActivity.class);
                                    Bundle b = new Bundle();
                                    b.putInt("key", finalNotifcaitonBean.getTargetId());
                                    b.putString("screen_type", "NOTIFICATON");
                                    i.putExtra("bundle", b);
                                    mActivity.startActivity(i);
                                }
                            } else {
                                mFragment.goForUserProfile(finalNotifcaitonBean.getFromUserId());
                            }

                        }
                    });


                    // Both views start hidden, and the checks below show what this notification
                    // needs.
                    notificationViewHolder.follow_btn.setVisibility(View.GONE);
                    notificationViewHolder.sharedimage.setVisibility(View.GONE);

                    // A friend request shows the follow button only while getIsFollowing is 0;
                    // once following, neither view is shown.
                    if (finalNotifcaitonBean.getMsg_type().equalsIgnoreCase("friend request")) {
                        if (finalNotifcaitonBean.getIsFollowing() == 0) {
                            notificationViewHolder.follow_btn.setVisibility(View.VISIBLE);
                            notificationViewHolder.sharedimage.setVisibility(View.GONE);
                        } else {
                            notificationViewHolder.follow_btn.setVisibility(View.GONE);
                            notificationViewHolder.sharedimage.setVisibility(View.GONE);
                        }
                    }

                    // This check runs after the friend request one, so a liked item or any item
                    // carrying a URL shows the picture and hides the follow button, even on a
                    // friend request.
                    if (finalNotifcaitonBean.getMsg_type().equalsIgnoreCase("like") || finalNotifcaitonBean.getUrl() != null) {
                        notificationViewHolder.follow_btn.setVisibility(View.GONE);
                        notificationViewHolder.sharedimage.setVisibility(View.VISIBLE);

                        // A URL that cannot be parsed leaves url null and hides the picture again
                        // below.
                        URL url = null;
                        try {
                            url = new URL(finalNotifcaitonBean.getUrl());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (url != null) {
                            // The image is loaded in the background straight into this row's view.
                            Picasso.with(mActivity).load(url.toString())
                                    .into(notificationViewHolder.sharedimage);
                        } else {
                            ((NotificationViewHolder) holder).sharedimage.setVisibility(View.GONE);
                        }
                    }
                    // Final copy captured by the follow button listener.
                    final NotifcaitonBean finalNotifcaitonBean1 = notifcaitonBean;
                    notificationViewHolder.follow_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The button shakes and is hidden at once, and a hidden button takes
                            // no further taps while the request is pending.
                            Animation myAnim = null;
                            myAnim = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
                            ((NotificationViewHolder) holder).follow_btn.startAnimation(myAnim);
                            ((NotificationViewHolder) holder).follow_btn.setVisibility(View.GONE);

                            // This client carries the stored login token and is the one that sends
                            // the follow request.
                            ApiCall client = ServiceGenerator.createService(ApiCall.class, AppSharedPreference.getLoginToken());

                            final ApiCall apiInterface = new Retrofit.Builder()
                                    .baseUrl(ServiceConstant.apiUrl("https://api.service.example/api/"))
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(ApiCall.class);

                            // The sender id goes inside square brackets in the user_ids query, so
                            // sender 42 gives user_ids=[42].
                            final String url = "https://api.service.example/api/invite/users?user_ids=[" + finalNotifcaitonBean1.getFromUserId() + "]";
                            Call<ResponseBody> call = client.following(url);
                            // The call runs asynchronously. Only a successful reply reloads the
                            // notifications through the fragment, which rebinds the rows; a
                            // non-2xx reply or a network failure is only logged, and the button
                            // stays hidden.
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.isSuccessful()) {
                                        Log.d("MYTAG", "====>" + response);
                                        mFragment.callNotificationWS(true);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Log.d("MYTAG", "====>" + t.getMessage());
                                }
                            });
                        }


                    });


                    final NotifcaitonBean finalNotifcaitonBean2 = notifcaitonBean;
                    // Both avatar views open the sender's profile, since only one of them is
                    // visible for a given role.
                    notificationViewHolder.ic_user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragment.goForUserProfile(finalNotifcaitonBean2.getFromUserId());
                        }
                    });
                    notificationViewHolder.ivUserSupplier.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragment.goForUserProfile(finalNotifcaitonBean2.getFromUserId());
                        }
                    });

                    // A user without a photo has an empty one, which Picasso refuses; null shows the
                    // placeholder.
                    String userImage = notifcaitonBean.getUserImage().isEmpty() ? null : notifcaitonBean.getUserImage();
                    try {
                        // Role "3" shows the circular avatar and hides the rounded one; any other
                        // role does the reverse and crops through RoundedCornersTransform.
                        if (notifcaitonBean.getRoleId().equalsIgnoreCase("3")) {
                            ((NotificationViewHolder) holder).ic_user.setVisibility(View.VISIBLE);
                            ((NotificationViewHolder) holder).ivUserSupplier.setVisibility(View.GONE);
                            Picasso.with(mActivity).load(userImage)
                                    .priority(Picasso.Priority.HIGH)
                                    .placeholder(R.drawable.ic_avatar)
                                    .into(((NotificationViewHolder) holder).ic_user);
                        } else {
                            ((NotificationViewHolder) holder).ic_user.setVisibility(View.GONE);
                            ((NotificationViewHolder) holder).ivUserSupplier.setVisibility(View.VISIBLE);
                            Picasso.with(mActivity).load(userImage)
                                    .transform(new RoundedCornersTransform())
                                    .placeholder(R.drawable.ic_avatar)
                                    .into(((NotificationViewHolder) holder).ivUserSupplier);

                        }
                    } catch (Exception ex) {
                        // If the role check throws, for example because the role id is null, the
                        // image is loaded into the circular view and visibility stays as it was.
                        ex.printStackTrace();
                        Picasso.with(mActivity).load(userImage)
                                .priority(Picasso.Priority.HIGH)
                                .placeholder(R.drawable.ic_avatar)
                                .into(notificationViewHolder.ic_user);

                    }

                }
            } else if (holder instanceof ProgressViewHolder) {
                // Loading row: the spinner is set indeterminate and tinted with the theme red.
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;

                progressViewHolder.progressBar.setIndeterminate(true);
                // The tint is applied only when the bar has an indeterminate drawable to filter.
                if(progressViewHolder.progressBar.getIndeterminateDrawable() != null) {
                progressViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(mActivity.getResources().getColor(R.color.c_theme_red), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }

        }


    private void openProfile(int userId) {
    }

    /**
     * Returns the current time cut down to whole seconds, written as UTC and read back in the
     * device's zone as getDate reads createdAt, or null if the round trip through the formatter
     * fails.
     */
    private Date getCurrentTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime());
        // Parsing the UTC text in the device zone shifts the instant by the device offset, as
        // getDate does for createdAt. On a device at UTC+2, 10:00 UTC is written as "10:00" and
        // read back as 10:00 local, two hours earlier.
        df.setTimeZone(TimeZone.getDefault());
        Date endDate = null;
        try {
            endDate = df.parse(formattedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return endDate;

    }

    /**
     * Parses the createdAt text with the same pattern in the device zone and returns null when the
     * text does not match the pattern.
     */
    private Date getDate(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        try {
            startDate = df.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;

    }

    /**
     * Returns only the largest non-zero unit of endDate minus startDate. For example, 93,784,000
     * ms is 1 day, 2 hours, 3 minutes and 4 seconds, which gives "1d". A gap under one second, or
     * a negative one, gives the empty string, because every part is then zero or negative.
     */
    private String calculateTime(Date endDate, Date startDate) {
        String time_string = "";
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + endDate);
        System.out.println("endDate : " + startDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Each step divides by a unit and keeps the remainder for the next, smaller unit.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);
        if (elapsedDays > 0) {
            return elapsedDays + "d";

        } else if (elapsedHours > 0) {
            return elapsedHours + "h";

        } else if (elapsedMinutes > 0) {
            return elapsedMinutes + "m";

        } else if (elapsedSeconds > 0) {
            return elapsedSeconds + "s";

        }

        return time_string;
    }

    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mNotificationList == null ? 0 : mNotificationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null elements are how a loading row is requested: the caller adds one and this maps it
        // to the spinner layout.
        return mNotificationList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Holds the spinner of a loading row, found once when the holder is created.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row reuses them
     * without searching again.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlNotiContainer;
        private TextView tvNotiMesage;
        private TextView tvNotiTime;
        private CircularImageView ic_user;
        private ImageView ivUserSupplier;
        private Button follow_btn;
        private ImageView sharedimage;

        public NotificationViewHolder(View view) {
            super(view);
            rlNotiContainer = (RelativeLayout) view.findViewById(R.id.rl_notification_ontainer);
            tvNotiMesage = (TextView) view.findViewById(R.id.tv_noti_mesg);
            tvNotiTime = (TextView) view.findViewById(R.id.tv_noti_time);
            ic_user = (CircularImageView) view.findViewById(R.id.iv_msg);
            ivUserSupplier = (ImageView) view.findViewById(R.id.ivUserSupplier);
            follow_btn = (Button) view.findViewById(R.id.btn_follow);
            sharedimage = (ImageView) view.findViewById(R.id.postimage);
        }
    }

}
