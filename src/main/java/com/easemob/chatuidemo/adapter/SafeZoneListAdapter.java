/*
 * Shows safe zones as rows of name, radius text and location. The three TextViews are found once
 * per inflated row and kept in a ViewHolder stored as the view's tag. Recycled rows read the
 * holder back instead of searching again.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.applib.model.SafeZoneMode;
import com.torvomex.babywhere.R;

import java.util.ArrayList;

public class SafeZoneListAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<SafeZoneMode> list_safezone = new ArrayList<SafeZoneMode>();

    public SafeZoneListAdapter(Context mContext, ArrayList<SafeZoneMode> list_safezone) {
        this.mContext = mContext;
        this.list_safezone = list_safezone;
    }

    @Override
    public int getCount() {
        return list_safezone.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder object is replaced at once by the list entry.
        SafeZoneMode safezonmode = new SafeZoneMode();
        safezonmode = list_safezone.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.safe_area_item,
                    null);
            holder = new ViewHolder();
            holder.tv_safe_name = (TextView)convertView.findViewById(R.id.safezone_name);
            holder.tv_safe_radius = (TextView)convertView.findViewById(R.id.safezone_radius);
            holder.tv_safe_loc = (TextView)convertView.findViewById(R.id.safezone_loc);
            // The tag is what lets the else branch skip findViewById on recycled rows.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_safe_name.setText(safezonmode.getStr_safezone_name());
        // Example: a stored radius of "500" is shown as "方圆500米".
        holder.tv_safe_radius.setText("方圆" + safezonmode.getStr_safezone_radius() + "米");
        holder.tv_safe_loc.setText(safezonmode.getStr_safezone_loc());
        return convertView;
    }
    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView tv_safe_name;
        TextView tv_safe_radius;
        TextView tv_safe_loc;
    }

}
