/*
 * Static lookups for shared theme resources. getDrawable maps a flat index onto one of several
 * drawable id tables, each owning its own numeric range. Colors and text sizes are addressed
 * directly by resource id, computed as a base id plus an offset and checked against the
 * base-to-last range. The remaining helpers read plain resources, ask a system binder service for
 * a theme string, and look up platform-internal resource ids by reflection.
 */
package com.ralrimex.android.common.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralrimex.android.common.R;

import java.lang.reflect.Field;

public class ThemeResources {

    /**
     * Positions here are the indexes 0..10 accepted by getDrawable, so the order must not change
     * and the length must stay at 11.
     */
    private static final int[] topBarIconIds = {
            R.drawable.topbar_icon_add_contact, R.drawable.topbar_icon_all, R.drawable.topbar_icon_call,
            R.drawable.topbar_icon_cancel, R.drawable.topbar_icon_clear_all, R.drawable.topbar_icon_close,
            R.drawable.topbar_icon_collect, R.drawable.topbar_icon_details, R.drawable.topbar_icon_more,
            R.drawable.topbar_icon_out_of_favorite, R.drawable.topbar_icon_save
    };

    /**
     * Its single entry is reached by getDrawable index 500.
     */
    private static final int[] topBarUpIconIds = {
            R.drawable.topbar_up_view
    };

    /**
     * 36 entries, reached by getDrawable indexes 1000..1035; for example, index 1003 gives the
     * fourth entry.
     */
    private static final int[] bottomBarIconIds = {
            R.drawable.bottombar_icon_5_min_reminder_selector, R.drawable.bottombar_icon_add_contact_selector, R.drawable.bottombar_icon_add_image_selector,
            R.drawable.bottombar_icon_add_to_group_selector, R.drawable.bottombar_icon_agenda_selector, R.drawable.bottombar_icon_all_read_selector,
            R.drawable.bottombar_icon_blacklist_selector, R.drawable.bottombar_icon_brush_selector, R.drawable.bottombar_icon_bulk_selector,
            R.drawable.bottombar_icon_cancel_selector, R.drawable.bottombar_icon_cleanup_selector, R.drawable.bottombar_icon_clear_selector,
            R.drawable.bottombar_icon_close_selector, R.drawable.bottombar_icon_compose_selector, R.drawable.bottombar_icon_create_selector,
            R.drawable.bottombar_icon_delete_selector, R.drawable.bottombar_icon_forward_selector, R.drawable.bottombar_icon_locator_selector,
            R.drawable.bottombar_icon_logs_selector, R.drawable.bottombar_icon_confirm_selector, R.drawable.bottombar_icon_move_selector,
            R.drawable.bottombar_icon_new_folder_selector, R.drawable.bottombar_icon_recorder_selector, R.drawable.bottombar_icon_refresh_selector,
            R.drawable.bottombar_icon_reply_selector, R.drawable.bottombar_icon_reset_selector, R.drawable.bottombar_icon_save_to_file_selector,
            R.drawable.bottombar_icon_search_selector, R.drawable.bottombar_icon_select_selector, R.drawable.bottombar_icon_set_reminder_selector,
            R.drawable.bottombar_icon_share_selector, R.drawable.bottombar_icon_edit_selector, R.drawable.bottombar_icon_today_selector,
            R.drawable.bottombar_icon_view_selector, R.drawable.bottombar_icon_view_session_selector, R.drawable.bottombar_icon_resend_selector
    };

    /**
     * Reached by getDrawable indexes 1500..1503.
     */
    private static final int[] bottomBarExpandIconIds = {
            R.drawable.bottombar_expand_menu_selector, R.drawable.bottombar_expand_slider_selector,
            R.drawable.bottombar_item_bracket_selector, R.drawable.bottombar_item_bracket_highlight_selector
            };

    /**
     * Reached by getDrawable indexes 1600..1610; the list holds 11 entries.
     */
    private static final int[] listIconIds = {
            R.drawable.common_background_list_devider, R.drawable.list_selector_background_press, R.drawable.list_selector_background_normal,
            R.drawable.btn_check_on, R.drawable.btn_check_off,  R.drawable.btn_check_on_focused,
            R.drawable.btn_check_on_pressed, R.drawable.actionbar_ic_add, R.drawable.common_list_item_background_selector,
            R.drawable.common_background_list_group_angle, R.drawable.common_general_button_selector
    };

    /** 字体色彩基础数值, 实际色彩值与此基础数值的偏移量是 colorIndexXX*/
    public static final int fontColorA = com.ralrimex.android.common.R.color.font_color_A;

