/*
 * Lets the user pick a daily stamp from the "daily" asset folder to place into the name stamp
 * being edited, then returns to the name stamp editor. The argument bundle is kept as stampBundle,
 * and a pick writes the chosen path into it as the left or right image. Both a pick and the back
 * key hand that same bundle back to StampNameEditFragment. onStart fills the grid and, on API 30
 * and above, starts the image loader executor, which onStop releases.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.widget.StampDailyGrid;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StampDailyListFragmentForNameStamp extends BaseFragment {
    @BindView(R.id.dailyGrid) StampDailyGrid mDailyGrid;

    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Holds the arguments this screen was opened with, or null when none were set; it is passed
     * back to the editor in either case.
     */
    Bundle stampBundle = null;

    @Override
    public boolean isCancelable() {
        return false;
    }


    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    /**
     * Collects each file under the "daily" asset folder as a "daily/"-prefixed path. Each call
     * appends again, so it runs only once, from onCreate.
     */
    public void loadDailyStamps(){
        String[] list = null;
        AssetManager assets = getContext().getAssets();
        try {
            list = assets.list("daily");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!(list.length==0)){
        	for(int i = 0;i <list.length;i++){
                imagePaths.add("daily/"+list[i]);
            }
            imagePaths.size();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if ( bundle != null) {
            stampBundle = bundle;
        }
        loadDailyStamps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) return null;
        return inflater.inflate(R.layout.fragment_stamp_daily_list_selection, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StampDailyGrid.Event event) {

        String imagePath = event.getMessage();
        if (stampBundle != null) {
            // The marker prefix is prepended to the asset path before storing. For example,
            // "daily/a.png" picked with LEFT_IMAGE true is stored as "///DAILYSTAMP///daily/a.png"
            // under NEW_LEFT_IMAGE_PATH.
            String path = "///DAILYSTAMP///" + imagePath;
            String imagePathType = "";
            // A missing LEFT_IMAGE flag reads as false, so the path then goes to
            // NEW_RIGHT_IMAGE_PATH.
            if (stampBundle.getBoolean("LEFT_IMAGE")) {
                imagePathType = "NEW_LEFT_IMAGE_PATH";
            } else {
                imagePathType = "NEW_RIGHT_IMAGE_PATH";
            }
            stampBundle.putString(imagePathType, path);
        }
        // Navigates back even when no arguments were set, passing a null bundle in that case.
        StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, stampBundle);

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
        return this.getSafeString(R.string.stamp_daily_title);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ImageDataLoader.getInstance().startExecutor();
        }
        mDailyGrid.setItems(imagePaths);
    }

    @Override
    public boolean onBackPressed() {
        // Returns to the editor with the bundle as it stands, so the earlier paths are kept unless
        // a pick already wrote a new one; returning true consumes the key.
        StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, stampBundle);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resources are released only on API 30+, matching where onStart starts the executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ImageDataLoader.getInstance().releaseResources();
        }
    }

    /**
     * Arguments are attached before the transaction is posted, so onCreate can read them.
     */
    public static void showStampDailyList(final MainActivity.Transition transition, Bundle bundle) {
        StampDailyListFragmentForNameStamp listFragment = new StampDailyListFragmentForNameStamp();
        listFragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, listFragment);

    }
}
