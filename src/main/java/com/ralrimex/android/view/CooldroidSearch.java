/*
 * A frame that inflates the shared search layout into itself and keeps its root as a SearchLayout.
 * Code construction inflates at once, while XML construction waits for onFinishInflate.
 */
package com.ralrimex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.ViewUtils;

public class CooldroidSearch extends FrameLayout {

    private SearchLayout searchLayout;

    /**
     * 搜索类型选择的监听
     */
    public static interface SearchTypeSelectedListener{
        /**
         * Receives the selected search type as an int.
         */
        void onSearchTypeSelected(int searchType);
    }

    /**
     * 搜索类型操作的适配器
     */
    public static interface SearchTypeAdapter{
        /**
         * Supplies, for each type index, its icon, its name and whether it is enabled, alongside
         * the number of types.
         */
        int getTypeCount();

        Drawable getTypeIcon(int searchType);

        String getTypeName(int searchType);

        boolean isEnable(int searchType);
    }

    public CooldroidSearch(Context context){
        super(context);
        initLayout();
    }

    public CooldroidSearch(Context context, AttributeSet attrs){
       this(context, attrs, 0);
    }

    public CooldroidSearch(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    private void initLayout(){
        searchLayout = (SearchLayout)ViewUtils.inflateWithContext(mContext, this, R.layout.common_layout_search);
    }

    @Override
    protected void onFinishInflate(){
        initLayout();
        super.onFinishInflate();
    }
}
