/*
 * Shows a user's profile: a scrolling header with a background image, name, signature, job and
 * avatar sits above a one-page ViewPager and its tab bar, all hosted in a PartialScrollView. User
 * data comes from the "user_bean" intent extra and is compared with the application's login user
 * on each resume. The avatar is loaded from the web server through BitmapUtils and masked with
 * WatermarkUtil, or replaced by a random bundled picture. TabPagerAdapter batches fragment changes
 * into one transaction per pager update and keeps tabs, bottom bar and a ladder animation in step
 * with swipes. Menu callbacks and unhandled activity results go to the current page fragment;
 * request codes 180 to 182 drive a pick, crop and decode flow for a new photo.
 */
package com.ralrimex.headlines.profile;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrimex.android.common.view.BottomBar;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.utils.ToastUtils;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.base.ContactsBaseApplication;
import com.ralrimex.headlines.base.IFragmentAnimationViewGroupObtainer;
import com.ralrimex.headlines.base.IFragmentBottomMenu;
import com.ralrimex.headlines.base.IFragmentMenu;
import com.ralrimex.headlines.interaction.CallExtern;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.BitmapUtil;
import com.ralrimex.headlines.util.CommonUtils;
import com.ralrimex.headlines.util.Logger;
import com.ralrimex.headlines.util.StringUtil;
import com.ralrimex.headlines.util.WatermarkUtil;
import com.ralrimex.headlines.view.MarqueeControllableTextView;
import com.ralrimex.headlines.view.PartialScrollView;
import com.ralrimex.headlines.view.TabBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * Also acts as the PartialScrollView adapter, so the scroll view asks this activity, and through
 * it the current page, whether a pull may start.
 */
