/*
 * Builds and shows a menu of linked items for the current CooperationBean. setCooperationBean must
 * be called first, since building the menu reads the bean's data, text and type. show or
 * showWithTitle then computes the pretreated data string, installs a menu listener and opens the
 * dialog. When the menu is created, a LinkedTypePretreater may handle the data itself and stop;
 * otherwise the items from CooperationCache for the type are added. A click launches the chosen
 * item with the bean.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.ralrimex.android.cooperation.CooperationBean;
import com.ralrimex.android.cooperation.CooperationItem;
import com.ralrimex.android.cooperation.CooperationUtils;
import com.ralrimex.android.view.PopupMenu;

import java.util.List;

public class CooperationPopupMenu extends PopupMenu {
    private CooperationBean cooperationBean;
    private DefaultDataPretreater defaultDataPretreater;
    private DefaultLinkedTypePretreater defaultTypePretreater;
    private LinkedDataPretreater dataPretreater;
    private String contentValue;
    /**
     * Stays -1 until a bean is set. Like contentValue, it is copied from the bean at set time, so
     * later edits to the bean are not seen until the next set.
     */
    private int cooperationType;
    protected final Context context;
    private List<CooperationItem> linkedItems;
    private LinkedTypePretreater typePretreater;

    {
        this.defaultDataPretreater = new DefaultDataPretreater();
        this.defaultTypePretreater = null;
        this.dataPretreater = null;
        this.typePretreater = null;
        this.cooperationType = -1;
    }

    public CooperationPopupMenu(final Context context) {
        super(context);
        this.context = context;
        this.initDefaultPretreater();
    }

    private void initDefaultPretreater() {
        this.defaultTypePretreater = new DefaultLinkedTypePretreater(this.context);
    }

    public final void setCooperationBean(final CooperationBean cooperationBean) {
        // A null bean is stored, but contentValue and cooperationType keep their previous values.
        this.cooperationBean = cooperationBean;
        if (this.cooperationBean != null) {
            this.contentValue = this.cooperationBean.getText();
            this.cooperationType = this.cooperationBean.getType();
        }
    }

    @Override
    public void show() {
        this.buildMenu();
        // show() uses an empty title.
        super.showDialog("");
    }

    public void showWithTitle(final String title) {
        this.buildMenu();
        super.showDialog(title);
    }

    private void buildMenu() {
        // Computed once per showing and captured by the listener below.
        final String data = this.pretreatTitle();
        this.setMenuListener(new PopupMenu.MenuListener() {
            @Override
            public void onMenuCreated(final Menu menu) {
                // A null typePretreater is replaced by the default one on first use.
                if (CooperationPopupMenu.this.typePretreater == null) {
                    CooperationPopupMenu.this.typePretreater = CooperationPopupMenu.this.defaultTypePretreater;
                }
                // A false result leaves the menu without items; the default pretreater returns
                // false after opening a URL itself.
                if (!CooperationPopupMenu.this.typePretreater.pretreat(menu, data, CooperationPopupMenu.this.cooperationType)) {
                    return;
                }
                CooperationPopupMenu.this.linkedItems = CooperationCache
                        .getContacts(CooperationPopupMenu.this.context, CooperationPopupMenu.this.cooperationType);
                // The outer loop body runs once: it returns when the cache gives null, and
                // otherwise adds the items and breaks.
                while (true) {
                    int count;
                    int index;
                    if (CooperationPopupMenu.this.linkedItems != null) {
                        count = CooperationPopupMenu.this.linkedItems.size();
                        index = 0;
                    } else {
                        return;
                    }
                    // Menu item ids start at 1 and map back to linkedItems by id - 1
                    while (index < count) {
                        final int itemId = index + 1;
                        final CooperationItem item = CooperationPopupMenu.this.linkedItems.get(index);
                        // Items that match the exclude check against the bean's text are skipped,
                        // but ids still follow list positions. Example: with items A, B and C and
                        // B skipped, the menu gets ids 1 and 3, and clicking id 3 launches
                        // linkedItems.get(2), which is C.
                        if (!CooperationUtils.matchesExcludeString(item, CooperationPopupMenu.this.contentValue)) {
                            // The group is the item's type id and the order equals the id, so
                            // items keep their list order.
                            final MenuItem menuItem = menu.add(item.getTypeId(), itemId, itemId, (CharSequence) CooperationUtils.getLocalizedDisplayName(item));
                            // An item is enabled only when its status is 1.
                            menuItem.setEnabled(item.getStatus() == 1);
                        }
                        index = itemId;
                    }
                    break;
                }
            }

            @Override
            public void onMenuPrepared(final Menu menu) {
            }

            @Override
            public boolean onItemClicked(final MenuItem item, final MenuItem parent) {
                // linkedItems holds the list from the last menu creation, which matches the ids on
                // the shown menu.
                if (CooperationPopupMenu.this.linkedItems != null && item != null) {
                    CooperationUtils
                            .launchItemWithBean(CooperationPopupMenu.this.context,
                                    CooperationPopupMenu.this.linkedItems.get(-1 + item.getItemId()),
                                    CooperationPopupMenu.this.cooperationBean);
                }
                return false;
            }
        });
    }

    /**
     * Uses the custom data pretreater if one is set, otherwise the default, and turns a null or
     * empty result into an empty string.
     */
    private String pretreatTitle() {
        String pretreat;
        if (this.dataPretreater != null) {
            pretreat = this.dataPretreater.pretreat(this.cooperationBean.getData(), this.cooperationBean.getType());
        } else {
            pretreat = this.defaultDataPretreater.pretreat(this.cooperationBean.getData(), this.cooperationBean.getType());
        }
        return TextUtils.isEmpty(pretreat) ? "" : pretreat;
    }
}
