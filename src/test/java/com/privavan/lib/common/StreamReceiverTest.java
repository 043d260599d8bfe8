/*
 * Tests StreamReceiver, which reads a multipart JPEG stream over HTTP, against a one-shot local
 * server that replays fixed bytes; it also tests FrameGrabber and LatestSlot from the same
 * package. Viewer starts receiving as soon as it is built, collects every frame and records the
 * first error code. Each test therefore builds a reply, waits for the error that the end of the
 * reply produces, and then inspects the frames.
 */
package com.privavan.lib.common;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamReceiverTest {
	/** Serves one viewer: reads its request, answers with reply and closes. Returns the stream's URL. */
	public static String serve(byte[] reply) throws IOException {
		// Port 0 lets the system pick a free port; a backlog of one is enough for the single
		// viewer, and only loopback is bound.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			// Both sockets close after the one exchange, so a second connection is refused.
			try (server; Socket viewer = server.accept()) {
				InputStream in = viewer.getInputStream();
				// last keeps the four most recent bytes as an int; after "\r\n\r\n" it equals
				// 0x0d0a0d0a and the request header is done. End of stream sets c to -1, which
				// also ends the loop.
				for (int last = 0, c = 0; last != 0x0d0a0d0a && c >= 0; last = last << 8 | c) {
					c = in.read();
				}
				viewer.getOutputStream().write(reply);
				// Half-closing sends end of stream to the viewer, while the read below blocks
				// until the viewer closes or writes, so the server does not close the connection
				// while the viewer is still reading.
				viewer.shutdownOutput();
				in.read();
			} catch (IOException e) {
				// the viewer went away
			}
		});
		// A daemon thread cannot keep the test JVM alive if no viewer ever connects.
		thread.setDaemon(true);
		thread.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/";
	}

	static final class Viewer extends StreamReceiver {
		final List<byte[]> frames = new CopyOnWriteArrayList<>();
		/**
		 * Completed by the first onError; later errors do not change it.
		 */
		final CompletableFuture<Integer> error = new CompletableFuture<>();

		Viewer(String url) {
			super(url);
			start();
		}

		@Override
		public void onFrame() {
			frames.add(nextFrame());
		}

		@Override
		public void onError(int what) {
			error.complete(what);
		}

		/**
		 * The ten-second limit turns a receiver that never fails into a TimeoutException instead
		 * of a hang.
		 */
		int awaitError() throws Exception {
			return error.get(10, TimeUnit.SECONDS);
		}
	}

	private static final String HEADER = "HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=b\r\n\r\n";

	private static byte[] bytes(Object... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			out.write(part instanceof String ? ((String) part).getBytes(ISO_8859_1) : (byte[]) part);
		}
		return out.toByteArray();
	}

	private static int errorFor(Object... reply) throws Exception {
		// One server per reply: the viewer connects, receives the bytes, and the error it reports
		// is returned.
		return new Viewer(serve(bytes(reply))).awaitError();
	}

	@Test
	public void partsAreCutByTheirContentLength() throws Exception {
		byte[] first = {(byte) 0xff, (byte) 0xd8, 1, 2};
		// The second part holds the start marker twice, so only its Content-Length tells where it
		// ends; its header also has no space after the colon.
		byte[] second = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd8, 9};
		Viewer viewer = new Viewer(serve(bytes(HEADER,
				"--b\r\nContent-Type: image/jpeg\r\nContent-Length: 4\r\n\r\n", first, "\r\n",
				"--b\r\nContent-Type: image/jpeg\r\nContent-Length:5\r\n\r\n", second, "\r\n")));
		// When the stream ends after the last part, the receiver reports 2.
		assertEquals(2, viewer.awaitError());
		assertEquals(2, viewer.frames.size());
		assertArrayEquals(first, viewer.frames.get(0));
		assertArrayEquals(second, viewer.frames.get(1));
	}

	@Test
	public void failuresReportTheirCodes() throws Exception {
		// 1: no connection, or no end of the HTTP header within 512 bytes
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// A socket that is bound and then closed leaves a port with nothing listening, so the
		// connect is refused.
		closed.close();
		assertEquals(1, new Viewer("http://127.0.0.1:" + closed.getLocalPort() + "/").awaitError());
		// The 600-byte header line passes the 512-byte limit before any blank line is reached.
		assertEquals(1, errorFor("HTTP/1.0 200 OK\r\nX: " + "x".repeat(600) + "\r\n\r\n"));
		// 2: a part whose length is missing or negative
		assertEquals(2, errorFor(HEADER, "--b\r\nContent-Type: image/jpeg\r\n\r\n\u00ff\u00d8", new byte[600]));
		// Like the part above, this one starts with FF D8 and has plenty of data, so only the
		// length is at fault.
		assertEquals(2, errorFor(HEADER, "--b\r\nContent-Length: -4\r\n\r\n\u00ff\u00d8", new byte[600]));
		// 3: no JPEG start within 512 bytes of the part
		assertEquals(3, errorFor(HEADER, new byte[600]));
	}

	@Test
	public void stopEndsAReceiverWaitingForData() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The server accepts and sends only the header, which leaves the receiver blocked
			// waiting for the first part.
			Viewer viewer = new Viewer("http://127.0.0.1:" + server.getLocalPort() + "/");
			try (Socket camera = server.accept()) {
				camera.getOutputStream().write(HEADER.getBytes(ISO_8859_1));
				// stopReceiving runs on another thread, so the ten-second limit fails the test
				// instead of hanging the suite if the call blocks.
				CompletableFuture.runAsync(viewer::stopReceiving).get(10, TimeUnit.SECONDS);
			}
		}
	}

	@Test
	public void grabberTakesFramesWhileItHandsOneOn() throws Exception {
		CountDownLatch inHand = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// onBitmap holds the grabber's thread until release is counted down, which makes it a
		// consumer that has a frame in hand.
		FrameGrabber grabber = new FrameGrabber(false) {
			@Override
			public void onBitmap() {
				inHand.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					interrupt();
				}
			}
		};
		grabber.start();
		try {
			grabber.submit(new byte[] {1});
			assertTrue(inHand.await(10, TimeUnit.SECONDS));
			// The second submit must return while the first frame is still in hand, which shows
			// that submit does not wait for the consumer.
			CompletableFuture.runAsync(() -> grabber.submit(new byte[] {2})).get(10, TimeUnit.SECONDS);
		} finally {
			// Released in finally, so shutdown is never left waiting on a blocked onBitmap.
			release.countDown();
			grabber.shutdown();
		}
	}

	@Test
	public void latestSlotKeepsOnlyTheNewestItem() {
		LatestSlot<String> slot = new LatestSlot<>();
		// offer returns true only when the slot was empty; "b" replaces the untaken "a", which
		// counts as dropped. take empties the slot, and a take on an empty slot gives null. The
		// result is three offers and one drop.
		assertTrue(slot.offer("a", false));
		assertFalse(slot.offer("b", false));
		assertEquals("b", slot.take());
		assertNull(slot.take());
		assertTrue(slot.offer("c", true));
		assertEquals(3, slot.offeredCount());
		assertEquals(1, slot.droppedCount());
	}
}