public class MyProfileDetailMainActivity extends ContactBaseActivity
		implements View.OnClickListener,PartialScrollView.IPartialScrollViewAdapter {

	/**
	 * Fallback avatars; getRandomDefaultPhoto picks one when the user has no photo URL.
	 */
	public static final int[] randomPictures = {
		R.drawable.people_contact_picture_random_1,
		R.drawable.people_contact_picture_random_2,
		R.drawable.people_contact_picture_random_3,
		R.drawable.people_contact_picture_random_4,
		R.drawable.people_contact_picture_random_5
	};
	private static final File CAMERA_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private long lastTimestamp = -1;
	/**
	 * Path the crop activity writes into, set by createPhotoTempFile and read by
	 * decodeCroppedPhoto. It is saved in onSaveInstanceState and restored in onCreate, so it
	 * survives recreation while the crop activity is in front.
	 */
	private String croppedPhotoPath;
	/**
	 * Crop source file; it is deleted when request 182 returns, and its path is saved under
	 * photoPathKey.
	 */
	private File photoFile;
	/**
	 * True from onSaveInstanceState until the next onResume.
	 */
	boolean stateSaved;
	/**
	 * Makes showProfile run only once, on the first resume that has a userBean.
	 */
	boolean profileLoaded;
	TabBar tabBar;
	ViewPager viewPager;
	/**
	 * Page count reported by getCount; onCreate sets it to 1, so only page 0 exists.
	 */
	private int pageCount;

	private TextView signatureView;
	private BitmapUtils bitmapUtils;
	private CountDownLatch latch;
	/** 最底层root */
	FrameLayout rootLayout = null;
	/** 名字 */
	TextView nameView = null;
	TextView placeholderView = null;
	/** 职位 */
	TextView jobView = null;
	/** 个人头像 */
	ImageView photoView = null;

	/**
	 * Page fragments by position. getPageFragment fills it lazily, and instantiateItem overwrites
	 * an entry when the FragmentManager already holds a tagged fragment, so getCurrentFragment
	 * returns the instance that is actually shown.
	 */
	SparseArray<Fragment> fragments= new SparseArray<>();
	/**
	 * Index of the selected page, updated in onPageSelected and read by getCurrentFragment and
	 * selectPage.
	 */
	private int currentPage = 0;

	private final String photoPathKey = "photo_file_path_key";

	private UserBean userBean;

	/**
	 * Tag under which instantiateItem adds and later finds a page fragment. For example, container
	 * id 123 and position 0 give "android:switcher:123:0".
	 */
	public static String getSwitcherTag(int viewId,long id){
		return "android:switcher:"+viewId+":"+id;
	}

    enum TaskAction {
        INITIALIZE(1),
        REFRESH(2),
        GET_PHOTO(3);

        int action;
        TaskAction(int action) {
            this.action = action;
        }
    }

	/**
	 * Serves as pager adapter, page-change listener and tab listener at once. A tab tap goes
	 * through selectPage to setCurrentItem, and a swipe goes through onPageSelected to
	 * tabBar.selectTab, so both stay in sync.
	 */
	class TabPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener ,TabBar.TabBarListener{
		private FragmentManager fragmentManager;
		/**
		 * Opened lazily by instantiateItem or destroyItem, then committed and cleared in
		 * finishUpdate, so every change in one pager update lands in a single commit.
		 */
		private FragmentTransaction currentTransaction =null;
		/**
		 * Fragment last marked visible by setPrimaryItem.
		 */
		private Fragment currentFragment =null;

		public TabPagerAdapter(FragmentManager fm) {
			if (fm == null)
				throw new RuntimeException("Do you think the value fm == null is right? ");
			fragmentManager = fm;
		}

		// TabListener methods

		@Override
		public void onTabSelected(int position) {
			// selectPage moves the pager only when the position differs from currentPage.
			selectPage(position);
		}

		@Override
		public void onTabUnselected(int position) {

		}

		@Override
		public void onTabReselected(int position) {

		}


		// OnPageChangeListener methods

		@Override
		public void onPageScrollStateChanged(int state) {
		}


		/**
		 * Offset from the previous onPageScrolled call; scrollState keeps the direction chosen
		 * early in a swipe.
		 */
		float scrollOffset = 0f;
		int scrollState = SCROLL_STATE_IDLE;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (tabBar != null)
				tabBar.moveBottomBar(position, positionOffset);
			BottomBar bottomBar = getBottomBar();
			if (bottomBar != null)
				bottomBar.animateOnPageScroll(positionOffset);

			// The direction is fixed once, on the first callback after the offset has become
			// positive. For example, with a previous offset of 0.3, a new 0.25 gives
			// SCROLL_STATE_UP and 0.35 gives SCROLL_STATE_DOWN.
			if (Float.compare(scrollOffset,0) > 0 && scrollState == SCROLL_STATE_IDLE) {
				if( scrollOffset > positionOffset) {
					scrollState =SCROLL_STATE_UP;
				} else {
					scrollState = SCROLL_STATE_DOWN;
				}
				Logger.warn("the TabPagerListener initialize the state, state == " + scrollState);
			}

			if (scrollState != SCROLL_STATE_IDLE) {
				// When the offset returns to 0 after being positive, the swipe has settled, so the
				// state goes back to idle and the ladder animation is reset.
				if (Float.compare(positionOffset,0) == 0 && Float.compare(scrollOffset,0) > 0) {
					scrollState = SCROLL_STATE_IDLE;
					Logger.warn("the TabPagerListener reset the state!");

					ladderAnimation.reset();
				}

				if (scrollState != SCROLL_STATE_IDLE) {
					// UP animates the page at position and DOWN the one after it. For example,
					// position 0 while going DOWN asks for page 1; with one page,
					// getPageFragment(1) returns null, the instanceof check fails and nothing
					// animates.
					int needPosition = (scrollState == SCROLL_STATE_UP)?position:position+1;
					Logger.warn("the TabPagerListener needPosition is " + needPosition );
					Fragment fragment = getPageFragment(needPosition);
					IFragmentAnimationViewGroupObtainer animationViewGroupObtainer =
							fragment instanceof IFragmentAnimationViewGroupObtainer ?
									(IFragmentAnimationViewGroupObtainer) fragment : null;
					if (animationViewGroupObtainer != null) {
						ViewGroup animationGroup =
								animationViewGroupObtainer.getAnimationViewGroup();
						if (animationGroup != null) {
							ladderAnimation.animate(animationGroup);
							// The second argument is true for UP and false for DOWN.
							ladderAnimation.applyTranslation(positionOffset, scrollState != SCROLL_STATE_DOWN);
						} else
							Logger.warn("the TabPagerListener animationGroup is null, there is no animation");
					}
				}
			}
			// Stored for the direction and settle checks on the next call.
			scrollOffset = positionOffset;
		}

		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_UP = 1;
		public static final int SCROLL_STATE_DOWN = 2;

		@Override
		public void onPageSelected(int position) {
			// currentPage is set first so getCurrentFragment and invalidateTopBar see the new page.
			currentPage = position;
			if(tabBar!=null){
				tabBar.selectTab(position);
			}
			Fragment fragment = getCurrentFragment();
			invalidateTopBar();
		}

		// PagerAdapter methods

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Objects here are always the fragments returned by instantiateItem.
			return ((Fragment) object).getView() == view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Fragments are hidden rather than removed, so they keep their state and
			// instantiateItem can show them again.
			if (currentTransaction == null) {
				currentTransaction = fragmentManager.beginTransaction();
			}

			currentTransaction.hide((Fragment) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (currentTransaction != null) {
				// commitAllowingStateLoss lets the commit go through even after state is saved,
				// and executePendingTransactions applies it at once instead of on a later pass of
				// the main loop.
				currentTransaction.commitAllowingStateLoss();
				currentTransaction = null;
				fragmentManager.executePendingTransactions();
			}
		}


		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (currentTransaction == null) {
				currentTransaction = fragmentManager.beginTransaction();
			}

			// Looking up the tag first reuses a fragment the FragmentManager already holds, for
			// example after recreation, and syncs it into the fragments cache.
			String tag = getSwitcherTag(container.getId(), position);
			Fragment fragment = fragmentManager.findFragmentByTag(tag);

			if (fragment != null) {
				if (fragments != null) {
					Fragment fragment1 = fragments.get(position);
					if (fragment1 != fragment) {
						fragments.put(position,fragment);
					}
				}
				// A fragment that is still added was only hidden by destroyItem, so it is shown;
				// otherwise it is attached again.
				if (fragment.isAdded()) {
					currentTransaction.show(fragment);
				} else {
					currentTransaction.attach(fragment);
				}
			} else {
				fragment = getPageFragment(position);
				currentTransaction.add(container.getId(), fragment, tag);
			}

			// Any fragment that is not already the primary one starts invisible; setPrimaryItem
			// then marks the primary page visible.
			if (fragment != currentFragment) {
				fragment.setUserVisibleHint(false);
			}

			return fragment;
		}


		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			// Visibility hints move only when the primary fragment changes: the old one is set to
			// false and the new one to true.
			if (fragment != currentFragment) {
				if (currentFragment != null) {
					currentFragment.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setUserVisibleHint(true);
				}
				currentFragment = fragment;
			}
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean isReadyForPull() {
		// Returns false when the current page is missing or does not implement the adapter
		// interface.
		Fragment current = getCurrentFragment();
		return current instanceof PartialScrollView.IPartialScrollViewAdapter
				? ((PartialScrollView.IPartialScrollViewAdapter) current).isReadyForPull() : false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One height serves as the tab bar height, the pager's top padding and the scroll view's
		// overlap.
		final int tabHeight = getResources().getDimensionPixelOffset(R.dimen.contacts_tab_bar_height);


		View dataView = inflateContent(R.layout.people_contact_detail_info_layout);

		// Inflated without a parent, so layout params are set by hand before addHeaderView.
		View headDataView = LayoutInflater.from(getApplicationContext())
		.inflate(R.layout.people_myprofile_detail_header_layout, null);

		rootLayout = (FrameLayout) findViewById(R.id.contacts_detail_info_layout_root);
		nameView = (TextView) headDataView.findViewById(R.id.myprofile_detail_name);
		signatureView = (TextView) headDataView.findViewById(R.id.myprofile_detail_signature);
		jobView = (TextView) headDataView.findViewById(R.id.myprofile_detail_job);

		if (nameView instanceof MarqueeControllableTextView)
			((MarqueeControllableTextView)nameView).setForceFocused(true);

		bitmapUtils = new BitmapUtils(getApplicationContext());

		getTopBar().setTopBarTitle(R.string.people_personal_info);

		dataView.setPadding(0, getTopBarHeight(), 0, 0);

		// The scroll view goes in at index 0 of the root, under views already there. Its headers
		// are the background at index 0 and the name block at index 1; its content is the pager
		// and then the tab bar.
		final PartialScrollView scrollView = new PartialScrollView(this);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setOverlapHeight(tabHeight);
		scrollView.setAdapter(this);
		rootLayout.addView(scrollView, 0);

		// 个人头像
		photoView = (ImageView) headDataView.findViewById(R.id.detail_photo);

		ImageView backImage = new ImageView(this);
		backImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		backImage.setBackgroundResource(R.drawable.people_detail_backgroud);
		scrollView.setHeaderHeight(getResources()
				.getDimensionPixelOffset(R.dimen.detail_top_backgroud_height));


		viewPager = new ViewPager(this);
		// Gives the pager a non-zero resource id, which instantiateItem uses as the container id
		// and in fragment tags.
		viewPager.setId(R.string.people_add);
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Top padding leaves room for the tab bar, which has the same height.
		viewPager.setPadding(0, tabHeight, 0, 0);
		scrollView.addContentView(viewPager);

		pageCount = 1;

		tabBar = new TabBar(this);
		tabBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				tabHeight));
		// A single tab with an empty title, matching pageCount of 1.
		tabBar.addTab("");
		tabBar.setBottomBarDrawable((Drawable)null);
		tabBar.setBackgroundColor(getResources().
				getColor(R.color.contact_detail_info_tabbar_backgroud));
		scrollView.addContentView(tabBar);

		headDataView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addHeaderView(backImage, 0);
		scrollView.addHeaderView(headDataView, 1);

		//获取用户信息
		final Intent intent = getIntent();
		// The name is shown here already, before onResume builds the rest of the profile.
		userBean = (UserBean) intent.getSerializableExtra("user_bean");
		if(userBean!=null){
			String name = userBean.getByname();
			if(!TextUtils.isEmpty(name)){
				setNameText(name);
			}
		}
		// Restores the paths that onSaveInstanceState stored.
		if (savedInstanceState != null)
		{
			croppedPhotoPath = savedInstanceState.getString("cropped_photo_path");
			String filePath = savedInstanceState.getString(photoPathKey);
			if (!TextUtils.isEmpty(filePath)) {
				photoFile = new File(filePath);
			}
		}
		loadUserPhoto();
	}



	/**
	 * A non-empty photo path is appended to CommonUtils.webServerUrl and loaded asynchronously; on
	 * success the bitmap is composed with the mask images, and on failure the view is left
	 * unchanged. An empty path shows a random bundled picture with a fade-in, and a null userBean
	 * does nothing.
	 */
	private void loadUserPhoto() {
		if(userBean!=null){
			String photoUrl = userBean.getPhoto();
			if(!StringUtil.isEmpty(photoUrl)){
				String url = CommonUtils.webServerUrl + photoUrl;
				bitmapUtils.display(photoView,url, new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
						this.setLoadedImage((ImageView) container, uri, bitmap, config, from);
					}
					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {
						this.setFailedImage((ImageView) container, uri, drawable);
					}



					public void setLoadedImage(ImageView imageView, String uri, Bitmap bitmap,
                                               BitmapDisplayConfig config, BitmapLoadFrom from) {
						if (bitmap != null) {
							imageView.setImageBitmap(WatermarkUtil.composeWithBitmap(getApplicationContext(), R.drawable.people_one_touch_photo_mask, R.drawable.people_one_touch_photo_mask_edag, bitmap));
						}
					}

					public void setFailedImage(ImageView imageView, String uri, Drawable drawable) {
					}
				});
			}else {
				Bitmap bitmap = getRandomDefaultPhoto();
				setPhotoBitmap(bitmap != null ? WatermarkUtil.composeWithBitmap(
						getApplicationContext(),
						R.drawable.people_one_touch_photo_mask,
						R.drawable.people_one_touch_photo_mask_edag, bitmap) : null, true);
			}
		}
		if (userBean != null && userBean.getPhoto() != null) {
		}
	}

	/**
	 * Same flow as loadUserPhoto, but for the given bean; onResume passes the login user, so the
	 * avatar reloads on each resume, and null does nothing.
	 */
	private void loadPhoto(UserBean userBean) {
		if(userBean!=null){
			String photoUrl = userBean.getPhoto();
			if(!StringUtil.isEmpty(photoUrl)){
				String url = CommonUtils.webServerUrl + photoUrl;
				bitmapUtils.display(photoView,url, new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
						this.setLoadedImage((ImageView) container, uri, bitmap, config, from);
					}
					@Override
					public void onLoadFailed(View container, String uri, Drawable drawable) {
						this.setFailedImage((ImageView) container, uri, drawable);
					}

					public void setLoadedImage(ImageView imageView, String uri, Bitmap bitmap,
                                               BitmapDisplayConfig config, BitmapLoadFrom from) {
						if (bitmap != null) {
							imageView.setImageBitmap(WatermarkUtil.composeWithBitmap(getApplicationContext(), R.drawable.people_one_touch_photo_mask, R.drawable.people_one_touch_photo_mask_edag, bitmap));
						}
					}

					public void setFailedImage(ImageView imageView, String uri, Drawable drawable) {
					}
				});
			}else {
				Bitmap bitmap = getRandomDefaultPhoto();
				setPhotoBitmap(bitmap != null ? WatermarkUtil.composeWithBitmap(
						getApplicationContext(),
						R.drawable.people_one_touch_photo_mask,
						R.drawable.people_one_touch_photo_mask_edag, bitmap) : null, true);
			}
		}
		if (userBean != null && userBean.getPhoto() != null) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onSlideInFinished() {
		if (latch != null)
			latch.countDown();
	}

	/**
	 * Needs both userBean and viewPager. Setting the adapter makes the pager create page 0. A
	 * signature is shown as the label, a colon and the mark; for example, mark "Hi" gives
	 * "<label>:Hi".
	 */
	void showProfile() {
		if (userBean != null && viewPager != null) {
			TabPagerAdapter pagerAdapter = new TabPagerAdapter(getFragmentManager());
			if (tabBar != null)
			{
				tabBar.setTabListener(pagerAdapter);
			}

			setNameText(userBean.getByname());
			if(StringUtil.isNotEmpty(userBean.getMark())) {
				signatureView.setText(getResources().getString(R.string.people_signature)+":"+userBean.getMark());
				signatureView.setVisibility(View.VISIBLE);
			}

			if (StringUtil.isNotEmpty(userBean.getDuty())) {
				jobView.setText(userBean.getDuty());
				jobView.setVisibility(View.VISIBLE);
			}

			viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) pagerAdapter);
			viewPager.setAdapter((PagerAdapter) pagerAdapter);


			Logger.debug("before  invalidateTopBar ");
			// Posting makes invalidateTopBar run later on the UI thread, after the current pass.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					invalidateTopBar();
				}
			});
			Logger.debug("after  invalidateTopBar ");
		}
	}

	void setNameText(CharSequence nameText) {
		if (nameView != null)
			nameView.setText(nameText);
	}

	/**
	 * With initialize set, alpha is set to 0 before the animator fades it to 1 over 1000 ms with
	 * deceleration.
	 */
	void setPhotoBitmap(Bitmap bitmap, boolean initialize) {
		if (photoView != null) {
			photoView.setImageBitmap(bitmap);
			if (initialize) {
				ViewPropertyAnimator animator = photoView.animate();
				photoView.setAlpha(0f);
				animator.setDuration(1000);
				animator.setInterpolator(new DecelerateInterpolator());

				animator.alpha(1);
				animator.start();
			}
		}
	}

	@Override
	protected TopBar.TopBarStyle getTopBarStyle() {
		return TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE;
	}

	@Override
	public void onPrepareBottomMenu(Menu menu) {
		Fragment current = getCurrentFragment();
		if (current instanceof IFragmentBottomMenu)
			((IFragmentBottomMenu) current).onPrepareBottomMenu(menu);
	}

	@Override
	public void onPrepareTopMenu(Menu menu) {
		Fragment current = getCurrentFragment();
		if (current instanceof IFragmentMenu) {
			((IFragmentMenu) current).onPrepareMenu(menu);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Codes 180, 181 and 182 belong to the photo flow; any other code goes to the current
		// fragment, and super runs in every case.
		if (resultCode == RESULT_OK && requestCode == 180) {
			confirmPhotoUpdate();
		}else if (resultCode == RESULT_OK && requestCode == 181) {
			// 裁剪所选图片
			try {
				// Width and height share one dimension, so the crop is square.
				int photoWidth = getResources().getDimensionPixelSize(R.dimen.photo_size);
				int photoHeight = getResources().getDimensionPixelSize(R.dimen.photo_size);

				// Must run before the intent is built, so croppedPhotoPath names the new output
				// file.
				createPhotoTempFile();

				Intent cropIntent = CallExtern.buildCropIntent(photoFile,
						photoWidth, photoHeight, croppedPhotoPath);

				startActivityForResult(cropIntent, 182);
			}
			catch (Exception e) {
				ToastUtils.showShortToast(this, getString(R.string.people_photoPickerNotFoundText));
				e.printStackTrace();
			}
		}
		else if (requestCode == 182) {
			// This branch runs whatever the result: the source file is deleted and its path
			// rescanned so the media store drops it. The update is confirmed only on RESULT_OK.
			if (photoFile != null && photoFile.exists()) {
				photoFile.delete();
				MediaScannerConnection.scanFile(ContactsBaseApplication.getAppContext(), new String[] { photoFile
						.getAbsolutePath() }, new String[1], null);
			}
			if (resultCode == RESULT_OK)
				confirmPhotoUpdate();
		}
		else {
			Fragment current = getCurrentFragment();
			if(current!=null){
				current.onActivityResult(requestCode, resultCode, intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * When the user already has a photo, a dialog asks before replacing it; otherwise decoding
	 * starts at once.
	 */
	private void confirmPhotoUpdate(){
		if(userBean!=null&&userBean.getPhoto()!=null){
			showConfirmDialog(R.string.people_confirm_update_photo, new DialogCallback() {
				@Override
				public void onConfirm()
				{
					decodeCroppedPhoto();
				}

			});
		}else{
			decodeCroppedPhoto();
		}
	}

	/**
	 * The path is copied into a final local, so the worker thread uses the value from the moment
	 * of the call. The thread decodes the file, deletes it and hands the bitmap to
	 * BitmapUtil.toJpegBytes; when reading fails, that bitmap is null. It then recycles the
	 * bitmap.
	 */
	final void decodeCroppedPhoto() {
   		if (croppedPhotoPath == null) {
   			return;
   		}
   		final String path = croppedPhotoPath;
   		Thread selectThread = new Thread() {
   			@Override
   			public void run() {
   				File file = new File(path);
   				Bitmap bitmap = null;
   				try {
   					FileInputStream fis = new FileInputStream(file);
   					bitmap = BitmapFactory.decodeStream(fis);
   					fis.close();
                    file.delete();
   				}
   				catch (IOException e) {
   					e.printStackTrace();
   				}
                BitmapUtil.toJpegBytes(bitmap);
   				if (bitmap != null) {
   					bitmap.recycle();
   				}

   			}
   		};
   		selectThread.start();
   	}

    /**
     * The current fragment handles the click if it implements IFragmentBottomMenu; otherwise the
     * base class does.
     */
    @Override
	public boolean onBottomMenuItemClick(MenuItem currentItem, MenuItem lastItem) {
		Fragment current = getCurrentFragment();
		if (current instanceof IFragmentBottomMenu)
			return ((IFragmentBottomMenu)current).onBottomMenuItemSelected(currentItem,lastItem);
		else
			return super.onBottomMenuItemClick(currentItem, lastItem);
	}

	@Override
	public boolean onTopMenuItemClick(MenuItem item, MenuItem lastItem){
		Fragment current = getCurrentFragment();
		if(current instanceof IFragmentMenu){
			return ((IFragmentMenu)current).onMenuItemSelected(item ,lastItem);
		}else{
			return super.onTopMenuItemClick(item,lastItem);
		}
	}

	/**
	 * On each resume, stateSaved is cleared and the profile is built once. If the login user
	 * differs from userBean, it replaces userBean and the texts are refreshed. An empty new
	 * signature or job does not hide the old text.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		stateSaved = false;
		if (userBean != null && !profileLoaded) {
			showProfile();
			profileLoaded = true;
		}
		UserBean temp = ContactsApplication.getInstance().getLoginUser();
		if (temp != null) {
			if (!temp.compareUserBean(userBean,temp)) {
				//有了修改
				userBean = temp;
				String name = userBean.getByname();
				if(!TextUtils.isEmpty(name)){
					setNameText(name);
				}

				setNameText(userBean.getByname());
				if(StringUtil.isNotEmpty(userBean.getMark())) {
					signatureView.setText(getResources().getString(R.string.people_signature)+":"+userBean.getMark());
					signatureView.setVisibility(View.VISIBLE);
				}

				if (StringUtil.isNotEmpty(userBean.getDuty())) {
					jobView.setText(userBean.getDuty());
					jobView.setVisibility(View.VISIBLE);
				}
			}
		}
		// Runs on every resume, with the login user even when it matches userBean.
		loadPhoto(temp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Flushes the BitmapUtils cache when the activity is destroyed.
		if (bitmapUtils != null)
			bitmapUtils.flushCache();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each path is written only when it is non-null, which matches the null checks in
		// onCreate.
		stateSaved = true;
		if (croppedPhotoPath != null) {
			outState.putString("cropped_photo_path", croppedPhotoPath);
		}
		if (photoFile != null)
			outState.putString(photoPathKey, photoFile.getPath());
		Logger.debug("onSaveInstanceState is called!");
	}

	/**
	 * Skipping when the position equals currentPage avoids a redundant setCurrentItem.
	 */
	private void selectPage(int position) {
		if (currentPage !=  position) {
			if (viewPager != null) {
				viewPager.setCurrentItem(position);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Page 0 is created lazily with this activity, the userBean of that moment and true, then
	 * cached. Any other position returns null and is not cached.
	 */
	Fragment getPageFragment(int position) {
		Fragment page = fragments.get(position);
		if(page==null){
			if (position == 0) {
				page = new MyProfileDetailFragment(this,userBean,true);
				fragments.put(position,page);
			} else {
				return null;
			}
		}
		return page;
	}


	/**
	 * Returns null when the cache is empty; otherwise the entry at currentPage, which may also be
	 * null.
	 */
	Fragment getCurrentFragment() {
		return fragments.size() > 0 ? fragments.get(currentPage) : null;
	}

	/**
	 * With 5 pictures, the random value 0 maps to 5 and index 4, and values 1 to 4 map to indexes
	 * 0 to 3, so each index is equally likely.
	 */
	private Bitmap getRandomDefaultPhoto()
	{
		int randomInt = (int)(Math.random() * randomPictures.length);
		randomInt = randomInt != 0 ? randomInt: randomPictures.length;
		return BitmapFactory.decodeResource(getResources(), randomPictures[randomInt - 1]);
	}

	/**
	 * Only sets the path, under the external cache's tmp directory, as
	 * "ContactPhoto-IMG_yyyyMMdd_HHmmss.jpg"; the file itself is not created here. Two calls in
	 * the same second yield the same name.
	 */
	private void createPhotoTempFile() {
		String tempName = "ContactPhoto-" + createPhotoFileName();
		File dir = new File(getExternalCacheDir() + "/tmp");
		dir.mkdirs();
		croppedPhotoPath = new File(dir, tempName).getAbsolutePath();
	}

	private String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is a literal prefix, not a pattern letter.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
