/*
 * Downloads a list of poster images one after another over HTTP, storing each body in the poster's
 * data and notifying the owning PosterLoader with a PosterRequest that carries the poster's index
 * and the fetch id. cancel clears the running flag and interrupts the thread; the flag is checked
 * before each request and after each response. Any exception ends the whole run, and the
 * connection manager is shut down on every exit.
 */
package com.privavan.upnpcamera;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

final class PosterFetchThread extends Thread {
	final PosterLoader loader;
	private final ArrayList<PosterItem> posters;
	private final String baseUrl;
	private final int id;
	/**
	 * Volatile because cancel writes it from another thread while run reads it.
	 */
	private volatile boolean running;
	private AbstractHttpClient httpClient;
	private HttpGet request;

	public PosterFetchThread(PosterLoader loader, String baseUrl, ArrayList<PosterItem> posters, int id) {
		this.loader = loader;
		this.baseUrl = baseUrl;
		this.posters = posters;
		this.id = id;
		httpClient = new DefaultHttpClient();
		request = new HttpGet();
		running = true;
	}

	public final void cancel() {
		this.running = false;
		interrupt();
	}

	@Override
	public final void run() {
		try {
			int i = 0;
			for (PosterItem poster : posters) {
				if (!running)
					return;
				final String url = baseUrl + "/" + poster.path;
				request.setURI(URI.create(url));
				final HttpResponse response = httpClient.execute(request);
				final StatusLine sl = response.getStatusLine();
				final int status = sl.getStatusCode();
				// A response that arrives after cancel is not read, but the loader is still
				// notified for this poster, with its data left as it was.
				if (running) {
					// When the Content-Length header is absent, getFirstHeader gives null and the
					// exception that follows ends the run.
					final int contentLength = Integer.parseInt(response.getFirstHeader("Content-Length").getValue());
					if (contentLength < 0)
						throw new IOException("invalid Content-Length: " + contentLength);
					final byte[] buffer = new byte[8192];
					final ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(contentLength, buffer.length));
					int remainLength = contentLength;
					final InputStream is = response.getEntity().getContent();
					// Reads exactly Content-Length bytes, at most 8192 at a time, so 20000 bytes
					// arrive as 8192, 8192 and 3616.
					while (remainLength > 0) {
						final int ret = is.read(buffer, 0, Math.min(buffer.length, remainLength));
						// An early end of stream stops further posters, and this poster's data is
						// not stored because remainLength stays positive.
						if (ret < 0) {
							Log.i("PosterReceiver", "aborted");
							running = false;
							break;
						}
						data.write(buffer, 0, ret);
						remainLength -= ret;
					}
					// Releases the connection, which the reused client needs for the next poster.
					is.close();
					if (remainLength <= 0) {
						poster.data = data.toByteArray();
						Log.i("PosterReceiver", "poster of " + poster.path + " received: " + contentLength);
					}
				}
				// The loader is notified for each poster reached, with i as its position in the
				// list and id telling it which fetch produced it.
				final PosterRequest request = new PosterRequest(loader);
				request.index = i;
				request.id = id;
				loader.onPosterReceived(request);
				i++;
			}
		} catch (ClientProtocolException e) {
			running = false;
		} catch (IOException e) {
			running = false;
		} catch (Exception e) {
			running = false;
		} finally {
			// Closes the connection, also one left unread by a cancel.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
}
