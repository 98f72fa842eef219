/*
 * Runs the editing screen for a horizontal text item: a title plus a formatted body, in either
 * standard mode (a chosen frame size) or increment mode (one line, a number range and format). The
 * static show methods pack the inputs into a Bundle and post a new instance. onCreate copies those
 * arguments into fields and looks up the stored item by its previous title. onViewCreated wires
 * the rich-text manager, onStart fills the views once and picks the mode, and onUpdate sizes the
 * body view. After that, toolbar, edit-field and dialog events arrive on the main thread through
 * EventBus and change the shared mode and format fields. save() then validates, writes through
 * TextManager and moves to a detail screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Space;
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
import jp.co.velralio.hmp.app.view.activity.MainActivity.Navigation;
import jp.co.velralio.hmp.app.view.activity.MainActivity.TransactionEvent;
import jp.co.velralio.hmp.app.view.activity.MainActivity.Transition;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.FrameSizeDialog;
import jp.co.velralio.hmp.app.view.dialog.IncrementSettingDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputTitleDialog;
import jp.co.velralio.hmp.app.view.dialog.NumberIllegalDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputDialog;
import jp.co.velralio.hmp.app.view.dialog.OverNumberDialog;
import jp.co.velralio.hmp.app.view.dialog.OverwriteSaveDialog;
import jp.co.velralio.hmp.app.view.dialog.TextClearDialog;
import jp.co.velralio.hmp.app.view.dialog.TextLengthOverDialog;
import jp.co.velralio.hmp.app.view.dialog.TextMaxDialog;
import jp.co.velralio.hmp.app.view.dialog.WriteOrientationSwitchFailedDialog;
import jp.co.velralio.hmp.app.view.widget.BodyEdit;
import jp.co.velralio.hmp.app.view.widget.EditToolbar;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.sdk.image.generator.TextFormatConverter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Fields such as preferenceManager and methods such as hideKeyboard, update and getSafeString are
 * not declared here, so they come from the superclass chain.
 */
public class TextEditFragment extends BaseFragment {

    /**
     * Used both as the body's initial text size and as a threshold: a format whose size equals 12
     * gets no font-size tag in buildFormattedBody, and onStart leaves the toolbar size alone.
     */
    final int defaultFontSize = 12;
    /**
     * buildFormattedBody adds no font face tag when the format's font name equals this value or is
     * empty.
     */
    final String defaultFontName = "Default";
    /**
     * save() checks both ends of the increment range against 0..999; for example, a start of 1 and
     * an end of 1000 opens NumberIllegalDialog.
     */
    final int maxIncrementNum = 999;
    /**
     * The increment switch and the clear dialog open the settings dialog with a start of
     * minIncrementNum + 1, which is 1, and an end of 10.
     */
    final int minIncrementNum = 0;
    /**
     * Body height in increment mode; onUpdate converts it with hundredthMmToDots720 and adds 20dp.
     */
    final int defaultTextHeight = 14;

    /**
     * Shared store used to look items up by title, create new ones, check capacity and save.
     */
    final TextManager textManager = TextManager.getInstance();

    /**
     * The stored item being edited, or null for a new one. A null value means save() checks
     * capacity and showDetail() goes back to the start screen.
     */
    TextData editingData = null;

    /**
     * When this is ANY_SIZE, frameWidth holds a user-given width; for any other size the width is
     * derived from the size and the print start position.
     */
    FrameSize frameSize = FrameSize.A4_SEF;

    /**
     * Taken from the item in onStart and updated by toolbar events. It stays null until onStart
     * runs.
     */
    TextFormat textFormat = null;

    /**
     * Stored into every TextData built here and converted to pixels for the body view's width in
     * onUpdate.
     */
    int frameWidth = 0;

    /**
     * Only read by the increment-mode branch of onUpdate.
     */
    int bodyHeight = 0;


    /**
     * Created in onViewCreated and stays null if the activity was missing there, which is why
     * onSaveInstanceState and onDestroy test it.
     */
    RTManager rtManager;

    /**
     * Opens an empty editor: no title, and no previous title to load from.
     */
    static public void show(Transition transition) {
        showWithTitle(transition, null);
    }

    static public void showWithTitle(Transition transition, String title) {
        showWithFlag(transition, title, false);
    }

    /**
     * The stored item is looked up by preTitle, while title, body, frame size and width ride along
     * as the FLAG-dependent values that onCreate reads back.
     */
    static public void showWithFrame(Transition transition, String title, String preTitle, boolean isRestored, String body, FrameSize frameSize, int width){
        showInternal(transition, title, isRestored, body,null, frameSize, false, null, 0, 0, preTitle, null, null, false, width);
    }

    /**
     * The title is passed as both TITLE and PRETITLE, so the same string labels the field and
     * selects the stored item to load.
     */
    static public void showWithFlag(Transition transition, String title, boolean isRestored) {
        showInternal(transition, title, isRestored, null,null,  null,false, null, 0, 0, title, null, null, false, 0);
    }

