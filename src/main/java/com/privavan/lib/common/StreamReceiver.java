/*
 * Receives an MJPEG stream over a raw TCP socket on its own thread. run connects, sends a plain
 * HTTP GET and skips the response header. It then loops: it finds each JPEG start marker, parses
 * the part header before it for Content-Length, and reads that many bytes. Each frame goes into a
 * one-item slot; onFrame fires when the slot fills, and callers fetch the frame with nextFrame.
 * Failures are reported once via onError with code 1 for connect or header problems, 3 for a
 * missing JPEG marker and 2 for other read errors. stopReceiving suppresses that report.
 */
package com.privavan.lib.common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

// SOCKET MJPEG RECEIVER
//   Receive MJPEG over TCP socket. 
public abstract class StreamReceiver extends Thread {
  private String url;
  private LatestSlot<byte[]> frames;
  /**
   * volatile because stopReceiving reads the socket from another thread to close it.
   */
  private volatile Socket socket;
  private DataInputStream input = null;
  
  /**
   * Set to false by stopReceiving so run exits its loop and treats the resulting IOException as a
   * shutdown, not an error.
   */
  private volatile boolean running = true;
  
  public StreamReceiver(String url) {
    this.setName("MjpegReceiver");
    this.url = url;
    this.frames = new LatestSlot<byte[]>();
    this.socket = null;
  }
  
  public abstract void onFrame();
  
  public abstract void onError(int what);
  
  public final byte[] nextFrame() {
    return frames.take();
  }

  public final void stopReceiving() {
    running = false;
    interrupt();
    // Closing the socket first wakes a read that is blocked on it, so the join can end.
    if (socket != null) {
      try {
        socket.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      join();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // Looks ahead up to 512 bytes for pattern; on a match rewinds the stream
  // and returns the offset of the pattern, otherwise returns -1.
  private int indexOf(byte[] pattern) throws IOException {
    input.mark(512);
    
    int i;
    int match = 0;
    for (i = 0; i < 512; i ++) {
      // readUnsignedByte throws EOFException at end of stream, so a closed connection ends the
      // search with an exception rather than -1.
      byte b = (byte)input.readUnsignedByte();
      if (b == pattern[match]) {
        match ++;
        if (match == pattern.length) {
          input.reset();
          // Gives the index of the pattern's first byte. Example: a 4-byte pattern whose last byte
          // is at i = 10 makes match 3 and returns 7.
          return i - --match;
        }
      } else {
        match = 0;
      }
    }
    
    return -1;
  }
  
  // Reads exactly length bytes, growing the buffer only as data arrives.
  private byte[] readContent(int length) throws IOException {
    // The initial capacity is capped, so a large Content-Length does not allocate memory up front.
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
    byte[] chunk = new byte[8192];
    int remaining = length;
    while (remaining > 0) {
      int n = input.read(chunk, 0, Math.min(chunk.length, remaining));
      if (n < 0) {
        throw new EOFException();
      }
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
  
  private static final byte[] HEADER_END = {0x0d, 0x0a, 0x0d, 0x0a};
  private static final byte[] JPEG_START = {(byte)0xff, (byte)0xd8};
  private byte[] buffer = new byte[512];
  private Properties headers = new Properties();
  private boolean jpegMissing = false;
  
  @Override
  public void run() {
    try {
      Log.i("SocketMjpegReceiver", "Connecting to " + url);

      // Assigned before connect so that stopReceiving can close the socket and abort a blocking
      // connect.
      socket = new Socket();
      socket.setReceiveBufferSize(8192);
      URL url = new URL(this.url);
      // A URL without a port uses the scheme's default, for example 80 for http.
      socket.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()));
      
      Log.i("SocketMjpegReceiver", "Connected to " + this.url);

      PrintWriter wtr = new PrintWriter(socket.getOutputStream());
      // The path is always "/"; only the URL's host, port and authority are used.
      wtr.print("GET / HTTP/1.1\r\n" +
        "Host: " + url.getAuthority() + "\r\n" +
        "Connection: keep-alive\r\n" +
        "Cache-Control: no-cache\r\n\r\n");
      wtr.flush();
      
      // Skip the response HTTP header.
      input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      // The blank line ending the response header must appear within the first 512 bytes, or the
      // stream is rejected.
      int e = indexOf(HEADER_END);
      if (e < 0) {
        throw new IOException("Bad http header");
      }
      // indexOf rewound the stream, so this skips the header plus the four CRLF bytes.
      input.skip(e + HEADER_END.length);
    } catch (Exception error) {
      error.printStackTrace();
      onError(1);
      return;
    }

    try {
      while (running) {      
        // Read the part header that precedes the JPEG data.
        int i = indexOf(JPEG_START);
        if (i < 0) {
          jpegMissing = true;
          throw new IOException("Cannot find jpeg header");
        }
        // Consumes the header bytes so the stream is left at FF D8. Content-Length is counted from
        // there.
        input.read(buffer, 0, i);
              
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer, 0, i);
        headers.clear();
        // Properties treats ':' as a key/value separator and trims the space after it, so
        // "Content-Length: 1234" parses as a key and value.
        headers.load(bais);
        int contentLength;
        try {
          // A missing header makes getProperty return null, and parseInt(null) throws
          // NumberFormatException, which is reported as a bad length.
          contentLength = Integer.parseInt(headers.getProperty("Content-Length"));
        } catch (NumberFormatException badLength) {
          throw new IOException("Bad content length");
        }
        if (contentLength < 0) {
          throw new IOException("Bad content length");
        }
        
        byte[] data = readContent(contentLength);
        // A frame that the consumer has not taken yet is replaced without another onFrame.
        if (frames.offer(data, false)) {
          onFrame();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // When stopReceiving closed the socket, the read fails but no error is reported.
      if (running) {
        if (jpegMissing) {
          onError(3);
        } else {
          onError(2);
        }
      }
    }
    
    Log.d("SocketMjpegReceiver", "total " + frames.offeredCount() + " dropped " + frames.droppedCount());
  }
}
