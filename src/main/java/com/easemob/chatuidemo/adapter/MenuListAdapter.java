/*
 * Builds the sliding-menu rows for the device list. Every entry except the last shows avatar, name
 * and an unread dot. When the list has more than one entry, the last one is drawn as the "+" add
 * icon, using only its head_photo. Each branch hides the other branch's views, because a recycled
 * row keeps whatever visibility it last had.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.model.gps_devices;
import com.torvomex.babywhere.R;

import java.util.ArrayList;

/** apter菜单列表信息*/
public class MenuListAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Shared with the caller and read live; its last element acts as the add placeholder.
     */
    private ArrayList<gps_devices> gps_devices_list;

    public MenuListAdapter(Context mContext, ArrayList<gps_devices> gps_devices_list) {
        this.mContext = mContext;
        this.gps_devices_list = gps_devices_list;
    }

    @Override
    public int getCount() {
        return gps_devices_list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.location_slidingmenu_menu,
                    null);

        }
        // Example: with 3 entries, position 2 is the plus icon and positions 0 and 1 are devices.
        // With 1 entry, position 0 is excluded, so a one-item list shows a normal device row and
        // never a plus.
        if (position >= gps_devices_list.size() - 1 && position != 0) {// 如果是“+”图标
            // Reads the last element, which equals the entry at position here, since position
            // cannot go past size - 1.
            String name=gps_devices_list.get((gps_devices_list.size() - 1)).getHead_photo();
            int resid = mContext.getResources().getIdentifier(name, "drawable",
                    mContext.getPackageName());
            ImageView ig = (ImageView) convertView.findViewById(R.id.add_img);
            ig.setImageResource(resid);
            ig.setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.user_img)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.user_name)).setVisibility(View.GONE);
        } else {
            ((ImageView) convertView.findViewById(R.id.user_img)).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.add_img)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.user_name)).setVisibility(View.VISIBLE);
            String name=gps_devices_list.get(position).getHead_photo();
            int resid = mContext.getResources().getIdentifier(name, "drawable",
                    mContext.getPackageName());
            ((ImageView) convertView.findViewById(R.id.user_img)).setImageResource(resid);
            ((TextView) convertView.findViewById(R.id.user_name)).setText(gps_devices_list.get(position).getName());
            // Unread is stored as text, and only the exact string "true" shows the dot; getUnread
            // must not be null, or equals throws.
            if (gps_devices_list.get(position).getUnread().equals("true")) {
                ((ImageView) convertView.findViewById(R.id.img_unread)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) convertView.findViewById(R.id.img_unread)).setVisibility(View.GONE);
            }

        }

        return convertView;
    }

}
