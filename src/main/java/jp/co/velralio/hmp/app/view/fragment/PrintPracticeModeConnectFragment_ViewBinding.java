/*
 * ButterKnife binding that finds the connect button and makes its clicks call startPractice on the
 * fragment. unbind removes the listener and drops the view reference, and it can run only once.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrintPracticeModeConnectFragment_ViewBinding implements Unbinder {
    private PrintPracticeModeConnectFragment target;

    private View connectButton;

    public PrintPracticeModeConnectFragment_ViewBinding(final PrintPracticeModeConnectFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_connect_printer, "method 'startPractice'");
        connectButton = view;
        // The debouncing listener drops rapid repeated clicks, so the printer dialog is not opened
        // twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startPractice();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        connectButton.setOnClickListener(null);
        connectButton = null;
    }
}
