/*
 * Fills rows listing staff members with name, type, subjects, a message count badge and a photo.
 * getView reuses recycled rows through a ViewHolder in the row tag and reads every field from the
 * StaffModelClass at the given position. A missing name, type or subject list is shown as "--".
 * The badge is shown only for a real non-zero count, and a photo is loaded only when a path is
 * present.
 */
package com.dalbenia.vikas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.StaffModelClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StaffAdapter extends BaseAdapter {


    Context mContext;
    ArrayList<StaffModelClass> mStaffList = new ArrayList<>();
    private final LayoutInflater inflater;
    Typeface fontRoboto;


    public StaffAdapter(Context mContext, ArrayList<StaffModelClass> mStaffList) {
        this.mContext = mContext;
        this.mStaffList = mStaffList;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The typeface is read from assets once per adapter; only the name and type views use it.
        fontRoboto = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");

    }

    @Override
    public int getCount() {
       return mStaffList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the staff list passed to the constructor is the only
        // way to reach items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        View view;

        // Only new rows look up their views and set typefaces; recycled rows take their holder
        // from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            view=inflater.inflate(R.layout.select_staff_item, null);
            viewHolder.mStaffName=view.findViewById(R.id.mStaffName);
            viewHolder.mType=view.findViewById(R.id.mtype);
            viewHolder.mSubject=view.findViewById(R.id.mSubject);
            viewHolder.mMsgCount=view.findViewById(R.id.messagecount);
            viewHolder.mImage=view.findViewById(R.id.mStaffImage);

         viewHolder.mStaffName.setTypeface(fontRoboto);
         viewHolder.mType.setTypeface(fontRoboto);

            view.setTag(viewHolder);
        }else{
            view=convertView;
            viewHolder=(ViewHolder)view.getTag();
        }

        String strStaffname = mStaffList.get(position).getStaffname();
        // The text counts as missing when it is null, empty or exactly "null". This check is
        // case-sensitive, so "NULL" is shown as-is.
        if (strStaffname != null && strStaffname.length() > 0 && !strStaffname.equals("") && !strStaffname.equals("null")) {
            viewHolder.mStaffName.setText(strStaffname);
        } else {
            viewHolder.mStaffName.setText("--");
        }

        String strType = mStaffList.get(position).getType();
        if (strType != null && strType.length() > 0 && !strType.equals("") && !strType.equals("null")) {
            viewHolder.mType.setText(strType);
        } else {
            viewHolder.mType.setText("--");
        }

        String strSubject = mStaffList.get(position).getSubjectName();
        if (strSubject != null && strSubject.length() > 0 && !strSubject.equals("") && !strSubject.equals("null")) {
            // The label is drawn in a blue font colour through Html.fromHtml. The subject text is
            // parsed as HTML too, so markup in it is rendered rather than shown.
            viewHolder.mSubject.setText(Html.fromHtml("<font color='#005be8'>Subjects : </font>" + strSubject));
        } else {
            viewHolder.mSubject.setText(Html.fromHtml("<font color='#005be8'>Subjects : </font>" + "--"));
        }

        String strMessageCount = mStaffList.get(position).getMessageCount();
        // "0" also hides the badge. INVISIBLE keeps its space, so the row layout does not shift.
        // For example, "3" shows 3 and "0" shows nothing.
        if (strMessageCount != null && strMessageCount.length() > 0 && !strMessageCount.equals("") && !strMessageCount.equals("0") && !strMessageCount.equals("null")) {
            viewHolder.mMsgCount.setText(strMessageCount);
            viewHolder.mMsgCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mMsgCount.setText("");
            viewHolder.mMsgCount.setVisibility(View.INVISIBLE);
        }

        // getPhotoUpload() must not be null here, since length() is called on it directly. Any
        // non-empty value is handed to Picasso as the image path.
        if (mStaffList.get(position).getPhotoUpload().length() > 0) {
            Picasso.get().load(mStaffList.get(position).getPhotoUpload()).resize(100, 100).centerCrop().into(viewHolder.mImage);
        } else {
            // An empty path shows the bundled teacher drawable instead.
            viewHolder.mImage.setImageResource(R.drawable.teacher);
        }

        return view;
    }

    public static class ViewHolder {
        TextView mStaffName, mType, mSubject, mMsgCount;
        ImageView mImage;

    }
}
