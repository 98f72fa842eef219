/*
 * Shows a list of strings as single-text rows. setItems copies the strings into items as Item
 * objects and notifies the Adapter created in the constructor, which reads items for its count and
 * its rows. getView reuses a recycled row when one is offered and keeps the row's ViewHolder in
 * the view's tag, so the title TextView is looked up only when a row is first inflated.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;

/**
 * メニューリスト
 */
public class MenuList extends ListView {

    /**
     * アイテム
     */
    static class Item {
        /** 表示文字列 */
        final String text;

        Item(String text) {
            this.text = text;
        }

        String getText() {
            return text;
        }
    }

    /**
     * コンストラクタ
     */
    public MenuList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     */
    public MenuList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // items is already set at this point, because field initializers run right after super
        // returns.
        adapter = new Adapter(context);
        setAdapter(adapter);
    }

    /**
     * アイテムを設定する
     * @param strs アイテム
     */
    public synchronized void setItems(ArrayList<String> strs) {
        // Replaces the rows rather than appending to them. With a null strs, the list has already
        // been cleared when the loop throws.
        items.clear();
        for (String str : strs) {
            items.add(new Item(str));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * アダプター
     */
    class Adapter extends BaseAdapter {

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
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not stay the same across setItems calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView != null) {
                view = convertView;
                // A recycled view is one this adapter returned earlier, so its tag holds the
                // holder that was set when it was inflated.
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_text, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.bind(getItem(position));
            return view;
        }
    }

    /**
     * ビューホルダー
     */
    static class ViewHolder {
        /** ｛タイトル｝テキスト */
        @BindView(R.id.title_text)
        TextView mTitleText;

        /**
         * コンストラクタ
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * データをバインドする
         */
        void bind(Item item) {
            mTitleText.setText(item.getText());
        }
    }

    /** アイテム */
    final ArrayList<Item> items = new ArrayList<>();

    /** アダプター */
    final Adapter adapter;
}
