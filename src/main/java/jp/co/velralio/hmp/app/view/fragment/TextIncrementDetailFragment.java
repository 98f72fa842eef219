/*
 * Shows a read-only preview of a saved incrementing-number text, found by its title, and sends the
 * user on to editing, print settings or deletion. onCreate reads the title from the arguments and
 * loads the data through TextManager, going back to the start screen when nothing loads.
 * onViewCreated builds the RTManager and makes the title field read-only, and onStart fills the
 * title and rebuilds the container with one preview row per number. The title and textData fields
 * carry state from onCreate to onStart, while rtManager lives from onViewCreated to onDestroyView.
 * Printer status events trigger update, and a confirmed delete from the dialog returns to the
 * start screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.model.text.TextRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.TextDeleteDialog;
import jp.co.velralio.hmp.app.view.widget.BodyEdit;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TextIncrementDetailFragment extends BaseFragment {

    /**
     * The title travels in the arguments under "TITLE" and is read back with the same key in onCreate. A
     * null title means no data is loaded, and the screen goes back to start.
     */
    public static void launch(MainActivity.Transition transition, String title) {
        // A new Bundle is built on every call, so no earlier arguments are carried over.
        Bundle args = new Bundle();
        args.putString("TITLE", title);

        TextIncrementDetailFragment fragment = new TextIncrementDetailFragment();
        fragment.setArguments(args);

        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Filled in by TextIncrementDetailFragment_ViewBinding from the inflated layout and set back
     * to null by its unbind, so these are only usable while the view exists.
     */
    @BindView(R.id.title_edit)
    TitleEdit mTitleEdit;
    @BindView(R.id.print_button)
    Button mPrintButton;
    @BindView(R.id.container)
    LinearLayout mContainerLayout;

    /**
     * TextManager's shared instance, used here only to load the data for the title.
     */
    final TextManager textManager = TextManager.getInstance();

    /**
     * Passed to setTextSize on each page row, which Android reads as scaled pixels.
     */
    final int defaultTextSize = 12;
    /**
     * Both stay null when the arguments are missing or loading fails, and onStart then builds no
     * rows.
     */
    String title = null;
    TextData textData = null;

    /**
     * Replaced by the data's frame size in onCreate; the A4_SEF default is kept only when no data
     * loads.
     */
    FrameSize frameSize = FrameSize.A4_SEF;
    /**
     * Set in onCreate from the data and the print start position, then converted to the row width
     * in onStart by hundredthMmToDots720.
     */
    int lineWidth = 0;

    /**
     * Created in onViewCreated and released in onDestroyView; each preview row built in onStart is
     * passed to it.
     */
    RTManager rtManager;

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Back always clears the previews and goes to the start screen with a BACK transition, and
     * true is returned in every case.
     */
    @Override
    public boolean onBackPressed() {
        returnToStart();
        return true;
    }

    /**
     * The icon goes in the top slot, the second argument of
     * setCompoundDrawablesWithIntrinsicBounds, and is swapped for the printer's current one on
     * each update.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();

        mPrintButton.setCompoundDrawablesWithIntrinsicBounds(
                0, printerManager.getPrinterIcon(), 0, 0
        );
    }

    /**
     * The print button does not print from here; it opens the increment settings screen for the
     * same title.
     */
    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        openSettings();
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openEditor();
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        confirmDelete();
    }

    void returnToStart() {
        // The rows are removed before the transition, so none are left in the container when the
        // next screen is shown.
        mContainerLayout.removeAllViews();
        TextStartFragment.showTextStart(MainActivity.Transition.BACK);
    }

    void confirmDelete() {
        // The dialog gets a one-item list holding the loaded text's title; textData must be
        // non-null here. The answer comes back as a TextDeleteDialog.Event handled in
        // onReceiveEvent.
        ArrayList<String> items = new ArrayList<String>() {{
            add(textData.getTitle());
        }};
        TextDeleteDialog.show(items);
    }

    void openEditor() {
        mContainerLayout.removeAllViews();
        // The editor gets the title from the arguments, not the one stored in textData.
        TextEditFragment.showWithTitle(
                MainActivity.Transition.INIT,
                title
        );
    }

    void openSettings() {
        mContainerLayout.removeAllViews();
        TextIncrementSettingFragment.show(
                MainActivity.Transition.INIT,
                title
        );
    }

    /**
     * UI イベントハンドラ： 共通イベント
     */

    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        // Only UPDATE_STATUS is acted on; other events are ignored. With no threadMode, EventBus
        // calls this on the posting thread, while onReceiveEvent is delivered on the main thread.
        switch(event) {
            case UPDATE_STATUS:
                update();
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final TextDeleteDialog.Event event) {
        // Any event other than DELETE leaves this screen as it is.
        if (event == TextDeleteDialog.Event.DELETE) {
            returnToStart();
        }
    }

    /**
     * Fragment イベントハンドラ
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extract data.
        Bundle args = getArguments();
        // Arguments can be absent when the fragment is created without launch; title then stays
        // null and no load is tried.
        if (args != null) {
            title = args.getString("TITLE");
        }
        if (title != null)
            textData = textManager.loadData(title);

        // Are there valid data?
        if (textData == null) {
            Timber.w("onCreate() - warning : data is null.");
            // Returning here leaves frameSize and lineWidth at their defaults, and onStart checks
            // textData again and builds nothing.
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
            return;
        }

        // Get settings.
        frameSize = textData.getFrameSize();
        // The width depends on the print start position preference as read now; it is read again
        // only when onCreate runs again.
        lineWidth = textData.getWidth(preferenceManager.getPrintStartPosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_text_increment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        // Returning early leaves rtManager null, which onDestroyView allows for.
        if (activity == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        RTApi rtApi = new RTApi(activity,
                new RTProxyImpl(activity),
                new RTMediaFactoryImpl(activity, true));
        // savedInstanceState is handed to RTManager so that it can restore its own state when the
        // fragment is recreated.
        rtManager = new RTManager(rtApi, savedInstanceState);
        mTitleEdit.setCursorVisible(false);
        // setCustomInsertionActionModeCallback exists only from API 23, where Listener takes the
        // insertion action mode; older versions turn off long-click and text selection instead.
        // The same pattern is repeated for every preview row below.
        if (Build.VERSION.SDK_INT >= 23) {
            mTitleEdit.setCustomInsertionActionModeCallback(new Listener());
        } else {
            mTitleEdit.setLongClickable(false);
            mTitleEdit.setTextIsSelectable(false);
        }
        mTitleEdit.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDestroyView() {
        // rtManager can be null when onViewCreated returned early, and it is nulled afterwards so
        // a later call does not release it twice.
        if (rtManager != null) {
            rtManager.onDestroy(true);
            rtManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();


        // With no data the container keeps whatever the layout holds, since nothing is cleared or
        // added.
        if (textData == null) {
            return;
        }
        mTitleEdit.set(textData.getTitle());

        int startNo = textData.getMinNumber();
        int stopNo = textData.getMaxNumber();
        // numberOfPage is the difference, not the count: min 1 and max 4 give 3, which takes the
        // short form below, while min 1 and max 3 give 2 and all three numbers are shown.
        int numberOfPage = stopNo - startNo;
        String format = textData.getBody();
        // Every row gets this width and the height below. For the height, a densityDpi of 320
        // gives 13.54 × 320 / 25.4 = 170.58, cut to 170 pixels by the int cast.
        int width = Util.hundredthMmToDots720(lineWidth, getResources().getDisplayMetrics().density);
        // 13.54 mm in pixels
        int height = (int)(13.54*getResources().getDisplayMetrics().densityDpi/25.4);

        // Half of this width becomes the left padding of the ellipsis row.
        int screenWidth = Util.getScreenWidth(getContext());
        int screenHight = Util.getScreenHeight(getContext());
        String text;
        String text2;
        // Both branches lay out the rows the same way.
        if (textData.getFormat() == IncrementFormat.NUM) {
            // Clearing first keeps rows from doubling when onStart runs again after the fragment
            // returns to the screen.
            mContainerLayout.removeAllViews();

            // Many pages: show the first two, an ellipsis and the last one.
            if(numberOfPage > 2){
                // Exactly two rows, for startNo and startNo + 1, come before the ellipsis.
                for(int i = startNo ; i <= startNo+1 ; i++ ){
                    // page format
                    text = TextRenderer.formatIncrement(textData, i, stopNo);
                    // Inflated without a parent, so the item layout's own size is not applied; the
                    // LayoutParams given to addView set each row's size.
                    View pageView = LayoutInflater.from(mainActivity).inflate(R.layout.item_edit, null);
                    BodyEdit pageBodyEdit = (BodyEdit) pageView.findViewById(R.id.item_body_edit);
                    rtManager.w(pageBodyEdit, true);
                    pageBodyEdit.setTextSize(defaultTextSize);
                    pageBodyEdit.setBody(text);
                    pageBodyEdit.setBackgroundColor(Color.WHITE);
                    pageBodyEdit.setCursorVisible(false);
                    if (Build.VERSION.SDK_INT >= 23) {
                        pageBodyEdit.setCustomInsertionActionModeCallback(new Listener());
                    } else {
                        pageBodyEdit.setLongClickable(false);
                        pageBodyEdit.setTextIsSelectable(false);
                    }
                    mContainerLayout.addView(pageView, new LinearLayout.LayoutParams(width, height));
                }
                // The ellipsis is a BodyEdit built in code rather than from item_edit, so it gets
                // no text size or white background. Its three dots are joined by <br/> line
                // breaks, centred vertically and pushed right by half the screen width.
                BodyEdit dots = new BodyEdit(mainActivity);
                rtManager.w(dots, true);
                dots.setBody(".<br/>.<br/>.");
                dots.setGravity(Gravity.CENTER_VERTICAL);
                dots.setPadding(screenWidth/2, 0, 0, 0);
                dots.setCursorVisible(false);
                if (Build.VERSION.SDK_INT >= 23) {
                    dots.setCustomInsertionActionModeCallback(new Listener());
                } else {
                    dots.setLongClickable(false);
                    dots.setTextIsSelectable(false);
                }
                mContainerLayout.addView(dots, new LinearLayout.LayoutParams(width, height));

                // The last row passes getMaxNumber as both the number and the stop value. For min
                // 1 and max 10 the rows are 1, 2, the ellipsis and 10.
                text2 = TextRenderer.formatIncrement(textData, textData.getMaxNumber(), textData.getMaxNumber());
                View pageView2 = LayoutInflater.from(mainActivity).inflate(R.layout.item_edit, null);
                BodyEdit pageBodyEdit2 = (BodyEdit) pageView2.findViewById(R.id.item_body_edit);
                rtManager.w(pageBodyEdit2, true);
                pageBodyEdit2.setTextSize(defaultTextSize);
                pageBodyEdit2.setBody(text2);
                pageBodyEdit2.setBackgroundColor(Color.WHITE);
                pageBodyEdit2.setCursorVisible(false);
                if (Build.VERSION.SDK_INT >= 23) {
                    pageBodyEdit2.setCustomInsertionActionModeCallback(new Listener());
                } else {
                    pageBodyEdit2.setLongClickable(false);
                    pageBodyEdit2.setTextIsSelectable(false);
                }
                mContainerLayout.addView(pageView2, new LinearLayout.LayoutParams(width, height));
            } else {
                // Inclusive at both ends, so stopNo − startNo + 1 rows are built; if stopNo is
                // below startNo, none are.
                for (int i = startNo; i <= stopNo; i++) {
                    // page format
                    text = TextRenderer.formatIncrement(textData, i, stopNo);
                    View pageView = LayoutInflater.from(mainActivity).inflate(R.layout.item_edit, null);
                    BodyEdit pageBodyEdit = (BodyEdit) pageView.findViewById(R.id.item_body_edit);
                    rtManager.w(pageBodyEdit, true);
                    pageBodyEdit.setTextSize(defaultTextSize);
                    pageBodyEdit.setBody(text);
                    pageBodyEdit.setBackgroundColor(Color.WHITE);
                    pageBodyEdit.setCursorVisible(false);
                    if (Build.VERSION.SDK_INT >= 23) {
                        pageBodyEdit.setCustomInsertionActionModeCallback(new Listener());
                    } else {
                        pageBodyEdit.setLongClickable(false);
                        pageBodyEdit.setTextIsSelectable(false);
                    }
                    mContainerLayout.addView(pageView, new LinearLayout.LayoutParams(width, height));
                }
            }
        } else {
            mContainerLayout.removeAllViews();

            // Many pages: show the first two, an ellipsis and the last one.
            if(numberOfPage > 2){
                // Same two leading rows as in the NUM branch.
                for(int i = startNo ; i <= startNo+1 ; i++ ){
                    // page format
                    text = TextRenderer.formatIncrement(textData, i, stopNo);
                    View pageView = LayoutInflater.from(mainActivity).inflate(R.layout.item_edit, null);
                    BodyEdit pageBodyEdit = (BodyEdit) pageView.findViewById(R.id.item_body_edit);
                    rtManager.w(pageBodyEdit, true);
                    pageBodyEdit.setTextSize(defaultTextSize);
                    pageBodyEdit.setBody(text);
                    pageBodyEdit.setBackgroundColor(Color.WHITE);
                    pageBodyEdit.setCursorVisible(false);
                    if (Build.VERSION.SDK_INT >= 23) {
                        pageBodyEdit.setCustomInsertionActionModeCallback(new Listener());
                    } else {
                        pageBodyEdit.setLongClickable(false);
                        pageBodyEdit.setTextIsSelectable(false);
                    }
                    mContainerLayout.addView(pageView, new LinearLayout.LayoutParams(width, height));
                }
                // Same ellipsis row as in the NUM branch.
                BodyEdit dots = new BodyEdit(mainActivity);
                rtManager.w(dots, true);
                dots.setBody(".<br/>.<br/>.");
                dots.setGravity(Gravity.CENTER_VERTICAL);
                dots.setPadding(screenWidth/2, 0, 0, 0);
                dots.setCursorVisible(false);
                if (Build.VERSION.SDK_INT >= 23) {
                    dots.setCustomInsertionActionModeCallback(new Listener());
                } else {
                    dots.setLongClickable(false);
                    dots.setTextIsSelectable(false);
                }
                mContainerLayout.addView(dots, new LinearLayout.LayoutParams(width, height));

                // Same final row for getMaxNumber as in the NUM branch.
                text2 = TextRenderer.formatIncrement(textData, textData.getMaxNumber(), textData.getMaxNumber());
                View pageView2 = LayoutInflater.from(mainActivity).inflate(R.layout.item_edit, null);
                BodyEdit pageBodyEdit2 = (BodyEdit) pageView2.findViewById(R.id.item_body_edit);
                rtManager.w(pageBodyEdit2, true);
                pageBodyEdit2.setTextSize(defaultTextSize);
                pageBodyEdit2.setBody(text2);
                pageBodyEdit2.setBackgroundColor(Color.WHITE);
                pageBodyEdit2.setCursorVisible(false);
                if (Build.VERSION.SDK_INT >= 23) {
                    pageBodyEdit2.setCustomInsertionActionModeCallback(new Listener());
                } else {
                    pageBodyEdit2.setLongClickable(false);
                    pageBodyEdit2.setTextIsSelectable(false);
                }
                mContainerLayout.addView(pageView2, new LinearLayout.LayoutParams(width, height));
            } else {
                // Same inclusive loop as in the NUM branch, one row per number.
                for (int i = startNo; i <= stopNo; i++) {
                    // page format
                    text = TextRenderer.formatIncrement(textData, i, stopNo);
                    View pageView = LayoutInflater.from(mainActivity).inflate(R.layout.item_edit, null);
                    BodyEdit pageBodyEdit = (BodyEdit) pageView.findViewById(R.id.item_body_edit);
                    rtManager.w(pageBodyEdit, true);
                    pageBodyEdit.setTextSize(defaultTextSize);
                    pageBodyEdit.setBody(text);
                    pageBodyEdit.setBackgroundColor(Color.WHITE);
                    pageBodyEdit.setCursorVisible(false);
                    if (Build.VERSION.SDK_INT >= 23) {
                        pageBodyEdit.setCustomInsertionActionModeCallback(new Listener());
                    } else {
                        pageBodyEdit.setLongClickable(false);
                        pageBodyEdit.setTextIsSelectable(false);
                    }
                    mContainerLayout.addView(pageView, new LinearLayout.LayoutParams(width, height));
                }
            }
        }
    }

    /**
     * These screen settings are fixed for every instance: no header, depth 1, AUTO printer mode
     * and BACK navigation.
     */
    @Override
    public boolean hasHeader() {
        return false;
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
        // The screen title comes from a string resource, not from the title of the loaded text.
        return getSafeString(R.string.text_title);
    }
}
