/*
 * Turns a list of school store item models into list rows, showing each item's name, price,
 * quantity, and any description, brand, colour, size, language tag and image it has. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, then fills every field from the
 * item at the requested position. Each optional field is hidden when its text is null, empty or
 * the literal string "null". The isKit flag given to the constructor hides the price on every row.
 * Each bind also hands the row's ImageView to the item model, so a model points at whichever row
 * view last showed it.
 */
package com.dalbenia.vikas.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.SchoolStoreItemsVendorCatItemsModelClass;
import com.dalbenia.vikas.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SchoolStoreVendorCatItemsAdapter extends BaseAdapter {
    private ArrayList<SchoolStoreItemsVendorCatItemsModelClass> itemCatsList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private Activity activity;
    private Typeface fontRoboto;
    /**
     * Position of the row being bound. getView writes it first, then reads it back for the item
     * lookup and the image container's tag, so it only means something during a getView call.
     */
    private int pos;
    /**
     * When true, every row hides its price; the flag is fixed for the adapter's lifetime.
     */
    private boolean isKit;

    public SchoolStoreVendorCatItemsAdapter(Context context, Activity activity, ArrayList<SchoolStoreItemsVendorCatItemsModelClass> itemCatsList,boolean isKit) {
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
        // Returns null for every position, so AdapterView.getItemAtPosition yields null; callers
        // must read items from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        this.pos = position;
        final SchoolStoreVendorCatItemsAdapter.ViewHolder viewHolder;
        View view;
        // A recycled row already holds its ViewHolder and typefaces, so view lookups and font
        // setup run only when a new row is inflated.
        if (convertView == null) {
            viewHolder = new SchoolStoreVendorCatItemsAdapter.ViewHolder();
            // Inflated with no parent, so layout params on the row layout's root are not taken
            // from the list.
            view = inflater.inflate(R.layout.school_store_vendor_cat_items, null);
            viewHolder.mItemName = view.findViewById(R.id.mItemName);
            viewHolder.mItemPrice = view.findViewById(R.id.mItemPrice);
            viewHolder.mColor = view.findViewById(R.id.mColor);
            viewHolder.mSize = view.findViewById(R.id.mSize);
            viewHolder.mQuantity = view.findViewById(R.id.mQuantity);
            viewHolder.mDescription = view.findViewById(R.id.mDescription);
            viewHolder.mIsLanguage = view.findViewById(R.id.mIsLanguage);
            viewHolder.mBrand = view.findViewById(R.id.mBrand);
            viewHolder.mImage = view.findViewById(R.id.mImage);
            viewHolder.mImageRL = view.findViewById(R.id.mImageRL);

            viewHolder.mItemName.setTypeface(fontRoboto, Typeface.BOLD);
            viewHolder.mItemPrice.setTypeface(fontRoboto, Typeface.BOLD);
            viewHolder.mColor.setTypeface(fontRoboto);
            viewHolder.mSize.setTypeface(fontRoboto);
            viewHolder.mQuantity.setTypeface(fontRoboto);
            viewHolder.mDescription.setTypeface(fontRoboto);
            viewHolder.mBrand.setTypeface(fontRoboto);
            viewHolder.mIsLanguage.setTypeface(fontRoboto, Typeface.BOLD);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SchoolStoreVendorCatItemsAdapter.ViewHolder) view.getTag();
        }
        // The image container's tag records the position it was last bound to, overwritten on each
        // bind of a recycled row.
        viewHolder.mImageRL.setTag(this.pos);

        final SchoolStoreItemsVendorCatItemsModelClass item = itemCatsList.get(pos);
        // The model keeps this ImageView. Because rows are recycled, an item that scrolled off may
        // still point at a view that now shows another item.
        item.setmImage(viewHolder.mImage);

        viewHolder.mItemName.setText(item.getItemName());
        // "##.##" prints at most two decimals and drops trailing zeros; the integer part is not
        // limited by the two #s. For example, 250.5 gives "Rs.250.5", 120.0 gives "Rs.120" and
        // 1500.0 gives "Rs.1500".
        viewHolder.mItemPrice.setText("Rs."+new DecimalFormat("##.##").format(item.getSalePrice()));
        viewHolder.mQuantity.setText("Quantity: "+item.getSaleQuantity());
        if(item.isLanguage()){
            viewHolder.mIsLanguage.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mIsLanguage.setVisibility(View.GONE);
        }

        String description = item.getItemDesctiption();
        // The literal "null", in any letter case, counts as missing, the same as null or empty.
        if(description!=null && description.length()>0 && !description.equalsIgnoreCase("null")){
            viewHolder.mDescription.setVisibility(View.VISIBLE);
            viewHolder.mDescription.setText(description);
        }else{
            viewHolder.mDescription.setVisibility(View.GONE);
        }

        String brand = item.getBrand();
        if(brand!=null && brand.length()>0 && !brand.equalsIgnoreCase("null")){
            viewHolder.mBrand.setVisibility(View.VISIBLE);
            viewHolder.mBrand.setText(brand);
        }else{
            viewHolder.mBrand.setVisibility(View.GONE);
        }

        String colour = item.getColour();
        // Colour is also hidden when its text is "0".
        if(colour!=null && colour.length()>0 && !colour.equalsIgnoreCase("null") && !colour.equalsIgnoreCase("0")){
            viewHolder.mColor.setVisibility(View.VISIBLE);
            viewHolder.mColor.setText("Colour: "+colour);
        }else{
            viewHolder.mColor.setVisibility(View.GONE);
        }

        String size = item.getSize();
        // Size appears only for items whose gender-specific flag equals exactly 1, whatever the
        // size text holds.
        if(item.getIsGenderSpecific()==1 && size!=null && size.length()>0 && !size.equalsIgnoreCase("null")){
            viewHolder.mSize.setVisibility(View.VISIBLE);
            viewHolder.mSize.setText("Size: "+size);
        }else{
            viewHolder.mSize.setVisibility(View.GONE);
        }

        String imagePath = item.getImagePath();
        if(imagePath!=null && imagePath.length()>0 && !imagePath.equalsIgnoreCase("null")){
            // The image is loaded into the ImageView just stored on the model, which is this row's
            // view.
            Glide.with(mContext).load(imagePath).into(item.getmImage());
            item.getmImage().setVisibility(View.VISIBLE);
        }else{
            // A load still pending for the item this view showed before would overwrite the
            // placeholder, so it is cancelled first.
            Glide.with(mContext).clear(item.getmImage());
            item.getmImage().setImageResource(R.drawable.no_image_available_2);
        }

        // Visibility is set on every bind, so a recycled row never keeps a stale price state.
        if(isKit){
            viewHolder.mItemPrice.setVisibility(View.GONE);
        }else{
            viewHolder.mItemPrice.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public static class ViewHolder {
        TextView mItemName, mItemPrice, mColor, mSize, mQuantity, mDescription, mIsLanguage, mBrand;
        ImageView mImage;
        RelativeLayout mImageRL;
    }
}
