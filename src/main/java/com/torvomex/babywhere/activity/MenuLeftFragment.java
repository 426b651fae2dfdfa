/*
 * Shows the tracked devices as a side-menu list with an extra "+" row at the end, and keeps the
 * app-wide gps_devices_list in DemoApplication ordered so that the selected device is first. The
 * fragment holds its own copy of that shared list with the "+" row appended, and hands it to a
 * MenuListAdapter. Tapping a device moves it to the front and restarts the screen through
 * updateUI, while tapping "+" opens AddWatchActivity. The hosting activity must implement
 * SLMenuListOnItemClickListener, and the public NotifyBroadcastReceiver handles the "Noti",
 * "UIDot" and "add_update" actions to reorder, redraw or rebuild the list.
 */
package com.torvomex.babywhere.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.adapter.MenuListAdapter;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.R;

import java.util.ArrayList;

/**
 * 侧滑菜单列表展示
 */
public class MenuLeftFragment extends Fragment
{
	/**
	 * 接口的点击回调
	 */
	public interface SLMenuListOnItemClickListener
	{

		public abstract void selectItem(int position);
	}

	/**
	 * Set in onAttach from the hosting activity, and told about every tapped position before the
	 * fragment runs its own handling.
	 */
	private SLMenuListOnItemClickListener mCallback;
	//侧滑界面的添加按钮
	private Button img_btn_user_add;
	/**
	 * Assigned in onCreateView, so getInstance returns null until a view has been created at least
	 * once.
	 */
	private static MenuLeftFragment instance = null;
	@Override
	public void onAttach(Activity activity)
	{
		// A host activity that does not implement SLMenuListOnItemClickListener makes attaching
		// fail with a ClassCastException.
		try
		{
			mCallback = (SLMenuListOnItemClickListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement OnResolveTelsCompletedListener");
		}
		super.onAttach(activity);
	}

	private ListView mCategories;

	private MenuListAdapter mAdapter;

	private View mView;
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// 回调接口返回position，通知activity填充内容区
			if (mCallback != null)
			{
				// The callback fires for every row, including the first device and the "+" row.
				mCallback.selectItem(position);
			}
			// 是否点击了最后的添加项
			if (position == mgps_devices_list.size() - 1
					&& mgps_devices_list.get(position).getName().equals("+")
					&& mgps_devices_list.get(position).getUnread() == "false")
			{
				// 点击的最后一个项目
				Intent intent = new Intent(getActivity(),
						AddWatchActivity.class);
				// Only reached when the tapped row is the last one, is named "+", and has the
				// unread value "false"; these match the row that initView appends.
				startActivity(intent);

			}
			else if (mgps_devices_list.size() > 1 && position != 0)
			{
				// 不在点第一个选项
				gps_devices mgps_devices = mgps_devices_list.get(position);
				// Position is used directly on the shared list, whose devices appear in the same
				// order in the local copy. For example, with [A,B,C] and a tap on position 2, C is
				// removed, temp becomes [A,B], and the shared list is rebuilt as [C,A,B].
				ArrayList<gps_devices> temp = new ArrayList<gps_devices>();
				// 把选中的那个移除之后将结果入temp存放
				DemoApplication.getInstance().gps_devices_list.remove(position);
				if (!DemoApplication.getInstance().gps_devices_list.isEmpty())
					temp = (ArrayList<gps_devices>) DemoApplication
							.getInstance().gps_devices_list.clone();
				// 清除clear去除list所有值，将选中的那个放在第一个其他的向后排
				DemoApplication.getInstance().gps_devices_list.clear();

				DemoApplication.getInstance().gps_devices_list
						.add(mgps_devices);
				if (!temp.isEmpty())
					DemoApplication.getInstance().gps_devices_list
							.addAll(temp);

				// 有未读消息时标记通知跳转
				if (DemoApplication.getInstance().gps_devices_list.get(0)
						.getUnread().equals("true"))
				{
					// A newly selected device with unread messages sets isNotiTurn.
					DemoApplication.getInstance().isNotiTurn = true;
				}
				// 安全区域
				DemoApplication.getInstance().gps_SafeZone_list.clear();
				// updateUI restarts the screen so that the menu and the content reflect the new
				// first device.
				updateUI();			
			}
		}
	};

	//设备列表
	private ArrayList<gps_devices> mgps_devices_list = (ArrayList<gps_devices>) DemoApplication
			.getInstance().gps_devices_list.clone();

	public static MenuLeftFragment getInstance()
	{
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		instance = this;
		// The inflated view is reused, so initView and its "+" append run only once for each
		// fragment instance.
		if (mView == null)
		{
			initView(inflater, container);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container)
	{
		mView = inflater.inflate(R.layout.left_menu, container, false);
		mCategories = (ListView) mView.findViewById(R.id.id_listview_categories);
		gps_devices mgps_devices = new gps_devices();
		mgps_devices.setHead_photo("tools_bar_item_icon_more_normal");
		mgps_devices.setName("+");
		mgps_devices_list.add(mgps_devices);
		// The first entry counts as the device being shown, so its unread flag is cleared both
		// locally and in DemoApplication.
		mgps_devices_list.get(0).setUnread("false");
		DemoApplication.getInstance().setUnread(
				mgps_devices_list.get(0).getDeviceno(), "false");

		mAdapter = new MenuListAdapter(getActivity(), mgps_devices_list);
		mCategories.setAdapter(mAdapter);
		mCategories.setOnItemClickListener(mOnItemClickListener);
	}

	public MenuLeftFragment()
	{

	}


	public BroadcastReceiver NotifyBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// "Noti" intents carry the device number under the "imei" extra.
			if (action.equals("Noti") && intent != null)
			{
				// 收到离线消息时将对应设备移到第一位
				String imei = intent.getExtras().getString("imei");
				for (int i = 0; i < DemoApplication.getInstance().gps_devices_list
						.size(); i++)
				{
					gps_devices mgps_devices = DemoApplication.getInstance().gps_devices_list
							.get(i);
					// This swaps rather than shifts: for [A,B,C] with C's imei, the result is
					// [C,B,A].
					if (mgps_devices.getDeviceno().equals(imei) && i != 0)
					{
						gps_devices temp = DemoApplication.getInstance().gps_devices_list
								.get(0);
						DemoApplication.getInstance().gps_devices_list.set(0,mgps_devices);
						DemoApplication.getInstance().gps_devices_list.set(i,temp);
					}
				}

				DemoApplication.getInstance().isNotiTurn = true;
				updateUI();
			}
			if (action.equals("UIDot"))
			{
				Log.v("reddot", "update");
				// 行里的设备对象与应用列表共用，刷新即可；换成新副本会丢掉"+"行，点"+"就越界
				mAdapter.notifyDataSetChanged();
			}

			if (action.equals("add_update"))
			{
				Log.v("add_update", "update");
				// The local list is recloned from the shared list, a fresh "+" row is added, and a
				// new adapter is built around it and set on the ListView.
				mgps_devices_list.clear();				
				mgps_devices_list = (ArrayList<gps_devices>) DemoApplication
						.getInstance().gps_devices_list.clone();
				gps_devices mgps_devices = new gps_devices();
				mgps_devices.setHead_photo("tools_bar_item_icon_more_normal");
				mgps_devices.setName("+");
				mgps_devices_list.add(mgps_devices);
				mAdapter = new MenuListAdapter(getActivity(), mgps_devices_list);
				mCategories.setAdapter(mAdapter);
			}

		}

	};



	/**
	 * Recopies the shared list and takes the settings of its first device, then restarts through
	 * TurnEmptyActivity and finishes the current activity.
	 */
	private void updateUI()
	{
		mgps_devices_list = (ArrayList<gps_devices>) DemoApplication
				.getInstance().gps_devices_list.clone();
		mAdapter.notifyDataSetChanged();
		// An empty value falls back to 100; otherwise the text is parsed as an integer, so "60"
		// gives vol = 60.
		if (!TextUtils.isEmpty(mgps_devices_list.get(0).getVol()))
		{
			DemoApplication.getInstance().vol = Integer
					.parseInt(mgps_devices_list.get(0).getVol());
		}
		else
		{
			DemoApplication.getInstance().vol = 100;
		}
		if (!TextUtils.isEmpty(mgps_devices_list.get(0).getSms()))
		{
			DemoApplication.getInstance().sms = Integer
					.parseInt(mgps_devices_list.get(0).getSms());
		}
		else
		{
			DemoApplication.getInstance().sms = 100;
		}
		
		// The app-level receiver is unregistered before the activity is replaced.
		DemoApplication.getInstance().unregisetBoradcastReceiver();
		Intent intent = new Intent(getActivity(), TurnEmptyActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	

}
