/*
 * Gets a menu's list of visible items by calling MenuBuilder's declared getVisibleItems through
 * reflection. Any failure prints its stack trace and yields null, so callers must handle null.
 */
package com.ralrimex.android.menu;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.android.internal.view.menu.SubMenuBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class VisibleMenuItems {
	// 通过反射调用MenuBuilder的getVisibleItems()
	public static ArrayList<MenuItemImpl> getVisibleItems(MenuBuilder menuBuilder) {
		ArrayList<MenuItemImpl> visibleItems = null;
		try {
			// The lookup always uses MenuBuilder.class, and invoking the method on a
			// SubMenuBuilder instance works because it is a subclass.
			Class menuBuilderClass = MenuBuilder.class;
			Method method = menuBuilderClass
					.getDeclaredMethod("getVisibleItems");
			method.setAccessible(true);
			visibleItems = (ArrayList<MenuItemImpl>) method.invoke(menuBuilder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return visibleItems;
	}

	// 通过反射调用SubMenuBuilder父类的getVisibleItems()
	public static ArrayList<MenuItemImpl> getVisibleItems(SubMenuBuilder subMenuBuilder) {
		// SubMenuBuilder inherits getVisibleItems from MenuBuilder, so the same lookup serves.
		return getVisibleItems((MenuBuilder) subMenuBuilder);
	}
}
