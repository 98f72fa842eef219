/*
 * Lets the user pick a local image for a name stamp and hands its path back inside the name-stamp
 * bundle. onCreate reads the category and bundle that show stored, and onStart fills the DateGrid
 * from MediaStore images on API 30 and later or from a file list before that. A pick arrives from
 * the grid as an EventBus event on the main thread; a MediaStore image is first copied into a
 * "tempFile" folder under the app files dir. returnWithImagePath then records the path in the
 * bundle and goes back to StampNameEditFragment, while Back returns to
 * PhotoStartFragmentForNameStamp with the bundle unchanged. GridImage and ImageDataLoader events
 * drop one item and reload the grid.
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
import java.util.ArrayList;
import java.util.List;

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

public class PhotoLocalImageFragmentForNameStamp extends BaseFragment {

    /**
     * Shared singleton that supplies the grid's contents for the category; each refresh below
     * reads from it again right after excludeFile or hideImage.
     */
    final PhotoManager photoManager = PhotoManager.getInstance();

    /**
     * Stays null until onCreate reads it, and is passed as is to every PhotoManager query.
     */
    String category = null;

    // bundle of NameStamp
    Bundle bundleData = null;

    /**
     * Set by the view binding; it is null before binding and after unbind, so it is only used from
     * onStart onward.
     */
    @BindView(R.id.list)
    DateGrid mGridView;

    /**
     * The keys "CATEGORY" and "BUNDLE_DATA" must match those read in onCreate. If data is null,
     * no path is recorded on return.
     */
    public static void show(MainActivity.Transition transition, String category, Bundle data) {
        Bundle arguments = new Bundle();
        arguments.putString("CATEGORY", category);
        arguments.putBundle("BUNDLE_DATA", data);
        PhotoLocalImageFragmentForNameStamp fragment = new PhotoLocalImageFragmentForNameStamp();
        fragment.setArguments(arguments);
        // The arguments are attached before posting because onCreate reads them back under the
        // same keys.
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks Back as handled; the bundle goes back untouched, so no new image
        // path is recorded.
        PhotoStartFragmentForNameStamp.showStampFragment(MainActivity.Transition.BACK, bundleData);
        return true;
    }

    void returnWithImagePath( String imagePath ){
        if (bundleData != null) {
            // The marker is prepended directly to the path, e.g. "/x/a.jpg" becomes
            // "///USERIMAGE////x/a.jpg".
            String userImagePath = "///USERIMAGE///" + imagePath;
            // getBoolean defaults to false, so a bundle without LEFT_IMAGE writes the right-image
            // key.
            String key = (bundleData.getBoolean("LEFT_IMAGE"))? "NEW_LEFT_IMAGE_PATH" : "NEW_RIGHT_IMAGE_PATH";
            bundleData.putString(key, userImagePath);
        }
        // Navigation happens even when bundleData is null, in which case null is passed on.
        StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, bundleData );
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle arguments = getArguments();
        // Without arguments both fields stay null, and onStart then queries PhotoManager with a
        // null category.
        if (arguments == null) {
            return;
        }
        category = arguments.getString("CATEGORY");
        bundleData = arguments.getBundle("BUNDLE_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_photo_local_image_selection, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DateGrid.Event event) {
        // A null file is ignored and the grid stays shown.
        File file = event.getFile();
        if (file == null) {
            Timber.w("onReceiveEvent() - warning : file is null.");
            return;
        }
        // Reached only from the file-based grid used below API 30.
        String path = file.getPath();
        returnWithImagePath(path);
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
    public void onStart() {
        super.onStart();
        // Temp files are cleared on every start, before any new copy is made in
        // onReceiveEvent(MediaStoreEvent). The loader executor started here is stopped in onStop,
        // so the two calls stay paired.
        if (Build.VERSION.SDK_INT >= 30) {
            Util.clearTempFiles(getActivity().getApplicationContext());
            ImageDataLoader.getInstance().startExecutor();
            List<MediaStoreImage> images = photoManager.getVisibleImagesIn(category);
            mGridView.setMediaImages(images);
        } else {
            // Below API 30 the grid is given File objects, and no executor is started.
            ArrayList<File> files = photoManager.getVisibleFilesIn( category );
            mGridView.setFiles( files );
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the API 30 path started the loader executor, so only it stops the executor and
        // clears the grid. onStart reloads the grid.
        if( Build.VERSION.SDK_INT >= 30 ) {
            ImageDataLoader.getInstance().stopExecutor();
            mGridView.clearItems();
        }
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Handles a MediaStore pick by copying the image's content URI into a local file, because
     * returnWithImagePath needs a file path. On every failure it logs and returns, and the grid
     * stays shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DateGrid.MediaStoreEvent event) {
        MediaStoreImage msImage = event.getImage();
        if( msImage == null ) {
            Timber.w("onReceiveEvent() - warning : mediaStoreImage is null.");
            return;
        }

        Uri fileUri = msImage.getUri();
        if (fileUri == null) {
            Timber.w("onReceiveEvent() - warning : file uri is null.");
            return;
        }

        File dir = new File(getActivity().getApplicationContext().getFilesDir(), "tempFile");
        // mkdir creates only this last folder level, which relies on getFilesDir already existing.
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                Timber.e("onReceiveEvent() - error : dir is not exists.");
                return;
            }
        }
        String id = msImage.getId();
        String filename = msImage.getDisplayName();
        // The name joins id and display name, e.g. id "42" and "a.jpg" give "42_a.jpg"; picking
        // the same image again reuses that file name.
        File file = new File(dir,  id + "_" + filename);
        try {
            Util.saveUriToFile(fileUri, file, getActivity().getContentResolver());
        } catch (IOException e) {
            Timber.e("onReceiveEvent() - error : IOException occur when save temp file .");
            return;
        }
        // The path is handed on only if the copy left a regular file.
        if (file.isFile()) {
            String path = file.getPath();
            returnWithImagePath( path );
        }
    }

    /**
     * Excludes the reported file from PhotoManager and reloads the file-based grid for the same
     * category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GridImage.Event event) {
        String imagePath = event.getFilePath();
        photoManager.excludeFile(imagePath);
        ArrayList<File> files = photoManager.getVisibleFilesIn(category);
        mGridView.setFiles( files );
    }

    /**
     * Hides the reported MediaStore image and reloads the image-based grid, the API 30 counterpart
     * of the handler above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ImageDataLoader.Event event) {
        MediaStoreImage image = event.getImage();
        photoManager.hideImage(image);
        List<MediaStoreImage> images = photoManager.getVisibleImagesIn(category);
        mGridView.setMediaImages(images);
    }
}
