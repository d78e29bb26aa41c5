package com.ralrimex.android.view.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrimex.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogScratchTest {
	int which = 0;

	@Test
	public void buttons() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog d = new AlertDialog.Builder(a).setMessage("提示").setTitle3("确定删除？")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int w) { which = w; }
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int w) { which = w; }
				}).create();
		d.setGravity(0);
		d.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提示", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("确定删除？", ((TextView) d.findViewById(R.id.message)).getText().toString());
		assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, which);
		assertFalse(d.isShowing());
		d.show();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(DialogInterface.BUTTON_NEGATIVE, which);
		assertFalse(d.isShowing());

		ProgressDialog p = ProgressDialog.showProgressDialog(a, "保存", "请稍候");
		assertTrue(p.isShowing());
		assertEquals("请稍候", ((TextView) p.findViewById(R.id.message)).getText().toString());
		p.dismiss();

		ProgressDialog h = new ProgressDialog(a);
		h.setProgressStyle(1);
		h.setTitle("导出");
		h.setMax(10);
		h.setCancelable(false);
		h.show();
		h.setProgress(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4/10", ((TextView) h.findViewById(R.id.progress_number)).getText().toString());

		AnimatedDialog ad = new AnimatedDialog(a);
		ad.setMessage("处理中");
		ad.setGravity(0);
		ad.setCancelable(false);
		ad.show();
		assertTrue(ad.isShowing());
	}

	@Test
	public void popupDialogList() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.ralrimex.android.view.PopupMenu m = new com.ralrimex.android.view.PopupMenu(a);
		final int[] got = {0};
		m.setCancelable(false);
		m.setMenuListener(new com.ralrimex.android.view.PopupMenu.MenuListener() {
			public void onMenuCreated(android.view.Menu menu) { menu.add(1, 1, 0, "相册"); menu.add(1, 2, 0, "拍照"); }
			public boolean onItemClicked(android.view.MenuItem item, android.view.MenuItem p) { got[0] = item.getItemId(); return true; }
		});
		m.showDialog("设置头像");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		android.widget.ListView lv = d.getListView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(2, got[0]);
		assertFalse(d.isShowing());
	}
}
