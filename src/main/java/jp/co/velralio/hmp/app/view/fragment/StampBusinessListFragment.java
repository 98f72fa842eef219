/*
 * Shows a fixed menu of nine stamp slots, three each of circle, rectangle and date, and opens the
 * matching editor for a tapped slot. On each start it rebuilds the slot arrays and then walks the
 * stamp manager's saved files. For each file whose stored index and type match a slot, it records
 * that slot's preview data: the thumbnail for circle and rectangle stamps, the file name for date
 * stamps. buildStampList then joins the parallel arrays into maps for the list widget. The view
 * index read from the arguments goes to every editor together with the slot position.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.stamp.StampData;
import jp.co.velralio.hmp.app.model.stamp.StampManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.widget.StampItemList;
import jp.co.velralio.hmp.sdk.image.generator.Stamp;

import timber.log.Timber;

public class StampBusinessListFragment extends BaseFragment {
    @BindView(R.id.list)
    StampItemList mListView;

    final StampManager stampManager;
    /**
     * These four arrays run in parallel, so entry i of each one describes slot i; initStampData
     * fills them before anything reads them.
     */
    private int[] stampImages = null;
    private String[] stampTitles = null;
    private Stamp.StampType[] stampTypes = null;
    private String[] stampBitmapData = null;
    /**
     * Read from the arguments in onCreate and passed on unchanged to every editor.
     */
    private int viewIndex = 0;

    public StampBusinessListFragment() {
        stampManager = StampManager.getInstance();
    }

    private ArrayList<Map<String, Object>> buildStampList() {
        // Returns null when these lengths differ; stampBitmapData is sized from stampImages in
        // initStampData, so the three checked lengths cover it.
        if (stampImages.length != stampTitles.length ||
                stampImages.length != stampTypes.length) {
            Timber.w("createList() - warning : array error");
            return null;
        }

        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < stampImages.length; ++i) {
            // Each row is a map with the keys type, title, image and bitmapData; bitmapData is
            // null for a slot with no saved file.
            Map<String, Object> item = new HashMap<>();
            item.put("type", stampTypes[i]);
            item.put("title", stampTitles[i]);
            item.put("image", stampImages[i]);
            item.put("bitmapData", stampBitmapData[i]);
            list.add(item);
        }
        return list;
    }

    private void initStampData() {
        // This order fixes the slot positions: 0 to 2 are circle, 3 to 5 rectangle and 6 to 8
        // date, and the position later handed to an editor is this index.
        stampImages = new int[]{
                R.drawable.ic_stamp_circle,
                R.drawable.ic_stamp_circle,
                R.drawable.ic_stamp_circle,
                R.drawable.ic_stamp_crectangle,
                R.drawable.ic_stamp_crectangle,
                R.drawable.ic_stamp_crectangle,
                R.drawable.ic_stamp_date,
                R.drawable.ic_stamp_date,
                R.drawable.ic_stamp_date,
        };

        stampTypes = new Stamp.StampType[]{Stamp.StampType.CIRCLE, Stamp.StampType.CIRCLE, Stamp.StampType.CIRCLE,
                Stamp.StampType.RECTANGLE, Stamp.StampType.RECTANGLE, Stamp.StampType.RECTANGLE,
                Stamp.StampType.DATE,      Stamp.StampType.DATE,      Stamp.StampType.DATE};

        stampTitles = resolveStrings(new int[]{
                R.string.stamp_type_circle,
                R.string.stamp_type_circle,
                R.string.stamp_type_circle,
                R.string.stamp_type_rectangle,
                R.string.stamp_type_rectangle,
                R.string.stamp_type_rectangle,
                R.string.stamp_type_date,
                R.string.stamp_type_date,
                R.string.stamp_type_date,
        });

        // Starts with every entry null; onStart fills only the slots that have matching saved
        // data.
        stampBitmapData = new String[stampImages.length];
    }


    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    void openStampEditor(Stamp.StampType type, int index) {
        // Each type calls its own editor entry, always with viewIndex and the slot index; a type
        // not listed opens nothing.
        switch (type) {
            case CIRCLE:
                StampCircleEditFragment.openNew(MainActivity.Transition.NEXT, viewIndex, index);
                break;
            case RECTANGLE:
                StampRectangleEditFragment.openEditor(MainActivity.Transition.NEXT, viewIndex, index);
                break;
            case DATE:
                StampDateEditFragment.showForIndex(MainActivity.Transition.NEXT, viewIndex, index);
                break;
        }
    }

    /**
     * Turns resource ids into strings in the same order through getSafeString; an empty array
     * gives an empty result.
     */
    public String[] resolveStrings(int[] idList) {
        String[] result = new String[idList.length];
        for (int i = 0; i < idList.length; i++) {
            result[i] = getSafeString(idList[i]);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getInt gives 0 when the key is absent from the bundle.
        viewIndex = bundle.getInt("VIEW_INDEX");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stamp_selection, container, false);
    }


    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        Stamp.StampType type = mListView.getType(position);
        // Rows with no type are ignored.
        if (type != null) {
            openStampEditor(type, position);
        }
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
        return getSafeString(R.string.stamp_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API level 30 up, the image loader's executor is started before the previews are
        // gathered.
        if (Build.VERSION.SDK_INT >= 30) {
            ImageDataLoader.getInstance().startExecutor();
        }
        // Rebuilt on each start, so previews left from an earlier start are cleared and only
        // current files count.
        initStampData();

        for (File file : stampManager.getFiles()) {
            StampData data = stampManager.load(file.getName());

            // A file the manager cannot load is skipped.
            if (data == null) {
                continue;
            }

            // If two files share an index, the one reached later in the file iteration overwrites
            // the earlier preview.
            int index = data.getIndex();
            // A file whose stored type differs from its slot's fixed type is skipped; for example,
            // a DATE stamp stored with index 0 does not show in circle slot 0.
            if (stampTypes[index] != data.getStampType()) {
                continue;
            }

            // Date stamps are shown by file name, the others by their thumbnail
            if (stampTypes[index] != Stamp.StampType.DATE) {
                stampBitmapData[index] = data.getThumbnail();
            } else {
                stampBitmapData[index] = file.getName();
            }
        }

        // The widget gets freshly built rows, including null previews for empty slots.
        mListView.setItems(buildStampList());
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }
}
