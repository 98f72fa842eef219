/*
 * A custom rich-text toolbar that wires four toggle buttons and two spinners (font size and font
 * face) to an RTToolbarListener and keeps the spinners' shown values in step with the text.
 * onFinishInflate must run first: it looks up the buttons and spinners, builds the spinner
 * adapters from array resources and forces the font spinner to index 0. User picks and clicks run
 * in one of two modes chosen by eventMode. When it is false, the effect goes straight to the
 * listener's f with an Effects constant. When it is true, only an Event is posted on the default
 * EventBus, and later calls such as the toggle*, applyTypeface and applyFontSize methods apply the
 * effect.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Toolbar in RTE
 */
public class EditToolbar extends LinearLayout implements RTToolbar, View.OnClickListener {

	/**
	 * Callback for a spinner pick; the item selection listener set in createSpinnerAdapter calls
	 * it only for selections after the spinner's first callback.
	 */
	interface DropDownNavListener<T extends SpinnerItem> {
        void onItemChosen(T aItem, int position);
    }

	/**
	 * Value returned by getId, taken from the shared static counter, so toolbars created in the
	 * same process get 0, 1, 2 and so on in creation order.
	 */
	private int instanceId;
    private static AtomicInteger idCounter = new AtomicInteger(0);

    private ViewGroup toolbarContainer;
    private RTToolbarListener toolbarListener;

    private Spinner fontSizeSpinner;
    private SpinnerItemAdapter<FontSizeSpinnerItem> fontSizeAdapter;

    private Spinner fontSpinner;
    private SpinnerItemAdapter<FontSpinnerItemEx> fontAdapter;

    private RTToolbarImageButton boldButton;
    private RTToolbarImageButton italicButton;
    private RTToolbarImageButton underlineButton;
    private RTToolbarImageButton strikethroughButton;

    /**
     * Set only by fontListener, so it stays null until a font is picked in the spinner, even after
     * setFont or setAndApplyFont has moved the spinner.
     */
    private FontSpinnerItemEx selectedFont = null;
    /**
     * Written only in event mode by fontSizeListener, which stores the raw item value here;
     * applyFontSize converts it with Helper.b when it is sent.
     */
    private int fontSize = 12;

    /**
     * Switched by setIncrement; chooses between posting an Event and applying the effect directly
     * in onClick and both spinner listeners.
     */
    private boolean eventMode = false;

    /**
     * The events carry no data besides the constant, so a receiver has to read the chosen values
     * back through getters such as getFontSize, getTypeface or the get*Checked methods.
     */
    public enum Event {
        BOLD_CHANGE,
        ITALIC_CHANGE,
        UNDERLINE_CHANGE,
        STRIKETHROUGH_CHANGE,
        FONTSIZE_CHANGE,
        FONT_CHANGE;

        static void post(Event event) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * ctor
     *
     * @param context      Context
     * @param attributeSet AttributeSet
     */
    public EditToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initInstanceId();
    }

    /**
     * Get TextFontItems object
     *
     * @return SpinnerItems<FontSpinnerItemEx>
     */
    private SpinnerItems<FontSpinnerItemEx> getTextFontItems() {
        // Font item
        final SpinnerItems<FontSpinnerItemEx> fontItems = new SpinnerItems<>();
        final Resources res = getResources();
        final String[] fontNames = res.getStringArray(R.array.font_name);
        final String[] fonts = res.getStringArray(R.array.font_path);
        final String[] fontFaces = res.getStringArray(R.array.font_face);

        // Set font name/typeface on SpinnerItem with array resource
        for (int i = 0; i < fonts.length; i++) {
            // Builds one item per font_path entry, so font_name and font_face must each have at
            // least as many entries as font_path.
            final FontSpinnerItemEx spinnerItem;
            // An empty path marks the built-in default face; no asset is loaded for it.
            if (TextUtils.isEmpty(fonts[i])) {
                // for the default typeface
                Typeface typeface = Typeface.DEFAULT;
                // Takes the face and display name from index 0 rather than i, so an empty path
                // anywhere repeats the first entry's name and face.
                RTTypeface rtTypeface = new RTTypeface(fontFaces[0], typeface);
                spinnerItem = new FontSpinnerItemEx(fontNames[0], rtTypeface);
                fontItems.a(spinnerItem);
            } else {
                // for the other fonts from assets
                Typeface typeface = Typeface.createFromAsset(res.getAssets(), fonts[i]);
                RTTypeface rtTypeface = new RTTypeface(fontFaces[i], typeface);
                spinnerItem = new FontSpinnerItemEx(fontNames[i], rtTypeface);
                fontItems.a(spinnerItem);
            }
        }

        return fontItems;
    }

