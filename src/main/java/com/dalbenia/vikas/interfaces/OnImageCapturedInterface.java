package com.dalbenia.vikas.interfaces;

import java.util.ArrayList;

/**
 * Hands the paths of the files picked or captured for upload back to the form.
 */
public interface OnImageCapturedInterface {
    void onFileCaptured(ArrayList<String> paths);
}
