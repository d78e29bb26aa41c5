/*
 * Declares lookup of one country entry by a code string and loading of the full list.
 */
package com.ralrimex.headlines.login.db;

import com.ralrimex.headlines.login.bean.CountyCode;

import java.util.List;

/**
 * 国家/地区编码接口
 */
public interface CountryCodeDao {
    CountyCode getCountyCode(String code);
    List<CountyCode> getCountryCodeList();
}
