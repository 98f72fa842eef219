/*
 * Hosts a vertical-text editor whose body lives in a WebView page loaded from app assets, with the
 * title in a separate TitleEdit and a frame size picked through a dialog. Each action that needs
 * the body (save, back, orientation switch, overwrite, moving focus between title and body) sets a
 * pending flag and asks the page for its content. The JSHandle callback then stores the content
 * and format and posts one Event per set flag on EventBus, and the main-thread handler runs the
 * action and clears that flag. The launch arguments decide in onCreate and onStart whether title,
 * body and frame come from a stored text, a restore bundle or a switch hand-off. Frame height is
 * either an explicit length for ANY_SIZE or is derived from the frame size and the print start
 * position preference.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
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
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.JSCallback;
import jp.co.velralio.hmp.app.model.text.JSHandle;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.FrameSizeDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputDialog;
import jp.co.velralio.hmp.app.view.dialog.OverwriteSaveDialog;
import jp.co.velralio.hmp.app.view.dialog.TextMaxDialog;
import jp.co.velralio.hmp.app.view.dialog.WriteOrientationSwitchFailedDialog;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.app.view.widget.VerEditToolbar;
import jp.co.velralio.hmp.sdk.image.generator.TextFormatConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements the toolbar listener so that style, size and font changes become JavaScript calls on
 * the editor page rather than edits to Android views.
 */
public class VerTextEditFragment extends BaseFragment implements VerEditToolbar.OnVerEditToolbarListener {
    /**
     * Copies of the launch arguments; argTitle, argBody, argFrameSize and argHeight drive the
     * editor only when switchFlag is set.
     */
    String argTitle = "";
    String argBody = "";
    FrameSize argFrameSize = FrameSize.A4_SEF;
    /**
     * handleBack compares the current title with preTitle, and the switch hand-offs forward these
     * values to the next editor.
     */
    String preTitle = "";
    String preBody = "";
    FrameSize preFrameSize = FrameSize.A4_SEF;
    /**
     * When true, the page is filled with argBody on load and the frame comes from argFrameSize and
     * argHeight; the start helpers here always pass false, so only a direct launch call can set
     * it.
     */
    boolean switchFlag = false;
    int argHeight = 0;
    /**
     * Family the WebView had before onViewCreated replaced it with "Default"; onFontChanged maps
     * "Default" back to it.
     */
    String defaultFontName = "";
    final int defaultFontSize = 12;
    final TextManager textManager = TextManager.getInstance();
    /**
     * Stored text looked up by the PRETITLE argument; null means a new text, which changes the
     * save collision and capacity checks and where returnToDetail goes.
     */
    TextData textData = null;
    /**
     * Current frame, sent to the page through setEditorFrame and saved with the text; for ANY_SIZE
     * frameHeight is the user's length, otherwise it is derived from the size.
     */
    FrameSize frameSize = FrameSize.A4_SEF;
    int frameHeight = 0;
    /**
     * Latest length reported by the page; the OVER handler uses it to show how far past 500 the
     * body is.
     */
    private int bodyLength = 0;
    /**
     * True while the body is over 500, so OverInputDialog opens once per crossing and NORMAL is
     * only posted when leaving that state.
     */
    boolean overLimitShown = false;
    /**
     * Same one-shot guard for the title's OVER and NORMAL events.
     */
    boolean titleOverLimitShown = false;
    String initialTitle = "";
    /**
     * Taken from the FLAG argument; selects restoreBody, restoreFrameSize and initialTitle over
     * the stored text.
     */
    boolean restoreFlag = false;
    String restoreBody = "";
    FrameSize restoreFrameSize = FrameSize.A4_SEF;
    int restoreHeight = 0;
    /**
     * Last content returned by getEditorContent; null until the page has answered once.
     */
    private String bodyText;
    /**
     * Second value from the same content callback; saved with the text and passed on when the
     * orientation-switch failure dialog is confirmed.
     */
    private String textFormat;
    /**
     * Body of the stored text as of onStart, or "" for a new text; the baseline handleBack uses to
     * detect body edits.
     */
    private String savedBody;

