/*
 * Hosts the screen for editing the body of a text item. showEditorWithOptions packs the arguments,
 * and onCreate unpacks them into fields. onViewCreated wires the rich-text editor and toolbar, and
 * onStart loads the body and switches between single-line increment mode and multi-line mode.
 * Width, height and frame size live in fields that onUpdate turns into view sizes, and the
 * frame-size dialog result changes them. EventBus handlers keep textFormat in step with the
 * toolbar and flag over-long input. Leaving goes back to TextEditFragment, with the edited body
 * through saveChanges or with the incoming values through returnToEditor.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.fonts.RTTypeface;
import com.onegravity.rteditor.utils.Helper;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextFormat;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.model.text.TextRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.FrameSizeDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputBodyDialog;
import jp.co.velralio.hmp.app.view.dialog.TextLengthOverDialog;
import jp.co.velralio.hmp.app.view.widget.BodyEdit;
import jp.co.velralio.hmp.app.view.widget.EditToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * テキスト編集本文画面.
 *
 */
public class TextEditBodyFragment extends BaseFragment {

    @BindView(R.id.body_edit)
    BodyEdit mBodyEdit;

    @BindView(R.id.toolbar)
    EditToolbar mToolbar;

    @BindView(R.id.frame_size_button)
    Button mFrameSizeButton;

    @BindView(R.id.oversize)
    TextView mOverSize;

    @BindView(R.id.edit_body)
    ScrollView scrollBody;

    @BindView(R.id.body)
    HorizontalScrollView mBodyView;

    /**
     * Font size that counts as unstyled: getFormattedBody adds no size tag for it, and onStart
     * sets no toolbar size when the format equals it.
     */
    final int defaultFontSize = 12;
    /**
     * Face name treated as no explicit font; getFormattedBody also skips the face tag for an empty
     * name.
     */
    final String defaultFontFace = "Default";
    /**
     * Height used for the single-line editor in increment mode, in the unit onUpdate passes to
     * Util.hundredthMmToDots720.
     */
    final int defaultHeight = 14;
    final TextManager textManager = TextManager.getInstance();

    RTManager rtManager;

    /**
     * Body size in the unit onUpdate converts with Util.hundredthMmToDots720. Width comes from the
     * WIDTH argument for ANY_SIZE, otherwise from the frame size and the print start position.
     */
    int bodyWidth = 0;
    int bodyHeight = 0;

    boolean flag = false;
    String placeholder = "";
    /**
     * These two flags record whether the over-limit state was already reported, so each dialog
     * opens once on entering that state instead of on every edit.
     */
    boolean isOverSize = false;
    boolean isOverLength = false;
    String title = "";
    String preTitle = "";
    /**
     * The body as passed in, sent back unchanged by returnToEditor and as the preset body by
     * saveChanges; the edited text is always read from mBodyEdit instead.
     */
    String body = "";
    boolean isBodySet = false;
    /**
     * textFormat is changed by toolbar events, while preTextFormat is only handed back to
     * TextEditFragment.
     */
    TextFormat textFormat = null;
    TextFormat preTextFormat = null;

    /**
     * A4_SEF stands only when the fragment has no arguments; otherwise onCreate replaces both
     * fields.
     */
    FrameSize frameSize = FrameSize.A4_SEF;
    FrameSize initialFrameSize = frameSize;

    boolean isIncrement = false;
    IncrementFormat incrementFormat = IncrementFormat.NUM;
    int maxValue = 0;
    int minValue = 0;
    int presetWidth = 0;

    /**
     * Opens the editor outside increment mode by passing false, a null increment format and zero
     * bounds to showEditorWithOptions.
     */
    public static void showEditor(MainActivity.Transition transition, String title, String body, TextFormat textFormat,
                                  FrameSize frameSize, String presetTitle, TextFormat preTextFormat,
                                  int presetWidth) {
        showEditorWithOptions(transition, title, body, textFormat, frameSize, false, null, 0, 0, presetTitle,
                preTextFormat, presetWidth);
    }

