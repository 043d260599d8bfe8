package com.privavan.upnpcamera;

/**
 * Wraps one VideoListFetcher; progress and frame callbacks are left to subclasses.
 */
public abstract class StreamController {
	
	public StreamController(String server, int currentPage, StorageLocation folder, int requestId, String query) {
		worker = new VideoListFetcher(this, server, currentPage, folder, requestId, query);
	}
	
	private VideoListFetcher worker;
	
	public final void start() {
		worker.start();
	}

	public abstract void onFailed(int requestId);
	public abstract void onPage(VideoPage page);
	
	/**
	 * Cancels that single worker, which start launched.
	 */
	public final void stop() {
		worker.cancel();
	}
	
}
