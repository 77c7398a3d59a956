/*
 * Backs a chat ListView from three parallel string lists that share row positions: message text,
 * time text and sender type. Each row inflates a single layout that holds both a user block and an
 * admin block. getView fills one block and hides the other, depending on whether the row's sender
 * type is "1". A view holder stored in the row's tag lets recycled rows skip the view lookups.
 */
package com.gardatec.spinpolicy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.spinpolicy.R;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
    Context context;


    /**
     * Parallel lists: index i of each one describes the same row. getCount reads only messages, so
     * dates and senderTypes must be at least as long.
     */
    ArrayList<String> messages;
    ArrayList<String> dates;
    ArrayList<String> senderTypes;

    LayoutInflater inflater;

    /**
     * The lists are kept by reference, not copied, so later changes to them appear the next time
     * the ListView asks for rows.
     */
    public ChatAdapter(Context context, ArrayList<String> messages, ArrayList<String> dates, ArrayList<String> senderTypes, ArrayList<String> perName) {
        this.context = context;


        this.messages = messages;
        this.dates = dates;
        this.senderTypes = senderTypes;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatViewHolder holder;
        // A row is inflated only when the ListView has no old row to recycle. The holder is
        // attached as the tag so the else branch can get it back without lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_chat_even, parent, false);
            holder = new ChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        // Sender type "1" shows the user block, and every other value, including an empty string,
        // shows the admin block. Both branches set both visibilities because a recycled row may
        // last have shown the other kind. For example, a row built for type "1" and then reused
        // for type "2" gets its user block hidden and its admin block made visible.
        if (senderTypes.get(position).equals("1")) {
            holder.adminLayout.setVisibility(View.GONE);
            holder.messageText.setText(messages.get(position));
            holder.messageTime.setText(dates.get(position));
            holder.userLayout.setVisibility(View.VISIBLE);
        } else {
            holder.userLayout.setVisibility(View.GONE);
            holder.replyText.setText(messages.get(position));
            holder.replyTime.setText(dates.get(position));
            holder.adminLayout.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Holds the six views of one inflated row, so getView finds them once per inflation rather
     * than once per bind.
     */
    public class ChatViewHolder {

        LinearLayout userLayout, adminLayout;
        TextView messageText, messageTime, replyText, replyTime;


        public ChatViewHolder(View rootView) {

            messageText = (TextView) rootView.findViewById(R.id.text);
            messageTime = (TextView) rootView.findViewById(R.id.datetime);
            replyText = (TextView) rootView.findViewById(R.id.text1);
            replyTime = (TextView) rootView.findViewById(R.id.datetime1);
            userLayout=(LinearLayout) rootView.findViewById(R.id.user);
            adminLayout=(LinearLayout)rootView.findViewById(R.id.admin);


        }
    }

}