    /**
     * Get TextSizeItems
     *
     * @return SpinnerItems<FontSizeSpinnerItem>
     */
    private SpinnerItems<FontSizeSpinnerItem> getTextSizeItems() {
        // Font Size items.
        SpinnerItems<FontSizeSpinnerItem> fontSizeItems = new SpinnerItems<>();

        Resources res = getResources();
        final String[] fontSizes = res.getStringArray(R.array.hmp_rte_toolbar_fontsizes_entries);
        // The entries and values arrays are paired by index, so the values array needs at least as
        // many elements as the entries array.
        final int[] fontSizesValue = res.getIntArray(R.array.hmp_rte_toolbar_fontsizes_values);

        // Use the entries for display and the values for value on SpinnerItem
        for (int i = 0; i < fontSizes.length; i++) {
            final FontSizeSpinnerItem spinnerItem = new FontSizeSpinnerItem(fontSizesValue[i],
                    fontSizes[i], false);
            fontSizeItems.a(spinnerItem);
        }

        return fontSizeItems;
    }

    /**
     * Create SpinnerItemAdapter object
     *
     * @param spinner      Spinner
     * @param dropDownView Spinner layout resource
     * @param view         Spinner item layout resource
     * @param items        SpinnerItems<T>
     * @param listener     listener called when the user picks another item
     * @param <T>          SpinnerItem
     * @return SpinnerItemAdapter<T>, or null if there is no spinner
     */
	private <T extends SpinnerItem> SpinnerItemAdapter<T> createSpinnerAdapter(
            Spinner spinner, int dropDownView, int view, SpinnerItems<T> items,
            final DropDownNavListener<T> listener) {

        // Returns null when the layout lacks the spinner; onFinishInflate then skips the font
        // set-up that depends on the adapter.
        if (spinner == null) {
            return null;
        }

        Context context = getContext();

        final SpinnerItemAdapter<T> adapter = new SpinnerItemAdapter<T>(context, items,
                dropDownView, view);

        // remove spinner top/bottom padding
        spinner.setPadding(spinner.getPaddingLeft(), 0, spinner.getPaddingRight(), 0);

        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        // Set default selectedIndex
        spinner.setSelection(items.d());

        // A Spinner reports its starting selection through onItemSelected once it is laid out. The
        // first callback is used only to record the position, so set-up does not fire the effect
        // listener.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Kept per listener instance, so each spinner skips only its own first callback.
            private AtomicBoolean firstSelection = new AtomicBoolean(true);

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                // The effect listener runs only when this is not the first callback and position
                // differs from adapter.c(), so choosing the same entry again does nothing.
                if (!firstSelection.getAndSet(false) && adapter.c() != position) {
                    // trigger listener
                    T item = adapter.getItem(position);
                    listener.onItemChosen(item, position);
                }
                // Runs on every callback, including the skipped first one and repeat picks.
                adapter.d(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        return adapter;
    }

    private void initInstanceId() {
        // getAndIncrement hands out a distinct value per constructed toolbar, even when several
        // are built on different threads.
        instanceId = idCounter.getAndIncrement();
    }

    private RTToolbarImageButton findToolbarButton(int id) {
        RTToolbarImageButton button = (RTToolbarImageButton) findViewById(id);
        // Clicks on each found button go to onClick, which tells them apart by view id; a missing
        // button is returned as null without a listener.
        if (button != null) {
            button.setOnClickListener(this);
        }
        return button;
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#a()
     */
    @Override
    public void a() {
        // no implementation
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#b()
     */
    @Override
    public void b() {
        // Once the listener is cleared, onClick returns early for every button.
        toolbarListener = null;
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#c()
     */
    @Override
    public void c() {
        // no implementation
    }

    /**
     * Return boolean value of toggle bold button
     *
     * @return boolean
     */
    public boolean getBoldChecked() {
        return boldButton.a();
    }

    /**
     * Get font size
     *
     * @return int
     */
    public int getFontSize() {
        return fontSize;
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#getId()
     */
    @Override
    public int getId() {
        // Overrides View.getId with the counter value, not the view's layout id; onClick compares
        // the ids of the clicked buttons, not this one.
        return instanceId;
    }

    /**
     * Return boolean value of toggle italic button
     *
     * @return boolean
     */
    public boolean getItalicChecked() {
        return italicButton.a();
    }

    /**
     * Return boolean value of toggle strikethrough button
     *
     * @return boolean
     */
    public boolean getStrikethroughChecked() {
        return strikethroughButton.a();
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#getToolbarContainer()
     */
    @Override
    public ViewGroup getToolbarContainer() {
        // Falls back to the toolbar itself when no container has been set.
        return toolbarContainer == null ? this : toolbarContainer;
    }

    /**
     * Get selected typeface
     *
     * @return Typeface
     */
    public Typeface getTypeface() {
        RTTypeface rrtt = selectedFont.getTypeface();
        return rrtt.c();
    }

    /**
     * Get name of selected typeface
     *
     * @return String
     */
    public String getTypefaceName() {
        // Yields an empty string until the user has picked a font, since selectedFont is only set
        // by fontListener.
        return selectedFont != null ? selectedFont.getTypeface().b() : "";
    }

    /**
     * Return boolean value of toggle underline button
     *
     * @return boolean
     */
    public boolean getUnderlineChecked() {
        return underlineButton.a();
    }

    /**
     * Toggle bold button and apply the effect
     */
    public void toggleBold() {
        // Flips the button with setChecked and then sends the button's a() value, read after the
        // flip, with Effects.a; the other toggle methods follow the same order with their own
        // buttons.
        boldButton.setChecked(!boldButton.a());
        toolbarListener.f(Effects.a, boldButton.a());
    }

    /**
     * Apply selected font
     */
    public void applyTypeface() {
        toolbarListener.f(Effects.j, selectedFont.getTypeface());
    }

    /**
     * Apply current font size
     */
    public void applyFontSize() {
    	// Converts the stored raw size with Helper.b, the same conversion fontSizeListener uses
    	// outside event mode, so both paths send the same value for one pick.
    	int size = Helper.b(fontSize);
        toolbarListener.f(Effects.g, size);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // With no listener set, clicks are ignored in both modes, so no events are posted either.
        if (toolbarListener == null) {
            return;
        }

        int id = v.getId();

        // In event mode the buttons are not flipped here; only the matching Event is posted, and a
        // later toggle call does the flip and applies the effect.
        if (eventMode) {
            if (id == R.id.toolbar_bold) {
                Event.post(Event.BOLD_CHANGE);
            } else if (id == R.id.toolbar_italic) {
                Event.post(Event.ITALIC_CHANGE);
            } else if (id == R.id.toolbar_underline) {
                Event.post(Event.UNDERLINE_CHANGE);
            } else if (id == R.id.toolbar_strikethrough) {
                Event.post(Event.STRIKETHROUGH_CHANGE);
            }
        } else {
            // Direct mode: flip the clicked button, then pass its a() value to the listener with
            // that button's Effects constant.
            if (id == R.id.toolbar_bold) {
                boldButton.setChecked(!boldButton.a());
                toolbarListener.f(Effects.a, boldButton.a());
            } else if (id == R.id.toolbar_italic) {
                italicButton.setChecked(!italicButton.a());
                toolbarListener.f(Effects.b, italicButton
                        .a());
            } else if (id == R.id.toolbar_underline) {
                underlineButton.setChecked(!underlineButton.a());
                toolbarListener.f(Effects.c, underlineButton
                        .a());
            } else if (id == R.id.toolbar_strikethrough) {
                strikethroughButton.setChecked(!strikethroughButton.a());
                toolbarListener.f(Effects.d, strikethroughButton
                        .a());
            }
        }

    }

    /* (non-Javadoc)
     * @see android.widget.LinearLayout#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The buttons have to be assigned before any get*, toggle* or setAndApply* call, because
        // those methods use the button fields without a null check.
        boldButton = findToolbarButton(R.id.toolbar_bold);
        italicButton = findToolbarButton(R.id.toolbar_italic);
        underlineButton = findToolbarButton(R.id.toolbar_underline);
        strikethroughButton = findToolbarButton(R.id.toolbar_strikethrough);

        fontSizeSpinner = (Spinner) findViewById(R.id.toolbar_fontsize);
        // Font sizes come from the resource arrays; the listener field is already set by the time
        // this runs, since field initializers run before the constructor body.
        fontSizeAdapter = createSpinnerAdapter(
                fontSizeSpinner, R.layout.rte_toolbar_fontsize_spinner,
                R.layout.rte_toolbar_spinner_item, getTextSizeItems(), fontSizeListener);

        fontSpinner = (Spinner) findViewById(R.id.toolbar_font);
        fontAdapter = createSpinnerAdapter(
                fontSpinner, R.layout.rte_toolbar_font_spinner_ex,
                R.layout.rte_toolbar_spinner_item, getTextFontItems(), fontListener);

        // Overrides the adapter's starting selection: shows the first font_name entry and moves
        // the spinner to index 0.
        if (fontAdapter != null) {
            String[] fonts = getResources().getStringArray(R.array.font_name);
            fontAdapter.f(fonts[0]);
            fontAdapter.d(0);
            fontSpinner.setSelection(0);
        }
    }

    /**
     * Listener for font size selection
     */
	private DropDownNavListener<FontSizeSpinnerItem> fontSizeListener =
            new DropDownNavListener<FontSizeSpinnerItem>() {
                @Override
                public void onItemChosen(FontSizeSpinnerItem aItem, int position) {
                    // Shows an empty label when aItem.f() is true, otherwise the item's e() value
                    // as a number.
                    int size = aItem.e();
                    String display = aItem.f() ?
                            "" :
                            Integer.toString(size);
                    fontSizeAdapter.f(display);

                    // In event mode the raw size is only stored and announced; outside it, the
                    // Helper.b result goes to the listener with Effects.g.
                    if (eventMode) {
                        fontSize = size;
                        Event.post(Event.FONTSIZE_CHANGE);
                    } else {
                        int pixels = Helper.b(size);
                        toolbarListener.f(Effects.g, pixels);
                    }
                }
            };

    /**
     * Listener for font selection
     */
    private DropDownNavListener<FontSpinnerItemEx> fontListener =
            new DropDownNavListener<FontSpinnerItemEx>() {
                @Override
                public void onItemChosen(FontSpinnerItemEx aItem, int position) {
                    // Stored in both modes, so getTypeface and applyTypeface can use it after a
                    // FONT_CHANGE event.
                    selectedFont = aItem;
                    fontAdapter.f(aItem.c());

                    if (eventMode) {
                        Event.post(Event.FONT_CHANGE);
                    } else {
                        toolbarListener.f(Effects.j, aItem.getTypeface());
                    }

                }
            };

    /**
     * Toggle italic button and apply the effect
     */
    public void toggleItalic() {
        italicButton.setChecked(!italicButton.a());
        toolbarListener.f(Effects.b, italicButton.a());
    }

    /**
     * Toggle strikethrough button and apply the effect
     */
    public void toggleStrikethrough() {
        strikethroughButton.setChecked(!strikethroughButton.a());
        toolbarListener.f(Effects.d, strikethroughButton.a());
    }

    /**
     * Toggle underline button and apply the effect
     */
    public void toggleUnderline() {
        underlineButton.setChecked(!underlineButton.a());
        toolbarListener.f(Effects.c, underlineButton.a());
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setAlignment(android.text.Layout.Alignment)
     */
    @Override
    public void setAlignment(Layout.Alignment alignment) {
        // no implementation
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setBGColor(int)
     */
    @Override
    public void setBGColor(int bgColor) {
        // no implementation
    }

    /*(non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setBold(boolean)
     */
    @Override
    public void setBold(boolean bold) {
        if (boldButton != null) {
            boldButton.setChecked(bold);
        }
    }
    
    /**
     * Set the bold button and apply the bold effect through the toolbar listener.
     * 
     * @param bold is bold flag of font
     */
    public void setAndApplyBold(boolean bold) {
        boldButton.setChecked(bold);
        toolbarListener.f(Effects.a, bold);
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setBullet(boolean)
     */
    @Override
    public void setBullet(boolean bullet) {
        // no implementation
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setFont(com.onegravity.rteditor.fonts.RTTypeface)
     */
    @Override
    public void setFont(RTTypeface rttypeface) {
        if (fontSpinner != null) {
            String[] typefaces = getResources().getStringArray(R.array.font_face);
            String[] fonts = getResources().getStringArray(R.array.font_name);

            // Index 0 is the fallback when rttypeface is null or its b() name matches no font_face
            // entry; for example, a name equal to font_face[2] shows font_name[2] and selects row
            // 2. The first match wins.
            int index = 0;
            if (rttypeface != null) {
                String typeName = rttypeface.b();
                for (int i = 0; i < typefaces.length; i++) {
                    if (typefaces[i].equals(typeName)) {
                        index = i;
                        break;
                    }
                }
            }
            // Moves only the adapter and spinner; selectedFont is left as it was.
            fontAdapter.f(fonts[index]);
            fontAdapter.d(index);
            fontSpinner.setSelection(index);
        }
    }
    
    /**
     * Select the font in the spinner and apply it through the toolbar listener.
     *
     * @param rttypeface RTTypeface
     */
    public void setAndApplyFont(RTTypeface rttypeface) {
        if (fontSpinner != null) {
            String[] typefaces = getResources().getStringArray(R.array.font_face);
            String[] fonts = getResources().getStringArray(R.array.font_name);

            int index = 0;
            if (rttypeface != null) {
                String typeName = rttypeface.b();
                for (int i = 0; i < typefaces.length; i++) {
                    if (typefaces[i].equals(typeName)) {
                        index = i;
                        break;
                    }
                }
            }
            fontAdapter.f(fonts[index]);
            fontAdapter.d(index);
            fontSpinner.setSelection(index);

            // Sends the rttypeface argument as given, even when it is null or matched no entry and
            // the spinner fell back to index 0.
            toolbarListener.f(Effects.j, rttypeface);
        }
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setFontColor(int)
     */
    @Override
    public void setFontColor(int fontColor) {
        // no implementation
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setFontSize(int)
     */
    @Override
    public void setFontSize(int fs) {
        if (fontSizeSpinner != null) {

            // Zero or a negative size clears the shown text and selects row 0.
            if (fs > 0) {
            	// The local fontSize shadows the field, so the value getFontSize returns stays
            	// unchanged. The converted value is shown as text even when no item matches it,
            	// and in that case the selection is left where it was.
            	int fontSize = Helper.c(fs);
                String value = Integer.toString(fontSize);
                fontSizeAdapter.f(value);

                for (int i = 0; i < fontSizeAdapter.getCount(); i++) {
                	if (fontSize == fontSizeAdapter.getItem(i).e()) {
                		fontSizeAdapter.d(i);
                        fontSizeSpinner.setSelection(i);
                        break;
                	}
                }
            } else {
                // An empty label with row 0 selected stands for no single size.
                fontSizeAdapter.f("");
                fontSizeAdapter.d(0);
                fontSizeSpinner.setSelection(0);
            }
        }
    }
    
    /**
     * Select the font size in the spinner and apply it through the toolbar listener.
     *
     * @param fs  font size
     */
    public void setAndApplyFontSize(int fs) {
        if (fontSizeSpinner != null) {

            if (fs > 0) {
            	int fontSize = Helper.c(fs);
                String value = Integer.toString(fontSize);
                fontSizeAdapter.f(value);

                for (int i = 0; i < fontSizeAdapter.getCount(); i++) {
                	if (fontSize == fontSizeAdapter.getItem(i).e()) {
                		fontSizeAdapter.d(i);
                        fontSizeSpinner.setSelection(i);

                        // The listener is called only inside the match, so a size with no matching
                        // item, or fs of zero or less, updates the display without applying
                        // anything.
                        int pixels = Helper.b(fontSize);
                        toolbarListener.f(Effects.g, pixels);

                        break;
                	}
                }
            } else {
                fontSizeAdapter.f("");
                fontSizeAdapter.d(0);
                fontSizeSpinner.setSelection(0);
            }
        }
    }

    /**
     * Enable/Disable eventMode value
     *
     * @param increment boolean
     */
    public void setIncrement(boolean increment) {
        // The parameter sets eventMode directly.
        this.eventMode = increment;
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setItalic(boolean)
     */
    @Override
    public void setItalic(boolean italic) {
        if (italicButton != null) {
            italicButton.setChecked(italic);
        }
    }
    
    /**
     * Set the italic button and apply the italic effect through the toolbar listener.
     *
     * @param italic is italic flag of font
     */
    public void setAndApplyItalic(boolean italic) {
        italicButton.setChecked(italic);
        toolbarListener.f(Effects.b, italic);
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setNumber(boolean)
     */
    @Override
    public void setNumber(boolean number) {
        // no implementation
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setStrikethrough(boolean)
     */
    @Override
    public void setStrikethrough(boolean strikeThrough) {
        if (strikethroughButton != null) {
            strikethroughButton.setChecked(strikeThrough);
        }
    }
    
    /**
     * Set the strikethrough button and apply the strikethrough effect through the toolbar listener.
     *
     * @param strikeThrough is strikethrough flag of font
     */
    public void setAndApplyStrikethrough(boolean strikeThrough) {
        strikethroughButton.setChecked(strikeThrough);
        toolbarListener.f(Effects.d, strikeThrough);
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setSubscript(boolean)
     */
    @Override
    public void setSubscript(boolean subscript) {
        // no implementation
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setSuperscript(boolean)
     */
    @Override
    public void setSuperscript(boolean superscript) {
        // no implementation
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setToolbarContainer(android.view.ViewGroup)
     */
    @Override
    public void setToolbarContainer(ViewGroup container) {
        toolbarContainer = container;
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setToolbarListener(com.onegravity.rteditor.RTToolbarListener)
     */
    @Override
    public void setToolbarListener(RTToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    /* (non-Javadoc)
     * @see com.onegravity.rteditor.RTToolbar#setUnderline(boolean)
     */
    @Override
    public void setUnderline(boolean underline) {
        if (underlineButton != null) {
            underlineButton.setChecked(underline);
        }
    }
    
    /**
     * Set the underline button and apply the underline effect through the toolbar listener.
     *
     * @param underline is underline flag of font
     */
    public void setAndApplyUnderline(boolean underline) {
        underlineButton.setChecked(underline);
        toolbarListener.f(Effects.c, underline);
    }
}
