/*
 * A RecyclerView that lists the printers PrinterManager reports as bonded, and posts an Event
 * carrying the printer whose row is tapped. While attached to a window it is registered on the
 * EventBus, and each DEVICE_FOUND event rebuilds items through updateItems on the main thread. The
 * Adapter reads that same list. Each Item's type supplies a layout resource id, which serves as
 * the view type, as the layout to inflate and as the choice of ViewHolder subclass. Holders keep
 * their bound Item so that a click can report its printer.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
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

/**
 * ペア設定済みプリンターリスト
 */
public class PairedPrinterSelectList extends RecyclerView {

    /**
     * アイテムの種類
     */
    enum Type {
        HEADER(R.layout.item_printer_header),
        ITEM(R.layout.item_printer_item),
        EMPTY(R.layout.item_printer_empty);

        final int mResId;

        Type(int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }

        /**
         * Maps a view type back to its constant. An id that matches no constant falls back to
         * ITEM.
         */
        static Type byResId(int resId) {
            for (Type type : Type.values()) {
                if (resId == type.mResId) {
                    return type;
                }
            }
            return ITEM;
        }
    }

    /**
     * アイテム
     */
    static class Item {

        /**
         * EMPTY items built by updateItems have a null printer and hold the message in labelResId.
         * ITEM items carry a printer and a label of 0.
         */
        final Type type;
        final int labelResId;
        final HmpPrinter printer;

        Item(Type type, int labelResId, HmpPrinter printer) {
            this.type = type;
            this.labelResId = labelResId;
            this.printer = printer;
        }

        public synchronized String getPrinterId() {
            return printer != null ? printer.getId() : null;
        }

        public synchronized String getPrinterName() {
            return printer != null ? printer.getName() : null;
        }

        HmpPrinter getPrinter() {
            return printer;
        }

        int getTypeResId() {
            // A null type gives 0. That matches no layout id, so byResId maps it to ITEM.
            return type != null ? type.getResId() : 0;
        }

        int getLabelResId() {
            return labelResId;
        }
    }

    /**
     * イベント
     */
    public static class Event {

        /**
         * イベントを送信する
         */
        static void post(HmpPrinter printer) {
            // Posts to the default EventBus, so every subscriber to this Event type receives the
            // selected printer.
            EventBus.getDefault().post(new Event(printer));
        }

        final HmpPrinter printer;

        Event(HmpPrinter printer) {
            this.printer = printer;
        }

        public HmpPrinter getPrinter() {
            return printer;
        }
    }

    /**
     * プリンター管理機能
     */
    final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * コンストラクタ
     */
    public PairedPrinterSelectList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     */
    public PairedPrinterSelectList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LayoutManager(context);
        adapter = new Adapter(context);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Registration follows window attachment, so the list receives printer events only
            // while it is attached. A failed registration is logged and not rethrown.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            Timber.w("onAttachedToWindow() - warning : its super classes have no public methods with the @Subscribe annotation. [EventBusException]");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            EventBus.getDefault().unregister(this);
        } catch (EventBusException e) {
            Timber.w("onDetachedFromWindow() - warning : failed unregister. [EventBusException]");
        }
    }

    /**
     * プリンターからのイベントを受信する
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event ev) {
        // Only DEVICE_FOUND rebuilds the list. The MAIN thread mode makes the rebuild and
        // notifyDataSetChanged run on the main thread.
        switch (ev) {
            case DEVICE_FOUND:
                updateItems();
                break;
            default:
                break;
        }
    }

    /**
     * プリンターのリストを更新する
     */
    public synchronized void updateItems() {
        items.clear();
        // ペアリング済みプリンター（IDをキーにする）
        HashMap<String, HmpPrinter> paired = new HashMap<>();
        for (HmpPrinter printer : printerManager.getBondedPrinters()) {
            // Keyed by id, so two bonded printers with the same id collapse into one row, and the
            // later one is kept.
            paired.put(printer.getId(), printer);
            Log.e("PairedPrinterSelectList", "update: " + printer.getId());
        }

        // When there are no bonded printers, the list gets a single EMPTY row with the no-printer
        // label instead of staying empty.
        if (paired.isEmpty()) {
            // プリンターなし
            items.add(new Item(Type.EMPTY, R.string.label_no_printer, null));
        } else {
            // HashMap values come back in hash order, so the rows do not follow the order of
            // getBondedPrinters.
            for (HmpPrinter printer : paired.values()) {
                items.add(new Item(Type.ITEM, 0, printer));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * レイアウトマネージャー
     */
    class LayoutManager extends LinearLayoutManager {
        LayoutManager(Context context) {
            super(context, VERTICAL, false);
        }
    }

    /**
     * アダプター
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        /** インフレーター */
        final LayoutInflater inflater;

        /**
         * コンストラクタ
         */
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
            // The view type is the layout resource id itself; for example, an EMPTY item yields
            // R.layout.item_printer_empty.
            return items.get(position).getTypeResId();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int resId) {
            // resId is the value from getItemViewType, so it is inflated as it is. byResId only
            // picks the holder class, and a value that matches no constant gets an ItemViewHolder.
            switch (Type.byResId(resId)) {
                default:
                case EMPTY:
                    return new EmptyViewHolder(inflater.inflate(resId, parent, false));
                case HEADER:
                    return new HeaderViewHolder(inflater.inflate(resId, parent, false));
                case ITEM:
                    return new ItemViewHolder(inflater.inflate(resId, parent, false));
            }
        }
    }

    /**
     * ビューホルダー
     */
    static abstract class ViewHolder extends RecyclerView.ViewHolder {
        Item item = null;

        ViewHolder(View view) {
            super(view);
            // this is the concrete subclass, so ButterKnife looks up that subclass's binding
            // class; an ItemViewHolder, for example, uses
            // PairedPrinterSelectList$ItemViewHolder_ViewBinding. Its fields are filled before any
            // bind call.
            ButterKnife.bind(this, view);
        }

        /**
         * データをバインドする
         */
        void bind(Item item) {
            // Each subclass calls this first, so item is set before the click handler reads it.
            this.item = item;
        }
    }

    /**
     * 「プリンターなし」のビューホルダー
     */
    static class EmptyViewHolder extends ViewHolder {
        @BindView(R.id.title_text) TextView mTitleText;

        EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        void bind(Item item) {
            super.bind(item);
            // setText(int) resolves the label as a string resource, which is
            // R.string.label_no_printer for the items updateItems builds.
            mTitleText.setText(item.getLabelResId());
        }
    }

    /**
     * ヘッダーのビューホルダー
     */
    static class HeaderViewHolder extends ViewHolder {
        @BindView(R.id.title_text) TextView mTitleText;

        HeaderViewHolder(View view) {
            super(view);
        }

        @Override
        void bind(Item item) {
            super.bind(item);
            mTitleText.setText(item.getLabelResId());
        }
    }

    /**
     * アイテムのビューホルダー
     */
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

        @OnClick(R.id.item)
        void onClickItem() {
            // Reports the printer of the item most recently bound, so a recycled holder posts the
            // printer of its current row.
            Event.post(item.getPrinter());
        }
    }

    /** レイアウトマネージャー */
    final LayoutManager layoutManager;

    /** アダプター */
    final Adapter adapter;

    /** アイテム */
    final ArrayList<Item> items = new ArrayList<>();

}
