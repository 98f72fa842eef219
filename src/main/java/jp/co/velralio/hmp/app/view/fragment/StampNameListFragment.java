/*
 * Shows the saved name stamps as a list of titles and lets the user open one for editing, create a
 * new one, or select several and delete them. All stamp data comes from the shared
 * NameStampManager instance, and the list is refilled in onStart and after a deletion. Edit mode
 * swaps the Edit and New buttons for Finish and Delete and switches the list into edit mode.
 * Delete opens a confirmation dialog whose answer comes back as an EventBus event on the main
 * thread, and that event handler performs the deletion. The VIEW_INDEX argument is read once in
 * onCreate and passed to every StampNameEditFragment this screen starts.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.StampDeleteDialog;
import jp.co.velralio.hmp.app.view.dialog.StampMaxDialog;
import jp.co.velralio.hmp.app.view.widget.StampNameItemList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StampNameListFragment extends BaseFragment {
    @BindView(R.id.list)
    StampNameItemList mListView;
    @BindView(R.id.edit_button)
    Button mEditButton;
    @BindView(R.id.new_button)
    Button mNewButton;
    @BindView(R.id.delete_button)
    Button mDeleteButton;
    @BindView(R.id.finish_button)
    Button mFinishButton;

    /**
     * Shared manager whose titles are what this screen lists, deletes and hands to the editor.
     */
    final NameStampManager stampManager = NameStampManager.getInstance();
    /**
     * Stays 0 when there is no arguments bundle, and Bundle.getInt also returns 0 when the key is
     * absent.
     */
    private int viewIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            viewIndex = bundle.getInt("VIEW_INDEX");
        }
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stamp_name_list, container, false);
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    /**
     * Enters edit mode: only Finish and Delete stay visible. Delete keeps whatever enabled state
     * it had, which is false after Finish or a deletion.
     */
    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        mEditButton.setVisibility(View.GONE);
        mNewButton.setVisibility(View.GONE);
        mFinishButton.setVisibility(View.VISIBLE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mListView.setEditMode(true);
    }

    @OnClick(R.id.new_button)
    public void onClickNewButton() {
        // When canSave() is false the limit dialog appears and no editor opens. A new stamp starts
        // with a null title and true as the last flag, while opening an existing stamp passes its
        // title and false.
        if (!stampManager.canSave()) {
            StampMaxDialog.show();
        } else {
            StampNameEditFragment.startFragmentWithAutoKeyboard(MainActivity.Transition.NEXT,viewIndex, null, true);
        }
    }

    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        // A null or empty selection returns early, so the confirmation dialog appears only when
        // there is something to delete; nothing is removed until the dialog's DELETE event
        // arrives.
        ArrayList<String> deleteList = mListView.getSelectedList();
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        StampDeleteDialog.show();
    }

    @OnClick(R.id.finish_button)
    public void onClickFinishButton() {
        mEditButton.setVisibility(View.VISIBLE);
        mNewButton.setVisibility(View.VISIBLE);
        mFinishButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);

        // リストが空の場合EDITボタンを押せないようにする
        ArrayList<String> titleList = stampManager.getTitles();
        if (titleList.size() == 0) {
            mEditButton.setEnabled(false);
        } else {
            mEditButton.setEnabled(true);
        }
        // Delete is disabled so that on the next entry to edit mode it starts inactive until an
        // item click finds a selection.
        mDeleteButton.setEnabled(false);

        mListView.setEditMode(false);
    }

    /**
     * Runs on the main thread because it updates views. Only DELETE acts, and other dialog results
     * are ignored. Each selected title is passed to the manager one at a time, then the list is
     * rebuilt from getTitles() rather than by removing rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StampDeleteDialog.Event event) {
        switch (event) {
            case DELETE:
                ArrayList<String> deleteList = mListView.getSelectedList();
                // 選択されたスタンプを削除する
                for (int i = 0; i < deleteList.size(); i++) {
                    stampManager.delete(deleteList.get(i));
                }

                // スタンプいちらん再表示
                mListView.setItems(stampManager.getTitles());
                // Delete buttonを遷移元に戻す
                mDeleteButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        // In edit mode a tap only syncs Delete's enabled state with the current selection size (0
        // means disabled) and never opens the editor.
        if (mListView.isEditMode()) {
            // 選択されているアイテムがない場合にはDeleteボタンにnot activeのforcusをする
            ArrayList<String> deleteList = mListView.getSelectedList();
            if (deleteList.size() == 0) {
                mDeleteButton.setEnabled(false);
            } else {
                mDeleteButton.setEnabled(true);
            }
            return;
        }

        // 編集
        String title = mListView.getTitle(position);
        StampNameEditFragment.startFragmentWithAutoKeyboard(MainActivity.Transition.NEXT,viewIndex, title, false);
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.MENU;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.stamp_title);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so changes saved in the editor show when returning here. With no
        // titles Edit is disabled and setItems is not called.
        ArrayList<String> titles = stampManager.getTitles();

        if (titles.size() != 0) {
            mEditButton.setEnabled(true);
            mListView.setItems(titles);
        } else {
            mEditButton.setEnabled(false);
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }
}
