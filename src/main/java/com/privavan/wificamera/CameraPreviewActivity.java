/*
 * Shows a live MJPEG preview from a connected camera and overlays its recording status and
 * controls. When the camera connects, startMjpegReceiver pairs a stream receiver thread with a
 * frame grabber, and handleMessage renders each grabbed bitmap on the SurfaceView through a
 * FrameRenderer. Messages posted on previewHandler, which is built around this activity, drive the
 * auto-hide of the control panel and a recording-time tick. updateUi rebuilds the overlay from the
 * camera's state after each event. onCameraConnected resets the timer state and starts everything,
 * and onPause tears it down, so the receiver, grabber and renderer are recreated on every connect.
 */
package com.privavan.wificamera;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privavan.lib.common.FrameGrabber;
import com.privavan.lib.common.FrameRenderer;
import com.privavan.lib.common.GenericHandler;
import com.privavan.lib.common.MessageCallback;
import com.privavan.lib.common.StreamReceiver;
import com.privavan.upnpcamera.AudioState;
import com.privavan.upnpcamera.RecordingState;
import com.privavan.upnpcamera.Resolution;
import com.privavan.upnpcamera.VehicleMode;

import java.util.Locale;

public class CameraPreviewActivity extends CameraBaseActivity implements MessageCallback {
	/**
	 * Passed to both the frame grabber and the renderer, so the two always get the same pixel
	 * mode.
	 */
	static boolean argbMode = true;
	
	// Icons for resolutions
	private Drawable icon480p30;
	private Drawable icon480p60;
	private Drawable icon720p30;
	private Drawable icon720p60;
	private Drawable icon1080p30;
	private Drawable unknownIcon;

	// Icons for vehicle mode.
	private Drawable loopIcon;

	// for MJPEG streaming
	private SurfaceView mjpegView;
	
	/**
	 * Replaced rather than reused: each start stops the old receiver and creates a new one, and it
	 * is null while stopped.
	 */
	private StreamReceiver streamReceiver;
	/**
	 * Null before the first connect and after onPause; handleMessage checks it before pulling a
	 * bitmap.
	 */
	FrameGrabber frameGrabber;
	FrameRenderer frameRenderer;
	
	private View controlPanel;
	/**
	 * Starts true so the panel shows on entry; the hide message clears it and updateUi reads it.
	 */
	boolean controlsVisible = true;
	private TextView recordingResolution;
	private TextView recordingMode;
	private TextView micOffLabel;
	private TextView recordingTime;
	private ImageButton recordButton;
	private View spacerView;
	
	private Drawable recordButtonIcon;
	private Drawable startRecordIcon;
	private Drawable stopRecordIcon;
	private Drawable busyIcon;

	/**
	 * Last resolution and mode whose icon was applied, so updateUi sets a drawable only when the
	 * value changes.
	 */
	private Resolution currentResolution = Resolution.UNKNOWN;
	private VehicleMode currentRecordMode = VehicleMode.UNKNOWN;
	
    final GenericHandler<CameraPreviewActivity> previewHandler = new GenericHandler<CameraPreviewActivity>(this);
	/**
	 * True while a timer tick is queued, so updateUi queues at most one; onPause also sets it,
	 * which keeps ticks from being queued until the next connect resets it.
	 */
	private boolean timerPending = false;
	/**
	 * Camera-reported record time in seconds and the wall-clock millis when it arrived; a negative
	 * offset means the time is not known yet.
	 */
	private int recordStartOffset = -1;
	private long startTimeMillis = -1;
	/**
	 * Seconds shown in the time label; it stays -1 until a record time is known, and the label is
	 * not updated while it is negative.
	 */
	private int elapsedSeconds = -1;
	
	private final void setRecordButtonIcon(Drawable icon) {
		// Compares by reference, so setting the same drawable again never reaches the button.
		if (icon != recordButtonIcon) {
			recordButtonIcon = icon;
			recordButton.setImageDrawable(icon);
		}
	}

