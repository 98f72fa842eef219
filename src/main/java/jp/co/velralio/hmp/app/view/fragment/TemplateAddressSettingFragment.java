/*
 * Lets the user choose the print style of one address: envelope type, sender or recipient side,
 * postal-code format, honorific, font, writing direction, head correction and number of copies. It
 * renders the postal code, the address, an optional company and the name as HmpImage text images,
 * then composes them onto a template background as a preview before handing everything to the
 * print screen. onCreate reads the style values from the fragment arguments and onStart sets the
 * spinners and switches from them. After the preview ImageView has been laid out, the images are
 * generated and drawn and the spinner listeners are attached. Each style change releases the
 * affected images, regenerates them and redraws through drawImagesToPostCard, which places each
 * image in a box given as fractions {top, left, width, height} of the background. Printing and the
 * back key both save the template and write the current style into argumentBundle, the bundle
 * passed on to the next screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.address.AddressRenderer;
import jp.co.velralio.hmp.app.model.address.TemplateAddressData;
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.AddressTextCutPrintErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.AddressTypeSwitch;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitchForAddress;
import jp.co.velralio.hmp.sdk.HmpRenderingResult;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;
import jp.co.velralio.hmp.sdk.image.generator.HmpRichText;
import jp.co.velralio.hmp.sdk.image.generator.PrintRange;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Most of the screen state lives in plain fields rather than in the widgets, and the widgets are
 * copied into those fields when their listeners fire. Because of this, loadTemplateData and
 * printRecognizedData can render and build the print bundle from a TemplateAddressData alone. The
 * bound widgets are used only when the view exists, and loadTemplateData creates its own switch
 * and copies widgets when the bound ones are null.
 */
public class TemplateAddressSettingFragment extends BaseFragment {
    @BindView(R.id.copies_edit)
    CopiesEdit mCopiesEdit;
    @BindView(R.id.address_type_switch)
    AddressTypeSwitch mAddressTypeSwitch;
    @BindView(R.id.envelope_type_spinner)
    Spinner mEnvelopeType;
    @BindView(R.id.postCard_image)
    ImageView mPostCardImage;
    @BindView(R.id.images_layout)
    RelativeLayout mImagesLayout;
    @BindView(R.id.postalCode_format_spinner)
    Spinner mPostalCodeFormat;
    @BindView(R.id.honor_format_spinner)
    Spinner mHonorFormat;
    @BindView(R.id.toolbar_font)
    Spinner mFont;
    @BindView(R.id.write_orientation_switch)
    TextWriteOrientationSwitchForAddress mWriteOrientationSwitch;
    @BindView(R.id.head_correction_text)
    TextView mHeadCorrectionTitle;
    @BindView(R.id.head_correction_switch)
    HeadCorrectionSwitch mHeadCorrectionSwitch;
    @BindView(R.id.toggle_display_button)
    LinearLayout mToggleDisplayButton;
    @BindView(R.id.edit_scrollview)
    ScrollView mScrollView;
    @BindView(R.id.toggle_display_image)
    ImageView mToggleDisplayImage;
    @BindView(R.id.settings_contents)
    LinearLayout mSettingsLayout;
    @BindView(R.id.footer)
    ConstraintLayout mFooterLayout;

    /**
     * Singleton used only by saveTemplate to persist the address data.
     */
    private final TemplateAddressManager templateAddressManager = TemplateAddressManager.getInstance();

    // 割付け比率: {上, 左, 幅, 高さ}（プレビュー画像に対する比率）
    private final float nameSpacingLarge = 0.047f;
    /**
     * Each single spacing value is a fraction of the background size, used to step from the
     * address box to the company and name boxes. Vertical layouts subtract a column step (column
     * width plus gap) from the left ratio. Horizontal layouts add a line step (line height plus
     * margin) to the top ratio. For example, the vertical postcard recipient step is
     * nameSpacingXXLarge + nameSpacingSmall = 0.135 + 0.035 = 0.17 of the width.
     */
    private final float nameSpacingHalf = 0.024f;
    private final float nameSpacingMedium = 0.07f;
    private final float nameSpacingSmall = 0.035f;
    private final float nameSpacingXLarge = 0.091f;
    private final float nameSpacingXXLarge = 0.135f;
    private final float[] senderLongFormatRatios = {0.399f, 0.065f, 0.328f, 0.042f};
    private final float[] senderPostalRatios = {0.931f, 0.065f, 0.288f, 0.042f};
    private final float[] senderAddressRatiosNormal = {0.466f, 0.249f, 0.135f, 0.466f};
    private final float[] senderAddressRatiosAlt = {0.466f, 0.316f, 0.135f, 0.466f};
    private final float[] recipientWideRatios = { 0.013f, 0.367f, 0.559f, 0.063f };
    private final float[] recipientDefaultPostalRatios = { 0.076f, 0.438f, 0.489f, 0.063f};
    private final float[] recipientVerticalAddressRatios = {0.203f, 0.795f, 0.135f, 0.676f};
    private final float[] recipientDefaultAddressRatios = {0.248f, 0.1f, 0.8f, 0.092f};
    // only for sender
    private final float cellMarginSmall = 0.01f;
    /**
     * Recipient boxes for postal codes and addresses on the other envelope types; getFormatRatios
     * and getRecipientAddressRatios pick among these arrays by envelopeType and formatIndex.
     */
    private final float[] recipientLongOutlineRatios = { 0.008f, 0.482f, 0.466f, 0.038f};
    private final float[] recipientLongAddressRatios = { 0.047f, 0.541f, 0.407f, 0.038f};
    private final float[] recipientEnvelopeAddressRatios = { 0.128f, 0.807f, 0.113f, 0.761f };
    private final float[] recipientEnvelopeNameRatios = { 0.156f, 0.133f, 0.825f, 0.058f };
    private final float spacingTiny = 0.03f;
    private final float spacingMini = 0.015f;
    private final float offsetFifty = 0.058f;
    private final float offsetTwentyNine = 0.029f;
    private final float offsetFiftyEight = 0.058f;
    private final float offsetOneTwelve = 0.113f;

    /**
     * Among the address boxes, the Alt arrays are picked when the list has four images (a company
     * line is present), and they sit further right so that three columns fit. Among the postal
     * boxes, the Alt arrays are picked for postal-code format 0, and they are narrower than the
     * format-1 boxes.
     */
    private final float[] senderLongOutlineRatios = {0.34f, 0.042f, 0.273f, 0.028f};
    private final float[] senderLongOutlineAltRatios = {0.34f, 0.042f, 0.24f, 0.028f};
    private final float[] recipientVerticalNameRatios = {0.383f, 0.184f, 0.113f, 0.51f};
    private final float[] recipientVerticalNameAltRatios = {0.383f, 0.264f, 0.113f, 0.51f};
    private final float spacingEight = 0.008f;
    private final float[] recipientOutlineRatios = {0.01f, 0.31f, 0.621f, 0.044f};
    private final float[] recipientOutlineAltRatios = {0.054f, 0.389f, 0.542f, 0.044f};
    private final float[] recipientVerticalCompanyRatios = {0.146f, 0.768f, 0.15f, 0.776f};
    private final float[] recipientLongCompanyRatios = {0.179f, 0.178f, 0.767f, 0.066f};
    private final float spacingThirtyFour = 0.034f;
    private final float spacingSeventeen = 0.017f;
    private final float spacingSeventyEight = 0.078f;
    private final float spacingThirtyNine = 0.039f;
    private final float spacingSixtySix = 0.066f;
    private final float spacingOneFifty = 0.15f;
    private final float[] senderLongPostalRatios = {0.317f, 0.056f, 0.356f, 0.029f};
    private final float[] senderLongPostalAltRatios = {0.317f, 0.056f, 0.311f, 0.029f};
    private final float[] senderVerticalCompanyRatios = {0.366f, 0.245f, 0.15f, 0.513f};
    private final float[] senderVerticalCompanyAltRatios = {0.366f, 0.354f, 0.15f, 0.513f};
    private final float spacingEleven = 0.011f;

    /**
     * Data passed in as SAVED_DATA. saveTemplate updates only its style fields when it exists, or
     * creates it from the current fields when it is null.
     */
    TemplateAddressData savedAddressData = null;

