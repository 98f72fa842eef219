/*
 * Shows the postcard preview while the address images print, sends the print jobs and follows
 * progress through printer events. onCreate reads the copy count, orientation, region ratios,
 * preview bitmap and image list from the arguments. onStart builds the jobs and hands them to the
 * sending dialog. The first onUpdate after layout places one arrow overlay per printed region over
 * the preview. Each printed pass stops the current overlay and moves to the next, wrapping to the
 * next copy, and the job's end, cancellation, abort or failure navigates away with the arguments.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterMultiJobSendingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.app.view.widget.VerAnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpJobData;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TemplateAddressPrintFragment extends BaseFragment
{
    @BindView(R.id.images_layout)
    RelativeLayout mImagesLayout;
    @BindView(R.id.postCard_image)
    ImageView mPostCardImage;
    @BindView(R.id.copies_text)
    TextView mCopiesText;

    /**
     * Arguments as received in onCreate; handed back unchanged on cancel or failure, and without
     * "HMP_IMAGE_LIST" after a finished job.
     */
    private Bundle fragmentArgs = null;
    /**
     * Defaults to false here, but onCreate reads it with a default of true, so a bundle without
     * "VERTICAL" gives a vertical print. It selects VerAnimationImage overlays and the two-job
     * split in onStart.
     */
    private boolean vertical = false;
    /**
     * Images to print, in order: postal code outline, address, then either name (3 entries) or
     * company and name (4 entries). Both printing and drawing need at least 3 entries.
     */
    private ArrayList<HmpImage> hmpImageList = null;
    private int copies = 1;
    /**
     * Each ratio array holds four fractions of the preview image size: top offset, left offset,
     * width and height. An array that is null or not four long skips its overlay.
     */
    private float[] postalCodeOutlineRatios = null;
    private float[] addressRatios = null;
    private float[] nameRatios = null;
    private float[] companyRatios = null;
    /**
     * The copy being printed, counted from 1 and shown as "current/copies". Once it passes copies,
     * passes stop triggering updates.
     */
    private int currentCopy = 1;
    /**
     * Index into animationViews of the overlay for the pass now printing.
     */
    private int currentImageIndex = 0;
    private Bitmap postCardBitmap = null;
    private HmpSettings settings = null;
    /**
     * Same values as settings plus Coordinate.RIGHT. It is built only for vertical prints and used
     * for the second job.
     */
    private HmpSettings coordinateSettings = null;

    /**
     * Overlays in the order they were added, which follows the image order. currentImageIndex
     * indexes into this list.
     */
    private ArrayList<FrameLayout> animationViews = new ArrayList<FrameLayout>();

    public static void newInstance(MainActivity.Transition transition, Bundle args)
    {
        TemplateAddressPrintFragment fragment = new TemplateAddressPrintFragment();

        // A null bundle is replaced with an empty one, so onCreate reads every value at its default.
        if (args == null)
            args = new Bundle();

        fragment.setArguments(args);

        // The fragment is shown by posting a transaction event rather than by a fragment
        // transaction in this method.
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_template_address_print, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Context context = getActivity();
        if (context == null)
            Timber.w("onViewCreated() - warning : activity is null.");
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The bitmap is read in onCreate, before the views exist, so it is set on the image here
        // once the views are bound.
        if (postCardBitmap != null)
            mPostCardImage.setImageBitmap(postCardBitmap);

        // Keeps the screen on while printing; onStop clears the flag.
        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With fewer than three images no job is built and the sending dialog is not shown.
        if (null == hmpImageList || 3 > hmpImageList.size())
        {
            Timber.e("hmpImageList is null");
            return;
        }

        ArrayList<HmpJobData> hmpJobDatas = new ArrayList<HmpJobData>();
        // coordinateSettings is built in onCreate only when vertical is true, so this branch relies on
        // vertical not changing after onCreate.
        if (vertical)
        {
            // vertical: the postal code outline is sent as its own job, the rest with the coordinate settings.
            ArrayList<HmpImage> images = new ArrayList<HmpImage>()
            {
                {
                    add(hmpImageList.get(0));
                }
            };
            // Example: four images in vertical mode give two jobs. The first is [outline] with
            // settings and the second is [address, company, name] with coordinateSettings.
            hmpJobDatas.add(new HmpJobData(images, settings, 1));

            ArrayList<HmpImage> images2 = new ArrayList<HmpImage>();
            images2.add(hmpImageList.get(1));
            images2.add(hmpImageList.get(2));
            if (hmpImageList.size() > 3)
                images2.add(hmpImageList.get(3));

            hmpJobDatas.add(new HmpJobData(images2, coordinateSettings, 1));
        }
        else
        {
            // Horizontal prints send every image as one job with the plain settings.
            hmpJobDatas.add(new HmpJobData(hmpImageList, settings, 1));
        }

        // The copy count goes to the dialog next to the jobs; each job itself is built with 1.
        PrinterMultiJobSendingDialog.show(hmpJobDatas, copies);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Called on every onStop, together with clearing the keep-screen-on flag.
        printerManager.cancelJob();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public PrinterManager.Mode getPrinterMode() { return PrinterManager.Mode.AUTO; }

    @Override
    public MainActivity.Navigation getNavigation() { return MainActivity.Navigation.NONE;  }

    @Override
    public String getTitle()
    {
        return getSafeString(R.string.print_title);
    }

    @Override
    public boolean hasHeader() { return false; }

    @Override
    public boolean isSwipeEnabled() { return false; }

    @Override
    public int getDepth()
    {
        return 1;
    }

    @Override
    public boolean onBackPressed()
    {
        Timber.i("onBackPressed");

        // Back does not leave the screen directly: it opens the canceling dialog and returns true,
        // so the press is consumed. Leaving is left to the printer and dialog event handlers.
        cancelPrinting();
        return true;
    }

    @Override
    public boolean onSaveRequested() { return true; }

    @Override
    public boolean isCancelable() { return false; }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterMultiJobSendingDialog.Event event)
    {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        // Only FAILED is acted on; other dialog events are just logged.
        if (event == PrinterMultiJobSendingDialog.Event.FAILED)
            navigateBack();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton()
    {
        cancelPrinting();
    }

    private void navigateBack()
    {
        // When the activity is locked, the start screen is shown instead of the settings screen,
        // and the arguments are not passed on.
        if (isActivityLocked())
        {
            TemplateAddressStartFragment.show(MainActivity.Transition.BACK);
        }
        else
        {
            TemplateAddressSettingFragment.showTemplateAddressSetting(MainActivity.Transition.BACK, fragmentArgs);
        }

    }

    private void cancelPrinting()
    {
        PrinterCancelingDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUpdate()
    {
        super.onUpdate();

        // The bound views are null until binding, so early updates are skipped.
        if (mCopiesText == null)
        {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        if(null != mImagesLayout)
        {
            // A layout with a single child is taken to mean the overlays have not been added yet.
            // Later updates only restart the animation of the current overlay.
            if(1 == mImagesLayout.getChildCount())
            {
                // Drawing restarts from the first overlay.
                currentImageIndex = 0;
                // View sizes are only known after layout, so the overlays are drawn from a global
                // layout listener. Before layout, createAnimationLayout would reject the zero
                // sizes.
                mImagesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // The listener is removed first, so overlays are added once and not on
                        // every later layout pass.
                        mImagesLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        mPostCardImage.setMaxWidth(mImagesLayout.getWidth());

                        drawImagesToPostCard();
                    }
                });
            }
            else
            {
                startAnimation(currentImageIndex);
            }

            // Example: copy 2 of 3 shows "2/3". Locale.US keeps the digits ASCII.
            mCopiesText.setText(String.format(Locale.US, "%d/%d", currentCopy, copies));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments every field keeps its declared default and settings stays null.
        if (bundle == null)
            return;
        fragmentArgs = bundle;

        copies = bundle.getInt("COPIES", 1);
        vertical = bundle.getBoolean("VERTICAL", true);
        postalCodeOutlineRatios = bundle.getFloatArray("RATIOS_POSTAL_CODE_OUTLINE");
        addressRatios = bundle.getFloatArray("RATIOS_ADDRESS");
        nameRatios = bundle.getFloatArray("RATIOS_NAME");
        companyRatios = bundle.getFloatArray("RATIOS_COMPANY");
        // API 33 and above use the typed getParcelable overloads; older versions use the untyped
        // ones.
        postCardBitmap =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? bundle.getParcelable("BITMAP", android.graphics.Bitmap.class) : bundle.getParcelable("BITMAP");
        hmpImageList = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? bundle.getParcelableArrayList("HMP_IMAGE_LIST", HmpImage.class) : bundle.getParcelableArrayList("HMP_IMAGE_LIST");

        // The print start position comes from stored preferences and is read once, at creation.
        settings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.DISABLE);
        if (vertical)
            coordinateSettings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.DISABLE, HmpSettings.Coordinate.RIGHT);
    }

    private void drawImagesToPostCard()
    {
        if( hmpImageList == null || hmpImageList.size() < 3 )
            return;

        // The preview's size and its position inside mImagesLayout. Overlays are placed by margins
        // relative to it.
        int width = mPostCardImage.getWidth();
        int height = mPostCardImage.getHeight();

        int left = mPostCardImage.getLeft();
        int top = mPostCardImage.getTop();

        FrameLayout animationLayout = null;
        // postal code outline.
        if( hmpImageList.get(0) != null )
        {
            if( postalCodeOutlineRatios != null && postalCodeOutlineRatios.length == 4 )
            {
                // Example: ratios {0.1, 0.5, 0.2, 0.05} on a 600x400 image at left 20, top 30 give
                // a 120x20 overlay with top margin 70 and left margin 320.
                int ofsY = top + (int)( postalCodeOutlineRatios[0] * (float)height );
                int ofsX = left +(int) ( postalCodeOutlineRatios[1] * (float)width );
                int aniW = (int)( postalCodeOutlineRatios[2] * (float)width );
                int aniH = (int)( postalCodeOutlineRatios[3] * (float)height );
                // The outline overlay is always an AnimationImage, whatever the orientation.
                // Unlike the others, it skips the zero-size check.
                AnimationImage ai = new AnimationImage(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aniW, aniH);
                params.setMargins(ofsX,ofsY,0,0);
                params.alignWithParent = true;
                ai.setLayoutParams(params);
                animationViews.add(ai);
                mImagesLayout.addView(ai);
            }
        }

        // address.
        if( hmpImageList.get(1) != null )
        {
            if( addressRatios != null && addressRatios.length == 4 )
            {
                animationLayout = createAnimationLayout( width, height, left, top, addressRatios);

                if( animationLayout != null )
                {
                    animationViews.add(animationLayout);
                    mImagesLayout.addView(animationLayout);
                }
            }
        }

        // name / company and name.
        if( hmpImageList.size() == 3 )
        {
            if( hmpImageList.get(2) != null )
            {
                if( nameRatios != null && nameRatios.length == 4 )
                {
                    animationLayout = createAnimationLayout( width, height, left, top, nameRatios);

                    if( animationLayout != null )
                    {
                        animationViews.add(animationLayout);
                        mImagesLayout.addView(animationLayout);
                    }
                }
            }
        }
        else if( hmpImageList.size() == 4 )
        {
            if( hmpImageList.get(2) != null )
            {
                if( companyRatios != null && companyRatios.length == 4 )
                {
                    animationLayout = createAnimationLayout( width, height, left, top, companyRatios);

                    if( animationLayout != null )
                    {
                        animationViews.add(animationLayout);
                        mImagesLayout.addView(animationLayout);
                    }
                }

            }

            if( hmpImageList.get(3) != null )
            {
                if( nameRatios != null && nameRatios.length == 4 )
                {
                    animationLayout = createAnimationLayout( width, height, left, top, nameRatios);

                    if( animationLayout != null )
                    {
                        animationViews.add(animationLayout);
                        mImagesLayout.addView(animationLayout);
                    }
                }

            }
        }
        else
        {
            // Any other size only logs an error, and the first overlay added is still started.
            Timber.e("drawImagesToPostCard() - error: hmpImageList.size() is wrong.");
        }

        // Starts the arrow on the overlay for the current pass, which is index 0 right after
        // onUpdate resets it.
        startAnimation(currentImageIndex);
    }

    /**
     * Returns a vertical or horizontal arrow overlay, sized and placed by the ratios. It returns
     * null while the preview has no size, and callers skip a null result.
     */
    private FrameLayout createAnimationLayout(int width, int height, int left, int top, float [] ratio)
    {
        if (width <= 0 || height <= 0 )
        {
            Timber.e("addAnimationAction() - error: wrong parameter.");
            return null;
        }

        FrameLayout animationLayout = null;
        int ofsY = top + (int)( ratio[0] * (float)height );
        int ofsX = left +(int) ( ratio[1] * (float)width );
        int aniW = (int)( ratio[2] * (float)width );
        int aniH = (int)( ratio[3] * (float)height );

        if( vertical == true )
            animationLayout = new VerAnimationImage(getContext());
        else
            animationLayout = new AnimationImage (getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aniW, aniH);
        params.setMargins(ofsX,ofsY,0,0);
        params.alignWithParent = true;
        animationLayout.setLayoutParams(params);
        return animationLayout;
    }

    /**
     * Indices at or past the end of the list are ignored. The two overlay types have differently
     * named stop methods.
     */
    private void stopAnimation(int index)
    {
        if( animationViews != null && index < animationViews.size() )
        {
            FrameLayout layout = animationViews.get(index);
            if( layout != null )
            {
                if( layout instanceof AnimationImage )
                {
                    final AnimationImage ai = (AnimationImage) layout;
                    ai.stopArrowAnimation();
                }
                else if( layout instanceof VerAnimationImage)
                {
                    final VerAnimationImage vai = (VerAnimationImage)layout;
                    vai.stopArrow();
                }
                else
                {
                    Timber.e("startAnimation() - error: animationImageView type error.");
                }
            }
        }
    }

    /**
     * Mirrors stopAnimation, calling the start methods of each overlay type instead.
     */
    private void startAnimation(int index)
    {
        if( animationViews != null && index < animationViews.size() )
        {
            FrameLayout layout = animationViews.get(index);
            if( layout != null )
            {
                if( layout instanceof AnimationImage )
                {
                    final AnimationImage ai = (AnimationImage) layout;
                    ai.startArrowAnimation();
                }
                else if( layout instanceof VerAnimationImage)
                {
                    final VerAnimationImage vai = (VerAnimationImage)layout;
                    vai.startArrow();
                }
                else
                {
                    Timber.e("startAnimation() - error: animationImageView type error.");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event)
    {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        // Other printer events are ignored; abort and cancel share one path.
        switch (event)
        {
            case PRINTED_PASS:

                onPassPrinted();
                break;
            case JOB_ENDED:
                onJobEnded();
                break;
            case JOB_ABORTED:
            case JOB_CANCELED:
                onJobCanceled();
                break;
        }
    }

    private void onPassPrinted()
    {
        // Example with three overlays and two copies: after the third pass the index wraps to 0
        // and the copy becomes 2. After the sixth pass the copy is 3, above copies, so no further
        // update is requested.
        stopAnimation(currentImageIndex);
        currentImageIndex++;
        if( currentImageIndex == animationViews.size() )
        {
            currentCopy++;
            currentImageIndex = 0;
        }
        if( currentCopy <= copies )
            update();
    }

    private void onJobEnded()
    {
        // The image list is removed before the arguments are passed on, so the edit screen gets
        // every argument except the printed images.
        fragmentArgs.remove("HMP_IMAGE_LIST");

        // A locked activity returns to the start screen without arguments.
        if (isActivityLocked())
            TemplateAddressStartFragment.show(MainActivity.Transition.BACK);
        else
            TemplateAddressEditFragment.openWithArguments(MainActivity.Transition.BACK, fragmentArgs);
    }

    private void onJobCanceled()
    {
        navigateBack();
    }
}
