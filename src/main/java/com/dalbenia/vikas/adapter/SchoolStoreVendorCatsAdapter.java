/*
 * Lists school store categories, each row showing a category name above a nested list of that
 * category's items. getView binds the category at the given position and puts a new
 * SchoolStoreVendorCatItemsAdapter on the row's NonScrollListView. It passes along its own
 * context, activity and isKit flag, so every nested row shows or hides its price the same way.
 */
package com.dalbenia.vikas.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.SchoolStoreItemsVendorCatsModelClass;
import com.dalbenia.vikas.utils.NonScrollListView;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

public class SchoolStoreVendorCatsAdapter extends BaseAdapter {
    private ArrayList<SchoolStoreItemsVendorCatsModelClass> itemCatsList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private Activity activity;
    private Typeface fontRoboto;
    /**
     * Holds the position of the row being bound; it is only read inside the same getView call that
     * set it.
     */
    private int pos;
    private boolean isKit;

    public SchoolStoreVendorCatsAdapter(Context context, Activity activity, ArrayList<SchoolStoreItemsVendorCatsModelClass> itemCatsList, boolean isKit) {
        this.mContext = context;
        this.activity = activity;
        this.itemCatsList = itemCatsList;
        this.isKit = isKit;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontRoboto = Utility.getFontStyle(context);
    }

    @Override
    public int getCount() {
        return itemCatsList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; items are reached only through the list passed to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        this.pos = position;
        final SchoolStoreVendorCatsAdapter.ViewHolder viewHolder;
        View view;
        // Only newly inflated rows look up their views and set the bold typeface; recycled rows
        // take both from their tag.
        if (convertView == null) {
            viewHolder = new SchoolStoreVendorCatsAdapter.ViewHolder();
            view = inflater.inflate(R.layout.school_store_vendor_cats, null);
            viewHolder.mCatName = view.findViewById(R.id.mCatName);
            viewHolder.mItemsList = view.findViewById(R.id.mItemsList);

            viewHolder.mCatName.setTypeface(fontRoboto, Typeface.BOLD);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SchoolStoreVendorCatsAdapter.ViewHolder) view.getTag();
        }

        final SchoolStoreItemsVendorCatsModelClass category = itemCatsList.get(pos);

        viewHolder.mCatName.setText(category.getSchoolStoreCategoryName());

        // A new item adapter is built on every bind, recycled rows included, so the nested list
        // always shows the current category's items rather than those of the category the row
        // showed before.
        viewHolder.mItemsList.setAdapter(new SchoolStoreVendorCatItemsAdapter(mContext, activity, category.getSchoolStoreVendorCatItems(), isKit));

        return view;
    }

    public static class ViewHolder {
        TextView mCatName;
        NonScrollListView mItemsList;
    }
}
