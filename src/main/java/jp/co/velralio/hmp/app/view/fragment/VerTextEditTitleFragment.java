/*
 * Provides a title-editing screen inside the vertical text editor flow. show packs the title,
 * body, frame sizes and height into arguments, and onCreate reads them back, taking height from
 * the arguments only for ANY_SIZE. Every exit goes back through VerTextEditFragment.launch with
 * the body, sizes and height unchanged. Save passes the edited title; cancel or discard passes the
 * original one. TitleEdit OVER/NORMAL events drive the over-length dialog. A rich-text manager is
 * built in onViewCreated, given the outgoing state bundle, and shut down in onDestroy.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.JSHandle;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputTitleDialog;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class VerTextEditTitleFragment extends BaseFragment {

    @BindView(R.id.title_edit)
    TitleEdit mTitleEdit;
    /**
     * Remembers which TitleEdit instance has already received the title, so onUpdate fills each
     * view instance once and does not overwrite the user's typing on later updates.
     */
    TitleEdit mFilledTitleEdit = null;
    final TextManager textManager = TextManager.getInstance();
    private String body = "";

    /**
     * For ANY_SIZE this is the height passed in by the caller; for other sizes it is recomputed
     * from the frame size and the stored print start position.
     */
    int height = 0;
    /**
     * True while the title is over length, so the warning dialog appears once per crossing rather
     * than on every OVER event.
     */
    boolean titleOver = false;

    /**
     * Note that preTitle is stored under "PREBODY" and read back into preBody, while extra is
     * stored under "FLAG" and read into extraFlag.
     */
    public static void show(MainActivity.Transition t, String title, boolean extra, String body, FrameSize oldSize, String preTitle, FrameSize preSize, int oldHeight) {

        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putBoolean("FLAG", extra);
        args.putString("BODY", body);
        args.putSerializable("FRAMESIZE", oldSize);
        args.putString("PREBODY", preTitle);
        args.putSerializable("PRE_FRAMESIZE", preSize);
        args.putInt("HEIGHT", oldHeight);
        VerTextEditTitleFragment fragment = new VerTextEditTitleFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(t, fragment);
    }

    /**
     * These defaults stay in place only when the fragment has no arguments, because onCreate
     * returns early in that case.
     */
    String title = "";
    boolean extraFlag = false;
    RTManager richTextManager;
    private FrameSize frameSize = FrameSize.A4_SEF;
    private String preBody = "";
    private FrameSize preFrameSize = FrameSize.A4_SEF;

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the host does not pop the fragment itself; leaving happens only through
        // handleCancel's navigation.
        handleCancel();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        // Reports the save as handled even when applyTitle only shows the length dialog and does
        // not navigate.
        applyTitle();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Reference comparison: after the view is recreated, a new TitleEdit instance differs from
        // the remembered one and is refilled with the original title.
        if (mFilledTitleEdit != mTitleEdit) {
            mTitleEdit.set(title);
            mFilledTitleEdit = mTitleEdit;
        }
    }

    void openEditor() {
        // The original title goes both into the title slot and into the previous-title slot, so
        // the editor comes back unchanged.
        VerTextEditFragment.launch(MainActivity.Transition.INIT, this.title, false,
                this.body, frameSize, this.title, preBody, preFrameSize, true, height);
    }

    void handleCancel() {
        hideKeyboard();

        // With unsaved changes the editor is not reopened directly; it reopens only after the
        // discard dialog posts DISCARD.
        if (mTitleEdit.isChanged()) {
            DiscardDialog.show();
        }
        else {
            openEditor();
        }
    }

    void applyTitle() {
        // Titles longer than 127 characters are rejected
        if (!mTitleEdit.isEmpty()) {
            // An empty title skips the length check and is passed on as is. Example: a
            // 128-character title opens the dialog and leaves the screen in place.
            if ((mTitleEdit.get().length()) > 127) {
                OverInputTitleDialog.open();
                return;
            }
        }

        // The edited text becomes the new title, and this.title goes on as the previous title next
        // to preBody and preFrameSize.
        VerTextEditFragment.launch(MainActivity.Transition.INIT, mTitleEdit.get(), false,
                this.body, frameSize, this.title, preBody, preFrameSize, true, height);
    }

    @Override
    public int getDepth() {
        return 1;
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
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.title_edit_title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if(arguments == null) {
            return;
        }

        title = arguments.getString("TITLE");
        extraFlag = arguments.getBoolean("FLAG");
        body = arguments.getString("BODY");
        preBody = arguments.getString("PREBODY");
        // From API 33 the typed getSerializable overload is used; older versions use the untyped
        // call and a cast.
        preFrameSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? arguments.getSerializable("PRE_FRAMESIZE", FrameSize.class) : (FrameSize) arguments.getSerializable("PRE_FRAMESIZE");
        frameSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? arguments.getSerializable("FRAMESIZE", FrameSize.class) : (FrameSize) arguments.getSerializable("FRAMESIZE");

        // Only ANY_SIZE keeps the caller's height; every fixed size derives its height from the
        // print start preference.
        if(frameSize == FrameSize.ANY_SIZE) {
            height = arguments.getInt("HEIGHT");
        }
        else {
            height = frameSize.getHeight(preferenceManager.getPrintStartPosition());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_edit_title_ver, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // richTextManager is set only in onViewCreated and stays null if the activity was missing
        // there, hence the check.
        if (richTextManager != null) {
            richTextManager.t(false);
        }
    }

    //
    // Save RTE Editor State
    //
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the outgoing bundle to the manager; the same bundle comes back as
        // savedInstanceState to the RTManager constructor in onViewCreated.
        if (richTextManager != null) {
            richTextManager.v(outState);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            // Only DISCARD is handled; any other value of the dialog event leaves the screen as it
            // is.
            case DISCARD: {
                openEditor();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TitleEdit.Event event) {
        switch (event) {
            case OVER: {
                // The dialog opens only when moving from normal to over; further OVER events are
                // ignored until a NORMAL event clears the flag.
                if (!titleOver) {
                    OverInputTitleDialog.open();
                }
                titleOver = true;
                break;
            }
            case NORMAL: {
                titleOver = false;
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Focus is requested before the soft keyboard is shown, so the keyboard targets the title
        // field.
        mTitleEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // API 33 and later use SHOW_IMPLICIT; older versions use SHOW_FORCED.
        imm.showSoftInput(mTitleEdit, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity;
        activity = getActivity();
        if (activity == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        mTitleEdit.setBackgroundColor(Color.WHITE);

        JSHandle jsHandle = new JSHandle(activity);
        // The rich-text API is built from the activity, a proxy and a media factory, and is then
        // wrapped by RTManager with any saved state.
        RTApi rtApi = new RTApi(activity, new RTProxyImpl(activity), new RTMediaFactoryImpl(activity, true));
        richTextManager = new RTManager(rtApi, savedInstanceState);
    }

}