    /**
     * Puts each argument into a Bundle under the keys onCreate reads back, then posts the new
     * fragment through MainActivity's transaction event so the activity performs the transition.
     * The preset width is stored under WIDTH, which onCreate uses as the body width only for
     * ANY_SIZE.
     */
    public static void showEditorWithOptions(MainActivity.Transition transition, String title, String body,
                                             TextFormat textFormat, FrameSize frameSize, boolean isIncrement,
                                             IncrementFormat incrementFormat, int maxValue, int minValue,
                                             String presetTitle, TextFormat preTextFormat, int presetWidth) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("BODY", body);
        bundle.putSerializable("TEXT_FORMAT", textFormat);
        bundle.putSerializable("FRAMESIZE", frameSize);
        bundle.putBoolean("ISINCREMENT", isIncrement);
        bundle.putSerializable("INCREMENT_FORMAT", incrementFormat);
        bundle.putInt("MAX_VALUE", maxValue);
        bundle.putInt("MIN_VALUE", minValue);
        bundle.putString("PRETITLE", presetTitle);
        bundle.putSerializable("PRE_TEXT_FORMAT", preTextFormat);
        bundle.putInt("WIDTH", presetWidth);

        TextEditBodyFragment fragment = new TextEditBodyFragment();
        fragment.setArguments(bundle);

        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Back is always consumed: discardChanges either asks through the discard dialog or returns to
     * the editor itself.
     */
    @Override
    public boolean onBackPressed() {
        discardChanges();
        return true;
    }

    /**
     * Reports the request as handled even when saveChanges stops on an over-limit dialog.
     */
    @Override
    public boolean onSaveRequested() {
        saveChanges();
        return true;
    }

    /**
     * Tests whether increment text would wrap past one line. The body is wrapped in the current
     * format tags, formatIncrement renders it with the minimum number passed for both numbers, and
     * TextRenderer.isMultiLine checks that result at the current width and print start position. A
     * true result blocks saving and turns the text red in the CHANGE handler.
     */
    private boolean isOverLengthText() {
        String formattedBody = getFormattedBody();
        TextData incrementData = new TextData(title, formattedBody, frameSize, bodyWidth, mBodyEdit.getText().toString(),
                Boolean.TRUE, incrementFormat, minValue, maxValue, textFormat);
        String totalizedIncrementBody = TextRenderer.formatIncrement(incrementData, incrementData.getMinNumber(),
                incrementData.getMinNumber());
        TextData data2 = new TextData(title, totalizedIncrementBody, frameSize, bodyWidth,
                mBodyEdit.getText().toString(), Boolean.TRUE, incrementFormat, minValue, maxValue, textFormat);
        return TextRenderer.isMultiLine(data2, preferenceManager.getPrintStartPosition(), this.getContext());
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Before binding there are no views to size, so the update is skipped.
        if (mBodyEdit == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        //set new content width
        float density = getResources()
                .getDisplayMetrics()
                .density;
        // Converting the body width with the screen density makes the editor as wide as the print
        // width.
        mBodyEdit.setWidth(Util.hundredthMmToDots720(bodyWidth, density));
        ViewGroup.LayoutParams contentLp = mBodyEdit.getLayoutParams();
        ViewGroup.LayoutParams lp2 = scrollBody.getLayoutParams();

        // BodyEdit in SingleLine Mode
        if (isIncrement) {
            mBodyEdit.setMaxLines(1);
            float result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F,
                    getResources().getDisplayMetrics());
            int heightFromPreviousActivity =
                    Util.hundredthMmToDots720(bodyHeight, getResources().getDisplayMetrics().density);
            contentLp.height = heightFromPreviousActivity + (int) result;
            lp2.height = Util.hundredthMmToDots720(bodyHeight, getResources().getDisplayMetrics().density) + (int) result;
        } else { // BodyEdit in Multiple Line Mode
            // Multi-line mode lifts the line cap and lets both views fill their parent.
            mBodyEdit.setMaxLines(Integer.MAX_VALUE);
            contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mFrameSizeButton.setText(frameSize.getText());
    }

    /**
     * Builds the HTML the body would carry under textFormat from the plain editor text. Tags wrap
     * in the order b, i, u, strike, size, face, so later ones end outermost: "ab" in bold italic
     * at size 16 gives <font style="font-size:16px"><i><b>ab</b></i></font>. Empty text or a null
     * format returns the text as is.
     */
    public String getFormattedBody() {
        String originBody = mBodyEdit.getText().toString();
        String formattedBody = originBody;

        if (!originBody.equals("") && textFormat != null) {
            if (textFormat.isBold()) {
                formattedBody = "<" + "b" + ">" + formattedBody + "</" + "b" + ">";
            }
            if (textFormat.isItalic()) {
                formattedBody = "<" + "i" + ">" + formattedBody + "</" + "i" + ">";
            }
            if (textFormat.isUnderline()) {
                formattedBody = "<" + "u" + ">" + formattedBody + "</" + "u" + ">";
            }
            if (textFormat.isStrikethrough()) {
                formattedBody = "<strike>" + formattedBody + "</strike>";
            }
            if (textFormat.getFontSize() != defaultFontSize) {
                formattedBody = "<font style=\"font-size:" + textFormat.getFontSize() + "px\">" + formattedBody + "</font>";
            }
            String font = textFormat.getFontName();
            if (!font.equals(defaultFontFace) && font.length() != 0) {
                formattedBody = "<font face=\"" + textFormat.getFontName() + "\">" + formattedBody + "</font>";
            }
        }

        return formattedBody;
    }

    /**
     * Goes back with the values this screen was opened with: the original body, preTextFormat,
     * initialFrameSize and presetWidth. Edits made here are dropped.
     */
    void returnToEditor() {
        TextEditFragment.showInternal(MainActivity.Transition.INIT, title, false, body, preTextFormat,
                initialFrameSize, isIncrement, incrementFormat, maxValue, minValue, preTitle, body, preTextFormat,
                true, presetWidth);
    }

    /**
     * Without TYPE_TEXT_FLAG_MULTI_LINE, the editor is single-line. All state
     * is set before onUpdate3, which reads isIncrement, bodyWidth and bodyHeight.
     */
    void enableIncrementMode() {
        mBodyEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                | InputType.TYPE_CLASS_TEXT);
        isIncrement = true;
        mBodyEdit.setIncrement(true);
        mToolbar.setIncrement(true);
        mFrameSizeButton.setVisibility(View.INVISIBLE);
        // Increment mode forces ANY_SIZE with width 594 and defaultHeight, whatever frame was
        // passed in. The frame button is hidden so it cannot be changed.
        frameSize = FrameSize.ANY_SIZE;
        bodyWidth = 594;
        bodyHeight = defaultHeight;
        onUpdate();
    }

