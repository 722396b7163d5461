/*
 * Shows a three-page swipeable introduction over a blurred copy of the splash background, with a
 * page indicator and a start control that opens the login screen. initView clears the guide
 * setting through AppStoreConfig, gives the pager a SplashAdapter and adds a page-change listener
 * that switches the indicator views and the start control for the selected page. The layoutIds
 * array is shared: it sets the adapter's page count and the listener's last-page test.
 */
package com.brivatia.sunlogin.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.store.AppStoreConfig;
import com.brivatia.sunlogin.utils.FastBlurUtility;

public class GuideUIView extends FragmentUI {

	/**
	 * Array order is page order, and its length alone decides how many pages exist and which
	 * position counts as last.
	 */
	private static int[] layoutIds = new int[] { R.layout.splash_first_view,
			R.layout.splash_second_view, R.layout.splash_third_view };
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused, so initView, and with it setGuide, runs only on
		// first creation.
		if (mView == null) {
			mView = inflater.inflate(R.layout.splash_view_pager, null, false);
			initView();
		}
		return mView;
	}

	private void initView() {
		// Runs when the guide is first built, before the user has swiped any page.
		AppStoreConfig.setGuide(false, getActivity());
		final ViewPager pager = (ViewPager) mView.findViewById(R.id.view_pager);
		pager.setAdapter(new SplashAdapter());
		View contentView = mView.findViewById(R.id.content_view);
		Bitmap blurBitmap = FastBlurUtility.getBlurBackgroundDrawer(
				getActivity(), BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.splash_bg));
		contentView.setBackground(new BitmapDrawable(getActivity()
				.getResources(), blurBitmap));

		final View firstSelectedView = LayoutInflater.from(getActivity())
				.inflate(R.layout.splash_first_selected_view, null);
		final View secondSelectedView = LayoutInflater.from(getActivity())
				.inflate(R.layout.splash_second_selected_view, null);
		FrameLayout layout = (FrameLayout) mView
				.findViewById(R.id.ll_pointers);
		final View start_control = mView.findViewById(R.id.start_control);
		start_control.setOnClickListener(v->{
				startFragment(LoginUIView.class, null, true);
			});
		layout.addView(firstSelectedView);
		layout.addView(secondSelectedView);
		// These starting states match page 0, because ViewPager does not call onPageSelected for
		// the page it shows first.
		start_control.setVisibility(View.GONE);
		firstSelectedView.setVisibility(View.VISIBLE);
		secondSelectedView.setVisibility(View.GONE);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// With three layouts, the start control shows only at position 2; position 0 shows
				// the first indicator, position 1 the second, and position 2 hides both.
				start_control
						.setVisibility(position == layoutIds.length - 1 ? View.VISIBLE
								: View.GONE);
				firstSelectedView
						.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
				secondSelectedView
						.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	class SplashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return layoutIds.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is inflated on every call and used as its own page key, which is what
			// lets isViewFromObject compare by identity and destroyItem remove it directly.
			View view = LayoutInflater.from(getActivity()).inflate(
					layoutIds[position], null);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
