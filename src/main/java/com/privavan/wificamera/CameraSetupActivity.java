/*
 * Edits camera settings locally and writes back only the ones that changed when OK is pressed. On
 * connect, the fields are loaded from the camera unless they were just restored from saved
 * instance state, and each label is looked up by its enum value's ordinal in the CameraOptions
 * arrays. The picker and dialog helpers receive this activity and the current choice, while the
 * fields hold the pending values until onClickOKButton compares each one with the camera's current
 * value. A pending time sync is sent last and reopens the camera list instead of just closing.
 * Saved state stores every enum by ordinal, so restoring depends on the enums keeping their order.
 */
package com.privavan.wificamera;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privavan.upnpcamera.AudioState;
import com.privavan.upnpcamera.RecordMode;
import com.privavan.upnpcamera.RecordingState;
import com.privavan.upnpcamera.Resolution;
import com.privavan.upnpcamera.SegmentLength;
import com.privavan.upnpcamera.VehicleMode;
import com.privavan.upnpcamera.VideoQuality;
import com.privavan.upnpcamera.WifiMode;

import java.util.TimeZone;

public class CameraSetupActivity extends CameraBaseActivity {
	TextView cameraNameText;
	TextView resolutionText;
	TextView qualityText;
	TextView segmentText;
	TextView recordModeText;
	TextView colorModeText;
	TextView recordAudioText;
	private TextView networkModeText;
	private TextView syncTimeText;
	
	/**
	 * The label arrays are indexed by enum ordinal, so each needs an entry for every constant of
	 * its enum.
	 */
	CameraOptions labels;
	
	/**
	 * Colour that marks the sync-time label as pending.
	 */
	int modifiedTextColor;
	
	// camera settings
	String cameraName = "";
	Resolution resolution = Resolution.UNKNOWN;
	VideoQuality quality = VideoQuality.UNKNOWN;
	SegmentLength segment = SegmentLength.UNKNOWN;
	VehicleMode recordMode = VehicleMode.UNKNOWN;
	RecordMode colorMode = RecordMode.UNKNOWN;
	AudioState recordAudio = AudioState.UNKNOWN;
	private WifiMode wifiState = WifiMode.UNKNOWN;
	/**
	 * Set by onClickSyncTime; it makes OK send the local time and reopen the camera list.
	 */
	private boolean timeSyncPending = false;

	/**
	 * Set by restore so the next onCameraConnected keeps the restored edits instead of reloading
	 * them from the camera; that call clears it.
	 */
	private boolean restoredFromState;
    
    private final static String itemNameKey = "Name";
    private final static String itemResolutionKey = "Resolution";
    private final static String itemQualityKey = "Quality";
    private final static String itemSegmentKey = "Segment";
    private final static String itemRecordModeKey = "RecordMode";
    private final static String itemColorModeKey = "ColorMode";
    private final static String itemRecordAudioKey = "RecordAudioState";
    private final static String itemWifiStateKey = "WifiState";

    // Hints that a changed setting needs a restart of the running recording.
    static void showRestartHintIfRecording(CameraSetupActivity activity) {
    	// Any state other than STOPPED counts, including transitional ones.
    	if (activity.camera.getRecordingState() != RecordingState.STOPPED) {
    		activity.showToast(R.string.hint_need_restart_record);
    	}
    }

	//--- begin UPnP event handler -------------------------------------------
    @Override
    protected final void onCameraConnected() {
    	if (restoredFromState) {
    		restoredFromState = false;
    	} else {
    		cameraName = camera.getRecordName();
    		resolution = camera.getResolution();
    		quality = camera.getQuality();
    		segment = camera.getSegmentLength();
    		recordMode = camera.getRecordMode();
    		colorMode = camera.getColorMode();
    		recordAudio = camera.getRecordAudio();
    		wifiState = camera.getWifiMode();
    	}
        
    	// After a restore these labels show the edited values, not the camera's current ones.
    	cameraNameText.setText(findCameraName(cameraName));
    	resolutionText.setText(labels.resolutions[resolution.ordinal()]);
    	qualityText.setText(labels.qualities[quality.ordinal()]);
    	segmentText.setText(labels.segmentLengths[segment.ordinal()]);
    	recordModeText.setText(labels.recordModes[recordMode.ordinal()]);
    	colorModeText.setText(labels.colorModes[colorMode.ordinal()]);
    	recordAudioText.setText(labels.recordAudioModes[recordAudio.ordinal()]);
    	networkModeText.setText(labels.networkModes[wifiState.ordinal()]);
	}
    
    @Override
    protected final void onSystemTimeSet() {
    	showToast(R.string.hint_time_synced);
    }
    
    //--- end UPnP event handler ---------------------------------------------
    
    //--- begin view on click ------------------------------------------------
    public void onClickCameraName(View view) {
		new CameraNameDialog(this, this, cameraName).show();
    }

    public void onClickColorMode(View view) {
    	// The picker index is the ordinal minus one, so the constant at ordinal 0 maps to -1.
    	int selected = colorMode.ordinal() - 1;
		new ColorModePicker(this).showChoices(this, R.string.hint_color_mode, 
				labels.colorModes, selected, R.string.lable_color_mode);
    }
    
    public void onClickNetworkMode(View view) {
    	// Network mode is edited in its own screen rather than through a picker here.
    	startActivityWithUdn(udn, NetworkSetupActivity.class);
    }

