package com.dalbenia.vikas.interfaces;

/**
 * Lets the file list toggle a file in the picker's selection and ask whether it is selected.
 */
public interface SetSelectedFileCountInterface {
    void toggleFileSelection(String filePath);

    boolean isFileSelected(String filePath);
}
