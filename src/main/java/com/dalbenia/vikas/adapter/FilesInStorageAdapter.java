/*
 * Shows the storage picker's files as check boxes and reads each box's checked state from the
 * selection interface on every bind and after every tap; the adapter holds no selection state of
 * its own. The file path is the identity passed to the interface, and the file name is only the
 * label.
 */
package com.dalbenia.vikas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.interfaces.SetSelectedFileCountInterface;
import com.dalbenia.vikas.model.FileInStorageModel;

import java.util.ArrayList;

/**
 * One row per file of the picker, checked while the picker has it selected. A tap toggles it
 * through toggleFileSelection.
 */
public class FilesInStorageAdapter extends BaseAdapter {
    private ArrayList<FileInStorageModel> files;
    private LayoutInflater inflater;
    private SetSelectedFileCountInterface selection;

    public FilesInStorageAdapter(Context context, ArrayList<FileInStorageModel> files, SetSelectedFileCountInterface selection) {
        this.files = files;
        this.selection = selection;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The row layout's root must be a CheckBox. A recycled convertView is rebound in full, and
        // its click listener is replaced, so it never acts for the file it showed before.
        CheckBox row = (CheckBox) (convertView != null ? convertView : inflater.inflate(R.layout.row_file_in_storage, viewGroup, false));
        final FileInStorageModel file = files.get(position);
        row.setText(file.getFileName());
        row.setChecked(selection.isFileSelected(file.getFilePath()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection.toggleFileSelection(file.getFilePath());
                // The picker may refuse the file (size limit), so the check follows its answer.
                ((CheckBox) v).setChecked(selection.isFileSelected(file.getFilePath()));
                // Redraws the list so every visible row reads its state from the interface again,
                // not only the row that was tapped.
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
