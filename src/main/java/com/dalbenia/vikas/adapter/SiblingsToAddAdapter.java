/*
 * Lists candidate siblings to add and lets the user pick one by tapping its card. Each card's tag
 * holds its UserModelClass, and each model is given the check ImageView of the row that last bound
 * it. The click handler redraws check marks through those references, then calls
 * notifyDataSetChanged so getView redraws every visible row from its model's selected flag. The
 * SelectSibling callback gets the chosen enrolment id, or 0 when the tapped card was already
 * selected and is cleared. After each tap, at most one model is selected.
 */
package com.dalbenia.vikas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.interfaces.SelectSibling;
import com.dalbenia.vikas.model.UserModelClass;
import com.dalbenia.vikas.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SiblingsToAddAdapter extends BaseAdapter {
    SelectSibling selectSibling;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<UserModelClass> mSiblingsList = new ArrayList<>();
    private Typeface fontRoboto;

    public SiblingsToAddAdapter(Context mContext, ArrayList<UserModelClass> mSiblingsList, SelectSibling selectSibling) {
        this.mContext = mContext;
        this.mSiblingsList = mSiblingsList;
        this.selectSibling = selectSibling;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontRoboto = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
    }

    @Override
    public int getCount() {
        return mSiblingsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.siblings_to_add_item, null);

            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.className = view.findViewById(R.id.className);
            viewHolder.profilePic = view.findViewById(R.id.profilePic);
            viewHolder.mCheck = view.findViewById(R.id.check);
            viewHolder.mCV = view.findViewById(R.id.cv);

            viewHolder.name.setTypeface(fontRoboto);
            viewHolder.className.setTypeface(fontRoboto);

            // Attached once per inflated card. The model comes from the card's tag at click time,
            // so recycled rows act on the sibling they currently show.
            viewHolder.mCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserModelClass userModelClass = (UserModelClass)view.getTag();
                    // Captured before the loop below clears every flag, since the loop would
                    // otherwise erase it.
                    boolean isSelected = userModelClass.isSelected();

                    if(isSelected){
                        userModelClass.getmCheck().setImageResource(R.drawable.circle);
                        // Tapping the selected card deselects it and reports 0 as the id.
                        selectSibling.selectSibling(0);
                    }else{
                        userModelClass.getmCheck().setImageResource(R.drawable.check);
                        // Integer.parseInt throws NumberFormatException for a non-numeric
                        // enrolment id.
                        selectSibling.selectSibling(Integer.parseInt(userModelClass.getStudentEnrolmentId()));
                    }
                    // Clears every model and the check view each one references, the tapped one
                    // included. For example, if A is selected and B is tapped, B's check is drawn,
                    // then reset to a circle here. B is then flagged below, and
                    // notifyDataSetChanged redraws its check from the flag.
                    for(UserModelClass umc : mSiblingsList){
                        umc.setSelected(false);
                        if(umc.getmCheck()!=null){
                            umc.getmCheck().setImageResource(R.drawable.circle);
                        }
                    }
                    // Sets only the tapped model to the opposite of its old state, so at most one
                    // model ends up selected.
                    userModelClass.setSelected(!isSelected);
                    notifyDataSetChanged();
                }
            });

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final UserModelClass sibling = mSiblingsList.get(position);
        // Recycled rows can leave several models pointing at the same ImageView, so check drawing
        // must follow the selected flag below on every bind.
        sibling.setmCheck(viewHolder.mCheck);
        viewHolder.mCV.setTag(sibling);
        viewHolder.name.setText(sibling.getName());
        viewHolder.className.setText(sibling.getClassName()+"-"+sibling.getSectionName());

        // The check image is drawn from the flag on every bind, which keeps recycled rows
        // consistent after notifyDataSetChanged.
        if(sibling.isSelected()){
            sibling.getmCheck().setImageResource(R.drawable.check);
        }else{
            sibling.getmCheck().setImageResource(R.drawable.circle);
        }

        String profilePicPath = sibling.getProfilePicPath();
        if(profilePicPath!=null && profilePicPath.length()>0 && !profilePicPath.equalsIgnoreCase("null")){
            viewHolder.profilePic.setVisibility(View.VISIBLE);
            // Tildes are stripped into a new local, leaving the model's stored path unchanged.
            String photoPath = profilePicPath.replace("~", "");
            if (photoPath.contains("NoPicture") && !photoPath.contains(mContext.getString(R.string.vikas_dps))) {
                photoPath = mContext.getString(R.string.vikas_dps) + photoPath;
            }
            // Checked again because stripping tildes can leave an empty path, such as "~" becoming
            // "", which then falls back to the bundled default image.
            if(photoPath!=null && photoPath.length()>0 && !photoPath.equalsIgnoreCase("null")){
                Picasso.get().load(photoPath).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(viewHolder.profilePic);
            }else{
                Picasso.get().load(R.drawable.defaultimage).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(viewHolder.profilePic);
            }
        }else{
            // A missing path shows the default drawable without rounding or resizing.
            viewHolder.profilePic.setVisibility(View.VISIBLE);
            Picasso.get().load(R.drawable.defaultimage).into(viewHolder.profilePic);
        }

        return view;
    }

    public static class ViewHolder {
        TextView name, className;
        ImageView profilePic, mCheck;
        CardView mCV;
    }
}
