/*
 * Wires the four buttons of a DataInsertDialog's view to its click handlers and undoes that wiring
 * on request. The constructor looks up each button by id in the source view, keeps a reference to
 * it and installs a debouncing listener that forwards to the matching target method. unbind then
 * detaches every listener and drops every reference, and it may run only once.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DataInsertDialog_ViewBinding implements Unbinder {
    private DataInsertDialog target;

    private View qrcodeButtonView;
    private View imageButtonView;
    private View stampButtonView;
    private View cancelButtonView;

    public DataInsertDialog_ViewBinding(final DataInsertDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming this handler if the layout lacks
        // the id, so binding fails at once rather than leaving a button unwired.
        view = Utils.findRequiredView(source, R.id.qrcode_button, "method 'onClickDialogQRCodeButton'");
        qrcodeButtonView = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables, so a quick
        // double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogQRCodeButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_button, "method 'onClickDialogImageButton'");
        imageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogImageButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.stamp_button, "method 'onClickDialogStampButton'");
        stampButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogStampButton();
            }
        });
        // The cancel_button view forwards to onClickDialogOkButton.
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickDialogOkButton'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogOkButton();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        qrcodeButtonView.setOnClickListener(null);
        qrcodeButtonView = null;
        imageButtonView.setOnClickListener(null);
        imageButtonView = null;
        stampButtonView.setOnClickListener(null);
        stampButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
