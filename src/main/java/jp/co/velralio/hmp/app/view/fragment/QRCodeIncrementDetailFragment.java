/*
 * Shows a stored QR code whose body ends in a counter running from a minimum to a maximum number.
 * onCreate loads the record named by the TITLE argument and keeps its stored body as prefix.
 * onStart fills the container with scaled previews whose body is prefix plus a rendered counter
 * value: a small range previews every value, and a wider one previews the first two values, a
 * spacer and the last. The shared data object's body is rewritten for each preview and set back to
 * prefix at the end, while image ends up holding the minimum value's picture for the print
 * settings screen. The buttons lead to editing, deleting or printing, and both back and a
 * completed delete return to the start screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.IncrementRender;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.QRCodeDeleteDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeIncrementDetailFragment extends BaseFragment {

    @BindView(R.id.detail_title)
    TextView mTitleView;

    @BindView(R.id.print_button)
    Button mPrintButton;

    @BindView(R.id.increment_detail)
    LinearLayout mContainerLayout;

    /**
     * Single shared manager that loads records by title and builds an image from a data object as
     * it currently stands, which is why onStart sets the body before each generateImage call.
     */
    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    /**
     * Record title read from the arguments; it keys the load in onCreate and is passed on
     * unchanged to the editor and print settings screens.
     */
    String title = null;
    /**
     * Holds the image for the minimum value, set at the end of onStart and handed to print
     * settings. It is null until onStart has run.
     */
    HmpImage image = null;
    /**
     * Loaded record shared by all previews; onStart overwrites its body once per preview, so its
     * body equals prefix again only once onStart has finished.
     */
    QRCodeData data = null;
    /**
     * The body as stored, captured once in onCreate. Each preview appends a rendered value to it,
     * and onStart restores the body to it afterwards.
     */
    String prefix = "";

    /**
     * The "TITLE" key must match the one read in onCreate.
     */
    public static void show(MainActivity.Transition transition, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("TITLE", title);
        QRCodeIncrementDetailFragment fragment = new QRCodeIncrementDetailFragment();
        fragment.setArguments(arguments);
        // The fragment is not shown here; the transition and the fragment are posted as a
        // transaction event for MainActivity to carry out.
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the QR code start screen with a BACK transition, whichever screen
        // opened this one.
        returnToStart();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Sets the printer manager's current icon as the print button's top drawable; the zero ids
        // leave the left, right and bottom without a drawable.
        mPrintButton.setCompoundDrawablesWithIntrinsicBounds(0, printerManager.getPrinterIcon(), 0, 0);
    }

    void returnToStart() {
        QRCodeStartFragment.show(MainActivity.Transition.BACK);
    }

    void showDeleteDialog() {
        // The delete dialog takes a list of titles, and this screen always passes a one-element
        // list holding the loaded record's title; the outcome comes back through onReceiveEvent.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(data.getTitle());
        QRCodeDeleteDialog.show(titles);
    }

    void openEditor() {
        // Opens the editor for the same title with an INIT transition.
        QRCodeEditFragment.openWithTitle(MainActivity.Transition.INIT, title);
    }

    void openSettings() {
        // Passes the min-value image built at the end of onStart; it is still null if onStart
        // has not run.
        QRCodeIncrementSettingFragment.launch(MainActivity.Transition.INIT, title, image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments the method returns early, and title, data and prefix keep their
        // initial values.
        if (arguments == null) {
            return;
        }
        title = arguments.getString("TITLE");
        data = qrCodeManager.loadData(title);
        // Read before any preview has changed the body, so prefix holds the stored body; onStart
        // rebuilds every value from it.
        prefix = data.getBody();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_qrcode_increment_detail, container, false);
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        showDeleteDialog();
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openEditor();
    }

    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        openSettings();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        // Only UPDATE_STATUS leads to update(), which refreshes the print button icon through
        // onUpdate; other printer events are ignored.
        switch (event) {
            case UPDATE_STATUS: {
                update();
            }
            break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(QRCodeDeleteDialog.Event event) {
        // A DELETE result means the record shown here has been removed, so the screen returns to
        // the start screen; the subscription is delivered on the main thread.
        switch (event) {
            case DELETE: {
                QRCodeStartFragment.show(MainActivity.Transition.BACK);
            }
            break;
        }
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.qrcode_title);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    /**
     * Rebuilds all previews on every start; each branch clears the container first so a repeated
     * onStart does not duplicate items.
     */
    @Override
    public void onStart() {
        super.onStart();
        mTitleView.setText(data.getTitle());
        // counter is the span max - min. For example, min 1 and max 5 give 4, so the short layout
        // of 1, 2, a spacer and 5 is used; min 1 and max 3 give 2, so all three values are shown.
        int counter = data.getMaxNumber() - data.getMinNumber();
        // Holds the scaled width of the second preview in the short layout and sizes the spacer;
        // in the full-list branches it stays 0 and is not used.
        int width = 0;
        // NUM appends the value rendered by padNumber against the max; every other format appends
        // the result of formatProgress.
        if (data.getFormat() == IncrementFormat.NUM) {
            if (counter > 2) {
                // first two images, a spacer, then the last image
                mContainerLayout.removeAllViews();
                //image preview start
                for (int i = data.getMinNumber(); i <= data.getMinNumber() + 1; i++) {
                    // Covers min and min+1 only. The body must be set before generateImage because
                    // the image is built from the data object; text1 is the same string, used as
                    // the caption.
                    data.setBody(prefix + IncrementRender.padNumber(i, data.getMaxNumber()));
                    String text1 = prefix + IncrementRender.padNumber(i, data.getMaxNumber());
                    image = qrCodeManager.generateImage(data);

                    LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
                    // Inflated with a null parent, so the item root's own layout attributes are
                    // not applied until addView gives it the container's default params.
                    View add_view = layoutInflater.inflate(R.layout.item_qrcode_detail, null);

                    ImageView mImagePreviewView = add_view.findViewById(R.id.item_qrcode_image);

                    ViewGroup.LayoutParams layParams = mImagePreviewView.getLayoutParams();

                    // Previews are three quarters of the bitmap size with integer division; for
                    // example a 200 by 200 bitmap gives 150 by 150, and a width of 201 also gives
                    // 150.
                    layParams.width = image.getBitmap().getWidth() * 3 / 4;
                    width = image.getBitmap().getWidth() * 3 / 4;
                    layParams.height = image.getBitmap().getHeight() * 3 / 4;

                    // This local shadows the mTitleView field, so the header that shows the record
                    // title is left untouched.
                    TextView mTitleView = add_view.findViewById(R.id.item_qrcode_text);
                    mTitleView.setText(text1);
                    // A scrolling movement method combined with horizontal scrolling lets a long
                    // body scroll sideways instead of wrapping under the preview.
                    mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    mTitleView.setHorizontallyScrolling(true);
                    mImagePreviewView.setImageBitmap(image.getBitmap());


                    mContainerLayout.addView(add_view);
                }
                // image preview end
                //space display
                LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
                View add_view1 = layoutInflater.inflate(R.layout.item_qrcode_detail, null);
                // The spacer reuses the item layout with item_qrcode_increment hidden and
                // item_qrcode_space shown.
                add_view1.findViewById(R.id.item_qrcode_increment).setVisibility(View.GONE);

                TextView mTitleView1 = add_view1.findViewById(R.id.item_qrcode_space);
                // Half the preview width goes on each side, so a 150 wide preview gives 75 on the
                // left and 75 on the right, making the spacer about one preview wide plus its
                // text.
                mTitleView1.setPadding(width / 2, 10, width / 2, 10);
                mTitleView1.setVisibility(View.VISIBLE);

                mContainerLayout.addView(add_view1);
                //space end
                //image display 3
                data.setBody(prefix + IncrementRender.padNumber(data.getMaxNumber(), data.getMaxNumber()));
                String text1 = prefix + IncrementRender.padNumber(data.getMaxNumber(), data.getMaxNumber());
                // image briefly holds the max value's picture here and is replaced after the
                // branches.
                image = qrCodeManager.generateImage(data);

                LayoutInflater layoutInflater2 = LayoutInflater.from(mainActivity);
                View add_view2 = layoutInflater2.inflate(R.layout.item_qrcode_detail, null);

                ImageView mImagePreviewView = add_view2.findViewById(R.id.item_qrcode_image);

                ViewGroup.LayoutParams layParams = mImagePreviewView.getLayoutParams();

                layParams.width = image.getBitmap().getWidth() * 3 / 4;
                layParams.height = image.getBitmap().getHeight() * 3 / 4;

                TextView mTitleView = add_view2.findViewById(R.id.item_qrcode_text);
                mTitleView.setText(text1);
                mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
                mTitleView.setHorizontallyScrolling(true);
                mImagePreviewView.setImageBitmap(image.getBitmap());


                mContainerLayout.addView(add_view2);
                //image 3 display end
            } else {
                // every image from min to max
                mContainerLayout.removeAllViews(); // clearing container first
                //image  display
                for (int i = data.getMinNumber(); i <= data.getMaxNumber(); i++) {
                    // Covers every value from min to max inclusive; min 1 and max 3 give three
                    // previews, and when max is below min no preview is added.
                    String text1 = prefix + IncrementRender.padNumber(i, data.getMaxNumber());
                    data.setBody(prefix + IncrementRender.padNumber(i, data.getMaxNumber()));
                    image = qrCodeManager.generateImage(data);

                    LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
                    View add_view = layoutInflater.inflate(R.layout.item_qrcode_detail, null);

                    ImageView mImagePreviewView = add_view.findViewById(R.id.item_qrcode_image);

                    ViewGroup.LayoutParams layParams = mImagePreviewView.getLayoutParams();

                    layParams.width = image.getBitmap().getWidth() * 3 / 4;
                    layParams.height = image.getBitmap().getHeight() * 3 / 4;

                    TextView mTitleView = add_view.findViewById(R.id.item_qrcode_text);
                    mTitleView.setText(text1);
                    mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    mTitleView.setHorizontallyScrolling(true);
                    mImagePreviewView.setImageBitmap(image.getBitmap());


                    mContainerLayout.addView(add_view);
                }
                //image  display end
            }
        } else {
            // For non-NUM formats the container is emptied before either branch runs.
            mContainerLayout.removeAllViews();
            if (counter > 2) {
                // first two images, a spacer, then the last image
                //image preview start
                for (int i = data.getMinNumber(); i <= data.getMinNumber() + 1; i++) {
                    // Caption and body are prefix followed by formatProgress's output, and
                    // formatProgress itself also receives prefix along with the current value and
                    // the max.
                    String text1 = prefix + IncrementRender.formatProgress(prefix, i, data.getMaxNumber());
                    data.setBody(prefix + IncrementRender.formatProgress(prefix, i, data.getMaxNumber()));
                    image = qrCodeManager.generateImage(data);

                    LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
                    View add_view = layoutInflater.inflate(R.layout.item_qrcode_detail, null);

                    ImageView mImagePreviewView = add_view.findViewById(R.id.item_qrcode_image);

                    ViewGroup.LayoutParams layParams = mImagePreviewView.getLayoutParams();

                    layParams.width = image.getBitmap().getWidth() * 3 / 4;
                    width = image.getBitmap().getWidth() * 3 / 4;
                    layParams.height = image.getBitmap().getHeight() * 3 / 4;

                    TextView mTitleView = add_view.findViewById(R.id.item_qrcode_text);
                    mTitleView.setText(text1);
                    mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    mTitleView.setHorizontallyScrolling(true);
                    mImagePreviewView.setImageBitmap(image.getBitmap());


                    mContainerLayout.addView(add_view);
                }
                // image preview end
                //space display
                LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
                View add_view1 = layoutInflater.inflate(R.layout.item_qrcode_detail, null);
                add_view1.findViewById(R.id.item_qrcode_increment).setVisibility(View.GONE);

                TextView mTitleView1 = add_view1.findViewById(R.id.item_qrcode_space);
                // Same spacer sizing as the NUM branch, based on the second preview's scaled
                // width.
                mTitleView1.setPadding(width / 2, 10, width / 2, 10);
                mTitleView1.setVisibility(View.VISIBLE);

                mContainerLayout.addView(add_view1);
                //space end
                //image display 3
                String text1 = prefix + IncrementRender.formatProgress(prefix, data.getMaxNumber(), data.getMaxNumber());
                data.setBody(prefix + IncrementRender.formatProgress(prefix, data.getMaxNumber(), data.getMaxNumber()));
                // Picture for the max value, added after the spacer as the last preview.
                image = qrCodeManager.generateImage(data);

                LayoutInflater layoutInflater2 = LayoutInflater.from(mainActivity);
                View add_view2 = layoutInflater2.inflate(R.layout.item_qrcode_detail, null);

                ImageView mImagePreviewView = add_view2.findViewById(R.id.item_qrcode_image);

                ViewGroup.LayoutParams layParams = mImagePreviewView.getLayoutParams();

                layParams.width = image.getBitmap().getWidth() * 3 / 4;
                layParams.height = image.getBitmap().getHeight() * 3 / 4;

                TextView mTitleView = add_view2.findViewById(R.id.item_qrcode_text);
                mTitleView.setText(text1);
                mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
                mTitleView.setHorizontallyScrolling(true);
                mImagePreviewView.setImageBitmap(image.getBitmap());


                mContainerLayout.addView(add_view2);
                //image 3 display end
            } else {
                // every image from min to max
                mContainerLayout.removeAllViews(); // clearing container first
                //image  display
                for (int i = data.getMinNumber(); i <= data.getMaxNumber(); i++) {
                    // Full list for non-NUM formats, built from min to max inclusive in the same
                    // way as the NUM list.
                    String text1 = prefix + IncrementRender.formatProgress(prefix, i, data.getMaxNumber());
                    data.setBody(prefix + IncrementRender.formatProgress(prefix, i, data.getMaxNumber()));
                    image = qrCodeManager.generateImage(data);

                    LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
                    View add_view = layoutInflater.inflate(R.layout.item_qrcode_detail, null);

                    ImageView mImagePreviewView = add_view.findViewById(R.id.item_qrcode_image);

                    ViewGroup.LayoutParams layParams = mImagePreviewView.getLayoutParams();

                    layParams.width = image.getBitmap().getWidth() * 3 / 4;
                    layParams.height = image.getBitmap().getHeight() * 3 / 4;

                    TextView mTitleView = add_view.findViewById(R.id.item_qrcode_text);
                    mTitleView.setText(text1);
                    mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    mTitleView.setHorizontallyScrolling(true);
                    mImagePreviewView.setImageBitmap(image.getBitmap());


                    mContainerLayout.addView(add_view);
                }
                //image  display end
            }
        }
        // image for the first value, used when printing; the body is reset afterwards
        if (data.getFormat() == IncrementFormat.NUM) {
            // Generating once more after the previews makes image the min-value picture no matter
            // which branch ran last.
            data.setBody(prefix + IncrementRender.padNumber(data.getMinNumber(), data.getMaxNumber()));
        } else
            data.setBody(prefix + IncrementRender.formatProgress(prefix, data.getMinNumber(), data.getMaxNumber()));
        image = qrCodeManager.generateImage(data);
        // Restores the body to the stored prefix so the data object does not keep the last suffix.
        data.setBody(prefix);
    }

}
