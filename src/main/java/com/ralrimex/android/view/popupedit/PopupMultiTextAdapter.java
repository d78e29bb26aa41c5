/*
 * Shows a list of keyed maps as rows in a popup list and narrows them by text typed into it. The
 * constructor wraps each given item in a one-entry map under the key's decimal string. getView
 * inflates or reuses a row and bindItem fills it. ItemFilter keeps the rows whose value has any
 * separator-split word containing the typed text. Filtering swaps the shown list, data, while
 * allData keeps the first unfiltered copy, so each later filter starts from that copy. The
 * optional per-row arrays are indexed by position in the shown list, not in allData.
 */
package com.ralrimex.android.view.popupedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ralrimex.android.view.CheckedMultiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupMultiTextAdapter extends BaseAdapter implements Filterable {

	/**
	 * Unfiltered rows, copied from data on the first filter call and not replaced afterwards. An
	 * empty constraint publishes this very list as data.
	 */
	private ArrayList<Map<String, ?>> allData;
	/**
	 * Rows currently shown. getCount, getItem and bindItem read this list, and publishResults
	 * replaces it.
	 */
	private List<? extends Map<String, ?>> data;

	private LayoutInflater inflater;

	/**
	 * keys and toIds run in parallel: bindItem and the filter loop over toIds.length and read keys
	 * at the same index. The constructor gives each of them one entry.
	 */
	private String[] keys;
	private int[] toIds;
	private int layoutRes;

	private ViewBinder viewBinder;
	private OnPopListItemChangeListener itemChangeListener;

	/**
	 * Splits a row value into words. String.split treats it as a regular expression, so a value
	 * such as "." would split on every character.
	 */
	private String separator = " ";

	/**
	 * Passed only to the row views' text setters, next to separator.
	 */
	private String valueSeparator = " ";

	/**
	 * Must be at least as long as data when set, since bindItem indexes it by row position.
	 */
	private int[] counts;// 每项的相同项数目
	private boolean[] checkedStates;// 每项是否被选中

	/**
	 * A negative value leaves each row's minimum height untouched. Zero or more is applied to
	 * every bound row.
	 */
	private int minHeight = -1;

	private Drawable checkedDrawable;
	private Drawable normalDrawable;

	/**
	 * -1 means unset. Any other value is passed to the row view's setCheckSide or
	 * setCheckPosition.
	 */
	int defaultColor = -1;
	// 标记行是否显示
	private boolean[] flagVisible = null;

	public interface ViewBinder {
		boolean setViewValue(View view, Object data, String alphabet);
	}

	/**
	 * A row value that carries its own index. bindItem uses that index instead of the row position
	 * for the badge tag, and toString gives the text to show and to filter.
	 */
	private class IndexedText {

		CharSequence text;
		int index;

		@Override
		public String toString() {
			return text.toString();
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * Builds one map per item under the key's decimal string. For example, key 7 with items
	 * {"a","b"} gives [{"7":"a"},{"7":"b"}]. textViewResId serves both as the row layout to
	 * inflate and as the single toIds entry, which only sets how many keys bindItem reads.
	 */
	public PopupMultiTextAdapter(Context context, int textViewResId, int key, CharSequence[] items) {
		List<Map<String, CharSequence>> list = new ArrayList<Map<String, CharSequence>>();
		String k = Integer.valueOf(key).toString();
		for (int i = 0; i < items.length; i++) {
			Map<String, CharSequence> map = new HashMap<String, CharSequence>();
			map.put(k, items[i]);
			list.add(map);
		}
		this.data = list;
		this.layoutRes = textViewResId;
		keys = new String[] { k };
		toIds = new int[] { textViewResId };
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getSeparator() {
		return this.separator;
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the shown list return null instead of throwing.
		if (position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent, layoutRes);
	}

	private View createItemView(int position, View convertView, ViewGroup parent, int resource) {
		View view = null;
		// Reuses a recycled row when one is offered. Otherwise it inflates without attaching to
		// parent, since the list attaches the row itself.
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}
		bindItem(position, view);
		if (minHeight >= 0) {
			view.setMinimumHeight(minHeight);
		}
		return view;
	}

	private void bindItem(int position, View view) {
		final Map<String, ?> dataSet = data.get(position);
		if (dataSet == null) {
			return;
		}
		final ViewBinder binder = this.viewBinder;
		final String[] columns = this.keys;
		final int[] from = this.toIds;
		// Defaults to the row position. An IndexedText value overrides it with its own index.
		int alphabet = position;
		for (int i = 0, count = from.length; i < count; i++) {
			// The whole row view is bound for each key, not a child found by id.
			final View v = view;
			if (v != null) {
				final Object data = dataSet.get(columns[i]);
				String text = data == null ? "" : data.toString();
				if (data != null && data instanceof IndexedText) {
					alphabet = ((IndexedText) data).getIndex();
				}
				if (text == null) {
					text = "";
				}
				boolean bound = false;
				// A binder that returns true takes over the row. False falls through to the
				// built-in binding.
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);
				}
				if (!bound) {
					if (v instanceof CheckedLayout) {
						int count2 = 0;
						boolean isChecked = false;
						if (counts != null) {
							count2 = counts[position];
						}

						if (checkedStates != null) {
							isChecked = checkedStates[position];
						}
						((CheckedLayout) v).setContent(text, valueSeparator, separator);
						if (defaultColor != -1)
							((CheckedLayout) v).setCheckSide(defaultColor);

						final int c = alphabet;
						// The tag carries the row index to the badge's click listener. It is set
						// only when both per-row arrays exist.
						if (counts != null && checkedStates != null)
							((CheckedLayout) v).getTextImage().setTag(new Integer(c));
						// The badge shows how many other rows share this row's value: a counts
						// entry of 3 shows "2". A count of 0 or 1 hides the badge and clears its
						// text.
						if (count2 > 1) {
							Integer posInteger = new Integer(count2 - 1);
							((CheckedLayout) v).getTextImage().setVisibility(View.VISIBLE);
							((CheckedLayout) v).getTextImage().setText(posInteger.toString());

							((CheckedLayout) v).getTextImage().setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										Object tagObject = v.getTag();
										// Clicks report the tagged index to the listener. A badge
										// without an Integer tag does nothing.
										if (tagObject instanceof Integer) {
											if (itemChangeListener != null)
												itemChangeListener.onItemChanged((Integer) tagObject);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});

							// Selected rows show checkedDrawable beside the badge text, and the
							// others show normalDrawable.
							if (isChecked) {
								((CheckedLayout) v).getTextImage().setDrawable(checkedDrawable, 4);
							} else {
								((CheckedLayout) v).getTextImage().setDrawable(normalDrawable, 4);
							}
						} else {
							((CheckedLayout) v).getTextImage().setVisibility(View.GONE);
							((CheckedLayout) v).getTextImage().setText("");
						}
						if (flagVisible != null && flagVisible[position]) {
							((CheckedLayout) v).getMarkView().setVisibility(View.VISIBLE);
						} else {
							((CheckedLayout) v).getMarkView().setVisibility(View.GONE);
						}
					} else if (v instanceof CheckedMultiTextView) {
						((CheckedMultiTextView) v).setTwoLineText(text, valueSeparator, separator);
						if (defaultColor != -1)
							((CheckedMultiTextView) v).setCheckPosition(defaultColor);
					} else {
						// Unless a binder handled it, a row must be a CheckedLayout or a
						// CheckedMultiTextView. Any other layout fails on its first bind.
						throw new IllegalStateException(v.getClass().getName() + "<unknown type>");
					}
				}
			}
		}
	}

	/**
	 * As with android.widget.Filter, performFiltering runs on a worker thread and publishResults
	 * runs on the UI thread.
	 */
	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// Initiate our results object
			FilterResults results = new FilterResults();

			// Keep a copy of the unfiltered data on first use
			if (allData == null) {
				allData = new ArrayList<Map<String, ?>>(data);
			}

			// No prefix is sent to filter by so we're going to send back the
			// original array
			if (prefix == null || prefix.length() == 0) {
				ArrayList<Map<String, ?>> list = allData;
				results.values = list;
				results.count = list.size();
			} else {
				// Matching is a case-insensitive substring test on each trimmed word, not a prefix
				// test. With separator " ", the value "Li Lei" and the constraint "EI" give the
				// words "Li" and "Lei". Since "lei" contains "ei", the row is kept.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<Map<String, ?>> values = allData;
				final int count = values.size();

				final ArrayList<Map<String, ?>> newValues = new ArrayList<Map<String, ?>>(count);

				for (int i = 0; i < count; i++) {
					final Map<String, ?> map = values.get(i);
					if (map == null) {
						continue;
					}
					final int keyCount = toIds.length;
					keys:
					for (int j = 0; j < keyCount; j++) {
						Object data = map.get(keys[j]);
						// A missing value under one key moves on to the next key. A row with no
						// values under any key never matches.
						if (data == null) {
							continue;
						}
						// split treats the separator as a regular expression. A row that matches
						// under several keys is added only once.
						String[] words = data.toString().split(separator);
						for (String word : words) {
							// 不区分大小写搜索,转换成小写后搜索
							if (word.trim().toLowerCase().indexOf(prefixString) >= 0) {
								newValues.add(map);
								break keys;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list becomes the filtered one, or allData itself for an empty constraint.
			data = (List) results.values;
			// An empty result invalidates the adapter, so the list drops its rows instead of only
			// refreshing them.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			CharSequence ret;
			String objStr = null;
			if (resultValue == null) {
				ret = "";
			} else if (resultValue instanceof Map) {
				final int columnIndex = 0;
				@SuppressWarnings("unchecked")
				final Map<String, ?> map = (Map) resultValue;
				final Object data = map.get(keys[columnIndex]);
				if (data instanceof IndexedText) {
					objStr = ((IndexedText) data).toString();
				} else {
					objStr = (String)data;
				}
				if (objStr == null || objStr.equals("")) {
					ret = "";
				} else {
					String[] words = objStr.split(PopupMultiTextAdapter.this.separator);
					if (words.length == 0) {
						ret = "";
					} else {
						ret = words[columnIndex];
					}
				}
			} else {
				ret = super.convertResultToString(resultValue);
			}
			return ret;
		}
	}

	private ItemFilter filter;

	@Override
	public Filter getFilter() {
		// Created on first request, so later calls return the same filter instance.
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

}
