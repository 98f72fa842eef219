/*
 * Shows the photos of one category as a date grid and opens the detail screen for the one tapped.
 * From Android R it works with MediaStore entries: onStart clears temporary files, starts the
 * image loader and fills the grid, and onStop stops the loader and empties the grid. A tapped
 * entry is first copied into a tempFile folder under the app's files directory, so the detail
 * screen receives a plain file path. Before R the grid holds files, and their paths are passed
 * unchanged. Main-thread event handlers react to taps, exclusions and hidden images by asking
 * PhotoManager again for the visible set.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.io.File;
import java.io.IOException;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.photo.MediaStoreImage;
import jp.co.velralio.hmp.app.model.photo.PhotoManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.widget.DateGrid;
import jp.co.velralio.hmp.app.view.widget.GridImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PhotoLocalImageFragment extends BaseFragment {
    final PhotoManager photoManager = PhotoManager.getInstance();

    /**
     * Read from the CATEGORY argument. It tells PhotoManager which images the grid shows and goes
     * on to the detail screen, so that screen's back key reopens this list.
     */
    String category = null;

    @BindView(R.id.list)
    DateGrid mGridView;

    public static void show(MainActivity.Transition transition, String category) {
        Bundle args = new Bundle();
        args.putString("CATEGORY", category);
        PhotoLocalImageFragment fragment = new PhotoLocalImageFragment();

        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }
    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        goBackToPhotoStart();
        return true;
    }

    void goBackToPhotoStart() {
        PhotoStartFragment.openStartScreen(MainActivity.Transition.BACK);
    }

    void openPhotoDetail(String Path) {
        PhotoDetailFragment.showWithCategory(MainActivity.Transition.NEXT,Path,category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        this.category = arguments.getString("CATEGORY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_local_image, container, false);
    }

    /**
     * Handles taps on file items, which the grid holds before Android R. A null file is logged and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(jp.co.velralio.hmp.app.view.widget.DateGrid.Event event) {
        File file = event.getFile();
        if (file == null) {
            Timber.w("onReceiveEvent() - warning : file is null.");
            return;
        }
        openPhotoDetail(file.getPath());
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
    public MainActivity.Navigation getNavigation() { return MainActivity.Navigation.BACK; }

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Util.clearTempFiles(getActivity().getApplicationContext());
            // The loader is started before the grid gets its MediaStore images, and onStop stops
            // it, so it runs only while this screen is started.
            ImageDataLoader.getInstance().startExecutor();
            mGridView.setMediaImages(this.photoManager.getVisibleImagesIn(this.category));
        } else {
            mGridView.setFiles(this.photoManager.getVisibleFilesIn(this.category));
        }
    }

    /**
     * On R and later, stops the loader and empties the grid, undoing what onStart started.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ImageDataLoader.getInstance().stopExecutor();
            mGridView.clearItems();
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DateGrid.MediaStoreEvent event) {
        MediaStoreImage mediaStoreImage = event.getImage();
        if (mediaStoreImage == null) {
            Timber.w("onReceiveEvent() - warning : mediaStoreImage is null.");
            return;
        }
        Uri uri = mediaStoreImage.getUri();
        if (uri == null) {
            Timber.w("onReceiveEvent() - warning : file uri is null.");
            return;
        }

        // The folder is created on first use, and if mkdir fails the tap is dropped after logging.
        File dir = new File(getActivity().getApplicationContext().getFilesDir(), "tempFile");
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                Timber.e("onReceiveEvent() - error : dir is not exists.");
                return;
            }
        }
        // The copy is named after the image's display name, so tapping the same image twice writes
        // to the same path.
        File tempFile = new File(dir, mediaStoreImage.getDisplayName());

        try {
            // On IOException the tap is logged and dropped, and no detail screen opens.
            Util.saveUriToFile(uri, tempFile, getActivity().getContentResolver());
        } catch (IOException e) {
            Timber.e("onReceiveEvent() - error : IOException occur when save temp file .");
            return;
        }

        // The detail screen opens only if a regular file exists at the path after copying.
        if (tempFile.isFile()) {
            openPhotoDetail(tempFile.getPath());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GridImage.Event event) {
        // The path from the event is excluded in PhotoManager. The whole grid is then rebuilt from
        // the files of this category that remain visible.
        this.photoManager.excludeFile(event.getFilePath());
        mGridView.setFiles(this.photoManager.getVisibleFilesIn(this.category));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ImageDataLoader.Event event) {
            // The loader reports an image to hide. PhotoManager hides it, and the grid is reset to
            // the MediaStore images of the category that are still visible, the Android R
            // counterpart of the GridImage handler above.
            MediaStoreImage image = event.getImage();
            this.photoManager.hideImage(image);
            mGridView.setMediaImages(this.photoManager.getVisibleImagesIn(this.category));
    }
}
