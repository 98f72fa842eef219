/*
 * Spinner whose positions are Barcode.Format ordinals. The constructor fills it from the
 * barcode_format_names array, get() maps the selected position back through values(), and set()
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
 * Spinner choosing the barcode format, one entry per Barcode.Format in declaration order, labelled
 * from R.array.barcode_format_names.
 */
public class FormatSpinner extends AppCompatSpinner {

    public FormatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.barcode_format_names, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public Barcode.Format get() {
        // A position matches an ordinal only while the names array has one label per format,
        // listed in the enum's declaration order.
        return Barcode.Format.values()[getSelectedItemPosition()];
    }

    public void set(Barcode.Format format) {
        setSelection(format.ordinal());
    }
}
