/*
 * Takes a title, an image and a copy count from its arguments, shows the image with an animated
 * arrow and its size, and reacts to printer events posted on the event bus. open() is the entry
 * point: it packs the arguments and posts a transaction, so MainActivity shows the fragment.
 * onCreate() must read those arguments before onStart(), which uses image directly. PrinterManager
 * events drive the counter and the exit route. A FAILED event from PrinterSendingDialog also sends
 * the user back to settings.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSendingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Progress screen for printing one image. onStart() starts the send, the counter shows pages printed
 * against copies, and the screen leaves on job end, abort, cancel or a failed send.
 */
public class QRCodePrintFragment extends BaseFragment {
  @BindView(R.id.container)
  LinearLayout mContainer;

  @BindView(R.id.size_text)
  TextView mSizeView;

  @BindView(R.id.copies_text)
  TextView mCopiesText;

  String title = null;

  HmpImage image = null;

  int copies = 1;

  /**
   * Starts at 1, so the counter reads 1/N before any page arrives. Each PRINTED_PAGE event adds
   * one.
   */
  int printedCopies = 1;

  /**
   * Built at construction time, so the start position is the preference value when the fragment
   * was created, not when printing starts.
   */
  HmpSettings settings = new HmpSettings(
      preferenceManager.getPrintStartPosition(),
      HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.ENABLE
  );

  /**
   * Holds the view whose arrow is running, so onUpdate() can stop that animation if the
   * container's child changes.
   */
  AnimationImage animationImage = null;

  public static void open(MainActivity.Transition transition, String title,
      HmpImage hmpImage, int copies) {
    Bundle args = new Bundle();
    args.putString("TITLE", title);
    args.putParcelable("IMAGE", hmpImage);
    args.putInt("COPIES", copies);
    QRCodePrintFragment fragment = new QRCodePrintFragment();
    fragment.setArguments(args);
    MainActivity.TransactionEvent.post(transition, fragment);
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public boolean onBackPressed() {
    // Back never leaves directly. It opens the cancel dialog, and returning true marks the press
    // as handled.
    Timber.i("onBackPressed");
    showCancelDialog();
    return true;
  }

  @Override
  public void onUpdate() {
    super.onUpdate();
    // onUpdate() can arrive before the views are bound or after unbind() has cleared them. It does
    // nothing then.
    if (mContainer == null || mCopiesText == null || mSizeView == null) {
      Timber.d("onUpdate() - debug : not ready update.");
      return;
    }

    // The image view is added only once, and later updates reuse the container's first child. Its
    // layout size is the image's width and height in pixels.
    if (0 == mContainer.getChildCount()) {
      AnimationImage view = new AnimationImage(getContext(), true);
      view.setImageBitmap(image.getPrintBitmap());
      mContainer.addView(view, new LinearLayout.LayoutParams(image.getWidth(), image.getHeight()));
    }

    AnimationImage newConfig = (AnimationImage) mContainer.getChildAt(0);
    // The old arrow animation is stopped only when a different view has replaced it. An update on
    // the same view just starts it again.
    if (null != animationImage && animationImage != newConfig) {
      animationImage.stopArrowAnimation();
    }
    animationImage = newConfig;
    if (null != animationImage) {
      animationImage.startArrowAnimation();
    }

    // With nothing printed yet and 3 copies, this reads 1/3.
    mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCopies, copies));
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    Timber.i("onClickCancelButton");
    showCancelDialog();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(PrinterSendingDialog.Event event) {
    Timber.i("onReceiveEvent() - info : event=%s.", event);
    // Only FAILED matters here. Other sending-dialog events leave the screen in place, so printer
    // events can take over.
    if (event == PrinterSendingDialog.Event.FAILED) {
      navigateBack();
    }
  }

  void showCancelDialog() {
    PrinterCancelingDialog.show();
  }

  /**
   * Failure, abort and cancel go back to settings with the same title, image and copies, unless
   * isActivityLocked() says otherwise.
   */
  void navigateBack() {
    if (isActivityLocked()) {
      QRCodeStartFragment.show(MainActivity.Transition.BACK);
    } else {
      QRCodeSettingFragment.openSettingWithCopies(MainActivity.Transition.BACK, title,
          image, copies);
    }
  }

  void returnToDetail() {
    if (isActivityLocked()) {
      QRCodeStartFragment.show(MainActivity.Transition.BACK);
    } else {
      QRCodeDetailFragment.show(MainActivity.Transition.BACK, title);
    }
  }

  void onJobStarted() {
    update();
  }

  void onPagePrinted() {
    // The count is incremented first, and the text changes only while it is within the copy count.
    // With copies = 3, the counter starts at 1/3, reads 2/3 after the first page and 3/3 after the
    // second. The third page makes printedCopies 4, and the text stays 3/3.
    if (++printedCopies <= copies) {
      mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCopies, copies));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args == null) {
      return;
    }

    title = args.getString("TITLE");
    // Bundle.getInt returns 0 when COPIES is absent, while the settings screen defaults to 1.
    copies = args.getInt("COPIES");
    // Android 13 added the typed getParcelable overload. Older versions use the untyped one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      image = args.getParcelable("IMAGE", HmpImage.class);
    } else {
      image = args.getParcelable("IMAGE");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_qrcode_print, container,
        false);
  }

  @Override
  public int getDepth() {
    return 1;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(PrinterManager.Event event) {
    Timber.i("onReceiveEvent() - info : event=%s.", event);
    // Runs on the main thread, so each branch may touch views and post navigation directly.
    switch (event) {
      case JOB_STARTED:
        onJobStarted();
        break;
      case PRINTED_PAGE:
        onPagePrinted();
        break;
      // A finished job returns to the detail screen. Abort and cancel go back to settings, so the
      // user can try again.
      case JOB_ENDED:
        returnToDetail();
        break;
      case JOB_ABORTED:
      case JOB_CANCELED:
        navigateBack();
        break;
      default:
        break;
    }
  }

  @Override
  public PrinterManager.Mode getPrinterMode() {
    return PrinterManager.Mode.PRINT;
  }

  @Override
  public MainActivity.Navigation getNavigation() {
    return MainActivity.Navigation.NONE;
  }

  @Override
  public boolean hasHeader() {
    return false;
  }

  @Override
  public boolean isSwipeEnabled() {
    return false;
  }

  @Override
  public String getTitle() {
    return getSafeString(R.string.print_title);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Keep the screen on while the job is being sent and printed.
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Shows the size in millimetres to one decimal. Locale.US keeps '.' as the decimal separator,
    // for example 25.4mm X 25.4mm when both converted values are 25.4.
    mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
        Util.dots600ToMm(image.getWidth()), Util.dots600ToMm(image.getHeight())));

    // Sends a one-element image list with the settings and the copy count. The dialog's events,
    // such as FAILED, come back through onReceiveEvent.
    PrinterSendingDialog.show(new ArrayList<HmpImage>() {
      {
        add(image);
      }
    }, settings, copies);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Clears the flag set in onStart() and cancels the job, so leaving by any route stops printing.
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    printerManager.cancelJob();
  }
}
