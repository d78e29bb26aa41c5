/*
 * Shows a pinyin-sorted list of country and area calling codes with a letter side bar, and returns
 * the tapped entry to the caller. initViews loads the codes from the DAO and gives each one a sort
 * letter from the pinyin of its Chinese name. It then sorts them and hands them to the adapter,
 * and the side bar jumps the list to the first entry of a touched letter. A tap puts the chosen
 * CountyCode in the result intent under "code" and finishes.
 */
package com.ralrimex.headlines.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrimex.android.view.list.BaseListView;
import com.ralrimex.headlines.R;
import com.ralrimex.headlines.base.ContactBaseActivity;
import com.ralrimex.headlines.base.ContactsApplication;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.login.db.CountryCodeDao;
import com.ralrimex.headlines.login.db.impl.CountryCodeDaoImpl;
import com.ralrimex.headlines.util.CharacterParser;
import com.ralrimex.headlines.util.CountryCodeAdapter;
import com.ralrimex.headlines.util.CountryCodeComparator;
import com.ralrimex.headlines.view.LetterIndexerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCodenActivity extends ContactBaseActivity implements AdapterView.OnItemClickListener {
	
	private CharacterParser characterParser;
	private List<CountyCode> countryCodes;
	private CountryCodeComparator pinyinComparator;
	private CountryCodeDao countryCodeDao;
	/*view*/
	private LetterIndexerView sideBar;
	/*adapter*/
	private CountryCodeAdapter adapter;
			
		
	private BaseListView countryListView;
	private Context context3 ;
	
	public CountryCodenActivity() {
		super();
		context3 = this;
		// The DAO is built here, before onCreate, and is first queried from initViews.
		countryCodeDao = new CountryCodeDaoImpl(this);
	}

	public static void start(Activity activity){
		Intent intent = new Intent(activity, CountryCodenActivity.class);
		// Request code 1001 matches the result code that is set when an entry is chosen.
		activity.startActivityForResult(intent, 1001);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContactsApplication.getInstance().addActivity(this);
		View contentView = inflateContent(R.layout.people_country_code_activity);
		contentView.setPadding(0, getTopBarHeight(), 0, 0);
		getTopBar().setTopBarTitle(R.string.people_country_area);
		initViews();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	} 
	
	/**
	 * 读取国家和地区代码列表
	 */
	protected ArrayList<CountyCode> loadCountryCodes() {
		return (ArrayList<CountyCode>) countryCodeDao.getCountryCodeList();
	}
	
	/**
	 * Entry i takes its Chinese name from n and its phone code from t, so n must be at least as
	 * long as t.
	 */
	private List<CountyCode> buildSortedCodes(ArrayList<CountyCode> t, 	ArrayList<CountyCode> n) {
		List<CountyCode> _codeList = new ArrayList<CountyCode>();
		CountyCode ccode = null;
		for (int i = 0; i < t.size(); i++) {
			ccode = new CountyCode();
			ccode.setChinaName(n.get(i).getChinaName());
			ccode.setPhoneCode(t.get(i).getPhoneCode());
			String pinyin = characterParser.toPinyin(n.get(i).getChinaName());
			// The first pinyin letter, upper-cased, is the section key; anything other than A to
			// Z, such as a digit, falls into "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				ccode.setSortLetters(sortString.toUpperCase());
			} else {
				ccode.setSortLetters("#");
			}
			_codeList.add(ccode);
		}
		return _codeList;
	}
	
	private void initViews(){
		characterParser = CharacterParser.getInstance(); 
		pinyinComparator = new CountryCodeComparator();
		sideBar = (LetterIndexerView) findViewById(R.id.sideBar);
		sideBar.setOnTouchingLetterChangedListener(new LetterIndexerView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// thumb 滑动
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 means no entry starts with that letter, and the list then stays
				// where it is.
				if (position != -1) {
					countryListView.setSelection(position);
				}
			}
		});
		
		//点击列表项返回选中的国家代码
		countryListView = (BaseListView) findViewById(R.id.countrylist);
		countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CountyCode country = (CountyCode) adapter.getItem(position);
						if (country != null) {
							Intent data = new Intent();
							data.putExtra("code", country);
							setResult(1001, data);
							CountryCodenActivity.this.finish();
						}
					}
				});
		// Both arguments come from separate DAO reads of the same list, so names and codes are
		// paired by index.
		countryCodes = buildSortedCodes(loadCountryCodes(), loadCountryCodes());
		
		// The sort runs after buildSortedCodes, so each entry already has its sort letter when it
		// is compared.
		Collections.sort(countryCodes, pinyinComparator);
		adapter = new CountryCodeAdapter(context3, countryCodes);
		countryListView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity torn down before initViews ran.
		if (sideBar != null)
			sideBar.dismissThumb();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The thumb is dismissed on stop as well as on destroy, with the same guard for a side bar
		// that was never found.
		if (sideBar != null)
			sideBar.dismissThumb();
	}
}
