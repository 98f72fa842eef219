/*
 * Hosts a three-tab pager of stamp list fragments (daily, business, name) and opens it at a tab
 * index passed in its arguments. showAtIndex packs the index into the arguments and posts the
 * fragment with a transition. onCreate reads the index back, onCreateView builds the adapter and
 * ties the tabs to the pager, and onStart moves the pager to that tab. On API 30 and later,
 * onStart resets the shared ImageDataLoader and onStop releases its resources. onPause stores the
 * current tab in preferences.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;

public class StampStartFragment extends BaseFragment {

    // Pager adapter holding the stamp list fragments and their tab titles
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists, and addFragment appends to both. Index i of one
         * always matches index i of the other, so getPageTitle lines up with getItem.
         */
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();
        
        @Override
        public int getCount() {
            // The page count follows the fragment list, which is empty until addFragment is
            // called.
            return fragments.size();
        }
        
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
    
    /**
     * Tab to open, read from the arguments in onCreate. It stays 0 when there are no arguments,
     * and Bundle.getInt also returns 0 when the VIEW_INDEX key is missing.
     */
    int viewIndex;
    PreferenceManager preferenceManager2 = PreferenceManager.getInstance();

    /**
     * These annotated fields are also assigned directly with findViewById in onCreateView.
     */
    @BindView(R.id.stamp_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.stamp_tab)
    TabLayout mTabLayout;
    
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
       
        // Tabs are added in the order daily, business, name. Each child receives its own position
        // (0, 1 or 2) as VIEW_INDEX, matching its place in the adapter.
        Fragment fragment = new StampDailyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("VIEW_INDEX", 0);
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, getSafeString(R.string.stamp_daily_title));
        
        fragment = new StampBusinessListFragment();
        bundle = new Bundle();
        bundle.putInt("VIEW_INDEX", 1);
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, getSafeString(R.string.stamp_business_title));
        
        fragment = new StampNameListFragment();
        bundle = new Bundle();
        bundle.putInt("VIEW_INDEX", 2);
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, getSafeString(R.string.stamp_name_title));
        
        // The adapter is set only after all three pages are added, so the pager sees the full set
        // at once.
        viewPager.setAdapter(adapter);
    }
    

    public static void show(MainActivity.Transition transition) {
        // Opens at tab 0, which is the daily list.
        showAtIndex(transition, 0);
    }
    
    /**
     * viewIndex is a tab position. ViewPager clamps values outside 0..2 to the nearest tab when onStart
     * applies it.
     */
    public static void showAtIndex(MainActivity.Transition transition, int viewIndex) {
        Bundle args = new Bundle();
        args.putInt("VIEW_INDEX", viewIndex);
        StampStartFragment fragment = new StampStartFragment();
        fragment.setArguments(args);
        // The fragment is not displayed here; it is handed with the transition to
        // MainActivity.TransactionEvent.post.
        MainActivity.TransactionEvent.post(transition, fragment);
    }
    
    @Override
    public boolean isOverlayEnabled() {
        return isActivityActive();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        // Without arguments viewIndex keeps its default 0, so the pager opens on the daily tab.
        if (args == null) {
            return;
        }
        viewIndex = args.getInt("VIEW_INDEX");
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stamp_start, container, false);
        if (rootView != null) {
            mViewPager = rootView.findViewById(R.id.stamp_viewpager);
            // The adapter is set before setupWithViewPager so the tab layout can build its tabs
            // from the adapter's page titles.
            setupViewPager(mViewPager);
            
            mTabLayout = rootView.findViewById(R.id.stamp_tab);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setBackgroundColor(Color.WHITE);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Stores the tab in view at this moment. Note that onStart reopens at viewIndex from the
        // arguments, not at this stored value.
        preferenceManager2.setStampTabIndex(mViewPager.getCurrentItem());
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
        return getSafeString(R.string.stamp_pico_title);
    }

    @Override
    public void onStart() {
        // The rest of onStart needs mViewPager from onCreateView, and the temp file cleanup needs
        // an attached activity.
        super.onStart();

        // This SDK check matches the one in onStop, so the loader is only restarted here where onStop will
        // also release it.
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and later, clear temporary files and reset the image loader
            Util.clearTempFiles(getActivity().getApplicationContext());
            // Bitmaps are recycled and the LRU cache cleared before startExecutor, so the loader
            // restarts with nothing left from an earlier run.
            ImageDataLoader.getInstance().recycleBitmaps();
            ImageDataLoader.getInstance().clearLruCache();
            ImageDataLoader.getInstance().startExecutor();
        }
        // Runs on every onStart, so the pager returns to the requested tab each time, not only on first
        // display.
        mViewPager.setCurrentItem(viewIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= 30) {
            // Runs only on API 30 and later, pairing with the loader restart in onStart.
            ImageDataLoader.getInstance().releaseResources();
        }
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
