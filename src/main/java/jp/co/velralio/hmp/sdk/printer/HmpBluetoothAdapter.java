/*
 * Implements the adapter on Android Bluetooth as one process-wide instance that scans for, lists
 * and connects to printers whose device name contains a fixed marker string. startDiscovery
 * registers discoveryReceiver and starts a scan. Each newly found address is stored and dispatches
 * FOUND, and a finished scan restarts while the discovering flag is set, until cancelDiscovery
 * clears the flag and unregisters the receiver. The inner Printer wraps one device: prepareDevice
 * stops scanning, opens an RFCOMM socket and its streams and watches for its ACL disconnect,
 * readByte and writeData use the streams, and closeDevice releases them.
 */
package jp.co.velralio.hmp.sdk.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;

/**
 * This class is representing BluetoothAdapter of Bluetooth device.
 */
class HmpBluetoothAdapter extends HmpAdapter {
    private static final String TAG = "HmpBluetoothAdapter";

    /**
     * Service UUID passed to createInsecureRfcommSocketToServiceRecord in prepareDevice.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created lazily by getInstance under the class lock, so every caller shares one set of
     * discovered devices, flags and receivers.
     */
    private static HmpBluetoothAdapter instance = null;

    private final Context context;

    /**
     * Null when the device has no Bluetooth. The public methods that use it check it first, and
     * Printer objects are only built after such a check passes, so Printer uses it directly.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Keyed by device address, so repeated FOUND or NAME_CHANGED broadcasts for one printer
     * dispatch FOUND only once. The map is cleared only when a scan starts from the
     * not-discovering state.
     */
    private final HashMap<String, BluetoothDevice> discoveredDevices = new HashMap<>();

    /**
     * The SDK's own scan flag, separate from the adapter's state. startDiscovery sets it,
     * cancelDiscovery clears it, and onDiscoveryFinished reads it to decide between restarting the
     * scan and dispatching FINISH.
     */
    private boolean discovering = false;

    /**
     * Address of the printer most recently connected by prepareDevice.
     */
    private String connectedAddress = null;

    private HmpBluetoothAdapter(Context context) {
        // The application context is kept so the long-lived singleton does not hold the caller's
        // context; both receivers are registered on it.
        this.context = context.getApplicationContext();
    }

