package jp.co.velralio.hmp.app;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import jp.co.velralio.hmp.app.view.dialog.BaseDialog;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** Helpers of the printer-side job tests: the dialog showing on top, waiting for a dialog. */
public abstract class PrinterAppTest extends AppTest {

    /** The dialog showing on top. */
    protected Dialog topDialog() {
        Dialog top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                top = ((DialogFragment) fragment).getDialog();
            }
        }
        return top;
    }

    /** Taps a view of the dialog showing on top. */
    protected void tapOnTop(int id) {
        topDialog().findViewById(id).performClick();
        idle(100);
    }

    /** Taps row position of a list in the dialog showing on top. */
    protected void tapOnTop(int listId, int position) {
        RecyclerView list = topDialog().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    protected void waitForDialog(Class<? extends BaseDialog> type) {
        PrinterStandIn.waitFor(type.getSimpleName(), () -> {
            try {
                return type.isInstance(dialog());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
