package com.ralrimex.headlines.base;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the application. Holds the application context for code that has no other at hand
 * (field initialisers, static helpers), so it is set in onCreate before any screen exists.
 */
public class ContactsBaseApplication extends Application {

	/** Ids of the tasks the screens run in; ContactBaseActivity adds and removes them. */
	public static List<Integer> taskIdList = new ArrayList<Integer>();

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}

	/**
	 * The application context; null before the application is created.
	 */
	public static Context getAppContext() {
		return appContext;
	}
}
