/*
 * Shows the print-settings screen for vertical text: a horizontally scrolling preview of the
 * images, a copies field, a concentration switch and an optional head-correction switch. State
 * arrives through Bundle arguments read in onCreate, or through printByRecognizer, which fills the
 * fields and generates images without a visible preview. The concentration and head-correction
 * switches are kept mutually exclusive through EventBus events. Printing runs through printCopies,
 * which validates input, applies the head-correction image type, checks printer state and hands
 * title, images, copies, settings and headCorrectionType to VerTextPrintFragment. Preview bitmaps
 * are held in bitmaps and recycled before each screen change.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.model.text.VerTextImageGenerator;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.ConcentrationSwitch;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class VerTextSettingFragment extends BaseFragment {

  @BindView(R.id.horizontalscrollView)
  HorizontalScrollView mHorizontalScrollView;
  @BindView(R.id.container)
  LinearLayout mContainerLayout;
  @BindView(R.id.copies_edit)
  CopiesEdit mCopiesEdit;
  @BindView(R.id.concentration_switch)
  ConcentrationSwitch mConcentrationSwitch;
  @BindView(R.id.head_correction_text)
  TextView mHeadCorrectionTitle;
  @BindView(R.id.head_correction_switch)
  HeadCorrectionSwitch mHeadCorrectionSwitch;
  @BindView(R.id.footer)
  FrameLayout mFooterLayout;

  final TextManager textManager = TextManager.getInstance();

  String title = null;
  /**
   * Shared by the preview, applyHeadCorrectionType and the print screen; the same HmpImage objects
   * are changed in place and passed on.
   */
  ArrayList<HmpImage> images = null;
  /**
   * Preview bitmaps from the last render, owned by this fragment and recycled before leaving the
   * screen.
   */
  ArrayList<Bitmap> bitmaps = null;
  /**
   * Holds the copies value across onStop/onStart, so a return to this screen keeps what was typed.
   */
  int copies = 1;
  HmpSettings settings = null;
  // 印面補正タイプ (0: なし, 1: 小, 2: 大)
  int headCorrectionType = 1;

  // 印字設定画面を表示する
  public static void newInstanceWithSettings(
      MainActivity.Transition transition, String title, ArrayList<HmpImage> images,
      int copies, HmpSettings settings, int headCorrectionType
  ) {
    // These keys must match the ones onCreate reads back.
    Bundle arguments = new Bundle();
    arguments.putString("TITLE", title);
    arguments.putParcelableArrayList("IMAGES", images);
    arguments.putInt("COPIES", copies);
    arguments.putParcelable("SETTINGS", settings);
    arguments.putInt("HEAD_CORRECTION", headCorrectionType);

    VerTextSettingFragment fragment = new VerTextSettingFragment();

    fragment.setArguments(arguments);
    // MainActivity performs the fragment transaction in the requested direction.
    MainActivity.TransactionEvent.post(transition, fragment);
  }

  // 印字設定画面を表示する
  public static void newInstance(MainActivity.Transition transition, String title, ArrayList<HmpImage> images){
    // Only title and images are passed, so onCreate falls back to copies 1, head-correction type 1
    // and a freshly built HmpSettings.
    Bundle arguments = new Bundle();
    arguments.putString("TITLE", title);
    arguments.putParcelableArrayList("IMAGES", images);

    VerTextSettingFragment fragment = new VerTextSettingFragment();
    fragment.setArguments(arguments);
    MainActivity.TransactionEvent.post(transition, fragment);
  }

  /**
   * Fills the fields from textData for the printByRecognizer path, where the fragment may have no
   * bound layout.
   */
  private void prepareViews(Context context, TextData textData) {
    title = textData.getTitle();
    settings = new HmpSettings(
        preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE,
        HmpSettings.Theta.DISABLE, HmpSettings.Coordinate.RIGHT);

    // 印面補正機能をつけるかによって、ImageTypeを変える
    HmpImage.ImageType imageType = HmpImage.ImageType.TEXT;
    // Without head correction the type stays 0 and the image type stays TEXT; with it enabled the
    // default becomes small (1).
    headCorrectionType = 0;
    if (preferenceManager.isHeadCorrection()) {
      imageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_SMALL;
      headCorrectionType = 1;
    }

    // UIを生成する
    if (mConcentrationSwitch == null) {
      // When no layout is bound, standalone widgets are built so later getCopies and getImageType
      // calls in startPrintWithImages and applyHeadCorrectionType have an object to read.
      mConcentrationSwitch = new ConcentrationSwitch(context);
      mConcentrationSwitch.setImageType(imageType);
    }
    if (mHeadCorrectionSwitch == null) {
      mHeadCorrectionSwitch = new HeadCorrectionSwitch(context);
      mHeadCorrectionSwitch.setCurrentType(headCorrectionType);
    }
    if (mCopiesEdit == null) {
      mCopiesEdit = new CopiesEdit(context);
      mCopiesEdit.setCopies(1);
    }
  }

  // 印面補正にチェックが入っている場合は、ImageTypeを変える
  private void applyHeadCorrectionType() {
    // 印面補正機能をつけないかぎり、何もしない
    if (!preferenceManager.isHeadCorrection()) {
      return;
    }

    // 印面補正タイプを保持しておく
    headCorrectionType = mHeadCorrectionSwitch.getCurrentType();

    // 1. 濃度がセットされているときは何もしない
    if (mConcentrationSwitch.getImageType() == HmpImage.ImageType.TEXT_CONCENTRATION) {
      // Concentration and head correction cannot be combined, so a concentration choice leaves
      // every image's type unchanged.
      return;
    }

    // 2. ImageTypeを切り替え
    HmpImage.ImageType imageType = HmpImage.ImageType.TEXT;
    // Example: switch type 2 gives TEXT_HEAD_CORRECTION_BIG_VERTICAL; type 0 or any value other
    // than 1 or 2 leaves TEXT.
    if (headCorrectionType == 1) {
      imageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_SMALL_VERTICAL;
    } else if (headCorrectionType == 2) {
      imageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_BIG_VERTICAL;
    }

    // 3. 各Imageに設定
    if (images != null) {
      // Images stay null until arguments or the image generator supply them, so there may be
      // nothing to update yet.
      for (HmpImage image : images) {
        image.setImageType(imageType, null);
      }
    }
  }

  @Override
  public int getDepth() {
    return 1;
  }

  @Override
  public boolean onBackPressed() {
    // 戻るボタンを押した際に、キャンセルと同じ動作をする
    cancelAndGoBack();
    // Returning true consumes the back press, so navigation goes only through cancelAndGoBack.
    return true;
  }

  @Override
  public boolean isCancelable() { return false; }

  @Override
  public PrinterManager.Mode getPrinterMode() {
    return PrinterManager.Mode.PRINT;
  }

  @Override
  public MainActivity.Navigation getNavigation() {
    return MainActivity.Navigation.NONE;
  }

  @Override
  public String getTitle() {
    return getSafeString(R.string.print_title);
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
  public void onUpdate() {
    // Each update rebuilds the preview from the current images and concentration setting.
    super.onUpdate();

    // プレビュー画像たちを作成
    renderPreviewImages();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 引数がない場合は何もしない
    Bundle stateBundle = getArguments();
    // Without arguments, every field keeps its initial value.
    if (stateBundle == null) {
      return;
    }

    // 1. 印字に必要な情報をBundleから取得する
    title = stateBundle.getString("TITLE");
    // Defaults match newInstance, which supplies neither key.
    copies = stateBundle.getInt("COPIES", 1);
    headCorrectionType = stateBundle.getInt("HEAD_CORRECTION", 1);
    // From API 33 the typed getParcelable overload is used; older versions fall back to the
    // untyped call.
    settings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? stateBundle.getParcelable("SETTINGS", HmpSettings.class)
        : stateBundle.getParcelable("SETTINGS") ;

    // もし無ければ新規作成する
    if (settings == null) {
      // Same defaults as prepareViews: start position from preferences, right direction, single
      // pass, theta disabled.
      settings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE,
          HmpSettings.Theta.DISABLE, HmpSettings.Coordinate.RIGHT);
    }
    // Same API-level split as settings; without an "IMAGES" entry this is null, and onStart and
    // cancelAndGoBack check for that.
    images = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? stateBundle.getParcelableArrayList("IMAGES", HmpImage.class)
        : stateBundle.getParcelableArrayList("IMAGES");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates fragment_text_setting_ver; the binding class then fills the annotated fields.
    return inflater.inflate(R.layout.fragment_text_setting_ver, container, false);
  }

  @Override
  public void onStart() {
    super.onStart();

    // イメージのTypeを取得する
    mCopiesEdit.setCopies(copies);
    // The first image's type decides the switch position; any type other than TEXT_CONCENTRATION
    // shows normal density.
    if (images != null) {
      if (images.get(0).getImageType() == HmpImage.ImageType.TEXT_CONCENTRATION) {
        mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT_CONCENTRATION);
      } else {
        // CONCENTRATION以外の場合は、通常濃度にする
        mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT);
      }
    } else {
      // nullの場合は通常印刷に
      mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT);
    }
  }

  @Override
  public void onStop() {
    // 入力されたコピー枚数を保持しておく
    copies = mCopiesEdit.getCopies();
    // copies is read before super.onStop, while the field is still bound, so onStart can put the
    // value back.
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // 印面補正を有効化
    if (preferenceManager.isHeadCorrection()) {
      // 印面補正機能をVisibleにする
      mHeadCorrectionTitle.setVisibility(View.VISIBLE);
      // Restores the type passed in arguments, which is 1 when none was given.
      mHeadCorrectionSwitch.setVisibility(View.VISIBLE);
      mHeadCorrectionSwitch.setCurrentType(headCorrectionType);

      // FooterLayoutの高さを、印面補正欄の分だけ広げる (dpに換算してから加算し、pxに戻す)
      ViewGroup.LayoutParams layoutParams = mFooterLayout.getLayoutParams();
      Resources resources = getContext().getResources();
      Resources plusResources = getResources();
      float displayMetrics = resources.getDisplayMetrics().density;
      // layoutParams.height is converted from pixels to dp with rounding, 84 dp is added and the
      // sum is converted back. Example: 300 px at density 3.0 gives 100 dp, 184 dp becomes 552 px.
      int px = (int) (layoutParams.height / displayMetrics + 0.5f);
      int dp = 84; // 印面補正欄のHeightを追加
      layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px + dp, plusResources.getDisplayMetrics());
      mFooterLayout.setLayoutParams(layoutParams);
    }
  }

  @OnClick(R.id.cancel_button)
  public void onClickCancelButton() {
    // Cancel and the back key share the same cleanup and navigation.
    cancelAndGoBack();
  }

  /**
   * Recycles the preview bitmaps, releases every HmpImage and goes back to the detail screen for
   * the title, or to the text start screen when there is no title.
   */
  void cancelAndGoBack(){
    // リサイクル
    if (bitmaps != null) {
      for (Bitmap bitmap: bitmaps) {
        if (bitmap != null && bitmap.isRecycled() == false) {
          bitmap.recycle();
        }
      }
    }

    // Imageの破棄
    if (images != null) {
      for (HmpImage image : images) {
        image.releaseImage();
      }
    }

    // 画面遷移
    if (title != null) {
      // The title lets the detail screen reload the same text.
      VerTextDetailFragment.showVerTextDetail(MainActivity.Transition.BACK, title);
    } else {
      // もしBundleの情報がなければ、入力画面へ
      TextStartFragment.showTextStart(MainActivity.Transition.BACK);
    }
  }


  /**
   * Checks run in a fixed order: data, copies count, head-correction type, connection, status,
   * running job. Each failed check shows its dialog or logs and stops. applyHeadCorrectionType
   * runs before the connection check, so images are already retyped when printCopies reruns after
   * a connect event.
   */
  void printCopies(){

    // データをCheck
    if (title == null || mCopiesEdit == null) {
      Timber.w("print() - warning : data is not validate.");
      return;
    }

    // コピー枚数をCheck
    int copies = mCopiesEdit.getCopies();
    // Zero or negative copies show an error dialog instead of printing.
    if(copies < 1){
      Timber.w("print() - warning : data is not validate.");
      InputCopiesErrorDialog.show();
      return;
    }

    // 印面補正の設定を反映
    applyHeadCorrectionType();

    // 接続チェック
    if(!printerManager.isConnected()){
      // After the user connects, the CONNECTED event calls printCopies again.
      PrinterSelectDialog.show();
      return;
    }

    // ステータスチェック
    if(printerManager.showStatusError()){
      // A true result means a status error is being shown, so printing stops.
      return;
    }

    // 印字中ではないかのチェック
    if(printerManager.isPrinting()){
      // 印字処理中はキャンセルを促す
      JobCancelDialog.show();
      // The OK event from this dialog cancels the running job and then opens the print screen.
      return;
    }

    // bitmapをリサイクル
    if (bitmaps != null) {
      // The previews are no longer needed once the print screen takes over; the images themselves
      // are passed on, not released.
      for (Bitmap bitmap: bitmaps) {
        if (bitmap != null && bitmap.isRecycled() == false) {
          bitmap.recycle();
        }
      }
    }
    // 印刷画面を呼び出し
    VerTextPrintFragment.show(MainActivity.Transition.NEXT, title, images, copies, settings, headCorrectionType);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(PrinterSelectDialog.Event event){
    // Retries the whole printCopies sequence, including all checks, after a printer connects.
    if(event == PrinterSelectDialog.Event.CONNECTED){
      printCopies();
    }
  }

  @OnClick(R.id.ok_button)
  public void onClickOkButton() {
    // The OK button starts the same sequence as the connect retry.
    printCopies();
  }

  @OnClick(R.id.copies_minus_button)
  public void onClickCopiesMinusButton() {
    mCopiesEdit.decrement();
  }

  @OnClick(R.id.copies_plus_button)
  public void onClickCopiesPlusButton() {
    mCopiesEdit.increment();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(ConcentrationSwitch.Event event){
    // Only CHANGE events are handled; others are ignored.
    if(event== ConcentrationSwitch.Event.CHANGE){
      // 濃度を選択した時は、印面補正をなしにする
      // 濃度と印面補正は両立できないため
      if(preferenceManager.isHeadCorrection() && mConcentrationSwitch.getImageType() == HmpImage.ImageType.TEXT_CONCENTRATION){
        // Setting head correction to 0 fires that switch's own event, whose handler does nothing
        // for type 0.
        mHeadCorrectionSwitch.setCurrentType(0);
      }
      // ImageTypeによって、プレビューの表示を変えたいため、再描画
      if(images != null) {
        // The preview shows the selected density, so it is redrawn whenever the concentration
        // changes.
        renderPreviewImages();
      }
      return;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(HeadCorrectionSwitch.Event event){
    if(event== HeadCorrectionSwitch.Event.CHANGE){
      // 印面補正を選択した時は、濃度を通常にする
      // 濃度と印面補正は両立できないため
      if(preferenceManager.isHeadCorrection() && mHeadCorrectionSwitch.getCurrentType() != 0){
        // Any nonzero head-correction type forces normal density, the reverse of the concentration
        // handler.
        mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT);
      }
      return;
    }
  }

  // ジョブキャンセル後の印字処理
  PrinterManager.Listener printerListener;
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(JobCancelDialog.Event event) {
    if (event == JobCancelDialog.Event.OK) {
      // The listener is kept in a field and runs once the printer reports the cancel result.
      printerListener = new PrinterManager.Listener() {
        @Override
        public void onCanceled(boolean success) {
          // event is captured from the enclosing handler call for the log.
          Timber.i("onReceive() - info : event=%s.", event);

          // キャンセルが成功した場合のみ、印字画面に遷移
          if (success) {

            // リサイクル
            if (bitmaps != null) {
              for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && bitmap.isRecycled() == false) {
                  bitmap.recycle();
                }
              }
            }
            // プリント画面へ
            VerTextPrintFragment.show(MainActivity.Transition.NEXT, title, images, mCopiesEdit.getCopies(), settings, headCorrectionType);
          }
        }
      };

      // Listenerを設定して、キャンセルを実施
      printerManager.setJobCancelListener(printerListener);
      // The listener must be set before cancelJob so the result reaches it.
      printerManager.cancelJob();
    }
  }

  // 画像生成
  public void printByRecognizer(Activity activity, Context context, TextData textData) {
    // With either argument null, nothing is prepared or generated.
    if (context == null || textData == null) {
      Timber.e("printByRecognizer() - error: context or textData is null.");
      return;
    }

    // Must run first so title, settings, headCorrectionType and the widgets exist before the
    // generator calls back.
    prepareViews(context, textData);

    VerTextImageGenerator.RenderListener listener = new VerTextImageGenerator.RenderListener() {
      @Override
      public void onImagesReady(ArrayList<HmpImage> hmpImages) {
        // The generated images replace any held ones, and the print screen opens without a
        // preview.
        startPrintWithImages(hmpImages);
      }
    };

    // onImagesReady goes straight to the print screen; no preview is rendered on this path.
    VerTextImageGenerator.generate(activity, context, textData, listener);
  }

  private void startPrintWithImages(final ArrayList<HmpImage> hmpImages) {
    this.images = hmpImages;
    // Retypes the new images from the switch states set up in prepareViews before they go to the
    // print screen.
    applyHeadCorrectionType();

    // 印刷画面を表示させる
    VerTextPrintFragment.show(MainActivity.Transition.NEXT, title, images, mCopiesEdit.getCopies(), settings, headCorrectionType);
  }

  // プレビュー画像を生成
  // 各画像に対して
  // 1. 左回転する
  // 2. 表示サイズに縮める
  // 3. はみ出す場合は切り取り、下端にグラデーションを重ねる
  // 4. 追加
  void renderPreviewImages() {

    // srollviewに反映させる用にpostで実行
    mHorizontalScrollView.post(new Runnable() {
      // Running inside post defers the work until after layout, so the scroll view's height used
      // below is measured.
      @Override
      public void run() {
        // Clears earlier previews so a rerender does not add duplicates.
        if (mContainerLayout.getChildCount() != 0) {
          mContainerLayout.removeAllViews();
        }

        // 下端のグラデーション
        GradientDrawable backColor = new GradientDrawable
            (GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0x00ffffff/* 透過色 */, 0xffffffff/* 白色 */
            });

        // 各枚数分の画像を作成する(next)
        ArrayList<Bitmap> nextBitmaps = new ArrayList<Bitmap>();
        // Assumes images is non-null; onUpdate calls this without checking, the concentration
        // handler checks first.
        for (HmpImage hmpImage : images) {

          // プレビュー用に、ImageTypeを画面右上のスイッチの設定に変更。
          hmpImage.setImageType(mConcentrationSwitch.getImageType(), null);

          // bitmapの生成
          Bitmap recogBmp = hmpImage.getBitmap();

          // 左に90度回転したBitmapを生成
          Matrix matrix = new Matrix();
          // The printed image is shown rotated 90 degrees to the left, so its height becomes the
          // preview width.
          matrix.postRotate(-90);
          Bitmap rate02Bitmap = Bitmap.createBitmap(recogBmp, 0, 0, recogBmp.getWidth(), recogBmp.getHeight(), matrix, true);

          // 600dpiの画像サイズを表示密度に換算 (回転後の幅と高さ)
          int viewWidth = hmpImage.getHeight() * getResources().getDisplayMetrics().densityDpi / 600;
          int viewHeight = hmpImage.getWidth() * getResources().getDisplayMetrics().densityDpi / 600;

          // The preview is cut off at the scroll view's height when the scaled image would be
          // taller.
          Bitmap newBitmap;
          // 表示高さがスクロールビューの高さを超える場合は、切り取ってグラデーションを重ねる
          if (viewHeight > mHorizontalScrollView.getHeight()) {
            // 0. スクロールビューの高さを保持しておく
            int scrollBarHeight = mHorizontalScrollView.getHeight();

            // 1. サイズ設定
            newBitmap = Bitmap.createBitmap(viewWidth, scrollBarHeight, Bitmap.Config.ARGB_8888);

            // 2. キャンバスで生成
            Canvas canvas = new Canvas(newBitmap);
            // The cut keeps the top part of the rotated bitmap with the same aspect ratio as the
            // target area.
            canvas.drawColor(Color.TRANSPARENT);

            // 3. スクロールビューの高さに収まる分だけ上から切り取る
            Rect src = new Rect(0, 0, rate02Bitmap.getWidth(), rate02Bitmap.getWidth() * scrollBarHeight / viewWidth);

            // The source height above is rotated width × view height ÷ preview width. Example:
            // width 1200, preview width 480, view height 800 gives a source height of 2000.
            Rect dst = new Rect(0, 0, viewWidth, scrollBarHeight);
            Paint paint = null;

            canvas.drawBitmap(rate02Bitmap, src, dst, paint);

            // The fade, from transparent to white, spans twice the preview width and ends at the
            // bottom edge. Example: height 800 and width 480 put the top at −160, so it covers the
            // whole preview.
            backColor.setBounds(0, (scrollBarHeight - viewWidth * 2), viewWidth, scrollBarHeight);
            backColor.draw(canvas);

          } else {
            // 1. サイズ設定
            newBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

            // 2. キャンバスで生成
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            // When the preview fits, the whole rotated bitmap is scaled into a bitmap of the
            // computed view size.
            Rect src = new Rect(0, 0, rate02Bitmap.getWidth(), rate02Bitmap.getHeight());
            Rect dst = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
            Paint paint = null;

            canvas.drawBitmap(rate02Bitmap, src, dst, paint);
          }


          // Only the final preview bitmaps are kept; the source and rotated bitmaps are recycled
          // next.
          nextBitmaps.add(newBitmap);

          // 中間のBitmapを開放
          recogBmp.recycle();
          rate02Bitmap.recycle();
        }
        // The field now holds the new set, which cancelAndGoBack and printCopies recycle later.
        bitmaps = nextBitmaps;

        // 各枚数分の画像を表示する (reverse)
        for (Bitmap bitmap : bitmaps) {
          ImageView layoutView = new ImageView(getContext());
          // The ImageView is sized to the bitmap in pixels, so the bitmap is drawn without further
          // scaling.
          layoutView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
          layoutView.setScaleType(ImageView.ScaleType.FIT_START);
          // Each view is inserted at index 0, so the first image ends up rightmost.
          layoutView.setImageBitmap(bitmap);
          // 先頭に追加していく

          mContainerLayout.addView(layoutView, 0);
        }

        // White behind the previews makes the fade blend into the background.
        mContainerLayout.setBackgroundColor(Color.WHITE);
      }
    });

    // 表示の後、右端までスクロール
    mHorizontalScrollView.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The 100 ms delay lets the posted render run first, so the scroll reaches the right end
        // where the first image sits.
        mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
      }
    }, 100);
  }

}
