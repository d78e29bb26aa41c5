/*
 * An image view that carries a checked flag for the Checkable interface. It starts unchecked, with
 * the check-off image set by every constructor.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.ralrimex.android.common.R;

public class CooldroidCheckedImageView extends ImageView implements Checkable{

	private boolean checked;
	
	public CooldroidCheckedImageView(Context context) {
		super(context);
		initView();
	}

	public CooldroidCheckedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public CooldroidCheckedImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		setImageResource(R.drawable.btn_check_off);
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Only stores the flag that isChecked reads back; the image is left as it is.
		this.checked=checked;
	}

	@Override
	public void toggle() {
			
	}

}
