package com.ralrimex.android.common.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrimex.android.common.R;
import com.ralrimex.android.common.view.BottomBar;
import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.android.common.widget.XBottomBarActionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BottomScratchTest {
	public static class A extends CommonActivity {
		int clicked;
		TopBar tb;
		@Override protected void onTopBarAttached(TopBar topBar) {
			tb = topBar;
			topBar.setTopBarStyle(TopBar.TopBarStyle.TOP_BAR_OK_CANCEL_BUTTON_STYLE);
			topBar.setTopBarTitle("编辑");
			topBar.setButtonStyleClickListener(new TopBar.ButtonStyleClickListener() {
				public void onClick(View v, int which) { clicked = 100 + which; }
			});
		}
		@Override protected void onBottomBarDetached(BottomBar b) {
			b.getMenu().clear();
			MenuItem.OnMenuItemClickListener l = new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) { clicked = item.getItemId(); return true; }
			};
			b.getMenu().add(0, 1, 0, "保存").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener(l);
			b.getMenu().add(0, 2, 0, "分享").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener(l);
			b.getMenu().add(0, 3, 0, "删除").setOnMenuItemClickListener(l);
		}
	}

	@Test
	public void bottom() {
		A a = Robolectric.buildActivity(A.class).setup().get();
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("编辑", ((TextView) a.findViewById(R.id.topbar_title)).getText().toString());
		a.findViewById(R.id.topbar_ok).performClick();
		assertEquals(100, a.clicked);
		a.findViewById(R.id.topbar_cancel).performClick();
		assertEquals(101, a.clicked);
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_bottom_panel).getVisibility());
		XBottomBarActionView i2 = (XBottomBarActionView) a.findViewById(R.id.bottombar_item2);
		assertEquals(View.VISIBLE, i2.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bottombar_item3).getVisibility());
		assertEquals("分享", ((TextView) i2.findViewById(R.id.widget_bottombar_item_title)).getText().toString());
		i2.findViewById(R.id.widget_bottombar_item_layout).performClick();
		assertEquals(2, a.clicked);
		View exp = a.findViewById(R.id.bottombar_expand_view);
		assertEquals(View.VISIBLE, exp.getVisibility());
		exp.performClick();
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		ListView lv = (ListView) p.getContentView();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(3, a.clicked);
		assertFalse(p.isShowing());
		// menu key toggles nothing for ok/cancel but must not crash
		a.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(1, 82));
		Robolectric.buildActivity(A.class).setup().pause().stop().destroy();
	}
}
