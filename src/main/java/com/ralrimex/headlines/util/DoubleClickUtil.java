/*
 * Declares only a listener interface with separate callbacks for a single click and a double click
 * on a View.
 */
package com.ralrimex.headlines.util;

import android.view.View;

/**
 * Description: 多次点击事件公共类
 */
public class DoubleClickUtil {
    
    public interface IOnClickListener {
        public void onSignalClick(View v);
        
        public void onDoubleClick(View v);
    }
}
