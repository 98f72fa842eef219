/*
 * Shows the saved texts as the start screen of the text feature and sends the user onward from it.
 * Tapping an item loads its TextData and opens one of three detail screens, chosen by whether the
 * data is increment or vertical text. The new button opens the editor only when TextManager
 * reports spare capacity, and the edit button opens the list screen. Each onStart reloads the list
 * from TextManager.getFiles(), and onUpdate enables the edit button only while that list has
 * items. The view fields are filled by the companion binding class, so they are null before it
 * binds and after it unbinds.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity.Navigation;
import jp.co.velralio.hmp.app.view.activity.MainActivity.TransactionEvent;
import jp.co.velralio.hmp.app.view.activity.MainActivity.Transition;
import jp.co.velralio.hmp.app.view.dialog.TextMaxDialog;
import jp.co.velralio.hmp.app.view.widget.ItemList;

import timber.log.Timber;

public class TextStartFragment extends BaseFragment {

    /*------------------------------------------------------------------------*
     * bindings
     *------------------------------------------------------------------------*/

    @BindView(R.id.list)
    ItemList mListView;

    @BindView(R.id.edit_button)
    Button mEditButton;

    /*------------------------------------------------------------------------*
     * static method
     *------------------------------------------------------------------------*/

    public static void showTextStart(Transition transition) {
        // Nothing is committed here: a fresh instance is handed to TransactionEvent.post together
        // with the requested transition.
        TransactionEvent.post(transition, new TextStartFragment());
    }

    /*------------------------------------------------------------------------*
     * field
     *------------------------------------------------------------------------*/

    final TextManager textManager3 = TextManager.getInstance();

    /*------------------------------------------------------------------------*
     * override method
     *------------------------------------------------------------------------*/

    @Override
    public boolean isOverlayEnabled() {
        return isActivityActive();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // onUpdate can run while the bound views are null, before binding or after unbind, so in
        // that case it only logs and touches nothing.
        if (mListView != null && mEditButton != null) {
            // Editing needs at least one saved text: an empty list disables the button, and one or
            // more files enable it.
            mEditButton.setEnabled(!mListView.isEmpty());
        } else {
            Timber.d("onUpdate() - debug : not ready update.");
        }
    }

    /*------------------------------------------------------------------------*
     * private method
     *------------------------------------------------------------------------*/

    void openTextList() {
        TextListFragment.open(Transition.INIT);
    }

    void createNewText() {
        // hasCapacity() gates creation, so when it is false the editor is never opened and
        // TextMaxDialog is shown instead.
        if (textManager3.hasCapacity()) {
            TextEditFragment.show(Transition.NEXT);
        } else {
            // できません
            TextMaxDialog.show();
        }
    }

    void openTextDetail(String fileName) {
        // When loadData returns null the tap has no effect and no screen is opened.
        final TextData data = textManager3.loadData(fileName);
        if (data != null) {
            // try open.
            if (data.isIncrement()) {
                // Increment is checked before vertical, so data that reports both opens the
                // increment detail screen.
                TextIncrementDetailFragment.launch(Transition.NEXT, fileName);
            } else if (data.isVertical()) {
                VerTextDetailFragment.showVerTextDetail(Transition.NEXT, fileName);
            } else {
                // Data that is neither increment nor vertical falls through to the standard detail
                // screen.
                TextDetailFragment.show(Transition.NEXT, fileName);
            }
        }
    }

    /*------------------------------------------------------------------------*
     * override method
     *------------------------------------------------------------------------*/

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_start, container, false);
    }

    /*------------------------------------------------------------------------*
     * event handler
     *------------------------------------------------------------------------*/

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        // The title shown at the tapped row doubles as the file name passed to TextManager, and
        // TextUtils.isEmpty skips both null and empty titles.
        final String fileName = mListView.getTitle(position);
        if (!TextUtils.isEmpty(fileName)) {
            openTextDetail(fileName);
        }
    }

    @OnClick(R.id.new_button)
    public void onClickNewButton() {
        createNewText();
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openTextList();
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
        return true;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public Navigation getNavigation() {
        return Navigation.MENU;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.text_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Temporary files and cached bitmaps are released only on Android 11 (VERSION_CODES.R, API
        // 30) and newer, and older devices skip this cleanup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Util.clearTempFiles(getActivity().getApplicationContext());
            ImageDataLoader.getInstance().recycleBitmaps();
        }
        // The list is rebuilt from storage on every start, so texts added or deleted on other
        // screens show up when the user returns here.
        mListView.loadFiles(textManager3.getFiles());
        if (this.isActivityLocked()) {
            // The main activity refresh comes after the list is loaded, so the refresh sees the
            // new contents.
            refreshMainActivity();
        }
    }
}
