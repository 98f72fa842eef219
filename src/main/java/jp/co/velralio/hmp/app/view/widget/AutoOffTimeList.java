/*
 * A single-choice list of auto-off durations drawn from the AutoOffTime enum, with each row a
 * radio button plus a label. A tap maps the row position to the enum constant of the same ordinal
 * and stores it through setAutoOffTime. That call redraws the rows so only the stored choice shows
 * as checked. Rows are built once per position and kept in viewCache, and the enum is Parcelable
 * by its constant name.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.velralio.hmp.app.R;

public class AutoOffTimeList extends ListView {

  /**
   * Holds one row view per position for the list's lifetime; with four constants it holds at most
   * four entries, and convertView is not used.
   */
  final SparseArray<View> viewCache = new SparseArray<>();
  final Adapter adapter;

  /**
   * Defaults to three minutes until a caller or a tap sets another value.
   */
  AutoOffTime autoOffTime = AutoOffTime.MINUTES_3;

  final OnItemClickListener itemClickListener = (p, v, position, id) -> handleItemClick(p, v, position, id);

  public AutoOffTimeList(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoOffTimeList(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    adapter = new Adapter(context);

    setAdapter(adapter);
    // Calls super directly because this class's own setOnItemClickListener ignores its argument,
    // so outside listeners never replace this one.
    super.setOnItemClickListener(itemClickListener);
  }

  private void handleItemClick(AdapterView parent, View view, int position, long id) {

    // For example, tapping position 2 selects MINUTES_10; the row order must match the enum's
    // declaration order.
    setAutoOffTime(AutoOffTime.values()[position]);
  }

  public synchronized AutoOffTime getAutoOffTime() {
    return autoOffTime;
  }

  public synchronized void setAutoOffTime(AutoOffTime modeItem) {
    // Skips the redraw when the value is unchanged.
    if (autoOffTime != modeItem && adapter != null) {
      autoOffTime = modeItem;
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void setOnItemClickListener(OnItemClickListener listener) {
    // Do nothing
  }

  class Adapter extends BaseAdapter {
    final LayoutInflater inflater;

    Adapter(Context context) {
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public AutoOffTime getItem(int position) {
      return AutoOffTime.values()[position];
    }

    @Override public int getCount() {
      return AutoOffTime.values().length;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder item;
      View view;

      if ((view = viewCache.get(position)) != null) {
        item = (ViewHolder) view.getTag();
      } else {
        view = inflater.inflate(R.layout.item_auto_off_time, parent, false);

        item = new ViewHolder(view);
        view.setTag(item);

        viewCache.put(position, view);
      }

      // Cached rows are rebound too, which refreshes the checked state after notifyDataSetChanged.
      item.bindTime(getItem(position));

      return view;
    }
  }

  class ViewHolder {

    @BindView(R.id.title_text) TextView mTitleText;
    @BindView(R.id.radio_button) RadioButton mRadioButton;

    ViewHolder(View view) {

      ButterKnife.bind(this, view);
    }

    void bindTime(AutoOffTime time) {
      // Compares against the list's current selection, read from the enclosing instance.
      boolean isChecked = autoOffTime == time;

      mRadioButton.setChecked(isChecked);
      mTitleText.setText(time.getText());
    }
  }

  public enum AutoOffTime implements Parcelable {
    MINUTES_3(R.string.setting_auto_off_time_3minutes, 3),
    MINUTES_5(R.string.setting_auto_off_time_5minutes, 5),
    MINUTES_10(R.string.setting_auto_off_time_10minutes, 10),
    NEVER(R.string.label_none, 0);

    final int mResId;
    /**
     * Minutes before auto-off; NEVER carries 0.
     */
    final int mAutoOff;

    AutoOffTime(int resId, int autoOff) {
      this.mResId = resId;
      this.mAutoOff = autoOff;
    }

    public int getAutoOff() {
      return mAutoOff;
    }

    public int getText() {
      return mResId;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int flag) {
      // Writes the constant name, so createFromParcel's valueOf throws if that name is not a
      // constant.
      parcel.writeString(name());
    }

    public static final Creator<AutoOffTime> CREATOR = new Creator<AutoOffTime>() {
      @Override public AutoOffTime createFromParcel(Parcel parcel) {
        return AutoOffTime.valueOf(parcel.readString());
      }

      @Override public AutoOffTime[] newArray(int size) {
        return new AutoOffTime[size];
      }
    };
  }
}
