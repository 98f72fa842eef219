/*
 * Lets the user check a QR code image and set a copy count before printing, then opens the print
 * screen that fits the data. The arguments from openSetting() or openSettingWithCopies() give the
 * title, the image and an optional copy count. onCreate() also loads the QRCodeData by title, and
 * that data decides between the increment screen and the plain one. startPrint() checks the
 * copies, the connection, the printer status and any running job, in that order. The event-bus
 * handlers resume it after a printer connects or a running job is cancelled. printByRecognizer()
 * skips those checks and opens a print screen from data passed in directly.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class QRCodeSettingFragment extends BaseFragment {
  @BindView(R.id.setting_image)
  ImageView mImageView;

  @BindView(R.id.setting_size)
  TextView mSizeView;

  @BindView(R.id.copies_edit)
  CopiesEdit mCopiesEdit;

  final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

  String title = null;

  HmpImage image = null;

  /**
   * The copy count carried across restarts. onCreate() seeds it from the arguments (1 if absent),
   * onStart() puts it into mCopiesEdit, and onStop() reads it back.
   */
  int copies = 1;

  QRCodeData qrCodeData = null;

  PrinterManager.Listener printerListener;

  /**
   * Prepares state for printByRecognizer(), when the fragment may have no arguments or views. The
   * image is generated from the data only if none is set. When no view is bound, a detached
   * CopiesEdit set to 1 stands in.
   */
  private void bindData(Context context, QRCodeData qrCodeData) {
    this.qrCodeData = qrCodeData;
    this.title = qrCodeData.getTitle();
    if (null == image) {
      image = qrCodeManager.generateImage(this.qrCodeData);
    }
    if (null == mCopiesEdit) {
      mCopiesEdit = new CopiesEdit(context);
      mCopiesEdit.setCopies(1);
    }
  }

  public static void openSetting(MainActivity.Transition transition, String title,
      HmpImage hmpImage) {
    Bundle args = new Bundle();
    args.putString("TITLE", title);
    args.putParcelable("IMAGE", hmpImage);
    QRCodeSettingFragment fragment = new QRCodeSettingFragment();
    fragment.setArguments(args);
    MainActivity.TransactionEvent.post(transition, fragment);
  }

  public static void openSettingWithCopies(MainActivity.Transition transition, String title,
      HmpImage hmpImage, int copies) {
    Bundle args = new Bundle();
    args.putString("TITLE", title);
    args.putParcelable("IMAGE", hmpImage);
    args.putInt("COPIES", copies);
    QRCodeSettingFragment fragment = new QRCodeSettingFragment();
    fragment.setArguments(args);
    MainActivity.TransactionEvent.post(transition, fragment);
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public boolean onBackPressed() {
    navigateBackToDetail();
    return true;
  }

  @OnClick(R.id.minus_button)
  public void onClickMinusButton() {
    mCopiesEdit.decrement();
  }

  @OnClick(R.id.plus_button)
  public void onClickPlusButton() {
    mCopiesEdit.increment();
  }

  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    startPrint();
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    navigateBackToDetail();
  }

  /**
   * No thread mode is given, so EventBus calls this on the posting thread. Once a printer
   * connects, the print checks run again from the start.
   */
  @Subscribe
  public void onReceiveEvent(PrinterSelectDialog.Event event) {
    if (event == PrinterSelectDialog.Event.CONNECTED) {
      startPrint();
    }
  }

  void navigateBackToDetail() {
    // Assumes qrCodeData, loaded by title in onCreate(), is non-null.
    if (qrCodeData.isIncrement()) {
      QRCodeIncrementDetailFragment.show(MainActivity.Transition.BACK, title);
    } else {
      QRCodeDetailFragment.showWithImage(MainActivity.Transition.BACK, title, image);
    }
  }

  void startPrint() {
    // This local copies shadows the field, which changes only in onStop().
    int copies = mCopiesEdit.getCopies();
    // A count of zero or less stops here with an error dialog.
    if (copies < 1) {
      Timber.w("print() - warning : data is not validate.");
      InputCopiesErrorDialog.show();
      return;
    }
    // If no printer is connected, the select dialog is shown, and printing resumes from its
    // CONNECTED event.
    if (!printerManager.isConnected()) {
      PrinterSelectDialog.show();
      return;
    }

    // A true result ends this attempt without opening a print screen.
    if (printerManager.showStatusError()) {
      return;
    }

    // A running job is not replaced without asking. JobCancelDialog asks first, and its OK event
    // cancels the job before printing starts.
    if(printerManager.isPrinting()){
      JobCancelDialog.show();
    } else {
      if(qrCodeData.isIncrement()){
        QRCodeIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT,
           title, image, copies);
      }else{
        QRCodePrintFragment.open(MainActivity.Transition.NEXT, title, image, copies);
      }
    }
  }

  public void printByRecognizer(Context context, QRCodeData qrCodeData) {
    // The copy count comes from mCopiesEdit, which is 1 when bindData() had to create it. Unlike
    // startPrint(), this path does not check copies, connection or status.
    if (null != context && null != qrCodeData) {
      bindData(context, qrCodeData);
      if(qrCodeData.isIncrement()){
        QRCodeIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT,
            title, image, mCopiesEdit.getCopies());
      }else{
        QRCodePrintFragment.open(MainActivity.Transition.NEXT, title, image, mCopiesEdit.getCopies());
      }
    } else {
      Timber
          .e("printByRecognizer() - error: context or qrCodeData is null.");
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
    // Defaults to 1 when opened through openSetting(), which passes no COPIES.
    copies = args.getInt("COPIES", 1);
    // qrCodeData is found by title alone, so navigateBackToDetail() and startPrint() depend on
    // this lookup.
    qrCodeData = qrCodeManager.loadData(title);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      image = args.getParcelable("IMAGE", HmpImage.class);
    } else {
      image = args.getParcelable("IMAGE");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_qrcode_setting, container,
        false);
  }

  @Override
  public int getDepth() {
    return 1;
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
    mImageView.setImageBitmap(image.getPrintBitmap());
    mCopiesEdit.setCopies(copies);
    mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
        Util.dots600ToMm(image.getWidth()), Util.dots600ToMm(image.getHeight())));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(JobCancelDialog.Event event) {
    if (event == JobCancelDialog.Event.OK) {
      // Start the new print once the running job has been cancelled.
      printerListener = new PrinterManager.Listener() {
        @Override
        public void onCanceled(boolean success) {
          Timber.i("onReceive() - info : event=%s.", event);
          if (success) {
            if(qrCodeData.isIncrement()){
              QRCodeIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT,
                 title, image, mCopiesEdit.getCopies());
            }else{
              QRCodePrintFragment.open(MainActivity.Transition.NEXT,
                  title, image, mCopiesEdit.getCopies());
            }

          }
        }
      };
      // The listener is registered before cancelJob(), so a result reported straight away still
      // reaches it.
      printerManager.setJobCancelListener(printerListener);
      printerManager.cancelJob();
    }
  }

  @Override
  public void onStop() {
    // The typed copy count survives a restart, which sets the field again in onStart.
    copies = mCopiesEdit.getCopies();
    super.onStop();
  }
}
