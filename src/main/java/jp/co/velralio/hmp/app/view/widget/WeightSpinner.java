/*
 * Spinner whose positions are Barcode.Weight ordinals. The constructor fills it from the
 * barcode_weight_names array, get() maps the selected position back through values(), and set()
 * selects by ordinal.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.sdk.image.generator.Barcode;

/**
 * Spinner choosing the barcode bar weight, one entry per Barcode.Weight in declaration order
 * (maximum, normal, minimum), labelled from R.array.barcode_weight_names.
 */
public class WeightSpinner extends AppCompatSpinner {

    public WeightSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.barcode_weight_names, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public Barcode.Weight get() {
        // Positions match ordinals only while the names array holds one label per weight, in the
        // enum's declaration order.
        return Barcode.Weight.values()[getSelectedItemPosition()];
    }

    public void set(Barcode.Weight weight) {
        setSelection(weight.ordinal());
    }
}
