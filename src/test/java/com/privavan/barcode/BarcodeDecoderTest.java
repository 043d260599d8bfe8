/*
 * Builds scanner input for other tests and checks decoding. qrText encrypts a payload under the
 * public modulus in a raw resource and Base64-encodes the result as QR text. frame paints that
 * text as a QR code into an NV21 buffer. The tests check that QrCredentialDecoder refuses codes of
 * the wrong length or key, and that BarcodeDecoder answers every submitted frame exactly once.
 * Because the encryption is reproduced here, tests can make both valid codes and codes that are
 * wrong in one controlled way.
 */
package com.privavan.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privavan.wificamera.R;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDecoderTest {
	/** The QR text of an 18-byte payload, encrypted with the project's public key (PKCS#1 v1.5). */
	public static String qrText(byte[] payload) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.rsa1_m);
		return encrypt(payload, new BigInteger(1, in.readAllBytes()));
	}

	/**
	 * Builds a 48-byte block: byte 0 is zero, byte 1 holds the type 2, filler starts at byte 2, a
	 * zero byte separates it, and the payload sits right-aligned. For 18 payload bytes the filler
	 * covers bytes 2 to 28, byte 29 stays zero and the payload fills bytes 30 to 47. The filler is
	 * a fixed value, so the output is repeatable.
	 */
	static String encrypt(byte[] payload, BigInteger n) {
		byte[] block = new byte[48];
		block[1] = 2;
		Arrays.fill(block, 2, 47 - payload.length, (byte) 0x5a);
		System.arraycopy(payload, 0, block, 48 - payload.length, payload.length);
		byte[] c = new BigInteger(1, block).modPow(BigInteger.valueOf(65537), n).toByteArray();
		byte[] out = new byte[48];
		// toByteArray may add a leading sign byte or drop leading zeros, so the low bytes are
		// copied right-aligned into a zeroed 48-byte buffer: 49 bytes lose their first byte, and
		// 47 get one zero in front. Base64 of 48 bytes is always 64 characters with no padding.
		int len = Math.min(48, c.length);
		System.arraycopy(c, c.length - len, out, 48 - len, len);
		return Base64.getEncoder().encodeToString(out);
	}

	/** An NV21 preview frame with the QR code of the text in its centre. */
	public static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 holds width*height luminance bytes followed by half as many interleaved chroma
		// bytes; for 640 by 480 that is 307200 plus 153600. Filling with 128 leaves the chroma
		// neutral, and the loops below rewrite only the luminance rows.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The 200-pixel code is centred: at 640 by 480 it starts at column 220 and row
				// 140, and every pixel outside it is white.
				int cx = x - (width - 200) / 2, cy = y - (height - 200) / 2;
				boolean black = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
				nv21[y * width + x] = (byte) (black ? 0 : 255);
			}
		}
		return nv21;
	}

	private static void assertRefused(String text) {
		try {
			new QrCredentialDecoder().decode(RuntimeEnvironment.getApplication(), text);
			fail(text);
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void credentialDecoderRefusesCodesOfTheWrongSizeOrKey() throws Exception {
		String good = qrText("01234567012345670A".getBytes("ISO-8859-1"));
		// Dropping one character leaves 63 Base64 characters. Cutting to 62 and adding "==" keeps
		// 64 characters but decodes to 46 bytes instead of 48. A 16-byte payload is well formed
		// but the wrong length. Each case must throw IllegalArgumentException.
		assertRefused(good.substring(1));
		assertRefused(good.substring(0, 62) + "==");
		assertRefused(qrText("0123456701234567".getBytes("ISO-8859-1")));
		// Two 192-bit primes give a modulus of about the same size, so the code has the right
		// length but was made with another key; the seeded Randoms give the same key on every run.
		BigInteger otherKey = BigInteger.probablePrime(192, new java.util.Random(1))
				.multiply(BigInteger.probablePrime(192, new java.util.Random(2)));
		assertRefused(encrypt("01234567012345670A".getBytes("ISO-8859-1"), otherKey));
	}

	@Test
	public void decoderAnswersEachFrameOnce() throws Exception {
		final List<String> results = new ArrayList<String>();
		BarcodeDecoder decoder = new BarcodeDecoder(new DecodeCallback() {
			public void onDecoded(String text) {
				synchronized (results) {
					results.add(text);
				}
			}

			public void onDecodeFailed() {
				synchronized (results) {
					results.add(null);
				}
			}
		});
		decoder.startDecoder();
		// The first frame is all zeros, holds no code and must be reported as a failure; the
		// second frame holds HELLO.
		decoder.submitFrame(new byte[640 * 480 * 3 / 2], 640, 480);
		decoder.submitFrame(frame("HELLO", 640, 480), 640, 480);
		long end = System.currentTimeMillis() + 10000;
		while (results.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// After both answers arrive, 300 ms more lets a duplicate or late third answer show up in
		// the list before it is compared.
		Thread.sleep(300);
		synchronized (results) {
			assertEquals(Arrays.asList(null, "HELLO"), results);
		}
	}
}