    @BindView(R.id.toolbar) VerEditToolbar mToolbar;
    @BindView(R.id.toolbar_bold) RTToolbarImageButton mToolbarBold;
    @BindView(R.id.toolbar_italic) RTToolbarImageButton mToolbarItalic;
    @BindView(R.id.toolbar_underline) RTToolbarImageButton mToolbarUnderline;
    @BindView(R.id.toolbar_strikethrough) RTToolbarImageButton mToolbarStrikethrough;
    @BindView(R.id.toolbar_font) Spinner mToolbarFont;
    @BindView(R.id.toolbar_fontsize) Spinner mToolbarFontSize;
    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.title_edit) TitleEdit mTitleEdit;
    @BindView(R.id.frame_size_button) Button mFrameSizeButton;
    @BindView(R.id.write_orientation_switch) TextWriteOrientationSwitch mWriteOrientationSwitch;
    @BindView(R.id.increment_switch) CheckBox mIncrementSwitch;
    @BindView(R.id.oversize) TextView mOverSize;
    @BindView(R.id.switch_function) ConstraintLayout mSwitchFunction;
    /**
     * Created in onViewCreated; onSaveInstanceState uses it directly, and onDestroy checks it for
     * null.
     */
    RTManager rtManager;

    /**
     * Starts true and is replaced in onCreate by Util.isLargeScreen; while true, focusing the
     * title or body does not start a switch to the separate title or body screens.
     */
    boolean titleFocusLocked = true;

    // Set before requesting the editor content; the matching event is posted once the content arrives.
    private boolean pendingSave;
    private boolean pendingSwitch;
    private boolean pendingBack;
    private boolean pendingOverwrite;
    private boolean pendingSwitchTitle;
    private boolean pendingBodySwitch;
    private boolean pendingSwitchBack;

    /**
     * Passes a null title down through startWithTitle, so TITLE and PRETITLE are both null.
     */
    public static void start(MainActivity.Transition transition) {
        VerTextEditFragment.startWithTitle(transition, null);
    }

    public static void startWithTitle(MainActivity.Transition transition, String title) {
        VerTextEditFragment.startWithFlag(transition, title, false);
    }

    /**
     * flag becomes the restore flag; preBody and preFrameSize stay null and switchFlag false, so
     * onStart takes the frame from frameSize and frameHeight through the restore path.
     */
    public static void startWithState(MainActivity.Transition transition, String title, String preTitle, boolean flag, String body, FrameSize frameSize, int frameHeight) {
        VerTextEditFragment.launch(transition, title, flag, body, frameSize, preTitle, null, null, false, frameHeight);
    }

    /**
     * The title is used as both TITLE and PRETITLE, so onCreate loads the stored text saved under
     * that title; body and frame are left null and height 0.
     */
    public static void startWithFlag(MainActivity.Transition transition, String title, boolean flag) {
        VerTextEditFragment.launch(transition, title, flag, null, null, title, null, null, false, 0);
    }

    /**
     * The keys written here must match those read in onCreate; the fragment is handed to
     * MainActivity through a TransactionEvent rather than being added directly.
     */
    public static void launch(MainActivity.Transition transition, String title, boolean flag, String body, FrameSize frameSize, String preTitle, String preBody, FrameSize preFrameSize, boolean switchFlag, int frameHeight) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putBoolean("FLAG", flag);
        args.putString("BODY", body);
        args.putSerializable("FRAMESIZE", frameSize);
        args.putString("PRETITLE", preTitle);
        args.putString("PREBODY", preBody);
        args.putSerializable("PRE_FRAMESIZE", preFrameSize);
        args.putBoolean("SWITCH_FLAG", switchFlag);
        args.putInt("HEIGHT", frameHeight);
        VerTextEditFragment fragment = new VerTextEditFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public void onStyleToggled(View button, boolean state) {
        // Each button id maps to one page function; the state argument is not used, so the page
        // decides the new style itself.
        switch (button.getId()) {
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
            default:
                break;
        }
    }

    @Override
    public void onFontSizeChanged(int size) {
        // The size is spliced into the call as a numeric literal, e.g. 14 gives setFontSize(14);.
        mWebView.loadUrl("javascript:setFontSize(" + String.valueOf(size) + ");");
    }

    @Override
    public void onFontChanged(String fontFamily) {
        // "Default" is the family name set on the WebView in onViewCreated, so it is swapped for
        // the family captured before that change.
        if (fontFamily.equals("Default")) {
            fontFamily = this.defaultFontName;
        }

        mWebView.loadUrl("javascript:setFontName('" + fontFamily + "')");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its default and textData stays null, so onStart
        // treats the editor as a new text.
        if (args == null) {
            return;
        }

        // TITLE feeds both initialTitle, used when restoring, and argTitle, used after a switch.
        this.initialTitle = args.getString("TITLE");
        this.restoreFlag = args.getBoolean("FLAG");
        this.titleFocusLocked = Util.isLargeScreen(getContext());
        this.argTitle = args.getString("TITLE");
        this.argBody = args.getString("BODY");
        this.preTitle = args.getString("PRETITLE");
        this.preBody = args.getString("PREBODY");
        this.switchFlag = args.getBoolean("SWITCH_FLAG");
        this.argHeight = args.getInt("HEIGHT");

        // API 33 and later use the typed getSerializable overload; older versions need the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.preFrameSize = args.getSerializable("PRE_FRAMESIZE", FrameSize.class);
            this.argFrameSize = args.getSerializable("FRAMESIZE", FrameSize.class);
        } else {
            this.preFrameSize = (FrameSize) args.getSerializable("PRE_FRAMESIZE");
            this.argFrameSize = (FrameSize) args.getSerializable("FRAMESIZE");
        }

        // In both branches the stored text is looked up by PRETITLE; only the restore branch also
        // reads the body and frame to restore.
        if (this.restoreFlag) {
            this.textData = textManager.loadData(args.getString("PRETITLE"));
            if (args.getString("BODY") != null) {
                this.restoreBody = args.getString("BODY");
            }

            FrameSize frameSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                frameSize = args.getSerializable("FRAMESIZE", FrameSize.class);
            } else {
                frameSize =  (FrameSize) args.getSerializable("FRAMESIZE");
            }

            // A missing frame leaves restoreFrameSize at A4_SEF and restoreHeight at 0.
            if (frameSize != null) {
                this.restoreFrameSize = frameSize;

                int frameHeight = args.getInt("HEIGHT");
                this.restoreHeight = frameHeight;

                // ANY_SIZE needs an explicit height, so with HEIGHT 0 it falls back: FRAMESIZE
                // ANY_SIZE and HEIGHT 0 give A4_SEF, whose height applyFrameSize then derives.
                if (this.restoreFrameSize == FrameSize.ANY_SIZE && frameHeight == 0) {
                    this.restoreFrameSize = FrameSize.A4_SEF;
                }
            }
        } else {
            this.textData = textManager.loadData(args.getString("PRETITLE"));
        }
    }

    public String getBodyText() {
        return this.bodyText;
    }

    public void setBodyText(String text) {
        this.bodyText = text;
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.text_title);
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public boolean hasHeader() {
        return true;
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
    public boolean onBackPressed() {
        // Returns true to consume the key; the real work waits for the content round trip and
        // happens in handleBack via the BACK event.
        this.pendingBack = true;
        mWebView.loadUrl("javascript:getEditorContent()");
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        // Consumes the request; save runs from the SAVE event once the page has returned the
        // current body.
        this.pendingSave = true;
        mWebView.loadUrl("javascript:getEditorContent()");
        return true;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_edit_ver, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the rich text manager keep its own state in the same bundle it is later rebuilt
        // from in onViewCreated.
        rtManager.onSaveInstanceState(outState);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // The title focus listener is only attached when focus switching is not locked, and it is
        // attached again on each update.
        if (!this.titleFocusLocked) {
            mTitleEdit.setOnFocusChangeListener((v, hasFocus) -> VerTextEditFragment.this.onTitleFocusChanged(v, hasFocus));
        }
        // Re-sends the frame height to the page and refreshes the button label, so changes from
        // the frame size dialog show up here.
        mWebView.loadUrl("javascript:setEditorFrame(\'" + this.frameHeight + "\')");
        mFrameSizeButton.setText(this.frameSize.getText());
    }

    private void onTitleFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            this.pendingSwitchTitle = true;
            mWebView.loadUrl("javascript:getEditorContent()");
        }
    }

    /**
     * ANY_SIZE keeps the given height; every other size derives height from the print start
     * position preference, the same rule the other frame branches use.
     */
    private void applyFrameSize(FrameSize frameSize, int frameHeight) {
        this.frameSize = frameSize;
        if (frameSize == FrameSize.ANY_SIZE) {
            this.frameHeight = frameHeight;
        } else {
            this.frameHeight = frameSize.getHeight(preferenceManager.getPrintStartPosition());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh TextData is only a local fallback; textData stays null, so save still treats the
        // text as new.
        TextData data = this.textData;
        if (data == null) {
            data = this.textManager.createData();
        }

        if (restoreFlag) {
            this.applyFrameSize(this.restoreFrameSize, this.restoreHeight);
        } else {
            // After a switch the frame from the arguments wins, with argHeight only used for
            // ANY_SIZE.
            if (this.switchFlag) {
                this.frameSize = this.argFrameSize;
                if (this.frameSize == FrameSize.ANY_SIZE) {
                    this.frameHeight = this.argHeight;
                } else {
                    this.frameHeight = this.frameSize.getHeight(preferenceManager.getPrintStartPosition());
                }
            } else {
                // For a stored or new text the frame comes from the data; an ANY_SIZE text also
                // asks the data for its height with the print start position.
                this.frameSize = data.getFrameSize();
                if (this.frameSize == FrameSize.ANY_SIZE) {
                    this.frameHeight = data.getHeight(preferenceManager.getPrintStartPosition());
                } else {
                    this.frameHeight = this.frameSize.getHeight(preferenceManager.getPrintStartPosition());
                }
            }
        }

        // The pre* fields are always taken here from the stored text, or from a newly created one.
        // They replace the argument values read in onCreate.
        this.preFrameSize = data.getFrameSize();
        this.preTitle = data.getTitle();
        this.preBody = data.getBody();

        // Title source follows the same precedence as the body: restore, then switch, then the
        // stored or new text.
        if (restoreFlag) {
            this.mTitleEdit.set(initialTitle);
        } else if (switchFlag) {
            mTitleEdit.set(argTitle);
        } else {
            mTitleEdit.set(data.getTitle());
        }

        // Recomputed on every start, so the back check always compares against the stored body,
        // not against the last edit.
        if (this.textData == null) {
            this.savedBody = "";
        } else {
            this.savedBody = this.textData.getBody();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        // Without an activity nothing below is wired: no page, no JavaScript bridge and no rich
        // text manager.
        if (activity == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        mTitleEdit.setBackgroundColor(Color.WHITE);
        // The increment switch is shown but never enabled in this editor.
        mIncrementSwitch.setEnabled(false);

        // The page calls back into this handle; the callbacks that touch views hop to the main
        // thread first.
        final JSHandle jsHandle = new JSHandle(activity);
        jsHandle.setCallback(new JSCallback() {
            @Override
            public void onContent(String content, String format) {
                // Content and format are stored before any event is posted, so every handler reads
                // the body from this same read.
                VerTextEditFragment.this.setBodyText(content);
                VerTextEditFragment.this.textFormat = format;

                // The flags are checked separately, so one content read can post several events,
                // in this order; each handler clears only its own flag.
                if (pendingSave) {
                    EventBus.getDefault().post(Event.SAVE);
                }

                if (pendingSwitch) {
                    EventBus.getDefault().post(Event.SWITCH);
                }

                if (pendingBack) {
                    EventBus.getDefault().post(Event.BACK);
                }

                if (pendingOverwrite) {
                    EventBus.getDefault().post(Event.OVERWRITE);
                }

                if (pendingSwitchTitle) {
                    EventBus.getDefault().post(Event.SWITCHTITLE);
                }

                if (pendingBodySwitch) {
                    EventBus.getDefault().post(Event.SWITCHBODY);
                }

                if (pendingSwitchBack) {
                    EventBus.getDefault().post(Event.SWITCHBACK);
                }
            }

            @Override
            public void onParseHtmlStart(String text) {
            }

            @Override
            public void onParseHtmlEnd(int size) {
            }

            @Override
            public void onContentLengthChanged(int size) {
                // Posts OVER on every change above 500, but NORMAL only when an over-limit state
                // was shown; 501 posts OVER, and a later 500 posts NORMAL only if overLimitShown
                // is true.
                bodyLength = size;
                if (size > 500) {
                    EventBus.getDefault().post(Event.OVER);
                } else if (overLimitShown) {
                    EventBus.getDefault().post(Event.NORMAL);
                }
            }

            @Override
            public void onLoadCompleted() {
                VerTextEditFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Body precedence is switch, then restore, then the stored text; a new
                        // text stays "".
                        String bodyData = "";
                        if (VerTextEditFragment.this.switchFlag) {
                            // Makes the next content read also post SWITCHBACK, which resets
                            // bodyText to argBody; since it is checked last, it is posted after
                            // any other pending event from that read.
                            VerTextEditFragment.this.pendingSwitchBack = true;
                            bodyData = VerTextEditFragment.this.argBody;
                        } else if (VerTextEditFragment.this.restoreFlag) {
                            bodyData = VerTextEditFragment.this.restoreBody;
                        } else if (VerTextEditFragment.this.textData != null) {
                            bodyData = VerTextEditFragment.this.textData.getBody();
                        }

                        // Frame and placeholder are set before content, so an empty body still
                        // gets the right frame and the label_body placeholder.
                        mWebView.loadUrl("javascript:setEditorFrame(\'" + VerTextEditFragment.this.frameHeight + "\')");
                        mWebView.loadUrl("javascript:setEditorPlaceHolder(\'" + VerTextEditFragment.this.getResources().getString(R.string.label_body) + "\')");

                        // Null or empty bodies skip loading, leaving the page empty with its
                        // placeholder.
                        if (bodyData != null) {
                            if (!bodyData.equals("")) {
                                // The HTML is set on the handle first and loadContent runs in the
                                // page afterwards, so this order must be kept.
                                jsHandle.setHtml(bodyData);
                                mWebView.loadUrl("javascript:loadContent()");
                            }
                        }
                    }
                });
            }

            @Override
            public void onSelectionFormat(String isBold, String isItalic, String isUnderline,
                                          String isStrikeThrough, String fontSize, String fontFace) {
                VerTextEditFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toolbar views may already be unbound when this runnable runs, so the
                        // whole update is skipped then.
                        if (mToolbarBold != null && mToolbarItalic != null
                                && mToolbarUnderline != null && mToolbarStrikethrough != null) {
                            mToolbarBold.setChecked("true".equals(isBold));
                            mToolbarItalic.setChecked("true".equals(isItalic));
                            mToolbarUnderline.setChecked("true".equals(isUnderline));
                            mToolbarStrikethrough.setChecked("true".equals(isStrikeThrough));

                            String[] fontSizes = VerTextEditFragment.this.getResources().getStringArray(R.array.fontsizes_entries);
                            int[] fontSizesInt = VerTextEditFragment.this.getResources().getIntArray(R.array.fontsizes_values);
                            // Finds the reported size among the entry strings; with no match the
                            // index stays 0, the first entry.
                            int fontSizeIndex = 0;
                            for (int index = 0; index < fontSizes.length; index++) {
                                if (fontSizes[index].equals(fontSize)) {
                                    fontSizeIndex = index;
                                    break;
                                }
                            }

                            SpinnerItemAdapter fontSizeAdapter = (SpinnerItemAdapter)mToolbarFontSize.getAdapter();
                            // An empty size from the page is passed on as "" instead of the first
                            // value; the spinner selection still moves to index 0.
                            if (fontSize.equals("")) {
                                fontSizeAdapter.f("");
                            } else {
                                fontSizeAdapter.f(String.valueOf(fontSizesInt[fontSizeIndex]));
                            }
                            fontSizeAdapter.d(fontSizeIndex);
                            mToolbarFontSize.setSelection(fontSizeIndex);

                            String[] fontFaces = VerTextEditFragment.this.getResources().getStringArray(R.array.font_face);
                            String[] fontFaceNames = VerTextEditFragment.this.getResources().getStringArray(R.array.font_name);
                            // Same lookup for the font face; an unknown face falls back to index
                            // 0, and the matching display name comes from font_name at the same
                            // index.
                            int fontFacieIndex = 0;
                            for (int i=0; i<fontFaces.length; i++) {
                                if (fontFaces[i].equals(fontFace)) {
                                    fontFacieIndex = i;
                                    break;
                                }
                            }

                            SpinnerItemAdapter fontAdapter = (SpinnerItemAdapter)mToolbarFont.getAdapter();
                            fontAdapter.f(fontFaceNames[fontFacieIndex]);
                            fontAdapter.d(fontFacieIndex);
                            mToolbarFont.setSelection(fontFacieIndex);
                        }
                    }
                });
            }

            @Override
            public void onFocusChanged(boolean isFocus) {
                // Posted to the main looper so the toolbar's visibility is only changed on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mToolbar != null) {
                            if (isFocus) {
                                mToolbar.setVisibility(View.VISIBLE);
                            } else {
                                mToolbar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLineBreak(int lineBreak) {
            }
        });
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Must be read before the next line overwrites the family, or "Default" would map to
        // itself.
        this.defaultFontName = settings.getStandardFontFamily();
        settings.setStandardFontFamily("Default");
        // The page reaches the handle under the name AndroidJs.
        this.mWebView.addJavascriptInterface(jsHandle, "AndroidJs");
        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Body focus starts the switch to the separate body screen unless focus switching
                // is locked.
                if (hasFocus && !VerTextEditFragment.this.titleFocusLocked) {
                    VerTextEditFragment.this.pendingBodySwitch = true;
                    VerTextEditFragment.this.mWebView.loadUrl("javascript:getEditorContent()");
                }
            }
        });
        // Loading is asynchronous; the body, frame and placeholder are pushed later from
        // onLoadCompleted.
        this.mWebView.loadUrl("file:///android_asset/html/html_edit.html");

        // The rich text manager is built from the saved state so its instance state carries over.
        RTApi rtApi = new RTApi(activity, new RTProxyImpl(activity), new RTMediaFactoryImpl(activity, true));
        rtManager = new RTManager(rtApi, savedInstanceState);
        mToolbar.setFontSize(Helper.b(defaultFontSize));
        mToolbar.setToolbarContainer(mToolbar);
        mToolbar.setOnVerEditToolbarListener(this);

        // Starts the orientation switch at true; a CHANGE event that reads false starts the switch
        // to the horizontal editor.
        mWriteOrientationSwitch.set(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rtManager != null) {
            rtManager.onDestroy(false);
        }
    }

    @OnClick(R.id.frame_size_button)
    public void onClickFrameSizeButton() {
        // Only ANY_SIZE passes the current length, so the dialog can show the user's height.
        if (this.frameSize.equals(FrameSize.ANY_SIZE)) {
            FrameSizeDialog.showWithSizeAndLength(this.frameSize, this.frameHeight);
        } else {
            FrameSizeDialog.showWithSize(this.frameSize);
        }
    }

    /**
     * Checks run in order: missing title or body, body validity, title collision, then capacity
     * for new texts; only when all pass is the text saved and the detail screen opened.
     */
    void save() {
        String body = this.getBodyText();
        if (this.mTitleEdit.isEmpty() || TextUtils.isEmpty(body)) {
            Timber.w("save() - warning : data is not validate.");
            NoInputDialog.open();
        } else {
            TextData data = new TextData(this.mTitleEdit.get(), body, this.frameSize, this.frameHeight, true, this.textFormat);
            if (!data.isBodyValid()) {
                Timber.w("save() - warning : data is not validate.");
                OverInputDialog.open();
                return;
            }

            // A collision counts only for a new text or a renamed one; re-saving a stored text
            // under its own title overwrites it without asking. E.g. a new text titled "A" while
            // "A" already exists opens the overwrite dialog.
            if ((this.textData == null ||  this.mTitleEdit.isChanged()) && this.textManager.loadData(data.getTitle()) != null) {
                Timber.w("save() - warning : overwrite confirmed.");
                hideKeyboard();
                OverwriteSaveDialog.open(data.getTitle());
            } else {
                // Capacity is only checked for new texts, since saving a stored text replaces it.
                if (this.textData == null && !this.textManager.hasCapacity()) {
                    Timber.w("save() - warning : capacity shortage.");
                    TextMaxDialog.show();
                } else {
                    // The stored text, or null, is passed as the second argument along with the
                    // new data.
                    if (!this.textManager.saveData(data, this.textData)) {
                        Timber.w("save() - warning : failed save.");
                    } else {
                        VerTextDetailFragment.showVerTextDetail(MainActivity.Transition.INIT, data.getTitle());
                    }
                }
            }
        }
    }

    /**
     * Reads the body again before overwriting, so edits made while the dialog was open are
     * included.
     */
    void requestOverwriteContent() {
        this.pendingOverwrite = true;
        this.mWebView.loadUrl("javascript:getEditorContent()");
    }

    /**
     * This skips the input and collision checks done in save, and it sets the vertical flag
     * explicitly.
     */
    void overwriteSave() {
        TextData data = new TextData(this.mTitleEdit.get(), this.getBodyText(), this.frameSize, this.frameHeight, true, this.textFormat);
        data.setVertical(true);
        // Capacity is still checked for a new text even after the overwrite was confirmed.
        if (this.textData == null && !this.textManager.hasCapacity()) {
            Timber.w("save() - warning : capacity shortage.");
            TextMaxDialog.show();
        } else {
            if (!this.textManager.saveData(data, this.textData)) {
                Timber.w("save() - warning : failed save.");
            } else {
                VerTextDetailFragment.showVerTextDetail(MainActivity.Transition.INIT, data.getTitle());
            }
        }
    }

    void handleBack() {
        this.hideKeyboard();
        String bodyStr = this.getBodyText();
        // A null baseline never counts as a body change; a new text has baseline "", so a body
        // that is still "" counts as unchanged.
        boolean bodyChanged = this.savedBody != null && !this.savedBody.equals(bodyStr);
        boolean titleChanged = !this.mTitleEdit.get().equals(this.preTitle);
        // Any title or body change asks for confirmation; DISCARD from that dialog calls
        // returnToDetail.
        if (titleChanged || bodyChanged) {
            DiscardDialog.show();
        } else {
            this.returnToDetail();
        }
    }

    void returnToDetail() {
        // New texts go back to the start screen; stored texts go to the horizontal or vertical
        // detail screen depending on the stored text's own flag.
        if (this.textData == null) {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
        } else if (!this.textData.isVertical()) {
            TextDetailFragment.show(MainActivity.Transition.INIT, this.textData.getTitle());
        } else {
            VerTextDetailFragment.showVerTextDetail(MainActivity.Transition.INIT, this.textData.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FrameSizeDialog.Event event) {
        // ANY_SIZE takes the dialog's length; any other size derives its height from the print
        // start position.
        this.frameSize = event.getFrameSize();
        if (this.frameSize == FrameSize.ANY_SIZE) {
            this.frameHeight = event.getLength();
        } else {
            this.frameHeight = this.frameSize.getHeight(preferenceManager.getPrintStartPosition());
        }

        this.update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TitleEdit.Event event) {
        // The dialog opens only on the first OVER; NORMAL re-arms it for the next crossing.
        switch(event) {
            case OVER:
                if (!this.titleOverLimitShown) {
                    OverInputDialog.open();
                }
                this.titleOverLimitShown = true;
                break;
            case NORMAL:
                this.titleOverLimitShown = false;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(VerTextEditFragment.Event event) {
        switch (event) {
            case SWITCH:
                String bodyStr = this.getBodyText();
                // With an empty body nothing needs converting; the title only decides whether to
                // open a blank horizontal editor or pass title and frame along.
                if (TextUtils.isEmpty(bodyStr)) {
                    if (this.mTitleEdit.isEmpty()) {
                        TextEditFragment.show(MainActivity.Transition.INIT);
                    } else {
                        TextEditFragment.showWithFrame(MainActivity.Transition.INIT,
                                mTitleEdit.getText().toString(), this.preTitle, true, null, this.frameSize, this.frameHeight);
                    }
                } else {
                    TextFormatConverter converter = new TextFormatConverter();
                    String body = converter.convertTextFormat_v2h(bodyStr);
                    // A null result from the vertical-to-horizontal conversion means it failed;
                    // the failure dialog decides what happens next.
                    if (body == null) {
                        WriteOrientationSwitchFailedDialog.show();
                    } else {
                        TextEditFragment.showWithFrame(MainActivity.Transition.INIT,
                                mTitleEdit.getText().toString(), this.preTitle, true, body, this.frameSize, this.frameHeight);
                    }
                }

                this.pendingSwitch = false;
                break;
            case SAVE:
                this.save();
                this.pendingSave = false;
                break;
            case BACK:
                this.handleBack();
                this.pendingBack = false;
                break;
            case OVERWRITE:
                this.overwriteSave();
                this.pendingOverwrite = false;
                break;
            case OVER:
                if (!this.overLimitShown) {
                    OverInputDialog.open();
                }

                // Shows the excess as a negative count, e.g. bodyLength 512 gives "-12" in red.
                int overValue = this.bodyLength - 500;
                this.mOverSize.setText("-" + overValue);
                this.mOverSize.setTextColor(Color.parseColor("#FF0000"));
                this.overLimitShown = true;
                break;
            case NORMAL:
                this.mOverSize.setText("");
                this.overLimitShown = false;
                break;
            case SWITCHTITLE:
                {
                    String body = this.getBodyText();

                    // Opens the title screen with the current title, body and frame, and passes
                    // preBody and preFrameSize along.
                    VerTextEditTitleFragment.show(MainActivity.Transition.INIT,
                        this.mTitleEdit.get(), this.restoreFlag, body, this.frameSize, this.preBody, this.preFrameSize, this.frameHeight);
                    this.pendingSwitchTitle = false;
                }
                break;
            case SWITCHBODY:
                {
                    String body = this.getBodyText();
                    // Opens the body screen with the current title and body, and passes preTitle
                    // and preFrameSize along.
                    VerTextEditBodyFragment.newInstance(MainActivity.Transition.INIT,
                                                        this.mTitleEdit.get(), this.restoreFlag, body, this.frameSize, this.preTitle, this.preFrameSize, this.frameHeight);
                }
                this.pendingBodySwitch = false;
                break;
            case SWITCHBACK:
                // Replaces the body just read from the page with the hand-off body from the
                // arguments.
                this.setBodyText(this.argBody);
                this.pendingSwitchBack = false;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OverwriteSaveDialog.Event event) {
        // Only OK continues, and it goes through another content read before overwriteSave runs.
        if (event == OverwriteSaveDialog.Event.OK) {
            this.requestOverwriteContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        if (event == DiscardDialog.Event.DISCARD) {
            this.returnToDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextWriteOrientationSwitch.Event event) {
        if (event == TextWriteOrientationSwitch.Event.CHANGE) {
            // Only a change to false starts the switch; setting it back to true in the failure
            // handler does not.
            if (!mWriteOrientationSwitch.get()) {
                this.pendingSwitch = true;
                this.mWebView.loadUrl("javascript:getEditorContent()");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WriteOrientationSwitchFailedDialog.Event event) {
        if (event == WriteOrientationSwitchFailedDialog.Event.OK) {
            // On OK the horizontal editor opens with the format from the last content read as its
            // body argument; otherwise the switch is set back to true.
            TextEditFragment.showWithFrame(MainActivity.Transition.INIT,
                    mTitleEdit.getText().toString(), this.preTitle, true, this.textFormat, this.frameSize, this.frameHeight);
        } else {
            mWriteOrientationSwitch.set(true);
        }
    }

    /**
     * Posted by this fragment and handled by its own onReceiveEvent on the main thread; most
     * values match one pending flag set before a content read.
     */
    public enum Event {
        SAVE,
        SWITCH,
        BACK,
        OVERWRITE,
        OVER,
        NORMAL,
        CHANGE,
        SWITCHTITLE,
        SWITCHBODY,
        SWITCHBACK,
    }
}
