/*
 * Displays one saved text, looked up by the title passed in its arguments, in read-only title and
 * body editors, with buttons to edit it, open its print settings or delete it. onCreate loads the
 * TextData and takes its frame size and width from it; if there is no title or no data, it returns
 * to the text start screen. onViewCreated sets up the rich-text manager and styles and locks both
 * editors, and onStart fills them and sizes the body from the stored width. A confirmed delete and
 * a back press both lead back to the text start screen, and printer status events refresh the
 * print button.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.TextDeleteDialog;
import jp.co.velralio.hmp.app.view.widget.BodyEdit;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TextDetailFragment extends BaseFragment {

    final TextManager textManager = TextManager.getInstance();

    @BindView(R.id.title_edit) TitleEdit mTitleEdit;
    @BindView(R.id.body_edit) BodyEdit mBodyEdit;
    @BindView(R.id.print_button) Button mPrintButton;

    RTManager rtManager;

    /**
     * Set in onCreate. data stays null when loading fails, and onStart checks it before touching
     * the views.
     */
    String title = null;
    TextData data = null;
    /**
     * Defaults that stay in place when onCreate returns early. width is later passed to
     * Util.hundredthMmToDots720, so it is treated as hundredths of a millimetre.
     */
    FrameSize frameSize = FrameSize.A4_SEF;
    int width = 0;

    /**
     * The title is stored under the TITLE key that onCreate reads back; a null title makes
     * onCreate go back immediately.
     */
    public static void show(MainActivity.Transition transition, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        TextDetailFragment fragment = new TextDetailFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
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
        return getSafeString(R.string.text_title);
    }

    @Override public boolean hasHeader() {
        return false;
    }

    @Override public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseBundle bundle = getArguments();
        if (bundle != null) {
            this.title = bundle.getString("TITLE");
        }

        if (title != null) {
            data = textManager.loadData(title);
        }

        // Covers both a missing title and a failed load; the early return leaves frameSize and
        // width at their defaults.
        if (data == null) {
            Timber.w("onCreate() - warning : data is null.");
            goBack();
            return;
        }

        frameSize = data.getFrameSize();
        // The width is computed from the loaded data together with the print start position
        // preference, read once per onCreate.
        width = data.getWidth(preferenceManager.getPrintStartPosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_detail, container, false);
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openEdit();
    }

    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        openPrintSettings();
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        showDeleteDialog();
    }

    /**
     * Any value other than DELETE is ignored; this method removes nothing itself and only returns
     * to the text start screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextDeleteDialog.Event event) {
        if (event == TextDeleteDialog.Event.DELETE) {
            goBack();
        }
    }

    /**
     * Returns true, so the back press counts as handled after posting the transition to the text
     * start screen.
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Puts the current printer icon on the print button's top; the zero ids clear the left,
        // right and bottom drawables.
        mPrintButton.setCompoundDrawablesWithIntrinsicBounds(0, printerManager.getPrinterIcon(), 0, 0);
    }

    /**
     * Has no thread mode, so it uses EventBus's default of running on the posting thread; only
     * UPDATE_STATUS triggers update().
     */
    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        if (event == PrinterManager.Event.UPDATE_STATUS) {
            update();
        }
    }

    protected void goBack() {
        TextStartFragment.showTextStart(MainActivity.Transition.BACK);
    }

    void showDeleteDialog() {
        // The dialog takes a list, so the single title is wrapped in an anonymous ArrayList
        // subclass.
        TextDeleteDialog.show(new ArrayList<String>() {{
            add(data.getTitle());
        }});
    }

    void openEdit() {
        // Both the edit screen and print settings open with INIT and receive only the title, not
        // the loaded data.
        TextEditFragment.showWithTitle(MainActivity.Transition.INIT, title);
    }

    void openPrintSettings() {
        TextSettingFragment.showWithTitle(MainActivity.Transition.INIT, title);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (data == null) {
            return;
        }

        mTitleEdit.set(data.getTitle());

        mBodyEdit.setBody(data.getBody());

        // The stored width is converted to a dot count using the screen density, and the result
        // becomes the body editor's width.
        float density = getResources().getDisplayMetrics().density;
        int dots = Util.hundredthMmToDots720(width, density);
        mBodyEdit.setWidth(dots);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity can return null when the fragment is not attached, and in that case all
        // editor setup below is skipped with a warning.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        // The rich-text manager is created anew on each view creation, using the current activity
        // and savedInstanceState.
        RTApi rtApi = new RTApi(activity, new RTProxyImpl(activity), new RTMediaFactoryImpl(activity, true));
        rtManager = new RTManager(rtApi, savedInstanceState);
        rtManager.w(mBodyEdit, true);

        mTitleEdit.setBackgroundColor(Color.WHITE);
        mBodyEdit.setTextSize(12f);
        mBodyEdit.setBackgroundColor(Color.WHITE);

        mTitleEdit.setCursorVisible(false);
        mBodyEdit.setCursorVisible(false);

        // Suppress the text selection/edit menus, which the detail view does not allow
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            mTitleEdit.setCustomInsertionActionModeCallback(new Listener());
            mBodyEdit.setCustomInsertionActionModeCallback(new Listener());
        }else{
            // Below API 23 the custom insertion callback is not available, so long press and text
            // selection are switched off instead.
            mTitleEdit.setLongClickable(false);
            mTitleEdit.setTextIsSelectable(false);
            mBodyEdit.setLongClickable(false);
            mBodyEdit.setTextIsSelectable(false);
        }

    }
}
