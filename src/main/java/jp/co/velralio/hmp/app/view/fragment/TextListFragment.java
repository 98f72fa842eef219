/*
 * Shows the stored text files from TextManager in a selectable list, lets the user delete the
 * selected ones, and leads back to the start screen. onStart fills the list, and each item click
 * asks for a refresh through the inherited update(), where onUpdate enables the delete button only
 * while something is selected. Deletion goes through TextDeleteDialog: this fragment passes it the
 * selected names and waits for the dialog's DELETE event on the event bus, then reloads the list
 * from TextManager. The view fields are set and cleared by the generated binding class, so they
 * can be null outside the bound period.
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
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.TextDeleteDialog;
import jp.co.velralio.hmp.app.view.widget.ItemSelectList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ファイル一覧を表示するエンティティ。
 */
public class TextListFragment extends BaseFragment {

    /* ====== 状態データ ====== */

    final TextManager textManager = TextManager.getInstance();

    /* ====== UI 部品 ====== */

    /** ファイル一覧 */
    @BindView(R.id.list)
    ItemSelectList mListView;

    /** 削除ボタン */
    @BindView(R.id.delete_button)
    Button mDeleteButton;

    /* ====== エンティティ固有メソッド ====== */

    /**
     * このエンティティを表示する。
     * @param transition 遷移種別
     */
    public static void open(MainActivity.Transition transition) {

        MainActivity.TransactionEvent.post(transition, new TextListFragment());
    }

    /* ====== オーバーライドするメソッド (内部処理系) ====== */

    @Override
    public void onUpdate() {
        super.onUpdate();

        // The binding's unbind sets mDeleteButton to null, so an update that arrives after
        // unbinding must not touch it.
        if (mDeleteButton != null) {
            // The button follows the selection: with no item selected, deletion cannot be started
            // from the UI.
            mDeleteButton.setEnabled(mListView.hasSelectedItems());
        }
    }

    /* ====== オーバーライドするメソッド (アクション系) ====== */

    void navigateToStart() {

        TextStartFragment.showTextStart(MainActivity.Transition.INIT);
    }

    void deleteSelected() {
        if (mListView != null) {
            ArrayList<String> names = mListView.getSelectedItems();
            // A null or empty selection ends here without opening the dialog, so the dialog always
            // gets at least one name.
            if (names == null || names.isEmpty()) {
                return;
            }
            // Nothing is deleted here; the list is only refreshed once the dialog reports DELETE
            // back through onReceiveEvent.
            TextDeleteDialog.show(names);
        }
    }

    /* ====== オーバーライドするメソッド (表示系) ====== */

    @Override
    public boolean isCancelable() {

        return true;
    }

    @Override
    public boolean isOverlayEnabled() {

        // The overlay is on only while the activity is active, so it follows the activity state
        // rather than a fixed value.
        return isActivityActive();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_text_list, container, false);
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
    public int getDepth() {
        // This screen reports depth 0, while the print screen it can lead to reports 1.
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

        return getSafeString(R.string.text_title);
    }

    /* ====== オーバーライドするメソッド (イベント系) ====== */

    @Override
    public void onStart() {
        super.onStart();

        // The list is reloaded on every start, so files changed while the fragment was stopped
        // show up without extra calls.
        mListView.setFiles(textManager.getFiles());
    }


    /* ====== コールバックイベントハンドラ ====== */

    /** ファイル一覧の項目クリック時コールバック。 */
    @OnItemClick(R.id.list)
    void onItemClickList() {

        update();
    }

    /** 削除ボタンクリック時コールバック。 */
    @OnClick(R.id.delete_button)
    void onClickDeleteButton() {

        deleteSelected();
    }

    /** 終了ボタンクリック時コールバック。 */
    @OnClick(R.id.finish_button)
    void onClickFinishButton() {

        navigateToStart();
    }

    /* ====== バスイベント登録メソッド ====== */

    /** 削除ダイアログイベントを受け取る。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextDeleteDialog.Event event) {

        // Only DELETE is handled; any other dialog event leaves the list as it is.
        switch (event) {
            case DELETE:
                mListView.setFiles(textManager.getFiles());
                update();
                break;
        }
    }
}
