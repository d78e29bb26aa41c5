/*
 * A ListActivity that forwards every SlidingActivityBase call, along with onCreate, onPostCreate
 * and onSaveInstanceState, to a SlidingDelegate created in onCreate. onCreate installs a bare
 * ListView as content, so the list works without a layout resource. Each setContentView overload
 * ends in the three-argument form, which sets the view on the activity and then hands it to the
 * delegate. findViewById falls back to the delegate, and onKeyUp lets the delegate handle the key
 * first.
 */
package com.ralrimex.android.common.app.slide;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrimex.android.common.view.slide.SlidingMenu;

/**
 * Sliding menu activity publicly extends {@link ListActivity}.
 *
 */
public class SlidingListActivity extends ListActivity implements SlidingActivityBase {

	private SlidingDelegate slidingDelegate;

	/** Called when activity is creating. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the setContentView call below, because the three-argument overload
		// dereferences slidingDelegate and would throw NullPointerException if the delegate were
		// still null.
		this.slidingDelegate = new SlidingDelegate(this);
		this.slidingDelegate.onCreate(savedInstanceState);
		// ListActivity looks up its list by android.R.id.list, so giving this id lets the activity
		// find the list without inflating a layout.
		ListView lv =new ListView(this);
		lv.setId(android.R.id.list);
		setContentView(lv);
	}

	/** Sets the content view and registers it with the sliding delegate. */
	@Override
	public void setContentView(int id) {
		// Inflated with a null root, so the layout's own root params are dropped and the next
		// overload applies MATCH_PARENT on both axes.
		setContentView(this.getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		// The activity receives the view first, then the delegate gets the same view and params.
		super.setContentView(v, params);
		this.slidingDelegate.setContentView(v, params);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The delegate is asked only when the activity's own hierarchy has no view with this id.
		return (v != null) ? v : this.slidingDelegate.findViewById(id);
	}

	/** Called after onCreate. */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.slidingDelegate.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.slidingDelegate.onSaveInstanceState(outState);
	}

	/**
	 * Used for loading the behind view to slidingMenu.
	 */
	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(this.getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		// Behind views go only to the delegate and are never passed to super.setContentView.
		this.slidingDelegate.setBehindContentView(v, params);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return this.slidingDelegate.getSlidingMenu();
	}
	
	@Override
	public void showContent(){
		slidingDelegate.showContent();
	}
	
	@Override
	public void showMenu(){
		slidingDelegate.showMenu();
	}
	
	@Override
	public void showSecondaryMenu(){
		slidingDelegate.showSecondaryMenu();
	}

	/** Toggles of sliding menu attached to activity. */
	@Override
	public void toggle() {
		this.slidingDelegate.toggle();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		this.slidingDelegate.setSlidingActionBarEnabled(b);
	}

	/** Lets the sliding delegate handle the key first. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When the delegate returns true, the activity's default key-up handling is skipped.
		boolean keyup = this.slidingDelegate.onKeyUp(keyCode, event);
		if (!keyup) {
			keyup = super.onKeyUp(keyCode, event);
		}
		return keyup;
	}
}
