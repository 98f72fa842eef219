/*
 * Shows printers as a vertical list and lets the user pick one. While attached, the view is
 * registered on the default EventBus. A DEVICE_FOUND event from PrinterManager makes refreshItems
 * rebuild the shared items list from the connected and discovered printers. The inner Adapter
 * reads that list to pick each row's layout and holder. Tapping a printer row posts a
 * PrinterSelectList.Event carrying that printer back onto the bus for any subscriber.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PrinterSelectList extends RecyclerView {
    final LayoutManager layoutManager;
    final Adapter adapter;
    final PrinterManager printerManager = PrinterManager.getInstance();
    /**
     * Backing rows for the adapter. In this class only refreshItems rewrites the list, and nothing
     * is shown until it first runs.
     */
    final ArrayList<Item> items = new ArrayList<>();

    public PrinterSelectList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrinterSelectList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        layoutManager = new LayoutManager(context);
        adapter = new Adapter(context);

        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBusException is caught and logged, so a failed registration only costs the printer
        // updates and does not break attaching.
        try {
            EventBus.getDefault().register(this);
        }
        catch (EventBusException e) {
            Timber.w("onAttachedToWindow() - warning : its super classes have no public methods with the @Subscribe annotation. [EventBusException]");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Unregistering on detach stops events from reaching an off-screen view and releases
            // the bus's reference to it.
            EventBus.getDefault().unregister(this);
        }
        catch (EventBusException e) {
            Timber.w("onDetachedFromWindow() - warning : failed unregister. [EventBusException]");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        // Only DEVICE_FOUND triggers a rebuild; every other PrinterManager event is ignored.
        // ThreadMode.MAIN delivers it on the UI thread, where adapter notifications must happen.
        switch (event) {
            case DEVICE_FOUND:
                refreshItems();
                break;
            default:
                break;
        }
    }

    /**
     * Rows come from a map keyed by printer id, so a printer that is both connected and discovered
     * yields one row. The discovered instance is put second and replaces the connected one.
     * HashMap iteration order decides the row order, which can differ between refreshes. With no
     * printers, a single EMPTY row shows label_no_printer instead.
     */
    public synchronized void refreshItems() {
        items.clear();
        HashMap<String, HmpPrinter> printers = new HashMap<>();
        HmpPrinter connectedPrinter = printerManager.getPrinter();
        if (connectedPrinter != null) {
            String id = connectedPrinter.getId();
            printers.put(id, connectedPrinter);
        }
        for (HmpPrinter printer : printerManager.getDiscoveredPrinters()) {
            String id = printer.getId();
            printers.put(id, printer);
        }
        if (printers.isEmpty()) {
            items.add(new Item(Type.EMPTY, R.string.label_no_printer, null));
        } else {
            for (HmpPrinter printer : printers.values()) {
                items.add(new Item(Type.ITEM, 0, printer));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * One list row. type picks the layout, textResId labels the text-only rows, and printer is set
     * for ITEM rows; the EMPTY row built by refreshItems passes null.
     */
    static class Item {
        final Type type;
        final int textResId;
        final HmpPrinter printer;

        Item(Type type, int textResId, HmpPrinter printer) {
            this.type = type;
            this.textResId = textResId;
            this.printer = printer;
        }

        public synchronized String getPrinterId() {
            return this.printer != null ? this.printer.getId() : null;
        }

        public synchronized String getPrinterName() {
            return this.printer != null ? this.printer.getName() : null;
        }

        HmpPrinter getPrinter() {
            return this.printer;
        }

        int getLayoutResId() {
            // A null type gives 0, which matches no layout id, so byResId turns it into ITEM.
            return this.type != null ? this.type.getResId() : 0;
        }

        int getTextResId() {
            return this.textResId;
        }
    }

    /**
     * Each row kind carries its layout resource id, which also serves as the adapter's view type.
     */
    enum Type {
        HEADER(R.layout.item_printer_header),
        ITEM(R.layout.item_printer_item),
        EMPTY(R.layout.item_printer_empty);

        final int mResId;

        Type(int resId) {
            mResId = resId;
        }

        /**
         * Linear search over the three constants. An id that matches none falls back to ITEM
         * instead of failing.
         */
        static Type byResId(int resId) {
            for (Type type : values()) {
                if (resId == type.mResId) return type;
            }
            return ITEM;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * Posted on the default EventBus when a printer row is tapped; subscribers read the chosen
     * printer through getPrinter.
     */
    public static class Event {
        final HmpPrinter printer;

        Event(HmpPrinter printer) {
            this.printer = printer;
        }

        static void post(HmpPrinter printer) {
            EventBus.getDefault().post(new Event(printer));
        }

        public HmpPrinter getPrinter() {
            return this.printer;
        }
    }

    class LayoutManager extends LinearLayoutManager {
        LayoutManager(Context context) {
            super(context, VERTICAL, false);
        }
    }

    /**
     * Non-static inner class, so it reads the enclosing view's items list directly for the row
     * count, the view types and the binding.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        final LayoutInflater inflater;

        Adapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the row's layout id, which onCreateViewHolder maps back to a holder through Type.byResId.
            Item item = items.get(position);
            return item.getLayoutResId();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the layout resource id of the item
            switch (Type.byResId(viewType)) {
                case HEADER:
                    // attachToRoot is false because RecyclerView adds the holder's view to the
                    // parent itself.
                    return new HeaderViewHolder(
                            inflater.inflate(viewType, parent, false));
                case ITEM:
                    return new ItemViewHolder(
                            inflater.inflate(viewType, parent, false));
                // byResId only ever returns one of the three constants, so this branch is reached
                // for EMPTY.
                default:
                    return new EmptyViewHolder(
                            inflater.inflate(viewType, parent, false));
            }
        }
    }

    static abstract class ViewHolder extends RecyclerView.ViewHolder {
        Item item = null;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(Item item) {
            this.item = item;
        }
    }

    static class HeaderViewHolder extends ViewHolder {
        @BindView(R.id.title_text) TextView mTitleText;

        HeaderViewHolder(View view) {
            super(view);
        }

        @Override
        void bind(Item item) {
            super.bind(item);

            mTitleText.setText(item.getTextResId());
        }
    }

    static class ItemViewHolder extends ViewHolder {
        @BindView(R.id.title_text) TextView mTitleText;
        @BindView(R.id.details_text) TextView mDetailsText;

        ItemViewHolder(View view) {
            super(view);
        }

        @Override
        void bind(Item item) {
            super.bind(item);

            mTitleText.setText(item.getPrinterName());
            mDetailsText.setText(item.getPrinterId());
        }

        /**
         * Posts the printer of the row bound last. The tap reaches here through the click listener
         * that the holder's binding sets on R.id.item.
         */
        @OnClick(R.id.item)
        void onClickItem() {
            Event.post(item.getPrinter());
        }
    }

    static class EmptyViewHolder extends ViewHolder {
        @BindView(R.id.title_text) TextView mTitleText;

        EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        void bind(Item item) {
            super.bind(item);

            mTitleText.setText(item.getTextResId());
        }
    }
}