    /**
     * Starts as the fragment's own argument bundle in onCreate and is replaced by a fresh bundle
     * in loadTemplateData. The edit screen (back) and the print screen both receive it, so every
     * key written here becomes input for those screens.
     */
    private Bundle argumentBundle = null;
    private boolean verticalWriting = false;
    /**
     * Index 0 holds the postal code, index 1 the address, and index 2 the name, or the company
     * when there are four entries, in which case index 3 holds the name. The size (3 or 4) is what
     * selects the layout everywhere. generatePrintImages returns null when there is no usable
     * postal code.
     */
    private ArrayList<HmpImage> hmpImageList = null;
    /**
     * The string actually rendered as the address. It comes from ADDRESS_PRINT_TEXT in onCreate,
     * or equals address in loadTemplateData.
     */
    private String addressPrintText = null;
    private int copies = 1;
    /**
     * Overwritten by each draw with the boxes just used. printCopies and buildArgumentBundle copy
     * them into the bundle, so the print screen places the images exactly where the preview showed
     * them. Until a draw happens they hold the recipient postcard boxes.
     */
    private float[] postalOutlineRatios = recipientDefaultPostalRatios;
    private float[] addressRatios = recipientDefaultAddressRatios;
    /**
     * Stay null until a preview has placed a name or company image. companyRatios goes into the
     * bundle only when a company is set and four images exist.
     */
    private float[] nameRatios = null;
    private float[] companyRatios = null;

    private String fileTitle = null;
    private String postalCode = null;
    private String address = null;
    private String recipientName = null;
    private String company = null;
    /**
     * envelopeType 0, 1 or 2 selects the background template and the box tables. addressType 1
     * takes the getSender paths and 0 takes the getRecipient paths; onStart clamps any other value
     * to 0.
     */
    private int envelopeType = 0;
    private int addressType = 0;
    /**
     * Position in the postal-code format spinner. formatIndex 0 leaves the seven digits bare; any
     * other value adds the prefix and hyphen in formatPostalCode and picks the wider postal range
     * and box.
     */
    private int formatIndex = 0;
    private String honorName = null;
    private String typefaceName = null;
    /**
     * Font position used when no font name is known; loadTemplateData falls back to null when
     * font_name has no entry at this index.
     */
    private int defaultFontIndex = 6;
    /**
     * Position of typefaceName in font_name, or 0 when it is not found. createPostalCodeText uses
     * it to choose between its two spacing tables.
     */
    private int fontIndex = 0;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * False until the preview's first global layout. The envelope and font listeners and both
     * switch event handlers ignore changes until then, so the initial setSelection calls in
     * onStart do not trigger regeneration.
     */
    private boolean listenersReady = false;
    /**
     * Set by generatePrintImages from the address render result alone. printCopies and
     * printRecognizedData refuse to print while it is false.
     */
    private boolean allTextRendered = false;
    /**
     * One result object per text, handed to the renderer on every regeneration and read back
     * afterwards; only addressRenderingResult is inspected here.
     */
    private HmpRenderingResult postalCodeRenderingResult = new HmpRenderingResult();
    private HmpRenderingResult addressRenderingResult = new HmpRenderingResult();
    private HmpRenderingResult nameRenderingResult = new HmpRenderingResult();
    private HmpRenderingResult companyRenderingResult = new HmpRenderingResult();
    /**
     * 0 means no head correction, 1 the small variant and 2 the big variant, as mapped in
     * updateImageTypes. It defaults to 1 from the arguments, and loadTemplateData resets it from
     * the preference.
     */
    int headCorrectionType = 1;

