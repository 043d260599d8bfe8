/*
 * Scans a QR code with the phone camera to add a camera. Preview frames go from onFrame to the
 * BarcodeDecoder, whose callbacks post messages to a handler so results are dealt with in
 * handleMessage. A failed decode requests another frame; a decoded string is parsed as Wi-Fi
 * credentials and shown in a dialog. The camera, poller and decoder are rebuilt on every resume,
 * and surfaceReady decides whether the preview starts at once or from surfaceCreated.
 */
package com.privavan.wificamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.privavan.barcode.BarcodeDecoder;
import com.privavan.barcode.DecodeCallback;
import com.privavan.barcode.QrCredentialDecoder;
import com.privavan.common.camera.PreviewCamera;
import com.privavan.lib.common.GenericHandler;
import com.privavan.lib.common.MessageCallback;
import com.privavan.lib.device.DelayedPoller;
import com.privavan.lib.device.FrameListener;

import java.io.IOException;

public class AddCameraActivity extends Activity
		implements SurfaceHolder.Callback, FrameListener, MessageCallback, DecodeCallback {

	PreviewCamera camera;
	private GenericHandler<AddCameraActivity> handler;
	private DelayedPoller previewController;
	private BarcodeDecoder decoder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume and onPause read it to know
	 * whether the surface already exists.
	 */
	private boolean surfaceReady;

	@Override
	public final void onDecodeFailed() {
		Log.i("NewCameraActivity", "onDecodeError");
		// Message 0 makes handleMessage request the next preview frame, so scanning goes on after
		// a miss.
		handler.obtainMessage(0).sendToTarget();
	}

	@Override
	public final void onFrame(final int width, final int height, final byte[] data) {
		Log.i("NewCameraActivity", "onPreviewFrame " + width + "," + height);
		decoder.submitFrame(data, width, height);
	}

	@Override
	public final void onDecoded(final String code) {
		Log.i("NewCameraActivity", "onDecodeDone");
		// Message 1 carries the decoded text as obj.
		handler.obtainMessage(1, code).sendToTarget();
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0: // onDecodeFailed
			camera.requestPreviewFrame(this);
			break;
		case 1: // result
			final String result = (String) msg.obj;
			Log.i("NewCameraActivity", "result received");
			// An IllegalArgumentException from any step in the try, chiefly decode, plays the
			// error beep and offers a try-again dialog instead. After either dialog no new frame
			// is requested here, so scanning stays idle while it is shown.
			final QrCredentialDecoder qr = new QrCredentialDecoder();
			try {
				qr.decode(this, result);
				BeepManager.playOk(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("SSID: " + qr.getSsid() + "\nPassword: " + qr.getPassword());
				builder.setTitle("Result");
				builder.setPositiveButton("OK", new WifiCredentialsClickListener(this, qr));
				AlertDialog dialog = builder.create();
				dialog.setOwnerActivity(this);
				dialog.show();
			} catch (final IllegalArgumentException e) {
				BeepManager.playError(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.msg_unknown_device));
				builder.setTitle(getString(R.string.msg_error));
				builder.setPositiveButton(getString(R.string.button_try_again), new AddCameraConfirmListener(this));
				AlertDialog dialog = builder.create();
				dialog.setOwnerActivity(this);
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_add_camera);

		handler = new GenericHandler<AddCameraActivity>(this);
	}

	@Override
	protected void onPause() {
		// Without a surface yet, the callback is removed so a later surfaceCreated cannot start a
		// preview while paused; onResume adds it again.
		if (!surfaceReady) {
			SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
			preview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Camera, controller and decoder are rebuilt on every resume. surfaceDestroyed closed the
		// previous camera, unless the surface survived the pause: then it is closed here.
		if (surfaceReady) {
			previewController.stop();
			camera.close();
		}
		camera = new PreviewCamera();
		previewController = new DelayedPoller(camera);
		decoder = new BarcodeDecoder(this);

		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		if (surfaceReady) {
			startPreview(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		Log.d("NewCameraActivity", "surfaceChanged: " + format + ", " + width + ", " + height);
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!surfaceReady) {
			surfaceReady = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (surfaceReady) {
			// Clearing the flag first tells the next onResume that this camera is already closed
			// and it must wait for a new surface.
			surfaceReady = false;
			Log.i("NewCameraActivity", "closeAndroidCamera");
			previewController.stop();
			camera.close();
		}
	}

	/**
	 * Order matters: the driver opens on the holder before configuring, the decoder starts before
	 * frames flow, and the poller runs before the first frame is requested. Errors are only
	 * logged, leaving the screen without a preview.
	 */
	private void startPreview(final SurfaceHolder holder) {
		try {
			camera.openDriver(holder);
			this.getWindowManager();
			camera.configure();
			decoder.startDecoder();
			camera.startPreview();
			previewController.start();
			camera.requestPreviewFrame(this);
		} catch (final IOException ioe) {
			Log.w("NewCameraActivity", ioe);
		} catch (final RuntimeException e) {
			Log.w("NewCameraActivity", e);
		}
	}

}
