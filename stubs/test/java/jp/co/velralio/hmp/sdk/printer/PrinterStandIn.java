/*
 * Stand-in printer (a test host, not part of the app): a bonded Bluetooth SPP printer for
 * Robolectric runs that answers the SDK's PJL protocol as HmpCommand/HmpPrinter speak it.
 *
 * Attach it (on the main thread of a Robolectric test or start command):
 *     PrinterStandIn printer = PrinterStandIn.attach(new File("target/printer"));
 * This enables the Bluetooth adapter (the current one and the one the SDK holds) and pairs a
 * device named DEFAULT_NAME ("Handy Printer 001", prefix and number as the app's rename writes a
 * printer's name; it passes the SDK's name filter) at
 * DEFAULT_ADDRESS; attach(folder, address, name) picks others; unpair() leaves one in reach but
 * not paired (a discovery still finds it). The device shadows below make
 * the SDK's RFCOMM socket reach this printer and make a discovery report it (ACTION_FOUND);
 * robolectric.properties registers them for every test (shadows=...DeviceShadow,...AdapterShadow).
 * A stand-in serves the test (Robolectric application) that attached it; attach again in each. A
 * device object made in an earlier test (which that test's SDK may still try) reaches no printer.
 *
 * What it keeps:
 *   folder()       - page-001.png, page-002.png ... (each page it received, decoded: ink black on
 *                    white) and commands.log (the command log, one line each)
 *   pages()        - the pages received (size, settings and compression codes, ink per pixel)
 *   log()          - the commands received: each PJL line ("@PJL INQUIRE BATTERY", "@PJL SET
 *                    BITSW5 = 10", ...), "PAGE n WxH", "FIRMWARE n bytes", "LINK OPEN/CLOSED"
 *   firmware(), firmwareReceived() - the last complete firmware image; the bytes of the one
 *                    arriving
 *   autoOff(), buzzer(), name()    - the settings the SDK changed
 * State a run can set (the answers to the SDK's inquiries and status events):
 *   setBattery(0..100), setInk(0..100), setCharging(b), setFirmwareVersion(s),
 *   setSerialNumber(s), setCoverOpen(b), setStatus(HmpCommand.DeviceStatus) (any device error
 *   code), setOnline(b) (data acceptance), setPageDelay(ms) (printing time a page, default 100),
 *   setFirmwareDelay(ms) (time it takes to store each KiB of a firmware image, default 0).
 *   Status changes reach a connected SDK at once, as USTATUS DEVICE events.
 * Power: powerOff() drops the link (the phone sees ACL_DISCONNECTED) and makes connects fail;
 * powerOn() undoes it. waitFor(what, condition) idles the main looper until condition holds
 * (10 s at most; waitFor(what, ms, condition) for another bound).
 *
 * Print data is what hmpconv writes (src/main/c/hmpconv.c): an optional job header
 * (JOB NAME = "TEST"), "HMPRASTER w h settings compression bytes\n", the raster 1 bit a pixel,
 * an optional EOJ. A job header answers JOB START, each page a PAGE event, the EOJ a JOB END
 * (right after the last page's event); JOBRESET (cancel) drops what is still pending, silently.
 * Bytes outside that framing are a firmware image, ended by the next UEL the SDK sends.
 */
package jp.co.velralio.hmp.sdk.printer;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import jp.co.velralio.hmp.sdk.printer.HmpCommand.DeviceStatus;

public final class PrinterStandIn {

    public static final String DEFAULT_ADDRESS = "00:11:22:33:44:55";
    public static final String DEFAULT_NAME = "Handy Printer 001";

    private static final Map<String, PrinterStandIn> ATTACHED = new ConcurrentHashMap<>();
    private static final byte[] UEL = "\u001b%-12345X".getBytes(US_ASCII);
    private static final Pattern SET = Pattern.compile("@PJL SET (\\w+) ?= ?(.*)");

