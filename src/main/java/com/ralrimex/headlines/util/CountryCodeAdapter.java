/*
 * Feeds a ListView with country rows that show a name and a shortened phone code, plus a letter
 * header above the first row of each letter group. A row's section number is the char value of its
 * item's first sort letter. getView compares the row's position with getPositionForSection for
 * that value to decide whether the header shows, so the list must already be grouped by sort
 * letter for each header to appear once. Row views are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.login.bean.CountyCode;

import java.util.List;

/** 国家码列表适配器
 */
public class CountryCodeAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Held by reference, not copied; every count, item and section lookup reads this list
     * directly.
     */
    private List<CountyCode> countryCodes = null;
    private Context context;

    public CountryCodeAdapter(Context context, List<CountyCode> list) {
        this.context = context;
        this.countryCodes = list;
    }

    @Override
    public int getCount() {
        return this.countryCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.countryCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 加载每行item的view。根据传入的建list生成每行item。
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final CountyCode countryCode = countryCodes.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout params are not resolved
            // against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.people_country_code_item, null);
            viewHolder.countryNameView = (TextView) convertView.findViewById(R.id.country_name);
            viewHolder.countryCodeView = (TextView) convertView.findViewById(R.id.country_code);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set as its tag, so findViewById runs only
            // once per created view.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 根据position获取国家首字母的ASCII码
        int section = getSectionForPosition(position);
        //如果当前位置是该首字母第一次出现的位置，则是新分组开始，显示分组首字母,否则就不显示分组首字母
        if (position == getPositionForSection(section)) {
            // The header must be switched back to VISIBLE here because a recycled view may have
            // had it hidden.
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(countryCode.getSortLetters());
        } else {
            // GONE rather than INVISIBLE, so rows inside a group take no space for the header.
            viewHolder.catalogView.setVisibility(View.GONE);
        }
        viewHolder.countryNameView.setText(countryCodes.get(position).getChinaName());
        String countryphoneCode = countryCodes.get(position).getPhoneCode();
        // Drops the last two characters of the stored phone code, e.g. a 7-character value shows
        // its first 5; a value shorter than 2 makes subSequence throw.
        viewHolder.countryCodeView.setText(countryphoneCode.subSequence(0, countryphoneCode.length() - 2));
        return convertView;
    }

    final static class ViewHolder {
        TextView countryNameView;
        TextView countryCodeView;
        TextView catalogView;
    }

    /* 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw char value, e.g. a sort letter "A" gives 65.
        return countryCodes.get(position).getSortLetters().charAt(0);
    }

    /* 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan on every call, so each getView costs time in proportion to the list size;
        // the first matching row wins.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = countryCodes.get(i).getSortLetters();
            // Upper-cases before comparing, while getSectionForPosition uses the char as stored.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 never equals a row position, so getView hides the header for that row.
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are offered; only the position and section mapping above is provided.
        return null;
    }
}
