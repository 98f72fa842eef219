/*
 * Shows the saved address template titles and switches between two modes: browse mode, where
 * tapping a row opens that template for editing, and edit mode, where rows are selected for
 * deletion. onStart fills the list from the shared TemplateAddressManager. The edit and finish
 * buttons swap which pair of buttons is visible and toggle the list's edit mode. Deletion takes
 * two steps: the delete button only opens a confirmation dialog, and the templates are removed
 * when the dialog's DELETE event arrives, after which the list is reloaded from the manager.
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
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.AddressDeleteDialog;
import jp.co.velralio.hmp.app.view.dialog.AddressMaxDialog;
import jp.co.velralio.hmp.app.view.widget.TemplateAddressItemList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateAddressStartFragment extends BaseFragment {

    /**
     * Shared singleton through which every title shown and every deletion passes; the list view is
     * reset from its getTitles rather than edited in place.
     */
    final TemplateAddressManager addressManager = TemplateAddressManager.getInstance();

    @BindView(R.id.list) TemplateAddressItemList mListView;
    @BindView(R.id.edit_button) Button mEditButton;
    @BindView(R.id.new_button) Button mNewButton;
    @BindView(R.id.finish_button) Button mFinishButton;
    @BindView(R.id.delete_button) Button mDeleteButton;

    /**
     * Creates a fresh instance on each call and hands it to the activity through a posted
     * TransactionEvent instead of committing a fragment transaction here.
     */
    public static void show(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new TemplateAddressStartFragment());
    }

    @Override
    public boolean isOverlayEnabled() {
        return isActivityActive();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.MENU;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.address_title);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_address_list, container, false);
    }

    /**
     * When there are no saved titles, the edit button is disabled and setTitles is not called, so
     * the list keeps whatever titles it already held.
     */
    @Override
    public void onStart() {
        super.onStart();
        ArrayList<String> list = addressManager.getTitles();
        if (list.size() != 0) {
            mEditButton.setEnabled(true);
            mListView.setTitles(list);
        } else {
            mEditButton.setEnabled(false);
        }
        if (isActivityLocked()) {
            refreshMainActivity();
        }
    }

    /**
     * In edit mode a tap only recomputes whether delete is enabled from the list's current
     * selection; otherwise pos is mapped to its title and that template opens in the edit screen.
     */
    @OnItemClick(R.id.list)
    public void onItemClickList(int pos) {
        if (mListView.isEditMode()) {
            // The delete button is only usable while something is selected
            boolean isSelected = !mListView.getSelectedList().isEmpty();
            mDeleteButton.setEnabled(isSelected);
        } else {
            TemplateAddressEditFragment.openWithTitle(MainActivity.Transition.NEXT, mListView.getTitle(pos));
        }
    }

    /**
     * The delete button keeps its current enabled state on entry, which is false after
     * onClickFinishButton or a completed deletion.
     */
    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        mEditButton.setVisibility(View.GONE);
        mNewButton.setVisibility(View.GONE);
        mFinishButton.setVisibility(View.VISIBLE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mListView.setEditMode(true);
    }

    /**
     * Capacity is checked first, so the edit screen is never opened for a new template while the
     * manager reports no room; the dialog is shown instead.
     */
    @OnClick(R.id.new_button)
    public void onClickNewButton() {
        if (!addressManager.hasCapacity()) {
            AddressMaxDialog.open();
        } else {
            TemplateAddressEditFragment.openNew(MainActivity.Transition.NEXT);
        }
    }

    /**
     * Restores browse mode and re-reads the title count, because deletions may have emptied the
     * list; for example, deleting all three of three titles leaves size 0 and disables edit.
     */
    @OnClick(R.id.finish_button)
    public void onClickFinishButton() {
        mEditButton.setVisibility(View.VISIBLE);
        mNewButton.setVisibility(View.VISIBLE);
        mFinishButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        if (addressManager.getTitles().size() != 0) {
            mEditButton.setEnabled(true);
        } else {
            mEditButton.setEnabled(false);
        }
        // Cleared so that re-entering edit mode starts with delete disabled until a row is
        // selected.
        mDeleteButton.setEnabled(false);
        mListView.setEditMode(false);
    }

    /**
     * Nothing is deleted here; the selection is read again when the dialog's DELETE event comes
     * back.
     */
    @OnClick(R.id.delete_button)
    public void onClickDeleteButton() {
        ArrayList<String> list = mListView.getSelectedList();
        if (list != null && !list.isEmpty()) {
            AddressDeleteDialog.open();
        }
    }

    /**
     * Runs on the main thread because it updates views. On DELETE each selected title is removed
     * one at a time, then the list is reset from the manager's current titles; any other event
     * value is ignored, and edit mode stays on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddressDeleteDialog.Event event) {
        switch (event) {
            case DELETE:
                ArrayList<String> selectedList = mListView.getSelectedList();
                for (int i = 0; i < selectedList.size(); ++i) {
                    addressManager.deleteTemplate(selectedList.get(i));
                }
                mListView.setTitles(addressManager.getTitles());
                mDeleteButton.setEnabled(false);
                break;
            default:
                break;
        }
    }
}
