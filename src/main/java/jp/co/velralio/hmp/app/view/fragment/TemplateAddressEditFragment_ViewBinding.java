/*
 * Connects TemplateAddressEditFragment to its inflated layout: the constructor looks up the four
 * editor views and the OK and cancel buttons by id and assigns them to the fragment's fields.
 * Button clicks go through DebouncingOnClickListener to the fragment's click methods. unbind
 * reverses this, allowing a single call.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.TemplateAddressTextEdit;

public class TemplateAddressEditFragment_ViewBinding implements Unbinder {
	private TemplateAddressEditFragment target;

	private View okButtonView;
	private View cancelButtonView;

	/**
	 * Each lookup is marked required, and the description string names the field or method that
	 * needs the view.
	 */
	public TemplateAddressEditFragment_ViewBinding(final TemplateAddressEditFragment target, View source) {
		this.target = target;

		View view;
		target.mPostalCodeEditor = Utils.findRequiredViewAsType(source, R.id.postalCode_text_edit, "field 'mPostalCodeEditor'", EditText.class);
		target.mAddressEditor = Utils.findRequiredViewAsType(source, R.id.address_text_edit, "field 'mAddressEditor'", TemplateAddressTextEdit.class);
		target.mNameEditor = Utils.findRequiredViewAsType(source, R.id.name_text_edit, "field 'mNameEditor'", EditText.class);
		target.mCompanyEditor = Utils.findRequiredViewAsType(source, R.id.company_text_edit, "field 'mCompanyEditor'", EditText.class);
		view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
		okButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickOkButton();
			}
		});
		view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
		cancelButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickCancelButton();
			}
		});
	}

	@Override
	public void unbind() {
		TemplateAddressEditFragment target = this.target;
		// A second unbind finds target already null and throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPostalCodeEditor = null;
		target.mAddressEditor = null;
		target.mNameEditor = null;
		target.mCompanyEditor = null;

		// Removing the listeners drops the anonymous classes that hold the fragment, so the
		// buttons no longer reach it.
		okButtonView.setOnClickListener(null);
		okButtonView = null;
		cancelButtonView.setOnClickListener(null);
		cancelButtonView = null;
	}
}
