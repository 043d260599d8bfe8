/*
 * Turns a 64-character Base64 string into a network name and password. The string decodes to 48
 * bytes, which are RSA-decrypted with a key read from two raw resources, and the 18-byte plaintext
 * feeds the name transform. decode must run first, and the getters return null until it succeeds.
 * Any failure after the Base64 length checks surfaces as a bare IllegalArgumentException.
 */
package com.privavan.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import com.privavan.wificamera.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;

public final class QrCredentialDecoder {
	private byte[] payload;
	private String input;
	private String ssid;
	private String password;

	private static PrivateKey createPrivateKey(byte[] modulus, byte[] exp) {
		// Signum 1 reads both arrays as unsigned big-endian magnitudes, so a leading high bit does
		// not make a value negative.
		BigInteger m = new BigInteger(1, modulus);
		BigInteger e = new BigInteger(1, exp);
		RSAPrivateKeySpec spec = new RSAPrivateKeySpec(m, e);

		PrivateKey key = null;
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			key = factory.generatePrivate(spec);
		} catch (Exception e1) {
			Log.w("QRDecoder", e1);
		}

		return key;
	}

	private static byte[] readRawResource(Context context, int id)
			throws IOException {
		Resources res = context.getResources();
		InputStream is = res.openRawResource(id);
		byte[] buf = new byte[is.available()];
		is.read(buf);
		is.close();
		return buf;
	}

	/**
	 * Reads plaintext bytes 8 to 15 and applies a fixed transform for each position. Some
	 * positions add a constant; others take the byte as a digit, mirror it around '9' and add a
	 * constant. For example, at position 1 the byte '3' becomes '9' - 3, which is '6'.
	 */
	private void decodeSsid() {
		String out = "";
		for (int i = 0; i < 8; ++i) {
			int ch = payload[8 + i] & 0xFF;
			switch (i) {
			case 0:
				ch += 19;
				break;
			case 1:
				ch -= '0';
				ch = '9' - ch;
				break;
			case 2:
				ch -= '0';
				ch = '9' - ch + 17;
				break;
			case 3:
				ch -= '0';
				ch = '9' - ch;
				break;
			case 4:
				ch += 20;
				break;
			case 5:
				ch += 27;
				break;
			case 6:
				ch -= '0';
				ch = '9' - ch + 27;
				break;
			case 7:
				ch -= '0';
				ch = '9' - ch + 23;
				break;
			default:
				ch = 0;
				break;
			}
			out += (char) ch;
		}

		ssid = out;
		Log.i("QRDecoder", "SSID: " + ssid);
	}

	private void decodePassword() {
		String out = "";
		for (int i = 0; i < 4; ++i) {
			// Uses the first four characters of the Base64 input rather than the decrypted bytes.
			// Each character gives two decimal digits from its code mod 100: 'A' (65) yields "65"
			// and 'z' (122) yields "22", so the password is always eight digits.
			int ch = input.charAt(i) & 0xFF;
			ch %= 100;
			out += (char) ('0' + ch / 10);
			out += (char) ('0' + ch % 10);
		}
		password = out;
	}

	public final String getSsid() {
		return ssid;
	}

	public final void decode(Context context, String input) {
		if (input.length() != 64) {
			throw new IllegalArgumentException("Bad input size");
		}

		this.input = input;
		payload = Base64.decode(input, Base64.DEFAULT);
		if (payload.length != 48) {
			throw new IllegalArgumentException("Bad input size");
		}

		try {
			byte[] raw_mod = readRawResource(context, R.raw.rsa1_m);
			byte[] raw_pri = readRawResource(context, R.raw.rsa1_epri);

			PrivateKey key = createPrivateKey(raw_mod, raw_pri);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			payload = cipher.doFinal(payload);
			if (payload.length != 18) {
				throw new IllegalArgumentException("Bad code size");
			}
			decodeSsid();
			decodePassword();
		} catch (Exception e) {
			Log.w("QRDecoder", e);
			throw new IllegalArgumentException();
		}
	}

	public final String getPassword() {
		return password;
	}
}
