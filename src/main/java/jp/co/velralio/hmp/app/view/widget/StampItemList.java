/*
 * Lists stamps as rows of a thumbnail and a title, filled by setItems from maps keyed type, title,
 * image and bitmapData. Each row's holder picks the thumbnail source: a drawable resource when
 * bitmapData is null, a decoded Base64 image for non-date stamps, or, for date stamps, a
 * background render of bitmapData as stamp JSON. The render goes through ImageDataLoader from API
 * level 30 and an AsyncTask below it. Both paths call renderStamp and set the result only if the
 * ImageView's tag still equals the key, so a row reused for another item keeps its newer image.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.stamp.StampData;
import jp.co.velralio.hmp.app.model.stamp.StampManager;
import jp.co.velralio.hmp.app.model.stamp.StampRenderer;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Stamp;
import jp.co.velralio.hmp.sdk.image.generator.Text;

import timber.log.Timber;

public class StampItemList extends ListView {

	public static int thumbnailWidth  = 150;
	public static int thumbnailHeight = 90;

	final Adapter adapter;
	final ArrayList<Item> items = new ArrayList<>();
	final StampManager stampManager = StampManager.getInstance();

	class ViewHolder {
		@BindView(R.id.title_image)
		ImageView mImageView;

		@BindView(R.id.title_text)
		TextView mTitleText;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		void bind(Item item) {

			// Clearing the tag first means that a render still running for this view's previous
			// item finds no match and leaves the view alone, in the resource and Base64 cases too.
			mImageView.setTag(null);
			if (item.getBitmapData() == null) {
				mImageView.setImageResource(item.getImageResId());
			} else if (item.getType() != Stamp.StampType.DATE ) {
				byte[] decode = Base64.decode(item.getBitmapData(), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
				mImageView.setImageBitmap(bitmap);
			} else {
				// Date stamps are rendered in the background; the tag marks which key the view shows
				String key = item.getBitmapData();
				mImageView.setTag(key);
				// A reused row must not show the previous stamp while (or if) this one renders.
				mImageView.setImageDrawable(null);
				if(Build.VERSION.SDK_INT >= 30) {

					ThumbnailLoaderExecuteTask task = new ThumbnailLoaderExecuteTask(key, mImageView);
					ImageDataLoader.getInstance().submitThumbnailTask(task, key, mImageView);
				} else {
					new ThumbnailLoaderTask(key, mImageView).execute();
				}
			}

			mTitleText.setText(item.getTitle());
		}
	}

	public StampItemList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StampItemList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		adapter = new Adapter(context);

		setAdapter(adapter);
	}

	static class Item {
		private Stamp.StampType type;
		private String title;
		private int imageResId;
		private String bitmapData;

		Item(Stamp.StampType type, String title, int imageResId, String bitmapData) {
			this.type = type;
			this.title = title;
			this.imageResId = imageResId;
			this.bitmapData = bitmapData;
		}

		String getBitmapData() {
			return bitmapData;
		}

		int getImageResId() {
			return imageResId;
		}

		String getTitle() {
			return title;
		}

		Stamp.StampType getType() {
			return type;
		}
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

			// A recycled row carries its holder in the row view's tag, set when the row was first
			// inflated. This is a different tag from the ImageView tag that holds render keys.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			} else {
				view = inflater.inflate(R.layout.item_stamp, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			holder.bind(getItem(position));

			return view;
		}
	}

	/**
	 * Each map must hold a StampType under type, a String or null under title and bitmapData, and
	 * an Integer under image. A missing image entry makes the int unboxing throw
	 * NullPointerException, and a value of the wrong type throws ClassCastException.
	 */
	synchronized public void setItems(ArrayList<Map<String, Object>> items) {
		this.items.clear();
		for(int i = 0; i < items.size(); i++) {
			this.items.add(new Item(
					(Stamp.StampType) items.get(i).get("type"),
					(String) items.get(i).get("title"),
					(int) items.get(i).get("image"),
					(String) items.get(i).get("bitmapData"))
			);

		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns null instead of throwing when position is outside the list, and logs a warning.
	 */
	synchronized public Stamp.StampType getType(int position) {
		try {
			return items.get(position).getType();
		} catch (IndexOutOfBoundsException e) {
			Timber.w("getType() - warning: index out of bounds.");
		}
		return null;
	}

	public class ThumbnailLoaderExecuteTask implements Runnable {
		/**
		 * The main-looper handler moves the view update onto the UI thread from whatever thread
		 * runs this task.
		 */
		final Handler handler = new Handler(Looper.getMainLooper());
		private ImageView imageView;
		private String path;


		public ThumbnailLoaderExecuteTask(String key, ImageView imageView) {
			this.path = key;
			this.imageView = imageView;
		}

		private void setBitmap(Bitmap bitmap) {
			if (path.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}

		@Override
		public void run() {
			// Only a non-null render is cached in ImageDataLoader under its key and shown; a
			// failed render leaves the view empty, as bind left it.
			Bitmap bitmap = renderStamp(path);
			if(bitmap != null) {
				ImageDataLoader.getInstance().putLruBitmap(path, bitmap);
				handler.post(() -> setBitmap(bitmap));
			}
		}
	}

	class ThumbnailLoaderTask extends AsyncTask<String, Void, Bitmap> {

		private String path;
		/**
		 * The view is held weakly so that a pending task does not keep a discarded row's view
		 * alive.
		 */
		private final WeakReference<ImageView> imageViewRef;

		public ThumbnailLoaderTask(String key, ImageView imageView) {
			this.path = key;
			this.imageViewRef = new WeakReference<>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			return renderStamp(path);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if (isCancelled()) {
				bitmap = null;
			}

			if (this.imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				if(imageView != null) {
					Object tag = imageView.getTag();
					if(tag != null) {
						// Only a view still tagged with this key gets the bitmap. A row rebound to
						// another date stamp, or to a non-date stamp whose tag is null, is left
						// alone.
						if(tag.equals(path)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			}
		}
	}

	/**
	 * Parses the stamp JSON through StampManager, picks a typeface, and has StampRenderer draw the
	 * top and bottom text centred. Returns null when the renderer returns null.
	 */
	private Bitmap renderStamp(final String json) {

		StampData data = stampManager.load(json);
		String[] typefacePath = this.getResources().getStringArray(R.array.font_path);
		String[] typefaceName = this.getResources().getStringArray(R.array.font_name);
		Typeface typeface = Typeface.DEFAULT;

		// font_name and font_path are read as parallel arrays: the index of the first matching
		// name selects the asset path. For example, if the stamp's name is the third name, the
		// third path is loaded. A match with an empty path, or no match, keeps Typeface.DEFAULT.
		for (int i = 0; i < typefaceName.length; i++) {
			if (data.getTypefaceName().equals(typefaceName[i])) {
				if (!TextUtils.isEmpty(typefacePath[i])) {
					typeface = Typeface.createFromAsset(this.getContext().getAssets(), typefacePath[i]);
				}
				break;
			}
		}
		HmpImage renderedImage = StampRenderer.renderDateStamp(data.getTopText(), data.getBottomText(),
				null, 320, typeface, Text.Gravity.CENTER);
		if(renderedImage == null) {
			return null;
		}
		return renderedImage.getBitmap();
	}
}
