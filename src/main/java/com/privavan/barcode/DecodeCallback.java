/*
 * Receives the outcome of each decode attempt, either the decoded text or a failure.
 */
package com.privavan.barcode;

public interface DecodeCallback {
	void onDecoded(String text);

	void onDecodeFailed();
}