    public void onClickOKButton(View view) {
    	// With no camera, nothing is sent and the screen just closes.
    	if (camera != null) {
			// settings
	        if (
	        	resolution != camera.getResolution()
	        	|| quality != camera.getQuality()
	        	|| recordMode != camera.getRecordMode()
	        	|| colorMode != camera.getColorMode()
	        	) {
	        	camera.setVideoSettings(resolution, quality, recordMode, colorMode);
	        }
	        if (segment != camera.getSegmentLength()) {
	        	camera.setSegmentLength(segment);
	        }
	        if (recordAudio != camera.getRecordAudio()) {
	        	camera.setRecordAudio(recordAudio);
	        }
	        // Any pending value other than AP selects client mode.
	        if (wifiState != camera.getWifiMode()) {
	        	if (wifiState == WifiMode.AP) {
	        		camera.setApMode();
	        	} else {
	        		camera.setClientMode();
	        	}
	        }
	        // The time sync is sent after the other settings; it closes this screen and opens the
	        // camera list, and the return keeps the finish call below from running a second time.
	        if (timeSyncPending) {
	    		// Local time in seconds: UTC millis plus the zone's offset at that moment, daylight
	    		// saving included. For example, a +3,600,000 ms offset adds 3600 s. The int cast
	    		// wraps once the seconds exceed Integer.MAX_VALUE.
	    		long currentTime = System.currentTimeMillis();
	    		currentTime += TimeZone.getDefault().getOffset(currentTime);
	    		currentTime /= 1000;
	    		camera.setTime((int)currentTime);
            	// reopen
    			finish();
    			openCameraList();
    			return;	// finish
    		}
    	}
		finish();
    }

    public void onClickQuality(View view) {
    	int selected = quality.ordinal() - 1;
    	new QualityPicker(this).showChoices(this, R.string.hint_quality, 
    			labels.qualities, selected, R.string.lable_quality);
    }

    public void onClickRecordAudio(View view) {
    	int selected = recordAudio.ordinal() - 1;
    	new RecordAudioPicker(this).showChoices(this, 0, 
    			labels.recordAudioModes, selected, R.string.lable_record_audio);
    }

    public void onClickRecordMode(View view) {
    	int selected = recordMode.ordinal() - 1;
		new RecordModePicker(this).showChoices(this, R.string.hint_record_mode, 
				labels.recordModes, selected, R.string.lable_record_mode);
    }

    public void onClickResolution(View view) {
    	int selected = resolution.ordinal() - 1;
        // Resolution alone refuses to open its picker when the ordinal-0 value is selected.
        if (selected < 0) {
        	return;
        }
		new ResolutionPicker(this).showChoices(this, R.string.hint_resolution, 
				labels.resolutions, selected, R.string.lable_resolution);
    }

    public void onClickSegment(View view) {
    	int selected = segment.ordinal() - 1;
		new SegmentLengthPicker(this).showChoices(this, R.string.hint_segment, 
				labels.segmentLengths, selected, R.string.lable_seg_length);
    }

    public void onClickSyncTime(View view) {
    	// Nothing is sent yet; the label is highlighted and the control bars are shown.
    	timeSyncPending = true;
    	syncTimeText.setTextColor(modifiedTextColor);
    	setControlBarsVisible(true);
    }
    //--- end view on click ------------------------------------------------

    //--- begin activity overrides -------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_camera_setup);
    	
    	cameraNameText = (TextView)findViewById(R.id.text_camera_name);
    	
    	resolutionText = (TextView)findViewById(R.id.text_resolution);
    	qualityText = (TextView)findViewById(R.id.text_quality);
    	segmentText = (TextView)findViewById(R.id.text_segment);
    	recordModeText = (TextView)findViewById(R.id.text_record_mode);
    	colorModeText = (TextView)findViewById(R.id.text_color_mode);
    	recordAudioText = (TextView)findViewById(R.id.text_record_audio);
    	networkModeText = (TextView)findViewById(R.id.text_network_mode);

    	syncTimeText = (TextView)findViewById(R.id.text_sync_time);
        
        labels = new CameraOptions(this);

        modifiedTextColor = getResources().getColor(R.color.modified_text);
        
        initControlBars(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// load settings from state
    	cameraName = savedInstanceState.getString(itemNameKey);
    	// Stored ordinals map back through values(), so the enums must keep the order they had
    	// when the state was saved.
    	resolution = Resolution.values()[savedInstanceState.getInt(itemResolutionKey)];
    	quality = VideoQuality.values()[savedInstanceState.getInt(itemQualityKey)];
    	segment = SegmentLength.values()[savedInstanceState.getInt(itemSegmentKey)];
    	recordMode = VehicleMode.values()[savedInstanceState.getInt(itemRecordModeKey)];
    	colorMode = RecordMode.values()[savedInstanceState.getInt(itemColorModeKey)];
    	recordAudio = AudioState.values()[savedInstanceState.getInt(itemRecordAudioKey)];
    	wifiState = WifiMode.values()[savedInstanceState.getInt(itemWifiStateKey)];
    	restoredFromState = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Saves the pending edits, not the camera's values, so recreating the activity keeps
    	// unsaved changes; each enum is stored by its ordinal.
    	outState.putString(itemNameKey, cameraName);
    	outState.putInt(itemResolutionKey, resolution.ordinal());
    	outState.putInt(itemQualityKey, quality.ordinal());
    	outState.putInt(itemSegmentKey, segment.ordinal());
    	outState.putInt(itemRecordModeKey, recordMode.ordinal());
    	outState.putInt(itemColorModeKey, colorMode.ordinal());
    	outState.putInt(itemRecordAudioKey, recordAudio.ordinal());
    	outState.putInt(itemWifiStateKey, wifiState.ordinal());
    }
    //--- end activity overrides ---------------------------------------------

}
