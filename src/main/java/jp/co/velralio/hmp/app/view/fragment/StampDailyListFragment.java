/*
 * Shows the daily stamp images shipped in the app's assets as a grid and opens the stamp settings
 * screen for the one the user picks. onCreate reads the view index from the arguments and fills
 * imagePaths once from the "daily" asset folder, and onStart hands that list to the bound grid.
 * Picks arrive as StampDailyGrid events on the main thread, and the chosen asset path is forwarded
 * with the view index using a NEXT transition.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import timber.log.Timber;

public class StampDailyListFragment extends BaseFragment {
    @BindView(R.id.dailyGrid) StampDailyGrid mDailyGrid;

    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Read from the VIEW_INDEX argument and passed on unchanged to the settings screen.
     */
    private int viewIndex = 0;

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    /**
     * Appends one entry for each file listed under the "daily" asset folder, each prefixed with
     * "daily/" so it stays a path relative to the assets root; for example a file a.png becomes
     * "daily/a.png". Each call appends again, so calling it twice duplicates every entry.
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
        // Arguments must be set before creation; a missing VIEW_INDEX key reads as 0.
        viewIndex = getArguments().getInt("VIEW_INDEX");
        loadDailyStamps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) return null;
        return inflater.inflate(R.layout.fragment_stamp_daily_list, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StampDailyGrid.Event event) {
        String imagePath = event.getMessage();
        // An empty or null path would give the settings screen nothing to load, so the event is
        // dropped with a warning.
        if (TextUtils.isEmpty(imagePath)) {
            Timber.w("onReceiveEvent() - warning : imagePath is null.");
            return;
        }

        StampDailySettingFragment.openWithImage(MainActivity.Transition.NEXT,imagePath,viewIndex);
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
        return MainActivity.Navigation.MENU;
    }

    @Override
    public String getTitle() {
        return this.getSafeString(R.string.stamp_title);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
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
        // Items are handed to the grid on every start, after the view is bound. The list itself is
        // filled once in onCreate.
        mDailyGrid.setItems(imagePaths);
    }
}
