// Stand-in for the Wi-Fi dashcam device, used for running and testing the app on one machine.
package standin.camera;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * GENA eventing of the stand-in: subscriptions on the services' eventSubURLs and a background
 * sender for the NOTIFY messages. Subscriptions are guarded by the stand-in's lock.
 */
final class Eventing {
    private static final class Subscription {
        final String sid = "uuid:" + UUID.randomUUID();
        final String service;
        final URI callback;
        long expires, seq;

        Subscription(String service, URI callback) {
            this.service = service;
            this.callback = callback;
        }
    }

    private final Object lock;
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> CameraStandIn.daemon("standin-gena", r));

    Eventing(Object lock) {
        this.lock = lock;
    }

    /** Answers SUBSCRIBE (new or renewal) and UNSUBSCRIBE; a new subscription gets the initial event. */
    void handle(HttpExchange ex, Service service) throws IOException {
        Headers h = ex.getRequestHeaders();
        String method = ex.getRequestMethod(), sid = h.getFirst("SID"), nt = h.getFirst("NT"), callback = h.getFirst("CALLBACK");
        synchronized (lock) {
            subscriptions.values().removeIf(s -> s.expires < System.currentTimeMillis());
            Subscription sub = sid == null ? null : subscriptions.get(sid);
            if (sub != null && !sub.service.equals(service.name))
                sub = null;
            if (method.equals("UNSUBSCRIBE")) {
                if (sub != null)
                    subscriptions.remove(sid);
                ex.sendResponseHeaders(sub != null ? 200 : 412, -1);
                return;
            }
            if (!method.equals("SUBSCRIBE")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            if (sid != null && (nt != null || callback != null)) {
                ex.sendResponseHeaders(400, -1);
                return;
            }
            if (sid == null) {
                URI uri = callbackUri(callback);
                if (uri != null && "upnp:event".equals(nt))
                    sub = new Subscription(service.name, uri);
            }
            if (sub == null) {
                ex.sendResponseHeaders(412, -1);
                return;
            }
            String timeout = h.getFirst("TIMEOUT");
            long seconds = timeout != null && timeout.matches("(?i)second-\\d{1,9}") ? Long.parseLong(timeout.substring(7)) : 1800;
            sub.expires = System.currentTimeMillis() + seconds * 1000;
            ex.getResponseHeaders().set("SID", sub.sid);
            ex.getResponseHeaders().set("TIMEOUT", "Second-" + seconds);
            ex.getResponseHeaders().set("SERVER", CameraStandIn.SERVER);
            ex.sendResponseHeaders(200, -1);
            if (sid == null) {
                subscriptions.put(sub.sid, sub);
                send(sub, service.values);
            }
        }
    }

    /** The first URL of a CALLBACK header, if it is http on a loopback address; otherwise null. */
    private static URI callbackUri(String header) {
        try {
            URI uri = new URI(header.substring(1, header.indexOf('>')));
            // A callback that is not http on a loopback address is refused with 412, whereas a
            // UPnP device on the network sends its events to the control point's address on that
            // network.
            return header.startsWith("<") && "http".equals(uri.getScheme())
                && InetAddress.getByName(uri.getHost()).isLoopbackAddress() ? uri : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends the given variables to every live subscriber of the service. The caller holds the lock. */
    void publish(Service service, Map<String, String> values) {
        subscriptions.values().removeIf(s -> s.expires < System.currentTimeMillis());
        for (Subscription s : subscriptions.values())
            if (s.service.equals(service.name))
                send(s, values);
    }

    private void send(Subscription s, Map<String, String> values) {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?>\n<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\">");
        values.forEach((k, v) -> body.append("<e:property><").append(k).append('>').append(Service.escape(v))
            .append("</").append(k).append("></e:property>"));
        byte[] bytes = body.append("</e:propertyset>\n").toString().getBytes(UTF_8);
        URI uri = s.callback;
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        String path = (uri.getRawPath().isEmpty() ? "/" : uri.getRawPath()) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        String head = "NOTIFY " + path + " HTTP/1.1\r\nHOST: " + uri.getHost() + ":" + port
            + "\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nCONTENT-LENGTH: " + bytes.length
            + "\r\nNT: upnp:event\r\nNTS: upnp:propchange\r\nSID: " + s.sid + "\r\nSEQ: " + s.seq++ + "\r\nCONNECTION: close\r\n\r\n";
        try {
            sender.execute(() -> deliver(uri.getHost(), port, head, bytes));
        } catch (RejectedExecutionException e) {
            // stopped: nothing more is sent
        }
    }

    private static void deliver(String host, int port, String head, byte[] body) {
        try (Socket socket = new Socket()) {
            socket.bind(new InetSocketAddress(CameraStandIn.LOCAL, 0));
            socket.connect(new InetSocketAddress(host, port), 2000);
            socket.setSoTimeout(2000);
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(ISO_8859_1));
            out.write(body);
            out.flush();
            socket.getInputStream().read();
        } catch (IOException e) {
            // unreachable or silent callback: this event is dropped
        }
    }

    void close() {
        sender.shutdownNow();
    }
}
