/*
 * A bottom-bar fragment that inflates a save-and-share layout and passes button taps to a listener
 * set by the caller. In onClick, each of the five share buttons maps to one IShareListener method.
 * Taps are dropped while no listener is set, and setShareListener can be called before or after
 * the view is created.
 */
package com.ralrimex.headlines.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrimex.headlines.R;

public class ShareBottomFragmentBar extends Fragment implements View.OnClickListener{
    /**
     * May be null; every callback site checks it before calling.
     */
    private IShareListener listener;

    public void setShareListener(IShareListener listener){
        this.listener = listener;
    }



    /**
     * The host implements this to carry out the share, with one method per button.
     */
    public interface IShareListener {
        void shareWechat();
        void shareWechatMoments();
        void shareQQ();
        void shareQZone();
        void shareSinaWeibo();
    }



    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View morecontext = inflater.inflate(R.layout.big_mode_compose_share_bottom_bar, container, false);
        LinearLayout saveLayout = (LinearLayout)morecontext.findViewById(R.id.compose_save_layout);
        saveLayout.setOnClickListener(this);

        View btnQQ = morecontext.findViewById(R.id.compose_saveandshare_btn_qq);
        btnQQ.setOnClickListener(this);
        View btnWeichat = morecontext.findViewById(R.id.compose_saveandshare_btn_weichat);
        btnWeichat.setOnClickListener(this);

        View btnWeifriend = morecontext.findViewById(R.id.compose_saveandshare_btn_weifriend);
        btnWeifriend.setOnClickListener(this);

        View btnWeibo = morecontext.findViewById(R.id.compose_saveandshare_btn_weibo);
        btnWeibo.setOnClickListener(this);

        View btnQZone = morecontext.findViewById(R.id.compose_saveandshare_btn_qzone);
        btnQZone.setOnClickListener(this);



        return morecontext;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.compose_saveandshare_btn_qq:
                if(listener != null) listener.shareQQ();
                break;

            case R.id.compose_saveandshare_btn_weibo:
                if(listener != null) listener.shareSinaWeibo();
                break;

            case R.id.compose_saveandshare_btn_weichat:
                if(listener != null) listener.shareWechat();
                break;

            case R.id.compose_saveandshare_btn_weifriend:
                if(listener != null) listener.shareWechatMoments();
                break;

            case R.id.compose_saveandshare_btn_qzone:
                if(listener != null) listener.shareQZone();
                break;

            // Any other view ends here with no action, including the save layout registered above.
            default:
                break;
        }



    }
}