    /**
     * Get HmpAdapter instance.
     *
     * @param context Context of caller
     * @return HmpAdapter
     */
    static synchronized HmpBluetoothAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new HmpBluetoothAdapter(context);
        }
        return instance;
    }

    /**
     * Registered only between startDiscovery and cancelDiscovery; actions in its filter that have
     * no branch here are only logged.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.i(TAG, "mReceiver() - info : action = " + action);
            // NAME_CHANGED is treated as a find, so a device whose name arrives after the first
            // broadcast can still pass the name filter in onDeviceFound.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                onDeviceFound(intent);
            }
            if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
                onDeviceFound(intent);
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                onDiscoveryFinished();
            }
        }
    };

    /**
     * Registered by prepareDevice and unregistered by closeDevice, so it only reports while a
     * printer connection is set up.
     */
    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only an ACL disconnect of the connected printer dispatches DISCONNECTED.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && (device != null)
                    && (connectedAddress != null) && connectedAddress.equals(device.getAddress())) {
                Log.i(TAG, "mDisconnectReceiver - DISCONNECTED");
                dispatchEvent(Event.DISCONNECTED);
            }
        }
    };

    private void onDiscoveryFinished() {
        if (bluetoothAdapter == null) {
            return;
        }
        // While the flag is still set, the scan is started again, so scanning runs until
        // cancelDiscovery. FINISH is dispatched only if a finished broadcast arrives after the
        // flag was cleared.
        if (discovering) {
            Log.i(TAG, "onDiscoveryFinished() - info : restart discovery.");
            bluetoothAdapter.startDiscovery();
        } else {
            dispatchEvent(Event.FINISH);
        }
    }

    private void onDeviceFound(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        String name = device.getName();
        if ((name != null) && (name.contains("Handy Printer "))) {
            String address = device.getAddress();
            // A repeat address is discarded, so a later broadcast for a known printer neither
            // replaces the stored device nor dispatches FOUND again.
            if (address == null || discoveredDevices.containsKey(address)) {
                Log.i(TAG, "onFound() - info : discard  address=" + address + ".");
                return;
            }
            Log.i(TAG, "onFound() - info : on found name=" + name + ", address=" + address + ".");
            discoveredDevices.put(address, device);
            // dispatchEvent posts to the main thread, so listeners see FOUND after the device is
            // already in the map and visible to getDiscoveredPrinters.
            dispatchEvent(Event.FOUND);
        } else {
            Log.i(TAG, "onFound() - info : discard  name=" + name + ".");
        }
    }

    @Override
    public void cancelDiscovery() {
        if (bluetoothAdapter == null) {
            Log.e(TAG, "cancelDiscovery() - error : not supported.");
            return;
        }

        Log.i(TAG, "cancelDiscovery() - info : cancel discovery.");
        // The adapter scan is cancelled even when the flag is already false. The receiver is only
        // unregistered when the flag was set, and a failed unregister is only logged.
        bluetoothAdapter.cancelDiscovery();
        if (discovering) {
            discovering = false;
            try {
                context.unregisterReceiver(discoveryReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "cancelDiscovery() - warning : failed unregister receiver.");
            }
        }
    }

    @Override
    public List<HmpPrinter> getBondedPrinters() {
        // Returns an empty list, never null, when Bluetooth is unavailable or no bonded device
        // passes the name filter. Each call builds new Printer objects, each with its own socket
        // state.
        List<HmpPrinter> printers = new ArrayList<>();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "getBondedPrinters() - error : not supported.");
            return printers;
        }
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null) {
            for (BluetoothDevice pDevice : pairedDevices) {
                String name = pDevice.getName();
                if ((name != null) && name.contains("Handy Printer ")) {
                    printers.add(new Printer(pDevice));
                }
            }
        }
        return printers;
    }

    @Override
    public List<HmpPrinter> getDiscoveredPrinters() {
        List<HmpPrinter> printers = new ArrayList<>();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "getDiscoveredPrinters() - error : not supported.");
            return printers;
        }

        // Order follows the HashMap, not the order in which devices were found.
        for (BluetoothDevice pDevice : discoveredDevices.values()) {
            printers.add(new Printer(pDevice));
        }
        return printers;
    }

    @Override
    public HmpPrinter getPrinter(String id) {
        if (bluetoothAdapter == null) {
            Log.e(TAG, "getPrinter() - error : not supported.");
            return null;
        }

        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which is
            // caught below. A null name, or one without the marker, also gives null.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(id);
            if (device == null) {
                Log.e(TAG, "getPrinter() - error : device not found.");
                return null;
            }

            String name = device.getName();
            if (name == null) {
                Log.e(TAG, "getPrinter() - error : device name is null.");
                return null;
            }

            if (!name.contains("Handy Printer ")) {
                Log.e(TAG, "getPrinter() - error : not hmp printer.");
                return null;
            }

            return new Printer(device);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getPrinter() - error : IllegalArgumentException");
            return null;
        }
    }

    @Override
    public synchronized boolean isDiscovering() {
        return discovering;
    }

    @Override
    public boolean isEnabled() {
        return (bluetoothAdapter != null) && bluetoothAdapter.isEnabled();
    }

    @Override
    public synchronized void startDiscovery() {
        if (bluetoothAdapter == null) {
            Log.e(TAG, "startDiscovery() - error : not supported.");
            return;
        }

        // A repeated call while already discovering skips registration and keeps the found
        // devices, but still starts the adapter scan below if it is not running.
        if (!discovering) {
            discovering = true;

            try {
                // Register BroadcastReceiver
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
                // From API level 33 the receiver is registered with the explicit exported flag;
                // older levels use the two-argument overload.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(discoveryReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(discoveryReceiver, filter);
                }
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "startDiscovery() - warning : failed register receiver.");
            }

            Log.i(TAG, "startDiscovery() - info : device map clear.");
            // Clearing here makes a fresh scan report printers with FOUND again, even if an
            // earlier scan found them.
            discoveredDevices.clear();
        }

        if (!bluetoothAdapter.isDiscovering()) {
            Log.i(TAG, "startDiscovery() - info : start discovery.");
            bluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Holds one device and, between prepareDevice and closeDevice, its socket and streams. A null
     * stream stands for a closed or never-opened connection.
     */
    class Printer extends HmpPrinter {

        final BluetoothDevice device;

        BluetoothSocket socket = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        Printer(BluetoothDevice device) {
            this.device = device;
        }

        /**
         * Read data from device.
         */
        @Override
        int readByte() throws HmpException {

            try {
                // Polls every 100 ms and blocks until a byte is available, with no timeout. An
                // interrupt ends the wait as CANCEL, while a stream closed or nulled by
                // closeDevice surfaces as IOException or NullPointerException and becomes
                // BAT_STATE.
                while (inputStream.available() <= 0) {
                    Thread.sleep(100);
                }

                int result = inputStream.read();

                // End of stream means the connection is gone and is reported with the same result
                // as other read failures.
                if (-1 == result) {
                    Log.e(TAG, "readData() - error : failed readData.");
                    throw new HmpException(HmpResult.BAT_STATE);
                }

                return result;
            } catch (IOException e) {
                Log.e(TAG, "readData() - error : failed readData. [IOException]");
                throw new HmpException(HmpResult.BAT_STATE);
            } catch (InterruptedException e) {
                Log.e(TAG, "readData() - error : interrupted. [InterruptedException]");
                throw new HmpException(HmpResult.CANCEL);
            } catch (NullPointerException e) {
                Log.e(TAG, "readData() - error : stream closed. [NullPointerException]");
                throw new HmpException(HmpResult.BAT_STATE);
            }
        }

        /**
         * Send data to device.
         */
        @Override
        void writeData(byte[] data) throws HmpException {

            try {
                // Flushing after each write pushes the whole buffer to the socket before
                // returning. A null outputStream after closeDevice becomes BAT_STATE through the
                // NullPointerException catch.
                outputStream.write(data);
                outputStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "writeData() - error : failed writeData. [IOException]");
                throw new HmpException(HmpResult.BAT_STATE);
            } catch (NullPointerException e) {
                Log.e(TAG, "writeData() - error : stream closed. [NullPointerException]");
                throw new HmpException(HmpResult.BAT_STATE);
            }
        }

        /**
         * @see HmpPrinter#getId()
         */
        @Override
        public String getId() {
            return device.getAddress();
        }

        /**
         * @see HmpPrinter#getName()
         */
        @Override
        public synchronized String getName() {
            return device.getName();
        }

        @Override
        void prepareDevice() throws HmpException {

            // Any scan is stopped before connecting, whether it was started through this adapter
            // or elsewhere, since the adapter's own state is checked too.
            if (discovering || bluetoothAdapter.isDiscovering()){
                HmpBluetoothAdapter.this.cancelDiscovery();
            }
            // Set before the receiver is registered, so the first ACL disconnect of this address
            // already dispatches DISCONNECTED. The receiver stays registered even if connecting
            // fails, until closeDevice.
            connectedAddress = device.getAddress();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(disconnectReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(disconnectReceiver, filter);
            }

            try {
                // Retry creating bluetoothSocket.
                for (int i=0; (i < 2) && (socket == null); i++) {
                    // At most two attempts are made: a failed connect closes and nulls the socket
                    // and waits one second, so the next pass tries again. A socket left from an
                    // earlier call skips the loop, and an IOException from creating the socket
                    // goes straight to the outer catch.
                    socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);

                    if (socket != null) {
                        try {
                            socket.connect();
                        } catch (IOException e) {
                            Log.w(TAG, "connect() - warning : failed connect socket.");
                            try {
                                socket.close();
                            } catch (IOException closeError) {
                                Log.w(TAG, "connect() - warning : failed close socket.");
                            }
                            socket = null;
                            Thread.sleep(1000);
                        }
                    }
                }
                // Failed creating bluetoothSocket.
                if (socket == null) {
                    Log.e(TAG, "connect() - error : failed create socket.");
                    throw new HmpException(HmpResult.BAT_STATE);
                }

                // The input is buffered, so readByte's one-byte reads are served from the buffer.
                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = socket.getOutputStream();

            } catch (IOException e) {
                Log.e(TAG, "connect() - error : failed connect. [IOException]");
                throw new HmpException(HmpResult.BAT_STATE);
            } catch (InterruptedException e) {
                // An interrupt during the one-second retry wait is reported here as BAT_STATE,
                // whereas readByte reports an interrupt as CANCEL.
                Log.e(TAG, "connect() - error : failed connect. [InterruptedException]");
                throw new HmpException(HmpResult.BAT_STATE);
            }

        }

        @Override
        void closeDevice() {

            // IllegalArgumentException is thrown if the receiver is not registered, such as on a
            // second close or without prepareDevice.
            try {
                context.unregisterReceiver(disconnectReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "disconnect() - warning : failed unregister receiver.");
            }

            // Each member is closed and set to null independently, so a failure on one still
            // releases the others and a repeated close does nothing. connectedAddress is left as
            // it was.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "disconnect() - warning : failed closeDevice. [IOException]");
                }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "disconnect() - warning : failed closeDevice. [IOException]");
                }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.w(TAG, "disconnect() - warning : failed closeDevice. [IOException]");
                }
                socket = null;
            }
        }
    }
}
