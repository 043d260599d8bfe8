/*
 * Lets the user pick access-point or client Wi-Fi mode for the camera, lists its saved networks
 * and adds new ones. The saved-network list is fetched one entry at a time: clearSsidList asks for
 * the list, onSavedApCount requests entry 0, and each onSavedApName reply requests the next index
 * before appending its name. Adding or deleting a network, or reconnecting, empties the list and
 * starts the fetch again. The mode chosen with the radio buttons is sent only when OK is pressed.
 */
package com.privavan.wificamera;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.privavan.upnpcamera.WifiMode;
import com.privavan.upnpcamera.WifiSecurity;

import java.util.ArrayList;

public class NetworkSetupActivity extends CameraBaseActivity {
	private RadioButton apModeRadio;
	private RadioButton clientModeRadio;
	private ListView ssidListView;
	
	ArrayList<String> ssidList;

	private NetworkListAdapter ssidAdapter;
	/**
	 * Number of entries the camera reported and number of entry requests made so far.
	 */
	private int pendingCount = 0;
	private int addedCount = 0;

	//--- begin private help functions ---------------------------------------
    private final void updateModeSelection() {
    	// Only CLIENT and AP change the radios; any other mode leaves the current check as it is.
    	WifiMode mode = camera.getWifiMode();
    	if (mode == WifiMode.CLIENT) {
    		clientModeRadio.setChecked(true);
    	} else if (mode == WifiMode.AP) {
    		apModeRadio.setChecked(true);
    	}
    }
    
    private final void clearSsidList() {
    	// The list is requested before the local copy is emptied, and replies refill it; the
    	// adapter is told only when entries were actually removed.
    	camera.requestApList();
        if (ssidList.size() > 0) {
        	ssidList.clear();
        	ssidAdapter.notifyDataSetChanged();        	
        }
    }
	//--- end private help functions -----------------------------------------
    
    //--- begin UPnP event handler -------------------------------------------
    @Override
    protected final void onSavedApCount(int value) {
    	pendingCount = value;
    	// A count of zero or less requests nothing, so the list stays empty.
    	if (pendingCount > 0) {
    		camera.requestApInfo(0);
	        addedCount = 1;
    	}
    }
    
    @Override
    protected final void onCameraConnected() {
    	updateModeSelection();
    	clearSsidList();
    }

    @Override
    protected final void onSavedApName(String message) {
    	// Each reply requests the next index until all are requested. With 3 entries, onSavedApCount
    	// asks for 0, the first reply asks for 1, the second for 2, and the third asks nothing.
    	if (addedCount < pendingCount) {
    		camera.requestApInfo(addedCount);
	        addedCount++;
    	}
        // Names are appended in the order the replies arrive.
        ssidList.add(message);
        ssidAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected final void onStateUpdated() {
    	updateModeSelection();
    }

    @Override
    protected final void onApAdded() {
        clearSsidList();
    }

    @Override
    protected final void onApDeleted() {
        clearSsidList();
    }

    //--- end UPnP event handler ---------------------------------------------
    
    //--- begin Activity callbacks -------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// result of AddNetwork
    	if (data != null) {
    		// Any returned Intent is read as an AddNetwork result, and the security value is used
    		// as an index into WifiSecurity.values().
    		Bundle bundle = data.getExtras();
    		String ssid = bundle.getString("ssid");
    		int securityIndex = bundle.getInt("security");
    		String password = bundle.getString("password");
    		camera.addNetwork(ssid, WifiSecurity.values()[securityIndex], password);
    	}
    }
    //--- end Activity callbacks ---------------------------------------------

    //--- begin view event callbacks -----------------------------------------
    public void onClickAddNetwork(View view) {
    	String udn = camera.getUdn();
    	Intent intent = new Intent(this, AddNetworkActivity.class);
    	intent.putExtra("udn", udn);
    	startActivityForResult(intent, 0);    	
    }

    public void onClickOK(View view) {
    	// With no camera, the tap does nothing and the screen stays open.
    	if (camera != null) {
    		if (apModeRadio.isChecked()) { 
    	    	camera.setApMode();
    		} else {
    			// client mode
    			camera.setClientMode();
    		}
    		finish();
    	}
    }
    //--- end view event callbacks -------------------------------------------

    //--- start activity overrides -------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	applyOrientation(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_network_setup);

    	apModeRadio = (RadioButton)findViewById(R.id.radio0);
    	clientModeRadio = (RadioButton)findViewById(R.id.radio1);

    	ssidListView = (ListView)findViewById(R.id.list_ap);
    	ssidList = new ArrayList<String>();
    	ssidAdapter = new NetworkListAdapter(this, ssidList);
    	ssidListView.setAdapter(ssidAdapter);
    	ssidListView.setOnItemClickListener(new NetworkItemClickListener(this));
    	
    	initControlBars(true);
    }
    //--- end activity overrides ---------------------------------------------

}
