/*
 * Holds two strings fixed at construction and returns them through getters, without checking
 * either for null.
 */
package com.ralrimex.android.view.popupedit;

/**
 * 存储一对字符串
 */
public class StringPair {
	private String first;
	private String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return this.first;
	}

	public String getSecond() {
		return this.second;
	}
}