    void disableIncrementMode() {
        // Adding TYPE_TEXT_FLAG_MULTI_LINE lets the editor accept line breaks again.
        mBodyEdit.setInputType(
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                        | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        isIncrement = false;
        mBodyEdit.setIncrement(false);
        mToolbar.setIncrement(false);
        // incrementFormat is cleared, so a save from this mode sends null.
        incrementFormat = null;
        mFrameSizeButton.setVisibility(View.VISIBLE);
        // Height returns to the frame's own height; bodyWidth stays as onCreate or the frame
        // dialog set it.
        bodyHeight = frameSize.getHeight();
        onUpdate();
    }

    /**
     * Hides the keyboard first so it does not stay over the dialog or the next screen. An
     * unchanged body returns at once; a changed one asks through DiscardDialog, whose DISCARD
     * event later calls returnToEditor.
     */
    void discardChanges() {
        if (mBodyEdit == null) {
            Timber.e("discard() - error : view is null.");
            return;
        }

        hideKeyboard();

        if (mBodyEdit.isBodyChanged()) {
            DiscardDialog.show();
        } else {
            returnToEditor();
        }
    }

    /**
     * Validates before leaving. Increment text must fit on one line; other text may hold at most
     * 500 characters by BodyEdit.getLength, and an empty body skips that check. On success the
     * edited HTML, current format, frame size and width go to TextEditFragment, along with the
     * preset title, original body and preTextFormat.
     */
    void saveChanges() {
        if (isIncrement) {
            if (isOverLengthText()) {
                Timber.w("save() - warning : The length of text is over.");
                TextLengthOverDialog.show();
                return;
            }
        } else {
            if (!TextUtils.isEmpty(mBodyEdit.getBody())) {
                if (mBodyEdit.getLength() > 500) {
                    OverInputBodyDialog.open();
                    return;
                }
            }
        }
        TextEditFragment.showInternal(MainActivity.Transition.INIT, title, false, mBodyEdit.getBody(),
                textFormat, frameSize, isIncrement, incrementFormat, maxValue, minValue, preTitle, body,
                preTextFormat, true, bodyWidth);
    }

    /**
     * Reads the arguments written by showEditorWithOptions; with no arguments every field keeps
     * its default. From API 33 (TIRAMISU) the typed getSerializable overload is used, and below it
     * the older cast form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        title = bundle.getString("TITLE");
        flag = bundle.getBoolean("FLAG");
        body = bundle.getString("BODY");
        isIncrement = bundle.getBoolean("ISINCREMENT");
        maxValue = bundle.getInt("MAX_VALUE");
        minValue = bundle.getInt("MIN_VALUE");
        preTitle = bundle.getString("PRETITLE");
        presetWidth = bundle.getInt("WIDTH");
        TextFormat textFormatIO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            textFormatIO = bundle.getSerializable("TEXT_FORMAT", TextFormat.class);
        } else {
            textFormatIO = (TextFormat) bundle.getSerializable("TEXT_FORMAT");
        }
        textFormat = textFormatIO;
        FrameSize frameSizeIO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            frameSizeIO = bundle.getSerializable("FRAMESIZE", FrameSize.class);
        } else {
            frameSizeIO = (FrameSize) bundle.getSerializable("FRAMESIZE");
        }
        frameSize = frameSizeIO;
        TextFormat preTextFormatIO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            preTextFormatIO = bundle.getSerializable("PRE_TEXT_FORMAT", TextFormat.class);
        } else {
            preTextFormatIO = (TextFormat) bundle.getSerializable("PRE_TEXT_FORMAT");
        }
        preTextFormat = preTextFormatIO;
        IncrementFormat incrementFormatIO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            incrementFormatIO = bundle.getSerializable("INCREMENT_FORMAT", IncrementFormat.class);
        } else {
            incrementFormatIO = (IncrementFormat) bundle.getSerializable("INCREMENT_FORMAT");
        }
        incrementFormat = incrementFormatIO;
        // ANY_SIZE takes the preset WIDTH argument; other sizes take the frame's width for the
        // current print start position.
        if (frameSize == FrameSize.ANY_SIZE) {
            bodyWidth = bundle.getInt("WIDTH");
        } else {
            bodyWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
        }

        // Recorded after the frame is read, so returnToEditor restores it even after the dialog
        // has changed frameSize.
        initialFrameSize = frameSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_edit_body, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rtManager stays null if onViewCreated found no activity, so it is only touched when it
        // was created.
        if (rtManager != null) {
            rtManager.t(false);
        }
    }

    /**
     * Clicked the Frame Size Button.
     */
    @OnClick(R.id.frame_size_button)
    public void onClickFrameSizeButton() {
        // For ANY_SIZE the dialog opens with the current width so that width can be edited; other
        // sizes pass the size alone.
        if (frameSize.equals(FrameSize.ANY_SIZE)) {
            FrameSizeDialog.showWithSizeAndLength(frameSize, bodyWidth);
        } else {
            FrameSizeDialog.showWithSize(frameSize);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FrameSizeDialog.Event event) {
        // Same width rule as in onCreate: the dialog's length for ANY_SIZE, otherwise derived from the
        // frame and the printer position. bodyHeight is not changed here.
        frameSize = event.getFrameSize();
        if (frameSize == FrameSize.ANY_SIZE) {
            bodyWidth = event.getLength();
        } else {
            bodyWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
        }
        update();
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
        return getSafeString(R.string.title_edit_body);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The rich-text manager adds its own state to the bundle, which onViewCreated passes back
        // into the RTManager constructor.
        if (rtManager != null) {
            rtManager.v(savedInstanceState);
        }
    }

    /**
     * Runs on each start. isBodySet lets the body load into the editor only once per view, so
     * returning to the screen keeps edits. The keyboard is shown with SHOW_IMPLICIT from API 33
     * and SHOW_FORCED below it. The mode switch then resizes the views, and an empty increment
     * body gets its toolbar preset from textFormat so the first typed character takes that style.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isBodySet) {
            mBodyEdit.setBody(body);
            isBodySet = true;
        }
        mBodyEdit.requestFocus();
        InputMethodManager manager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(mBodyEdit,
                Build.VERSION.SDK_INT >= 33 ? InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED);
        if (isIncrement) {
            enableIncrementMode();
        } else {
            disableIncrementMode();
        }
        if (isIncrement && body.equals("")) {
            // Toggles are flipped only while off, so a repeated onStart does not switch them back
            // off.
            if (textFormat.isBold() && !mToolbar.getBoldChecked()) {
                mToolbar.toggleBold();
            }
            if (textFormat.isItalic() && !mToolbar.getItalicChecked()) {
                mToolbar.toggleItalic();
            }
            if (textFormat.isUnderline() && !mToolbar.getUnderlineChecked()) {
                mToolbar.toggleUnderline();
            }
            if (textFormat.isStrikethrough() && !mToolbar.getStrikethroughChecked()) {
                mToolbar.toggleStrikethrough();
            }
            if (textFormat.getFontSize() != defaultFontSize) {
                mToolbar.setFontSize(Helper.b(textFormat.getFontSize()));
            }

            String fontName = textFormat.getFontName();
            String[] fontPath = this.getContext().getResources().getStringArray(R.array.font_path);
            String[] fontFace = this.getContext().getResources().getStringArray(R.array.font_face);

            // font_face and font_path are paired by index. An empty path means the system default
            // typeface; otherwise the file is loaded from assets. Each matching entry sets the
            // font.
            for (int i = 0; i < fontFace.length; i++) {
                if (fontName.equals(fontFace[i])) {
                    if (TextUtils.isEmpty(fontPath[i])) {
                        RTTypeface typeface = new RTTypeface(fontName, Typeface.DEFAULT);
                        mToolbar.setFont(typeface);
                    } else {
                        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), fontPath[i]);
                        RTTypeface typeface = new RTTypeface(fontName, font);
                        mToolbar.setFont(typeface);
                    }
                }
            }
        }
    }

    /**
     * Creates the rich-text API and manager, hands them the editor and toolbar, and sets the
     * default size, 12 sp text and a white background. isBodySet is reset so onStart loads the
     * body into this new view.
     */
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        isBodySet = false;

        FragmentActivity context = getActivity();
        if (context == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }
        RTApi rtApi = new RTApi(context, new RTProxyImpl(context), new RTMediaFactoryImpl(context, true));
        rtManager = new RTManager(rtApi, savedInstanceState);
        rtManager.w(mBodyEdit, true);
        rtManager.x(mToolbar, mToolbar);
        // set default font size
        mToolbar.setFontSize(Helper.b(defaultFontSize));
        mBodyEdit.setTextSize(12.0F);
        mBodyEdit.setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * OVER opens the limit dialog only on the first crossing, then shows the excess as a negative
     * count in red: at 512 characters the label reads -12. NORMAL clears the label.
     * FIRST_CHAR_CHANGE applies all of textFormat to the toolbar in increment mode. CHANGE
     * rechecks the one-line fit in increment mode, colours the text red or black, and opens the
     * length dialog only on entering the over state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BodyEdit.Event event) {
        switch (event) {
            case OVER:
                if (!isOverSize) {
                    OverInputBodyDialog.open();
                }
                int overWord = mBodyEdit.getLength() - 500;
                mOverSize.setText("-" + overWord);
                mOverSize.setTextColor(Color.parseColor("#FF0000"));
                isOverSize = true;
                break;
            case NORMAL:
                mOverSize.setText("");
                isOverSize = false;
                break;
            case FIRST_CHAR_CHANGE:
                if (isIncrement) {
                    if (textFormat.isBold()) {
                        mToolbar.setAndApplyBold(true);
                    }
                    if (textFormat.isItalic()) {
                        mToolbar.setAndApplyItalic(true);
                    }
                    if (textFormat.isUnderline()) {
                        mToolbar.setAndApplyUnderline(true);
                    }
                    if (textFormat.isStrikethrough()) {
                        mToolbar.setAndApplyStrikethrough(true);
                    }
                    // Size is applied every time here, while the style flags are only applied when
                    // set.
                    mToolbar.setAndApplyFontSize(Helper.b(textFormat.getFontSize()));
                    String fontName = textFormat.getFontName();
                    String[] fontPath = this.getContext().getResources().getStringArray(R.array.font_path);
                    String[] fontFace = this.getContext().getResources().getStringArray(R.array.font_face);
                    for (int i = 0; i < fontFace.length; i++) {
                        if (fontName.equals(fontFace[i])) {
                            if (TextUtils.isEmpty(fontPath[i])) {
                                RTTypeface typeface = new RTTypeface(fontName, Typeface.DEFAULT);
                                mToolbar.setAndApplyFont(typeface);
                            } else {
                                Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), fontPath[i]);
                                RTTypeface typeface = new RTTypeface(fontName, font);
                                mToolbar.setAndApplyFont(typeface);
                            }
                        }
                    }
                }
                break;
            case CHANGE:
                if (isIncrement) {
                    if (isOverLengthText()) {
                        if (!isOverLength) {
                            TextLengthOverDialog.show();
                        }
                        mBodyEdit.setTextColor(Color.parseColor("#FF0000"));
                        isOverLength = true;
                    } else {
                        mBodyEdit.setTextColor(Color.parseColor("#000000"));
                        isOverLength = false;
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        // Only DISCARD leaves; any other dialog result keeps the user on this screen.
        if (event == DiscardDialog.Event.DISCARD) {
            returnToEditor();
        }
    }

    /**
     * Toolbar changes apply to the whole body. For the style toggles, when the selection does not
     * span all the text it is widened to all of it first; then the toolbar toggles and textFormat
     * records the new state. For size and face in that same case the HTML is rewritten and
     * reselected; otherwise the toolbar applies the value itself. Each branch stores the toolbar
     * value in textFormat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditToolbar.Event event) {
        String originHTML = mBodyEdit.getBody();
        if (event == EditToolbar.Event.BOLD_CHANGE) {
            if (!mBodyEdit.getText().equals("") && mBodyEdit.getText().length() != (mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart())) {
            mBodyEdit.selectAll();
        }
			mToolbar.toggleBold();
			textFormat.setBold(mToolbar.getBoldChecked());
        } else if (event == EditToolbar.Event.ITALIC_CHANGE) {
            if (!mBodyEdit.getText().equals("") && mBodyEdit.getText().length() != (mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart())) {
            mBodyEdit.selectAll();
        }
			mToolbar.toggleItalic();
			textFormat.setItalic(mToolbar.getItalicChecked());
		} else if (event == EditToolbar.Event.UNDERLINE_CHANGE) {
            if (!mBodyEdit.getText().equals("") && mBodyEdit.getText().length() != (mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart())) {
            mBodyEdit.selectAll();
        }
			mToolbar.toggleUnderline();
			textFormat.setUnderline(mToolbar.getUnderlineChecked());
        } else if (event == EditToolbar.Event.STRIKETHROUGH_CHANGE) {
            if (!mBodyEdit.getText().equals("") && mBodyEdit.getText().length() != (mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart())) {
            mBodyEdit.selectAll();
        }
			mToolbar.toggleStrikethrough();
			textFormat.setStrikethrough(mToolbar.getStrikethroughChecked());
		} else if (event == EditToolbar.Event.FONTSIZE_CHANGE) {
            if (!mBodyEdit.getText().equals("") && mBodyEdit.getText().length() != (mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart())) {
            // A missing size tag wraps the whole body; an existing one has only its number
            // replaced.
            if (!originHTML.contains("<font style")) {
                String modifiedHTML = "<font style=\"font-size:" + mToolbar.getFontSize() + "px\">" + originHTML + "</font>";
                mBodyEdit.setBody(modifiedHTML);
            } else {
                    // Keeps everything before the first size tag and everything from the first
                    // px"> onward, so font-size:12px with size 16 becomes font-size:16px.
                    String s1 = originHTML.substring(0, originHTML.indexOf("<font style=\"font-size:"));
                    String s2 = originHTML.substring(originHTML.indexOf("px\">"));
                    String modifiedHTML = s1 + "<font style=\"font-size:" + mToolbar.getFontSize() + s2;
                mBodyEdit.setBody(modifiedHTML);
            }
            mBodyEdit.selectAll();
        } else {
			mToolbar.applyFontSize();
			}
			textFormat.setFontSize(mToolbar.getFontSize());
        } else if (event == EditToolbar.Event.FONT_CHANGE) {
            if (!mBodyEdit.getText().equals("") && mBodyEdit.getText().length() != (mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart())) {
            // The face is spliced the same way, from the first face tag up to the first "> after
            // it. <font face="A">x</font> with face B becomes <font face="B">x</font>.
            if (!originHTML.contains("<font face")) {
                String modifiedHTML = "<font face=\"" + mToolbar.getTypefaceName() + "\">" + originHTML + "</font>";
                mBodyEdit.setBody(modifiedHTML);
            } else {
                    String s1 = originHTML.substring(0, originHTML.indexOf("<font face=\""));
                    String s2 = originHTML.substring(originHTML.indexOf("\">", originHTML.indexOf("<font face=\"")));
                    String modifiedHTML = s1 + "<font face=\"" + mToolbar.getTypefaceName() + s2;
                mBodyEdit.setBody(modifiedHTML);
            }
            mBodyEdit.selectAll();
            } else {
                mToolbar.applyTypeface();
			}
			textFormat.setFontName(mToolbar.getTypefaceName());
		}
    }
}