	private void startMjpegReceiver() {
        String url = camera.getStreamUrl();
        // Without a URL nothing starts; the camera is asked for it, and onAddressReady calls this
        // method again.
        if (url == null) {
        	// force refresh
        	camera.requestStreamUrl();
        } else {
	        Log.i("CameraPreview", "startMjpegReceiver");
	
	        // Any running grabber and receiver are shut down before their replacements are built,
	        // so a restart never leaves two pairs feeding the same view.
	        stopFrameGrabber();
	
	        frameGrabber = new PreviewRefreshTask(this, argbMode);
	        
	        stopMjpegReceiver();
	        streamReceiver = new PreviewStreamThread(this, url);
        	
	        frameGrabber.start();
	        streamReceiver.start();
        }
	}
	
	private void stopMjpegReceiver() {
		if (streamReceiver != null) {
			streamReceiver.stopReceiving();
			streamReceiver = null;
		}
	}
	
	private void stopFrameGrabber() {
        if (frameGrabber != null) {
        	frameGrabber.shutdown();
        	frameGrabber = null;
        }
	}
	
	final void scheduleControlsHide() {
		// Dropping any queued hide first means repeated calls restart the 5 s delay instead of
		// stacking; the last call wins.
		previewHandler.removeMessages(15);
		Message msg = previewHandler.obtainMessage(15);
		previewHandler.sendMessageDelayed(msg, 5 * 1000);    	
	}
	
	final void updateUi() {
		// Hidden controls collapse the spacer too, giving the preview the freed space.
		if (controlsVisible) {
			spacerView.setVisibility(View.VISIBLE);
			controlPanel.setVisibility(View.VISIBLE);
		} else {
			spacerView.setVisibility(View.GONE);
			controlPanel.setVisibility(View.GONE);
		}
		
        // resolution
        Drawable resIcon = null;
        Resolution res = camera.getRecordingResolution();
        // The icon is set only when the resolution changes; a value outside the listed cases gets
        // the unknown icon.
        if (res != Resolution.UNKNOWN) {
        	if (!res.equals(currentResolution)) {
	        	currentResolution = res;
	        	switch (res) {
	        	case r1080p30:
	        		resIcon = icon1080p30;
	        		break;
	        	case r720p60:
	        		resIcon = icon720p60;
	        		break;
	        	case r720p30:
	        		resIcon = icon720p30;
	        		break;
	        	case r480p60:
	        		resIcon = icon480p60;
	        		break;
	        	case r480p30:
	        		resIcon = icon480p30;
	        		break;
	        	default:
	        		resIcon = unknownIcon;
	        		break;
	        	}
	        	recordingResolution.setCompoundDrawablesWithIntrinsicBounds(resIcon, null, null, null);
        	}
        	recordingResolution.setVisibility(View.VISIBLE);
        } else {
			// resolution not known yet
			recordingResolution.setVisibility(controlsVisible ? View.INVISIBLE : View.GONE);
        }

       // vehicle mode
        VehicleMode recordMode = camera.getRecordingMode();
        if (recordMode != VehicleMode.UNKNOWN) {
        	if (!recordMode.equals(currentRecordMode)) {
	        	currentRecordMode = recordMode;
	        	// Only CAR mode has an icon; every other known mode clears it.
	        	Drawable iconRecordMode = recordMode == VehicleMode.CAR ? loopIcon : null;
	            recordingMode.setCompoundDrawablesWithIntrinsicBounds(iconRecordMode, null, null, null);
        	}
        	recordingMode.setVisibility(View.VISIBLE);
        } else {
			// vehicle mode not known yet
			recordingMode.setVisibility(controlsVisible ? View.INVISIBLE : View.GONE);
        }
       
        // mute indicator
        AudioState audioState = camera.getAudioState();
        // Only MUTE shows the mic-off label; every other audio state hides it.
        if (audioState == AudioState.MUTE) {
        	micOffLabel.setVisibility(View.VISIBLE);
        } else {
        	micOffLabel.setVisibility(View.GONE);
        }
        
        // recording time and record button
        RecordingState state = camera.getRecordingState();
        // STOPPED offers start, RUNNING offers stop and keeps the tick going, and any other state
        // shows the busy icon and disables the button until the camera reports STOPPED or RUNNING.
        switch (state) {
        case STOPPED:
    		setRecordButtonIcon(startRecordIcon);
	    	recordingTime.setVisibility(View.INVISIBLE);
	    	recordButton.setEnabled(true);
        	break;
        case RUNNING:
        	// show the elapsed record time once it is known
        	if (elapsedSeconds >= 0) {
        		// Hours, minutes and seconds with two digits each: 3725 s gives 3725 / 3600 = 1,
        		// 125 / 60 = 2 and 5, shown as 01:02:05. Hours past 99 print wider.
        		String s = String.format(Locale.ENGLISH, "%02d:%02d:%02d", 
        				elapsedSeconds / 3600,
        				(elapsedSeconds % 3600) / 60,
        				elapsedSeconds % 60);
    	    	recordingTime.setText(s);
    	    	recordingTime.setVisibility(View.VISIBLE);
        	}
    		setRecordButtonIcon(stopRecordIcon);
	    	recordButton.setEnabled(true);
	    	// update every 900 ms
	    	if (!timerPending) {
	        	previewHandler.sendEmptyMessageDelayed(12, 900);
	        	timerPending = true;    		
	        }
        	break;
        default:
    		setRecordButtonIcon(busyIcon);
	    	recordingTime.setVisibility(View.INVISIBLE);
	    	recordButton.setEnabled(false);    		
            break;
        }
	}

