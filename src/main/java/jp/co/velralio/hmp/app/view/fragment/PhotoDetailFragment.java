/*
 * Shows one photo full screen and leads on to print settings or back to the list it came from. The
 * path, an optional category and an optional HmpImage arrive as arguments in onCreate. onStart
 * starts a worker thread that gets the image and its bitmap under imageLock, and a main-looper
 * handler then shows the bitmap. Going back releases the image under the same lock and sets
 * imageReleased, so a late worker does nothing. The category then decides which screen to return
 * to.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.photo.PhotoManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;

import uk.co.senab.photoview.PhotoView;

public class PhotoDetailFragment extends BaseFragment {
    @BindView(R.id.print_button)
    Button mPrintButton;

    final PhotoManager photoManager = PhotoManager.getInstance();

    /**
     * This comes from the PATH argument. On Android R and later, the file at this path is deleted
     * when the user goes back.
     */
    String imagePath = null;
    /**
     * This is null when the screen is opened through show(). A non-null value makes the local
     * image list the back target and is passed on to print settings.
     */
    String category = null;
    HmpImage image = null;

    /**
     * Guards image and imageReleased between the loader thread and the main thread, so a release
     * cannot run in the middle of bitmap extraction.
     */
    private final Object imageLock = new Object();
    private boolean imageReleased = false;

    /**
     * Written on the worker thread, read by handler2 on the main thread and recycled in
     * onDestroyView.
     */
    Bitmap bitmap = null;

    @BindView(R.id.detail_image)
    PhotoView mImageView;

    public static void show(MainActivity.Transition transition, String imagePath) {
        Bundle args = new Bundle();
        args.putString("PATH", imagePath);
        PhotoDetailFragment fragment = new PhotoDetailFragment();

        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }
    public static void showWithCategory(MainActivity.Transition transition, String imagePath, String category) {
        Bundle args = new Bundle();
        args.putString("PATH", imagePath);
        args.putString("CATEGORY", category);
        PhotoDetailFragment fragment = new PhotoDetailFragment();

        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Runs on the worker thread started in onStart. An image passed under "IMAGE" is reused; otherwise
     * one is created from imagePath. The bitmap goes to the main thread as message 0.
     */
    private void loadImage() {
        synchronized (imageLock) {
            // If the user has already gone back before this thread runs, no image is created,
            // since nothing would release it afterwards. No message is sent in that case.
            if (this.imageReleased) {
                return;
            }
            if (this.image == null) {
                this.image = photoManager.createHmpImage(this.imagePath);
            }
            bitmap = image.getBitmap();
        }
        handler2.sendEmptyMessage(0);
    }
    /**
     * Bound to the main looper, so setImageBitmap runs on the UI thread whichever thread sends the
     * message.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            if (message.what == 0) {
                mImageView.setImageBitmap(bitmap);
            }
            super.handleMessage(message);
        }
    };


    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        releaseImageAndGoBack();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // The printer icon becomes the button's top drawable, and 0 for the other three sides
        // means no drawable there.
        mPrintButton.setCompoundDrawablesWithIntrinsicBounds(0, printerManager.getPrinterIcon(), 0, 0);
    }

    void releaseImageAndGoBack() {
        synchronized (imageLock) {
            if (this.image != null) {
                this.image.releaseImage();
                this.image = null;
            }
            // Set even when no image existed yet, so a worker that has not started will skip its
            // load.
            this.imageReleased = true;
        }
        // A screen opened from a category list returns to that list with the same category;
        // otherwise the user returns to the photo start screen.
        if(this.category != null) {
            PhotoLocalImageFragment.show(MainActivity.Transition.BACK,category);
        } else {
            PhotoStartFragment.openStartScreen(MainActivity.Transition.BACK);
        }
        // The file is removed only on Android R and later. On older versions the path is left in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Util.deleteFile(new File(imagePath));
        }
    }

    void openPrintSettings() {
        PhotoSettingFragment.showWithImage(MainActivity.Transition.NEXT, imagePath,category, this.image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, imagePath, category and image all keep their null defaults.
        if (arguments == null) {
            return;
        }
        this.imagePath = arguments.getString("PATH");
        this.category = arguments.getString("CATEGORY");
        // From Android 13 (TIRAMISU) the typed getParcelable overload is used. The untyped one is
        // deprecated there, so only older versions take the cast path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            this.image = arguments.getParcelable("IMAGE", HmpImage.class);
        } else {
            this.image = (HmpImage) arguments.getParcelable("IMAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRecycled check avoids recycling twice, and clearing the field lets a later call
        // skip this step.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        openPrintSettings();
    }

    /**
     * Only UPDATE_STATUS triggers update; other printer events are ignored.
     */
    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        switch (event) {
            case UPDATE_STATUS:
                update();
                break;
            default:
                break;
        }
    }

    @Override
    public int getDepth() {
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
        return getSafeString(R.string.photo_title);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new thread is started on every start. Because loadImage only creates an image while
        // the field is null, a second start reuses the existing image.
        new Thread(this::loadImage).start();
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }
}
