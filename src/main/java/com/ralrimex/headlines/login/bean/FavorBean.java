/*
 * Stores a caption's Chinese, English and vertical texts plus its type as strings in the
 * FavorBeans table through xUtils annotations, with no parsing or conversion of its own.
 */
package com.ralrimex.headlines.login.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 用户收藏的内容（本地）
 */
@Table(name = "FavorBeans")
public class FavorBean implements Serializable {

    private static final long serialVersionUID = -2879414575474128232L;
    /**
     * captionID is the primary key, so the table holds at most one row per caption id.
     */
    @Id(column = "captionID")
    @Column(column = "captionID")
    private String captionID;
    @Column(column = "contentZh")
    private String contentZh;
    @Column(column = "contentEn")
    private String contentEn;
    @Column(column = "contentV")
    private String contentV;
    /**
     * type is kept as an unchecked string; nothing here ties it to CaptionBean's int codes or
     * labels.
     */
    @Column(column = "type")
    private String type;

    public String getCaptionID() {
        return captionID;
    }

    public void setCaptionID(String captionID) {
        this.captionID = captionID;
    }

    public String getContentZh() {
        return contentZh;
    }

    public void setContentZh(String contentZh) {
        this.contentZh = contentZh;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public String getContentV() {
        return contentV;
    }

    public void setContentV(String contentV) {
        this.contentV = contentV;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
