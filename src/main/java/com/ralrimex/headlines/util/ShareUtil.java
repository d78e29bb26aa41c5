/*
 * Opens the ShareSDK one-key share screen in dialog mode with the given title, text and link,
 * which is also used as the site and title URL. The application's share image path is added when
 * one is set. A platform is set only when one is passed; otherwise none is preset.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ralrimex.headlines.base.ContactsApplication;

/**
 * 分享工具类
 */
public class ShareUtil {


    /**
     * 弹出分享界面
     */
    public static void showShare(Context context, String platform, String title, String text, String url) {
        OnekeyShare oks = new OnekeyShare();
        // An empty or null path leaves the share without an image.
        if (!TextUtils.isEmpty(ContactsApplication.getInstance().getShareImagePath())) {
            oks.setImagePath(ContactsApplication.getInstance().getShareImagePath());
        }
        //分享标题
        oks.setTitle(title);
        //链接
        oks.setUrl(url);
        //链接
        oks.setSiteUrl(url);

        //分享内容
        oks.setText(text);
        //链接
        oks.setTitleUrl(url);
        oks.setSilent(true);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // Only a non-null platform is preset on the share.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 启动分享GUI
        oks.show(context);
    }

}
