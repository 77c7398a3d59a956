/*
 * Shows a list of people, each row with a name, a mobile number and a count, taken from three
 * parallel string lists that share row positions. getView recycles rows and keeps their text views
 * in a holder stored in each row's tag, then sets all three texts from the lists at that position.
 */
package com.gardatec.spinpolicy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatec.spinpolicy.R;

import java.util.ArrayList;

public class NetworkAdapter extends BaseAdapter {
    Context context;


    /**
     * Parallel lists indexed by row. getCount uses only names, so mobiles and counts must hold at
     * least as many entries.
     */
    ArrayList<String> names;
    ArrayList<String> mobiles;
    ArrayList<String> counts;

    LayoutInflater inflater;

    public NetworkAdapter(ArrayList<String> names, ArrayList<String> mobiles, ArrayList<String> counts, Context context) {
        this.names=names;
      this.mobiles=mobiles;
      this.counts=counts;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NetworkViewHolder holder;
        // A new row is inflated only when the ListView offers none to reuse, and its holder is
        // stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_nework, parent, false);
            holder = new NetworkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NetworkViewHolder) convertView.getTag();
        }
        // All three texts are set on every bind, so a recycled row never keeps the values of the
        // entry it showed before.
        holder.usernameView.setText(names.get(position));
        holder.mobileView.setText(mobiles.get(position));
        holder.countView.setText(counts.get(position));

        return convertView;
    }

    public class NetworkViewHolder {

       TextView usernameView, mobileView,countView;


        /**
         * Finds the row's text views once, when the row is inflated.
         */
        public NetworkViewHolder(View rootView) {

            usernameView = (TextView) rootView.findViewById(R.id.tvusername);
            mobileView = (TextView) rootView.findViewById(R.id.tvusermono);
            countView = (TextView) rootView.findViewById(R.id.tvcount);

            ImageView pictureView =(ImageView) rootView.findViewById(R.id.ivpropic);

        }
    }

}
