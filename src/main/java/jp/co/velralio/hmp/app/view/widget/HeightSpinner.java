/*
 * Spinner of barcode heights in millimetres. The constructor builds a list of values and a
 * parallel list of labels at the same indexes; get() reads the value at the selected index, and
 * set() selects the index whose value is closest.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;

/**
 * Spinner choosing the barcode height in millimetres: 5.0 to 13.5 in steps of 0.5, the range a
 * saved barcode may have (BarCodeData).
 */
public class HeightSpinner extends AppCompatSpinner {

    static final double MIN_HEIGHT = 5.0;
    static final double MAX_HEIGHT = 13.5;
    static final double STEP = 0.5;

    final ArrayList<Double> heights = new ArrayList<>();

    public HeightSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayList<String> labels = new ArrayList<>();
        // 0.5 is exact in binary, so adding it to 5.0 never drifts. The loop yields 18 entries,
        // 5.0 through 13.5, with 13.5 at index 17.
        for (double height = MIN_HEIGHT; height <= MAX_HEIGHT; height += STEP) {
            heights.add(height);
            labels.add(context.getString(R.string.barcode_height_value, height));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public double get() {
        return heights.get(getSelectedItemPosition());
    }

    /**
     * Selects the entry nearest to height.
     */
    public void set(double height) {
        int nearest = 0;
        for (int i = 1; i < heights.size(); i++) {
            // The strict comparison keeps the lower entry on a tie. 5.25 selects 5.0 at index 0,
            // 7.3 selects 7.5 at index 5, and anything above the range selects 13.5.
            if (Math.abs(heights.get(i) - height) < Math.abs(heights.get(nearest) - height)) {
                nearest = i;
            }
        }
        setSelection(nearest);
    }
}