    /**
     * Always gives the fragment a non-null argument bundle, so onCreate takes its full read path
     * even when the caller passes null. The transaction is posted as an event for MainActivity to
     * perform.
     */
    public static void showTemplateAddressSetting(MainActivity.Transition transition, Bundle bundle) {
        TemplateAddressSettingFragment fragment = new TemplateAddressSettingFragment();
        fragment.setArguments(bundle != null ? bundle : new Bundle());
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Returns one of the shared field arrays itself, not a copy, so callers must clone before
     * changing it; getSenderCompanyRatios does. For a recipient, or for horizontal writing, it
     * logs and returns a new, unset four-element array. Example: vertical postcard with no company
     * gives {0.466, 0.249, 0.135, 0.466}, a column 0.135 of the width and 0.466 of the height
     * tall.
     */
    private float[] getSenderAddressRatios(boolean addressTooLong) {
        float[] outlineRatios  = new float[4];

        if(addressType == 1) {
            if(verticalWriting) {
                if(envelopeType ==1) {
                    if(!addressTooLong) {
                        outlineRatios = recipientVerticalNameRatios;
                    } else {
                        outlineRatios = recipientVerticalNameAltRatios;
                    }
                } else if(envelopeType == 2) {
                    if(!addressTooLong) {
                        outlineRatios = senderVerticalCompanyRatios;
                    } else {
                        outlineRatios = senderVerticalCompanyAltRatios;
                    }
                } else {
                    if(!addressTooLong) {
                        outlineRatios = senderAddressRatiosNormal;
                    } else {
                        outlineRatios = senderAddressRatiosAlt;
                    }
                }
            } else {
                Timber.w("getSenderAddressRatios() - warning: Sender type doesn't support horizontal mode.");
            }
        } else {
            Timber.e("getSenderAddressRatios() - error: Current type is not sender.");
        }

        return outlineRatios;
    }

    /**
     * Clones the address box and moves it one column to the left. Example: for a vertical postcard
     * with a company, senderAddressRatiosAlt has left 0.316, and subtracting 0.135 + 0.01 gives
     * 0.171.
     */
    private float[] getSenderCompanyRatios(float[] addressRatios) {
        float[] outlineRatios = new float[4];

        if(addressType == 1) {
            outlineRatios = addressRatios.clone();
            if(verticalWriting) {
                if(envelopeType == 1) {
                    outlineRatios[1] -= offsetOneTwelve + spacingEight;
                } else if(envelopeType == 2) {
                    outlineRatios[1] -= spacingOneFifty + spacingEleven;
                } else {
                    outlineRatios[1] -= nameSpacingXXLarge + cellMarginSmall;
                }
            } else {
                Timber.w("getSenderCompanyRatios() - warning: Sender type doesn't support horizontal mode.");
            }
        } else {
            Timber.e("getSenderCompanyRatios() - error: Current type is not sender.");
        }

        return outlineRatios;
    }

    /**
     * Ignores whether a company is present: it always starts from the Alt address box and moves
     * two columns left. Example per envelope: type 0 gives 0.316 − (0.135 + 0.01) × 2 = 0.026;
     * type 1 gives 0.264 − (0.113 + 0.008) × 2 = 0.022; type 2 gives 0.354 − (0.15 + 0.011) × 2 =
     * 0.032.
     */
    private float[] getSenderNameRatios() {
        float[] outlineRatios  = new float[4];

        if(addressType == 1) {
            if(verticalWriting) {
                if(envelopeType ==1) {
                    outlineRatios = recipientVerticalNameAltRatios.clone();
                    outlineRatios[1] -= (offsetOneTwelve + spacingEight) * 2f;
                } else if(envelopeType == 2) {
                    outlineRatios = senderVerticalCompanyAltRatios.clone();
                    outlineRatios[1] -= (spacingOneFifty + spacingEleven) * 2f;
                } else {
                    outlineRatios = senderAddressRatiosAlt.clone();
                    outlineRatios[1] -= (nameSpacingXXLarge + cellMarginSmall) * 2f;
                }
            } else {
                Timber.w("getSenderNameRatios() - warning: Sender type doesn't support horizontal mode.");
            }
        } else {
            Timber.e("getSenderNameRatios() - error: Current type is not sender.");
        }

        return outlineRatios;
    }

    /**
     * Called once, from the first global layout in onStart, after listenersReady is true and the
     * first images exist. Envelope and font changes rebuild every image, because boxes, ranges and
     * typeface all depend on them. A postal-format change replaces only image 0, and an honorific
     * change replaces only the name image.
     */
    private void setupSpinnerListeners() {
        mEnvelopeType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The view null check guards callbacks that arrive after the views are unbound.
                if (listenersReady && mEnvelopeType != null) {
                    envelopeType = mEnvelopeType.getSelectedItemPosition();
                    if (hmpImageList != null) {
                        // releaseHmpImages treats its end index as inclusive and clamps it, so
                        // passing size() releases every image.
                        releaseHmpImages(0, hmpImageList.size());
                    }
                    hmpImageList = generatePrintImages();
                    drawImagesToPostCard();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mPostalCodeFormat.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the postal image depends on formatIndex (its text, range and box), so the
                // address, company and name images are kept. The redraw then picks the new postal
                // box through getFormatRatios.
                if (mPostalCodeFormat != null) {
                    formatIndex = mPostalCodeFormat.getSelectedItemPosition();
                    PrintRange postalRange = createPostalRange();
                    HmpRichText postalCodeText = createPostalCodeText();
                    if (postalCodeText != null && postalRange != null) {
                        if (hmpImageList != null) {
                            // The range (0, 0) is inclusive, so only the old postal image at index
                            // 0 is released before it is replaced.
                            releaseHmpImages(0, 0);
                        }
                        hmpImageList.set(0, HmpImageFactory.generateRangeLimitedTextImage(postalCodeText, postalRange, postalCodeRenderingResult));
                        drawImagesToPostCard();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mHonorFormat.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds only the name image. Its index is 2 with three images and 3 when a
                // company image is present. Vertical writing uses the vertical generator so the
                // name matches the address orientation.
                if (mHonorFormat != null) {
                    String selectedItem = mHonorFormat.getSelectedItem().toString();
                    // Updates honorName. The name text itself is built by formatName from the
                    // spinner's current selection.
                    selectHonorFormat(selectedItem);
                    // copiesText holds the name text; createHonorText gets it through formatName,
                    // which appends the honorific currently selected in the spinner.
                    HmpRichText copiesText = createHonorText();
                    PrintRange range = createHonorPrintRange();
                    if (verticalWriting) {
                        if (hmpImageList != null && hmpImageList.size() >= 3) {
                            if (hmpImageList.size() == 3) {
                                releaseHmpImages(2, 2);
                                hmpImageList.set(2, HmpImageFactory.generateRangeLimitedTextImageVertical(copiesText, range, nameRenderingResult));
                            } else {
                                releaseHmpImages(3, 3);
                                hmpImageList.set(3, HmpImageFactory.generateRangeLimitedTextImageVertical(copiesText, range, nameRenderingResult));
                            }
                        }
                    } else {
                        if (hmpImageList != null && hmpImageList.size() >= 3) {
                            if (hmpImageList.size() == 3) {
                                releaseHmpImages(2, 2);
                                hmpImageList.set(2, HmpImageFactory.generateRangeLimitedTextImage(copiesText, range, nameRenderingResult));
                            } else {
                                releaseHmpImages(3, 3);
                                hmpImageList.set(3, HmpImageFactory.generateRangeLimitedTextImage(copiesText, range, nameRenderingResult));
                            }
                        }
                    }
                    drawImagesToPostCard();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // setTypefaceFromName must run first, because every text builder reads typeface and
        // createPostalCodeText also reads fontIndex.
        mFont.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listenersReady && mFont != null) {
                    setTypefaceFromName(mFont.getSelectedItem().toString());
                    if (hmpImageList != null) {
                        releaseHmpImages(0, hmpImageList.size());
                    }
                    hmpImageList = generatePrintImages();
                    drawImagesToPostCard();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Sets addressRatios, which the name and company helpers then clone. It therefore has to run
     * before them on the same canvas.
     */
    private void drawAddressImage(ArrayList<HmpImage> hmpImages, Canvas canvas, boolean addressTooLong) {
        if(addressType == 1) {
            addressRatios = getSenderAddressRatios(addressTooLong);
        } else {
            addressRatios = getRecipientAddressRatios();
        }
         if(hmpImages.get(1) != null && canvas != null) {
            drawImage(hmpImages.get(1).getBitmap(), verticalWriting, addressRatios, canvas);
        }
    }

    /**
     * The recipient name sits two steps from the address box when there is no company line (more =
     * false).
     */
    private void drawNameImage(ArrayList<HmpImage> hmpImages, Canvas canvas) {
        if(hmpImages != null && hmpImages.get(2) != null && canvas != null) {
            if (addressType == 1) {
                nameRatios = getSenderNameRatios();
            } else {
                nameRatios = getRecipientNameRatios(addressRatios, false);
            }
            drawImage(hmpImages.get(2).getBitmap(), verticalWriting, nameRatios, canvas);
        }
    }

    /**
     * With a company, index 2 (the company) is placed one step from the address box and index 3
     * (the name) two steps away; recipient horizontal layouts use the tighter margins (more =
     * true).
     */
    private void drawCompanyAndNameImages(ArrayList<HmpImage> hmpImages, Canvas canvas) {
        if(hmpImages != null && canvas != null) {
            if(hmpImages.get(2) != null) {
                if (addressType == 1) {
                    companyRatios = getSenderCompanyRatios(addressRatios);
                } else {
                    companyRatios = getRecipientCompanyRatios(addressRatios);
                }
                drawImage(hmpImages.get(2).getBitmap(), verticalWriting, companyRatios, canvas);
            }
            if(hmpImages.get(3) != null) {
                if (addressType == 1) {
                    nameRatios = getSenderNameRatios();
                } else {
                    nameRatios = getRecipientNameRatios(addressRatios, true);
                }
                drawImage(hmpImages.get(3).getBitmap(), verticalWriting, nameRatios, canvas);
            }
        }
    }

    /**
     * Unlike drawImage, the postal-code image is stretched to fill its box exactly, with no
     * aspect-ratio correction and no rotation.
     */
    private void drawPostalCodeOutline(ArrayList<HmpImage> hmpImages, Canvas canvas) {
        // Also stores the chosen box for the bundle. Example: the recipient postcard box {0.076,
        // 0.438, 0.489, 0.063} on a 1000 × 1480 background gives top 112, left 438, width 489 and
        // height 93.
        postalOutlineRatios = getFormatRatios();
        if(hmpImages != null && hmpImages.get(0) != null) {
            if(canvas != null) {
                int canvasWidth = canvas.getWidth();
                int canvasHeight = canvas.getHeight();
                int top = (int) (postalOutlineRatios[0] * canvasHeight);
                int left = (int) (postalOutlineRatios[1] * canvasWidth);
                int width = (int) (postalOutlineRatios[2] * canvasWidth);
                int height = (int) (postalOutlineRatios[3] * canvasHeight);
                Bitmap srcBitmap = hmpImages.get(0).getBitmap();
                // The image is copied into a mutable ARGB_8888 bitmap and scaled with filtering
                // off to the exact box size.
                Bitmap mutableBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap smallBitmap = Bitmap.createScaledBitmap(mutableBitmap, width, height, false);
                canvas.drawBitmap(smallBitmap, left, top, new Paint());
                smallBitmap.recycle();
            }
        }
    }

    /**
     * Builds the preview the same way drawImagesToPostCard does, but returns the bitmap instead
     * of showing it. Returns null for a null context, a null list or fewer than 3 images.
     */
    private Bitmap initPreviewBitmap(Context context, ArrayList<HmpImage> hmpImages) {
        // Same composition as drawImagesToPostCard, kept here so loadTemplateData can build a
        // preview bitmap without touching any view.
        Bitmap bgBitmap = null;

        if(context == null) {
            Timber.e("initPreviewAndRatios() - error: context is null.");
            return null;
        }
        if(hmpImages != null && hmpImages.size() >= 3) {
            int drawableId = getTemplateResId();

            Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
            // The decoded resource bitmap is immutable, so a mutable ARGB_8888 copy is the canvas
            // target. The original is recycled once the copy exists.
            bgBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bgBitmap);
            originalBitmap.recycle();

            boolean addressTooLong = false;
            // Four images means a company line is present; this flag selects both the Alt address
            // box and which name helper runs.
            if(hmpImages.size() == 4) {
                addressTooLong = true;
            }

            // The order matters: the address draw sets addressRatios, which the name and company
            // boxes are computed from.
            drawPostalCodeOutline(hmpImages, canvas);
            drawAddressImage(hmpImages, canvas, addressTooLong);
            if(addressTooLong == false) {
                drawNameImage(hmpImages, canvas);
            } else {
                drawCompanyAndNameImages(hmpImages, canvas);
            }
        }

        return bgBitmap;
    }

    /**
     * Fills a spinner from a string-array resource, using the app's item layout for the closed
     * spinner and the framework layout for the drop-down. Without a context it only logs, and the
     * spinner keeps no adapter.
     */
    private void initSpinner(int resId, Spinner spinner) {
        if(getContext() != null) {
            String[] spinnerTextArr = getResources().getStringArray(resId);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.address_spinner_item,
                    spinnerTextArr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } else {
            Timber.e("initSpinner() - error: getContext() is null");
        }
    }

    /**
     * Copies the template into the fields, settles the honorific and font, renders the images and
     * builds argumentBundle, all without reading any spinner. The typeface must be loaded before
     * generatePrintImages. The preview must be drawn before buildArgumentBundle, because drawing
     * sets the ratio fields the bundle stores.
     */
    private void loadTemplateData(Context context, TemplateAddressData data) {
        postalCode = data.getPostalCode();
        address = data.getAddress();
        recipientName = data.getName();
        company = data.getCompany();
        envelopeType = data.getEnvelopeType();
        addressType = data.getAddressType();
        formatIndex = data.getPostalCodeStyle();
        honorName = data.getTitleOfHonor();
        typefaceName = data.getFontType();
        verticalWriting = data.isVertical();
        addressPrintText = address;

        String[] honorNameList = context.getResources().getStringArray(R.array.honor_format_name);
        // A sender, or a recipient with an honorific, keeps it unless it equals the last entry of
        // honor_format_name, in which case it becomes empty. A recipient with no honorific gets
        // the first entry. Example: a recipient with an empty honorific ends up with
        // honorNameList[0].
        if(addressType == 1 || !TextUtils.isEmpty(honorName)) {
            if(honorName != null && honorName.equals(honorNameList[honorNameList.length - 1])) {
                honorName = "";
            }
        } else {
            honorName = honorNameList[0];
        }
        if(!TextUtils.isEmpty(honorName)) {
            recipientName += "　" + honorName;
        }

        // With no stored font, the default index is tried, and typefaceName stays null when
        // font_name is shorter than that index.
        if(TextUtils.isEmpty(typefaceName)) {
            String[] fontNameList = context.getResources().getStringArray(R.array.font_name);
            fontIndex = defaultFontIndex;
            typefaceName = fontNameList.length > fontIndex ? fontNameList[fontIndex] : null;
        }

        loadTypefaceByName(context, typefaceName);


        ArrayList<HmpImage> hmpImages = generatePrintImages();
        this.hmpImageList = hmpImages;

        Bitmap bgBitmap = initPreviewBitmap(context, hmpImageList);

        // Here the head-correction setting comes from the preference (1 when enabled, otherwise
        // 0), not from the arguments.
        headCorrectionType = 0;
        if (preferenceManager.isHeadCorrection()) {
            headCorrectionType = 1;
        }

        argumentBundle = buildArgumentBundle(bgBitmap);

        // When the view is not bound, these widgets are created and initialised from the fields,
        // so updateImageTypes and later reads of them do not hit null.
        if (mAddressTypeSwitch == null) {
            mAddressTypeSwitch = new AddressTypeSwitch(context);
            mAddressTypeSwitch.setCurrentType(addressType);
        }

        if (mHeadCorrectionSwitch == null) {
            mHeadCorrectionSwitch = new HeadCorrectionSwitch(context);
            mHeadCorrectionSwitch.setCurrentType(headCorrectionType);
        }

        if (mCopiesEdit == null) {
            mCopiesEdit = new CopiesEdit(context);
            mCopiesEdit.setCopies(copies);
        }
        updateImageTypes();
    }


    /**
     * Releases the images from startIndex to endIndex, both inclusive. The end is clamped to the
     * last index and a negative start becomes 0. Example: with three images, (0, 3) releases
     * indexes 0 to 2. A start greater than the end only logs, and an empty list only logs.
     */
    private void releaseHmpImages(int startIndex, int endIndex) {
        if(startIndex > endIndex) {
            Timber.w("releaseHmpImage() - warning: parameter error.");
            return;
        }
        if(hmpImageList.size() != 0) {
            if(startIndex < 0) {
                startIndex = 0;
            }
            if(endIndex > hmpImageList.size() - 1) {
                endIndex = hmpImageList.size() - 1;
            }
            for(int i = startIndex; i <= endIndex; i++) {
                if(hmpImageList.get(i) != null) {
                    hmpImageList.get(i).releaseImage();
                }
            }
        } else {
            Timber.i("releaseHmpImage() - info: hmpImageList is empty.");
        }
    }

    /**
     * Returns false without saving when there are fewer than three images or the name is empty.
     */
    private boolean saveTemplate(ArrayList<HmpImage> hmpImages) {
        // props = {postalCodeImage, addressImage, {companyImage, nameImage} or nameImage};

        if(hmpImages == null || hmpImages.size() < 3) {
            Timber.e("save() - error: list is null.");
            return false;
        }

        if(TextUtils.isEmpty(recipientName)) {
            Timber.e("save() - error : mName is null.");
            return false;
        }

        // The next title is the name, a fixed literal, the current time in milliseconds, an
        // underscore and a random number from 0 to 999.
        int newIndex = new Random().nextInt(1000);
        Calendar calendar = Calendar.getInstance();
        Long timenow = calendar.getTimeInMillis();

        StringBuilder builder = new StringBuilder();
        builder.append(recipientName).append("_&0%1;2;&2%1;0;");
        builder.append(timenow).append("_").append(newIndex);

        // An existing record gets only its style fields updated; its postal code, address, name
        // and company stay as they were.
        if(savedAddressData != null) {
            savedAddressData.setEnvelopeType(envelopeType);
            savedAddressData.setAddressType(addressType);
            savedAddressData.setPostalCodeStyle(formatIndex);
            savedAddressData.setTitleOfHonor(honorName);
            savedAddressData.setFontType(typefaceName);
            savedAddressData.setVertical(verticalWriting);
        } else {
            savedAddressData = new TemplateAddressData(postalCode, address, recipientName, company, envelopeType,
                    addressType, formatIndex, honorName,
                    verticalWriting, typefaceName);
        }

        // The record is saved under the current fileTitle, passed for both title arguments. Only
        // on success does fileTitle become the newly built title, so the next save starts from
        // that title.
        boolean saveResult = templateAddressManager.saveTemplate(savedAddressData,
                fileTitle, fileTitle);
        if (!saveResult) {
            Timber.w("save() - warning : save failed.");
            return false;
        } else {
            fileTitle = builder.toString();
            return true;
        }
    }
    /**
     * Does nothing when the head-correction preference is off, leaving the images' types as they
     * were rendered.
     */
    private void updateImageTypes() {
        if (!preferenceManager.isHeadCorrection()) {
            return;
        }
        HmpImage.ImageType firstImageType;
        HmpImage.ImageType otherImageType;

        // The switch is read here, so the printed type follows the switch at print time rather
        // than the stored field.
        headCorrectionType = mHeadCorrectionSwitch.getCurrentType();
        if (headCorrectionType == 1) {
            otherImageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_SMALL;
            if (verticalWriting) {
                firstImageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_SMALL_VERTICAL;
            } else {
                firstImageType = otherImageType;
            }
        } else if (headCorrectionType == 2) {
            otherImageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_BIG;
            if (verticalWriting) {
                firstImageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_BIG_VERTICAL;
            } else {
                firstImageType = otherImageType;
            }
        } else {
            firstImageType = HmpImage.ImageType.TEXT;
            otherImageType = firstImageType;
        }

        if (hmpImageList != null) {
            int index = 0;
            for (HmpImage image : hmpImageList) {
                // The postal image at index 0 always gets the non-vertical type. Every other image
                // gets the vertical variant when writing is vertical. Example: type 2 with
                // vertical writing gives BIG for index 0 and BIG_VERTICAL for the rest.
                if (index == 0) {
                    image.setImageType(otherImageType, null);
                } else {
                    image.setImageType(firstImageType, null);
                }
                index++;
            }
        }
    }
    /**
     * Stores the given text as honorName even when it is null. It returns the text's position in
     * honor_format_name, or 0 when the text is null or not found; onStart uses that position to
     * set the spinner.
     */
    private int selectHonorFormat(String selected) {
        int result = 0;
        honorName = selected;
        if (selected != null) {
            String[] honorFormatType = getResources().getStringArray(R.array.honor_format_name);
            for(int i = 0; i < honorFormatType.length; i++) {
                if(honorName.equals(honorFormatType[i])) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A sender forces vertical writing and disables the honorific spinner, with its last entry
     * selected (0 when the adapter is empty). A recipient re-enables both, and resets the
     * honorific to the first entry only on a real switch, not on the initial call from onStart.
     */
    private void updateHonorFormatState(int addressType, boolean initial) {
        if (addressType == 1) {
                mWriteOrientationSwitch.lockVertical();
                int index = 0;
                if (mHonorFormat.getAdapter().getCount() > 0) {
                    index = mHonorFormat.getAdapter().getCount() - 1;
                }
                mHonorFormat.setEnabled(false);
                mHonorFormat.setSelection(index);
                selectHonorFormat(mHonorFormat.getSelectedItem().toString());
        } else {
            mWriteOrientationSwitch.unlockVertical();
            mHonorFormat.setEnabled(true);
            if (!initial) {
                // 送付元 -> 送付先に変更の場合のみ行う
                mHonorFormat.setSelection(0);
                selectHonorFormat(mHonorFormat.getSelectedItem().toString());
            }
        }
    }

    /**
     * Looks the name up in font_name and loads the asset at the same index of font_path, or uses
     * the default typeface when that path is empty. A null name or no match leaves the default
     * typeface and index 0. The index is also stored in fontIndex.
     */
    private int loadTypefaceByName(Context context, String fontName) {
        int selection = 0;
        if (context != null) {
            typefaceName = fontName;
            typeface =  Typeface.DEFAULT;
            if(fontName != null) {
                Resources resources = context.getResources();
                String[] fontPaths = resources.getStringArray(R.array.font_path);
                String[] fonts = resources.getStringArray(R.array.font_name);
                for(int index = 0; index < fonts.length; index++) {
                    if(typefaceName.equals(fonts[index])) {
                        if(TextUtils.isEmpty(fontPaths[index])) {
                            typeface = Typeface.DEFAULT;
                        } else {
                            typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[index]);
                        }
                        selection = index;
                        break;
                    }
                }
            }
        } else {
            Timber.e("setTypeface() - error: context is null");
        }
        fontIndex = selection;
        return selection;
    }

    /**
     * Same lookup as loadTypefaceByName, but with the fragment's own context, so it only works
     * while the fragment is attached.
     */
    private int setTypefaceFromName(String fontName) {
        int selection = 0;
        if (getContext() != null) {
            typefaceName = fontName;
            typeface =  Typeface.DEFAULT;
            if(fontName != null) {
                String[] fontPaths = getResources().getStringArray(R.array.font_path);
                String[] fonts = getResources().getStringArray(R.array.font_name);
                for(int index = 0; index < fonts.length; index++) {
                    if(typefaceName.equals(fonts[index])) {
                        if(TextUtils.isEmpty(fontPaths[index])) {
                            typeface = Typeface.DEFAULT;
                        } else {
                            typeface = Typeface.createFromAsset(getContext().getAssets(), fontPaths[index]);
                        }
                        selection = index;
                        break;
                    }
                }
            }
        } else {
            Timber.e("setTypeface() - error: getContext() is null");
        }
        fontIndex = selection;
        return selection;
    }

    /**
     * Hides or shows the settings area and the footer together, and swaps the arrow icon to match.
     */
    private void toggleDisplay() {
        if (mSettingsLayout != null && mFooterLayout != null) {
            if (mSettingsLayout.getVisibility() == View.VISIBLE) {
                mSettingsLayout.setVisibility(View.GONE);
                mFooterLayout.setVisibility(View.GONE);
                mToggleDisplayImage.setImageResource(R.drawable.ic_expand_less_24);
            } else {
                mSettingsLayout.setVisibility(View.VISIBLE);
                mFooterLayout.setVisibility(View.VISIBLE);
                mToggleDisplayImage.setImageResource(R.drawable.ic_expand_more_24);
            }
        } else {
            Timber.e("toggleDisplay() - error: mSettingsLayout or mFooterLayout is null.");
        }
    }

    /**
     * The edit screen receives argumentBundle as it stands, so any style keys must already be
     * written when this runs.
     */
    private void navigateBack() {
        TemplateAddressEditFragment.openWithArguments(MainActivity.Transition.BACK, argumentBundle);
    }

    /**
     * The checks run in a fixed order: images exist, all address text fits, copies are valid, then
     * printer connected, printer status and no job running. Each failure shows its dialog and
     * stops. Only after all checks pass is the bundle filled, the template saved and the print
     * screen opened.
     */
    private void printCopies() {
        if (hmpImageList == null || hmpImageList.size() == 0) {
            Timber.w("print() - data is not invalid.");
            return;
        }

        if(allTextRendered == false) {
            AddressTextCutPrintErrorDialog.open();
            return;
        }

        int copiesValue = mCopiesEdit.getCopies();
        // Accepted copies run from 1 to 999 inclusive.
        if (copiesValue < 1 || copiesValue > 999) {
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }

        copies = copiesValue;

        // Image types are set before the list is parcelled into the bundle, so the print screen
        // gets the chosen head correction.
        updateImageTypes();

        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }

        if (printerManager.showStatusError()) {
            return;
        }

        if (printerManager.isPrinting()) {
            JobCancelDialog.show();
            return;
        }

        // The image list and ratios are rewritten from the current preview because argumentBundle
        // may still hold older values from an earlier build.
        argumentBundle.remove("HMP_IMAGE_LIST");
        argumentBundle.putParcelableArrayList("HMP_IMAGE_LIST", hmpImageList);
        argumentBundle.putInt("COPIES", copies);
        argumentBundle.putFloatArray("RATIOS_POSTAL_CODE_OUTLINE", postalOutlineRatios);
        argumentBundle.putFloatArray("RATIOS_ADDRESS", addressRatios);
        argumentBundle.putFloatArray("RATIOS_NAME", nameRatios);
        argumentBundle.putBoolean("IS_ALL_TEXT_RENDER", allTextRendered);
        if (!TextUtils.isEmpty(company) && companyRatios != null && hmpImageList.size() == 4) {
            argumentBundle.putFloatArray("RATIOS_COMPANY", companyRatios);
        }
        if (mPostCardImage != null) {
            // The drawable is the one set by drawImagesToPostCard through setImageBitmap, so it
            // is a BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) mPostCardImage.getDrawable()).getBitmap();
            argumentBundle.putParcelable("BITMAP",bitmap);
        }
        argumentBundle.putInt("HEAD_CORRECTION", headCorrectionType);

        // saveTemplate's result is ignored; printing goes ahead whether or not the save succeeded.
        saveTemplate(hmpImageList);
        saveArgumentsToBundle();

        TemplateAddressPrintFragment.newInstance(MainActivity.Transition.NEXT, argumentBundle);
    }

    /**
     * Writes the current style fields over any earlier values under the same keys. onCreate reads these
     * keys back when the screen is rebuilt from these arguments.
     */
    private void saveArgumentsToBundle() {
        argumentBundle.remove("ENVELOPE_TYPE_INDEX");
        argumentBundle.remove("ADDRESS_TYPE_INDEX");
        argumentBundle.remove("FORMAT_INDEX");
        argumentBundle.remove("HONOR_NAME");
        argumentBundle.remove("TYPEFACE_NAME");
        argumentBundle.remove("VERTICAL");
        argumentBundle.putInt("ENVELOPE_TYPE_INDEX", envelopeType);
        argumentBundle.putInt("ADDRESS_TYPE_INDEX", addressType);
        argumentBundle.putInt("FORMAT_INDEX", formatIndex);
        argumentBundle.putString("HONOR_NAME", honorName);
        argumentBundle.putString("TYPEFACE_NAME", typefaceName);
        argumentBundle.putBoolean("VERTICAL", verticalWriting);
    }

    /**
     * Places an image in the box, shrinking the box along one side so the image keeps its aspect
     * ratio. Example: the box {0.248, 0.1, 0.8, 0.092} on 1000 × 1480 gives top 367, left 100,
     * width 800 and height 136. A horizontal 400 × 100 image (ratio 4) then narrows the width to
     * 136 × 4 = 544.
     */
    private void drawImage(Bitmap srcBitmap, boolean verticalWriting, float[] ratios, Canvas canvas) {
        if(srcBitmap != null && ratios.length == 4 && canvas != null) {
            Bitmap mutableBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if(verticalWriting) {
                Matrix matrix = new Matrix();
                // Rotates 90 degrees counter-clockwise, which swaps the bitmap's width and height
                // before the ratio is measured.
                matrix.postRotate(-90);
                mutableBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), matrix, true);
            }

            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();

            int top = (int) (ratios[0] * canvasHeight);
            int left = (int) (ratios[1] * canvasWidth);
            int width = (int) (ratios[2] * canvasWidth);
            int height = (int) (ratios[3] * canvasHeight);

            // Width-to-height ratio of the possibly rotated image.
            float originRatios = mutableBitmap.getWidth() * 1.0f / mutableBitmap.getHeight();

            if(verticalWriting) {
                // For vertical text the height is capped at width ÷ ratio, and for horizontal text
                // the width is capped at height × ratio. Each cap only shrinks the box, never
                // enlarges it.
                int compensation = (int)(width / originRatios);
                if(height > compensation) {
                    height = compensation;
                }
            } else {
                int compensation = (int)(height * originRatios);
                if(width > compensation) {
                    width = compensation;
                }
            }

            Bitmap smallBitmap = Bitmap.createScaledBitmap(mutableBitmap, width, height, false);

            canvas.drawBitmap(smallBitmap, left, top, new Paint());
            smallBitmap.recycle();
        } else {
            Timber.e("drawImage() - error: parameter is wrong.");
        }
    }

    /**
     * Draws the preview into a fresh copy of the template background and shows it. The list must
     * have 3 or 4 images. It updates postalOutlineRatios, addressRatios, nameRatios and, with a
     * company, companyRatios, which printCopies later puts into the bundle.
     */
    private void drawImagesToPostCard() {
        if(hmpImageList == null || hmpImageList.size() < 3) {
            return;
        }

        int drawableId = getTemplateResId();

        Bitmap originalBitmap = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
        Bitmap bgBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bgBitmap);

        originalBitmap.recycle();

        int canvasWidth = 0;
        int canvasHeight = 0;

        boolean addressTooLong = false;
        // Four images means company plus name; any size other than 3 or 4 draws only the postal
        // code and address and logs an error.
        if(hmpImageList.size() == 4) {
            addressTooLong = true;
        }
        if(addressType == 1) {
            addressRatios = getSenderAddressRatios(addressTooLong);
        } else {
            addressRatios = getRecipientAddressRatios();
        }

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        // The postal code is stretched to its box exactly, without the aspect correction drawImage
        // applies.
        if(hmpImageList.get(0) != null) {
            postalOutlineRatios = getFormatRatios();

            int top = (int) (postalOutlineRatios[0] * canvasHeight);
            int left = (int) (postalOutlineRatios[1] * canvasWidth);
            int width = (int) (postalOutlineRatios[2] * canvasWidth);
            int height = (int) (postalOutlineRatios[3] * canvasHeight);
            Bitmap srcBitmap = hmpImageList.get(0).getBitmap();
            Bitmap mutableBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap smallBitmap = Bitmap.createScaledBitmap(mutableBitmap, width, height, false);
            canvas.drawBitmap(smallBitmap, left, top, new Paint());
            smallBitmap.recycle();
        }

        if (hmpImageList.get(1) != null) {
            drawImage(hmpImageList.get(1).getBitmap(), verticalWriting, addressRatios, canvas);
        }
        if(hmpImageList.size() == 3) {
            if(hmpImageList.get(2) != null) {
                if(addressType == 1) {
                    nameRatios = getSenderNameRatios();
                } else {
                    nameRatios = getRecipientNameRatios(addressRatios, false);
                }
                drawImage(hmpImageList.get(2).getBitmap(), verticalWriting, nameRatios, canvas);
            }
        } else if(hmpImageList.size() == 4) {
            if(hmpImageList.get(2) != null) {
                if(addressType == 1) {
                    companyRatios = getSenderCompanyRatios(addressRatios);
                } else {
                    companyRatios = getRecipientCompanyRatios(addressRatios);
                }
                drawImage(hmpImageList.get(2).getBitmap(), verticalWriting, companyRatios, canvas);
            }
            if(hmpImageList.get(3) != null) {
                if(addressType == 1) {
                    nameRatios = getSenderNameRatios();
                } else {
                    nameRatios = getRecipientNameRatios(addressRatios, true);
                }
                drawImage(hmpImageList.get(3).getBitmap(), verticalWriting, nameRatios, canvas);
            }
        } else {
            Timber.e("drawImagesToPostCard() - error: hmpImageList.size() is wrong.");
        }

        // printCopies later reads this bitmap back from the ImageView's drawable and passes it on
        // as the print preview.
        mPostCardImage.setImageBitmap(bgBitmap);
    }

    /**
     * A sender's name is returned unchanged. For a recipient, the full-width space and the
     * selected honorific are appended unless the last spinner entry is selected. Example: with 4
     * entries and position 3 selected, nothing is appended. An empty name or an unbound spinner
     * returns the input as it is.
     */
    private String formatName(String name) {
        String result = name;

        if (TextUtils.isEmpty(name)) {
            Timber.w("formatName() - warning: name is empty.");
            return result;
        } else if (mHonorFormat == null) {
            Timber.e("formatName() - error: mHonorFormat is null.");
            return result;
        }
        if (addressType == 1) {
            Timber.i("formatName() - info: sender doesn't need format.");
            return name;
        }

        if (mHonorFormat.getAdapter().getCount() != mHonorFormat.getSelectedItemPosition() + 1) {
            result += "　" + mHonorFormat.getSelectedItem();
        }
        return result;
    }
    /**
     * Only a string of exactly seven characters is formatted; anything else, including null, is
     * returned unchanged. Example: "1234567" with a nonzero formatIndex becomes "〒123-4567", while
     * formatIndex 0 keeps "1234567".
     */
    private String formatPostalCode(String postalCode) {
        String result = postalCode;
        if (postalCode == null || postalCode.length() != 7) {
            Timber.w("formatPostalCode() - warning: postal code is not valid.");
            return result;
        }
        if (formatIndex != 0) {
            result = '〒' + result.substring(0, 3) + '-' + result.substring(3);
        }
        return result;
    }

    /**
     * Starts from a new bundle, so argument keys such as FILE_TITLE, POSTAL_CODE and ADDRESS are
     * not carried into it. It holds only the images, copies, ratios, render flag, preview bitmap,
     * head correction and style keys.
     */
    private Bundle buildArgumentBundle(Bitmap bgBitmap) {
        argumentBundle = new Bundle();
        argumentBundle.remove("HMP_IMAGE_LIST");
        argumentBundle.putParcelableArrayList("HMP_IMAGE_LIST", hmpImageList);
        argumentBundle.putInt("COPIES", copies);
        argumentBundle.putFloatArray("RATIOS_POSTAL_CODE_OUTLINE", postalOutlineRatios);
        argumentBundle.putFloatArray("RATIOS_ADDRESS", addressRatios);
        argumentBundle.putFloatArray("RATIOS_NAME", nameRatios);
        argumentBundle.putBoolean("IS_ALL_TEXT_RENDER", allTextRendered);
        if(!TextUtils.isEmpty(company) && companyRatios != null && hmpImageList.size() == 4) {
            argumentBundle.putFloatArray("RATIOS_COMPANY", companyRatios);
        }
        if (bgBitmap != null) {
            argumentBundle.putParcelable("BITMAP", bgBitmap);
        }
        argumentBundle.putInt("HEAD_CORRECTION", headCorrectionType);
        saveArgumentsToBundle();

        return argumentBundle;
    }

    /**
     * Returns null when the postal code is unusable; every caller then leaves the preview undrawn.
     * Without a company, three images are rendered, and with a company four. Writing direction
     * picks the vertical or horizontal renderer. All texts are built before rendering, from the
     * current typeface, types and formatIndex.
     */
    private ArrayList<HmpImage> generatePrintImages() {
        ArrayList<HmpImage> images;
        PrintRange postalCodeRange = createPostalRange();
        PrintRange honorRange = createHonorPrintRange();
        HmpRichText postalCodeText = createPostalCodeText();
        if (postalCodeText == null) {
            Timber.w("generatePrintImage() - warning: postalCodeText is null.");
            return null;
        }
        HmpRichText addressText = createAddressText();
        HmpRichText nameText = createHonorText();

        if(TextUtils.isEmpty(company) == true) {
            if(verticalWriting) {
                images = AddressRenderer.renderVerTemplateAddress(
                        postalCodeText, postalCodeRange, postalCodeRenderingResult,
                        addressText, nameText, honorRange, addressRenderingResult, nameRenderingResult);
            } else {
                images = AddressRenderer.renderHorTemplateAddress(
                        postalCodeText, postalCodeRange, postalCodeRenderingResult,
                        addressText, nameText, honorRange, addressRenderingResult, nameRenderingResult);
            }

            // Only the address result decides whether the print may go ahead; the postal, name and
            // company results are not consulted.
            if (addressRenderingResult != null &&
                    addressRenderingResult.getRenderResult() == HmpRenderingResult.Result.SUCCESS) {
                allTextRendered = true;
            } else {
                allTextRendered = false;
            }
        } else {
            HmpRichText companyText = createCompanyText();

            if(verticalWriting) {
                images = AddressRenderer.renderVerTemplateAddressIncludeCompany(
                        postalCodeText, postalCodeRange, postalCodeRenderingResult,
                        addressText, nameText, honorRange, addressRenderingResult,
                        nameRenderingResult, companyText, companyRenderingResult);
            } else {
                images = AddressRenderer.renderHorTemplateAddressIncludeCompany(
                        postalCodeText, postalCodeRange, postalCodeRenderingResult,
                        addressText, nameText, honorRange, addressRenderingResult,
                        nameRenderingResult, companyText, companyRenderingResult);
            }

            if (addressRenderingResult != null &&
                    addressRenderingResult.getRenderResult() == HmpRenderingResult.Result.SUCCESS) {
                allTextRendered = true;
            } else {
                allTextRendered = false;
            }
        }

        return images;
    }

    /**
     * Width limit for the name image, taken from the edit screen's constants for the writing
     * direction and envelope. envelopeType values other than 1 and 2 use the case-0 width.
     * Vertical widths also differ between sender and recipient, while horizontal widths do not
     * depend on addressType.
     */
    private PrintRange createHonorPrintRange() {
        int honorRangeWidth;
        if(verticalWriting) {
            switch(envelopeType){
                case 0:
                default:
                    honorRangeWidth = addressType == 1 ? TemplateAddressEditFragment.SENDER_NAME_RANGE_VERTICAL
                            : TemplateAddressEditFragment.NAME_RANGE_VERTICAL;
                    break;
                case 1:
                    honorRangeWidth = addressType == 1 ? TemplateAddressEditFragment.SENDER_NAME_RANGE_VERTICAL_CHO3
                            : TemplateAddressEditFragment.NAME_RANGE_VERTICAL_CHO3;
                    break;
                case 2:
                    honorRangeWidth = addressType == 1 ? TemplateAddressEditFragment.SENDER_NAME_RANGE_VERTICAL_CHO4
                            : TemplateAddressEditFragment.NAME_RANGE_VERTICAL_CHO4;
                    break;
            }
        } else {
            switch(envelopeType){
                case 0:
                default:
                    honorRangeWidth = TemplateAddressEditFragment.NAME_RANGE_HORIZONTAL;
                    break;
                case 1:
                    honorRangeWidth = TemplateAddressEditFragment.NAME_RANGE_HORIZONTAL_CHO3;
                    break;
                case 2:
                    honorRangeWidth = TemplateAddressEditFragment.NAME_RANGE_HORIZONTAL_CHO4;
                    break;
            }
        }
        return new PrintRange(honorRangeWidth);
    }

    /**
     * Returns {max, min}, where a min of 0 means no minimum is set. A recipient on envelope 1 or 2
     * in vertical writing gets 24 and 14; every other case gets a maximum of 16.
     */
    private int[] getTextSizeRange() {
        int maxFontSize;
        int minFontSize = 0;
        if(addressType == 1) {
            maxFontSize = 16;
        } else {
            if (envelopeType == 2 || envelopeType == 1) {
                if (verticalWriting) {
                    minFontSize = 14;
                    maxFontSize = 24;
                } else {
                    maxFontSize = 16;
                }
            } else {
                maxFontSize = 16;
            }
        }

        int[] ret = {maxFontSize, minFontSize};

        return ret;
    }

    /**
     * Returns the shared field arrays, not copies, so the company and name helpers clone them
     * before shifting. A sender logs and gets an unset array.
     */
    private float[] getRecipientAddressRatios() {
        float[] ratios = new float[4];

        if(addressType == 0) {
            if(verticalWriting){
                if(envelopeType == 1) {
                    ratios = recipientEnvelopeAddressRatios;
                } else if(envelopeType == 2) {
                    ratios = recipientVerticalCompanyRatios;
                } else {
                    ratios = recipientVerticalAddressRatios;
                }
            } else {
                if(envelopeType == 1) {
                    ratios = recipientEnvelopeNameRatios;
                } else if(envelopeType == 2) {
                    ratios = recipientLongCompanyRatios;
                } else {
                    ratios = recipientDefaultAddressRatios;
                }
            }
        } else {
            Timber.e("getAddressRatios() - error: Current type is not recipient.");
        }

        return ratios;
    }

    /**
     * addressPrintText may contain several lines. The renderer fits it between the size limits,
     * and the minimum is set only when getTextSizeRange gives one.
     */
    private HmpRichText createAddressText() {
        int[] sizeRange = getTextSizeRange();
        int sizeIndex = 0;
        int maxFontSize = sizeRange[sizeIndex++];
        int minFontSize = sizeRange[sizeIndex];

        HmpRichText addressText = new HmpRichText(addressPrintText);
        addressText.setMaxFontSize(maxFontSize);
        addressText.setTypeface(typeface);
        addressText.setBold(true);
        if(minFontSize != 0) {
            addressText.setMinFontSize(minFontSize);
        }

        return addressText;
    }

    /**
     * Same size limits as the address, but limited to a single line.
     */
    private HmpRichText createCompanyText() {
        int[] sizeRange = getTextSizeRange();
        int sizeIndex = 0;
        int maxFontSize = sizeRange[sizeIndex++];
        int minFontSize = sizeRange[sizeIndex];

        HmpRichText companyText = new HmpRichText(company);
        companyText.setMaxFontSize(maxFontSize);
        companyText.setTypeface(typeface);
        companyText.setBold(true);
        companyText.setMaxLines(1);
        if(minFontSize != 0) {
            companyText.setMinFontSize(minFontSize);
        }

        return companyText;
    }

    /**
     * Moves the recipient address box one step: left by a column for vertical writing, or down by
     * a line for horizontal. Example: the vertical postcard left 0.795 − (0.135 + 0.035) = 0.625.
     * The horizontal postcard top 0.248 + (0.024 + 0.091) = 0.363.
     */
    private float[] getRecipientCompanyRatios(float[] addressRatios) {
        float[] outlineRatios = new float[4];
        if(addressType == 0) {
            outlineRatios = addressRatios.clone();
            if (verticalWriting) {
                if(envelopeType == 1) {
                    outlineRatios[1] -= offsetOneTwelve + offsetTwentyNine;
                } else if(envelopeType == 2) {
                    outlineRatios[1] -= spacingOneFifty + spacingThirtyNine;

                } else {
                    outlineRatios[1]-= nameSpacingXXLarge + nameSpacingSmall;
                }
            } else {
                if(envelopeType == 1) {
                    outlineRatios[0] += spacingMini + offsetFifty;

                } else if(envelopeType == 2) {
                    outlineRatios[0] += spacingSeventeen + spacingSixtySix;
                } else {
                    outlineRatios[0] += nameSpacingHalf + nameSpacingXLarge;
                }
            }
        } else {
            Timber.e("getCompanyRatios() - error: Current type is not recipient.");
        }
        return outlineRatios;
    }

    /**
     * The background is chosen by side and envelope type: senders use cho3_ura or cho4_ura,
     * recipients use cho3_omote2 or cho4_omote, and envelope type 0 uses ic_hagaki on both sides.
     */
    private int getTemplateResId() {
        int drawableId;
        if(addressType == 1) {
            if(envelopeType == 1) {
                drawableId = R.drawable.cho3_ura;
            } else if(envelopeType == 2) {
                drawableId = R.drawable.cho4_ura;
            } else {
                drawableId = R.drawable.ic_hagaki;
            }
        } else {
            if(envelopeType == 1) {
                drawableId = R.drawable.cho3_omote2;
            } else if(envelopeType == 2) {
                drawableId = R.drawable.cho4_omote;
            } else {
                drawableId = R.drawable.ic_hagaki;
            }
        }
        return drawableId;
    }
    /**
     * Moves two steps from the address box. Vertical writing always uses the wide column gap.
     * Horizontal writing uses the smaller margin when more is true (a company line sits in
     * between). Example for the postcard from top 0.248: more gives 0.248 + (0.024 + 0.091) × 2 =
     * 0.478, and without more it gives 0.248 + 0.047 + 0.091 = 0.386.
     */
    private float[] getRecipientNameRatios(float[] addressRatios, boolean more) {
        float[] outlineRatios = new float[4];
        if(addressType == 0) {
            outlineRatios = addressRatios.clone();
            if (verticalWriting) {
                if(envelopeType == 1) {
                    outlineRatios[1] -= (offsetOneTwelve + offsetTwentyNine) * 2f;
                } else if(envelopeType == 2) {
                    outlineRatios[1] -= (spacingOneFifty + spacingThirtyNine) * 2f;

                } else {
                    outlineRatios[1] -= (nameSpacingXXLarge + nameSpacingSmall) * 2f;
                }
            } else {
                float margin;
                float lineHeight;
                if(envelopeType == 1) {
                    margin = more ? spacingMini : spacingTiny;
                    lineHeight = offsetFifty;
                } else if(envelopeType == 2) {
                    margin = more ? spacingSeventeen : spacingThirtyFour;
                    lineHeight = spacingSixtySix;
                } else {
                    margin = more ? nameSpacingHalf : nameSpacingLarge;
                    lineHeight = nameSpacingXLarge;
                }
                float offset = margin + lineHeight;
                outlineRatios[0] += more ? offset * 2 : offset;
            }
        } else {
            Timber.e("getNameRatios() - error: Current type is not recipient.");
        }
        return outlineRatios;
    }

    private HmpRichText createHonorText() {
        // The name is allowed a larger maximum size for a recipient (28) than for a sender (16),
        // and is always kept to one line.
        int nameTextSize = addressType == 1 ? 16 : 28;
        HmpRichText honorText = new HmpRichText(formatName(recipientName));
        honorText.setMaxFontSize(nameTextSize);
        honorText.setTypeface(typeface);
        honorText.setBold(true);
        honorText.setMaxLines(1);

        return honorText;
    }

    private PrintRange createPostalRange() {
        // The postal range width depends only on the side and on whether formatIndex is 0; the
        // wider value goes with the formatted (non-zero) style.
        return addressType == 1 ? formatIndex == 0 ? new PrintRange(661) : new PrintRange(755)
                : formatIndex == 0 ? new PrintRange(1126) : new PrintRange(1292);
    }

    /**
     * A table by postal format, side and envelope type; every path assigns one of the shared box
     * arrays.
     */
    private float[] getFormatRatios() {
        float[] outlineRatios;
        if(formatIndex == 0) {
            if(addressType == 1) {
                if(envelopeType == 1) {
                    outlineRatios = senderLongOutlineAltRatios;
                } else if(envelopeType == 2) {
                    outlineRatios = senderLongPostalAltRatios;
                } else {
                    outlineRatios = senderPostalRatios;
                }
            } else {
                if(envelopeType == 1) {
                    outlineRatios = recipientLongAddressRatios;
                } else if(envelopeType == 2) {
                    outlineRatios = recipientOutlineAltRatios;
                } else {
                    outlineRatios = recipientDefaultPostalRatios;
                }
            }
        } else {
            if(addressType == 1) {
                if(envelopeType == 1) {
                    outlineRatios = senderLongOutlineRatios;
                } else if(envelopeType == 2) {
                    outlineRatios = senderLongPostalRatios;
                } else{
                    outlineRatios = senderLongFormatRatios;
                }
            } else {
                if(envelopeType == 1) {
                    outlineRatios = recipientLongOutlineRatios;
                } else if(envelopeType == 2) {
                    outlineRatios = recipientOutlineRatios;
                } else{
                    outlineRatios = recipientWideRatios;
                }
            }
        }

        return outlineRatios;
    }

    private HmpRichText createPostalCodeText() {
        String formatPostalCode = formatPostalCode(postalCode);
        // A null or empty postal code ends here, and generatePrintImages then produces
        // no images.
        if (TextUtils.isEmpty(formatPostalCode)) {
            Timber.w("getPostalCodeText() - warning: formatPostalCode is null.");
            return null;
        }
        HmpRichText postalCodeText = new HmpRichText(formatPostalCode, true);
        postalCodeText.setMaxFontSize(16);
        postalCodeText.setTypeface(typeface);
        postalCodeText.setBold(true);
        // Fixed spacing tables apply only to a recipient with postal format 0. The table is picked
        // by whether the first font (index 0) is in use.
        if(addressType == 0) {
            if(formatIndex == 0) {
                if(fontIndex == 0) {
                    postalCodeText.setDistributedSpacings(new int[]{41, 89, 89, 104, 85, 84, 85});
                } else {
                    postalCodeText.setDistributedSpacings(new int[]{46, 98, 98, 113, 94, 93, 94});
                }
            }
        }
        return postalCodeText;
    }

    @Override
    public boolean isCancelable() {
        // Returning false marks this screen as not cancelable.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The image list, print text and render flag are dropped so the edit screen does not
        // receive them. The template is then saved and the style keys rewritten before going back.
        argumentBundle.remove("HMP_IMAGE_LIST");
        argumentBundle.remove("ADDRESS_PRINT_TEXT");
        argumentBundle.remove("IS_ALL_TEXT_RENDER");
        saveTemplate(hmpImageList);
        saveArgumentsToBundle();
        navigateBack();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        // Always reports that saving is allowed.
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    /**
     * テンプレートデータを読み込み、そのまま印刷画面へ進む
     */
    public boolean printRecognizedData(Context context, TemplateAddressData textData) {
        if (context == null || textData == null) {
            Timber.e("printByRecognizer() - error: context or textData is null.");
            return false;
        }

        // Loading fills argumentBundle and allTextRendered; the print screen opens only when the
        // address fitted.
        loadTemplateData(context, textData);
        if(allTextRendered == false) {
            AddressTextCutPrintErrorDialog.open();
            return false;
        } else {
            // Opens the print screen with the INIT transition.
            TemplateAddressPrintFragment.newInstance(MainActivity.Transition.INIT, argumentBundle);
            return true;
        }
    }

    // fragment lifecycle method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = this.getArguments();
        // Without arguments every field keeps its declared default.
        if (params == null) {
            return;
        }

        argumentBundle = params;
        fileTitle = params.getString("FILE_TITLE");
        postalCode = params.getString("POSTAL_CODE");
        address = params.getString("ADDRESS");
        recipientName = params.getString("NAME");
        company = params.getString("COMPANY", null);
        envelopeType = params.getInt("ENVELOPE_TYPE_INDEX", 0);
        addressType = params.getInt("ADDRESS_TYPE_INDEX", 0);
        formatIndex = params.getInt("FORMAT_INDEX", 0);
        honorName = params.getString("HONOR_NAME");
        typefaceName = params.getString("TYPEFACE_NAME");
        verticalWriting = params.getBoolean("VERTICAL", false);
        addressPrintText = params.getString("ADDRESS_PRINT_TEXT");
        allTextRendered = params.getBoolean("IS_ALL_TEXT_RENDER", false);
        copies = params.getInt("COPIES", 1);
        // A missing HEAD_CORRECTION key gives 1.
        headCorrectionType = params.getInt("HEAD_CORRECTION", 1);
        // From API 33 the typed getters are used; older releases use the untyped ones.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedAddressData = params.getParcelable("SAVED_DATA", TemplateAddressData.class);
            hmpImageList = params.getParcelableArrayList("HMP_IMAGE_LIST", HmpImage.class);
        } else {
            savedAddressData = params.getParcelable("SAVED_DATA");
            hmpImageList = params.getParcelableArrayList("HMP_IMAGE_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_address_setting, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        // The adapters must exist before onStart calls setSelection and getCount on these
        // spinners.
        initSpinner(R.array.envelope_type_name, mEnvelopeType);
        initSpinner(R.array.postalCode_format_name, mPostalCodeFormat);
        initSpinner(R.array.honor_format_name, mHonorFormat);
        initSpinner(R.array.font_name, mFont);

        // The head-correction controls stay hidden unless the preference is on.
        if (preferenceManager.isHeadCorrection()) {
            mHeadCorrectionTitle.setVisibility(View.VISIBLE);
            mHeadCorrectionSwitch.setVisibility(View.VISIBLE);
            mHeadCorrectionSwitch.setCurrentType(headCorrectionType);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Out-of-range stored indexes fall back to 0 before they are used as spinner positions.
        if(envelopeType < 0 || envelopeType >= mEnvelopeType.getCount()) {
            envelopeType = 0;
        }
        mEnvelopeType.setSelection(envelopeType, true);

        if(addressType < 0 || addressType > 1) {
            addressType = 0;
        }
        mAddressTypeSwitch.setCurrentType(addressType);
        // initial = true keeps the stored honorific for a recipient; a sender still has its
        // honorific forced to the last entry.
        updateHonorFormatState(addressType, true);

        if(formatIndex < 0 || formatIndex >= mPostalCodeFormat.getCount()) {
            formatIndex = 0;
        }
        mPostalCodeFormat.setSelection(formatIndex, true);

        // A stored honorific that is not in the list selects position 0.
        if(honorName != null) {
            int index = selectHonorFormat(honorName);
            mHonorFormat.setSelection(index, true);
        }
        if(typefaceName != null) {
            int index = setTypefaceFromName(typefaceName);
            mFont.setSelection(index, true);
        } else {
            // With no stored font, the default position is selected and its label loads the
            // typeface.
            mFont.setSelection(defaultFontIndex, true);
            setTypefaceFromName(mFont.getSelectedItem().toString());
        }
        mWriteOrientationSwitch.set(verticalWriting);

        mCopiesEdit.setCopies(copies);

        // Images are generated and drawn only after layout, when mImagesLayout has a width to
        // limit the preview to.
        mPostCardImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed at once so this body runs once per onStart, even though layout
                        // passes repeat.
                        mPostCardImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        listenersReady = true;
                        mPostCardImage.setMaxWidth(mImagesLayout.getWidth());

                        // An image list passed in the arguments is reused, not re-rendered.
                        if(hmpImageList == null) {
                            hmpImageList = generatePrintImages();
                        }

                        drawImagesToPostCard();
                        setupSpinnerListeners();
                        // When the activity is locked, printing starts as soon as the preview is
                        // ready.
                        if(isActivityLocked()) {
                            printCopies();
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // event cycle
    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        // Only printer status updates are handled; they trigger update().
        if(event == PrinterManager.Event.UPDATE_STATUS) {
            update();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddressTypeSwitch.Event event) {
        // A side change affects the honorific, writing lock, boxes, ranges and font sizes, so
        // every image is released and regenerated.
        if (listenersReady && (event == AddressTypeSwitch.Event.CHANGE)) {
            addressType = mAddressTypeSwitch.getCurrentType();
            updateHonorFormatState(addressType, false);
            if (hmpImageList != null) {
                releaseHmpImages(0, hmpImageList.size());
                hmpImageList = null;
            }
            hmpImageList = generatePrintImages();
            drawImagesToPostCard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextWriteOrientationSwitch.Event event) {
        // Writing direction changes both the renderer and every box, so all images are rebuilt.
        if (listenersReady && (event == TextWriteOrientationSwitch.Event.CHANGE)) {
            verticalWriting = mWriteOrientationSwitch.get();
            if (hmpImageList != null) {
                releaseHmpImages(0, hmpImageList.size());
                hmpImageList = null;
            }
            hmpImageList = generatePrintImages();
            drawImagesToPostCard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        // A printer connected from the selection dialog resumes the print that stopped for lack of
        // a connection.
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            printCopies();
        }
    }

    @OnClick(R.id.toggle_display_button)
    public void onClickToggleDisplayButton() {
        toggleDisplay();
    }

    @Override
    public int getDepth() {
        // Reports a fixed depth of 1.
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.address_title);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @OnClick(R.id.copies_minus_button)
    public void onClickCopiesMinusButton() {
        mCopiesEdit.decrement();
    }

    @OnClick(R.id.copies_plus_button)
    public void onClickCopiesPlusButton() {
        mCopiesEdit.increment();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        navigateBack();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        hideKeyboard();
        // hideKeyboard runs first and printing follows 100 ms later on the handler.
        handler.postDelayed(this::printCopies, 100);
    }

}
