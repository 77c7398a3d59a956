/*
 * Lists withdrawal requests from four parallel string lists indexed by row: mobile, amount, status
 * code and date. getView recycles rows through a holder kept in the row's tag and sets the three
 * plain texts directly. It turns the status code into a word and a text color.
 */
package com.gardatec.spinpolicy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatec.spinpolicy.R;

import java.util.ArrayList;

public class WithdrawAdapter extends BaseAdapter {
    Context context;


    /**
     * Parallel lists: getCount reads only mobiles, so the other three must be at least as long.
     */
    ArrayList<String> mobiles;
    ArrayList<String> amounts;
    ArrayList<String> statuses;
    ArrayList<String> dates;

    LayoutInflater inflater;

    public WithdrawAdapter(ArrayList<String> mobiles, ArrayList<String> amounts, ArrayList<String> statuses, ArrayList<String> dates, Context context) {
        this.mobiles=mobiles;
        this.amounts=amounts;
        this.statuses=statuses;
        this.dates=dates;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return mobiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mobiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WithdrawViewHolder holder;
        // A row is inflated only when none is offered for reuse, and its holder goes in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_withdraw_request, parent, false);
            holder = new WithdrawViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawViewHolder) convertView.getTag();
        }

        // The date, mobile and amount texts are replaced on every bind.
        holder.dateView.setText(dates.get(position));
        holder.mobileView.setText(mobiles.get(position));
        holder.amountView.setText(amounts.get(position));

        Log.e("Tag","Status"+statuses);
        // Maps status codes to labels: "0" is Decline, "1" is Success, "2" is Pending. A code
        // outside these three leaves the status view untouched.
        if (statuses.get(position).equals("0")) {
           holder.statusView.setText("Decline");
           // Android color ints are ARGB, so -65536 is 0xFFFF0000, which is opaque red.
           holder.statusView.setTextColor(-65536);
        }else if (statuses.get(position).equals("1"))
        {
            holder.statusView.setText("Success");
            // -16711936 is 0xFF00FF00, which is opaque green.
            holder.statusView.setTextColor(-16711936);
        }else if (statuses.get(position).equals("2"))
        {
            holder.statusView.setText("Pending");
            // -256 is 0xFFFFFF00, which is opaque yellow.
            holder.statusView.setTextColor(-256);
        }

        return convertView;
    }

    /**
     * Caches the row's four text views so they are found once per inflated row.
     */
    public class WithdrawViewHolder {

       TextView dateView, mobileView, amountView,  statusView;


        public WithdrawViewHolder(View rootView) {

            dateView = (TextView) rootView.findViewById(R.id.tvDate);
            mobileView = (TextView) rootView.findViewById(R.id.tvMob);
            amountView = (TextView) rootView.findViewById(R.id.tvAmount);
            statusView = (TextView) rootView.findViewById(R.id.tvStatus);
        }
    }

}
