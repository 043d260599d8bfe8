/*
 * Decodes poster image bytes into bitmaps on its own background thread, one queued message per
 * poster. Each message carries the request id current at enqueue time, and setRequestId with a new
 * id makes every earlier queued poster be skipped. Results reach the subclass through onDecoded on
 * the decoder thread.
 */
package com.privavan.upnpcamera;

import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

import com.privavan.lib.common.GenericHandler;
import com.privavan.lib.common.MessageCallback;

public abstract class PosterDecoder extends HandlerThread implements MessageCallback {
	
	public PosterDecoder() {
		super("PosterDecoder", 1);
		// A sample size of 2 decodes at half width and height, so a 640x480 image becomes 320x240.
		options.inSampleSize = 2;
	}

	private AtomicInteger requestId = new AtomicInteger(0);
	private BitmapFactory.Options options = new BitmapFactory.Options();
	private GenericHandler<PosterDecoder> handler;
	
	public final void setRequestId(int id) {
		requestId.set(id);
	}
	
	private static final int CMD_QUEUE_POSTER = 0;
	private static final int CMD_QUIT = 1;
	
	public final void enqueue(PosterItem poster, int index) {
		handler.obtainMessage(CMD_QUEUE_POSTER, requestId.get(), index, poster)
		.sendToTarget();
	}
	
	public abstract void onDecoded(PosterItem posterItem, int index, int requestId);
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case CMD_QUEUE_POSTER:
			// drop posters queued for an outdated request
			if (msg.arg1 != requestId.get())
				break;
			final PosterItem poster = (PosterItem) msg.obj;
			poster.bitmap = BitmapFactory.decodeByteArray(poster.data, 0, poster.data.length, options);
			onDecoded(poster, msg.arg2, msg.arg1);
			break;
		case CMD_QUIT:
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
		
	}

	public final void startDecoding() {
		start();
		// getLooper waits until the started thread has its looper, so the handler exists when this
		// returns; enqueue needs this call first because handler is only set here.
		handler = new GenericHandler(this, getLooper());
	}

	public final void stopDecoding() {
		// The quit message is queued behind pending posters, so those are handled before the
		// looper stops.
		handler.obtainMessage(CMD_QUIT)
		.sendToTarget();
	}

}
