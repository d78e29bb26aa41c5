/*
 * Adapts DragableListView to GenListRowView rows. On attach it installs DragCallbacks that cast
 * each item view to GenListRowView and forward every hook to a DragRowCallbacks object. Its
 * default style sets the general row layout as the content inflated into each draggable item.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralrimex.android.common.R;

public class GenDragableListView extends DragableListView {
    /**
     * The defaults do nothing, allow every row to be dragged, and return null from createRowView.
     */
    private DragRowCallbacks dragRowCallbacks = new DragRowCallbacks();

    public GenDragableListView(Context context) {
        this(context, null);
    }

    public GenDragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Set after the parent has installed its listeners, which read the current callbacks on
        // each event, so this object receives them.
        setDragCallbacks(

        new DragCallbacks() {
            @Override
            protected void bindDragItem(int position, View view, ViewGroup parent) {
                GenListRowView rowView = (GenListRowView) view;
                // In the default style the row's padding and text sizes are reset before the row
                // callback binds data.
                if (isDefaultStyle()) {
                    rowView.resetLayout();
                }
                dragRowCallbacks.bindRow(position, (GenListRowView) view,
                                parent);
            }

            @Override
            protected void onItemPressed(AdapterView<?> parent, View view,
                            int position, long id) {
                dragRowCallbacks.onRowPressed(parent,
                                (GenListRowView) view, position, id);
            }

            @Override
            protected void onItemReleased(AdapterView<?> parent,
                            View view, int position, long id) {
                dragRowCallbacks.onRowReleased(parent,
                                (GenListRowView) view, position, id);
            }

            @Override
            protected View getDragItemView(int position, View convertView,
                            ViewGroup parent) {
                return dragRowCallbacks.createRowView(
                                position, convertView, parent);
            }

            @Override
            protected void onItemCanceled(AdapterView<?> parent,
                            View view, int position, long id) {
                dragRowCallbacks.onRowCanceled(parent,
                                (GenListRowView) view, position, id);
            }

            @Override
            protected boolean canDragItem(int position) {
                return dragRowCallbacks.canDragRow(position);
            }

            @Override
            protected void onDragMoved(int from, int to) {
                dragRowCallbacks.onRowDragMoved(from, to);
            }

            @Override
            protected void onDragDropped(int from, int to) {
                dragRowCallbacks.onRowDragDropped(from, to);
            }
        });
    }

    @Override
    protected void applyDefaultStyle() {
        super.applyDefaultStyle();

        // This layout is inflated into each item's container the first time bindItemView finds no
        // content view.
        setFlagLayoutRes(R.layout.common_layout_list_item_general);
    }

    public static class DragRowCallbacks {
        protected void bindRow(int position, GenListRowView rowView, ViewGroup parent) {
        }

        protected View createRowView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        protected void onRowPressed(AdapterView<?> parent, GenListRowView view, int position, long id) {}
        protected void onRowReleased(AdapterView<?> parent, GenListRowView view, int position, long id) {}
        protected void onRowCanceled(AdapterView<?> parent, GenListRowView view, int position, long id) {}

        protected boolean canDragRow(int position) {      return true;}
        protected void onRowDragMoved(int from, int to) {}
        protected void onRowDragDropped(int from, int to) {}
    }
}
