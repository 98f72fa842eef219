/*
 * Shows one saved vertical text, named by the TITLE argument, and turns it into rotated page
 * images for printing. onCreate loads the TextData and returns to the start screen if that fails.
 * onViewCreated loads an HTML page into a JavaScript-enabled WebView and registers a JSHandle
 * whose callbacks drive the rest of the flow. Once the page reports it has loaded, the fonts and
 * an HtmlParser are set up and the stored body is pushed into the page. Later callbacks feed the
 * parser, and the PRINTSETTING event they post makes openPrintSettings rotate each page and open
 * VerTextSettingFragment. Edit, delete and back lead to the editor, a delete dialog and the start
 * screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.HtmlParser;
import jp.co.velralio.hmp.app.model.text.JSCallback;
import jp.co.velralio.hmp.app.model.text.JSHandle;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity.Navigation;
import jp.co.velralio.hmp.app.view.activity.MainActivity.TransactionEvent;
import jp.co.velralio.hmp.app.view.activity.MainActivity.Transition;
import jp.co.velralio.hmp.app.view.dialog.TextDeleteDialog;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.Utils;
import org.opencv.core.Mat;

import timber.log.Timber;

public class VerTextDetailFragment extends BaseFragment {
    /*------------------------------------------------------------------------*
     * bindings
     *------------------------------------------------------------------------*/

    @BindView(R.id.title_edit)
    TitleEdit mTitleEdit;

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.print_button)
    Button mPrintButton;

    /*------------------------------------------------------------------------*
     * static method
     *------------------------------------------------------------------------*/

    public static void showVerTextDetail(Transition transition, String title) {
        // The title travels as the TITLE argument so that onCreate can read it back, including
        // when the fragment is recreated from saved state.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        VerTextDetailFragment fragment = new VerTextDetailFragment();
        fragment.setArguments(bundle);

        TransactionEvent.post(transition, fragment);
    }

    /*------------------------------------------------------------------------*
     * field
     *------------------------------------------------------------------------*/

    final TextManager textManager = TextManager.getInstance();
    RTManager rtManager;
    /**
     * The name under which the text is stored in TextManager, which stays null until onCreate
     * reads the TITLE argument.
     */
    String title = null;
    /**
     * Stays null when the title is missing or loadData fails, and onStart and the load callback
     * both check for that.
     */
    TextData textData = null;

    /**
     * Replaced in onCreate by the frame size stored with the loaded text.
     */
    FrameSize frameSize = FrameSize.A4_SEF;
    int paperIndex = 0;
    /**
     * Derived in onCreate from the text and the print start position, then sent to the page
     * through setEditorFrame and given to HtmlParser.
     */
    int frameIndex = 0;
    /**
     * Created only when the page reports onLoadCompleted, and until then openPrintSettings does
     * nothing.
     */
    private HtmlParser htmlParser = null;

    /*------------------------------------------------------------------------*
     * override method
     *------------------------------------------------------------------------*/

    private Map<String, Typeface> createFontMap() {
        // Pairs the font_face and font_path arrays by index, so paths must hold an entry for every
        // face. An empty path maps that face to Typeface.DEFAULT, and any other path is loaded
        // from the app's assets.
        final Map<String, Typeface> map = new HashMap<>();
        final String[] faces = getResources().getStringArray(R.array.font_face);
        final String[] paths = getResources().getStringArray(R.array.font_path);

        for (int i = 0; i < faces.length; ++i) {
            if (paths[i].equals("")) {
                map.put(faces[i], Typeface.DEFAULT);
            } else {
                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), paths[i]);
                map.put(faces[i], font);
            }
        }
        return map;
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_detail_ver, container, false);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the text start screen with Transition.BACK, and returning true
        // reports the press as handled.
        returnToTextStart();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // On each update the print button's top drawable is replaced with the printer manager's
        // current icon.
        mPrintButton.setCompoundDrawablesWithIntrinsicBounds(0, printerManager.getPrinterIcon(), 0, 0);
    }

    /*------------------------------------------------------------------------*
     * private method
     *------------------------------------------------------------------------*/

    void returnToTextStart() {
        TextStartFragment.showTextStart(Transition.BACK);
    }

    void showDeleteDialog() {
        // The delete dialog receives a one-item list holding only this text's title.
        TextDeleteDialog.show(new ArrayList<String>() {{
            add(textData.getTitle());
        }});
    }

    void openEditor() {
        // Opens the vertical editor for the same title, replacing this screen with
        // Transition.INIT.
        VerTextEditFragment.startWithTitle(Transition.INIT, title);
    }

    void onPrintSettingsChanged() {
        openPrintSettings();
    }

    // Rotates each rendered page and passes the pages on to the print settings screen.
    void openPrintSettings() {
        // Both a parser and at least one page are required, and otherwise the call does nothing.
        if (htmlParser != null) {
            ArrayList<Bitmap> pageBitmaps = htmlParser.getPages();
            if (pageBitmaps != null && pageBitmaps.size() > 0) {
                ArrayList<HmpImage> hmpImages = new ArrayList<>();
                for (Bitmap pageBitmap : pageBitmaps) {
                    if(pageBitmap != null) {
                        Matrix matrix = new Matrix();
                        // Each non-null page is turned 90 degrees into a new filtered bitmap with
                        // its width and height swapped, so a 400x600 page becomes 600x400.
                        matrix.postRotate(90);
                        pageBitmap = Bitmap.createBitmap(pageBitmap, 0, 0,pageBitmap.getWidth(),pageBitmap.getHeight(), matrix, true);
                        Mat mat = new Mat();
                        // The rotated bitmap is converted to an OpenCV Mat, which is the form
                        // HmpImage takes, and the image is tagged as TEXT.
                        Utils.bitmapToMat(pageBitmap, mat);
                        HmpImage image = new HmpImage();
                        image.setImageType(HmpImage.ImageType.TEXT, null);
                        image.setImage(mat);
                        hmpImages.add(image);
                    }
                }
                // The settings screen opens only when at least one non-null page was converted, so
                // a list made only of null pages leads nowhere.
                if (hmpImages.size() > 0 && pageBitmaps.size() > 0) {
                    VerTextSettingFragment.newInstance(Transition.INIT, title, hmpImages);
                }
            }
        }
    }

    /*------------------------------------------------------------------------*
     * implement fragment, click handlers
     *------------------------------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("TITLE");
        }

        if (title != null) {
            textData = textManager.loadData(title);
        }

        // Without data the screen has nothing to show, so it navigates back and skips the frame
        // setup, and later callbacks must allow textData to be null.
        if (textData == null) {
            Timber.w("onCreate() - warning : data is null.");
            returnToTextStart();
            return;
        }

        frameSize = textData.getFrameSize();
        // The frame index depends on both the text and the user's print start position setting.
        frameIndex = textData.getHeight(preferenceManager.getPrintStartPosition());
    }

    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        // Print only calls the page's preview() script, and this class builds its pages in the
        // JSHandle callbacks, not here.
        mWebView.loadUrl("javascript:preview()");
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openEditor();
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        showDeleteDialog();
    }

    /*------------------------------------------------------------------------*
     * implement activity.
     *------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Event event) {
        // PRINTSETTING is posted by onParseHtmlEnd after the last page is flushed, and it is
        // handled on the main thread, where it opens the settings screen with the finished pages.
        switch (event) {
            case PRINTSETTING:
                onPrintSettingsChanged();
                break;
            default:
                break;

        }
    }

    /**
     * No thread mode is given, so EventBus delivers this event on the posting thread, and update()
     * runs there.
     */
    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        switch (event) {
            case UPDATE_STATUS:
                update();
                break;
        }
    }

    /*------------------------------------------------------------------------*
     * implement dialog.
     *------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextDeleteDialog.Event event) {
        switch (event) {
            case DELETE:
                // Once the dialog has deleted the text there is nothing left to show, so the
                // screen returns to the start screen.
                returnToTextStart();
                break;
            default:
                break;
        }
    }

    /*------------------------------------------------------------------------*
     * etc.
     *------------------------------------------------------------------------*/

    public enum Event {
        /**
         * Posted on the default EventBus when page parsing ends.
         */
        PRINTSETTING
    }

    /*------------------------------------------------------------------------*
     * override method
     *------------------------------------------------------------------------*/

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public Navigation getNavigation() {
        return Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.text_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the title when onCreate found no data and has already navigated away.
        if (textData == null) {
            return;
        }
        mTitleEdit.set(textData.getTitle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        // JSHandle and RTApi both need the activity, so setup stops here when there is none.
        if (activity == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }
        mTitleEdit.setBackgroundColor(Color.WHITE);
        mTitleEdit.setCursorVisible(false);
        // On Android 6.0 (M) and newer, Listener is installed as the title's insertion action mode
        // callback, while older versions turn off long click and text selection instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTitleEdit.setCustomInsertionActionModeCallback(new Listener());
        } else {
            mTitleEdit.setLongClickable(false);
            mTitleEdit.setTextIsSelectable(false);
        }
        // A transparent color plus zero alpha on the background drawable let the layout behind
        // show through the WebView.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be enabled for the javascript: calls and the AndroidJs bridge to work.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        final JSHandle jsHandle = new JSHandle(activity);
        jsHandle.setCallback(new JSCallback() {
            @Override
            public void onFocusChanged(boolean b) {
            }

            @Override
            public void onContentLengthChanged(int length) {
            }

            @Override
            public void onLineBreak(int endY) {
                // Passes each line's end position to the parser, which relies on htmlParser having
                // already been created in onLoadCompleted.
                htmlParser.parse(endY);
            }

            @Override
            public void onSelectionFormat(String tag, String list, String alignment, String indent, String bold, String underline) {
            }

            @Override
            public void onContent(String textContent, String paragraphs) {
            }

            @Override
            public void onParseHtmlEnd(int endY) {
                // Flushes the last partial page at the final position before PRINTSETTING
                // announces that the pages are ready.
                htmlParser.flushPage(endY);
                EventBus.getDefault().post(Event.PRINTSETTING);
            }

            @Override
            public void onLoadCompleted() {
                // JSHandle callbacks may arrive off the main thread, so the WebView calls and the
                // font loading are moved to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Typeface> map = createFontMap();
                        // The parser is created once the fonts and frameIndex are known, before
                        // any content is sent to the page.
                        htmlParser = new HtmlParser(map, frameIndex);
                        // The frame goes to the page before the content; for example, a frameIndex
                        // of 3 becomes javascript:setEditorFrame('3').
                        mWebView.loadUrl("javascript:setEditorFrame('" + frameIndex + "')");
                        if (textData != null) {
                            String html = textData.getBody();

                            // A missing or empty body is not sent, so a blank text loads no
                            // content.
                            if (html != null && !html.equals("")) {
                                // The body is stored on jsHandle first, and loadContent() is
                                // called only after that.
                                jsHandle.setHtml(html);
                                mWebView.loadUrl("javascript:loadContent()");
                            }
                        }
                    }
                });
            }

            @Override
            public void onParseHtmlStart(String html) {
                htmlParser.setHtml(html);
            }
        });
        // The bridge is registered before the page URL is loaded, so the page's scripts can reach
        // AndroidJs from the start.
        mWebView.addJavascriptInterface(jsHandle, "AndroidJs");
        mWebView.loadUrl("file:///android_asset/html/html_detail.html");

        RTApi rtApi;
        rtApi = new RTApi(activity,
                new RTProxyImpl(activity),
                new RTMediaFactoryImpl(activity, true));

        // RTManager is given the saved state bundle, which is null on first creation.
        rtManager = new RTManager(rtApi, savedInstanceState);
    }
}
