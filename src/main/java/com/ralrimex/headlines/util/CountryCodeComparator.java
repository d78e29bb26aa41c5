/*
 * Orders CountyCode entries by their sort-letter string, with "@" placed before and "#" after all
 * other letters.
 */
package com.ralrimex.headlines.util;

import com.ralrimex.headlines.login.bean.CountyCode;

import java.util.Comparator;

/**
 * 国家码比较器
 */
public class CountryCodeComparator implements Comparator {
    /**
     * Raw Comparator: both arguments are cast to CountyCode, so any other type throws
     * ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        CountyCode sortModel = (CountyCode) o1;
        CountyCode sortModel2 = (CountyCode) o2;
        return compareByLetter(sortModel, sortModel2);
    }

    public int compareByLetter(CountyCode sortModel, CountyCode sortModel2) {
        if (sortModel.getSortLetters().equals(sortModel2.getSortLetters())) {
            return 0;
        }
        // Reached with unequal letters; "@" on the left or "#" on the right gives -1, e.g. "@" vs
        // "B" or "B" vs "#".
        if (!sortModel.getSortLetters().equals("@") && !sortModel2.getSortLetters().equals("#")) {
            if (!sortModel.getSortLetters().equals("#") && !sortModel2.getSortLetters().equals("@")) {
                return sortModel.getSortLetters().compareTo(sortModel2.getSortLetters());
            }
            // Here the left is "#" or the right is "@", e.g. "#" vs "A" gives 1.
            return 1;
        } else {
            return -1;
        }
    }
}
