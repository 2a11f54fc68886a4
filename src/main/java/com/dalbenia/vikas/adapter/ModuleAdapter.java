/*
 * Lists modules, and each row holds its menus laid out by the static menuLine in lines of three;
 * FavouriteViewPagerAdapter calls the same menuLine with four cells. Unread counts come from
 * shared preferences through badgeKey, which maps a menu name to the key its count is stored
 * under. Every tile's tap goes to the MoveToMenu callback.
 */
package com.dalbenia.vikas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.interfaces.MoveToMenu;
import com.dalbenia.vikas.model.MenuModelClass;
import com.dalbenia.vikas.model.ModuleModelClass;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per module: its name and its menus, three to a line. Each menu shows the unread count
 * MenuHomeFragment stored for it, and a tap hands the menu to moveToMenu.
 */
public class ModuleAdapter extends BaseAdapter {
    private static final int MENUS_PER_LINE = 3;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<ModuleModelClass> modules;
    private MoveToMenu moveToMenu;

    public ModuleAdapter(Context context, Activity activity, ArrayList<ModuleModelClass> modules, MoveToMenu moveToMenu) {
        this.mContext = context;
        this.modules = modules;
        this.moveToMenu = moveToMenu;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Recycled rows can be reused because their old menu lines are cleared just below.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_module, viewGroup, false);
        ModuleModelClass module = modules.get(position);
        ((TextView) view.findViewById(R.id.module_name)).setText(module.getModule());
        LinearLayout menusLayout = view.findViewById(R.id.module_menus);
        // A recycled row still holds the previous module's lines, so they are removed before the
        // new ones are added.
        menusLayout.removeAllViews();
        // A module whose menus are null gets a row with its name and no lines.
        List<MenuModelClass> menus = module.getMenus() != null ? module.getMenus() : new ArrayList<MenuModelClass>();
        // Example: 7 menus give lines for indexes 0–2, 3–5 and 6, so the last line holds one tile.
        for (int start = 0; start < menus.size(); start += MENUS_PER_LINE) {
            menusLayout.addView(menuLine(mContext, menus.subList(start, Math.min(start + MENUS_PER_LINE, menus.size())), MENUS_PER_LINE, moveToMenu));
        }
        return view;
    }

    /**
     * A line of equal-width menu tiles (icon, title, unread badge); empty cells keep the width.
     */
    static LinearLayout menuLine(Context context, List<MenuModelClass> menus, int cells, final MoveToMenu moveToMenu) {
        LayoutInflater inflater = LayoutInflater.from(context);
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        LinearLayout line = new LinearLayout(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The weight sum is the cell count, not the number of tiles passed in, so a short last
        // line is divided as though it were full.
        line.setWeightSum(cells);
        for (final MenuModelClass menu : menus) {
            View tile = inflater.inflate(R.layout.row_menu_tile, line, false);
            ((TextView) tile.findViewById(R.id.menu_title)).setText(menu.getMenuTitle());
            Glide.with(context).load(menu.getIconURL()).into((ImageView) tile.findViewById(R.id.menu_icon));
            // A count that was never stored reads 0, which hides the badge; any positive count
            // shows it.
            int count = prefs.getInt(badgeKey(menu.getMenuName()), 0);
            TextView badge = tile.findViewById(R.id.menu_badge);
            badge.setText(String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tile captures its own menu, so a tap reports the menu shown on that
                    // tile.
                    moveToMenu.moveToMenu(menu);
                }
            });
            line.addView(tile);
        }
        return line;
    }

    // The preference keys under which MenuHomeFragment stores the unread counts.
    private static String badgeKey(String menuName) {
        // Lower-casing makes the match case-insensitive: "ClassDiary" becomes "classdiary" and
        // reads the "Diary" count; a null name is handled like any name not listed.
        String name = menuName == null ? "" : menuName.toLowerCase();
        switch (name) {
            case "announcements": return "Announcement";
            case "messages": return "Message";
            case "assignments": return "Assignments";
            case "classdiary": return "Diary";
            case "gallery": return "Event";
            default: return "";
        }
    }
}
