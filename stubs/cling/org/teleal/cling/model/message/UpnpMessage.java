// Stands in for the unavailable org.teleal.cling library: a small replacement written for this project.
package org.teleal.cling.model.message;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * One HTTP/1.1 message as UPnP sends it over TCP or in an SSDP datagram: a request (method and
 * target) or a response (status), headers with case-insensitive names, and a UTF-8 text body.
 * The target of an outgoing request is an absolute URL; the client sends only its path.
 */
public class UpnpMessage {
	public String method;
	public String target;
	public int status;
	public String statusMessage;
	public final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	public String body = "";

	public static UpnpMessage request(String method, URL url) {
		UpnpMessage message = new UpnpMessage();
		message.method = method;
		message.target = url.toString();
		return message;
	}

	public static UpnpMessage response(int status, String statusMessage) {
		UpnpMessage message = new UpnpMessage();
		message.status = status;
		message.statusMessage = statusMessage;
		return message;
	}

	public UpnpResponse toResponse() {
		return new UpnpResponse(status, statusMessage);
	}

	/**
	 * Reads a message; the body is read by CONTENT-LENGTH, chunked, or, for a response without
	 * either, up to the end of the stream.
	 */
	public static UpnpMessage read(InputStream in) throws IOException {
		try {
			return readMessage(in);
		} catch (RuntimeException e) {
			throw new IOException("Invalid HTTP message: " + e, e);
		}
	}

	private static UpnpMessage readMessage(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null) {
			throw new EOFException("No HTTP message");
		}
		UpnpMessage message = new UpnpMessage();
		String[] parts = line.split(" ", 3);
		if (parts[0].startsWith("HTTP/")) {
			message.status = Integer.parseInt(parts[1]);
			message.statusMessage = parts.length > 2 ? parts[2] : "";
		} else {
			message.method = parts[0];
			message.target = parts.length > 1 ? parts[1] : "";
		}
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				message.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		String length = message.headers.get("CONTENT-LENGTH");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(message.headers.get("TRANSFER-ENCODING"))) {
			int size;
			while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
				copy(in, body, size);
				readLine(in);
			}
			while ((line = readLine(in)) != null && line.length() > 0) {
			}
		} else if (length != null) {
			copy(in, body, Integer.parseInt(length));
		} else if (message.method == null) {
			copy(in, body, -1);
		}
		message.body = new String(body.toByteArray(), StandardCharsets.UTF_8);
		return message;
	}

	/**
	 * Writes the start line, the headers, a CONTENT-LENGTH header and the body.
	 */
	public void write(OutputStream out, String startLine) throws IOException {
		byte[] content = body.getBytes(StandardCharsets.UTF_8);
		StringBuilder head = new StringBuilder(startLine).append("\r\n");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		head.append("CONTENT-LENGTH: ").append(content.length).append("\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(content);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				return line.length() == 0 ? null : line.toString();
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException {
		byte[] buffer = new byte[4096];
		while (count != 0) {
			int n = in.read(buffer, 0, count < 0 ? buffer.length : Math.min(count, buffer.length));
			if (n == -1) {
				if (count > 0) {
					throw new EOFException("HTTP body ended early");
				}
				return;
			}
			out.write(buffer, 0, n);
			if (count > 0) {
				count -= n;
			}
		}
	}

	/**
	 * Parses the body as namespace-aware XML and returns its root element.
	 */
	public Element parseBody() throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(body)))
					.getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Invalid XML: " + e.getMessage(), e);
		}
	}

	public static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/**
	 * The first child element with this local name, or null; a null parent gives null.
	 */
	public static Element child(Element parent, String localName) {
		if (parent != null) {
			for (Element element : children(parent)) {
				if (localName.equals(element.getLocalName())) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * The trimmed text of child(parent, localName), or null.
	 */
	public static String childText(Element parent, String localName) {
		Element element = child(parent, localName);
		return element == null ? null : element.getTextContent().trim();
	}
}
