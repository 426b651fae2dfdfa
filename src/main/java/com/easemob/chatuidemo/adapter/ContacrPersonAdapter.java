/*
 * Binds a list of GpsMessageCenter contacts to rows in one of two layouts picked by index. Index 0
 * shows name, phone, avatar, an administrator tag and edit and delete buttons, while index 1 shows
 * name, avatar and a radio button that checks the row whose image equals default_img. Edit and
 * delete both send the "del" broadcast with the row position, and only when the signed-in user
 * equals the main user of the first entry in gps_devices_list; anyone else gets a toast. Only the
 * two-argument constructor registers ContactListActivity's receiver for that action.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.GpsMessageCenter;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;
import com.torvomex.babywhere.activity.ContactListActivity;

import java.util.ArrayList;

/** apter 联系人信息*/
public class ContacrPersonAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<GpsMessageCenter> list_contact = new ArrayList<GpsMessageCenter>();
    /**
     * Chooses the row layout and binding: 0 is the contact list with buttons, 1 is the image
     * picker with a radio button.
     */
    private int index = 0;
    /**
     * Image id whose row starts checked in layout 1; an empty value leaves every row unchecked.
     */
    private String default_img = "";

    public ContacrPersonAdapter(Context mContext, ArrayList<GpsMessageCenter> list_contact) {
        this.mContext = mContext;
        this.list_contact = list_contact;
        // Registers against mContext, so ContactListActivity.getInstance() must already hold a
        // live instance when this adapter is built.
        registerBoradcastReceiver();
    }
    /**
     * Used for the picker layout; unlike the other constructor it registers no receiver.
     */
    public ContacrPersonAdapter(Context mContext, ArrayList<GpsMessageCenter> list_contact,int index,String default_img) {
        this.mContext = mContext;
        this.index = index;
        this.default_img = default_img;
        this.list_contact = list_contact;
    }

    @Override
    public int getCount() {
        return list_contact.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the contact, so callers must read list_contact themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The new object is overwritten at once by the list entry for this position.
        GpsMessageCenter mContact = new GpsMessageCenter();
        mContact = list_contact.get(position);
        // A recycled view always matches the current layout, because index is fixed for the
        // adapter's life.
        if (convertView == null) {
            if(index == 0) {
                convertView = View.inflate(mContext, R.layout.contact_person,
                        null);
            }
            if(index == 1) {
                convertView = View.inflate(mContext, R.layout.contact_person_img_item,
                        null);
            }

        }
        if(index == 0) {
            // Shows the administrator tag on the row whose username equals the main user of device
            // 0; gps_devices_list must hold at least one device.
            if(mContact.getUsername().equals(DemoApplication.getInstance().gps_devices_list.get(0).getMain_user())){
                ((TextView) convertView.findViewById(R.id.contact_administrator)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) convertView.findViewById(R.id.contact_administrator)).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.contact_name)).setText(mContact.getUsername());
            ((TextView) convertView.findViewById(R.id.contact_phone_number)).setText(mContact.getPhone_num());
            // Looks up the drawable by the stored image name; getIdentifier returns 0 when no
            // drawable has that name.
            int resId = mContext.getResources().getIdentifier(mContact.getImg_id(), "drawable", mContext.getPackageName());
            ((ImageView) convertView.findViewById(R.id.contact_img)).setImageResource(resId);
            Button btn_edit = (Button) convertView.findViewById(R.id.btn_contact_edit);
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the main user of device 0 may edit; the check runs at click time, so it
                    // uses the current user, not the one at bind time.
                    if(DemoApplication.getInstance().getUserName().equals(DemoApplication.getInstance().gps_devices_list.get(0).getMain_user())){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("item",position);
                        // Edit adds index 1 to the bundle, while delete sends only "item", which
                        // is how the receiver can tell the two apart.
                        bundle.putInt("index",1);//1编辑
                        intent.putExtras(bundle);
                        // Edit and delete share the "del" action, so the single registered
                        // receiver handles both.
                        intent.setAction("del");
                        mContext.sendBroadcast(intent);
                    }else{
                        Toast.makeText(mContext,"非主控，无权操作",Toast.LENGTH_SHORT).show();
                    }

                }
            });
            Button btn_del = (Button) convertView.findViewById(R.id.btn_contact_delete);
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DemoApplication.getInstance().getUserName().equals(DemoApplication.getInstance().gps_devices_list.get(0).getMain_user())){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("item",position);
                        intent.putExtras(bundle);
                        intent.setAction("del");
                        mContext.sendBroadcast(intent);
                    }else{
                        Toast.makeText(mContext,"非主控，无权操作",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }else {
            ((TextView) convertView.findViewById(R.id.img_name)).setText(mContact.getUsername());
            int resId = mContext.getResources().getIdentifier(mContact.getImg_id(), "drawable", mContext.getPackageName());
            ((ImageView) convertView.findViewById(R.id.contact_img)).setImageResource(resId);
            RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.btn_contact_rab);
            // Reset first, because a recycled row keeps its previous checked state.
            mRadioButton.setChecked(false);
            if(default_img != null && !default_img.equals("")) {
                if (default_img.equals(mContact.getImg_id())) {
                    mRadioButton.setChecked(true);
                }
            }
            if(default_img.equals("relationship_type_1") && mContact.getImg_id().equals("relationship_type_big_0"))
            {
                mRadioButton.setChecked(false);
            }
            if(default_img.equals("relationship_type_big_0") && mContact.getImg_id().equals("relationship_type_1"))
            {
                mRadioButton.setChecked(false);
            }
        }
        return convertView;
    }
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("del");
        //注册广播; not exported, so only this app's rows, which check the main user, send it
        //(the flag's form of the call is there from Android 8.0)
        if (Build.VERSION.SDK_INT >= 26)
            mContext.registerReceiver(ContactListActivity.getInstance().myBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            mContext.registerReceiver(ContactListActivity.getInstance().myBroadcastReceiver, myIntentFilter);

    }

}
