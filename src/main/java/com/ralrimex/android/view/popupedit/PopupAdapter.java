/*
 * A BaseAdapter that binds each row Map to views by pairing the keys in fromKeys with the view ids
 * in toIds, in the style of SimpleAdapter, and filters rows by substring search. getView and
 * getDropDownView share getViewFromResource and differ only in the layout they inflate; bindView
 * then fills each target view, trying the ViewBinder first and falling back to type-based
 * defaults. The first filter pass copies the visible rows into originalData, later passes always
 * start from that copy, and publishResults swaps the result into visibleData on the UI thread.
 */
package com.ralrimex.android.view.popupedit;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * popup adapter
 */
public class PopupAdapter extends BaseAdapter implements Filterable {

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getViewFromResource(position, convertView, parent, dropDownResource);
    }

    @Override
    public int getCount() {
        return visibleData != null ? visibleData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        return (position >= 0 && position < visibleData.size()) ? visibleData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewFromResource(position, convertView, parent, resource);
    }

    /**
     * A recycled convertView is reused as is and rebound, so it must come from the same resource
     * layout.
     */
    private View getViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View v;
        if (convertView == null) {
            v = inflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }

        bindView(position, v);
        return v;
    }

    /**
     * For each index i, binds the row value under fromKeys[i] to view toIds[i]; when the row view
     * is not a ViewGroup, every id resolves to the row view itself. Ids not found are skipped, and
     * a null value becomes empty text. The loop runs over toIds.length, so fromKeys needs at least
     * that many entries.
     */
    private void bindView(int position, View view) {
        final Map dataSet = visibleData.get(position);
        // A null map leaves the reused view showing whatever it held before.
        if (dataSet == null) {
            return;
        }

        final ViewBinder binder = viewBinder;
        final String[] from = fromKeys;
        final int[] to = toIds;
        final int count = to.length;

        for (int i = 0; i < count; i++) {
            final View v = (view instanceof ViewGroup) ? view.findViewById(to[i]) : view;
            if (v != null) {
                boolean bound = false;
                final Object data = dataSet.get(from[i]);
                String text = data == null ? "" : data.toString();
                if (text == null) {
                    text = "";
                }
                // A binder returning true takes over the view and the defaults below are skipped.
                if (binder != null) {
                    bound = binder.setViewValue(v, data, text);
                }
                if (!bound) {
                    // Checkable views take a Boolean as their state; a Checkable TextView given
                    // anything else shows the text, and any other Checkable throws.
                    if (v instanceof Checkable) {
                        if (data instanceof Boolean) {
                            ((Checkable) v).setChecked((Boolean) data);
                        } else if (v instanceof TextView) {
                            setText((TextView) v, text);
                        } else {
                            throw new IllegalStateException(v.getClass().getName()
                                    + " should be bound to a Boolean, not a "
                                    + (data == null ? "<unknown type>" : data.getClass()));
                        }
                    } else if (v instanceof TextView) {
                        // Note: keep the instanceof TextView check after the Checkable check
                        // since a lot of views are TextViews (e.g. CheckBoxes).
                        setText((TextView) v, text);
                    } else if (v instanceof ImageView) {
                        // An Integer is treated as a drawable resource id; other values go through
                        // setImageText.
                        if (data instanceof Integer) {
                            setImage((ImageView) v, (Integer) data);
                        } else {
                            setImageText((ImageView) v, text);
                        }
                    } else {
                        throw new IllegalStateException(v.getClass().getName()
                                + " is not a "
                                + " view that can be bounds by this PopupAdapter");
                    }
                }
            }
        }
    }

    public void setImage(ImageView v, int value) {
        v.setImageResource(value);
    }

    /**
     * Text that parses as an int, such as "123", is used as a resource id; anything else is parsed
     * as a Uri.
     */
    public void setImageText(ImageView v, String value) {
        try {
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            v.setImageURI(Uri.parse(value));
        }
    }

    public void setText(TextView v, String text) {
        v.setText(text);
    }

    private List<? extends Map<String, ?>> visibleData;
    private int resource;
    private int dropDownResource;
    private int[] toIds;
    private String[] fromKeys;
    private ViewBinder viewBinder;
    private ItemFilter filter;
    private ArrayList<Map<String, ?>> originalData;
    private LayoutInflater inflater;
    /**
     * Regular expression used by the filter to split each value and by convertResultToString to
     * take its first part.
     */
    private String separator;

    public interface ViewBinder {

        boolean setViewValue(View view, Object data, String textRepresentation);
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so all filter calls share one ItemFilter and one
        // originalData.
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // NOTE: this function is *always* called from a background thread, and
            // not the UI thread.
            FilterResults result = new FilterResults();
            // The first run snapshots visibleData into originalData; later runs filter that
            // snapshot, so rows hidden by one query can return on the next.
            if (originalData == null) {
                originalData = new ArrayList<Map<String, ?>>(visibleData);
            }
            // A null or empty constraint hands back the snapshot list itself, not a copy.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<Map<String, ?>> list = originalData;
                result.values = list;
                result.count = list.size();
            } else {
                // Matching is case-insensitive substring search, not prefix: for constraint "ar",
                // value "Mary, Bob" and separator ",", the trimmed part "mary" contains "ar" and
                // the row is kept.
                String prefixString = constraint.toString().toLowerCase();

                ArrayList<Map<String, ?>> values = originalData;
                int count = values.size();

                ArrayList<Map<String, ?>> newValues = new ArrayList<Map<String, ?>>(count);

                for (int i = 0; i < count; i++) {
                    Map value = values.get(i);

                    if (value != null) {
                        int v_count = toIds.length;
                        keys:
                        for (int v_index = 0; v_index < v_count; v_index++) {

                            // Values are split with separator as a regular expression. A row that
                            // matches under several keys is added only once.
                            final Object raw = value.get(fromKeys[v_index]);
                            if (raw == null) {
                                continue;
                            }
                            String[] data = raw.toString()
                                    .split(separator);
                            for (String s : data) {
                                final String valueText2 = s.trim().toLowerCase();
                                // match against each separated part of the value
                                if (valueText2.indexOf(prefixString) >= 0) {
                                    newValues.add(value);
                                    break keys;
                                }
                            }
                        }
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            visibleData = (List<Map<String, ?>>) results.values;
            // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue == null) {
                return "";
            } else if (resultValue instanceof Map) {
                // Turns a chosen row into the first separator part of its fromKeys[0] value, so
                // "Mary,Bob" with "," yields "Mary"; the cast requires that value to be a String.
                String str = (String) ((Map) resultValue).get(fromKeys[0]);
                return str == null ? "" : str.split(separator)[0];
            } else {
                return super.convertResultToString(resultValue);
            }
        }
    }
}
