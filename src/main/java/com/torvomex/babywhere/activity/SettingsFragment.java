/*
 * Builds the settings screen for the current watch. It inflates the layout, then, once the host
 * activity exists, binds the title, baby name, flower count and icons from the DemoApplication
 * singleton. Five row buttons open further activities through onClick. A nine-cell grid either
 * opens an activity or sends a named device command through SetCmdToSer, using a Gps_Cmd that
 * carries the current device's IMEI. A result with code 1 refreshes the flower count, and the
 * flags written in onSaveInstanceState decide whether init runs again after the screen is
 * recreated.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.model.Gps_Cmd;
import com.easemob.chatuidemo.adapter.GridViewAdapter;
import com.easemob.chatuidemo.utils.LineGridView;
import com.torvomex.babywhere.DemoApplication;
import com.torvomex.babywhere.DemoHXSDKModel;
import com.torvomex.babywhere.R;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    
    private ImageView title_img;
    private TextView title_name, tv_name, tv_flower;
    private LinearLayout linbtn_add_watch, linbtn_icon_settings;
    private ImageView baby_img;
    private LinearLayout linbtn_baby_info,linbtn_watch_info,linbtn_alarm_and_alert;
    private LineGridView mGridView;
    DemoHXSDKModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_conversation_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the activity is recreated after the conflict flag was saved, setup stops here, so
        // init never binds the views and no listeners are set.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        // Keeps the soft keyboard hidden on entering the screen; onPause and onResume hide it
        // again as well.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    /**
     * Must run after onCreateView, because every lookup goes through getView(); onActivityCreated
     * is the caller.
     */
    public void init(){
        title_img = (ImageView)getView().findViewById(R.id.title_img);
        title_name = (TextView)getView().findViewById(R.id.setting_title);
        tv_name = (TextView)getView().findViewById(R.id.tv_remark);
        tv_flower = (TextView)getView().findViewById(R.id.set_flower);
        // Reads the flower value from the first entry of gps_devices_list, so the list needs at
        // least one device at this point; a null or empty value leaves the layout's default text.
        String flower = DemoApplication.getInstance().gps_devices_list.get(0).getFlower();
        if(flower != null && !flower.equals("")){
            tv_flower.setText(flower);
        }
        
        // The same remark fills both the title bar and the name row; the blue image goes on the
        // title and the white one on the baby avatar.
        title_name.setText(DemoApplication.getInstance().getRemark());
        tv_name.setText(DemoApplication.getInstance().getRemark());
        title_img.setImageResource(DemoApplication.getInstance().getBlueImgId());
        baby_img = (ImageView)getView().findViewById(R.id.baby_img);
        baby_img.setImageResource(DemoApplication.getInstance().getWhiteImgId());        
        
        mGridView= (LineGridView)getView().findViewById(R.id.gridView);
        linbtn_add_watch = (LinearLayout)getView().findViewById(R.id.linbtn_add_watch);
        linbtn_icon_settings = (LinearLayout)getView().findViewById(R.id.linbtn_icon_settings);
        linbtn_baby_info = (LinearLayout)getView().findViewById(R.id.linbtn_set_baby);
        linbtn_watch_info = (LinearLayout)getView().findViewById(R.id.linbtn_watch_info);
        linbtn_alarm_and_alert= (LinearLayout)getView().findViewById(R.id.linbtn_alarm_and_alert);
        
        // Labels and images are paired by index and must stay in the same order as the cases in
        // mgridviewlistener, whose position 0..8 selects the action. For example, index 2 pairs
        // the find-watch label with setting_find_watch, and case 2 sends "device_find".
        String[] GRID_STRINGS= { "联系人","安全区域","找手表","设置全部参数", "手表话费","远程关机", "恢复出厂设置","定位指令","远程重启" };  
        int[] GRID_IMAGES ={
        		R.drawable.user_info_family_members,
        		R.drawable.user_info_safe_zone,
        		R.drawable.setting_find_watch, 
        		R.drawable.setting_all_cmd,
        		R.drawable.user_info_recharge,
        		R.drawable.user_info_shutdwon_icon,
        		R.drawable.restore_factory_settings,
        		R.drawable.setting_loc,        		
        		R.drawable.setting_restart
        };
        // GridViewAdapter receives both arrays, so their lengths must match (nine each).
        GridViewAdapter gridAdapter = new GridViewAdapter(getActivity(), GRID_STRINGS, GRID_IMAGES);
        mGridView.setAdapter(gridAdapter);
        mGridView.setOnItemClickListener(mgridviewlistener);
        
        linbtn_add_watch.setOnClickListener(this);
        linbtn_icon_settings.setOnClickListener(this);
        linbtn_baby_info.setOnClickListener(this);
        linbtn_watch_info.setOnClickListener(this);
        linbtn_alarm_and_alert.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked row's view id. Only the five rows registered in init reach here;
     * any other id falls to default and does nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.linbtn_set_baby:
                // intent is declared in this first case and reused by the later cases, which is
                // legal because all cases share the switch block's scope.
                Intent intent = new Intent(getActivity(), BabyInfoActivity.class);
                getActivity().startActivity(intent);
                break;
                
            case R.id.linbtn_alarm_and_alert:
            	intent = new Intent(getActivity(), AlarmAndAlertActivity.class);
                startActivity(intent);
            	break;
            
			case R.id.linbtn_watch_info:
				intent = new Intent(getActivity(),
						WatchInfotActivity.class);
				startActivity(intent);
				break;

            case R.id.linbtn_add_watch:
                intent = new Intent(getActivity(), AddWatchActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.linbtn_icon_settings:
                intent = new Intent(getActivity(), IconSettingsActivity.class);
                getActivity().startActivity(intent);
                break;
                
            default:
                break;

        }
       
    }
       
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Casts the host to MainActivity, so this fragment must only be attached to that activity.
        // The conflict flag wins over account removal: if both hold, only "isConflict" is written.
        if (((MainActivity) getActivity()).isConflict){
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()){
            outState.putBoolean("account_removed", true);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden both when leaving and when returning, so it is not left open
        // across the switch.
        DemoApplication.getInstance().hideKeyboard(getActivity());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        DemoApplication.getInstance().hideKeyboard(getActivity());
    }
    
    /**
     * 功能宫格点击
     */
    public AdapterView.OnItemClickListener mgridviewlistener =new AdapterView.OnItemClickListener(){
    	// position is the grid cell index in GRID_STRINGS order. Cases 0, 1, 3 and 4 start
    	// activities; cases 2, 5, 6, 7 and 8 send device commands. Every case catches and prints
    	// its exceptions, so a failure leaves this screen open. Positions outside 0..8 do nothing.
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
    		Intent intent;	
    		switch (position) {
    		case 0://联系人
    			try{
    				  intent = new Intent(getActivity(), ContactListActivity.class);
    	                startActivity(intent);
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			
    			break;
    		case 1://安全区域
    			try {
    				intent = new Intent(getActivity(),	
    						SafeAreaActivity.class);
    				startActivity(intent);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			break;
    		case 2://找手表
    			try{
    				
    				// Only the IMEI from getDecvice is set on the Gps_Cmd; the command name passed
    				// alongside it, here "device_find", selects what the device is asked to do.
    				Gps_Cmd mGps_Cmd = new Gps_Cmd();
    				mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
	            	DemoApplication.getInstance().SetCmdToSer(getActivity(),"device_find",mGps_Cmd);
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			break;
    		case 3://设置全部参数
    			try {
    				intent = new Intent(getActivity(),
    						AllCmdSetActivity.class);
    				startActivity(intent);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			break;
    		case 4://手表话费
    			try{
    				intent = new Intent(getActivity(),
    						QueryPhoneMoneyActivity.class);
    				startActivity(intent);
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			
    			break;
    		case 5://远程关机
    			try{
    				
    				Gps_Cmd mGps_Cmd = new Gps_Cmd();
    				mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
	            	DemoApplication.getInstance().SetCmdToSer(getActivity(),"device_poweroff",mGps_Cmd);
    			}catch(Exception e){
    				e.printStackTrace();
    			}    			
    			break;
    		case 6://恢复出厂设置
    			try{
    				Gps_Cmd mGps_Cmd = new Gps_Cmd();
    				mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
	            	DemoApplication.getInstance().SetCmdToSer(getActivity(),"device_factory",mGps_Cmd);
    			}catch (Exception e) {
					e.printStackTrace();
				}
    			
    			break;    		
    		case 7://定位指令
    			try {
    				Gps_Cmd mGps_Cmd = new Gps_Cmd();
    				mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
	            	DemoApplication.getInstance().SetCmdToSer(getActivity(),"device_cr",mGps_Cmd);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			break;
    		case 8://远程重启
    			try {
    				Gps_Cmd mGps_Cmd = new Gps_Cmd();
    				mGps_Cmd.setImei(DemoApplication.getInstance().getDecvice());
	            	DemoApplication.getInstance().SetCmdToSer(getActivity(),"device_reset",mGps_Cmd);
    			} catch (Exception e) {
    				e.printStackTrace();    				
    			}
    			break;   		
    		}
    	}
    };
     
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A null Intent skips the update.
    	if( data!=null){
    		Bundle bundle = data.getExtras();  
    		switch (resultCode) {
    		// Only resultCode 1 is handled; it carries the new total under "flower_sum".
    		case 1:
    			int flowers_sum = bundle.getInt("flower_sum");
    			// Appending "" turns the int into text, because setText(int) would treat the
    			// number as a resource id. For example, 5 shows "5".
    			tv_flower.setText(flowers_sum+"");
    			break;
    		}
    	}    	
    }
}