    //--- begin Handler callback ---------------------------------------------
    @Override
    public final void handleMessage(Message msg) {
    	// Dispatches on the message code; any code not listed goes to the base class.
    	switch (msg.what) {
        case 15:
        	// hide controls
        	controlsVisible = false;
        	updateUi();
        	break;
        case 12:
        	// recording timer
        	timerPending = false;
        	// Without a base time this only asks the camera for it and queues no tick here;
        	// ticking resumes at the next updateUi while the state is RUNNING.
        	if (recordStartOffset < 0) {
	        	if (camera.getRecordingState() == RecordingState.RUNNING) {
		        	// force update
	        		camera.requestRecordTime();
	        	}
        	} else {
        		// estimate record time 
	        	long tickMillis = System.currentTimeMillis() - startTimeMillis;
	        	elapsedSeconds = recordStartOffset + (int)(tickMillis / 1000);
	        	updateUi();
        	}
        	break;
        case 13:
        	// new frame available
        	if (frameGrabber != null) {
	        	Bitmap bitmap = frameGrabber.getBitmap();
	        	if (bitmap != null && frameRenderer != null) {
	        		frameRenderer.render(bitmap);
	        	}
        	}
			break;
        case 14:
        	Log.d("CameraPreview", "restart preview");
        	startMjpegReceiver();
        	break;
		default:
			super.handleMessage(msg);
			break;
    	}
    }

	//--- begin UPnP event handler -------------------------------------------
    @Override
    protected final void onCameraConnected() {
    	// Kept on only while connected; onPause clears it.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	// A new renderer per connect, because onPause detaches and drops the old one.
    	frameRenderer = new FrameRenderer(mjpegView, argbMode);

		// Reset so no estimate from a previous session shows and the first updateUi while RUNNING
		// can queue a tick.
		recordStartOffset = -1;
		startTimeMillis = -1;
    	elapsedSeconds = -1;
    	timerPending = false;
        
        startMjpegReceiver();
        
        // timer
        updateUi();
        if (controlsVisible) {
        	scheduleControlsHide();
        }
    }

    @Override
    protected final void onAddressReady() {
        startMjpegReceiver();
    }

    @Override
    protected final void onStateUpdated() {
        updateUi();
    }

    @Override
    protected final void onRecordingStatus() {
		// The camera's record time in seconds, paired with the current time so the tick handler
		// can extrapolate from it.
		recordStartOffset = camera.getRecordTime();
		startTimeMillis = System.currentTimeMillis();
		// a negative record time means it is not known
		if (recordStartOffset >= 0) {
			// A negative value leaves elapsedSeconds as it was, and because recordStartOffset is
			// then negative, the next tick asks the camera again.
			elapsedSeconds = recordStartOffset;
		}

        updateUi();
    }

    @Override
    protected final void onRecordStateChanged() {
        updateUi();
    }
    //--- end UPnP event handler ---------------------------------------------
    
    //--- begin view on click ------------------------------------------------
    public void onClickBrowseButton(View view) {
    	String udn = camera.getUdn();
    	startActivityWithUdn(udn, VideoListActivity.class);
    }