    /**
     * Each colorIndexN is fontColorA plus N. This assumes the 25 color resources have consecutive
     * ids in this order; getColor accepts any id from fontColorA to colorLast.
     */
    public static final int colorIndex0 = ThemeResources.fontColorA + 0;
    public static final int colorIndex1 = ThemeResources.fontColorA + 1;
    public static final int colorIndex2 = ThemeResources.fontColorA + 2;
    public static final int colorIndex3 = ThemeResources.fontColorA + 3;
    public static final int colorIndex4 = ThemeResources.fontColorA + 4;
    public static final int colorIndex5 = ThemeResources.fontColorA + 5;
    public static final int colorIndex6 = ThemeResources.fontColorA + 6;
    public static final int colorIndex7 = ThemeResources.fontColorA + 7;
    public static final int colorIndex8 = ThemeResources.fontColorA + 8;
    public static final int colorIndex9 = ThemeResources.fontColorA + 9;
    public static final int colorIndex10 = ThemeResources.fontColorA + 10;
    public static final int colorIndex11 = ThemeResources.fontColorA + 11;
    public static final int colorIndex12 = ThemeResources.fontColorA + 12;
    public static final int colorIndex13 = ThemeResources.fontColorA + 13;
    public static final int colorIndex14 = ThemeResources.fontColorA + 14;
    public static final int colorIndex15 = ThemeResources.fontColorA + 15;
    public static final int colorIndex16 = ThemeResources.fontColorA + 16;
    public static final int colorIndex17 = ThemeResources.fontColorA + 17;
    public static final int colorIndex18 = ThemeResources.fontColorA + 18;
    public static final int colorIndex19 = ThemeResources.fontColorA + 19;
    public static final int colorIndex20 = ThemeResources.fontColorA + 20;
    public static final int colorIndex21 = ThemeResources.fontColorA + 21;
    public static final int colorIndex22 = ThemeResources.fontColorA + 22;
    public static final int colorIndex23 = ThemeResources.fontColorA + 23;
    public static final int colorIndex24 = ThemeResources.fontColorA + 24;

    public static final int colorLast    = ThemeResources.colorIndex24;

    /**
     * colorLast is fontColorA + 24, so this is 24 + 1 = 25.
     */
    public static final int colorCount = ThemeResources.colorLast - ThemeResources.fontColorA + 1;

    /** 字体尺寸基础数值, 实际尺寸值与此基础数值的偏移量是 textSizeIndexXX*/
    public static final int basicFontSize = com.ralrimex.android.common.R.dimen.BASIC_FONT_SIZE_A;

    /**
     * Uses the same scheme as the colors: basicFontSize plus N, which assumes 12 consecutive
     * dimension ids.
     */
    public static final int textSizeIndex0 = ThemeResources.basicFontSize + 0;
    public static final int textSizeIndex1 = ThemeResources.basicFontSize + 1;
    public static final int textSizeIndex2 = ThemeResources.basicFontSize + 2;
    public static final int textSizeIndex3 = ThemeResources.basicFontSize + 3;
    public static final int textSizeIndex4 = ThemeResources.basicFontSize + 4;
    public static final int textSizeIndex5 = ThemeResources.basicFontSize + 5;
    public static final int textSizeIndex6 = ThemeResources.basicFontSize + 6;
    public static final int textSizeIndex7 = ThemeResources.basicFontSize + 7;
    public static final int textSizeIndex8 = ThemeResources.basicFontSize + 8;
    public static final int textSizeIndex9 = ThemeResources.basicFontSize + 9;
    public static final int textSizeIndex10 = ThemeResources.basicFontSize + 10;
    public static final int textSizeIndex11 = ThemeResources.basicFontSize + 11;

    public static final int textSizeMid = ThemeResources.textSizeIndex5;
    public static final int textSizeMax = ThemeResources.textSizeIndex11;

    /**
     * textSizeMax is basicFontSize + 11, so this is 12; textSizeMid is the sixth size, at offset
     * 5.
     */
    public static final int textSizeCount = ThemeResources.textSizeMax - ThemeResources.basicFontSize + 1;

    /** 列表普通背景色定义*/
    public static final int listViewBackgroundColor = com.ralrimex.android.common.R.color.listview_background_color;

    public static final int alertDialogTitleDefaultColor = com.ralrimex.android.common.R.color.alert_dialog_title_default_color;

    /**
     * 返回图标Drawable
     * @param context
     * @param index  具体图标对应Index, topbar 和bottom中取值范围不同
     */
    public static Drawable getDrawable(Context context, int index) {
        // Unlike getColor, a null context here throws instead of returning a default.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Drawable topBarDrawable = null;
        // The ranges are checked in order and do not overlap. For example, 1602 falls in the list
        // range and loads listIconIds[1602 - 1600], the third list entry, while 42 or 1036 reaches
        // the final else and throws.
        if (index >=0 && index <= 10) { // topbar icon
            topBarDrawable = context.getResources().getDrawable(topBarIconIds[index]);
        }else if (index>= 1000 && index <= 1035) { //bottom bar icon
            topBarDrawable = context.getResources().getDrawable(bottomBarIconIds[index - 1000]);
        }else if (index>= 500 && index <= 500) { //一体化top bar icon
            topBarDrawable = context.getResources().getDrawable(topBarUpIconIds[index - 500]);
        }else if (index >= 1500 && index <= 1503) { //bottom bar expand icon
            topBarDrawable = context.getResources().getDrawable(bottomBarExpandIconIds[index - 1500]);
        }else if(index >= 1600 && index <= 1610) { //list background
            topBarDrawable = context.getResources().getDrawable(listIconIds[index - 1600]);
        }else {
            throw new IllegalArgumentException("index is invalid");
        }
        return topBarDrawable;
    }

