// Stand-in for com.onegravity.rteditor.toolbar.spinner.SpinnerItemAdapter of the rich-text editor
// library, which no package registry serves: the adapter of a toolbar spinner. Members named as the
// app calls them: c() the selected index, d(index) selects, f(title) sets the text of the closed
// spinner.
// The closed spinner inflates spinnerLayout and shows the title in its TextView @id/title (the name
// of the selected entry until a title is set); the drop-down inflates itemLayout per entry and
// shows the name in its TextView @id/spinner_name, the selected entry highlighted.
package com.onegravity.rteditor.toolbar.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.velralio.hmp.app.R;

public class SpinnerItemAdapter<T extends SpinnerItem> extends BaseAdapter {

    private static final int SELECTED_COLOR = Color.parseColor("#D0D0D0");

    private final LayoutInflater inflater;
    private final SpinnerItems<T> items;
    private final int spinnerLayout;
    private final int itemLayout;
    private int selectedItem;
    private String title = null;

    public SpinnerItemAdapter(Context context, SpinnerItems<T> items, int spinnerLayout, int itemLayout) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.spinnerLayout = spinnerLayout;
        this.itemLayout = itemLayout;
        this.selectedItem = items.d();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The index of the selected entry. */
    public int c() {
        return selectedItem;
    }

    /** Selects the entry at index (highlighted in the drop-down). */
    public void d(int index) {
        selectedItem = index;
        notifyDataSetChanged();
    }

    /** Sets the text the closed spinner shows. */
    public void f(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(spinnerLayout, parent, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title != null ? title : getItem(position).c());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
        TextView nameView = (TextView) view.findViewById(R.id.spinner_name);
        nameView.setText(getItem(position).c());
        view.setBackgroundColor(position == selectedItem ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}