    public void onClickPowerOffButton(View view) {
        // Power-off is confirmed first: OK goes to ExitConfirmClickListener and cancel to
        // DismissClickListener.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(android.R.string.dialog_alert_title);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        // set dialog message
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.msg_poweroff_confirm))
                .setPositiveButton(android.R.string.ok, new ExitConfirmClickListener(this))
                .setNegativeButton(android.R.string.cancel,new DismissClickListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void onClickRecordButton(View view) {
        RecordingState state = camera.getRecordingState();
        // Only the two settled states act, so a tap while the camera is between states does
        // nothing. The record time is requested right after starting, because the clock stays
        // hidden until an offset is known.
        if (state == RecordingState.STOPPED) {
        	camera.startRecording();
        	camera.requestRecordTime();
        	updateUi();
        } else if (state == RecordingState.RUNNING) {
        	camera.stopRecording();
        	updateUi();
        }
    }

    public void onClickSetupButton(View view) {
    	String udn = camera.getUdn();
    	startActivityWithUdn(udn, CameraSetupActivity.class);
    }
    //--- end view on click ---- ---------------------------------------------
    
    //--- begin Activity overrides -------------------------------------------
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Landscape runs fullscreen; the flag is set before setContentView.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
	        getWindow().setFlags(
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);        	
        }
		setContentView(R.layout.activity_camera_preview);
		
		// init resources
        Resources res = getResources();
        unknownIcon = res.getDrawable(R.drawable.icn_res_unknown);
		icon1080p30 = res.getDrawable(R.drawable.icn_1080_30p);
		icon720p60 = res.getDrawable(R.drawable.icn_720_60p);
		icon720p30 = res.getDrawable(R.drawable.icn_720_30p);
		icon480p60 = res.getDrawable(R.drawable.icn_480_60p);
		icon480p30 = res.getDrawable(R.drawable.icn_480_30p);
		
		loopIcon = res.getDrawable(R.drawable.loop);
		
		// Click, long-click and touch each get their own listener, and click sounds are off for
		// this view.
		mjpegView = (SurfaceView) findViewById(R.id.mjpeg_view);
		mjpegView.setSoundEffectsEnabled(false);
		mjpegView.setOnClickListener(new PreviewToggleClickListener(this));
		mjpegView.setOnLongClickListener(new ImageDisplayLongClickListener(this));
		mjpegView.setOnTouchListener(new PreviewTouchListener(this));
		
		controlPanel = findViewById(R.id.control_pan);
		recordingResolution = (TextView) findViewById(R.id.recording_resolution);
		recordingMode = (TextView) findViewById(R.id.recording_mode);
		micOffLabel = (TextView) findViewById(R.id.mic_off);
		recordingTime = (TextView) findViewById(R.id.recording_time);
		// Stays hidden until a record time is known while RUNNING.
		recordingTime.setVisibility(View.INVISIBLE);
	    recordButton = (ImageButton) findViewById(R.id.btn_record);
	    startRecordIcon = res.getDrawable(R.drawable.start_record);
	    stopRecordIcon = res.getDrawable(R.drawable.stop_record);
    	busyIcon = res.getDrawable(R.drawable.busy);
    	
    	// Spacer view: 1 pixel wide in landscape, 1 pixel high in portrait.
	    spacerView = findViewById(R.id.view1);
		ViewGroup.LayoutParams params = spacerView.getLayoutParams();
		if (isLandscape) {
			params.width = 1;
		} else {
			params.height = 1;
		}
		spacerView.setLayoutParams(params);
	}

	@Override
	protected void onPause() {
		// Everything started in onCameraConnected is torn down here: the screen flag, receiver,
		// grabber, renderer, pending hide and timer tick.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    // shutdown mjpeg receiver
	    stopMjpegReceiver();      
	    stopFrameGrabber();
	    if (frameRenderer != null) { 
	    	frameRenderer.detach();
	    	frameRenderer = null;
	    }
	    
	    // Removes the pending hide and timer messages; timerPending is then set true so updateUi
	    // cannot queue a tick until onCameraConnected resets it.
	    previewHandler.removeMessages(15);
	    previewHandler.removeMessages(12);
	    timerPending = true;
	    
	    super.onPause();
	}
	//--- end Activity overrides ---------------------------------------------
}
