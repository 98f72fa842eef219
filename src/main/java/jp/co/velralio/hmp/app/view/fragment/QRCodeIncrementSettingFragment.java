/*
 * Lets the user set a copy count for a saved QR code, previews the codes that will be printed, and
 * hands off to a print screen. onCreate loads the QRCodeData named by the title argument and keeps
 * its body as the prefix. onStart renders each preview by writing a numbered body into that shared
 * object, generating an image and finally restoring the prefix. The first code's image, the title
 * and the copy count go to the increment print screen when the data is incremental, and to the
 * plain print screen otherwise. printByRecognizer reaches those screens without the view, via
 * prepareData.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.IncrementRender;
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

public class QRCodeIncrementSettingFragment extends BaseFragment {

    /**
     * Kept in a field while a job cancel is pending; the printer manager calls its onCanceled,
     * which decides whether to go on to printing.
     */
    PrinterManager.Listener printerListener;
    @BindView(R.id.increment_detail)
    LinearLayout mContainerLayout;
    @BindView(R.id.copies_edit)
    CopiesEdit mCopiesEdit;

    /**
     * Singleton that loads stored data by title in onCreate and renders every preview and print
     * image from a QRCodeData.
     */
    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();
    String title = null;
    /**
     * Image of the first code in the range. onStart and prepareData replace it, and it is what the
     * print screens and the non-incremental back navigation receive.
     */
    HmpImage image = null;
    /**
     * Copy count from the COPIES argument, defaulting to 1. onStart pushes it into mCopiesEdit,
     * and after that the widget, not this field, is read.
     */
    int copies = 1;
    /**
     * The stored body with nothing appended. Every rendered body is this prefix plus a suffix, and
     * qrCodeData's body is set back to it after each rendering pass.
     */
    String prefix = "";
    /**
     * Mutated in place while images are generated, so its body holds only the prefix between
     * calls.
     */
    QRCodeData qrCodeData = null;

    /**
     * Fills the same fields as onCreate and onStart, but from a QRCodeData passed in directly. It
     * builds the first code's body (prefix plus padded minimum for NUM, prefix plus formatProgress
     * text otherwise), renders it into image and restores the body. When the view has not been
     * bound, mCopiesEdit is null, so a standalone CopiesEdit set to one copy is created to supply
     * the count.
     */
    private void prepareData(Context context,QRCodeData qrCodeData){
        this.qrCodeData = qrCodeData;
        this.title = qrCodeData.getTitle();
        this.prefix = this.qrCodeData.getBody();
        if(this.qrCodeData.getFormat()== IncrementFormat.NUM){
            String number = IncrementRender.padNumber(this.qrCodeData.getMinNumber(),this.qrCodeData.getMaxNumber());
            this.qrCodeData.setBody(this.prefix + number);
        }else{
            // getBody() still equals prefix here, because the body is changed only after this
            // line.
            String composite = IncrementRender.formatProgress(this.qrCodeData.getBody(),this.qrCodeData.getMinNumber(),this.qrCodeData.getMaxNumber());
            this.qrCodeData.setBody(this.prefix + composite);
        }
        this.image = qrCodeManager.generateImage(qrCodeData);
        // Restores the body to the prefix, leaving the caller's data object with the body it came
        // in with.
        this.qrCodeData.setBody(this.prefix);
        if(mCopiesEdit == null){
            this.mCopiesEdit = new CopiesEdit(context);
            mCopiesEdit.setCopies(1);
        }
    }

    /**
     * Leaves COPIES out, so onCreate falls back to one copy. The IMAGE argument is read in
     * onCreate, but onStart replaces it with a freshly rendered first code.
     */
    public static void launch(MainActivity.Transition transition, String title, HmpImage image) {
        final Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelable("IMAGE", image);
        final QRCodeIncrementSettingFragment fragment = new QRCodeIncrementSettingFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }
    /**
     * Same as launch but carries a copy count; for example, copies 3 makes onStart show 3 in the
     * copies widget.
     */
    public static void launchWithCopies(MainActivity.Transition transition, String title, HmpImage image,int copies) {
        final Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelable("IMAGE", image);
        bundle.putInt("COPIES", copies);
        final QRCodeIncrementSettingFragment fragment = new QRCodeIncrementSettingFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        navigateBack();
        return true;
    }

    /**
     * Incremental data returns to its detail screen, which is opened by title alone; other data
     * returns to the plain detail screen along with the current image.
     */
    void navigateBack() {
        if( qrCodeData.isIncrement()){
            QRCodeIncrementDetailFragment.show(MainActivity.Transition.BACK,title);
        }else{
            QRCodeDetailFragment.showWithImage(MainActivity.Transition.BACK, title, image);
        }
    }

    /**
     * The checks run in order, and the first failure ends the attempt: fewer than one copy shows
     * the copies error, no connection opens printer selection (whose CONNECTED event calls this
     * again), a status error stops here, and a running job asks whether to cancel it. Only when
     * all checks pass does it open a print screen with the title, the first-code image and the
     * copies.
     */
    void startPrint() {
        // Read from the widget on every attempt, not from the copies field, so plus and minus
        // clicks made since onStart are included.
        final int copies = mCopiesEdit.getCopies();

        if (copies < 1) {
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }
        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }
        if (printerManager.showStatusError()) {
            return;
        }
        if (printerManager.isPrinting()) {
            JobCancelDialog.show();
        } else {
            if(qrCodeData.isIncrement()){
                QRCodeIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT, title, image, copies);
            }else{
                QRCodePrintFragment.open(MainActivity.Transition.NEXT, title, image, copies);
            }
        }
    }

    /**
     * Public entry for printing a given QRCodeData without this screen's view. prepareData fills
     * title, image and copies, then the matching print screen opens at once, without the copy,
     * connection, status and busy checks of startPrint. A null context or null data only logs an
     * error.
     */
    public void printByRecognizer(Context context,QRCodeData qrCodeData){
        if(context != null && qrCodeData != null){
            prepareData(context,qrCodeData);
            if(qrCodeData.isIncrement()){
                QRCodeIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT,
                        title,
                        image,
                        this.mCopiesEdit.getCopies());
            }else{
                QRCodePrintFragment.open(MainActivity.Transition.NEXT, title,
                        image,
                        this.mCopiesEdit.getCopies());
            }
        }else{
            Timber.e("printByRecognizer() - error: context or qrCodeData is null.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the method returns early and every field keeps its default.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        Log.e("QRCodeIncrementSetting", "onCreate: ");
        title = bundle.getString("TITLE");
        copies = bundle.getInt("COPIES",1);
        // The title is the key for the stored data, and the body at load time becomes the prefix
        // for all rendering.
        qrCodeData = qrCodeManager.loadData(title);
        prefix = qrCodeData.getBody();
        // From API 33 the typed getParcelable overload is used; older releases have only the
        // untyped one, hence the cast.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU){
            image = bundle.getParcelable("IMAGE",HmpImage.class);
        }else{
            image = (HmpImage)bundle.getParcelable("IMAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_increment_setting, container, false);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        navigateBack();
    }

    @OnClick(R.id.minus_button)
    public void onClickMinusButton() {
        mCopiesEdit.decrement();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        startPrint();
    }

    @OnClick(R.id.plus_button)
    public void onClickPlusButton() {
        mCopiesEdit.increment();
    }

    /**
     * Retries the whole startPrint chain once printer selection reports CONNECTED, so an attempt
     * that stopped for lack of a connection continues. It uses EventBus's default posting-thread
     * delivery, and other events are ignored.
     */
    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        switch (event) {
            case CONNECTED:
                startPrint();
                break;
        }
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
    public String getTitle() {
        return getSafeString(R.string.print_title);
    }

    /**
     * Rebuilds the preview on every start: mCopiesEdit takes the copies value, then flag = max -
     * min picks the layout. For example, min 1 and max 10 give flag 9, showing codes 1 and 2, a
     * spacer and code 10, while min 3 and max 5 give flag 2, showing 3, 4 and 5. If max is below
     * min, flag is negative and the short branch's loop adds nothing.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("QRCodeIncrementSetting", "onStart: ");
        // Overwrites the widget, so each start resets it to the argument value.
        this.mCopiesEdit.setCopies(this.copies);
        int flag;
        flag = qrCodeData.getMaxNumber() - qrCodeData.getMinNumber();
        // Long ranges show the first two codes, a spacer and the last code; short ranges show every code
        if(qrCodeData.getFormat()== IncrementFormat.NUM) {
            if (flag > 2) {
                // Previews are rebuilt from scratch, so the views of the previous start are
                // cleared first.
                mContainerLayout.removeAllViews();
                int margin = 0;
                // Only min and min+1 are rendered here; the last code is added separately after
                // the spacer.
                for (int i = qrCodeData.getMinNumber(); i <= qrCodeData.getMinNumber() + 1; i++) {
                    // max is passed as the second argument for every code, as in prepareData and
                    // the final image, so the previews and the printed first code are built the
                    // same way.
                    String number = IncrementRender.padNumber(i, qrCodeData.getMaxNumber());
                    // generateImage takes the whole data object, so the numbered body is written
                    // into it before rendering; the caption uses the same string.
                    qrCodeData.setBody(prefix + number);
                    String text = prefix + number;
                    image = qrCodeManager.generateImage(qrCodeData);
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);
                    // Inflating with a null root drops the item root's layout attributes, but the
                    // image view still gets params from its parent inside the item, so it can be
                    // resized below.
                    View view = inflater.inflate(R.layout.item_qrcode_setting, null);
                    ImageView imageView = view.findViewById(R.id.item_qrcode_image);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    // Items show at three quarters of the bitmap size using integer division; for
                    // example, a 201-pixel bitmap gives 603 / 4 = 150. The last such width is kept
                    // as margin for the spacer.
                    margin = image.getBitmap().getWidth() * 3 / 4;
                    lp.width = image.getBitmap().getWidth() * 3 / 4;
                    lp.height = image.getBitmap().getHeight() * 3 / 4;
                    TextView textView = view.findViewById(R.id.item_qrcode_text);
                    textView.setText(text);
                    // With horizontal scrolling the code text stays on one line and scrolls
                    // sideways instead of wrapping.
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    textView.setHorizontallyScrolling(true);
                    imageView.setImageBitmap(image.getBitmap());
                    mContainerLayout.addView(view);
                }
                LayoutInflater inflater1 = LayoutInflater.from(mainActivity);
                View view1 = inflater1.inflate(R.layout.item_qrcode_setting, null);
                // The spacer reuses the item layout with its code block hidden and the space text
                // shown. It is padded by half the preview width on each side, e.g. width 150 gives
                // 75 pixels left and right, plus 10 above and below.
                RelativeLayout relativeLayout = view1.findViewById(R.id.item_qrcode_increment);
                relativeLayout.setVisibility(View.GONE);
                TextView textspace = view1.findViewById(R.id.item_qrcode_space);
                textspace.setPadding(margin / 2, 10, margin / 2, 10);
                textspace.setVisibility(View.VISIBLE);
                mContainerLayout.addView(view1);
                // The last code passes max as both arguments.
                String number = IncrementRender.padNumber(qrCodeData.getMaxNumber(), qrCodeData.getMaxNumber());
                qrCodeData.setBody(prefix + number);
                String text1 =prefix + number;
                image = qrCodeManager.generateImage(qrCodeData);
                LayoutInflater inflater2 = LayoutInflater.from(mainActivity);
                View view2 = inflater2.inflate(R.layout.item_qrcode_setting, null);
                ImageView imageView1 = view2.findViewById(R.id.item_qrcode_image);
                ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
                lp1.width = image.getBitmap().getWidth() * 3 / 4;
                lp1.height = image.getBitmap().getHeight() * 3 / 4;
                TextView textView1 = view2.findViewById(R.id.item_qrcode_text);
                textView1.setText(text1);
                textView1.setMovementMethod(ScrollingMovementMethod.getInstance());
                textView1.setHorizontallyScrolling(true);
                imageView1.setImageBitmap(image.getBitmap());
                mContainerLayout.addView(view2);
            } else {
                mContainerLayout.removeAllViews();
                // Short range: every code from min to max inclusive, at most three because flag is
                // at most 2.
                for (int i = qrCodeData.getMinNumber(); i <= qrCodeData.getMaxNumber(); i++) {
                    String number = IncrementRender.padNumber(i, qrCodeData.getMaxNumber());
                    String text = prefix + number;
                    qrCodeData.setBody(prefix + number);
                    image = qrCodeManager.generateImage(qrCodeData);
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);
                    View view = inflater.inflate(R.layout.item_qrcode_setting, null);
                    ImageView imageView = view.findViewById(R.id.item_qrcode_image);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.width = image.getBitmap().getWidth() * 3 / 4;
                    lp.height = image.getBitmap().getHeight() * 3 / 4;
                    TextView textView = view.findViewById(R.id.item_qrcode_text);
                    textView.setText(text);
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    textView.setHorizontallyScrolling(true);
                    imageView.setImageBitmap(image.getBitmap());
                    mContainerLayout.addView(view);
                }
            }
        }else {
            mContainerLayout.removeAllViews();
            if (flag > 2) {
                int margin = 0;
                for (int i = qrCodeData.getMinNumber(); i <= qrCodeData.getMinNumber() + 1; i++) {
                    // One formatProgress call builds both the caption and the encoded body, so the
                    // text under each image matches what it encodes.
                    String composite = IncrementRender.formatProgress(prefix,i,qrCodeData.getMaxNumber());
                    String text = prefix +composite;
                    qrCodeData.setBody(prefix + IncrementRender.formatProgress(prefix,i,qrCodeData.getMaxNumber()));
                    image = qrCodeManager.generateImage(qrCodeData);
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);
                    View view = inflater.inflate(R.layout.item_qrcode_setting, null);
                    ImageView imageView = view.findViewById(R.id.item_qrcode_image);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    margin = image.getBitmap().getWidth() * 3 / 4;
                    lp.width = image.getBitmap().getWidth() * 3 / 4;
                    lp.height = image.getBitmap().getHeight() * 3 / 4;
                    TextView textView = view.findViewById(R.id.item_qrcode_text);
                    textView.setText(text);
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    textView.setHorizontallyScrolling(true);
                    imageView.setImageBitmap(image.getBitmap());
                    mContainerLayout.addView(view);
                }
                LayoutInflater inflater1 = LayoutInflater.from(mainActivity);
                View view1 = inflater1.inflate(R.layout.item_qrcode_setting, null);
                RelativeLayout relativeLayout = view1.findViewById(R.id.item_qrcode_increment);
                relativeLayout.setVisibility(View.GONE);
                TextView textspace = view1.findViewById(R.id.item_qrcode_space);
                textspace.setPadding(margin / 2, 10, margin / 2, 10);
                textspace.setVisibility(View.VISIBLE);
                mContainerLayout.addView(view1);
                // As in the numeric branch, the last code passes max as both the index and the
                // maximum.
                String composite = IncrementRender.formatProgress(prefix,qrCodeData.getMaxNumber(),qrCodeData.getMaxNumber());
                String text1 =prefix+composite;
                qrCodeData.setBody(prefix + IncrementRender.formatProgress(prefix,qrCodeData.getMaxNumber(),qrCodeData.getMaxNumber()));
                image = qrCodeManager.generateImage(qrCodeData);
                LayoutInflater inflater2 = LayoutInflater.from(mainActivity);
                View view2 = inflater2.inflate(R.layout.item_qrcode_setting, null);
                ImageView imageView1 = view2.findViewById(R.id.item_qrcode_image);
                ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
                lp1.width = image.getBitmap().getWidth() * 3 / 4;
                lp1.height = image.getBitmap().getHeight() * 3 / 4;
                TextView textView1 = view2.findViewById(R.id.item_qrcode_text);
                textView1.setText(text1);
                textView1.setMovementMethod(ScrollingMovementMethod.getInstance());
                textView1.setHorizontallyScrolling(true);
                imageView1.setImageBitmap(image.getBitmap());
                mContainerLayout.addView(view2);
            }else{
                mContainerLayout.removeAllViews();
                // Same exhaustive loop as the numeric short range, using formatProgress instead of
                // padNumber.
                for (int i = qrCodeData.getMinNumber(); i <= qrCodeData.getMaxNumber(); i++) {
                    String composite = IncrementRender.formatProgress(prefix,i,qrCodeData.getMaxNumber());
                    String text = prefix +composite;
                    qrCodeData.setBody(prefix+IncrementRender.formatProgress(prefix,i,qrCodeData.getMaxNumber()));
                    image = qrCodeManager.generateImage(qrCodeData);
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);
                    View view = inflater.inflate(R.layout.item_qrcode_setting, null);
                    ImageView imageView = view.findViewById(R.id.item_qrcode_image);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.width = image.getBitmap().getWidth() * 3 / 4;
                    lp.height = image.getBitmap().getHeight() * 3 / 4;
                    TextView textView = view.findViewById(R.id.item_qrcode_text);
                    textView.setText(text);
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    textView.setHorizontallyScrolling(true);
                    imageView.setImageBitmap(image.getBitmap());
                    mContainerLayout.addView(view);
                }
            }
        }
        // Keep the image of the first code for printing and restore the original body
        if (qrCodeData.getFormat() == IncrementFormat.NUM) {
            String number = IncrementRender.padNumber(qrCodeData.getMinNumber(), qrCodeData.getMaxNumber());
            qrCodeData.setBody(prefix + number);
        } else {
            String composite = IncrementRender.formatProgress(prefix, qrCodeData.getMinNumber(), qrCodeData.getMaxNumber());
            qrCodeData.setBody(prefix + composite);
        }
        // Without this call, image would still hold the last previewed code; the print and
        // back-navigation calls expect the first.
        this.image = qrCodeManager.generateImage(qrCodeData);
        this.qrCodeData.setBody(this.prefix);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Delivered on the main thread. On OK, the running job is cancelled, and the print screen
     * opens only if the printer manager reports a successful cancel; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(JobCancelDialog.Event event) {
        switch (event) {
            case OK:

                // Registered before cancelJob so the result callback is in place by the time the
                // cancel completes.
                printerListener = new PrinterManager.Listener() {
                    @Override
                    public void onCanceled(boolean result) {
                        Timber.i("onReceive() - info : event=%s.", event);
                        if (result) {
                            if(qrCodeData.isIncrement()){
                                // The copy count is read from the widget when the callback fires,
                                // not when OK was pressed.
                                QRCodeIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT,
                                        title,
                                        image,
                                        mCopiesEdit.getCopies());
                            }else{
                                QRCodePrintFragment.open(MainActivity.Transition.NEXT, title,
                                        image,
                                        mCopiesEdit.getCopies());
                            }
                        }
                    }
                };
                printerManager.setJobCancelListener(printerListener);
                printerManager.cancelJob();
                break;
        }
    }
}
