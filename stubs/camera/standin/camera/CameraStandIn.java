// Stand-in for the Wi-Fi dashcam device, used for running and testing the app on one machine.
package standin.camera;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The dashcam device on 127.0.0.1: SSDP discovery, UPnP description, control and eventing over
 * HTTP, the file pages with posters and recordings, and an MJPEG preview stream.
 */
public final class CameraStandIn {
    static final InetAddress LOCAL = loopback();
    static final String SERVER = "Java/17 UPnP/1.0 CameraStandIn/1.0";
    private static final long CAPACITY_KB = 32L * 1024 * 1024;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XML = "text/xml; charset=\"utf-8\"";
    private static final Map<String, List<String>> CHOICES = Map.of(
        "Resolution", List.of("1080p30", "720p60", "720p30", "480p60", "480p30"),
        "quality", List.of("HQ", "NORMAL", "SOSO", "LONG"),
        "recordMode", List.of("NORMAL", "CAR"),
        "colorMode", List.of("NORMAL", "SPORT", "CARDV", "SCENE"),
        "segLength", List.of("1min", "3min", "5min", "10min"),
        "RecAudioState", List.of("mute", "audio on"),
        "networkType", List.of("open", "wep", "wpa", "wpa2"));

    private static final class UpnpError extends Exception {
        final int code;

