package com.dalbenia.vikas.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.activity.FilePickerActivity;
import com.dalbenia.vikas.interfaces.OnImageCapturedInterface;

import java.util.ArrayList;

/**
 * Lets the parent choose files: opens FilePickerActivity, from the host activity, with the paths
 * already chosen. The host's own onActivityResult takes the result (code 100, "FilePaths"), checks
 * the file and attaches it. The onImageCaptured argument is not used: this dialog offers no captures.
 */
public class FileUploadFragmentDialog extends DialogFragment {
    private static final int PICK_FILES = 100;
    private ArrayList<String> selectedPaths;
    private boolean allowMultiple;

    public FileUploadFragmentDialog() {
        this(new ArrayList<String>(), false, null);
    }

    public FileUploadFragmentDialog(ArrayList<String> selectedPaths, boolean allowMultiple, OnImageCapturedInterface onImageCaptured) {
        this.selectedPaths = selectedPaths;
        this.allowMultiple = allowMultiple;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_file_upload, container, false);
        view.findViewById(R.id.upload_choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                intent.putStringArrayListExtra("AlreadySelectedFilePaths", new ArrayList<>(selectedPaths));
                intent.putExtra("ALLOW_MULTIPLE", allowMultiple);
                requireActivity().startActivityForResult(intent, PICK_FILES);
                dismiss();
            }
        });
        view.findViewById(R.id.upload_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
