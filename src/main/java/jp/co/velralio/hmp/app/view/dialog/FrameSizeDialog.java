/*
 * Lets the user pick a frame size, and optionally a length, in a FrameSizeList. The static show
 * methods store the starting size and length in static fields, and onResume pushes them into the
 * list. OK posts an Event holding the list's current size and length to the default EventBus, then
 * closes. Cancel closes without posting anything.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.view.widget.FrameSizeList;

import org.greenrobot.eventbus.EventBus;

/**
 * FrameSizeDialog
 */
public class FrameSizeDialog extends BaseDialog {

  /**
   * These are static, so they are shared by every instance and the last show call wins. A4_SEF
   * applies until a show method sets a size.
   */
  static FrameSize frameSize = FrameSize.A4_SEF;
  static int frameLength = 0;
  static int lengthLimit = 0;

  @BindView(R.id.list) FrameSizeList mList;

  public static void showWithSize(FrameSize size) {
    showWithSizeAndLength(size, 0);
  }

  /**
   * The fields must be set before showDialog, because onResume reads them.
   */
  public static void showWithSizeAndLength(FrameSize size, int length) {
    frameSize = size;
    frameLength = length;

    new FrameSizeDialog().showDialog();
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_frame_size, container, false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    mList.setFrameSize(frameSize);
    // A length of 0 means no length was given, so setLength is not called and the list keeps its
    // own value.
    if (frameLength != 0) {
      mList.setLength(frameLength);
    }
  }

  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    // The Event reads mList before dismiss is called.
    EventBus.getDefault().post(new Event(mList));
    dismiss();
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    dismiss();
  }

  static public class Event {

    final FrameSize frameSize;
    final int lengthCopy;
    final int length;

    /**
     * Copies the list's values at construction, so later changes to the list do not alter an event
     * that was already posted.
     */
    Event(FrameSizeList list) {
      frameSize = list.getFrameSize();
      length = list.getLength();
      lengthCopy = list.getLength();
    }

    public FrameSize getFrameSize() {
      return  frameSize;
    }

    public int getLength() {
      return length;
    }
  }

}
