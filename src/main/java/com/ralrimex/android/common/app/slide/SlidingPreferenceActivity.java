package com.ralrimex.android.common.app.slide;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrimex.android.common.view.slide.SlidingMenu;

/**
 * Preference screen with a sliding menu; every sliding call is forwarded to a SlidingDelegate, as
 * in SlidingListActivity.
 */
public class SlidingPreferenceActivity extends PreferenceActivity implements SlidingActivityBase {

	private SlidingDelegate slidingDelegate;

	/** Called when activity is creating. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The delegate must exist before super.onCreate, since PreferenceActivity.onCreate sets
		// its own content view, which goes through the override below and forwards it to the
		// delegate.
		this.slidingDelegate = new SlidingDelegate(this);
		super.onCreate(savedInstanceState);
		this.slidingDelegate.onCreate(savedInstanceState);
	}
	
	/** Called after onCreate. */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.slidingDelegate.onPostCreate(savedInstanceState);
	}
	
	/** Falls back to the sliding delegate when the view is not found. */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// When the activity's own hierarchy has no view with this id, the delegate's result is
		// returned as is, which may still be null.
		return (v != null) ? v : this.slidingDelegate.findViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.slidingDelegate.onSaveInstanceState(outState);
	}

	/** Sets the content view and registers it with the sliding delegate. */
	@Override
	public void setContentView(int id) {
		// Inflated with no parent, so the layout root's own parameters are dropped and
		// match-parent defaults are used.
		setContentView(this.getLayoutInflater().inflate(id, null));
	}

	/** Sets the content view and registers it with the sliding delegate. */
	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Sets the content view and registers it with the sliding delegate. */
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		this.slidingDelegate.setContentView(v, params);
	}

	/** View is going to attach to sliding menu as the behind view. */
	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(this.getLayoutInflater().inflate(id, null));
	}
	
	/** View is going to attach to sliding menu as the behind view. */
	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** View is going to attach to sliding menu as the behind view. */
	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		// The behind view is handed only to the delegate, never to the activity's content.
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

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The delegate sees the key first; default handling runs only when it did not consume it.
		boolean keyup = this.slidingDelegate.onKeyUp(keyCode, event);
		if (!keyup) {
			keyup = super.onKeyUp(keyCode, event);
		}
		return keyup;
	}
}
