/*
 * Splits the favourite menus into pages of four and builds each page with ModuleAdapter.menuLine,
 * so a favourite tile looks and behaves like a module tile.
 */
package com.dalbenia.vikas.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalbenia.vikas.interfaces.MoveToMenu;
import com.dalbenia.vikas.model.MenuModelClass;

import java.util.ArrayList;

/**
 * The favourite menus, four to a page. A tap hands the menu to moveToMenu.
 */
public class FavouriteViewPagerAdapter extends PagerAdapter {
    private static final int MENUS_PER_PAGE = 4;
    private Context mContext;
    private ArrayList<MenuModelClass> favouriteMenus;
    private MoveToMenu moveToMenu;

    public FavouriteViewPagerAdapter(Context context, Activity activity, ArrayList<MenuModelClass> favouriteMenus, MoveToMenu moveToMenu) {
        this.mContext = context;
        this.favouriteMenus = favouriteMenus;
        this.moveToMenu = moveToMenu;
    }

    @Override
    public int getCount() {
        // Ceiling division: 9 menus give (9+3)/4 = 3 pages, 8 give 2, and an empty list gives 0.
        return (favouriteMenus.size() + MENUS_PER_PAGE - 1) / MENUS_PER_PAGE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int start = position * MENUS_PER_PAGE;
        // The last page takes the remainder: with 9 menus page 2 holds only index 8, and passing
        // four cells keeps that single tile at page-of-four width.
        View page = ModuleAdapter.menuLine(mContext, favouriteMenus.subList(start, Math.min(start + MENUS_PER_PAGE, favouriteMenus.size())), MENUS_PER_PAGE, moveToMenu);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the whole check.
        return view == object;
    }
}
