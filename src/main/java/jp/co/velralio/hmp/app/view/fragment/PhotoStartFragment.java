/*
 * Shows the photo start screen, a grid of images and categories, and opens the next screen for
 * whatever the user picks. onStart chooses the grid's source by API level: on 33 and up it checks
 * image permission and requests it when needed, on 30 to 32 it loads MediaStore images directly,
 * and below 30 it shows files from PhotoManager. A picked MediaStore image is copied into a
 * tempFile folder in app storage so the detail screen receives a file path. Other bus events hide
 * items and refresh the grid, reload after PhotoManager updates, or go home when permission is
 * denied.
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
import jp.co.velralio.hmp.app.model.photo.ImagePermissionManager;
import jp.co.velralio.hmp.app.model.photo.MediaStoreImage;
import jp.co.velralio.hmp.app.model.photo.PhotoManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.widget.CategoryGrid;
import jp.co.velralio.hmp.app.view.widget.GridImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PhotoStartFragment extends BaseFragment {

    @BindView(R.id.list) CategoryGrid mGridView;

    /**
     * Posts a fresh fragment with no arguments.
     */
    public static void openStartScreen(final MainActivity.Transition transition) {
        PhotoStartFragment fragment = new PhotoStartFragment();
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    void openDetail(final String filePath) {
        PhotoDetailFragment.show(MainActivity.Transition.NEXT, filePath);
    }

    /**
     * Receives either a directory path or a MediaStore bucket name, depending on the caller.
     */
    void openLocalImage(final String categoryName) {
        PhotoLocalImageFragment.show(MainActivity.Transition.NEXT, categoryName);
    }

    /**
     * Getter/Setter
     */
    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public boolean hasHeader(){
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isOverlayEnabled() {
        // The overlay is enabled only while the activity is active.
        return isActivityActive();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.MENU;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.photo_title);
    }

    /**
     * Shared singleton holding the visible file and image lists that this screen reads and
     * filters.
     */
    final PhotoManager photoManager = PhotoManager.getInstance();

    /**
     * Lifecycle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_start, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // storage permission
        if (Build.VERSION.SDK_INT >=33) {
            // When permission is needed the gallery is not loaded here; the outcome comes back as
            // an ImagePermissionManager event.
            if (ImagePermissionManager.needsImagePermission(mainActivity)) {
                // request permission
                ImagePermissionManager.requestImagePermission(mainActivity);
            } else {
                // permission already granted
                loadGallery();
            }
        } else if (Build.VERSION.SDK_INT >= 30) {
            loadGallery();
        } else {
            // Below API 30 the grid shows File entries rather than MediaStore images.
            mGridView.setFiles(photoManager.getVisibleFiles());
        }
    }

    private void loadGallery() {
        // Temp copies from earlier picks are deleted on every load, before the loader starts and
        // the grid is refilled.
        Util.clearTempFiles(mainActivity.getApplicationContext());
        ImageDataLoader.getInstance().startExecutor();
        // set the list to gridView
        mGridView.setImages(photoManager.getVisibleImages());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same API bound as the MediaStore path in onStart.
        if (Build.VERSION.SDK_INT >= 30) {
            // after the fragment disappears, release all the holding resources.
            ImageDataLoader.getInstance().releaseResources();
            mGridView.clearItems();
        }
    }

    /**
     * event handler
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final CategoryGrid.Event event) {
        File file = event.getFile();
        if (file == null) {
            Timber.w("onReceiveEvent() - warning : file is null.");
            return;
        }
        // A regular file opens the detail screen; anything else, such as a directory, opens the
        // local image list for that path.
        if (file.isFile()) {
            openDetail(file.getPath());
        } else {
            openLocalImage(file.getPath());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final CategoryGrid.MediaStoreEvent event) {
        MediaStoreImage mediaStoreImage = event.getImage();
        if(mediaStoreImage == null) {
            Timber.w("onReceiveEvent() - warning : mediaStoreImage is null.");
            return;
        }
        // A placeholder stands for a bucket, so its bucket name opens the local image list.
        if(mediaStoreImage.isPlaceholder()) {
            openLocalImage(mediaStoreImage.getBucketName());
        } else {
            Uri fileUri = mediaStoreImage.getUri();
            if (fileUri == null) {
                Timber.w("onReceiveEvent() - warning : file uri is null.");
                return;
            }

            File dir = new File(getActivity().getApplicationContext().getFilesDir(), "tempFile");
            if (!dir.exists()) {
                // mkdir creates only the last level, so the app's files directory must already
                // exist.
                if (!dir.mkdir()) {
                    Timber.e("onReceiveEvent() - error : dir is not exists.");
                    return;
                }
            }

            // コピー先、ファイル
            File toFile = new File(dir, mediaStoreImage.getDisplayName());

            try {
                // The display name comes from MediaStore, so the resolved path must stay inside
                // the temp folder, and the trailing separator also rejects a sibling folder such
                // as tempFile2. For example, a name of ../a.jpg resolves beside tempFile and is
                // refused.
                String dirPath = dir.getCanonicalPath() + File.separator;
                if (!toFile.getCanonicalPath().startsWith(dirPath)) {
                    Timber.e("onReceiveEvent() - error : invalid file name.");
                    return;
                }
                Util.saveUriToFile(fileUri, toFile, getActivity().getContentResolver());
            } catch (IOException e) {
                Timber.e("onReceiveEvent() - error : IOException occur when save temp file .");
                return;
            }

            // The detail screen opens only when the copy left a regular file behind.
            if (toFile.isFile()) {
            openDetail(toFile.getPath());
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final GridImage.Event event) {
        String filePath = event.getFilePath();
        // The reported path is excluded and the grid is reset to the remaining visible files.
        photoManager.excludeFile(filePath);
        mGridView.setFiles(photoManager.getVisibleFiles());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final ImageDataLoader.Event event) {
        MediaStoreImage mediaStoreImage = event.getImage();
        // The image carried by the event is hidden and the grid is refilled with what remains
        // visible.
        photoManager.hideImage(mediaStoreImage);
        mGridView.setImages(photoManager.getVisibleImages());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final PhotoManager.Event event) {
        Timber.i("onReceiveEvent(): " + event);
        // An update reloads the gallery, which also clears temp files and restarts the loader.
        if(PhotoManager.Event.UPDATED.equals(event)) {
            Timber.i("mPhotoManager.getMediaStoreImageList().size() = " + photoManager.getVisibleImages().size());
            loadGallery();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final ImagePermissionManager.Event event){
        Timber.i("onReceiveEvent(): " + event);
        // Only a denial gets a response, returning home; other permission events are logged and
        // ignored.
        if(ImagePermissionManager.Event.PERMISSION_DENIED.equals(event)){
            mainActivity.onHomePressed();
        }
    }
}