    /**
     * These keys must match the ones read back in onCreate. A missing key reads as null, false or 0.
     */
    static public void showInternal(Transition transition, String title, boolean isRestored, String body, TextFormat textFormat, FrameSize frameSize, boolean isIncrement, IncrementFormat Format, int max, int min, String preTitle,  String preText, TextFormat preTextFormat, boolean isFromSwitch, int width) {

        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putBoolean("FLAG", isRestored);
        args.putString("BODY", body);
        args.putSerializable("TEXT_FORMAT", textFormat);
        args.putSerializable("FRAMESIZE", frameSize);

        args.putBoolean("ISINCREMENT", isIncrement);
        args.putSerializable("INCREMENT_FORMAT", Format);
        args.putInt("MAX_VALUE", max);
        args.putInt("MIN_VALUE", min);

        args.putString("PRETITLE", preTitle);
        args.putString("PREBODY", preText);
        args.putSerializable("PRE_TEXT_FORMAT", preTextFormat);

        args.putBoolean("SWITCH_FLAG", isFromSwitch);
        args.putInt("WIDTH",width);

        // A new instance is built each time; its state travels only through the arguments Bundle,
        // which the framework keeps when it recreates the fragment.
        TextEditFragment fragment = new TextEditFragment();
        fragment.setArguments(args);
        TransactionEvent.post(transition, fragment);
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Nullable
    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public Navigation getNavigation() {
        return Navigation.BACK;
    }

    @Nullable
    @Override
    public String getTitle() {
        return getSafeString(R.string.text_title);
    }


    @Override
    public boolean isCancelable() {
        return false;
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
    public boolean onBackPressed() {
        // discard() decides between asking for confirmation and leaving for the detail screen;
        // this method returns true in every case.
        discard();
        return true;
    }

    @Override
    public boolean onSaveRequested() {

        // All validation and any error dialogs happen inside save(); this method returns true
        // whatever the outcome.
        save();
        return true;
    }

    @BindView(R.id.title_edit)
    TitleEdit mTitleEdit;

    @BindView(R.id.body_edit)
    BodyEdit mBodyEdit;

    @BindView(R.id.edit_body)
    ScrollView mBodyScroll;

    @BindView(R.id.toolbar)
    EditToolbar mToolbar;

    @BindView(R.id.frame_size_button)
    Button mFrameSizeButton;

    @BindView(R.id.body)
    HorizontalScrollView mBodyView;

    @BindView(R.id.increment_format_button)
    Button mIncrementFormatButton;

    @BindView(R.id.increment_num_button)
    Button mIncrementNumButton;

    @BindView(R.id.separator)
    View mSeparator;

    @BindView(R.id.separator_format_num)
    View mSeparatorFormatNum;

    @BindView(R.id.write_orientation_switch)
    TextWriteOrientationSwitch mWriteOrientationSwitch;

    /**
     * Shows how far the body is over its limit as a negative count, and is cleared again on
     * BodyEdit NORMAL.
     */
    @BindView(R.id.oversize)
    TextView mOverSize;

    /**
     * Hidden together with the orientation switch in increment mode and shown again in standard
     * mode.
     */
    @BindView(R.id.incrementSwitchSpace)
    Space mIncrementSwitchSpace;

    @BindView(R.id.switch_function)
    ConstraintLayout mSwitchFunction;

    /**
     * Its listener is installed in onStart. While isRevertingSwitch is true, that listener ignores
     * changes made in code.
     */
    @BindView(R.id.increment_switch)
    CheckBox mIncrementSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the container attaches it itself.
        View view = inflater.inflate(R.layout.fragment_text_edit, container, false);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // rtManager is null when onViewCreated returned early because there was no activity.
        if (rtManager != null) {
            rtManager.v(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rtManager != null) {
            rtManager.t(false);

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity context = getActivity();
        // Without an activity nothing is set up, and rtManager stays null for the rest of this
        // view's life.
        if (context == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        RTApi rtApi = new RTApi(context, new RTProxyImpl(context), new RTMediaFactoryImpl(context, true));
        // The manager receives savedInstanceState; the body field and the toolbar are handed to it
        // in the next two calls.
        rtManager = new RTManager( rtApi, savedInstanceState );
        rtManager.w(mBodyEdit, true);
        rtManager.x(mToolbar, mToolbar);

        mTitleEdit.setBackgroundColor(Color.WHITE);
        // The toolbar gets its size through Helper.b, while the body text gets the raw value of
        // 12.
        mToolbar.setFontSize(Helper.b(defaultFontSize));
        mBodyEdit.setTextSize(defaultFontSize);
        mBodyEdit.setBackgroundColor(Color.WHITE);
        // Every view starts in horizontal orientation; turning the switch on later leads to the
        // vertical editor.
        mWriteOrientationSwitch.set(false);
        // Reset here so that onStart fills the new views once; later onStart calls keep what the
        // user typed.
        isViewFilled = false;
    }

    // Whether onStart has filled the views since they were created; a later start keeps the
    // user's edits
    boolean isViewFilled = false;

    /**
     * Read from FLAG. When true, onStart takes the title, body and frame from the bundle fields
     * instead of from the stored item.
     */
    boolean isRestored = false;

    /**
     * Read from TITLE and shown in the title field when isRestored is set.
     */
    String bundleTitle = "";

    String pendingTitle = "";

    /**
     * Only filled when isRestored is set and BODY is present; otherwise it stays "".
     */
    String bundleBody = "";

    /**
     * Replaced only when the restored arguments carry a frame size, and forced back to A4_SEF when
     * that size is ANY_SIZE with a width of 0.
     */
    FrameSize bundleFrameSize = FrameSize.A4_SEF;

    int bundleWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its default and editingData stays null, so onStart
        // creates a fresh item.
        if (args == null) {
            return;
        }

        bundleTitle = args.getString("TITLE");
        // TITLE goes into two fields: bundleTitle is used when isRestored is set, savedTitle when
        // isFromSwitch is set.
        savedTitle = args.getString("TITLE");
        isRestored = args.getBoolean("FLAG");
        savedBody = args.getString("BODY");
        hasIncrementSettings = args.getBoolean("ISINCREMENT");
        savedIncrementEnd = args.getInt("MAX_VALUE");
        // Missing keys read as 0, so a range that was never passed is 0-0.
        savedIncrementStart = args.getInt("MIN_VALUE");
        previousTitle = args.getString("PRETITLE");
        previousBody = args.getString("PREBODY");
        isFromSwitch = args.getBoolean("SWITCH_FLAG");
        savedWidth = args.getInt("WIDTH");

        // From API 33 the typed getSerializable is used; older releases fall back to the cast
        // form. Both return null for a key that is absent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedTextFormat = args.getSerializable("TEXT_FORMAT", TextFormat.class);
        }else{
            savedTextFormat = (TextFormat) args.getSerializable("TEXT_FORMAT");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedFrameSize = args.getSerializable("FRAMESIZE", FrameSize.class);
        }else{
            savedFrameSize = (FrameSize) args.getSerializable("FRAMESIZE");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedIncrementFormat = args.getSerializable("INCREMENT_FORMAT", IncrementFormat.class);
        }else {
            savedIncrementFormat = (IncrementFormat) args.getSerializable("INCREMENT_FORMAT");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            previousTextFormat =  args.getSerializable("PRE_TEXT_FORMAT", TextFormat.class);
        }else{
            previousTextFormat = (TextFormat) args.getSerializable("PRE_TEXT_FORMAT");
        }

        // Both branches load by PRETITLE; loadData gives null when no item has that title, and
        // onStart then creates a new one.
        if (isRestored) {
            final String previousTitle = args.getString("PRETITLE");
            editingData = textManager.loadData(previousTitle);


            // Without this null check, a missing BODY would replace the "" default with null.
            if(args.getString("BODY")!=null)
            bundleBody = args.getString("BODY");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                FrameSize frameSize = args.getSerializable("FRAMESIZE", FrameSize.class);
                if(frameSize!=null) {
                    bundleFrameSize = frameSize;
                    bundleWidth = args.getInt("WIDTH");
                    // ANY_SIZE with no usable width falls back to A4_SEF; for example, FRAMESIZE
                    // ANY_SIZE with WIDTH missing reads as 0 and becomes A4_SEF.
                    if(bundleFrameSize == FrameSize.ANY_SIZE && bundleWidth == 0){
                        bundleFrameSize = FrameSize.A4_SEF;
                    }
                }
            }else{
                FrameSize frameSize = (FrameSize) args.getSerializable("FRAMESIZE");
                if(frameSize!=null) {
                    bundleFrameSize = frameSize;
                    bundleWidth = args.getInt("WIDTH");
                    if(bundleFrameSize == FrameSize.ANY_SIZE && bundleWidth == 0){
                        bundleFrameSize = FrameSize.A4_SEF;
                    }
                }
            }



        } else {
            final String previousTitle = args.getString("PRETITLE");
            editingData = textManager.loadData(previousTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns, but the views are filled only once per
        // view creation.
        if (isViewFilled) {
            return;
        }
        isViewFilled = true;

        final TextData data = (editingData != null) ? editingData : textManager.createData();
        // These become the baselines that discard() compares against and that save() uses to tell
        // a rename from an unchanged title; they replace the PRETITLE/PREBODY values read in
        // onCreate.
        previousTitle = data.getTitle();
        previousBody = data.getBody();


        textFormat = data.getTextFormat();
        isIncrementMode = data.isIncrement();
        // A separate object built from size and style flags, so later toolbar changes to
        // textFormat do not change this baseline.
        previousTextFormat = new TextFormat(textFormat.getFontSize(),textFormat.isBold(),textFormat.isItalic(),textFormat.isUnderline(),textFormat.isStrikethrough());


        // Because && binds tighter than ||, this reduces to hasIncrementSettings ||
        // (isIncrementMode && !isFromSwitch). For example, a stored increment item reopened from
        // the switch without settings is shown in standard mode.
        if (isIncrementMode && hasIncrementSettings || !isIncrementMode && hasIncrementSettings || isIncrementMode && !hasIncrementSettings && !isFromSwitch) {
            mBodyEdit.setIncrement(true);
            // Increment mode

            incrementStart = data.getMinNumber();
            // These are the stored values; enableIncrementMode replaces them with the saved ones
            // when isFromSwitch is set.
            incrementEnd = data.getMaxNumber();
            incrementFormat = data.getFormat();
            // Increment mode always uses ANY_SIZE with the fixed width 594; enableIncrementMode
            // sets the same values again.
            frameSize = FrameSize.ANY_SIZE;
            frameWidth = 594;
            bodyHeight = defaultTextHeight;
            mToolbar.setIncrement(true);
            mIncrementSwitch.setChecked(true);
            if(isFromSwitch){
                // Coming from the other editor, the format it passed replaces the stored one.
                textFormat = savedTextFormat;
            }
            enableIncrementMode();
        } else {
            // Standard mode
            mBodyEdit.setIncrement(false);
            // The frame source follows the same priority used below for title and body: restored
            // arguments first, then values passed from the switch, then the stored item.
            if(isRestored){
                applyFrameSize(bundleFrameSize,bundleWidth);
            }else if(isFromSwitch){
                frameSize = savedFrameSize;
                if(frameSize == FrameSize.ANY_SIZE){
                    frameWidth = savedWidth;
                }else{
                    // For a preset size, the width depends on the print start position held in
                    // preferences.
                    frameWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
                }
            }else {
                frameSize = data.getFrameSize();
                if(frameSize == FrameSize.ANY_SIZE){
                    frameWidth = data.getWidth(preferenceManager.getPrintStartPosition());
                }else{
                    frameWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
                }
            }
            mToolbar.setIncrement(false);
            mIncrementSwitch.setChecked(false);
            // Besides the UI, this also clears hasIncrementSettings and the increment fields.
            disableIncrementMode();
        }


        if(isRestored){
            mTitleEdit.set(bundleTitle);
        }else if(isFromSwitch){
            mTitleEdit.set(savedTitle);
        }else {
            mTitleEdit.set(data.getTitle());
        }

        if (isRestored) {
            mBodyEdit.setBody(bundleBody);
        } else if (isFromSwitch){
            mBodyEdit.setBody(savedBody);
        }else{
            mBodyEdit.setBody(data.getBody());
        }

        // The listener is attached after the setChecked calls above, so filling the view does not
        // open any dialog. Because onStart returns early on later starts, it is attached only once
        // per view.
        mIncrementSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isRevertingSwitch) {
                return;
            }

            if (isChecked) {
                // With an empty body the settings dialog opens straight away; its OK event turns
                // increment mode on, and its CANCEL_NEW event unchecks the switch again.
                if (mBodyEdit.isBodyEmpty()) {
                    // If it is empty, make increment mode and open setting dialog
                    IncrementSettingDialog.show(false, minIncrementNum +1, 10, IncrementFormat.NUM);
                } else {
                    // A false value tells the TextClearDialog handler that this clear request came
                    // from the increment switch.
                    isClearPending = false;
                    // Ask to clear the body before switching to increment mode
                    TextClearDialog.show();
                }
            } else {
                // Leaving increment mode resets the frame size
                savedFrameSize = frameSize = FrameSize.A4_SEF;
                // With an empty body the switch happens at once; otherwise the OK path of
                // TextClearDialog clears the body and disables increment mode.
                if (mBodyEdit.isBodyEmpty()) {
                    frameWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
                    disableIncrementMode();
                } else {
                    TextClearDialog.show();
                }
            }
        });
        // Only for a stored item in increment mode whose body is empty: the toolbar is preset to
        // the stored format. Each toggle runs only when the toolbar state differs, so styles can
        // be switched on here but never off.
        if((isIncrementMode || hasIncrementSettings) && editingData!=null) {
            if(data.getBody().equals("")) {
                if (textFormat.isBold()) {
                    if (!mToolbar.getBoldChecked()) {
                        mToolbar.toggleBold();
                    }
                }

                if (textFormat.isItalic()) {
                    if (!mToolbar.getItalicChecked()) {
                        mToolbar.toggleItalic();
                    }
                }

                if (textFormat.isUnderline()) {
                    if (!mToolbar.getUnderlineChecked()) {
                        mToolbar.toggleUnderline();
                    }
                }

                if (textFormat.isStrikethrough()) {
                    if (!mToolbar.getStrikethroughChecked()) {
                        mToolbar.toggleStrikethrough();
                    }
                }


                // Size 12 is already on the toolbar from onViewCreated, so only a different size
                // is applied.
                if (textFormat.getFontSize() != defaultFontSize) {
                    mToolbar.setFontSize(Helper.b(textFormat.getFontSize()));
                }

                String fontName = textFormat.getFontName();

                // font_path and font_face are parallel arrays. A matching face with an empty path
                // uses the default typeface; otherwise its asset is loaded. The loop does not stop
                // at the first match, so every match is applied.
                final String fontPaths[] = getContext().getResources().getStringArray(R.array.font_path);
                final String fontFaces[] = getContext().getResources().getStringArray(R.array.font_face);

                for (int i = 0; i < fontFaces.length; i++) {
                    if (fontName.equals(fontFaces[i])) {
                        if (TextUtils.isEmpty(fontPaths[i])) {
                            RTTypeface rtf = new RTTypeface(fontName, Typeface.DEFAULT);
                            mToolbar.setFont(rtf);
                        } else {
                            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPaths[i]);
                            RTTypeface rtf = new RTTypeface(fontName, typeface);
                            mToolbar.setFont(rtf);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the restored path of onStart uses this; the width argument matters only for ANY_SIZE.
     */
    private void applyFrameSize(FrameSize newFrameSize, int width) {
        frameSize = newFrameSize;
        if( frameSize == FrameSize.ANY_SIZE ) {
            frameWidth = width;
        } else {
            frameWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
        }

    }

    // Wraps the plain body text in the tags of the current text format

    public String buildFormattedBody() {
        // Takes the plain text without spans, so any styling in the field is dropped and rebuilt
        // from textFormat alone. An empty body is returned as "".
        String body = mBodyEdit.getText().toString();
        if (!body.equals("")) {

        if (textFormat != null) {
            // The tags nest from the inside out: b, i, u, strike, then the size font, then the
            // face font. For example, hello with bold and underline at size 16 becomes <font
            // style="font-size:16px"><u><b>hello</b></u></font>.
            if (textFormat.isBold()) {
                body = "<b>" + body + "</b>";
            }

            if (textFormat.isItalic()) {
                body = "<i>" + body + "</i>";
            }

            if (textFormat.isUnderline()) {
                body = "<u>" + body + "</u>";
            }

            if (textFormat.isStrikethrough()) {
                body = "<strike>" + body + "</strike>";
            }

            if (textFormat.getFontSize() != defaultFontSize) {
                body = "<font style=\"font-size:" + textFormat.getFontSize() + "px\">" + body + "</font>";
            }

            final String fontName = textFormat.getFontName();
            if (!fontName.equals(defaultFontName) && fontName.length() != 0) {
                body = "<font face=\"" + textFormat.getFontName() + "\">" + body + "</font>";
            }
        }
        }
        return body;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Before the views are bound there is nothing to size, so nothing happens.
        if (mBodyEdit == null || mFrameSizeButton == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // On screens that are not large, focusing a field leaves for a separate title or body
        // editor and passes the whole current state; large screens edit in place. The listeners
        // are set again on every onUpdate.
        if(!Util.isLargeScreen(getContext())) {
            mTitleEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // This is the same increment test used in onStart and save.
                    if ((isIncrementMode && hasIncrementSettings) || (!isIncrementMode && hasIncrementSettings) || (isIncrementMode && !hasIncrementSettings && !isFromSwitch)) {


                        // When the dialog has confirmed settings, those values are sent rather
                        // than the current fields.
                        if(hasIncrementSettings){
                            incrementFormat = savedIncrementFormat;
                            incrementEnd = savedIncrementEnd;
                            incrementStart = savedIncrementStart;
                        }
                        // The title editor receives previousBody, and the body editor below
                        // receives previousTitle, as the baseline for the side it does not edit.
                        TextEditTitleFragment.startEditWithIncrement(Transition.INIT, mTitleEdit.get(), mBodyEdit.getBody(), textFormat,
                                frameSize, true, incrementFormat, incrementEnd, incrementStart, previousBody, previousTextFormat, frameWidth);
                    }else {
                        TextEditTitleFragment.startEdit(Transition.INIT, mTitleEdit.get(), mBodyEdit.getBody(), textFormat,
                                frameSize, previousBody, previousTextFormat, frameWidth);
                    }

                }
            });

            mBodyEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {

                    if ((isIncrementMode && hasIncrementSettings) || (!isIncrementMode && hasIncrementSettings) || (isIncrementMode && !hasIncrementSettings && !isFromSwitch)) {
                        if(hasIncrementSettings){
                            incrementFormat = savedIncrementFormat;
                            incrementEnd = savedIncrementEnd;
                            incrementStart = savedIncrementStart;
                        }
                        TextEditBodyFragment.showEditorWithOptions(Transition.INIT, mTitleEdit.get(), mBodyEdit.getBody(), textFormat,
                                frameSize, true, incrementFormat, incrementEnd, incrementStart, previousTitle, previousTextFormat, frameWidth);
                    } else {
                        TextEditBodyFragment.showEditor(Transition.INIT, mTitleEdit.get(), mBodyEdit.getBody(), textFormat,
                                frameSize, previousTitle, previousTextFormat, frameWidth);
                    }
                }
            });
        }


        // Runs in both modes, so a change of frameWidth from a dialog or mode switch is reflected
        // here.
        mBodyEdit.setWidth(Util.hundredthMmToDots720(frameWidth, getResources().getDisplayMetrics().density));
        {
            final ViewGroup.LayoutParams params = mBodyEdit.getLayoutParams();
            final ViewGroup.LayoutParams paramsScroll = mBodyScroll.getLayoutParams();

            // Increment mode is one line high: 20dp plus the converted bodyHeight, applied to both
            // the field and its scroll view. Standard mode has unlimited lines and fills the
            // parent.
            if (isIncrementMode) {
                mBodyEdit.setMaxLines(1);
                float dip = 20.0f;
                int free = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
                params.height = free + Util.hundredthMmToDots720(bodyHeight, getResources().getDisplayMetrics().density);
                paramsScroll.height = free +  Util.hundredthMmToDots720(bodyHeight, getResources().getDisplayMetrics().density);
            } else {
                mBodyEdit.setMaxLines(Integer.MAX_VALUE);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                paramsScroll.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // Also relabels the button after FrameSizeDialog or a mode change.
        mFrameSizeButton.setText(frameSize.getText());
    }



    void showDetail() {
        // The target depends on the stored item, not on the edited fields. With no item the user
        // goes back to the start screen; otherwise an increment, vertical or plain detail screen
        // opens under the stored title.
        if (editingData == null) {
            TextStartFragment.showTextStart(Transition.BACK);
        } else if (editingData.isIncrement()) {
            TextIncrementDetailFragment.launch(Transition.INIT, editingData.getTitle());
        } else {
            if (editingData.isVertical()) {
                VerTextDetailFragment.showVerTextDetail(MainActivity.Transition.INIT,editingData.getTitle());
            }else {
                TextDetailFragment.show(Transition.INIT, editingData.getTitle());
            }
        }
    }

    void enableIncrementMode() {
        isIncrementMode = true;
        mBodyEdit.setIncrement(true);

        // This input type leaves out the multi-line flag that disableIncrementMode sets, so the
        // keyboard offers a single line.
        mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        mToolbar.setIncrement(true);


        String format;

        // Coming from the switch, the saved format and range win and are copied into the working
        // fields; otherwise the values already set by onStart or the OK event are used. Any format
        // other than NUM gets the num_max label.
        if (isFromSwitch) {
            if (savedIncrementFormat == IncrementFormat.NUM) {
                format = getResources().getString(R.string.increment_format_num);
            } else {
                format = getResources().getString(R.string.increment_format_num_max);
            }
            incrementFormat = savedIncrementFormat;

        } else {
            if (incrementFormat == IncrementFormat.NUM) {
                format = getResources().getString(R.string.increment_format_num);
            } else {
                format = getResources().getString(R.string.increment_format_num_max);
            }
        }
        mIncrementFormatButton.setText(format);

        if (isFromSwitch) {
            mIncrementNumButton.setText(savedIncrementStart + "-" + savedIncrementEnd);
            incrementStart = savedIncrementStart;
            incrementEnd = savedIncrementEnd;
        } else {
            mIncrementNumButton.setText(incrementStart + "-" + incrementEnd);
        }

        // Text Writing Orientation SW
        mWriteOrientationSwitch.setVisibility(View.GONE);
        // Separator (between text writing orientation SW and increment mode SW)
        mSeparator.setVisibility(View.GONE);
        mIncrementSwitchSpace.setVisibility(View.GONE);

        // increment mode
        mIncrementFormatButton.setVisibility(View.VISIBLE);
        mSeparatorFormatNum.setVisibility(View.VISIBLE);
        // increment mode
        mIncrementNumButton.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mFrameSizeButton.setVisibility(View.INVISIBLE);


        // Paper Size
        frameSize = FrameSize.ANY_SIZE;
        frameWidth = 594;
        bodyHeight = defaultTextHeight;
        // onUpdate now applies the single-line height and the ANY_SIZE label.
        onUpdate();
    }

    void disableIncrementMode() {
        isIncrementMode = false;
        mBodyEdit.setIncrement(false);
        // Clearing this makes the mode tests in onUpdate and save choose standard mode, since
        // isIncrementMode is false as well.
        hasIncrementSettings = false;
        mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        mToolbar.setIncrement(false);
        // The increment format becomes null and the range 0-0 until the settings dialog fills them
        // again.
        incrementFormat = null;
        incrementStart = 0;
        incrementEnd = 0;

        // Text Writing Orientation SW
        mWriteOrientationSwitch.setVisibility(View.VISIBLE);
        // Separator (between text writing orientation SW and increment mode SW)
        mSeparator.setVisibility(View.VISIBLE);
        mIncrementSwitchSpace.setVisibility(View.VISIBLE);


        // increment mode
        mIncrementFormatButton.setVisibility(View.INVISIBLE);
        mSeparatorFormatNum.setVisibility(View.INVISIBLE);
        // increment mode
        mIncrementNumButton.setVisibility(View.INVISIBLE);

        mFrameSizeButton.setVisibility(View.VISIBLE);

        // onUpdate restores unlimited lines and a body that fills its parent.
        onUpdate();
    }

    void discard() {
        if (mTitleEdit == null || mBodyEdit == null) {
            Timber.e("discard() - error : view is null.");
            return;
        }

        // The keyboard is hidden before either a dialog or navigation.
        hideKeyboard();

        // Only the title and the body markup are compared with the onStart baselines. Any
        // difference asks first, and the DISCARD answer leads to showDetail.
        if (!previousTitle.equals(mTitleEdit.get()) || !previousBody.equals(mBodyEdit.getBody())) {
            DiscardDialog.show();
        } else {
            showDetail();
        }

    }

    /**
     * Reached only from the OverwriteSaveDialog OK event, after save() has already run its input
     * checks. It builds the same data as save but skips the title check.
     */
    void saveOverwrite() {
        if (mTitleEdit == null || mBodyEdit == null) {
            Timber.e("save() - error : view is null.");
            return;
        }

        TextData data;

        if (isIncrementMode) {
            final String bodyFormat = buildFormattedBody();
            data = new TextData(mTitleEdit.get(), bodyFormat, frameSize, frameWidth, mBodyEdit.getText().toString(), true, incrementFormat, incrementStart, incrementEnd, textFormat);
        } else {
            data = new TextData(mTitleEdit.get(), mBodyEdit.getBody(), frameSize, frameWidth, mBodyEdit.getText().toString(), false, null, 0, 0, null);
        }

        // Items from this screen are always stored as horizontal.
        data.setVertical(false);


        // Only a new item needs a free slot; an existing one replaces itself.
        if (!(editingData != null) && !textManager.hasCapacity()) {
            Timber.w("save() - warning : capacity shortage.");

            TextMaxDialog.show();
            return;
        }



        // The edited item goes in as the second argument. On failure only a log line is written
        // and the screen stays open.
        if (!textManager.saveData(data, editingData)) {
            Timber.w("save() - warning : failed save.");
            return;
        }

        if (isIncrementMode) {
            TextIncrementDetailFragment.launch(Transition.INIT, data.getTitle());
        } else {
            TextDetailFragment.show(Transition.INIT, data.getTitle());
        }
    }

    void save() {
        if (mTitleEdit == null || mBodyEdit == null) {
            Timber.e("save() - error : view is null.");
            return;
        }

        TextData data;
        // The checks run in order, and the first one to fail opens its dialog and stops: empty
        // title, a bound outside 0..999, an end not above the start (for example, start 5 and end
        // 5 opens OverNumberDialog), then text too long for one line.
        if ((isIncrementMode && hasIncrementSettings) || (!isIncrementMode && hasIncrementSettings) || (isIncrementMode && !hasIncrementSettings && !isFromSwitch)) {

            if (mTitleEdit.isEmpty()) {
                Timber.w("save() - warning : title  is empty.");
                NoInputTitleDialog.open();
                return;
            }

            if (incrementEnd < minIncrementNum || incrementEnd > maxIncrementNum || incrementStart < minIncrementNum || incrementStart > maxIncrementNum) {

                Timber.w("save() - warning : Num is outside of range.");
                NumberIllegalDialog.open();
                return;

            }

            if (incrementEnd <= incrementStart) {
                Timber.w("save() - warning : Num is not validate.");
                OverNumberDialog.open();
                return;
            }

            if (isTextTooLong()) {
                Timber.w("save() - warning : The length of text is over.");
                TextLengthOverDialog.show();
                return;
            }




            // Settings confirmed in the dialog replace the working fields before the data is
            // built.
            if(hasIncrementSettings){
                incrementEnd = savedIncrementEnd;
                incrementStart = savedIncrementStart;
                incrementFormat = savedIncrementFormat;
            }


            final String bodyFormat = buildFormattedBody();
            // The body is stored as markup rebuilt from textFormat, alongside the plain text and
            // the format itself.
            data = new TextData(mTitleEdit.get(), bodyFormat, frameSize, frameWidth, mBodyEdit.getText().toString(), true, incrementFormat, incrementStart, incrementEnd, textFormat);

            if (!data.isSettingsValid()) {
                Timber.w("save() - warning : data is not validate.");
                OverInputDialog.open();
                return;
            }

        } else { //STANDARD

            // Entering the standard branch also makes the mode flags agree for the navigation at
            // the end of this method.
            isIncrementMode = false;
            mBodyEdit.setIncrement(false);

            // Standard mode needs both a title and a body; the increment branch only requires a
            // title.
            if (mTitleEdit.isEmpty() || mBodyEdit.isBodyEmpty()) {
                Timber.w("save() - warning : data is not validate.");
                NoInputDialog.open();
                return;
            }

            // savedFrameSize is set to A4_SEF when increment mode is switched off, to the chosen
            // size when a frame size is picked, and is otherwise read from the arguments. It
            // overrides frameSize whenever it is non-null.
            // frameWidth is left as it is.
            if (savedFrameSize != null) {
                frameSize = savedFrameSize;
            }

            // Standard data carries no increment values and no format; its styling lives in the
            // body markup.
            data = new TextData(mTitleEdit.get(), mBodyEdit.getBody(), frameSize, frameWidth, mBodyEdit.getText().toString(), false, null, 0, 0, null);

            if (!data.isBodyValid()) {
                Timber.w("save() - warning : data is not validate.");
                OverInputDialog.open();
                return;
            }

        }




        //タイトルチェック

        if (((editingData != null) && previousTitle.equals(mTitleEdit.get())) ||
                textManager.loadData(data.getTitle()) == null) {

            // capacity check
            if (!(editingData != null) && !textManager.hasCapacity()) {
                // Reached when an existing item keeps its unchanged title, or when no stored item
                // uses the new title. For example, renaming item A to the title of an existing
                // item B goes to the overwrite dialog instead.
                Timber.w("save() - warning : capacity shortage.");
                TextMaxDialog.show();
                return;

            }

            data.setVertical(false);
            //save data to file
            if (!textManager.saveData(data, editingData)) {
                Timber.w("save() - warning : failed save.");
                return;
            }

            //save complete
            if (isIncrementMode) {
                // Navigation uses the saved title, so a renamed item opens under its new name.
                TextIncrementDetailFragment.launch(Transition.INIT, data.getTitle());
            } else {
                TextDetailFragment.show(Transition.INIT, data.getTitle());
            }

        } else {
            // The OK answer arrives as an OverwriteSaveDialog event and runs saveOverwrite.
            Timber.w("save() - warning : overwrite confirmed.");
            //title is duplicated
            hideKeyboard();
            OverwriteSaveDialog.open(data.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OverwriteSaveDialog.Event event) {
        // Only OK is acted on; any other answer leaves the editor as it is.
        switch (event) {
            case OK:
                saveOverwrite();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        // Only DISCARD leaves the screen; any other answer keeps editing.
        switch (event) {
            case DISCARD:
                showDetail();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditToolbar.Event event) {
        String body = mBodyEdit.getBody();

        // Unless the whole text is already selected, everything is selected first so that the
        // style covers all of it. For example, a selection of 2..5 in 10 characters spans 3, not
        // 10, so the whole text is selected. The toolbar's new state is then mirrored into
        // textFormat.
        if (event == EditToolbar.Event.BOLD_CHANGE) {
            if(!mBodyEdit.getText().equals("")) {
                if (mBodyEdit.getText().length() != mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart()) {
                    mBodyEdit.selectAll();
                }
            }
            mToolbar.toggleBold();
            textFormat.setBold(mToolbar.getBoldChecked());
        } else if (event == EditToolbar.Event.ITALIC_CHANGE) {
            if(!mBodyEdit.getText().equals("")) {
                if (mBodyEdit.getText().length() != mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart()) {
                    mBodyEdit.selectAll();
                }
            }
            mToolbar.toggleItalic();
            textFormat.setItalic(mToolbar.getItalicChecked());
        } else if (event == EditToolbar.Event.UNDERLINE_CHANGE) {
            if(!mBodyEdit.getText().equals("")) {
                if (mBodyEdit.getText().length() != mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart()) {
                    mBodyEdit.selectAll();
                }
            }
            mToolbar.toggleUnderline();
            textFormat.setUnderline(mToolbar.getUnderlineChecked());
        } else if (event == EditToolbar.Event.STRIKETHROUGH_CHANGE) {
            if(!mBodyEdit.getText().equals("")) {
                if (mBodyEdit.getText().length() != mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart()) {
                    mBodyEdit.selectAll();
                }
            }
            mToolbar.toggleStrikethrough();
            textFormat.setStrikethrough(mToolbar.getStrikethroughChecked());
        } else if (event == EditToolbar.Event.FONTSIZE_CHANGE) {
            // With a partial selection the markup is rewritten: a body without a size tag is
            // wrapped in one; otherwise the text between the first size prefix and the first px">
            // is replaced. For example, <font style="font-size:12px">ab</font> at size 18 becomes
            // <font style="font-size:18px">ab</font>.
            if(!mBodyEdit.getText().equals("")) {
                if (mBodyEdit.getText().length() != mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart()) {
                    if (!body.contains("<font style")) {
                        body = "<font style=\"font-size:" + mToolbar.getFontSize() + "px\">" + body + "</font>";
                        mBodyEdit.setBody(body);
                    } else {
                        String back = body.substring(0, body.indexOf("<font style=\"font-size:"));
                        String front = body.substring(body.indexOf("px\">"));
                        body = back + "<font style=\"font-size:" + mToolbar.getFontSize() + front;
                        mBodyEdit.setBody(body);
                    }
                    mBodyEdit.selectAll();
                } else {
                    // When everything is already selected, the toolbar applies the size itself.
                    mToolbar.applyFontSize();
                }
            }else {
                mToolbar.applyFontSize();
            }
            // The format keeps the new size in every branch, so buildFormattedBody uses it on
            // save.
            textFormat.setFontSize(mToolbar.getFontSize());
        } else if (event == EditToolbar.Event.FONT_CHANGE) {
            // This works like the size case, but the closing "> is searched for from the face tag
            // onward. For example, <font face="A">ab</font> with face B becomes <font
            // face="B">ab</font>.
            if(!mBodyEdit.getText().equals("")) {
                if (mBodyEdit.getText().length() != mBodyEdit.getSelectionEnd() - mBodyEdit.getSelectionStart() ) {

                    if (!body.contains("<font face")) {
                        body = "<font face=\"" + mToolbar.getTypefaceName() + "\">" + body + "</font>";
                        mBodyEdit.setBody(body);
                    } else {
                        String back = body.substring(0, body.indexOf("<font face=\""));
                        String front = body.substring(body.indexOf("\">", body.indexOf("<font face=\"")));
                        body = back + "<font face=\"" + mToolbar.getTypefaceName() + front;
                        mBodyEdit.setBody(body);
                    }
                    mBodyEdit.selectAll();
                } else {
                    mToolbar.applyTypeface();
                }
            }else {
                mToolbar.applyTypeface();
            }
            // The format keeps the new face in every branch.
            textFormat.setFontName(mToolbar.getTypefaceName());
        }
    }


    // Whether the pending clear dialog was opened for the write orientation switch
    private boolean isClearPending = false;

    // Whether the increment switch is being set back after the clear dialog was dismissed
    private boolean isRevertingSwitch = false;

    // Whether the body is over its input limit
    boolean isBodyOver = false;

    // Whether the incremented text is too long
    boolean isBodyLengthOver = false;

    // Whether the title is over its input limit
    boolean isTitleOver = false;

    // Whether increment mode is on
    boolean isIncrementMode = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TitleEdit.Event event) {
        switch (event) {
            case OVER:
                // The dialog opens only on the change from normal to over, not on every keystroke
                // while the title stays over.
                if (isTitleOver == false) {
                    OverInputDialog.open();
                }
                isTitleOver = true;
                break;
            case NORMAL:
                isTitleOver = false;
                break;
        }
    }

    // Values passed in the arguments
    String savedTitle = "";

    String savedBody = "";

    TextFormat savedTextFormat = null;

    /**
     * Starts as A4_SEF; FRAMESIZE may replace it, and both the switch-off listener and
     * FrameSizeDialog overwrite it.
     */
    FrameSize savedFrameSize = FrameSize.A4_SEF;

    /**
     * Set from ISINCREMENT and by the settings OK event; cleared by disableIncrementMode and by a
     * cancelled clear while in standard mode.
     */
    boolean hasIncrementSettings = false;

    /**
     * When hasIncrementSettings is true, onUpdate, save and enableIncrementMode read these saved
     * values back instead of the working ones.
     */
    IncrementFormat savedIncrementFormat = IncrementFormat.NUM;

    int savedIncrementEnd = 0;

    int savedIncrementStart = 0;

    // Title and body data before editing
    TextFormat previousTextFormat = null;

    String previousTitle = "";

    String previousBody = "";

    /**
     * From SWITCH_FLAG. When set, onStart takes the title, body, frame and format from the
     * arguments instead of the stored item.
     */
    boolean isFromSwitch = false;

    /**
     * Only used when a switch hands over an ANY_SIZE frame.
     */
    int savedWidth = 0;

    // Increment range
    int incrementStart = 0;
    int incrementEnd = 0;

    // Increment format
    IncrementFormat incrementFormat = IncrementFormat.NUM;

    // Checks whether the text with the largest number no longer fits
    private boolean isTextTooLong() {
        // The current body is rebuilt as markup and then rendered with the data's maximum number
        // in both numeric arguments. For example, a range of 1-150 is measured with 150, the
        // widest case.
        String bodyFormat = buildFormattedBody();
        final TextData data = new TextData(mTitleEdit.get(), bodyFormat, frameSize, frameWidth, mBodyEdit.getText().toString(), true, incrementFormat, incrementStart, incrementEnd, textFormat);

        // The maximum number needs to be used
        bodyFormat = TextRenderer.formatIncrement(data, data.getMaxNumber(), data.getMaxNumber());
        final TextData maxData = new TextData(mTitleEdit.get(), bodyFormat, frameSize, frameWidth, mBodyEdit.getText().toString(), true, incrementFormat, incrementStart, incrementEnd, textFormat);
        jp.co.velralio.hmp.sdk.printer.HmpSettings.Position position = preferenceManager.getPrintStartPosition();
        // The text counts as too long when the rendered result needs more than one line at the
        // current print start position.
        if (TextRenderer.isMultiLine(maxData, position, getContext())) {
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BodyEdit.Event event) {
        switch (event) {
            // Only increment mode is measured, on every change. The dialog opens only on the
            // change into too long, and the text turns red until it fits again.
            case CHANGE:
                if (isIncrementMode) {
                    if (isTextTooLong()) {
                        if (isBodyLengthOver == false) {
                            TextLengthOverDialog.show();
                        }
                        mBodyEdit.setTextColor(Color.parseColor("#FF0000"));
                        isBodyLengthOver = true;
                    } else {
                        mBodyEdit.setTextColor(Color.parseColor("#000000"));
                        isBodyLengthOver = false;
                    }
                }
                break;
            case FIRST_CHAR_CHANGE:
                // Reapplies the stored format to the toolbar when the first character changes in
                // increment mode. Styles are only switched on, and the size is applied even when
                // it is 12.
                if (isIncrementMode) {
                    if (textFormat.isBold())
                        mToolbar.setAndApplyBold(true);

                    if (textFormat.isItalic())
                        mToolbar.setAndApplyItalic(true);

                    if (textFormat.isUnderline())
                        mToolbar.setAndApplyUnderline(true);

                    if (textFormat.isStrikethrough())
                        mToolbar.setAndApplyStrikethrough(true);

                    mToolbar.setAndApplyFontSize(Helper.b(textFormat.getFontSize()));

                    String fontName = textFormat.getFontName();

                    final String fontPaths[] = getContext().getResources().getStringArray(R.array.font_path);
                    final String fontFaces[] = getContext().getResources().getStringArray(R.array.font_face);

                    // The same face-to-asset lookup as in onStart, here using the apply variants.
                    for (int i = 0; i < fontFaces.length; i++) {
                        if (fontName.equals(fontFaces[i])) {
                            if (TextUtils.isEmpty(fontPaths[i])) {
                                RTTypeface rtf = new RTTypeface(fontName, Typeface.DEFAULT);
                                mToolbar.setAndApplyFont(rtf);
                            } else {
                                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPaths[i]);
                                RTTypeface rtf = new RTTypeface(fontName, typeface);
                                mToolbar.setAndApplyFont(rtf);
                            }
                        }
                    }
                }
                break;
            case NORMAL:
                mOverSize.setText("");
                isBodyOver = false;
                break;
            case OVER:
                if (isBodyOver == false) {
                    OverInputDialog.open();
                }

                // The counter shows the excess over 500; for example, a length of 512 displays
                // -12.
                final int overSize = mBodyEdit.getLength() - 500;
                mOverSize.setText("-" + overSize);
                mOverSize.setTextColor(Color.parseColor("#FF0000"));
                isBodyOver = true;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementSettingDialog.Event event) {
        switch (event) {
            case CANCEL_NEW:
                // Unchecking the switch fires its listener (isRevertingSwitch is false), which
                // resets the frame to A4_SEF and, for an empty body, disables increment mode.
                mIncrementSwitch.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Both the increment number and format buttons lead here, as does turning the switch on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementSettingDialog.OKEvent event) {

        incrementFormat = event.format;
        if (incrementFormat == IncrementFormat.NUM) {
            mIncrementFormatButton.setText(R.string.increment_format_num);
        } else {
            mIncrementFormatButton.setText(R.string.increment_format_num_max);
        }

        hasIncrementSettings = true;
        mBodyEdit.setIncrement(true);

        incrementStart = event.minNum;
        incrementEnd = event.maxNum;

        if (hasIncrementSettings) {
            // The saved copies are what later reads use while hasIncrementSettings is true, so
            // they must match the values just confirmed.
            savedIncrementFormat = incrementFormat;
            savedIncrementStart = incrementStart;
            savedIncrementEnd = incrementEnd;
        }

        // Relabels the buttons and sets the one-line ANY_SIZE layout.
        enableIncrementMode();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextWriteOrientationSwitch.Event event) {
        switch (event) {
            case CHANGE:
                // Only a change to vertical acts; turning the switch off does nothing here.
                if (mWriteOrientationSwitch.get()) {
                    // Switch to vertical writing
                    if (mBodyEdit.isBodyEmpty()) {
                        // If Body is empty
                        if (mTitleEdit.isEmpty()) {
                            // If the title is empty, move to new vertical text input screen
                            VerTextEditFragment.start(Transition.INIT);
                        } else {
                            // Pass the entered title to VerTextEditFragment
                            VerTextEditFragment.startWithState(Transition.INIT, mTitleEdit.get(), previousTitle, true, null, frameSize, frameWidth);
                        }
                    } else // When Body is not empty
                    {
                        // A non-empty body has its horizontal markup converted for the vertical
                        // editor; a null result means the conversion failed.
                        TextFormatConverter textFormatConverter = new TextFormatConverter();
                        String originalString = mBodyEdit.getBody();
                        String convertedString = textFormatConverter.convertTextFormat_h2v(originalString);
                        if (convertedString == null) {
                            // Conversion failed: show a dialog
                            WriteOrientationSwitchFailedDialog.show();

                        } else {
                            // Pass the converted body to VerTextEditFragment
                            VerTextEditFragment.startWithState(Transition.INIT, mTitleEdit.get(), previousTitle, true, convertedString, frameSize, frameWidth);
                        }
                    }
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WriteOrientationSwitchFailedDialog.Event event) {
        switch (event) {
            case OK:
                // On OK the vertical editor still opens, but with the plain text, so the
                // formatting is lost.
                VerTextEditFragment.startWithState(Transition.INIT, mTitleEdit.get(), previousTitle, true, mBodyEdit.getText().toString(), frameSize, frameWidth);
                break;
            default:
                // Any other answer turns the switch back to horizontal.
                mWriteOrientationSwitch.set(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextClearDialog.Event event) {
        switch (event) {
            case OK:

                // A true value routes to the vertical editor; a false value means the request came
                // from the increment switch.
                if (isClearPending) {
                    if (mTitleEdit.isEmpty()) {
                        VerTextEditFragment.start(Transition.INIT);
                    } else {
                        VerTextEditFragment.startWithFlag(Transition.INIT, mTitleEdit.get(), true);

                    }
                } else {
                    // On the increment path the body is cleared first. Then the mode is either
                    // left, using the A4_SEF width the listener set, or the settings dialog opens
                    // with the defaults 1-10.
                    mBodyEdit.setText("");

                    if (isIncrementMode) {
                        frameWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
                        disableIncrementMode();
                    } else {
                        IncrementSettingDialog.show(false, minIncrementNum +1, 10, IncrementFormat.NUM);
                    }
                }

                break;
            default:
                if (isClearPending) {
                    mWriteOrientationSwitch.set(false);
                } else {
                    // The flag stops the listener from reacting to the setChecked below, which
                    // would otherwise ask to clear again.
                    isRevertingSwitch = true;
                    if (isIncrementMode) {
                        // The switch listener set the frame to A4_SEF before asking; increment
                        // text stays ANY_SIZE.
                        frameSize = FrameSize.ANY_SIZE;
                        mIncrementSwitch.setChecked(true);

                    } else {
                        // Cancelling a switch into increment mode also drops settings passed
                        // earlier, so the mode tests choose standard.
                        hasIncrementSettings = false;
                        mBodyEdit.setIncrement(false);
                        mIncrementSwitch.setChecked(false);
                    }
                    isRevertingSwitch = false;
                }

                break;
        }
        // Reset after every answer, so the next dialog starts from the increment-switch case.
        isClearPending = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FrameSizeDialog.Event event) {
        frameSize = event.getFrameSize();
        // savedFrameSize is updated too, because save() replaces frameSize with it in standard
        // mode.
        savedFrameSize = frameSize;
        if( frameSize == FrameSize.ANY_SIZE ) {
        // For ANY_SIZE the width comes from the dialog's length; preset sizes derive theirs.
        frameWidth = event.getLength();
        } else {
        frameWidth = frameSize.getWidth(preferenceManager.getPrintStartPosition());
        }
        // update() then runs; onUpdate is where this fragment resizes the body and relabels the
        // frame size button.
        update();
    }

    @OnClick(R.id.frame_size_button)
    public void onClickFrameSizeButton() {
        if (frameSize.equals(FrameSize.ANY_SIZE)) {
            // Only ANY_SIZE has a custom width to show, so only that case passes frameWidth.
            FrameSizeDialog.showWithSizeAndLength(frameSize, frameWidth);
        } else {
            FrameSizeDialog.showWithSize(frameSize);
        }
    }


    @OnClick(R.id.increment_num_button)
    public void OnClickIncrementNumButton() {
        // Opens the settings dialog with true and the current values; its OK event arrives at the
        // OKEvent handler.
        IncrementSettingDialog.show(true, incrementStart, incrementEnd, incrementFormat);
    }

    @OnClick(R.id.increment_format_button)
    public void OnClickIncrementFormatButton() {
        // Opens the same dialog as the number button, with the same arguments.
        IncrementSettingDialog.show(true, incrementStart, incrementEnd, incrementFormat);
    }


}
