/*
 * Hosts a WebView rich text editor for a body text. It loads a local HTML page, talks to its
 * script through a JSHandle bridge registered as "AndroidJs", and sends toolbar formatting to the
 * page as javascript: calls. Saving and going back are asynchronous. Each one sets a request flag
 * and asks the page for its content. The onContent reply stores the text and posts SAVE or BACK
 * over EventBus, and the main-thread subscriber then returns to VerTextEditFragment or opens a
 * dialog. Length reports from the page raise OVER or NORMAL events, which show or clear a count
 * against a 500-character limit.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.toolbar.RTToolbarImageButton;
import com.onegravity.rteditor.toolbar.spinner.SpinnerItemAdapter;
import com.onegravity.rteditor.utils.Helper;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.JSCallback;
import jp.co.velralio.hmp.app.model.text.JSHandle;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.FrameSizeDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputBodyDialog;
import jp.co.velralio.hmp.app.view.widget.VerEditToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class VerTextEditBodyFragment extends BaseFragment implements VerEditToolbar.OnVerEditToolbarListener {

    /**
     * Posted by the bridge callbacks and delivered on the main thread to onReceiveEvent(Event), so
     * the UI work there never runs on the callback's thread.
     */
    public enum Event {
        SAVE,
        BACK,
        OVER,
        NORMAL
    }

    String title = "";
    boolean flag;
    /**
     * Body as received in the arguments. handleBack compares the edited text with it to detect
     * changes, and both launch paths pass it back as the previous body.
     */
    String body = "";

    String preTitle = "";
    FrameSize frameSize = FrameSize.A4_SEF;
    FrameSize preFrameSize = FrameSize.A4_SEF;
    /**
     * Raw "HEIGHT" argument. openEditor passes it back unchanged, while handleSave passes the
     * current frameHeight instead.
     */
    int requestedHeight = 0;

    /**
     * Set before the page is asked for its content. onContent reads them to choose which event to
     * post, and onReceiveEvent clears each one after handling it.
     */
    boolean saveRequested;
    boolean backRequested;

    /**
     * Font family the WebView reported before it was replaced with "Default". onFontChanged maps
     * the toolbar's "Default" choice back to this name.
     */
    String defaultFontName = "";

    final int defaultFontSize = 12;

    /**
     * The Bundle keys here must match the ones read back in onCreate(). "HEIGHT" is read twice: once as
     * requestedHeight, and again as frameHeight when the frame size is ANY_SIZE.
     */
    public static void newInstance(MainActivity.Transition transition,
                                   String title,
                                   boolean flag,
                                   String body,
                                   FrameSize frameSize,
                                   String preTitle,
                                   FrameSize preFrameSize,
                                   int requestedHeight) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putBoolean("FLAG", flag);
        args.putString("BODY", body);
        args.putSerializable("FRAMESIZE", frameSize);
        args.putString("PRETITLE", preTitle);
        args.putSerializable("PRE_FRAMESIZE", preFrameSize);
        args.putInt("HEIGHT", requestedHeight);
        VerTextEditBodyFragment fragment = new VerTextEditBodyFragment();
        fragment.setArguments(args);
        // The fragment is handed off as an event together with the transition, not returned to the
        // caller.
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Built in onViewCreated from the saved state and given the outgoing state in
     * onSaveInstanceState.
     */
    RTManager rtManager;

    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.toolbar) VerEditToolbar mToolbar;
    @BindView(R.id.toolbar_bold) RTToolbarImageButton mToolbarBold;
    @BindView(R.id.toolbar_italic) RTToolbarImageButton mToolbarItalic;
    @BindView(R.id.toolbar_underline) RTToolbarImageButton mToolbarUnderline;
    @BindView(R.id.toolbar_strikethrough) RTToolbarImageButton mToolbarStrikethrough;
    @BindView(R.id.toolbar_font) Spinner mToolbarFont;
    @BindView(R.id.toolbar_fontsize) Spinner mToolbarFontSize;
    @BindView(R.id.frame_size_button) Button mFrameSizeButton;
    @BindView(R.id.oversize) TextView mOverSize;

    /**
     * Height sent to the page's setEditorFrame. For ANY_SIZE it comes from the argument or the
     * dialog length; for any other size it comes from the frame size and the print start position.
     */
    int frameHeight = 0;
    /**
     * Latest length reported by the page. handleSave checks it against 500, and the OVER handler
     * shows the excess from it.
     */
    int bodyLength = 0;

    /**
     * True while the over count is on screen. It keeps OverInputBodyDialog from reopening on each
     * OVER event, and NORMAL is posted only while it is set.
     */
    boolean overLimitShown = false;

    /**
     * Plain text from the most recent onContent reply. It stays null until the page has answered
     * at least once.
     */
    private String bodyText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_edit_body_ver, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        // Without an activity there is nothing to build the bridge or the editor API with, so the
        // view is left unconfigured.
        if (activity == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        final JSHandle handle = new JSHandle(activity);
        final JSCallback callback = new JSCallback(){
             @Override
             public void onContent(String text, String html)
             {
                 // Stored before posting, so handleSave or handleBack, which run later on the main
                 // thread, read the text from this reply.
                 setBodyText(text);
                 if(saveRequested) {
                     EventBus.getDefault().post(Event.SAVE);
                 }
                 if(backRequested) {
                     EventBus.getDefault().post(Event.BACK);
                 }
             }

            @Override
            public void onSelectionFormat(final String isBold, final String isItalic, final String isUnderline, final String isStrikethrough, final String fontSize, final String fontFace) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views are touched only on the UI thread. The null check skips the update
                        // once the bindings have been cleared.
                        boolean editor = mToolbarBold != null && mToolbarItalic != null
                                && mToolbarUnderline != null && mToolbarStrikethrough != null;
                        if (!editor) {
                            return;
                        }
                        mToolbarBold.setChecked("true".equals(isBold));
                        mToolbarItalic.setChecked("true".equals(isItalic));
                        mToolbarUnderline.setChecked("true".equals(isUnderline));
                        mToolbarStrikethrough.setChecked("true".equals(isStrikethrough));

                        // The reported size is a display string. Its position in fontsizes_entries
                        // picks the value at the same position in fontsizes_values. A size that is
                        // not listed leaves the index at 0, which selects the first entry.
                        String[] sizeEntries = getResources().getStringArray(R.array.fontsizes_entries);
                        int[] sizeValues = getResources().getIntArray(R.array.fontsizes_values);
                        int index = 0;
                        for (int i = 0; i < sizeEntries.length; ++i) {
                            if (sizeEntries[i].equals(fontSize)) {
                                index = i;
                                break;
                            }
                        }

                        SpinnerItemAdapter adapter = (SpinnerItemAdapter) mToolbarFontSize.getAdapter();
                        // An empty size is handed on as empty instead of being mapped to the value
                        // at index 0.
                        if (fontSize.equals("")) {
                            adapter.f("");
                        }
                        else {
                            adapter.f(String.valueOf(sizeValues[index]));
                        }
                        adapter.d(index);
                        mToolbarFontSize.setSelection(index);

                        // The face is matched against font_face the same way, and the name at the
                        // same position in font_name is used. An unmatched face also falls back to
                        // index 0.
                        String[] fontFaces = getResources().getStringArray(R.array.font_face);
                        String[] fontNames = getResources().getStringArray(R.array.font_name);
                        index = 0;
                        for (int i = 0; i < fontFaces.length; ++i) {
                            if (fontFaces[i].equals(fontFace)) {
                                index = i;
                                break;
                            }
                        }
                        adapter = (SpinnerItemAdapter) mToolbarFont.getAdapter();
                        adapter.f(fontNames[index]);
                        adapter.d(index);
                        mToolbarFont.setSelection(index);
                    }
                });
            }

            @Override
            public void onLoadCompleted() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sent only after the page reports that it has loaded, so its script
                        // functions exist. The height travels as a quoted string.
                        mWebView.loadUrl("javascript:setEditorFrame('" + frameHeight + "')");
                        mWebView.loadUrl("javascript:setEditorPlaceHolder('" + getResources().getString(R.string.label_body) + "')");

                        //Load the initial body, if any
                        String htmlContent = body;
                        // The HTML goes to the page through the bridge handle rather than inside
                        // the URL, and loadContent() then asks the page to load it.
                        if (htmlContent != null && !htmlContent.equals("")) {
                            handle.setHtml(htmlContent);
                            mWebView.loadUrl("javascript:loadContent()");
                        }
                    }
                });
            }

            @Override
            public void onFocusChanged(boolean isFocus) {
                //Show or hide the editor toolbar by focus status
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            public void run() {
                                // mToolbar is null once the bindings have been cleared, so a late
                                // focus report is ignored.
                                if(mToolbar != null) {
                                    if (isFocus) {
                                        mToolbar.setVisibility(View.VISIBLE);
                                    } else {
                                        mToolbar.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                );
            }

            // The page's line-break and parse notifications are not used by this editor.
            @Override
            public void onLineBreak(int length) {
            }

            @Override
            public void onParseHtmlStart(String html) {
            }

            @Override
            public void onParseHtmlEnd(int length) {
            }

            @Override
            public void onContentLengthChanged(int bodyLength) {
                // Stored before posting, so the OVER handler works out the excess from this value.
                // For example, a length of 512 shows "-12".
                VerTextEditBodyFragment.this.bodyLength = bodyLength;
                // Every length above 500 posts OVER. A length of 500 or below posts NORMAL only
                // while the over count is showing.
                if(bodyLength > 500) {
                    EventBus.getDefault().post(Event.OVER);
                }
                else if (overLimitShown){
                    EventBus.getDefault().post(Event.NORMAL);
                }
            }
        };
        handle.setCallback(callback);

        WebSettings ws = mWebView.getSettings();
        // Both the bridge object and the javascript: URLs used throughout need scripting enabled.
        ws.setJavaScriptEnabled(true);

        // Read before it is overwritten, so the real family name can still be restored for the
        // "Default" font choice.
        defaultFontName = ws.getStandardFontFamily();
        ws.setStandardFontFamily("Default");

        // Registered before the page is loaded, so the page's script can reach AndroidJs when it
        // runs.
        mWebView.addJavascriptInterface(handle, "AndroidJs");
        mWebView.loadUrl("file:///android_asset/html/html_edit.html");

        RTApi rtApi = new RTApi(activity, new RTProxyImpl(activity), new RTMediaFactoryImpl(activity, true));
        rtManager = new RTManager(rtApi, savedInstanceState);

        // configure the editor
        mToolbar.setFontSize(Helper.b(defaultFontSize)); // default font size

        // set toolbar container and listener
        mToolbar.setToolbarContainer(mToolbar);
        // Toolbar actions come back through onFontChanged, onFontSizeChanged and onStyleToggled.
        mToolbar.setOnVerEditToolbarListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rtManager != null) {
            rtManager.v(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        mWebView.requestFocus();
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
        // From TIRAMISU on, the implicit flag is used instead of SHOW_FORCED.
        imm.showSoftInput(mWebView, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rtManager != null) {
            rtManager.t(false);
        }
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.title_edit_body);
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onSaveRequested() {
        // Returns true at once. The save itself waits for the page's content reply, which reaches
        // handleSave through the SAVE event.
        saveRequested = true;
        mWebView.loadUrl("javascript:getEditorContent()");
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // As with save, the back press is consumed here and finished later in handleBack, once the
        // content reply arrives.
        backRequested = true;
        mWebView.loadUrl("javascript:getEditorContent()");
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Re-sends the frame height and updates the button label, so the page and the button match
        // the current frame size.
        mWebView.loadUrl("javascript:setEditorFrame('" + frameHeight + "')");
        mFrameSizeButton.setText(frameSize.getText());
    }

    /**
     * Passes the body as received, as both the current and the previous body, and passes
     * requestedHeight in place of frameHeight. Text edits made on this screen are therefore not
     * carried back.
     */
    void openEditor() {
        VerTextEditFragment.launch(MainActivity.Transition.INIT,
                title,
                false,
                body,
                frameSize,
                preTitle,
                body,
                preFrameSize,
                true,
                requestedHeight);

    }

    void handleSave() {
        String newBody = getBodyText();

        // Non-empty text over 500 opens OverInputBodyDialog and stays on this screen. Otherwise
        // the new body is sent along with the received body as the previous one, together with the
        // current frameHeight.
        if(!TextUtils.isEmpty(newBody) && bodyLength > 500) {
            OverInputBodyDialog.open();
            return;
        }

        VerTextEditFragment.launch(MainActivity.Transition.INIT,
                title,
                false,
                newBody,
                frameSize,
                preTitle,
                body,
                preFrameSize,
                true,
                frameHeight);
    }

    void handleBack() {
        hideKeyboard();
        final String newBody = getBodyText();
        // TextUtils.equals treats two nulls as equal. When the text differs, the discard dialog
        // takes over, and a DISCARD event later leads to openEditor.
        boolean changed = !TextUtils.equals(body, newBody);
        if(changed) {
            DiscardDialog.show();
            return;
        }
        openEditor();
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onViewCreated, so the fields and frameHeight are already set when
        // onLoadCompleted sends them to the page. Without arguments, the field defaults stay in
        // place.
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        title = bundle.getString("TITLE");
        flag = bundle.getBoolean("FLAG");
        body = bundle.getString("BODY");

        preTitle = bundle.getString("PRETITLE");
        requestedHeight = bundle.getInt("HEIGHT");

        // From TIRAMISU on, the typed getSerializable overload is used; older levels cast the
        // result instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            frameSize = bundle.getSerializable("FRAMESIZE", FrameSize.class);
            preFrameSize = bundle.getSerializable("PRE_FRAMESIZE", FrameSize.class);
        } else {
            frameSize = (FrameSize)bundle.getSerializable("FRAMESIZE");
            preFrameSize = (FrameSize)bundle.getSerializable("PRE_FRAMESIZE");
        }

        // ANY_SIZE takes the height straight from the arguments. Any other size computes it from
        // the print start position.
        if(frameSize == FrameSize.ANY_SIZE){
            frameHeight = bundle.getInt("HEIGHT");
        }
        else {
            frameHeight = frameSize.getHeight(preferenceManager.getPrintStartPosition());
        }
    }

    @OnClick(R.id.frame_size_button)
    public void onClickFrameSizeButton()
    {
        // Only ANY_SIZE hands the dialog the current height, since only that size has an editable
        // height.
        if (frameSize.equals(FrameSize.ANY_SIZE)){
            FrameSizeDialog.showWithSizeAndLength(frameSize, frameHeight);
        }else{
            FrameSizeDialog.showWithSize(frameSize);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FrameSizeDialog.Event event) {
        // Same height rule as onCreate, except that ANY_SIZE uses the length the dialog returns.
        frameSize = event.getFrameSize();
        // Same height rule as in onCreate().
        if(frameSize == FrameSize.ANY_SIZE){
            frameHeight = event.getLength();
        }
        else {
            frameHeight = frameSize.getHeight(preferenceManager.getPrintStartPosition());
        }
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Event event) {
        switch (event) {
            case SAVE:
                handleSave();
                // Cleared after handling, so that a later content reply does not repeat the save.
                saveRequested = false;
                break;
            case BACK:
                handleBack();
                backRequested = false;
                break;
            case OVER:
                // The dialog opens only on the first OVER while the count is hidden. The count
                // text itself is refreshed on every OVER.
                if(!overLimitShown) {
                    OverInputBodyDialog.open();
                }
                int bodyOverSize = bodyLength - 500;
                mOverSize.setText("-" + bodyOverSize);
                mOverSize.setTextColor(Color.parseColor("#FF0000"));
                overLimitShown = true;
                break;
            case NORMAL:
                // Clears the count and re-arms the dialog for the next time the limit is passed.
                mOverSize.setText("");
                overLimitShown = false;
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            // Only DISCARD is acted on. Any other dialog result leaves the editor open.
            case DISCARD:
                openEditor();
                break;

        }
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public void onFontChanged(String fontName) {
        // The toolbar's "Default" entry stands for the WebView's original family, saved in
        // onViewCreated.
        if (fontName.equals("Default")) {
            fontName = defaultFontName;
        }
        // The name is placed inside single quotes in the script call.
        mWebView.loadUrl("javascript:setFontName('" + fontName + "')");
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        mWebView.loadUrl("javascript:setFontSize(" + String.valueOf(fontSize) + ");");
    }

    @Override
    public void onStyleToggled(View view, boolean newState) {
        // newState is not passed to the page; each click sends the same toggle call for the style
        // whose button was pressed.
        switch (view.getId()) {
            case R.id.toolbar_bold:
                mWebView.loadUrl("javascript:setBold()");
                break;
            case R.id.toolbar_italic:
                mWebView.loadUrl("javascript:setItalic()");
                break;
            case R.id.toolbar_underline:
                mWebView.loadUrl("javascript:setUnderline()");
                break;
            case R.id.toolbar_strikethrough:
                mWebView.loadUrl("javascript:setStrikeThrough()");
                break;
        }
    }

}
