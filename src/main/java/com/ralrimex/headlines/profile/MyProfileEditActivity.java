/*
 * Hosts a profile-editing fragment below a top bar that has OK and Cancel buttons. onCreate reads
 * a UserBean from the launching intent, inflates the layout and wires the buttons. OK asks the
 * fragment to collect and then validate and save its edits. Cancel sets RESULT_CANCELED and goes
 * through onBackPressed. addFragment either creates the fragment for that user on a first launch
 * or finds the restored one by tag, and activity results and bottom-menu events are forwarded to
 * it when it is not null. Back closes at once when the fragment reports no changes and asks for
 * confirmation otherwise.
 */
package com.ralrimex.headlines.profile;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralrimex.android.common.view.TopBar;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.util.NavigateUtil;

public class MyProfileEditActivity extends ContactBaseActivity {
    /**
     * The same tag is used to add the fragment and to find it again after a restore, so both uses
     * must stay identical.
     */
    private String fragmentTag = new String();
    private MyProfileEditFragment fragment;
    private boolean readyToFinish = false;
    /**
     * Stays true unless onCreate receives a saved state; addFragment uses it to choose between
     * creating the fragment and looking it up.
     */
    private boolean firstLaunch = true;
    boolean stateSaved = false;
    /**
     * Guards onCreate so addFragment runs at most once for this instance.
     */
    boolean fragmentAdded = false;
    /**
     * Handed to the fragment as the is_added_photo_key boolean argument.
     */
    private boolean addedPhoto;
    private View fragmentRoot;
    private UserBean userBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        hideBottomBar();
        
        // A non-null bundle means the activity is being recreated, and the FragmentManager
        // restores the fragment itself, so addFragment must look it up rather than add a second
        // copy.
        if (savedInstanceState != null) {
            firstLaunch = false;
        }
        
        loadUserBean();
        
        inflateContent(R.layout.people_fragment_layout);
        fragmentRoot = findViewById(R.id.fragment_root);
        // Offsets the fragment container by the top bar height so its content starts below the
        // bar.
        fragmentRoot.setPadding(0, getTopBarHeight(), 0, 0);
        
        setTopBarTitleRes(R.string.people_edit_profile);
        
        getTopBar().setButtonStyleClickListener(new TopBar.ButtonStyleClickListener() {
            
            @Override
            public void onClick(View v, int which) {
                // Button index 0 runs collectEdits before validateAndSave, both delegated to the
                // fragment in that order; any other index cancels.
                if (which == 0) {
                    collectEdits();
                    validateAndSave();
                } else {
                    // Cancel routes through onBackPressed, so a modified form still gets the
                    // give-up confirmation instead of closing silently.
                    setResult(Activity.RESULT_CANCELED);
                    onBackPressed();
                }
            }
        });
        
        // onBackPressed ignores presses until this flag is set, which happens only after the top
        // bar is wired.
        readyToFinish = true;
        
        stateSaved = false;
        if (!fragmentAdded && readyToFinish) {
            addFragment();
            fragmentAdded = true;
        }
    }
    
    /**
     * The extra may be absent; then userBean is null, addFragment adds nothing on a first launch
     * and fragment stays null.
     */
    private void loadUserBean() {
    	Intent intent=getIntent();
    	userBean=(UserBean) intent.getSerializableExtra(NavigateUtil.ExtraKey.USER_BEAN);
	}
    
    
    @Override
    protected void onResume() {
    	super.onResume();
        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }
    
    @Override
    protected TopBar.TopBarStyle getTopBarStyle() {
        return TopBar.TopBarStyle.TOP_BAR_OK_CANCEL_BUTTON_STYLE;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
        // onActivityResult runs after onCreate, so a restored fragment has already been reattached
        // by the time a result arrives here.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onPrepareBottomMenu(Menu menu) {
        if (fragment != null) {
            fragment.onPrepareBottomMenu(menu);
        }
    }
    
    @Override
    public boolean onBottomMenuItemClick(MenuItem item1, MenuItem item2) {
        if (fragment != null) {
            fragment.onBottomMenuItemSelected(item1, item2);
        }
        // The super result is returned whether or not a fragment handled the items.
        return super.onBottomMenuItemClick(item1, item2);
    }
    
    /**
     * Set in onDestroy so that addFragment does nothing once the activity is gone.
     */
    private boolean destroyed = false;
    
    /**
     * On a first launch with a user this builds and adds the fragment. After a restore it
     * reattaches the field to the restored fragment by tag. It does nothing once the activity is
     * destroyed.
     */
    private void addFragment() {
        if (destroyed)
            return;
        
        FragmentManager fm = getFragmentManager();
        if (firstLaunch) {
            if(userBean!=null) {
                fragment=new MyProfileEditFragment();
                fragment.setUser(userBean);
                Bundle bundle=new Bundle();
                bundle.putBoolean("is_added_photo_key", addedPhoto);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.fragment_eara, fragment, fragmentTag);
                transaction.commit();
                // Executing the transaction now attaches the fragment before onCreate returns,
                // instead of on a later pass of the main loop.
                fm.executePendingTransactions();
            }
        } else {
            // The lookup result is cast directly; it is null if no fragment was stored under the
            // tag, for example when the first launch had no user.
            fragment = (MyProfileEditFragment) fm.findFragmentByTag(fragmentTag);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
    
    @Override
    public void onBackPressed() {
        if (!readyToFinish)
            return;
	    // When fragment is null the instanceof check below fails and back finishes immediately.
	    Fragment frag = fragment;
	    boolean finishEdit = false;
	    
	    if (frag instanceof MyProfileEditFragment) {
	        MyProfileEditFragment fragment = (MyProfileEditFragment) frag;
	        if (fragment.isModified()) {
	            finishEdit = false;
	        } else {
	            finishEdit = true;
	        }
	    } else {
	        finishEdit = true;
	    }
	    
	    if (finishEdit) {
	    	// Hides the keyboard from the focused view before finishing, so it does not stay over
	    	// the previous screen.
	    	View currentFocus=getCurrentFocus();
            if(currentFocus!=null) {
            	hideKeyboard(currentFocus);
            }
	        finish();
	    } else {
	        // Only the confirm choice finishes, with the same keyboard handling; the neutral and
	        // cancel overrides just call the defaults and leave the editor open.
	        showConfirmDialogWithMode(R.string.people_dialog_giveup_save, 1, new DialogCallback() {
	            @Override
	            public void onNeutral() {
	                super.onNeutral();
	            }
	            
	            @Override
	            public void onConfirm() {
	                super.onConfirm();
	                
	                View currentFocus=getCurrentFocus();
	                if(currentFocus!=null) {
	                	
	                	hideKeyboard(currentFocus);
	                }
	                finish();
	            }
	            
	            @Override
	            public void onCancel() {
	                super.onCancel();
	            }
	        });
	    }
    }
	
    protected void collectEdits() {
        fragment.collectEdits();
    }
    
    
    
    
    public boolean validateAndSave() {
        return fragment.validateAndSave();
    }
	
}
