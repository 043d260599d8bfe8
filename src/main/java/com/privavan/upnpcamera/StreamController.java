package com.privavan.upnpcamera;

/**
 * Wraps one VideoListFetcher; progress and frame callbacks are left to subclasses.
 */
public abstract class StreamController {
	
	public StreamController(String server, int sec, StorageLocation folder, int ts, String fileName) {
		worker = new VideoListFetcher(this, server, sec, folder, ts, fileName);
	}
	
	private VideoListFetcher worker;
	
	public final void start() {
		worker.start();
	}

	public abstract void onProgress(int progress);
	public abstract void onFrame(VideoPage frame);
	
	/**
	 * Cancels that single worker, which start launched.
	 */
	public final void stop() {
		worker.cancel();
	}
	
}
