/*
 * Runs QR decoding on its own looper thread. startDecoder starts the thread and binds a handler to
 * its looper, and submitFrame posts a frame as a message. handleMessage then decodes the centre of
 * the frame and reports the text or a failure through the DecodeCallback, so the callback runs on
 * the decoder thread rather than the caller's. startDecoder must come before any submitFrame,
 * because the handler field is null until then.
 */
package com.privavan.barcode;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.privavan.lib.common.GenericHandler;
import com.privavan.lib.common.MessageCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class BarcodeDecoder extends HandlerThread implements MessageCallback {
	private static final String TAG = "BarcodeDecoder";
	private static final int MSG_DECODE = 0;
	private static final int MSG_QUIT = 1;

	private final MultiFormatReader reader;
	private final Map<DecodeHintType, Object> hints;
	private GenericHandler<BarcodeDecoder> handler;
	private DecodeCallback callback;

	public BarcodeDecoder(DecodeCallback callback) {
		super(TAG);
		this.callback = callback;
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits the reader to QR codes, so other symbologies in a frame are not reported.
		Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
		decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	public final void startDecoder() {
		start();
		// getLooper waits until the started thread has made its looper, so this handler is bound
		// to the decoder thread.
		handler = new GenericHandler<BarcodeDecoder>(this, getLooper());
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DECODE:
			byte[] data = (byte[]) msg.obj;
			int width = msg.arg1;
			int height = msg.arg2;

			Log.i(TAG, "decode: " + width + "," + height);

			Result rawResult = null;
			long start = System.currentTimeMillis();
			// Crops to the centre half of the Y plane: for 640x480 the window starts at 160,120
			// and is 320x240. The data array must hold at least width*height luminance bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
					width, height, width / 4, height / 4, width / 2, height / 2,
					false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				// A miss throws ReaderException, which leaves rawResult null and leads to
				// onDecodeFailed. The reset in finally clears reader state before the next frame.
				rawResult = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// continue
			} finally {
				reader.reset();
			}
			Log.i(TAG, "decoding takes " + (System.currentTimeMillis() - start));
			if (rawResult != null) {
				callback.onDecoded(rawResult.toString());
			} else {
				callback.onDecodeFailed();
			}
			break;
		case MSG_QUIT:
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	public final void submitFrame(byte[] data, int width, int height) {
		Message.obtain(handler, MSG_DECODE, width, height, data).sendToTarget();
	}
}