    private final File folder;
    private final BluetoothDevice device;
    /** A stand-in serves the run (test) that attached it only. */
    private final Object run = RuntimeEnvironment.getApplication();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final List<Page> pages = Collections.synchronizedList(new ArrayList<>());
    private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "printer-stand-in");
        t.setDaemon(true);
        return t;
    });

    private volatile int battery = 80, ink = 60, autoOff = 10, decap = 0, pageDelayMs = 100, firmwareDelayMs = 0;
    private volatile boolean charging, buzzer = true, online = true, powered = true;
    private volatile String name, firmwareVersion = "1.00", serialNumber = "SIM0000001";
    private volatile DeviceStatus status = DeviceStatus.READY;
    private volatile byte[] firmware = new byte[0];
    private volatile int firmwareReceived;
    private Link link;

    private PrinterStandIn(File folder, BluetoothDevice device, String name) {
        this.folder = folder;
        this.device = device;
        this.name = name;
    }

    public static PrinterStandIn attach(File outputFolder) {
        return attach(outputFolder, DEFAULT_ADDRESS, DEFAULT_NAME);
    }

    public static PrinterStandIn attach(File outputFolder, String address, String name) {
        outputFolder.mkdirs();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        for (BluetoothAdapter adapter : adapters()) {
            shadowOf(adapter).setEnabled(true);
            Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
            bonded.remove(device);
            bonded.add(device);
            shadowOf(adapter).setBondedDevices(bonded);
        }
        PrinterStandIn printer = new PrinterStandIn(outputFolder, device, name);
        PrinterStandIn old = ATTACHED.put(address, printer);
        if (old != null) {
            old.dropLink();
        }
        return printer;
    }

    /** Leaves this printer in reach but no longer paired: only a discovery finds it. */
    public void unpair() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        for (BluetoothAdapter adapter : adapters()) {
            Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
            bonded.remove(device);
            shadowOf(adapter).setBondedDevices(bonded);
        }
    }

    /** The current default adapter and, if the SDK already holds another one, that one too. */
    private static List<BluetoothAdapter> adapters() {
        List<BluetoothAdapter> adapters = new ArrayList<>();
        adapters.add(BluetoothAdapter.getDefaultAdapter());
        HmpAdapter sdk = HmpAdapter.getDefaultAdapter();
        if (sdk instanceof HmpBluetoothAdapter) {
            try {
                Field field = HmpBluetoothAdapter.class.getDeclaredField("bluetoothAdapter");
                field.setAccessible(true);
                BluetoothAdapter held = (BluetoothAdapter) field.get(sdk);
                if (held != null && held != adapters.get(0)) {
                    adapters.add(held);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return adapters;
    }

    /**
     * Idles the main looper (where the SDK's listeners run) until done holds, and once more after
     * it (for the events posted with what it saw); 10 s at most.
     */
    public static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, 10_000, done);
    }

    /** As waitFor(what, done), ms at most. */
    public static void waitFor(String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public BluetoothDevice device() {
        return device;
    }

    public String address() {
        return device.getAddress();
    }

    public File folder() {
        return folder;
    }

    public List<Page> pages() {
        synchronized (pages) {
            return new ArrayList<>(pages);
        }
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public byte[] firmware() {
        return firmware;
    }

    public int firmwareReceived() {
        return firmwareReceived;
    }

    public int autoOff() {
        return autoOff;
    }

    public boolean buzzer() {
        return buzzer;
    }

    public String name() {
        return name;
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    public void setBattery(int level) {
        battery = level;
    }

    public void setInk(int level) {
        ink = level;
    }

    public void setCharging(boolean on) {
        charging = on;
    }

    public void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    public void setSerialNumber(String serial) {
        serialNumber = serial;
    }

    public void setPageDelay(int ms) {
        pageDelayMs = ms;
    }

    public void setFirmwareDelay(int msPerKiB) {
        firmwareDelayMs = msPerKiB;
    }

    public void setCoverOpen(boolean open) {
        setStatus(open ? DeviceStatus.FRONT_COVER : DeviceStatus.READY);
    }

    public synchronized void setStatus(DeviceStatus newStatus) {
        status = newStatus;
        if (link != null) {
            link.sendStatus();
        }
    }

    public synchronized void setOnline(boolean on) {
        online = on;
        if (link != null) {
            link.sendStatus();
        }
    }

    public void powerOff() {
        powered = false;
        if (dropLink()) {
            Intent intent = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
    }

    public void powerOn() {
        powered = true;
    }

    private synchronized boolean dropLink() {
        Link old = link;
        link = null;
        if (old != null) {
            old.close();
        }
        return old != null;
    }

    private synchronized void connect(BluetoothSocket socket) throws IOException {
        if (!powered) {
            shadowOf(socket).setConnectException(new IOException("printer is off"));
            socket.close();
            return;
        }
        dropLink();
        link = new Link(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    private void record(String line) {
        log.add(line);
        try (Writer w = new FileWriter(new File(folder, "commands.log"), true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page as the printer received it. */
    public static final class Page {
        public final int width, height, settings, compression;
        public final File png;
        private final byte[] raster;

        Page(int width, int height, int settings, int compression, byte[] raster, File png) {
            this.width = width;
            this.height = height;
            this.settings = settings;
            this.compression = compression;
            this.raster = raster;
            this.png = png;
        }

        public boolean ink(int x, int y) {
            return (raster[y * ((width + 7) / 8) + x / 8] & (0x80 >> (x % 8))) != 0;
        }

        public int inkCount() {
            int n = 0;
            for (byte b : raster) {
                n += Integer.bitCount(b & 0xff);
            }
            return n;
        }
    }

    /** One RFCOMM connection: a reader of what the SDK writes and replies through writer. */
    private final class Link implements Runnable {
        private final InputStream fromSdk;
        private final OutputStream toSdk;
        private final List<ScheduledFuture<?>> pending = new ArrayList<>();
        private boolean deviceEvents, pageEvents, jobEvents, jobOpen;
        private int jobPages;
        private long lastPageDone;

        Link(InputStream fromSdk, OutputStream toSdk) {
            this.fromSdk = fromSdk;
            this.toSdk = toSdk;
            Thread reader = new Thread(this, "printer-stand-in-reader");
            reader.setDaemon(true);
            reader.start();
            record("LINK OPEN");
        }

        void close() {
            try {
                fromSdk.close();
            } catch (IOException ignored) {
                // already closed
            }
            try {
                toSdk.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            try (PushbackInputStream in = new PushbackInputStream(fromSdk, 16)) {
                int c;
                while ((c = in.read()) >= 0) {
                    if (c == 0x1b) {
                        in.skip(UEL.length - 1);
                    } else if (c == 0x04) {
                        continue;
                    } else if (c == '@' && next(in, "PJL")) {
                        String line = "@PJL" + line(in);
                        synchronized (PrinterStandIn.this) {
                            command(line);
                        }
                    } else if (c == 'H' && next(in, "MPRASTER ")) {
                        page(in, line(in).trim().split(" "));
                    } else {
                        in.unread(c);
                        firmware(in);
                    }
                }
            } catch (IOException e) {
                // the link is gone
            }
            record("LINK CLOSED");
            synchronized (PrinterStandIn.this) {
                if (link == this) {
                    link = null;
                }
            }
        }

        private boolean next(PushbackInputStream in, String expected) throws IOException {
            byte[] b = new byte[expected.length()];
            int n = 0;
            while (n < b.length && (n == 0 || b[n - 1] == expected.charAt(n - 1))) {
                int c = in.read();
                if (c < 0) {
                    break;
                }
                b[n++] = (byte) c;
            }
            if (new String(b, 0, n, US_ASCII).equals(expected)) {
                return true;
            }
            in.unread(b, 0, n);
            return false;
        }

        private String line(InputStream in) throws IOException {
            StringBuilder s = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') {
                if (c != '\r') {
                    s.append((char) c);
                }
            }
            return s.toString();
        }

        private void command(String line) {
            if (line.equals("@PJL")) {
                return;
            }
            record(line);
            Matcher set = SET.matcher(line);
            if (line.startsWith("@PJL INQUIRE ")) {
                String what = line.substring(13).trim();
                String value = inquiry(what);
                if (value != null) {
                    send("@PJL INQUIRE " + what + "\r\n" + value + "\r\n\f", 0);
                }
            } else if (line.equals("@PJL USTATUS DEVICE = ON")) {
                deviceEvents = true;
                sendStatus();
            } else if (line.equals("@PJL USTATUS PAGE = ON")) {
                pageEvents = true;
            } else if (line.equals("@PJL USTATUS JOB = ON")) {
                jobEvents = true;
            } else if (line.startsWith("@PJL JOB ")) {
                jobOpen = true;
                jobPages = 0;
                if (jobEvents) {
                    send("@PJL USTATUS JOB\r\nSTART\r\nNAME=\"TEST\"\r\n\f", 0);
                }
                changeStatus(DeviceStatus.READY, DeviceStatus.PRINTING);
            } else if (line.startsWith("@PJL EOJ ")) {
                if (jobOpen) {
                    jobOpen = false;
                    // as a device does, the end follows the last page's printing and event at once
                    long after = TimeUnit.MILLISECONDS.toNanos(lastPageDone - System.currentTimeMillis());
                    for (ScheduledFuture<?> f : pending) {
                        after = Math.max(after, f.getDelay(TimeUnit.NANOSECONDS));
                    }
                    String end = "@PJL USTATUS JOB\r\nEND\r\nNAME=\"TEST\"\r\nPAGES=" + jobPages + "\r\n\f";
                    pending.add(writer.schedule(() -> {
                        if (jobEvents) {
                            write(end);
                        }
                        changeStatus(DeviceStatus.PRINTING, DeviceStatus.READY);
                    }, after, TimeUnit.NANOSECONDS));
                }
            } else if (line.startsWith("@PJL JOBRESET")) {
                for (ScheduledFuture<?> f : pending) {
                    f.cancel(false);
                }
                pending.clear();
                jobOpen = false;
                lastPageDone = 0;
                changeStatus(DeviceStatus.PRINTING, DeviceStatus.READY);
            } else if (set.matches()) {
                String value = set.group(2).trim();
                switch (set.group(1)) {
                    case "BITSW5":
                        autoOff = Integer.parseInt(value);
                        break;
                    case "BITSW1":
                        buzzer = value.equals("0");
                        break;
                    case "BTDEVNAME":
                        name = value.replaceAll("^\"|\"$", "");
                        shadowOf(device).setName(name);
                        break;
                    default:
                        break;
                }
            }
        }

        private String inquiry(String what) {
            switch (what) {
                case "BATTERY":
                    return String.valueOf(battery);
                case "INKREMAIN":
                    return String.valueOf(ink);
                case "CHARGESTATE":
                    return charging ? "1" : "0";
                case "FWVER":
                    return firmwareVersion;
                case "FUNITNUMBER":
                    return serialNumber;
                case "BITSW5":
                    return String.valueOf(autoOff);
                case "BITSW7":
                    return String.valueOf(decap);
                case "BITSW1":
                    return buzzer ? "0" : "1";
                default:
                    return null;
            }
        }

        private void page(InputStream in, String[] header) throws IOException {
            int w = Integer.parseInt(header[0]), h = Integer.parseInt(header[1]);
            byte[] raster = new byte[Integer.parseInt(header[4])];
            for (int n = 0; n < raster.length; ) {
                int r = in.read(raster, n, raster.length - n);
                if (r < 0) {
                    throw new IOException("page cut off");
                }
                n += r;
            }
            File png = new File(folder, String.format("page-%03d.png", pages.size() + 1));
            Page page = new Page(w, h, Integer.parseInt(header[2]), Integer.parseInt(header[3]), raster, png);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    image.setRGB(x, y, page.ink(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
            ImageIO.write(image, "png", png);
            pages.add(page);
            synchronized (PrinterStandIn.this) {
                record("PAGE " + pages.size() + " " + w + "x" + h);
                jobPages++;
                lastPageDone = Math.max(System.currentTimeMillis(), lastPageDone) + pageDelayMs;
                if (pageEvents) {
                    send("@PJL USTATUS PAGE\r\n" + jobPages + "\r\n\f", lastPageDone - System.currentTimeMillis());
                }
            }
        }

        private void firmware(InputStream in) throws IOException {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            int matched = 0;
            firmwareReceived = 0;
            int c;
            while (matched < UEL.length && (c = in.read()) >= 0) {
                image.write(c);
                matched = c == (UEL[matched] & 0xff) ? matched + 1 : c == UEL[0] ? 1 : 0;
                firmwareReceived = image.size() - matched;
                if (firmwareDelayMs > 0 && image.size() % 1024 == 0) {
                    try {
                        Thread.sleep(firmwareDelayMs);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
            firmware = Arrays.copyOf(image.toByteArray(), firmwareReceived);
            record("FIRMWARE " + firmwareReceived + " bytes");
        }

        private void changeStatus(DeviceStatus from, DeviceStatus to) {
            synchronized (PrinterStandIn.this) {
                if (status == from) {
                    status = to;
                    sendStatus();
                }
            }
        }

        void sendStatus() {
            if (deviceEvents) {
                send("@PJL USTATUS DEVICE\r\nCODE=" + status.mCode + "\r\nDISPLAY=\"" + status.mDisplay
                        + "\"\r\nONLINE=" + (online ? "TRUE" : "FALSE") + "\r\n\f", 0);
            }
        }

        private void send(String frame, long delayMs) {
            pending.removeIf(ScheduledFuture::isDone);
            pending.add(writer.schedule(() -> write(frame), Math.max(0, delayMs), TimeUnit.MILLISECONDS));
        }

        private void write(String frame) {
            try {
                toSdk.write(frame.getBytes(US_ASCII));
                toSdk.flush();
            } catch (IOException e) {
                // the SDK has closed the link
            }
        }
    }

    /** Gives the SDK's RFCOMM socket to the stand-in attached at the device's address. */
    @Implements(BluetoothDevice.class)
    public static class DeviceShadow extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice self;
        /** The run that made this device object: one an earlier run's SDK still holds is out of reach. */
        private final Object run = RuntimeEnvironment.getApplication();

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            PrinterStandIn printer = ATTACHED.get(self.getAddress());
            if (run != RuntimeEnvironment.getApplication()) {
                shadowOf(socket).setConnectException(new IOException("printer out of reach"));
            } else if (printer != null && printer.run == run) {
                printer.connect(socket);
            }
            return socket;
        }
    }

    /** A discovery finds every attached stand-in that is on. */
    @Implements(BluetoothAdapter.class)
    public static class AdapterShadow extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            boolean started = super.startDiscovery();
            for (PrinterStandIn printer : ATTACHED.values()) {
                if (printer.powered && printer.run == RuntimeEnvironment.getApplication()) {
                    Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                    found.putExtra(BluetoothDevice.EXTRA_DEVICE, printer.device);
                    RuntimeEnvironment.getApplication().sendBroadcast(found);
                }
            }
            return started;
        }
    }
}