    /**
     *  返回色彩值
     *  @param context
     * @param index  色彩对应Index
     * @return 色彩值, 若有读取出错则返回0
     */
    public static int getColor(Context context, int index) {
        // 0 is the failure value. For example, fontColorA + 25 lies past colorLast and returns 0
        // without reading any resource.
        if (context == null || index < ThemeResources.fontColorA
                || index > ThemeResources.colorLast) {
            return 0;
        }
        return context.getResources().getColor(index);
    }

    /**
     * 设置指定TextView的textSize
     * @param context
     * @param tv 指定的TextView
     * @param index 字体大小对应的Index
     * @return 如果有任何错误发生, 则返回false; 否则返回true。
     */
    public static boolean setTextSizeFromResource(Context context, TextView tv, int index) {
        if (context == null || tv == null) {
            return false;
        }

        if (index >= ThemeResources.basicFontSize
                && index <= ThemeResources.textSizeMax) {
            TypedValue typedValue = new TypedValue();
            // Passing true follows resource references, so data holds the final packed dimension
            // value.
            context.getResources().getValue(index, typedValue, true);
            // The unit is unpacked from the complex value and passed together with the magnitude,
            // so the TextView applies the resource's own unit. For example, 16.5sp becomes
            // setTextSize(COMPLEX_UNIT_SP, 16), because the int cast drops the fraction.
            tv.setTextSize(typedValue.data >> TypedValue.COMPLEX_UNIT_SHIFT & TypedValue.COMPLEX_UNIT_MASK,
                    (int) TypedValue.complexToFloat(typedValue.data));
            return true;
        }

        // Reached for any id outside basicFontSize..textSizeMax, and nothing is changed on the
        // TextView.
        return false;
    }

    /**
     * 动态读取ColorStateList
     * @param context
     * @param index  ColorStateList对应Index
     */
    public static ColorStateList getColorStateList(Context context, int index) {

        // No range check is done here; an unknown id makes the resource lookup throw.
        return context.getResources().getColorStateList(index);
    }

    /**
     * 返回int类型的资源
     *
     * @param index 资源id
     * @param context
     */

    public static int getIntegerResource(int index, Context context) {

        // Any integer resource id is accepted; an unknown id makes the resource lookup throw.
        return context.getResources().getInteger(index);
    }

    /**
     * 获取当前的主题资源样式
     *
     * @return 0 for default, 1 for rigo
     */
    public static int getThemeStyleFlag(Context context) {

        // A null reply compares unequal, so a missing service or a failed call yields 0; the match
        // ignores case.
        if ("rigo"
                .equalsIgnoreCase(queryThemeService("theme_resource_style",
                        "string"))) {
            return 1;
        }

        return 0;
    }

    public static String queryThemeService(String name, String type) {

        String ret = null;

        IBinder bm = null;

        Parcel data = Parcel.obtain();

        Parcel reply = Parcel.obtain();

        try {

            // The request carries two strings: this library's package name, then the key joined as
            // name-type, for example theme_resource_style-string.
            data.writeString("com.ralrimex.android.common");

            data.writeString(name + "-" + type);

            // ServiceManager is a hidden platform API. A null binder means no such service is
            // registered, and null is returned.
            bm = ServiceManager.getService("uitechnoService");

            if (bm == null) {
                return ret;
            }

            // With flags 0 the call is synchronous and blocks until the service has written its
            // reply.
            bm.transact(257, data, reply, 0);

            return reply.readString();

        } catch (RemoteException e) {

            // The failure is only logged, and null is returned below.
            e.printStackTrace();

        } finally {
            // The finally block recycles both parcels on every path, including the early return
            // and the successful return.
            data.recycle();

            reply.recycle();

        }

        return ret;
    }

    public static int getInternalResourceId(String dir, String var_name) {

        try {
            // dir names the nested resource class and var_name the static field in it; for
            // example, dir drawable gives com.android.internal.R$drawable.
            Class<?> clazz = Class.forName("com.android.internal.R$" + dir);

            Field field = clazz.getField(var_name);

            // The field is static, so the argument to get is ignored; its Integer value is turned
            // into text and parsed back.
            return Integer.parseInt(field.get(clazz).toString());

        } catch (Exception e) {
            // Any failure, such as an unknown class or field, is printed and 0 is returned.
            e.printStackTrace();
        }

        return 0;
    }

}
