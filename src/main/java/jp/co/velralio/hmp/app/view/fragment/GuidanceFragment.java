/*
 * Shows four guidance pages in a ViewPager with a tab indicator and back and next buttons, and
 * hands off to GuidanceEndFragment after the last page. onCreateView inflates the pages into
 * pageViews. onViewCreated reads the start page and FLAG from the arguments, attaches the adapter
 * and calls setupPager. currentPage is the shared cursor: the buttons step it and move the pager,
 * and the page-change listener writes it back on every selection, so swipes and taps stay in step.
 * startedFromBack decides whether back opens the close dialog.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.CloseGuidanceDialog;

/**
 * ガイダンス画面を表示するFragment
 */
public class GuidanceFragment extends BaseFragment {
	/** ガイダンスの各ページ */
	private final ArrayList<View> pageViews = new ArrayList<>();
	/**
	 * Serves the already inflated views in pageViews directly; instantiateItem returns the view
	 * itself as the page key, which is why isViewFromObject is an identity check.
	 */
	private final PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return GuidanceFragment.this.pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = GuidanceFragment.this.pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in pageViews, so the same instance is added again
			// when the page comes back into range.
			container.removeView((View) object);
		}
	};

	/**
	 * These four fields are filled by GuidanceFragment_ViewBinding once the layout is inflated,
	 * and are null again after unbind.
	 */
	@BindView(R.id.pager) ViewPager mPagerView;
	@BindView(R.id.indicator) TabLayout mIndicatorView;
	@BindView(R.id.btn_back) Button mBackButton;
	@BindView(R.id.btn_next) Button mNextButton;

	/**
	 * Index of the shown page; starts at 0, may be replaced by START_POSITION and is clamped in
	 * setupPager.
	 */
	private int currentPage = 0;
	private boolean startedFromBack = false;

	/** アニメーション用 */
	AnimationDrawable mAnimationDrawable = null;

	/**
	 * ガイダンス画面を開く.
	 *
	 * @param transition 遷移種別
	 */
	public static void show(MainActivity.Transition transition) {
		MainActivity.TransactionEvent.post(transition, new GuidanceFragment());
	}

	/**
	 * onViewCreated reads START_POSITION as an int (0 if absent) and FLAG as a boolean (false if
	 * absent) from this bundle.
	 */
	public static void showWithArguments(MainActivity.Transition transition, Bundle bundle) {
		GuidanceFragment fragment = new GuidanceFragment();
		fragment.setArguments(bundle);
		MainActivity.TransactionEvent.post(transition, fragment);
	}

	/**
	 * Stores flag under "FLAG", which onViewCreated reads into startedFromBack.
	 */
	public static void showWithFlag(MainActivity.Transition transition, final boolean flag) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("FLAG", flag);
		GuidanceFragment fragment = new GuidanceFragment();
		fragment.setArguments(bundle);
		MainActivity.TransactionEvent.post(transition, fragment);
	}

	/**
	 * This and the other fixed overrides below only give constant answers to the base-class
	 * queries: no animation, no cancel, header, title, swipe or back navigation.
	 */
	@Override
	public boolean isTransitionAnimated() {
		return false;
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	/**
	 * Back is consumed in both branches: without FLAG it asks through CloseGuidanceDialog, with
	 * FLAG it calls resetPendingFlags instead.
	 */
	@Override
	public boolean onBackPressed() {
		// ガイダンスを閉じるダイアログの表示
		if (!startedFromBack) {
			CloseGuidanceDialog.show(this);
		} else {
			resetPendingFlags();
		}
		return true;
	}

	@OnClick(R.id.btn_back)
	public void OnClickBackButton() {
		// Steps back only from page 1 or later; setCurrentItem then fires onPageSelected, which
		// syncs currentPage and the back button's visibility.
		if (currentPage > 0 && pagerAdapter.getCount() > currentPage - 1) {
			currentPage--;
			mPagerView.setCurrentItem(currentPage);
		}
	}

	@OnClick(R.id.btn_next)
	public void OnClickNextButton() {
		// 最終ページの場合
		if (currentPage == pagerAdapter.getCount() - 1) {
			// On the last page, next leaves the guidance. It passes the same START_POSITION and
			// FLAG keys that onViewCreated reads.
			GuidanceEndFragment.show(MainActivity.Transition.NEXT, buildArguments());

		} else if (currentPage >= 0 && pagerAdapter.getCount() > currentPage + 1) {
			// Example with four pages: from page 2 the count 4 is greater than 3, so it moves to
			// page 3; the next tap takes the last-page branch instead.
			currentPage++;
			mPagerView.setCurrentItem(currentPage);
		}
	}

	/**
	 * Pages are inflated without a parent because the adapter attaches them later; their order
	 * here is the pager's page order.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// ページを追加
		pageViews.add(inflater.inflate(R.layout.page_guidance_01, null));
		pageViews.add(inflater.inflate(R.layout.page_guidance_02, null));
		pageViews.add(inflater.inflate(R.layout.page_guidance_03, null));
		pageViews.add(inflater.inflate(R.layout.page_guidance_04, null));

		return inflater.inflate(R.layout.fragment_guidance, container, false);
	}

	@Override
	public int getDepth() {
		return 1;
	}

	@Override
	public PrinterManager.Mode getPrinterMode() {
		return PrinterManager.Mode.PRINT;
	}

	@Override
	public MainActivity.Navigation getNavigation() {
		return MainActivity.Navigation.NONE;
	}

	@Override
	public boolean isSwipeEnabled() {
		return false;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	@Override
	public boolean isLoadingRequired() {
		return false;
	}

	@Override
	public boolean isBackable() {
		return false;
	}

	/**
	 * Arguments are read before setupPager so the clamp and first setCurrentItem use the requested
	 * page; the indicator is tied to the pager after the adapter is set so its tabs match the
	 * pages.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			currentPage = bundle.getInt("START_POSITION");
			startedFromBack = bundle.getBoolean("FLAG", false);
		}

		mPagerView.setAdapter(pagerAdapter);
		mIndicatorView.setupWithViewPager(mPagerView, true);

		setupPager();

	}

	/**
	 * Uses the same keys that onViewCreated reads, so the position and flag survive the round
	 * trip.
	 */
	private Bundle buildArguments() {
		Bundle bundle = new Bundle();
		bundle.putInt("START_POSITION", currentPage);
		bundle.putBoolean("FLAG", startedFromBack);
		return bundle;
	}

	private void setupPager() {
		// The listener is added before the initial setCurrentItem, so a nonzero start page also
		// runs onPageSelected and updates currentPage and the back button.
		mPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}

			@Override
			public void onPageSelected(final int position) {
				// Only page 0 hides back; next stays visible on every page because on the last
				// page it leads to GuidanceEndFragment.
				final int backButtonVisibility = position == 0 ? View.GONE : View.VISIBLE;
				currentPage = position;
				mBackButton.setVisibility(backButtonVisibility);

				// 指定のpageに画像が含まれている場合はアニメーションを行う
				if (pageViews.get(currentPage) != null) {
					// アニメーションのImageViewを取得
					ImageView imageView = (ImageView) pageViews.get(currentPage)
							.findViewById(R.id.animation_image);

					// A page with an animation_image starts its drawable, which must be an
					// AnimationDrawable or the cast throws; the drawable is captured from the
					// first such page selected and reused afterwards. Pages without one stop it
					// and rewind it to frame 0.
					if (imageView != null) {
						// 一回だけnullの場合は、AnimationDrawableに代入
						if (mAnimationDrawable == null) {
							mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
						}
						// アニメーションを開始
						mAnimationDrawable.start();

					} else {

						if (mAnimationDrawable != null) {
							// アニメーションのストップ
							mAnimationDrawable.stop();
							// 一番初めのフレームに設定(※忘れずにね)
							mAnimationDrawable.selectDrawable(0);
						}
					}
				}
			}
		});

		// Clamps an out-of-range start page: START_POSITION 6 with four pages becomes 3. Only a
		// non-negative start page is applied.
		if (currentPage >= 0 && pagerAdapter.getCount() > 1) {
			if (currentPage > pagerAdapter.getCount() - 1) {
				currentPage = pagerAdapter.getCount() - 1;
			}
			mPagerView.setCurrentItem(currentPage);
		}

		// When the start page is 0 the pager is already there, so no selection callback hides the
		// back button; this does it.
		if (currentPage == 0) {
			mBackButton.setVisibility(View.GONE);
		}
	}
}
