/*
 * Runs StreamController, which requests one page of a camera's recording list and parses it, and
 * PosterFetchThread, which downloads poster images in order, against a JDK HttpServer on loopback.
 * The handler answers from the answers map and logs every request URI in order. It holds paths
 * under /slow until release, so a test can stop a request midway. All callbacks put their results
 * in one queue, a VideoPage for a page and the request id for a failure, and the tests read it
 * with a ten-second limit.
 */
package com.privavan.upnpcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file page and poster rules, against small answers from a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFetcherTest {
	private HttpServer server;
	private String base;
	/** Body by path: "CHUNKED" is sent without Content-Length; paths under /gone answer 404. */
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	private final CountDownLatch arrived = new CountDownLatch(1);
	private final CopyOnWriteArrayList<String> requested = new CopyOnWriteArrayList<>();
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; the real port is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requested.add(exchange.getRequestURI().toString());
			String path = exchange.getRequestURI().getPath(), answer = answers.get(path);
			// arrived tells the test that the request has reached the server; release is awaited
			// for at most ten seconds, after which the answer goes out anyway.
			if (path.startsWith("/slow")) {
				arrived.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// For this server, a length of 0 means a chunked body with no Content-Length, and -1
			// means no body, sent with a Content-Length of 0; any other length is sent as given.
			exchange.sendResponseHeaders(path.startsWith("/gone") ? 404 : 200,
					answer.equals("CHUNKED") ? 0 : body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private StreamController fetch(String url, int page, StorageLocation where, String query) {
		// 7 is the request id that onFailed reports and that the tests compare against.
		StreamController controller = new StreamController(url, page, where, 7, query) {
			@Override
			public void onFailed(int requestId) {
				results.add(requestId);
			}

			@Override
			public void onPage(VideoPage frame) {
				results.add(frame);
			}
		};
		controller.start();
		return controller;
	}

	private Object result() throws InterruptedException {
		// Gives null after ten seconds without a result, which the assertions then see as a
		// mismatch.
		return results.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void parsesPageTotalAndRecordingsAndToleratesMissingElements() throws Exception {
		answers.put("/index.cgi", "<input class=\"pageInput\" value=\"3\"><span class=\"fileNumberP\">/7</span>"
				+ "<video poster=\"sdcard/marked/a.jpg\"><source src=\"/sdcard/marked/a.mp4\" type=\"video/mp4\"></video>"
				+ "<video poster=\"x.jpg\"></video><video poster=\"b.jpg\"><source src=\"/sdcard/marked/b.mp4\"></video>");
		// The MARKED directory and page 2 go into the query, and the extra query string is
		// appended as given.
		fetch(base, 2, StorageLocation.MARKED, "&fileAction=Mark&c.mp4=on");
		VideoPage page = (VideoPage) result();
		assertEquals("/index.cgi?currentDir=sdcard/marked/&currentPage=2&fileAction=Mark&c.mp4=on", requested.get(0));
		PosterItem a = page.videos.get(0);
		// currentPage is the requested 2, not the 3 in the page field, and the total comes from
		// "/7". Each recording takes its file name and type from its source and its path from its
		// poster. The video without a source does not stop the parse, and b.mp4 still ends the
		// list.
		assertEquals("2/7 a.mp4 sdcard/marked/a.jpg video/mp4 b.mp4", page.currentPage + "/" + page.totalPages + " "
				+ a.timestamp + " " + a.path + " " + a.type + " " + page.videos.get(page.videos.size() - 1).timestamp);

		answers.put("/index.cgi", "<p>no recordings</p>");
		// BUFFERED maps to sdcard/, and a null query adds nothing.
		fetch(base, 4, StorageLocation.BUFFERED, null);
		page = (VideoPage) result();
		assertEquals("/index.cgi?currentDir=sdcard/&currentPage=4", requested.get(1));
		// Without a page field, a count or any videos, the page still arrives, with a total of 0
		// and no recordings.
		assertEquals("4/0 0", page.currentPage + "/" + page.totalPages + " " + page.videos.size());
	}

	@Test
	public void failuresAndCancelReportTheRequestIdInsteadOfAPage() throws Exception {
		answers.put("/gone/index.cgi", "<input class=\"pageInput\" value=\"1\">");
		// The 404 fails the request even though its body would parse.
		fetch(base + "/gone", 0, StorageLocation.BUFFERED, null);
		assertEquals(7, result());
		answers.put("/index.cgi", "<input class=\"pageInput\" value=\"x\">");
		// A page value that is not a number fails the whole page.
		fetch(base, 0, StorageLocation.BUFFERED, null);
		assertEquals(7, result());

		answers.put("/slow/index.cgi", "<span class=\"fileNumberP\">/2</span><video><source src=\"/sdcard/a.mp4\"></video>");
		StreamController slow = fetch(base + "/slow", 0, StorageLocation.BUFFERED, null);
		assertTrue(arrived.await(10, TimeUnit.SECONDS));
		// stop is called while the server holds the request; after release the full answer
		// arrives, yet the controller reports the request id instead of the page.
		slow.stop();
		release.countDown();
		assertEquals(7, result());
	}

	@Test
	public void postersNeedContentLengthAndAMissingOneStopsTheRest() throws Exception {
		// Four posters: a has data, b has an empty body of length 0, c is chunked, and d would
		// have data.
		answers.put("/sdcard/a.jpg", "jpeg1");
		answers.put("/sdcard/b.jpg", "");
		answers.put("/sdcard/c.jpg", "CHUNKED");
		answers.put("/sdcard/d.jpg", "jpeg4");
		ArrayList<PosterItem> posters = new ArrayList<>();
		for (String name : new String[] {"a", "b", "c", "d"}) {
			posters.add(new PosterItem(name + ".mp4", "sdcard/" + name + ".jpg", "video/mp4"));
		}
		PosterLoader loader = new PosterLoader(base, posters, 9) {
			@Override
			public void onPosterReceived(PosterRequest request) {
				results.add(request.id + ":" + request.index);
			}
		};
		PosterFetchThread thread = new PosterFetchThread(loader, base, posters, 9);
		thread.start();
		thread.join(10000);
		// Only a and b are reported, by id 9 and index, and b yields an empty array. c gets no
		// data and no callback, and d is never requested, so a poster without Content-Length ends
		// the run.
		assertEquals("[9:0, 9:1]", results.toString());
		assertArrayEquals("jpeg1".getBytes(StandardCharsets.UTF_8), posters.get(0).data);
		assertEquals(0, posters.get(1).data.length);
		assertNull(posters.get(2).data);
		assertFalse(requested.contains("/sdcard/d.jpg"));
	}
}
