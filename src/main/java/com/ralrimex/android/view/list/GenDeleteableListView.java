/*
 * Adapts a deletable list to GenListRowView rows. It maps the parent's DeleteCallback hooks onto a
 * DeleteRowCallbacks object typed for these rows, and drives a per-row delete button.
 * showDeleteButton first calls onPendingDelete, which hides the row's right-side text and image,
 * then fades in the row's delete button and attaches deleteClickListener2. A click asks
 * onDeleteRequested and either animates the row away or re-enables the button. onItemDeleted shows
 * the right-side views again. deletePosition, itemView and deleteButton are shared with the parent
 * class.
 */
package com.ralrimex.android.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrimex.android.common.R;

public class GenDeleteableListView extends DeleteableListView
{
    /**
     * The defaults do nothing, allow every row to be deleted, refuse delete requests, and report a
     * swipe count of 1.
     */
    private DeleteRowCallbacks rowCallbacks = new DeleteRowCallbacks();

	public GenDeleteableListView(Context context)
	{
		this(context, null);

        initAnimations(context);
	}

	public GenDeleteableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        initAnimations(context);
	}
	
    private void initAnimations(Context context) {
	}
	

	@Override
	protected void applyDefaultStyle()
	{
		super.applyDefaultStyle();
		setDeleteViewId(R.layout.common_layout_list_item_general);
	}

	@Override
    protected void onAttachedToWindow() {
	    super.onAttachedToWindow();

	    setDeleteCallbacks(new DeleteCallback() {
	        @Override
	        protected void bindDeleteView(int position, View view, ViewGroup parent) {
	            // In the default style the row's padding and text sizes are reset before the row
	            // callback binds data.
	            GenListRowView rowView = (GenListRowView) view;
	            if (isDefaultStyle()) {
	                rowView.resetLayout();
	            }
                rowCallbacks.bindRow(position, (GenListRowView) view, parent);
	        }

	        @Override
	        protected View getRowView(int position, View convertView, ViewGroup parent) {
	            return rowCallbacks.createRowView(position, convertView, parent);
	        }

	        @Override
	        protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            rowCallbacks.onRowPressed(parent, (GenListRowView) view, position, id);
	        }

	        @Override
	        protected boolean isRowDeletable(int position) {
	            return rowCallbacks.canDeleteRow(position);
	        }

            @Override
            protected void onCreateContextMenu(
                            ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                rowCallbacks.onRowContextMenu(menu, view, menuInfo);
            }

            @Override
            protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rowCallbacks.onRowReleased(parent, (GenListRowView) view, position, id);
            }

	        @Override
	        protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	            rowCallbacks.onRowCanceled(parent, (GenListRowView) view, position, id);
	        }
	    });
	}

    @Override
    protected void showDeleteButton(int position) {
        deletePosition = position;
        onPendingDelete(position);

        // The child index is the position minus the first visible position; a row scrolled off
        // screen gives null, and then no button is shown.
        itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (itemView != null) {
            deleteButton = (Button) itemView.findViewById(R.id.id_delete);

            deleteButton.startAnimation(fadeInAnimation);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(deleteClickListener2);
        }
    }
    
    @Override
    protected void initialize() {
        if (! selectionEnabled) {
            // Footer dividers are turned on only when selection is disabled.
            listView.setFooterDividersEnabled(true);
        }

        int restSwipe = rowCallbacks.getMaxSwipeCount();
        // Example: with the default swipe count of 1, 10 rows become 9; the selection is then
        // cleared with -1.
        rows -= restSwipe;
        setRows(rows);
        setSelectedPosition(-1);
    }
    
    @Override
    protected void onPendingDelete(int position) {
        deletePosition = position;
        itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (itemView != null) {
            TextView rightAttr = (TextView) itemView.findViewById(R.id.right_attr);
            ImageView rightImage = (ImageView) itemView.findViewById(R.id.right_image);
            
            rightAttr.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener deleteClickListener2 = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Clicks from any button other than the current deleteButton are ignored.
            if (view.equals(deleteButton)) {
                // The button stays disabled while the request runs, to block repeat clicks, and is
                // enabled again only when the callback returns false.
                deleteButton.setEnabled(false);
                View hostView = listView.getChildAt(deletePosition - listView.getFirstVisiblePosition());
                long itemID = listView.getItemIdAtPosition(deletePosition);
                // The callback gets the holder's content view, cast to GenListRowView.
                ItemHolder holder = getViewHolder(hostView);
                boolean moved =
                                rowCallbacks.onDeleteRequested(
                                                listView, (GenListRowView) holder.contentView,
                                                deletePosition, itemID);

                if (moved) {
                    itemView.startAnimation(moveLeftAnimation);
                } else {
                    deleteButton.setEnabled(true);
                }
            }
        }
    };

    @Override
    protected void onItemDeleted(int position) {
        itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (itemView != null) {
            TextView rightAttr = (TextView) itemView.findViewById(R.id.right_attr);
            ImageView rightImage = (ImageView) itemView.findViewById(R.id.right_image);
            
            rightAttr.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    public static class DeleteRowCallbacks {
        protected void bindRow(int position, GenListRowView rowView, ViewGroup parent) {}

        protected View createRowView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        protected void onRowPressed(AdapterView<?> parent, GenListRowView view, int position, long id) {}

        protected void onRowReleased(AdapterView<?> parent, GenListRowView view, int position, long id) {}

        protected void onRowCanceled(AdapterView<?> parent, GenListRowView view, int position, long id) {}

        /**
         * Returning false keeps the row and re-enables the delete button.
         */
        protected boolean onDeleteRequested(AdapterView<?> parent, GenListRowView hostView,
                int position, long id) {return false;}
        protected boolean canDeleteRow(int position) {return true;}
        protected int getMaxSwipeCount() {return 1;}

        protected void onRowContextMenu(ContextMenu menu, View view,
                ContextMenu.ContextMenuInfo menuInfo) {}
    }
}
