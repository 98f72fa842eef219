/*
 * Stand-in firmware server (a test host, not part of the app): the HTTPS server that the app's
 * FirmwareUpdateManager asks for the latest firmware, at https://support.vendor.example/...
 *
 * Start it (from a test or the start command; one per JVM, on port 443 of the loopback address):
 *     FirmwareStandIn server = FirmwareStandIn.serve(new File("stubs/test/firmware"));
 * It serves the folder it was last given, read at each request:
 *   GET <any path>/fmp.json  - the version JSON it computes from the newest firmware file in the
 *                              folder (name <anything>-<version>.bin; versions compared part by
 *                              part as numbers): {"version", "url", "changes", "SHA256"}, the url
 *                              pointing back here (/firmware/<name>), the SHA-256 of the file's
 *                              bytes, the change list from <name without .bin>.txt (lines
 *                              "<language>: <change>", or plain lines for "en"); 404 without one
 *   GET /firmware/<name>     - the file's bytes, 404 if it is missing
 * requests() lists what it served ("GET <path> <status>"); stop() takes it off the network.
 *
 * The code's host name reaches it without any change to the app: the surefire argLine sets
 * jdk.net.hosts.file to target/hosts (maps support.vendor.example to 127.0.0.1) and
 * javax.net.ssl.trustStore to target/firmware-stand-in.p12, the server's own key and self-signed
 * certificate for that name, made by src/build/prepare.sh with keytool; the JVM trusts the
 * certificate of that key entry and the server loads its key from the same store.
 * Port 443 needs root or net.ipv4.ip_unprivileged_port_start <= 443.
 */
package jp.co.velralio.hmp.host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FirmwareStandIn {

    private static final Pattern FIRMWARE = Pattern.compile(".*-([0-9][0-9.]*)\\.bin");
    private static final Pattern CHANGE = Pattern.compile("([a-z]{2}): (.*)");
    private static FirmwareStandIn running;

    private final HttpsServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile File folder;

    private FirmwareStandIn(File folder) throws Exception {
        this.folder = folder;
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "firmware-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server if it is not serving, and has it serve folder. */
    public static synchronized FirmwareStandIn serve(File folder) throws Exception {
        if (running == null) {
            running = new FirmwareStandIn(folder);
        }
        running.folder = folder;
        return running;
    }

    /** Takes the server off the network (the app then finds no server). */
    public void stop() {
        synchronized (FirmwareStandIn.class) {
            server.stop(0);
            running = null;
        }
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try {
            if (path.endsWith("/fmp.json")) {
                File latest = latest();
                if (latest != null) {
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    body = json(latest, "https://" + host + "/firmware/" + latest.getName()).getBytes(UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                }
            } else if (path.startsWith("/firmware/")) {
                File file = new File(folder, path.substring(10));
                if (file.isFile() && file.getParentFile().equals(folder)) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
        } catch (Exception e) {
            body = null;
        }
        int status = body == null ? 404 : 200;
        requests.add(exchange.getRequestMethod() + " " + path + " " + status);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The firmware file with the highest version, or null. */
    private File latest() {
        File best = null;
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (FIRMWARE.matcher(file.getName()).matches() && (best == null || compare(file, best) > 0)) {
                best = file;
            }
        }
        return best;
    }

    private static String version(File file) {
        Matcher m = FIRMWARE.matcher(file.getName());
        m.matches();
        return m.group(1);
    }

    private static int compare(File a, File b) {
        String[] x = version(a).split("\\."), y = version(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String json(File firmware, String url) throws Exception {
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(firmware.toPath()))) {
            sha.append(String.format("%02x", b & 0xff));
        }
        Map<String, List<String>> changes = new LinkedHashMap<>();
        File notes = new File(firmware.getParentFile(), firmware.getName().replaceAll("\\.bin$", ".txt"));
        if (notes.isFile()) {
            for (String line : Files.readAllLines(notes.toPath(), UTF_8)) {
                Matcher m = CHANGE.matcher(line);
                if (!line.trim().isEmpty()) {
                    changes.computeIfAbsent(m.matches() ? m.group(1) : "en", k -> new ArrayList<>())
                            .add(m.matches() ? m.group(2) : line);
                }
            }
        }
        if (changes.isEmpty()) {
            changes.put("en", Collections.singletonList("Firmware " + version(firmware)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", version(firmware));
        data.put("url", url);
        data.put("changes", changes);
        data.put("SHA256", sha.toString());
        return new Gson().toJson(data);
    }
}
