package jp.co.velralio.hmp.sdk.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class is representing local Bluetooth device.
 */
public abstract class HmpAdapter {

    /**
     * Filled once by initialize. Until then getAdapter and getDefaultAdapter return null.
     */
    private static final Map<Type, HmpAdapter> adapters = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Used as a weak set: only the keys matter. A listener with no other strong reference can be
     * collected, and it then silently stops receiving events.
     */
    private WeakHashMap<Listener, HmpAdapter> listeners = new WeakHashMap<>();

    /**
     * HmpAdapter Type
     */
    public enum Type {
        /**
         * Bluetooth
         */
        BLUETOOTH,

        UNKNOWN
    }

    /**
     * HmpAdapter Event
     */
    public enum Event {
        /**
         * Found printer.
         */
        FOUND,

        /**
         * Discovery finished.
         */
        FINISH,

        /**
         * Disconnect with printer.
         */
        DISCONNECTED
    }

    /**
     * This listener raise to the callback in main thread.
     */
    public interface Listener {
        void onReceive(HmpAdapter adapter, Event event);
    }

    HmpAdapter() {
    }

    /**
     * Get adapter of {@link HmpAdapter.Type} type.
     *
     * @param type adapter type.
     * @return instance of the {@link HmpAdapter} the type.
     */
    public static HmpAdapter getAdapter(Type type) {
        return adapters.get(type);
    }

    /**
     * Get default adapter.
     *
     * @return instance of the {@link HmpAdapter}.
     * @see HmpAdapter#getAdapter(Type)
     */
    public static HmpAdapter getDefaultAdapter() {
        return getAdapter(Type.BLUETOOTH);
    }

    /**
     * Initialize {@link HmpAdapter} implementations.
     *
     * @param context Context of caller.
     */
    public static synchronized void initialize(Context context) {
        // Only the first call creates adapters. Later calls, even with a different context, keep
        // the existing instance.
        if (adapters.isEmpty()) {
            adapters.put(Type.BLUETOOTH, HmpBluetoothAdapter.getInstance(context));
        }
    }

    /**
     * Enable/Disable HmpAdapter.
     *
     * @return <code>true</code> means enabled.
     */
    public abstract boolean isEnabled();

    /**
     * Check if the discovering is in process.
     *
     * @return <code>true</code> means in process.
     * @see #startDiscovery()
     * @see #startDiscovery(int)
     */
    public abstract boolean isDiscovering();

    /**
     * Posting to the main looper makes every listener run on the main thread, after this call
     * returns, in no fixed order.
     */
    void dispatchEvent(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<Listener> it = listeners.keySet().iterator(); it.hasNext();) {
                    Listener listener = it.next();
                    listener.onReceive(HmpAdapter.this, event);
                }
            }
        });
    }

    /**
     * Adds rather than replaces. Registering the same listener twice still delivers each event
     * once, and a listener stays registered until it is garbage collected.
     */
    public void setListener(Listener listener) {
        listeners.put(listener, this);
    }

    /**
     * Start discovery for search printers.
     *
     * @param delay process time(countdown).
     * @see #cancelDiscovery()
     * @see #startDiscovery()
     */
    public void startDiscovery(int delay) {

        startDiscovery();

        // delay is in milliseconds. Zero or less means discovery runs until cancelDiscovery is
        // called. The posted cancel is never removed, so it also stops a discovery restarted
        // before it fires.
        if (delay > 0) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    cancelDiscovery();
                }
            }, delay);
        }
    }

    /**
     * Start discovery printer.
     *
     * @see #cancelDiscovery()
     */
    public abstract void startDiscovery();

    /**
     * Cancel discovering printer.
     *
     * @see #startDiscovery()
     */
    public abstract void cancelDiscovery();

    /**
     * Get Bluetooth paired printers.
     *
     * @return List to {@link HmpPrinter}
     */
    public abstract List<HmpPrinter> getBondedPrinters();

    /**
     * Get discovered printers.
     *
     * @return List to {@link HmpPrinter}
     */
    public abstract List<HmpPrinter> getDiscoveredPrinters();

    /**
     * Generate {@link HmpPrinter} from printer-id.
     *
     * @param id printer id.
     * @return {@link HmpPrinter} object.
     */
    public abstract HmpPrinter getPrinter(String id);

}
