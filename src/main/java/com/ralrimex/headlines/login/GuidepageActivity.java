/*
 * Shows a three-page swipeable introduction with one dot indicator per page, then hands off to
 * HeadLinesMainActivity. Tapping the button on the last page stores the first-installation flag as
 * 1 and opens the main screen. On every later start, onStart sees the flag and forwards straight
 * to the main screen. The pager adapter uses the inflated page views themselves as page objects.
 */
package com.ralrimex.headlines.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.activity.HeadLinesMainActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GuidepageActivity extends Activity{
	

	private LinearLayout indicatorContainer;
	private LayoutInflater inflater;
	private ImageView[] indicators;
	private ArrayList<View> guidePages;
	private ImageView indicator;
	private ViewPager viewPager;
	private Button enterButton;
	private AtomicInteger pageIndex = new AtomicInteger(0);
	private boolean isTouching = true;
	private View guideView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ContactsApplication.getInstance().addActivity(this);
		
		inflater = getLayoutInflater();
		guidePages = new ArrayList<View>();
		guidePages.add(inflater.inflate(R.layout.guide_page_view_zero, null));
		guidePages.add(inflater.inflate(R.layout.guide_page_view_two, null));
		guidePages.add(inflater.inflate(R.layout.guide_page_view_four, null));

		// The enter button must exist in the last page's layout; a missing id leaves enterButton
		// null, and setting its listener below then throws.
		enterButton = (Button) guidePages.get(guidePages.size() - 1).findViewById(R.id.comeon);
		// There is one indicator per page, so adding a page to guidePages also adds a dot.
		indicators = new ImageView[guidePages.size()];
		guideView = inflater.inflate(R.layout.guide_page_layout, null);
		viewPager = (ViewPager) guideView.findViewById(R.id.myviewpager);
		indicatorContainer = (LinearLayout) guideView.findViewById(R.id.mybottomviewgroup);

		for (int i = 0; i < indicators.length; i++) {
			indicator = new ImageView(GuidepageActivity.this);
			// The sizes and margins are raw pixels, not density-independent units.
			indicator.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
			LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parms1.setMargins(24, 24, 24, 24);
			indicator.setLayoutParams(parms1);
			// Page 0 is shown first, so its dot starts focused.
			if (i == 0) {
				indicator.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicator.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			indicators[i] = indicator;
			indicatorContainer.addView(indicator);
		}

		setContentView(guideView);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// After each selection exactly one dot is focused: the one matching position.
				for (int i = 0; i < indicators.length; i++) {
					if (i == position) {
						indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouching = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isTouching = false;
					break;
				case MotionEvent.ACTION_UP:
					isTouching = true;
					break;
				default:
					isTouching = true;
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isTouching = false;
				
				// The flag is written before the main screen starts, so onStart skips the guide on
				// any later launch of this activity.
				PreferenceUtil.put(CommonUtils.firstInstallationKey, Integer.valueOf(1));
				Intent starIntent = new Intent(getApplicationContext(), HeadLinesMainActivity.class);
				startActivity(starIntent);
				GuidepageActivity.this.finish();
			}
		});
	
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate, so the pages are inflated even when the flag sends the user
		// on at once; any value other than 1 keeps the guide shown.
		int intfirst = PreferenceUtil.getInt(CommonUtils.firstInstallationKey);
		if(intfirst == 1){
			Intent starIntent = new Intent(getApplicationContext(),HeadLinesMainActivity.class);
			startActivity(starIntent);
			GuidepageActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows guidePages, which holds three pages here.
			return guidePages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity comparison is enough to
			// match a view to its page object.
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		// 移除离开的页面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(guidePages.get(position));
		}

		/**
		 * Pages are never recreated: the same inflated view from guidePages is added on each
		 * instantiation and removed again by destroyItem.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(guidePages.get(position));
			return guidePages.get(position);
		}
	}

}