        UpnpError(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private final String friendlyName, udn;
    private final Map<String, Service> services = Service.createAll();
    private final Recordings recordings;
    private final Eventing eventing = new Eventing(this);
    private final DatagramSocket ssdp;
    private final HttpServer http;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool(r -> daemon("standin-http", r));
    private final ServerSocket mjpeg;
    private final Set<SocketAddress> searchers = ConcurrentHashMap.newKeySet();
    private final Set<Socket> viewers = ConcurrentHashMap.newKeySet();
    /** Saved networks: name to {networkType, password}. */
    private final Map<String, String[]> savedAps = new LinkedHashMap<>();
    private volatile boolean running = true;
    private long clockOffset;
    private ZoneId zone = ZoneId.systemDefault();
    /** Stand-in clock time when recording started, -1 when stopped. */
    private long recordStart = -1;

    private CameraStandIn(int ssdpPort, File folder, String friendlyName) throws IOException {
        this.friendlyName = friendlyName;
        udn = "uuid:" + UUID.nameUUIDFromBytes(("camera stand-in " + friendlyName).getBytes(UTF_8));
        recordings = new Recordings(folder);
        ssdp = new DatagramSocket(new InetSocketAddress(LOCAL, ssdpPort));
        http = HttpServer.create(new InetSocketAddress(LOCAL, 0), 0);
        mjpeg = new ServerSocket(0, 0, LOCAL);
    }

    /** Starts a stand-in with its SSDP socket on 127.0.0.1:ssdpPort (0 = a free port) and its recordings in folder. */
    public static CameraStandIn start(int ssdpPort, File folder, String friendlyName) throws IOException {
        CameraStandIn camera = new CameraStandIn(ssdpPort, folder, friendlyName);
        camera.http.createContext("/", camera::serveHttp);
        camera.http.setExecutor(camera.httpThreads);
        camera.http.start();
        daemon("standin-ssdp", camera::serveSsdp).start();
        daemon("standin-mjpeg", camera::serveMjpeg).start();
        return camera;
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public String getUdn() {
        return udn;
    }

    /** Current value of an evented variable (the first service having it, for "error"), or null. */
    public synchronized String get(String variableName) {
        for (Service s : services.values())
            if (s.values.containsKey(variableName))
                return s.values.get(variableName);
        return null;
    }

    public boolean isRunning() {
        return running;
    }

    /** Closes everything, without byebye. */
    public void stop() {
        running = false;
        ssdp.close();
        http.stop(0);
        httpThreads.shutdown();
        eventing.close();
        try {
            mjpeg.close();
            for (Socket s : viewers)
                s.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** Creates count placeholder recordings (with posters) with distinct past timestamps in folder. */
    public static void addSampleRecordings(File folder, int count) {
        try {
            Recordings.addSamples(folder, count);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Arguments: ssdp port, recordings folder, optional number of sample recordings to add. Runs until PowerOff. */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: CameraStandIn <ssdp port> <folder> [sample count]");
            return;
        }
        File folder = new File(args[1]);
        if (args.length > 2)
            addSampleRecordings(folder, Integer.parseInt(args[2]));
        CameraStandIn camera = start(Integer.parseInt(args[0]), folder, "Dashcam stand-in");
        System.out.println("ssdp 127.0.0.1:" + camera.getSsdpPort() + ", http " + camera.httpBase()
            + ", mjpeg " + camera.streamAddress() + ", " + camera.udn);
        while (camera.isRunning())
            Thread.sleep(200);
    }

    static Thread daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    private static InetAddress loopback() {
        try {
            return InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    private String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private String streamAddress() {
        return "http://127.0.0.1:" + mjpeg.getLocalPort() + "/";
    }

    /** The camera's clock in ms: the time SetSystemTime last gave, running on. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // ---- SSDP

    private void serveSsdp() {
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String[] lines = new String(buffer, 0, packet.getLength(), ISO_8859_1).split("\r?\n");
                if (!lines[0].trim().equals("M-SEARCH * HTTP/1.1"))
                    continue;
                Map<String, String> headers = new HashMap<>();
                for (String line : lines) {
                    int colon = line.indexOf(':');
                    if (colon > 0)
                        headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
                }
                String st = headers.getOrDefault("ST", "");
                if (!headers.getOrDefault("MAN", "").contains("ssdp:discover"))
                    continue;
                searchers.add(packet.getSocketAddress());
                // ssdp:all gets a single answer with ST upnp:rootdevice, whereas a UPnP device
                // answers it once each for its root device, uuid, device type and service types.
                // USN is always udn::upnp:rootdevice, even where UPnP pairs the uuid alone or
                // uuid::type with such an ST. The MX header is ignored and the answer goes out at
                // once rather than after a random delay of up to MX seconds.
                if (st.equals("ssdp:all") || st.equals("upnp:rootdevice") || st.equals(Service.DEVICE_TYPE) || st.equals(udn)
                        || services.values().stream().anyMatch(s -> s.type.equals(st)))
                    sendSsdp("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + httpBase()
                        + "/description.xml\r\nSERVER: " + SERVER + "\r\nST: " + (st.equals("ssdp:all") ? "upnp:rootdevice" : st)
                        + "\r\nUSN: " + udn + "::upnp:rootdevice\r\n\r\n", packet.getSocketAddress());
            }
        } catch (IOException e) {
            // socket closed: stopped
        }
    }

    private void sendSsdp(String message, SocketAddress to) throws IOException {
        byte[] bytes = message.getBytes(ISO_8859_1);
        ssdp.send(new DatagramPacket(bytes, bytes.length, to));
    }

    private void powerOff() {
        for (SocketAddress searcher : searchers) {
            try {
                sendSsdp("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: upnp:rootdevice\r\nNTS: ssdp:byebye\r\nUSN: "
                    + udn + "::upnp:rootdevice\r\n\r\n", searcher);
            } catch (IOException e) {
                // this searcher misses the byebye
            }
        }
        stop();
    }

    // ---- HTTP: description, control, eventing, file pages, posters and recordings

    private void serveHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            Service service = parts.length == 3 ? services.get(parts[1]) : null;
            File file;
            if (path.equals("/description.xml"))
                reply(ex, 200, XML, Service.description(friendlyName, udn, services.values()).getBytes(UTF_8));
            else if (service != null && parts[2].equals("scpd.xml"))
                reply(ex, 200, XML, service.scpd().getBytes(UTF_8));
            else if (service != null && parts[2].equals("control") && ex.getRequestMethod().equals("POST"))
                control(ex, service);
            else if (service != null && parts[2].equals("event"))
                eventing.handle(ex, service);
            else if (path.equals("/index.cgi"))
                filePage(ex);
            else if ((file = recordings.find(path)) != null)
                reply(ex, 200, file.getName().endsWith(".jpg") ? "image/jpeg" : "video/mp4", Files.readAllBytes(file.toPath()));
            else
                reply(ex, 404, "text/plain", "not found\n".getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
    }

    private void control(HttpExchange ex, Service service) throws IOException {
        String action = null;
        Map<String, String> in = new HashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            for (Node n = body.getFirstChild(); n != null && action == null; n = n.getNextSibling())
                if (n instanceof Element call) {
                    action = call.getLocalName();
                    for (Node a = call.getFirstChild(); a != null; a = a.getNextSibling())
                        if (a instanceof Element arg)
                            in.put(arg.getLocalName(), arg.getTextContent());
                }
        } catch (Exception e) {
            action = null;
        }
        ex.getResponseHeaders().set("EXT", "");
        ex.getResponseHeaders().set("SERVER", SERVER);
        try {
            reply(ex, 200, XML, service.response(action, invoke(service, action, in)).getBytes(UTF_8));
        } catch (UpnpError e) {
            reply(ex, 500, XML, Service.fault(e.code, e.getMessage()).getBytes(UTF_8));
            return;
        }
        if (action.equals("PowerOff")) {
            ex.close();
            daemon("standin-poweroff", this::powerOff).start();
        }
    }

    /** Runs one action on the stand-in's state and returns its out arguments; changes are evented. */
    private synchronized Map<String, String> invoke(Service s, String action, Map<String, String> in) throws UpnpError {
        List<String[]> args = action == null ? null : s.actions.get(action);
        if (args == null)
            throw new UpnpError(401, "Invalid Action");
        for (String[] a : args) {
            String value = in.get(a[1]);
            if (a[0].equals("in") && (value == null || s.types.get(a[2]).equals("r8") && !isNumber(value)
                    || CHOICES.containsKey(a[1]) && !CHOICES.get(a[1]).contains(value)))
                throw new UpnpError(402, "Invalid Args");
        }
        Map<String, String> out = new LinkedHashMap<>(), changed = new LinkedHashMap<>();
        switch (action) {
            case "update" -> changed.putAll(s.values);
            case "StartRecord" -> {
                if (recordStart < 0) {
                    recordStart = now();
                    set(s, "RecordState", "recording", changed);
                    s.values.put("elapsedtime", "0.0");
                    changed.put("elapsedtime", "0.0");
                }
            }
            case "StopRecord" -> {
                if (recordStart >= 0) {
                    long seconds = (now() - recordStart) / 1000;
                    try {
                        recordings.add(Recordings.STAMP.format(Instant.ofEpochMilli(recordStart).atZone(zone)), seconds);
                    } catch (IOException e) {
                        throw new UpnpError(501, "Action Failed");
                    }
                    recordStart = -1;
                    set(s, "RecordState", "stop", changed);
                    s.values.put("elapsedtime", seconds + ".0");
                    changed.put("elapsedtime", seconds + ".0");
                }
            }
            case "GetTimeInfor" -> {
                out.put("elapsedtime", (recordStart < 0 ? 0 : (now() - recordStart) / 1000) + ".0");
                out.put("RecordState", s.values.get("RecordState"));
            }
            case "setCameraName" -> set(s, "cameraName", in.get("cameraName").isEmpty() ? "NA" : in.get("cameraName"), changed);
            case "SetRecConfig", "setSegLen", "setAudioState" -> {
                for (String[] a : args)
                    set(s, a[1], in.get(a[1]), changed);
            }
            case "SetSystemTime" -> {
                double zoneHours = Double.parseDouble(in.get("SystemTimeZone"));
                if (Math.abs(zoneHours) > 18)
                    throw new UpnpError(402, "Invalid Args");
                long before = now();
                clockOffset = (long) (Double.parseDouble(in.get("SystemTime")) * 1000) - System.currentTimeMillis();
                zone = ZoneOffset.ofTotalSeconds((int) Math.round(zoneHours * 3600));
                if (recordStart >= 0)
                    recordStart += now() - before;
            }
            case "GetSavedApNum" -> out.put("savedApNum", savedAps.size() + ".0");
            case "GetSavedApName" -> {
                double index = Double.parseDouble(in.get("savedApNum"));
                if (index != (int) index || index < 0 || index >= savedAps.size())
                    throw new UpnpError(402, "Invalid Args");
                out.put("ClientApName", new ArrayList<>(savedAps.keySet()).get((int) index));
            }
            case "AddAPPoint" -> {
                if (in.get("ClientApName").isEmpty())
                    throw new UpnpError(402, "Invalid Args");
                savedAps.put(in.get("ClientApName"), new String[] {in.get("networkType"), in.get("APType")});
            }
            case "DelApPoint" -> {
                if (savedAps.remove(in.get("ClientApName")) == null)
                    throw new UpnpError(402, "Invalid Args");
            }
            case "SetWifiClientMode" -> set(s, "wifiState", "Client", changed);
            case "SetWifiApMode" -> set(s, "wifiState", "AP", changed);
            case "GetStorageState" -> {
                if (!in.get("storageIndex").equals("0"))
                    throw new UpnpError(402, "Invalid Args");
                out.put("storageState", s.values.get("storageState"));
                out.put("storageSpace", CAPACITY_KB * 1024 + ".0"); // in bytes: the app divides by 1000 into KB
                out.put("storageFreeSpace", (CAPACITY_KB * 1024 - recordings.usedBytes()) + ".0");
            }
            case "GetStreamAddress" -> out.put("Address", streamAddress());
            case "GetReviewAddress" -> out.put("httpAddress", httpBase());
            default -> { } // PowerOff: handled once its answer is sent
        }
        if (!changed.isEmpty())
            eventing.publish(s, changed);
        return out;
    }

    private static void set(Service s, String variable, String value, Map<String, String> changed) {
        if (!value.equals(s.values.put(variable, value)))
            changed.put(variable, value);
    }

    private static boolean isNumber(String value) {
        try {
            return Double.isFinite(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void filePage(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        List<String> selected = new ArrayList<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            String key = URLDecoder.decode(pair.substring(0, eq), UTF_8), value = URLDecoder.decode(pair.substring(eq + 1), UTF_8);
            if (value.equals("on"))
                selected.add(key);
            else
                query.put(key, value);
        }
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("currentPage", "0"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        String html = recordings.page(query.getOrDefault("currentDir", ""), page, query.get("fileAction"), selected);
        if (html == null)
            reply(ex, 404, "text/plain", "not found\n".getBytes(UTF_8));
        else
            reply(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    // ---- MJPEG preview

    private void serveMjpeg() {
        try {
            while (running) {
                Socket viewer = mjpeg.accept();
                viewers.add(viewer);
                daemon("standin-viewer", () -> stream(viewer)).start();
            }
        } catch (IOException e) {
            // server socket closed: stopped
        }
    }

    private void stream(Socket viewer) {
        try (viewer) {
            InputStream in = viewer.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0)
                    return;
                last = last << 8 | c;
            }
            viewer.getOutputStream().write(
                "HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=boundary\r\n\r\n".getBytes(ISO_8859_1));
            while (running) {
                byte[] jpeg = frame();
                ByteArrayOutputStream part = new ByteArrayOutputStream();
                part.write(("--boundary\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(ISO_8859_1));
                part.write(jpeg);
                part.write("\r\n".getBytes(ISO_8859_1));
                viewer.getOutputStream().write(part.toByteArray());
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // viewer gone or stopped
        } finally {
            viewers.remove(viewer);
        }
    }

    private byte[] frame() throws IOException {
        String name, time, rec = "";
        synchronized (this) {
            name = get("cameraName");
            time = TIME.format(Instant.ofEpochMilli(now()).atZone(zone));
            if (recordStart >= 0) {
                long seconds = (now() - recordStart) / 1000;
                rec = String.format("REC %02d:%02d", seconds / 60, seconds % 60);
            }
        }
        return Recordings.jpeg(320, 240, new Color(20, 40, 30), name, time, rec);
    }
}
