/*
 * Lets the user pick a photo for one side of a name stamp and hands its path back to the stamp
 * name edit screen. The argument bundle taken in onCreate is kept in mBundle and travels along: it
 * is forwarded to the local image screen when a folder or placeholder is picked, and returned with
 * a new left or right image path when an image is picked. onStart fills the grid from MediaStore
 * images on API 30 and later, from plain files before that, and on API 33 and later first requests
 * the image permission when it is needed. Grid, loader, photo manager and permission events arrive
 * on the main thread through EventBus subscribers.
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

public class PhotoStartFragmentForNameStamp extends BaseFragment {

    /**
     * Set by the generated view binding from the inflated layout and set back to null on unbind,
     * so it is only usable while the view exists.
     */
    @BindView(R.id.list)
    CategoryGrid mGridView;

    /**
     * Shared singleton that holds the visible images and files; exclusions and hidden images made
     * here affect what every later refresh shows.
     */
    final PhotoManager photoManager = PhotoManager.getInstance();

    /**
     * Arguments of this fragment, or null when none were given; every route back to the edit
     * screen passes this same bundle.
     */
    Bundle mBundle = null;

    /**
     * The bundle becomes the fragment's arguments; its LEFT_IMAGE flag decides which side's path a
     * picked image replaces.
     */
    public static void showStampFragment(MainActivity.Transition transition, Bundle bundle) {
        PhotoStartFragmentForNameStamp fragment = new PhotoStartFragmentForNameStamp();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Runs from onStart on API 30 and later and again whenever PhotoManager reports UPDATED.
     * Temporary files are cleared through Util and the loader executor is started before the grid
     * is given the current visible image list.
     */
    private void refreshPhotoGrid() {

        Util.clearTempFiles(mainActivity.getApplicationContext());

        ImageDataLoader.getInstance().startExecutor();

        mGridView.setImages(photoManager.getVisibleImages());
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Returns the bundle unchanged, so the edit screen keeps its previous images; returning true
     * consumes the back press.
     */
    @Override
    public boolean onBackPressed() {

        StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, mBundle);

        return true;
    }

    /**
     * Writes the picked path into mBundle and goes back to the edit screen. For example, with
     * LEFT_IMAGE true and filePath "/data/x/1_a.jpg", NEW_LEFT_IMAGE_PATH becomes the marker
     * prefix followed by "/data/x/1_a.jpg". With no bundle nothing is written, but the transition
     * back still happens.
     */
    void applyUserImage(String filePath) {

        if (mBundle != null) {

            String userFilePath = "///USERIMAGE///" + filePath;
            String key;
            // getBoolean defaults to false, so a bundle without LEFT_IMAGE updates the right side.
            if (mBundle.getBoolean("LEFT_IMAGE")) {
                key = "NEW_LEFT_IMAGE_PATH";
            } else {
                key = "NEW_RIGHT_IMAGE_PATH";
            }
            mBundle.putString(key, userFilePath);
        }
        StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, mBundle);
    }

    /**
     * folderPath is either a directory path from the file grid or a MediaStore bucket name;
     * mBundle goes along so the local image screen can carry it back.
     */
    void openLocalImage(String folderPath) {

        PhotoLocalImageFragmentForNameStamp.show(MainActivity.Transition.NEXT, folderPath, mBundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;

        bundle = getArguments();

        // Without arguments mBundle stays null, and later picks only navigate back without
        // recording a path.
        if (bundle == null) {
            return;
        }

        mBundle = bundle;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_photo_start_selection, container, false);
        return view;
    }

    @Override
    public int getDepth() {
        return 0;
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

    /**
     * Handles picks from the file-based grid shown before API 30.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CategoryGrid.Event event) {
        File file = event.getFile();
        if (file == null) {
            Timber.w("onReceiveEvent() - warning : file is null.");
            return;
        }

        // isFile is true only for an existing regular file; a directory, or anything else, opens
        // the local image screen for that path.
        if (file.isFile()) {
            // ローカルイメージが選択された場合
            applyUserImage(file.getPath());
        } else {
            // fileが存在しない場合は、フォルダが選択された場合、ローカルイメージ画面へ遷移する。

            openLocalImage(file.getPath());
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // On API 33 and later a missing image permission is requested instead of filling the grid;
        // a PERMISSION_DENIED event later sends the user back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ImagePermissionManager.needsImagePermission(mainActivity)) {
            ImagePermissionManager.requestImagePermission(mainActivity);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            refreshPhotoGrid();
        } else {

            // Before API 30 the grid shows files, not MediaStore images, and the loader is not
            // started.
            mGridView.setFiles(photoManager.getVisibleFiles());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the API 30 and later path releases the loader and empties the grid; the next
        // onStart fills it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            ImageDataLoader.getInstance().releaseResources();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CategoryGrid.MediaStoreEvent event) {

        MediaStoreImage mediaStoreImage = event.getImage();

        if (mediaStoreImage == null) {
            Timber.w("onReceiveEvent() - warning : mediaStoreImage is null.");
            return;
        }

        if (mediaStoreImage.isPlaceholder()) {
            // イメージ無しイベントの場合、PhotoLocalImageFragmentを開く
            openLocalImage(mediaStoreImage.getBucketName());
        } else {
            // イメージが存在する場合、一時ファイルに保存して名前スタンプ編集画面へ戻る
            Uri contentUri = mediaStoreImage.getUri();
            if (contentUri == null) {
                Timber.w("onReceiveEvent() - warning : file uri is null.");
                return;
            }

            // The temp directory sits under the app's files directory; if it is missing and mkdir
            // fails, the pick is dropped after logging.
            File dir = new File(getActivity().getApplicationContext().getFilesDir(), "tempFile");
            if (!dir.exists()) {
                boolean ret = dir.mkdir();
                if (!ret) {
                    Timber.e("onReceiveEvent() - error : dir is not exists.");
                    return;
                }
            }
            // The MediaStore id is prefixed so two images with the same display name get different
            // files, for example id 42 and "IMG.jpg" give "42_IMG.jpg".
            String tempFileName = "" + mediaStoreImage.getId() + "_" + mediaStoreImage.getDisplayName();
            File tempFile = new File(dir, tempFileName);
            try {
                // A failed copy logs and returns, leaving the screen as it is.
                Util.saveUriToFile(contentUri, tempFile, getActivity().getContentResolver());
            } catch (IOException e) {
                Timber.e("onReceiveEvent() - error : IOException occur when save temp file .");
                return;
            }
            // The path is only applied when the copy left a regular file behind.
            if (tempFile.isFile()) {
                applyUserImage(tempFile.getPath());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GridImage.Event event) {

        String filePath = event.getFilePath();
        photoManager.excludeFile(filePath);
        mGridView.setFiles(photoManager.getVisibleFiles());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ImageDataLoader.Event event) {

        MediaStoreImage image = event.getImage();
        photoManager.hideImage(image);
        mGridView.setImages(photoManager.getVisibleImages());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PhotoManager.Event event) {
        Timber.i("onReceiveEvent(): " + event);


        // Only UPDATED triggers a refresh; every other event value is only logged.
        if (PhotoManager.Event.UPDATED.equals(event)) {
            Timber.i("mPhotoManager.getMediaStoreImageList().size() = " + photoManager.getVisibleImages().size());
            refreshPhotoGrid();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ImagePermissionManager.Event event) {
        Timber.i("onReceiveEvent(): " + event);

        // A denied permission behaves like the back key, returning to the edit screen with the
        // bundle unchanged.
        if (ImagePermissionManager.Event.PERMISSION_DENIED.equals(event)) {
            onBackPressed();
        }
    }

}
