/*
 * Feeds a notification ListView from two parallel string lists, message text and date text,
 * indexed by row. getView reuses the rows it is handed and keeps their two text views in a holder
 * stored in the row's tag.
 */
package com.gardatec.spinpolicy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.spinpolicy.R;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    Context context;


    /**
     * Parallel lists: getCount uses messages, so dates must be at least as long.
     */
    ArrayList<String> messages;
    ArrayList<String> dates;

    LayoutInflater inflater;

    public NotificationAdapter(ArrayList<String> messages, ArrayList<String> dates, Context context) {

        this.messages = messages;
        this.dates = dates;
        this.context = context;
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

        NotificationViewHolder holder;
        // Inflates only when there is no row to recycle, and stores the holder in the row's tag
        // for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notification, parent, false);
            holder = new NotificationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        // Both texts are overwritten on every bind, so reused rows carry nothing over.
        holder.dateView.setText(dates.get(position));
        holder.messageView.setText(messages.get(position));



        return convertView;
    }

    public class NotificationViewHolder {

       TextView dateView, messageView;


        public NotificationViewHolder(View rootView) {

            dateView = (TextView) rootView.findViewById(R.id.tvDate);
            messageView = (TextView) rootView.findViewById(R.id.tvMessage);
        }
    }
}
