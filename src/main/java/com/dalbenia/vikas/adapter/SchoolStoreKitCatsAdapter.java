/*
 * Binds each kit category to a grid tile and, on a tap, starts SchoolStoreCategoryItemsActivity
 * with the category's id and name and the kit's item group id. The group id is fixed at
 * construction, so every tile of one adapter carries the same value. Of the constructor arguments,
 * only the context, the list and the group id are kept.
 */
package com.dalbenia.vikas.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.activity.SchoolStoreCategoryItemsActivity;
import com.dalbenia.vikas.model.SchoolStoreItemsCatsModelClass;

import java.util.ArrayList;

/**
 * One grid tile per item category of a kit: name, quantity and purchased state. A tap opens the
 * category's items.
 */
public class SchoolStoreKitCatsAdapter extends BaseAdapter {
    private ArrayList<SchoolStoreItemsCatsModelClass> itemCatsList;
    private LayoutInflater inflater;
    private Context mContext;
    private int schoolStoreItemGroupId;

    public SchoolStoreKitCatsAdapter(Context context, ArrayList<SchoolStoreItemsCatsModelClass> itemCatsList, int assignedLevel, int schoolStoreItemGroupId, String kitName) {
        this.mContext = context;
        this.itemCatsList = itemCatsList;
        this.schoolStoreItemGroupId = schoolStoreItemGroupId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemCatsList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemCatsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled tile is rebound in full, its click listener included, so it never opens the
        // category it showed before.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_kit_category, viewGroup, false);
        final SchoolStoreItemsCatsModelClass category = itemCatsList.get(position);
        ((TextView) view.findViewById(R.id.kit_cat_name)).setText(category.getSchoolStoreSubCategoryName());
        ((TextView) view.findViewById(R.id.kit_cat_quantity)).setText("Quantity: " + category.getItemQuantity());
        TextView purchased = view.findViewById(R.id.kit_cat_purchased);
        // Only the value 1 counts as purchased; 0 or any other value shows "Not purchased", with
        // the other colour.
        boolean isPurchased = category.getIsPurchased() == 1;
        purchased.setText(isPurchased ? "Purchased" : "Not purchased");
        purchased.setTextColor(isPurchased ? 0xFF2E7D32 : 0xFFC62828);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is captured per tile, so the extras always describe the tile that
                // was tapped.
                Intent intent = new Intent(mContext, SchoolStoreCategoryItemsActivity.class);
                intent.putExtra("SchoolStoreSubCategoryID", category.getSchoolStoreSubCategoryId());
                intent.putExtra("SchoolStoreSubCategoryName", category.getSchoolStoreSubCategoryName());
                intent.putExtra("SchoolStoreItemGroupId", schoolStoreItemGroupId);
                // The activity hands in its application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
