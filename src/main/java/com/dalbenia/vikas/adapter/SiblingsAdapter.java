/*
 * Shows a student's siblings as rows with name, class and section, branch, a round profile photo
 * and a delete icon. Each row's delete icon carries its sibling model in the view tag. Tapping it
 * opens a confirmation dialog, and Yes passes the sibling's enrollment id, parsed as an int, to
 * the DeleteSibling callback given to the constructor. The row whose enrollment id matches the
 * logged-in student's hides its delete icon.
 */
package com.dalbenia.vikas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.interfaces.DeleteSibling;
import com.dalbenia.vikas.model.StudentInfoModel;
import com.dalbenia.vikas.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SiblingsAdapter extends BaseAdapter {
    DeleteSibling deleteSibling;
    private LayoutInflater inflater;
    private Context mContext;
    private Activity activity;
    private ArrayList<StudentInfoModel> mSiblingsList = new ArrayList<>();
    private Typeface fontRoboto;
    /**
     * Compared against each sibling's enrollment id as text, so the row for this id gets no delete
     * icon.
     */
    private int loggedInStudentEnrollmentId;

    public SiblingsAdapter(Context mContext, Activity activity, ArrayList<StudentInfoModel> mSiblingsList, DeleteSibling deleteSibling, int loggedInStudentEnrollmentId) {
        this.mContext = mContext;
        this.activity = activity;
        this.mSiblingsList = mSiblingsList;
        this.deleteSibling = deleteSibling;
        this.loggedInStudentEnrollmentId = loggedInStudentEnrollmentId;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The Roboto typeface is loaded from the app's assets once per adapter and shared by all
        // rows.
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
            view = inflater.inflate(R.layout.siblings_item, null);

            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.className = view.findViewById(R.id.className);
            viewHolder.branchName = view.findViewById(R.id.branchName);
            viewHolder.profilePic = view.findViewById(R.id.profilePic);
            viewHolder.mDelete = view.findViewById(R.id.delete);

            viewHolder.name.setTypeface(fontRoboto);
            viewHolder.className.setTypeface(fontRoboto);
            viewHolder.branchName.setTypeface(fontRoboto, Typeface.BOLD);

            // The listener is attached once per inflated row. It reads the model from the icon's
            // tag at click time, so a recycled row acts on the sibling it currently shows.
            viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final StudentInfoModel model = (StudentInfoModel)view.getTag();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    // The dialog is built on the activity and made non-cancelable, so back presses
                    // and outside touches do not close it; only Yes or No do.
                    alertDialogBuilder.setMessage("Are you sure, you want to delete sibling : "+model.getFullName()).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Integer.parseInt throws NumberFormatException when the enrollment id
                            // is not a plain decimal integer.
                            deleteSibling.deleteSibling(Integer.parseInt(model.getStudentEnrollmentId()));
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false);
                    alertDialogBuilder.create().show();
                }
            });

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final StudentInfoModel sibling = mSiblingsList.get(position);
        // The tag is reset on every bind; the click listener depends on it to find the right
        // sibling.
        viewHolder.mDelete.setTag(sibling);

        // Both sides are strings. For example, an id "1024" with a logged-in id of 1024 hides the
        // icon. The check ignores case, though digits have none.
        if(sibling.getStudentEnrollmentId().equalsIgnoreCase(String.valueOf(loggedInStudentEnrollmentId))){
            viewHolder.mDelete.setVisibility(View.GONE);
        }else{
            viewHolder.mDelete.setVisibility(View.VISIBLE);
        }

        viewHolder.name.setText(Html.fromHtml(sibling.getFullName()));
        // Class and section are decoded as HTML separately and joined with " >> ", for example "V
        // >> A".
        viewHolder.className.setText(Html.fromHtml(sibling.getClassName())+" >> "+Html.fromHtml(sibling.getSection()));
        viewHolder.branchName.setText(Html.fromHtml(sibling.getBranchName()));

        String photoPath = sibling.getPhotoUpload();
        if(photoPath!=null && photoPath.length()>0 && !photoPath.equalsIgnoreCase("null")){
            viewHolder.profilePic.setVisibility(View.VISIBLE);
            // Every tilde is removed. For example, "~/Photos/a.jpg" becomes "/Photos/a.jpg".
            photoPath = photoPath.replace("~", "");
            // Paths naming the NoPicture image get the vikas_dps string prefixed, unless the path
            // already contains it.
            if (photoPath.contains("NoPicture") && !photoPath.contains(mContext.getString(R.string.vikas_dps))) {
                photoPath = mContext.getString(R.string.vikas_dps) + photoPath;
            }
            // Checked again because removing tildes can empty the path. For example, "~" becomes
            // "" and falls to the bundled default image.
            if(photoPath!=null && photoPath.length()>0 && !photoPath.equalsIgnoreCase("null")){
                // Loaded as a 100x100 center-cropped, rounded image, with the default drawable
                // shown while loading and on error.
                Picasso.get().load(photoPath).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().placeholder(R.drawable.defaultimage).error(R.drawable.defaultimage).into(viewHolder.profilePic);
            }else{
                Picasso.get().load(R.drawable.defaultimage).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(viewHolder.profilePic);
            }
        }else{
            viewHolder.profilePic.setVisibility(View.VISIBLE);
            // The no-photo branch loads the default drawable without rounding or resizing, unlike
            // the branch above.
            Picasso.get().load(R.drawable.defaultimage).into(viewHolder.profilePic);
        }

        return view;
    }

    public static class ViewHolder {
        TextView name, className, branchName;
        ImageView profilePic, mDelete;
    }
}
