/*
 * Runs the print progress screen for one stamp image. onCreate reads the image, copy count and
 * bundle from the arguments, and onStart passes the image to PrinterSendingDialog. onUpdate shows
 * a preview scaled to the screen with an arrow animation, the size in millimetres and a
 * "printed/total" counter. Printer events move the counter forward. A send failure, job end, abort
 * or cancel returns to StampNameEditFragment with the original bundle. Back and the cancel button
 * only open PrinterCancelingDialog, so the screen is left only through those events. onStop
 * cancels any running job.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class StampNamePrintFragment extends BaseFragment {
  @BindView(R.id.container) LinearLayout mContainer;
  @BindView(R.id.container_layout) ScrollView mContainerLayout;
  @BindView(R.id.copies_text) TextView mCopiesText;
  @BindView(R.id.size_text) TextView mSizeView;

  /**
   * The arguments are kept as they are so returnToEditor can pass them back to the editor.
   */
  Bundle bundle = null;
  HmpImage image = null;
  int copies = 1;
  /**
   * The counter starts at 1, so it shows the copy in progress rather than the number finished.
   */
  int copiesPrinted = 1;
  Bitmap bitmap = null;

  AnimationImage animationImage = null;
  HmpSettings settings = null;

  @Override
  public MainActivity.Navigation getNavigation() {
    return MainActivity.Navigation.NONE;
  }

  @Override
  public int getDepth() {
    return 1;
  }

  @Override
  public boolean hasHeader() {
    return false;
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public PrinterManager.Mode getPrinterMode() {
    return PrinterManager.Mode.PRINT;
  }

  @Override
  public boolean isSwipeEnabled() {
    return false;
  }

  /**
   * The fragment is not added here; posting a TransactionEvent leaves the transition to
   * MainActivity. Callers supply COPIES, IMAGE and BITMAP in args.
   */
  static public void open(MainActivity.Transition transition, Bundle args) {
    StampNamePrintFragment fragment = new StampNamePrintFragment();
    fragment.setArguments(args);
    MainActivity.TransactionEvent.post(transition, fragment);
  }

  @Override
  public String getTitle() {
    return getSafeString(R.string.print_title);
  }

  /**
   * Back never leaves the screen directly; it only opens the cancel dialog, and leaving happens
   * later through returnToEditor.
   */
  @Override
  public boolean onBackPressed() {
    Timber.i("onBackPressed");
    cancelPrinting();
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Without arguments, image stays null, so no preview is drawn and onStart sends nothing.
    if (args == null) {
      return;
    }
    bundle = args;
    copies = args.getInt("COPIES", 1);
    // API 33 and later use the typed getParcelable overload; older versions fall back to the
    // untyped one.
    image = Build.VERSION.SDK_INT >= 33 ? args.getParcelable("IMAGE", HmpImage.class) :
            args.getParcelable("IMAGE");
    bitmap = Build.VERSION.SDK_INT >= 33 ? args.getParcelable("BITMAP", Bitmap.class) :
            args.getParcelable("BITMAP");
    // Direction, pass and theta are fixed; only the start position comes from the stored
    // preferences.
    settings = new HmpSettings(preferenceManager.getPrintStartPosition(),
            HmpSettings.Direction.RIGHT,
            HmpSettings.Pass.SINGLE,
            HmpSettings.Theta.DISABLE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_stamp_name_print, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onUpdate() {
    super.onUpdate();
    // These fields are null before view binding and after unbind, so an update that arrives
    // outside that window is skipped.
    if (mCopiesText == null || mSizeView == null) {
      Timber.d("onUpdate() - debug : not ready update.");
      return;
    }
    if (mContainer.getChildCount() == 0) {
      // the preview can only be sized once the container has been laid out
      mContainerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener removes itself first, so only one preview is added per registration;
          // without this, every later layout pass would add another AnimationImage.
          mContainerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          Bitmap bitmap = getCurLayoutBitmap();
          if (bitmap != null) {
            AnimationImage animationView = new AnimationImage(getContext());
            animationView.setImageBitmap(bitmap);
            mContainer.addView(animationView, new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            animationImage = animationView;
            animationView.startArrowAnimation();
            // The image dimensions are in 600 dpi dots and are converted to millimetres; Locale.US
            // keeps the decimal point a period in every locale.
            mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                    Util.dots600ToMm(image.getWidth()),
                    Util.dots600ToMm(image.getHeight())));
          }else {
            Timber.e("onUpdate() - error : bitmap is null.");
          }
        }
      });
    } else {
      // The first child is taken to be the AnimationImage added by the layout listener above.
      AnimationImage animationView = (AnimationImage) (mContainer.getChildAt(0));
      // If the container now holds a different view, the old view's animation is stopped so two
      // animations do not run at once.
      if (animationImage != null && animationImage != animationView) {
        animationImage.stopArrowAnimation();
      }
      animationImage = animationView;
      if (animationImage != null) {
        animationImage.startArrowAnimation();
      }
        mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                Util.dots600ToMm(image.getWidth()),
                Util.dots600ToMm(image.getHeight())));
    }
    mCopiesText.setText(String.format(Locale.US, "%d/%d", copiesPrinted, copies));
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    cancelPrinting();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with onStop, which clears this flag and cancels the job.
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (image != null) {
      // The dialog takes a list, so the single image is wrapped in a one-element list.
      PrinterSendingDialog.show(new ArrayList<HmpImage>() {{ add(image); }}, settings, copies);
    } else {
      Timber.e("mImage is null");
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Leaving the screen, for example when the app goes to the background, cancels the job, and
    // the keep-screen-on flag set in onStart is removed.
    printerManager.cancelJob();
  }

  // [EventBus Listener] //////////////////////////////////////////////////////////////////////////
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(PrinterSendingDialog.Event event) {
    Timber.i("onReceiveEvent() - info : event=%s.", event);
    // Only FAILED is handled; every other dialog event is logged and ignored.
    switch (event) {
      case FAILED:
        returnToEditor();
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(PrinterManager.Event event) {
    Timber.i("onReceiveEvent() - info : event=%s.", event);
    switch (event) {
      case PRINTED_PAGE:
        onPagePrinted();
        break;

      case JOB_ENDED:
        onJobEnded();
        break;

      case JOB_ABORTED:
      case JOB_CANCELED:
        onJobAbortedOrCanceled();
        break;
    }
  }

  // internal methods /////////////////////////////////////////////////////////////////////////////

  void returnToEditor() {
    StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, bundle);
  }

  void cancelPrinting() {
    PrinterCancelingDialog.show();
  }

  /**
   * With copies = 3 the counter reads 1/3, then 2/3 and 3/3 after the first two pages. The third
   * page makes copiesPrinted 4, which is greater than 3, so the display stays at 3/3.
   */
  void onPagePrinted() {
    copiesPrinted++;
    if (copiesPrinted > copies) {
      return;
    }
    update();
  }

  void onJobEnded() {
    returnToEditor();
  }

  void onJobAbortedOrCanceled() {
    returnToEditor();
  }

  private Bitmap getCurLayoutBitmap() {
    if (image == null) {
      Timber.e("getCurLayoutBitmap() - error : image is null.");
      return null;
    }
    // the image is at 600 dpi; scale it to the screen density
    int reqHeight = image.getHeight() * getResources().getDisplayMetrics().densityDpi / 600;
    int reqWidth = image.getWidth() * getResources().getDisplayMetrics().densityDpi / 600;
    Bitmap bitmap = image.getBitmapWithoutCompression();
    Bitmap outputBitmap;
    GradientDrawable TransparentShader = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[] {0x00ffffff, 0xffffffff});
    // If the scaled preview is wider than the scroll view, only its left part is drawn, at full
    // preview height, and a fade covers the right edge.
    if (reqWidth > mContainerLayout.getWidth()) {
      // too wide: show only the left part and fade out its right edge
      int containerWidth = mContainerLayout.getWidth();
      outputBitmap = Bitmap.createBitmap(containerWidth, reqHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(outputBitmap);
      canvas.drawColor(Color.TRANSPARENT);
      // The crop keeps the aspect ratio. For a source 600 px tall, reqHeight 480 and a container
      // 1000 px wide, 600 * 1000 / 480 = 1250 source pixels are mapped onto 1000 screen pixels.
      int cropWidth = bitmap.getHeight() * containerWidth / reqHeight;
      int cropHeight = bitmap.getHeight();
      int cropX = 0;
      int cropY = 0;
      Rect srcRect = new Rect(cropX, cropY, cropX + cropWidth, cropY + cropHeight);
      Rect dstRect = new Rect(0, 0, containerWidth, reqHeight);
      canvas.drawBitmap(bitmap, srcRect, dstRect, null);
      // The fade is twice the preview height wide, measured from the right edge, and goes from
      // transparent white to opaque white. If twice the height exceeds the container width, its
      // left bound is negative and the fade covers the whole width.
      TransparentShader.setBounds(containerWidth - reqHeight * 2, 0, containerWidth, reqHeight);
      TransparentShader.draw(canvas);
    } else {
      outputBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(outputBitmap);
      canvas.drawColor(Color.TRANSPARENT);
      // Otherwise the whole source bitmap is stretched into the reqWidth by reqHeight output.
      canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight()), new Paint());
    }
    return outputBitmap;
  }
}
