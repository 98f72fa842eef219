/*
 * Provides the rich-text toolbar view: four style toggle buttons plus a font-size dropdown and a
 * font-face dropdown, all looked up in its inflated layout. User actions go to two optional
 * listeners: the editor's RTToolbarListener and the app-level OnVerEditToolbarListener. The editor
 * pushes its state back into the controls through the set* methods. Lookups happen in
 * onFinishInflate, so a control missing from the layout leaves its field null, and the setters and
 * setupSpinner guard against that. Each instance takes a number from a static counter, and getId
 * reports that number.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.RTToolbarListener;
import com.onegravity.rteditor.effects.Effects;
import com.onegravity.rteditor.fonts.RTTypeface;
import com.onegravity.rteditor.toolbar.RTToolbarImageButton;
import com.onegravity.rteditor.toolbar.spinner.FontSizeSpinnerItem;
import com.onegravity.rteditor.toolbar.spinner.SpinnerItem;
import com.onegravity.rteditor.toolbar.spinner.SpinnerItemAdapter;
import com.onegravity.rteditor.toolbar.spinner.SpinnerItems;
import com.onegravity.rteditor.utils.Helper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.velralio.hmp.app.R;

public class VerEditToolbar extends LinearLayout implements RTToolbar, View.OnClickListener {

    /**
     * Shared by every instance; initId draws from it, so the first toolbar built in the process
     * gets 0, the second 1, and so on.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);

    private RTToolbarImageButton boldButton;
    private RTToolbarImageButton italicButton;
    private RTToolbarImageButton underlineButton;
    private RTToolbarImageButton strikethroughButton;
    private AppCompatSpinner fontSizeSpinner;
    private SpinnerItemAdapter<FontSizeSpinnerItem> fontSizeAdapter;
    private AppCompatSpinner fontSpinner;
    private SpinnerItemAdapter<FontSpinnerItemEx> fontAdapter;

    /**
     * Set once in the constructor and returned by the overridden getId instead of any id given in
     * XML.
     */
    private int toolbarId;
    /**
     * Stays null until setToolbarContainer is called, in which case getToolbarContainer returns
     * this view.
     */
    private ViewGroup toolbarContainer;
    /**
     * Cleared by b(); while it is null, onClick toggles the buttons itself on behalf of
     * editListener.
     */
    private RTToolbarListener listener;
    private OnVerEditToolbarListener editListener;

    /**
     * Called by the selection listener from setupSpinner only for user choices after the spinner's
     * first selection callback.
     */
    private DropDownNavListener<FontSizeSpinnerItem> fontSizeNavListener = new DropDownNavListener<FontSizeSpinnerItem>() {
        @Override
        public void onItemChosen(FontSizeSpinnerItem item, int position) {
            int fontSize = item.e();
            // The adapter gets an empty string when item.f() is true, otherwise the size as
            // decimal text, for example "14" for a value of 14.
            fontSizeAdapter.f(item.f() ? "" : Integer.toString(fontSize));
            if (editListener != null)
                editListener.onFontSizeChanged(fontSize);
        }
    };

    /**
     * The chosen position also indexes font_face, so that array must follow the order of font_path
     * and be at least as long as it, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private DropDownNavListener<FontSpinnerItemEx> fontNavListener = new DropDownNavListener<FontSpinnerItemEx>() {
        @Override
        public void onItemChosen(FontSpinnerItemEx item, int position) {
            fontAdapter.f(item.c());
            if (editListener != null) {
                Resources res = getResources();
                String[] arrayFont = res.getStringArray(R.array.font_face);
                editListener.onFontChanged(arrayFont[position]);
            }
        }
    };


    public VerEditToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The number is taken before inflation finishes, so getId is valid as soon as the view
        // exists.
        initId();
    }

    /**
     * Returns null for an absent spinner, which leaves the matching adapter field null alongside
     * the null spinner field.
     */
    private <T extends SpinnerItem> SpinnerItemAdapter<T> setupSpinner(Spinner spinner, int dropdownLayout, int layout, SpinnerItems<T> items, final DropDownNavListener<T> listener) {
        if (spinner != null) {
            Context context = getContext();
            final SpinnerItemAdapter<T> adapter = new SpinnerItemAdapter<T>(context, items, dropdownLayout, layout);
            // Clears only the vertical padding and keeps the left and right padding from the
            // layout.
            spinner.setPadding(spinner.getPaddingLeft(), 0, spinner.getPaddingRight(), 0);
            spinner.setAdapter(adapter);
            // The initial selection is made before the listener is attached; its callback can
            // still arrive later, which firstSelection absorbs.
            spinner.setSelection(items.d());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Each spinner gets its own flag, so the first callback of each spinner is
                // swallowed without notifying the nav listener.
                private AtomicBoolean firstSelection = new AtomicBoolean(true);

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Forwards only when this is not the first callback and position differs from
                    // adapter.c(), so choosing the entry that matches adapter.c() again reports
                    // nothing.
                    if (!firstSelection.getAndSet(false) && adapter.c() != position) {
                        T item = adapter.getItem(position);
                        listener.onItemChosen(item, position);
                    }
                    // Runs on every callback, including the first and unforwarded ones, after any
                    // forwarding.
                    adapter.d(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            return adapter;
        }
        return null;
    }

    /**
     * Builds one item per font_path entry and indexes font_name with the same i, so font_name must
     * be at least as long. With two entries whose first path is empty, item 0 uses
     * Typeface.DEFAULT labelled font_name[0], and item 1 loads its typeface from assets with label
     * font_name[1]. createFromAsset throws if the file is missing.
     */
    private SpinnerItems<FontSpinnerItemEx> getTextFontItems() {
        SpinnerItems<FontSpinnerItemEx> textFonts = new SpinnerItems<>();
        Resources res = getResources();

        String[] arrayFontName = res.getStringArray(R.array.font_name);
        String[] arrayFontFile = res.getStringArray(R.array.font_path);
        Typeface typeface;
        RTTypeface rtTypeface;
        FontSpinnerItemEx spinnerItemEx;

        for (int i = 0; i < arrayFontFile.length; i++) {
            if(TextUtils.isEmpty(arrayFontFile[i])){
                rtTypeface = new RTTypeface("Default",Typeface.DEFAULT);
                spinnerItemEx = new FontSpinnerItemEx(arrayFontName[0],rtTypeface);
                textFonts.a(spinnerItemEx);
            }else {
                typeface = Typeface.createFromAsset(res.getAssets(),arrayFontFile[i]);
                rtTypeface = new RTTypeface(arrayFontName[i],typeface);
                spinnerItemEx = new FontSpinnerItemEx(arrayFontName[i],rtTypeface);
                textFonts.a(spinnerItemEx);
            }
        }
        return textFonts;
    }

    private SpinnerItems<FontSizeSpinnerItem> getTextSizeItems() {
        SpinnerItems<FontSizeSpinnerItem> textSizes = new SpinnerItems<>();
        Resources res = getResources();
        // The labels and values are paired by index, so the values array must have at least as
        // many entries as the labels array.
        String[] arrayFontSizes = res.getStringArray(R.array.hmp_rte_toolbar_fontsizes_entries);
        int[] arrayFontSizeValue = res.getIntArray(R.array.hmp_rte_toolbar_fontsizes_values);
        for (int i = 0; i < arrayFontSizes.length; i++) {
            // Every size item is created with false as its third argument.
            FontSizeSpinnerItem item = new FontSizeSpinnerItem(arrayFontSizeValue[i], arrayFontSizes[i], false);
            textSizes.a(item);
        }

        return textSizes;
    }

    private void initId() {
        toolbarId = idCounter.getAndIncrement();
    }

    private RTToolbarImageButton findToolbarButton(int resId) {
        // Returns null when the id is absent from the layout; otherwise registers this view so
        // that onClick receives the presses.
        RTToolbarImageButton result = (RTToolbarImageButton) findViewById(resId);
        if (result != null) {
            result.setOnClickListener(this);
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation, which is why the lookups happen here and not in
        // the constructor.
        super.onFinishInflate();

        // buttons
        boldButton = findToolbarButton(R.id.toolbar_bold);
        italicButton = findToolbarButton(R.id.toolbar_italic);
        underlineButton = findToolbarButton(R.id.toolbar_underline);
        strikethroughButton = findToolbarButton(R.id.toolbar_strikethrough);

        fontSizeSpinner = (AppCompatSpinner) findViewById(R.id.toolbar_fontsize);
        fontSizeAdapter = setupSpinner(fontSizeSpinner, R.layout.rte_toolbar_fontsize_spinner, R.layout.rte_toolbar_spinner_item, getTextSizeItems(), fontSizeNavListener);

        fontSpinner = (AppCompatSpinner) findViewById(R.id.toolbar_font);
        fontAdapter = setupSpinner(fontSpinner, R.layout.rte_toolbar_font_spinner_ex, R.layout.rte_toolbar_spinner_item, getTextFontItems(), fontNavListener);
        // The font dropdown starts at entry 0: font_name[0] goes to adapter.f and 0 to adapter.d
        // before the spinner selects position 0.
        if(fontAdapter != null){
            Resources res = getResources();
            String[] arrayFontName = res.getStringArray(R.array.font_name);
            fontAdapter.f(arrayFontName[0]);
            fontAdapter.d(0);
            fontSpinner.setSelection(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {
        // With an editor listener present, each button inverts its current a() state and reports
        // its Effects constant together with the new state.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.toolbar_bold:
                    boldButton.setChecked(!boldButton.a());
                    listener.f(Effects.a, boldButton.a());
                    break;
                case R.id.toolbar_italic:
                    italicButton.setChecked(!italicButton.a());
                    listener.f(Effects.b, italicButton.a());
                    break;
                case R.id.toolbar_underline:
                    underlineButton.setChecked(!underlineButton.a());
                    listener.f(Effects.c, underlineButton.a());
                    break;
                case R.id.toolbar_strikethrough:
                    strikethroughButton.setChecked(!strikethroughButton.a());
                    listener.f(Effects.d, strikethroughButton.a());
                    break;
            }
        }

        // This block toggles a button only when listener is null, so one click flips the state
        // exactly once whether one or both listeners are set. editListener then sees the post-flip
        // state. With neither listener set, a click changes nothing.
        if(editListener != null) {
            switch (v.getId()) {
                case R.id.toolbar_bold:
                    if (listener == null) boldButton.setChecked(!boldButton.a());
                    editListener.onStyleToggled(v, boldButton.a());
                    break;
                case R.id.toolbar_italic:
                    if (listener == null) italicButton.setChecked(!italicButton.a());
                    editListener.onStyleToggled(v, italicButton.a());
                    break;
                case R.id.toolbar_underline:
                    if (listener == null) underlineButton.setChecked(!underlineButton.a());
                    editListener.onStyleToggled(v, underlineButton.a());
                    break;
                case R.id.toolbar_strikethrough:
                    if (listener == null) strikethroughButton.setChecked(!strikethroughButton.a());
                    editListener.onStyleToggled(v, strikethroughButton.a());
                    break;
            }
        }
    }

    @Override
    public void setToolbarContainer(ViewGroup toolbarContainer) {
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public ViewGroup getToolbarContainer() {
        return toolbarContainer == null ? this : toolbarContainer;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        // Detaches only the editor listener; editListener keeps receiving events.
        listener = null;
    }

    @Override
    public void c() {

    }

    public interface OnVerEditToolbarListener {

        void onStyleToggled(View view, boolean value);

        void onFontChanged(String font);

        void onFontSizeChanged(int size);


    }

    @Override
    public int getId() {
        // Returns the counter-based number; the child button ids compared in onClick come from
        // their own views and are unaffected.
        return toolbarId;
    }

    @Override
    public void setToolbarListener(RTToolbarListener listener) {
        this.listener = listener;
    }

    public void setOnVerEditToolbarListener(OnVerEditToolbarListener listener) {
        this.editListener = listener;
    }

    @Override
    public void setBold(boolean checked) {
        // The null check covers layouts without this button, since findToolbarButton can return
        // null.
        if (boldButton != null) {
            boldButton.setChecked(checked);
        }
    }

    @Override
    public void setItalic(boolean checked) {
        if (italicButton != null) {
            italicButton.setChecked(checked);
        }
    }

    @Override
    public void setUnderline(boolean checked) {
        if (underlineButton != null) {
            underlineButton.setChecked(checked);
        }
    }

    @Override
    public void setStrikethrough(boolean checked) {
        if (strikethroughButton != null) {
            strikethroughButton.setChecked(checked);
        }
    }

    @Override
    public void setSuperscript(boolean checked) {
    }

    @Override
    public void setSubscript(boolean checked) {
    }

    @Override
    public void setNumber(boolean checked) {
    }

    @Override
    public void setBullet(boolean checked) {
    }

    @Override
    public void setAlignment(Layout.Alignment alignment) {
    }

    @Override
    public void setFontSize(int font) {
        // The method does nothing without a size spinner. A positive size fills the text and
        // selects the first item whose value matches. When nothing matches, the text is updated
        // but the selection stays where it was. Zero or a negative size clears the text and
        // selects entry 0.
        if (fontSizeSpinner != null)
            if (font > 0) {
                // The items' values are compared against the result of Helper.c, not against the
                // raw argument.
                font = Helper.c(font);
                // fill the textbox
                fontSizeAdapter.f(Integer.toString(font));

                // The scan is linear and stops at the first equal value, so with duplicate values
                // the earlier item wins.
                for (int i = 0; i < fontSizeAdapter.getCount(); i++) {
                    FontSizeSpinnerItem item = fontSizeAdapter.getItem(i);
                    int value = item.e();

                    if (font == value) {
                        fontSizeAdapter.d(i);//highlight
                        fontSizeSpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                // fill the textbox
                fontSizeAdapter.f("");
                fontSizeAdapter.d(0);
                fontSizeSpinner.setSelection(0);
            }
    }

    @Override
    public void setFontColor(int color) {
    }

    @Override
    public void setBGColor(int color) {
    }

    @Override
    public void setFont(RTTypeface typeface) {
    }


    /**
     * The callback type that setupSpinner invokes for forwarded selections, with the adapter item
     * and its position.
     */
    interface DropDownNavListener<T extends SpinnerItem> {
        void onItemChosen(T item, int position);
    }
}
