/*
 * Binds a list of chat messages to RecyclerView rows, each inflated from one layout that holds
 * both a received and a sent bubble. onBindViewHolder shows one side depending on whether the
 * message is the user's own, then picks text, image/video or document views from the message type,
 * compared case-insensitively. Media and documents load through Picasso or Glide and open
 * ImageViewerActivity, ExoPlayerActivity or WebActivity on tap. The message list is held by
 * reference, so its owner changes it and notifies the adapter, and the private date helpers turn
 * fixed-format timestamps into short elapsed-time labels such as "3h".
 */
package com.tellano.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.activity.ChatActivity;
import com.tellano.activity.ExoPlayerActivity;
import com.tellano.activity.ImageViewerActivity;
import com.tellano.activity.WebActivity;
import com.tellano.database.ChatModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private ChatActivity mActivity;
    /**
     * This is the same list object the caller passed in, not a copy, so getItemCount and binding
     * read the owner's current contents directly.
     */
    private ArrayList<ChatModel> mChatList;
    private LayoutInflater mInflator;

    public ChatAdapter(ChatActivity mActivity, ArrayList<ChatModel> mChatList) {
        this.mActivity = mActivity;
        this.mChatList = mChatList;
        // The inflater is created once from the activity and reused for every row.
        mInflator = LayoutInflater.from(this.mActivity);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Initialises EmojiCompat with the bundled emoji font before the layout with
        // EmojiAppCompatTextView message views is inflated, and it runs on every holder creation,
        // not once per adapter.
        EmojiCompat.init(new BundledEmojiCompatConfig((mActivity)));
        View v = null;
        ChatViewHolder viewHolder;

        // Only the default branch exists, so every viewType yields the same chat-item layout and
        // holder.
        switch (viewType) { default:
                v = mInflator.inflate(R.layout.adap_chat_item, parent, false);
                viewHolder = new ChatViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id for every position, so the RecyclerView keeps a single pool of
        // interchangeable holders.
        switch (position) {
            default:
                return R.layout.adap_chat_item;
        }
    }


    /**
     * Holds both the received side (llReceiver, rlReceiverView, rl_docView) and the sent side
     * (llSender, rlSenderView, rl_sender_docView) of one row. Holders are recycled between own and
     * others' messages, so binding must set the visibility of every part it relies on.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llReceiver;
        private final RelativeLayout rlReceiverView;
        private final RelativeLayout rlSenderView;
        private final RelativeLayout rl_docView;
        private final RelativeLayout rl_sender_docView;
        private LinearLayout llSender;
        private RelativeLayout rlLeft;
        private RelativeLayout rlRight;
        private ImageView docImage;
        private TextView docName;
        private ImageView docSenderImage;
        private TextView docSenderName;
        private TextView tvRecvName;
        private EmojiAppCompatTextView tvRecvMesg;
        private TextView tvRecvTime;
        private ImageView ivRecvAttach;
        private ImageView ivRecvPlay;
        private EmojiAppCompatTextView tvSendMesg;
        private TextView tvSendTime;
        private ImageView ivSendAttach;
        private ImageView ivSendPlay;

        /**
         * Each child is looked up once here, so binding does no view lookups.
         */
        public ChatViewHolder(View convertView) {
            super(convertView);
            llReceiver = (LinearLayout) convertView.findViewById(R.id.llreceiver);
            rlReceiverView = (RelativeLayout) convertView.findViewById(R.id.rl_receiverView);
            rlSenderView = (RelativeLayout) convertView.findViewById(R.id.rl_senderView);
            rl_docView = (RelativeLayout) convertView.findViewById(R.id.rl_docView);
            rl_sender_docView = (RelativeLayout) convertView.findViewById(R.id.rl_sender_docView);
            llSender = (LinearLayout) convertView.findViewById(R.id.llsender);
            rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_bubbleleft);
            rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_bubbleright);
            docImage = (ImageView) convertView.findViewById(R.id.docImage);
            docName = (TextView) convertView.findViewById(R.id.docName);
            docSenderImage = (ImageView) convertView.findViewById(R.id.sender_docImage);
            docSenderName = (TextView) convertView.findViewById(R.id.sender_docName);
            tvRecvName = (TextView) convertView.findViewById(R.id.tv_from_name);
            tvRecvMesg =  convertView.findViewById(R.id.tv_receive_msg);
            tvRecvTime = (TextView) convertView.findViewById(R.id.tv_receive_time);
            ivRecvAttach = (ImageView) convertView.findViewById(R.id.iv_receive);
            ivRecvPlay = (ImageView) convertView.findViewById(R.id.iv_receive_play);
            tvSendMesg = convertView.findViewById(R.id.tv_sender_msg);
            tvSendTime = (TextView) convertView.findViewById(R.id.tv_sender_time);
            ivSendAttach = (ImageView) convertView.findViewById(R.id.iv_sender);
            ivSendPlay = (ImageView) convertView.findViewById(R.id.iv_sender_play);
        }
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {
        if (holder != null) {
            // Any exception while binding, such as a null messageType or fileURL, is caught below
            // and printed, which leaves that row partly set up instead of crashing the list.
            try {
                final ChatModel bean = mChatList.get(position);
                if (bean != null) {
                    // isMine selects the sent side and hides the received one, and the else branch
                    // does the reverse, so a recycled holder never shows both.
                    if (bean.isMine) {
                        //This is my message
                        holder.llReceiver.setVisibility(View.GONE);
                        holder.tvSendTime.setVisibility(View.VISIBLE);
                        holder.llSender.setVisibility(View.VISIBLE);
                        // Time is set for every type. A messageType outside text, image, video and
                        // doc sets only the side and time, so the inner views keep the state left
                        // by the holder's previous item.
                        holder.tvSendTime.setText(bean.time);
                        // Text messages hide the attachment, play overlay and document panel,
                        // which may still be visible from an earlier item in this holder.
                        if (bean.messageType.equalsIgnoreCase("text")) {
                            holder.tvSendMesg.setVisibility(View.VISIBLE);
                            holder.ivSendAttach.setVisibility(View.GONE);
                            holder.rlSenderView.setVisibility(View.VISIBLE);
                            holder.rl_sender_docView.setVisibility(View.GONE);
                            holder.ivSendPlay.setVisibility(View.GONE);
                            holder.tvSendMesg.setText(bean.textMessage);
                        } else if (bean.messageType.equalsIgnoreCase("image") ||
                                                                bean.messageType.equalsIgnoreCase("video")) {
                            // Image and video share the attachment ImageView, and only video adds
                            // the play overlay.
                            holder.tvSendMesg.setVisibility(View.GONE);
                            holder.rlSenderView.setVisibility(View.VISIBLE);
                            holder.rl_sender_docView.setVisibility(View.GONE);
                            if (bean.messageType.equalsIgnoreCase("video")) {
                                holder.ivSendAttach.setVisibility(View.VISIBLE);
                                holder.ivSendPlay.setVisibility(View.VISIBLE);
                                // Video first loads its thumbnail with the bg placeholder here,
                                // and showVideoView below loads the same thumbnail URL into the
                                // same view again.
                                Picasso.with(mActivity).load(bean.thumbnail)
                                        .placeholder(R.drawable.bg).into(holder.ivSendAttach);
                            } else {
                                holder.ivSendAttach.setVisibility(View.VISIBLE);
                                holder.ivSendPlay.setVisibility(View.GONE);
                            }
                            if (bean.messageType.equalsIgnoreCase("image")) {
                                // Images load the full file URL through Glide, while videos use
                                // the thumbnail URL through Picasso.
                                showImageView(bean.fileURL , holder.ivSendAttach);
                            } else if (bean.messageType.equalsIgnoreCase("video")) {
                                showVideoView(bean.thumbnail, holder.ivSendAttach);
                            }
                            // The listener captures this bean, so each rebind replaces it with one
                            // for the current item. Images open the single-image viewer, and
                            // videos open the player with both URLs.
                            holder.ivSendAttach.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.messageType.equalsIgnoreCase("image")) {
                                        displayImageViewer(bean.fileURL);
                                    } else if (bean.messageType.equalsIgnoreCase("video")) {
                                        displayVideoViewer(bean.fileURL,bean.thumbnail);
                                    }
                                }
                            });
                        }  else if (bean.messageType.equalsIgnoreCase("doc")) {
                            holder.rlSenderView.setVisibility(View.GONE);
                            holder.rl_sender_docView.setVisibility(View.VISIBLE);
                            // The icon is picked by substring search on the URL in the order doc,
                            // pdf, ppt, xls, so "report.docx" gets the doc icon, "sheet.xlsx" the
                            // excel icon and "a.doc.pdf" the doc icon because ".doc" is tested
                            // first. Anything else gets the generic file icon.
                            if (bean.fileURL.contains(".doc")) {
                                holder.docSenderImage.setImageResource(R.drawable.doc);
                            } else if (bean.fileURL.contains(".pdf")) {
                                holder.docSenderImage.setImageResource(R.drawable.pdf);
                            } else if (bean.fileURL.contains(".ppt")) {
                                holder.docSenderImage.setImageResource(R.drawable.ppt);
                            } else if (bean.fileURL.contains(".xls")) {
                                holder.docSenderImage.setImageResource(R.drawable.excel);
                            } else {
                                holder.docSenderImage.setImageResource(R.drawable.file);
                            }
                            holder.docSenderName.setText(bean.docName);
                            // Tapping the panel opens WebActivity with the document URL in the
                            // "URL" extra.
                            holder.rl_sender_docView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentWeb = new Intent(mActivity, WebActivity.class);
                                    intentWeb.putExtra("URL",bean.fileURL);
                                    mActivity.startActivity(intentWeb);
                                }
                            });
                        }

                    } else {
                        // Received messages mirror the sent branch but use the left-side views.
                        holder.llSender.setVisibility(View.GONE);
                        holder.llReceiver.setVisibility(View.VISIBLE);
                        holder.tvRecvTime.setVisibility(View.VISIBLE);
                        // The received text is set for every type, even when tvRecvMesg is then
                        // hidden for media or documents.
                        holder.tvRecvMesg.setText(bean.textMessage);
                        holder.tvRecvTime.setText(bean.time);
                        if (bean.messageType.equalsIgnoreCase("text")) {
                            holder.tvRecvMesg.setVisibility(View.VISIBLE);
                            holder.ivRecvAttach.setVisibility(View.GONE);
                            holder.ivRecvPlay.setVisibility(View.GONE);
                            holder.rlReceiverView.setVisibility(View.VISIBLE);
                            holder.rl_docView.setVisibility(View.GONE);
                        } else if (bean.messageType.equalsIgnoreCase("image") ||
                                                                        bean.messageType.equalsIgnoreCase("video")) {
                            holder.tvRecvMesg.setVisibility(View.GONE);
                            holder.ivRecvAttach.setVisibility(View.VISIBLE);
                            holder.rlReceiverView.setVisibility(View.VISIBLE);
                            holder.rl_docView.setVisibility(View.GONE);
                            if (bean.messageType.equalsIgnoreCase("video")) {
                                holder.ivRecvPlay.setVisibility(View.VISIBLE);
                                Picasso.with(mActivity).load(bean.thumbnail)
                                        .placeholder(R.drawable.bg).into(holder.ivRecvAttach);
                            } else {
                                holder.ivRecvPlay.setBackgroundColor(Color.WHITE);
                                holder.ivRecvPlay.setVisibility(View.GONE);
                            }
                            if (bean.messageType.equalsIgnoreCase("image")) {
                                showImageView(bean.fileURL, holder.ivRecvAttach);
                            } else if (bean.messageType.equalsIgnoreCase("video")) {
                                showVideoView(bean.thumbnail, holder.ivRecvAttach);
                            }
                            holder.ivRecvAttach.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.messageType.equalsIgnoreCase("image")) {
                                        displayImageViewer(bean.fileURL);
                                    } else if (bean.messageType.equalsIgnoreCase("video")) {
                                        displayVideoViewer(bean.fileURL,bean.thumbnail);
                                    }
                                }
                            });
                        } else if (bean.messageType.equalsIgnoreCase("doc")) {
                            // Document handling matches the sent side, using the received panel
                            // and icon views. For example, "notes.pptx" matches ".ppt" and shows
                            // the ppt icon.
                            holder.rlReceiverView.setVisibility(View.GONE);
                            holder.rl_docView.setVisibility(View.VISIBLE);
                            if (bean.fileURL.contains(".doc")) {
                                holder.docImage.setImageResource(R.drawable.doc);
                            } else if (bean.fileURL.contains(".pdf")) {
                                holder.docImage.setImageResource(R.drawable.pdf);
                            } else if (bean.fileURL.contains(".ppt")) {
                                holder.docImage.setImageResource(R.drawable.ppt);
                            } else if (bean.fileURL.contains(".xls")) {
                                holder.docImage.setImageResource(R.drawable.excel);
                            } else {
                                holder.docImage.setImageResource(R.drawable.file);
                            }
                            holder.docName.setText(bean.docName);
                            holder.rl_docView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentWeb = new Intent(mActivity, WebActivity.class);
                                    intentWeb.putExtra("URL",bean.fileURL);
                                    mActivity.startActivity(intentWeb);
                                }
                            });
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads with Picasso and the bg placeholder, and both callers pass the thumbnail URL, not the
     * video file URL.
     */
    private void showVideoView(String fileURL, final ImageView iv) {
        Picasso.with(mActivity).load(fileURL).placeholder(R.drawable.bg).into(iv);
    }

    /**
     * Glide load with no placeholder. An exception thrown while starting the request is printed
     * and ignored.
     */
    private void showImageView(final String url, final ImageView iv) {
        try {
            Glide.with(mActivity)
                    .load(url)
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single URL in a one-item list stored as "parcel" inside a Bundle under "bundle",
     * and marks the caller with fromClass "Chat".
     */
    private void displayImageViewer(final String url) {
        ArrayList<String> listImg = new ArrayList<>();
        listImg.add(url);
        Bundle b = new Bundle();
        b.putStringArrayList("parcel", listImg);
        Intent intent = new Intent(mActivity, ImageViewerActivity.class);
        intent.putExtra("bundle", b);
        intent.putExtra("fromClass", "Chat");
        mActivity.startActivity(intent);
    }

    /**
     * Passes the video URL as "video_data" and the thumbnail as "thumbnail" to ExoPlayerActivity.
     */
    private void displayVideoViewer(String fileUrl,String thumbnail) {
        Intent intent = new Intent(mActivity, ExoPlayerActivity.class);
        intent.putExtra("video_data", fileUrl);
        intent.putExtra("thumbnail",thumbnail);
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows the owner's changes once it
        // notifies the adapter.
        return mChatList.size();
    }

    /**
     * Opens url in a Custom Tab whose toolbar uses the accent colour and which offers the default
     * share menu item.
     */
    private void openCustomChromeTab(String url) {
        // Use a CustomTabsIntent.Builder to configure CustomTabsIntent.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
        //to show a menu for sharing the web they are looking at
        builder.addDefaultShareMenuItem();
        CustomTabsIntent customTabsIntent = builder.build();
        // and launch the desired Uri with CustomTabsIntent.launchUrl()
        customTabsIntent.launchUrl(mActivity, Uri.parse(url));

    }
    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss and parses it back. Calendar.getTime() gives
     * the same instant whatever zone is set, and the formatter uses its default zone for both
     * steps, so the result is now truncated to whole seconds, e.g. 12:00:05.870 becomes
     * 12:00:05.000, or null if parsing fails.
     */
    private Date getCurrentTime()
    {
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(tz);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(calendar.getTime());
        Date current= null;
        try {
            current = sdf.parse(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return current;
    }
    /**
     * Returns a label for start minus end with only the largest non-zero unit. A difference of
     * 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second and gives "1d", while 5,400,000 ms
     * gives "1h" and drops the 30 minutes. Under one second, or when start is before end so that
     * every part is zero or negative, it returns an empty string.
     */
    private String calculateTime(Date start, Date end) {
        StringBuilder startTime = new StringBuilder();

        long different = start.getTime()-end.getTime();
        System.out.println("startDate : " + start);
        System.out.println("endDate : "+ end);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Each step divides by a unit and keeps the remainder, peeling off days, hours, minutes
        // and seconds in turn.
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
            startTime.append(elapsedDays + "d");
        } else if (elapsedHours > 0) {
            startTime.append(elapsedHours + "h");
        } else if (elapsedMinutes > 0) {
            startTime.append(elapsedMinutes + "m");
        } else if (elapsedSeconds > 0) {
            startTime.append(elapsedSeconds + "s");
        } else {
            startTime.append("");
        }
        return startTime.toString();
    }


    /**
     * Parses with the same yyyy-MM-dd HH:mm:ss pattern in the default zone. A string that does not
     * match returns null after the stack trace is printed, so callers must check for null.
     */
    private Date getDate(String startDateString)
    {
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        try {
            startDate = sdf.parse(startDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }



}
