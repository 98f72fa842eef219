/*
 * Lists name stamps as rows of a thumbnail plus either an arrow or, in edit mode, a checkbox.
 * setItems wraps each title in an Item, sorts the items by the number after the underscore, and
 * redraws. Each row's holder loads its thumbnail from NameStampManager by title. The list
 * registers its own item-click handler with ListView and keeps the caller's listener aside: in
 * edit mode a click toggles that row's selection and adds or removes its title in selectedList,
 * then the caller's listener runs. Entering edit mode clears every selection and starts a new
 * list; leaving it sets the list to null.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.stamp.NameStampData;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;

import timber.log.Timber;

public class StampNameItemList extends ListView {

	public static int maxItemCount = 100;

	final NameStampManager nameStampManager = NameStampManager.getInstance();
	final Adapter adapter;
	private boolean editMode = false;
	/**
	 * Titles of checked rows, in the order they were checked. The list starts empty, is replaced
	 * on entering edit mode, and is null after edit mode is left.
	 */
	private ArrayList<String> selectedList = new ArrayList<>();
	final ArrayList<Item> items = new ArrayList<>();
	OnItemClickListener itemClickListener = null;
	/**
	 * Passed to super.setOnItemClickListener in the constructor, so the overridden
	 * setOnItemClickListener cannot replace it.
	 */
	private final OnItemClickListener internalClickListener = this::dispatchItemClick;

	class ViewHolder {
		Item item;

		@BindView(R.id.title_image)
		ImageView mImageView;

		@BindView(R.id.arrow)
		ImageView mArrowImage;

		@BindView(R.id.check)
		CheckBox mCheckBox;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		void bind(Item item) {
			this.item = item;
			// Cleared first, so a reused row shows no old thumbnail when the title is null or has
			// no stored data.
			mImageView.setImageDrawable(null);
			if(this.item.getTitle() == null) {
				Timber.w("setItem() - warning: mItem.getTitle() is null.");
			} else {
				NameStampData nameStampData = nameStampManager.load(this.item.getTitle());
				if(nameStampData != null) {
					// The stored thumbnail is Base64 image data, decoded into a Bitmap each time
					// the row is bound.
					byte[] decodedData = Base64.decode(nameStampData.getThumbnail(), Base64.DEFAULT);
					Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
					mImageView.setImageBitmap(decodedBitmap);
				}
			}

			if(!StampNameItemList.this.editMode) {
				mCheckBox.setVisibility(View.GONE);
				mCheckBox.setChecked(false);
				mArrowImage.setVisibility(View.VISIBLE);
			} else {
				mArrowImage.setVisibility(View.GONE);
				mCheckBox.setChecked(this.item.isSelected());
				mCheckBox.setVisibility(View.VISIBLE);
			}
		}

		void toggleSelection() {
			if(item != null) {
				final boolean flag = !item.isSelected();
				item.setSelected(flag);
				// selectedList is updated only when the checkbox is bound; the item's flag changes
				// either way.
				if(mCheckBox != null) {
					mCheckBox.setChecked(flag);
					if(flag) {
						// Adding does not check for an existing entry. remove takes out only the
						// first equal title.
						selectedList.add(this.item.getTitle());
					} else {
						selectedList.remove(this.item.getTitle());
					}
				}
			}
		}
	}

	static class Item {
		private String title;
		private int order = 0;
		private boolean selected = false;

		// A title of the form "name_N" is ordered by N
		Item(String title) {
			this.title = title;
			if(this.title != null) {
				String itemTitles[] = title.split("_");
				if(itemTitles.length == 2) {
					order = Integer.parseInt(itemTitles[1]);
				}
			}
		}

		int getOrder() {
			return order;
		}

		String getTitle() {
			return title;
		}

		boolean isSelected() {
			return selected;
		}

		void setSelected(boolean flag) {
			selected = flag;
		}
	}

	/**
	 * Returns null instead of throwing when position is outside the list, and logs a warning.
	 */
	synchronized public String getTitle(int position) {
		try {
			return items.get(position).getTitle();
		} catch (IndexOutOfBoundsException e) {
			Timber.w("getTitle() - warning: index out of bounds.");
		}
		return null;
	}

	synchronized public boolean isEditMode() {
		return this.editMode;
	}

	/**
	 * Returns the field itself, not a copy, so callers see later toggles. It is null after edit
	 * mode has been left.
	 */
	synchronized public ArrayList<String> getSelectedList() {
		return this.selectedList;
	}

	public StampNameItemList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StampNameItemList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		adapter = new Adapter(context);

		setAdapter(adapter);
		super.setOnItemClickListener(internalClickListener);
	}

	private static int compareItems(Item item1, Item item2) {
		// Subtraction sorts in ascending order: orders 3 and 12 give -9, which places 3 first.
		return (item1.getOrder() - item2.getOrder());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Puts back the adapter removed in onDetachedFromWindow.
		if(getAdapter() == null) {
			setAdapter(adapter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setAdapter(null);
	}

	class Adapter extends BaseAdapter {
		final LayoutInflater inflater;

		Adapter(Context context) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final View view;
			ViewHolder holder;

			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			} else {
				view = inflater.inflate(R.layout.item_stamp_name, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			holder.bind(getItem(position));

			return view;
		}
	}

	synchronized public void setItems(ArrayList<String> items) {
		this.items.clear();
		for(int i = 0; i < items.size(); i++) {
			this.items.add(new Item(items.get(i)));
		}

		// Collections.sort is stable, so items with equal order, including every item with order
		// 0, keep their input order.
		Collections.sort(this.items, (Item o1, Item o2) -> compareItems(o1, o2));
		adapter.notifyDataSetChanged();
	}

	synchronized public void setEditMode(boolean editMode) {

		// Setting the same mode again does nothing, so a repeated call keeps the current
		// selections.
		if(this.editMode != editMode) {

			this.editMode = editMode;
			if(editMode) {
				selectedList = new ArrayList<>();
				for(Item item:items) {
					item.setSelected(false);
				}
			} else {
				selectedList = null;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The caller's listener is only stored here; dispatchItemClick calls it after any selection
	 * toggle.
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	private void dispatchItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(editMode) {
			// The row view's tag holds its ViewHolder, set in getView.
			ViewHolder holder = (ViewHolder)view.getTag();
			if (holder != null) {
				holder.toggleSelection();
			}
		}

		if(itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

}
