package com.ralrimex.android.view.edittext;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns text into pinyin, one token per character, with pinyin4j.
 */
public class PinyinHelper {

	/** The character has a pinyin reading, in pinyin (tone as a digit). */
	public static final int PINYIN = 1;

	/** The character has no pinyin reading; it stays as it is, in hanzi. */
	public static final int UNKNOWN = 2;

	private static PinyinHelper instance;

	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	public List<PinyinToken> toPinyin(String text) {
		List<PinyinToken> tokens = new ArrayList<PinyinToken>();
		for (int i = 0; i < text.length(); i++) {
			PinyinToken token = new PinyinToken();
			token.hanzi = String.valueOf(text.charAt(i));
			// A character with several readings gets the first one.
			String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(text.charAt(i));
			if (readings != null && readings.length > 0) {
				token.type = PINYIN;
				token.pinyin = readings[0];
			} else {
				token.type = UNKNOWN;
			}
			tokens.add(token);
		}
		return tokens;
	}

	public static class PinyinToken {
		public int type;
		public String hanzi;
		public String pinyin;
	}
}
