/*
 * Runs a minimum-priority PosterFetchThread over a poster list and lets subclasses receive a
 * PosterRequest as each poster is fetched.
 */
package com.privavan.upnpcamera;

import java.util.ArrayList;

public abstract class PosterLoader {

	public PosterLoader(String baseUrl, final ArrayList<PosterItem> posterList, int id) {
		this.fetcher = new PosterFetchThread(this, baseUrl, posterList, id);
		this.fetcher.setPriority(Thread.MIN_PRIORITY);
	}

	private PosterFetchThread fetcher;

	/**
	 * A thread starts only once, so calling start again throws IllegalThreadStateException.
	 */
	public final void start() {
		fetcher.start();
	}
	
	public abstract void onPosterReceived(PosterRequest request);
	
	public final void cancel() {
		fetcher.cancel();
	}
}
