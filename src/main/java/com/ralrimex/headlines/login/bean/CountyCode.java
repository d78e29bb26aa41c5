/*
 * Plain serializable holder for one country or region entry: English and Chinese names,
 * abbreviation, time difference and dialling code, all kept as strings. CountyCodeMapper fills
 * every field except sortLetters from a database cursor, and nothing here validates or converts
 * values.
 */
package com.ralrimex.headlines.login.bean;

import java.io.Serializable;

/**
 * 国家/地区编码类
 */
public class CountyCode implements Serializable {
    private static final long serialVersionUID = 702141132210994031L;
    /**
     * sortLetters is not read from any cursor column, so it stays null until setSortLetters is
     * called.
     */
    private String sortLetters;
    private String englishName; //英文名
    private String avbbreviation;   // 英文简写
    private String chinaName;  //  中文名称
    private String timeDifference;   // 时差
    private String phoneCode;  // 区号

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getAvbbreviation() {
        return avbbreviation;
    }

    public void setAvbbreviation(String avbbreviation) {
        this.avbbreviation = avbbreviation;
    }

    public String getChinaName() {
        return chinaName;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public String getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(String timeDifference) {
        this.timeDifference = timeDifference;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
